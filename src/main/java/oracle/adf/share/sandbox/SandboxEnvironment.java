package oracle.adf.share.sandbox;

import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.Environment;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;

/**
 * The metadata environment of work inside a sandbox: each branched repository is seen through
 * its sandbox branch. The current one is given by {@link #getCurrent()}.
 */
public abstract class SandboxEnvironment implements MetadataEnvironment
{
  /** Request parameters that select a sandbox environment. */
  public static enum Parameter
  {
    /** The id of the sandbox of the request. */
    SANDBOX_ID("adfmde-sandbox-id"),
    /** "t" when the request is made for a sandbox refresh. */
    IS_REQUEST_FOR_REFRESH("adfmde-refresh");

    private final String parameterName;

    private Parameter(String parameterName)
    {
      this.parameterName = parameterName;
    }

    public String getParameterName()
    {
      return parameterName;
    }
  }

  /** What tools may do in a sandbox environment. */
  public abstract static class ToolHints
  {
    private final SandboxEnvironment environment;

    protected ToolHints(SandboxEnvironment environment)
    {
      this.environment = environment;
    }

    public final SandboxEnvironment getSandboxEnvironment()
    {
      return environment;
    }

    /** Whether metadata may be changed in the sandbox. */
    public abstract boolean isEditable();
  }

  private final String sandboxId;

  protected SandboxEnvironment(String sandboxId)
  {
    if (sandboxId == null)
      throw new IllegalArgumentException("Invalid sandbox ID: null.");
    this.sandboxId = sandboxId;
  }

  public final String getSandboxId()
  {
    return sandboxId;
  }

  public abstract SandboxConstraints getSandboxConstraints();

  public abstract boolean isFeatureEnabled(String featureId);

  public abstract boolean isRepositoryBranched(String repositoryId);

  public abstract String getRepositoryBranchId(String repositoryId);

  public abstract ToolHints getToolHints();

  /** Whether the sandbox is being refreshed. */
  public abstract boolean isRefreshing();

  /**
   * Whether the current work is made for a refresh of the sandbox: the session said so
   * ({@link SandboxSessionSupport#setRequestForRefresh}) or the request parameter
   * {@link Parameter#IS_REQUEST_FOR_REFRESH} is "t".
   */
  public boolean isRequestForRefresh()
  {
    return Boolean.TRUE.equals(SandboxSessionSupport.isRequestForRefresh())
        || "t".equals(getRequestParameter(Parameter.IS_REQUEST_FOR_REFRESH));
  }

  /** The sandbox environment of the current work, or null outside a sandbox. */
  public static SandboxEnvironment getCurrent()
  {
    MetadataEnvironment me = ADFContext.getCurrent().getMetadataEnvironment();
    return me instanceof SandboxEnvironment ? (SandboxEnvironment)me : null;
  }

  /**
   * The sandbox environment of the current work if the given repository is branched in it, else
   * null (also for a null repository id).
   */
  public static SandboxEnvironment getCurrent(String repositoryId)
  {
    if (repositoryId == null)
      return null;
    SandboxEnvironment se = getCurrent();
    return se != null && se.isRepositoryBranched(repositoryId) ? se : null;
  }

  /** The value of the parameter in the current request, or null. */
  public static String getRequestParameter(Parameter p)
  {
    ADFContext ctx = ADFContext.findCurrent();
    if (ctx == null || !ctx.hasEnvironment())
      return null;
    Environment e = ctx.getEnvironment();
    if (e.getRequest() == null)
      return null;
    Map<String, String> m = e.getRequestParameterMap();
    return m == null ? null : m.get(p.getParameterName());
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + sandboxId + "]";
  }
}
