package oracle.adf.share.sandbox.util;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.MetadataEnvironmentThread;
import oracle.adf.share.sandbox.MdsRepository;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.adf.share.sandbox.session.SandboxSessionSupportImpl;
import oracle.adf.share.sandbox.spi.AdfmThreadResourcesProvider;
import oracle.adfinternal.share.sandbox.DefaultSandboxSessionSupportOverride;
import oracle.mds.naming.Namespace;

/**
 * MetadataEnvironmentShell for the ADF Metadata Environment.
 */
class AdfMetadataEnvironmentShell extends MetadataEnvironmentShell
{
  /**
   * Key under which a thread carries its AdfMdeTester; AdfMetadataEnvironmentThread copies it into
   * the threads it creates.
   */
  final static Variable<AdfMdeTester> ADF_MDE_TESTER_VAR = new Variable<AdfMdeTester>(true);
  
  /**
   * Creates an AdfMetadataEnvironmentShell for the given optional MdsRepository
   * with no global variables nor <em>explicit</em> metadata revision id.
   * Any such <em>explicitly</em> set for the newly created
   * MetadataEnvironmentThreads will be used if set.
   *
   * @param mdsRepository the optional MdsRepository to use
   * @see #getGlobalVariable
   * @see #setGlobalVariable
   */
  protected AdfMetadataEnvironmentShell(MdsRepository mdsRepository)
  {
    this(mdsRepository, null, null);
  }
  
  /**
   * Creates an AdfMetadataEnvironmentShell for the given optional MdsRepository
   * with no global variables but with the given <em>explicit</em>
   * metadata revision id.
   * Any such <em>explicitly</em> set for the newly created
   * MetadataEnvironmentThreads will be used if set.
   *
   * @param mdsRepository the optional MdsRepository to use
   * @param metadataRevisionId the optional <em>explicit</em> revision id to use
   * @see #getGlobalVariable
   * @see #setGlobalVariable
   * @see #newThreadResources
   * @see #newThread
   */
  protected AdfMetadataEnvironmentShell(MdsRepository mdsRepository, String metadataRevisionId)
  {
    this(mdsRepository, null, metadataRevisionId);
  }
  
  /**
   * Creates an AdfMetadataEnvironmentShell for the given optional MdsRepository
   * with the given optional global variables and <em>explicit</em>
   * metadata revision id.
   * Any such <em>explicitly</em> set for the newly created
   * MetadataEnvironmentThreads will be used if set.
   *
   * @param mdsRepository the optional MdsRepository to use
   * @param globalVariables see {@link MetadataEnvironmentShell.Variables}
   * @param metadataRevisionId the optional <em>explicit</em> revision id to use
   * @see #getGlobalVariable
   * @see #setGlobalVariable
   * @see #newThreadResources
   * @see #newThread
   */
  protected AdfMetadataEnvironmentShell(MdsRepository mdsRepository, Variables globalVariables, String metadataRevisionId)
  {
    super(globalVariables, metadataRevisionId);
    // Only the id and store locator are kept, not the repository itself; with no repository both
    // stay null.
    if (mdsRepository != null)
    {
      _mdsRepositoryId = mdsRepository.getId();
      _mdsStoreLocator = mdsRepository.getMdsStoreLocator();
    }
    else
    {
      _mdsRepositoryId = null;
      _mdsStoreLocator = null;
    }
  }
  
  //--- interface methods ---
  
  protected final String getMdsRepositoryId()
  {
    return _mdsRepositoryId;
  }
  
  protected final Namespace getMdsStoreLocator()
  {
    return _mdsStoreLocator;
  }
  
  //--- implementation methods ---
  
  protected final MetadataEnvironmentThread newThread(Variables variables,
                                                      ThreadGroup group,
                                                      Runnable target,
                                                      String name,
                                                      long stackSize)
  {
    // newAdfMetadataEnvironmentThread is package-private and not final, so it is the override
    // point within this package.
    return newAdfMetadataEnvironmentThread(variables, group, target, name, stackSize);
  }
  
  AdfMetadataEnvironmentThread newAdfMetadataEnvironmentThread(Variables variables,
                                                               ThreadGroup group,
                                                               Runnable target,
                                                               String name,
                                                               long stackSize)
  {
    return new AdfMetadataEnvironmentThread(this, variables, group, target, name, stackSize);
  }

