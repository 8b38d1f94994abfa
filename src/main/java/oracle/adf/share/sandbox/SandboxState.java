package oracle.adf.share.sandbox;

/**
 * The state in which a sandbox may currently be.
 */
public enum SandboxState {
  /** sandbox may be used to modify non-baseline metadata. */
  ACTIVE,
  /**
   * Pending sandbox refresh.  Forks metadata from the new baseline into the change set for manual
   * edit.  May return to {@link SandboxState#ACTIVE} after edit is complete.
   */
  PENDING_REFRESH,
  /**
   * Unused by repositories.  Sandbox is in process stashing local changes and may be pending
   * {@link SandboxState#PENDING_REFRESH} or {@link SandboxState#PENDING_REFRESH_RESUME}.
   */
  PENDING_REFRESH_BEGIN,
  /**
   * Unused by repositories.  Forks local changes onto the new baseline.
   */
  PENDING_REFRESH_RESUME,
  /**
   * Unused by repositories.  Merges changes made by the user against the new baseline.
   */
  PENDING_REFRESH_REVIEW,
  /**
   * Unused by repositories.  Finishes refresh operation and returns to {@link SandboxState#ACTIVE}.
   */
  PENDING_REFRESH_COMPLETE,
  /**
   * Sandbox is currently being published.  On success, proceeds to
   * {@link SandboxState#COMMITTED_NOT_CERTIFIED}.  On failure, falls back to
   * {@link SandboxState#ACTIVE}.
   */
  PENDING_PUBLISH,
  /** sandbox is being branched to add repositories. */
  PENDING_BRANCH,
  /** sandbox is in process of shutting down. */
  PENDING_DESTROY,
  /** sandbox is currently being patched. */
  PENDING_PATCH,
  /** sandbox is read-only, having previously been published. */
  COMMITTED,
  /** sandbox is read-only, having previously been published but not yet certified. */
  COMMITTED_NOT_CERTIFIED,
  /**
   * Sandbox cannot be recovered due to errors during creation/branching/attaching/publishing.
   */
  IRRECOVERABLE,
  /** Sandbox is currently inactive, possibly for backup or for other maintenance purposes. */
  INACTIVE,
  /** Sandbox is no longer valid or usable. */
  DESTROYED;
  
  private static final long serialVersionUID=1389390482799L;

  /**
   * Prefix match on the state name: true for PENDING_REFRESH and every PENDING_REFRESH_* state. A
   * null state throws NullPointerException.
   */
  final public static boolean isRefreshing(final SandboxState state) {
    return Condition.REFRESHING.eval(state.toString());
  }
  
  /**
   * True for PENDING_PUBLISH, the only state with that prefix.
   */
  final public static boolean isPublishing(final SandboxState state) {
    return Condition.PUBLISHING.eval(state.toString());
  }

  /**
   * Each condition pairs an in-memory test on the state name with an SQL predicate that must
   * select the same states. Both match constant names as strings, so renaming or adding a state
   * affects both.
   */
  public static abstract class Condition {

    public final boolean eval(final SandboxState state) {
      return eval(state.toString());
    }
    
    public abstract boolean eval(String state);

    /**
     * stateColumn is inserted into the SQL text as is; it must be a column expression.
     */
    public abstract String sql(String stateColumn);

    public final static Condition PENDING
      = new Condition () {
      public boolean eval(String state) {
        // Matches every PENDING_* state, including PENDING_DESTROY and PENDING_PATCH.
        return state.startsWith("PENDING_");
      }
      public String sql(String stateColumn) {
        return (stateColumn+" like 'PENDING_%'");
      }
    };

    public final static Condition REFRESHING
      = new Condition () {
      public boolean eval(String state) {
        return state.startsWith("PENDING_REFRESH");
      }
      public String sql(String stateColumn) {
        return (stateColumn+" like 'PENDING_REFRESH%'");
      }
    };

    public final static Condition PUBLISHING
      = new Condition () {
      public boolean eval(String state) {
        return state.startsWith("PENDING_PUBLISH");
      }
      public String sql(String stateColumn) {
        return (stateColumn+" like 'PENDING_PUBLISH%'");
      }
    };
    
    public final static Condition PATCHING
      = new Condition () {
      public boolean eval(String state) {
        // Built from the constant itself, so the test follows a rename of PENDING_PATCH.
        return state.startsWith(PENDING_PATCH.toString());
      }
      public String sql(String stateColumn) {
        return (stateColumn+" like '"+PENDING_PATCH+"%'");
      }
    };

    public final static Condition PUBLISHED
      = new Condition () {
      public boolean eval(String state) {
        // Matches both COMMITTED and COMMITTED_NOT_CERTIFIED.
        return state.startsWith("COMMITTED");
      }
      public String sql(String stateColumn) {
        return (stateColumn+" like 'COMMITTED%'");
      }
    };

    public final static Condition OPEN
      = new Condition () {
      public boolean eval(String state) {
        // Open means not published, not terminated and not being destroyed. For example,
        // PENDING_PUBLISH and INACTIVE both count as open.
        return !(   state.startsWith("COMMITTED")
                 || "IRRECOVERABLE".equals(state)
                 || "DESTROYED".equals(state)
                 || "PENDING_DESTROY".equals(state));
      }
      public String sql(String stateColumn) {
        // %% yields a literal % from String.format, and %1$s repeats the column for each test.
        return String.format("(%1$s not like 'COMMITTED%%' and %1$s <> "
                             + "'PENDING_DESTROY' and %1$s <> 'DESTROYED' and "
                             + "%1$s <> 'IRRECOVERABLE')", stateColumn);
      }
    };

    public final static Condition ACTIONABLE
      = new Condition () {
      public boolean eval(String state) {
        // Every state except PENDING_DESTROY is actionable.
        return !("PENDING_DESTROY".equals(state));
      }
      public String sql(String stateColumn) {
        return String.format("(%s <> 'PENDING_DESTROY')", stateColumn);
      }
    };

    public final static Condition TERMINATED
      = new Condition () {
      public boolean eval(String state) {
        // Every terminated state is also excluded by OPEN.
        return "IRRECOVERABLE".equals(state) || "DESTROYED".equals(state);
      }
      public String sql(String stateColumn) {
        return String.format("((%1$s = 'IRRECOVERABLE') or (%1$s = 'DESTROYED'))", stateColumn);
      }
    };
  }
}
