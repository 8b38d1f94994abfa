// Stand-in for an outside library that cannot be had: a configuration that cannot be used.
package oracle.mds.config;

import oracle.mds.exception.MDSException;

public class MDSConfigurationException extends MDSException {
    public MDSConfigurationException() {
        super();
    }

    public MDSConfigurationException(String message) {
        super(message);
    }

    public MDSConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MDSConfigurationException(Throwable cause) {
        super(cause);
    }
}
