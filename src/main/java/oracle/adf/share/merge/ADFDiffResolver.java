package oracle.adf.share.merge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.sandbox.logging.RefreshRecord;
import oracle.mds.sandbox.merge.MergeContext;

/**
 * Base class for resolving conflicts after a Diff of ADF Sandbox Service
 * document.
 * 
 */
public class ADFDiffResolver {
    
    public static final int VO_RECORD_CONFLICTS = 0;

    public static final int VO_APPLY_RESOLUTIONS = 1;

    // conflict types
    public static final int CONFLICT_CONTAINER = 0;

    public static final int CONFLICT_UNKNOWN = 1;

    public static final int CONFLICT_DEL_ELEM_UPD_BY_ANOTHER = 11;

    public static final int CONFLICT_UPD_ELEM_DEL_BY_ANOTHER = 12;

    public static final int CONFLICT_INS_ELEM_INS_BY_ANOTHER = 13;

    public static final int CONFLICT_UPD_ELEM_UPD_BY_ANOTHER = 14;

    //auto-merge cases
    public static final int AUTO_MERGE_INS_ELEM = 53;

    public static final int AUTO_MERGE_UPD_ELEM = 54;

    public static final int AUTO_MERGE_DEL_ELEM = 55;


    // resolution type
    /** no resolution possible */
    public static final int RESOLVE_NONE = 0;

    /** not to be resolved automatically */
    public static final int RESOLVE_UNRESOLVEABLE = -1;

    /** keep the edits and discard the diff */
    public static final int RESOLVE_EDIT_WINS = 1;

    /** accept the diff and discard edits */
    public static final int RESOLVE_TO_MERGE_WINS = 2;

    /** edits can be scanned and resolved */
    public static final int RESOLVE_SCAN = 3;

    public static final int MERGE_ORIGIN_REFRESH = 0;

    public static final int MERGE_ORIGIN_PUBLISH = 1;

    public static final long MERGE_REPORT_FILLER_ID = -999;

    public static final String DEF_MERGE_LOGGER = "oracle.adf.share.log.def.merge";

    /**
     * One logger shared by every resolver instance.
     */
    public static final ADFLogger mLogger = ADFLogger.createADFLogger(DEF_MERGE_LOGGER);
    
    /**
     * @return logger for def merge logging
     */
    public static ADFLogger getMergeLogger() {
        return mLogger;
    }


    /** Specify who wins when conflicts are resolved */
    private int mResolveWinner = 0;


    /** when merge is done (refresh or publish) */
    private int mMergeOrigin = 0;
   

    /** multi merge settings - should fail on the very first error */
    private boolean mIsFailOnFirstError = false;
    
    /** if no unresolvable value those no need for scanning resolutions */
    private boolean mIsResolvable;
    
    
    /**
     * Null until the first addToUnresolveableList call in a merge. beginMerge resets it to null.
     */
    private List<String> mUnresolveableList;
    
    /** exception to marshall def exceptions */
    private Exception mDocMergeException;
    
    /** exception list */
    private List<Exception> mExceptionList;
    
    /**
     * merge resolve mode for unresolved element entries
     */
    protected int mResolveMode = 0;
    
    /**
     * entries to skip in the merge report
     */
    protected List<MergeReportSkipEntry> mSkipMergeReportEntries;    

    /**
     * log the merge entries
     */
    private Map<String, Node<RefreshRecord>> mMergeLogTree;

    /** 
     * pass the value where used - entries must be values. Feel free to subclass.
     * @see: getFromPassMap(Object key)
     * @see: addToPassMap(Object key, Object value)    
     **/
    private Map<Object, Object> mPassMap = null;
    
    /**
     * MDS Merge Context - the current merge context for this merge session
     * This will be initialized before the merge and then used after this 
     * this initialization throughout the merge process.
     */
    private MergeContext mMergeContext;

    /**
     * constructor - nothing for now
     */
    public ADFDiffResolver() {
        super();
    }
    
