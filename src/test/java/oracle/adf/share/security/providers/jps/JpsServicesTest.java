/*
 * Checks the JPS services in a plain Java SE process: finding jps-config.xml beside an
 * application's sources when no system property is set, reporting the folder of the jar that holds
 * the platform classes, password-checked login contexts, the current user's tenant, and a password
 * credential lookup. The tests change shared global state: the config system property, the
 * thread's context class loader, the current ADFContext and the AppSecurityContext application ID.
 * Each test puts that state back in a finally block, so no test leaks into the next.
 */
package oracle.adf.share.security.providers.jps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.Principal;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.authentication.AuthenticationCallbackHandler;
import oracle.adf.share.security.providers.jps.actions.FetchPasswordCredentialAction;
import oracle.adfinternal.share.security.context.ADFBaseSecurityContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.runtime.AppSecurityContext;
import oracle.security.jps.service.credstore.CredentialStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The platform bootstrap for Java SE, login contexts, tenant data and password credentials. */
class JpsServicesTest
{
  /**
   * JUnit injects a new temporary directory for each test and removes it afterwards.
   */
  @TempDir
  Path mDir;

  /** Runs the body with the thread's context class loader over the given URLs. */
  private static void withLoader(ClassLoader loader, Runnable body)
  {
    Thread t = Thread.currentThread();
    // The old loader is saved and restored in finally, so a failing assertion in body does not
    // leave the test loader on the thread for later tests.
    ClassLoader old = t.getContextClassLoader();
    t.setContextClassLoader(loader);
    try
    {
      body.run();
    }
    finally
    {
      t.setContextClassLoader(old);
    }
  }

  @Test
  void findsTheApplicationConfigurationBesideItsSources() throws Exception
  {
    // Lays out .adf/META-INF/adf-config.xml plus a copy of the test jps-config.xml with
    // jazn-data.xml beside it under src/META-INF. The check at the end expects the services to
    // settle on the src copy.
    Path adf = Files.createDirectories(mDir.resolve(".adf/META-INF"));
    Files.writeString(adf.resolve("adf-config.xml"), "<adf-config xmlns=\"http://xmlns.oracle.com/adf/config\"/>");
    Path src = Files.createDirectories(mDir.resolve("src/META-INF"));
    Files.copy(JpsTestConfig.configFile().toPath(), src.resolve("jps-config.xml"));
    Files.copy(JpsTestConfig.configFile().toPath().resolveSibling("jazn-data.xml"), src.resolve("jazn-data.xml"));

    // The property is saved and cleared so that initDefaultJpsConfig has to locate the file
    // itself; the finally block restores it.
    String before = System.getProperty(JpsTestConfig.PROPERTY);
    System.clearProperty(JpsTestConfig.PROPERTY);
    // initADFContext installs a fresh context and returns the previous one, which resetADFContext
    // puts back.
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    // The loader's parent is the test class loader. getResource is overridden to search the
    // loader's own URL first, reversing parent-first delegation, so the adf-config.xml under .adf
    // wins over any other on the test class path.
    try (URLClassLoader app = new URLClassLoader(new URL[] { mDir.resolve(".adf").toUri().toURL() }, getClass().getClassLoader())
         {
           // its own adf-config.xml first
           public URL getResource(String name)
           {
             URL own = findResource(name);
             return own != null ? own : super.getResource(name);
           }
         })
    {
      withLoader(app, () -> {
        JpsServices services = new JpsServices();
        services.initDefaultJpsConfig();
        assertTrue(services.isInitialized());
        // Initialization sets the system property to the path of the file it found.
        assertEquals(src.resolve("jps-config.xml").toString(), System.getProperty(JpsTestConfig.PROPERTY));
        assertEquals("adf.j2se", services.getApplicationID());
      });
    }
    finally
    {
      // Clears the application ID that initialization set to adf.j2se, so it does not carry into
      // other tests.
      AppSecurityContext.setApplicationID(null);
      ADFContext.resetADFContext(old);
      if (before == null)
        System.clearProperty(JpsTestConfig.PROPERTY);
      else
        System.setProperty(JpsTestConfig.PROPERTY, before);
    }
  }

