// Stand-in for an outside library that cannot be had: a label of that name exists already.
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class LabelExistsException extends MDSException {
    public LabelExistsException() {
        super();
    }

    public LabelExistsException(String message) {
        super(message);
    }

    public LabelExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public LabelExistsException(Throwable cause) {
        super(cause);
    }
}
