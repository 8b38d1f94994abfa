package oracle.adf.share.sandbox.event;

import java.util.EventObject;

/**
 * Super class for all sandbox framework events.
 */
public abstract class SandboxFrameworkEvent
    extends EventObject {
    /**
     * Sole constructor available.
     */
    protected SandboxFrameworkEvent(Object source) {
        // EventObject rejects a null source, so every event needs a non-null ID.
        super(source);
    }
}
