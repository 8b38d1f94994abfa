// Stand-in for an outside library that cannot be had: several exceptions reported together.
package oracle.mds.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDSExceptionList extends MDSException {
    private final List<Exception> exceptions;

    public MDSExceptionList(List<? extends Exception> exceptions) {
        super(exceptions == null || exceptions.isEmpty() ? null : exceptions.get(0));
        this.exceptions = exceptions == null ? new ArrayList<Exception>() : new ArrayList<Exception>(exceptions);
    }

    public List<Exception> getExceptions() {
        return Collections.unmodifiableList(exceptions);
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        for (Exception e : exceptions) {
            if (sb.length() > 0)
                sb.append("; ");
            sb.append(e);
        }
        return sb.toString();
    }
}
