/*
 * Reads and edits the connections.xml entries of an application outside the design-time tool,
 * through one shared instance. Each of the four public operations runs the same sequence. It
 * checks the arguments and the JDBC info, saves the thread's current ADFContext, and registers and
 * activates a named offline context from the adf-config.xml URL. It then passes that context the
 * JDBC info, opens an AdfInitialContext over connections.xml with the environment below, and runs
 * a lookup, bind, rebind or unbind, saving after each change. The finally block unregisters the
 * named context and restores the saved one, so every call starts from a fresh registration.
 * setJdbcConnectionInfo must be called before any operation.
 */
package oracle.adfinternal.share.jndi;

import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.Referenceable;

import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.AdfInitialContext;
import oracle.adf.share.jndi.ConnectionReference;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;

/**
 *
 * The utility class for performing <code>Connections</code> operations. This utility class is to
 * work/operate on <code>connections.xml</code> outside of ADF DesignTime environment.
 */
public class ADFOfflineConnectionUtils {
  
  private static final ADFLogger LOG = ADFLogger.createADFLogger(ADFOfflineConnectionUtils.class);

  /**
   * This field is shared by every instance. The constructor sets it from the classpath,
   * setAdfConfig can replace it, and it is read each time the named context is registered. Because
   * cleanUp unregisters that context after every operation, a new URL takes effect on the next
   * call.
   */
  private static URL adfConfig = null;

  /**
   * Name given to the ADFContext. This is a const.
   */
  private static final String CTX_NAME = "ADFOfflineConnectionContext";
  
  /**
   * adf-config.xml resource path. This is a const.
   */
  private static final String adfConfigName = "/META-INF/adf-config.xml";

  /**
   * Initial context factory. This is a const.
   */
  private static final String INITIAL_CONTEXT_FACTORY = "oracle.adf.share.jndi.InitialContextFactoryImpl";

  /**
   * Document store class. This is a const.
   */
  private static final String DOCUMENT_STORE = "oracle.adfinternal.share.jndi.ADFOfflineMDSBackingStore";

  /**
   * Provider URL, path to connections.xml. This is a const.
   */
  private static final String PROVIDER_URL = "/META-INF/connections.xml";
  
  /**
   * Every operation needs this value: both validateInputParams overloads reject the call while it
   * is null, and it is handed to the offline context on each call.
   */
  private JDBCConnectionInfo jdbcConnectionInfo;

  /**
   * getInstance creates this lazily. It stays null if the constructor throws, so the next
   * getInstance call tries again.
   */
  static ADFOfflineConnectionUtils INSTANCE ;

  private ADFOfflineConnectionUtils() {
    //Initialize adf-config.xml
    adfConfig = getADFConfigURL();
  }

  /**
   * The sole instance of {@code ADFOfflineConnectionUtils}.
   *
   * @return the sole instance of {@code ADFOfflineConnectionUtils}.
   */
  public static ADFOfflineConnectionUtils getInstance() {
    if(INSTANCE == null) {
        INSTANCE = new ADFOfflineConnectionUtils();
    }
    return INSTANCE;
  }
  
