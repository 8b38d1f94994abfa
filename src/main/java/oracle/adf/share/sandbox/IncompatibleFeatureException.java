package oracle.adf.share.sandbox;

/**
 * A problem arising from an attempt to use a feature incompatible with 
 * other features already in use.
 */
public class IncompatibleFeatureException extends SandboxException implements SandboxApiClientError {
    
    public IncompatibleFeatureException(Sandbox sb, String featureId) {
        // The feature ID is the only text handed to the superclass.
        super(sb, featureId);
    }
}
