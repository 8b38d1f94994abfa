// Stand-in for an outside library that cannot be had: no label of that name.
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class LabelNotFoundException extends MDSException {
    public LabelNotFoundException() {
        super();
    }

    public LabelNotFoundException(String message) {
        super(message);
    }

    public LabelNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public LabelNotFoundException(Throwable cause) {
        super(cause);
    }
}
