/*
 * Builds the MDS SessionOptions for a request by merging the caller's base options with the
 * current ADFSessionOptions taken from ADFContext. The customization config, customization policy
 * and isolation level come from the current options when they are set, and from the base options
 * otherwise. The version context comes from the session's sandbox, from its label, or from the
 * base options. Two application-scope caches are shared across calls: the list of customization
 * classes flagged READFROMTIP, and a softly referenced, size-bounded map of version contexts keyed
 * by label. Any failure is logged and rethrown as ADFShareException.
 */
package oracle.adf.share.mds;

import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.config.SiteCC;
import oracle.adf.share.config.resources.Messages;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.session.SandboxSessionSupport;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.SessionOptions;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.NamespaceMappingHelper;
import oracle.mds.persistence.PManager;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;
import oracle.mds.versioning.VersionHelper;

public class ADFSessionOptionsFactoryImpl implements SessionOptionsFactory {

  /**
   * The session key 'sboxname' denotes the name of the sandbox to be used.
   */
  public static final String SBOX_SESSION_KEY = "sboxname";

  private static final ADFLogger _LOG = ADFLogger.createADFLogger(ADFSessionOptionsFactoryImpl.class);
  private static final ResourceBundle _resBundle = ResourceBundle.getBundle(Messages.class.getName());

  private IsolationLevel mIsolationLevel = null;


  /**
   * Maximum number of label version contexts kept in the cache. For example, putting a sixth label
   * evicts one of the five already cached.
   */
  private final int bound = 5;

  public ADFSessionOptionsFactoryImpl() {
    if (_LOG.isFine())
      _LOG.fine("Using ADFSessionOptionsFactory");
  }


