package oracle.adfinternal.share.diagnostics.dump;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;

import oracle.adf.share.dfw.dump.resources.Messages;
import oracle.dfw.dump.ComponentDiagnosticDump;

/**
 * A diagnostic dump of the exception an incident was raised for: the exception and its stack.
 */
public class ADFExceptionDump implements ComponentDiagnosticDump
{
  private final Exception mException;

  public ADFExceptionDump(Exception exception)
  {
    mException = exception;
  }

  public Exception getException()
  {
    return mException;
  }

  public String getDescription()
  {
    return ResourceBundle.getBundle(Messages.class.getName()).getString(Messages.ADFEXCEPTION_DUMP_DESCRIPTION);
  }

  /** The text of the dump: the error and its stack trace, or that the error is unknown. */
  public String getDumpText()
  {
    ResourceBundle rb = ResourceBundle.getBundle(Messages.class.getName());
    if (mException == null)
      return rb.getString(Messages.ADFEXCEPTION_UNKNOWN_ERROR);
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.println(rb.getString(Messages.ADFEXCEPTION_ERROR) + ": " + mException);
    pw.println(rb.getString(Messages.ADFEXCEPTION_STACKTRACE) + ":");
    mException.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }
}
