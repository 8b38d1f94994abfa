/*
 * Resolves sandbox-refresh conflicts in connection metadata documents by a three-way comparison of
 * the branch-point, mainline and sandbox-tip versions of one metadata object.
 * mergeDocumentForRefresh stores the three MDS sessions and the conflict's MO reference in fields,
 * then for each part conflict either accepts a stub BASE document or calls mergeConflicts.
 * mergeConflicts parses each version, diffs the branch point against mainline and against sandbox,
 * and passes the candidate conflicts to an optional session resolver and to
 * ConnectionsMergeResolver. The MO lookups and createEnvironment read those fields, so they only
 * work after mergeDocumentForRefresh has set them.
 */
package oracle.adfinternal.share.merge.handler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.AdfInitialContext;
import oracle.adf.share.jndi.ReferenceStoreHelper;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.ADFSessionOptions;
import oracle.adf.share.merge.ADFDiffResolver;
import oracle.adf.share.merge.ADFMergeException;
import oracle.adf.share.merge.DiffMergeManager;
import oracle.adfinternal.share.merge.MergeUtils;
import oracle.adfinternal.share.merge.ReferenceDetails;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolver;
import oracle.adfinternal.share.merge.resolver.ConnectionsMergeResolverResult;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.mopart.CustomizationLayer;
import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.SandboxConflict;
import oracle.mds.sandbox.merge.MOPartConflict;
import oracle.mds.sandbox.merge.MergeContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConnectionsDiffMergeManager 
extends DiffMergeManager 
{
  /**
   * Per-call state shared by the helper methods: the sessions and moRef are set at the start of
   * mergeDocumentForRefresh, and the layer fields are set per part in mergeConflicts.
   */
  private MDSSession sbBPMDSSess = null;
  private MDSSession mlMDSSess = null;
  private MDSSession sbTipMDSSess = null;
  private MOReference moRef = null;
  private String layerName = null;
  private String layerValue = null;
  private static final ADFLogger logger =
    ADFLogger.createADFLogger(ConnectionsDiffMergeManager.class);
  /**
   * Shared instance, created lazily by getSingleton; the public constructor still allows separate
   * instances with their own state.
   */
  public static ConnectionsDiffMergeManager mInst = null;
  public ConnectionsDiffMergeManager() 
  {
    super();
  }
  
  /**
   * Creates the instance on the first call and returns the same one afterwards.
   */
  public static ConnectionsDiffMergeManager getSingleton()
  {
    if( mInst == null )
      mInst = new ConnectionsDiffMergeManager();
    return mInst;
  }

  /**
   * Builds the list of sandbox parts treated as resolved and hands it to the merge context; any
   * part not in that list stays unresolved.
   */
  @Override
  public void mergeDocumentForRefresh(MergeContext mergeContext,
                                   SandboxConflict conflict) 
  {
    sbBPMDSSess = mergeContext.getBranchPointSession();
    mlMDSSess = mergeContext.getMainlineSession();
    sbTipMDSSess = mergeContext.getSandboxSession();

    if (logger.isFinest()) 
      logger.finest(this + ": sbBPMDSSess = " + sbBPMDSSess + " mlMDSSess = "
                    + mlMDSSess + " sbTipMDSSess = " + sbTipMDSSess);

    // Starts empty; if no part qualifies, an empty list is still set on the context.
    List<MOPart> resolvedConflicts = new ArrayList();
    List<MOPartConflict> moPartConflicts = conflict.getMOPartConflicts();
    // Must be assigned before mergeConflicts and isStubBaseDoc run, because the MO lookups and the
    // JNDI environment read it.
    moRef = conflict.getMOReference();
    if (logger.isFinest()) 
      logger.finest(this + ": Processing MO = " +
                    (moRef != null ? moRef.getName() : null));
    for (MOPartConflict moPartConflict : moPartConflicts) 
    {
      MOPartChange mlMOPartChange = moPartConflict.getMainlineChange();
      MOPartChange sbMOPartChange = moPartConflict.getSandboxChange();
      
      // Null when mainline has no change for this part; mergeConflicts still fetches the MOs
      // itself, so only the sandbox part's presence matters here.
      MOPart mlMOPart = (mlMOPartChange != null) 
                       ? mlMOPartChange.getMOPart() 
                       : null;
      MOPart sbMOPart = (sbMOPartChange != null) 
                       ? sbMOPartChange.getMOPart()
                       : null;
      // Parts with no sandbox change are skipped and never added to the resolved list.
      if (sbMOPart != null) 
      {
        // A BASE part whose sandbox document is a stub (a root without children) is accepted as
        // resolved without any diffing.
        if ((sbMOPart.getPartType() == MOPart.MOPartType.BASE) &&
            isStubBaseDoc())
        {
          if (logger.isFinest()) 
            logger.finest(this + ": Stub BASE MO " + sbMOPart.toString());
          resolvedConflicts.add(sbMOPart);
        }
        else
        {
          boolean isMerged = false;
          conflict.getMOTypeName().getLocalPart();
          // mergeConflicts sets isMerged to true and never changes it, so every sandbox part that
          // reaches this call is added as resolved.
          isMerged = 
              mergeConflicts(mlMOPart, sbMOPart);             
          if (logger.isFinest()) 
            logger.finest(this + ": isMerged =  " + isMerged + " For MO = " +
                          (moRef != null ? moRef.getName() : null));
          if (isMerged) 
            resolvedConflicts.add(sbMOPart);
        }      
      }
    }
    mergeContext.setResolvedConflicts(resolvedConflicts);
  }
  /**
   * Returns true only when the sandbox MO, its document and its root element all exist and the
   * root has no child nodes; whitespace text nodes count as children. A missing MO or document
   * gives false.
   */
  private boolean isStubBaseDoc()
  {
    boolean result = false;
    MetadataObject sbMO = getSandboxMO() ;
    if( sbMO != null )
    {
      Document doc = sbMO.getDocument();
      if( doc != null )
      {
        Element element = doc.getDocumentElement();
        if( element != null )
        {
          NodeList childNodes = element.getChildNodes();
          if( childNodes == null || childNodes.getLength() == 0 )
            result = true;
        }
      }
    }
    return result;
  }
  /**
   * Returns true in every path; the actual merging happens as a side effect on the sandbox MO
   * through ConnectionsMergeResolver.
   */
  private boolean mergeConflicts(MOPart mlMOPart, MOPart sbMOPart)
  {
    boolean isMerged = true;
    // Taken only from CustomizationLayer parts; otherwise both stay null, and here they feed only
    // the log message.
    layerName = (sbMOPart instanceof CustomizationLayer)? 
                ((CustomizationLayer)sbMOPart).getName()
                : null;
    layerValue = (sbMOPart instanceof CustomizationLayer)? 
                 ((CustomizationLayer)sbMOPart).getValue()
                 : null;
    if (logger.isFinest()) 
    {
      logger.finest(this + ": layerName " + layerName + 
                  " layerValue = " + layerValue + "For MO = " +
                  (moRef != null ? moRef.getName() : null));
    }
    MetadataObject mlMO = getMainlineMO();
    MetadataObject sbMO = getSandboxMO();
    MetadataObject sbBPMO = getSandboxBPMO();
    if (logger.isFinest()) 
      logger.finest(this + ": mlMO " + mlMO + " sbMO = " + sbMO + " sbBPMO = " + 
                    sbBPMO);
    // If either the mainline or the sandbox MO cannot be loaded, no comparison runs and the part
    // is still reported merged.
    if (mlMO != null && sbMO != null) 
    {
      // compare these docs and log differences
      Document mlDoc = mlMO.getDocument();
      // The branch point may be missing, for example when the object did not exist when the
      // sandbox was created; sbBPMOMap is then null and is passed into getMOMapDiff as is.
      Document sbBPDoc = (sbBPMO == null) ? null : sbBPMO.getDocument();
      Document sbDoc = sbMO.getDocument();
      ConnectionsMergeDiffDetails sbBPMOMap = 
        (sbBPDoc == null) ? 
        null 
        : MergeUtils.parse(sbBPDoc, moRef.getName(), 
                                             "SandBoxBranchPointMO");
      ConnectionsMergeDiffDetails mlMOMap = 
        MergeUtils.parse(mlDoc, moRef.getName(), 
                                             "MainLineMO");
      ConnectionsMergeDiffDetails sbMOMap = 
        MergeUtils.parse(sbDoc, moRef.getName(), 
                                             "SandBoxTipMO");
      // One diff shows what mainline changed since the branch point and the other shows what the
      // sandbox changed; getCandidateMergeConflicts combines the two into a map keyed by
      // connection key.
      ConnectionsMergeDiffDetails diffOfBPMOAndMLMO = 
        ConnectionsMergeHandlerHelper.getMOMapDiff(sbBPMOMap, mlMOMap);
      ConnectionsMergeDiffDetails diffOfBPMOAndSBMO = 
        ConnectionsMergeHandlerHelper.getMOMapDiff(sbBPMOMap, sbMOMap);
      Map<String, ConnectionsMergeDiffDetails> candidateMergeConflicts = 
        ConnectionsMergeHandlerHelper.getCandidateMergeConflicts(diffOfBPMOAndMLMO, diffOfBPMOAndSBMO);
        
      if ((candidateMergeConflicts != null) && (candidateMergeConflicts.size() > 0)) 
      {
        printMergeConflictMap(candidateMergeConflicts);
        // A user resolver is used only if the session options supply an ADFDiffResolver; any other
        // kind of object is ignored.
        ADFSessionOptions sessOpts = (ADFSessionOptions) ADFContext.getCurrent().getCurrentADFSessionOptions();
        ADFDiffResolver adfResolver = null;
        if( sessOpts != null )
        {
          Object mergeResolver = sessOpts.getMergeConflictResolver();
          if(mergeResolver instanceof ADFDiffResolver)
            adfResolver = (ADFDiffResolver)mergeResolver;
        }
        
        ConnectionsMergeResolver resolver = 
          MergeUtils.getConnectionsMergeResolver();

        for (Map.Entry<String, ConnectionsMergeDiffDetails> entry : candidateMergeConflicts.entrySet()) 
        {
          String key = entry.getKey();
          ConnectionsMergeDiffDetails conflicts = entry.getValue();
          // Comes from the two whole-document diffs, so it has the same value for every entry in
          // the loop.
          boolean isConnDeleted = (diffOfBPMOAndMLMO == null || diffOfBPMOAndSBMO == null);
          // Auto-mergeable changes that came from the sandbox already exist in the sandbox
          // document and are skipped, unless a diff is null, meaning a deletion.
          if (conflicts.isAutoMerge() && conflicts.isFromSandbox() && !(isConnDeleted))
            continue;
          int resolutionId = -1;
          // Keys may carry a suffix after the marker; for example "conn1{SEPARATOR}attr" gives the
          // connection name "conn1", and a key without the marker is used whole.
          String connName = (key.indexOf("{SEPARATOR}") != -1) 
                            ? key.substring(0, key.indexOf("{SEPARATOR}"))
                            : key;
          // Each lookup returns null when the connection is absent from that document or the
          // lookup throws, and a null is later treated as a deleted connection.
          Object MLConnectionReferenceObj = getConnectionReference(connName, mlMO.getDocument());
          Object SBConnectionReferenceObj = getConnectionReference(connName, sbMO.getDocument());
          Object SBBPConnectionReferenceObj = (sbBPMO == null) ? null : getConnectionReference(connName, sbBPMO.getDocument());
          // let the user resolve the conflict
          if( adfResolver != null && !conflicts.isAutoMerge() )
          {
            ConnectionsMergeResolverResult rslt = new ConnectionsMergeResolverResult();
            rslt.setMORef(moRef);
            resolutionId =  adfResolver.resolveADFMergeConflict (ADFDiffResolver.CONFLICT_UPD_ELEM_UPD_BY_ANOTHER, 
                                                                 rslt, 
                                                                 key, 
                                                                 SBConnectionReferenceObj, 
                                                                 MLConnectionReferenceObj,
                                                                 SBBPConnectionReferenceObj,
                                                                 null);
            // RESOLVE_SCAN logs an ADFMergeException named after the MO and leaves this entry
            // unmerged; any other id becomes the winner on the shared resolver, which
            // resolveConflicts and the merge log then use.
            if(resolutionId == ADFDiffResolver.RESOLVE_SCAN)
            {
              ADFMergeException ame = new ADFMergeException(conflicts.getMoName());
              adfResolver.logException(ame);
              continue;
            }
            else
             resolver.setResolveWinner(resolutionId);
          }
          
          //skip manual conflicts unless a connection was deleted
          if( conflicts.isAutoMerge() || MLConnectionReferenceObj == null || SBConnectionReferenceObj == null )
          {
            // Captured before resolveConflicts runs so the merge log can record the sandbox
            // connection as it was before the merge.
            ReferenceDetails SBPreMergeConn = MergeUtils.getConnectionDetails(key, sbMOMap);
            ConnectionsMergeResolverResult result = 
                resolver.resolveConflicts(key, sbMO, mlMO, conflicts, isConnDeleted);
            boolean isConflictMerged = result.isConflictsResolved();
            // The first branch logs when no entry counts as a manual conflict; the second logs
            // when one does but a connection is missing on one side, and relabels the conflict as
            // a deletion first.
            if(isConflictMerged && !isConflict(candidateMergeConflicts, adfResolver))
            {
              String sbKey = getSandboxKeyForAutoMerge(candidateMergeConflicts);
              ConnectionsMergeHandlerHelper.logObjectMergeDetails(key,
                                                                  conflicts, 
                                                                  resolver.getResolveWinner(), 
                                                                  mlMO, 
                                                                  sbMO,
                                                                  SBPreMergeConn,
                                                                  sbKey);
            }
            else if(isConflictMerged && isConflict(candidateMergeConflicts, adfResolver) && (MLConnectionReferenceObj == null || SBConnectionReferenceObj == null))
            {
              String sbKey = getSandboxKeyForAutoMerge(candidateMergeConflicts);
              conflicts.setTypeOfConflict("CONFLICT_DEL_SAME_CONNECTION");
              ConnectionsMergeHandlerHelper.logObjectMergeDetails(key,
                                                                  conflicts, 
                                                                  resolver.getResolveWinner(), 
                                                                  mlMO, 
                                                                  sbMO,
                                                                  SBPreMergeConn,
                                                                  sbKey);
            }
            if (logger.isFinest()) 
              logger.finest(this + ": isMerged " + isMerged + " for key = " + 
                          key + " conflict = " + conflicts.toString());
          }
        }
      }
    }
    return isMerged;
  }
  
  /**
   * Reads the branch-point version read-only; any exception is printed and null is returned, so a
   * failed lookup looks the same as an absent object.
   */
  private MetadataObject getSandboxBPMO() 
  {
    MetadataObject sbBPMO = null;
    try 
    {
      sbBPMO = sbBPMDSSess.getMetadataObject(moRef);
    }
    catch (Exception ex) 
    {
      System.out.println("Exception getting Sandbox BP MO :: " +
                         ex.toString());
    }
    return sbBPMO;
  }
  /**
   * Unlike the other two lookups, this one fetches a mutable MO from the sandbox-tip session,
   * because the resolver changes this copy.
   */
  private MetadataObject getSandboxMO() 
  {
    MetadataObject sbMO = null;
    try 
    {
      sbMO = sbTipMDSSess.getMutableMO(moRef);
    }
    catch (Exception ex) 
    {
      System.out.println("Exception getting Sandbox Tip MO :: " +
                         ex.toString());
    }
    return sbMO;
  }
  /**
   * Reads the mainline version; on failure it prints the exception and returns null, which makes
   * mergeConflicts skip the comparison.
   */
  private MetadataObject getMainlineMO() 
  {
    MetadataObject mlMO = null;
    try 
    {
      mlMO = mlMDSSess.getMetadataObject(moRef);
    }
    catch (Exception ex) 
    {
      System.out.println("Exception getting Mainline MO :: " +
                         ex.toString());
    }
    return mlMO;
  }

  /**
   * Emits a line per candidate only when finest logging is on; toString is evaluated for each
   * entry either way.
   */
  private void printMergeConflictMap(Map<String, ConnectionsMergeDiffDetails> candidateMergeConflicts)
  {
    for (Map.Entry<String, ConnectionsMergeDiffDetails> entry : candidateMergeConflicts.entrySet()) 
    {
        String key = entry.getKey();
        ConnectionsMergeDiffDetails conflicts = entry.getValue();
        String conflict = conflicts.toString();
        if (logger.isFinest()) 
          logger.finest(this + ": key " + key + " conflict = " + conflict);
    }
  }
  /**
   * Returns the key of the first entry, in the map's iteration order, whose details come from the
   * sandbox, or null if there is none.
   */
  private String getSandboxKeyForAutoMerge(Map<String, ConnectionsMergeDiffDetails> candidateMergeConflicts)
  {
    String sandboxKey = null;
    for (Map.Entry<String, ConnectionsMergeDiffDetails> entry : candidateMergeConflicts.entrySet()) 
    {
      String key = entry.getKey();
      ConnectionsMergeDiffDetails conflicts = entry.getValue();
      if( conflicts.isFromSandbox() )
      {
        sandboxKey = key;
        break;
      }
    }
    return sandboxKey;
  }
  
  /**
   * True when a resolver is present, its resolve mode is 0 and at least one entry is not
   * auto-mergeable; the result does not depend on which entry is being processed.
   */
  private boolean isConflict(Map<String, ConnectionsMergeDiffDetails> candidateMergeConflicts, ADFDiffResolver adfResolver)
  {
    boolean isConflict = false;
    for (Map.Entry<String, ConnectionsMergeDiffDetails> entry : candidateMergeConflicts.entrySet()) 
    {
      String key = entry.getKey();
      ConnectionsMergeDiffDetails conflicts = entry.getValue();
      if( !conflicts .isAutoMerge() && adfResolver != null && (adfResolver.getResolveMode() == 0))
      {
        isConflict = true;
        break;
      }
    }
    return isConflict;
  }
  
  /**
   * Builds a writable, uncached, non-poolable JNDI environment whose provider URL is the current
   * MO's name, so moRef must already be set.
   */
  private Hashtable createEnvironment()
  {
    
    Hashtable env = new Hashtable();
      env.put("java.naming.factory.initial",
              "oracle.adf.share.jndi.InitialContextFactoryImpl");
      env.put("java.naming.provider.url",
              moRef.getName());
      env.put("oracle.adf.share.jndi.documentstore",
              "oracle.adf.share.jndi.MDSBackingStore");
      env.put("oracle.adf.share.jndi.DocumentBackingStore.isReadOnly",
              "false");
      env.put("_cache_application_scope_", 
              "false");
      env.put("oracle.adf.connection.poolable", "false");
    return env;
  }
  
  /**
   * Builds a fresh context and reference store from the given document on each call, then looks
   * the name up; any exception is logged at finest level and null is returned.
   */
  private Object getConnectionReference(String conectionName, Document doc)
  {
    Object connectionRef = null;
    try
    {
      Hashtable env = createEnvironment();
      AdfInitialContext adfInitialContext = 
          new AdfInitialContext(env);
      ReferenceStoreHelper refHelper = 
          new ReferenceStoreHelper();
      
      refHelper.init(MergeUtils.createReferenceListType(doc),
                     adfInitialContext,
                     env);
      
      connectionRef = refHelper.getObjectForReference(conectionName);
    }
    catch(Exception ex)
    {
      if (logger.isFinest()) 
        logger.finest("Exception : getConnectionReference () " + ex.toString());
    }
    return connectionRef;
  }
}
