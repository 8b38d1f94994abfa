package oracle.adf.share.sandbox;

/**
 * Thrown when changes of a sandbox conflict with the mainline and cannot be merged.
 */
public class MergeConflictsException extends SandboxException
{
  private static final long serialVersionUID = 1L;

  private final transient ChangeSet conflicts;

  public MergeConflictsException(Sandbox sandbox)
  {
    this(sandbox, null);
  }

  /**
   * @param conflicts the conflicting changes, or null if they are not known.
   */
  public MergeConflictsException(Sandbox sandbox, ChangeSet conflicts)
  {
    super(sandbox, "Merge conflicts in sandbox.");
    this.conflicts = conflicts;
  }

  /** The conflicting changes; an empty set if they are not known. */
  public ChangeSet getConflicts()
  {
    return conflicts == null ? ChangeSet.EMPTY_CHANGE_SET : conflicts;
  }
}
