/*
 * Wraps one MDS sandbox so it can be created, loaded, configured, refreshed, published and
 * destroyed through the SandboxSupport singleton, with failures of most calls rewrapped as
 * SandboxPlaygroundException. Sandboxes made by create() are marked through their description, and
 * load() accepts only sandboxes that carry that mark. Refresh, publish and destroy report
 * per-repository failures by returning false and keeping the RepositoryExceptions in a field,
 * which the getRepositoryError methods read until the next such call. enterSandboxEnvironment
 * installs the nested MySE environment in the current ADFContext, so that diagnostic pauses reach
 * a UnitTester.
 */
package oracle.adf.share.sandbox.util;

import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironment;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.ChangeHint;
import oracle.adf.share.sandbox.ChangeSet;
import oracle.adf.share.sandbox.CustomEnvironment;
import oracle.adf.share.sandbox.IncompatibleFeatureException;
import oracle.adf.share.sandbox.PendingReviewException;
import oracle.adf.share.sandbox.RepositoryErrorLog;
import oracle.adf.share.sandbox.RepositoryExceptions;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxException;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.SandboxedFeature;
import oracle.adf.share.sandbox.SandboxedRepository;
import oracle.adf.share.sandbox.SuspendedSandboxOperationException;
import oracle.adf.share.sandbox.logging.SandboxLog;
import oracle.adf.share.sandbox.logging.SandboxLogRecord;
import oracle.adfinternal.share.sandbox.DefaultSandboxEnvironment;

/**
 * A convenience wrapper around an MDS {@link Sandbox} managed through {@link SandboxSupport}.
 */
public class SandboxPlayground
{
  /**
   * Key string formed from the class name, giving
   * "oracle.adf.share.sandbox.util.SandboxPlayground.JDBC_URL".
   */
  public static final String JDBC_URL = SandboxPlayground.class.getName() + ".JDBC_URL";

  private static final ADFLogger _logger=ADFLogger.createADFLogger(SandboxPlayground.class);

  private final Sandbox sandbox;
  /**
   * Failures of the last refresh, interactiveRefresh, publish or destroy; each of those calls
   * clears it first, so it never holds errors from an earlier call.
   */
  private RepositoryExceptions repositoryExceptions;
  /**
   * Optional diagnostics sink; while it is null, println writes nothing.
   */
  private PrintStream out;

