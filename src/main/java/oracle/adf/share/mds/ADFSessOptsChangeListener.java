package oracle.adf.share.mds;

import java.util.List;

/**
 * Listens to changes of the current {@link ADFSessionOptions}: each change is first checked with
 * every listener, which may veto it by returning errors, and once made is finished with every
 * listener. Listeners are registered with {@link ADFSessionOptions#addChangeListener} and held
 * weakly.
 */
public interface ADFSessOptsChangeListener
{
  /**
   * Checks a change before it is made.
   * @param paramName the name of the option (ADFSessionOptions.PName_*)
   * @param paramValue the new value (for some options the value before the change)
   * @param coercionLevel the coercion level of the change (ADFSessionOptions.CLEVEL_*)
   * @param returnOnFirstErr true when the caller stops at the first error
   * @return the errors that veto the change; null or empty to allow it
   */
  List<Throwable> checkSessionOptionsChange(String paramName, Object paramValue, int coercionLevel,
                                            boolean returnOnFirstErr);

  /**
   * Tells of a change that was made.
   * @return errors met while taking the change on; null or empty when none
   */
  List<Throwable> finishSessionOptionsChange(String paramName, Object paramValue, int coercionLevel,
                                             boolean returnOnFirstErr);

  /** A name of this listener for diagnostics. */
  String getListenerName();
}
