package oracle.adf.share;

import java.text.MessageFormat;
import java.util.List;

/**
 * Unchecked exception of the shared runtime. It carries either a plain message or a
 * {@link ResourceKey} whose message is formatted with the given arguments.
 */
public class ADFShareException extends RuntimeException
{
  private final ResourceKey mResourceKey;
  private final Object[] mArgs;
  private List<Throwable> mCauseList;

  public ADFShareException()
  {
    this((String)null, null);
  }

  public ADFShareException(String msg)
  {
    this(msg, null);
  }

  public ADFShareException(Throwable cause)
  {
    this(cause == null ? null : cause.toString(), cause);
  }

  public ADFShareException(String msg, Throwable cause)
  {
    super(msg, cause);
    mResourceKey = null;
    mArgs = null;
  }

  public ADFShareException(ResourceKey key)
  {
    this(key, null, null);
  }

  public ADFShareException(ResourceKey key, Throwable cause, Object[] args)
  {
    super(key == null ? null : key.name(), cause);
    mResourceKey = key;
    mArgs = args;
  }

  public ResourceKey getResourceKey()
  {
    return mResourceKey;
  }

  public List<Throwable> getCauseList()
  {
    return mCauseList;
  }

  public void setCauseList(List<Throwable> causeList)
  {
    mCauseList = causeList;
  }

  /**
   * Formats the message of this exception's resource key with the given arguments.
   */
  protected String createLocalizedMessage(Object[] args)
  {
    if (mResourceKey == null)
      return super.getMessage();
    return MessageFormat.format(mResourceKey.getMessagePattern(), args == null ? new Object[0] : args);
  }

  @Override
  public String getMessage()
  {
    return mResourceKey == null ? super.getMessage() : createLocalizedMessage(mArgs);
  }
}
