/*
 * Supplies the texts of two logger errors by key; ListResourceBundle looks the keys up in the
 * table that getContents returns.
 */
package oracle.adf.share.logging.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the loggers.
 */
public class LoggerMessageBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    {"LOGGER_REQUIRED", "A class is required to create a logger."},
    {"LOGGER_NAME_REQUIRED", "A name is required to create a logger."}
  };
}
