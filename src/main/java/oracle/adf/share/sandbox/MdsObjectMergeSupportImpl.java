/*
 * Runs the inherited object merge for one repository of a sandbox inside a temporary ADF context.
 * invokeObjectMerge checks that the sandbox is refreshing and has the repository branched.
 * setupMergeSession then swaps in a new context whose MDS session points at the repository's
 * branch in EDIT mode, and resetMergeSession restores the caller's context and sandbox id
 * afterwards. The caller's sandbox id is kept in the old context's request scope under this
 * class's name, so setup and reset must be paired on the same thread.
 */
package oracle.adf.share.sandbox;

import java.util.Collection;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.ADFSessionOptionsFactoryImpl;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;

public class MdsObjectMergeSupportImpl extends MdsObjectMergeSupport {
  /**
   * Shared singleton returned by getInstance; the protected constructor still lets subclasses
   * create their own instances.
   */
  private static final MdsObjectMergeSupport INSTANCE = new MdsObjectMergeSupportImpl();

  protected MdsObjectMergeSupportImpl() {
    super();
  }

  public static MdsObjectMergeSupport getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the caller's previous ADFContext, or null when the sandbox has no branch id for this
   * repository; null means no context was swapped and nothing needs resetting.
   */
  private static Object setupMergeSession(Sandbox sandbox, MdsCommonRepository repositoryObj) throws SandboxException {

    ADFContext oldContext = null;

    try {
      String mdsSandboxId = sandbox.getBranchId(repositoryObj.getId());

      if (mdsSandboxId != null) {

        Object servletContext = null;
        // A context without host objects (outside a web container) has no environment.
        if (ADFContext.hasCurrent() && ADFContext.getCurrent().hasEnvironment()) {
          servletContext = ADFContext.getCurrent().getEnvironment().getContext();
        }

        // Create new ADF context...
        oldContext = ADFContext.initADFContext(servletContext, null, null, null);
        // The caller's sandbox id is saved before it is overwritten on the next line;
        // resetMergeSession reads it back under the same key.
        oldContext.getRequestScope().put(MdsObjectMergeSupportImpl.class.toString(),
                                         SandboxSessionSupport.getCurrentSandboxId());
        SandboxSessionSupport.setCurrentSandboxId(sandbox.getId());
        SandboxSessionSupport.setRequestForRefresh(Boolean.TRUE);

        ADFContext context = ADFContext.getCurrent();
        // The new context starts with its own locale, so the caller's locale is copied across.
        context.setLocale(oldContext.getLocale());
        ConfigUtils.setSessionOptionsFactory(context, new ADFSessionOptionsFactoryImpl());

        // Setup the MDS session with during-merge settings...
        ADFSessionOptions sessionOpt = (ADFSessionOptions) context.getCurrentADFSessionOptions();

        // The workspace-level constraint names the customization class that trimCustClassListTo
        // keeps in the session.
        String custClassName =
          sandbox.getConstraints().getWorkspaceLevel().getAttribute("oracle.mds.cust.CustomizationClass#Name");

        // These three settings must all be applied before the MDS session is created below, since
        // that session is built from these options.
        sessionOpt.setSandboxName(mdsSandboxId, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
        sessionOpt.trimCustClassListTo(custClassName, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
        sessionOpt.setMode(ADFSessionOptions.Mode.EDIT, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);

        // create MDS session with these settings...
        context.getMDSSessionAsObject();
      }

      // Null when there is no branch id, in which case the thread's context was never changed.
      return oldContext;
    }

    catch (Exception e) {

      // If setup fails after initADFContext, the old context is restored before the failure is
      // wrapped; a failure before that point leaves oldContext null and nothing to undo.
      if (oldContext != null) {
        resetMergeSession(sandbox, repositoryObj, oldContext);
      }

      throw new SandboxException(sandbox, e);
    }
  }

  private static void resetMergeSession(Sandbox sandbox, MdsCommonRepository repositoryObj,
                                        Object sessionObj) throws SandboxException {

    // Acts only on a non-null ADFContext returned by setupMergeSession; any other input is
    // silently ignored.
    if (sandbox != null && repositoryObj != null && sessionObj != null &&
        ADFContext.class.isAssignableFrom(sessionObj.getClass())) {

      ADFContext oldContext = (ADFContext) sessionObj;
      // Gives back the sandbox id saved during setup, or null if none was stored, and clears the
      // refresh flag set there.
      String sbId = (String) oldContext.getRequestScope().get(MdsObjectMergeSupportImpl.class.toString());
      SandboxSessionSupport.setCurrentSandboxId(sbId);
      SandboxSessionSupport.setRequestForRefresh(Boolean.FALSE);
      ADFContext.resetADFContext(oldContext);
    }
  }

  @Override
  public void invokeObjectMerge(Sandbox sandbox, MdsCommonRepository repositoryObj,
                                Collection<String> appIds) throws SandboxException {

    if (sandbox == null) {
      throw new IllegalArgumentException("Invalid sandbox : null.");
    }

    if (repositoryObj == null) {
      throw new IllegalArgumentException("Invalid Repository : null.");
    }


    SandboxSupport sandboxSupport = SandboxSupport.getInstance();
    List<SandboxedRepository> sbRepos = sandboxSupport.getRepositories(sandbox);
    MdsCommonRepository mdsRepo = null;

    // The state must begin with PENDING_REFRESH: PENDING_REFRESH_REVIEW passes, while ACTIVE or
    // PENDING_PUBLISH are rejected.
    if (sbRepos == null || sbRepos.isEmpty() || !SandboxState.isRefreshing(sandbox.getState())) {
      throw new IllegalArgumentException("Invalid sandbox.");
    }

    // The first sandboxed repository whose id matches and which is an MdsCommonRepository is
    // accepted; it is used only to prove the repository is branched.
    for (SandboxedRepository repo : sbRepos) {
      if (repo.getId().equals(repositoryObj.getId()) &&
          MdsCommonRepository.class.isAssignableFrom(repo.getClass())) {
        mdsRepo = (MdsCommonRepository) repo;

        break;
      }

    }

    if (mdsRepo == null) {
      throw new IllegalArgumentException("Repository is not branched in the sandbox.");
    }

    // The merge runs in a sandbox EDIT session of its own, reset in the finally block.
    Object sessionObj = setupMergeSession(sandbox, repositoryObj);

    try {

      // Invoke Merge...
      super.invokeObjectMerge(sandbox, repositoryObj, appIds);

    } catch (SandboxException e) {
      // SandboxExceptions pass through unchanged, other exceptions are wrapped with the sandbox,
      // and errors are rethrown as they are.
      throw e;
    } catch (Exception e) {
      throw new SandboxException(sandbox, e);
    } catch (Throwable e) {
      throw e;
    } finally {

      // A null session object means setup found no branch id, so there is no context to restore.
      if (sessionObj != null) {
        resetMergeSession(sandbox, repositoryObj, sessionObj);
      }
    }

  }


}
