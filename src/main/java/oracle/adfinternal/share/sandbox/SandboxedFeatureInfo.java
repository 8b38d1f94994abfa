package oracle.adfinternal.share.sandbox;

import java.io.Serializable;
import java.util.Map;

/**
 * What the unified sandbox list shows of one tool (sandboxed feature) active in a sandbox: its
 * descriptive values as the SandboxedFeatures list gives them, the sandbox it belongs to and the
 * development-mode context flags ("V" and the like) worked out for it. Held by {@link SandboxInfo},
 * hence serializable.
 */
public class SandboxedFeatureInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String _id;
  private String _name;
  private String _shortDescription;
  private String _additionalInfo;
  private String _url;
  private String _icon;
  private boolean _hidden;
  private boolean _permitted;
  private String _sandboxId;
  private Map<String, Boolean> _context;

  public void setId(String id) {
    _id = id;
  }

  public String getId() {
    return _id;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public void setShortDescription(String shortDescription) {
    _shortDescription = shortDescription;
  }

  public String getShortDescription() {
    return _shortDescription;
  }

  public void setAdditionalInfo(String additionalInfo) {
    _additionalInfo = additionalInfo;
  }

  public String getAdditionalInfo() {
    return _additionalInfo;
  }

  public void setUrl(String url) {
    _url = url;
  }

  public String getUrl() {
    return _url;
  }

  public void setIcon(String icon) {
    _icon = icon;
  }

  public String getIcon() {
    return _icon;
  }

  public void setHidden(boolean hidden) {
    _hidden = hidden;
  }

  public boolean isHidden() {
    return _hidden;
  }

  public void setPermitted(boolean permitted) {
    _permitted = permitted;
  }

  public boolean isPermitted() {
    return _permitted;
  }

  public void setSandboxId(String sandboxId) {
    _sandboxId = sandboxId;
  }

  public String getSandboxId() {
    return _sandboxId;
  }

  public void setContext(Map<String, Boolean> context) {
    _context = context;
  }

  public Map<String, Boolean> getContext() {
    return _context;
  }
}
