/*
 * Creates document auto-merge plugins by delegating to the singleton's publish merge plugin chosen
 * by the QName's local part.
 */
package oracle.adf.share.merge;

import javax.xml.namespace.QName;

import oracle.mds.merge.AutoMergePlugin;
import oracle.mds.merge.AutoMergePluginContext;
import oracle.mds.merge.AutoMergePluginFactory;

public class PublishPluginFactory extends AutoMergePluginFactory {
  public AutoMergePlugin createDocumentAutoMergePlugin(AutoMergePluginContext mergePluginContext,
      QName moType) {
    String docType = moType.getLocalPart();
    return MDSMergeHandler.getSingleton().getPublishMergePlugin(docType)
        .createDocumentAutoMergePlugin(mergePluginContext, moType);
  }
}
