/*
 * Maps each message key of the props package to its English text. ListResourceBundle reads the
 * rows from getContents, and the string constants let callers name a row without retyping its key.
 */
package oracle.adfinternal.share.props.resources;

import java.util.ListResourceBundle;

/**
 * English strings for the props package: the base bundle of the locale variants beside it.
 */
public class Messages extends ListResourceBundle
{
  /**
   * Hands out the shared array itself rather than a copy; ListResourceBundle calls it when it
   * loads the bundle.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key and its text, where {n} marks the n-th argument: the long conversion message
   * takes five, 0 to 4, and the short one uses {1} twice.
   */
  static final Object[][] contents =
  {
      {"ADFPROPS_MULTIPLE_PROVIDERS", "More than one property value provider is registered. There must be only one ConfigPropertyProvider. The two providers are {0} and {1}"},
      {"ADFPROPS_PROVIDER_CREATION_ERROR", "The PropertyProvider class {0} could not be instantiated"},
      {"ADFPROPS_TYPE_CONVERSION_ERROR", "The value {1} of property key {0} could not be converted from type {2} to type {3}. PropertyMetadata: {4}"},
      {"ADFPROPS_TYPE_CONVERSION_ERROR_SHORT", "The value {0} of type String could not be converted to type {1}. It converts to type {1} only if that type has a valueOf method and the value has the right format"},
      {"ADFPROPS_NULL_DUMP", "No configuration property was found"},
      {"ADFPROPS_NOADFCONTEXT", "The ADF context is not initialized. Call ADFContext.init(...) before using the properties framework"}
  };

  public static final String ADFPROPS_MULTIPLE_PROVIDERS = "ADFPROPS_MULTIPLE_PROVIDERS";
  public static final String ADFPROPS_PROVIDER_CREATION_ERROR = "ADFPROPS_PROVIDER_CREATION_ERROR";
  public static final String ADFPROPS_TYPE_CONVERSION_ERROR = "ADFPROPS_TYPE_CONVERSION_ERROR";
  public static final String ADFPROPS_TYPE_CONVERSION_ERROR_SHORT = "ADFPROPS_TYPE_CONVERSION_ERROR_SHORT";
  public static final String ADFPROPS_NULL_DUMP = "ADFPROPS_NULL_DUMP";
  public static final String ADFPROPS_NOADFCONTEXT = "ADFPROPS_NOADFCONTEXT";
}
