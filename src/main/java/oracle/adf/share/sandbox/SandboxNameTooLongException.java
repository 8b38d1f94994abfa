package oracle.adf.share.sandbox;

/**
 * Exception thrown during sandbox creation/rename when the name contains more bytes than allowable.
 */
public class SandboxNameTooLongException extends IllegalSandboxNameException {
  /**
   * The limit counts bytes, not characters, so names with multibyte characters reach it sooner.
   */
  private final int maxLen;

  public SandboxNameTooLongException(String name, int maxLen) {
    super(name, "Name too long: " + name + ".  Name must not exceed " + maxLen + " bytes.");
    this.maxLen = maxLen;
  }

  /**
   * Returns the maximum allowable number of bytes of the specified sandbox name.
   * 
   * @return the maximum allowable number of bytes of the specified sandbox name.
   */
  public final int getMaximumNumberOfBytes() {
    return this.maxLen;
  }

}
