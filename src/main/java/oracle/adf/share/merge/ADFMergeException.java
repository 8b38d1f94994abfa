/*
 * Reports a merge failure for one definition, carrying its name, an optional definition object and
 * a resolvable flag along with the localized message built from a resource key.
 * ADFDiffResolver.logException reads isResolvable, and any logged exception whose flag is false
 * clears the resolver's resolvable state, while ADFBundledMergeException gathers names through
 * getDefName.
 */
package oracle.adf.share.merge;

import oracle.adf.share.ADFShareException;
import oracle.adf.share.ResourceKey;

/**
 * ADF Merge Exception class 
 */

public class ADFMergeException extends ADFShareException {
    private String mDefName;
    private Object mDef;

    /**
     * Only the cause-and-name constructor sets this to true; the keyed constructors leave it false
     * unless setResolvable is called.
     */
    private boolean mIsResolvable;
    
    public ADFMergeException(String defName) {
        this((Throwable)null, defName);
    }

    public ADFMergeException(Throwable cause, String defName) {
        super(ResourceKey.MERGE_DEF_HAS_UNRESOLVED_CONFLICTS, cause, new Object[] { defName });
        mDefName = defName;
        mIsResolvable = true;
    }

    public ADFMergeException(ResourceKey key, Throwable cause, String defName) {
        super(key, cause, new Object[] { defName });
        mDefName = defName;
    }

    public ADFMergeException(ResourceKey key, String defName, String elemName, Object entryKey, Object entryValue) {
        this(key, null, defName, elemName, entryKey, entryValue);
    }

    /**
     * The four values become the message arguments in this order, so the resource key's text must
     * expect them.
     */
    public ADFMergeException(ResourceKey key, Object def, String defName, String elemName, Object entryKey, Object entryValue) {
        super(key, (Throwable)null, new Object[] { defName, elemName, entryKey, entryValue });
        mDef = def;
        mDefName = defName;
    }

    /**
     * return definition name
     */
    public String getDefName() {
        return mDefName;
    }

    /**
     * @return a non resolvable error nothing else to continue with
     */
    public boolean isResolvable() {
        return mIsResolvable;
    }
    
    public void setResolvable(boolean b) {
      mIsResolvable = b;
    }
    
    /**
     * get the definition object
     */
    public Object getDef() {
        return mDef;
    }

    /**
     * set the definition object
     * @param def
     */
    public void setDef(Object def) {
        mDef = def;
    }
}
