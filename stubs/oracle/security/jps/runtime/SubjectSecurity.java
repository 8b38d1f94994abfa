// Stand-in for an outside library that cannot be had: runs actions as a given Subject (kept per thread while the action runs).
package oracle.security.jps.runtime;

import javax.security.auth.Subject;

public final class SubjectSecurity {
    private static final SubjectSecurity INSTANCE = new SubjectSecurity();
    static final ThreadLocal<Subject> CURRENT = new ThreadLocal<Subject>();

    private SubjectSecurity() {
    }

    public static SubjectSecurity getInstance() {
        return INSTANCE;
    }

    public ActionExecutor getActionExecutor(Subject subject) {
        return new ActionExecutor(subject);
    }
}
