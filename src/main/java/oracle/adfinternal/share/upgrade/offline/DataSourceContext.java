package oracle.adfinternal.share.upgrade.offline;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle;

/**
 * Context for the WLS DataSource upgrade.
 * 
 * It does:
 * 1) Load and cache WLS DS descriptor templates for given JNDI names
 * 2) Decrypt WLS PE values
 * 3) Make up the corresponding UCP DataSource objects and cache them by name.
 */
public class DataSourceContext extends InitialContext {

  private static final ADFLogger upgLogger = UpgradeLifecycle.LogHelper.getLogger();

  private HashMap<String, DataSource> dsMap = new HashMap<String, DataSource>();
  /**
   * The constructor takes no arguments, so parameters reach it only through this ThreadLocal.
   * setTLs must run on the same thread before the context is built, or params stays null.
   */
  private static ThreadLocal<HashMap<String, String>> tlParams = new ThreadLocal<HashMap<String, String>>();
  private final HashMap<String, String> params;
  private TreeMap<String, DataSourceTemplate> dsTemplates;
  /**
   * Created lazily on the first decrypt, from the "domain.home" parameter. Data sources whose
   * credentials come entirely from parameters never load the provider.
   */
  private DecryptProvider decryptProvider = null;

  /**
   * The resolver works directly on this context's params map. resolveUserNamePassword writes
   * resolved credentials back into it, so those values persist for later lookups.
   */
  private DataSourceResolver ctx = new DataSourceResolver() {

    public Map<String, String> getParameters() {
      return params;
    }
    public DataSourceTemplate getDSTemplate(String dsName) {
      DataSourceTemplate dst = dsTemplates.get(dsName);
      if ( dst == null ) {
        upgLogger.info( dsName + " template not found. Known names: " + dsTemplates.keySet() );
      } else {
        upgLogger.fine( dsName + " = " + dst );
      }

      // Null means the name is unknown. lookupCommon turns that into a NameNotFoundException.
      return dst;
    }
    public String decrypt(String encrypted) {
      String ret = null;
      try {
        if ( decryptProvider == null ) {
          decryptProvider = DecryptProvider.getInstance( params.get("domain.home") );
        }
        ret = decryptProvider.decrypt( encrypted );

      } finally {
        // Runs even when decrypt throws. Only the encrypted input and whether a result was
        // produced are logged, never the plain value.
        if ( "true".equals(params.get("verbose-jdbc")) ) {
          upgLogger.fine(encrypted + " decrypted: " + (ret != null));
        }
      }
      
      return ret;
    }
  };

  /** Sets the ThreadLocal parameters 
   * @param params Parameters HashMap
   */
  public static void setTLs(HashMap<String, String> params) {
    tlParams.set(params);
  }

  /**
   * Extends javax.naming.InitialContext
   * @throws NamingException indicates DS descriptors cannot be accessed/parsed
   */
  public DataSourceContext() throws NamingException {
    // Passing true makes InitialContext initialization lazy, so no default context is created
    // while this one is built.
    super(true);
    params = tlParams.get();

    //-- load DataSource templates saved in ../datasources.dat
    ObjectInputStream ois = null;
    FileInputStream fis = null;
    try {
      // This is a relative path, resolved against the process working directory.
      fis = new FileInputStream("../datasources.dat");
      ois = new ObjectInputStream( fis );
      dsTemplates = (TreeMap<String, DataSourceTemplate>) ois.readObject();
      upgLogger.info("DataSource in size=" + dsTemplates.size());
    } catch ( Exception e ) {
      upgLogger.severe(e);
      dsTemplates = new TreeMap<String, DataSourceTemplate>();
    } finally {
      try {
        if ( ois != null ) ois.close();
        else if ( fis != null ) fis.close();
      } catch ( Exception ee ) {
        upgLogger.warning(ee);
      }
    }
  }

  /**
   * Looks up the object named by @param name
   * @param name the last component is used as the DataSource name
   * @return DataSource of oracle.ucp.jdbc.PoolDataSource implementation
   * @throws NamingException 
   */
  public Object lookup(Name name) throws NamingException {
    if (name == null || name.size() < 1) {
      throwEmptyParamException();
    }
    // Only the last component counts, e.g. the name "jdbc/appDS" is looked up as "appDS".
    return lookupCommon(name.get(name.size()-1));
  }

  /**
   * Looks up the object named by @param name
   * @param name the DataSource name
   * @return DataSource of oracle.ucp.jdbc.PoolDataSource implementation
   * @throws NamingException 
   */
  public Object lookup(String name) throws NamingException {
    if (name == null || name.length() < 1) {
      throwEmptyParamException();
    }
    return lookupCommon(name);
  }

  /**
   * Synchronized, so each name gets a single DataSource that is cached and reused. An unknown name
   * throws every time and is never cached.
   */
  private synchronized Object lookupCommon(String name) throws NamingException {
    DataSource ds = dsMap.get(name);
    if ( ds == null ) {
      DataSourceTemplate dst = ctx.getDSTemplate(name);
      if ( dst == null ) {
        NameNotFoundException nnf = new NameNotFoundException(name);
        upgLogger.warning(nnf);
        throw nnf;
      }
      ds = getUCPDataSource(name, dst);
      dsMap.put(name, ds);
    }

    return ds;
  }

