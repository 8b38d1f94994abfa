package oracle.adfinternal.share.merge.handler;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oracle.adf.share.jndi.xml.v2.ReferenceListType;
import oracle.adf.share.jndi.xml.v2.ReferenceType;
import oracle.adf.share.merge.MDSMergeHandler;
import oracle.adf.share.sandbox.ArtifactDiff;
import oracle.adf.share.sandbox.ArtifactMergeInfo;
import oracle.adf.share.sandbox.SandboxEnvironment;
import oracle.adf.share.sandbox.logging.RefreshRecord;
import oracle.adf.share.sandbox.logging.SandboxLogger;
import oracle.adfinternal.share.merge.MergeUtils;
import oracle.adfinternal.share.merge.ReferenceDetails;
import oracle.adfinternal.share.merge.res.ConnectionsMergeHandlerMsg;
import oracle.mds.core.MetadataObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for merging connection documents between mainline and a sandbox. They diff parsed
 * connection maps, sort the changes into conflicts and auto-merges, apply a chosen version to the
 * DOM, and log each result.
 */
public class ConnectionsMergeHandlerHelper
{
     public static final String SANDBOX_BRANCH_POINT_MO = "SandBoxBranchPointMO";
    public static final String MAINLINE_MO = "MainLineMO";
    public static final String SANDBOX_MO = "SandBoxTipMO";

    
    
    
    /**
     * This method will compare 2 datastructures of type ConnectionsMergeDiffDetails and find out what has changes in 
     * moToCompare in comparison to moInitial.
     * If any connection in present in moInitial but is not there in moToCompare, then the corresponding ReferenceDetails obj is null in the map.
     * @param moInitial : ConnectionsMergeDiffDetails (Old Document)
     * @param moToCompare : ConnectionsMergeDiffDetails (Updated Document)
     * @return : ConnectionsMergeDiffDetails which has difference in moToCompare in comparison to moInitial.
     */
    public static ConnectionsMergeDiffDetails getMOMapDiff(ConnectionsMergeDiffDetails moInitial , 
                                                           ConnectionsMergeDiffDetails moToCompare)
    {
          // A missing updated map yields null, not a list of deletions, even when moInitial holds
          // connections.
          if(moToCompare == null)
          {
              return null ;
          }
                    
          // Keyed by connection key. A null value means the connection exists in moInitial but not
          // in moToCompare, so callers must treat null as a deletion.
          Map<String , ReferenceDetails> diff = new HashMap<String , ReferenceDetails>() ;
 
          // A null moInitial counts as empty, so every connection in moToCompare is reported as
          // added.
          if(moInitial != null) {
              Set<Entry<String, ReferenceDetails>> entryInitialMO = moInitial.getParsedMoMap().entrySet( ) ;
               
            for (Entry<String, ReferenceDetails> entry : entryInitialMO)
            {
              String key                            = entry.getKey( ) ;      
              ReferenceDetails initialMOConn        = entry.getValue( ) ;    
                
              // 1. Check if key is present inside moToCompare.
              // 2. If present then retrieve the connection which needs to be compared with the connection present inside moInitial.
              // 3. Comparing the two objs of type ReferenceDetails.
              if(moToCompare.getParsedMoMap().containsKey(key))
              {
                  ReferenceDetails moToCompareConn    = moToCompare.getParsedMoMap().get(key) ;
                  
                  // Only changed connections are recorded, and the stored value is always the
                  // moToCompare version.
                  if(MergeUtils.checkIfConnDiffers(initialMOConn , moToCompareConn)){
                      diff.put(key , moToCompareConn) ;
                  }
              
              }
              else
              {
                  // means that moToCompare does not contain a connection mentioned in moInitial
                  diff.put(key , null) ;
              }
            }
          }
          
          // Keys present on both sides are compared again here with the arguments swapped. When
          // they differ, the same moToCompare value is put again, so the repeat is harmless; this
          // pass mainly picks up keys that exist only in moToCompare.
          Set<Entry<String, ReferenceDetails>> entryOverriddenMO = moToCompare.getParsedMoMap().entrySet( ) ;
          for (Entry<String, ReferenceDetails> entry : entryOverriddenMO)
          {
            String key                                = entry.getKey( ) ;      
            ReferenceDetails overriddenMOConn         = entry.getValue( ) ;    
              
            // 1. Check if key is present inside moInitial.
            // 2. If present then retrieve the connection which needs to be compared with the connection present inside moToCompare.
            // 3. Comparing the two objs of type ReferenceDetails.
            if(moInitial != null && moInitial.getParsedMoMap().containsKey(key))
            {
                ReferenceDetails moInitialConn    = moInitial.getParsedMoMap().get(key) ;
                
                if(MergeUtils.checkIfConnDiffers(overriddenMOConn , moInitialConn)){
                    diff.put(key , overriddenMOConn) ;
                }
            
            }
            else
            {
                // means that moInitial does not contains any connection mentioned in moToCompare
                diff.put(key , overriddenMOConn) ;
            }
          }
          
        // An empty diff is returned as null rather than an empty details object. The result
        // carries moToCompare's name and origin.
        return (diff != null && diff.size() > 0 ) ? new ConnectionsMergeDiffDetails(moToCompare.getMoName() , 
                                                                                    moToCompare.getMoOrigin() , 
                                                                                    diff) : null ;
      }
    
