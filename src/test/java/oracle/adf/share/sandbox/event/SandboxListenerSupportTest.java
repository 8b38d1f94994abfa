/*
 * Overrides three hooks of SandboxListenerSupport and sends four events by name, so notify must
 * pick the hook from the event name. The expected list holds three entries in order, so the
 * RepositoryEvent sent under sandboxCreated adds none.
 */
package oracle.adf.share.sandbox.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Framework events dispatched to a listener helper by type.
 */
public class SandboxListenerSupportTest
{
  @Test
  void eventsReachTheirHooks()
  {
    final List<String> seen = new ArrayList<String>();
    SandboxListenerSupport sls = new SandboxListenerSupport()
    {
      @Override
      public void notifySandboxCreated(SandboxEvent e) { seen.add("created:" + e.getSandboxId()); }

      @Override
      public void notifyRepositoryChanged(RepositoryEvent e) { seen.add("changed:" + e.getRepositoryId()); }

      @Override
      protected void notifySandboxPublishing(SandboxEvent e) { seen.add("publishing:" + e.getSandboxId()); }
    };
    sls.notify("sandboxCreated", new SandboxEvent("s1"));
    sls.notify("repositoryChanged", new RepositoryProgressEvent("s1", "r1", 10));
    sls.notify("sandboxPublishing", new SandboxEvent("s1"));
    sls.notify("sandboxCreated", new RepositoryEvent("s1", "r1"));
    assertEquals(List.of("created:s1", "changed:r1", "publishing:s1"), seen);
  }
}
