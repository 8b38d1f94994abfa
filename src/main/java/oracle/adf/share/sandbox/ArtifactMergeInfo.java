package oracle.adf.share.sandbox;

/**
 * <code>ArtifactMergeInfo</code> encapsulates all the information 
 * pertaining to a merging operation of an artifact between 
 * two sandboxes in conflict. 
 */
public interface ArtifactMergeInfo {
    
    /**
     * The typesafe <code>Field</code> identifier.
     * @param <T> Java type of the corresponding field value.
     */
    public static class Field<T> {
        /**
         * Fields have no equals override, so they compare by identity. Use the shared constants
         * below.
         */
        private String name;

        /**
         * The constructor is package-private, so only this package can define new fields.
         */
        Field(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
    
    /**
     * <code>Result</code> enumerates the possible resolution
     * methods for an artifact merging operation.
     */
    public static enum Result {
        /**
         * Indicate the merged artifact will have the value of
         * the sandbox version.
         */
        USE_SANDBOX('S'),

        /**
         * Indicate the merged artifact will have the value of
         * the mainline version.
         */
        USE_MAINLINE('M'),

        /**
         * Indicate the merged artifact will have the value of
         * the the user-specified replacement value.
         */
        USE_REPLACEMENT('R');
        
        /**
         * The single letter is the stored form. valueOfShorthand must stay in step with these
         * letters.
         */
        private final char shorthand;

        Result(char shorthand) {
            this.shorthand = shorthand;
        }
        
        public final String shorthand() {
            return String.valueOf(shorthand);
        }
        
        /**
         * Only the exact strings "S", "M" and "R" are accepted. Null or lowercase values throw
         * IllegalArgumentException.
         */
        public static Result valueOfShorthand(String shorthand) {
            if ("S".equals(shorthand)) {
                return USE_SANDBOX;
            }
            else if ("M".equals(shorthand)) {
                return USE_MAINLINE;
            }
            else if ("R".equals(shorthand)) {
                return USE_REPLACEMENT;
            }
            throw new IllegalArgumentException("Invalid Result shorthand: " + shorthand);
        }
    }
    
    /**
     * <code>ConflictType</code> enumerates the supported
     * categories of artifact merging conflicts.
     */
    public static enum ConflictType {
        /**
         * The artifact has conflicts; it is resolved 
         * automatically if the conflict is resolvable.
         */
         
        AUTO_MERGEABLE('A'),
         
        /**
         * The artifact has conflicts with the mainline
         * version and can be (manually) merged.
         */
        RESOLVABLE('N'),
    
        /**
         * The artifact has had no resolution attempt.
         * Appropriate resolution method must be set to
         * progress to the next stage of the merge operation.
         */
        UNPROCESSED('U'),

        /**
         * The artifact has an unresolvable conflict
         * and cannot be merged with the mainline version.
         */
        UNRESOLVABLE('Y');
        
        /**
         * The letters are not initials: RESOLVABLE is 'N' and UNRESOLVABLE is 'Y'. Change them
         * only together with valueOfShorthand.
         */
        private final char shorthand;

        ConflictType(char shorthand) {
            this.shorthand = shorthand;
        }
        
        public final String shorthand() {
            return String.valueOf(shorthand);
        }
        
        /**
         * A null or unknown shorthand throws instead of returning null, unlike
         * ChangeHint.valueOfShorthand.
         */
        public static ConflictType valueOfShorthand(String shorthand) {
            if ("A".equals(shorthand)) {
                return AUTO_MERGEABLE;
            }
            else if ("N".equals(shorthand)) {
                return RESOLVABLE;
            }
            else if ("U".equals(shorthand)) {
                return UNPROCESSED;
            }
            else if ("Y".equals(shorthand)) {
                return UNRESOLVABLE;
            }     
            throw new IllegalArgumentException("invalid ConflictType shorthand: " + shorthand);
        }
    }
   
    /**
     * Returns the value recorded in the artifact merge capture, for the specified field.
     * @param f Field value to retrieve.
     * @return Value of the field, or <code>null</code> if no value is recorded.
     */
    public <T> T get(Field<T> f);
    
    /**
     * Identifies if the merging cannot be automatically resolved.
     * @deprecated Use {@link #CONFLICT_TYPE} instead.
     */    
    @Deprecated
    public static final Field<Boolean> IS_CONFLICT = new Field<Boolean>("isConflict");

    
    /**
     * A serialized form of mainline metadata on which the sandbox modifications were applied.
     */    
    public static final Field<String> MAINLINE_VALUE = new Field<String>("mainlineValue");

    /**
     * The sandbox version of the artifact metadata.
     */    
    public static final Field<String> SANDBOX_VALUE = new Field<String>("sandboxValue");
    
    /**
     * The artifact merge result.
     */
    public static final Field<Result> RESULT = new Field<Result>("result");
    
    /**
     * The replacement metadata attribute value for the artifact merging.
     */
    public static final Field<String> REPLACEMENT = new Field<String>("replacement");
    
    /**
     * The type of conflict for the artifact merging.
     */
    public static final Field<ConflictType> CONFLICT_TYPE = new Field<ConflictType>("conflictType");
}
