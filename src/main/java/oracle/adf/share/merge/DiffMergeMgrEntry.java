/*
 * Pairs a definition type name with an integer sort order, both fixed once constructed.
 */
package oracle.adf.share.merge;

public class DiffMergeMgrEntry {
    private String mDefTypeName;
    private int mSortOrder;

    public DiffMergeMgrEntry(String defTypeName, int sortOrder) {
        mDefTypeName = defTypeName;
        mSortOrder = sortOrder;
    }

    public String getDefTypeName() {
        return mDefTypeName;
    }

    public int getSortOrder() {
        return mSortOrder;
    }
}
