// Stand-in for an outside library that cannot be had: the customization configuration: name-pattern mappings to customization class lists.
package oracle.mds.config;

import java.util.Arrays;

import oracle.mds.cust.CustClassList;

public class CustConfig {
    /** A configuration without mappings: documents are read and written without customizations. */
    public static final CustConfig NO_CUSTOMIZATIONS = new CustConfig();

    private final CustClassListMapping[] mappings;

    private CustConfig() {
        mappings = new CustClassListMapping[0];
    }

    public CustConfig(CustClassListMapping[] mappings) throws MDSConfigurationException {
        if (mappings == null)
            throw new MDSConfigurationException("No mappings given");
        for (CustClassListMapping m : mappings) {
            if (m == null)
                throw new MDSConfigurationException("Null mapping in " + Arrays.toString(mappings));
        }
        this.mappings = mappings.clone();
    }

    public CustClassListMapping[] getMappings() {
        return mappings.clone();
    }

    /** The class list of the mapping with the longest matching name pattern, or null. */
    public CustClassList getCustClassList(String path, String rootNamespace, String rootLocalName) {
        CustClassList best = null;
        int bestLen = -1;
        for (CustClassListMapping m : mappings) {
            int len = m.match(path, rootNamespace, rootLocalName);
            if (len > bestLen) {
                bestLen = len;
                best = m.getCustClassList();
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustConfig && Arrays.equals(mappings, ((CustConfig) o).mappings);
    }

    @Override
    public int hashCode() {
        return mappings.length;
    }

    @Override
    public String toString() {
        return "CustConfig" + Arrays.toString(mappings);
    }
}