  public static boolean exists(String name)
  {
    if (name==null) throw new IllegalArgumentException("Invalid sandbox playground name: null.");
    try
    {
      // A null listing counts as no sandbox; any failure of the lookup, checked or not, is
      // rethrown as SandboxPlaygroundException.
      Sandbox sandbox=SandboxSupport.getInstance().listSandbox(name);
      return sandbox!=null;
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public static SandboxPlayground create(String name)
  {
    // Refuses any existing name, whether or not that sandbox is a playground; a null name is
    // rejected through exists().
    if (exists(name)) throw new IllegalArgumentException("Sandbox " + name + " exists.");
    try
    {
      SandboxSupport ss=SandboxSupport.getInstance();
      Sandbox sandbox=ss.newSandbox(name);
      // The description set to the class name is the mark isPlayground() looks for, so load() will
      // not find a sandbox created without it.
      ss.setDescription(sandbox,SandboxPlayground.class.getName());
      return new SandboxPlayground(sandbox);
    }catch(SandboxException e){throw new SandboxPlaygroundException(e);}
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  private static boolean isPlayground(Sandbox sandbox)
  {
    if (sandbox==null) return false;
    String desc=sandbox.getDescription();
    // A prefix match, so a description that starts with the class name and carries more text after
    // it also counts.
    return desc!=null && desc.startsWith(SandboxPlayground.class.getName());
  }

  public static SandboxPlayground create(String name,SandboxConstraints constraints)
  {
    // The playground is fully created and marked before its constraints are set.
    SandboxPlayground sp=create(name);
    try
    {
      SandboxSupport ss=SandboxSupport.getInstance();
      ss.setSandboxConstraints(sp.sandbox,constraints);
      return sp;
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public static SandboxPlayground load(String name)
  {
    if (name==null) throw new IllegalArgumentException("Invalid sandbox playground name: null.");
    Sandbox sandbox=null;
    try
    {
      sandbox=SandboxSupport.getInstance().listSandbox(name);
      // A sandbox that create() did not mark as a playground is none.
      if (!isPlayground(sandbox)) sandbox=null;
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
    // An absent sandbox and a sandbox without the playground mark both end here, so the exception
    // type does not tell the two cases apart.
    if (sandbox==null) throw new IllegalArgumentException("Sandbox playground does not exist: " + name);
    return new SandboxPlayground(sandbox);
  }

  public static List<String> listAvailableFeatures()
  {
    // Providers are looked up against SandboxPlayground.class, whereas addRepository passes this
    // object's runtime class.
    try{return SandboxedFeature.getAvailableProviders(SandboxPlayground.class);}
    catch(Throwable t)
    {
      throw new SandboxPlaygroundException(t);
    }
  }

  public static List<String> listAvailableRepositories()
  {
    try{return SandboxedRepository.getAvailableProviders(SandboxPlayground.class);}
    catch(Throwable t)
    {
      throw new SandboxPlaygroundException(t);
    }
  }

  /**
   * The only constructor; instances come from create() and load().
   */
  private SandboxPlayground(Sandbox sandbox)
  {
    if (sandbox==null) throw new IllegalArgumentException("Invalid sandbox: null.");
    this.sandbox=sandbox;
  }

  public void setDiagnosticsPrintStream(PrintStream out)
  {
    this.out=out;
  }

  public PrintStream getDiagnosticsPrintStream()
  {
    return out;
  }

  /**
   * Each message is written as one line prefixed with "SandboxPlayground: ", e.g.
   * "SandboxPlayground: before refresh".
   */
  private void println(String message)
  {
    if (out!=null)
    {
      out.print("SandboxPlayground: ");
      out.println(message);
    }
  }

  public final Sandbox getSandbox()
  {
    return sandbox;
  }

  public final String getName()
  {
    return sandbox.getName();
  }

  public void enableFeature(String featureId)
  {
    if (featureId==null) throw new IllegalArgumentException("Invalid feature ID: null.");
    try
    {
      println("before enableFeature");
      // The before and after lines bracket the SandboxSupport call, so an "after" line missing
      // from the diagnostics shows that the call threw.
      SandboxSupport.getInstance().enableFeature(sandbox,featureId);
      println("after enableFeature");
    }catch(IncompatibleFeatureException e){throw new SandboxPlaygroundException(e);}
    catch(SandboxException e){throw new SandboxPlaygroundException(e);}
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public void addRepository(String repositoryId)
  {
    if (repositoryId==null) throw new IllegalArgumentException("Invalid repository ID: null.");
    try
    {
      // The provider is resolved before "before addRepository" is printed, so a bad repository ID
      // fails without that line.
      SandboxedRepository repos=SandboxedRepository.getInstance(repositoryId,getClass());
      println("before addRepository");
      SandboxSupport.getInstance().addRepository(sandbox,repos);
      println("after addRepository");
    }catch(SandboxException e){throw new SandboxPlaygroundException(e);}
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  /**
   * Returns true on success and false when repositories failed; a suspended refresh is not retried
   * here but rethrown wrapped, whereas interactiveRefresh retries it.
   */
  public boolean refresh()
  {
    repositoryExceptions=null;
    try
    {
      println("before refresh");
      SandboxSupport.getInstance().refresh(sandbox);
      println("after refresh");
      return true;
    }catch(SuspendedSandboxOperationException e){throw new SandboxPlaygroundException(e);}
    catch(RepositoryExceptions e)
    {
      // Per-repository failures are kept for getRepositoryError and the related getters instead of
      // being thrown.
      repositoryExceptions=e;
      return false;
    }
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  /**
   * Tries a plain refresh first; only if that suspends is the refresh repeated once with the
   * caller's hint, and a second suspension is thrown wrapped.
   */
  public boolean interactiveRefresh(ChangeHint changeHint)
  {
    repositoryExceptions=null;
    try
    {
      println("before interactiveRefresh");
      SandboxSupport.getInstance().refresh(sandbox);
      println("after interactiveRefresh");
      return true;
    }catch(SuspendedSandboxOperationException e)
    {
      println("refresh suspended");
      try
      {
        println("before interactiveRefresh");
        // The hint reaches SandboxSupport through a ChangeHint.Provider; repository failures on
        // this retry are kept just as on the first attempt.
        SandboxSupport.getInstance().refresh(sandbox,new ChangeHint.Provider(changeHint));
        println("after interactiveRefresh");
        return true;
      }catch(SuspendedSandboxOperationException f){throw new SandboxPlaygroundException(f);}
      catch(RepositoryExceptions f)
      {
        repositoryExceptions=f;
        return false;
      }
    }catch(RepositoryExceptions e)
    {
      repositoryExceptions=e;
      return false;
    }
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public String getRepositoryBranchId(String reposId)
  {
    return sandbox.getRepositoryBranchId(reposId);
  }

  /**
   * Callback for interactiveRefresh(Monitor): resolve answers suspensions and review answers
   * pending reviews; both defaults only print and return null, which interactiveRefresh treats as
   * a rejection on review and as keeping the empty-change-set hint on resolve.
   */
  public static class Monitor<T,R>
  {
    public Boolean resolve(SandboxPlayground playground,T info)
    {
      playground.println("Monitor: resolve: " + info);
      return null;
    }

    public R review(SandboxPlayground playground)
    {
      playground.println("Monitor: review");
      return null;
    }
  }

  /**
   * Repeats the refresh, each time with a hint provider built from the monitor's last answer,
   * until it succeeds, fails on repositories (returning false) or uses up 30 attempts.
   */
  public boolean interactiveRefresh(Monitor<ChangeHint,Boolean> monitor)
  {
    if (monitor==null) throw new IllegalArgumentException("Invalid monitor: null.");
    repositoryExceptions=null;
    ChangeHint.Provider hintProvider=new ChangeHint.Provider();
    for(int count=0;count<30;count++)
    {
      try
      {
        SandboxSupport.getInstance().refresh(sandbox,hintProvider);
        return true;
      }catch(PendingReviewException e)
      {
        Boolean accept=monitor.review(this);
        // No answer counts as a rejection, so with a default Monitor the next attempt uses
        // REJECT_ALL_CHANGES.
        if (accept==null) accept=false;
        hintProvider=new ChangeHint.Provider(accept? ChangeHint.ACCEPT_ALL_CHANGES: ChangeHint.REJECT_ALL_CHANGES);
      }catch(SuspendedSandboxOperationException e)
      {
        // The monitor is shown a hint over an empty change set; returning null keeps that hint,
        // true selects ACCEPT_ALL_CHANGES and false selects STOP_AT_CONFLICTS.
        ChangeHint ch=new ChangeHint(ChangeSet.EMPTY_CHANGE_SET);
        Boolean resolution=monitor.resolve(this,ch);
        if (resolution!=null) ch=resolution? ChangeHint.ACCEPT_ALL_CHANGES: ChangeHint.STOP_AT_CONFLICTS;
        hintProvider=new ChangeHint.Provider(ch);
      }catch(RepositoryExceptions e)
      {
        repositoryExceptions=e;
        return false;
      }
      catch(Throwable t){throw new SandboxPlaygroundException(t);}
    }/*end-for(count)*/
    // Reached only when all 30 attempts ended in a pending review or a suspension, e.g. a monitor
    // that gives the same answer while the refresh keeps suspending.
    throw new UnsupportedOperationException("Refresh could not be completed within 30 iterations.");
  }

  public Throwable getRepositoryError(String repositoryId)
  {
    // Null when the last operation succeeded, when no operation has run yet, or when the named
    // repository was not among those that failed.
    if (repositoryExceptions==null) return null;
    return repositoryExceptions.getThrowables().get(repositoryId);
  }

  public Map<String,Throwable> getRepositoryErrors()
  {
    if (repositoryExceptions==null) return null;
    return repositoryExceptions.getThrowables();
  }

  public RepositoryExceptions getRepositoryErrorsObject()
  {
    return repositoryExceptions;
  }

  public void printRepositoryErrors()
  {
    Map<String,Throwable> throwables=getRepositoryErrors();
    // Stack traces go to standard error, not to the diagnostics stream.
    if (throwables!=null) for(Throwable t: throwables.values()) t.printStackTrace();
  }

  public List<RepositoryErrorLog> getRepositoryErrorLogs()
  {
    return SandboxSupport.getInstance().getRepositoryErrorLogs(sandbox);
  }

  public String getOperationLog()
  {
    SandboxLog log=getOperationLogObject();
    // Null when SandboxSupport returns no log; failures of the lookup are wrapped by
    // getOperationLogObject.
    return log==null? null: log.toString();
  }

  public SandboxLog<SandboxLogRecord> getOperationLogObject()
  {
    try
    {
      return SandboxSupport.getInstance().getSandboxOperationLog(sandbox);
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  /**
   * Same result contract as refresh(): false with the repository errors kept, and any other
   * failure wrapped.
   */
  public boolean publish()
  {
    repositoryExceptions=null;
    try
    {
      println("before publish");
      SandboxSupport.getInstance().publish(sandbox);
      println("after publish");
      return true;
    }catch(RepositoryExceptions e)
    {
      repositoryExceptions=e;
      return false;
    }
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  /**
   * Same result contract as publish(): false with the repository errors kept, and any other
   * failure wrapped.
   */
  public boolean destroy()
  {
    repositoryExceptions=null;
    try
    {
      println("before destroy");
      SandboxSupport.getInstance().destroy(sandbox);
      println("after destroy");
      return true;
    }catch(RepositoryExceptions e)
    {
      repositoryExceptions=e;
      return false;
    }
    catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  /**
   * Test hook: subclass it and override breakpoint to observe the pauses that MySE's recorder
   * forwards; the default does nothing.
   */
  public static class UnitTester
  {
    public void breakpoint(Class klass,String breakpointName,Map<String,Object> data)
    {
    }
  }

  /**
   * Sandbox environment bound to one sandbox ID that also offers diagnostics, linking pause points
   * to a UnitTester; isCurrentMetadataEnvironment and getCurrentUnitTester test for this type.
   */
  private static class MySE extends DefaultSandboxEnvironment implements CustomEnvironment, MetadataEnvironment.DiagnosticsCapable
  {
    final UnitTester tester;
    
    public MySE(String sandboxId,UnitTester ut)
    {
      super(sandboxId);
      this.tester=ut;
    }

    /**
     * Builds a new recorder on each call; record hands every record back unchanged, so only pauses
     * have any effect.
     */
    public MetadataEnvironment.DiagnosticRecorder getDiagnosticRecorder()
    {
      return new MetadataEnvironment.DiagnosticRecorder()
      {
        @Override public <T extends MetadataEnvironment.DiagnosticRecord> T record(T record)
        {
          return record;
        }

        @Override public void pause(Class klass,String breakpoint,Map<String,Object> state)
        {
          // With no tester, as after enterSandboxEnvironment(), pauses are ignored.
          if (tester!=null) tester.breakpoint(klass,breakpoint,state);
        }
      };
    }
  }

  public static boolean isCurrentMetadataEnvironment()
  {
    try
    {
      ADFContext adfc=ADFContext.getCurrent();
      MetadataEnvironment me=adfc.getMetadataEnvironment();
      // True only after enterSandboxEnvironment has installed MySE in the current ADFContext.
      return me instanceof MySE;
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public static UnitTester getCurrentUnitTester()
  {
    try
    {
      ADFContext adfc=ADFContext.getCurrent();
      MetadataEnvironment me=adfc.getMetadataEnvironment();
      if (!(me instanceof MySE)) return null;
      MySE mse=(MySE)me;
      // Handing out the tester is logged as a warning whenever one is set.
      if (mse.tester!=null) _logger.warning
        ("The current (non-null) SandboxPlayground.UnitTester is requested.");
      return mse.tester;
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public void enterSandboxEnvironment(UnitTester tester)
  {
    try
    {
      ADFContext adfc=ADFContext.getCurrent();
      // Replaces the current context's metadata environment with one bound to this sandbox's ID;
      // nothing in this class puts the previous environment back.
      adfc.setCustomMetadataEnvironment(new MySE(sandbox.getId(),tester));
      _logger.warning(
        "The original metadata environment has been replaced by a " + 
        "SandboxPlayground environment.");
    }catch(Throwable t){throw new SandboxPlaygroundException(t);}
  }

  public void enterSandboxEnvironment()
  {
    enterSandboxEnvironment(null);
  }
}
