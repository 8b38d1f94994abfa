/*
 * Checks that SandboxNamespaceConfig reads sandbox namespaces from app1's configuration and sets
 * the sandbox factory only when asked. It then checks that an application without a configuration
 * has neither sandboxes nor an MDS session.
 */
package oracle.adf.share.mds;

import static org.junit.jupiter.api.Assertions.*;

import oracle.adf.share.ADFContext;
import oracle.mds.naming.Namespace;

import org.junit.jupiter.api.Test;

class SandboxNamespaceConfigTest
{
  @Test
  void sandboxNamespacesComeFromTheConfigurationAndTheFactoryIsInstalled()
  {
    try (TestApp app = TestApp.app1())
    {
      Namespace[] nss = SandboxNamespaceConfig.getNameSpaces();
      assertEquals(1, nss.length, "only the configured namespace, not every customization namespace");
      assertEquals("/oracle/apps", nss[0].getPath());
      assertTrue(SandboxNamespaceConfig.isSandboxEnabled());

      // The factory stays unset in this fresh context until setSandboxFactory runs.
      assertFalse(SandboxNamespaceConfig.isSandboxFactorySet());
      SandboxNamespaceConfig.setSandboxFactory();
      assertTrue(SandboxNamespaceConfig.isSandboxFactorySet());
    }
    try (TestApp app = TestApp.none())
    {
      assertFalse(SandboxNamespaceConfig.isSandboxEnabled(), "no repository, no sandboxes");
      assertNull(ADFContext.getCurrent().getMDSSessionAsObject());
    }
  }
}
