/*
 * Holds application-level values for an About page as a mutable bean: a name, a label, a family, a
 * family label, two statement URLs and a resource bundle class name. Values come in through one of
 * three constructors or through the setters, and the getters return them unchanged. Nothing is
 * validated, defaulted or derived, so any field can be null and callers must handle that when
 * rendering.
 */
package oracle.adf.share.about;

/***
 * Class to provide J2EE-related application information for display in the "About" page.
 */
public class AboutPageAppInfo
{   

  private String j2eeApplicationName;
  private String j2eeApplicationLabel;
  private String j2eeApplicationFamily;
  private String j2eeApplicationFamilyLabel;
  private String copyrightStatmentURL;
  private String privacyStatementURL;
  /**
   * Stored only as a class name string; nothing in this class loads or resolves the bundle.
   */
  private String labelResourceBundleClass;

  // constructors
  public AboutPageAppInfo() {}
  
  /**
   * Omits both URL fields, which stay null; use the seven-argument form or the URL setters to
   * supply them.
   */
  public AboutPageAppInfo(String j2eeApplicationName,
                          String j2eeApplicationLabel,
                          String j2eeApplicationFamily,
                          String j2eeApplicationFamilyLabel,
                          String labelResourceBundleClass)
  {
    this.j2eeApplicationName = j2eeApplicationName;
    this.j2eeApplicationLabel = j2eeApplicationLabel;
    this.j2eeApplicationFamily = j2eeApplicationFamily;
    this.j2eeApplicationFamilyLabel = j2eeApplicationFamilyLabel;
    this.labelResourceBundleClass = labelResourceBundleClass;
  }
  
  /**
   * The URLs sit between the family label and the bundle class, and every parameter is a String,
   * so a misordered call still compiles and swaps the values silently.
   */
  public AboutPageAppInfo(String j2eeApplicationName,
                          String j2eeApplicationLabel,
                          String j2eeApplicationFamily,
                          String j2eeApplicationFamilyLabel,
                          String copyrightStatmentURL,
                          String privacyStatementURL,
                          String labelResourceBundleClass)
  {
    this.j2eeApplicationName = j2eeApplicationName;
    this.j2eeApplicationLabel = j2eeApplicationLabel;
    this.j2eeApplicationFamily = j2eeApplicationFamily;
    this.j2eeApplicationFamilyLabel = j2eeApplicationFamilyLabel;
    this.copyrightStatmentURL = copyrightStatmentURL;
    this.privacyStatementURL = privacyStatementURL;
    this.labelResourceBundleClass = labelResourceBundleClass;
  }

  // setter and getters
  public void setJ2eeApplicationName(String j2eeApplicationName)
  {
    this.j2eeApplicationName = j2eeApplicationName;
  }

  public String getJ2eeApplicationName()
  {
    return j2eeApplicationName;
  }

  public void setJ2eeApplicationLabel(String j2eeApplicationLabel)
  {
    this.j2eeApplicationLabel = j2eeApplicationLabel;
  }

  public String getJ2eeApplicationLabel()
  {
    return j2eeApplicationLabel;
  }

  public void setJ2eeApplicationFamily(String j2eeApplicationFamily)
  {
    this.j2eeApplicationFamily = j2eeApplicationFamily;
  }

  public String getJ2eeApplicationFamily()
  {
    return j2eeApplicationFamily;
  }

  public void setJ2eeApplicationFamilyLabel(String j2eeApplicationFamilyLabel)
  {
    this.j2eeApplicationFamilyLabel = j2eeApplicationFamilyLabel;
  }

  public String getJ2eeApplicationFamilyLabel()
  {
    return j2eeApplicationFamilyLabel;
  }
  
  public void setCopyrightStatmentURL(String copyrightStatmentURL)
  {
    this.copyrightStatmentURL = copyrightStatmentURL;
  }

  public String getCopyrightStatmentURL()
  {
    return copyrightStatmentURL;
  }
  
  public void setPrivacyStatementURL(String privacyStatementURL)
  {
    this.privacyStatementURL = privacyStatementURL;
  }

  public String getPrivacyStatementURL()
  {
    return privacyStatementURL;
  }
  
  public void setLabelResourceBundleClass(String labelResourceBundleClass)
  {
    this.labelResourceBundleClass = labelResourceBundleClass;
  }

  public String getLabelResourceBundleClass()
  {
    return labelResourceBundleClass;
  }
  
}
