/*
 * Collects failures from an offline upgrade run, keyed by application name in insertion order,
 * where each cause is a Throwable or a plain message. Callers add causes as applications fail and
 * test isAllAppsSucceeded to decide whether to throw. When printed, the map's text forms the
 * message header, followed by each stored Throwable's trace under its application name.
 */
package oracle.adf.share.upgrade.offline;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Aggregation of exceptions and messages per application.
 */
public class OfflineException extends Exception
{
  /**
   * Stays null until the first cause is added, so null doubles as the all-succeeded flag.
   */
  private LinkedHashMap<String,ArrayList<Object>> rootCauses = null;  

  public OfflineException()
  {
    super();
  }


  @Override
  public String getMessage()
  {
    // Gives the text "null" when nothing was recorded; otherwise the map's string form is where
    // message-only causes, which printCauses skips, show up in the printed trace header.
    return String.valueOf(this.rootCauses);
  }

  
  public boolean isAllAppsSucceeded()
  {
    return this.rootCauses == null;
  }
  
  
  /**
   * Repeated calls for the same application append to that application's list rather than
   * replacing earlier causes.
   */
  public void addRootCause(String appName, Object cause)
  {
    if (this.rootCauses == null)
      this.rootCauses = new LinkedHashMap<String,ArrayList<Object>>(4);    
    
    ArrayList<Object> arr = this.rootCauses.get(appName);
    if (arr == null)
    {
      arr = new ArrayList<Object>(4);
      this.rootCauses.put(appName, arr);
    }
    arr.add(cause);
  }
  

  // Ensure caller sees all collected exceptions
  public void printStackTrace(PrintStream stream)
  {
    super.printStackTrace(stream);
    
    if (this.rootCauses != null)
      printCauses(stream);
  }


  // Ensure caller sees all collected exceptions
  public void printStackTrace(PrintWriter writer)
  {
    super.printStackTrace(writer);
    
    if (this.rootCauses != null)
      printCauses(writer);
  }
  

  private void printCauses(PrintStream stream)
  {
     for (Map.Entry<String,ArrayList<Object>> entry : this.rootCauses.entrySet())
     {
       stream.print(entry.getKey() + "\n");
       for (Object item : entry.getValue())
       {
         if (item instanceof Throwable)
           ((Throwable)item).printStackTrace(stream);
       }
     }
  }
  
  
  private void printCauses(PrintWriter writer)
  {
     for (Map.Entry<String,ArrayList<Object>> entry : this.rootCauses.entrySet())
     {
       writer.print(entry.getKey() + "\n");
       for (Object item : entry.getValue())
       {
         if (item instanceof Throwable)
           ((Throwable)item).printStackTrace(writer);
       }
     }    
  }
}
