package oracle.adf.share.sandbox;

import java.util.Collections;
import java.util.Map;

/**
 * Thrown when a sandbox operation stopped part way and waits to be resumed (for example with a
 * {@link ChangeHint}); it carries the changes made so far, by repository id.
 */
public class SuspendedSandboxOperationException extends RepositoryExceptions
{
  private static final long serialVersionUID = 1L;

  private final transient Map<String, ChangeSet> changeSets;

  public SuspendedSandboxOperationException(Sandbox sandbox, Map<String, ChangeSet> changeSets)
  {
    super(sandbox, "The sandbox operation is suspended.", null);
    this.changeSets = changeSets;
  }

  public final Map<String, ChangeSet> getChangeSets()
  {
    return changeSets == null ? Collections.<String, ChangeSet>emptyMap() : changeSets;
  }
}
