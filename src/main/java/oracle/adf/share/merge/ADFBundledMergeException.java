package oracle.adf.share.merge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.adf.share.ResourceKey;

/**
 *
 * ADF Merge Exception class to hold one or more exceptions
 *
 */

public class ADFBundledMergeException extends ADFMergeException {
    
    /**
     * Null until the list constructor or addException sets it. The list constructor keeps the
     * caller's list itself, so later additions to that list show up here.
     */
    private List<Exception> mExceptionList;

    public ADFBundledMergeException() {
        super(ResourceKey.MERGE_DEFS_HAVE_UNRESOLVED_CONFLICTS, (Throwable)null, null);
    }

    public ADFBundledMergeException(List<Exception> exList) {
        super(ResourceKey.MERGE_DEFS_HAVE_UNRESOLVED_CONFLICTS, (Throwable)null, null);
        mExceptionList = exList;
    }

    /**
     * return list of definitions that had exceptions during the merge
     */
    public String[] getDefNames() {
        List<Exception> lst =  getExceptionList();
        if (lst != null) {
            // Keyed by name so a def with several errors is listed once, in first-seen order. For
            // example, errors for A, B, A give [A, B].
            LinkedHashMap<String, String> lh = new LinkedHashMap<String, String>(10);
            for (Exception ex: lst) {
                // Entries that are not ADFMergeException add no name, so a list holding only such
                // entries gives an empty array, not null.
                if (ex instanceof ADFMergeException) {
                    ADFMergeException ame = (ADFMergeException)ex;
                    lh.put(ame.getDefName(), ame.getDefName());
                }
            }
            Collection<String> nams = lh.values();
            return nams.toArray(new String[nams.size()]); 
        } else {
            // Null only when no list was ever set or added to.
            return null;
        }
    }
    /**
     * return comma separated list of definitions that had exceptions during the merge
     */
    public String getDefNamesAsString() {
        String[] names = getDefNames();
        if (names != null) {
            StringBuffer strBuf = new StringBuffer(200);
            for (String n: names) {
                // The separator goes before every name except the first, so [A, B] becomes "A, B".
                if (strBuf.length() > 0)
                 strBuf.append(", ");
                strBuf.append(n);
            }
            return strBuf.toString();
        } else {
            return null;
        }
    }    
    /**
     * return definition name - overriding the ADFMergeException to return multiple deflist as string
     */
    public String getDefName() {
        // Callers that expect a single def name get the joined list here.
        return getDefNamesAsString();
    }
    
    /**
     * return exception message when the exception has multiple definitions in exception name
     */
    public String getMMessage() {
        return createLocalizedMessage(new Object[] { getDefNamesAsString() });
    }

    /**
     * get exception list
     */
    public List<Exception> getExceptionList() {
        return mExceptionList;
    }

    /**
     * add an exception to the list
     * @param ex
     */
    public void addException(Exception ex) {
        if (mExceptionList == null)
            mExceptionList = new ArrayList<Exception>(4);

        mExceptionList.add(ex);
    }
}