    /**
     * This method takes input MainLineDiff(what changes have been made in mainline) and Sand box diff(what changes has been made in sandbox)
     * and accordingly detects the changes which have been made in the same connection inside both these mo's.
     * If same connection is present at both the locations but the underlying properties differ , then that is a candidate conflict.
     * @param MLDiff : changes made in mainline
     * @param SBDiff : changes made in sandbox
     * @return : candidate conflicts and automerges keyed by connection, or an empty map.
     */
    public static Map<String , ConnectionsMergeDiffDetails> getCandidateMergeConflicts(ConnectionsMergeDiffDetails MLDiff , 
                                                                                       ConnectionsMergeDiffDetails SBDiff)
    {
        // The sandbox pass runs after the mainline pass. When a key changed differently on both
        // sides, the sandbox-side entry overwrites the mainline one, so the stored conflict names
        // the sandbox as primary. A key changed identically on both sides gets no entry at all.
        Map<String , ConnectionsMergeDiffDetails> conflict = new HashMap<String , ConnectionsMergeDiffDetails>() ;
        
        if(MLDiff != null)
        {
            Set<Entry<String, ReferenceDetails>> entryMLMO = MLDiff.getParsedMoMap().entrySet( ) ;
             
            for (Entry<String, ReferenceDetails> entry : entryMLMO)
            {
                String key                  = entry.getKey() ; 
                ReferenceDetails MLRef      = entry.getValue() ;
                
                // check if SBDiff contains this connection .
                // If present and is different then refer to it as a "conflict"
                if(SBDiff != null && SBDiff.getParsedMoMap().containsKey(key))
                {
                    ReferenceDetails SBRef      = SBDiff.getParsedMoMap().get(key) ;
                     
                    // A deletion in both diffs reaches this check with two null values.
                    if(MergeUtils.checkIfConnDiffers(SBRef , MLRef)) 
                    {
                         // Currently we would consider it as a Resolvable Conflict.
                         // Hence we just log that conflict is "RESOLVABLE" ;
                         String typeOfConflict = "CONFLICT_UPD_SAME_CONNECTION" ;
                         conflict.put(key , new ConnectionsMergeDiffDetails(MLDiff.getMoName() , 
                                                 MLDiff.getMoOrigin() , 
                                                 MLRef , 
                                                 SBDiff.getMoOrigin() , 
                                                 SBRef, 
                                                 typeOfConflict));
                    }
                    
                }
                else 
                {
                    // case of Automerge ... where the connection has simply been added or deleted in ML.
                    conflict.put(key , new ConnectionsMergeDiffDetails(MLDiff.getMoName() , 
                                                                        MLDiff.getMoOrigin() , 
                                                                        MLRef , 
                                                                        null, 
                                                                        null , 
                                                                        MLRef == null ? 
                                                                        "AUTOMERGE_CONNECTION_DELETED_IN_ML" : 
                                                                        "AUTOMERGE_CONNECTION_ADDED_IN_ML"
                                                                       )) ;
                }
            }
        }
         
        if(SBDiff != null)
        {
            Set<Entry<String, ReferenceDetails>> entrySBMO = SBDiff.getParsedMoMap().entrySet( ) ;
             
            for (Entry<String, ReferenceDetails> entry : entrySBMO)
            {
                String key                  = entry.getKey() ; 
                ReferenceDetails SBRef      = entry.getValue() ;
                
                // check if MLDiff contains this connection .
                // If present and is different then refer to it as a "conflict"
                if(MLDiff != null && MLDiff.getParsedMoMap().containsKey(key))
                {
                    
                    ReferenceDetails MLRef      = MLDiff.getParsedMoMap().get(key) ;
                     
                    if(MergeUtils.checkIfConnDiffers(SBRef , MLRef)) 
                    {
                         // Currently we would consider it as a Resolvable Conflict.
                         // Hence we just log that conflict is "RESOLVABLE" ;
                         String typeOfConflict = "CONFLICT_UPD_SAME_CONNECTION" ;
                         conflict.put(key , new ConnectionsMergeDiffDetails(SBDiff.getMoName() , 
                                                 SBDiff.getMoOrigin() , 
                                                 SBRef , 
                                                 MLDiff.getMoOrigin() , 
                                                 MLRef, 
                                                 typeOfConflict)) ;
                    }
                }
                else 
                {
                    // case of Automerge ... where the connection has simply been added or deleted in SB.
                    conflict.put(key , new ConnectionsMergeDiffDetails(SBDiff.getMoName() , 
                                                                        SBDiff.getMoOrigin() , 
                                                                        SBRef , 
                                                                        null, 
                                                                        null , 
                                                                        SBRef == null ? 
                                                                        "AUTOMERGE_CONNECTION_DELETED_IN_SB" : 
                                                                        "AUTOMERGE_CONNECTION_ADDED_IN_SB"
                                                                       )) ;
                }
            }
        }
        
        // Never returns null. The empty map is immutable, so callers must not add to it.
        return ( conflict != null && conflict.size() > 0 ) ? conflict : Collections.<String, ConnectionsMergeDiffDetails>emptyMap( );
    }
    
    
    /**
     * Do the automatic merge (of changes obtained during diff) for connections inside a document.
     * Three scenarios are being supported currently:
     * 
     * 1. Connection Added in sandbox:
     *      In this scenario , conflictConnection is null and nonConflictKey is present in the SBTip document .
     *      Hence we want this nonConflictKey to be removed off the SBTip document to signify that "mainlineversion" needs to be taken as the resolved connection.
     * 2. Connection Added in sandbox and Connection Deleted in Mainline
     *      In this scenario , conflictConnection is null and nonConflictKey is present in the SBTip document.
     *      Hence we want this nonConflictKey to be removed off the SBTip document to signify that "mainlineversion" needs to be taken as the resolved connection.
     * 3. Connection Deleted in sandbox and Connection Edited in Mainline. 
     *      In this scenario conflictConnection is not null and nonConflictKey is not present in the SBTip document.
     *      Hence we want that Mainline version of the document to brought in to signify that "mainlineversion" needs to be taken as the resolved connection.
     * @param document : Document on which this merge is occurring.
     * @param nonConflictKey : Represents on which connection inside the document, merge is occurring.
     * @param conflictConnection : Represents what changes have occurred corresponding to this connection.
     * @return : true if the document has been updated.
     * @throws Exception 
     */
    public static boolean autoMerge(Document document , String nonConflictKey , 
                                    ReferenceDetails conflictConnection , 
                                    ConnectionsMergeDiffDetails conflicts) throws Exception
    {
        // getDocumentElement is null for a document with no root. Every branch below then does
        // nothing and the method returns false.
        Element element = document.getDocumentElement() ;
         
        
        // Automerge of Delete View Scenario-1(document in mainline and sbTip with delete in sndbox):
        // case of an uautmerge from the mainline ... where we need to perform the delete in mainline .
        if(conflictConnection == null && element != null)
        {
            NodeList nl = element.getChildNodes() ; // Connections in Mainline.
             
            // getChildNodes also returns text and whitespace nodes, hence the instanceof Element
            // filter below.
            if( nl.getLength() > 0 ) 
            {
              // The NodeList is live and its size is read once. Removing a child while looping is
              // only sound because every removal is followed by an immediate return.
              int size = nl.getLength( ) ;
              for( int i = 0 ; i < size ; i++ ) 
              {
                Element node = null ;
                
                if(nl.item(i) instanceof Element) {
                    node = (Element)nl.item( i ) ;
                    ReferenceType ref = new ReferenceType() ;
                    NamedNodeMap attrMap = node.getAttributes() ;
                    // Every child element is expected to carry both name and className. If one is
                    // absent, getNamedItem returns null and the next getNodeValue call throws.
                    Node connNode = attrMap.getNamedItem( "name" ) ;
                    String connectionName = connNode.getNodeValue( ) ;
                    
                    Node classNameNode = attrMap.getNamedItem( "className" ) ;
                        String className = classNameNode.getNodeValue( ) ;
                    
                    if(connectionName != null && className != null)
                    {
                        // The key must be built exactly as the diff map keys are, or
                        // nonConflictKey never matches.
                        String connName = MergeUtils.getUniqueConnectionNameInADocument( connectionName , className ) ;
                        
                        if(connName.equals(nonConflictKey)) 
                        {
                            element.removeChild(node) ;
                            
                            // As we found the connection in our resultant document, the conflict has been resolved.
                            // This connection does not have to be brought in from mainline and hence 
                            // we have completed our job as part of merge.
                            // Returning flag = true
                            return true ;
                        }
                    }
                }
                
              }
            }
        }
        
        // The references are read after the removal pass, which returns on success, so they
        // reflect the document as passed in.
        ReferenceListType references = MergeUtils.getAllReferencesFromDocument(document) ;
        
        // case 2: when new Node is added in mainline and its not present in SBTip. 
        // Then just copy that connection from mainline in to SBTip equivalent and treat it as a new connection inside the sandbox scope. 
        // Else do nothing as the confict has been resolved.
        if(MergeUtils.isNewReference(references , nonConflictKey) && element != null && conflictConnection != null)
        {
           Node replaceNode = conflictConnection.getReference();
           // The incoming node belongs to another Document. importNode makes a deep copy owned by
           // this one; appending the foreign node directly would fail with WRONG_DOCUMENT_ERR.
           Node copiedNode = document.importNode( replaceNode , true ) ;
           // New connections are appended at the end of the root's children.
           element.appendChild(copiedNode);
        
           // Conflict resolved.
           return true ;
        }
        
        // The connection already exists in the document:
        // replace it with the incoming version of the connection.
        if(!MergeUtils.isNewReference(references , nonConflictKey) && element != null) 
        {
            NodeList nl = element.getChildNodes() ; // Connections in Mainline.
             
            if( nl.getLength() > 0 ) 
            {
              int size = nl.getLength( ) ;
              for( int i = 0 ; i < size ; i++ ) 
              {
                Element node = null ;
                
                if(nl.item(i) instanceof Element) {
                    node = (Element)nl.item( i ) ;
                    ReferenceType ref = new ReferenceType() ;
                    NamedNodeMap attrMap = node.getAttributes() ;
                    Node connNode = attrMap.getNamedItem( "name" ) ;
                    String connectionName = connNode.getNodeValue( ) ;
                    
                    Node classNameNode = attrMap.getNamedItem( "className" ) ;
                        String className = classNameNode.getNodeValue( ) ;
                    
                    if(connectionName != null && className != null)
                    {
                        String connName = MergeUtils.getUniqueConnectionNameInADocument( connectionName , className ) ;
                        
                        if(connName.equals(nonConflictKey)) 
                        {
                            element.removeChild(node) ;
                            
                            Node replaceNode = conflictConnection.getReference();
                            Node copiedNode = document.importNode( replaceNode , true ) ;
                            element.appendChild(copiedNode);
                            
                            // The connection has been replaced in our resultant document, hence
                            // we have completed our job as part of merge.
                            // Returning flag = true
                            return true ;
                        }
                    }
                }
                
              }
            }
        }
        
 
         
        // false means the document was left unchanged.
        return false ;
    }
    
    
    
