package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import oracle.adf.share.ADFContext;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mt.util.MultiTenantStorage;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.util.SandboxPlayground;
import oracle.adf.share.sandbox.util.UserNameFormat;
import oracle.jdbc.driver.OracleDriver;

/**
 * Connections are tried in a fixed order: the jdbc/ data source, then the java:comp/env/ data
 * source, then the fallback provider.
 */
public class SqlConnectionProvider {
    private final static String DEFAULT_DATA_SOURCE_NAME =
        "ApplicationDB";

    private final String jdbcUrl;
    private boolean isOracleDriverRegistered;

    /**
     * With no URL, newFallbackConnection returns null unless a subclass overrides it. A subclass
     * named by the system property needs a no-arg constructor, because getFallbackInstance creates
     * it with newInstance.
     */
    protected SqlConnectionProvider() {
        this.jdbcUrl = null;
    }

    /**
     * Creates an instance with a fallback JDBC URL for a SQL connection.
     *
     * @param url JDBC URL for fallback SQL connection creation.
     */
    protected SqlConnectionProvider(String url) {
        if (url == null)
            throw new IllegalArgumentException("Invalid JDBC URL: null.");

        this.jdbcUrl = url;
    }

    /**
     * Returns the fallback connection URL.
     * @return The fallback connection URL.
     */
    protected final String getFallbackConnectionUrl() {
        return jdbcUrl;
    }

    /**
     * Creates a fallback connection.
     *
     * This method is called to create a fallback connection when
     * neither data source is available.
     *
     * @return A fallback connection or null.
     *
     * @throws java.sql.SQLException If the fallback connection cannot
     *         be created.
     */
    protected Connection newFallbackConnection() throws SQLException {
        if (jdbcUrl == null)
            return null;

        Driver driver = null;
        try {
            driver = DriverManager.getDriver(jdbcUrl);
        } catch (SQLException e) {
            // getDriver throws rather than returning null when no loaded driver accepts the URL
        }
        // Registration happens at most once per provider instance, since the flag is an instance
        // field.
        if (driver == null && !isOracleDriverRegistered) {
            driver = new OracleDriver();
            DriverManager.registerDriver(driver);
            isOracleDriverRegistered = true;
        }

        return DriverManager.getConnection(jdbcUrl);
    }

    public static final Connection newConnection() {
        return newConnection(DEFAULT_DATA_SOURCE_NAME);
    }


    private static final UserNameFormat UNF =
        UserNameFormat.getInstance("anonymous");

    /**
     * Never throws when the session lookup fails: the error is logged and null is passed to the
     * formatter.
     */
    static String getUser() {
        String r;

        try {
            r = SandboxSessionSupport.getInstance().getUserName();
        } catch (Exception e) {
            StaticCache.logger().severe(e);

            r = null;
        }

        return UNF.format(r);
    }

