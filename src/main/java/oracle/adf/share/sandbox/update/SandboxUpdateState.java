package oracle.adf.share.sandbox.update;

/**
 * Sandbox update processing state. 
 */
public enum SandboxUpdateState 
{
  /**
   * The update has not started yet.
   */
  PENDING_START,
  
  /**
   * The patch was applied to the sandbox. 
   */
  SUCCEEDED,
  
  /**
   * A failure condition occurred during patch application.
   */
  FAILED,
  
  /**
   * Patch application was interrupted.
   */
  INTERRUPTED,
  
  /**
   * The patch is currently being applied.
   */
  IN_PROGRESS;
  
  
  /**
   * Condition on sandbox update state values.
   */
  public static abstract class Condition 
  {
    /**
     * True if state is not {@link SandboxUpdateState#SUCCEEDED}.
     */
    public static final Condition INCOMPLETE = new Condition() 
    {
      @Override
      public boolean eval(final String state)
      {
        // Compares against the constant's name. Null, an unknown string and "FAILED" all count as
        // incomplete.
        return ! SandboxUpdateState.SUCCEEDED.toString().equals(state);
      }
      
      
      @Override
      public String sql(final String stateColumn)
      {
        // The column name is inserted verbatim. For a column STATE this gives "(STATE <>
        // 'SUCCEEDED')".
        return "(" + stateColumn + " <> '" + SandboxUpdateState.SUCCEEDED + "')";
      }
      
    };
    
    /**
     * Applies this condition to the specified state.
     * 
     * @param state a sandbox update state
     * 
     * @return {@code true} if the condition is met.
     */
    public abstract boolean eval(String state);
    
    
    /**
     * Returns a SQL fragment for applying this condition to the specified state column.
     * 
     * @param stateColumn the state column name
     * 
     * @return the SQL fragment.
     */
    public abstract String sql(String stateColumn);
  }
}
