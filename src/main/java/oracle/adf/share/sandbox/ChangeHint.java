package oracle.adf.share.sandbox;

/**
 * <code>ChangeHint</code> defines a proposed change set
 * of a transaction along with a <code>strategy</code>
 * hint used to guide the component manager when
 * synchronizing the proposed change set with changes
 * possibly made by other users in the same transaction.
 * The strategy hint should be one of the predefined
 * hints found here or a custom change hint.
 */
public class ChangeHint {

    /** Suggests automatic acceptance of all changes .*/
    public static final ChangeHint ACCEPT_ALL_CHANGES    = new ChangeHint("A");

    /** Suggests automatic rejection of all changes.*/
    public static final ChangeHint REJECT_ALL_CHANGES    = new ChangeHint("R");

    /** Suggests stopping at conflicts. Mixed mode possible.*/
    public static final ChangeHint STOP_AT_CONFLICTS     = new ChangeHint("S");

    /**
     * Flag of a change hint carrying the set of proposed changes
     * supplied explicitly by the caller.
     */
    private static final String CUSTOM_CHANGE_HINT_FLAG = "P";

    /** The "static" proposed change set.*/
    private final ChangeSet changeSet;

    /** Flag value.*/
    private final String flag;

    /**
     * Returns one of the known strategies specified by the short flag.
     * @param shorthand The short flag designating the change hint.
     * @return The designated change hint, or null if <code>shorthand</code> is null.
     * @throws  IllegalArgumentException If <code>shorthand</code> is not recognized.
     */
    public static final ChangeHint valueOfShorthand(String shorthand) {
        // A null shorthand gives null rather than an exception.
        if(shorthand == null) {
            return null;
        }
        else if("A".equals(shorthand)) {
            return ACCEPT_ALL_CHANGES;
        }
        else if("R".equals(shorthand)) {
            return REJECT_ALL_CHANGES;
        }
        else if("S".equals(shorthand)) {
            return STOP_AT_CONFLICTS;
        }
        else if ("P".equals(shorthand)) {
        	// "P" gives a new custom hint with an empty change set each time, so it is never the
        	// same object as another "P" hint.
        	return new ChangeHint(ChangeSet.EMPTY_CHANGE_SET);
        }
        // Any other value, including lowercase letters, is rejected.
        throw new IllegalArgumentException("Invalid change hint shorthand: " + shorthand);
    }

    /**
     * Creates a custom change hint with the proposed
     * set of changes.
     *
     * @param  proposedChanges The proposed changes.
     * @throws IllegalArgumentException If <code>proposedChanges</code> is null.
     */
    public ChangeHint(ChangeSet proposedChanges) {
        // Null is rejected so getProposedChanges never returns null.
        if (proposedChanges == null) {
            throw new IllegalArgumentException("Invalid set of proposed changes: null.");
        }
        this.changeSet = proposedChanges;
        this.flag = CUSTOM_CHANGE_HINT_FLAG;
    }

    /** Creates a predefined change hint with an empty change set.*/
    private ChangeHint(String flag) {
        // The predefined hints share the single empty change set.
        this.changeSet = ChangeSet.EMPTY_CHANGE_SET;
        this.flag = flag;
    }

    /**
     * @return The ChangeSet supplied by this ChangeHint instance.
     */
    public final ChangeSet getProposedChanges() {
        return changeSet;
    }

    /**
     * @return The short flag designating this change set.
     */
    public final String shorthand() {
        return this.flag;
    }

    public final boolean isCustom() {
        // Only hints built from a ChangeSet carry "P". The three predefined constants always
        // return false.
        return CUSTOM_CHANGE_HINT_FLAG.equals(flag);
    }

    /** A changeHint provider.*/
    public static class Provider {

        private final ChangeHint defaultHint;

        /** Constructs a provider with no default hint.*/
        public Provider() {
            this(null);
        }

        public Provider(ChangeHint defHint) {
            this.defaultHint = defHint;
        }

        /**
         * This is the extension point for subclasses. The base class ignores sb and returns the
         * default, which may be null.
         */
        protected ChangeHint getDefaultChangeHint(Sandbox sb) {
            return defaultHint;
        }

        /**
         * @return The change hint for this repository in the supplied
         * sandbox. Can be null.
         * @throws IllegalArgumentException If <code>repositoryId</code> is null.
         */
        public ChangeHint getChangeHint(Sandbox sb, String repositoryId) {
            // The repository ID is only checked for null. The hint does not depend on it here.
            if(repositoryId == null) {
                throw new IllegalArgumentException("Invalid repository ID: null.");
            }
            return getDefaultChangeHint(sb);
        }
    }
}
