/*
 * Tests ADFSessionOptions inside a TestApp: applying and leaving sandbox settings, change
 * listeners that check and can veto changes, label resolution, trimming and resetting the
 * customization class list, the XML round trip, and verification against the live MDS session.
 * Several changes mirror values into session scope under keys such as sboxname and custClasses,
 * which the tests read through session(). Tests that expect checks to run first call
 * setSkipCheck(false, ...).
 */
package oracle.adf.share.mds;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFShareException;
import oracle.adf.share.ResourceKey;
import oracle.adf.share.config.ConfigUtils;
import oracle.adf.share.config.SiteCC;
import oracle.mds.core.IsolationLevel;
import oracle.mds.cust.CustClassList;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxMetadata;

import org.junit.jupiter.api.Test;

class ADFSessionOptionsTest
{
  private static final String GLOBAL = TestLayers.GlobalCC.class.getName();
  private static final String SITE = SiteCC.class.getName();
  private static final String USER = TestLayers.UserCC.class.getName();

  private static Map session()
  {
    return ADFContext.getCurrent().getSessionScope();
  }

  /** A sandbox of the base namespace whose metadata names the given customization class. */
  private static void sandbox(String name, String custClass) throws Exception
  {
    Sandbox sb = Sandbox.createSandboxWithMetadata(TestApp.instance(), SandboxNamespaceConfig.getBaseNamespace(), name,
                                                   null, "tester", "app1", "test");
    SandboxMetadata md = sb.getSandboxMetadata();
    // Names the class that setSandboxSettings compares with the class in the settings.
    md.setCustomProperty(ADFSessionOptions.MDS_SANDBOX_METADATA_CUST_CLASS_NAME_KEY, custClass);
    sb.saveSandboxMetadata(md);
  }

  /** Records the calls it gets and vetoes the changes of one option. */
  static class Listener implements ADFSessOptsChangeListener
  {
    /**
     * Holds the calls in order, as "check <name>" or "finish <name>".
     */
    final List<String> calls = new ArrayList<String>();
    private final String mVetoed;

    Listener(String vetoed)
    {
      mVetoed = vetoed;
    }

    public List<Throwable> checkSessionOptionsChange(String name, Object value, int level, boolean first)
    {
      calls.add("check " + name);
      // A one-exception list vetoes the change; null raises no objection.
      return name.equals(mVetoed) ? Arrays.<Throwable>asList(new IllegalStateException("no " + name)) : null;
    }

    public List<Throwable> finishSessionOptionsChange(String name, Object value, int level, boolean first)
    {
      calls.add("finish " + name);
      return null;
    }

    public String getListenerName()
    {
      return "test";
    }
  }

  @Test
  void sandboxSettingsAreAppliedAndLeft() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      sandbox("sbApply", SITE);
      ADFSessionOptions so = TestApp.so();
      // Uses NO_CHECK so that the flag change itself is not checked.
      so.setSkipCheck(false, ADFSessionOptions.CLEVEL_NO_CHECK);
      SandboxSettings settings = new SandboxSettings("sbApply");
      settings.setADFSessionOptionsMode(ADFSessionOptions.Mode.EDIT);

