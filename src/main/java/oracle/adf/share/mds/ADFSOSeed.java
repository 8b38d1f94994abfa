/*
 * Holds the values that session options are synced against: a mode that defaults to PREVIEW, a
 * customization policy and a tip customization class name. Subclasses set the protected fields,
 * and the getters expose them.
 */
package oracle.adf.share.mds;

import oracle.mds.cust.CustomizationPolicy;

public abstract class ADFSOSeed {
  
  protected ADFSessionOptions.Mode mode = ADFSessionOptions.Mode.PREVIEW;
  protected CustomizationPolicy custPolicy;
  protected String tipCCName;
 
  public ADFSessionOptions.Mode getADFSessionOptionsMode(){
    return mode;
  }
  
  public String getTipCCName(){
    return tipCCName;
  }
  
  public CustomizationPolicy getCustomizationPolicy(){
    return custPolicy;
  }
  
  /**
   * Always null here; a subclass can override it to supply a base label.
   */
  public String getBaseLabel() {
    return null;
  }
  
  @Override
  public String toString(){
   // Fields are appended with no separators between them, so values run straight into the next
   // label.
   StringBuilder str  = new StringBuilder();
   str.append(this.getClass().getName());
   str.append("----Seed Values------");
   str.append("mode :: ");
   str.append(this.getADFSessionOptionsMode());
   str.append("tipCCName :: ");
   str.append(this.getTipCCName());
   str.append("custPolicy :: ");
   str.append(this.getCustomizationPolicy());
   str.append("label :: ");
   str.append(this.getBaseLabel());
   return str.toString();
  }
  
}
