/*
 * Runs the offline upgrade launcher end to end on a domain folder and exploded application built
 * in a temporary directory, then inspects what it leaves behind. The first test writes the
 * application's metadata, an upgrade-handler services file, copies of the UpgradeTestApp classes,
 * the domain and data-source descriptors, a setDomainEnv.sh and a jps config. It then calls
 * execute and checks the per-application work folder, the data-source file, the diagnostic log and
 * the upgraded document. The second test checks the error that lists the mandatory parameters
 * missing.
 */
package oracle.adf.share.upgrade.offline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.StringJoiner;

import oracle.adfinternal.share.upgrade.UpgradeTestApp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher of the offline upgrade, on a domain folder laid out as the application server keeps
 * it: config/config.xml with the application and a data source, the data source's descriptor,
 * bin/setDomainEnv.sh giving the server's class path and java, and the exploded application
 * archive with its own classes (an upgrade handler) and its adf/META-INF configuration.
 */
public class OfflineUpgradeLifecycleTest
{
  /**
   * JUnit supplies a new temporary folder for each test.
   */
  @TempDir
  File tmp;

  @Test
  void preparesAWorkFolderAndUpgradesTheApplicationInAChildProcess() throws Exception
  {
    File domain = new File(tmp, "domain");
    File ear = new File(tmp, "apps/upgApp.ear");
    // The application's metadata root is the ear's adf folder; UpgradeCC's class name is passed in
    // a one-element array.
    UpgradeTestApp app = new UpgradeTestApp(new File(ear, "adf"), new String[] { UpgradeTestApp.UpgradeCC.class.getName() },
                                            Collections.<String, String>emptyMap(), "");
    write(new File(ear, "lib/adf-loc.jar"), "");
    File classes = new File(ear, "APP-INF/classes");
    // The services file maps the key retitle to the Retitle handler class.
    write(new File(classes, "META-INF/services/adf-metadata-upgrade.properties"),
          "retitle=" + UpgradeTestApp.Retitle.class.getName() + "\n");
    // The folder or jar that the test classes were loaded from; it is used as a source for copies
    // and as the entry to drop from the server class path.
    File testClasses = new File(UpgradeTestApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    String pkg = UpgradeTestApp.class.getPackage().getName().replace('.', '/');
    // Copies UpgradeTestApp.class and its nested class files, such as
    // UpgradeTestApp$Retitle.class, into APP-INF/classes. The child process can then load the
    // handler from the application, although the test classes are left off the server class path.
    for (File f : new File(testClasses, pkg).listFiles((d, n) -> n.startsWith("UpgradeTestApp")))
    {
      File to = new File(classes, pkg + "/" + f.getName());
      to.getParentFile().mkdirs();
      Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    // The domain deploys upgApp to AdminServer from the ear's absolute path and declares the data
    // source AppDS, whose descriptor path is given relative to the config folder.
    write(new File(domain, "config/config.xml"),
          "<domain xmlns=\"urn:test:domain\">"
          + "<server><name>AdminServer</name></server>"
          + "<app-deployment><name>upgApp</name><target>AdminServer</target><module-type>ear</module-type>"
          + "<source-path>" + ear.getAbsolutePath() + "</source-path></app-deployment>"
          + "<jdbc-system-resource><name>AppDS</name><target>AdminServer</target>"
          + "<descriptor-file-name>jdbc/AppDS-jdbc.xml</descriptor-file-name></jdbc-system-resource>"
          + "</domain>");
    write(new File(domain, "config/jdbc/AppDS-jdbc.xml"),
          "<jdbc-data-source xmlns=\"urn:test:jdbc-data-source\"><name>AppDS</name>"
          + "<jdbc-data-source-params><jndi-name>jdbc/AppDS</jndi-name></jdbc-data-source-params></jdbc-data-source>");
    // the server's class path: this library and its libraries, without the test classes
    StringJoiner serverCP = new StringJoiner(":");
    // Entries are split with the platform separator but joined with a colon for the sh script;
    // directories get a trailing slash.
    for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
    {
      File f = new File(e).getAbsoluteFile();
      if (!f.equals(testClasses.getAbsoluteFile()))
        serverCP.add(f.isDirectory() ? f.getPath() + "/" : f.getPath());
    }
    // JAVA_HOME is the running JVM's home, so the child process uses the same Java.
    write(new File(domain, "bin/setDomainEnv.sh"),
          "CLASSPATH=\"" + serverCP + "\"\nJAVA_HOME=\"" + System.getProperty("java.home") + "\"\nMEM_ARGS=\"-Xmx256m\"\n");
    File fmw = new File(tmp, "fmw");
    fmw.mkdirs();
    File jps = new File(domain, "config/fmwconfig/jps-config.xml");
    write(jps, "<jpsConfig/>");
    File work = new File(tmp, "work");

    // Every parameter is passed as one key=value string.
    OfflineUpgradeLifecycle.getInstance().execute(new String[] {
        "domain.home=" + domain, "fmw.home=" + fmw, "applications=upgApp", "workDir=" + work,
        "jpsConfig=" + jps, "jdbc-url=jdbc:oracle:h2:mem:upgapp" });

    // Exactly one work folder named adfoffline_…_upgApp must exist for the application.
    File[] appWork = work.listFiles((d, n) -> n.startsWith("adfoffline_") && n.endsWith("_upgApp"));
    assertEquals(1, appWork.length);
    assertTrue(read(new File(appWork[0], "params.properties")).contains("application=upgApp"));
    assertTrue(new File(work, "datasources.dat").isFile());
    assertTrue(read(new File(appWork[0], "diagnostic.log")).contains("SUCCESS!"));
    // The handler's change is written into the application's own store, where title becomes new.
    assertTrue(app.read("store/doc.xml").contains("title=\"new\""));
  }

  @Test
  void refusesToStartWithoutTheMandatoryParameters() throws Exception
  {
    // With only applications and workDir given, the message lists the four missing keys in this
    // order.
    OfflineException e = assertThrows(OfflineException.class, () -> OfflineUpgradeLifecycle.getInstance().execute(
      new String[] { "applications=upgApp", "workDir=" + new File(tmp, "work") }));
    assertTrue(e.getMessage().contains("Mandatory parameters missing: [domain.home, fmw.home, jpsConfig, jdbc-url]"),
               e.getMessage());
  }

  /**
   * Creates parent folders first, then writes the text as UTF-8, replacing any existing file.
   */
  private static void write(File f, String text) throws Exception
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File f) throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