    /**
     * This method will implement the core logic required for conflict resolution.      
     * @param document : this parameter is the resultant run time merged document that will be persisted after the merge operation.
     * @param conflictKey : on which connection inside the document, conflict has occured
     * @param conflictConnection : what are the changes that have been done inside that connection.
     * @return : true if the document has been updated.
     * @throws Exception 
     */
    public static boolean conflictMerge(Document document , String conflictKey , ReferenceDetails conflictConnection) throws Exception
    {
        NodeList nl = null ;
        Element element = document.getDocumentElement() ;
        
       
        
        
        // Case 1: When both mainline and Sandbox have performe the same operation .
        // ie . both have modified the same connection or both have delted the same connection.
        
        // case 3: Representing scenario 1 and 3 
        // Where the operation is on the whole connection 
        // a. We want to edit a connection inside the sandbox and the same connection has been deleted in mainline.
        // b. We want to delete a connection inside the sandbox and the same connection has been edited in mainline.
        if(element != null)
        {
            // Same scan as in autoMerge: only Element children count, the size is cached, and each
            // removal is followed by a return.
            nl = element.getChildNodes() ;
            if( nl.getLength() > 0 )
            {
              int size = nl.getLength( ) ;
              for( int i = 0 ; i < size ; i++ ) {
                Element node = null ;
                
                if(nl.item(i) instanceof Element) {
                    node = (Element)nl.item( i ) ;
                    ReferenceType ref = new ReferenceType() ;
                    NamedNodeMap attrMap = node.getAttributes() ;
                    Node connNode = attrMap.getNamedItem( "name" ) ;
                    String connectionName = connNode.getNodeValue( ) ;
                    
                    Node classNameNode = attrMap.getNamedItem( "className" ) ;
                        String className = classNameNode.getNodeValue( ) ;
                    
                    if(connectionName != null && className != null)
                    {
                        String connName = MergeUtils.getUniqueConnectionNameInADocument( connectionName , className ) ;
                        
                        if(connName.equals(conflictKey)) 
                        {
                            // A null conflictConnection stands for a deletion, so the matching
                            // element is dropped and nothing replaces it.
                            if(conflictConnection == null)
                            {
                                // When Connection has been deleted at the same location in mainline and sandbox.
                                element.removeChild(node) ; // Means that we dont want to retain the conflicting connection in the merged document as it has been deleted in both ML and SB.
                                
                                // As we found the connection in our resultant document, the conflict has been resolved.
                                // Returning flag = true
                                return true ;
                            }
                            else
                            {
                                // When the conflict is ML has updated the connection and in sandbox , the same connection is being deleted.
                                // As mainline is the dominant ,we are using mainline's connection and not the SB's delete .
                                // hence delete the preexisting node from the resultant(merged) document and add a new node with the updated statements.
                                element.removeChild(node) ; // deleted from resultant XML.
                                
                                // Deep-imported for the same reason as in autoMerge. The
                                // replacement lands at the end of the root's children.
                                Node replaceNode = conflictConnection.getReference();
                                Node copiedNode = document.importNode( replaceNode , true ) ;
                                element.appendChild(copiedNode);
                                
                                // As we found the connection in our resultant document, the conflict has been resolved.
                                // Returning flag = true
                                return true ;
                            }

                        }
                    }
                }
              }
            }
        }
        
        // Reached only when no child matched conflictKey, or the document has no root.
        ReferenceListType references = MergeUtils.getAllReferencesFromDocument(document) ;
       
        // case 2: when delete operation has been performed in mainline and not present in SBTip. Hence we need to add that connection to the SBTip version.
        if(MergeUtils.isNewReference( references , conflictKey ) && element != null && conflictConnection != null) 
        {
           Node replaceNode = conflictConnection.getReference();
           Node copiedNode = document.importNode( replaceNode , true ) ;
           element.appendChild(copiedNode);
        
           // Conflict resolved.
           return true ;
        }
          
        // false means the key was not found and there was nothing to add.
        return false;
    }

