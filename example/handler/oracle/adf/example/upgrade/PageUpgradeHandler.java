package oracle.adf.example.upgrade;

import oracle.adf.share.ADFContext;
import oracle.adfinternal.share.upgrade.UpgradeEnvironment;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;

import org.w3c.dom.Element;

/**
 * An upgrade handler of the example application: moves the page document
 * /oracle/example/pages/home.xml from schemaVersion 1 to 2, which renames its attribute title to
 * label. The upgrade saves the change when the handler returns.
 */
public class PageUpgradeHandler
{
  public void upgradeMetadata(UpgradeEnvironment env) throws Exception
  {
    MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    Element page = session.getMutableMO(MOReference.create("/oracle/example/pages/home.xml")).getDocument().getDocumentElement();
    if ("1".equals(page.getAttribute("schemaVersion")))
    {
      page.setAttribute("label", page.getAttribute("title"));
      page.removeAttribute("title");
      page.setAttribute("schemaVersion", "2");
      System.out.println("Upgraded /oracle/example/pages/home.xml to schemaVersion 2");
    }
  }
}
