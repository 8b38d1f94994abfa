/*
 * Checked exception that stands for a handler failure read back from the report document, where
 * the stored detail text is passed to its message constructor.
 */
package oracle.adfinternal.share.upgrade;

public class UpgradeReportDeserializedException extends Exception {

  public UpgradeReportDeserializedException(Throwable throwable) {
    super(throwable);
  }

  public UpgradeReportDeserializedException(String string,
                                            Throwable throwable) {
    super(string, throwable);
  }

  public UpgradeReportDeserializedException(String string) {
    super(string);
  }

  public UpgradeReportDeserializedException() {
    super();
  }
  
  @ Override
  public  StackTraceElement[]  getStackTrace() {
    return super.getStackTrace();
  }
}
