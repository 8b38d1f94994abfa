/*
 * Supplies the key-and-text pairs of a list resource bundle; ListResourceBundle finds a text by
 * its key in the array that getContents returns.
 */
package oracle.adf.share.config.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the session options and the configuration.
 */
public class Messages extends ListResourceBundle
{
  /**
   * Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with its text; texts that contain {0} or {1} take arguments.
   */
  static final Object[][] contents = {
    {"SESSION_OPTIONS_LOCK_NOT_RELEASED", "The session options are still locked by another operation."},
    {"MDS_SESSION_CHANGED", "The metadata session changed while the session options were in use."},
    {"ADFCONTEXT_SESSOPT_SBOX_ERR", "The session options for sandbox {0} could not be created."},
    {"ADFCONTEXT_SESSOPT_CREATE_ERR", "The session options could not be created."},
    {"SESSION_OPTIONS_CHANGE_CHECK", "The session options change was checked with errors."},
    {"SESSION_OPTIONS_CHANGE_VETOED", "The change of session option {0} to {1} was vetoed."},
    {"GET_LABEL_INFO_ERR", "The label information could not be read from the metadata repository."},
    {"MDS_CUST_CONFIG_ERROR", "The customization configuration could not be built."},
    {"MDS_UNPROCESSED_CONFLICT_SUMMARY", "Unprocessed conflict: {0}"},
    {"MDS_UNRESOLVED_CONFLICT_SUMMARY", "Unresolved conflict: {0}"}
  };
}
