// Stand-in for an outside library that cannot be had: one attribute compared with a value, in which '*' stands for any text.
package oracle.security.idm;

import oracle.security.jps.service.idstore.StoreEntry;

/** Made by IdentityStore.getSimpleSearchFilter; the only operator the callers use (1) is equality. */
public class SimpleSearchFilter extends SearchFilter {
    private static final String WILDCARD = "*";

    private final String attribute;
    private String value;

    SimpleSearchFilter(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWildCardChar() {
        return WILDCARD;
    }

    @Override
    boolean matches(StoreEntry entry) {
        return StoreEntry.matches(value, WILDCARD, IdentityStore.values(entry, attribute));
    }
}
