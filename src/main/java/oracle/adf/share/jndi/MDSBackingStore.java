package oracle.adf.share.jndi;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.OperationNotSupportedException;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps a connections document in the metadata repository. The repository instance is the one of
 * the current context, or the one configured by the file given to the constructor. Environment:
 * {@link #IS_READ_ONLY} ("false" allows saving; read-only otherwise) and {@link #DO_CREATE_SESSION}
 * ("true": a session of its own, else the current context's session).
 */
public class MDSBackingStore
{
  public static final String IS_READ_ONLY = "oracle.adf.share.jndi.DocumentBackingStore.isReadOnly";
  public static final String DO_CREATE_SESSION = "oracle.adf.share.jndi.DocumentBackingStore.doCreateSession";
  private static final String CONFIG_NS = "http://xmlns.oracle.com/mds/config";

  private String mConfigFile;
  private boolean mReadOnly = true;
  private boolean mCreateSession;
  private MDSSession mSession;

  public MDSBackingStore()
  {
  }

  /** A store over the repository configured (persistence-config) in the given file or URL. */
  public MDSBackingStore(String filePathName) throws Exception
  {
    if (!new File(filePathName).isFile())
      new URL(filePathName).openStream().close();
    mConfigFile = filePathName;
  }

  public void init(Hashtable env)
  {
    mReadOnly = !"false".equalsIgnoreCase(String.valueOf(env.get(IS_READ_ONLY)));
    mCreateSession = "true".equalsIgnoreCase(String.valueOf(env.get(DO_CREATE_SESSION)));
  }

  public boolean isReadOnly()
  {
    return mReadOnly;
  }

  protected MDSInstance getMDSInstance() throws Exception
  {
    if (mConfigFile == null)
      return (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    File file = new File(mConfigFile);
    Document cfg = file.isFile() ? f.newDocumentBuilder().parse(file) : f.newDocumentBuilder().parse(mConfigFile);
    NodeList pcs = cfg.getElementsByTagNameNS(CONFIG_NS, "persistence-config");
    MDSConfig.Builder b = new MDSConfig.Builder();
    if (pcs.getLength() > 0)
      b = b.withPConfig(new PConfig((Element)pcs.item(0)));
    return MDSInstance.getOrCreateInstance(mConfigFile, b.build());
  }

  protected MDSSession getMDSSession() throws Exception
  {
    if (mSession == null)
    {
      if (mCreateSession)
      {
        MDSInstance inst = getMDSInstance();
        if (inst == null)
          throw new IllegalStateException("No metadata repository instance");
        mSession = inst.createSession(null, null);
      }
      else
        mSession = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
      if (mSession == null)
        throw new IllegalStateException("No metadata repository session");
    }
    return mSession;
  }

  /** The named document, or null when the repository has none (changeable unless read-only). */
  public Document load(String name) throws Exception
  {
    try
    {
      MetadataObject mo = mReadOnly ? getMDSSession().getMetadataObject(name)
                                    : getMDSSession().getMutableMO(MOReference.create(name));
      return mo.getDocument();
    }
    catch (MetadataNotFoundException e)
    {
      return null;
    }
  }

  /** Saves the document under the name: the one {@link #load} returned, changed, or a new one. */
  public void save(String name, Document doc) throws Exception
  {
    if (mReadOnly)
      throw new OperationNotSupportedException("The connections store is read-only: " + name);
    MDSSession s = getMDSSession();
    MetadataObject mo;
    try
    {
      mo = s.getMutableMO(MOReference.create(name));
    }
    catch (MetadataNotFoundException e)
    {
      mo = null;
    }
    if (mo == null)
      s.createMetadataObject(name, doc);
    else if (mo.getDocument() != doc)
    {
      Document target = mo.getDocument();
      target.replaceChild(target.importNode(doc.getDocumentElement(), true), target.getDocumentElement());
    }
    s.flushChanges();
  }
}
