/*
 * Builds a throwaway application for tests. The constructor writes an adf-config.xml that maps the
 * /oracle namespace to a file store under the given folder, puts the app folder on a new context
 * class loader and installs a fresh ADFContext. The static put, attr and text helpers each open
 * their own ADFContext, work through its tip MDS session and restore the previous context in
 * finally. close restores the saved context and then the saved class loader, so using the instance
 * in try-with-resources brings both back even when a test fails.
 */
package oracle.adf.share.customizationset.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSSession;

import org.w3c.dom.Document;

/**
 * Runs a test as an application whose adf-config.xml (written into a new folder) configures a
 * metadata repository kept in files under that folder; a new context is current meanwhile.
 */
final class CSTestApp implements AutoCloseable
{
  /**
   * Prefix for names that don't start with "/": put("a.xml", ...) stores at
   * /oracle/adf/share/customizationsets/a.xml, which lies under the /oracle namespace that the
   * config maps to the store.
   */
  static final String CS = "/oracle/adf/share/customizationsets/";

  /**
   * Saved by the constructor and restored by close, after the context.
   */
  private final ClassLoader mOldLoader;
  /**
   * The context that was current before the constructor ran; close makes it current again.
   */
  private final ADFContext mOldContext;

  CSTestApp(Path dir) throws Exception
  {
    // Holds the repository files; its absolute path goes into metadata-path, so the config does
    // not depend on the working directory.
    File store = dir.resolve("store").toFile();
    store.mkdirs();
    Path meta = dir.resolve("app/META-INF");
    Files.createDirectories(meta);
    Files.write(meta.resolve("adf-config.xml"), (
      "<adf-config xmlns=\"http://xmlns.oracle.com/adf/config\">\n" +
      " <adf-mds-config xmlns=\"http://xmlns.oracle.com/mds/config\">\n" +
      "  <persistence-config>\n" +
      "   <metadata-namespaces>\n" +
      "    <namespace path=\"/oracle\" metadata-store-usage=\"store\"/>\n" +
      "   </metadata-namespaces>\n" +
      "   <metadata-store-usages>\n" +
      "    <metadata-store-usage id=\"store\" default-cust-store=\"true\">\n" +
      "     <metadata-store><property name=\"metadata-path\" value=\"" + store.getAbsolutePath() + "\"/></metadata-store>\n" +
      "    </metadata-store-usage>\n" +
      "   </metadata-store-usages>\n" +
      "  </persistence-config>\n" +
      " </adf-mds-config>\n" +
      "</adf-config>\n").getBytes(StandardCharsets.UTF_8));
    Thread t = Thread.currentThread();
    mOldLoader = t.getContextClassLoader();
    // The loader's only URL is the app folder, so META-INF/adf-config.xml there resolves as a
    // resource, while the old loader as parent still supplies every other class; it is set before
    // the new context is created.
    t.setContextClassLoader(new URLClassLoader(new URL[] { dir.resolve("app").toUri().toURL() }, mOldLoader));
    mOldContext = ADFContext.findCurrent();
    ADFContext.resetADFContext(null);   // a new request: no context, nor user, of an earlier one
    ADFContext.initADFContext(null, null, null, null);
  }

  /** Saves a new document, given as text, under the name (relative to the customization-set folder unless absolute). */
  static void put(String name, String xml) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness keeps element namespaces in the stored document; malformed text throws
    // here, before any context is changed.
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    // initADFContext returns the context it replaces, which finally restores, so the caller's
    // context survives a failed save.
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      MDSSession s = (MDSSession)ADFContext.getCurrent().getTipMDSSessionAsObject();
      s.createMetadataObject(name.startsWith("/") ? name : CS + name, doc);
      // Sends the new object to the store, so later sessions, such as those of attr and text, can
      // read it.
      s.flushChanges();
    }
    finally
    {
      ADFContext.resetADFContext(old);
    }
  }

  /** The saved document's root attribute, read through a new context. */
  static String attr(String name, String attribute) throws Exception
  {
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      MDSSession s = (MDSSession)ADFContext.getCurrent().getTipMDSSessionAsObject();
      return s.getMetadataObject(name.startsWith("/") ? name : CS + name).getDocument().getDocumentElement().getAttribute(attribute);
    }
    finally
    {
      ADFContext.resetADFContext(old);
    }
  }

  /** The text of the saved document. */
  static String text(String name) throws Exception
  {
    ADFContext old = ADFContext.initADFContext(null, null, null, null);
    try
    {
      MDSSession s = (MDSSession)ADFContext.getCurrent().getTipMDSSessionAsObject();
      // getTextContent joins the text of all descendants of the root element.
      return s.getMetadataObject(name.startsWith("/") ? name : CS + name).getDocument().getDocumentElement().getTextContent();
    }
    finally
    {
      ADFContext.resetADFContext(old);
    }
  }

  @Override
  public void close()
  {
    ADFContext.resetADFContext(mOldContext);
    Thread.currentThread().setContextClassLoader(mOldLoader);
  }
}
