/*
 * Covers the SandboxSupport life cycle of sandboxes, which is create, rename, find and destroy,
 * along with its name checks, the lookup of the common repository provider, progress events and
 * listeners after serialization. All tests share the database URL set once before them. Each test
 * that creates a sandbox destroys it at the end. The whole class is skipped when the release
 * adapter class is not on the class path.
 */
package oracle.adf.share.sandbox;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.adf.share.sandbox.event.RepositoryEvent;
import oracle.adf.share.sandbox.event.RepositoryProgressEvent;
import oracle.adf.share.sandbox.event.SandboxAdapter;
import oracle.adf.share.sandbox.util.SandboxPlayground;

/**
 * Sandbox management through SandboxSupport.getInstance() and the providers it finds, on the
 * embedded database stand-in.
 */
public class SandboxSupportTest
{
  static final String COMMON_REPOSITORY = "oracle.adf.unifiedsandbox.repository.MdsCommonRepository";

  /**
   * A failed assumption in this once-before-all method skips every test of the class; the check
   * looks for the compiled class as a resource without loading it.
   */
  @BeforeAll
  static void database()
  {
    // New sandbox names are checked by the release adapter (security issue, still excluded).
    Assumptions.assumeTrue(SandboxSupportTest.class.getClassLoader()
        .getResource("oracle/adfinternal/share/release/r12/ReleaseAdapter2.class") != null,
        "the release adapter oracle.adfinternal.share.release.r12.ReleaseAdapter2 is not built");
    // Set before any SandboxSupport call; it is the same URL SandboxApp and
    // RepositoryAssociationTest use.
    System.setProperty(SandboxPlayground.JDBC_URL, "jdbc:oracle:h2:mem:sbapi;DB_CLOSE_DELAY=-1");
  }

  @Test
  void createRenameListFindDestroy() throws Exception
  {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox("sbapiOne");
    assertEquals("sbapiOne", sb.getName());
    assertSame(SandboxState.ACTIVE, sb.getState());
    // listOpenSandboxes holds ids, so the check is by id.
    assertTrue(ss.listOpenSandboxes().contains(sb.getId()));

    ss.setName(sb, "sbapiTwo");
    // After renaming, findSandbox works with either the new name or the id, while listSandbox
    // finds nothing under the old name.
    assertEquals(sb.getId(), ss.findSandbox("sbapiTwo").getId());
    assertEquals(sb.getId(), ss.findSandbox(sb.getId()).getId());
    assertNull(ss.listSandbox("sbapiOne"));

    ss.destroy(sb);
    // A destroyed sandbox is no longer listed as open.
    assertFalse(ss.listOpenSandboxes().contains(sb.getId()));
  }

  @Test
  void takenAndBadNamesAreRefused() throws Exception
  {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox("sbapiTaken");
    try
    {
      // A duplicate name, a name with a slash and a null name are each refused at creation, the
      // last two as illegal.
      assertThrows(SandboxNameTakenException.class, () -> ss.newSandbox("sbapiTaken"));
      assertThrows(IllegalSandboxNameException.class, () -> ss.newSandbox("bad/name"));
      assertThrows(IllegalSandboxNameException.class, () -> ss.newSandbox((String)null));
    }
    finally
    {
      ss.destroy(sb);
    }
  }

  @Test
  void commonRepositoryIsFoundUnderItsId()
  {
    assertTrue(SandboxedRepository.getAvailableProviders(getClass()).contains(COMMON_REPOSITORY));
    SandboxedRepository repos = SandboxedRepository.getInstance(COMMON_REPOSITORY, getClass());
    assertEquals(COMMON_REPOSITORY, repos.getId());
    assertTrue(repos instanceof MdsCommonRepository);
    // The common provider runs refreshes on the calling thread.
    assertTrue(((MdsRepository)repos).usesCurrentThreadForRefresh());
  }

  @Test
  void progressReachesListenersAndTheOperationProgress() throws Exception
  {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox("sbapiProgress");
    try
    {
      final List<RepositoryEvent> events = new ArrayList<RepositoryEvent>();
      sb.addListener(new SandboxAdapter()
      {
        @Override
        public void repositoryChanged(RepositoryEvent e)
        {
          events.add(e);
        }
      });
      // Setting 40 percent on the repository must reach the sandbox's listener as exactly one
      // RepositoryProgressEvent carrying the percentage and the repository id.
      SandboxedRepository.getInstance(COMMON_REPOSITORY, getClass()).setProgress(sb, 40);

      assertEquals(1, events.size());
      assertEquals(40, ((RepositoryProgressEvent)events.get(0)).getPercentage());
      assertEquals(COMMON_REPOSITORY, events.get(0).getRepositoryId());
    }
    finally
    {
      ss.destroy(sb);
    }
  }

  @Test
  void deserializedSandboxTakesListeners() throws Exception
  {
    SandboxSupport ss = SandboxSupport.getInstance();
    Sandbox sb = ss.newSandbox("sbapiSerial");
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
        out.writeObject(sb);
      }
      // The serialized copy must still accept a listener and then list exactly one.
      Sandbox copy = (Sandbox)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      copy.addListener(new SandboxAdapter());
      assertEquals(1, copy.getListeners().size());
    }
    finally
    {
      ss.destroy(sb);
    }
  }
}