  /**
   * Get connection reference for a given connection name.
   *
   * @param connectionName name of the connection.
   * @return connection reference.
   * @throws ADFOfflineConnectionException if the lookup fails.
   */
  public Reference getConnection(final String connectionName) throws ADFOfflineConnectionException {
    
    // Validation runs before the try block, so its exceptions reach the caller as thrown instead
    // of being wrapped with a toString message.
    validateInputParams(connectionName);
    
    if(LOG.isFinest()) {
        LOG.finest(" getConnection :: " + connectionName);
    }
    
    Reference connection = null;    


    ADFOfflineContext context = null;
    ADFContext oldContext = null;
    
    try {
      
      // The current context is captured before the offline one is made current, so the finally
      // block can put the caller's context back. It is null when the thread had none.
      oldContext = getOldADFContext();
      
      context = (ADFOfflineContext) getOfflineADFContext();

      // The offline context becomes the thread's current one before AdfInitialContext is created,
      // and stays current until the finally block resets it.
      context.setAsCurrent();

      context.setJdbcInfo(getJdbcConnectionInfo());

      Context connectionContext = new AdfInitialContext(getEnvironment());

      connection = getConnection(connectionContext, connectionName);
      
      if(LOG.isFinest()) {
        LOG.finest(" getConnection :: returned connection :: " + (connection != null ? connection.toString() : null));
      }
    } catch (Exception ex) {
      // The wrapper takes ex.toString() as its message and ex itself as its cause.
      throw new ADFOfflineConnectionException(ex.toString(), ex);
    }  finally {
      // cleanUp runs first, so the named context is unregistered before resetADFContext restores
      // the saved context, or receives null when none was current. Both steps run on success and
      // on failure.
      cleanUp(context);
      ADFContext.resetADFContext(oldContext); 
    }
    return connection;
  }

  /**
   * Create new connection.
   *
   * @param connectionName name of the connection.
   * @param reference connection reference to bind.
   * @return true if operation succeeded.
   * @throws ADFOfflineConnectionException if the operation fails.
   */
  public boolean createConnection(final String connectionName, final ConnectionReference reference) throws ADFOfflineConnectionException {
    validateInputParams(connectionName, reference);

    boolean rtn = false;
    
    if(LOG.isFinest()) {
        LOG.finest(" createConnection :: connectionName :: " + connectionName + " ConnectionReference = " + (reference != null ? reference.toString() : null));
    }
    
    ADFOfflineContext context = null;
    ADFContext oldContext = null;
    
    try {
      
      oldContext = getOldADFContext();
      
      context = (ADFOfflineContext) getOfflineADFContext();

      context.setAsCurrent();

      context.setJdbcInfo(getJdbcConnectionInfo());
      
      Context connectionContext = new AdfInitialContext(getEnvironment());

      // Under the javax.naming Context contract, bind refuses a name that is already bound, while
      // rebind replaces it. Any exception here is wrapped, so a failure surfaces as an exception
      // rather than a false result.
      connectionContext.bind(connectionName, reference);
      
      ((AdfInitialContext)connectionContext).save();

      // This is reached only after bind and save have both returned without throwing.
      rtn = true;
    } catch (Exception ex) {
      throw new ADFOfflineConnectionException(ex.toString(), ex);
    }  finally {
      cleanUp(context);
      ADFContext.resetADFContext(oldContext);
    }
    return rtn;
  }

  /**
   * Update Connections.
   *
   * @param connectionName name of the connection.
   * @param reference connection reference to rebind.
   * @return true if operation succeeded.
   * @throws ADFOfflineConnectionException if the operation fails.
   */
  public boolean updateConnection(final String connectionName, final ConnectionReference reference) throws ADFOfflineConnectionException {
    validateInputParams(connectionName, reference);
    
    boolean rtn = false;
    
    if(LOG.isFinest()) {
        LOG.finest(" updateConnection :: connectionName :: " + connectionName + " ConnectionReference = " + (reference != null ? reference.toString() : null));
    }
    
    ADFOfflineContext context = null;
    ADFContext oldContext = null;
    
    try {
      
      oldContext = getOldADFContext();
      
      context = (ADFOfflineContext) getOfflineADFContext();

      context.setAsCurrent();

      context.setJdbcInfo(getJdbcConnectionInfo());
      
      Context connectionContext = new AdfInitialContext(getEnvironment());

      // Under the Context contract, rebind adds the name if it is absent or replaces the existing
      // binding. save then runs as in createConnection.
      connectionContext.rebind(connectionName, reference);
      ((AdfInitialContext)connectionContext).save();
      rtn = true;
    } catch (Exception ex) {
      throw new ADFOfflineConnectionException(ex.toString(), ex);
    }  finally {
      cleanUp(context);
      ADFContext.resetADFContext(oldContext);
    }
    return rtn;
  }

