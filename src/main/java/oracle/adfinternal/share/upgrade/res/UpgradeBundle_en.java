package oracle.adfinternal.share.upgrade.res;

/**
 * Resource bundle for ADF Metadata Upgrade
 */
@SuppressWarnings("oracle.jdeveloper.java.serialization-strategy-incorrect")
public class UpgradeBundle_en extends UpgradeBundle
{
}
