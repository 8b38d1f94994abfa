package oracle.adfinternal.share.merge.handler;

import javax.xml.namespace.QName;

import oracle.mds.merge.AutoMergePlugin;
import oracle.mds.merge.AutoMergePluginContext;
import oracle.mds.merge.AutoMergePluginFactory;

/**
 * Publish plugin factory for document types that need no merge logic of their own on publish: it
 * hands out the repository's plain auto-merge plugin, whatever the document type.
 */
public class DefaultMDSPublishPluginFactory extends AutoMergePluginFactory
{
    public DefaultMDSPublishPluginFactory()
    {
    }

    public AutoMergePlugin createDocumentAutoMergePlugin(AutoMergePluginContext context, QName documentType)
    {
        return new AutoMergePlugin();
    }
}
