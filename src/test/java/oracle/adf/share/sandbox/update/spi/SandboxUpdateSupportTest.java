/*
 * Checks that SandboxUpdateSupport.getInstances returns the test's three providers in prerequisite
 * order, each after the provider its prerequisite pattern matches. It also checks that a patch
 * info keeps its id and immediate flag through toXml and fromXml.
 */
package oracle.adf.share.sandbox.update.spi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.adf.share.sandbox.update.SandboxUpdatePatchInfo;
import oracle.adf.share.sandbox.update.SandboxUpdater;

/**
 * Sandbox update providers in prerequisite order, and patch info as stored.
 */
public class SandboxUpdateSupportTest
{
  /** Needs C (registered after it). */
  public static class A extends Base { public A() { super(".*\\$C"); } }
  /** Needs A (registered before it). */
  public static class B extends Base { public B() { super(".*\\$A"); } }
  /** Needs a provider that is not loaded. */
  public static class C extends Base { public C() { super("no\\.such\\.Provider"); } }

  abstract static class Base extends SandboxUpdateSupport
  {
    Base(String prerequisite)
    {
      // The first list is empty and the second holds one prerequisite pattern. The expected order
      // shows the pattern is matched against provider class names: ".*\\$C" matches the nested
      // class whose name ends in $C.
      super(Collections.<String>emptyList(), Arrays.asList(prerequisite));
    }

    @Override
    public SandboxUpdater getSandboxUpdater(List<SandboxUpdatePatchInfo> patchInfos)
    {
      return null;
    }
  }

  @Test
  void providersComeAfterTheirPrerequisites()
  {
    List<String> names = new ArrayList<String>();
    for (SandboxUpdateSupport s : SandboxUpdateSupport.getInstances())
      names.add(s.getClass().getSimpleName());
    // C comes first although its prerequisite matches no loaded provider, so an unmet prerequisite
    // does not hold a provider back. A then follows C, and B follows A.
    assertEquals(Arrays.asList("C", "A", "B"), names);
  }

  @Test
  void patchInfoSurvivesItsXmlForm()
  {
    SandboxUpdatePatchInfo info = new SandboxUpdatePatchInfo("patch-7", true);
    // The copy is rebuilt only from the XML string, so the equal canonical ids and the kept
    // immediate flag show that both fields are written and read back.
    SandboxUpdatePatchInfo back = SandboxUpdatePatchInfo.fromXml(info.toXml());
    assertEquals(info.getCanonicalPatchId(), back.getCanonicalPatchId());
    assertTrue(back.isImmediate());
  }
}