  /**
   * The mode argument is not read. forTip stops a label from selecting a version context on its
   * own, so a tip session gets a version context only through a sandbox.
   */
  public SessionOptions createSessionOptions(SessionOptions sessionOptions,
                                             String mode, boolean forTip) {
    String sandboxName = null;
    String labelName = null;
    StringBuilder sb =  new StringBuilder();
    VersionContext verCtx = null;
    CustomizationPolicy custPolicy = null;
    // If there are no current ADF session options, the first dereference throws, and the general
    // catch below wraps that as a creation error.
    ADFSessionOptions currSessOpts =
      (ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions();
    try {
      sandboxName = getSandboxName();
      labelName = currSessOpts.getLabel();
      Namespace sandboxNS = currSessOpts.getSandboxNameSpace();
      if (_LOG.isFine())
        _LOG.fine("\"Sandbox Name from session: \"" + sandboxName);

      CustConfig custConfig = currSessOpts.getCustConfig();
      CustConfig baseCustConfig = sessionOptions.getCustConfig();
      
      //Fall back to baseCustConfig if the edit revision number is 0
      //or no custConfig is set
      if ((currSessOpts.getEditRevNumber() == 0 || custConfig == null) && baseCustConfig != null){
        if (_LOG.isFinest()){
          sb.append("\n custConfig is null, baseCustConfig will be used");
        }
        custConfig = baseCustConfig;
      }

      // Enters here for a non-empty sandbox name, or for a non-empty label when forTip is false.
      // An empty string counts the same as null.
      if ((sandboxName != null && sandboxName.length() > 0) ||
          (!forTip && labelName != null && labelName.length() > 0)) {
        // Load based on sandbox or label
        MDSInstance mdsInstance =
          (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();

        Namespace[] allValidNameSpaces = null;
        // Resolves every store namespace that matches the sandbox namespace. If there is none, or
        // the lookup fails, the namespaces from SandboxNamespaceConfig are used.
        if (sandboxNS != null)
          allValidNameSpaces = getAllMatchingNamespaces(sandboxNS);
        if (allValidNameSpaces == null)
          allValidNameSpaces = SandboxNamespaceConfig.getNameSpaces();

        Map appScope = ADFContext.getCurrent().getApplicationScope();
        List<CustomizationClass> excludeCCListFromLabel =
          (List<CustomizationClass>)appScope.get("__READFROMTIPCACHEKEY__");
        // Computed once from the first custConfig seen and then reused for the whole application
        // scope, whatever custConfig later calls carry.
        if (excludeCCListFromLabel == null) {
          excludeCCListFromLabel = getCustListToExcludeFromLabel(custConfig);
          appScope.put("__READFROMTIPCACHEKEY__",
                       excludeCCListFromLabel);
        }


        if (sandboxName != null && sandboxName.length() > 0) {
          String labelReadOn = null;
          // Throwable is caught so that a missing or failing SandboxSessionSupport only leaves
          // labelReadOn null, which selects the plain sandbox version context.
          try {
            SandboxSessionSupport sbSupport =
              SandboxSessionSupport.getInstance();
            labelReadOn =
                sbSupport != null ? sbSupport.getSessionMetadataRevisionId() : null;
          } catch (Throwable err) {
            _LOG.severe("SandboxSessionSupport not found " +
                        (err != null ? err.toString() : null));
          }
          ADFSessionOptions.Mode sandboxMode = currSessOpts.getMode();
          SandboxUsage sandboxUsage =
            SandboxUsage.createSandboxUsage(sandboxName, allValidNameSpaces);
          // The exclusion list is passed only when a metadata revision id exists and the mode is
          // PREVIEW. Every other combination, including a null mode, uses the sandbox usage alone.
          if (labelReadOn == null) {
            verCtx =
                SandboxHelper.get(mdsInstance).createVersionContext(sandboxUsage);
          } else if (sandboxMode != null &&
                   sandboxMode == ADFSessionOptions.Mode.EDIT) {
            verCtx =
                SandboxHelper.get(mdsInstance).createVersionContext(sandboxUsage);
            if (_LOG.isFinest())
              _LOG.finest("\n " +
                            "createVersionContext(sandboxUsage) is called when sandbox mode is EDIT");
          } else if (sandboxMode != null &&
                   sandboxMode == ADFSessionOptions.Mode.PREVIEW) {
            verCtx =
                SandboxHelper.get(mdsInstance).createVersionContext(sandboxUsage,
                                                                    null,
                                                                    excludeCCListFromLabel);
            if (_LOG.isFinest())
              _LOG.finest("\n " +
                            "createVersionContext(sandboxUsage,null,excludeCCListFromLabel) is called when in sandbox PREVIEW mode." +
                            " excludeCCListFromLabel = " +
                            excludeCCListFromLabel);
          } else {
            verCtx =
                SandboxHelper.get(mdsInstance).createVersionContext(sandboxUsage);
            if (_LOG.isFinest())
              _LOG.finest("\n " +
                            "createVersionContext(sandboxUsage) is called for sandboxMode = " +
                            sandboxMode);
          }
          if (_LOG.isFine())
            _LOG.fine("Returning session options with the versioncontext from sandbox: " +
                        sandboxName);
          // This last fallback applies only on the sandbox path. The label path keeps whatever
          // custConfig resolved to, even null.
          if (custConfig == null) {
            if (_LOG.isFinest()){
              sb.append("\n custConfig is null, getMDSCustConfig will be used");
            }
            custConfig = ADFSessionOptions.getMDSCustConfig();
          }
        } else {
          Map<String, VersionContext> verCtxMap = null;
          // The cache sits behind a SoftReference, so the garbage collector may clear it.
          // sReference.get() then returns null and the map is rebuilt on the next miss.
          SoftReference sReference =
            (SoftReference)appScope.get("__VERSIONCONTEXTCACHEKEY__");
          verCtxMap =
              (sReference != null) ? (Map<String, VersionContext>)sReference.get() :
              null;
          verCtx = (verCtxMap != null) ? verCtxMap.get(labelName) : null;

          if (verCtx == null) {
            VersionHelper verHelp = VersionHelper.get(mdsInstance);
            LabelUsage labUsage =
              new LabelUsage(labelName, allValidNameSpaces);
            ArrayList<LabelUsage> lst = new ArrayList<LabelUsage>(1);
            lst.add(labUsage);
            // Builds a single-label usage. Customization classes flagged READFROMTIP are ignored
            // for the label, so their layers come from the tip rather than from the labelled
            // version.
            verCtx =
                verHelp.createVersionContextWithIgnoreLabels(lst, excludeCCListFromLabel);
            if (verCtxMap == null) {
              // Wrapped as a synchronized map because the map lives in application scope and is
              // shared by concurrent requests.
              verCtxMap =
                  Collections.synchronizedMap(new MRUMap<String, VersionContext>(bound));
              sReference = new SoftReference(verCtxMap);
              appScope.put("__VERSIONCONTEXTCACHEKEY__",
                           sReference);
            }
            verCtxMap.put(labelName, verCtx);
          }
          if (_LOG.isFine())
            _LOG.fine("Returning session options with the versioncontext from label: " +
                        labelName);
        }
      } else if (!forTip) {
        
          // With no sandbox or label, a non-tip session reuses the base options' version context.
          // A tip session is left with a null one.
          verCtx = sessionOptions.getVersionContext();

        if (_LOG.isFine())
          _LOG.fine("Returning session options with versioncontext = " +
                      verCtx + " when forTip = " + forTip);
      } else if (_LOG.isFine())
        _LOG.fine("Returning session options without versioncontext when forTip = true");

      //Without an explicit isolation level, tip sessions read committed data
      IsolationLevel isolationLevel =  currSessOpts.getIsolationLevel(); 
      if (isolationLevel == null) {
        // A non-tip session falls back to the base options' isolation level.
        isolationLevel = (!forTip) ? sessionOptions.getIsolationLevel() :
          IsolationLevel.READ_COMMITTED;
      }
      // The current options' policy wins, and the base policy is used only when it is null.
      custPolicy = currSessOpts.getCustomizationPolicy();
      custPolicy =
          (custPolicy == null) ? sessionOptions.getCustomizationPolicy() : custPolicy;
      // The two constructor calls differ only in whether the base options' servlet context object
      // is carried over.
      if (sessionOptions.getServletContextAsObject() != null) {
        if (_LOG.isFinest()){
          sb.append("\n new SessionOptions with getServletContextAsObject custConfig= "+custConfig);
          // At finest level, the full call stack is appended so that the code path which created
          // these options can be traced.
          for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
           sb.append("\n"); sb.append(ste.toString()); 
          }
          _LOG.finest(sb.toString());
        }
        return new SessionOptions(isolationLevel, sessionOptions.getLocale(),
                                  custConfig, verCtx,
                                  sessionOptions.getVersionCreatorName(),
                                  custPolicy,
                                  sessionOptions.getServletContextAsObject());
      } else {
        if (_LOG.isFinest()){
          sb.append("\n new SessionOptions without getServletContextAsObject custConfig= "+custConfig);
          for (StackTraceElement ste : Thread.currentThread().getStackTrace()){
           sb.append("\n"); sb.append(ste.toString()); 
          }
          _LOG.finest(sb.toString());
        }        
        return new SessionOptions(isolationLevel, sessionOptions.getLocale(),
                                  custConfig, verCtx,
                                  sessionOptions.getVersionCreatorName(),
                                  custPolicy);
      }

    } catch (SandboxNotFoundException sbnf) {
      _LOG.severe("Sandbox " + sandboxName + " not found", sbnf);
      // Clears the sandbox name in the current session options before rethrowing, with the missing
      // sandbox name formatted into the message.
      ADFSessionOptionsFactoryImpl.setSandboxNameInSession(null);
      throw new ADFShareException(MessageFormat.format(_resBundle.getString("ADFCONTEXT_SESSOPT_SBOX_ERR"),
                                                       sandboxName));
    } catch (Exception e) {
      _LOG.severe("Exception in ADFSessionOptionsFactoryImpl", e);
      // Any other failure, including null options or lookup errors, is wrapped with its cause.
      throw new ADFShareException(_resBundle.getString("ADFCONTEXT_SESSOPT_CREATE_ERR"),
                                  e);
    }
  }

  /**
   * Returns null when the namespace is null, when there is no MDS instance or persistence manager,
   * when the path cannot become a package name, or when no store namespace matches. A null result
   * makes the caller fall back to the configured namespaces.
   */
  private Namespace[] getAllMatchingNamespaces(Namespace ns) {
    Namespace[] matchNSList = null;
    if (ns == null)
      return null;

    MDSInstance mdsIns =
      (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    if (mdsIns != null) {
      PManager pm = mdsIns.getPersistenceManager();
      if (pm != null) {
        String namespacePath = ns.getPath();
        PackageName pgName;
        try {
          pgName = PackageName.createPackageName(namespacePath);
        } catch (InvalidReferenceException e) {
          _LOG.warning("MDSException happened during package creation. Will use Default Namespace for sandbox",
                       e);
          return null;
        } catch (InvalidReferenceTypeException e) {
          _LOG.warning("MDSException happened during package creation. Will use Default Namespace for sandbox",
                       e);
          return null;
        }
        NamespaceMappingHelper nmHelper = pm.getNamespaceMappingHelper();
        List<Namespace> nsList =
          nmHelper.getAllMatchingStoreNamespaces(pgName, ns.getNamespaceRestriction());
        if (nsList != null && nsList.size() > 0)
          matchNSList = nsList.toArray(new Namespace[] { });
      }
    }
    return matchNSList;

  } // getAllMatchingNamespaces


  public SessionOptions createSessionOptions(SessionOptions sessionOptions,
                                             String mode) {
    // The mode argument is passed through but is not used, and forTip is fixed to false.
    return createSessionOptions(sessionOptions, mode, false);
  }

  @Override
  public SessionOptions createSessionOptions(SessionOptions defaultOptions) {
    return createSessionOptions(defaultOptions,null, false);
  }

  /**
   * This is used to set the mds sandbox name in the current session options.
   * @param sboxName 
   */
  public static void setSandboxNameInSession(String sboxName) {
    ((ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions()).setSandboxName(sboxName,
                                                                                              ADFSessionOptions.CLEVEL_NO_CHECK);
  }

  /**
   * Overridable source of the sandbox name. By default it reads the name from the current session
   * options.
   */
  protected String getSandboxName() {
    return getSandboxNameFromSession();
  }

  public static String getSandboxNameFromSession() {
    return ((ADFSessionOptions)ADFContext.getCurrent().getCurrentADFSessionOptions()).getSandboxName();
  }

  /**
   * Builds a config with one mapping at the root path "/", whose class list holds only a SiteCC
   * layer. Returns null if construction throws.
   */
  CustConfig createSiteCust() {
    CustConfig custC = null;
    try {
      CustomizationClass[] custLayer = new CustomizationClass[1];

      custLayer[0] = new SiteCC();
      CustClassList custClassList = new CustClassList(custLayer);
      CustClassListMapping custClassListMapping =
        new CustClassListMapping("/", null, null, custClassList);
      custC =
          new CustConfig(new CustClassListMapping[] { custClassListMapping });


    } catch (Exception e) {
      _LOG.severe("Could not create CustConfig for site", e);
    }

    return custC;
  }

  /**
   * Collects the customization classes whose READFROMTIP property is Boolean TRUE across all
   * mappings. A null config or no flagged class gives an empty list.
   */
  private List<CustomizationClass> getCustListToExcludeFromLabel(CustConfig custConfig) {
    List<CustomizationClass> custList = null;

    if (custConfig != null) {
      CustClassListMapping[] ccListMappings = custConfig.getMappings();
      List<CustClassListMapping> newCCListMappings = null;
      custList = new ArrayList<CustomizationClass>(1);

      if (ccListMappings != null) {
        newCCListMappings =
            new ArrayList<CustClassListMapping>(ccListMappings.length);
        for (int k = 0; k < ccListMappings.length; k++) {
          CustClassListMapping ccListMapping = ccListMappings[k];
          CustClassList ccList = ccListMapping.getCustClassList();

          if (ccList != null) {
            // Walks each class list from last to first. For example, the list [SiteCC, A, B] with
            // A and B flagged yields [B, A].
            for (int j = ccList.size() - 1; j >= 0; j--) {
              CustomizationClass cc = ccList.item(j);
              if (cc != null) {
                Boolean readFromTip =
                  (Boolean)cc.getProperty("READFROMTIP");
                if (Boolean.TRUE.equals(readFromTip)) {
                  custList.add(cc);
                }
              }
            }
          }
        }
      }
    }
    // An empty result is the shared immutable empty list, not the mutable ArrayList.
    return custList != null && custList.size() > 0 ? custList : Collections.emptyList();
  }

  /**
   * private size-bounded Map for cached version contexts
   */
  private static final class MRUMap<K, V> extends LinkedHashMap<K, V> {

    private int bound;

    public MRUMap(int maxSize) {
      // The initial capacity equals the bound. The map keeps insertion order, so the eldest entry
      // is the label that was cached first.
      super(maxSize);
      bound = maxSize;
    }

    /**
     * Called by LinkedHashMap after each put. With a bound of 5, the sixth put raises the size to
     * 6, which exceeds 5, so the eldest entry is removed.
     */
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
      return size() > bound;
    }
  }


}
