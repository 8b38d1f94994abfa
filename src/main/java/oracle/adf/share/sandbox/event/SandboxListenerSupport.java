package oracle.adf.share.sandbox.event;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;

/**
 * Helper class listeners can extend.
 * <p>
 * The {@link #notify} method dispatches an event to the matching <code>notify*</code>
 * method. Also, it makes sure that uncaught <code>Throwable</code> instances are reported
 * back on the logger. 
 */
public abstract class SandboxListenerSupport {
    private static final ADFLogger _logger = ADFLogger.createADFLogger(SandboxListenerSupport.class);

    /**
     * Creates new instance.
     */
    public SandboxListenerSupport() {
    }

    /**
     * Indicates that a sandboxed repository changed.
     */
    public void notifyRepositoryChanged(RepositoryEvent e) {
    }

    /**
     * Indicates that a sandboxed repository was added to a sandbox.
     */
    public void notifyRepositoryAdded(RepositoryEvent e) {
    }

    /**
     * Indicates that a new sandbox was created.
     */
    public void notifySandboxCreated(SandboxEvent e) {
    }

    /**
     * Indicates that a sandbox was published to the repositories whose changes are part of
     * the sandbox.
     */
    public void notifySandboxPublished(SandboxEvent e) {
    }

    /**
     * Indicates that the contents of a sandbox were refreshed.
     */
    public void notifySandboxRefreshed(SandboxEvent e) {
    }

    /**
     * Indicates that a sandbox was destroyed.
     */
    public void notifySandboxDestroyed(SandboxEvent e) {
    }

    // Keys are the event type followed by a suffix for the event class.
    private static final Map<String, Integer> EVENTS = new HashMap<String, Integer>();

    static {
        // Each key is a type plus the suffix of the event class it expects. Every code stored here
        // needs a matching case in the switch in notify, or it falls to the default branch.
        EVENTS.put("repositoryChanged_re", 0);
        EVENTS.put("repositoryAdded_re", 1);
        EVENTS.put("sandboxCreated_se", 2);
        EVENTS.put("sandboxPublished_se", 3);
        EVENTS.put("sandboxRefreshed_se", 4);
        EVENTS.put("sandboxDestroyed_se", 5);
        // The "pre" events dispatch to the protected notifySandboxPublishing and
        // notifySandboxDestroying hooks.
        EVENTS.put("sandboxPublishing_se", 7);
        EVENTS.put("sandboxDestroying_se", 9);
    }

    /**
     * Notifies this listener of a new sandbox event.
     * <p>
     * This method can be invoked directly. Doing so prevents clients from having to use a
     * "visitor-like" pattern to notify a listener of a new event.
     *
     * @param type The event type.
     * @param e The event object.
     *
     * @exception IllegalArgumentException thrown if the event type or event object are null.
     */
    public final void notify(String type, SandboxFrameworkEvent e) {
        if (type == null) {
            throw new IllegalArgumentException("Invalid event type: null.");
        }
        if (e == null) {
            throw new IllegalArgumentException("Invalid event: null.");
        }

        // Only the null checks above can escape to the caller. Anything thrown while dispatching,
        // including Errors, is caught below.
        try {
            String suffix;

            // The suffix ties the type to the event class, so each cast below matches its map
            // entry. For example, "sandboxCreated" sent with a RepositoryEvent looks up
            // "sandboxCreated_re" and reaches unrecognizedEvent instead of failing a cast. Other
            // event classes get no suffix and never match.
            if (e instanceof RepositoryEvent) {
                suffix = "_re";
            } else if (e instanceof SandboxEvent) {
                suffix = "_se";
            } else {
                suffix = "";
            }

            // The lookup is case-sensitive and exact.
            Integer code = EVENTS.get(type + suffix);

            if (code == null) {
                unrecognizedEvent(type, e);
                return;
            }

            switch (code) {
            case 0: 
                notifyRepositoryChanged((RepositoryEvent) e);
                break;
            case 1:
                notifyRepositoryAdded((RepositoryEvent) e);
                break;
            case 2:
                notifySandboxCreated((SandboxEvent) e);
                break;
            case 3:
                notifySandboxPublished((SandboxEvent) e);
                break;
            case 4:
                notifySandboxRefreshed((SandboxEvent) e);
                break;
            case 5:
                notifySandboxDestroyed((SandboxEvent) e);
                break;
            case 7:
                notifySandboxPublishing((SandboxEvent) e);
                break;
            case 9:
                notifySandboxDestroying((SandboxEvent) e);
                break;
            default:
                unrecognizedEvent(type, e);
                break;
            }
        } catch (Throwable t) {
            // An overriding uncaughtThrowable may itself throw. That second failure is logged and
            // swallowed, so notify still returns normally.
            try {
                uncaughtThrowable(t, type, e);
            } catch (Throwable tt) {
                _logger.severe(tt);
            }
        }
    }

    /**
     * Reached for types with no entry for this event class. By default such events are ignored.
     */
    protected void unrecognizedEvent(String type, SandboxFrameworkEvent e) {
    }

    /**
     * Override this to change how listener failures are reported. The default logs at severe.
     */
    protected void uncaughtThrowable(Throwable t, String type, SandboxFrameworkEvent e) {
        _logger.severe(t);
    }

    /**
     * Indicates that a sandbox is about to be published to the repositories whose changes are part of
     * the sandbox.
     */
    @SuppressWarnings("squid:S1186")
    protected void notifySandboxPublishing(SandboxEvent e) {
    }

    /**
     * Indicates that a sandbox is about to be destroyed.
     */
    @SuppressWarnings("squid:S1186")
    protected void notifySandboxDestroying(SandboxEvent e) {
    }
}