      // EDIT mode trims the list to the sandbox's class, and session scope gets the name and the
      // short class name "SiteCC".
      assertTrue(so.setSandboxSettings(settings, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals("sbApply", so.getSandboxName());
      assertEquals(ADFSessionOptions.Mode.EDIT, so.getMode());
      assertEquals(SITE, so.getTrimCustClassListToClass(), "trimmed to the class of the sandbox metadata");
      assertEquals("sbApply", session().get("sboxname"));
      assertEquals("SiteCC", session().get("custClasses"));
      // in EDIT mode the forced class cannot be trimmed away
      assertThrows(IllegalOperationInSandboxException.class,
                   () -> so.trimCustClassListTo(GLOBAL, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));

      // Leaving the sandbox restores PREVIEW mode and the USER trim class, and removes both
      // session keys.
      assertTrue(so.unsetSandboxSettings(ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertNull(so.getSandboxName());
      assertEquals(ADFSessionOptions.Mode.PREVIEW, so.getMode());
      assertEquals(USER, so.getTrimCustClassListToClass());
      assertNull(session().get("sboxname"));
      assertNull(session().get("custClasses"));
    }
  }

  @Test
  void sandboxSettingsWithAnotherCustomizationClassAreRefused() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      sandbox("sbMismatch", SITE);
      ADFSessionOptions so = TestApp.so();
      // The settings name GLOBAL while the sandbox metadata names SITE, so the settings are
      // refused and no sandbox name is set.
      IllegalOperationInSandboxException e =
        assertThrows(IllegalOperationInSandboxException.class,
                     () -> so.setSandboxSettings(new SandboxSettings("sbMismatch", GLOBAL), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals(ResourceKey.ADF_SESSOPTS_SET_SANDBOX_SETTINGS_CC_NAME_MISMATCH, e.getResourceKey());
      assertTrue(e.getMessage().contains("sbMismatch"), e.getMessage());
      assertNull(so.getSandboxName());
    }
  }

  @Test
  void listenersCheckEachChangeAndCanVetoIt() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      // R1 exists in the repository, so the only thing that can refuse the label is the listener's
      // veto.
      TestApp.label("R1");
      ADFSessionOptions so = TestApp.so();
      so.setSkipCheck(false, ADFSessionOptions.CLEVEL_NO_CHECK);
      Listener listener = new Listener(ADFSessionOptions.PName_baseLabel);
      assertTrue(ADFSessionOptions.addChangeListener(listener));
      int rev = so.getEditRevNumber();

      ADFShareException veto = assertThrows(ADFShareException.class,
                                            () -> so.setParam(ADFSessionOptions.PName_baseLabel, "R1", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      // The veto carries the listener's exception as its single cause; the label and the edit
      // revision stay unchanged.
      assertEquals(1, veto.getCauseList().size());
      assertNull(so.getBaseLabel());
      assertEquals(rev, so.getEditRevNumber());

      List<String> names = Arrays.asList(ADFSessionOptions.PName_includeTipMDSSession, ADFSessionOptions.PName_isolationLevel);
      List<Object> values = Arrays.<Object>asList("true", "SNAPSHOT");
      // testSetParams reports that the change would succeed but applies nothing.
      assertTrue(so.testSetParams(names, values));
      assertFalse(so.includeTipMDSSession(), "a test changes nothing");
      listener.calls.clear();
      assertTrue(so.setParams(names, values, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertTrue(so.includeTipMDSSession());
      assertEquals(IsolationLevel.SNAPSHOT, so.getIsolationLevel());
      // The revision rises by two for the two options set. Each option is checked once, and the
      // whole batch is finished once under canChangeCheck.
      assertEquals(rev + 2, so.getEditRevNumber());
      assertEquals(Arrays.asList("check includeTipMDSSession", "check isolationLevel", "finish canChangeCheck"), listener.calls);

      // "label" is not an accepted parameter name; the label parameter is PName_mdslabel.
      assertThrows(IllegalArgumentException.class, () -> so.setParam("label", "R1", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));

      listener.calls.clear();
      assertTrue(so.setDefMode(ADFSessionOptions.DefMode.SESSION.name(), ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals("finish " + ADFSessionOptions.PName_defMode, listener.calls.get(listener.calls.size() - 1),
                   "the defMode change is finished under its own name");

      // The copy differs only in isolation level, yet both the sandbox name and the isolation
      // level are checked.
      ADFSessionOptions other = new ADFSessionOptions(so);
      other.setIsolationLevel(IsolationLevel.READ_COMMITTED, ADFSessionOptions.CLEVEL_NO_CHECK);
      listener.calls.clear();
      assertTrue(so.setValuesFrom(other, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals(Arrays.asList("check sboxname", "check isolationLevel", "finish canChangeCheck"), listener.calls,
                   "a copy is finished once, as a whole");

      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes))
      {
        out.writeObject(session());
      }
      // Serializes session scope and reads it back; the listener list entry is left out and every
      // other entry is kept.
      Map<?, ?> copy = (Map<?, ?>)new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
      assertFalse(copy.containsKey(ADFSessionOptions.class.getName() + ".ListenerList"), "listeners are not kept in a stored session");
      assertEquals(session().size() - 1, copy.size(), "the other entries are kept");
      // The listener list is held statically, so it is reset here to keep this listener out of
      // later tests.
      ADFSessionOptions.resetChangeListeners();
    }
  }

  @Test
  void labelsAreResolvedOverTheRepository() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      // Labels are created in order, so M5_2 counts as the latest.
      TestApp.label("M5_1");
      TestApp.label("M5_2");
      ADFSessionOptions so = TestApp.so();

      assertNull(so.computeLabel(ADFSessionOptions.LABEL_NONE));
      assertEquals("M9", so.computeLabel("M9"));
      // "M5_.*" matches both labels, and the latest one, M5_2, wins; "M5" matches neither whole
      // name, so the result is null.
      assertEquals("M5_2", so.computeLabel(ADFSessionOptions.LABEL_MATCH + "M5_.*"), "the latest label that matches");
      assertNull(so.computeLabel(ADFSessionOptions.LABEL_MATCH + "M5"), "the expression must match the whole name");
      assertEquals("M5_2", so.computeLabel(ADFSessionOptions.LABEL_LATEST));
      assertEquals(2, ((List)ADFSessionOptions.findLabels("M5_.*", false, false)).size());
      assertEquals("M5_2", ((LabelInfo)ADFSessionOptions.findLabels("M5_2", true, false)).getName());
      assertTrue(ADFSessionOptions.verifyLabel("M5_1"));
      assertFalse(ADFSessionOptions.verifyLabel("M404"));
      // "[" is not a valid expression, so resolution throws.
      assertThrows(ADFShareException.class, () -> so.computeLabel(ADFSessionOptions.LABEL_MATCH + "["));

      so.setSkipCheck(false, ADFSessionOptions.CLEVEL_NO_CHECK);
      // With checks on, a label missing from the repository is refused with LABEL_NOT_FOUND.
      ADFShareException missing = assertThrows(ADFShareException.class,
                                               () -> so.setBaseLabel("M404", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals(ResourceKey.ADF_SESSOPTS_LABEL_NOT_FOUND, missing.getResourceKey());
      // The match expression resolves to M5_2, which is stored both as the label and in session
      // scope.
      assertTrue(so.setBaseLabel(ADFSessionOptions.LABEL_MATCH + "M5_2", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals("M5_2", so.getLabel());
      assertEquals("M5_2", session().get(ADFSessionOptions.PName_mdslabel));
    }
  }

  @Test
  void customizationClassListIsTrimmedAndReset() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      ADFSessionOptions so = TestApp.so();
      so.setSkipCheck(false, ADFSessionOptions.CLEVEL_NO_CHECK);
      assertEquals(USER, so.getTrimCustClassListToClass());

      // Trimming to SITE leaves two classes, with SITE second, and puts "SiteCC" into session
      // scope.
      assertTrue(so.trimCustClassListTo(SITE, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      CustClassList list = so.getCustClassList();
      assertEquals(2, list.size());
      assertEquals(SITE, list.item(1).getClass().getName());
      assertEquals("SiteCC", session().get(ADFSessionOptions.PName_custclasses));
      // A class name that cannot be found is refused with ADFSessOptsCustClassException.
      assertThrows(ADFSessOptsCustClassException.class,
                   () -> so.trimCustClassListTo("no.such.CustomizationClass", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));

      // A reset restores all three classes, in the options and in the first mapping of the
      // customization config, and removes the session key.
      assertTrue(so.resetCustClassList(ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE));
      assertEquals(3, so.getCustClassList().size());
      assertEquals(3, so.getCustConfig().getMappings()[0].getCustClassList().size());
      assertNull(session().get(ADFSessionOptions.PName_custclasses));
    }
  }

  @Test
  void optionsGoToXmlAndBack() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      ADFSessionOptions so = TestApp.so();
      so.setIncludeTipMDSSession(true, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      so.setIsolationLevel(IsolationLevel.SNAPSHOT, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      so.trimCustClassListTo(SITE, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      // NO_CHECK is needed because no label X1 exists in the repository.
      so.setBaseLabel("X1", ADFSessionOptions.CLEVEL_NO_CHECK);
      so.setMode(ADFSessionOptions.Mode.EDIT, ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);

      // The options serialize to UTF-8 XML rooted in adf-session-options-config, and fromString
      // rebuilds every value set above.
      String xml = new String(so.toByteArray().toByteArray(), StandardCharsets.UTF_8);
      assertTrue(xml.contains("adf-session-options-config"), xml);
      ADFSessionOptions back = ADFSessionOptions.fromString(xml);
      assertTrue(back.includeTipMDSSession());
      assertEquals(IsolationLevel.SNAPSHOT, back.getIsolationLevel());
      assertEquals(SITE, back.getTrimCustClassListToClass());
      assertEquals("X1", back.getBaseLabel());
      assertEquals(ADFSessionOptions.Mode.EDIT, back.getMode());
      // No sandbox was set, so none comes back.
      assertNull(back.getSandboxName());
      assertThrows(ADFShareException.class, () -> ADFSessionOptions.fromString("<not-xml"));
    }
  }

  @Test
  void optionsAreCheckedAgainstTheLiveSession() throws Exception
  {
    try (TestApp app = TestApp.app1())
    {
      TestApp.label("V1");
      TestApp.label("V2");
      ADFContext ctx = ADFContext.getCurrent();
      ConfigUtils.setSessionOptionsFactory(ctx, new ADFSessionOptionsFactoryImpl());
      ADFSessionOptions so = TestApp.so();
      so.setBaseLabel("V1", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      // Opens a session built from V1; the verification below passes.
      ctx.getMDSSessionAsObject();
      so.verifyCurrentMDSSession();

      // After the label changes, the open session no longer matches; it matches again only after
      // being released and reopened.
      so.setBaseLabel("V2", ADFSessionOptions.CLEVEL_CHECK_AND_CHANGE);
      ADFShareException e = assertThrows(ADFShareException.class, so::verifyCurrentMDSSession);
      assertEquals(ResourceKey.ADF_SESSOPTS_LABEL_NAME_MISMATCH, e.getResourceKey());
      ctx.releaseMDSSession();
      ctx.getMDSSessionAsObject();
      so.verifyCurrentMDSSession();
    }
  }
}