  private DataSource getUCPDataSource(String name, DataSourceTemplate dst) throws NamingException {
    DataSource pds = null;
    try {
      String url = getParamValue("jdbc-url", name);
      // This must run before getPoolParams. Reading the descriptor is what fills the template's
      // pool params. When both user and password come from parameters, the descriptor is skipped,
      // pool params stay null, and the sizes fall back to 4 and 180.
      String[] rr = ctx.resolveUserNamePassword(name,dst);
      
      Map<String, String> poolParams = dst.getPoolParams();
      final int minSize = safeParseInt(poolParams, "min-capacity", 4, dst);
      final int maxSize = safeParseInt(poolParams, "max-capacity", 180, dst);    
      upgLogger.info("min="+minSize+" max="+maxSize+" "+dst);
      
      // UCP is reached only by reflection. Any failure here, including a missing UCP class,
      // surfaces as a NamingException.
      Class factCls = ClassUtils.forName("oracle.ucp.jdbc.PoolDataSourceFactory", getClass());
      Method getPDSMeth = factCls.getMethod("getPoolDataSource");
      pds = (DataSource) getPDSMeth.invoke(null, null);

      Class pdsCls = ClassUtils.forName("oracle.ucp.jdbc.PoolDataSource", getClass());

      Method setConnFactMeth = pdsCls.getMethod("setConnectionFactoryClassName", String.class);
      setConnFactMeth.invoke(pds, "oracle.jdbc.pool.OracleDataSource");
      
      Method setURLMeth = pdsCls.getMethod("setURL", String.class);
      setURLMeth.invoke(pds, url);
      
      Method setUserMeth = pdsCls.getMethod("setUser", String.class);
      setUserMeth.invoke(pds, rr[0]);
      
      Method setPassMeth = pdsCls.getMethod("setPassword", String.class);
      setPassMeth.invoke(pds, rr[1]);

      Method setIPSMeth = pdsCls.getMethod("setInitialPoolSize", int.class);
      // The initial and minimum pool sizes both take min-capacity.
      setIPSMeth.invoke(pds, minSize);
      
      Method setMinPSMeth = pdsCls.getMethod("setMinPoolSize", int.class);
      setMinPSMeth.invoke(pds, minSize);
      
      Method setMaxPSMeth = pdsCls.getMethod("setMaxPoolSize", int.class);
      setMaxPSMeth.invoke(pds, maxSize);
     
    } catch ( Exception e ) {
      throwNamingException(e);
    }

    return pds;
  }

  // Gets the parameter value:
  // 1) First, tries <jdbc-x>!jndi
  // 2) Then, it tries <jdbc-x> in case it represents some constant
  // 3) If <jdbc-x> is in form like ${PK} assumes we are referencing another PK
  private String getParamValue(String jdbcParam, String name) throws NamingException {
    // Example: for "jdbc-url" and "appDS", "jdbc-url!appDS" is tried first, then "jdbc-url". A
    // value of "${db.url}" is replaced once by params.get("db.url"), with no further nesting. A
    // missing or blank result throws with the per-name key in the message.
    String pk = jdbcParam +"!"+ name;
    String pv = params.get(pk);
    if ( pv == null ) {
      pv = params.get(jdbcParam);
    }

    if ( pv != null && pv.startsWith("${") && pv.endsWith("}") ) {
      String pkRef = pv.substring(2,pv.length()-1);
      pv = params.get( pkRef );
    }

    if ( pv == null || pv.trim().length() == 0) {
      throwNameNotFoundException("Parameter lookup failed for: " + pk);
    }

    return pv;
  }

  private void throwEmptyParamException() {
    IllegalArgumentException iae = new IllegalArgumentException("No DataSource name to lookup.");
    upgLogger.warning(iae);
    throw iae;
  }

  private void throwNamingException(Exception e) throws NamingException {
    // log the cause; wrap non-naming exceptions into a NameNotFoundException.
    upgLogger.warning(e);
    if ( e instanceof NamingException ) {
      throw (NamingException) e;
    } else {
      // The message names the UCP class, and the original exception is kept as root cause.
      NamingException ne = new NameNotFoundException("oracle.ucp.jdbc.PoolDataSource");
      ne.setRootCause(e);
      throw ne;
    }
  }

  private void throwNameNotFoundException(String msg) throws NamingException {
    throw new NameNotFoundException(msg);
  }

  /**
   * safeParseInt
   * @param poolParams  Map containing the key-value parameters 
   * @param nam NAME to look up
   * @param def Default value to return if NAME parameter not found or not a number
   * @param dst -- for error reporting
   * @return the Integer value corresponding to the given NAME, the default value otherwise
   */
  private int safeParseInt( Map<String, String> poolParams, String nam, int def, DataSourceTemplate dst) {
    try {
      // A null map or a missing key gives def. A non-numeric value gives def and is logged.
      // Negative numbers are passed through unchanged.
      String str = (poolParams != null)? poolParams.get(nam) : null;
      return (str == null) ? def : Integer.parseInt(str);
    } catch ( NumberFormatException nfe ) {
      upgLogger.info(nam + " lookup failed in " + dst);
      return def;
    }
  }
  
}