    /**
     * get the current merge context for sandbox-mds api
     */
    public MergeContext getMergeContext() {
        return mMergeContext;
    }


    /**
     * set the current merge context for sandbox-mds api
     */
    public void setMergeContext(MergeContext mergeContext) {
        mMergeContext = mergeContext; 
    }    
    
    /**
     * return indication that the file is automerged
     * @param docName
     */
    public boolean isDocumentAutoMerged(String docName) {
        // Uses the current merge context, so setMergeContext must be called before this.
        return MDSMergeHandler.isDocumentAutoMerged(mMergeContext, docName); 
    }    

    /**
     * @param conflictType   the type of conflict being resolved CONFLICT_???
     * @param result         result value
     * @param id             id of row node
     * @param editValue      value of edit node
     * @param toMergeValue   value of diff node
     * @param oldValue       value in parent sandbox
     * @param childDifDetails child dif details (for container nodes)
     * @return               the resolution resolution type RESOLVE_???
     */
    public int resolveADFMergeConflict(int conflictType, Object result, 
                                       Object id, Object editValue, 
                                       Object toMergeValue, Object oldValue, 
                                       Object childDifDetails) {
        // This fall-back version of the method will always return RESOLVE_NONE
        return RESOLVE_NONE;
    }

   
    /**
     * called just before the merge
     * @param origin       the origin of the merge, either MERGE_ORIGIN_REFRESH OR MERGE_ORIGIN_PUBLISH
     * @see ADFDiffResolver.MERGE_ORIGIN_REFRESH and ADFDiffResolver.MERGE_ORIGIN_PUBLISH
     */
    public void beginMerge(int origin) {
        // Resets the per-merge state. The fail-first flag, resolve winner, resolve mode and doc
        // merge exception are kept across merges.
        setMergeOrigin(origin);
        //init
        mIsResolvable = true;
        mExceptionList = null;
        mMergeLogTree = null;
        mUnresolveableList = null;
    }

    /**
     * destroy resources. Called after the merge.
     */
    public void endMerge(boolean isOnError) {
        // Only the pass map is cleared, so the exception list, log tree and unresolvable list can
        // still be read after the merge.
        mPassMap = null;
    }
    
    
    /**
     * register custom managers for sb-mds diff merge for things like page-dif, vo-dif, vadef-dif
     * register resource bundle
     */
    public void registerDiffMergeManagers() {
        //subclasses will register related custom managers here
    }
    
    /** get which one will win. Returns one of ADFDiffResolver.VO_RECORD_XXXX **/
    public int getResolveWinner() {
        return mResolveWinner;
    }

    /** set which one will win. Accepts one of ADFDiffResolver.VO_RECORD_XXXX **/
    public void setResolveWinner(int resolveWinner) {
        mResolveWinner = resolveWinner;
    }

    /**
     * get origin orientation is request from refresh or publish
     */
    public int getMergeOrigin() {
        return mMergeOrigin;
    }

    /**
     * set origin orientation is request from refresh or publish
     * @param    origin MERGE_ORIGIN_REFRESH or MERGE_ORIGIN_PUBLISH
     */
    public void setMergeOrigin(int origin) {
        mMergeOrigin = origin;
    }
    
    /**
     * a non resolvable error nothing probably scanable
     */
    public boolean isResolvable() {
        return mIsResolvable;
    }
    
    /**
     * @return indication to fail on first error
     */
    public boolean isFailOnFirstError() {
        return mIsFailOnFirstError;
    }

    
    /**
     * @param b indication to throw on the very first def merge error. Default value is false to allow process all defs at once.
     */
    public void setFailOnFirstError(boolean b) {
        mIsFailOnFirstError = b;
    }
    
    
    /**
     * throw exception on the very first merge error or log the exception until the end of process!
     * @param defName
     */
    public void processMergeError(String defName) {
        // In fail-first mode the exception is thrown without being logged. The exception list and
        // isResolvable stay unchanged.
        ADFMergeException ame = new ADFMergeException(defName);
        if (isFailOnFirstError())
          throw ame;
        else
          logException(ame);
    }
    
