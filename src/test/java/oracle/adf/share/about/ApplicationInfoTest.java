/*
 * Checks how ApplicationInfo finds the application name, first from the current ADFContext and
 * else from the adf.application.uid system property, and that the about page beans built from it
 * sort and store as expected.
 */
package oracle.adf.share.about;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.adf.share.ADFContext;
import oracle.adf.share.about.session.AboutPageDiagnosticSession;
import oracle.dms.context.ExecutionContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApplicationInfoTest
{
  /**
   * Resets the context after each test so a name set here does not reach the next test.
   */
  @AfterEach
  void tearDown()
  {
    ADFContext.resetADFContext(null);
  }

  @Test
  void applicationNameComesFromContextElseFromItsUid()
  {
    ADFContext.initADFContext(null, null, null, null);
    ADFContext.getCurrent().setApplicationName("crm");
    assertEquals("crm", ApplicationInfo.getApplicationName());

    // no name set: the application's UID without its last dash part
    ADFContext.initADFContext(null, null, null, null);
    System.setProperty("adf.application.uid", "hr-app-1234");
    try
    {
      assertEquals("hr-app", ApplicationInfo.getApplicationName());
    }
    finally
    {
      // Cleared in finally so the UID does not reach other tests, even when the assertion fails.
      System.clearProperty("adf.application.uid");
    }
  }

  @Test
  void aboutPageBeansFromRunningContext()
  {
    ADFContext.initADFContext(null, null, null, null);
    ADFContext.getCurrent().setApplicationName("crm");
    AboutPageAppInfo app = new AboutPageAppInfo(ApplicationInfo.getApplicationName(), "CRM", "sales", "Sales", null);
    assertEquals("crm", app.getJ2eeApplicationName());

    List<AboutPageLabelInfo> labels = new ArrayList<AboutPageLabelInfo>();
    // Ranks are added as 5, 2, 9, out of order, so the sort must use the rank: label2 comes first
    // and label9 last.
    for (int rank : new int[] { 5, 2, 9 })
    {
      AboutPageLabelInfo l = new AboutPageLabelInfo("label" + rank, "v", null, null);
      l.setRank(rank);
      labels.add(l);
    }
    Collections.sort(labels);
    assertEquals("label2", labels.get(0).getLabelName());
    assertEquals("label9", labels.get(2).getLabelName());

    AboutPageDiagnosticSession session = new AboutPageDiagnosticSession();
    session.getEcidList().add(ExecutionContext.get().getECID());
    session.getAtpStaticInfoMap().put("application", app.getJ2eeApplicationName());
    // The expected value is a Set, so this equality holds only if the ECID collection is itself a
    // Set holding just the one ECID.
    assertEquals(Set.of(ExecutionContext.get().getECID()), session.getEcidList());
    assertEquals("crm", session.getAtpStaticInfoMap().get("application"));
  }
}
