/*
 * Tests UpgradeLifecycle on throwaway applications built by UpgradeTestApp. Each has a file
 * metadata store holding /doc.xml and two handlers: retitle, which sets its title to "new", and
 * broken, which throws. The tests cover a mainline run (per-handler report, changed document,
 * ADF_UPG label), a sandbox run that leaves the mainline and labels untouched, an
 * industry-plus-site application whose persisted report gates a targeted upgrade, and the layer
 * setups in which a targeted upgrade context is refused. Every test enters its application,
 * switching the thread class loader and clearing ADFContext, and leave undoes that afterwards.
 */
package oracle.adfinternal.share.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.SandboxNamespaceConfig;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.mds.SandboxSettings;
import oracle.adf.share.upgrade.IllegalUpgradeStateException;
import oracle.adfinternal.share.upgrade.res.UpgradeBundle;
import oracle.mds.core.MDSInstance;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.VersionHelper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UpgradeLifecycleTest
{
  /**
   * Properties text of handler name=class pairs, one per line, which UpgradeTestApp writes under
   * META-INF/services.
   */
  private static final String HANDLERS = "retitle=" + UpgradeTestApp.Retitle.class.getName() + "\n"
                                         + "broken=" + UpgradeTestApp.Broken.class.getName() + "\n";
  @TempDir
  File tmp;
  private UpgradeTestApp app;

  /**
   * Runs after every test, even a failed one. app is null when assertRefused has already left its
   * application.
   */
  @AfterEach
  void leave()
  {
    if (app != null)
      app.leave();
  }

  @Test
  void mainlineUpgradeRunsTheHandlersAndLabelsTheRepository() throws Exception
  {
    // One customization class, marked upgradeable, and no extra adf properties.
    app = new UpgradeTestApp(tmp, new String[] { UpgradeTestApp.UpgradeCC.class.getName() },
                             Collections.<String, String>emptyMap(), HANDLERS);
    app.enter();

    // a list as a caller writes it, with a blank after the separator
    UpgradeReport report = new UpgradeLifecycle(new UpgradeEnvironment()).upgradeMainline(Arrays.asList("retitle", " broken"));

    // " broken" is expected to be trimmed and matched, so its failure is reported under "broken".
    // retitle still succeeds, because one failing handler does not stop the others, but the report
    // as a whole fails.
    assertTrue(report.succeededFor("retitle"));
    assertFalse(report.succeededFor("broken"));
    // The report wraps the handler's exception, and getCause is the IllegalStateException thrown
    // by Broken.
    assertEquals("broken handler", report.listExceptionsForHandler("broken").get(0).getCause().getMessage());
    assertFalse(report.succeeded());
    // A mainline upgrade writes straight to the store file. The second argument shows the file's
    // content if the assertion fails.
    assertTrue(app.read("store/doc.xml").contains("title=\"new\""), app.read("store/doc.xml"));
    // "ADF_UPG%" is a name pattern in which % matches any rest. At least one label must exist,
    // with the ADF_UPG_ prefix.
    Iterator<Label> labels = VersionHelper.get((MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject())
                                          .getLabels(SandboxNamespaceConfig.getBaseNamespace(), "ADF_UPG%");
    assertTrue(labels.next().getName().startsWith("ADF_UPG_"));
  }

  @Test
  void sandboxUpgradeChangesTheSandboxOnly() throws Exception
  {
    String cc = UpgradeTestApp.UpgradeCC.class.getName();
    app = new UpgradeTestApp(tmp, new String[] { cc }, Collections.<String, String>emptyMap(), HANDLERS);
    app.enter();
    MDSInstance mds = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    Sandbox sb = Sandbox.createSandboxWithMetadata(mds, SandboxNamespaceConfig.getBaseNamespace(), "sb1", null, "u", "app", "");
    // Ties sandbox sb1 to the upgradeable customization class, which gives the sandbox upgrade its
    // layer.
    sb.getSandboxMetadata().setCustomProperty(ADFSessionOptions.MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY, cc);

    UpgradeReport report = new UpgradeLifecycle(new UpgradeEnvironment()).upgradeSandbox("sb1", Arrays.asList("retitle"));

    assertFalse(report.isMainlineReport());
    assertTrue(report.succeeded());
    // The change waits in the sandbox: the store file still says "old", and no upgrade label was
    // made.
    assertTrue(sb.getChangesToApply().hasNext());
    assertTrue(app.read("store/doc.xml").contains("title=\"old\""));
    assertFalse(VersionHelper.get(mds).getLabels(SandboxNamespaceConfig.getBaseNamespace(), "ADF_UPG%").hasNext());
  }

  /** Enters an application with an industry and a site layer, reporting per layer; returns the industry class. */
  private String enterIndustryAndSiteApp() throws Exception
  {
    Map<String, String> props = new HashMap<String, String>();
    props.put(UpgradeConstants.UNBREAKABLE_KEY, "true");
    String industry = UpgradeTestApp.IndustryCC.class.getName();
    app = new UpgradeTestApp(tmp, new String[] { industry, UpgradeTestApp.SiteCC.class.getName() }, props, HANDLERS);
    app.enter();
    return industry;
  }

  @Test
  void sandboxWithoutAClassOfItsOwnIsUpgradedAtEachLayer() throws Exception
  {
    // sb3 has no customization class of its own, so it is expected to be upgraded at the industry
    // layer as well.
    String industry = enterIndustryAndSiteApp();
    Sandbox.createSandboxWithMetadata((MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject(),
                                      SandboxNamespaceConfig.getBaseNamespace(), "sb3", null, "u", "app", "");

    UpgradeReport report = new UpgradeLifecycle(new UpgradeEnvironment()).upgradeSandbox("sb3", Arrays.asList("retitle"));
    assertTrue(report.succeededFor("retitle", industry));
  }

  @Test
  void targetedUpgradeChecksItsPrerequisiteInThePersistedReport() throws Exception
  {
    String industry = enterIndustryAndSiteApp();
    UpgradeLifecycle lifecycle = new UpgradeLifecycle(new UpgradeEnvironment());

    // The mainline run covers both layers; broken fails at the industry layer, and that failure is
    // stored in the persisted report checked next.
    UpgradeReport mainline = lifecycle.upgradeMainline(Arrays.asList("retitle", "broken"));
    assertFalse(mainline.succeededFor("broken", industry));
    assertTrue(app.read("store/oracle/adf/META-INF/upgrade/UpgradeReport.xml").contains("FAIL"));

    ADFContext ctx = ADFContext.getCurrent();
    Sandbox.createSandboxWithMetadata((MDSInstance)ctx.getMDSInstanceAsObject(), SandboxNamespaceConfig.getBaseNamespace(),
                                      "sb2", null, "u", "app", "");
    ((ADFSessionOptions)ctx.getCurrentADFSessionOptions()).setSandboxSettings(new SandboxSettings("sb2"), 20);

    // the handler passed at the industry layer: it runs at the site layer
    assertTrue(lifecycle.upgrade(UpgradeContext.newUpgradeContext("retitle", ctx)).succeeded());
    // the handler failed at the industry layer, which the site layer needs first
    IllegalStateException e = assertThrows(IllegalStateException.class,
                                           () -> lifecycle.upgrade(UpgradeContext.newUpgradeContext("broken", ctx)));
    // The message comes from the resource bundle, so the check does not depend on its wording.
    assertEquals(UpgradeBundle.get("PREREQUISITE_CONDITION_FAILED"), e.getMessage());
  }

  @Test
  void targetedUpgradeNeedsASiteOrIndustryTipInASandbox() throws Exception
  {
    // Three refused setups. Plain alone and site-then-plain, in a sandbox, both end in a plain
    // class. Plain-then-site does end in site, but runs outside any sandbox.
    String site = UpgradeTestApp.SiteCC.class.getName();
    String plain = UpgradeTestApp.UpgradeCC.class.getName();
    assertRefused(new String[] { plain }, true);
    assertRefused(new String[] { site, plain }, true);
    assertRefused(new String[] { plain, site }, false);
  }

  private void assertRefused(String[] custClasses, boolean inSandbox) throws Exception
  {
    // Each call uses a new folder named after the count of entries already in tmp. The first call
    // gets "app0", and since creating the app adds that folder, the next gets "app1".
    app = new UpgradeTestApp(new File(tmp, "app" + tmp.list().length), custClasses,
                             Collections.<String, String>emptyMap(), HANDLERS);
    app.enter();
    ADFContext ctx = ADFContext.getCurrent();
    if (inSandbox)
    {
      Sandbox.createSandboxWithMetadata((MDSInstance)ctx.getMDSInstanceAsObject(), SandboxNamespaceConfig.getBaseNamespace(),
                                        "sb", null, "u", "app", "");
      ((ADFSessionOptions)ctx.getCurrentADFSessionOptions()).setSandboxSettings(new SandboxSettings("sb"), 20);
    }
    // The refusal comes when the context is created, before any handler runs.
    assertThrows(IllegalUpgradeStateException.class, () -> UpgradeContext.newUpgradeContext("retitle", ctx));
    // Left and nulled here so the AfterEach does not leave twice, and so the next call's enter
    // saves the original class loader rather than this app's.
    app.leave();
    app = null;
  }
}