  /**
   * An override global variable takes precedence; without one, a true ISOLATED global gives a
   * fresh, uncached support instead of the shared instance.
   */
  private SandboxSessionSupport getSandboxSessionSupport()
  {
    DefaultSandboxSessionSupportOverride dsso =
        getGlobalVariable(DefaultSandboxSessionSupportOverride.SANDBOX_SESSION_SUPPORT_OVERRIDE);
    
    if (dsso == null)
    {
      if (Boolean.TRUE.equals(getGlobalVariable(ISOLATED)))
      {
        return new SandboxSessionSupportImpl();// no caching
      }
      return SandboxSessionSupport.getInstance();
    }
    
    // The loader hands the override the same default choice, ISOLATED or shared, to use as it sees
    // fit.
    return dsso.overrideSandboxSessionSupport(new DefaultSandboxSessionSupportOverride.Loader()
    {
      public SandboxSessionSupport loadSandboxSessionSupport()
      {
        if (Boolean.TRUE.equals(getGlobalVariable(ISOLATED)))
        {
          return new SandboxSessionSupportImpl();// no caching
        }
        return SandboxSessionSupport.getInstance();
      }
    });
  }
  
  //--- nested classes ---
  
  protected class CommonThreadResources extends ThreadResources
  {
    private final MetadataEnvironmentThread.Resources userSessionResources;
    /**
     * Field initializers run after super(...) and before the constructor body; this value may be
     * null, which both init and finalize allow.
     */
    private final MetadataEnvironmentThread.Resources adfmResources = AdfmThreadResourcesProvider.newAdfmThreadResources();

    protected CommonThreadResources()
    {
      super(AdfMetadataEnvironmentShell.this);
      userSessionResources = getSandboxSessionSupport().newThreadResources();
    }
    
    public void initializeResources()
    {
      // The ADF context comes first and is recorded; each later step must leave that same context
      // current, or IllegalStateException is thrown. With no context, the checks are skipped.
      initializeAdfContext();
      ADFContext adfc1 = ADFContext.hasCurrent() ? ADFContext.getCurrent() : null;
      
      initializeMdsSession();
      
      if (adfc1 != null && ADFContext.getCurrent() != adfc1)
      {
        throw new IllegalStateException(
            "initializeMdsSession() has replaced the ADFContext; was: "+adfc1+", is: "+ADFContext.getCurrent());
      }
      
      if(adfmResources != null)
      {
        adfmResources.initializeResources();
      }
      
      if (adfc1 != null && ADFContext.getCurrent() != adfc1)
      {
        throw new IllegalStateException(
            "initializeResources() (delegated to "+adfmResources+") has replaced the ADFContext; was: "+adfc1+", is: "+ADFContext.getCurrent());
      }
            
      initializeUserSessionResources();
      
      if (adfc1 != null && ADFContext.getCurrent() != adfc1)
      {
        throw new IllegalStateException(
            "initializeUserSessionResources() (delegated to "+userSessionResources+") has replaced the ADFContext; was: "+adfc1+", is: "+ADFContext.getCurrent());
      }
    }
    
    /**
     * Empty hook for subclasses; whatever it does must not replace the current ADFContext.
     */
    protected void initializeMdsSession()
    {
    }
    
    protected void initializeUserSessionResources()
    {
      if (userSessionResources != null)
      {
        userSessionResources.initializeResources();
      }
    }
    
    /**
     * Finalizes the user session, the MDS session, then ADFM resources, and the ADF context last.
     */
    public void finalizeResources()
    {
      finalizeUserSessionResources();
      finalizeMdsSession();
      
      if(adfmResources != null )
      {
        adfmResources.finalizeResources();
      }
      finalizeAdfContext();
    }
    
    protected void finalizeMdsSession()
    {
    }
    
    protected void finalizeUserSessionResources()
    {
      if (userSessionResources != null)
      {
        userSessionResources.finalizeResources();
      }
    }
  }
  
  /**
   * Each call builds a new CommonThreadResources, so no thread shares another's resources.
   */
  protected MetadataEnvironmentThread.Resources newThreadResources()
  {
    return new CommonThreadResources();
  }

  //--- fields ---
  
  private final String _mdsRepositoryId;
  private final Namespace _mdsStoreLocator;
}
