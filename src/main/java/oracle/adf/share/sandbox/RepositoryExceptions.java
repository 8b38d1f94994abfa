/*
 * A SandboxException that carries one throwable per repository, keyed by repository id. Its log
 * method writes the sandbox message first and then one record per repository.
 */
package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;

public class RepositoryExceptions extends SandboxException {

    private static final long serialVersionUID = 1389387879270L;

    private final transient Map<String, Throwable> throwables;

    /**
     * super runs first, so a null sandbox is rejected before the map is checked; the map must be
     * non-null and non-empty and is stored as given.
     */
    public RepositoryExceptions(Sandbox sandbox, Map<String, Throwable> reposExceptions) {
        super(sandbox);
        if (reposExceptions == null) {
            throw new IllegalArgumentException("Invalid map of Throwables: null.");
        }
        else if (reposExceptions.isEmpty()) {
            throw new IllegalArgumentException("Invalid map of Throwables: the map is empty.");
        }
        throwables = reposExceptions;
    }

    /**
     * Unlike the other constructor, this one does not check the map, so it may be null or empty.
     */
    public RepositoryExceptions(Sandbox sandbox, String message, Map<String, Throwable> reposExceptions) {
        super(sandbox, message);
        throwables = reposExceptions;
    }

    public final Map<String, Throwable> getThrowables() {
        if (throwables == null) {
            // A null map is shown to callers as an empty map.
            return Collections.EMPTY_MAP;
        }
        return throwables;
    }

    @Override
    public void log(ADFLogger logger, Level level) {
        super.log(logger, level);
        final Level lev = (level == null ? Level.SEVERE : level);

        Map<String, Throwable> throwableMap = getThrowables();
        for (String reposId : throwableMap.keySet()) {
            // Uses the repository id as the message and attaches that repository's throwable; the
            // level defaults to SEVERE when null, as in super.log.
            logger.log(lev, reposId, throwableMap.get(reposId));
        }
    }

}
