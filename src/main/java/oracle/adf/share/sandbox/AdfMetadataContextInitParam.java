package oracle.adf.share.sandbox;

import java.util.EnumMap;
import java.util.Map;

import oracle.adf.share.MetadataEnvironmentFactory;

/**
 * <code>AdfMetadataContextInitParam</code> defines the collection
 * of valid initialization parameters for preparing a metadata context
 * via the {@link AdfMetadataEnvironment#prepareDefaultMetadataContext} method.
 */
public enum AdfMetadataContextInitParam {
    /** Specifies whether to synchronize access to the ADFSOSeed. */
    ADFSO_SYNC_LOCK;

    /** The name of the ADFSOSeed lock synchronization parameter. */
    public static final String ADFSO_SYNC_LOCK_PARAMETER = "adfmde-adfso-slck";

    /** Checks the presence of the {@link #ADFSO_SYNC_LOCK_PARAMETER} parameter
     * in the context parameters of the metadata environment. */
    public static boolean isAdfsoSyncLockParamSet() {
        // Only the exact value "t" turns the lock on. "true", "T" and a missing parameter all
        // count as off.
        return "t".equals(MetadataEnvironmentFactory.getContextParameter(ADFSO_SYNC_LOCK_PARAMETER));
    }

    /**
     * Returns a new mutable EnumMap holding a single entry. EnumMap rejects a null key, so p must
     * not be null.
     */
    public static Map<AdfMetadataContextInitParam, Object> newMap(AdfMetadataContextInitParam p,
                                                                   Object value) {
        EnumMap<AdfMetadataContextInitParam, Object> r =
            new EnumMap<AdfMetadataContextInitParam, Object>(AdfMetadataContextInitParam.class);
        r.put(p, value);
        return r;
    }

    public static Map<AdfMetadataContextInitParam, Object> newMapAdfsoSyncLock() {
        // The value is stored as a Boolean taken from the context parameter when this is called.
        return newMap(ADFSO_SYNC_LOCK, isAdfsoSyncLockParamSet());
    }
}
