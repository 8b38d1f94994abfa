package oracle.adfinternal.share.upgrade.offline;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adfinternal.share.upgrade.UpgradeTestApp;

/**
 * Runs the offline upgrade program in a new JVM, in a working folder of its own, as the launcher
 * runs it.
 */
final class ChildProcess
{
  final int exitCode;
  final String output;

  private ChildProcess(int exitCode, String output)
  {
    this.exitCode = exitCode;
    this.output = output;
  }

  /**
   * Runs ProcessMain in cwd with the class path classPathHead followed by this JVM's class path;
   * temp is the TEMP variable (null: unset).
   */
  static ChildProcess run(File cwd, String classPathHead, String temp, String... sysProps)
    throws IOException, InterruptedException
  {
    List<String> cmd = new ArrayList<String>();
    cmd.add(javaCommand());
    cmd.add("-cp");
    cmd.add(classPathHead + File.pathSeparator + System.getProperty("java.class.path"));
    cmd.addAll(Arrays.asList(sysProps));
    cmd.add(ProcessMain.class.getName());
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true);
    Map<String, String> env = pb.environment();
    env.remove("TEMP");
    if (temp != null)
      env.put("TEMP", temp);
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return new ChildProcess(p.waitFor(), out);
  }

  static String javaCommand()
  {
    return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
  }

  /** The folder (or jar) the test classes were loaded from. */
  static File testClasses() throws Exception
  {
    return new File(UpgradeTestApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
  }

  static String read(File f) throws IOException
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  static void write(File f, String text) throws IOException
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }
}
