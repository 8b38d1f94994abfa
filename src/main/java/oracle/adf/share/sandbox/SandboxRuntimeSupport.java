/*
 * Exposes one process-wide runtime support object, a DefaultSandboxRuntimeSupport created when the
 * class loads, for getting, entering and leaving the current user's sandbox.
 */
package oracle.adf.share.sandbox;

import oracle.adf.share.sandbox.util.SandboxStateInfo;
import oracle.adfinternal.share.sandbox.DefaultSandboxRuntimeSupport;

public abstract class SandboxRuntimeSupport {
    private static final SandboxRuntimeSupport INSTANCE = new DefaultSandboxRuntimeSupport();

    public static SandboxRuntimeSupport getInstance() {
        return INSTANCE;
    }

    public abstract Sandbox getUserSandbox();

    public abstract boolean enterUserSandbox(Sandbox sandbox);

    public abstract Sandbox exitUserSandbox();

    /**
     * The base version throws; only subclasses that override it support state checks.
     */
    public SandboxStateInfo checkSandboxState(String sandboxId) {
        throw new UnsupportedOperationException();
    }
}
