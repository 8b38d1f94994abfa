package oracle.adf.share.customizationset.spi;

/**
 * Interface class for providing custom environment information.
 */

public interface CSMigratorEnvInfoServiceInterface {
    /**
     * Returns custom env info.
     */
    public String getEnvironmentInfo(String input);
}
