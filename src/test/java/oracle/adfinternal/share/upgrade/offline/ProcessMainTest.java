/*
 * Runs the offline upgrade as a separate process against a fresh application built for each test,
 * then judges the run by the exit code, the child's output, diagnostic.log and the stored
 * document. Each test writes params.properties before starting the child through run, which
 * launches it from the application folder. Assertions pass child.output as their message, so a
 * failure shows what the process printed.
 */
package oracle.adfinternal.share.upgrade.offline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import oracle.adfinternal.share.upgrade.UpgradeTestApp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The offline upgrade program as the launcher starts it: in the application's work folder, with
 * TEMP naming that folder and its adf/ folder first on the class path.
 */
public class ProcessMainTest
{
  /**
   * JUnit gives each test a new empty folder, so no test sees another's application or log.
   */
  @TempDir
  File work;
  private File appDir;
  private UpgradeTestApp app;

  @BeforeEach
  void makeApplication() throws Exception
  {
    appDir = new File(work, "upg_app");
    // The application has one upgrade class and a retitle entry; store/doc.xml starts with
    // title="old", as the last test shows.
    app = new UpgradeTestApp(new File(appDir, "adf"), new String[] { UpgradeTestApp.UpgradeCC.class.getName() },
                             Collections.<String, String>emptyMap(),
                             "retitle=" + UpgradeTestApp.Retitle.class.getName() + "\n");
  }

  private ChildProcess run(String params, String temp) throws Exception
  {
    ChildProcess.write(new File(appDir, "params.properties"), params);
    // The adf folder is passed as an absolute path ending in a separator; temp goes through as
    // given, and the no-TEMP test passes null.
    return ChildProcess.run(appDir, new File(appDir, "adf").getAbsolutePath() + File.separator, temp,
                            "-Dcommon.application.identifier=upgApp");
  }

  @Test
  void upgradesTheApplicationAndLogsSuccess() throws Exception
  {
    ChildProcess child = run("application=upgApp\n", appDir.getAbsolutePath());

    assertEquals(0, child.exitCode, child.output);
    assertTrue(ChildProcess.read(new File(appDir, "diagnostic.log")).contains("SUCCESS!"));
    assertTrue(app.read("store/doc.xml").contains("title=\"new\""));
  }

  @Test
  void refusesAParamsLineWithoutEquals() throws Exception
  {
    // The params text's second line is empty, and the test expects the rejection to carry "(2)".
    ChildProcess child = run("application=upgApp\n\npluginClass=nop\n", appDir.getAbsolutePath());

    assertNotEquals(0, child.exitCode);
    assertTrue(child.output.contains("RuntimeException: (2) "), child.output);
  }

  @Test
  void refusesToRunWithoutTemp() throws Exception
  {
    ChildProcess child = run("application=upgApp\n", null);

    assertNotEquals(0, child.exitCode);
    // the refusal reaches both the log file and the error stream
    assertTrue(ChildProcess.read(new File(appDir, "diagnostic.log")).contains("Correct ear files not found"));
    assertTrue(child.output.contains("IllegalArgumentException: Correct ear files not found"), child.output);
    // The run fails before any change, so the document still has its old title.
    assertTrue(app.read("store/doc.xml").contains("title=\"old\""));
  }
}
