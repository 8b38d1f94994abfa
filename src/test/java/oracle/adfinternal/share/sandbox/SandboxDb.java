package oracle.adfinternal.share.sandbox;

import java.util.concurrent.atomic.AtomicInteger;

import oracle.adf.share.ADFContext;
import oracle.adf.share.sandbox.util.SandboxPlayground;

/**
 * Points the sandbox runtime's JDBC URL setting at an in-memory database of this machine (the
 * database stand-in hands jdbc:oracle:h2: URLs to embedded H2) and names the current user.
 */
final class SandboxDb {
  static final String URL = "jdbc:oracle:h2:mem:sbrt;DB_CLOSE_DELAY=-1";
  private static final AtomicInteger N = new AtomicInteger();

  static {
    System.setProperty(SandboxPlayground.JDBC_URL, URL);
  }

  private SandboxDb() {
  }

  /** Makes the given user current (the URL setting is made once, when this class loads). */
  static void use(final String user) {
    ADFContext.getCurrent().setSecurityContext(() -> user);
  }

  /** Takes the user away again, so that other tests of this thread see no user. */
  static void done() {
    ADFContext.getCurrent().setSecurityContext(null);
  }

  /** A sandbox name not used before in this run. */
  static String name(String prefix) {
    return prefix + N.incrementAndGet() + "x" + (System.nanoTime() % 100000);
  }
}
