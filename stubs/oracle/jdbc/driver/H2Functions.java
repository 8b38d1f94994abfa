// Stand-in for an outside library that cannot be had: the two SQL functions of the database that H2 lacks,
// as static methods that OracleDriver registers with CREATE ALIAS.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H2Functions {
    private static final Pattern DS = Pattern.compile("\\s*([+-]?)(\\d+)\\s+(\\d+):(\\d+):(\\d+)(?:\\.(\\d{1,9}))?\\s*");

    // sys_context('USERENV', 'DB_NAME'): the name of the database, here H2's catalog name.
    public static String sysContext(Connection cn, String namespace, String parameter) throws SQLException {
        if ("USERENV".equalsIgnoreCase(namespace) && "DB_NAME".equalsIgnoreCase(parameter))
            return cn.getCatalog();
        return null;
    }

    // to_dsinterval('D H:M:S[.F]'): a day-to-second interval, which H2 takes as INTERVAL DAY TO SECOND.
    public static Duration toDsinterval(String text) throws SQLException {
        if (text == null)
            return null;
        Matcher m = DS.matcher(text);
        if (!m.matches())
            throw new SQLException("Invalid day-to-second interval: " + text);
        Duration d = Duration.ofDays(Long.parseLong(m.group(2))).plusHours(Long.parseLong(m.group(3)))
            .plusMinutes(Long.parseLong(m.group(4))).plusSeconds(Long.parseLong(m.group(5)));
        if (m.group(6) != null)
            d = d.plusNanos(Long.parseLong((m.group(6) + "00000000").substring(0, 9)));
        return m.group(1).equals("-") ? d.negated() : d;
    }
}