  @Test
  void jarFolderOfAMonitoringJar() throws Exception
  {
    // Builds a jar named monitoring-jps-api.jar under oracle_common/modules, holding only
    // JpsContext.class copied from the test class path.
    File lib = Files.createDirectories(mDir.resolve("oracle_common/modules")).toFile();
    File jar = new File(lib, "monitoring-jps-api.jar");
    String entry = "oracle/security/jps/JpsContext.class";
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
         InputStream in = getClass().getClassLoader().getResourceAsStream(entry))
    {
      out.putNextEntry(new JarEntry(entry));
      in.transferTo(out);
    }
    // With a null parent, the class can only be found in that jar, so getClassPath must report the
    // jar's folder.
    try (URLClassLoader jps = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null))
    {
      // The expected value is the folder's URI path with any trailing slash removed, e.g.
      // /tmp/x/oracle_common/modules/ becomes /tmp/x/oracle_common/modules.
      withLoader(jps, () -> assertEquals(lib.toURI().getPath().replaceAll("/$", ""), new JpsServices().getClassPath()));
    }
  }

  @Test
  void loginContextsCheckThePassword() throws Exception
  {
    // Installed per test rather than for the whole class, because
    // findsTheApplicationConfigurationBesideItsSources needs the property unset.
    JpsTestConfig.install();
    try
    {
      JpsServices services = new JpsServices();
      services.initJpsConfig();
      AuthenticationCallbackHandler handler = new AuthenticationCallbackHandler();
      handler.setUsername("alice");
      handler.setPassword("secret1".toCharArray());
      // This overload takes no application ID; the wrong-password check below passes adf.j2se
      // explicitly.
      LoginContext lc = services.getLoginContext(new Subject(), handler);
      lc.login();
      // A successful login for alice puts the role principal staff among the subject's principals.
      assertTrue(lc.getSubject().getPrincipals().stream().anyMatch(p -> p.getName().equals("staff")));

      handler.setPassword("wrong".toCharArray());
      // The same handler with a wrong password makes login throw LoginException.
      assertThrows(LoginException.class, () -> services.getLoginContext("adf.j2se", new Subject(), handler).login());
    }
    finally
    {
      JpsTestConfig.restore();
    }
  }

  @Test
  void tenantOfTheCurrentUser()
  {
    JpsTestConfig.install();
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      new JpsServices().setApplicationID("adf.j2se");
      ADFBaseSecurityContext security = new ADFBaseSecurityContext(new HashMap());
      // Principal's only abstract method is getName, so a lambda returning alice serves as the
      // user principal.
      Principal alice = () -> "alice";
      security.authenticate(new Subject(), alice);
      // Makes alice the authenticated user of the current context. The expected tenant t-100
      // matches the TENANT_GUID attribute that the provider test reads from alice's profile.
      ADFContext.getCurrent().setSecurityContext(security);

      JpsTenantInfo tenant = new JpsTenantInfo();
      assertEquals("t-100", tenant.getTenantId());
      assertEquals("Acme", tenant.getTenantName());
    }
    finally
    {
      AppSecurityContext.setApplicationID(null);
      ADFContext.resetADFContext(old);
      JpsTestConfig.restore();
    }
  }

  @Test
  void userNameOfAPasswordCredential() throws Exception
  {
    JpsTestConfig.install();
    try
    {
      // Gets the credential store from the default JPS context of the installed configuration.
      CredentialStore store = JpsContextFactory.getContextFactory().getContext().getServiceInstance(CredentialStore.class);
      FetchPasswordCredentialAction found = new FetchPasswordCredentialAction(store, "db", "app");
      // Runs the lookup under doPrivileged. It returns true for map db and key app, and afterwards
      // the action exposes the credential's username. Key other in the same map gives false.
      assertTrue(AccessController.doPrivileged(found));
      assertEquals("scott", found.getUsername());
      assertFalse(AccessController.doPrivileged(new FetchPasswordCredentialAction(store, "db", "other")));
    }
    finally
    {
      JpsTestConfig.restore();
    }
  }
}
