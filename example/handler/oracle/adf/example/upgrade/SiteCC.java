package oracle.adf.example.upgrade;

import oracle.adfinternal.share.upgrade.UpgradeConstants;
import oracle.mds.cust.CustomizationClass;

/**
 * The example application's site layer, which the metadata upgrade runs for. It names no layer
 * value, so the upgrade changes the base documents.
 */
public class SiteCC extends CustomizationClass
{
  public SiteCC()
  {
    setProperty(UpgradeConstants.UPGRADEABLE_CC_KEY, Boolean.TRUE);
  }
}
