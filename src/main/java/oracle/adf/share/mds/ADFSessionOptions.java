/*
 * Holds one ADF session's metadata options (sandbox name and namespace, base and computed label,
 * isolation level, trimmed customization class list, customization policy, authoring settings and
 * EDIT/PREVIEW mode) and runs most changes through one protocol. A setter returns false for an
 * unchanged value, asks the listeners kept in the session scope to check the change, stops for
 * check-only coercion levels, and otherwise stores the value, records an edit revision under the
 * item's name and asks the listeners to finish. Listeners are weak references in one
 * session-scoped list shared by every instance in that session, and their errors surface as
 * ADFShareException. While this object is the session's current options, the sandbox name, the
 * displayed label and the short tip class name are mirrored into the session scope. Options can be
 * copied, merged through setValuesFrom or setParams (which finish once at the end), and read from
 * or written to XML.
 */
package oracle.adf.share.mds;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFScope;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.ResourceKey;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.config.ADFAuthoringSettings;
import oracle.adf.share.config.resources.Messages;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.merge.ADFDiffResolver;
import oracle.adf.share.merge.config.ADFMergeConfig;
import oracle.adfinternal.share.util.SecureParserFactory;
import oracle.javatools.annotations.Concealed;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;
import oracle.mds.cust.CustomizationPolicy;
import oracle.mds.internal.sandbox.SandboxVersionContext;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxMetadata;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.LabelUsage;
import oracle.mds.versioning.VersionContext;
import oracle.mds.versioning.VersionHelper;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Session options for ADF on top of the MDS session options: sandbox name and namespace, base label,
 * isolation level, trimmed customization class list, customization policy and mode.
 * <p>
 * All the setter methods take an additional "coercionLevel" parameter (see the CLEVEL_ constants); unless
 * checks are skipped, the registered {@link ADFSessOptsChangeListener}s are asked to check and then to finish
 * each change. Only IsolationLevel.READ_COMMITTED and IsolationLevel.SNAPSHOT are supported.
 * <p>
 * The base label may be a label name or one of {@link #LABEL_LATEST}, {@link #LABEL_MATCH} and
 * {@link #LABEL_NONE}; the label computed from it is returned by getLabel().
 */
public class ADFSessionOptions implements Serializable 
{
    /**
     * The transient fields below (resolver, resolver class, isolation level enum, cust configs,
     * authoring settings, policy) are not serialized; the resolver, the isolation level and the
     * cust config are rebuilt lazily by their getters, the others stay null.
     */
    @SuppressWarnings("compatibility:-5110198776948804947")
     static final long serialVersionUID = 4682380948629133407L;

    /**
     * Skip the listener and integrity checks; just update the cached values.
     */
    public final static int CLEVEL_NO_CHECK = 1;

    /**
     * Forced change.
     */
    public final static int CLEVEL_FORCED = 10 ;

    /**
     * Check the change with the listeners and apply it.
     */
    public final static int CLEVEL_CHECK_AND_CHANGE = 20 ;
    
    /**
     * Only check the change with the listeners; do not make the change.
     */
    public final static int CLEVEL_CHECK_ONLY = 30;
    
    /**
     * Same as CLEVEL_CHECK_ONLY, including warnings.
     */
    public final static int CLEVEL_CHECK_ONLY_INCL_WARNINGS = 40;
    
    /**
     * Flag bit: skip the finish notification of the individual changes; the caller finishes once at the end.
     */
    static final int CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE = 0x80000000 ;

    ///
    /// Names used in sessionOptions and across the ADF framework for various parameters.
    ///
    public static final String PName_sboxname = "sboxname";
    /**
     * These names are passed to listeners as paramName and used as keys in mChangedItems;
     * PName_sboxname, PName_mdslabel and PName_custclasses are also session-scope keys written
     * while this object is current.
     */
    public static final String PName_clearCache = "clearCache";
    public static final String PName_baseLabel = "baseLabel";
    public static final String PName_label = "label";
    /**
     * Holds the label shown for the session: the computed label outside a sandbox, the sandbox's
     * mainline label inside one, possibly with LABEL_NOT_FOUND appended.
     */
    public static final String PName_mdslabel = "MDSLabel";   // key in session scope
    public static final String PName_includeTipMDSSession = "includeTipMDSSession";
    public static final String PName_isolationLevel = "isolationLevel";
    public static final String PName_skipCheck = "skipCheck";
    /**
     * Used as paramName for the check and finish of a change as a whole; checkSessionOptionsChange
     * picks the generic SESSION_OPTIONS_CHANGE_CHECK message for it instead of the per-parameter
     * veto message.
     */
    public static final String PName_canChangeCheck = "canChangeCheck";
    public static final String PName_custclasses = "custClasses";  // name that is used in session scope, externally
    public static final String PName_authoringSettings = "authoringSettings";
    public static final String PName_custPolicy = "custPolicy";
    public static final String PName_mode = "mode";
    /**
     * Parameter name of setDefMode; it is not accepted by setParam or testSetParam, which throw
     * for it.
     */
    public static final String PName_defMode = "defMode";

    ///
    /// Predefined base label values.
    ///
    public static final String LABEL_LATEST = "__latest__" ;      // first label returned by MDS, taken as the latest
    /**
     * The regular expression follows the prefix: "__match:rel_.*" makes computeLabel pick the
     * first label, in the order MDS returns them, whose whole name matches rel_.*, since
     * Matcher.matches must cover the entire name.
     */
    public static final String LABEL_MATCH = "__match:" ;         // label that matches following regex string
    /**
     * computeLabel maps this value to a null label, the same as a blank base label.
     */
    public static final String LABEL_NONE = "__none__" ;          // special value; do not set any label

    /**
     * For example the session label becomes "L1:*notFound*" when label L1 could not be found,
     * which keeps the name visible while marking it unresolved.
     */
    public static final String LABEL_NOT_FOUND = ":*notFound*" ;  // appended to the session label if it is not found

    /**
     * Key of the sandbox metadata custom property that holds the class name the sandbox trims to;
     * setSandboxSettings and doSettingsMatch read it.
     */
    public static final String MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY = "CUST_CLASS_NAME";
    public static final String MDS_SANDBOX_METADATA_CUST_CLASS_VALUE_KEY = "CUST_CLASS_VALUE";
    /** 
     * Key of list in session to store weak references to listeners of ADF SessionOptions change.
     * Associated with the ADFContext session scope
     */
    @CodeSharingSafe("MutableStaticField")
    private final static String ADF_SESSOPTS_CHANGE_LISTENER_LIST = ADFSessionOptions.class.getName() + ".ListenerList";
  
    ///
    /// Error handling modes for ADF Session Options change
    ///
    /// Return on first error
    public static final int ERR_HANDLE_RETURN_ON_FIRST_ERR = 1;
    /// Return only after all listeners have gotten a chance to check / finish change
    public static final int ERR_HANDLE_COLLECT_ALL_ERRS = 2;

    /**
     * Source of the message texts for the exceptions built in this class, such as the veto and
     * label lookup errors.
     */
    private final static ResourceBundle _resBundle = ResourceBundle.getBundle(Messages.class.getName());
    private static final ADFLogger _LOG = ADFLogger.createADFLogger(ADFSessionOptions.class.getName());
    /**
     * Separate logger; at finest level, each finish call logs every live listener together with
     * the parameter, value and coercion level.
     */
    private static final ADFLogger metadataConsistencyLogger = ADFLogger.createADFLogger("oracle.adf.share.mds.log.MetadataConsistency");


    /**
     * Created on first use by getMergeConflictResolver; it is held as Object and cast to
     * ADFDiffResolver only when it is created.
     */
    private transient Object mMergeConflictResolver;
    /**
     * Class loaded from the merge configuration by loadResolverClass; stays null when loading
     * fails or the configuration says "_none_".
     */
    private transient Class mResolverClass = null ;

    /**
     * Counter advanced by incrEditRevNumber on each applied change; a caller keeps an older value
     * and passes it to getChangedItemsFor to learn what changed since.
     */
    private int mEditRevNumber = 0;

    private String mSandboxName;
    private Namespace mSandboxNS;
    private String mSandboxLabel; // the label seen by the sandbox, used only to compare to see if there is a problem
    private String mBaseLabel; // can be __latest__, __match:<regex>, __none__ or a label name
    private String mLabel;    // label computed from the base label
    /**
     * Set when doSetBaseLabel finds that the computed label does not exist; while set, getLabel
     * returns null even though mLabel still holds the name.
     */
    private boolean mLabelNotFound = false;
    /**
     * Plain flag copied, compared and written to XML; setting it goes through the listener check
     * and finish like the other options.
     */
    private boolean mIncludeTipMDSSession = false;
    /**
     * Serializable string form of the isolation level; the transient enum below is rebuilt from it
     * by getIsolationLevel, which recognises only READ_COMMITTED and SNAPSHOT.
     */
    private String mIsolationLevelStr = IsolationLevel.READ_COMMITTED.toString();
    private transient IsolationLevel mIsolationLevel = null;
    private boolean mSkipCheck = true; // skip notifying the change listeners
    private boolean mSkipSetIfUnchanged = true; // skip the call if parameter value is unchanged
    /**
     * Tested as a bit mask in checkSessionOptionsChange: with ERR_HANDLE_RETURN_ON_FIRST_ERR (1)
     * the listener loop stops at the first error, with ERR_HANDLE_COLLECT_ALL_ERRS (2) the test 2
     * & 1 gives 0 and every listener runs.
     */
    private int mErrorHandlingMode = ERR_HANDLE_RETURN_ON_FIRST_ERR;

    /**
     * Changed only through setAuthoringSettings; not copied by copyFrom and not written to XML.
     */
    private transient ADFAuthoringSettings mAuthoringSettings = null;


    /**
     * Effective customization config, full or trimmed; loadCustConfig fills it from the MDS
     * instance on first use, and trimCustClassListTo replaces it with a trimmed copy.
     */
    private transient CustConfig mCustConfig;
    // Fields for trimming custclass list
    private transient CustConfig mCustomConfig = null; // Project Custom CustConfig
    /**
     * Fully qualified name of the tip class: the last class of the default-namespace list, either
     * of the loaded config or of the list it was trimmed to.
     */
    private String mTrimCustClassName;

    /**
     * Set only by setTrimCCForEditMode and cleared when sandbox settings are unset or fail to
     * apply; while it is set and the mode is EDIT, trimming to another class is refused.
     */
    private String mEditModeTrimCustClassName = null; // Forced CC name in EDIT Mode
    
    /**
     * Stored as a name; SITE is the default and setDefMode stores whatever string it is given.
     */
    private String mdefMode = DefMode.SITE.name();

    /**
     * New objects start in PREVIEW, where the class list is not restricted; setMode switches it
     * and trims or resets the list to match.
     */
    private Mode mMode = Mode.PREVIEW; // ADFSessionOptions Mode

    /**
     * Maps each changed item to the revision of its latest change; created on the first change, so
     * it is null on a fresh or copied object.
     */
    private Map<String, Integer> mChangedItems = null;

    /**
     * Set by setCustomizationPolicy without listener checks; part of the seed comparison in
     * doSeedMatch.
     */
    private transient CustomizationPolicy mCustPolicy = null;

    // Are we currently setting Mode
    private boolean _modeOverride = false;
    /**
     * True while the cust class list is not trimmed.
     */
    private boolean _isCCListReset = true;

    /**
     * Used when the merge configuration names no resolver class.
     */
    public static String DEFAULT_RESOLVER_CLASS_NAME =
      "oracle.jbo.uicli.mom.defmerge.JUDiffResolver";

    ///
    /// Locking for read/write locking on ADF Session Options
    //
    final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Loads the default customization config from the current MDS instance and starts in the base
     * sandbox namespace with no sandbox name, so the class list starts untrimmed.
     */
    public ADFSessionOptions()
    {
      loadCustConfig();
      setSandboxNS(getBaseNamespace());
    }

    private void setSandboxNS(Namespace ns) {
      mSandboxNS = ns;
    }
    
    /**
     * Instantiates the resolver class through its no-argument constructor and lets it register its
     * diff merge managers; if instantiation throws, the field stays null and the next
     * getMergeConflictResolver call tries again.
     */
    private void setResolver() {
      loadResolverClass();
      if (mResolverClass != null) {
        try {
          mMergeConflictResolver = mResolverClass.newInstance();
          if (mMergeConflictResolver != null) {
            ((ADFDiffResolver)mMergeConflictResolver).registerDiffMergeManagers();
          }
        } catch (ClassCastException cce) {
          _LOG.warning("Exception happened because " + mMergeConflictResolver.getClass() +
                       " is not a subclass of oracle.adf.share.merge.ADFDiffResolver",
                       cce);
        } catch (Exception e) {
          _LOG.warning("Exception happened when trying to create an instance of class:" +
                       mResolverClass +
                       ". MergeResolver not set", e);
        }
      }
    }

    ///
    /// Copy constructor
    ///
    public ADFSessionOptions( ADFSessionOptions org )
    {
        // copyFrom assigns the values directly, without listener checks or session-scope updates;
        // the new object has its own lock, a revision of 0 and no changed-item history.
        copyFrom( org );
    }


    /**
     * getReadLockCount counts read holds of all threads, not only the calling thread's.
     */
    boolean readLockExists()
    {
        return (rwl.getReadLockCount() > 0);
    }

    /**
     * Each call must be matched by unlockRead or releaseLock on the same thread, since read holds
     * are counted per thread.
     */
    void lockRead() throws IllegalMonitorStateException, UnsupportedOperationException
    {
        rwl.readLock().lock() ;
    }

    void lockWrite() throws IllegalMonitorStateException, UnsupportedOperationException
    {
        rwl.writeLock().lock() ;
    }
    
    /**
     * The lock throws IllegalMonitorStateException if the calling thread does not hold the write
     * lock.
     */
    void unlockWrite() throws IllegalMonitorStateException, UnsupportedOperationException
    {
        rwl.writeLock().unlock() ;
    }

    void unlockRead() throws IllegalMonitorStateException, UnsupportedOperationException
    {
        // Releases one read hold only when the calling thread has one, so an extra release does
        // nothing instead of throwing IllegalMonitorStateException.
        if( rwl.getReadHoldCount() > 0 )
        {
            rwl.readLock().unlock() ;
        }
    }

    /**
     * Unlike readLockExists, this looks only at the calling thread's holds.
     */
    boolean writeLockExists()
    {
        return (rwl.getWriteHoldCount() > 0);
    }

    /**
     * Releases one read hold taken through lockRead; the write lock is not touched.
     */
    public void releaseLock() throws IllegalMonitorStateException, UnsupportedOperationException
    {
        unlockRead();
    }

  @Deprecated
  @Concealed
  public boolean isCustConfigTrimmed() {
    // True after trimCustClassListTo or setCustConfigNoCustomizations, false after
    // resetCustClassList or a fresh load of the config.
    return !_isCCListReset;
  }

  private void loadResolverClass() {

    // A null or empty configured name falls back to DEFAULT_RESOLVER_CLASS_NAME; the value
    // "_none_" leaves mResolverClass null so no resolver is created.
    String resClassName = getResolverClassFromConfig();

    if (resClassName == null || resClassName.isEmpty()) {
      resClassName = DEFAULT_RESOLVER_CLASS_NAME;
    } else if (resClassName.equals("_none_")) {
      return;
    }
    try {
        // A class that cannot be found is logged and leaves mResolverClass null, which setResolver
        // treats as having no resolver.
        mResolverClass = ClassUtils.forName(resClassName);
    } catch (ClassNotFoundException e) {
        _LOG.warning("Exception happened when trying to create class object:" +
                                resClassName,e);
    }

  }
  private static String getResolverClassFromConfig() {

    return ADFMergeConfig.getResolverClassName();

  }



    /**
     * Treats null and the empty string as equal, so stringEquals(null, x) is true exactly when x
     * is null or empty; the class uses that form as its blank test. Otherwise it uses equals: ("",
     * null) gives true, ("a", "") gives false.
     */
    static boolean stringEquals( String s1, String s2 )
    {
        if( s1 == null )
            return (( s2 == null ) || (s2.length() == 0));
        if( s2 == null )
            return (( s1 == null ) || (s1.length() == 0));
        return s1.equals(s2);
    }

    public int getEditRevNumber()
    {
        return mEditRevNumber;
    }

    void incrEditRevNumber( String changedItem )
    {
        // The revision is advanced before it is recorded, so the first change gets 1 and a
        // repeated change of the same item overwrites its older revision; sboxname, then mode,
        // then sboxname gives {sboxname=3, mode=2}.
        mEditRevNumber++ ;
        if( mChangedItems == null )
            mChangedItems = new HashMap<String, Integer>(20);
        mChangedItems.put(changedItem, mEditRevNumber);
    }

    // return changed items since oldEditRevNum
    List<String> getChangedItemsFor( int oldEditRevNum)
    {
        // Returns null rather than an empty list when nothing was recorded or nothing is newer;
        // with {sboxname=3, mode=2} an oldEditRevNum of 2 yields [sboxname]. The order is HashMap
        // order, not revision order.
        if( mChangedItems == null )
            return null;
        Iterator <String> keyIter = mChangedItems.keySet().iterator();
        List<String> changedItems = null;
        while( keyIter.hasNext() )
        {
            String ky = keyIter.next();
            int val = mChangedItems.get(ky);
            if( val > oldEditRevNum )
            {
                if( changedItems == null )
                    changedItems = new ArrayList<String>(10);
                changedItems.add(ky);
            }
        }
        return changedItems;
    }

    public int getErrorHandlingMode()
    {
        return mErrorHandlingMode;
    }

    /**
     * Any int is stored; returns whether the value changed. Only bit
     * ERR_HANDLE_RETURN_ON_FIRST_ERR is tested later.
     */
    public boolean setErrorHandlingMode(int m)
    {
        if( mErrorHandlingMode == m )
            return false;
        mErrorHandlingMode = m;
        return true;
    }

  public Object getMergeConflictResolver() {
    // The resolver is created on first use from the merge configuration and reused afterwards.
    if (mMergeConflictResolver == null) {
      setResolver();
    }
    return mMergeConflictResolver;
  }

  /**
   * Returns the previous resolver; setting null makes the next getMergeConflictResolver call build
   * one from the configuration again.
   */
  public Object setMergeConflictResolver(Object resolver) {

    Object oldResolver = mMergeConflictResolver;
    this.mMergeConflictResolver = resolver;
    return oldResolver;

  }

    ///
    /// Notify the change listeners to clear the MDS cache
    /// 
    public void clearCache( int coercionLevel)
    {
      // turn skipCheck off for the duration of the call so that the listeners are notified
      boolean isSkipCheck = isSkipCheck() ;
      // With skipCheck on, every listener call would return at once, so skipCheck is switched off
      // for the clear and restored in the finally block, even when a listener throws.
      try
      {
        if( isSkipCheck )
          setSkipCheck(false, coercionLevel);

        // Check-only levels ask listeners only whether the clear may happen and record nothing.
        if( coercionLevel == CLEVEL_CHECK_ONLY ||
            coercionLevel == CLEVEL_CHECK_ONLY_INCL_WARNINGS )
        {
          checkSessionOptionsChange( PName_clearCache,
                                     null,
                                     coercionLevel,
                                     false );
        }
        else
        {
            // coercion level - always do essentially finish session change
            checkSessionOptionsChange( PName_clearCache,
                                         null,
                                       coercionLevel,
                                       false );
            
            // The finish call is where listeners act on the clear; a level carrying
            // CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE makes checkSessionOptionsChange drop this
            // call.
            checkSessionOptionsChange( PName_clearCache,
                                         null,
                                       coercionLevel,
                                       true );
            
            // Reached only if neither listener call threw, so a vetoed clear leaves the revision
            // unchanged.
            incrEditRevNumber( PName_clearCache );
        }
      }
      finally
      {
          setSkipCheck(isSkipCheck, coercionLevel);
      }
    }
    
    ///
    /// Get the List of ADFSessOptsChangeListener - reference cast to (List<WeakReference<ADFSessOptsChangeListener>>
    ///
    @SuppressWarnings("unchecked")
    static synchronized List<WeakReference<ADFSessOptsChangeListener>> getChangeListenerList( boolean create )
    {
        // The list lives in the session scope of the current ADFContext, so all options objects of
        // one session share it; with create false the result is null when no listener was ever
        // added.
        ADFContext adf = ADFContext.getCurrent();
        Map sessionScope = adf.getSessionScope();
        List<WeakReference<ADFSessOptsChangeListener>> changeListenerList =
            (List<WeakReference<ADFSessOptsChangeListener>>)sessionScope.get(ADF_SESSOPTS_CHANGE_LISTENER_LIST);
        if( changeListenerList == null && create )
        {
            changeListenerList = new ArrayList<WeakReference<ADFSessOptsChangeListener>>(4);
            // Stored as a transient entry when the scope supports it, so the weak-reference list
            // is kept out of the session's persisted state.
            if (sessionScope instanceof ADFScope)
            { // store as transient object if possible
              ( (ADFScope)sessionScope ).putTransient( ADF_SESSOPTS_CHANGE_LISTENER_LIST, changeListenerList );
            }
            else
            {
              sessionScope.put(ADF_SESSOPTS_CHANGE_LISTENER_LIST, changeListenerList);
            }
        }

        return changeListenerList;
    }
    
    ///
    /// Add a listener for calls to this ADF session's sessionOptions-related calls.
    /// Listener is kept as a weak reference
    //
    public static synchronized boolean addChangeListener( ADFSessOptsChangeListener listener )
    {
        // Duplicates are detected by identity of the referents; cleared references stay in the
        // list until checkSessionOptionsChange removes them.
        List<WeakReference<ADFSessOptsChangeListener>> changeListenerList = getChangeListenerList(true) ;
        
        // do not allow duplications
        for( int j = 0; j < changeListenerList.size(); j++ )
        {
            if( listener == changeListenerList.get(j).get())
                return false;
        }
        changeListenerList.add( new WeakReference<ADFSessOptsChangeListener>(listener));
        return true;
    }

    ///
    /// Remove a listener for calls to this ADF session's sessionOptions-related calls
    //
    public static synchronized boolean removeChangeListener( ADFSessOptsChangeListener listener )
    {
        // Removes only the first entry whose referent is the same object and returns whether one
        // was found.
        List<WeakReference<ADFSessOptsChangeListener>> changeListenerList = getChangeListenerList(true) ;
        if( changeListenerList == null )
            return false;
        for( int j = 0; j < changeListenerList.size(); j++ )
        {
            if( listener == changeListenerList.get(j).get())
            {
                changeListenerList.remove(j);
                return true;
            }
        }
        return false;
    }
    
    ///
    /// Remove all change listeners for ADF session options
    ///
    public static synchronized void resetChangeListeners()
    {
      // Drops the whole list for the current session; the next addChangeListener creates a new
      // one.
      ADFContext adf = ADFContext.getCurrent();
      Map sessionScope = adf.getSessionScope();
      sessionScope.remove(ADF_SESSOPTS_CHANGE_LISTENER_LIST);
    }

    /**
     * Reads through org's getters, so getTrimCustClassListToClass and getCustConfig load org's
     * default config first if it had none; the CustConfig and CustomizationPolicy references are
     * shared with org, not cloned.
     */
    void copyFrom( ADFSessionOptions org )
    {
        mSandboxName = org.getSandboxName();
        mSandboxLabel = org.getSandboxLabelInternal();
        mBaseLabel = org.getBaseLabel();
        mLabel = org.getLabel();
        mIncludeTipMDSSession = org.includeTipMDSSession();
        mIsolationLevelStr = org.getIsolationLevel().toString();
        mIsolationLevel = org.getIsolationLevel();
        mSkipCheck = org.isSkipCheck();
        mErrorHandlingMode = org.getErrorHandlingMode() ;
        mTrimCustClassName = org.getTrimCustClassListToClass() ;
        mCustConfig = org.getCustConfig() ;
        mCustPolicy = org.getCustomizationPolicy() ;
        mMode = org.getMode() ;
    }

    ///
    /// Set values based on another ADFSessionOptions object. The base label is set without the
    /// sandbox check, and a base label that is not found is kept and marked as not found.
    ///
    public boolean setValuesFrom( ADFSessionOptions fromSO,
                                  int coercionLevel )
    {
        // The flag bit makes each setter below skip its own finish call: level 20 becomes
        // 0x80000014, which checkSessionOptionsChange masks back to 20 for the check calls and
        // drops for the finish calls.
        boolean retVal = false;

        // to skip the finish notification on individual calls
        coercionLevel = (coercionLevel | CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE);
        // _modeOverride lifts the EDIT-mode restrictions on trimming and resetting the class list
        // so values can be copied in any mode; the finally block clears it even when a setter
        // throws.
        _modeOverride = true;
        try
        {
        
        // skipCheck is copied first, so the source's setting already decides whether the listener
        // calls below run.
        if( setSkipCheck(fromSO.isSkipCheck(), coercionLevel) )
            retVal = true;

        if( setSandboxNameInternal(fromSO.getSandboxName(),
                                   null /* namespace */,
                                   coercionLevel) )
            retVal = true;

        // checkWithSandbox false skips the rule that a label cannot change inside a sandbox.
        try
        {
            // This is an internal call, so avoid the sandbox check in doSetBaseLabel
            if( doSetBaseLabel(fromSO.getBaseLabel(), coercionLevel, false) )
                retVal = true;
        }
        catch( ADFShareException adfEx )
        {
            // A label that does not exist here is kept by name: mLabelNotFound stays set from
            // doSetBaseLabel, so getLabel returns null, and the session label gets the
            // LABEL_NOT_FOUND suffix; retVal is not raised for it and any other error propagates.
            if( adfEx.getResourceKey().equals(ResourceKey.ADF_SESSOPTS_LABEL_NOT_FOUND))
            {
                // keep the label even though it is not found here
                mBaseLabel = fromSO.getBaseLabel();
                mLabel = mBaseLabel;
                updateMDSLabelInSession(mLabel + LABEL_NOT_FOUND);      // invalid state !    
            }
            else
                throw adfEx;
        }

        if( setIncludeTipMDSSession( fromSO.includeTipMDSSession(), coercionLevel) )
            retVal = true;

        if( setIsolationLevel(fromSO.getIsolationLevel(), coercionLevel) )
            retVal = true;

        // Passes the full class name with no value part; a null name makes setTrimCustClasses
        // reset the list.
        if( setTrimCustClasses(fromSO.getTrimCustClassesValue(false), coercionLevel))
            retVal = true;

        if( setCustomizationPolicy(fromSO.getCustomizationPolicy(), coercionLevel) )
            retVal = true;
        
        // Mode is applied last, so its EDIT trim or PREVIEW reset runs after the class list was
        // copied.
        if( setMode( fromSO.getMode(), coercionLevel ) )
            retVal = true;
        }
        finally
        {
            _modeOverride = false;
        }
      
        if (retVal) {
          // Listeners get a single finish, with the flag bit cleared, only when at least one value
          // changed; an exception from a setter skips it.
          finishSessionOptionsChange(coercionLevel & (~CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE));  
        }
        
        return retVal ;


    }

    public String getSandboxName()
    {
        return mSandboxName;
    }

    ///
    /// Ask the change listeners whether the session options can be changed.
    ///
    public void checkSessionOptionsChange(int coercionLevel)
    {
      // Asks listeners about a change as a whole, with PName_canChangeCheck and no value; errors
      // are thrown as an ADFShareException carrying every collected cause.
      checkSessionOptionsChange(PName_canChangeCheck, null, coercionLevel, false);
    }

    ///
    /// Notify the change listeners that the session options change is finished.
    ///
    public void finishSessionOptionsChange( int coercionLevel )
    {
      // Pairs with checkSessionOptionsChange(int) after several values were set with the finish
      // flag bit.
      checkSessionOptionsChange(PName_canChangeCheck, null, coercionLevel, true);
    }

    ///
    /// Call check/finish ADF Session Option change with list of listeners - return on first error
    /// or at end of iterating through listeners based on error handling option
    //
    void checkSessionOptionsChange( String paramName,
                                     Object paramValue,
                                     int coercionLevel,
                                     boolean finish)
    {
        // Returns without calling anyone when checks are skipped on this object or when the level,
        // with the flag bit masked off, is CLEVEL_NO_CHECK; for example 0x80000001 counts as
        // CLEVEL_NO_CHECK.
        if( mSkipCheck || (coercionLevel & (~CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE )) == CLEVEL_NO_CHECK )
            return ;

            if (finish) { 
        
            // A finish call carrying the flag bit is dropped so batched setters wait for one later
            // finish; check calls with the flag bit still reach the listeners.
            if ((coercionLevel & CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE) != 0 )
            {
                return ;
            }
        }
       
        // Listeners receive only the plain level, never the flag bit.
        coercionLevel = (coercionLevel & (~CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE )) ;
        
            // Locks on the class, the monitor of the static listener methods, so the list is not
            // added to or removed from by other threads while it is walked.
            synchronized( ADFSessionOptions.class )
            {
                // No list means no listeners were added in this session, so there is nothing to
                // check or finish and no error.
                List<WeakReference<ADFSessOptsChangeListener>> changeListenerList = getChangeListenerList(false) ;
                List<Throwable> excList = null;
                if( changeListenerList != null )
                {
                    // Read once per call from this object's error handling mode and passed to each
                    // listener as well as used to stop the loop.
                    boolean returnOnFirstErr = ((mErrorHandlingMode & ERR_HANDLE_RETURN_ON_FIRST_ERR) == ERR_HANDLE_RETURN_ON_FIRST_ERR) ;
                  if (finish && metadataConsistencyLogger != null && metadataConsistencyLogger.isFinest()) {
                    for (WeakReference<ADFSessOptsChangeListener> listeners : changeListenerList) {
                      ADFSessOptsChangeListener lsnr = listeners.get();
                      if (lsnr != null) {
                        metadataConsistencyLogger.finest("ADFSO.checkSessionOptionsChange.Listner : " + lsnr.getListenerName() + " called for : ");
                        metadataConsistencyLogger.finest("paramName : " + paramName + " paramValue : " + paramValue + " coercionLevel = " + coercionLevel);
                      }
                    }
                  }
                    for( int j = 0; j < changeListenerList.size(); j++ )
                    {
                        ADFSessOptsChangeListener listener = changeListenerList.get(j).get() ;
                        if( listener == null )
                        {
                            // Listeners that were garbage collected are purged here; j is stepped
                            // back because the next entry moved into slot j and would otherwise be
                            // skipped.
                            changeListenerList.remove(j);
                            j--;         // since list shifted up
                        }
                        else
                        {
                            List<Throwable> lst = null ;
                            if( !finish )
                            {
                                lst = listener.checkSessionOptionsChange(paramName,
                                                                         paramValue,
                                                                         coercionLevel,
                                                                         returnOnFirstErr);
                            }
                            else
                            {
                                lst = listener.finishSessionOptionsChange(paramName,
                                                                          paramValue,
                                                                          coercionLevel,
                                                                          returnOnFirstErr);
                            }
                            // Errors of all listeners are gathered; in return-on-first-error mode
                            // the loop stops after the first listener that reports any.
                            if( lst != null && lst.size() > 0 )
                            {
                                if( excList == null )
                                    excList = new ArrayList<Throwable>(lst.size());
                                excList.addAll(lst);
                                if( returnOnFirstErr )
                                    break;
                            }
                        }
                    }
                    
                    if( excList != null )
                    {
                        String str;
                        if( "canChangeCheck".equals(paramName))
                            str = _resBundle.getString("SESSION_OPTIONS_CHANGE_CHECK");
                        else
                            str = MessageFormat.format(_resBundle.getString("SESSION_OPTIONS_CHANGE_VETOED"),
                                                       paramName,
                                                       paramValue == null ? "null" : paramValue.toString());
                        // The first collected Throwable becomes the cause and the whole list is
                        // attached, so callers can see every veto in collect-all mode.
                        ADFShareException adfShareEx = new ADFShareException(str,excList.get(0));
                        adfShareEx.setCauseList(excList);
                        throw adfShareEx;
                    }
                }
            }
    }

    ///
    /// See if this is THE current ADF session options in our related adfContext
    //
    public boolean isCurrent()
    {
        // An identity test against the "adf.current.session.options" session entry; copies and
        // objects built from XML are not current until stored there, so the session-scope updates
        // do nothing for them.
        ADFContext adf = ADFContext.getCurrent();
        if( adf != null )
        {
            Map sessMap = adf.findScope("sessionScope");
            if( sessMap != null && sessMap.get("adf.current.session.options") == this )
                return true;
        }

        return false;
    }

    boolean isCheckOnly( int coercionLevel )
    {
        // Masks the flag bit first, so 0x8000001E still counts as CLEVEL_CHECK_ONLY (30).
        coercionLevel = (coercionLevel & (~CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE )) ;
        return (coercionLevel == CLEVEL_CHECK_ONLY || coercionLevel == CLEVEL_CHECK_ONLY_INCL_WARNINGS );
    }

    boolean shouldIntegCheck( int coercionLevel )
    {
        // Checks against MDS (sandbox lookup, label existence, class found in the config) run only
        // for an applied change on the session's current options: not when skipCheck is on, at
        // CLEVEL_NO_CHECK, for check-only levels or for a non-current object.
        coercionLevel = (coercionLevel & (~CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE )) ;
        if( mSkipCheck ||
            coercionLevel == CLEVEL_NO_CHECK ||
            isCheckOnly(coercionLevel) ||
            ! isCurrent())
            return false;
        return true;
    }

    Namespace getBaseNamespace()
    {
        // All sandbox names and labels in this class are resolved in the namespace given by
        // SandboxNamespaceConfig unless a namespace is passed in.
        return SandboxNamespaceConfig.getBaseNamespace();
    }
    
  public Namespace getSandboxNameSpace() {
       return mSandboxNS;
  }
  
  /**
   * Get ADF Session Options Mode
   * @return ADFSO Mode
   */
  public Mode getMode() {
    return mMode;
  }
  
  /**
   * Set ADF Session Options Mode
   * @param mode ADFSO Mode
   * @param coercionLevel
   * @return true if the mode was changed
   */
  public boolean setMode(Mode mode, int coercionLevel) {

    boolean result = false;
    
    // The same mode returns false without any listener call, whatever mSkipSetIfUnchanged says.
    if (mMode == mode) {
      return false;
    }

    // Checks which can throw exception
    checkSessionOptionsChange(PName_mode, mode, coercionLevel, false);

    // A check-only level stops after the listener check and returns false.
    if (isCheckOnly(coercionLevel)) {
      return result;
    }

    // Mode Actions
    _modeOverride = true;
    try {
    // EDIT trims to the class forced for EDIT mode (a null class makes trimCustClassListTo return
    // false and leaves the list); PREVIEW restores the untrimmed list. _modeOverride lets the
    // PREVIEW reset run although mMode is still EDIT, where a reset is restricted.
    switch (mode) {
    case EDIT:
      trimCustClassListTo(mEditModeTrimCustClassName, coercionLevel);
      break;

    case PREVIEW:
      resetCustClassList(coercionLevel);
      break;

    default:
      _LOG.warning(String.format("Called adfSessionOptions.setMode(Mode, int) with an invalid Mode: %s.", mode));
      return result; // return false
    }
    } finally {
      _modeOverride = false;
    }
    // Stored only after the trim or reset returned, so an exception there leaves the old mode in
    // place.
    mMode = mode;

    // Local updates
    incrEditRevNumber(PName_mode);

    // Notify Listeners
    checkSessionOptionsChange(PName_mode, mode, coercionLevel, true);
    result = true;

    return result;
  }
  
  /**
   * Set sandbox name, tip custclass name of metadata and mode variables for Sandbox. This method sets values only if 
   * current sandbox values are different.
   * @param sandboxSettings This object should be the values which we need to set on sandbox
   * @param coercionLevel
   * @return true if all values are set else false
   */
  public boolean setSandboxSettings(SandboxSettings sandboxSettings, int coercionLevel) {
    // A null settings object is logged and ignored rather than thrown.
    if (sandboxSettings == null) {
      _LOG.warning("setSandboxSettings failed because sandboxSettings parameter was null");
      return false;
    }
    String sandboxName = sandboxSettings.getSandboxName();
    String sandboxTrimCustClassName = sandboxSettings.getSandboxTrimCustClassName();
    Namespace sandboxNS = sandboxSettings.getSandboxNamespace();
    // Settings without a namespace mean the base namespace, as in doSettingsMatch.
    if (sandboxNS == null) {
      sandboxNS = getBaseNamespace();
    }
    
    // A null current namespace is also taken as the base namespace, so null and the base namespace
    // compare as equal below.
    if (mSandboxNS == null) {
      mSandboxNS = getBaseNamespace();
    }
    
    Mode mode = sandboxSettings.getADFSessionOptionsMode();
    
    /*
    Nothing to do only if the sandbox, the EDIT mode CC, the namespace and the mode are all unchanged;
    a different mode alone is still applied through setMode.
    */
    if (stringEquals(mSandboxName, sandboxName) && 
        stringEquals(mEditModeTrimCustClassName, sandboxTrimCustClassName) && 
        namespaceEquals(mSandboxNS, sandboxNS) &&
        mode == getMode()) {
      _LOG.fine(String.format("ADFSessionOptions is already set with\nSandbox Name = \"%s\"\nEDIT Mode CC Name = \"%s\"\n\nCall to " +
                              "setSandboxSettings will not have any effect.", sandboxName, sandboxTrimCustClassName));
      return false;
    }
    
    /*
      Reset the sandbox settings only if the sandbox name is getting changed, so that setting the
      same sandbox again does not reset the label.
    */    
    if (inSandbox() && !stringEquals(mSandboxName, sandboxName)) {
        // Unsetting resets the mode to PREVIEW and restores the full class list, so the old
        // sandbox's forced EDIT class does not carry into the new sandbox.
        unsetSandboxSettings(coercionLevel);
    }
    
    // Set CustConfig
    CustConfig config = sandboxSettings.getCustConfig();
    // A supplied config replaces both the current config and mCustomConfig, which
    // resetCustClassList later restores instead of reloading from MDS.
    if (config != null) {
      // Update CustConfig
      CustConfig oldConfig = mCustConfig;
      if (_LOG.isFine()) {
        _LOG.fine(String.format("CustConfig has been modified in ADFSO!\n old CustConfig : %s, new CustConfig : %s", oldConfig,
                                config));
        if (_LOG.isFinest()) {
          // At finest level a stack trace is logged to show which caller replaced the config.
          _LOG.finest(new Exception("stack trace"));
        }
      }
      mCustConfig = config;
      mCustomConfig = config;
    }

    // Kept so a trim made here can be undone if the sandbox name cannot be set.
    String oldCustClassName = getTrimCustClassListToClass();
    boolean trimmed = false;
    
    // If CC is null in SandboxSettings then read values from MDS
    String custClassNameInMetadata = 
        getSandboxMetadataProperty(sandboxName, sandboxNS, MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY);
    // A class name in the settings must agree with this object and with the sandbox metadata: the
    // list must still be untrimmed and the name must equal the metadata's CUST_CLASS_NAME
    // property; either mismatch throws IllegalOperationInSandboxException before anything changes.
    if (sandboxTrimCustClassName != null) {
      //Verify CC value supplied by app devs with the one stored in MDS,
      // if that is a non-null value
      if (!_isCCListReset) {
        // the ADFSO was still modified from the default values,
        // but the CC passed in is different, so we cannot set the SS
        illegalOperationFound(Action.SET_SANDBOX_SETTINGS, ResourceKey.ADF_SESSOPTS_SET_SANDBOX_SETTINGS_CC_NAME_MISMATCH, sandboxName,
                              String.format("CC name in SandboxSettings: %s ; CC name in ADFSO: %s", sandboxTrimCustClassName,
                                            oldCustClassName));
      } else if (!stringEquals(sandboxTrimCustClassName, custClassNameInMetadata)) {
        // the CC name is different than metadata, so we cannot set the SS
        illegalOperationFound(Action.SET_SANDBOX_SETTINGS, ResourceKey.ADF_SESSOPTS_SET_SANDBOX_SETTINGS_CC_NAME_MISMATCH, sandboxName,
                              String.format("CC name in SandboxSettings: %s ; CC name in MDS Sandbox Metadata: %s",
                                            sandboxTrimCustClassName, custClassNameInMetadata));
      }
      // trimmed records whether the list was actually trimmed, which decides the rollback below.
      trimmed = setTrimCCForEditMode(sandboxTrimCustClassName, coercionLevel);
    } else {
      // Without a class in the settings, any mode other than PREVIEW trims to the class stored in
      // the sandbox metadata, when there is one.
      if (mode != Mode.PREVIEW && !stringEquals(custClassNameInMetadata, null)) {
        // the sandbox metadata has a tip cc, so trim to it
        trimmed = setTrimCCForEditMode(custClassNameInMetadata, coercionLevel);
      }
    }

    // Set sandbox name AFTER setting the trim CC
    // to prevent modifications of the ADFSO to occur,
    // by dropping the CC name, if the SS failed
    boolean success = setSandboxNameInternal(sandboxName, sandboxNS, coercionLevel)
                      || stringEquals(sandboxName, mSandboxName);
    // An unchanged name also counts as success, since setSandboxNameInternal returns false for it.
    // On failure the forced EDIT class is dropped and a trim made here is undone by trimming back
    // to the previous tip class.
    if (success) {
      // Set Mode
      setMode(mode, coercionLevel);
    } else {
      mEditModeTrimCustClassName = null;
      if (trimmed) {
        trimCustClassListTo(oldCustClassName, coercionLevel);
      }
      
    }
    return success;
  }
  
  /**
   * Unset CustClass, Mode and SandboxName for sandbox.
   * @param coercionLevel
   * @return true if it is successfully unset.
   */
  public boolean unsetSandboxSettings(int coercionLevel) {
    // Clears the name into the base namespace; mode and class list are reset only when that change
    // was applied, so an already unset sandbox or a check-only level leaves them.
    boolean result = setSandboxNameInternal(null, getBaseNamespace(), coercionLevel);
    if (result) {
      // Dropping the project config makes the reset below reload the config from MDS.
      mCustomConfig = null;
      // Mode
      if (mMode != Mode.PREVIEW) {
        // setMode(PREVIEW) already resets the class list, in which case the later
        // resetCustClassList returns false early.
        setMode(Mode.PREVIEW, coercionLevel);
      }
      // CustClass
      mEditModeTrimCustClassName = null;
      // Runs once the mode is PREVIEW, where a reset is not restricted, and after the forced EDIT
      // class was cleared.
      resetCustClassList(coercionLevel);
    }
    return result;
  }
  
    @Deprecated
    public boolean setSandboxName( String sandboxName,
                                  int coercionLevel )
    {
        // The deprecated form always resolves the sandbox in the base namespace.
        return setSandboxNameInternal(sandboxName, getBaseNamespace(), coercionLevel);
    }
    
    private static boolean namespaceEquals(Namespace ns1, Namespace ns2) {
      // Null-safe: two nulls are equal, one null is not equal to a non-null namespace.
      return ns1 == ns2 ? true : ns1 != null ? ns1.equals(ns2) : false;
    }

    private boolean setSandboxNameInternal( String sandboxName, Namespace ns,
                                            int coercionLevel)
    {
        // Returns false when name and namespace are unchanged; since stringEquals treats "" as
        // null, setting "" while no sandbox is set is also no change.
        if( mSkipSetIfUnchanged && stringEquals(mSandboxName, sandboxName) && namespaceEquals(mSandboxNS, ns))
            return false;
        
        String sbLabelName = null ;
        // For an applied change to a non-blank name the sandbox is looked up in MDS before
        // listeners are asked, so an unknown sandbox throws and nothing changes; a blank name
        // leaves sbLabelName null.
        if( shouldIntegCheck(coercionLevel) && !stringEquals(null,sandboxName) )
        {
            // Get the sandbox and its mainline label
            Sandbox sandbox = getSandboxFromName(sandboxName, ns);
            // The mainline label can be null, in which case the sandbox label stored below is null
            // as well.
            Label sandboxLabel = sandbox.getMainlineLabel();
            if (sandboxLabel != null) {
              sbLabelName = sandboxLabel.getName();
            }
         }

        checkSessionOptionsChange( PName_sboxname,
                                   sandboxName,
                                   coercionLevel,
                                   false );
        // Stored after the listener check so a veto leaves the old sandbox label; for a blank name
        // it stores null and so clears it.
        if( shouldIntegCheck(coercionLevel) )
        {
            // get the sandbox version context label for later verification
            setSandboxLabelInternal(sbLabelName);
        }

        // Check-only levels end after the listener check and return false.
        if( ! isCheckOnly( coercionLevel ) )
        {
            mSandboxName = sandboxName;
            mSandboxNS = ns;
            // The name goes into the session scope before the label, because
            // updateMDSLabelInSession picks the label to show based on mSandboxName.
            updateSandboxNameInSession();

            incrEditRevNumber( PName_sboxname );

            // Leaving a sandbox shows the label computed from the base label again, first checked
            // for existence; a missing label is shown with the LABEL_NOT_FOUND suffix.
            if( stringEquals(null,sandboxName) )
            {
                // RESET SANDBOX Name set in system. Label needs to be reset!
                try
                {
                    // verifyLabel returns true for a blank label, so a session without a label
                    // shows none.
                    if( verifyLabel(mLabel) )
                        updateMDSLabelInSession( mLabel );
                    else
                        updateMDSLabelInSession(mLabel + LABEL_NOT_FOUND); // invalid state!
                }
                catch( ADFShareException adfEx )
                {
                    if( adfEx.getResourceKey().equals(ResourceKey.ADF_SESSOPTS_LABEL_NOT_FOUND))
                    {
                        // keep the label even though it is not found here
                        updateMDSLabelInSession(mLabel + LABEL_NOT_FOUND); // invalid state!    
                    }
                    else
                        throw adfEx;
                }
            }
            else
            {
                // Since sandbox is not null, cannot verify the label name
                // against passed in labelName or ADFSO.label
                updateMDSLabelInSession( mLabel );
            }

            // Listeners are told to finish only after the name, namespace, label and revision were
            // all updated.
            checkSessionOptionsChange( PName_sboxname,
                                       sandboxName,
                                       coercionLevel,
                                       true );
            
            return true;
        }

        return false;
    }

    // internal method to get the MDS sandbox label
    String getSandboxLabelInternal()
    {
        return mSandboxLabel;
    }
    
    // internal method to set the MDS sandbox label
    void setSandboxLabelInternal( String label )
    {
         mSandboxLabel = label;
    }

    public String getLabel()
    {
        // Returns null while the last label set failed its existence check, even though mLabel
        // keeps the name.
        return mLabelNotFound ? null : mLabel;
    }


    ///
    /// Find labels in the base Namespace: the LabelInfo of the latest label (or null), the LabelInfo of
    /// the first label matching matchString, or a List of LabelInfo for all matching labels.
    //
    public static Object findLabels( String matchString, boolean firstMatch, boolean latest )
    {
        // The result type depends on the flags: latest returns the first label's LabelInfo or null
        // and ignores matchString; firstMatch returns the first full match, or an empty list if
        // none matches; otherwise a list of every match, possibly empty. Any failure, including a
        // bad expression, becomes an ADFShareException.
        try
        {
            MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
            VersionHelper verHelp = VersionHelper.get(mdsInstance);
            // Labels are always looked up in the base namespace, whatever sandbox namespace is
            // set.
            Namespace ns = SandboxNamespaceConfig.getBaseNamespace();

            Iterator<Label> iter = verHelp.getLabels(ns);
            List lst = null;

            if( latest )
            {
                // return Label with Latest revision in changelog
                if( iter.hasNext() )
                {
                    Label lb = iter.next();         // assumed to be latest!
                    return new LabelInfo(lb);
                }
                return null;
            }
            
            // Compiled once and applied with matches, so each label name must match the whole
            // expression.
            Pattern p = Pattern.compile(matchString);

            String labelName = null;
            while( iter.hasNext() )
            {
                Label lb = iter.next();
                String l = lb.getName();
                Matcher m = p.matcher(l);
                if( m.matches() )
                {
                    if( firstMatch )
                    {
                        return new LabelInfo(lb);
                    }
                    else
                    {
                        if( lst == null )
                            lst = new ArrayList<LabelInfo>(10);
                        lst.add(new LabelInfo(lb));
                    }
                }
            }
            if( lst == null )
                lst = new ArrayList<LabelInfo>(0);

            return lst;
        }
        catch (Exception ex)
        {
            throw new ADFShareException(_resBundle.getString("GET_LABEL_INFO_ERR"),ex);            
        }
    }

    ///
    /// Compute the label for the specified base labelName
    //
    public String computeLabel( String labelName )
    {
        // A blank name or LABEL_NONE means no label.
        if( LABEL_NONE.equals(labelName) || stringEquals(null, labelName))
            return null;
        
        // Only the two lookup forms query MDS; any other value is returned as the label name
        // without checking that it exists, which doSetBaseLabel does separately.
        if( labelName.equals(LABEL_LATEST) || labelName.startsWith(LABEL_MATCH) )
        {
            // look up the labels and return the first result
            try
            {
                MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
                VersionHelper verHelp = VersionHelper.get(mdsInstance);
                Namespace ns = getBaseNamespace();

                Iterator<Label> iter = verHelp.getLabels(ns);

                if( labelName.startsWith(LABEL_MATCH))
                {
                    // LABEL_MATCH is eight characters, so "__match:rel_.*" yields the expression
                    // "rel_.*".
                    String matchString = labelName.substring(LABEL_MATCH.length());
                    Pattern p = Pattern.compile(matchString);
                    // Reset so that the method returns null when no label matches.
                    labelName = null;
   
                    while( iter.hasNext() )
                    {
                        Label lb = iter.next();
                        String l = lb.getName();
                        Matcher m = p.matcher(l);
                        if( m.matches() )
                        {
                            labelName = l;
                            return labelName;
                        }
                    }
                    return labelName;
                }

                // return Label with Latest revision in changelog
                if( iter.hasNext() )
                {
                    Label lb = iter.next();         // assumed to be latest!
                    labelName = lb.getName();
                }
                else
                {
                    // No labels in the namespace gives a null label for LABEL_LATEST.
                    labelName = null;
                }
            }
            catch (Exception ex)
            {
                throw new ADFShareException(_resBundle.getString("GET_LABEL_INFO_ERR"),ex);            
            }
        }
        return labelName;
    }

    public String getBaseLabel()
    {
        return mBaseLabel;
    }

    void updateSandboxNameInSession()
    {
        // Only the session's current options write into the session scope.
        if( ! isCurrent())
            return;
        ADFContext adf = ADFContext.getCurrent();
        Map sessionScope = adf.getSessionScope();
        // A blank name removes the key rather than storing an empty value.
        if( stringEquals(null, mSandboxName))
            sessionScope.remove(PName_sboxname);
        else
            sessionScope.put(PName_sboxname, mSandboxName);
    }

    void updateMDSLabelInSession( String label )
    {
        if( ! isCurrent())
            return;
        // Inside a sandbox the given label is ignored and the sandbox label is shown, since the
        // sandbox fixes the label; outside, the given label, possibly with a suffix, is shown.
        String labelToDisp = stringEquals(null,mSandboxName) ? label : mSandboxLabel;
        ADFContext adf = ADFContext.getCurrent();
        Map sessionScope = adf.getSessionScope();
        // A blank label removes the key.
        if( stringEquals(null, labelToDisp) )
            sessionScope.remove(PName_mdslabel);
        else
            sessionScope.put(PName_mdslabel, labelToDisp);
    }
  
  /**
   * Update CustClasses in Session Scope: the short tip CC name is stored while the list is trimmed,
   * and removed when the list is reset
   */
  void updateCustClassesInSession() {
    if (!isCurrent()) {
      return;
    }
    ADFContext adf = ADFContext.getCurrent();
    Map sessionScope = adf.getSessionScope();
    // The untrimmed list is shown by removing the key; a trimmed list stores the short class name,
    // e.g. "a.b.SiteCC" becomes "SiteCC".
    if (_isCCListReset) {
      sessionScope.remove(PName_custclasses);
    } else {
      sessionScope.put(PName_custclasses, getTrimCustClassesValue(true));
    }
  }

    ///
    /// Return TRUE if this labelName exists
    //
    public static boolean verifyLabel( String newLabel )
    {
        // A blank name counts as existing, so the no-label case always passes. Otherwise MDS is
        // asked for labels of that name in the base namespace; an ADFShareException passes through
        // unchanged and any other failure is wrapped.
        if( ! stringEquals(null, newLabel) )
        {
            try
            {
                MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
                Namespace ns = SandboxNamespaceConfig.getBaseNamespace();

                VersionHelper verHelp = VersionHelper.get(mdsInstance);
                Iterator<Label> iter = verHelp.getLabels(ns, newLabel);

                return iter.hasNext() ;
            }
            catch( ADFShareException adfEx )
            {
                throw adfEx;
            }
            catch( Exception ex )
            {
                throw new ADFShareException(_resBundle.getString("GET_LABEL_INFO_ERR"),ex);            
            }
        }
        return true;
    }

    public boolean setBaseLabel( String baseLabel,
                                 int coercionLevel )
    {
        // The public path applies the sandbox rule in doSetBaseLabel, unlike the internal call
        // from setValuesFrom.
        return doSetBaseLabel( baseLabel, coercionLevel, true );
    }
    boolean doSetBaseLabel( String baseLabel,
                            int coercionLevel, boolean checkWithSandbox )
    {
        // Inside a sandbox, during an applied change on the current options, the label cannot
        // change: a base label whose computed label equals the sandbox label returns false,
        // anything else throws. Computing it can query MDS for the lookup forms.
        if( checkWithSandbox && shouldIntegCheck(coercionLevel) && !stringEquals(null, mSandboxName) )
        {
            // In a sandbox the computed label must match the sandbox label
            String newLabel = computeLabel( baseLabel );
            if( stringEquals(newLabel, mSandboxLabel) )
                return false;
            else
                throw new ADFShareException(ResourceKey.ADF_SESSOPTS_CANT_CHANGE_LABEL_WITH_SB);
        }

        // Two early exits: the same base label string, or a different base label resolving to the
        // current label, e.g. "__latest__" when the latest label is already mLabel. Both return
        // false without storing the new base label.
        if( mSkipSetIfUnchanged && stringEquals(mBaseLabel, baseLabel))
            return false;

        String newLabel = computeLabel(baseLabel);

        if( mSkipSetIfUnchanged && stringEquals(mLabel, newLabel))
            return false;
            
        if( shouldIntegCheck(coercionLevel) )
        {
            // Check that the label exists
            if( !verifyLabel( newLabel ))
            {
                // The flag is set before throwing so getLabel returns null until a later set
                // succeeds; mBaseLabel and mLabel keep their old values.
                mLabelNotFound = true;
                throw new ADFShareException(ResourceKey.ADF_SESSOPTS_LABEL_NOT_FOUND, null, new Object[] {newLabel });
            }
        }

        checkSessionOptionsChange( PName_baseLabel,
                                   baseLabel,
                                   coercionLevel,
                                   false );

        // Check-only levels stop here, so the not-found flag is not cleared by a check.
        if( ! isCheckOnly(coercionLevel) )
        {
            mBaseLabel = baseLabel;
            mLabel = newLabel;
            // A successful set clears any earlier not-found state.
            mLabelNotFound = false ;
            updateMDSLabelInSession( mLabel );

            incrEditRevNumber( PName_baseLabel );

            checkSessionOptionsChange( PName_baseLabel,
                                       baseLabel,
                                       coercionLevel,
                                       true );
            
            return true;
        }

        return false;
    }

    public boolean includeTipMDSSession()
    {
        return mIncludeTipMDSSession;
    }
    
    public boolean setIncludeTipMDSSession( boolean b, int coercionLevel )
    {
        // The flag is passed to listeners as a Boolean object.
        if( mSkipSetIfUnchanged && mIncludeTipMDSSession == b)
            return false;
        checkSessionOptionsChange( PName_includeTipMDSSession,
                                   new Boolean(b),
                                   coercionLevel,
                                   false );
        
        if( ! isCheckOnly(coercionLevel) )
        {
            mIncludeTipMDSSession = b;

            incrEditRevNumber( PName_includeTipMDSSession );
            
            checkSessionOptionsChange( PName_includeTipMDSSession,
                                       new Boolean(b),
                                       coercionLevel,
                                       true );
            
            return true;            
        }
        
        return false;
    }

    public IsolationLevel getIsolationLevel()
    {
        // After deserialization the transient enum is null and is rebuilt from the stored string
        // here.
        if( mIsolationLevel == null && mIsolationLevelStr != null )
        {
            mIsolationLevel = getIsolationLevelValue(mIsolationLevelStr);
        }
        return mIsolationLevel;
    }

    public boolean setIsolationLevel( IsolationLevel iLevel, int coercionLevel )
    {
        // Compares by string form, the same form written to XML and kept through serialization.
        if( mSkipSetIfUnchanged && stringEquals(mIsolationLevelStr, iLevel.toString()))
            return false;
        checkSessionOptionsChange( PName_isolationLevel,
                                   iLevel,
                                   coercionLevel,
                                   false );
        if( ! isCheckOnly(coercionLevel) )
        {
            mIsolationLevelStr = iLevel.toString();
            mIsolationLevel = iLevel;

            incrEditRevNumber( PName_isolationLevel );

            checkSessionOptionsChange( PName_isolationLevel,
                                       iLevel,
                                       coercionLevel,
                                       true );
            
            return true;
        }

        return false;
    }

    public static IsolationLevel getIsolationLevelValue( String s )
    {
        IsolationLevel v;
        // Only READ_COMMITTED and SNAPSHOT are recognised, by their toString form; any other
        // string, or null, throws IllegalArgumentException.
        if( ( v = IsolationLevel.READ_COMMITTED).toString().equals(s))
        {
            return v;
        }
        else
            if( (v = IsolationLevel.SNAPSHOT).toString().equals(s))
            {
                return v;
            }
        else
            throw new IllegalArgumentException("IsolationLevel string "+s+" is unrecognized");
    }

    public boolean isSkipCheck()
    {
        return mSkipCheck;
    }
    
    /**
     * Takes effect at once without asking listeners, since it decides whether listeners are asked
     * at all; returns whether the value changed.
     */
    public boolean setSkipCheck( boolean b, int coercionLevel )
    {
        if( mSkipCheck == b )
            return false;

        mSkipCheck = b;

        return true;
    }


    public boolean isSkipSetIfUnchanged()
    {
        return mSkipSetIfUnchanged;
    }
    
    /**
     * When false, the setters that test it reapply and renotify listeners even for equal values.
     */
    public boolean setSkipSetIfUnchanged( boolean b, int coercionLevel )
    {
        if( mSkipSetIfUnchanged == b )
            return false;

        mSkipSetIfUnchanged = b;

        return true;
    }
    
    public static CustConfig getMDSCustConfig()
    {
        // Returns null when the context has no MDS instance or the instance has no config; callers
        // then get a null config and no tip class.
        ADFContext adfContext = ADFContext.getCurrent();
        CustConfig custConfig = null;

        MDSInstance mdsInstance = (MDSInstance)adfContext.getMDSInstanceAsObject();
        
        if (mdsInstance == null) {         
          return null;
        }
        
        MDSConfig mdsConfig = mdsInstance.getMDSConfig();
        if (mdsConfig == null) {
          return null;
        }
        custConfig = mdsConfig.getCustConfig();
        return custConfig;
    }

    public CustClassList getCustClassList()
    {
        // The default-namespace list of the effective config, which is the trimmed list after
        // trimCustClassListTo.
        return getCustClassListFrom( getCustConfig() ) ;
    }

    public CustConfig getCustConfig()
    {
        // Loads the default config on first use, so a new or deserialized object never returns
        // null unless MDS supplies none.
        loadCustConfig();
        return mCustConfig;
    }

    ///
    /// Get the CustomizationPolicy object associated with this ADFSessionOptions
    //
    public CustomizationPolicy getCustomizationPolicy()
    {
        return mCustPolicy;
    }

    /**
     * The isEquals overloads are null-safe: two nulls are equal, one null never equals a non-null
     * value, otherwise equals decides.
     */
    private boolean isEquals( Namespace ns1, Namespace ns2 )
    {
        if( ns1 == null && ns2 == null )
            return true;
        if( (ns1 != null && ns2 == null) || (ns1 == null && ns2 != null))
            return false;
        return ns1.equals(ns2);
    }

    private boolean isEquals( CustomizationPolicy cp1, CustomizationPolicy cp2 )
    {
        if( cp1 == null && cp2 == null )
            return true;
        if( (cp1 != null && cp2 == null) || (cp1 == null && cp2 != null))
            return false;
        return cp1.equals(cp2);
    }

    private boolean isEquals( CustConfig cc1, CustConfig cc2 )
    {
        if( cc1 == null && cc2 == null )
            return true;
        if( (cc1 != null && cc2 == null) || (cc1 == null && cc2 != null))
            return false;
        return cc1.equals(cc2);
    }

    private boolean isEquals( CustClassListMapping ccm1, CustClassListMapping ccm2 )
    {
        if( ccm1 == null && ccm2 == null )
            return true;
        if( (ccm1 != null && ccm2 == null) || (ccm1 == null && ccm2 != null))
            return false;
        return ccm1.equals(ccm2);
    }

    private boolean isEquals( CustClassList ccl1, CustClassList ccl2 )
    {
        if( ccl1 == null && ccl2 == null )
            return true;
        if( (ccl1 != null && ccl2 == null) || (ccl1 == null && ccl2 != null))
            return false;
        return ccl1.equals(ccl2);
    }

    ///
    /// Does the ADFSOSeed match totally with this ADFSO?
    /// @param seed ADFSOSeed
    /// @return true if it matches totally
    //
    protected boolean doSeedMatch( ADFSOSeed seed )
    {
        boolean ret = false;
        if( seed != null )
        {
            // A seed matches on policy, mode, tip class and base label only; sandbox name and
            // namespace are compared by doSettingsMatch.
            ret = isEquals(getCustomizationPolicy(), seed.getCustomizationPolicy()) &&
                          (seed.getADFSessionOptionsMode() == getMode()) &&
                          doTipCCsMatch(seed.getTipCCName(), getTrimCustClassListToClass()) && 
                          stringEquals( getBaseLabel(), seed.getBaseLabel() ) 
                          ;
        }

        return ret;
    }

    ///
    /// Does the tip CC of the ADFSOSeed match this ADFSO ?
    /// @param fromSeed Name of tip CC from ADFSOSeed
    /// @param current Name of tip CC in ADFSO
    /// @return true if CC is the same
    ///
    protected boolean doTipCCsMatch( String fromSeed, String current )
    {
        // A seed without a tip class matches any current class; otherwise stringEquals decides, so
        // an empty and a null name also match.
        if( fromSeed == current || fromSeed == null )
        {
            return true;
        }
        else
        {
            return stringEquals( fromSeed, current );
        }
    }

    ///
    /// Does the SandboxSettings instance match this ADFSO?
    /// @param sbs SandboxSettings instance
    /// @return true if it matches totally
    //
    protected boolean doSettingsMatch( SandboxSettings sbs )
    {
        // Besides name and namespace, the forced EDIT-mode class must match, not just the current
        // trim class. Settings without a namespace or class are compared as setSandboxSettings
        // applies them: the base namespace, and outside PREVIEW the sandbox metadata's class.
        Namespace sbsNS = sbs.getSandboxNamespace() != null ? sbs.getSandboxNamespace() : getBaseNamespace();
        // Name and namespace are compared first; a mismatch returns false without touching the
        // sandbox metadata.
        if( !stringEquals(sbs.getSandboxName(), getSandboxName()) || !isEquals(sbsNS, getSandboxNameSpace()) )
            return false;
        String sbsCC = sbs.getSandboxTrimCustClassName();
        // The metadata is read only when setSandboxSettings would read it to pick the EDIT-mode
        // class.
        if( sbsCC == null && sbs.getADFSessionOptionsMode() != Mode.PREVIEW && inSandbox() )
        {
            try
            {
                sbsCC = getSandboxMetadataProperty(mSandboxName, mSandboxNS, MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY);
            }
            catch( ADFShareException ex )
            {
                return false;   // setSandboxSettings meets the same failure and reports it
            }
        }
        // Compared against the forced EDIT-mode class, not against the current tip class, which
        // also reflects the default config.
        if( !stringEquals( sbsCC, mEditModeTrimCustClassName ) )
            return false;
        
        return doSeedMatch( sbs );
    }

    ///
    /// Set the new customization policy for this object
    ///
    public boolean setCustomizationPolicy( CustomizationPolicy custPolicy, int coercionLevel )
    {
        // An unchanged policy (null-safe equals) returns false. Check-only levels return false
        // without storing, and the change is not recorded in mChangedItems.
        if( mSkipSetIfUnchanged && objectEquals(mCustPolicy, custPolicy) )
            return false;

        if( ! isCheckOnly(coercionLevel) )
        {
            // No listener checks are done on this value
            mCustPolicy = custPolicy;
            return true;
        }
        return false;
    }

    public String getTrimCustClassListToClass()
    {
        // Loading first means a fresh object reports the default config's tip class instead of
        // null.
        loadCustConfig();
        return mTrimCustClassName;
    }
  
  @Deprecated
  public String getTrimCustClassListToValue() {
    return null;
  }

    /**
     * Returns null when there is no tip class; with forShort only the part after the last dot is
     * kept, e.g. "a.b.SiteCC" gives "SiteCC", and a name without a dot is returned whole.
     */
    String getTrimCustClassesValue( boolean forShort )
    {
        String custClassName = getTrimCustClassListToClass();
        if( stringEquals(null,custClassName))
            return null;
        if( forShort )
        {
            int indx = custClassName.lastIndexOf('.');
            if( indx >= 0 )
                custClassName = custClassName.substring(indx+1);            
        }
        return custClassName;
    }

    public boolean setTrimCustClasses( String custClasses, int coercionLevel)
    {
        String custClassName = null ;
        String custClassValue = null;

        if( !stringEquals(null, custClasses) )
        {
            // Accepts "name" or "name(value)"; only the part before the parenthesis selects the
            // class, e.g. "a.b.SiteCC(s1)" trims to a.b.SiteCC.
            int indx = custClasses.indexOf("(");
            if( indx >= 0 )
            {
                custClassName = custClasses.substring(0,indx);
                custClassValue = custClasses.substring(indx+1);
                if( custClassValue.endsWith(")") )
                    custClassValue = custClassValue.substring(0,custClassValue.length()-1);
            }
            else
            {
                custClassName = custClasses;
            }
        }
        // A blank class name resets the list instead of trimming it.
        if( stringEquals(null, custClassName ))
            return resetCustClassList(coercionLevel);
        else
            return trimCustClassListTo(custClassName, coercionLevel);
    }

    public boolean resetCustClassList( int coercionLevel )
    {
      // An untrimmed list returns false before any restriction or listener check.
      if (_isCCListReset) {
            return false;
        }
        
        // In EDIT mode the reset throws IllegalOperationInSandboxException unless _modeOverride is
        // set by setMode or setValuesFrom.
        checkOperationAllowed( Action.RESET_CUST_CLASS_LIST );    // restricted in EDIT mode
        
        checkSessionOptionsChange( PName_custclasses,
                                   null,
                                   coercionLevel,
                                   false );
        if( !isCheckOnly(coercionLevel) )
        {
            
            // mCustomConfig is set when a project-specific CustConfig was supplied
            if (mCustomConfig != null) {
              // A config supplied through setSandboxSettings is restored instead of reloading from
              // MDS, and its default-namespace tip class becomes current.
              mCustConfig = mCustomConfig;
              mTrimCustClassName = getBaseNamespaceTipCC(mCustConfig);
            } else {
              // Forcing the reload also sets _isCCListReset and the tip class of the full list.
              loadCustConfig(true);
            }
            _isCCListReset = true;
          // Runs after _isCCListReset is true, so the session key is removed.
          updateCustClassesInSession();
            incrEditRevNumber( PName_custclasses );
            checkSessionOptionsChange( PName_custclasses,
                                       null,
                                       coercionLevel,
                                       true );
            
        }
        
        return true;
    }


    @Deprecated
    public boolean trimCustClassListTo( String custClassName,
                                        String custClassValue,
                                        int coercionLevel )
    {
        return trimCustClassListTo(custClassName, coercionLevel);
    }
    
    public boolean trimCustClassListTo( String custClassName,
                                        int coercionLevel )
    {
        // A blank name returns false at once; resetting is done through resetCustClassList or
        // setTrimCustClasses.
        if( stringEquals(null, custClassName) )
            return false;

        CustConfig custConfig = getCustConfig();
        
        if( custConfig == null )
            return false;

        // Trimming to the current tip class returns false before the EDIT-mode restriction is
        // checked, so it never throws.
        if( mSkipSetIfUnchanged && stringEquals(getTrimCustClassListToClass(), custClassName))
            return false;

        // Throws in EDIT mode when a forced EDIT class is set, unless the mode is being changed.
        checkOperationAllowed( Action.TRIM_CUST_CLASS_LIST );    // restricted in EDIT mode with a forced CC
        
        checkSessionOptionsChange( PName_custclasses,
                                   getTrimCustClassesValue(false),
                                   coercionLevel,
                                   false );

        CustConfig newCustConfig = custConfig;
        
        if( custConfig != null )
        {
            // In each mapping, search for the matching custClassName among the CustomizationClass
            // instances and drop the ones after it.
            CustClassListMapping[] ccListMappings = custConfig.getMappings() ;
            List<CustClassListMapping> newCCListMappings = null;
            if( ccListMappings != null  )
            {
                boolean foundMatch = false;
                newCCListMappings = new ArrayList<CustClassListMapping>(ccListMappings.length);
                    
                // Every mapping is rebuilt, trimmed or not, so the new config keeps all name
                // patterns: [Global, Site, User] trimmed to Site becomes [Global, Site], and a
                // mapping without Site is copied unchanged.
                for( int k = 0; k < ccListMappings.length; k++ )
                {
                    CustClassListMapping ccListMapping = ccListMappings[k];
                    CustClassList ccList = ccListMapping.getCustClassList();
                    if( ccList != null )
                    {
                        int matchIndex = -1;
                        // Searching from the end means that if a class occurs twice, the later
                        // occurrence stays as the tip.
                        for( int j = ccList.size()-1; j >= 0; j-- )
                        {
                            // check for matching custClass
                            CustomizationClass cc = ccList.item(j);
                            // Matches on the runtime class name of each CustomizationClass
                            // instance.
                            if( stringEquals(null, custClassName)  ||
                                custClassName.equals(cc.getClass().getName()))
                            {
                                matchIndex = j;
                                foundMatch = true;
                                break;
                            }
                        }
                        if( matchIndex >= 0 )           // create new CCList with index elements
                        {
                            List<CustomizationClass> newCCArr = new ArrayList<CustomizationClass>(matchIndex + 1);
                            for( int j = 0; j <= matchIndex; j++ )
                            {
                                 newCCArr.add(ccList.item(j));
                            }
                            ccList = new CustClassList(newCCArr.toArray(new CustomizationClass[newCCArr.size()]));
                        }
                    }
                    newCCListMappings.add(new CustClassListMapping(ccListMapping.getNamePattern(),
                                                                   ccListMapping.getNamespace(),
                                                                   ccListMapping.getLocalName(),
                                                                   ccList));
                }
                 
                // If no mapping holds the class, an applied change on the current options throws
                // ADFSessOptsCustClassException; otherwise, e.g. at CLEVEL_NO_CHECK when reading
                // XML, the untrimmed copy is kept and the name is still recorded as the tip class.
                if( ! foundMatch && shouldIntegCheck(coercionLevel) )
                {
                    String argument = custClassName == null ? "null" : custClassName;
                    throw new ADFSessOptsCustClassException(ResourceKey.ADF_SESSOPTS_TRIM_CC_INPUT_NOT_FOUND, null, argument);
                }
                
                try
                {
                    // Building the new config can fail on invalid mappings, which is wrapped in
                    // ADFShareException before anything is stored.
                    newCustConfig = new CustConfig( newCCListMappings.toArray(new CustClassListMapping[newCCListMappings.size()]) );
                }
                catch (MDSConfigurationException ex)
                {
                    throw new ADFShareException(_resBundle.getString("MDS_CUST_CONFIG_ERROR"),ex);  
                }
            }
        }

        if( ! isCheckOnly(coercionLevel) )
        {
            mCustConfig = newCustConfig;
            mTrimCustClassName = custClassName;
            // From here the list counts as trimmed, which makes resetCustClassList do work and
            // updateCustClassesInSession store the short name.
            _isCCListReset = false;
        updateCustClassesInSession();
            incrEditRevNumber( PName_custclasses );
            
            checkSessionOptionsChange( PName_custclasses,
                                       getTrimCustClassesValue(false),
                                       coercionLevel,
                                       true );
            return true;

        }
        return false;
    }

    ///
    /// Get the ADFAuthoringSettings object associated with this ADFSessionOptions
    //
    public ADFAuthoringSettings getAuthoringSettings()
    {
        return mAuthoringSettings;
    }

    ///
    /// Set the authoring settings for this object
    ///
    public boolean setAuthoringSettings( ADFAuthoringSettings settings, int coercionLevel )
    {
        // Unchanged means both null or equal by equals; only then does it return false.
        if( mSkipSetIfUnchanged )
        {
            if( mAuthoringSettings == null )
            {
                if( settings == null )
                    return false;
            }
            else
            {
                if( mAuthoringSettings.equals(settings) )
                    return false;
            }
        }

        checkSessionOptionsChange( PName_authoringSettings,
                                   settings,
                                   coercionLevel,
                                   false );

        if( ! isCheckOnly(coercionLevel) )
        {
            mAuthoringSettings = settings;

            incrEditRevNumber(PName_authoringSettings);

            checkSessionOptionsChange( PName_authoringSettings,
                                       settings,
                                       coercionLevel,
                                       true );
            return true;
        }

        return false;
    }
    /// 
    /// Set values of the specified parameter names into this
    //
    public boolean setParams( List<String> paramNames, List<Object> paramValues, int coercionLevel )
    {
        // Every value is checked by listeners, but the flag bit defers finishing to one call after
        // the loop with the caller's level. paramValues needs at least as many entries as
        // paramNames; an exception leaves earlier values applied and skips the finish.
        boolean retVal = false ;
        for( int j = 0; j < paramNames.size(); j++ )
        {
            if( setParam(paramNames.get(j), paramValues.get(j), coercionLevel | CLEVEL_SKIP_FINISH_SESSION_OPTIONS_CHANGE) )
                retVal = true;
        }
        
        if( retVal )
        {
            finishSessionOptionsChange(coercionLevel);
        }
        return retVal;
    }

    public boolean setParam( String paramName, Object paramValue, int coercionLevel )
    {
        // Values may be strings, as read from XML, or typed objects. The sandbox is resolved in
        // the base namespace.
        if( PName_sboxname.equals(paramName) )
            return setSandboxNameInternal( (String)paramValue, getBaseNamespace(), coercionLevel );
        else if( PName_baseLabel.equals(paramName) )
            return setBaseLabel( (String)paramValue, coercionLevel);
        else if( PName_includeTipMDSSession.equals(paramName))
        {
            // Boolean.valueOf is true only for "true" in any case; any other text gives false.
            boolean b = Boolean.valueOf(paramValue.toString());
            return setIncludeTipMDSSession(b, coercionLevel);
        }
        else if( PName_isolationLevel.equals(paramName))
        {
            // Accepts the enum itself or its string form; an unrecognised string throws
            // IllegalArgumentException.
            if( paramValue instanceof IsolationLevel )
                return setIsolationLevel((IsolationLevel)paramValue, coercionLevel);
            else
                return setIsolationLevel(
                  getIsolationLevelValue(paramValue.toString()), coercionLevel);
        }
        else if( PName_skipCheck.equals(paramName))
        {
            boolean b = Boolean.valueOf(paramValue.toString());
            return setSkipCheck(b, coercionLevel);
        }
        else if( PName_custclasses.equals(paramName))
        {
            return setTrimCustClasses(paramValue.toString(), coercionLevel);
        }
        else if( PName_custPolicy.equals(paramName))
        {
            // A value that is not a CustomizationPolicy is ignored and the method returns false.
            if( paramValue instanceof CustomizationPolicy)
                return setCustomizationPolicy((CustomizationPolicy)paramValue, coercionLevel);
        }
        else if( PName_mode.equals(paramName) )
        {
          String value = paramValue.toString();
          // Names are case-sensitive: "EDIT" is accepted, "edit" is logged and returns false.
          Mode result = Mode.fromString( value );
          if (result != null) {
            return setMode( result, coercionLevel );
          } else {
            if (value == null) value = "null"; 
            _LOG.warning(String.format("[ADFSO] setParam - trying to set Mode with invalid value: \"%s\"", value));
            return false;
          }
        } else {
            // Unrecognised names, including PName_authoringSettings and PName_defMode, throw
            // IllegalArgumentException.
            throw new IllegalArgumentException("Parameter "+paramName+" for ADFSessionOptions unrecognized");
        }
        
        return false;
    }
    
    public static ADFSessionOptions loadFromXML( Element el )
    {
        // The new object loads its default config first, so custClasses from the element trims
        // that config.
        ADFSessionOptions ret = new ADFSessionOptions();
        ret.readXMLConfig( el );
        return ret;
    }
    /**
     * Applies attributes with CLEVEL_NO_CHECK, so no listener or MDS checks run. Authoring
     * settings, customization policy, defMode and sandbox namespace are not read from the element.
     */
    public void readXMLConfig(Element el)
    {
        if( el == null )
            return;
        
        String str;
        str = el.getAttribute(PName_sboxname);
        if( str != null )
            setParam(PName_sboxname, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_baseLabel);
        if( str != null )
            setParam(PName_baseLabel, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_includeTipMDSSession);
        if( str != null )
            setParam(PName_includeTipMDSSession, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_isolationLevel);
        if( str != null )
            setParam(PName_isolationLevel, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_skipCheck);
        if( str != null )
            setParam(PName_skipCheck, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_custclasses);
        if( str != null )
            setParam(PName_custclasses, str, CLEVEL_NO_CHECK);
        str = el.getAttribute(PName_mode);
        if( str != null )
            setParam(PName_mode, str, CLEVEL_NO_CHECK);
    }

    public Element writeXMLConfig(XMLDocument doc, Element elemParent)
    {
        // The element is created in a fixed namespace while its attributes are unqualified,
        // matching the plain getAttribute calls of readXMLConfig.
        Element sessionOptionsConfig = doc.createElementNS("http://xmlns.oracle.com/adf/mds/config", "adf-session-options-config");
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_sboxname,
                                            mSandboxName);
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_baseLabel,
                                            mBaseLabel);
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_includeTipMDSSession, new Boolean(mIncludeTipMDSSession).toString());
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_isolationLevel, 
                                            mIsolationLevelStr );
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_skipCheck, new Boolean(mSkipCheck).toString());
        // Written as the full class name, without a value part, which setTrimCustClasses accepts
        // on reading.
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_custclasses, getTrimCustClassesValue(false));
        sessionOptionsConfig.setAttributeNS(null,
                                            PName_mode, mMode.toString());

        elemParent.appendChild(sessionOptionsConfig);

        return sessionOptionsConfig;
    }


    ///
    /// create an ADFSessionOptions object from a XML String, such as the one written by toByteArray()
    //
    public static ADFSessionOptions fromString(String str)
    {
        // A blank string gives an object with default values and a warning rather than an error.
        if (str == null || str.length() == 0) {
            _LOG.warning("[ADFSO] fromString - String input is null or empty; returning new ADFSO instance");
            return new ADFSessionOptions();
        }
        
        ADFSessionOptions so = null;
        try {
            // The parser comes from SecureParserFactory, and content whitespace is ignored.
            DocumentBuilderFactory f = SecureParserFactory.getBuilderFactory();
            f.setIgnoringElementContentWhitespace(true);
            DocumentBuilder parser = f.newDocumentBuilder();
            StringReader strReader = new StringReader(str);
            InputSource ins = new InputSource(strReader);
            Document xmlDoc = parser.parse(ins);
            // The root element is read as the options element, as written by toByteArray.
            so = loadFromXML(xmlDoc.getDocumentElement());
        } catch (ADFShareException shareEx) {
            throw shareEx;
        } catch (Exception ex) {
            throw new ADFShareException(ex);
        }
        return so;
    }

    ///
    /// Return a stream containing these session options in XML format
    //
    public ByteArrayOutputStream toByteArray()
    {
        ByteArrayOutputStream byteArr = null;
        try
        {
            XMLDocument xmlDoc = new XMLDocument();
            // The document itself is the parent, so the options element becomes the root that
            // fromString reads back.
            writeXMLConfig(xmlDoc, xmlDoc);
            byteArr = new ByteArrayOutputStream();
            xmlDoc.print(byteArr);        
        }
        catch( ADFShareException shareEx )
        {
            throw shareEx;
        }
        catch (Exception ex)
        {
            throw new ADFShareException(ex);
        }
        return byteArr;
    }

    ///
    /// Switch to a CustConfig without customizations
    //
    @Deprecated
    @Concealed
    public void setCustConfigNoCustomizations()
    {
        // Marks the list as trimmed so that a later reset or unset reloads the MDS config.
        mCustConfig = CustConfig.NO_CUSTOMIZATIONS ;
        mTrimCustClassName = null;
        _isCCListReset = false;
    }

    @Deprecated
    @Concealed
    public void unsetCustConfigNoCustomizations()
    {
        // Only reloads while the no-customization config is still in place; any other config is
        // left as is.
        if( CustConfig.NO_CUSTOMIZATIONS.equals(mCustConfig) )
        {
          loadCustConfig(true);
        }
    }
  
    private boolean objectEquals(Object a, Object b) 
    { 
        if (a == null) return (b == null);
        return a.equals(b);
    }
    
    private boolean inSandbox(){
        // True when the sandbox name is neither null nor empty.
        return !(stringEquals(null, mSandboxName));
    }
    
  private Sandbox getSandboxFromName( String sandboxName, Namespace ns )
    {
        try
        {
            MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
            // A null namespace means the base namespace.
            if (ns == null) {
                ns = getBaseNamespace();
            }
            // An ADFShareException from the lookup passes through unchanged; any other failure is
            // wrapped in one.
            return Sandbox.getSandbox(mdsInstance, sandboxName, ns) ;
        }
        catch( ADFShareException adfEx )
        {
            throw adfEx;
        }
        catch( Exception ex )
        {
            throw new ADFShareException(ex);
        }
    }

    private String getSandboxMetadataProperty(String sandboxName, Namespace ns, String propertyName) 
    {
        String propertyValue = null;     
        SandboxMetadata sandboxMetaData = getSandboxMetadata(sandboxName, ns);
        // Returns null when the sandbox has no metadata or the metadata could not be read.
        if (sandboxMetaData != null) {
            propertyValue = sandboxMetaData.getCustomProperty(propertyName);
        }
        return propertyValue;
    }

    private SandboxMetadata getSandboxMetadata(String sandboxName, Namespace ns) {
        Sandbox sandbox = getSandboxFromName(sandboxName, ns);
        SandboxMetadata sandboxMetadata = null;
        if (sandbox != null) {
          try {
            sandboxMetadata = sandbox.getSandboxMetadata();
          } catch (MDSIOException e) {
            // A read failure is logged as severe and treated as having no metadata.
            _LOG.severe(e);
          }
        }
        return sandboxMetadata;
    }

    
    private boolean setTrimCCForEditMode(String custClassName, int coercionLevel) {
        // The forced EDIT class is recorded only when the trim was applied, so a check-only or
        // unchanged trim does not set it.
        boolean trimmed = trimCustClassListTo(custClassName, coercionLevel);
        if (trimmed) {
            mEditModeTrimCustClassName = custClassName;
        }
        return trimmed;
    }
    private void checkOperationAllowed( Action action ) 
    {
        if (isRestricted(action)){
            // illegalOperationFound always throws, so a restricted action never returns here.
            illegalOperationFound(action);
        }
    }
    
    private void illegalOperationFound(Action action){
        illegalOperationFound(action, ResourceKey.ADF_SESSOPTS_ILLEGAL_OPERATION_IN_SANDBOX, mSandboxName, null);
    }
    
    private void illegalOperationFound(Action action, ResourceKey resourceKey, String sboxName, String additionalInfo){
        throw new IllegalOperationInSandboxException(resourceKey, null, action.getMethodName(), 
                                                     action.getModeName(), sboxName, additionalInfo);  
    }
    
    private boolean isRestricted( Action action )
    {   
        // If the operation is explicitly banned for the action's mode
        // it is defined as restricted - however, we can bypass the check
        // while the mode is being set, using the _modeOverride flag
        boolean restricted = action.getMode() == mMode && !_modeOverride;
        
        switch( action )
        {
        case SET_SANDBOX_SETTINGS:
            return inSandbox();
        case TRIM_CUST_CLASS_LIST:
            // Trimming is restricted only in EDIT mode with a forced class: in EDIT with
            // a.b.SiteCC forced, trimming to a.b.UserCC throws unless the mode is being changed.
            return restricted && !stringEquals(null,mEditModeTrimCustClassName);
        default:
            return restricted;
        }
    }
    
    /**
     * Each action names the method and the mode it is restricted in, used in the text of
     * IllegalOperationInSandboxException; a null mode is shown as "any".
     */
    private static enum Action
    {
        SET_SANDBOX_SETTINGS ("setSandboxSettings", null),
        TRIM_CUST_CLASS_LIST ("trimCustClassListTo", Mode.EDIT),
        RESET_CUST_CLASS_LIST ("resetCustClassList", Mode.EDIT);
        
        private final String methodName;
        private final Mode mode;

        Action(String methodName, Mode mode){
            this.methodName = methodName;
            this.mode = mode;
        }
        
        public String getMethodName(){
            return methodName;
        }
        
        public Mode getMode(){
            return mode;
        }

        public String getModeName(){
            if (mode == null){
                return "any";
            }
            return mode.name();
        }
    }

    ///
    /// Test if the setParams would make a change to the session options, without actually
    /// committing any new values
    //
    public boolean testSetParams( List<String> paramNames, List<Object> paramValues )
    {
        // Stops at the first parameter that would change and returns true; nothing is stored and
        // no listener is called.
        for( int j = 0; j < paramNames.size(); j++ )
        {
            if( testSetParam( paramNames.get(j),
                              paramValues.get(j) ) )
                return true;
        }
        return false;
    }

  private boolean testSetParam( String paramName, Object paramValue )
      
  {
      // Unlike setParam, mode, authoring settings and a custPolicy value that is not a
      // CustomizationPolicy fall to the last branch and throw IllegalArgumentException.
      if( PName_sboxname.equals(paramName) )
      {
          // only the sandbox name is compared, not the namespace
          String sandboxName = (String)paramValue;
          return ! stringEquals(mSandboxName, sandboxName);
      }
      else if( PName_baseLabel.equals(paramName) )
      {
          String baseLabel = (String) paramValue;
          // Computing the label can query MDS for the lookup forms.
          String newLabel = computeLabel(baseLabel);
          // Inside a sandbox the new label is compared with the sandbox label, the same rule
          // doSetBaseLabel applies.
          if( stringEquals(null, mSandboxName) )
              return ! stringEquals(mLabel, newLabel);
          else
              return ! stringEquals(mSandboxLabel, newLabel);
      }
      else if( PName_custclasses.equals(paramName))
      {
          // A null value is read as a blank string, which means reset.
          String custClasses = paramValue != null ? paramValue.toString() : "";

          String custClassName = null;

          if (!stringEquals(null, custClasses)) {
              int indx = custClasses.indexOf("(");
              if (indx >= 0) {
                  custClassName = custClasses.substring(0, indx);
              } else
                  custClassName = custClasses;
          }
          // A reset requested while the list is already untrimmed is no change.
          if (stringEquals(null, custClasses) && _isCCListReset) {
              return false;
          }
          return !stringEquals(getTrimCustClassListToClass(), custClassName);
      }
      else if( PName_includeTipMDSSession.equals(paramName))
      {
          // Parsed like setParam, so any text other than "true" in some case means false.
          boolean b = Boolean.valueOf(paramValue.toString());
          return (mIncludeTipMDSSession != b);
      }
      else if( PName_isolationLevel.equals(paramName))
      {
      
          IsolationLevel iLevel;
          if( paramValue instanceof IsolationLevel )
              iLevel = (IsolationLevel)paramValue;
          else
              iLevel = getIsolationLevelValue(paramValue.toString());
              return ! stringEquals(mIsolationLevelStr, iLevel.toString());
      }
      else if( PName_skipCheck.equals(paramName))
      {
          boolean b = Boolean.valueOf(paramValue.toString());
          return mSkipCheck != b;
      }
      else if( PName_custPolicy.equals(paramName) && paramValue instanceof CustomizationPolicy)
      {
          CustomizationPolicy custPolicy = (CustomizationPolicy)paramValue;
          return !objectEquals(mCustPolicy,custPolicy);
      }
      else
      {
          throw new IllegalArgumentException("Parameter "+paramName+" for ADFSessionOptions unrecognized");
      }
  }

    /// 
    /// Verify that this ADF session options object matches the current MDS underlying session,
    /// and throw an exception if it is not; currently, only sandboxname, label and custclassname
    /// are checked to match.
    //
    public void verifyCurrentMDSSession()
    {
        // Compares this object with the session options of the MDS session bound to the context,
        // if there is one: outside a sandbox the label, inside one the sandbox name, and in both
        // cases the tip class. Any mismatch throws ADFShareException.
        ADFContext adfContext = ADFContext.findCurrent();

        if( ! adfContext.hasMDSSession() )
            return;            
        
        MDSSession mdsSess = (MDSSession)adfContext.getMDSSessionAsObject();
        SessionOptions sessOpts = mdsSess.getSessionOptions();

        if( sessOpts != null )
        {
              String sandboxName = getSandboxName();
              if( sandboxName == null )
              {
                  verifyCurrentLabel( getLabel(), sessOpts.getVersionContext() );
              }
              else
              {
                  verifyCurrentSandbox( sandboxName, sessOpts.getVersionContext() );
              }
              verifyCurrentTrimCC( getTrimCustClassListToClass(), sessOpts.getCustConfig() );
        }
    }
    
    private void verifyCurrentSandbox( String sandboxName, VersionContext verCtx )
    {
      String currSBName = null;
      // A version context that is not a sandbox context gives no current sandbox name, which only
      // matches a blank name here.
      if (verCtx instanceof SandboxVersionContext) {
        Namespace[] allValidNameSpaces = SandboxNamespaceConfig.getNameSpaces();
        if (allValidNameSpaces != null && allValidNameSpaces.length > 0) {
          // Only the first configured namespace is consulted for the session's sandbox name.
          currSBName = ((SandboxVersionContext)verCtx).getMatchingSandboxName(allValidNameSpaces[0]);
        }
      }
      if (!stringEquals(sandboxName, currSBName))
        throw new ADFShareException(ResourceKey.ADF_SESSOPTS_SANDBOX_NAME_MISMATCH, null, new Object[] { currSBName, sandboxName });
    }

    private void verifyCurrentLabel( String labelName, VersionContext verCtx )
    {
        String currLabel = null;
        if( verCtx != null )
        {
            List<LabelUsage> labelUsages = verCtx.getLabelUsages();
            // Only the first label usage counts; no usages means no label, which matches only when
            // getLabel returns null or empty.
            if( labelUsages != null && labelUsages.size() > 0 )
                currLabel = labelUsages.get(0).getLabelName();
        }
          if( ! stringEquals(labelName, currLabel))
              throw new ADFShareException(ResourceKey.ADF_SESSOPTS_LABEL_NAME_MISMATCH, null, new Object[]{currLabel, labelName});
    }

    private void verifyCurrentTrimCC( String custClassName,
                                      CustConfig custConfig )
    {
        // No tip class here means there is nothing to compare.
        if( stringEquals(null,custClassName))
            return;
        String currTrimCCName = getBaseNamespaceTipCC( custConfig );
        if( ! stringEquals(custClassName, currTrimCCName))
          throw new ADFShareException(ResourceKey.ADF_SESSOPTS_LABEL_NAME_MISMATCH, null, 
                new Object[]{currTrimCCName, custClassName});        
    }

  /**
   * The tip is the last class of the default-namespace list: [Global, Site] gives Site's class
   * name. A null config, no default mapping or an empty list gives null.
   */
  private String getBaseNamespaceTipCC(CustConfig custConfig) {
    CustClassList ccList = getCustClassListFrom(custConfig);
    if (ccList == null) {
      //no default namespace defined, or CustConfig not defined
      _LOG.fine("[ADFSO] Base Namespace CC list is null - may mean no default namespace defined, or CustConfig is not defined (null)." +
                "Previous WARNING or FINE log messages may help clarify.");
      _LOG.fine("[ADFSO] Returning null for tip CC in base namespace (due to null CC list).");
      return null;
    } else if (ccList.size() == 0) {
      //namespace was found, but it has an empty CC list
      _LOG.fine("[ADFSO] Found base namespace, but CC list is empty - returning null for tip CC.");
      return null;
    } else {
      CustomizationClass lastCC = ccList.item(ccList.size() - 1);
      return lastCC.getClass().getName();
    }
  }
    
  private void loadCustConfig() {
    loadCustConfig(false);
  }

  /**
   * Without force an already loaded config is kept, including a trimmed one; a load, forced or
   * first, replaces any trim and makes the full list's last class the tip.
   */
  private void loadCustConfig(boolean force) {
    if (!force) {
      if (mCustConfig != null) {
        //already loaded
        return;
      }
    }
    mCustConfig = getMDSCustConfig();
    mTrimCustClassName = getBaseNamespaceTipCC(mCustConfig);
    _isCCListReset = true;
  }
    
  /**
   * The first mapping whose name pattern is null or "/" supplies the default-namespace list; null
   * config, no mappings or no such mapping give null.
   */
  private CustClassList getCustClassListFrom(CustConfig custConfig) {
    if (custConfig == null) {
      _LOG.fine("[ADFSO] getCustClassListFrom - CustConfig is null!");
      return null;
    }

    CustClassListMapping[] ccListMappings = custConfig.getMappings();
    if (ccListMappings == null) {
      _LOG.warning("[ADFSO] getCustClassListFrom - CustClassListMapping List for CustConfig is null!");
        if (CustConfig.NO_CUSTOMIZATIONS.equals(custConfig)) {
          _LOG.warning("[ADFSO] getCustClassListFrom - CustConfig is NO_CUSTOMIZATIONS!");
        }
      return null;
    }

    if (ccListMappings.length == 0) {
      _LOG.warning("[ADFSO] getCustClassListFrom - CustClassListMapping List for CustConfig is empty!");
      return null;
    }

    for (CustClassListMapping ccListMapping : ccListMappings) {
      String namePattern = ccListMapping.getNamePattern();
      if (namePattern == null || namePattern.equals("/")) {
        return ccListMapping.getCustClassList();
      }
    }

    _LOG.warning("[ADFSO] getCustClassListFrom - Did not find a mapping for the default namespace!");
    return null;
  }

    public String toString()
    {
        StringBuilder str = new StringBuilder();
        // The getters called below can load the default config when none is loaded yet.
        str.append(super.toString());
        
        str.append(" Base Label :: ");
        str.append(getBaseLabel());
        str.append(" ; Mode :: ");
        str.append(getMode());
        str.append(" ; Sandbox Name :: ");
        str.append(getSandboxName());
        str.append(" ; Sandbox NameSpace :: ");
        str.append(getSandboxNameSpace());
        str.append(" ; Cust Policy :: ");
        str.append(getCustomizationPolicy());
        str.append(" ; Tip CC Name :: ");
        str.append(getTrimCustClassListToClass());
        str.append(" ; Cust Config :: ");
        str.append(getCustConfig());
        
        return str.toString();
    }

    /**
     * Any string is stored; it is not checked against DefMode.
     */
    public boolean setDefMode(String defMode, int coercionLevel) {

        boolean result = false;
        if (stringEquals(mdefMode,defMode))
            return false;
        
        // The cache is cleared through the listeners before the new value is checked, so a vetoed
        // defMode change still leaves the cache cleared.
        clearCache(coercionLevel);
        checkSessionOptionsChange( PName_defMode, defMode, coercionLevel, false );
        if ( ! isCheckOnly(coercionLevel) ) {
            mdefMode = defMode;
            incrEditRevNumber(PName_defMode);
            checkSessionOptionsChange( PName_defMode, defMode, coercionLevel, true );
            result = true;
        }
        return result;
    }

    public String getDefMode( ) {

        return mdefMode;
    }
  
  // Define Mode Enumerator
  public enum Mode {
    EDIT, PREVIEW;
    
    /**
     * Matches the constant name exactly and case-sensitively; a blank or unknown string logs a
     * warning and returns null, which setParam turns into a false result.
     */
    static Mode fromString(String string) {
      if (stringEquals(null, string)) {
        _LOG.warning("Called Mode.fromString with a null/empty string.");
        return null;
      }

      for (Mode mode : Mode.values()) {
        if (mode.name().equals(string)) {
          return mode;
        }
      }
      _LOG.warning("Called Mode.fromString with an invalid parameter: " + string);
      return null;
    }
  }
  
  /**
   * Defines allowed Default Mode for the project
   */
  public enum DefMode {
    SITE, SESSION
  }
  
}
