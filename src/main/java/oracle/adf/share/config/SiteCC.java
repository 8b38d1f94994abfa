package oracle.adf.share.config;

import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CustomizationClass;

/**
 * The site customization layer: one layer value, {@value #SITE}, for the whole installation.
 */
public class SiteCC extends CustomizationClass
{
  public static final String SITE = "SITE";

  public SiteCC()
  {
  }

  @Override
  public String[] getValue(RestrictedSession session, MetadataObject mo)
  {
    return new String[] { SITE };
  }
}
