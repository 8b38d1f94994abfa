/*
 * Creates a sandbox, associates a workspace ws1 with it under a minimal AssociatedRepository's id,
 * and checks lookups by sandbox, by workspace and by sandbox name. It also checks the change list
 * the repository derives from the association, and that removing the association clears both that
 * list and the lookups.
 */
package oracle.adf.share.sandbox.ext;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import oracle.adf.share.ADFContext;
import oracle.adf.share.sandbox.ObjectDiffs;
import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxState;
import oracle.adf.share.sandbox.SandboxSupport;
import oracle.adf.share.sandbox.util.SandboxPlayground;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Workspaces associated with a sandbox, and the changes an associated repository reports for them. */
public class RepositoryAssociationTest
{
  /** A repository whose changes are its associated workspaces. */
  static class Workspaces extends AssociatedRepository
  {
    @Override
    public String getPreferredSandboxedFeature()
    {
      // Returns null; the test uses only the id and the change reporting inherited from
      // AssociatedRepository.
      return null;
    }
  }

  @BeforeAll
  static void database()
  {
    // The same in-memory database as the other sandbox tests; the current ADF context's user is
    // alice for everything that follows.
    System.setProperty(SandboxPlayground.JDBC_URL, "jdbc:oracle:h2:mem:sbapi;DB_CLOSE_DELAY=-1");
    ADFContext.getCurrent().setSecurityContext(() -> "alice");
  }

  @Test
  void workspacesAreAssociatedListedAndRemoved() throws Exception
  {
    // A nanoTime suffix below 100000 keeps the name apart from earlier runs sharing the database.
    Sandbox sb = SandboxSupport.getInstance().newSandbox("assoc" + System.nanoTime() % 100000);
    Workspaces repos = new Workspaces();
    String id = repos.getId();
    // A new sandbox has no associated workspace, hence no changes.
    assertFalse(repos.hasChanges(sb));

    // The association is written through an update object for the sandbox and repository id, with
    // a description property on the workspace.
    RepositoryAssociation.newRepositoryAssociationUpdate(sb, id).addRepositoryWorkspace(
      RepositoryAssociation.newRepositoryWorkspace("ws1", Collections.singletonMap(RepositoryWorkspace.DESCRIPTION, "main")));

    assertTrue(RepositoryAssociation.hasRepositoryAssociation(sb, id));
    assertEquals("main", RepositoryAssociation.getRepositoryAssociation(sb, id).getRepositoryWorkspace("ws1")
                           .getProperty(RepositoryWorkspace.DESCRIPTION));
    // Reverse lookup: the repository id and workspace id alone lead back to the sandbox.
    assertEquals(sb.getId(), RepositoryAssociation.listAssociatedSandbox(id, "ws1"));
    assertEquals(Collections.singletonList(sb.getId()),
                 RepositoryAssociation.listAssociatedSandboxes(id, sb.getName(), SandboxState.Condition.OPEN));
    // Each associated workspace is reported as a change of type WORKSPACE, named by the workspace
    // id.
    ObjectDiffs diff = repos.getChanges(sb).iterator().next();
    assertEquals("ws1", diff.getObjectName());
    assertEquals("WORKSPACE", diff.getObjectType());

    // True because an association existed; afterwards no changes and no reverse lookup remain.
    assertTrue(RepositoryAssociation.removeRepositoryAssociation(sb, id));
    assertFalse(repos.hasChanges(sb));
    assertNull(RepositoryAssociation.listAssociatedSandbox(id, "ws1"));
  }
}
