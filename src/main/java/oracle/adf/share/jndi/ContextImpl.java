/*
 * Keeps the named connection references of one XML document. The first call that needs them builds
 * a store, loads the document (or starts a new one when the store returns null) and parses its
 * reference list into a ReferenceStoreHelper, which then serves lookup, bind, rebind and unbind.
 * save writes that helper's list back into the same DOM document and hands it to the same store
 * under the same name. Names are plain strings: the Name overloads call toString, and listing and
 * subcontexts are refused.
 */
package oracle.adf.share.jndi;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;

import oracle.adf.share.common.ClassUtils;

import org.w3c.dom.Document;

/**
 * A naming context over one connections document: the document named by the provider URL, kept
 * by the store class named under {@link #DOCUMENT_STORE} (a {@link MDSBackingStore}; that class
 * by default). Names are bound to references; changes are written by {@link #save}. The document
 * is read on first use.
 */
public class ContextImpl implements Context
{
  public static final String DOCUMENT_STORE = "oracle.adf.share.jndi.documentstore";

  private final Hashtable mEnv;
  private MDSBackingStore mStore;
  private Document mDoc;
  private ReferenceStoreHelper mRefs;

  public ContextImpl(Hashtable env)
  {
    // Clones the environment so later changes to the caller's table do not reach this context; a
    // null environment becomes an empty one.
    mEnv = env == null ? new Hashtable() : (Hashtable)env.clone();
  }

  private String documentName()
  {
    Object url = mEnv.get(Context.PROVIDER_URL);
    // With no provider URL the document name defaults to /META-INF/connections.xml.
    return url == null ? "/META-INF/connections.xml" : url.toString();
  }

  /**
   * Synchronized so two threads cannot both load the document. mRefs is set only after loading and
   * parsing succeed, so a failure leaves it null and the next call tries again.
   */
  private synchronized ReferenceStoreHelper refs() throws NamingException
  {
    if (mRefs == null)
    {
      try
      {
        String cls = (String)mEnv.get(DOCUMENT_STORE);
        // The class named under DOCUMENT_STORE needs a public no-argument constructor and must be
        // an MDSBackingStore. Otherwise the lookup, construction or cast fails and is rethrown as
        // a NamingException.
        MDSBackingStore store = cls == null ? new MDSBackingStore()
                                            : (MDSBackingStore)ClassUtils.forName(cls).getConstructor().newInstance();
        store.init(mEnv);
        Document doc = store.load(documentName());
        mDoc = doc != null ? doc : DocumentHelper.newDocument();
        mStore = store;
      }
      catch (Exception e)
      {
        throw naming(e);
      }
      ReferenceStoreHelper refs = new ReferenceStoreHelper();
      refs.init(DocumentHelper.getReferenceList(mDoc), this, mEnv);
      mRefs = refs;
    }
    return mRefs;
  }

  /** Writes the bindings into the document and saves it. */
  public synchronized void save() throws NamingException
  {
    // Calling refs() first means a save before any other use still loads the document before
    // writing it.
    ReferenceStoreHelper refs = refs();
    DocumentHelper.setReferenceList(mDoc, refs.getReferenceList());
    try
    {
      mStore.save(documentName(), mDoc);
    }
    catch (Exception e)
    {
      throw naming(e);
    }
  }

  /** The bound references by name. */
  public Map getReferenceMap() throws NamingException
  {
    return refs().getReferenceMap();
  }

  public Object lookup(String name) throws NamingException
  {
    // The empty name names this context itself.
    if (name.length() == 0)
      return this;
    Reference ref = refs().getReference(name);
    if (ref == null)
      throw new NameNotFoundException(name);
    return ref;
  }

  public void bind(String name, Object obj) throws NamingException
  {
    // bind refuses a name that is already bound, while rebind overwrites it.
    if (refs().getReference(name) != null)
      throw new NameAlreadyBoundException(name);
    rebind(name, obj);
  }

  public void rebind(String name, Object obj) throws NamingException
  {
    // A Reference is stored as it is, and a Referenceable is stored as the reference it returns.
    // Anything else, null included, is refused.
    Reference ref = obj instanceof Reference ? (Reference)obj
                  : obj instanceof Referenceable ? ((Referenceable)obj).getReference() : null;
    if (ref == null)
      throw new OperationNotSupportedException("Only references can be bound: " + name);
    refs().putReference(name, ref);
  }

  public void unbind(String name) throws NamingException
  {
    refs().removeReference(name);
  }

  /**
   * A NamingException passes through unchanged; any other exception is wrapped, with its text as
   * the message and itself as the root cause.
   */
  private static NamingException naming(Exception e)
  {
    if (e instanceof NamingException)
      return (NamingException)e;
    NamingException ne = new NamingException(e.toString());
    ne.setRootCause(e);
    return ne;
  }

  public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
  public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
  public void rebind(Name name, Object obj) throws NamingException { rebind(name.toString(), obj); }
  public void unbind(Name name) throws NamingException { unbind(name.toString()); }
  public void rename(Name oldName, Name newName) throws NamingException { rename(oldName.toString(), newName.toString()); }

  /**
   * Binds the looked-up reference under the new name, then unbinds the old one. A missing old name
   * or a taken new name throws before anything changes.
   */
  public void rename(String oldName, String newName) throws NamingException
  {
    bind(newName, lookup(oldName));
    unbind(oldName);
  }

  public NamingEnumeration list(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration list(String name) throws NamingException { throw unsupported(); }
  public NamingEnumeration listBindings(Name name) throws NamingException { throw unsupported(); }
  public NamingEnumeration listBindings(String name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }
  public void destroySubcontext(String name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(Name name) throws NamingException { throw unsupported(); }
  public Context createSubcontext(String name) throws NamingException { throw unsupported(); }
  public Object lookupLink(Name name) throws NamingException { return lookup(name); }
  public Object lookupLink(String name) throws NamingException { return lookup(name); }
  /**
   * Parses names as composite names, whose parts are separated by '/'.
   */
  public NameParser getNameParser(Name name) { return CompositeName::new; }
  public NameParser getNameParser(String name) { return CompositeName::new; }
  public Name composeName(Name name, Name prefix) throws NamingException { return ((Name)prefix.clone()).addAll(name); }
  /**
   * Joins string names with '/': prefix "a" and name "b" give "a/b", and an empty prefix returns
   * the name alone.
   */
  public String composeName(String name, String prefix) { return prefix.length() == 0 ? name : prefix + "/" + name; }
  public Object addToEnvironment(String propName, Object propVal) { return mEnv.put(propName, propVal); }
  public Object removeFromEnvironment(String propName) { return mEnv.remove(propName); }
  /**
   * Hands out a copy, so callers cannot change this context's environment through it.
   */
  public Hashtable getEnvironment() { return (Hashtable)mEnv.clone(); }
  public void close() { }
  public String getNameInNamespace() { return ""; }

  private static OperationNotSupportedException unsupported()
  {
    return new OperationNotSupportedException("Not supported by the connections context");
  }
}
