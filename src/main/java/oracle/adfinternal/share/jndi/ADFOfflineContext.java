/*
 * Builds and caches an MDS instance and session for offline use from the ADF configuration XML at
 * the context's URL, pointing the default customization store at a JDBC repository.
 * getMDSInstanceAsObject parses that XML and picks out the cache, type and persistence config
 * sections. It rewrites the store properties of the persistence section with the user, password
 * and URL held in jdbcInfo, then builds an MDSConfig from whichever sections exist.
 * getMDSSessionAsObject opens a single session on that instance. setJdbcInfo has to be called
 * before the instance is first built, because the rewrite reads it.
 */
package oracle.adfinternal.share.jndi;

import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.adf.share.DefaultNamedContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.mds.config.CacheConfig;
import oracle.mds.config.MDSComponentConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.config.TypeConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.internal.util.xml.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class provides the ADF specific jndi context that provides OMR offline ADF SB specific methods
 *
 */
public class ADFOfflineContext extends DefaultNamedContext
{

  /**
   * Supplies the JDBC user, password and URL written into the persistence config. It is read only
   * when the instance is built, so changing it afterwards does not affect a cached instance.
   */
  private ADFOfflineConnectionUtils.JDBCConnectionInfo jdbcInfo;
  /**
   * Namespace used both to find the config sections and to create the injected property elements.
   */
  private static final String MDS_NS = "http://xmlns.oracle.com/mds/config";
  /**
   * Set only after a successful build, so a failed build leaves it null and a later call parses
   * the configuration again.
   */
  private Object mdsInstance = null;
  /**
   * Created lazily on first request and then returned on every later call.
   */
  private Object mdsSession = null;
  private static final ADFLogger LOG = ADFLogger.createADFLogger(ADFOfflineContext.class);
  
  public ADFOfflineContext(String sContextPath, URL oContextURL)
  {
    super(sContextPath, oContextURL);
  }

  /**
   * This method takes the JDBC UID, PWD and JDBC URL of the JDBC connection info
   * to connect to the MDS repository, and builds the MDSInstance from the
   * ADF configuration found at the context URL.
   */
  @Override
  public Object getMDSInstanceAsObject()
  {      
      // Later calls return the cached instance without rereading the configuration.
      if(mdsInstance != null) return mdsInstance;
      
      URL adfConfigURL = getURL();
      
      try
      {
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          dbf.setNamespaceAware(true);
          try
          {
              // If the parser rejects either feature, parsing still goes ahead with its default
              // entity handling.
              dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
              dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          }
          catch(ParserConfigurationException pce)
          {
              // the parser does not support these features
          }
          DocumentBuilder dbuilder = dbf.newDocumentBuilder();      
          // A URL that cannot be turned into a URI throws here and is wrapped by the catch below,
          // like any parse failure.
          Document configDomDoc = dbuilder.parse(adfConfigURL.toURI().
                                                 toString());
          
          Element cacheConfigElem = getElement(configDomDoc, "cache-config");
          Element typeConfigElem = getElement(configDomDoc, "type-config");
          Element pConfigElem = getElement(configDomDoc, "persistence-config");

          if(LOG.isFinest())
            {
            LOG.finest(" getMDSInstanceAsObject :: UID :: "  + getJdbcInfo().getJdbcUID() + 
                                            " PWD :: ****" + 
                                            " URL :: " + getJdbcInfo().getJdbcURL() );
            }
          // The persistence element is edited in place before PConfig is built from it further
          // down, so PConfig sees the injected JDBC properties. A null jdbcInfo fails here and
          // ends up wrapped as ADFOfflineConnectionException.
          if(pConfigElem != null)
          {
              updateStoreToJDBC(configDomDoc, pConfigElem , getJdbcInfo().getJdbcUID(), getJdbcInfo().getJdbcPWD(), getJdbcInfo().getJdbcURL());
          }
          if(LOG.isFinest())
          {
            String modifiedADFConfig = DOMUtil.getDOMContentAsStringForDiagnostics("x", configDomDoc);
            LOG.finest(" getMDSInstanceAsObject :: modifiedADFConfig :: " + modifiedADFConfig );            
          } 
          CacheConfig cacheConfig = null;
          TypeConfig typeConfig = null;
          PConfig pConfig = null;
          MDSConfig config = null;
          // Only the sections present in the file are added; absent ones are left to the builder's
          // defaults.
          MDSConfig.Builder builder = new  MDSConfig.Builder();        
                  
          if(cacheConfigElem != null)
          {
              cacheConfig = new CacheConfig(cacheConfigElem); 
              builder = builder.withCacheConfig(cacheConfig);
          }
          
          if(typeConfigElem != null)
          {
              typeConfig = new TypeConfig(typeConfigElem);
              builder = builder.withTypeConfig(typeConfig);
          }
          
          if(pConfigElem !=null)
          {
              pConfig = new PConfig(pConfigElem);  
              builder = builder.withPConfig(pConfig);
          }
          
          config =  builder.build();
          
          List<MDSComponentConfig> compConfigs = MDSComponentConfig.getMDSComponentConfigList();
          // Merges the built configuration with the MDS component configurations returned by
          // getMDSComponentConfigList.
          MDSConfig  finalConfig = new MDSConfig(config,compConfigs);
          
          // The instance is looked up or created under a fixed name that every ADFOfflineContext
          // passes.
          mdsInstance = MDSInstance.getOrCreateInstance("ADFOfflineContextMDSInstance",
                                                       finalConfig);
          
          if(LOG.isFinest())
            {
            LOG.finest(" getMDSInstanceAsObject :: mdsInstance :: " + mdsInstance );
            }
      }
      catch(Exception ex)
      {
           // Any failure is rethrown as ADFOfflineConnectionException. The message text is carried
           // over and the original exception becomes the cause.
           throw new ADFOfflineConnectionException(ex.toString(), ex);
      }
      
      return mdsInstance;
  }

