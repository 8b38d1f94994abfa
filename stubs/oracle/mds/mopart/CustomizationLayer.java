// Stand-in for an outside library that cannot be had: the part of a document customized at one layer name and value.
package oracle.mds.mopart;

import oracle.mds.internal.store.PartKey;

import org.w3c.dom.Document;

public class CustomizationLayer extends MOPart {
    CustomizationLayer(PartKey key, Document document, long lastModified) {
        super(key, document, lastModified);
    }

    public String getName() {
        return getPartKey().layerName;
    }

    public String getValue() {
        return getPartKey().layerValue;
    }
}