  /**
   * Delete connections.
   *
   * @param connectionName name of the connection.
   * @return true if operation succeeded.
   * @throws ADFOfflineConnectionException if the operation fails.
   */
  public boolean deleteConnection(final String connectionName) throws ADFOfflineConnectionException {

    validateInputParams(connectionName);
    
    boolean rtn = false;
    
    if(LOG.isFinest()) {
        LOG.finest(" deleteConnection :: connectionName :: " + connectionName);
    }
    
    ADFOfflineContext context = null;
    ADFContext oldContext = null;
    
    try {
      oldContext = getOldADFContext();
      
      context = (ADFOfflineContext) getOfflineADFContext();

      context.setAsCurrent();

      context.setJdbcInfo(getJdbcConnectionInfo());

      Context connectionContext = new AdfInitialContext(getEnvironment());

      // Under the Context contract, unbinding a name that is not bound is not an error, so
      // deleting a missing connection can still reach save and return true.
      connectionContext.unbind(connectionName);

      ((AdfInitialContext)connectionContext).save();
      
      rtn = true;
    } catch (Exception ex) {
      throw new ADFOfflineConnectionException(ex.toString(), ex);
    }  finally {
        cleanUp(context);
        ADFContext.resetADFContext(oldContext);
    }
    return rtn;
  }

  /**
   * The context is registered only when absent, using the current adfConfig URL and
   * ADFOfflineContext as the class, and is then fetched by name. A context registered under the
   * same name with another class would fail the cast, and the callers wrap that failure.
   */
  private ADFContext getOfflineADFContext() throws Exception {
    if (!ADFContext.isNamedContextRegistered(CTX_NAME)) {
      ADFContext.registerNamedContext(CTX_NAME, adfConfig,
                                      ADFOfflineContext.class);
    }
    ADFOfflineContext context =
      (ADFOfflineContext)ADFContext.get(CTX_NAME);

    return context;
  }

  /**
   * This yields null when the thread has no current context, and the callers then pass that null
   * to resetADFContext.
   */
  private ADFContext getOldADFContext(){
    
    ADFContext ctx = null;

    if (ADFContext.hasCurrent()) {
        ctx = ADFContext.findCurrent();
    }
    return ctx;
  }

  /**
   * Unregisters the named offline context so the next operation registers it again. Nothing is
   * done when context is null, as happens when getOfflineADFContext threw before the assignment.
   */
  private void cleanUp(ADFOfflineContext context){
    if(context != null) {
      MDSSession mdsSession = (MDSSession)context.getMDSSessionAsObject();
      if (mdsSession != null) {
          mdsSession = null;
      }

      MDSInstance mdsInstance =
          (MDSInstance)context.getMDSInstanceAsObject();
      if (mdsInstance != null) {
          mdsInstance = null;
      }

      if (context != null) {
          ADFOfflineContext.unregisterNamedContext(CTX_NAME);
          context = null;
      }
    }
  }

  /**
   * A new Hashtable is built on every call, so no operation sees entries left by another. It names
   * the initial-context factory, the offline document store class and connections.xml as the
   * provider URL, and opens the store writable with session creation on.
   */
  private Hashtable getEnvironment() {


    Hashtable contextEnv = new Hashtable();
    
    contextEnv.put("java.naming.factory.initial", INITIAL_CONTEXT_FACTORY);
    
    contextEnv.put("oracle.adf.share.jndi.documentstore", DOCUMENT_STORE);
    
    contextEnv.put("java.naming.provider.url", PROVIDER_URL);
    
    contextEnv.put("oracle.adf.share.jndi.DocumentBackingStore.isReadOnly", "false");
    
    contextEnv.put("oracle.adf.share.jndi.DocumentBackingStore.doCreateSession", "true");
    
    contextEnv.put("AdfJndiHelper_ConnectionRuntimeMBeansExecuting", Boolean.FALSE);
    
    //Set "oracle.adf.share.jndi.EvaluateELs" to false so that ELs are not evaluated.
    contextEnv.put("oracle.adf.share.jndi.EvaluateELs", "false");
    
    return contextEnv;
  }

