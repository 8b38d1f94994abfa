/*
 * Base checked exception for sandbox failures, and it is always tied to a non-null sandbox. Its
 * log method writes a "Sandbox 'name':[id]" message with the exception attached.
 */
package oracle.adf.share.sandbox;

import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;

/**
 * A common superclass of sandbox exceptions.
 */
public class SandboxException extends Exception {
    private static final long       serialVersionUID = 1389387141828L;

    /**
     * Never null: every constructor rejects a null sandbox after calling super.
     */
    private final Sandbox           sandbox;
    /**
     * Transient cache of the formatted sandbox label; it is null after deserialization and rebuilt
     * on first use.
     */
    private transient String        sandboxInfo;

    public SandboxException(Sandbox sandbox) {
        super();
        if (sandbox == null) {
            throw new IllegalArgumentException("Invalid sandbox: null.");
        }
        this.sandbox = sandbox;
    }

    public SandboxException(Sandbox sandbox, String message) {
        super(message);
        if (sandbox == null) {
            throw new IllegalArgumentException("Invalid sandbox: null.");
        }
        this.sandbox = sandbox;
    }

    public SandboxException(Sandbox sandbox, Throwable cause) {
        super(cause);
        if (sandbox == null) {
            throw new IllegalArgumentException("Invalid sandbox: null.");
        }
        this.sandbox = sandbox;
    }

    public SandboxException(Sandbox sandbox, String message, Throwable cause) {
        super(message, cause);
        if (sandbox == null) {
            throw new IllegalArgumentException("Invalid sandbox: null.");
        }
        this.sandbox = sandbox;
    }

    public final Sandbox getSandbox() {
        return this.sandbox;
    }

    /**
     * Built once and cached. When getId or getName throws, placeholder text takes its place so
     * logging does not fail; for example, name "dev" with id "42" gives 'dev':[42].
     */
    private String getSandboxInfo() {
        if (sandboxInfo == null) {
            String id, name;
            try {
                id = sandbox.getId();
            }
            catch (Exception e) {
                id = "(ID cannot be fetched: " + e.getMessage() + ")";
            }

            try {
                name = sandbox.getName();
            }
            catch (Exception e) {
                name = "(Name cannot be fetched: " + e.getMessage() + ")";
            }

            this.sandboxInfo = "'" + name + "':[" + id + "]";
        }

        return this.sandboxInfo;
    }

    public void log(ADFLogger logger, Level level) {
        // A null level falls back to SEVERE.
        logger.log(level == null ? Level.SEVERE : level, "Sandbox " + getSandboxInfo(), this);
    }
}
