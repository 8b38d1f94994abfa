package oracle.adf.share.merge;

import oracle.mds.sandbox.merge.MergeHandler;
import oracle.mds.sandbox.merge.MergeHandlerFactory;

//*********************************************************************************
/**
 * This is a singleton factory class for {@link MDSMergeHandler}
 *
 * This class derives from the {@link MergeHandlerFactory} and instantiates
 * the {@link MDSMergeHandler} when required by MDS
 */
//*********************************************************************************
public class MDSMergeHandlerFactory
extends MergeHandlerFactory
{
  /**
   * Created lazily on the first getSingleton call.
   */
  private static MergeHandlerFactory mInst = null;

  /**
   * Returns a singleton instance of the MDSMergeHandlerFactory class
   */
  public static MergeHandlerFactory getSingleton()
  {
    if (mInst == null)
        mInst = new MDSMergeHandlerFactory();

      return mInst;
  }

  /**
   * Creates an instance of {@link MDSMergeHandler}
   *
   * Also caches the same as a single should be returned for overall MergeHandler
   */
  public MergeHandler createMergeHandler()
  {
       // Returns the session-scoped handler, so every call in one session yields the same instance
       // and its registrations.
       return (MDSMergeHandler.getSingleton());        
  }

}
