/*
 * Captures, for one upgrade run, the handler namespaces, the ADF context and the site or industry
 * customization class at the tip of the session's list. The constructor rejects any state the
 * upgrade cannot work with, so the getters can rely on at least one customization class and a
 * non-empty sandbox name.
 */
package oracle.adfinternal.share.upgrade;

import java.util.Arrays;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.upgrade.IllegalUpgradeStateException;
import oracle.adfinternal.share.upgrade.res.UpgradeBundle;
import oracle.mds.core.MDSSession;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

public class UpgradeContext {

  private static final String UPGRADE_HANDLER_SEPARATOR = ";";

  private final List<String> handlers;
  private final ADFContext ctx;

  private final ADFSessionOptions so;
  private final CustomizationClass industry;
  private final CustomizationClass site;
  private final String sbox;

  public static UpgradeContext newUpgradeContext(String handlerName, ADFContext ctx) {
    return new UpgradeContext(handlerName, ctx);
  }

  @Override
  public String toString() {
    // Only the first handler namespace is shown, even when several were given.
    return "UpgradeContext: handlerNS=" +handlers.get(0)+
    ", tipCC=" + getTipCC() +
    ", prereqCC=" + getPrerequisiteCC() +
    ", sbox=" + sbox;
  }

  public String getTipCC(){
    // Construction guarantees that site or industry is non-null, so falling back to industry is
    // safe here.
    return site != null ? site.getClass().getName() : 
           industry.getClass().getName();
  }

  /**
   * A prerequisite exists only when both were found, with the industry class beneath the site.
   */
  public String getPrerequisiteCC(){
    return site != null && industry != null ? industry.getClass().getName() : null;
  }

  public List<String> getHandlers() {
    return handlers;
  }

  public String getSandbox() {
    return sbox;
  }

  /**
   * Access to the external context holder object being used by the ADF runtime.
   */
  public Object getExternalContext() {
    return ctx.hasEnvironment() ? 
      ctx.getEnvironment().getContext() : null;
  }

  public MDSSession getMDSSession() {
    return (MDSSession)ctx.getMDSSessionAsObject();
  }

  private UpgradeContext(String handlerName, ADFContext ctx) {
    this.ctx = ctx != null ? ctx : ADFContext.findCurrent();
    List<String> handlers =
    Arrays.asList(handlerName.split(UPGRADE_HANDLER_SEPARATOR));
    // Splitting never yields null, but an input of only separators, such as ";", gives an empty
    // list and is rejected; an empty string still gives one empty entry.
    if (handlers == null || handlers.size() < 1) {
      throw new IllegalArgumentException(
          UpgradeBundle.get("NO_HANDLERS_PARAM"));
    }
    this.handlers = handlers;
    so = (ADFSessionOptions)this.ctx.getCurrentADFSessionOptions();
    CustomizationClass industry = null;
    CustomizationClass site = null;
    int industryAt = -1;
    int siteAt = -1;
    CustClassList ccl = so.getCustClassList();
    if (ccl != null) {
      for (int i = 0; i < ccl.size(); i++) {
        CustomizationClass cc = ccl.item(i);
        // The first class flagged as industry is taken, and the scan stops at the first site after
        // it. A class flagged as both counts as industry while none has been found yet.
        if (industry == null && 
            Boolean.TRUE.equals(cc.getProperty(UpgradeConstants.IS_INDUSTRY))) {
          industry = cc;
          industryAt = i;
        } else if (site == null && 
            Boolean.TRUE.equals(cc.getProperty(UpgradeConstants.IS_SITE))) {
          site = cc;
          siteAt = i;
          break;
        }
      }
    }
    // No upgradeable site or industry CC was found
    if (site == null && industry == null) {
      throw new IllegalUpgradeStateException(
          UpgradeBundle.get("NO_UPGRADEABLE_CC"));
    }
    this.industry = industry;
    this.site = site;
    // The upgradeable CC must be the tip of the customization class list
    int cmpSize = site != null ? siteAt + 1 : industryAt + 1;
    if (cmpSize != ccl.size()) {
      throw new IllegalUpgradeStateException(
          UpgradeBundle.format("UPGRADEABLE_CC_NOT_TIP",
                               ccl));
    }
    String sbox = so.getSandboxName();
    if (sbox == null || sbox.length() < 1) {
      throw new IllegalUpgradeStateException(
          UpgradeBundle.get("SANDBOX_CANNOT_BE_NULL"));
    }
    this.sbox = sbox;
  }
}
