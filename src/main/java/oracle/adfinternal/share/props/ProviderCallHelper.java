package oracle.adfinternal.share.props;

/**
 * Marks, per thread, that a configuration property provider is being called, so code reached
 * from inside a provider can tell.
 */
public class ProviderCallHelper
{
  private static final ThreadLocal<Boolean> sInCall = new ThreadLocal<Boolean>();

  public static void setProviderCall()
  {
    sInCall.set(Boolean.TRUE);
  }

  public static void clearProviderCall()
  {
    sInCall.remove();
  }

  public static boolean isProviderCall()
  {
    return Boolean.TRUE.equals(sInCall.get());
  }
}
