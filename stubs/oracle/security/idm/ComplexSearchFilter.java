// Stand-in for an outside library that cannot be had: simple filters joined by OR (operator 2, the one callers use) or else by AND.
package oracle.security.idm;

import oracle.security.jps.service.idstore.StoreEntry;

public class ComplexSearchFilter extends SearchFilter {
    static final int OR = 2;

    private final SimpleSearchFilter[] filters;
    private final int operator;

    ComplexSearchFilter(SimpleSearchFilter[] filters, int operator) {
        this.filters = filters;
        this.operator = operator;
    }

    @Override
    boolean matches(StoreEntry entry) {
        boolean or = operator == OR;
        for (SimpleSearchFilter f : filters)
            if (f.matches(entry) == or)
                return or;
        return !or;
    }
}
