// Stand-in for an outside library that cannot be had: the database driver; hands jdbc:oracle: connections on to
// embedded H2 in its Oracle mode and bridges the few statements H2 lacks (table locks, updatable result sets with
// systimestamp, CONNECT BY LEVEL, the sys_refcursor block).
package oracle.jdbc.driver;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
    static final String SCHEMA = "/oracle/adfinternal/share/sandbox/sandbox-schema.sql";
    private static final String[] SETTINGS = {"MODE=Oracle", "DEFAULT_NULL_ORDERING=HIGH", "LOCK_TIMEOUT=60000"};
    private static final Pattern LOCK = Pattern.compile("(?is)\\s*lock\\s+table\\s+(\\w+)\\s+in\\s+exclusive\\s+mode\\s*");
    private static final Pattern CONNECT_BY =
        Pattern.compile("(?is)\\s*(select\\s.*?)\\s+from\\s+dual(\\s+where\\s.*?)?\\s+connect\\s+by\\s+level\\s*<=\\s*\\?\\s*");
    private static final Pattern UPDATABLE =
        Pattern.compile("(?is)\\s*select\\s.*\\bsystimestamp\\b.*\\sfrom\\s+(\\w+)\\s+where\\s+(\\w+)\\s*=\\s*\\?.*");
    private static final Pattern CURSOR_STEP = Pattern.compile("(?is)open\\s+(\\w+)\\s+for\\s+([^;]*);|\\?\\s*:=\\s*(\\w+)\\s*;");
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOCK_ROWS = ConcurrentHashMap.newKeySet();

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    // jdbc:oracle:h2:REST -> jdbc:h2:REST; any other jdbc:oracle: URL -> property adf.h2.url, else an in-memory
    // database named after the URL's service or SID. The Oracle-mode settings are added unless the URL has them.
    static String h2Url(String url) {
        String h2;
        if (url.startsWith("jdbc:oracle:h2:")) {
            h2 = "jdbc:h2:" + url.substring("jdbc:oracle:h2:".length());
        } else {
            String service = url.substring(url.lastIndexOf('@') + 1);
            Matcher m = Pattern.compile("(?i)(?:SERVICE_NAME|SID)\\s*=\\s*([\\w.$]+)").matcher(service);
            String name = (m.find() ? m.group(1) : service.replaceAll(".*[/:]", "")).replaceAll("\\W", "_");
            h2 = System.getProperty("adf.h2.url", "jdbc:h2:mem:" + (name.isEmpty() ? "oracle" : name) + ";DB_CLOSE_DELAY=-1");
        }
        for (String s : SETTINGS)
            if (!h2.toUpperCase().contains(";" + s.substring(0, s.indexOf('=') + 1).toUpperCase()))
                h2 += ";" + s;
        return h2;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        // Unlike the library's driver, which opens a session on an Oracle server, this stub opens
        // an embedded H2 database at the URL that h2Url gives and returns a proxy over that
        // connection, so SQL runs in H2's Oracle mode.
        String h2 = h2Url(url);
        Connection cn = DriverManager.getConnection(h2, info);
        try {
            init(cn, h2);
        } catch (SQLException e) {
            cn.close();
            throw e;
        }
        return (Connection) proxy(Connection.class, (p, m, a) -> onConnection(cn, h2, info, m, a));
    }

    /**
     * On the first connection to each H2 URL, this stub creates function aliases and a lock table,
     * and loads the schema resource when ADF_SB_SANDBOXES is missing; the library's driver creates
     * nothing in the database.
     */
    private static synchronized void init(Connection cn, String h2) throws SQLException {
        if (READY.contains(h2))
            return;
        try (Statement st = cn.createStatement()) {
            st.execute("create alias if not exists SYS_CONTEXT for 'oracle.jdbc.driver.H2Functions.sysContext'");
            st.execute("create alias if not exists TO_DSINTERVAL for 'oracle.jdbc.driver.H2Functions.toDsinterval'");
            st.execute("create table if not exists adf_h2_table_locks (table_name varchar(128) primary key, n bigint default 0 not null)");
            try (ResultSet rs = cn.getMetaData().getTables(null, null, "ADF_SB_SANDBOXES", null)) {
                if (!rs.next()) {
                    InputStream in = OracleDriver.class.getResourceAsStream(SCHEMA);
                    if (in == null)
                        throw new SQLException("Schema resource not on the class path: " + SCHEMA);
                    String text = new Scanner(in, StandardCharsets.UTF_8).useDelimiter("\\A").next();
                    for (String sql : text.replaceAll("(?m)--.*$", "").split(";"))
                        if (!sql.isBlank())
                            st.execute(sql);
                }
            }
        }
        READY.add(h2);
    }

    private static Object onConnection(Connection cn, String h2, Properties info, Method m, Object[] a) throws Throwable {
        String name = m.getName();
        if (name.equals("prepareStatement")) {
            String sql = (String) a[0];
            Matcher lock = LOCK.matcher(sql);
            Matcher conn = CONNECT_BY.matcher(sql);
            Matcher upd = UPDATABLE.matcher(sql);
            // LOCK TABLE is not sent as written: this stub returns an update of the table's row in
            // adf_h2_table_locks, so the lock is an H2 row lock and not an Oracle table lock.
            if (lock.matches()) {
                String table = lock.group(1).toLowerCase();
                addLockRow(h2, info, table);
                PreparedStatement st = cn.prepareStatement("update adf_h2_table_locks set n = n + 1 where table_name = ?");
                st.setString(1, table);
                return st;
            }
            // CONNECT BY LEVEL <= ? over dual is sent to H2 rewritten as a join with
            // system_range(1, ?).
            if (conn.matches()) {
                a = a.clone();
                a[0] = conn.replaceFirst("$1 from (select 1 from dual$2) e, system_range(1, ?)");
            } else if (a.length == 3 && (Integer) a[2] == ResultSet.CONCUR_UPDATABLE && upd.matches()) {
                return updatable(cn, sql, upd.group(1), upd.group(2));
            }
        } else if (name.equals("prepareCall") && ((String) a[0]).toLowerCase().contains("sys_refcursor")) {
            return cursorBlock(cn, (String) a[0]);
        }
        return call(cn, m, a);
    }

    // LOCK TABLE T IN EXCLUSIVE MODE becomes an update of T's row in adf_h2_table_locks: a row lock held until
    // commit or rollback, so every session taking the same table lock runs after the holder ends. The row is made
    // here, once per table, on a side connection.
    private static void addLockRow(String h2, Properties info, String table) throws SQLException {
        if (LOCK_ROWS.add(h2 + "|" + table)) {
            try (Connection side = DriverManager.getConnection(h2, info);
                 PreparedStatement st = side.prepareStatement("insert into adf_h2_table_locks (table_name) " +
                     "select ? from dual where not exists (select 1 from adf_h2_table_locks where table_name = ?)")) {
                st.setString(1, table);
                st.setString(2, table);
                st.executeUpdate();
            } catch (SQLException e) {
                LOCK_ROWS.remove(h2 + "|" + table);
                throw e;
            }
        }
    }

    // "select c1, .., systimestamp .. from T where K = ? for update" read as updatable: H2 cannot update through an
    // expression column, so the update calls are recorded and updateRow writes them to T's row with key K.
    private static PreparedStatement updatable(Connection cn, String sql, String table, String key) throws SQLException {
        PreparedStatement ps = cn.prepareStatement(sql);
        Object[] keyValue = new Object[1];
        return (PreparedStatement) proxy(PreparedStatement.class, (p, pm, a) -> {
            if (pm.getName().startsWith("set") && a != null && a.length > 1 && Integer.valueOf(1).equals(a[0]))
                keyValue[0] = a[1];
            if (!pm.getName().equals("executeQuery"))
                return call(ps, pm, a);
            ResultSet rs = ps.executeQuery();
            Map<Integer, Object> changes = new LinkedHashMap<>();
            return proxy(ResultSet.class, (r, rm, ra) -> {
                String n = rm.getName();
                if (n.equals("getConcurrency"))
                    return ResultSet.CONCUR_UPDATABLE;
                if (n.startsWith("update") && !n.equals("updateRow") && ra != null && ra[0] instanceof Integer) {
                    changes.put((Integer) ra[0], ra.length > 1 ? ra[1] : null);
                    return null;
                }
                if (!n.equals("updateRow"))
                    return call(rs, rm, ra);
                StringJoiner set = new StringJoiner(", ", "update " + table + " set ", " where " + key + " = ?");
                for (Integer col : changes.keySet())
                    set.add(rs.getMetaData().getColumnName(col) + " = ?");
                try (PreparedStatement st = cn.prepareStatement(set.toString())) {
                    int i = 0;
                    for (Object v : changes.values())
                        st.setObject(++i, v);
                    st.setObject(++i, keyValue[0]);
                    st.executeUpdate();
                }
                changes.clear();
                return null;
            });
        });
    }

    // "declare ..sys_refcursor.. begin open C for <select>; .. ? := C; end;": each select runs with its own
    // parameters on execute, and getObject(i) of an OUT parameter returns that cursor's ResultSet.
    private static CallableStatement cursorBlock(Connection cn, String sql) {
        Map<String, String> selects = new HashMap<>();
        Map<String, Integer> firstParam = new HashMap<>();
        Map<Integer, String> outs = new TreeMap<>();
        Map<Integer, Object> params = new HashMap<>();
        Map<Integer, ResultSet> results = new HashMap<>();
        List<Statement> opened = new ArrayList<>();
        Matcher m = CURSOR_STEP.matcher(sql);
        int index = 0;
        while (m.find()) {
            if (m.group(1) == null) {
                outs.put(++index, m.group(3).toLowerCase());
            } else {
                selects.put(m.group(1).toLowerCase(), m.group(2));
                firstParam.put(m.group(1).toLowerCase(), index + 1);
                index += m.group(2).replaceAll("[^?]", "").length();
            }
        }
        // The returned statement handles only setters of (index, value), registerOutParameter
        // (ignored), execute, getObject and close, and any other call throws
        // SQLFeatureNotSupportedException; the library's driver runs the whole block on the
        // server.
        return (CallableStatement) proxy(CallableStatement.class, (p, pm, a) -> {
            String n = pm.getName();
            if (n.startsWith("set") && a.length == 2 && a[0] instanceof Integer) {
                params.put((Integer) a[0], a[1]);
            } else if (n.equals("registerOutParameter")) {
                return null;
            } else if (n.equals("execute")) {
                for (Map.Entry<Integer, String> out : outs.entrySet()) {
                    String select = selects.get(out.getValue());
                    PreparedStatement st = cn.prepareStatement(select);
                    opened.add(st);
                    for (int i = 0; i < select.replaceAll("[^?]", "").length(); i++)
                        st.setObject(i + 1, params.get(firstParam.get(out.getValue()) + i));
                    results.put(out.getKey(), st.executeQuery());
                }
                return false;
            } else if (n.equals("getObject")) {
                return results.get((Integer) a[0]);
            } else if (n.equals("close")) {
                for (Statement st : opened)
                    st.close();
            } else {
                throw new SQLFeatureNotSupportedException("Not supported on a sys_refcursor block: " + n);
            }
            return null;
        });
    }

    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    private static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

    public int getMajorVersion() { return 1; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