    /**
     * Logging is best effort. It runs only with a current sandbox environment that has an id and a
     * logger that can be obtained. A failure to get the logger is swallowed so the merge itself is
     * not aborted. key and conflicts must be non-null here.
     */
    public static void logObjectMergeDetails(String key , ConnectionsMergeDiffDetails conflicts , int mode , MetadataObject mainlineMO , MetadataObject sbMO , ReferenceDetails SBPreMergeConnection , String sbKey)
    {
          String sandboxName = null;
          SandboxLogger<RefreshRecord> mergeLogger = null;   
          SandboxEnvironment sbEnv = SandboxEnvironment.getCurrent();
          if (sbEnv != null)
          {
            sandboxName = sbEnv.getSandboxId();
          }
          
          if (sandboxName != null)
          {
            // TODO :  Do we need to log all 3 types of conflicts ... RESOLVABLE , UNRESOLVABLE and AUTO_MERGEABLE.
                try {
                    mergeLogger = SandboxLogger.getLogger( sandboxName , RefreshRecord.class ) ;
                } catch( Exception e ) {
                    // do nothing
                }
                
                if (mergeLogger != null)
                {
                      // The text before "{SEPARATOR}" is the connection name, e.g.
                      // "db1{SEPARATOR}pkg.Conn" gives "db1". A key without the separator is used
                      // whole.
                      String connName = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(0 , key.indexOf("{SEPARATOR}")) :  key  ;
                      String objectType = ConnectionsMergeHandlerMsg.get("OBJECT_TYPE");
                    
                      // Generate informative summary about the type of conflict 
                      String summary = generateSummary(connName , conflicts) ;
                     
                      // Get the changeType occured in the object
                      ArtifactDiff.ChangeType changeType = getChangeType(conflicts);
                     
                      // get the conflict resolution type - RESOLVABLE , UNRESOLVABLE and AUTO_MERGEABLE.
                      ArtifactMergeInfo.ConflictType conflictType = getConflictType(changeType);
                    
                      // The mainline and post-merge sandbox values are derived from key, and the
                      // pre-merge value from sbKey.
                      String mainlineValue = getMainlineValue(key , mainlineMO) ;
                      String oldSandboxValue = getOldSandboxValue(SBPreMergeConnection , sbKey) ; // sb tip value prior to merge.
                      String sandBoxValue = getSandboxValue(key , sbMO) ; // sb tip value after merge.  
                    
                      // get the result of this merge op ... either of sandbox or Mainline.
                      ArtifactMergeInfo.Result result = getResult(mode);

                      // create a record of information about the merge operation.
                      RefreshRecord record = RefreshRecord.create(connName, objectType, summary) ; 
                      // The conflict type is derived from the change type. An unrecognised
                      // conflict string gives a null change type and ends up UNRESOLVABLE.
                      record.conflictType(conflictType) ;
                      record.artifactPath( conflicts.getMoName() ) ;
                      record.changeType( changeType ) ;
                      
                      record.mainlineValue( mainlineValue ) ;
                      
                      // Before GUI resolves
                      if( conflictType != ArtifactMergeInfo.ConflictType.AUTO_MERGEABLE)  {  // AUTO_MERGE always has sandbox value as null.
                        // Auto-mergeable records carry no sandbox value.
                        record.sandboxValue(  oldSandboxValue  ) ;
                      }
                      // After GUI resovles
                      if(result == ArtifactMergeInfo.Result.USE_SANDBOX) {
                        record.replacement( oldSandboxValue )  ; // changes made in the old tip version of sbTip for a particular class.
                      }else if(result == ArtifactMergeInfo.Result.USE_MAINLINE) {
                          record.replacement(mainlineValue);  // changes of mainline for the particular class which needs to be used.
                      }
                     
                      // connection name is the uniue id.
                      record.objectId(connName);
                     
                      record.reportedBy(MDSMergeHandler.class.getName());
                      record.changeDate(new Date());
                      mergeLogger.log(record);
                    }
            }
    }
    
    
    /**
     * The conflict type string doubles as the message key, and the connection name is its single
     * argument.
     */
    private static String generateSummary(String key  , ConnectionsMergeDiffDetails conflicts){
       StringBuilder builder = new StringBuilder();
       String typOfConflict = conflicts.getTypeOfConflict() ;
       builder.append(ConnectionsMergeHandlerMsg.format(typOfConflict , key)) ;
       return builder.toString() ;
    }
    
