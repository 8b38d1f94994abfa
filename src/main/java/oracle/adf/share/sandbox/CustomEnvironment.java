package oracle.adf.share.sandbox;

/**
 * Marks a metadata environment that a caller may install in place of the default one with
 * {@link oracle.adf.share.ADFContext#setCustomMetadataEnvironment}.
 */
public interface CustomEnvironment
{
}
