package oracle.adf.share.mds;

import oracle.adf.share.ADFShareException;
import oracle.adf.share.ResourceKey;

/**
 * An operation on the session options that the current sandbox or mode does not allow, or sandbox
 * settings that do not agree with the sandbox.
 */
public class IllegalOperationInSandboxException extends ADFShareException
{
  /**
   * @param key the message: {@link ResourceKey#ADF_SESSOPTS_ILLEGAL_OPERATION_IN_SANDBOX} is
   *   formatted with the operation, the sandbox and the mode or the additional information; any
   *   other key with the sandbox and the additional information
   * @param cause the cause, or null
   * @param methodName the operation refused
   * @param modeName the mode in which it is refused ("any" when refused in every mode)
   * @param sandboxName the current or requested sandbox
   * @param info additional information, or null
   */
  public IllegalOperationInSandboxException(ResourceKey key, Throwable cause, String methodName,
                                            String modeName, String sandboxName, String info)
  {
    super(key, cause, key == ResourceKey.ADF_SESSOPTS_ILLEGAL_OPERATION_IN_SANDBOX
          ? new Object[] { methodName, sandboxName, info != null ? info : "Mode: " + modeName }
          : new Object[] { sandboxName, info });
  }
}