    private static ArtifactDiff.ChangeType getChangeType( ConnectionsMergeDiffDetails conflicts) 
    {
        // getTypeOfConflict must not be null, or equals throws.
        String typOfConflict = conflicts.getTypeOfConflict() ;
        if(typOfConflict.equals("CONFLICT_UPD_SAME_CONNECTION")) {
            return  ArtifactDiff.ChangeType.MODIFIED ;
        }else if( typOfConflict.equals("CONFLICT_DEL_SAME_CONNECTION")) {
            return ArtifactDiff.ChangeType.REMOVED;
        }else if(conflicts.isAutoMerge()) {
            // case of automerge.
            return ArtifactDiff.ChangeType.ADDED;
        }
        
        // Any other type gives null, which getConflictType turns into UNRESOLVABLE.
        return null ;
    }

    /**
     * A null change type falls to the else branch and yields UNRESOLVABLE.
     */
    private static ArtifactMergeInfo.ConflictType getConflictType( ArtifactDiff.ChangeType changeType) 
    {
        if(changeType == ArtifactDiff.ChangeType.MODIFIED || changeType == ArtifactDiff.ChangeType.REMOVED) {
          return ArtifactMergeInfo.ConflictType.RESOLVABLE;
        } else if (changeType == ArtifactDiff.ChangeType.ADDED) {
          return  ArtifactMergeInfo.ConflictType.AUTO_MERGEABLE;
        } else {
          return ArtifactMergeInfo.ConflictType.UNRESOLVABLE;
        }
    }

