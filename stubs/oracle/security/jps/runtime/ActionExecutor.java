// Stand-in for an outside library that cannot be had: runs an action with its Subject as the thread's current Subject.
package oracle.security.jps.runtime;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

public class ActionExecutor {
    private final Subject subject;

    ActionExecutor(Subject subject) {
        this.subject = subject;
    }

    /** A checked exception of the action comes wrapped in PrivilegedActionException. */
    public <T> T execute(PrivilegedExceptionAction<T> action) throws PrivilegedActionException {
        Subject before = SubjectSecurity.CURRENT.get();
        SubjectSecurity.CURRENT.set(subject);
        try {
            return action.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        } finally {
            SubjectSecurity.CURRENT.set(before);
        }
    }
}
