package oracle.adf.share.mds;

import oracle.mds.core.SessionOptions;

/**
 * Makes the options of each metadata repository session that a context opens from the default
 * options of that context. Installed on a context with
 * {@link oracle.adf.share.config.ConfigUtils#setSessionOptionsFactory}.
 */
public interface SessionOptionsFactory
{
  /**
   * @param defaultOptions the options the context would use without a factory
   * @return the options of the new session
   */
  SessionOptions createSessionOptions(SessionOptions defaultOptions);
}
