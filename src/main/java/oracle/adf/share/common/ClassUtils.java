package oracle.adf.share.common;

/**
 * Class loading through the thread's context class loader, falling back to the loader of a
 * reference class.
 */
public class ClassUtils
{
  public static ClassLoader getClassLoader(Class referenceClass)
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl != null)
      return cl;
    return referenceClass != null ? referenceClass.getClassLoader() : ClassUtils.class.getClassLoader();
  }

  public static Class forName(String name) throws ClassNotFoundException
  {
    return forName(name, ClassUtils.class);
  }

  public static Class forName(String name, Class referenceClass) throws ClassNotFoundException
  {
    try
    {
      return Class.forName(name, true, getClassLoader(referenceClass));
    }
    catch (ClassNotFoundException e)
    {
      return Class.forName(name, true, referenceClass.getClassLoader());
    }
  }
}
