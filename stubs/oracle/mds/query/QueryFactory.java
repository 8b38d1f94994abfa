// Stand-in for an outside library that cannot be had: makes queries.
package oracle.mds.query;

import oracle.mds.core.MDSSession;

public class QueryFactory {
    private QueryFactory() {
    }

    public static MOQuery createMOQuery(MDSSession session, NameCondition condition) {
        return session == null || condition == null ? null : new MOQuery(session, condition);
    }
}
