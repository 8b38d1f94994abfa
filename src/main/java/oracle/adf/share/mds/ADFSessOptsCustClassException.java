package oracle.adf.share.mds;

import oracle.adf.share.ADFShareException;
import oracle.adf.share.ResourceKey;

/**
 * A customization class given to the session options is not in the customization class list.
 */
public class ADFSessOptsCustClassException extends ADFShareException
{
  public ADFSessOptsCustClassException(ResourceKey key, Throwable cause, Object... args)
  {
    super(key, cause, args);
  }
}