    // Tries to obtain the current fallback SqlConnectionProvider, if any.
    // First checks DefaultAdfMdeTester, then the cached instance, then a
    // provider class or JDBC URL given by system properties.
    private static SqlConnectionProvider getFallbackInstance() {
        // A provider from DefaultAdfMdeTester takes priority and is never cached here. Providers
        // built from system properties are cached per tenant, so the properties are only read
        // until one is set.
        SqlConnectionProvider tr =
            DefaultAdfMdeTester.getCurrentSqlConnectionProvider();
        if (tr != null)
            return tr;

        SqlConnectionProvider r = StaticCache.mt_fallback.get();
        if (r != null)
            return r;

        String p = System.getProperty(SqlConnectionProvider.class.getName());
        // The provider class property wins over the JDBC URL property when both are set.
        if (p == null) {
            final String url = System.getProperty(SandboxPlayground.JDBC_URL);
            if (url == null)
                return null;

            r = new SqlConnectionProvider(url);

            StaticCache.mt_fallback.set(r);

            return r;
        }

        // Reflection failures become IllegalArgumentException. newConnection catches only
        // SQLException, so these reach its caller unchanged.
        try {
            Class<SqlConnectionProvider> klass =
                ClassUtils.forName(p, SqlConnectionProvider.class);

            r = klass.newInstance();

            StaticCache.mt_fallback.set(r);

            return r;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * This method returns a connection to the database. It tries the data
     * sources "jdbc/...DS" and "java:comp/env/jdbc/...DS" built from the
     * dataSourceName, then falls back to the fallback connection provider.
     *
     * @param dataSourceName database connection
     * @return A connection to the database if available. Otherwise an IllegalStateException is thrown.
     */
    private static final Connection newConnection(String dataSourceName) {
        // For "ApplicationDB" the names are "jdbc/ApplicationDBDS" and
        // "java:comp/env/jdbc/ApplicationDBDS".
        if (dataSourceName == null)
            throw new IllegalArgumentException("Invalid connection name: null.");

        final String envDsName = "java:comp/env/jdbc/" + dataSourceName + "DS";
        final String dsName = "jdbc/" + dataSourceName + "DS";
        
        Connection conn;
        // Try jdbc/<name>DS
        conn = getDataSourceConnection(dsName, true);
        if (conn != null)
            return conn;
        
        // Try java:comp/env/jdbc/<name>DS
        conn = getDataSourceConnection(envDsName, false);
        if (conn != null)
            return conn;

        // Last resort: the fallback connection provider
        try {
            SqlConnectionProvider fp = getFallbackInstance();
            if (fp != null) {
                conn = fp.newFallbackConnection();
                if (conn != null)
                    return conn;
            }
        } catch (SQLException e) {
            // A SQLException from the fallback is rethrown unchecked, so the method declares no
            // checked exceptions.
            throw new IllegalStateException(e);
        }

        throw new IllegalStateException
                ("Unable to obtain a java.sql.Connection: Data source " +
                 dsName + " or " + envDsName +
                 " is not available, and connection " + dataSourceName +
                 " is not defined.");
    }

    /**
     * Cache lazily initialized static data.
     */
    private static class StaticCache {
        /**
         * These fields are created on first use of StaticCache, not when SqlConnectionProvider
         * loads. The naming factory property is read only once.
         */
        private static final ADFLogger logger =
            ADFLogger.createADFLogger(SqlConnectionProvider.class);

        private static final String dsFactoryClass =
            System.getProperty("jbo.datasource_naming_factory");

        private static final MultiTenantStorage<SqlConnectionProvider>
            mt_fallback =
            new MultiTenantStorage<SqlConnectionProvider>() {
                @Override
                protected SqlConnectionProvider initialValue() {
                    return null;
                }
            };

        /**
         * Data sources are cached per tenant by JNDI name in a concurrent map. The shown code
         * never removes entries.
         */
        private static final
            MultiTenantStorage<ConcurrentHashMap<String, DataSource>>
            mt_s_dsCache =
            new MultiTenantStorage<ConcurrentHashMap<String, DataSource>>() {
                @Override
                protected
                ConcurrentHashMap<String, DataSource> initialValue() {
                    return new ConcurrentHashMap<String, DataSource>();
                }
            };

        static String getJboDatasourceNamingFactory() {
            return dsFactoryClass;
        }

        static DataSource getCachedDataSource(String name) {
            return mt_s_dsCache.get().get(name);
        }

        static void cacheDataSource(String name, DataSource ds) {
            mt_s_dsCache.get().put(name, ds);
        }

        static ADFLogger logger() {
            return logger;
        }
    }

    /**
     * Try to obtain a connection from a JEE data source.
     * @param dataSourceName JNDI name of the data source
     * @param reportErrors whether failures are logged when running in JEE
     * @return A connection or null if it could not be obtained.
     */
    private static Connection getDataSourceConnection(String dataSourceName,
                                                      boolean reportErrors) {
        Connection conn = null;
        try {
            DataSource dataSource =
                StaticCache.getCachedDataSource(dataSourceName);

            // Only non-null lookup results are cached, so a name that is not bound is looked up
            // again on every call.
            if (dataSource == null) {
                // dataSource will be found in the JNDI tree of the server
                Context ic = getInitialContext();

                // look up data source for the name that matches
                try {
                    dataSource = (DataSource)ic.lookup(dataSourceName);
                } finally {
                    try {
                        ic.close();
                    } catch (NamingException e) {
                        // the lookup result stays usable when closing fails
                    }
                }
                if (dataSource != null)
                    StaticCache.cacheDataSource(dataSourceName, dataSource);
            }

            // use Connection from data source
            if (dataSource != null) {
                conn = dataSource.getConnection();
            }

            ADFLogger logger;
            if (conn != null) {
                logger = StaticCache.logger();
                if (logger.isFine())
                    logger.fine(SqlConnectionProvider.class.getName(),
                                "getDataSourceConnection", dataSourceName +
                                " connected to " +
                                conn.getMetaData().getURL() + " - " + conn);
            } else if (ADFContext.getCurrent().isJEE() && reportErrors) {
                logger = StaticCache.logger();
                if (logger.isSevere())
                    logger.severe(SqlConnectionProvider.class.getName(),
                                  "getDataSourceConnection ", dataSourceName +
                                  " failed, datasource " + dataSource);
            }
        } catch (Exception e) {
            if (ADFContext.getCurrent().isJEE() && reportErrors) {
                ADFLogger logger = StaticCache.logger();
                if (logger.isSevere())
                    logger.severe(e);
            }
        }

        return conn;
    }

    private static Context getInitialContext() throws NamingException {
        /* If the user plans to connect to a remote machine, they will need to
     * specify the jbo.datasource_naming_factory property. For example, some
     * of the value are:
     * - jbo.datasource_naming_factory=weblogic.jndi.WLInitialContextFactory for WLS
     * - jbo.datasource_naming_factory=com.ibm.websphere.naming.WsnInitialContextFactory, for WebSphere
     * - jbo.datasource_naming_factory=oc4j.internal.remote.RemoteInitialContextFactory for OC4J
     */
        String fcName = StaticCache.getJboDatasourceNamingFactory();
        Context ic = null;
        // The factory is given a null environment. If it cannot be loaded or returns null, the
        // default InitialContext is used.
        if (fcName != null) {
            try {
                InitialContextFactory factory =
                    (InitialContextFactory)Class.forName(fcName).newInstance();
                if (factory != null)
                    ic = factory.getInitialContext(null);
            } catch (Exception e) {
                if (ADFContext.getCurrent().isJEE()) {
                    ADFLogger logger = StaticCache.logger();
                    if (logger.isSevere())
                        logger.severe(e);
                }
            }
        }
        if (ic == null)
            ic = new InitialContext();

        return ic;
    }
}
