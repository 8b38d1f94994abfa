// Stand-in for an outside library that cannot be had: more than one label matched.
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class MultipleLabelsException extends MDSException {
    public MultipleLabelsException() {
        super();
    }

    public MultipleLabelsException(String message) {
        super(message);
    }

    public MultipleLabelsException(String message, Throwable cause) {
        super(message, cause);
    }

    public MultipleLabelsException(Throwable cause) {
        super(cause);
    }
}