  /**
   * A Referenceable result gives its getReference value, and an object that is itself a Reference
   * is returned as is; the second check wins if both apply. Any other bound object gives null,
   * which the public getConnection returns without error.
   */
  private Reference getConnection(Context connectionContext,
                                  String connectionName) throws Exception {

    Reference connection = null;
    
    Object obj = connectionContext.lookup(connectionName);
    if (obj instanceof Referenceable) {
        connection = ((Referenceable)obj).getReference();
    }
    
    if (obj instanceof Reference) {
        connection = (Reference)obj;
    }
    return connection;
  }

  //Initialize adf-config.xml
  private URL getADFConfigURL() {
    
    // The class's loader is tried first with the absolute path, then the thread context loader,
    // which takes the path without its leading slash.
    URL configURL = getClass().getResource(adfConfigName);
    
    if (configURL == null) {
        configURL =
          Thread.currentThread().getContextClassLoader().getResource(adfConfigName.substring(1));
    }
    // The exception is unchecked and thrown from the constructor, so getInstance propagates it and
    // leaves INSTANCE null.
    if (configURL == null) {
        throw new ADFOfflineConnectionException("adf-config.xml not found . It should be pacakged under META-INF/adf-config.xml in an archive and available in classpath");
    }
    return configURL;
  }

    private void validateInputParams(final String connectionName,
                                     final ConnectionReference reference) {
        // The JDBC check comes first, so when no JDBC info is set, even a valid name and reference
        // are rejected with this message.
        if (getJdbcConnectionInfo() == null) {
            throw new ADFOfflineConnectionException("JdbcConnectionInfo is not set.");
        }
        if (connectionName == null) {
            throw new ADFOfflineConnectionException("Param connectionName cannot be null");
        }
        if (reference == null) {
            throw new ADFOfflineConnectionException("Param reference cannot be null");
        }
        if (!(reference instanceof ConnectionReference)) {
            throw new ADFOfflineConnectionException("Param reference is not of type ConnectionReference");
        }
    }

    private void validateInputParams(final String connectionName) {
        if (getJdbcConnectionInfo() == null) {
            throw new ADFOfflineConnectionException("JdbcConnectionInfo is not set.");
        }
        if (connectionName == null) {
            throw new ADFOfflineConnectionException("Param connectionName cannot be null");
        }
    }
  
  /**
   * JDBC connection information POJO.
   */
  public static final class JDBCConnectionInfo {
      /**
       * These fields hold the values exactly as set. Each operation hands the whole object to the
       * offline context through setJdbcInfo.
       */
      private String jdbcURL;
      private String jdbcUID;
      private String jdbcPWD;

      public void setJdbcURL(String jdbcURL) {
          this.jdbcURL = jdbcURL;
      }

      public String getJdbcURL() {
          return jdbcURL;
      }

      public void setJdbcUID(String jdbcUID) {
          this.jdbcUID = jdbcUID;
      }

      public String getJdbcUID() {
          return jdbcUID;
      }

      public void setJdbcPWD(String jdbcPWD) {
          this.jdbcPWD = jdbcPWD;
      }

      public String getJdbcPWD() {
          return jdbcPWD;
      }
  }
  
  /**
   * Call this before any operation. It replaces the info for all later calls on the shared
   * instance, and setting null makes every operation fail validation.
   */
  public void setJdbcConnectionInfo(final JDBCConnectionInfo jdbcConnectionInfo) {
      this.jdbcConnectionInfo = jdbcConnectionInfo;
  }

  public JDBCConnectionInfo getJdbcConnectionInfo() {
      return jdbcConnectionInfo;
  }

  /**
   * This instance method writes the static field, so it changes the config for every caller. The
   * new URL takes effect when the named context is next registered, at the start of the next
   * operation.
   */
  public void setAdfConfig(URL adfConfig) {
     ADFOfflineConnectionUtils.adfConfig = adfConfig;
  }
}
