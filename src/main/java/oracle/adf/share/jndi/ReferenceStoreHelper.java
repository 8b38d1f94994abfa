package oracle.adf.share.jndi;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import oracle.adf.share.jndi.xml.v2.ReferenceListType;
import oracle.adf.share.jndi.xml.v2.ReferenceType;

/**
 * The connection entries of one connections document, by name, and the objects they stand for.
 */
public class ReferenceStoreHelper
{
  private ReferenceListType mList = new ReferenceListType();
  private Context mContext;
  private Hashtable mEnv;

  public ReferenceStoreHelper()
  {
  }

  /** Works on the given entries, for the given context and environment (used to make objects). */
  public void init(ReferenceListType references, Context context, Hashtable env)
  {
    mList = references == null ? new ReferenceListType() : references;
    mContext = context;
    mEnv = env;
  }

  public ReferenceListType getReferenceList()
  {
    return mList;
  }

  /** The reference bound under the name, or null. */
  public Reference getReference(String name)
  {
    ReferenceType rt = find(name);
    return rt == null ? null : DocumentHelper.toReference(rt);
  }

  /** The object the named entry stands for, made by its factory (the reference itself when its factory cannot be loaded), or null when there is no such entry. */
  public Object getObjectForReference(String name) throws NamingException
  {
    Reference ref = getReference(name);
    if (ref == null)
      return null;
    try
    {
      return NamingManager.getObjectInstance(ref, new CompositeName(name), mContext, mEnv);
    }
    catch (NamingException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      NamingException ne = new NamingException(e.toString());
      ne.setRootCause(e);
      throw ne;
    }
  }

  /** Binds the reference under the name, in place of an entry of that name or else at the end. */
  public void putReference(String name, Reference ref)
  {
    ReferenceType rt = DocumentHelper.toReferenceType(name, ref);
    for (int i = 0; i < mList.getReference().size(); i++)
      if (name.equals(mList.getReference().get(i).getName()))
      {
        mList.getReference().set(i, rt);
        return;
      }
    mList.getReference().add(rt);
  }

  /** Removes the entry of that name; true when there was one. */
  public boolean removeReference(String name)
  {
    for (Iterator<ReferenceType> it = mList.getReference().iterator(); it.hasNext(); )
      if (name.equals(it.next().getName()))
      {
        it.remove();
        return true;
      }
    return false;
  }

  /** The references by name, in document order. */
  public Map<String, Reference> getReferenceMap()
  {
    Map<String, Reference> map = new LinkedHashMap<String, Reference>();
    for (ReferenceType rt : mList.getReference())
      map.put(rt.getName(), DocumentHelper.toReference(rt));
    return map;
  }

  private ReferenceType find(String name)
  {
    for (ReferenceType rt : mList.getReference())
      if (rt.getName() != null && rt.getName().equals(name))
        return rt;
    return null;
  }
}
