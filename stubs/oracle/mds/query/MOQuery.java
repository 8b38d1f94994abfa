// Stand-in for an outside library that cannot be had: a query for the documents a session sees whose names match a condition.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;

public class MOQuery {
    private final MDSSession session;
    private final NameCondition condition;
    private boolean closed;

    MOQuery(MDSSession session, NameCondition condition) {
        this.session = session;
        this.condition = condition;
    }

    /** The matching documents, sorted by name. */
    public Iterator<MOResult> execute() {
        if (closed)
            throw new IllegalStateException("Query closed");
        List<MOResult> out = new ArrayList<>();
        for (String name : session.listDocumentNames()) {
            if (condition.matches(name))
                out.add(new MOResult(MOReference.create(name)));
        }
        return out.iterator();
    }

    public void close() {
        closed = true;
    }
}
