package oracle.adf.share.sandbox.session;

import java.util.Collections;
import java.util.Map;

import oracle.adf.share.ADFContext;

/**
 * SandboxSessionSupport implementation for simple ADF sandbox
 * This class implements mainly save and load of sandboxId in session
 * and set/get of sandbox mode.
 */
public class SandboxSessionSupportImpl extends SandboxSessionSupport
{
  private static final String SESSION_SCOPE_ATTR_NAME = "UserSandboxId";
  private static final String SANDBOX_MODE = "sandboxMode";
  private static final String SANDBOX_DEFAULT_MODE = "preview";
  private static final String SANDBOX_EDIT_MODE = "edit";

  public SandboxSessionSupportImpl()
  {
    super();
  }

  public void publishSandbox(String userSandboxId)
  {
    // nothing to do here
  }

  public void deleteSandbox(String userSandboxId)
  {
    // nothing to do here
  }

  public String getSessionSandboxId()
  {
    // Sandbox state lives in the HTTP session scope, so it is shared by all requests of that
    // session.
    Map sessionScope = ADFContext.getCurrent().getSessionScope();
    // if sandboxing has never been used
    // the attribute may be absent
    if (sessionScope.containsKey(SESSION_SCOPE_ATTR_NAME))
    {
      return (String) sessionScope.get(SESSION_SCOPE_ATTR_NAME);
    }
    // else return null to mean non-sandbox session
    return null;
  }

  /**
   * Read from session scope. Returns null until something stores "adf.metadata.revision.id".
   */
  public String getSessionMetadataRevisionId(){
    return (String)ADFContext.getCurrent().getSessionScope().
      get("adf.metadata.revision.id");
  }

  public void enterSandboxSession(String userSandboxId)
  {
    Map sessionScope = ADFContext.getCurrent().getSessionScope();
    // Entering always resets the mode to preview, even if edit was set before. Callers that need
    // edit must call setMode after entering.
    sessionScope.put(SESSION_SCOPE_ATTR_NAME, userSandboxId);      
              // set to preview mode as the default mode
    setMode(SANDBOX_DEFAULT_MODE);
  }

  public void exitSandboxSession()
  {
    Map sessionScope = ADFContext.getCurrent().getSessionScope();
    // Only the sandbox id is removed. The stored mode stays in the session until the next
    // enterSandboxSession resets it.
    sessionScope.remove(SESSION_SCOPE_ATTR_NAME);
  }

  /**
   * @return sandbox mode (preview, edit,...)
   */
  public String getMode()
  {
    String mode = 
      (String) ADFContext.getCurrent()
                         .getSessionScope()
                         .get(SANDBOX_MODE);
    // A null, empty or blank stored mode reads as "preview". setMode stores its argument
    // unchanged, so setMode(null) also leads to "preview".
    if(mode == null || mode.trim().isEmpty()){
      mode = SANDBOX_DEFAULT_MODE;
    }
    return mode;
  }

  /**
   * @param mode the sandbox mode (preview, edit,...)
   */
  public void setMode(String mode)
  {
    ADFContext.getCurrent()
              .getSessionScope()
              .put(SANDBOX_MODE, mode);      
  }

  public void beforePublish()
  {
    // nothing to do here
  }

  public void afterPublish()
  {
    // nothing to do here
  }

  public void beforeRefresh()
  {
    // nothing to do here
  }

  public void afterRefresh()
  {
    // nothing to do here
  }

  public void beforeDelete()
  {
    // nothing to do here
  }

  public void afterDelete()
  {
    // nothing to do here
  }
  
  
  public Map<String,Object> getSandboxTaskParams(){
    // Always returns an immutable empty map, and setSandboxTaskParams discards its argument, so
    // task parameters are never kept here.
    return Collections.emptyMap();
  }

  public void setSandboxTaskParams(Map<String,Object> params){}

} // Class SandboxSessionSupportImpl
