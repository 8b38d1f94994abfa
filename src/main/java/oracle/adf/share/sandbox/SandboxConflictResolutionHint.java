package oracle.adf.share.sandbox;

/**
 * How an object merge resolves the conflicts between a sandbox and the mainline.
 */
public enum SandboxConflictResolutionHint
{
  /** The mainline wins every conflict. */
  MAINLINE_FORCED,
  /** The mainline wins the conflicts a handler cannot resolve otherwise. */
  MAINLINE_PREFERRED,
  /** The sandbox wins the conflicts a handler cannot resolve otherwise. */
  SANDBOX_PREFERRED,
  /** The user picks the side of each conflict; the merge stops for input. */
  PICK_AND_CHOOSE
}
