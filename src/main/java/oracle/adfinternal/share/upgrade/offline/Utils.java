/*
 * Helpers that decode URL paths and log which jars on the context class loader hold a given
 * resource, with selected manifest attributes of each jar.
 */
package oracle.adfinternal.share.upgrade.offline;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;

public final class Utils
  {
  private Utils()
    {
    }

  /** The file path of a URL path: percent escapes decoded, a '+' kept as it is. */
  static String decodePath(String loc)
    {
    // Example: a%20b+c becomes a%20b%2Bc and decodes to a b+c. If decoding fails, the input is
    // returned unchanged.
    try
      {
      return URLDecoder.decode(loc.replace("+", "%2B"), "UTF-8");
      }
    catch (Exception e)
      {
      return loc;
      }
    }

  /**
   * Returns key:value for each main manifest attribute whose trimmed name starts with the prefix.
   * A jar with no manifest, or one that cannot be read, gives an empty or partial list.
   */
  public static Collection<String> getManifestItems(String fn, String STARTS_WITH)
    {
    ArrayList<String> items = new ArrayList<String>();
    JarFile jf = null;
    try
      {
      jf = new JarFile(new File(fn));
      Manifest mf = jf.getManifest();
      if (mf == null)
        return (items);
      Attributes attrs = mf.getMainAttributes();

      for (Map.Entry ae : attrs.entrySet())
        {
        String k = ae.getKey().toString().trim();
        if (k.startsWith(STARTS_WITH))
          items.add(k + ":" + ae.getValue());
        }
      }
    catch (IOException e)
      {
      }
    finally
      {
      if (jf != null)
        try
          {
          jf.close();
          }
        catch (IOException e)
          {
          }
      }

    return (items);
    }

  /**
   * Finds every copy of the resource on the context class loader and logs one record in every
   * case, even after an IOException. The level defaults to INFO.
   */
  public static void logClasspathEntries(String RES_NAME, String STARTS_WITH,
                                         ADFLogger logger, Level level)
    {
    StringBuilder buf = new StringBuilder();

    buf.append(RES_NAME);
    // Log the ADF modules in the classpath
    try
      {
      Enumeration<URL> enums = Thread.currentThread().getContextClassLoader().getResources(RES_NAME);
      int cnt = 0;
      while (enums.hasMoreElements())
        {
        // Example: file:/opt/lib/a.jar!/META-INF/x.properties with resource META-INF/x.properties
        // leaves file:/opt/lib/a.jar!/, which gives /opt/lib/a.jar. Paths not ending in !/ are not
        // jars and are skipped.
        String p = enums.nextElement().getPath();

        // Strip off "META-INF/..."
        String q = p.substring(0, p.length() - RES_NAME.length());

        // Only interested in jars
        if (q.endsWith("!/"))
          {
          String loc = q.substring(0, q.length() - 2);
          if (loc.startsWith("file:")) loc = loc.substring(5);

          if (STARTS_WITH == null)
            buf.append("\n[" + (cnt++) + "] " + loc);
          else
            buf.append("\n[" + (cnt++) + "] " + loc + ": "
                       + getManifestItems(decodePath(loc), STARTS_WITH));
          }
        }
      }
    catch (IOException ioe)
      {
      logger.warning(RES_NAME + " e=" + ioe);
      }
    finally
      {
      if (level == null) level = Level.INFO;
      logger.log(level,buf.toString());
      }
    }
  }
