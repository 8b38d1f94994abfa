package oracle.adfinternal.share.jndi;

import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.MDSBackingStore;
import oracle.mds.core.MDSInstance;

/**
 * An MDS backing store that takes its MDSInstance
 * from the current ADFContext.
 *
 */
public class ADFOfflineMDSBackingStore extends MDSBackingStore
{
  /**
  *  Constructor that allows to specify a file URL to a MDS configuration file. 
  */
  public  ADFOfflineMDSBackingStore(String filePathName) throws Exception
  {
    super(filePathName);
  }
  
  /**
  *  Default Constructor that will pick up the ADFContext MDSInstance object
  */
  public ADFOfflineMDSBackingStore() 
  {
    super();                                           
  }
  
  /**
   * The instance comes from the current ADFContext, not from a configuration file. Exceptions
   * propagate unchanged.
   */
  @Override
  protected MDSInstance getMDSInstance() throws Exception
    {
        try
        {
            return (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
        }
        catch(Exception e)
        {
            throw e;
        }
    }
}
