// Stand-in for an outside library that cannot be had: the anonymous subject, with the anonymous user and role principals.
package oracle.security.jps.util;

import java.security.Principal;

import javax.security.auth.Subject;

public final class SubjectUtil {
    private static final Principal ANONYMOUS_USER = new Anonymous("anonymous");
    private static final Principal ANONYMOUS_ROLE = new Anonymous("anonymous-role");

    private SubjectUtil() {
    }

    public static Subject getAnonymousSubject() {
        Subject s = new Subject();
        s.getPrincipals().add(ANONYMOUS_USER);
        s.getPrincipals().add(ANONYMOUS_ROLE);
        return s;
    }

    /** The anonymous user principal of the subject, or null. */
    public static Principal getAnonymousUser(Subject subject) {
        return subject.getPrincipals().contains(ANONYMOUS_USER) ? ANONYMOUS_USER : null;
    }

    /** The anonymous role principal of the subject, or null. */
    public static Principal getAnonymousRole(Subject subject) {
        return subject.getPrincipals().contains(ANONYMOUS_ROLE) ? ANONYMOUS_ROLE : null;
    }

    private static final class Anonymous implements Principal {
        private final String name;

        Anonymous(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
