/*
 * Exercises SandboxUtil, which links sandboxes of the metadata repository to unified sandboxes and
 * derives customization layers from sandbox constraints. The first test installs a context class
 * loader that serves the ADF config resource only from the test's app/ directory and starts a
 * fresh ADFContext on that loader. It then creates an MDS sandbox and ties it to a unified sandbox
 * through metadata properties. The second test needs no MDS: it sets constraints with a site level
 * and one global dependency and reads back the layer lists.
 */
package oracle.adfinternal.share.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxConstraints.ContentLevel;
import oracle.adf.share.sandbox.SandboxConstraints.ContentLevelType;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.mds.core.MDSInstance;
import oracle.mds.naming.Namespace;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The bridge between sandboxes of the metadata repository and unified sandboxes, in a test
 * application whose adf-config.xml configures an in-memory repository.
 */
public class SandboxUtilTest {

  /**
   * Only clears the user. Each test sets alice itself, because the first test must do so after its
   * new ADFContext starts.
   */
  @AfterEach
  public void tearDown() {
    SandboxDb.done();
  }

  @Test
  public void repositorySandboxLeadsToItsUnifiedSandbox() throws Exception {
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    final URL root = SandboxUtilTest.class.getResource("app/");
    // For the config resource, findResource and findResources search only root and skip the
    // parent, so the app's adf-config.xml is the one found. Every other name is delegated as
    // usual.
    t.setContextClassLoader(new URLClassLoader(new URL[] { root }, old) {
      @Override public URL getResource(String name) {
        return ADFConfig.CONFIG_RESOURCE.equals(name) ? findResource(name) : super.getResource(name);
      }
      @Override public Enumeration<URL> getResources(String name) throws java.io.IOException {
        return ADFConfig.CONFIG_RESOURCE.equals(name) ? findResources(name) : super.getResources(name);
      }
    });
    // Returns the previous context, which resetADFContext puts back in finally.
    ADFContext oldCtx = ADFContext.initADFContext(null, null, null, null);
    try {
      SandboxDb.use("alice");
      Sandbox unified = SandboxSupport.getInstance().newSandbox(SandboxDb.name("u"));
      MDSInstance mds = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
      Namespace ns = SandboxUtil.getDefaultCustStoreMappedNs(mds);
      assertNotNull(ns);
      String mdsName = SandboxDb.name("mds");
      oracle.mds.sandbox.Sandbox.createSandboxWithMetadata(mds, ns, mdsName, null, "alice", null, null);
      assertEquals(mdsName, SandboxUtil.getMDSSandbox(mdsName).getName());

      // Before UNIFIED_SANDBOX_ID is set, the MDS sandbox maps to no unified sandbox.
      assertNull(SandboxUtil.getSandbox(mdsName));
      assertTrue(SandboxUtil.setMDSSandboxMetadataProperty(mdsName, "UNIFIED_SANDBOX_ID", unified.getId()));
      Map<String, String> more = new HashMap<String, String>();
      more.put(SandboxUtil.SANDBOX_TIP_LAYER_VALUE_LABEL, "Site One");
      // More properties can be set as a map. Here it holds the tip layer value label, read back
      // below.
      assertTrue(SandboxUtil.setMDSSandboxMetadataProperties(mdsName, more));
      assertEquals(unified.getId(), SandboxUtil.getSandbox(mdsName).getId());
      assertEquals("Site One", SandboxUtil.getMDSSandboxTipLayerValueLabel(mdsName));
      assertNull(SandboxUtil.getSandbox("no-such-sandbox"));
    } finally {
      // The context is reset before the loader is restored, the reverse of the setup order.
      ADFContext.resetADFContext(oldCtx);
      t.setContextClassLoader(old);
    }
  }

  /**
   * The site level names its customization class, layer name and value, and the global level goes
   * in as a dependency with its own class and tip label. The site level yields the list class,
   * value, name, here test.SiteCC, s1, site. The dependency yields a map from class to value
   * (test.GlobalCC to g1) and a detail map holding its name and label.
   */
  @Test
  public void layersComeFromTheUnifiedSandboxConstraints() throws Exception {
    SandboxDb.use("alice");
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox(SandboxDb.name("k"));
    Map<String, String> dep = new HashMap<String, String>();
    dep.put("oracle.mds.cust.CustomizationClass#Name", "test.GlobalCC");
    dep.put(SandboxUtil.SANDBOX_TIP_LAYER_LABEL, "Global");
    ContentLevel global = new ContentLevel(ContentLevelType.SITE, "global", "g1", dep);
    ContentLevel site = new ContentLevel(ContentLevelType.SITE, "site", "s1",
                                         "oracle.mds.cust.CustomizationClass#Name", "test.SiteCC");
    ss.setSandboxConstraints(sb, new SandboxConstraints(site, Collections.singletonList(global), null));

    assertEquals(Arrays.asList("test.SiteCC", "s1", "site"), SandboxUtil.getSandboxContextLayerAndValue(sb));
    assertEquals("g1", SandboxUtil.getSandboxDynamicLayerMap(sb).get("test.GlobalCC"));
    List<Map<String, String>> details = SandboxUtil.getSandboxDynamicLayerDetails(sb);
    assertEquals("global", details.get(0).get(SandboxUtil.DYNAMIC_LAYER_NAME));
    assertEquals("Global", details.get(0).get(SandboxUtil.DYNAMIC_LAYER_LABEL));
  }
}
