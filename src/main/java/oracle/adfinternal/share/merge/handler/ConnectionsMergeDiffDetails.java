package oracle.adfinternal.share.merge.handler;

import java.util.HashMap;
import java.util.Map;

import oracle.adfinternal.share.merge.ReferenceDetails;

/**
 * The connections of one version of a connections document, or the changes between two versions,
 * keyed by name{SEPARATOR}className. A null value stands for a connection that is gone. The
 * second form describes one candidate change: the connection on this side, the one on the other
 * side (if both changed it) and the type of change, whose name is also its message key.
 */
public class ConnectionsMergeDiffDetails
{
    private static final String AUTOMERGE_PREFIX = "AUTOMERGE_";

    private final String mMoName;
    private final String mMoOrigin;
    private final Map<String, ReferenceDetails> mParsedMoMap;
    private final ReferenceDetails mReference;
    private final String mOtherOrigin;
    private final ReferenceDetails mOtherReference;
    private String mTypeOfConflict;

    public ConnectionsMergeDiffDetails(String moName, String moOrigin,
                                       Map<String, ReferenceDetails> parsedMoMap)
    {
        mMoName = moName;
        mMoOrigin = moOrigin;
        mParsedMoMap = parsedMoMap;
        mReference = null;
        mOtherOrigin = null;
        mOtherReference = null;
    }

    public ConnectionsMergeDiffDetails(String moName, String moOrigin, ReferenceDetails ref,
                                       String otherOrigin, ReferenceDetails otherRef,
                                       String typeOfConflict)
    {
        mMoName = moName;
        mMoOrigin = moOrigin;
        mParsedMoMap = new HashMap<String, ReferenceDetails>();
        mReference = ref;
        mOtherOrigin = otherOrigin;
        mOtherReference = otherRef;
        mTypeOfConflict = typeOfConflict;
    }

    public Map<String, ReferenceDetails> getParsedMoMap()
    {
        return mParsedMoMap;
    }

    public String getMoName()
    {
        return mMoName;
    }

    public String getMoOrigin()
    {
        return mMoOrigin;
    }

    public String getTypeOfConflict()
    {
        return mTypeOfConflict;
    }

    public void setTypeOfConflict(String typeOfConflict)
    {
        mTypeOfConflict = typeOfConflict;
    }

    /** True for a change made on one side only, which merges without asking anyone. */
    public boolean isAutoMerge()
    {
        return mTypeOfConflict != null && mTypeOfConflict.startsWith(AUTOMERGE_PREFIX);
    }

    /** True when this side is the sandbox tip. */
    public boolean isFromSandbox()
    {
        return ConnectionsMergeHandlerHelper.SANDBOX_MO.equals(mMoOrigin);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[mo=").append(mMoName).append(", origin=").append(mMoOrigin);
        if (mTypeOfConflict != null)
            sb.append(", type=").append(mTypeOfConflict)
              .append(mReference == null ? ", removed" : ", present")
              .append(", other=").append(mOtherOrigin)
              .append(mOtherReference == null ? "" : ", present");
        else
            sb.append(", connections=").append(mParsedMoMap.keySet());
        return sb.append(']').toString();
    }
}
