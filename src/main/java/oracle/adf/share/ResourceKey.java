/*
 * Each constant holds one fixed English message pattern, set in its constructor and returned
 * unchanged by getMessagePattern. Braces such as {0} mark numbered argument slots within the
 * pattern.
 */
package oracle.adf.share;

/**
 * Keys of the messages that the shared runtime raises in an {@link ADFShareException}.
 */
public enum ResourceKey
{
  ADF_SESSOPTS_LABEL_NOT_FOUND("The label {0} was not found in the metadata repository."),
  ADF_SESSOPTS_SET_SANDBOX_SETTINGS_CC_NAME_MISMATCH("Sandbox {0}: the customization class does not match: {1}."),
  ADF_SESSOPTS_CANT_CHANGE_LABEL_WITH_SB("The label cannot be changed while a sandbox is in use."),
  ADF_SESSOPTS_TRIM_CC_INPUT_NOT_FOUND("The customization class {0} is not in the customization class list."),
  /**
   * Three slots: the operation, the sandbox, and a trailing detail text after the sentence.
   */
  ADF_SESSOPTS_ILLEGAL_OPERATION_IN_SANDBOX("The operation {0} is not allowed in sandbox {1}. {2}"),
  ADF_SESSOPTS_SANDBOX_NAME_MISMATCH("The current sandbox {0} does not match the sandbox {1}."),
  ADF_SESSOPTS_LABEL_NAME_MISMATCH("The current label {0} does not match the label {1}."),
  MERGE_DEF_HAS_UNRESOLVED_CONFLICTS("The definition {0} has unresolved merge conflicts."),
  MERGE_DEFS_HAVE_UNRESOLVED_CONFLICTS("The definitions {0} have unresolved merge conflicts.");

  private final String mPattern;

  ResourceKey(String pattern)
  {
    mPattern = pattern;
  }

  /**
   * Returns the raw pattern; its slots are left unfilled here.
   */
  public String getMessagePattern()
  {
    return mPattern;
  }
}
