// Stand-in for an outside library that cannot be had: hands out the service locator.
package oracle.security.jps.service;

public class JpsServiceLocator {
    private JpsServiceLocator() {
    }

    public static ServiceLocator getServiceLocator() {
        return new ServiceLocator();
    }
}
