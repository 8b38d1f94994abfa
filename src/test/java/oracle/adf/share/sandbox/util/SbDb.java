package oracle.adf.share.sandbox.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The in-memory database of this machine that the sandbox tests share (the database stand-in
 * hands jdbc:oracle:h2: URLs to embedded H2), set as the sandbox runtime's JDBC URL setting.
 */
final class SbDb {
  static final String URL = "jdbc:oracle:h2:mem:sbrt;DB_CLOSE_DELAY=-1";
  static final String FEATURE = "oracle.adfinternal.share.sandbox.TestFeature";
  static final String REPOS = "oracle.adfinternal.share.sandbox.TestRepository";
  private static final AtomicInteger N = new AtomicInteger();

  static {
    System.setProperty(SandboxPlayground.JDBC_URL, URL);
  }

  private SbDb() {
  }

  /** A sandbox name not used before in this run. */
  static String name(String prefix) {
    return prefix + N.incrementAndGet() + "u" + (System.nanoTime() % 100000);
  }
}
