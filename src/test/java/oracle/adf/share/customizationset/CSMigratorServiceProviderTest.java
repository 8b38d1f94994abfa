/*
 * Checks that findService finds a provider listed in a META-INF/services file reached through the
 * thread's context class loader, even after a line naming a class that does not exist, and gives
 * null when nothing is listed.
 */
package oracle.adf.share.customizationset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.adf.share.customizationset.spi.CSMigratorEnvInfoServiceInterface;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSMigratorServiceProviderTest
{
  /**
   * Public, static and with an implicit no-argument constructor so the service loader can create
   * it.
   */
  public static class EnvInfo implements CSMigratorEnvInfoServiceInterface
  {
    public String getEnvironmentInfo(String input)
    {
      return "env " + input;
    }
  }

  @Test
  void findsTheProviderACallerRegisteredPastABadEntry(@TempDir Path dir) throws Exception
  {
    Path services = Files.createDirectories(dir.resolve("META-INF/services"));
    Files.write(services.resolve(CSMigratorEnvInfoServiceInterface.class.getName()),
                ("no.such.Provider\n" + EnvInfo.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // The new loader's parent is the old one, so EnvInfo itself still loads; the old loader is put
    // back afterwards.
    t.setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, old));
    try
    {
      CSMigratorEnvInfoServiceInterface found =
        CSMigratorServiceProvider.findService(CSMigratorEnvInfoServiceInterface.class, CSMigratorServiceProvider.class);
      assertEquals("env x", found.getEnvironmentInfo("x"));
      assertNull(CSMigratorServiceProvider.findService(CSMigratorExtension.class, CSMigratorServiceProvider.class));
    }
    finally
    {
      t.setContextClassLoader(old);
    }
  }
}
