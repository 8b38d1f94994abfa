package oracle.adfinternal.share.upgrade;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.cust.CustomizationClass;

import org.w3c.dom.Element;

/**
 * An application made for the upgrade tests: a folder whose META-INF holds adf-config.xml (a file
 * metadata store in store/, the given customization classes, the given properties) and the upgrade
 * handlers' properties file, with one document /doc.xml in the store. {@link #enter} makes the
 * folder the class path of the current thread, as the application's class loader would be.
 */
public class UpgradeTestApp
{
  public static final String DOC = "/doc.xml";

  public final File dir;
  private ClassLoader previous;

  public UpgradeTestApp(File dir, String[] custClasses, Map<String, String> props, String handlers)
    throws IOException
  {
    this.dir = dir;
    StringBuilder ccs = new StringBuilder();
    for (String cc : custClasses)
      ccs.append("<customization-class name=\"").append(cc).append("\"/>");
    StringBuilder ps = new StringBuilder();
    for (Map.Entry<String, String> p : props.entrySet())
      ps.append("<adf-property name=\"").append(p.getKey()).append("\" value=\"").append(p.getValue()).append("\"/>");
    write("META-INF/adf-config.xml",
          "<adf-config xmlns=\"http://xmlns.oracle.com/adf/config\">"
          + "<adf-properties-child xmlns=\"http://xmlns.oracle.com/adf/config/properties\">" + ps + "</adf-properties-child>"
          + "<mds-config xmlns=\"http://xmlns.oracle.com/mds/config\"><persistence-config>"
          + "<metadata-namespaces><namespace path=\"/\" metadata-store-usage=\"store\"/></metadata-namespaces>"
          + "<metadata-store-usages><metadata-store-usage id=\"store\" default-cust-store=\"true\">"
          + "<property name=\"metadata-path\" value=\"" + new File(dir, "store").getAbsolutePath() + "\"/>"
          + "</metadata-store-usage></metadata-store-usages></persistence-config>"
          + "<cust-config><match path=\"/\">" + ccs + "</match></cust-config>"
          + "<cache-config><max-size-kb>1000</max-size-kb></cache-config>"
          + "</mds-config></adf-config>");
    write("META-INF/connections.xml", "<References/>");
    if (handlers.length() > 0)
      write("META-INF/services/adf-metadata-upgrade.properties", handlers);
    write("store/doc.xml", "<page xmlns=\"urn:test\" title=\"old\"/>");
  }

  public void write(String path, String text) throws IOException
  {
    File f = new File(dir, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public String read(String path) throws IOException
  {
    return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
  }

  /** Runs the current thread with this application's class path and no current context. */
  public void enter() throws IOException
  {
    previous = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, previous));
    ADFContext.resetADFContext(null);
  }

  public void leave()
  {
    ADFContext.resetADFContext(null);
    Thread.currentThread().setContextClassLoader(previous);
  }

  /** A customization class of the upgrade's layer. */
  public static class UpgradeCC extends CustomizationClass
  {
    public UpgradeCC()
    {
      setProperty(UpgradeConstants.UPGRADEABLE_CC_KEY, Boolean.TRUE);
    }
  }

  /** A customization class of an industry layer, upgraded too. */
  public static class IndustryCC extends CustomizationClass
  {
    public IndustryCC()
    {
      setProperty(UpgradeConstants.IS_INDUSTRY, Boolean.TRUE);
      setProperty(UpgradeConstants.UPGRADEABLE_CC_KEY, Boolean.TRUE);
    }
  }

  /** A customization class of a site layer, upgraded too. */
  public static class SiteCC extends CustomizationClass
  {
    public SiteCC()
    {
      setProperty(UpgradeConstants.IS_SITE, Boolean.TRUE);
      setProperty(UpgradeConstants.UPGRADEABLE_CC_KEY, Boolean.TRUE);
    }
  }

  /** A handler that sets the title of /doc.xml to "new". */
  public static class Retitle
  {
    public void upgradeMetadata(UpgradeEnvironment env) throws Exception
    {
      MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
      Element root = session.getMutableMO(MOReference.create(DOC)).getDocument().getDocumentElement();
      root.setAttribute("title", "new");
    }
  }

  /** A handler that fails. */
  public static class Broken
  {
    public void upgradeMetadata(UpgradeEnvironment env)
    {
      throw new IllegalStateException("broken handler");
    }
  }
}
