package oracle.adfinternal.share.diagnostics;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import oracle.adf.share.common.ClassUtils;

/**
 * Diagnostic facts about the runtime.
 */
public class ADFDiagnosticsUtility
{
  /**
   * One row per manifest on the class path: {manifest URL (for a JAR, "jar:file:.../x.jar!/META-INF/MANIFEST.MF"),
   * Implementation-Title, Implementation-Version}; a missing attribute is "".
   */
  public static String[][] getADFRuntimeVersionInfo()
  {
    List<String[]> rows = new ArrayList<String[]>();
    try
    {
      Enumeration<URL> urls = ClassUtils.getClassLoader(ADFDiagnosticsUtility.class).getResources("META-INF/MANIFEST.MF");
      while (urls.hasMoreElements())
      {
        URL url = urls.nextElement();
        try (InputStream in = url.openStream())
        {
          Attributes a = new Manifest(in).getMainAttributes();
          rows.add(new String[] { url.toString(), value(a, Attributes.Name.IMPLEMENTATION_TITLE),
                                  value(a, Attributes.Name.IMPLEMENTATION_VERSION) });
        }
        catch (Exception e)
        {
          rows.add(new String[] { url.toString(), "", "" });
        }
      }
    }
    catch (Exception e)
    {
      // no class path resources to list
    }
    return rows.toArray(new String[rows.size()][]);
  }

  private static String value(Attributes a, Attributes.Name n)
  {
    String v = a.getValue(n);
    return v == null ? "" : v;
  }
}
