package oracle.adf.share.sandbox.update;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.sandbox.XmlArchivedProperties;

/**
 * Describes the patch used for a sandbox update.
 * 
 * <p>
 * 
 * A patch is identified by its patch ID, {@link #getPatchId()},
 * and may carry further properties that apply to the patch as a whole:
 * <ul>
 * <li>{@link #IS_IMMEDIATE IsImmediate} -- if "true", the update is 
 * performed immediately.
 * </ul>
 */
public final class SandboxUpdatePatchInfo
{
  /**
   * Patch property key. Specifies whether the patch is applied immediately.
   */
  public static final String IS_IMMEDIATE = "IsImmediate";
  
  
  /**
   * Creates a new sandbox update patch information instance.
   * 
   * @param patchId the ID of the patch to apply to a sandbox. 
   * May not be null and must be no longer than 400 bytes.
   */
  public SandboxUpdatePatchInfo(String patchId)
  {
    this(patchId, (Map<String, String>)null);
  }
  
  
  /**
   * Creates a new sandbox update patch information instance. 
   * The instance will have at most one attribute, 
   * patch update option, {@link #IS_IMMEDIATE}.
   * 
   * @param patchId the ID of the patch to apply to a sandbox.
   *        May not be null and must be no longer than 400 bytes.
   * 
   * @param isImmediate "true" if the update is performed immediately.
   */
  public SandboxUpdatePatchInfo(String patchId, boolean isImmediate)
  {
    this(patchId, initMap(isImmediate));
  }
  
  
  private static Map<String, String> initMap(boolean isImmediate)
  {
    if (isImmediate) {
      // False yields no properties at all, rather than IsImmediate set to "false". Both cases read
      // as not immediate.
      HashMap<String, String> m = new HashMap<String, String>(1);
      m.put(IS_IMMEDIATE, "true");
      return m;
    }
    return null;
  }
  
  
  /**
   * Creates a new sandbox update patch information instance.
   * 
   * @param patchId the ID of the patch to apply to a sandbox.
   *        May not be null and must be no longer than 400 bytes.
   *        
   * @param properties Patch properties, or null. A null argument is
   *        understood to mean "no properties".
   */
  public SandboxUpdatePatchInfo(String patchId, Map<String, String> properties)
  {
    if (patchId == null) {
      throw new IllegalArgumentException("Invalid patch ID: null.");
    }
    // getBytes uses the platform default charset, so the limit is on encoded bytes. Under UTF-8,
    // 400 ASCII characters pass, but 150 three-byte characters (450 bytes) are rejected.
    if (patchId.getBytes().length > PATCH_ID_MAX_LEN) {
      throw new IllegalArgumentException("Invalid patch ID: longer than " + PATCH_ID_MAX_LEN + " bytes: " 
                                         + patchId.getBytes().length);
    }
    this.patchId = patchId;
    // The caller's map is copied, so later changes to it do not reach this instance. A null map
    // becomes the immutable empty map.
    this.properties = (properties == null)? Collections.EMPTY_MAP : new HashMap(properties);
  }
  
  
  /**
   * Returns the patch ID. 
   * 
   * @return the patch ID.
   */
  public String getPatchId()
  {
    return this.patchId;
  }
  
  
  /**
   * Returns "true" if the attributes of this instance indicate that
   * the patch is applied to the sandbox immediately. See {@link #IS_IMMEDIATE}
   * for more details.
   * 
   * @return {@code true} if the sandbox is updated immediately.
   */
  public boolean isImmediate()
  {
    // Only the exact lowercase value "true" counts. "TRUE" or "yes" read as not immediate.
    return "true".equals(this.properties.get(IS_IMMEDIATE));
  }
  
  
  /**
   * Returns the canonical patch ID for this patch. The canonical patch ID
   * uniquely identifies the patch from a data repository perspective.
   *  
   * @return the canonical patch ID. 
   */
  public String getCanonicalPatchId()
  {  
    // Computed on first use and cached. The inputs are final, so every computation yields the same
    // string.
    if (canonicalPatchId == null) {
      // The 12 extra characters cover "ADFSB::" (7), the flag (1), "NN" (2) and "::" (2). For
      // example, immediate patch "P1" gives "ADFSB::INN::P1".
      StringBuilder sb = new StringBuilder(PATCH_ID_MAX_LEN + 12);      
      sb.append("ADFSB")
        .append("::");
      if (isImmediate()) {
        sb.append("I");
      } else {
        sb.append("N");
      }
      sb.append("NN")
        .append("::")
        .append(this.patchId);
      this.canonicalPatchId = sb.toString();
    }
    return this.canonicalPatchId;
  }
  
  
  /**
   * Returns "true" if the specified canonical patch ID is for an immediate patch.
   * @param canonicalPatchId the input canonical patch ID
   * @return {@code true} for an immediate patch, 
   *         or {@code false} if the input patch ID is null or not immediate.
   */
  public static boolean isImmediate(final String canonicalPatchId)
  {
    if (canonicalPatchId == null) {
    	return false;
    }
    
    // Checks the prefix written by getCanonicalPatchId. "ADFSB::INN::P1" gives true;
    // "ADFSB::NNN::P1" gives false.
    return canonicalPatchId.startsWith("ADFSB" + "::I");
  }
  
  
  /**
   * Returns value of the specified patch property.
   * @param name the property name
   * @return the property value, or null
   */
  public String getProperty(final String name)
  {
    return this.properties.get(name);
  }
  
  
  /**
   * Returns the set of update property names.
   * @return the set of update property names.
   */
  public Set<String> propertyNameSet()
  {
    return this.properties.keySet();
  }
  
  
  @Override
  public String toString()
  {
    // Properties are shown only when present, e.g. "P1 {IsImmediate=true}".
    return this.patchId + (this.properties.isEmpty()? "" : (' ' + this.properties.toString()));
  }
  
  
  /**
   * Converts this instance to XML.
   * @return XML corresponding to this instance.
   */
  public String toXml()
  {
    StringMapXml smx = new StringMapXml();
    smx.setString("patchId", this.patchId);
    
    // The properties element is left out when empty. fromXml maps its absence back to an empty
    // map, so a round trip keeps the instance equivalent.
    if (! properties.isEmpty()) {
      smx.setStringMap("properties", this.properties); 
    }
        
    return XmlArchivedProperties.toXml(smx);
  }
  
  
  /**
   * Creates a {@link SandboxUpdatePatchInfo} instance from XML.
   * @param xml XML as produced by {@link #toXml()}.
   * @return the constructed instance.
   */
  public static SandboxUpdatePatchInfo fromXml(String xml)
  {
    XmlArchivedProperties xap = XmlArchivedProperties.fromXml(xml);
    
    String patchId = xap.getString("patchId");
    XmlArchivedProperties pxap = xap.getXmlArchivedProperties("properties");   
    // The restored patch ID goes through the same null and length checks as any new instance.
    return new SandboxUpdatePatchInfo(patchId, StringMapXml.toStringMap(pxap));
  }
  
  

  
  private static class StringMapXml extends XmlArchivedProperties
  {
    StringMapXml()
    {
      super();
    }
    
    @Override
    public void setString(final String name, final String value)
    {
      super.setString(name, value);
    }
    
    /**
     * Each map entry becomes a string property of a nested instance stored under the given name.
     */
    public void setStringMap(final String name, final Map<String, String> m)
    {
      final StringMapXml smx = new StringMapXml();
      
      for (String mkey : m.keySet()) {
        smx.setString(mkey, m.get(mkey));
      }
      
      super.setXmlArchivedProperties(name, smx);
    }
    
    
    public static Map<String, String> toStringMap(final XmlArchivedProperties xap)
    {
      // A missing properties element means no properties.
      if (xap == null) {
        return Collections.EMPTY_MAP;
      }
      
      final HashMap<String, String> r = new HashMap<String, String>(xap.size());
      for (String n : xap.propertyNameSet()) { 
        r.put(n, xap.getString(n));
      }     
      return r;
    }
    
  }
  
  
  
  // IMPL
  private static final int PATCH_ID_MAX_LEN = 400;
  
  private final String patchId;
  private final Map<String, String> properties;
  private String canonicalPatchId;
}
