/*
 * Holds per-session About page data: dynamic and static info maps plus a set of ECID strings. Each
 * info map lives inside a wrapper map under one fixed key, so the setters replace the inner map
 * and the getters return that same stored reference. The ECID set is kept directly, and
 * setEcidList replaces it, null included.
 */
package oracle.adf.share.about.session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/***
 * Session object to store current session info for the About page.
 */

public class AboutPageDiagnosticSession
{
  private Map<Object, Object> atpDynamicInfoMap = null;
  private Map<Object, Object> atpStaticInfoMap = null;
  private Set<String> ecidList = null;
  
  /**
   * Seeds each wrapper with an empty inner map and creates an empty ECID set, so the getters
   * return non-null values until a setter stores null.
   */
  public AboutPageDiagnosticSession()
  {
    atpDynamicInfoMap = new HashMap();
    atpDynamicInfoMap.put("DynamicAboutPageMap", new HashMap());
    atpStaticInfoMap = new HashMap();
    atpStaticInfoMap.put("StaticAboutPageMap", new HashMap());
    ecidList = new HashSet();
  }
  
  public void setAtpDynamicInfoMap(Map atpDynamicInfoMap)
  {
    // Stores the caller's map itself, not a copy, so later changes by the caller show up through
    // the getter.
    this.atpDynamicInfoMap.put("DynamicAboutPageMap", atpDynamicInfoMap);
  }

  public Map getAtpDynamicInfoMap()
  {
    return (Map)atpDynamicInfoMap.get("DynamicAboutPageMap");
  }
  
  public void setAtpStaticInfoMap(Map atpStaticInfoMap)
  {
    this.atpStaticInfoMap.put("StaticAboutPageMap", atpStaticInfoMap);
  }

  public Map getAtpStaticInfoMap()
  {
    return (Map)atpStaticInfoMap.get("StaticAboutPageMap");
  }
  
  public void setEcidList(Set<String> ecidList)
  {
    this.ecidList = ecidList;    
  }

  public Set<String> getEcidList()
  {
    return ecidList;
  }
}
