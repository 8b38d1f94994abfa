package oracle.adfinternal.share.merge.resolver;

import oracle.mds.core.MOReference;

/**
 * Outcome of resolving one connection of a connections document: whether the change was merged,
 * and the document it belongs to.
 */
public class ConnectionsMergeResolverResult
{
    private boolean mConflictsResolved = false;
    private MOReference mMORef;

    public ConnectionsMergeResolverResult()
    {
    }

    public boolean isConflictsResolved()
    {
        return mConflictsResolved;
    }

    public void setConflictsResolved(boolean resolved)
    {
        mConflictsResolved = resolved;
    }

    /** The connections document the resolved connection belongs to. */
    public MOReference getMORef()
    {
        return mMORef;
    }

    public void setMORef(MOReference moRef)
    {
        mMORef = moRef;
    }
}
