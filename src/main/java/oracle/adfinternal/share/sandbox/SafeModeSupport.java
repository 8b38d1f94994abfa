package oracle.adfinternal.share.sandbox;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Base class containing utility methods to manage java.sql.Connection and
 * java.sql.Statement
 * 
 */
public class SafeModeSupport {

  /**
   * The "default" Sandbox data source name.
   */
  private static final String DEFAULT_DATA_SOURCE_NAME = "ApplicationDB";

  private static final Logger logger =
    Logger.getLogger(SafeModeSupport.class.getName());

  protected final String jdbcUrl;

  protected SafeModeSupport(String url) {
    jdbcUrl = url;
  }

  /**
   * Returns the connection "user name".
   *
   * @param cnn the connection
   *
   * @return the connection "user name"
   */
  protected String getUserName(Connection cnn) {
    // Falls back to "SafeModeSupport" both when the metadata call fails and when the driver
    // reports no user name, so callers never get null.
    try {
      final DatabaseMetaData dmd = cnn.getMetaData();
      final String r = dmd.getUserName();
      if (r == null) return "SafeModeSupport";
      return r;
    }
    catch(Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    return "SafeModeSupport";
  }

  /**
   * Close the connection, statement, and resultset if they are not null.
   * 
   * @param cnn the connection to close
   * @param ps the statement to close
   * @param rs the resultset to close
   */
  protected void closeAll(Connection cnn, 
                          PreparedStatement ps, 
                          ResultSet rs)
  {
    // Each resource is closed in its own try block, so a failure closing one still lets the rest
    // close. The order runs from result set to statement to connection.
    if (rs != null) {
      try {
        rs.close();
      }
      catch(SQLException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
    if (ps != null) {
      try {
        ps.close();
      }
      catch(SQLException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
    if (cnn != null) {
      try {
        cnn.close();
      }
      catch(SQLException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  protected Connection newFallbackConnection() 
    throws SQLException, ClassNotFoundException
  {
    // Validate the url.
    if (jdbcUrl == null) return null;
    // Is the driver loaded?
    Driver driver = null;
    try {
      driver = DriverManager.getDriver(jdbcUrl);
    } catch (SQLException e) {
      // getDriver throws rather than returning null when no loaded driver accepts the URL
    }
    if (driver == null) {
      Class.forName("oracle.jdbc.driver.OracleDriver");
      driver = DriverManager.getDriver(jdbcUrl);
    }
    // Don't handle here exceptions, it's the caller responsibility.
    return DriverManager.getConnection(jdbcUrl);
  }

  /**
   * Default data source connection.
   * 
   * @return the connection
   */
  protected final Connection newConnection() {
    return newConnection(DEFAULT_DATA_SOURCE_NAME);
  }

  /**
   * Returns a connection on a data source, or the fallback JDBC connection.
   * 
   * Try to obtain the connection on:
   * 1. The "jdbc/" named data source.
   * 2. Otherwise the "java:comp/env/jdbc/" named data source.
   * 3. And if not present the fallback JDBC connection.
   * 
   * Throws IllegalStateException if unable to obtain one of the above in the 
   * above order.
   * 
   * @param dataSourceName data source name
   *
   * @return the new connection on the above data sources in the above order, if
   *         1, 2 or 3 apply.
   * 
   */
  protected final Connection newConnection(final String dataSourceName) {
    if (dataSourceName == null) {
      throw new IllegalArgumentException("Invalid connection name: null.");
    }
    // With the default name these become "jdbc/ApplicationDBDS" and
    // "java:comp/env/jdbc/ApplicationDBDS". The "DS" suffix is always appended.
    final String envDsName = "java:comp/env/jdbc/"+dataSourceName+"DS";
    final String dsName = "jdbc/"+dataSourceName+"DS";
    Connection conn = null;
    // First attempt the "jdbc/" data source.
    conn = getDataSourceConnection(dsName, true);
    if (conn != null) return conn;
    // Fallback on the JNDI environment data source connection.
    conn = getDataSourceConnection(envDsName, false);
    if (conn != null) return conn;

    // Fallback on JDBC connection.
    try {
      conn = newFallbackConnection();
      if (conn != null) {
        if(logger.isLoggable(Level.FINE)){
          logger.fine(dataSourceName+" connected to "+
                        conn.getMetaData().getURL()+" - "+conn);
        }
        return conn;
      }
    }
    catch(Exception e) {
      // Checked failures from the driver lookup or connect are rethrown unchecked, so this method
      // never declares SQLException.
      throw new IllegalStateException(e);
    }
    // Unable to obtain a connection.
    throw new IllegalStateException("Unable to obtain a java.sql.Connection: "+
                                    "Data source "+dsName+" or "+envDsName+
                                    " is not available, and connection "+
                                    dataSourceName+" is not defined.");
  }

  /**
   * Obtain a connection on a data source looked up in JNDI, or null if not
   * available.
   * 
   * @param dataSourceName java:comp/env or jdbc/ data source name
   * @param errorIfFails log an error or not if data source is not available
   *
   * @return the connection, or null.
   * 
   */
  private static Connection getDataSourceConnection(final String 
                                                     dataSourceName, 
                                                    final boolean 
                                                     errorIfFails) {
    // Any failure, including a failed lookup or a bound object that is not a DataSource, is caught
    // below and yields null. errorIfFails only decides whether it is logged.
    Connection conn = null;
    try {
      final InitialContext ic = getInitialContext();
      final DataSource dataSource = 
        (DataSource)ic.lookup(dataSourceName);
      if (dataSource != null) {
        conn = dataSource.getConnection();
      }
      if (conn != null) {
        if(logger.isLoggable(Level.FINE)){
          logger.fine(dataSourceName+" connected to "+
                        conn.getMetaData().getURL()+" - "+conn);
        }
      }
      else if (errorIfFails) {
        if(logger.isLoggable(Level.SEVERE)){
          logger.severe(dataSourceName+" failed, datasource "+dataSource);
        }
      }
    }
    catch(Exception e) {
      if (errorIfFails) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
    return conn;
  }

  /**
   * Obtain an InitialContext instance.
   * @return a new InitialContext
   * @throws NamingException
   */
  private static InitialContext getInitialContext() throws NamingException {
    return new InitialContext();
  }

  /**
   * Truncates the specified string down to the specified number of bytes.
   * If the string is truncated, the last three bytes will be "..." unless
   * numOfBytes is less than four.
   * @param s the string to be truncated
   * @param numOfBytes the number of bytes to truncate the string to
   * @return the truncated string
   */
  protected String truncate(String s, int numOfBytes) {
    // A null string is returned as is, so callers may pass nullable column values straight
    // through.
    if (s == null) {
      return s;
    }
    // Below four bytes there is no room for "...", so characters are copied one at a time while
    // the next one still fits within the limit. A limit of zero or less gives "", and "abcdef" with
    // 3 gives "abc".
    if (numOfBytes < 4) {
      int i = 0;
      final StringBuilder sb = new StringBuilder(4);
      while (i < s.length() && (sb.toString() + s.charAt(i)).getBytes().length <= numOfBytes) {
        sb.append(s.charAt(i));
        i++;
      }
      return sb.toString();
    }
    // Lengths are counted in bytes of the platform default charset, so the same string may be cut
    // at different points on different platforms.
    final int n = s.getBytes().length;
    if (n <= numOfBytes) {
      return s;
    }
    // Three bytes are reserved for the "..." suffix. For example, "abcdefghij" with 6 keeps m = 3
    // bytes and returns "abc...", which is exactly 6 bytes.
    final int m = numOfBytes - 3;
    int end = Math.min(m, s.length());
    String r = s.substring(0,end);
    // The first cut is made in characters, so multibyte characters can push it past m bytes. The
    // loop drops one character at a time until the prefix fits.
    while(r.getBytes().length > m) {
      r = s.substring(0,--end);
    }
    return r+"...";
  }
}
