// Stand-in for an outside library that cannot be had: a condition on attributes: one attribute compared with a value ('*' stands for any text), or
// filters joined by a logical operator.
package oracle.igf.ids;

import oracle.security.jps.service.idstore.StoreEntry;

public class SearchFilter {
    public enum Operator { EQUALS }

    public enum LogicalOp { OR }

    private static final String WILDCARD = "*";

    private final String attribute;
    private final String value;
    private final SearchFilter[] filters;

    public SearchFilter(String attribute, Operator operator, String value) {
        this.attribute = attribute;
        this.value = value;
        this.filters = null;
    }

    public SearchFilter(LogicalOp op, SearchFilter[] filters) {
        this.attribute = null;
        this.value = null;
        this.filters = filters;
    }

    boolean matches(StoreEntry e) {
        if (filters == null)
            return StoreEntry.matches(value, WILDCARD, IdentityDirectory.values(e, attribute));
        for (SearchFilter f : filters)
            if (f != null && f.matches(e))
                return true;
        return false;
    }
}
