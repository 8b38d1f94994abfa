package oracle.adf.share.sandbox.update;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Describes an error that arose during the processing of 
 * a sandbox update. Such errors are common to both {@link SandboxUpdateException}
 * and {@link SandboxUpdateState#FAILED Failed} sandbox updates.
 * 
 * <p>
 * 
 * An instance of this class holds a summary of the associated error,
 * available via {@link #getSummary()}, and optionally error details,
 * available via {@link #getDetails()}. Either may be null.
 */
public class SandboxUpdateErrorInfo 
{
  /**
   * Creates an instance out of a summary and (optionally) details.
   * 
   * @param summary a short description of the error. 
   *   May be null, in which case the error information has no summary.
   * @param details error details or {@code null}.
   */
  public SandboxUpdateErrorInfo(String summary, String details)
  {
    this.summary = summary;
    this.details = details;
  }
  
  
  /**
   * Creates an instance based on a Java Throwable instance.
   * The summary is the throwable's message, or its class name if the message
   * is blank; the details are its stack trace, truncated to 5000 characters.
   * 
   * @param cause the error. Must not be null.
   */
  public SandboxUpdateErrorInfo(Throwable cause)
  {
    if (cause == null) {
      throw new IllegalArgumentException("Invalid cause: null.");
    }
    
    // This constructor never leaves the summary null, because getMessage falls back to the class
    // name.
    this.summary = getMessage(cause);
    
    ByteArrayOutputStream s = new ByteArrayOutputStream();
    // printStackTrace writes line by line with println. Autoflush pushes each line into the byte
    // stream before toString reads it; the writer is never flushed or closed otherwise.
    cause.printStackTrace(new PrintWriter(s, true)); /* autoflush on. */
    // Decodes with the platform default charset.
    String sStr = s.toString();
    
    // Cuts by character count and keeps the head of the trace. For example, a 7000-character trace
    // keeps its first 5000 characters.
    this.details = (sStr.length() > DETAILS_MAX_LEN ? sStr.substring(0, DETAILS_MAX_LEN) : sStr);
  }
  
  
  private static String getMessage(Throwable t)
  {
    String r = t.getMessage();
    // A whitespace-only message counts as blank. A NullPointerException with message "  " yields
    // "java.lang.NullPointerException".
    if (r != null && ! r.trim().isEmpty()) {
      return r;
    }
    return t.getClass().getName();
  }
  
  
  /**
   * Creates a summary-only error instance out of a summary.
   * 
   * @param summary a short description of the error. 
   *   May be null, in which case the error information has no summary.
   */
  public SandboxUpdateErrorInfo(String summary)
  {
    this(summary, null);
  }
  
  
  /**
   * Returns the error summary.
   * <p>A null reference may be returned.
   * @return the error's short user-visible summary. A null reference may be returned.
   */
  public String getSummary()
  {
    return this.summary;
  }
  
  
  /**
   * Returns the error details.
   * 
   * @return the error details. May be empty, or null. 
   */
  public String getDetails()
  {
    return details;
  }
  
  
  @Override
  public String toString()
  {
    return summary + ' ' + details;
  }
  
  
  private final String summary;
  private final String details;
  
  private static final int DETAILS_MAX_LEN = 5000;
}