  /**
   * This method returns the Object for the OMR SB specific MDSSession
   */
  @Override
  public synchronized Object getMDSSessionAsObject()
  {
      try
      {           
              // Holding this object's lock during the check and creation means concurrent callers
              // on one context share a single session.
              if(mdsSession == null)
              {
                  mdsSession = ((MDSInstance)getMDSInstanceAsObject()).createSession(null,null );
              }
          if(LOG.isFinest())
            {
            LOG.finest(" getMDSSessionAsObject :: mdsSession :: " + mdsSession );
            }
          return mdsSession;
      }
      catch(Exception ex)
      {
          throw new ADFOfflineConnectionException(ex.toString(), ex);
      }
  }
  
  /**
   * This method returns the element by looking into namespace 
   * http://xmlns.oracle.com/mds/config
   */
  private static Element getElement(Document configDomDoc,
                             String elemName)
 {        
    NodeList nl =  configDomDoc.getElementsByTagNameNS(MDS_NS,
                                              elemName);
    // Returns the first match in document order anywhere in the tree; null tells the caller to
    // leave that section out.
    if(nl.getLength() > 0)    
    {
        return (Element)nl.item(0);
    }
     return null;
 }

   /**
  * This method updates the metadata-store-usage element to contain 
  * JDBC UID, PWD and URL information
  */
 private static void updateStoreToJDBC(Document configDomDoc,
                                       Element pconfigElem,
                                       String jdbcUserName,
                                       String jdbcPassword,
                                       String jdbcURL)
 {            
     NodeList nl = pconfigElem.getElementsByTagName("metadata-store-usage");
     for(int i = 0; i< nl.getLength(); i++)
    {
         Element storeUsageElem = (Element)nl.item(i);
         // getAttribute returns an empty string when the attribute is missing, so only the literal
         // value true selects an element. Every matching store usage is rewritten, not just the
         // first.
         String defCustStore = storeUsageElem.getAttribute("default-cust-store");
        
        if("true".equals(defCustStore))
        {
            NodeList nl2 = storeUsageElem.getElementsByTagName("property");
            // Since the walk below runs backwards, the last property visited is the first one in
            // document order, so parent ends up as that property's parent.
            Element parent = storeUsageElem;
            // Properties whose names start with "jndi" or "repository" are removed, walking the
            // live list backwards so a removal skips none. The three JDBC properties are appended
            // to the parent of the last property visited, or to the store usage element if none.
            for (int k = nl2.getLength() - 1; k >= 0; k--)
            {
                Element propElem = (Element)nl2.item(k);
                parent = (Element)propElem.getParentNode();
                if(propElem.getAttribute("name").startsWith("jndi"))
                {
                    parent.removeChild(propElem);
                }
                if(propElem.getAttribute("name").startsWith("repository"))
                {
                    parent.removeChild(propElem);
                }
            }
            
            // The new properties go after any properties that were kept, all in the MDS namespace
            // with no prefix.
            Element jdbcUserNameElem = configDomDoc.createElementNS(MDS_NS,"property");
            jdbcUserNameElem.setAttribute("name","jdbc-userid");
            jdbcUserNameElem.setAttribute("value",jdbcUserName);
            parent.appendChild(jdbcUserNameElem);

            Element jdbcPasswdElem = configDomDoc.createElementNS(MDS_NS,"property");
            jdbcPasswdElem.setAttribute("name","jdbc-password");
            jdbcPasswdElem.setAttribute("value",jdbcPassword);
            parent.appendChild(jdbcPasswdElem);
            
            Element jdbcURLElem = configDomDoc.createElementNS(MDS_NS,"property");
            jdbcURLElem.setAttribute("name","jdbc-url");
            jdbcURLElem.setAttribute("value",jdbcURL);
            parent.appendChild(jdbcURLElem);
        }
    }
 }

/**
 * Must be called before getMDSInstanceAsObject, which reads this value when it rewrites the
 * persistence config.
 */
public void setJdbcInfo(ADFOfflineConnectionUtils.JDBCConnectionInfo jdbcInfo)
{
  this.jdbcInfo = jdbcInfo;
}

public ADFOfflineConnectionUtils.JDBCConnectionInfo getJdbcInfo()
{
  return jdbcInfo;
}

}
