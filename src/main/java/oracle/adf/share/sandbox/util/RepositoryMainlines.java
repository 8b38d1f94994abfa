package oracle.adf.share.sandbox.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import oracle.adfinternal.share.sandbox.DefaultRepositoryMainlines;

/**
 * Provides APIs to help in handling the certification of repository
 * mainlines. The work is delegated to a default implementation.
 */
public abstract class RepositoryMainlines
{
  /**
   * Defines a helper to be used in conjunction with the certify() and
   * certifyImmediately() operations.
   */
  public static abstract class Accreditor
  {
    /**
     * Obtains the content accreditation labels of the given repositories.
     * @param repositoryIdSet A set of repository IDs, used to know
     * which mainlines to accredit.
     * @return A map containing the content accreditation label for
     * each repository ID.
     */
    public abstract Map<String, String> accredit(
        Set<String> repositoryIdSet);
  }

  /**
   * Exception class thrown by the certify() APIs when there was a
   * concurrent certification.
   */
  public static class ConcurrentCertificationException
    extends Exception
  {
    /**
     * Instantiates this class.
     * @param message the detail message of this <code>Exception</code>
     * object.
     */
    public ConcurrentCertificationException(
      String message)
    {
      super(message);
    }
  }

  /**
   * Certifies the mainlines of the given repositories, using the labels
   * obtained from the given accreditor.
   * <p>
   * @param repositoryIdSet A set of repository IDs, used to know which
   * mainlines to certify.
   * @param accreditor A helper object, responsible for obtaining the content
   * accreditation label ID for each mainline.
   * @param shortNote A short note attached to the certification.
   * @return the result given by the underlying implementation.
   */
  public static String certifyImmediately(
    Set<String> repositoryIdSet,
    Accreditor accreditor,
    String shortNote)
  {
    // Every call goes to one shared implementation, created when this class is initialized.
    return INSTANCE.doCertifyImmediately(
      repositoryIdSet,
      accreditor,
      shortNote);
  }

  /**
   * This is a special case of the
   * certifyImmediately(Set,Accreditor,String) API for a single repository.
   * <p>
   * @param repositoryId The repository to be certified. This argument must
   * not be null.
   * @param label The content accreditation label to associate
   * with the given repository.
   * <p>
   * @param shortNote A short note attached to the certification.
   * <p>
   * @return Same as in
   * certifyImmediately(Set,Accreditor,String)
   * @see #certifyImmediately(Set,Accreditor,String)
   */
  public static String certifyImmediately(
    String repositoryId,
    String label,
    String shortNote)
  {
    // A null ID is rejected here, before any set is built. The label and short note are passed on
    // without checks.
    if (repositoryId == null)
      throw new IllegalArgumentException(
        "Invalid repository ID: null.");
    // This is a one-element set holding the single repository to certify.
    Set<String> repositoryIdSet = new HashSet<String>(1);
    repositoryIdSet.add(repositoryId);
    return certifyImmediately(
      repositoryIdSet,
      new Accreditor()
      {
        // This adapter ignores the set it receives. It always returns a one-entry map from the
        // given ID to the fixed label, on every call.
        public Map<String, String> accredit(
          Set<String> repositoryIdSet)
        {
          Map<String, String> r = new HashMap<String, String>(1);
          r.put(repositoryId, label);
          return r;
        }
      },
      shortNote);
  }

  /**
   * Certifies the mainlines of the given repositories, using the labels
   * obtained from the given accreditor, with retries.
   * <p>
   * @param repositoryIdSet A set of repository IDs, used to know which
   * mainlines to certify.
   * @param accreditor A helper object, responsible for obtaining the content
   * accreditation label ID for each mainline.
   * @param shortNote A short note attached to the certification.
   * @param numberOfRetries The number of retries.
   * @param sleepMillisBetweenRetries The pause between two retries, in
   * milliseconds.
   * @return Same as in
   * certifyImmediately(Set,Accreditor,String)
   * @see #certifyImmediately(Set,Accreditor,String)
   */
  public static String certify(
    Set<String> repositoryIdSet,
    Accreditor accreditor,
    String shortNote,
    Integer numberOfRetries,
    Long sleepMillisBetweenRetries)
    throws RepositoryMainlines.ConcurrentCertificationException
  {
    // The retry count and pause are boxed, so null can reach the implementation. How it handles
    // null is up to that implementation.
    return INSTANCE.doCertify(
      repositoryIdSet,
      accreditor,
      shortNote,
      numberOfRetries,
      sleepMillisBetweenRetries);
  }

  /**
   * This is a special case of the
   * certify(Set,Accreditor,String,Integer,Long) API for a single repository.
   * <p>
   * @param repositoryId The repository to be certified. This argument must
   * not be null.
   * <p>
   * @param accreditor A callback responsible for obtaining the metadata
   * content accreditation label ID for the given repository. It is invoked
   * each time a label is needed. This argument must not be null.
   * <p>
   * @param shortNote A short note attached to the certification.
   * <p>
   * @return Same as in
   * certify(Set,Accreditor,String,Integer,Long)
   * @see #certify(Set,Accreditor,String,Integer,Long)
   */
  public static String certify(
    String repositoryId,
    final Callable<String> accreditor,
    String shortNote,
    Integer numberOfRetries,
    Long sleepMillisBetweenRetries)
    throws RepositoryMainlines.ConcurrentCertificationException
  {
    if (repositoryId == null)
      throw new IllegalArgumentException(
        "Invalid repository ID: null.");
    // Checked up front because the callable is only invoked later, inside the adapter. A null
    // there would fail only when a label is first requested.
    if (accreditor == null)
      throw new IllegalArgumentException(
        "Invalid accreditor: null.");
    Set<String> repositoryIdSet = new HashSet<String>(1);
    repositoryIdSet.add(repositoryId);
    Accreditor accreditorAdapter = new Accreditor()
    {
      public Map<String, String> accredit(
        Set<String> repositoryIdSet)
      {
        try
        {
          // The callable runs on every accredit() call, so each retry may get a different label.
          String label = accreditor.call();
          Map<String, String> r = new HashMap<String, String>(1);
          r.put(repositoryId, label);
          return r;
        }
        catch (Exception e)
        {
          // accredit() declares no checked exceptions. A checked failure from the callable is
          // therefore wrapped, while runtime exceptions pass through unchanged.
          if (e instanceof RuntimeException)
            throw (RuntimeException)e;
          else
            throw new RuntimeException(e);
        }
      }
    };
    return certify(
      repositoryIdSet,
      accreditorAdapter,
      shortNote,
      numberOfRetries,
      sleepMillisBetweenRetries);
  }

  // --------------------------- Protected methods ------------------------- \\

  protected RepositoryMainlines()
  {
  }

  // ----------------------- Abstract implementation ----------------------- \\

  protected abstract String doCertifyImmediately(
    Set<String> repositoryIdSet,
    Accreditor accreditor,
    String shortNote);

  /**
   * Unlike doCertifyImmediately, this may report a concurrent certification through the checked
   * exception.
   */
  protected abstract String doCertify(
    Set<String> repositoryIdSet,
    Accreditor accreditor,
    String shortNote,
    Integer numberOfRetries,
    Long sleepMillisBetweenRetries)
    throws RepositoryMainlines.ConcurrentCertificationException;

  // ---------------------------- Static members --------------------------- \\

  private static final RepositoryMainlines INSTANCE =
    new DefaultRepositoryMainlines();
}
