/*
 * Carries a failure from preparing a metadata context, together with the seed, init parameters and
 * both override configurations that were in effect. The constructor folds all four values into the
 * message text through concat and also keeps them in transient fields, so the getters return them
 * on the live object but a serialized copy carries them only inside the message.
 */
package oracle.adf.share.sandbox;

import java.util.Map;

import oracle.adf.share.mds.ADFSOSeed;
import oracle.adf.share.sandbox.session.ADFSOSeedOverride;
import oracle.adf.share.sandbox.session.ADFSessionOptionsOverride;

/**
 * <code>AdfMetadataContextException</code> represents an exception
 * that occurs while preparing a metadata context via the
 * {@link AdfMetadataEnvironment#prepareDefaultMetadataContext} method.
 *
 */
public class AdfMetadataContextException extends Exception {

    /**
     * Constructor.
     * @param message a message
     * @param cause the exception causing the failure
     * @param badSeed the corresponding ADFSOSeed
     * @param paramMap the MetadataEnvironment init parameter settings
     * @param adfsoo the ADFSessionOptions configuration
     * @param adfsoso the ADFSOSeed configuration
     */
    public AdfMetadataContextException(String message, Throwable cause,
                                       ADFSOSeed badSeed,
                                       Map<AdfMetadataContextInitParam, Object> paramMap,
                                       ADFSessionOptionsOverride adfsoo,
                                       ADFSOSeedOverride adfsoso) {
        // concat runs before super, so the full message is fixed at construction; the cause is
        // passed on separately so getCause still returns it.
        super(concat(message, cause, badSeed, paramMap, adfsoo, adfsoso), cause);
        this._seed = badSeed;
        this._paramMap = paramMap;
        this._adfsoo  = adfsoo;
        this._adfsoso = adfsoso;
    }

    /**
     * Builds a lead text chosen by priority, then appends the four context values with labels;
     * StringBuilder appends a null object as "null", so a missing seed shows as "ADFSOSeed=null"
     * instead of failing.
     */
    private static String concat(String message, Throwable cause,
                                 ADFSOSeed badSeed,
                                 Map<AdfMetadataContextInitParam, Object> paramMap,
                                 ADFSessionOptionsOverride adfsoo,
                                 ADFSOSeedOverride adfsoso) {
        final StringBuilder sb = new StringBuilder();
        if (message != null) {
            sb.append(message);
        }
        else if (cause != null) {
            // With no message but a cause, the cause's own message is used; if that is null too,
            // its class name stands in, e.g. a bare NullPointerException yields
            // "java.lang.NullPointerException".
            String m = cause.getMessage();
            if (m != null) {
                sb.append(m);
            } else {
                sb.append(cause.getClass().getName());
            }
        }
        else {
            // Reached only when both message and cause are null.
            sb.append("AdfMetadataEnvironment.prepareDefaultMetadataContext failed.");
        }
        sb.append(" ADFSOSeed=").append(badSeed);
        sb.append(" initParams=").append(paramMap);
        sb.append(" ADFSessionOptionsOverride=").append(adfsoo);
        sb.append(" ADFSOSeedOverride=").append(adfsoso);
        return sb.toString();
    }

    public final ADFSOSeed getADFSOSeed() {
        return _seed;
    }

    public final Map<AdfMetadataContextInitParam, Object> getInitParams() {
        return _paramMap;
    }

    public final ADFSessionOptionsOverride getADFSessionOptionsOverride() {
        return _adfsoo;
    }

    public final ADFSOSeedOverride getADFSOSeedOverride(){
        return _adfsoso;
    }

    /**
     * Transient fields are skipped by Java serialization, so on a deserialized copy each getter
     * returns null.
     */
    private final transient ADFSOSeed _seed;
    private final transient ADFSessionOptionsOverride _adfsoo;
    private final transient ADFSOSeedOverride _adfsoso;
    private final transient Map<AdfMetadataContextInitParam, Object> _paramMap;
}
