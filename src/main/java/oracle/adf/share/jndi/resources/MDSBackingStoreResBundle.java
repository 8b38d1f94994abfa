/*
 * Supplies the texts of the store's log messages as key and text pairs. Each message key has a
 * matching ".MSGID" key that holds its message id, and the table also has one flag entry. The
 * String constants repeat the keys, so callers can refer to them without literals.
 */
package oracle.adf.share.jndi.resources;

import java.util.ListResourceBundle;

/**
 * English resource bundle for the repository-backed JNDI store's logging: the base bundle of
 * the locale variants beside it.
 */
public class MDSBackingStoreResBundle extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * The first entry is a flag with the value "true", not a message; the {0} placeholders are
   * filled from the parameters of a log record when it is formatted.
   */
  static final Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true"},
    {"EXP_WHILE_GETTING_MUTABLE_OBJECT", "Exception while getting the mutable object"},
    {"EXP_WHILE_GETTING_MUTABLE_OBJECT.MSGID", "JBO-1400"},
    {"COULD_NOT_SAVE_DOCUMENT", "The document is stale. The document could not be saved."},
    {"COULD_NOT_SAVE_DOCUMENT.MSGID", "JBO-1401"},
    {"CHG_EVENT_FAILED", "The change event failed for object {0}"},
    {"CHG_EVENT_FAILED.MSGID", "JBO-1402"},
    {"EXP_WHILE_CLEARING_CUSTOMIZATIONS", "Exception while clearing the customizations of {0}"},
    {"EXP_WHILE_CLEARING_CUSTOMIZATIONS.MSGID", "JBO-1403"}
  };

  /**
   * Each constant must equal its table key exactly, so renaming a key means changing both places.
   */
  static final public String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE = "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";
  static final public String EXP_WHILE_GETTING_MUTABLE_OBJECT = "EXP_WHILE_GETTING_MUTABLE_OBJECT";
  static final public String EXP_WHILE_GETTING_MUTABLE_OBJECT_MSGID = "EXP_WHILE_GETTING_MUTABLE_OBJECT.MSGID";
  static final public String COULD_NOT_SAVE_DOCUMENT = "COULD_NOT_SAVE_DOCUMENT";
  static final public String COULD_NOT_SAVE_DOCUMENT_MSGID = "COULD_NOT_SAVE_DOCUMENT.MSGID";
  static final public String CHG_EVENT_FAILED = "CHG_EVENT_FAILED";
  static final public String CHG_EVENT_FAILED_MSGID = "CHG_EVENT_FAILED.MSGID";
  static final public String EXP_WHILE_CLEARING_CUSTOMIZATIONS = "EXP_WHILE_CLEARING_CUSTOMIZATIONS";
  static final public String EXP_WHILE_CLEARING_CUSTOMIZATIONS_MSGID = "EXP_WHILE_CLEARING_CUSTOMIZATIONS.MSGID";
}
