// Stand-in for an outside library that cannot be had: the service context of an application, here only its application id.
package oracle.security.opss.service;

public class ServiceContext {
    private final String applicationId;

    public ServiceContext(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public String toString() {
        return applicationId;
    }
}