    /** Set for multiple defs. throw it at the end of process! */
    public boolean hasMergeError() {
        // Always false in fail-first mode, even if exceptions were logged through logException.
        if (!isFailOnFirstError() && mExceptionList != null && mExceptionList.size() > 0) {
            return true;
        }
        
        return false;
    }
    
    /** 
     *  Called after all defs are merged. Throw exceptions if any error entries exists.
     *  Convieniently, if one excepion exists, it will throw it as is. Otherwise, throws as one Merge Exception
    */
    public void checkForMergeError() {
        if (!isFailOnFirstError() && mExceptionList != null && mExceptionList.size() > 0) {
            // Two or more errors are thrown as one bundle. The bundle holds this resolver's own
            // list, not a copy.
            if (mExceptionList.size() != 1) { //pass it as one
                 throw (new ADFBundledMergeException(mExceptionList));
            } else {
                // A single runtime exception is rethrown with its own type. A checked one is
                // wrapped with a null def name.
                if (mExceptionList.get(0) instanceof RuntimeException) { // rethrow as is
                    throw (RuntimeException)mExceptionList.get(0); 
                } else { // wrap around MergeException since this is not a runtime exception
                    throw new ADFMergeException(mExceptionList.get(0), null);
                } 
            }
        }
    }
    
    /**
     * return the unresolvable def name list
     */
    public List<String> getUnresolveableList() {
        return mUnresolveableList;
    }
    
    /**
     * add def name to unresolved def list
     */
    public void addToUnresolveableList(String defMOReference) {
        // The list is created even for a null argument, so after such a call the getter returns an
        // empty list, not null.
        if (mUnresolveableList == null)
            mUnresolveableList = new ArrayList<String>(1);
        
        if (defMOReference != null)
            mUnresolveableList.add(defMOReference);
    }
    
    

    /**
     * get the list of exceptions throughout the merge
     */
    public List<Exception> getExceptionList() {
        return mExceptionList;
    }
    
    /**
     * get merge log for def entities
     */
    public Map<String, Node<RefreshRecord>> getMergeLogTree() {
        return mMergeLogTree;
    }    


    /**
     * set merge log for def entities
     */
    public void setMergeLogTree(Map<String, Node<RefreshRecord>> mergeLogTree) {
        mMergeLogTree = mergeLogTree;
    }    

    /**
     * listen for an exception - determine the resolvability 
     */
    public void logException(Exception ex) {
        // Any exception that is not an ADFMergeException, or one marked unresolvable, sets
        // isResolvable to false for the rest of the merge. Only beginMerge sets it back to true.
        // Before the first beginMerge it is false.
        if (mExceptionList == null)
            mExceptionList = new ArrayList<Exception>(4);
        
        if (! (ex instanceof ADFMergeException) ||      // if not ADFMergeException set as non resolvable 
            !((ADFMergeException)ex).isResolvable())    // else check actual isResolvable value
            mIsResolvable = false;

        mExceptionList.add(ex);
    }
    
    /**
     * reset the exception throw by the end of a def merge
     */
    public void resetDocMergeException() {        
        this.mDocMergeException = null;
    }


    /**
     * set the exception throw by the end of a def merge
     */
    public void setDocMergeException(Exception ex) {        
        this.mDocMergeException = ex;
    }
    
    /**
     * get the exception thrown by the end of a def merge
     */
    public Exception getDocMergeException() {        
        return this.mDocMergeException;
    }

    /**
     * set merge resolve mode for unresolved element entries
     */
    public void setResolveMode(int resolveMode) {
        mResolveMode = resolveMode;
    }

    /**
     * get the merge resolve mode for unresolved element entries
     */    
    public int getResolveMode() {
        return mResolveMode;
    }
    
    
    /**
     * The default needs no user resolution. Subclasses may override this.
     */
    public boolean isUserResolutionNeeded() {
      return false;
    }
    
