package oracle.adf.share.mds;

import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CustomizationClass;

/** Customization classes of the test application's configuration (app1/META-INF/adf-config.xml). */
public class TestLayers
{
  /** The lowest layer; a tenant layer. */
  public static class GlobalCC extends CustomizationClass
  {
    public GlobalCC()
    {
      setProperty(ADFShareCustomizationManager.TENANT_PROPERTY, Boolean.TRUE);
    }

    @Override
    public String[] getValue(RestrictedSession session, MetadataObject mo)
    {
      return new String[] { "GLOBAL" };
    }
  }

  /** The tip layer. */
  public static class UserCC extends CustomizationClass
  {
    @Override
    public String[] getValue(RestrictedSession session, MetadataObject mo)
    {
      return new String[] { "alice" };
    }
  }
}
