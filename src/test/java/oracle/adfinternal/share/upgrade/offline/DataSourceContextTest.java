/*
 * Runs the offline upgrade program in a child JVM against an application folder. The folder has an
 * adf subfolder from UpgradeTestApp and a params.properties that names JndiProbe as the plugin, a
 * JDBC URL, and a user and password keyed as "jdbc-user!" or "jdbc-password!" followed by the JNDI
 * name. A serialized data source index is written into the work folder. The test passes when the
 * child exits with 0 and its diagnostic.log reports SUCCESS!.
 */
package oracle.adfinternal.share.upgrade.offline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.TreeMap;

import oracle.adfinternal.share.upgrade.UpgradeTestApp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The offline JNDI data sources of the upgrade program: the data source index the launcher
 * leaves beside the work folder, the URL and credentials of params.properties.
 */
public class DataSourceContextTest
{
  @TempDir
  File work;

  @Test
  void looksUpADataSourceOnTheParamsUrl() throws Exception
  {
    File appDir = new File(work, "upg_app");
    // Built only for its adf-config and store files. The empty handlers string means no handler
    // properties file is written.
    new UpgradeTestApp(new File(appDir, "adf"), new String[0], Collections.<String, String>emptyMap(), "");
    TreeMap<String, DataSourceTemplate> index = new TreeMap<String, DataSourceTemplate>();
    // The index is keyed by JNDI name and serialized as a TreeMap into work, the parent of appDir.
    index.put("jdbc/AppDS", new DataSourceTemplate("AppDS", "jdbc/AppDS-jdbc.xml", "AdminServer", "config.xml"));
    try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(work, "datasources.dat"))))
    {
      oos.writeObject(index);
    }
    ChildProcess.write(new File(appDir, "params.properties"),
                       "pluginClass=" + JndiProbe.class.getName() + "\n"
                       + "jdbc-url=jdbc:oracle:h2:mem:upgds\n"
                       + "jdbc-user!jdbc/AppDS=app\n"
                       + "jdbc-password!jdbc/AppDS=secret\n");

    // appDir is both the working folder and TEMP. The system properties give the application
    // identifier and make InitialContext, in the probe, use DataSourceFactory.
    ChildProcess child = ChildProcess.run(appDir, new File(appDir, "adf").getAbsolutePath() + File.separator,
                                          appDir.getAbsolutePath(), "-Dcommon.application.identifier=upgApp",
                                          "-Djava.naming.factory.initial=" + DataSourceFactory.class.getName());

    // The child's merged stdout and stderr serve as the failure message.
    assertEquals(0, child.exitCode, child.output);
    String log = ChildProcess.read(new File(appDir, "diagnostic.log"));
    assertTrue(log.contains("SUCCESS!"), log);
  }
}