    /**
     * return a user friendly description of the entity
     * based on enum UserDescription
     */
    public String getUserDescription(String DefName, String DefType, String conflictElm) {
       return UserDescription.fromEnumName(DefName, DefType, conflictElm);      
    }
    
    /**
     * return the top level object name of the entity subclass should provide impl based on local implementation
     * 
     */
    public String getTopLevelObjectName (String DefName, String DefType, String conflictElm)
    {
      String topLvlObjectName = null;
      
      // A dot takes precedence over a slash. "a/b/C" gives "C", but "a.b/C" gives "b/C". A null
      // DefName throws NullPointerException.
      if (DefName.indexOf(".") != -1) 
        topLvlObjectName = DefName.substring(DefName.lastIndexOf(".") + 1);
      else if (DefName.indexOf("/") != -1)
        topLvlObjectName = DefName.substring(DefName.lastIndexOf("/") + 1);
      else
        topLvlObjectName = DefName;

      return topLvlObjectName;
    }

  /**
  * return if the merge report should be skipped, based on def and element;
  * NB: applicable only for element entry type.
  * 
  */
    public boolean skipMergeReport(String DefName, String DefType, String conflictElm) {
        //default implementation: skip elements listed in UserDescriptionConstants
        return (Arrays.asList(UserDescriptionConstants.ELEMENTS_TO_SKIP_REPORTING).contains(conflictElm));
    }

    
    /**
     * pass an entry to map - subclasses can override this
     */
    public void addToPassMap(Object key, Object value) {
        // Created on first use and dropped by endMerge, so entries last only one merge.
        if (mPassMap == null)
            mPassMap = new HashMap<Object, Object>(40); //enough to start with

        mPassMap.put(key, value);
    }

    /**
     * retrieve from the map - subclasses can override this
     */
    public Object getFromPassMap(Object key) {
        // Returns null both for a missing key and for a key mapped to null.
        return (mPassMap != null && mPassMap.get(key) != null) ? mPassMap.get(key) : null;
    }

  /**
   * Enum list of recorded entries to be used in merge report
   *  
   */
    public static enum UserDescription {
        /**
         * ADF Table
         */
        TOOLTIP("HelpText"), 
        ISNOTNULL("Required"),         
        ATTR( "Field"), 
        Attribute("Field"),
        ViewAttribute("Field"),
        LABEL("DisplayLabel"),
        LABEL_PLURAL("DisplayLabelPlural"), 
        description("Description"),
        
        /**
         * Common ADF Attrs 
         */
        DISPLAYHEIGHT("DisplayHeight"), 
        DISPLAYWIDTH("DisplayWidth"),
        Indexed("Indexed"), 
        minLength("MinimumLength"), 
        AttributeType("Type"), 
        DefaultValue("DefaultValue"), 
        IsUpdateable("Updateable"), 
        IsQueriable("Searchable"),

        /**
         * Semantic Classes Related
         */
        LookupType("Lookup Types"), 
        expression("Code"), 
        ViewCriteria("Criteria");


        /**
         * Element names are matched against the constant names, not these strings. Renaming a
         * constant changes what matches, and ATTR, Attribute and ViewAttribute all give "Field".
         */
        private String userDesc;

          UserDescription(String userDesc) {
                this.userDesc = userDesc;
        }

        /**
         * return the user description of the constant whose name matches conflictElm
         * (ignoring case), or null if none matches or any argument is null
         */
        public static String fromEnumName(String DefName, String DefType, String conflictElm) {
                // All three arguments must be non-null, although only conflictElm is compared. The
                // first constant in declaration order that matches wins.
                if (DefName != null && DefType != null && conflictElm != null) {
                        for (UserDescription objType: UserDescription.values()) {
                                if (conflictElm.equalsIgnoreCase(objType.name()))
                                  return objType.userDesc;
                        }
                }
                
                return null;
        }
  }    
}
