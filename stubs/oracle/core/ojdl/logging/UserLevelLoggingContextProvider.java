// Stand-in for an outside library that cannot be had: keeps per-user logging levels and the logger names tied to them.
package oracle.core.ojdl.logging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class UserLevelLoggingContextProvider
{
    private static final Map<String, Level> USER_LEVELS = new ConcurrentHashMap<>();
    private static final Set<String> LOGGERS = ConcurrentHashMap.newKeySet();

    /** A null level clears the user's level. */
    public static void setUserLevel(String user, Level level)
    {
        if (level == null) {
            USER_LEVELS.remove(user);
        } else {
            USER_LEVELS.put(user, level);
        }
    }

    /** Returns null when no level is set for the user. */
    public static Level getUserLevel(String user)
    {
        return user == null ? null : USER_LEVELS.get(user);
    }

    public static void associateWithLogger(String loggerName)
    {
        LOGGERS.add(loggerName);
    }
}