     private static String getMainlineValue(String key , MetadataObject mainlineMO)
    {
        if(key == null) {
            return null ;
        }
        
        // Splits at the first "{SEPARATOR}". Without a separator both parts are the whole key.
        String connName = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(0 , key.indexOf("{SEPARATOR}")) :  key  ;
        String className = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(key.indexOf("{SEPARATOR}") + "{SEPARATOR}".length()) :  key  ;
        // e.g. "db1{SEPARATOR}pkg.Conn" gives "pkg.Conn-db1", and "db1" alone gives "db1-db1".
        // substring never returns null, so any non-null key yields a non-null value.
        return (connName != null && className != null) ? className + "-" + connName : null ;
    }
    
    private static String getOldSandboxValue(ReferenceDetails SBPreMergeConn , String key)
    {
        if(key == null) {
            return null ;
        }
        
        // Same split and format as getMainlineValue, applied to the sandbox key:
        // "db1{SEPARATOR}pkg.Conn" gives "pkg.Conn-db1".
        String connName = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(0 , key.indexOf("{SEPARATOR}")) :  key  ;
        String className = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(key.indexOf("{SEPARATOR}") + "{SEPARATOR}".length()) :  key  ;
        return (connName != null && className != null) ? className + "-" + connName : null ;
    }
    
    private static String getSandboxValue(String key , MetadataObject sandboxMO)
    {
        if(key == null) {
            return null ;
        }
        
        // Same split and format as getMainlineValue. A non-null key always yields a non-null
        // value.
        String connName = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(0 , key.indexOf("{SEPARATOR}")) :  key  ;
        String className = (key.indexOf("{SEPARATOR}") != -1) ? key.substring(key.indexOf("{SEPARATOR}") + "{SEPARATOR}".length()) :  key  ;
        return (connName != null && className != null) ? className + "-" + connName : null ;
    }

     private static ArtifactMergeInfo.Result getResult(int mode)
    {
        // Only 1 selects the sandbox. 2 and every other value, including 0 and negatives, select
        // mainline.
        switch( mode ){
        case 1:
            return ArtifactMergeInfo.Result.USE_SANDBOX;
        case 2:
            return ArtifactMergeInfo.Result.USE_MAINLINE;
        default:
            return  ArtifactMergeInfo.Result.USE_MAINLINE;
        }
    }
    
    
    
}
