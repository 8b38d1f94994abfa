package oracle.adfinternal.share.upgrade.offline;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.share.common.rc.util.MetadataRegistry;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.share.upgrade.UpgradeLifecycle;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Resolver abstract class for DataSource access
 */
abstract class DataSourceResolver {

  private static final ADFLogger upgLogger = UpgradeLifecycle.LogHelper.getLogger();
  /**
   * "*" matches elements in any namespace.
   */
  private static final String WLS_DOM_NS = "*";
  private static final String WLS_DS_PE = "password-encrypted";
  private static final String WLS_JDBC_POOL_PARAMS = "jdbc-connection-pool-params";
  
  public abstract Map<String, String> getParameters();
  
  public abstract  DataSourceTemplate getDSTemplate(String dsName);

  public abstract String decrypt(String encrypted);
  
  /** Resolves user and password for a given JNDI name 
   * @param jndiName JNDI name of the DataSource
   * @param dst may be null or actual WLS JDBC descriptor
   * @return String[0] Username
   * @return String[1] Decrypted password value
   * @throws IllegalArgumentException if passed dst is null and 
   *                                     it's impossible to find it
   * @throws RuntimeException on descriptor access error
   *                          or if decrypt(pe) fails.
   */
  public String[] resolveUserNamePassword(String jndiName, DataSourceTemplate dst) {
    Map<String, String> params = getParameters();

    //-- Return early if we have both 'jdbc-user!' and 'jdbc-password!'
    // otherwise look them up in the domain files
    final String userKey = "jdbc-user!"+jndiName;
    final String pwKey = "jdbc-password!"+jndiName;
    String nm = params.get(userKey);
    String pw = params.get(pwKey);
    // Only both values together skip the descriptor. A later call for a name resolved here returns
    // early through the values stored below.
    if ( nm != null && pw != null ) {
      return new String[]{nm,pw};
    }

    if ( dst == null ) {
      dst = getDSTemplate(jndiName);
      if ( dst == null ) {
        throw new IllegalArgumentException("DataSource not found: "+jndiName);
      }
    }

    String[] rr = resolveDataSource(jndiName,dst);
    // remember resolved for this DataSource name for other params values
    params.put(userKey, rr[0]);
    params.put(pwKey, rr[1]);

    return rr;
  }

  /** Extracts DS user, password and pool params from JDBC resource descriptor
   * @param jndiName for logging purposes only
   * @param dst descriptor template object with known file location
   * @return String[0] Username
   * @return String[1] Decrypted password value
   */
  private String[] resolveDataSource(String jndiName, DataSourceTemplate dst) {
    Map<String, String> params = getParameters();
    String[] ret = null;
    try {
      // Example: domain.home "/d" and templFile "jdbc/x.xml" give "file:/d/config/jdbc/x.xml".
      URL url = new URL("file:" + params.get("domain.home") + "/" + dst.getTemplFile());
      Document doc = MetadataRegistry.newInstance().
                       getDomDocument(url);
      
      // This is the only place pool params are set on a template.
      dst.setPoolParams(getJdbcConnectionPoolParams(doc));
      ret = getJdbcDriverParams(doc,params,jndiName,dst);
    } catch ( Exception e ){
      upgLogger.severe(jndiName + "=" + dst, e);
      if ( e instanceof RuntimeException ) {
        throw (RuntimeException)e;
      }      
      throw new RuntimeException(jndiName + "=" + dst, e);
    }

    return ret;
  }

  /*
   *  Returns 'user' and pe decrypted values 
   */
  private String[] getJdbcDriverParams(Document doc, Map<String, String> params, 
                                      String jndiName, DataSourceTemplate dst) {
    String user = null;
    String pw = null;
    
    //-- Find the value of the 'property' element whose 'name' child is 'user'
    NodeList nl = doc.getElementsByTagNameNS(WLS_DOM_NS,"property");
    // A property counts only if its "name" child is "user" and precedes a "value" child. The empty
    // string marks a matched name still awaiting its value. If no value follows, user stays "" and
    // the search stops.
    for(int i=0,nx=(nl==null)? 0 : nl.getLength();i<nx;i++) {
      Node n1 = nl.item(i);
      if ( Node.ELEMENT_NODE != n1.getNodeType() ) continue;
      NodeList cnl = nl.item(i).getChildNodes();
      
      for(int j=0,cnx=(cnl==null)? 0 : cnl.getLength();j<cnx;j++){
        Node n2 = cnl.item(j);
        if ( Node.ELEMENT_NODE != n2.getNodeType() ) continue;
        String nodeName = n2.getLocalName();
        if ( "name".equals(nodeName) ){
          String txt = n2.getTextContent().trim();
          if ( "user".equals(txt) ) {
            user = "";
          } else {
            user = null; 
            break;
          }
        } else if ( "value".equals(nodeName) && user != null ) {
          user = n2.getTextContent().trim();
          break;
        }
      }
      if ( user != null ) break;
    }

    //-- re-use the password if this user has been processed before with the same encrypted value
    NodeList pl = doc.getElementsByTagNameNS(WLS_DOM_NS,WLS_DS_PE);
    // use just the first one, even if we have several
    String pe = ( pl.getLength() > 0 ) ? pl.item(0).getTextContent().trim() : null;
    pw = ( pe == null ) ? null : params.get("DS:"+user+"!"+pe);
    if ( pw == null ) {
      if ( pe != null ) {
        pw = decrypt(pe);
        params.put("DS:"+user+"!"+pe, pw);        
        if ( "true".equals(params.get("verbose-jdbc")) ) {
          upgLogger.info(">>> PROCESSED "+pe+" user="+user+" for "+jndiName+"="+dst);
        } else {
          upgLogger.info(">>> PROCESSED (encrypted hidden) user="+user+" for "+jndiName+"="+dst);
        }
      } else {
        // The password is then returned as null.
        upgLogger.warning("Missing '"+WLS_DS_PE+"' for "+jndiName+"="+dst);
      }
    } else {
      upgLogger.info(">>> REUSED PE FOR USER="+user+" for "+jndiName+"="+dst);
    }

    return new String[] { user, pw } ;
  }

  private LinkedHashMap<String,String> getJdbcConnectionPoolParams(Document doc){
    LinkedHashMap<String,String> ret = new LinkedHashMap<String,String>();
    NodeList nl = doc.getElementsByTagNameNS(WLS_DOM_NS,WLS_JDBC_POOL_PARAMS);
    for (int i=0,nx=(nl==null)? 0 : nl.getLength(); i<nx; i++) {
      Node n1 = nl.item(i);
      if ( Node.ELEMENT_NODE == n1.getNodeType() ) {
        NodeList cnl = n1.getChildNodes();
        for (int j=0,cnx=(cnl==null)? 0 : cnl.getLength(); j<cnx; j++){
          Node n2 = cnl.item(j);
          if ( Node.ELEMENT_NODE == n2.getNodeType() ) {
            // Only direct element children are read. A repeated name overwrites the earlier value,
            // and first-seen order is kept.
            ret.put(n2.getLocalName(), n2.getTextContent().trim());            
          }
        }
      }
    }

    return ret;
  }

}
