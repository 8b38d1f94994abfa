package oracle.adfinternal.share.merge;

import org.w3c.dom.Node;

/**
 * One connection of a connections document: the reference element as it stands in its document.
 */
public class ReferenceDetails
{
    private final Node mReference;

    public ReferenceDetails(Node reference)
    {
        mReference = reference;
    }

    /** The reference element, still owned by the document it was parsed from. */
    public Node getReference()
    {
        return mReference;
    }
}
