// Stand-in for an outside library that cannot be had: the persistence section of the repository configuration: store usages (with their properties) and namespace mappings.
package oracle.mds.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads, anywhere under the given element:
 * - metadata-store-usage elements: attribute id, attribute default-cust-store ("true" marks the store that
 *   customizations go to), and the name/value attributes of every property element inside;
 * - namespace elements: attributes path and metadata-store-usage (the id of the usage the path maps to).
 */
public class PConfig {
    private final List<StoreUsage> usages = new ArrayList<>();
    private final List<String[]> namespaces = new ArrayList<>();

    public PConfig(Element element) {
        for (Element u : descendants(element, "metadata-store-usage")) {
            Map<String, String> props = new LinkedHashMap<>();
            for (Element p : descendants(u, "property"))
                props.put(p.getAttribute("name"), p.getAttribute("value"));
            usages.add(new StoreUsage(u.getAttribute("id"), "true".equalsIgnoreCase(u.getAttribute("default-cust-store")),
                                      props));
        }
        for (Element n : descendants(element, "namespace")) {
            if (n.hasAttribute("path"))
                namespaces.add(new String[] { n.getAttribute("path"), n.getAttribute("metadata-store-usage") });
        }
    }

    private static List<Element> descendants(Element root, String localName) {
        List<Element> out = new ArrayList<>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node n = all.item(i);
            String ln = n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst("^.*:", "");
            if (localName.equals(ln))
                out.add((Element) n);
        }
        return out;
    }

    public List<StoreUsage> getStoreUsages() {
        return Collections.unmodifiableList(usages);
    }

    /** The usage customizations go to (default-cust-store="true"), else the first one, else null. */
    public StoreUsage getDefaultStoreUsage() {
        for (StoreUsage u : usages) {
            if (u.isDefaultCustStore())
                return u;
        }
        return usages.isEmpty() ? null : usages.get(0);
    }

    /** Namespace mappings in document order: {path, store usage id}. */
    public List<String[]> getNamespaceMappings() {
        return Collections.unmodifiableList(namespaces);
    }

    public static final class StoreUsage {
        private final String id;
        private final boolean defaultCustStore;
        private final Map<String, String> properties;

        StoreUsage(String id, boolean defaultCustStore, Map<String, String> properties) {
            this.id = id;
            this.defaultCustStore = defaultCustStore;
            this.properties = Collections.unmodifiableMap(properties);
        }

        public String getId() {
            return id;
        }

        public boolean isDefaultCustStore() {
            return defaultCustStore;
        }

        public Map<String, String> getProperties() {
            return properties;
        }
    }
}
