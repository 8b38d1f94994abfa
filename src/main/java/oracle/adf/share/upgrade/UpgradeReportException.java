/*
 * Unchecked exception for upgrade reporting failures; each constructor passes its message and
 * cause to RuntimeException.
 */
package oracle.adf.share.upgrade;

public class UpgradeReportException extends RuntimeException {
    public UpgradeReportException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public UpgradeReportException(String message) {
        super(message);
    }

    public UpgradeReportException() {
        super();
    }
}
