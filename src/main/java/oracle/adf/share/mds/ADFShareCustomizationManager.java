package oracle.adf.share.mds;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

/**
 * The customization class lists of the customization configuration of the current context's
 * repository instance.
 * <p>
 * The default list is the one mapped to the root ("/", or a mapping without a name pattern); the
 * list of an application id is the one mapped to "/&lt;id&gt;" when the configuration has such a
 * mapping, else the default list. A tenant list holds the classes of the corresponding list whose
 * property {@value #TENANT_PROPERTY} is {@link Boolean#TRUE}, in list order.
 */
public class ADFShareCustomizationManager
{
  /** The property of a customization class that marks a tenant layer. */
  public static final String TENANT_PROPERTY = "TENANT";

  public ADFShareCustomizationManager()
  {
  }

  /** The default list, or null without a customization configuration or root mapping. */
  public static CustClassList getDefaultCustomizationClassList()
  {
    return findList(null);
  }

  /** The tenant classes of the default list, or null when there is no default list. */
  public static CustClassList getDefaultTenantCustomizationClassList()
  {
    return tenantClasses(findList(null));
  }

  /** The list of the application id, or null when there is neither it nor a default list. */
  public CustClassList getCustomizationClassList(String appId)
  {
    return findList(appId);
  }

  /** The tenant classes of the list of the application id. */
  public CustClassList getTenantCustomizationClassList(String appId)
  {
    return tenantClasses(findList(appId));
  }

  private static CustClassList findList(String appId)
  {
    MDSInstance instance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    CustConfig config = instance == null || instance.getMDSConfig() == null ? null : instance.getMDSConfig().getCustConfig();
    if (config == null)
      return null;
    CustClassList root = null;
    for (CustClassListMapping m : config.getMappings())
    {
      String p = m.getNamePattern();
      if (appId != null && p != null && strip(p).equals("/" + appId))
        return m.getCustClassList();
      if (root == null && (p == null || strip(p).equals("/") || strip(p).isEmpty()))
        root = m.getCustClassList();
    }
    return root;
  }

  private static String strip(String pattern)
  {
    String p = pattern.replaceAll("\\*+$", "");
    return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  private static CustClassList tenantClasses(CustClassList list)
  {
    if (list == null)
      return null;
    List<CustomizationClass> out = new ArrayList<CustomizationClass>();
    for (int i = 0; i < list.size(); i++)
      if (Boolean.TRUE.equals(list.item(i).getProperty(TENANT_PROPERTY)))
        out.add(list.item(i));
    return new CustClassList(out.toArray(new CustomizationClass[out.size()]));
  }
}
