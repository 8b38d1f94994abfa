package oracle.adf.share.jndi.resources;

import java.util.ListResourceBundle;

/**
 * de Resource Bundle for MDSBackingStore logging.
 */
public class MDSBackingStoreResBundle_de extends ListResourceBundle {
  /**
   * ResourceBundle.getBundle creates locale bundles by reflection, so this public no-argument
   * constructor must stay.
   */
  public MDSBackingStoreResBundle_de() {
  }
  
  /**
   * Returns an Array of Key-value pairs.
   * @return the key value pairs
   */
  @Override
  public Object[][] getContents() {
    // Returns the shared static array itself, not a copy, so callers must not change it. Each
    // message key has a matching "<key>.MSGID" entry. The first entry marks this bundle as
    // supplying message ids by suffix.
    return contents;
  }
  
  /**
   * the key value pairs.
   */
  static final Object[][] contents = {
    {"oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true"},
    {"EXP_WHILE_GETTING_MUTABLE_OBJECT", "Ausnahme beim Abrufen des mutierbaren Objekts"},
    {"EXP_WHILE_GETTING_MUTABLE_OBJECT.MSGID", "JBO-1400"},
    {"COULD_NOT_SAVE_DOCUMENT", "Dokument ist veraltet. Das Dokument konnte nicht gespeichert werden."},
    {"COULD_NOT_SAVE_DOCUMENT.MSGID", "JBO-1401"},
    {"CHG_EVENT_FAILED", "Ereignis konnte f\u00fcr Objekt {0} nicht ge\u00e4ndert werden"},
    {"CHG_EVENT_FAILED.MSGID", "JBO-1402"},
    {"EXP_WHILE_CLEARING_CUSTOMIZATIONS", "Ausnahme beim L\u00f6schen von Anpassungen f\u00fcr {0} aufgetreten"},
    {"EXP_WHILE_CLEARING_CUSTOMIZATIONS.MSGID", "JBO-1403"}
  };
  
  /**
   * Use oracle.core.ojdl.logging.MessageIdSuffixResourceBundle
   *  to return values for MSGIDs
   */
  static final public String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE =  "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";

  /**
   * The message key of the form "XXX_XXX".
   */
  static final public String  EXP_WHILE_GETTING_MUTABLE_OBJECT =  "EXP_WHILE_GETTING_MUTABLE_OBJECT";
  /**
   * Variable used to format the message id of the form 'PREFIX-nnnn'
   * where nnnn is a four digit number
   */
  static final public String  EXP_WHILE_GETTING_MUTABLE_OBJECT_MSGID =  "EXP_WHILE_GETTING_MUTABLE_OBJECT.MSGID";
  /**
   * The message key of the form "XXX_XXX".
   */
  static final public String  COULD_NOT_SAVE_DOCUMENT =  "COULD_NOT_SAVE_DOCUMENT";
  /**
   * Variable used to format the message id of the form 'PREFIX-nnnn'
   * where nnnn is a four digit number
   */
  static final public String  COULD_NOT_SAVE_DOCUMENT_MSGID =  "COULD_NOT_SAVE_DOCUMENT.MSGID";
  /**
   * The message key of the form "XXX_XXX".
   */
  static final public String  CHG_EVENT_FAILED =  "CHG_EVENT_FAILED";
  /**
   * Variable used to format the message id of the form 'PREFIX-nnnn'
   * where nnnn is a four digit number
   */
  static final public String  CHG_EVENT_FAILED_MSGID =  "CHG_EVENT_FAILED.MSGID";
  /**
   * The message key of the form "XXX_XXX".
   */
  static final public String  EXP_WHILE_CLEARING_CUSTOMIZATIONS =  "EXP_WHILE_CLEARING_CUSTOMIZATIONS";
  /**
   * Variable used to format the message id of the form 'PREFIX-nnnn'
   * where nnnn is a four digit number
   */
  static final public String  EXP_WHILE_CLEARING_CUSTOMIZATIONS_MSGID =  "EXP_WHILE_CLEARING_CUSTOMIZATIONS.MSGID";
}
