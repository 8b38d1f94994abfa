// Stand-in for an outside library that cannot be had: the cache section of the repository configuration (kept, not acted on: the stand-in does not cache).
package oracle.mds.config;

import org.w3c.dom.Element;

public class CacheConfig {
    private final Element element;

    public CacheConfig(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
