package oracle.adfinternal.share.merge.resolver;

import oracle.adf.share.merge.ADFDiffResolver;
import oracle.adf.share.merge.DiffMergeMgrEntry;
import oracle.adf.share.merge.MDSMergeHandler;
import oracle.adfinternal.share.merge.MergeUtils;
import oracle.adfinternal.share.merge.ReferenceDetails;
import oracle.adfinternal.share.merge.handler.ConnectionsDiffMergeManager;
import oracle.adfinternal.share.merge.handler.ConnectionsMergeDiffDetails;
import oracle.adfinternal.share.merge.handler.ConnectionsMergeHandlerHelper;
import oracle.adfinternal.share.merge.handler.DefaultMDSPublishPluginFactory;
import oracle.mds.core.MetadataObject;

import org.w3c.dom.Document;

/**
 * ConnectionsMergeResolver which implements the logic to resolve conflicts/merging 
 * @see ConnectionsMergeResolverResult
 * @see oracle.adfinternal.share.merge.handler.ConnectionsMergeDiffDetails
 *
 */
public class ConnectionsMergeResolver extends ADFDiffResolver
{
  /**
   * The resolve winner. Defaults to 0. Only 1 and 2 are handled specially in resolveConflicts; any
   * other value takes the default branch. The resolve mode is kept apart, in the base class.
   */
  private int mode = 0;


  public void setResolveMode(int mode)
  {
    this.mResolveMode = mode;
  }
  
  public int getResolveMode()
  {
    return this.mResolveMode;
  }
  
  /**
   * This methods in this class help in doing auto-merge and solving conflicts for Connections migration
   * @param conflictKey
   * @param sandBoxMO, MO which is part of SandBox's changeList
   * @param mainLineMO, MO which is part of MainLine's changeList
   * @param conflicts ConnectionMergeDiffDetails which has the details on which conflicts were detected for a given Connection Connection element
   * @param isConnDeleted flag which is set when Connection was deleted
   * @return ConnectionMergeResolverResult object which has details if resolution has succeeded
   */
  public ConnectionsMergeResolverResult resolveConflicts (String conflictKey, MetadataObject sandBoxMO, MetadataObject mainLineMO, ConnectionsMergeDiffDetails conflicts, boolean isConnDeleted)  
  {
    boolean isAutoMerge = conflicts.isAutoMerge();
    ConnectionsMergeResolverResult result = new ConnectionsMergeResolverResult();
    Document toUpdateDocument = null;  // Document on which resolution/merge will be written to
    Document toCopyFromDocument = null; // Document from which XML will be copied from
    // Every branch writes into the sandbox document and copies from the mainline document. Only
    // mode 1 differs, because it can return early.
    switch (this.mode)
    {
      case 1:
        // In mode 1, conflicts that are not auto-merges and deleted connections are reported as
        // resolved without touching either document.
        if(!isAutoMerge || isConnDeleted)
        {
           result.setConflictsResolved(true);
           return result;
        }
        // merge into the sandbox document
        toUpdateDocument = sandBoxMO.getDocument();
        toCopyFromDocument = mainLineMO.getDocument();
        break;
      case 2:
       	toUpdateDocument = sandBoxMO.getDocument();
       	toCopyFromDocument = mainLineMO.getDocument();    	
      	break;
      default:
       	toUpdateDocument = sandBoxMO.getDocument();
       	toCopyFromDocument = mainLineMO.getDocument();    
        break;  
    }
    // Connection details are always read from the copy-source document, and this happens before
    // the conflictKey check. With a null conflictKey no merge runs, and the result is returned as
    // constructed.
    ReferenceDetails connDetails = MergeUtils.getConnectionDetailsFromMO(conflictKey, toCopyFromDocument);
    if(conflictKey != null)
    {
      boolean isMerged = false;
      try
      {
       // Auto-merge also needs the detected conflict details; a conflict merge uses only the
       // connection details.
       if (isAutoMerge)
        isMerged = ConnectionsMergeHandlerHelper.autoMerge(toUpdateDocument, conflictKey, connDetails, conflicts);
       else                                                                                                     
         isMerged = ConnectionsMergeHandlerHelper.conflictMerge(toUpdateDocument, conflictKey, connDetails);
        // A false return leaves the result's resolved flag as constructed. Only an exception sets
        // it to false explicitly.
        if(isMerged)
        { 
          result.setConflictsResolved(true);
        } 
      }
      catch(Exception ex) 
      {
          // Any failure during the merge is printed and reported as unresolved instead of being
          // propagated.
          ex.printStackTrace();
          result.setConflictsResolved(false);
      }  
  }    
  return result;
  }

  /**
   * The winner is what resolveConflicts switches on.
   */
  public void setResolveWinner(int mode)
  {
    this.mode = mode;   
  }
  
  public int getResolveWinner()
  {
    return this.mode;  
  }
  /**
   * The registration check below reads only the first entry's def type name.
   */
  public static final DiffMergeMgrEntry[] CONNECTION_DOCTYPES_FOR_MERGE = {new DiffMergeMgrEntry("References", 9999)};
  
  /**
   * This is used to register ConnectionsDiffMergeManager with MDSMergeHandler
   */
  public static void connectionRegisterDiffMergeManagers()
  {
    MDSMergeHandler handler = MDSMergeHandler.getSingleton();
    // Registration happens once per handler. Later calls find "References" already registered and
    // skip it.
    if(!handler.isDiffMergeManagersRegistered(CONNECTION_DOCTYPES_FOR_MERGE[0].getDefTypeName()))
    {
      handler.registerDiffMergeManager(CONNECTION_DOCTYPES_FOR_MERGE, ConnectionsDiffMergeManager.getSingleton(), 
                                       new DefaultMDSPublishPluginFactory());
    }
  }

  /**
   * This is used to register ConnectionsDiffMergeManager with MDSMergeHandler
   */
  public void registerDiffMergeManagers()
  {
    // The instance entry point delegates to the static registration, so both behave the same.
    ConnectionsMergeResolver.connectionRegisterDiffMergeManagers();
  }
}
