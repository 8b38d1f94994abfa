// Stand-in for an outside library that cannot be had: what to search: a filter and the kind of identity (1 = roles, anything else = users).
package oracle.security.idm;

public class SearchParameters {
    static final int ROLES = 1;

    SearchFilter filter;
    int identityType;

    public SearchParameters() {
    }

    public SearchParameters(SearchFilter filter, int identityType) {
        this.filter = filter;
        this.identityType = identityType;
    }

    public void setFilter(SearchFilter filter) {
        this.filter = filter;
    }
}
