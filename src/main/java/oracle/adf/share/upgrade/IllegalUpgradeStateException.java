/*
 * Unchecked exception for an upgrade in a state it cannot proceed from; each constructor passes
 * message and cause straight to RuntimeException.
 */
package oracle.adf.share.upgrade;

public class IllegalUpgradeStateException extends RuntimeException {
    public IllegalUpgradeStateException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public IllegalUpgradeStateException(String message) {
        super(message);
    }

    public IllegalUpgradeStateException() {
        super();
    }

    public IllegalUpgradeStateException(Throwable throwable) {
        super(throwable);
    }
}
