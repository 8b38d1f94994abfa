/*
 * Holds one data source's name, descriptor file, target and document id, serialized into
 * datasources.dat, plus pool parameters filled in after the descriptor is parsed.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.io.Serializable;
import java.util.LinkedHashMap;

/*
 * Class uniquely describing a template for given JNDI name
 */
class DataSourceTemplate implements Serializable {
  private final String dsName;
  private final String templFile;
  private final String dsTarget;
  private final String docID;
  /**
   * Stays null after construction until setPoolParams is called, so readers must handle null.
   */
  private LinkedHashMap<String, String> poolParams;

  public DataSourceTemplate(String dsName, String templFile, String dsTarget, String docID) {
    this.dsName = dsName;
    this.templFile = templFile;
    this.dsTarget = dsTarget;
    this.docID = docID;
    this.poolParams = null;    
  }

  /**
   * Before setPoolParams is called this prints "pool=null".
   */
  public String toString() {
    return dsName+"="+templFile+" ["+dsTarget+"] ("+docID+") pool="+poolParams;
  }

  public String getName() {
    return dsName;
  }

  /**
   * The stored name is relative to the config directory, for example "jdbc/a.xml" returns
   * "config/jdbc/a.xml", which callers append to the domain home.
   */
  public String getTemplFile() {
    return "config/" + templFile;
  }

  public String getDocID() {
    return docID;
  }
  
  public void setPoolParams(LinkedHashMap<String,String> poolParams){
    this.poolParams = poolParams;
  }
  
  public LinkedHashMap<String,String> getPoolParams(){
    return poolParams;
  }
}
