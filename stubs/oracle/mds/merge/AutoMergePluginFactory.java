// Stand-in for an outside library that cannot be had: makes the auto-merge plugin for a document type.
package oracle.mds.merge;

import javax.xml.namespace.QName;

public abstract class AutoMergePluginFactory {
    public abstract AutoMergePlugin createDocumentAutoMergePlugin(AutoMergePluginContext context, QName documentType);
}
