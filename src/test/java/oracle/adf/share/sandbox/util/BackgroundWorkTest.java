/*
 * Covers work that runs off the caller's thread. MetadataRuntimeShell and SandboxEnvironmentShell
 * run a lambda on a thread set up for a revision or a sandbox. SandboxWorker runs doInBackground
 * under a tracking id and reports a failure both through get and through throwableCaught.
 * SandboxBackgroundTask passes one job's result on to a background job, or hands a failure to
 * catchBlock.
 */
package oracle.adf.share.sandbox.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import oracle.adf.share.ADFContext;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.sandbox.SandboxEnvironment;

import org.junit.jupiter.api.Test;

/** Work run on metadata-runtime and sandbox threads, and in the background. */
public class BackgroundWorkTest {
  static {
    // Forces SbDb to load so the sandbox JDBC URL property is set before any shell or playground
    // connects.
    SbDb.name("init");
  }

  @Test
  public void shellsRunWorkInTheirEnvironment() throws Exception {
    ADFContext caller = ADFContext.getCurrent();
    // The list records three things: the thread's type, the environment info, and whether the work
    // saw an ADFContext other than the caller's.
    List<Object> rt = new MetadataRuntimeShell("rev-3").call(() -> List.<Object>of(
      Thread.currentThread() instanceof AdfMetadataEnvironmentThread,
      AdfMdeTesterTask.getMetadataEnvironmentInfo(),
      ADFContext.getCurrent() != caller));
    assertEquals(List.of(true, "runtime(rev-3)", true), rt);

    SandboxPlayground sp = SandboxPlayground.create(SbDb.name("sh"));
    String id = sp.getSandbox().getId();
    // The playground gives the shell a real sandbox id to run under.
    List<Object> sb = new SandboxEnvironmentShell(id).call(() -> List.<Object>of(
      Thread.currentThread().getName().endsWith("-SandboxEnvironment"),
      SandboxEnvironment.getCurrent().getSandboxId(),
      SandboxEnvironment.getCurrent().isRequestForRefresh()),
      new MetadataEnvironmentShell.Variables(SandboxEnvironmentShell.IS_REQUEST_FOR_REFRESH, Boolean.TRUE));
    assertEquals(List.of(true, id, true), sb);
  }

  @Test
  public void workerRunsInTheBackgroundUnderItsTrackingId() throws Exception {
    // The tracking id given to the constructor is readable on the worker thread, whose name ends
    // in "-SandboxWorker".
    SandboxWorker<String> w = new SandboxWorker<String>("track-1") {
      @Override
      protected String doInBackground() {
        return getTrackingIdFromCurrentThread() + "@" + Thread.currentThread().getName();
      }
    };
    w.execute();
    // The timeout makes a stuck worker fail the test instead of hanging it.
    String r = w.get(10, TimeUnit.SECONDS);
    assertTrue(r.startsWith("track-1@") && r.endsWith("-SandboxWorker"), r);

    final AtomicReference<Throwable> caught = new AtomicReference<Throwable>();
    final IllegalStateException boom = new IllegalStateException("boom");
    SandboxWorker<String> failing = new SandboxWorker<String>() {
      @Override
      protected String doInBackground() {
        throw boom;
      }

      @Override
      protected void throwableCaught(Throwable t) {
        caught.set(t);
      }
    };
    failing.execute();
    // The same exception object arrives both as the cause of the ExecutionException and in
    // throwableCaught.
    ExecutionException e = assertThrows(ExecutionException.class, () -> failing.get(10, TimeUnit.SECONDS));
    assertSame(boom, e.getCause());
    assertSame(boom, caught.get());
  }

  @Test
  public void backgroundTaskHandsTheForegroundResultOnAndReportsFailures() throws Exception {
    SandboxBackgroundTask.SimpleProxy<String> proxy = new SandboxBackgroundTask.SimpleProxy<String>();
    // The first job's return value reaches the second job as its argument. The second job runs
    // with a tracking id set, giving "fg+bg@true".
    proxy.performTask(new SandboxBackgroundTask.Job<Object>() {
      @Override
      public Object run(Object none) {
        return "fg";
      }
    }, new SandboxBackgroundTask.Job<String>() {
      @Override
      public String run(Object fg) {
        return fg + "+bg@" + (SandboxWorker.getTrackingIdFromCurrentThread() != null);
      }
    });
    assertEquals("fg+bg@true", proxy.getResult());

    final AtomicReference<Exception> caught = new AtomicReference<Exception>();
    // Built with only a background job. Its checked IOException goes to catchBlock, and perform
    // returns without throwing it.
    SandboxBackgroundTask<String> failing = new SandboxBackgroundTask<String>(new SandboxBackgroundTask.Job<String>() {
      @Override
      public String run(Object fg) throws Exception {
        throw new java.io.IOException("bg failed");
      }
    }) {
      @Override
      protected void catchBlock(Exception e) {
        caught.set(e);
      }
    };
    failing.perform(10, TimeUnit.SECONDS);
    assertEquals("bg failed", caught.get().getMessage());
  }
}
