// Stand-in for an outside library that cannot be had: starts the security runtime of a Java SE program: start() loads the configuration.
package oracle.security.jps;

import oracle.security.jps.config.JpsConfigurationFactory;

public class JpsStartup {
    public enum RuntimeState { UNINITIALIZED, INACTIVE, ACTIVE }

    private RuntimeState state = RuntimeState.UNINITIALIZED;

    /** The platform name ("JSE") changes nothing here. */
    public JpsStartup(String platform) {
    }

    public synchronized RuntimeState getState() {
        return state;
    }

    public synchronized void start() throws JpsException {
        JpsConfigurationFactory.getConfigurationFactory().getConfiguration();
        state = RuntimeState.ACTIVE;
    }

    public synchronized void stop() {
        state = RuntimeState.INACTIVE;
    }
}
