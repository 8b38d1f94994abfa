/*
 * Chooses the ADFSessionOptions seed for a unified sandbox environment and one MDS repository. A
 * repository that is not branched, or whose branch ID is missing, is handed to
 * ADFSOSeedMetadataRuntime. Otherwise a sandbox seed is made with the branch ID as sandbox name
 * and the given store namespace. Its mode and trim customization class then come from the sandbox
 * constraints, the refresh flag and the tool hints, and the session support's customization policy
 * is applied last when one is set.
 */
package oracle.adf.share.sandbox.session;

import java.util.HashMap;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.SandboxSettings;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.mds.config.CustConfig;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.naming.Namespace;

public class ADFSOSeedSandboxEnvironment extends SandboxSettings {

  private ADFSOSeedSandboxEnvironment(String sandboxName,
                                      String sandboxTrimCustClassName,
                                      Namespace sandboxNS) {
    super(sandboxName, sandboxTrimCustClassName, sandboxNS);
  }
  
  @Override
  public final String toString() {
    try {
      // The map gives a readable dump of the seed's settings; if any getter throws, the inherited
      // toString is used instead.
      HashMap<String, Object> m = new HashMap<String, Object>(6);
      m.put("adfSessionOptionsMode", getADFSessionOptionsMode());
      m.put("customizationPolicy", getCustomizationPolicy());
      m.put("tipCCName", getTipCCName());
      m.put("sandboxName", getSandboxName());
      m.put("sandboxTrimCustClassName", getSandboxTrimCustClassName());
      m.put("sandboxNamespace", getSandboxNamespace());
      return m.toString();
    } catch (Exception e) {
      return super.toString();
    }
  }
  
  public static ADFSOSeed newInstance(SandboxEnvironment se, ADFSOSeedOverride adfsoso) {
    // Uses the fixed default repository ID and a null store namespace.
    return newInstance(se, "oracle.adf.unifiedsandbox.repository.MdsCommonRepository", null, adfsoso);
  }

  /**
   * @param mdsRepositoryId The repository id that the ADFSOSeed object is created for.
   */
  public static ADFSOSeed newInstance(SandboxEnvironment se, String mdsRepositoryId, Namespace mdsStoreLocator, ADFSOSeedOverride adfsoso) {

    if (mdsRepositoryId == null) {
      throw new IllegalArgumentException("Invalid MDS repository ID: null.");
    }
    final String reposId = mdsRepositoryId;

    SandboxSessionSupport sss = SandboxSessionSupport.getInstance();

    // The override is only used on this unbranched path; the branched path below never reads it.
    if (!se.isRepositoryBranched(reposId)) {
      return ADFSOSeedMetadataRuntime.newInstance(se, mdsRepositoryId, adfsoso);
    }
    else {
      String mdsSandboxName = se.getRepositoryBranchId(reposId);
      if (mdsSandboxName == null) {
        _logger.severe(reposId + " is branched in unified sandbox " + se.getSandboxId() +
                       " but MDS sandbox name (branch ID) is null.");
        // The override is dropped here, so the fallback seed uses the certified label with the
        // default mode.
        return ADFSOSeedMetadataRuntime.newInstance(se, mdsRepositoryId, null);
      }
  
      // initial values for sandbox name etc are same whether editable or not
      ADFSOSeedSandboxEnvironment ss;

      SandboxConstraints sc = se.getSandboxConstraints();
      // Without constraints there is no edit layer to name, so the seed is PREVIEW with no trim
      // class.
      if (sc == null) {
        // preview
        if (_logger.isFine()) {
          _logger.fine(reposId + " is branched in unified sandbox " + se.getSandboxId() + " but no sandbox constraints are specified.");
        }
        ss = new ADFSOSeedSandboxEnvironment(mdsSandboxName, null, mdsStoreLocator);
        ss.setADFSessionOptionsMode(ADFSessionOptions.Mode.PREVIEW);
      } else {
        // The workspace level's customization class name becomes the trim class in edit mode; when
        // it is absent, the sandbox can only be previewed.
        String workspaceCC = sc.getWorkspaceLevel().getAttribute("oracle.mds.cust.CustomizationClass#Name");
        if (workspaceCC == null) {
          _logger.severe(reposId + " is branched in unified sandbox " + se.getSandboxId() + " but no 'edit' customization class is specified.");
          ss = new ADFSOSeedSandboxEnvironment(mdsSandboxName, null, mdsStoreLocator);
          ss.setADFSessionOptionsMode(ADFSessionOptions.Mode.PREVIEW);
        }
        else {
          // A refresh request is checked before editability, so a refresh gets EDIT mode even when
          // the tool hints say not editable. Only this case also installs the session support's
          // custom CustConfig, when one exists.
          if (se.isRequestForRefresh()) {
            if (_logger.isFine()) {
              _logger.fine("newADFSessionOptionsSettings: " + se.getSandboxId() + ": request for refresh: edit layer: " + workspaceCC);
            }
            ss = new ADFSOSeedSandboxEnvironment(mdsSandboxName, workspaceCC, mdsStoreLocator);
            ss.setADFSessionOptionsMode(ADFSessionOptions.Mode.EDIT);
            CustConfig cconfig = sss.getCustomCustConfig();
            if (cconfig != null) {
              ss.setCustConfig(cconfig);
            }
          } else if (se.getToolHints().isEditable()) {
            if (_logger.isFine()) {
              _logger.fine("newADFSessionOptionsSettings: " + se.getSandboxId() + ": editable: edit layer: " + workspaceCC);
            }
            ss = new ADFSOSeedSandboxEnvironment(mdsSandboxName, workspaceCC, mdsStoreLocator);
            ss.setADFSessionOptionsMode(ADFSessionOptions.Mode.EDIT);
          } else {
            if (_logger.isFine()) {
              _logger.fine("newADFSessionOptionsSettings: " + se.getSandboxId() + ": not editable.");
            }
            ss = new ADFSOSeedSandboxEnvironment(mdsSandboxName, null, mdsStoreLocator);
            ss.setADFSessionOptionsMode(ADFSessionOptions.Mode.PREVIEW);
          }
        }
      }
  
      // Applied to each seed built on the branched path, whether EDIT or PREVIEW.
      CustomizationPolicy cp  = sss.getCustomizationPolicy();
      if (cp != null) {
        ss.setCustomizationPolicy(cp);
      }
  
      return ss;
    }
  }

  private static ADFLogger _logger = ADFLogger.createADFLogger(ADFSOSeedSandboxEnvironment.class);
}
