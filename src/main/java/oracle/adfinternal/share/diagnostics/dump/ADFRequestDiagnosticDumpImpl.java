package oracle.adfinternal.share.diagnostics.dump;

import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.dfw.dump.ComponentDiagnosticDump;

/**
 * The request dump: for the requests named by their ECIDs, the state of the current context
 * (application name and configuration properties).
 */
public class ADFRequestDiagnosticDumpImpl implements ComponentDiagnosticDump
{
  public ADFRequestDiagnosticDumpImpl()
  {
  }

  /** The text of the dump for the given ECIDs. */
  public String getDumpText(String[] ecids)
  {
    ResourceBundle dfw = ResourceBundle.getBundle(oracle.adf.share.dfw.dump.resources.Messages.class.getName());
    StringBuilder sb = new StringBuilder();
    if (ecids != null)
      for (String ecid : ecids)
        sb.append("ECID: ").append(ecid).append('\n');
    if (!ADFContext.hasCurrent())
      return sb.append(dfw.getString("ADFCONTEXT_IS_NOT_CURRENT")).toString();
    sb.append("Application: ").append(ADFContext.getCurrent().getApplicationName()).append('\n');
    ConfigPropertyManager cpm = ConfigPropertyManager.getConfigPropertyManager();
    sb.append(cpm == null ? dfw.getString("CONFIG_PROP_MGR_NULL") : cpm.getPropDump());
    return sb.toString();
  }
}
