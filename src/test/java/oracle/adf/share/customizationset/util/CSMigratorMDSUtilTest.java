/*
 * Checks that a custom MDS instance built for given namespaces reads the application repository,
 * that a released instance is not handed out again, and that no namespaces or the root namespace
 * are refused.
 */
package oracle.adf.share.customizationset.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.mds.core.MDSInstance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSMigratorMDSUtilTest
{
  @Test
  void customInstanceReadsTheGivenNamespacesOfTheApplicationRepository(@TempDir Path dir) throws Exception
  {
    try (CSTestApp app = new CSTestApp(dir))
    {
      CSTestApp.put("/oracle/apps/a.xml", "<a v=\"1\"/>");
      List<String> namespaces = Arrays.asList("/oracle/apps");
      MDSInstance instance = CSMigratorMDSUtil.getCustomMDSInstance("cs-test", namespaces, "app");
      try
      {
        // The first namespace mapping of the instance's configuration must be the one namespace
        // passed in.
        assertEquals("/oracle/apps", instance.getMDSConfig().getPConfig().getNamespaceMappings().get(0)[0]);
        assertEquals("1", instance.createSession(null, null).getMetadataObject("/oracle/apps/a.xml")
                                  .getDocument().getDocumentElement().getAttribute("v"));
      }
      finally
      {
        // Released in finally so a failed assertion still frees the instance before the second
        // request.
        CSMigratorMDSUtil.releaseCustomMDSInstance(instance);
      }
      MDSInstance again = CSMigratorMDSUtil.getCustomMDSInstance("cs-test", namespaces, "app");
      CSMigratorMDSUtil.releaseCustomMDSInstance(again);
      // After release, asking again with the same name gives a new instance rather than the first
      // one.
      assertNotSame(instance, again);
    }
  }

  @Test
  void refusesNoNamespacesAndTheRootNamespace()
  {
    assertThrows(Exception.class, () -> CSMigratorMDSUtil.getCustomMDSInstance("cs-x", null, "app"));
    assertThrows(Exception.class, () -> CSMigratorMDSUtil.getCustomMDSInstance("cs-x", Collections.<String>emptyList(), "app"));
    // A valid namespace beside "/" shows that the root path alone causes the refusal; its message
    // must mention root.
    Exception e = assertThrows(Exception.class,
                               () -> CSMigratorMDSUtil.getCustomMDSInstance("cs-x", Arrays.asList("/oracle/apps", "/"), "app"));
    assertTrue(e.getMessage().contains("root"));
  }
}
