package oracle.adf.share.mds;

import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Concealed;
import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.naming.Namespace;

/**
 * A SandboxSettings instance collects information about settings for handling of sandboxes.
 * These settings are kept in <code>ADFContext</code> and applied for each request.
 * 
 */
public class SandboxSettings extends ADFSOSeed {
 

  /**
   * Creates a baseline instance of sandbox settings for the given sandbox name.
   * That is, the standard sandbox customization layers (literal/sid/sandbox/application) are 
   * used and live sandbox mode is used (trim namespace and previous sandbox open).
   * 
   * @param sandboxName The name of the sandbox, including full protocol and port. This is 
   *  used when getting the session options from the session options factory.
   */
  public SandboxSettings (String sandboxName) {
   // The cast selects the two-argument String constructor; no trim class name is set.
   this(sandboxName, (String)null); 
  }

  /**
   * Creates instance of sandbox settings for the given sandbox name with the given light
   * customization class pattern defined to specifyif tip or non-tip customizations should be used.  
   * By default live sandbox mode is used (trim namespace and previous sandbox open).
   * 
   * @param sandboxName The name of the sandbox, including full protocol and port. This is 
   *  used when generating the namespace name.
   * 
   * @param sandboxTrimCustClassName  The light customization class name to be put in front. 
   *  If null it means ignore putting it, in which case standard Tip, Sandbox, Literal and App 
   *  customizations are used inside the sandbox. If not null, then it is expected to be a name 
   *  using one of the following patterns: (1) <ns>:Tip/Tip (to make sandbox-returned based on 
   *  seed values inside TIP), or (2) <ns>:NonTip/TipNS (to make returned NS the same as a 
   *  TIP/sandbox version of it, but pick up values from BASE-NS). 
   */
  public SandboxSettings(String sandboxName, String sandboxTrimCustClassName) {
    this(sandboxName, sandboxTrimCustClassName, null);
  }

  /**
   * Creates instance of sandbox settings for the given sandbox name and sandbox namespace
   * with the given light customization class pattern defined to specifyif tip or non-tip 
   * customizations should be used. 
   * 
   * By default live sandbox mode is used (trim namespace and previous sandbox open).
   * 
   * @param sandboxName The name of the sandbox, including full protocol and port. This is 
   *  used when getting the session options from the session options factory.
   * 
   * @param sandboxTrimCustClassName  The light customization class name to be put in front. 
   *  If null it means ignore putting it, in which case standard Tip, Sandbox, Literal and App 
   *  customizations are used inside the sandbox. If not null, then it is expected to be a name 
   *  using one of the following patterns: (1) <ns>:Tip/Tip (to make sandbox-returned based on 
   *  seed values inside TIP), or (2) <ns>:NonTip/TipNS (to make returned NS the same as a 
   *  TIP/sandbox version of it, but pick up values from BASE-NS). 
   *  
   * @param sandboxNS The name of the sandbox namespace
   * 
   */
  public SandboxSettings(String sandboxName, 
                         String sandboxTrimCustClassName,
                         Namespace sandboxNS) {
    // tipCCName is an inherited field and getTipCCName exposes it to the seed.
    this.sandboxName = sandboxName;
    tipCCName = sandboxTrimCustClassName;
    this.sandboxNS = sandboxNS;
    // The deprecated CustConfig always starts unset.
    custConfig = null;
  }


  /**
   * @return the sandbox name represented by this sandbox settings
   */
  public String getSandboxName() {
    return sandboxName;
  }

  /**
   * @return the sandbox namespace represented by this sandbox settings
   */
  public Namespace getSandboxNamespace() {
    return sandboxNS;
  }
  
  /**
   * @return the sandbox customization name represented by this sandbox settings
   */
  public String getSandboxTrimCustClassName() {
    return tipCCName;
  }

  /**
   * Sets the ADFSessionOptions mode to be used.
   * @param mode the ADFSessionOptions mode to be used.
   * @see ADFSessionOptions.Mode
   */
  public void setADFSessionOptionsMode(ADFSessionOptions.Mode mode) {
    this.mode = mode;
  }
  
  /**
   * Set the customization policy in the session options created by this sandbox settings
   * @param custPolicy the customization policy to be used (may be null)
   */
  public void setCustomizationPolicy(CustomizationPolicy custPolicy) {
    this.custPolicy = custPolicy;
  }
  
  /**
   * Returns the customization configuration used when creating the session options for this
   * sandbox setting.
   * @return the customization configuration used
   * @deprecated the CustConfig does not make sense with sandboxes
   */
  @Concealed
  @Deprecated 
  public CustConfig getCustConfig() {
    return custConfig;
  }
  
  /**
   * Sets the customization configuration used when creating the session options for this
   * sandbox setting.
   * @param config the customization configuration used
   * @deprecated the CustConfig does not make sense with sandboxes
   */
  @Concealed
  @Deprecated 
  public void setCustConfig(CustConfig config) {
    // The logger is created on each call; this setter is deprecated.
    ADFLogger log = ADFLogger.createADFLogger(SandboxSettings.class);    
    if (log.isFine()) 
    {
      log.fine(String.format("CustConfig changed to %s in SandboxSettings", String.valueOf(config)));
      
      if (log.isFinest())
        log.finest(new Exception("stack trace"));
    }
    this.custConfig = config;
  }

  /**
   * @return the trim customization name. 
   */
  @Override
  public String getTipCCName() {
    // Gives the seed the trim class name, which may be null to keep the standard layers.
    return getSandboxTrimCustClassName(); 
  }

  /**
   * Name and namespace are fixed at construction; the other settings can change afterwards.
   */
  private final String sandboxName;
  private final Namespace sandboxNS;
  private CustConfig custConfig;
  

}
