package oracle.adf.share.customizationset.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.customizationset.spi.CSMigratorService;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.SecurityContext;
import oracle.javatools.annotations.Concealed;
import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.MOQuery;
import oracle.mds.query.MOResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state: the only field is the shared logger, and every method is static, so the
 * public constructor is never needed to use it.
 */
public class CSMigratorUtil {
    /**
     * Logger for the "oracle.adf.share.customizationset" category, shared by every method through
     * getADFLogger and used for both trace lines and failure reports.
     */
    private static ADFLogger _adfCSLogger = ADFLogger.createADFLogger("oracle.adf.share.customizationset");


    public CSMigratorUtil() {
        super();
    }

    public static ADFLogger getADFLogger() {
        return _adfCSLogger;
    }

    /**
     * Skips the logger call when info level is off; the msg text has already been built by the
     * caller before this check runs.
     */
    public static void logInfo(String className, String apiName, String msg) {
        if (getADFLogger().isInfo())
            getADFLogger().info(className, apiName, msg);
    }

    /**
     * Returns the tip MDS session held by the ADF context that is current on this thread, so every
     * call made inside one context sees the same session and its pending changes. Methods that
     * call ADFContext.initADFContext first therefore get the session of the context that is
     * current after that call.
     */
    public static MDSSession getMDSSession() throws MDSException {

        ADFContext ctx = ADFContext.getCurrent();

        logInfo(CSMigratorUtil.class.getName(), "getMDSSession", "Get the MDS Session.");

        MDSSession mMDSSession = (MDSSession) ctx.getTipMDSSessionAsObject();

        return mMDSSession;
    }


    /**
     * Updates the status of a module of the customization set.
     * 
     * @param customizationSetID
     */
    public static synchronized void updateCustomizationSetStatus(Number customizationSetID, String type, String status,
                                                                 String detailMessage, String shortMessage, String mode,
                                                                 boolean isDownloadable, long startTime, long endTime) throws InvalidReferenceException,
                                                                                                                              InvalidReferenceTypeException,
                                                                                                                              MetadataNotFoundException,
                                                                                                                              UnsupportedUpdateException,
                                                                                                                              ConcurrentMOChangeException,
                                                                                                                              ValidationException,
                                                                                                                              MDSException {
        // Passes a null criteria map, so the offset resolves to 0 and the newest matching MDS file
        // of the set is updated (for Export, the newest one whose mode is Export or empty).
        updateCustomizationSetStatus(customizationSetID, type, status, detailMessage, shortMessage, mode,
                                     isDownloadable, startTime, endTime, null);

    }


    /**
     * Updates the status of a module of the customization set, retrying on
     * concurrent changes.
     * 
     * @param customizationSetID
     */
    public static synchronized void updateCustomizationSetStatus(Number customizationSetID, String type, String status,
                                                                 String detailMessage, String shortMessage, String mode,
                                                                 boolean isDownloadable, long startTime, long endTime,
                                                                 Map<String, Object[]> criteriaMap) throws InvalidReferenceException,
                                                                                                           InvalidReferenceTypeException,
                                                                                                           MetadataNotFoundException,
                                                                                                           UnsupportedUpdateException,
                                                                                                           ConcurrentMOChangeException,
                                                                                                           ValidationException,
                                                                                                           MDSException {

        // Each pass of the loop below resolves the file ID again, reloads both documents, applies
        // the change again and flushes. Only a ConcurrentMOChangeException sets retryUpdate, so
        // every other outcome ends the loop after one pass.
        ADFContext oldContext = null;
        // Counts the retries already made. With MAX_RETRY at 4 the loop makes at most five passes:
        // passes one to four each fail, raise the counter to 1..4 and loop again; on the fifth
        // failure the counter is 4, which is not below MAX_RETRY, so the else branch ends the
        // retries.
        int retry_counter = 0;
        int MAX_RETRY = 4;
        
        // Summary of the requested change, added to every log line of this call so a failure can
        // be matched to its module and status.
        String updateMessageInfo = " Module :: " + type + " status :: " + status + " Smsg :: " + shortMessage + " detailMsg:: " + detailMessage;
        boolean retryUpdate = false;

        try {
          do{
           
            try {
                // Each pass sets up its own ADF context, and the finally below restores the
                // caller's, so getMDSSession in this pass returns the session of this pass's
                // context.
                oldContext = ADFContext.initADFContext(null, null, null, null);

                // A null criteria map gives offset 0. The offset chooses which of several MDS
                // files of the same set is updated, counting back from the newest.
                Integer offset = getOffsetFromCriteriaMap(criteriaMap);
                // Reset at the start of every pass, so a retry flag left by the previous pass does
                // not carry over into this one.
                retryUpdate = false;
                
                Number mdsFileId = null;
                // When CSMigratorWLSTUtil.isWLSTInvocation accepts the ID, the ID itself is used
                // as the MDS file ID and the mapping document is not consulted.
                if (CSMigratorWLSTUtil.isWLSTInvocation(customizationSetID)) {
                    mdsFileId = customizationSetID;
                } else {
                    mdsFileId = getMDSFileId(customizationSetID, offset, mode);
                }
    
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "Update Customization Set Status");
    
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the MDS Session");
    
                // Same session as the one getMDSDocument uses below, which lets the single flush
                // at the end of the pass write the edits to both documents.
                MDSSession mMDSSession = getMDSSession();
                
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the MDS document");
                // The detail document keeps one status element per module for each kind of run. It
                // is fetched mutable, so the edits below are written by the flush at the end of
                // the pass.
                Document csDetailsXML = getMDSDocument("CS_" + mdsFileId + "_MO_Details.xml", mMDSSession);
                String overallStatus = null;
    
                if ("Export".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Export: Update updateXMLDetailAttributes ");
                    // Read the overall status from XML before updating it.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "ExportStatuses");
                    // if overall status is abort we should not update.
    
                    if (overallStatus != null && overallStatus.contains("ABORT") && !status.contains("ABORT")) {
                        // Leaves both documents untouched and leaves the loop for good; the
                        // finally still restores the caller's ADF context on the way out.
                        return;
                    }
    
                    // Writes this module's fields. The overall status is then recomputed from
                    // every module status in the section, including the one just written. Example:
                    // module statuses SUCCESS and IN_PROGRESS give IN_PROGRESS, and once the
                    // second becomes SUCCESS the result is SUCCESS.
                    updateXMLDetailAttributes(csDetailsXML, "ExportStatuses", type, status, detailMessage, shortMessage,
                                              startTime, endTime);
                    // Get the overall status now.
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Export: Get the overall status");
                    // This value, not the status argument, is what goes onto the root of
                    // CS_<fileId>_MO.xml below.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "ExportStatuses");
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Export: Flush changes to MDS");
                }
    
                // BackupForImport uses the ImportStatuses section as Import does, so backup
                // progress counts toward the same overall import status.
                if ("Import".equalsIgnoreCase(mode) || "BackupForImport".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Import: Update updateXMLDetailAttributes");
                    // Read the overall status from XML before updating it.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "ImportStatuses");
                    updateXMLDetailAttributes(csDetailsXML, "ImportStatuses", type, status, detailMessage, shortMessage,
                                              startTime, endTime);
                    // Get the overall status now.
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Import: Get the overall status");
                    // Recomputed after the write, so a module that changes from IN_PROGRESS to
                    // ERRORED turns the overall value into ERRORED once no other module is still
                    // in progress.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "ImportStatuses");
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Import: Flush changes to MDS");
                }
    
                if ("Restore".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Restore: Update updateXMLDetailAttributes");
                    // Restore has no abort guard and does no read before the update; it writes
                    // into the RestoreStatuses section.
                    updateXMLDetailAttributes(csDetailsXML, "RestoreStatuses", type, status, detailMessage,
                                              shortMessage, startTime, endTime);
                    // Get the overall status now.
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Restore: Get the overall status");
                    // RestoreStatuses uses the same folding rules as export and import, through
                    // getOverallStatusFromResultList.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "RestoreStatuses");
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Restore: Flush changes to MDS");
                }
    
                if ("ImportSandbox".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "ImportSandbox: Update updateXMLDetailAttributes");
                    // updateXMLDetailAttributes maps ImportSandboxStatus to ImportSandboxStatus
                    // elements inside the ImportStatuses container, so sandbox rows sit beside
                    // import rows but are written and counted separately.
                    updateXMLDetailAttributes(csDetailsXML, "ImportSandboxStatus", type, status, detailMessage,
                                              shortMessage, startTime, endTime);
                    // Get the overall status now.
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Restore: Get the overall status");
                    // Counts only the ImportSandboxStatus rows, because getOverallStatusFromDetail
                    // uses the same mapping.
                    overallStatus = getOverallStatusFromDetail(csDetailsXML, "ImportSandboxStatus");
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "Restore: Flush changes to MDS");
                }
    
                // Update the CS_<ID>_MO.xml
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get CS_<ID>_MO.xml");
                // The root of CS_<fileId>_MO.xml carries one overall status per kind of run, which
                // getCustomizationSetStatus later reads back.
                Document csXML = getMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);
    
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the roor element");
                // getFirstChild is cast to Element, so the document must begin with its root
                // element; a leading comment or processing instruction would fail the cast.
                Element root = (Element) csXML.getFirstChild();
    
    
                if ("Import".equalsIgnoreCase(mode) || "BackupForImport".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                            "IMPORT: Set overall Status");
                    // Runs before importStatus is set: a backup still IN_PROGRESS is marked
                    // ERRORED as soon as the overall import status is ERRORED.
                    updateBackupStatus(root, overallStatus);
                    root.setAttribute("importStatus", overallStatus);
                    // Restore any blocked changes if any.
                  
                    if ("ERRORED".equals(overallStatus) || "SUCCESS".equals(overallStatus)) {
                        // If the import fails or gets completed, then the restore status should change to not started.
                        boolean restartFlag = new Boolean(root.getAttribute("importRestartFlag")).booleanValue();
                        // new Boolean(text) is true only for "true" in any letter case; a missing
                        // attribute reads as "" and so counts as false, which skips the reset.
                        if (restartFlag) {
                            root.setAttribute("restoreStatus", "NOT_STARTED");
                            // The block changes import is over so next import attempt should restore the changes.
                            // This is when restart import attribute moves to false.
                            root.setAttribute("importRestartFlag", "false");
                        }
                    }
                    // Timestamps are epoch milliseconds stored as decimal text.
                    root.setAttribute("importTimestamp", System.currentTimeMillis() + "");
    
                } else if("Export".equalsIgnoreCase(mode)){
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "EXPORT: Set overall Status");
                    root.setAttribute("exportStatus", overallStatus);
                    root.setAttribute("exportTimestamp", System.currentTimeMillis() + "");
                }else if("Restore".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "RESTORE: Set overall Status");
                    // Clearing the flag here keeps the import branch above from resetting
                    // restoreStatus to NOT_STARTED after a failed restore.
                    root.setAttribute("restoreStatus", overallStatus);
                    if("ERRORED".equals(overallStatus)) {
                        root.setAttribute("importRestartFlag", "false");
                    }
                    root.setAttribute("restoreTimestamp", System.currentTimeMillis() + "");   
                }else if("ImportSandbox".equalsIgnoreCase(mode)) {
                    logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "ImportSandbox: Set overall Status");
                    // Sandbox imports write the same importTimestamp attribute that regular
                    // imports use.
                    root.setAttribute("importSandboxStatus", overallStatus);           
                    root.setAttribute("importTimestamp", System.currentTimeMillis() + "");
                }
                
                // Logged at severe level on every pass, so each flush attempt and its retry count
                // appear in the log even when info logging is off.
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Flushing this message INFO:::: "+ updateMessageInfo +" retry counter "+ retry_counter);
    
                // One flush writes both the detail document and CS_<fileId>_MO.xml. A
                // ConcurrentMOChangeException raised here goes to the retry branch below.
                mMDSSession.flushChanges();
                

            } catch (InvalidReferenceException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for InvalidReferenceException "+ updateMessageInfo);
                // Rethrown here; the outer catch then logs it a second time and lets it out only
                // if it is an MDSException.
                throw e;
            } catch (InvalidReferenceTypeException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for InvalidReferenceTypeException "+ updateMessageInfo);
                throw e;
            } catch (MetadataNotFoundException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for MetadataNotFoundException "+ updateMessageInfo);
                throw e;
            } catch (UnsupportedUpdateException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for UnsupportedUpdateException "+ updateMessageInfo);
                throw e;
            } catch (MDSIOException e) {
                // Logged and not rethrown. retryUpdate is still false, so the loop ends and the
                // method returns normally without the update being stored.
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for MDSIOException "+ updateMessageInfo);
            } catch (ConcurrentMOChangeException e) {               
                if(retry_counter < MAX_RETRY) { // Retry while the max retry count is not reached
                   retry_counter++;
                    retryUpdate = true;
                    // Drops the edits pending in the session, so the next pass starts clean.
                    // getMDSDocument also replaces a stale object with a fresh one, so that pass
                    // edits the latest content.
                    getMDSSession().cancelChanges();                                      
                    getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus","Module "+ type +" Retry counter: "+ retry_counter+ " Exception "+ e.getLocalizedMessage() + " detailMsg:: " + updateMessageInfo);
                }else {
                    // erroring out even after retries.
                    if(!"IN_PROGRESS".equals(status)) {
                        // A final status (anything except IN_PROGRESS) is rethrown after the last
                        // retry, so the failure reaches the caller. A failed IN_PROGRESS update is
                        // only logged, and the method returns normally.
                        retryUpdate = false;
                        getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus","Retry counter: "+ retry_counter + " Exceeded max tries, Failed to update Exception and and status update is "+ status + " throwing exception  "+ e.getLocalizedMessage() + " detailMsg:: " + updateMessageInfo);                    
                        throw e;
                    }else {
                        retryUpdate = false;
                        getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus","Retry counter: "+ retry_counter + " Exceeded max tries, Failed to update Exception and and status update is "+ status + " skip throwing e"+ e.getLocalizedMessage() + " detailMsg:: " + updateMessageInfo);                    
                    }            
                }
                
            } catch (ValidationException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for ValidationException "+ updateMessageInfo);
                throw e;
            } catch (MDSException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
                getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for MDSException "+ updateMessageInfo);
                throw e;
            }  finally {
                // Runs after every pass, including the abort-guard return and every rethrow, so
                // the ADF context set up at the top of a pass never outlives it.
                ADFContext.resetADFContext(oldContext);
            }
    } while(retryUpdate && retry_counter <= MAX_RETRY);
    } catch (Exception e) {
        // Receives whatever the inner catches rethrow, plus any runtime exception. Each is logged
        // again, and only MDSException instances leave the method; anything else ends here and the
        // method returns normally.
        getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                      e.getLocalizedMessage());
        e.printStackTrace();
        getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus"," Update failed for GException "+ updateMessageInfo);
        if (e instanceof MDSException) {
            throw (MDSException) e;
        }
    }
    }

    /**
     * If import is errored while backup is in progress, then set backup as errored.
     * @param root
     * @param importStatus
     */
    private static void updateBackupStatus(Element root, String importStatus) {
        // if import is errored, then backup in progress is also errored.
        String backupStatus = root.getAttribute("backupStatus");
        // Any other backup status, or any import status other than ERRORED, leaves the attribute
        // as it is. A missing attribute reads as "" and so stays missing.
        if ("IN_PROGRESS".equals(backupStatus) && "ERRORED".equals(importStatus)) {
            root.setAttribute("backupStatus", "ERRORED");
        }
    }

    /**
     * This method fetches the mds doc from MDS.
     * 
     * @param mdsFileName
     * @return
     */
    @Concealed
    public static Document getMDSDocument(String mdsFileName,
                                          MDSSession mMDSSession) throws InvalidReferenceException,
                                                                         InvalidReferenceTypeException,
                                                                         MetadataNotFoundException,
                                                                         UnsupportedUpdateException {
        // Builds the path under /oracle/adf/share/customizationsets/ and fetches the object in
        // mutable form, so the caller's DOM edits are written by the session's next flushChanges.
        // A stale object (changed in the repository since the session loaded it) is detached and
        // fetched again, so callers always edit the current content.
        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument",
                "Private method to get the documnet object from MDS");

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Create MO Ref");
        MOReference CSMORef = MOReference.create("/oracle/adf/share/customizationsets/" + mdsFileName);


        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get Mutable Object");

        MetadataObject mCSRefMO = mMDSSession.getMutableMO(CSMORef, null, null);
        if (mCSRefMO.isStale()) {
            mMDSSession.detachMetadataObject(mCSRefMO);
            mCSRefMO = mMDSSession.getMutableMO(CSMORef, null, null);
        }

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get the Doc from MDs");

        Document csXML = mCSRefMO.getDocument();

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Return thr doc");

        return csXML;
    }

    /**
     * Get the readonly document.
     * @param mdsFileName
     * @param mMDSSession
     * @return
     * @throws InvalidReferenceException
     * @throws InvalidReferenceTypeException
     * @throws MetadataNotFoundException
     * @throws UnsupportedUpdateException
     */
    private static Document getReadOnlyMDSDocument(String mdsFileName,
                                          MDSSession mMDSSession) throws InvalidReferenceException,
                                                                         InvalidReferenceTypeException,
                                                                         MetadataNotFoundException,
                                                                         UnsupportedUpdateException {
        // Read-only counterpart of getMDSDocument: it uses getMetadataObject instead of
        // getMutableMO and makes no stale check. getMDSFileId relies on it for its createdOn and
        // mode lookups, which only read attributes.
        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument",
                "Private method to get the readable documnet object from MDS");

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Create MO Ref");
        MOReference CSMORef = MOReference.create("/oracle/adf/share/customizationsets/" + mdsFileName);


        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get Readable Object");

        MetadataObject mCSRefMO = mMDSSession.getMetadataObject(CSMORef, null, null);
        
        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get the Doc from MDs");

        Document csXML = mCSRefMO.getDocument();

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Return thr doc");

        return csXML;
    }

    /**
     * This method fetches the read only mds doc from the given MDS namespace.
     * 
     * @param mdsFileName
     * @return
     */
    @Concealed
    public static Document getUpdatedMDSDocument(String mdsNamespace, String mdsFileName,
                                          MDSSession mMDSSession) throws InvalidReferenceException,
                                                                         InvalidReferenceTypeException,
                                                                         MetadataNotFoundException,
                                                                         UnsupportedUpdateException {
        // The namespace is joined to the name with no separator, so it must end in "/", as in
        // "/oracle/adf/share/customizationsets/" plus "CS_7_MO.xml". Like getReadOnlyMDSDocument,
        // it reads through getMetadataObject with no stale check.
        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument",
                "Private method to get the documnet object from MDS");

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Create MO Ref");
        MOReference CSMORef = MOReference.create(mdsNamespace + mdsFileName);


        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get Mutable Object");

        MetadataObject mCSRefMO = mMDSSession.getMetadataObject(CSMORef, null, null);

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Get the Doc from MDs");

        Document csXML = mCSRefMO.getDocument();

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Return thr doc");

        return csXML;
    }

    /**
     * Finds the first element named startTag anywhere in the document, then every status element
     * below it whose name attribute equals type ignoring case. On those it overwrites only the
     * fields that were given non-empty. It returns true only when a detail message was written
     * into an existing DetailMessage element; the callers shown ignore the result.
     */
    private static boolean updateXMLDetailAttributes(Document CSDetailsXML, String startTag, String type, String status,
                                                     String detailMessage, String shortMessage, Long startTime,
                                                     Long endTime) {

        logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                "Update the detail tag and attributes in CS_<ID>_MO_Details.xml");

        logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Get the tag Statuses");
        String childTag = null;
        if ("ExportStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag ExportStatus");
            childTag = "ExportStatus";
        } else if ("ImportStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag ImportStatus");
            childTag = "ImportStatus";
        } else if ("RestoreStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag RestoreStatus");
            childTag = "RestoreStatus";
        } else if ("ImportSandboxStatus".equals(startTag)) {
            // Sandbox rows live inside the ImportStatuses container under their own child tag, so
            // the container searched is switched here. getOverallStatusFromDetail repeats this
            // mapping.
            startTag = "ImportStatuses";
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag RestoreStatus");
            childTag = "ImportSandboxStatus";
        }  else if ("ValidateStatuses".equals(startTag)) {
            startTag = "ValidateStatuses";
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag RestoreStatus");
            childTag = "ValidateStatus";
        } else if ("SelectionBuildStatuses".equals(startTag)) {
            startTag = "SelectionBuildStatuses";
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Set the child tag RestoreStatus");
            childTag = "SelectionBuildStatus";
        }

        // getElementsByTagName searches all descendants in document order, so when several
        // containers exist only the first one is used.
        NodeList statusesList = CSDetailsXML.getElementsByTagName(startTag);

        boolean found = false;
        if (statusesList != null && statusesList.getLength() > 0) {
            Element statusesElement = (Element) statusesList.item(0);

            // Nested elements with the child tag are returned as well, and each one whose name
            // matches is updated.
            NodeList statusList = statusesElement.getElementsByTagName(childTag);
            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "if the status found");

            if (statusList != null && statusList.getLength() > 0) {


                logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Iterate over diff statuses");

                for (int i = 0; i < statusList.getLength(); i++) {
                    // Get the status element.
                    Element statusElement = (Element) statusList.item(i);

                    // Get the name of the module type.
                    String moduleType = statusElement.getAttribute("name");
                    logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                            "Get the name of the module type: " + moduleType);

                    // if the name matches.
                    if (moduleType != null && !"".equals(moduleType) && moduleType.equalsIgnoreCase(type)) {

                        // A null or empty value leaves the stored attribute unchanged, so callers
                        // can send only the fields they want to change.
                        if (status != null && !"".equals(status)) {
                            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                    "Set status: " + status);
                            statusElement.setAttribute("status", status);

                        }

                        if (shortMessage != null && !"".equals(shortMessage)) {
                            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                    "Set shortMessage: " + shortMessage);
                            statusElement.setAttribute("shortMessage", shortMessage);
                        }

                        if (startTime != null && !"".equals(startTime)) {
                            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                    "Set startTime: " + startTime);
                            // startTime and endTime arrive boxed from long parameters, so they are
                            // never null here, and a 0 is stored as the text "0".
                            statusElement.setAttribute("startTime", startTime + "");
                        }

                        if (endTime != null && !"".equals(endTime)) {
                            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                    "Set ShortMessage: endTime" + endTime);
                            statusElement.setAttribute("endTime", endTime + "");
                        }

                        logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes", "Process detail message");
                        // Now process detail message
                        if (detailMessage != null && !"".equals(detailMessage)) {
                            // The new message is appended to the history kept in the DetailMessage
                            // CDATA, each entry wrapped as <br>timestamp: text</br>. Example: a
                            // stored "<br>T1: started</br>" plus a new "done" gives "<br>T1:
                            // started</br><br>T2: done</br>", where T2 is the current time.
                            String oldDetailMessage = "";

                            try {
                                XPath xPath = XPathFactory.newInstance().newXPath();
                                // Finds the first element anywhere in the document with this child
                                // tag and exactly this name, then the text of its DetailMessage,
                                // with surrounding whitespace trimmed. If the evaluation fails,
                                // the history is taken as empty and the element ends up holding
                                // only the new entry.
                                oldDetailMessage =
                                        xPath.evaluate("//" + childTag + "[@" + "name" + "='" + moduleType + "']/" +
                                                       "DetailMessage" + "/text()", CSDetailsXML).trim();
                            } catch (Exception e) {
                                oldDetailMessage = "";
                            }

                            // For the first time, it may be null.
                            if (oldDetailMessage != null && !"".equals(oldDetailMessage)) {
                                StringBuffer sb = new StringBuffer(oldDetailMessage);
                                sb.append("<br>" + getCurrentTimeStamp() + ": " + detailMessage + "</br>");
                                detailMessage = sb.toString();
                            } else {
                                detailMessage = "<br>" + getCurrentTimeStamp() + ": " + detailMessage + "</br>";
                            }

                            // Create the CDATA section.
                            CDATASection newCDATA = CSDetailsXML.createCDATASection(detailMessage);

                            // Only the first DetailMessage under this status element is written.
                            // If there is none, the new text is dropped and no element is created.
                            NodeList detailMessageList = statusElement.getElementsByTagName("DetailMessage");
                            Element detailMssgElement = null;

                            logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                    "If detail message tag exists");
                            if (detailMessageList != null && detailMessageList.getLength() > 0) {

                                logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                        "Get the detqail message tag");
                                detailMssgElement = (Element) detailMessageList.item(0);

                                logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                        "Get the existing CDATA");
                                // The first child is treated as the previous CDATA. Replacing it
                                // keeps a single text node that holds the whole history, which the
                                // XPath above reads on the next call.
                                Node oldCDATA = detailMssgElement.getFirstChild();

                                if (oldCDATA == null) {
                                    logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                            "Add the CDATA");
                                    detailMssgElement.appendChild(newCDATA);
                                } else {
                                    logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                            "Update the CDATA section");
                                    detailMssgElement.replaceChild(newCDATA, oldCDATA);
                                }
                                logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                        "Update the flag");
                                found = true;

                            }

                        }
                    } else {
                        logInfo(CSMigratorUtil.class.getName(), "updateXMLDetailAttributes",
                                "Proceed to the next element.");
                    }
                }
            }
        }

        return found;
    }

    /**
     * Formats the current time with java.sql.Timestamp.toString, which gives the JDBC escape form
     * yyyy-mm-dd hh:mm:ss with fractional seconds in the JVM's default time zone.
     */
    private static String getCurrentTimeStamp() {
        Date date = new Date();
        Timestamp timeStamp = new Timestamp(date.getTime());
        return timeStamp.toString();
    }

    /**
     * Collects the non-empty status attributes of every child element under the first startTag
     * container and folds them with getOverallStatusFromResultList. A missing container, or one
     * with no statuses, gives an empty list and therefore ERRORED.
     */
    private static String getOverallStatusFromDetail(Document CSDetailsXML, String startTag) {
        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                "Determines the overall status of export or Import");

        List<String> resultList = new ArrayList<String>();
        String overallStatus = null;
        String childTag = null;
        if ("ExportStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Set the child tag: ExportStatus");
            childTag = "ExportStatus";
        } else if ("ImportStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Set the child tag: ImportStatus");
            childTag = "ImportStatus";
        } else if ("RestoreStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Set the child tag: RestoreStatus");
            childTag = "RestoreStatus";
        } else if ("ImportSandboxStatus".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                    "Set the child tag: ImportSandboxStatus");
            // Must stay in step with the mapping in updateXMLDetailAttributes, or the overall
            // status would be read from different elements than the ones just written.
            startTag = "ImportStatuses";
            childTag = "ImportSandboxStatus";
        } else if ("ValidateStatuses".equals(startTag)) {
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                    "Set the child tag: ImportSandboxStatus");
            startTag = "ValidateStatuses";
            childTag = "ValidateStatus";
        }

        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Get the status Tag");
        NodeList statusesList = CSDetailsXML.getElementsByTagName(startTag);

        if (statusesList != null && statusesList.getLength() > 0) {
            Element statusesElement = (Element) statusesList.item(0);

            NodeList statusList = statusesElement.getElementsByTagName(childTag);
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "If status found");

            if (statusList != null && statusList.getLength() > 0) {


                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Iterate over diff statuses");

                for (int i = 0; i < statusList.getLength(); i++) {
                    // Get the status element.
                    Element exportStatusElement = (Element) statusList.item(i);
                    logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Get module status");
                    String moduleStatus = exportStatusElement.getAttribute("status");

                    if (moduleStatus != null && !"".equals(moduleStatus)) {
                        resultList.add(moduleStatus);
                    }

                }
            }
        }

        overallStatus = getOverallStatusFromResultList(resultList);

        return overallStatus;
    }

    /**
     * Returns the statuses and timestamps of the customization set.
     * 
     * @param customizationSetID
     * @return
     */
    @Concealed
    public static Map<String, String> getCustomizationSetStatus(Number customizationSetID,
                                                                int offset) throws InvalidReferenceException,
                                                                                   InvalidReferenceTypeException,
                                                                                   MetadataNotFoundException,
                                                                                   UnsupportedUpdateException,
                                                                                   MDSException {

        // Resolves the file with mode null, so no export filtering applies and the offset picks
        // purely by createdOn, newest first. The values come from the root of CS_<fileId>_MO.xml,
        // read through getUpdatedMDSDocument. An attribute never written comes back as "", as DOM
        // getAttribute returns it, so on success the map always holds the same twelve keys.
        logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "get the Statuses for CS ID");
        Map<String, String> statusMap = new HashMap<String, String>();
        ADFContext oldContext = null;
        try {
            // The context returned here is the one resetADFContext receives in the finally, so the
            // caller's context is restored on every exit.
            oldContext = ADFContext.initADFContext(null, null, null, null);


            Number mdsFileId = getMDSFileId(customizationSetID, offset, null);

            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "get the MDS Session");

            MDSSession mMDSSession = getMDSSession();

            // Read the CS_<ID>_MO.xml
            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "From the document element");

            // Read-only fetch: nothing is changed, and this method never flushes.
            Document csXML =
                getUpdatedMDSDocument("/oracle/adf/share/customizationsets/", "CS_" + mdsFileId + "_MO.xml", mMDSSession);

            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "Get the root element");
            Element root = (Element) csXML.getFirstChild();

            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "Get the export import statuses.");
            String exportStatus = root.getAttribute("exportStatus");
            String importStatus = root.getAttribute("importStatus");
            String restoreStatus = root.getAttribute("restoreStatus");
            String importSandboxStatus = root.getAttribute("importSandboxStatus");


            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "Get the export import timestamps.");
            String exportTimestamp = root.getAttribute("exportTimestamp");
            String importTimestamp = root.getAttribute("importTimestamp");
            String restoreTimestamp = root.getAttribute("restoreTimestamp");
            String importRestartFlag = root.getAttribute("importRestartFlag");
            String validationStatus = root.getAttribute("validateStatus");
            String selectionBuildStatus = root.getAttribute("selectionBuildStatus");
            String backupStatus = root.getAttribute("backupStatus");
            String isUnifiedSandboxEnabled = root.getAttribute("isUnifiedSandboxEnabled");
           
            logInfo(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", "Add to map");
            // Populate details in status map and return back.
            statusMap.put("exportStatus", exportStatus);
            // Each key matches the attribute name it was read from, so callers can look values up
            // by attribute name.
            statusMap.put("importStatus", importStatus);
            statusMap.put("restoreStatus", restoreStatus);
            statusMap.put("importSandboxStatus", importSandboxStatus);
            statusMap.put("exportTimestamp", exportTimestamp);
            statusMap.put("importTimestamp", importTimestamp);
            statusMap.put("restoreTimestamp", restoreTimestamp);
            statusMap.put("importRestartFlag", importRestartFlag);
            statusMap.put("validateStatus", validationStatus);
            statusMap.put("selectionBuildStatus", selectionBuildStatus);
            statusMap.put("backupStatus", backupStatus);
            statusMap.put("isUnifiedSandboxEnabled", isUnifiedSandboxEnabled);

        } catch (InvalidReferenceException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", e.getLocalizedMessage());
            throw e;
        } catch (InvalidReferenceTypeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", e.getLocalizedMessage());
            throw e;
        } catch (MetadataNotFoundException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", e.getLocalizedMessage());
            throw e;
        } catch (UnsupportedUpdateException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", e.getLocalizedMessage());
            throw e;
        } catch (MDSException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getCustomizationSetStatus", e.getLocalizedMessage());
            throw e;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }
        return statusMap;

    }

    /**
     * Same as passing offset 0, which selects the newest MDS file of the set.
     */
    @Deprecated
    @Concealed
    public static Map<String, String> getCustomizationSetStatus(Number customizationSetID) throws Exception {
        return getCustomizationSetStatus(customizationSetID, 0);
    }

    @Deprecated
    @Concealed
    public static Map<String, String> getCustomizationSetStatus(Number customizationSetID,
                                                                Map<String, Object[]> criteriaMap) throws Exception {
        // Takes the offset from CSM_IMPORT_OFFSET_KEY in the criteria map; a null or empty map
        // gives offset 0.
        int offset = getOffsetFromCriteriaMap(criteriaMap);
        return getCustomizationSetStatus(customizationSetID, offset);
    }


    /**
     * This method extracts a zip file.
     * 
     * @param zipAbsoluteFilePath
     * @param destinationFolder
     */
    public static void extractZip(String zipAbsoluteFilePath, String destinationFolder) throws IOException {

        // Writes every file entry of the archive below destinationFolder and keeps each entry's
        // relative path. Directory entries only cause their parent folders to be created. A file
        // that already exists at the same path is overwritten. The zip file and every stream are
        // closed in finally blocks, even when a copy fails.
        logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Zip file : " + zipAbsoluteFilePath);

        ZipFile zipFile = new ZipFile(zipAbsoluteFilePath);
        try {

        Enumeration en = zipFile.entries();

        ZipEntry entry = null;

        // The canonical form resolves "..", symbolic links and relative parts. The trailing
        // separator stops a sibling folder such as /data/out2 from passing the prefix test for
        // /data/out.
        String destinationRoot = new File(destinationFolder).getCanonicalPath() + File.separator;

        logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Unzipping....");
        while (en.hasMoreElements()) {
            entry = (ZipEntry) en.nextElement();

            String fileName = entry.getName();

            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "File: " + fileName);

            File destFilePath = new File(destinationFolder, fileName);

            // Skip entries that would be written outside the destination folder.
            if (!destFilePath.getCanonicalPath().startsWith(destinationRoot)) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "extractOuterZip",
                                       "Skipping entry outside the destination folder: " + fileName);
                continue;
            }

            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Create directory if required");
            // Creates missing parent folders for file and directory entries alike. For a directory
            // entry "a/b/" this creates only "a"; "a/b" itself appears only when a file inside it
            // is extracted, so empty folders are not reproduced.
            destFilePath.getParentFile().mkdirs();

            if (entry.isDirectory()) {
                logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "if the entry is directory, leave it.");
                continue;
            }

            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip",
                    "Get the InputStream for current entry of the zip file");
            BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
            try {

            byte[] buffer = new byte[1024];
            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip",
                    "Get the InputStream for current entry of the zip file");
            FileOutputStream fos = new FileOutputStream(destFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
            try {
            int b;
            // Copies in chunks of up to 1024 bytes until read returns -1. b holds the byte count
            // of each chunk, which can be smaller than the buffer.
            while ((b = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, b);
            }

            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Flush the output stream and close it.");
            bos.flush();
            } finally {
            bos.close();
            }

            } finally {
            logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Close the input stream.");
            bis.close();
            }
        }

        } finally {
        logInfo(CSMigratorUtil.class.getName(), "extractOuterZip", "Unzip completed...closing zip connection");
        zipFile.close();
        }
    }

    /**
     * This method creates a zip file from the custoemization set downloaded
     * from MDS.
     * 
     * @param zipFilePath The absolute path of the Zip file
     * @param sourcePath The souce folder where the MDS file was downloaded.
     */
    public static void createZip(String zipFilePath, String sourcePath) throws IOException {

        // Writes the whole tree below sourcePath into a new zip at zipFilePath, with entry names
        // relative to sourcePath. A missing or empty source folder is logged, and the method
        // returns without creating any file.
        FileOutputStream fout = null;

        ZipOutputStream zout = null;

        logInfo(CSMigratorUtil.class.getName(), "createZip", "Creating ZIP.");
        try {
            // The source (MDS downloaded) folder where the files are.

            File sourceFile = new File(sourcePath);

            // listFiles is null when the path is not a directory, so a plain file is treated the
            // same as an empty folder.
            if (!sourceFile.exists() || sourceFile.listFiles() == null || sourceFile.listFiles().length == 0) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "createZip",
                                      "Empty source location. Unable to create zip.");
                return;
            }

            logInfo(CSMigratorUtil.class.getName(), "createZip", "Create the zip file output stream");
            // Create the Source file output stream.
            fout = new FileOutputStream(zipFilePath);


            // Crete the zip output stream.
            logInfo(CSMigratorUtil.class.getName(), "createZip", "Create the zip output stream");

            zout = new ZipOutputStream(fout);

            // Zip the directory.
            addDirectory(sourcePath, zout, sourcePath);

        } catch (Exception e) {
            // Logged, printed and rethrown unchanged; the finally still closes both streams.
            getADFLogger().severe(CSMigratorUtil.class.getName(), "createZip", e.getLocalizedMessage());
            e.printStackTrace();
            throw e;
        } finally {
            // Closing zout finishes the archive, which writes its central directory, and also
            // closes the underlying fout.
            if (zout != null) {
                logInfo(CSMigratorUtil.class.getName(), "createZip", "Close Zip output");
                zout.close();
            }
            if (fout != null) {
                logInfo(CSMigratorUtil.class.getName(), "createZip", "Close File Output");
                fout.close();
            }
        }
    }

    /**
     * Recurses depth-first into subfolders and adds one entry for each regular file. Folders get
     * no entry of their own, so empty folders are not kept. File paths are built from dir2zip, so
     * sourcePath must be written exactly as the top-level dir2zip (createZip passes the same
     * string), or the prefix below is not found.
     */
    public static void addDirectory(String dir2zip, ZipOutputStream zos, String sourcePath) throws IOException {

        try {
            logInfo(CSMigratorUtil.class.getName(), "addDirectory",
                    "Create a new File object based on the directory we have to zip File");
            File zipDir = new File(dir2zip);

            logInfo(CSMigratorUtil.class.getName(), "addDirectory", "Get a listing of the directory content");
            String[] dirList = zipDir.list();
            // Read buffer; any size works, since each write uses the byte count that read returns.
            byte[] readBuffer = new byte[2156];
            int bytesIn = 0;

            logInfo(CSMigratorUtil.class.getName(), "addDirectory", "Loop through dirList, and zip the files");
            // File.list gives names in no guaranteed order, so the order of entries in the archive
            // can differ between runs.
            for (int i = 0; i < dirList.length; i++) {
                File f = new File(zipDir, dirList[i]);
                if (f.isDirectory()) {

                    logInfo(CSMigratorUtil.class.getName(), "addDirectory",
                            "If the File object is a directory, call this function again to add its content recursively");
                    String filePath = f.getPath();
                    addDirectory(filePath, zos, sourcePath);
                    continue;
                } else {

                    logInfo(CSMigratorUtil.class.getName(), "addDirectory",
                            "If we reached here, the File object f was not  a directory create a FileInputStream on top of f");
                    FileInputStream fis = new FileInputStream(f);
                    try {
                    logInfo(CSMigratorUtil.class.getName(), "addDirectory", "Create a new zip entryt");
                    String fPath = f.getPath();

                    // Turns the path into the entry name relative to the source folder. Example:
                    // with sourcePath /tmp/cs, the file /tmp/cs/a/b.xml becomes the entry a/b.xml.
                    fPath = fPath.replace(sourcePath + File.separator, "");

                    logInfo(CSMigratorUtil.class.getName(), "addDirectory", "fPath: " + fPath);

                    ZipEntry anEntry = new ZipEntry(fPath);

                    logInfo(CSMigratorUtil.class.getName(), "addDirectory",
                            "Place the zip entry in the ZipOutputStream object");
                    zos.putNextEntry(anEntry);

                    logInfo(CSMigratorUtil.class.getName(), "addDirectory",
                            "Now write the content of the file to the ZipOutputStream");
                    while ((bytesIn = fis.read(readBuffer)) != -1) {
                        zos.write(readBuffer, 0, bytesIn);
                    }

                    } finally {
                    logInfo(CSMigratorUtil.class.getName(), "addDirectory", "Close File Stream");
                    fis.close();
                    }

                }
            }
        } catch (IOException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "addDirectory", e.getLocalizedMessage());
            throw e;
        }
    }


    /**
     * Return the latest MDS File Id
     *
     * @param csSetId
     * @param offset
     * @return
     * @throws MDSException
     */
    public static Number getMDSFileId(Number csSetId, int offset, String mode) throws MDSException {

        // Collects every mapping pair whose csSetId equals csSetId numerically (BigDecimal
        // comparison, so 5 and 5.0 match) and reads each file's createdOn from its
        // CS_<fileId>_MO.xml. It then sorts those times newest first and picks index offset.
        // Example: files 5, 9 and 7 created at 100, 300 and 200 sort to [300, 200, 100]; offset 0
        // gives 9, offset 1 gives 7, and offset 3 is past the end.
        List<BigInteger> sortedIdList = new ArrayList<BigInteger>();
        Map<Long, BigInteger> mdsFileIdTimestampMap = new HashMap<Long, BigInteger>();
        List<Long> sortedTimeStampList = new ArrayList<Long>();
        Long latestTimeStamp = new Long("-1");
        Document mapDoc = getMDSFileIdCsSetIdDoc(false);
        NodeList pairs = mapDoc.getElementsByTagName("mdsFileIdCsSetIdPair");
        // Returned when no pair matches or the offset is past the end; a null csSetId matches
        // nothing.
        BigInteger latestMdsFileId = new BigInteger("0");

        for (int i = 0; i < pairs.getLength(); i++) {
            Element pair = (Element) pairs.item(i);
            // A csSetId attribute that is missing or not an integer makes BigInteger throw
            // NumberFormatException, which ends the whole lookup.
            BigInteger csSetIdTemp = new BigInteger(pair.getAttribute("csSetId"));

            if (csSetId != null && new BigDecimal(csSetIdTemp).compareTo(new BigDecimal(csSetId.toString())) == 0) {
                BigInteger mdsFileIdTemp = new BigInteger(pair.getAttribute("mdsFileId"));
                sortedIdList.add(mdsFileIdTemp);
                // One read-only MDS read per matching pair, so the cost grows with the number of
                // files kept for the set.
                String timeStamp = getPropertyValueFromCSMMO(mdsFileIdTemp , "createdOn");
                if (timeStamp != null && !timeStamp.isEmpty()) {
                    // Keyed by creation time, so when two files share the same createdOn only the
                    // one found later in the mapping document is kept. Files without a createdOn
                    // are left out of the ranking.
                    mdsFileIdTimestampMap.put(new Long(timeStamp), mdsFileIdTemp);
                }
            }

        }
        if (!sortedIdList.isEmpty()) {
            sortedTimeStampList.addAll(mdsFileIdTimestampMap.keySet());
            // Descending order: index 0 is the newest file, and each offset step goes one file
            // further back.
            Collections.sort(sortedTimeStampList, Collections.reverseOrder());
            // An offset past the end keeps the default result of 0 and does not fail.
            if (offset <= sortedTimeStampList.size() - 1) {
                latestTimeStamp = sortedTimeStampList.get(offset);
                latestMdsFileId = mdsFileIdTimestampMap.get(latestTimeStamp);

            }

        }                
        // For Export, a file whose root mode is something other than Export (or empty) is skipped
        // in favour of the next older file. Example: with the ranking [9, 7, 5], where 9 has mode
        // Import and 7 has mode Export, offset 0 returns 7.
        if (mode != null && "Export".equals(mode)) {
        while (latestMdsFileId != null) {
            String currentMode = getModeFromMdsFileId(latestMdsFileId);
            if (currentMode == null || currentMode.isEmpty() ||
                "Export".equals(currentMode)) {
                break;
            }
            // the next older entry; none left gives null
            offset++;
            // Past the end of the ranking the timestamp becomes null, the map lookup gives null,
            // the loop stops, and the method returns null.
            latestTimeStamp = offset < sortedTimeStampList.size() ? sortedTimeStampList.get(offset) : null;
            latestMdsFileId = mdsFileIdTimestampMap.get(latestTimeStamp);
        }

        }
        return latestMdsFileId;

    }

    /**
     * Reads one root attribute of CS_<fileId>_MO.xml from the read-only object. A missing
     * attribute gives "", as DOM getAttribute returns it.
     */
    private static String getPropertyValueFromCSMMO(Number mdsFileId, String propertyName) throws MDSException {
        String propertyValue = null;
            String csMetadatFileName = "CS_" + mdsFileId + "_MO.xml";
            MDSSession mdsSession = getMDSSession();
            Document csXML =
                getReadOnlyMDSDocument(csMetadatFileName, mdsSession);
            Element root = csXML.getDocumentElement();
            propertyValue = root.getAttribute(propertyName);
            return propertyValue;
    }

    /**
     * Reads the root mode attribute; getMDSFileId treats "" (attribute absent) the same as Export.
     */
    private static String getModeFromMdsFileId(Number mdsFileId) throws MDSException {
        String mode = null;
        String csMetadatFileName = "CS_" + mdsFileId + "_MO.xml";
        MDSSession mdsSession = getMDSSession();
        Document csXML =
            getReadOnlyMDSDocument(csMetadatFileName, mdsSession);
        Element root = csXML.getDocumentElement();
        mode = root.getAttribute("mode");
        return mode;
    }

    /**
     * This method returns the MDS file ID / customization set ID map document
     * from the MDS, creating it if it does not exist.
     * 
     * @return
     */
    public static Document getMDSFileIdCsSetIdDoc(boolean forUpdating) {
        // Looks the mapping document up by its exact name with an MOQuery. If nothing is found, an
        // empty document with root mdsFileIdCsSetIdMap is created and flushed, and the method
        // calls itself to return it through the normal path. With forUpdating true the document
        // comes from getMutableMO, so the caller's edits are written by the next flushChanges on
        // this thread's session.
        try {
            MDSSession mdsSession = getMDSSession();
            String[] names = new String[] { "/oracle/adf/share/customizationsets/mdsFileIdCsSetIdMapping.xml" };

            MOQuery moQuery = null;

            logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc",
                    "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/mdsFileIdCsSetIdMapping.xml");


            logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc", "Condition creation");
            NameCondition cond = ConditionFactory.createNameCondition(names);
            if (cond == null) {
                throw new RuntimeException("Unable to create Name Condition from ConditionFactory.createNameCondition");
            }


            logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc", "Query creation");
            moQuery = QueryFactory.createMOQuery(mdsSession, cond);
            if (moQuery == null) {
                Exception e =
                    new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                getADFLogger().severe(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc",
                                      e.getLocalizedMessage());
                throw e;
            }

            try {
            Iterator<MOResult> moItr = moQuery.execute();

            // An execute result that is the query object itself is handled the same way as an
            // empty result.
            if (moQuery == moItr || !moItr.hasNext()) {
                logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc", "Create Document.");

                Document newDoc =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null,
                                                                                                                    "mdsFileIdCsSetIdMap",
                                                                                                                    null);

                // Root-only document; pairs are appended later by updateMdsFileIdCsSetIdMap.
                mdsSession.createMetadataObject("/oracle/adf/share/customizationsets/mdsFileIdCsSetIdMapping.xml",
                                                newDoc);
                logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc", "Metadata object created.");

                //Flush the changes
                mdsSession.flushChanges();
                logInfo(CSMigratorUtil.class.getName(), "getMDSFileIdCsSetIdDoc", "Document uploaded to MDS.");

                // The recursive call queries again after the flush, so the new document comes back
                // in the same mutable or read-only form as in a normal lookup.
                return getMDSFileIdCsSetIdDoc(forUpdating);

            } else {

                Document returnDoc = null;

                // If the query yields several objects, the document of the last one is returned.
                while (moItr.hasNext()) {

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Result");
                    MOResult moResult = moItr.next();
                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Reference");
                    MOReference moReference = moResult.getMOReference();

                    MetadataObject mCSRefMO;

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the Meta Object");
                    if (forUpdating) {
                        mCSRefMO = mdsSession.getMutableMO(moReference, null, null);
                    } else {
                        mCSRefMO = mdsSession.getMetadataObject(moReference, null, null);
                    }

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the document object");
                    returnDoc = mCSRefMO.getDocument();

                }

                return returnDoc;
            }
            } finally {
                // Closed on every path out of the inner try, including the recursive return above.
                moQuery.close();
            }
        }
        catch (Throwable e) {
            // Every failure, checked or unchecked, reaches callers as a RuntimeException that
            // wraps the cause.
            throw new RuntimeException(e);
        }

    }

    /**
     * This method returns the customization set ID given the MDS File ID.
     * @param mdsFileId
     * @return
     */
    public static Number getCustomizationSetId(Number mdsFileId) {

        // Reverse lookup over the same mapping. It returns the csSetId of the first pair whose
        // mdsFileId equals the argument numerically, or null when none matches or the argument is
        // null. Uses the read-only document.
        Document mapDoc = getMDSFileIdCsSetIdDoc(false);

        NodeList pairs = mapDoc.getElementsByTagName("mdsFileIdCsSetIdPair");

        for (int i = 0; i < pairs.getLength(); i++) {
            Element pair = (Element) pairs.item(i);
            BigInteger mdsFileIdTemp = new BigInteger(pair.getAttribute("mdsFileId"));

            // <mdsFileIdCsSetIdPair mdsFileId="" csSetId=""/>

            if (mdsFileId != null && new BigDecimal(mdsFileIdTemp).compareTo(new BigDecimal(mdsFileId.toString())) == 0) {
                return new BigInteger(pair.getAttribute("csSetId"));
            }

        }
        return null;
    }

    /**
     * Updates the MDS file ID and CS set ID map file.
     */
    public static void updateMdsFileIdCsSetIdMap(Number mdsFileId, Number csSetId) {

        // Appends a pair without looking for an existing one, so two calls with the same IDs leave
        // two identical pairs. Null arguments fail on toString, and like every failure here they
        // surface as a RuntimeException.
        try {
            MDSSession mdsSession = getMDSSession();

            // Must be the mutable form: the appended element is written only because the session's
            // flush picks up edits made to mutable objects.
            Document mapDoc = getMDSFileIdCsSetIdDoc(true); // Get a document of latest version for updation!
            Element root = mapDoc.getDocumentElement();
            Element pair = mapDoc.createElement("mdsFileIdCsSetIdPair");
            pair.setAttribute("mdsFileId", mdsFileId.toString());
            pair.setAttribute("csSetId", csSetId.toString());

            root.appendChild(pair);

            mdsSession.flushChanges(); // Flush the changes if all success.

        } catch (Exception e) {
            getADFLogger().severe("Error occurrecd while updating map file in MDS", e);
            throw new RuntimeException(e);
        }

    }


    /**
     * Get the offset from criteria map.
     * @param criteriaMap
     * @return
     */
    @Concealed
    public static int getOffsetFromCriteriaMap(Map<String, Object[]> criteriaMap) {

        // Only the first element of the array under CSM_IMPORT_OFFSET_KEY counts, and it must be
        // an Integer or the cast throws ClassCastException. A missing key, a null or empty array,
        // or a null or empty map all give 0.
        int offset = 0;
        // Check if its offset call.
        if (criteriaMap != null && !criteriaMap.isEmpty()) {

            Object[] offsetList = criteriaMap.get("CSM_IMPORT_OFFSET_KEY");

            if (offsetList != null && offsetList.length > 0) {
                offset = (Integer) offsetList[0];
            }
        }
        return offset;
    }

    /**
     * This method returns the extension MO's MDS file name.
     * 
     * @param mdsFileId
     * @param transferContext
     * @return
     */
    private static String getExtnMOMDSFileName(Number mdsFileId, String transferContext, String extensionShortName) {
        // Example: file ID 12, short name "ab" and context "cd" give CS_12_ab_cd.xml;
        // getMDSExtensionDocMap splits names of this form back into their parts.
        String file = "CS_" + mdsFileId + "_" + extensionShortName + "_" + transferContext + ".xml";
        return file;
    }


    /**
     * Reads one extension descriptor by its exact name under
     * /oracle/adf/share/customizationsets/extension/ and returns six of its root attributes. Any
     * failure is logged and rethrown unchanged.
     */
    public static Map<String, String> getExtenstionDetailsFromMDS(Number mdsFileId, String transferContext,
                                                                  String extensionName) throws Throwable {

        logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "get the Statuses for CS ID");
        Map<String, String> statusMap = null;
        try {

            logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "get the MDS Session");
            MDSSession mMDSSession = getMDSSession();

            logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "From the document element");

            Document csXML =
                getUpdatedMDSDocument("/oracle/adf/share/customizationsets/extension/",
                                      getExtnMOMDSFileName(mdsFileId, transferContext, extensionName), mMDSSession);

            statusMap = getExtenstionDetailsFromDoc(csXML);

        } catch (Throwable e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS",
                                  e.getLocalizedMessage());
            throw e;
        }
        return statusMap;
    }
    
    /**
     * Loads every extension descriptor, keeps the keys that contain transferContext, and picks
     * one. With an mdsFileId, the first kept key whose file ID equals it by long value wins. With
     * null, the key whose CS_<fileId>_MO.xml has the greatest createdOn above 1 wins. Returns null
     * when there are no descriptors or no key is chosen.
     */
    public static Map<String, String> getExtensionDetailsFromMDS(String transferContext, Number mdsFileId) throws Throwable{
        Map<String, String> statusMap = null;
        
        logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "get the MDS Session");
        MDSSession mMDSSession = getMDSSession();
      
        Map<String, Document> extnDocMap = getMDSExtensionDocMap(mMDSSession);
        
        if (extnDocMap != null && !extnDocMap.isEmpty()) {
            
         Set<String> keySet = extnDocMap.keySet() ;
         Number mdsFileIdLocal;
         Long createdTimeStampLocal;
         Number maxMdsFleId; 
         Long maxcreatedTimeStamp = new Long(1);
         String latestKey = null;
         
         for (String key : keySet) {
             // A substring test on the whole "fileId,shortName,context" key, not only on its
             // context part.
             if(!key.contains(transferContext)){
                 continue;
             }
             
             mdsFileIdLocal = getMdsFileIdFromExtnkey(key);
             createdTimeStampLocal = new Long(1);
             // One read-only MDS read for each key that passes the context filter.
             String createdTimeStampStr = getPropertyValueFromCSMMO(mdsFileIdLocal, "createdOn");
             if( createdTimeStampStr != null){
                 createdTimeStampLocal = new Long(createdTimeStampStr);
             }
             
             // With no file ID, the strictly greatest createdOn wins, so a tie keeps the key met
             // first. HashMap iteration order is not defined, so which key that is can differ
             // between runs.
             if(mdsFileId == null){
                 if(maxcreatedTimeStamp == null){
                     maxcreatedTimeStamp = createdTimeStampLocal;
                     maxMdsFleId = mdsFileIdLocal;
                     latestKey = key;
                 }else if(createdTimeStampLocal > maxcreatedTimeStamp){
                     maxcreatedTimeStamp = createdTimeStampLocal;
                     maxMdsFleId = mdsFileIdLocal;
                     latestKey = key;
                 }
             }else{
                 // Compared by longValue, so the BigDecimal parsed from the key and the caller's
                 // Number type do not need to match.
                 if(mdsFileIdLocal != null && mdsFileIdLocal.longValue() == mdsFileId.longValue()){
                     latestKey = key;
                     break;
                 }
             }
             
         }
            
            
         Document csXML = null;
         if (latestKey != null) {
             csXML = extnDocMap.get(latestKey);
           }
            statusMap = getExtenstionDetailsFromDoc(csXML);
        }
        return statusMap;
    }

    /**
     * A null file ID means the newest descriptor for the given context.
     */
    public static Map<String, String> getExtensionDetailsFromMDS(String transferContext) throws Throwable {
        return getExtensionDetailsFromMDS(transferContext, null);
    }

    /**
     * Resolves the file ID the same way the status updaters do (offset from the criteria map,
     * export filtering when mode is Export), then selects the descriptor of that file.
     */
    public static Map<String, String> getExtensionDetailsFromMDS(String transferContext, Number customizationsetId,
                                                                 Map<String, Object[]> criteriaMap,
                                                                 String mode) throws Throwable {
        int offset = getOffsetFromCriteriaMap(criteriaMap);
        Number mdsFileId = getMDSFileId(customizationsetId, offset, mode);
        return getExtensionDetailsFromMDS(transferContext, mdsFileId);
    }


    /**
     * Keys are built as fileId,shortName,context, so the first token is the file ID. It becomes a
     * BigDecimal, which the caller compares by longValue.
     */
    private static Number getMdsFileIdFromExtnkey(String key) {
        StringTokenizer strTokens = new StringTokenizer(key, ",");
        return new BigDecimal(strTokens.nextToken());
    }

    /**
     * Queries every object named CS%.xml under the extension folder (% being the name wildcard),
     * reads each document read-only, and keys it by the fileId,shortName,context parsed from its
     * local name. Names that do not fit the pattern are read but left out of the map.
     */
    private static Map<String, Document> getMDSExtensionDocMap(MDSSession mdsSession) throws Exception {

        Map<String, Document> returnMap = new HashMap<String, Document>();

        // Lazy groups, and \w allows underscores: CS_12_ab_cd_ef.xml gives 12, ab and cd_ef, so
        // any further underscore goes to the context part rather than the short name. Only digits
        // are accepted for the file ID.
        Pattern pattern = Pattern.compile("CS_(\\d+?)_(\\w+?)_(\\w+?)\\.xml");

        logInfo(CSMigratorUtil.class.getName(), "getMDSDocList",
                "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/extension/CS%.xml");

        String[] names = new String[] { "/oracle/adf/share/customizationsets/extension/CS%.xml" };

        MOQuery moQuery = null;

        try {
            logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Condition creation");
            NameCondition cond = ConditionFactory.createNameCondition(names);
            if (cond == null) {
                throw new Exception("Unable to create Name Condition from ConditionFactory.createNameCondition");
            }


            logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Query creation");
            moQuery = QueryFactory.createMOQuery(mdsSession, cond);
            if (moQuery == null) {
                Exception e =
                    new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                getADFLogger().severe(CSMigratorUtil.class.getName(), "getMDSDocList", e.getLocalizedMessage());
                throw e;
            }


            Iterator<MOResult> moItr = moQuery.execute();

            // Returns an immutable empty map; the finally still closes the query.
            if (moQuery == moItr) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "getMDSDocList", "No Docs found in MDS");
                return Collections.emptyMap();
            }


            logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Iterating over the MDS Docs");
            
            Document csXML = null;
            
        

            // Every object found is read, including those whose name then fails the pattern.
            while (moItr.hasNext()) {

                logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Result");
                MOResult moResult = moItr.next();

                logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Reference");
                MOReference moReference = moResult.getMOReference();

                logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the Meta Object");
                MetadataObject mCSRefMO =
                    mdsSession.getMetadataObject(moReference, null, null);


                logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the document object");                          
                csXML = mCSRefMO.getDocument();
                
                
                // The local name is the last part of the path, so the pattern is tested against
                // the file name alone.
                Matcher mat = pattern.matcher(moReference.getMOName().getLocalName());
                if (mat.matches()) {
                    
                    String mdsFileId = mat.group(1);
                    String extnShortName = mat.group(2);
                    String transferContext = mat.group(3);
                    
                    String key = mdsFileId + "," + extnShortName  + "," + transferContext;
                    returnMap.put(key, csXML);              
                }
              

            }
            return returnMap;

        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getMDSDocList", e.getLocalizedMessage());
            throw e;
        } finally {
            if (moQuery != null) {
                logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Closing the MOQuery");
                moQuery.close();
            }
        }
    }
    
    /**
     * Returns null for a null document, otherwise the six root attributes, each "" when absent.
     * The root is taken from getFirstChild, so a leading comment or processing instruction fails
     * the cast, which is logged and rethrown.
     */
    private static Map<String, String> getExtenstionDetailsFromDoc(Document csXML) throws Throwable {

        if(csXML == null){
            return null;
        }
        Map<String, String> statusMap = new HashMap<String, String>();
        try {
            logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "Get the root element");
            Element root = (Element) csXML.getFirstChild();

            logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "Get the extension details");
            String extensionName = root.getAttribute("extensionName");
            String extensionShortName = root.getAttribute("extensionShortName");
            String extensionId = root.getAttribute("extensionId");
            String version = root.getAttribute("version");
            String compatibleRelease = root.getAttribute("compatibleRelease");
            String transferContext = root.getAttribute("transferContext");

            logInfo(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromMDS", "Add to map");
            // Populate details in status map and return back.
            statusMap.put("extensionName", extensionName);
            statusMap.put("extensionShortName", extensionShortName);
            statusMap.put("extensionId", extensionId);
            statusMap.put("version", version);
            statusMap.put("compatibleRelease", compatibleRelease);
            statusMap.put("transferContext", transferContext);

        } catch (Throwable e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getExtenstionDetailsFromDoc",
                                  e.getLocalizedMessage());
            throw e;
        }
        return statusMap;
    }

   /**
    * Stores the first value under businesseditor.CustomizationSetMigrationInfo, Java-serialized
    * and Base64-encoded, on the root of a new CS_<fileId>_SB_MO.xml in the sandbox folder,
    * together with creator and creation time. Without that key nothing is written. MDS and parser
    * failures are only logged, so callers get no signal that the document was not created.
    */
   public static void generateSandboxMO(Number customizationSetID, String mode, Map<String, Object[]> criteriaMap) {
         if (criteriaMap == null || criteriaMap.isEmpty()
                || !criteriaMap.containsKey("businesseditor.CustomizationSetMigrationInfo")) {
             
             getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", "criteriaMap is either null or empty or doesnot contain column collision information key ");
             return;
         }
         
         ADFContext oldContext = null;
        try {
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "initADFContext ");
                oldContext = ADFContext.initADFContext(null, null, null, null);
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Get offset from criteriaMap ");
                Integer offset = getOffsetFromCriteriaMap(criteriaMap);
                
                Number mdsFileId = null;
                if (CSMigratorWLSTUtil.isWLSTInvocation(customizationSetID)) {
                    mdsFileId = customizationSetID;
                } else {
                    // mode is passed on, so with Export the sandbox document is named after the
                    // newest export-mode file.
                    mdsFileId = getMDSFileId(customizationSetID, offset, mode);
                }
                
                MDSSession mMDSSession = getMDSSession();
                // Kept when there is no current ADF context or no security context.
                String user = "anonymous"; // Default when no user is available
                ADFContext adfCtx = ADFContext.getCurrent();
                if (adfCtx != null) {
                    SecurityContext secCntx = adfCtx.getSecurityContext();
                    if (secCntx != null) {
                    	 user = secCntx.getUserPrincipal().getName();
                    }
                }
                
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Created by: "+ user);

                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Create Document.");

                Document newDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null, "CustomizationSet", null);

                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Create Root element.");
                Element root = newDoc.getDocumentElement();

                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Set the attributes.");
                // The root holds the customization-set ID, while the document's name uses the MDS
                // file ID.
                root.setAttribute("id", customizationSetID.toString());
                
                String jediColumnCollisionValue = "";
                Object[] objectArray = criteriaMap.get("businesseditor.CustomizationSetMigrationInfo");
                if(objectArray != null){
                     // If serialization fails, serializeObjectToString returns "" and an empty
                     // attribute is stored.
                     jediColumnCollisionValue = serializeObjectToString(objectArray[0]);
                }
                root.setAttribute("businesseditor.CustomizationSetMigrationInfo", jediColumnCollisionValue);
                root.setAttribute("createdOn", System.currentTimeMillis() + "");
                root.setAttribute("createdBy", user);
                                
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Attributes initialized");

                // The name uses the resolved MDS file ID, so each file of a set gets its own
                // sandbox document.
                mMDSSession.createMetadataObject("/oracle/adf/share/customizationsets/sandbox/CS_" + mdsFileId + "_SB_MO.xml", newDoc);
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Metadata object created.");

                mMDSSession.flushChanges();
                logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Document created in MDS.");

        }catch (InvalidReferenceException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (InvalidReferenceTypeException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (ReferenceException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (UnsupportedUpdateException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (MDSIOException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (ConcurrentMOChangeException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (ValidationException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (MDSException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        }catch (ParserConfigurationException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "generateSandboxMO", e.getLocalizedMessage());
        } finally {
            // Restores the caller's context after the logged failures above as well.
            ADFContext.resetADFContext(oldContext);
            logInfo(CSMigratorUtil.class.getName(), "generateSandboxMO", "Reset ADFContext");

        }
    }
   
    /**
     * Reverses serializeObjectToString: it Base64-decodes the text and reads one object with
     * standard Java serialization. Every failure, including text that is not valid Base64
     * (IllegalArgumentException), gives null rather than an exception. A null result can therefore
     * mean either a stored null or a failure, and the declared exceptions never leave the method.
     */
    public static Object deserializeStringToObject(String value)
                 throws IOException, ClassNotFoundException {
            
        ByteArrayInputStream bis = null;
        ObjectInputStream oInputStream = null;
        Object deserializeObj = null;
       
         try {    
             // The text is the Base64 form that serializeObjectToString writes.
             bis = new ByteArrayInputStream(java.util.Base64.getDecoder().decode(value));
             oInputStream = new ObjectInputStream(bis);
             deserializeObj = oInputStream.readObject();
             oInputStream.close();
         }catch(ClassNotFoundException ce){
             getADFLogger().severe(CSMigratorUtil.class.getName(), "deserializeStringToObject", ce.getLocalizedMessage());
             return deserializeObj;
            
         }catch(IOException e){
             getADFLogger().severe(CSMigratorUtil.class.getName(), "deserializeStringToObject", e.getLocalizedMessage());
             return deserializeObj;
           
         }catch (Exception e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "deserializeStringToObject", e.getLocalizedMessage());
             return deserializeObj;
         }catch (Throwable e) {
             return deserializeObj;
         }
            return deserializeObj;
        }
   
    /**
     * Writes obj with ObjectOutputStream into memory and returns the bytes as standard Base64
     * text, which fits in an XML attribute. A value that is not Serializable throws
     * NotSerializableException, which is an IOException, so "" is returned; every other failure
     * also gives "".
     */
    public static String serializeObjectToString(Object obj) {
        
        ObjectOutputStream os = null; 
        ByteArrayOutputStream bos = null;
        String serializedString = "";
        try {            
            bos = new ByteArrayOutputStream(); 
            os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            os.flush();
            // Base64, so that the binary data survives as text (in an XML attribute) and back.
            serializedString = java.util.Base64.getEncoder().encodeToString(bos.toByteArray());
            os.close();
            bos.close();
        } catch (IOException ie) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "serializeObjectToString", ie.getLocalizedMessage());
             return serializedString;
        }
        catch (Exception e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "serializeObjectToString", e.getLocalizedMessage());
             return serializedString;
        }
        catch (Throwable e) {
             return serializedString;
         }
      return serializedString;
    }


    /**
     * Invoked to delete document from UCM.
     */
    public static void deleteFileFromUCM(String ucmFileID) {
        // Check if we are in fusion mode.
        try {
            // Does nothing unless the system property read below is "true" in any letter case.
            // Otherwise it loads UCMFileUtil by name through the thread's context class loader,
            // creates it with its no-argument constructor, and calls deleteDocumentFromUcm(String)
            // with the ID. The ID is checked only after the reflection steps. Any failure along
            // the way is logged as a warning and not passed on.
            String appsMode = System.getProperty("oracle.fusion.appsMode");

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Check if the fusion apps mode is on");
            if (!"true".equalsIgnoreCase(appsMode)) {
                logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Not in fusion apps");
                return;
            }

            String ucmUtilClass = "oracle.apps.fnd.applcore.csm.view.UCMFileUtil";

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Get the class loader");
            ClassLoader cLoader = Thread.currentThread().getContextClassLoader();

            if (cLoader == null) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "deleteFileFromUCM",
                                       "Class loader not found.");
                return;
            }

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Load the class");
            Class csUCMClass = cLoader.loadClass(ucmUtilClass);

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Check if the class is loaded");
            if (csUCMClass == null) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "deleteFileFromUCM",
                                       "Class " + ucmUtilClass + " not loaded.");
                return;
            }

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Create an instance of the FND util class");
            Object csUCMObject = csUCMClass.newInstance();

            Class[] paramClasses = new Class[] { String.class };
            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "get the upload method");
            Method deleteFromUCMMethod = csUCMClass.getMethod("deleteDocumentFromUcm", paramClasses);

            if (deleteFromUCMMethod == null) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "deleteFileFromUCM",
                                       "uploadToUCM method not found.");
                return;
            }

            if (ucmFileID == null || "".equals(ucmFileID)) {
                getADFLogger().warning(CSMigratorUtil.class.getName(), "deleteFileFromUCM",
                                       "UCM File id passed is either empty or null.");
                return;
            }

            logInfo(CSMigratorUtil.class.getName(), "deleteFileFromUCM", "Invoke the upload method");
            // invoke wraps an exception thrown inside the called method in
            // InvocationTargetException, which the catch below logs as a warning.
            deleteFromUCMMethod.invoke(csUCMObject, ucmFileID);
        } catch (Throwable e) {
            getADFLogger().warning(CSMigratorUtil.class.getName(), "deleteFileFromUCM", e.getMessage());
        }
    }


    /**
     * Adds a new entry for the MDS File ID and customization set Id to the
     * incoming tracker, compacting the previous not applied entry.
     */
    public static void addToIncomingCsSetIdTracker(Number mdsFileId, Number csSetId, String csJarName) {

      // Adds an entry for a newly received archive with status NOT_APPLIED. Before that, the
      // newest entry already NOT_APPLIED is marked COMPACTED, and once the flush succeeds its
      // stored file is deleted through deleteFileFromUCM. Any failure is logged and rethrown as a
      // RuntimeException.
      String csSetIdToUpdate = "";
      String ucmFileIdToCompact = "" ;
      boolean flag = false; 
      Document mapDoc = null;    
      
        try {
        
            MDSSession mdsSession = getMDSSession();
            // Mutable form, so both the status change and the appended entry are written by the
            // single flush below.
            mapDoc = getIdFromIncomingTrackerDoc(true); // Get a document of latest version for updation!
            // Read from the read-only copy of the same tracker. The chosen entry is then changed
            // in the mutable copy by csSetId, which marks every entry with that csSetId, not only
            // the newest one.
            Map<String, String> csSetIdList = getLatestCsSetIdFromTracker("NOT_APPLIED");
            if(csSetIdList != null){
                ucmFileIdToCompact = csSetIdList.get("UcmFileId");
                csSetIdToUpdate = csSetIdList.get("csSetId");
                // Marked COMPACTED in the mutable copy; if the flush below does not succeed, the
                // finally sets that copy back to NOT_APPLIED.
                updateXMLAttribute(mapDoc, csSetIdToUpdate, "COMPACTED");
            }
            Element root = mapDoc.getDocumentElement();
            Element pair = mapDoc.createElement("incomingCsSetIdEntry");
            pair.setAttribute("mdsFileId", mdsFileId.toString());
            pair.setAttribute("csSetId", csSetId.toString());
            pair.setAttribute("archiveName", csJarName);
            pair.setAttribute("importStatus", "NOT_APPLIED");
            String createdon = System.currentTimeMillis() + "";
            pair.setAttribute("createdOn", createdon);
            pair.setAttribute("modifiedOn", createdon);
            // Starts empty; updateUcmFileIdInIncomingTracker is the method here that sets it, by
            // csSetId.
            pair.setAttribute("UcmFileId", "");
    
            root.appendChild(pair);
    
            mdsSession.flushChanges(); // Flush the changes if all success.
            // Set only after a successful flush; the finally uses it to choose between deleting
            // the compacted file and undoing the status change.
            flag = true; 
            
        } catch (Exception e) {
            getADFLogger().severe("Error occurrecd while updating tracker file in MDS", e);
            throw new RuntimeException(e);
        }finally{
                    
            // Deletion happens only after the flush succeeds, so a failed update never removes the
            // stored file of an entry that the repository still shows as NOT_APPLIED.
            if(!ucmFileIdToCompact.isEmpty() && flag != false){
              deleteFileFromUCM(ucmFileIdToCompact);
            }else if(!flag && mapDoc != null){
              //Revert the changes made for the status apply, when the update failed.
              updateXMLAttribute(mapDoc, csSetIdToUpdate, "NOT_APPLIED");
            }
        }

    }
    
    /**
     * Returns the incoming customization set tracker document from the MDS,
     * creating it if it does not exist.
     */
    public static Document getIdFromIncomingTrackerDoc(boolean forUpdating) {
        // Uses the same look-up-or-create pattern as getMDSFileIdCsSetIdDoc, for
        // incomingCsSetIdTracker.xml with root incomingCsSetIdMap. An empty document is created
        // and flushed when the query finds nothing, then fetched again by recursion. The result is
        // mutable when forUpdating is true, and any failure becomes a RuntimeException.
        try {
            MDSSession mdsSession = getMDSSession();
            String[] names = new String[] { "/oracle/adf/share/customizationsets/incomingCsSetIdTracker.xml" };

            MOQuery moQuery = null;

            logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc",
                    "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/incomingCsSetIdTracker.xml");


            logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc", "Condition creation");
            NameCondition cond = ConditionFactory.createNameCondition(names);
            if (cond == null) {
                throw new RuntimeException("Unable to create Name Condition from ConditionFactory.createNameCondition");
            }


            logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc", "Query creation");
            moQuery = QueryFactory.createMOQuery(mdsSession, cond);
            if (moQuery == null) {
                Exception e =
                    new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                getADFLogger().severe(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc",
                                      e.getLocalizedMessage());
                throw e;
            }

            Iterator<MOResult> moItr = moQuery.execute();

            if (moQuery == moItr || !moItr.hasNext()) {
                logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc", "Create Document.");

                Document newDoc =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null,
                                                                                                                    "incomingCsSetIdMap",
                                                                                                                    null);

                mdsSession.createMetadataObject("/oracle/adf/share/customizationsets/incomingCsSetIdTracker.xml",
                                                newDoc);
                logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc", "Metadata object created.");

                //Flush the changes
                mdsSession.flushChanges();
                logInfo(CSMigratorUtil.class.getName(), "getIdFromIncomingTrackerDoc", "Document uploaded to MDS.");

                // After the flush, the recursive call finds the new document and returns it in the
                // requested form.
                return getIdFromIncomingTrackerDoc(forUpdating);

            } else {

                Document returnDoc = null;

                while (moItr.hasNext()) {

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Result");
                    MOResult moResult = moItr.next();
                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the MO Reference");
                    MOReference moReference = moResult.getMOReference();

                    MetadataObject mCSRefMO;

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the Meta Object");
                    if (forUpdating) {
                        mCSRefMO = mdsSession.getMutableMO(moReference, null, null);
                    } else {
                        mCSRefMO = mdsSession.getMetadataObject(moReference, null, null);
                    }

                    logInfo(CSMigratorUtil.class.getName(), "getMDSDocList", "Get the document object");
                    returnDoc = mCSRefMO.getDocument();

                }

                return returnDoc;
            }
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }

    }
    
    
    
    
    /**
     * Get the latest entry with the given status from the tracker and its ucm ID.
     * @param status
     * @return
     * @throws MDSException
     */
    public static Map<String, String> getLatestCsSetIdFromTracker(String status) throws MDSException {
    
    // Considers the entries whose importStatus equals status exactly (case-sensitive). Returns a
    // map with archiveName, mdsFileId, UcmFileId and csSetId of the one with the greatest
    // createdOn. Example: NOT_APPLIED entries created at 100 and 250 return the one at 250.
    // Returns null when no entry matches or none of the matches has a createdOn.
    Map<Long, Map<String, String>> mapObj = new HashMap<Long, Map<String, String>>();
    
    List<String> jarNameList = new ArrayList<String>();
    List<Long> sortedTimeStampList = new ArrayList<Long>();    
    Long latestTimeStamp = new Long("-1");
    
    Document mapDoc = getIdFromIncomingTrackerDoc(false);
    NodeList pairs = mapDoc.getElementsByTagName("incomingCsSetIdEntry");
    
    for(int i = 0; i < pairs.getLength(); i++) {
        Element pair = (Element)pairs.item(i);
        String appliedStatus = pair.getAttribute("importStatus");
        
        if(status.equals(appliedStatus)){
        String csmArchiveNameTemp = new String(pair.getAttribute("archiveName"));
        jarNameList.add(csmArchiveNameTemp);
        // mdsFileId and csSetId are parsed as integers, so a matching entry with either attribute
        // missing or non-numeric makes the whole call throw NumberFormatException, even when it is
        // not the newest.
        BigInteger mdsFileIdTemp = new BigInteger(pair.getAttribute("mdsFileId"));
        String ucmFileId = new String(pair.getAttribute("UcmFileId"));
        BigInteger csSetIdIdTemp = new BigInteger(pair.getAttribute("csSetId"));
        String timeStamp = pair.getAttribute("createdOn");
           
        if (timeStamp != null && !timeStamp.isEmpty()) {
                Map<String, String> csSetIdObj = new HashMap<String, String>();
                csSetIdObj.put("archiveName", csmArchiveNameTemp);
                csSetIdObj.put("mdsFileId", mdsFileIdTemp + "");
                csSetIdObj.put("UcmFileId", ucmFileId);
                csSetIdObj.put("csSetId", csSetIdIdTemp + "");
            // Keyed by createdOn, so entries sharing a time keep the one found later.
            mapObj.put(new Long(timeStamp), csSetIdObj);
            }
        }
      
    }
    
        if (!jarNameList.isEmpty()) {
            sortedTimeStampList.addAll(mapObj.keySet());
            Collections.sort(sortedTimeStampList, Collections.reverseOrder());
            if(!sortedTimeStampList.isEmpty()){
            latestTimeStamp = sortedTimeStampList.get(0);           
        
        return mapObj.get(latestTimeStamp);
        }
    }
    return null;
}
    
    /**
     * Returns the importStatus of the first tracker entry whose csSetId equals the argument as
     * text, or "" when none does. An MDSIOException is logged, and the value read so far is still
     * returned.
     */
    public static String getStatusOfCsSetIdFromTracker(String csSetId) throws Exception {

        ADFContext oldContext = null;        
        String statusAttrVal = "";
        try {
        try {
            oldContext = ADFContext.initADFContext(null, null, null, null);
            
            logInfo(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker", "Update Customization Set Status in Incoming Tracker");
            logInfo(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker", "Get the MDS Session");
            MDSSession mMDSSession = getMDSSession();           
            
            logInfo(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker", "Get the MDS document");
            // Read-only copy: this method changes nothing, so the flush below writes only changes
            // already pending in the session.
            Document csDoc = getIdFromIncomingTrackerDoc(false);           
            
            NodeList pairs = csDoc.getElementsByTagName("incomingCsSetIdEntry");
            
            for(int i = 0; i < pairs.getLength(); i++) {
                Element pair = (Element)pairs.item(i);
             String csSetIdAttrVal = pair.getAttribute("csSetId");
                // Exact text match, so "5" and "05" differ here, unlike the numeric comparison in
                // getCustomizationSetId.
                if(csSetIdAttrVal.equals(csSetId)){
                statusAttrVal = new String(pair.getAttribute("importStatus"));
                break;
                }
            }   
            logInfo(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker", "Import: Flush changes to MDS");
            mMDSSession.flushChanges();

        } catch (InvalidReferenceException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (InvalidReferenceTypeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MetadataNotFoundException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (UnsupportedUpdateException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MDSIOException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
        } catch (ConcurrentMOChangeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (ValidationException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MDSException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getStatusOfCsSetIdFromTracker",
                                  e.getLocalizedMessage());
            throw e;
        }
        } catch (Throwable e) {
            // Exceptions reach the caller; any other failure returns the status read so far.
            if (e instanceof Exception) {
                throw (Exception) e;
            }
            return statusAttrVal;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }

        return statusAttrVal;
    }
    /**
     * Update the status of the xml attribute for the given customization set id
     * @param csMapDoc
     * @param customizationSetID
     * @param status
     */
    private static void updateXMLAttribute(Document csMapDoc, String customizationSetID, String status) {

      
        // Sets importStatus and a new modifiedOn on every entry whose csSetId equals
        // customizationSetID ignoring case, not only the first. A null or empty status changes
        // nothing. Setting INVALID also deletes each matching entry's stored file at once, before
        // the caller flushes the tracker.
        logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute",
                "Update the status attribute in incomingCsSetIdTracker.xml");

        logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "Get the tag Statuses");
        String parentTag = "incomingCsSetIdMap";
        String childTag = "incomingCsSetIdEntry";

        NodeList mapTagList = csMapDoc.getElementsByTagName(parentTag);

        NodeList csSetEntryList = null;
        if (mapTagList != null && mapTagList.getLength() > 0) {
            Element csSetEntryElement = (Element) mapTagList.item(0);

            csSetEntryList = csSetEntryElement.getElementsByTagName(childTag);
        }
        Element csSetIdEntryElement = null;
        boolean found = false;
        logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "if the CsSetId found");

        if (csSetEntryList != null && csSetEntryList.getLength() > 0) {

            logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "Iterate over diff statuses");

            for (int i = 0; i < csSetEntryList.getLength(); i++) {

                // Get the tracker entry element.
                csSetIdEntryElement = (Element) csSetEntryList.item(i);

                String csSetId = csSetIdEntryElement.getAttribute("csSetId");

                logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "Get the value of csSetId: " + csSetId);
                // customizationSetID + "" turns a null ID into the text "null", which matches no
                // numeric csSetId.
                if (csSetId != null && !"".equals(csSetId) && csSetId.equalsIgnoreCase(customizationSetID +"")) {
                    if (status != null && !"".equals(status)) {
                        logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "Set status: " + status);
                        csSetIdEntryElement.setAttribute("importStatus", status);
                        csSetIdEntryElement.setAttribute("modifiedOn", System.currentTimeMillis() + "");
                        logInfo(CSMigratorUtil.class.getName(), "updateXMLAttribute", "Updated status to: " + status);
                        //Delete file from UCM
                        if(status.equals("INVALID")){  
                            deleteFileFromUCM(csSetIdEntryElement.getAttribute("UcmFileId"));
                        }
                    }
                }

            }
        }
    }

    /**
     * Update the status of the customization set in the incoming tracker.
     * @param customizationSetID
     * @param status
     * @param criteriaMap
     */
    public static synchronized void updateStatusIncomingTracker(String customizationSetID, String status,
                                                 Map<String, Object[]> criteriaMap) {

        // Changes the entry's status in the mutable tracker and flushes, inside its own ADF
        // context. MDS failures are logged and not rethrown, so the caller cannot tell whether the
        // change was stored.
        ADFContext oldContext = null;
        
        try {
            oldContext = ADFContext.initADFContext(null, null, null, null);

            logInfo(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker", "Update Customization Set Status in Incoming Tracker");
            logInfo(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker", "Get the MDS Session");
            MDSSession mMDSSession = getMDSSession();           
            
            logInfo(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker", "Get the MDS document");
             Document csDoc = getIdFromIncomingTrackerDoc(true);           
            
            updateXMLAttribute(csDoc, customizationSetID, status);
            
            logInfo(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker", "Import: Flush changes to MDS");
            mMDSSession.flushChanges();

        } catch (InvalidReferenceException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (InvalidReferenceTypeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (MetadataNotFoundException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (UnsupportedUpdateException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (MDSIOException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (ConcurrentMOChangeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (ValidationException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } catch (MDSException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateStatusIncomingTracker",
                                  e.getLocalizedMessage());
        } finally {
            ADFContext.resetADFContext(oldContext);
        }

    }
    
    /**
     * Gives status to every tracker entry created strictly after the first entry whose csSetId
     * equals csSetId; that entry itself is left unchanged. Example: entries A, B and C created at
     * 100, 200 and 300, with csSetId A, update B and C. An empty tracker returns silently, and an
     * unknown csSetId throws.
     */
    public static void updateDeltaCsSetIdsStatus(String csSetId, String status) throws Exception{
        Long createdOnTimeStamp = new Long("-1");
        boolean flag = false;
        // Read-only copy used only to find entries; the changes go through the mutable copy that
        // updateStatusIncomingTracker fetches on each call.
        Document mapDoc = getIdFromIncomingTrackerDoc(false);
        NodeList pairs = mapDoc.getElementsByTagName("incomingCsSetIdEntry");
        if(pairs == null || pairs.getLength() < 1 ) return;
        String timeStamp = "";
        String csSetIdIdTemp = "";
        for(int i = 0; i < pairs.getLength(); i++) {
            Element pair = (Element)pairs.item(i);
            csSetIdIdTemp = pair.getAttribute("csSetId");
            if(csSetId.equals(csSetIdIdTemp)){
                timeStamp = pair.getAttribute("createdOn");
                // createdOn must parse as a long, or NumberFormatException ends the call before
                // any entry is updated.
                createdOnTimeStamp = new Long(timeStamp);
                flag = true;
                break;
            }
        }
        if(!flag){
            throw new Exception("Error updating the delta CsSetIds in incoming tracker..");
        }
        pairs = mapDoc.getElementsByTagName("incomingCsSetIdEntry");
        for(int i = 0; i < pairs.getLength(); i++) {
            Element pair = (Element)pairs.item(i);
            timeStamp = pair.getAttribute("createdOn");
            // Strictly later, so entries sharing the given entry's timestamp are not updated. Each
            // update is flushed separately and its failures are only logged there, so the loop
            // carries on past them.
            if(createdOnTimeStamp < new Long(timeStamp)){
                csSetIdIdTemp = pair.getAttribute("csSetId");
               updateStatusIncomingTracker(csSetIdIdTemp , status, null);
            }
        } 
    }
    
    /**
     * Check if metadata exist in the MDS. Specify metadata name with its Path.
     * @param docPath
     * @return
     */
    public static boolean checkMetadataInMDS(String docPath) {

        // Runs an MOQuery with docPath as the name pattern and reports whether anything was found.
        // Every failure, including one while building the query, returns false, so false means
        // either not found or not checked.
        boolean flag = true;

        try {

            MDSSession mdsSession = getMDSSession();
            String[] names = new String[] { docPath };

            MOQuery moQuery = null;

            logInfo(CSMigratorUtil.class.getName(), "checkMetadataInMDS",
                    "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/incomingCsSetIdTracker.xml");


            logInfo(CSMigratorUtil.class.getName(), "checkMetadataInMDS", "Condition creation");
            NameCondition cond = ConditionFactory.createNameCondition(names);
            if (cond == null) {
                throw new RuntimeException("Unable to create Name Condition from ConditionFactory.createNameCondition");
            }


            logInfo(CSMigratorUtil.class.getName(), "checkMetadataInMDS", "Query creation");
            moQuery = QueryFactory.createMOQuery(mdsSession, cond);
            if (moQuery == null) {
                Exception e =
                    new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                getADFLogger().severe(CSMigratorUtil.class.getName(), "checkMetadataInMDS",
                                      e.getLocalizedMessage());
                throw e;
            }

            try {
            Iterator<MOResult> moItr = moQuery.execute();

            if (moQuery == moItr || !moItr.hasNext()) {
                logInfo(CSMigratorUtil.class.getName(), "checkMetadataInMDS", "Document not found.");
                flag = false;
            }
            } finally {
                // Closed whether or not execute succeeded.
                moQuery.close();
            }

        }
        // Any failure reports the document as not found.
        catch (Throwable e) {
            return false;
        }

        return flag;
    }
 

    /**
     * Writes the given overall status directly onto the root of CS_<fileId>_MO.xml for the kind of
     * run in mode, without recomputing it from module statuses. Export always targets offset 0,
     * the newest export-mode file, and ignores the offset argument. A mode outside the four
     * handled leaves the root unchanged but still flushes.
     */
    public static synchronized void updateOverAllStatus(Number customizationSetID, String mode, String overAllStatus,
                                                       int offset) throws Exception {
        
            Number mdsFileId = null;
            ADFContext oldContext = null;
            try{
            oldContext = ADFContext.initADFContext(null, null, null, null);
            
        if("Export".equals(mode)){
            mdsFileId = getMDSFileId(customizationSetID, 0, mode);
        }else{
            mdsFileId = getMDSFileId(customizationSetID, offset, mode);
        }
        
            logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the MDS Session");

            MDSSession mMDSSession = getMDSSession();

           
            logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get CS_<ID>_MO.xml");
            // Mutable, with a stale check, so the edit below is made on the current version of the
            // document.
            Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

            logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the roor element");
            Element root = (Element) csXML.getFirstChild();


            if ("Import".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "IMPORT: Set overall Status");
                root.setAttribute("importStatus", overAllStatus);
            } else if ("Export".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "EXPORT: Set overall Status");
                root.setAttribute("exportStatus", overAllStatus);
            }else if ("Restore".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "RESTORE: Set overall Status");
                root.setAttribute("restoreStatus", overAllStatus);
            }else if ("ImportSandbox".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "Import To Sandbox: Set overall Status");
                root.setAttribute("importSandboxStatus", overAllStatus);
            }

            mMDSSession.flushChanges();
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateOverAllStatus", e.getLocalizedMessage());
            throw e;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }
    }

    /**
     * This method fetches the mutable mds doc from MDS.
     * 
     * @param mdsFileName
     * @return
     */
    public static Document getMutableMDSDocument(String mdsFileName,
                                          MDSSession mMDSSession) throws InvalidReferenceException,
                                                                         InvalidReferenceTypeException,
                                                                         MetadataNotFoundException,
                                                                         UnsupportedUpdateException {
        // Same fetch as getMDSDocument: a mutable object under
        // /oracle/adf/share/customizationsets/, replaced by a fresh one when the session's copy is
        // stale.
        logInfo(CSMigratorUtil.class.getName(), "getMutableMDSDocument",
                "Private method to get the documnet object from MDS");

        logInfo(CSMigratorUtil.class.getName(), "getMutableMDSDocument", "Create MO Ref");
        MOReference CSMORef = MOReference.create("/oracle/adf/share/customizationsets/" + mdsFileName);


        logInfo(CSMigratorUtil.class.getName(), "getMutableMDSDocument", "Get Mutable Object");

        MetadataObject mCSRefMO = mMDSSession.getMutableMO(CSMORef, null, null);
        if (mCSRefMO.isStale()) {
            mMDSSession.detachMetadataObject(mCSRefMO);
            mCSRefMO = mMDSSession.getMutableMO(CSMORef, null, null);
        }

        logInfo(CSMigratorUtil.class.getName(), "getMutableMDSDocument", "Get the Doc from MDs");

        Document csXML = mCSRefMO.getDocument();

        logInfo(CSMigratorUtil.class.getName(), "getMutableMDSDocument", "Return thr doc");

        return csXML;
    }

    /**
     * This method deletes the mds doc from MDS.
     * 
     * @param mdsFileName
     */
    public static synchronized void deleteCSMDSDocument(String mdsFileName, MDSSession mMDSSession) throws MDSException {

        // Deletes the named document and flushes at once, so the deletion is written together with
        // any other changes already pending in the session.
        logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Create MO Ref");
        MOReference CSMORef = MOReference.create("/oracle/adf/share/customizationsets/" + mdsFileName);

        if (CSMORef != null) {

            logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Delete MO");

            mMDSSession.deleteMetadataObject(CSMORef);
            logInfo(CSMigratorUtil.class.getName(), "getMDSDocument", "Flush Changes");
            mMDSSession.flushChanges();
        }

    }
    
    /**
     * Resolves the newest export-mode file (offset 0, mode Export) and writes isDownloadable as
     * "true" or "false". Like updateUcmFileId, it sets up no ADF context of its own, so it works
     * on the session of the caller's current context. Every failure is logged and rethrown.
     */
    public static synchronized void setCSDownloadable(Number customizationSetID, boolean isDownloadable) throws MDSIOException,
                                                                                                                ConcurrentMOChangeException,
                                                                                                                ValidationException,
                                                                                                                InvalidReferenceException,
                                                                                                                InvalidReferenceTypeException,
                                                                                                                MetadataNotFoundException,
                                                                                                                UnsupportedUpdateException,
                                                                                                                MDSException {

        logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable",
                "Set the downloadable status for: " + customizationSetID);
        try {
        Number mdsFileId = getMDSFileId(customizationSetID, 0, "Export");

        logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable", "Get the MDS Session");

        MDSSession mMDSSession = getMDSSession();

        logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable", "Get the MDS Doc");
        Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

        Element root = (Element) csXML.getFirstChild();

        logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable", "Set dwonloadable as: " + isDownloadable);
        root.setAttribute("isDownloadable", isDownloadable + "");

        logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable", "Update MDS");
        mMDSSession.flushChanges();
        }catch (MDSIOException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch(ConcurrentMOChangeException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch(ValidationException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch (InvalidReferenceException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch (InvalidReferenceTypeException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch (MetadataNotFoundException e) {
                getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
                throw e;
        }catch (UnsupportedUpdateException e) {
               getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
               throw e;
        }catch (MDSException e) {
               getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
               throw e;
        }
    }


    /**
     * Resolves with mode Import. getMDSFileId filters by mode only for Export, so this is simply
     * the newest file of the set by createdOn. Writes backupStatus, which updateBackupStatus may
     * later change from IN_PROGRESS to ERRORED.
     */
    public static synchronized void setBackupStatus(Number customizationSetID, String status) throws Exception {

        logInfo(CSMigratorUtil.class.getName(), "setBackupStatus",
                "Set the downloadable status for: " + customizationSetID);
        ADFContext oldContext = null;
        try {
            oldContext = ADFContext.initADFContext(null, null, null, null);

            Number mdsFileId = getMDSFileId(customizationSetID, 0, "Import");

            logInfo(CSMigratorUtil.class.getName(), "setBackupStatus", "Get the MDS Session");

            MDSSession mMDSSession = getMDSSession();

            logInfo(CSMigratorUtil.class.getName(), "setBackupStatus", "Get the MDS Doc");
            Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

            Element root = (Element) csXML.getFirstChild();

            logInfo(CSMigratorUtil.class.getName(), "setCSDownloadable", "Set backup status  as: " + status);
            root.setAttribute("backupStatus", status);

            logInfo(CSMigratorUtil.class.getName(), "setBackupStatus", "Update MDS");
            mMDSSession.flushChanges();
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "setCSDownloadable", e.getLocalizedMessage());
            throw e;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }
    }


    /**
     * Update the UCm file ID.
     * @param customizationSetID
     * @param fileID
     * @throws MDSException 
     */
    public static synchronized void updateUcmFileId(Number customizationSetID, String fileID, String mode, int offset) throws MDSException {

        // Records the stored file ID on the root of the chosen CS_<fileId>_MO.xml. Backups for
        // import use their own attribute, UcmBackupFileId, so the import archive's UcmFileId is
        // not overwritten. Runs in the caller's ADF context.
        Number mdsFileId = getMDSFileId(customizationSetID, offset, mode);

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get the MDS Session");

        MDSSession mMDSSession = getMDSSession();

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get CS_<ID>_MO.xml");
        Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get the root element");
        Element root = (Element) csXML.getFirstChild();

        if("BackupForImport".equals(mode)){
            root.setAttribute("UcmBackupFileId", fileID);
        } else {
            root.setAttribute("UcmFileId", fileID);
        }
        mMDSSession.flushChanges();

    }
    
    
    /**
     * Update the UCm file ID in the incoming tracker.
     * @param customizationSetID
     * @param fileID
     * @throws MDSException 
     */
    public static synchronized void updateUcmFileIdInIncomingTracker(Number customizationSetID, String fileID) throws MDSException {

        // Sets UcmFileId and modifiedOn on every tracker entry whose csSetId equals the ID
        // ignoring case, then flushes even if none matched. addToIncomingCsSetIdTracker reads this
        // attribute back to choose which file to delete when an entry is compacted.
        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Get the MDS Session");

        MDSSession mMDSSession = getMDSSession();

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Get CS_<ID>_MO.xml");
        Document csXML = getIdFromIncomingTrackerDoc(true);
        
        

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Get the tag Statuses");
        String parentTag = "incomingCsSetIdMap";
        String childTag = "incomingCsSetIdEntry";

        NodeList mapTagList = csXML.getElementsByTagName(parentTag);

        NodeList csSetEntryList = null;
        if (mapTagList != null && mapTagList.getLength() > 0) {
            Element csSetEntryElement = (Element) mapTagList.item(0);

            csSetEntryList = csSetEntryElement.getElementsByTagName(childTag);
        }
        Element csSetIdEntryElement = null;
        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "if the CsSetId found");

        if (csSetEntryList != null && csSetEntryList.getLength() > 0) {

            logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Iterate over diff statuses");

            for (int i = 0; i < csSetEntryList.getLength(); i++) {

                // Get the tracker entry element.
                csSetIdEntryElement = (Element) csSetEntryList.item(i);

                String csSetId = csSetIdEntryElement.getAttribute("csSetId");

                logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Get the value of csSetId: " + csSetId);
                if (csSetId != null && !"".equals(csSetId) && csSetId.equalsIgnoreCase(customizationSetID +"")) {
                    logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Set ucm file Id to: " + fileID);
                    csSetIdEntryElement.setAttribute("UcmFileId", fileID);
                    csSetIdEntryElement.setAttribute("modifiedOn", System.currentTimeMillis() + "");
                    logInfo(CSMigratorUtil.class.getName(), "updateUcmFileIdInIncomingTracker", "Updated ucm file Id ");
                    
                }

            }
        }

        mMDSSession.flushChanges();

    }
    

    /**
     * Update the Import restart flag.
     * @param customizationSetID
     * @param flag
     * @throws MDSException 
     */
    public static synchronized void updateImportRestartFlag(Number customizationSetID, boolean flag) throws MDSException {

        // Writes importRestartFlag as "true" or "false" on the newest file of the set.
        // updateCustomizationSetStatus reads the flag when an import ends, and a failed restore
        // clears it.
        Number mdsFileId = getMDSFileId(customizationSetID, 0 , "Import");

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get the MDS Session");

        MDSSession mMDSSession = getMDSSession();

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get CS_<ID>_MO.xml");
        Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

        logInfo(CSMigratorUtil.class.getName(), "updateUcmFileId", "Get the root element");
        Element root = (Element) csXML.getFirstChild();

        root.setAttribute("importRestartFlag", flag + "");
        
        mMDSSession.flushChanges();

    }

    /**
     * This method sets the given attribute on the customization set MO.
     * 
     * @param optionName
     * @param optionValue
     * @param customizationSetID
     * @param offset
     * @throws Exception
     */
    public static synchronized void setAttributeCSMO(String optionName, String optionValue, 
                                                                     Number customizationSetID,
                                                                     int offset) throws Exception {

        // Get the mds file id.
        Number mdsFileId = getMDSFileId(customizationSetID, offset, null);

        // Mode null means no export filtering: the offset counts back from the newest file of the
        // set by createdOn. Any attribute name may be set, and runs in the caller's ADF context.
        logInfo(CSMigratorUtil.class.getName(), "setStoredProfileOption", "Get the MDS Session");

        MDSSession mMDSSession = getMDSSession();

        logInfo(CSMigratorUtil.class.getName(), "setStoredProfileOption", "Get CS_<ID>_MO.xml");
        Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

        logInfo(CSMigratorUtil.class.getName(), "setStoredProfileOption", "Get the root element");
        Element root = (Element) csXML.getFirstChild();

        root.setAttribute(optionName, optionValue);
        mMDSSession.flushChanges();

    }
    
    /**
     * General method to update the property in CSMMO.
     */
    public static synchronized void updateCSMMOProperty(Number customizationSetID, String mode,
                                                           String propertyName, int offset,String propertyValue) throws Exception {
        
            // Generic setter like setAttributeCSMO, but it runs in its own ADF context and, for
            // Export, always targets offset 0 (the newest export-mode file). Errors are rethrown
            // without being logged.
            Number mdsFileId = null;
            ADFContext oldContext = null;
            try{

            logInfo(CSMigratorUtil.class.getName(), "updateCSMMOProperty", "Store the old ADF Context");
            oldContext = ADFContext.initADFContext(null, null, null, null);
            
        if("Export".equals(mode)){
            mdsFileId = getMDSFileId(customizationSetID, 0, mode);
        }else{
            mdsFileId = getMDSFileId(customizationSetID, offset, mode);
        }
        
        logInfo(CSMigratorUtil.class.getName(), "updateCSMMOProperty", "Get the MDS Session");

            MDSSession mMDSSession = getMDSSession();

            logInfo(CSMigratorUtil.class.getName(), "updateCSMMOProperty", "Get CS_<ID>_MO.xml");
            Document csXML = getMutableMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

            logInfo(CSMigratorUtil.class.getName(), "updateCSMMOProperty", "Get the roor element");
            Element root = (Element) csXML.getFirstChild();            
                
                root.setAttribute(propertyName, propertyValue);

            mMDSSession.flushChanges();
        } catch (Exception e) {
            throw e;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }
    }

    /**
     * Checks that CSMSettings.xml exists in the customization-set folder; if not, it creates an
     * empty one, flushes, and returns "". If it exists, the attribute is read from the root of
     * fileName in the same folder, which does not have to be CSMSettings.xml. Every failure is
     * printed and gives "".
     */
    public static String getCSMSettingPropertyValueFromFile(String propertyName,
                                                  String fileName) throws MDSException {
          
           String propertyValue = "";
            try{
                   MDSSession mdsSession = getMDSSession();
               String[] names = new String[] { "/oracle/adf/share/customizationsets/CSMSettings.xml" };
                   
               MOQuery moQuery = null;
                   
               logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc",
                   "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/CSMSettings.xml");
                   
               logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Condition creation");
               NameCondition cond = ConditionFactory.createNameCondition(names);
               if (cond == null) {
                   throw new RuntimeException("Unable to create Name Condition from ConditionFactory.createNameCondition");
                }
                   
               logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Query creation");
               moQuery = QueryFactory.createMOQuery(mdsSession, cond);
               if (moQuery == null) {
                   Exception e =
                   new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                   getADFLogger().severe(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc",
                                      e.getLocalizedMessage());
                           throw e;
               }
                   
               Iterator<MOResult> moItr = moQuery.execute();
                           
               if (moQuery == moItr || !moItr.hasNext()) {
             
                   logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Create Document.");
                           
                   Document newDoc=
                       DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null, 
                                                                                                                   "CSMSettings",
                                                                                                                   null);
                           
                   mdsSession.createMetadataObject("/oracle/adf/share/customizationsets/CSMSettings.xml", newDoc);
                   mdsSession.flushChanges();
                           
                    } else {
                       // fileName is resolved under /oracle/adf/share/customizationsets/, so it is
                       // passed without that folder.
                       Document csXML = getReadOnlyMDSDocument(fileName, mdsSession);
                        Element root = csXML.getDocumentElement();
                        propertyValue = root.getAttribute(propertyName);
                   }
               }catch(Exception e){
                  e.printStackTrace();
               }
             return propertyValue;
            
            }

    /**
     * Sets one root attribute of CSMSettings.xml, creating the document with that attribute when
     * the query finds none. Existing documents are fetched mutable, changed and flushed one at a
     * time. Any failure becomes a RuntimeException.
     */
    public static void createOrUpdateCSMSettingsDoc(String propertyName, String propertyValue, Number customizationSetID){
        try {
            MDSSession mdsSession = getMDSSession();
            String[] names = new String[] { "/oracle/adf/share/customizationsets/CSMSettings.xml" };
            
            MOQuery moQuery = null;
            
            logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc",
                    "Searching the files in MDS with wild card: /oracle/adf/share/customizationsets/CSMSettings.xml");
            
            
            logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Condition creation");
            NameCondition cond = ConditionFactory.createNameCondition(names);
            if (cond == null) {
                throw new RuntimeException("Unable to create Name Condition from ConditionFactory.createNameCondition");
            }
            
            
            logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Query creation");
            moQuery = QueryFactory.createMOQuery(mdsSession, cond);
            if (moQuery == null) {
                Exception e =
                    new Exception("Unable to create query from QueryFactory.createMOQuery(mdsSession, cond)");
                getADFLogger().severe(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc",
                                      e.getLocalizedMessage());
                throw e;
            }
            
            Iterator<MOResult> moItr = moQuery.execute();
            
            if (moQuery == moItr || !moItr.hasNext()) {
      
                logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Create Document.");
                
                Document newDoc =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null,
                                                                                                                    "CSMSettings",
                                                                                                                    null);
                logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Metadata object created.");
                logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Document uploaded to MDS.");

                // The attribute is set before createMetadataObject, so the new document is stored
                // with it in the first flush.
                Element root = newDoc.getDocumentElement();
                logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Set the attributes.");
                root.setAttribute(propertyName, propertyValue);
                
                mdsSession.createMetadataObject("/oracle/adf/share/customizationsets/CSMSettings.xml",
                                                newDoc);
                               
                    
            mdsSession.flushChanges();

            } else {
                Document csSettingXML = null;
                while (moItr.hasNext()) {
    
                    logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Get the MO Result");
                    MOResult moResult = moItr.next();
                    logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Get the MO Reference");
                    MOReference moReference = moResult.getMOReference();

                    
                    MetadataObject mCSRefMO;

                    logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Get the Meta Object");                    
                      mCSRefMO = mdsSession.getMutableMO(moReference, null, null);
                        
                 
                    logInfo(CSMigratorUtil.class.getName(), "createOrUpdateCSMSettingsDoc", "Get the document object");
                    csSettingXML = mCSRefMO.getDocument();
                    Element root = (Element)csSettingXML.getFirstChild();
                    root.setAttribute(propertyName,propertyValue);
                            mdsSession.flushChanges();
                
                }
                            mdsSession.flushChanges();
        } 
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }

    }
    
    
    
    /**
     * Validation counterpart of updateCustomizationSetStatus for CS_<fileId>_Validate_Details.xml,
     * without retries. It makes one attempt; an MDSIOException is logged and swallowed, and other
     * MDS failures are logged and rethrown. The overall status follows the Validate rules of
     * getOverallStatusForService, not getOverallStatusFromResultList.
     */
    public static synchronized void updateValidationStatus(Number customizationSetID, String type, String status,
                                                           String detailMessage, String shortMessage, String mode,
                                                           boolean isDownloadable, long startTime, long endTime,
                                                           Map<String, Object[]> criteriaMap) throws InvalidReferenceException,
                                                                                                     InvalidReferenceTypeException,
                                                                                                     MetadataNotFoundException,
                                                                                                     UnsupportedUpdateException,
                                                                                                     ConcurrentMOChangeException,
                                                                                                     ValidationException,
                                                                                                     MDSException {

        ADFContext oldContext = null;
        try {
            oldContext = ADFContext.initADFContext(null, null, null, null);

            Integer offset = getOffsetFromCriteriaMap(criteriaMap);
            
            Number mdsFileId = null;
            if (CSMigratorWLSTUtil.isWLSTInvocation(customizationSetID)) {
                mdsFileId = customizationSetID;
            } else {
                mdsFileId = getMDSFileId(customizationSetID, offset, mode);
            }

            
            MDSSession mMDSSession = getMDSSession();

            logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the MDS document");
            // Validation and selection-build statuses share this one detail document, in separate
            // ValidateStatuses and SelectionBuildStatuses sections.
            Document csDetailsXML = getMDSDocument("CS_" + mdsFileId + "_Validate_Details.xml", mMDSSession);
            String overallStatus = null;

            if ("Validate".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "Export: Update updateXMLDetailAttributes ");
                // Read the overall status from XML before updating it.
                overallStatus = getOverallStatusOnService(csDetailsXML, "ValidateStatuses", "ValidateStatus", "Validate");
                // if overall status is abort we should not update.

                if (overallStatus != null && overallStatus.contains("ABORT") && !status.contains("ABORT")) {
                    return;
                }
                
                
               // A message that mentions an exception is wrapped in bold tags, which then sit
               // inside the <br> entry built by updateXMLDetailAttributes. detailMessage must not
               // be null here.
               if(detailMessage.contains("Exception"))
                detailMessage = "<b>"+detailMessage+"</b>";
               
                      updateXMLDetailAttributes(csDetailsXML, "ValidateStatuses", type, status, detailMessage, shortMessage,
                                          startTime, endTime);
                // Get the overall status now.
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "Export: Get the overall status");
                overallStatus = getOverallStatusOnService(csDetailsXML, "ValidateStatuses", "ValidateStatus", "Validate");
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                        "Export: Flush changes to MDS");
            }

            // Update the CS_<ID>_MO.xml
            Document csXML = getMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

            logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the roor element");
            Element root = (Element) csXML.getFirstChild();


            // For any mode other than Validate nothing is written to the root, but the session is
            // still flushed below.
            if ("Validate".equalsIgnoreCase(mode)) {
                logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "EXPORT: Set overall Status");
                root.setAttribute("validateStatus", overallStatus);
                root.setAttribute("validateTimestamp", System.currentTimeMillis() + "");
            }

            mMDSSession.flushChanges();
        } catch (InvalidReferenceException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (InvalidReferenceTypeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MetadataNotFoundException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (UnsupportedUpdateException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MDSIOException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
        } catch (ConcurrentMOChangeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (ValidationException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } catch (MDSException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
                                  e.getLocalizedMessage());
            throw e;
        } finally {
            ADFContext.resetADFContext(oldContext);
        }
    }

    /**
     * Collects the non-empty status attributes of the childTag elements under the first startTag
     * container and folds them using the rules of the given mode. No container, or no statuses,
     * gives ERRORED.
     */
    private static String getOverallStatusOnService(Document CSDetailsXML, String startTag, String childTag,
                                                          String mode) {
        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                "Determines the overall status of export or Import");

        List<String> resultList = new ArrayList<String>();
        String overallStatus = null;
        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Get the status Tag");
        NodeList statusesList = CSDetailsXML.getElementsByTagName(startTag);

        if (statusesList != null && statusesList.getLength() > 0) {
            Element statusesElement = (Element) statusesList.item(0);

            NodeList statusList = statusesElement.getElementsByTagName(childTag);
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "If status found");

            if (statusList != null && statusList.getLength() > 0) {


                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Iterate over diff statuses");

                for (int i = 0; i < statusList.getLength(); i++) {
                    // Get the status element.
                    Element exportStatusElement = (Element) statusList.item(i);
                    logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Get module status");
                    String moduleStatus = exportStatusElement.getAttribute("status");

                    if (moduleStatus != null && !"".equals(moduleStatus)) {
                        resultList.add(moduleStatus);
                    }

                }
            }
        }
        if (resultList != null && !resultList.isEmpty()) {
            overallStatus = getOverallStatusForService(resultList, mode);
        } else {
            overallStatus = "ERRORED";
        }
        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Overall Status: " + overallStatus);
        return overallStatus;
    }

    /**
     * In both modes, any IN_PROGRESS wins, and for SelectionBuild so does any NOT_STARTED.
     * Otherwise the worst state present wins: ERRORED, then WARNING (Validate only), then SUCCESS.
     * Example: Validate [SUCCESS, WARNING] gives WARNING and [ERRORED, IN_PROGRESS] gives
     * IN_PROGRESS; SelectionBuild [SUCCESS, NOT_STARTED] gives IN_PROGRESS. An unknown mode gives
     * null.
     */
    private static String getOverallStatusForService(List<String> resultList, String mode) {
        String overallStatus = null;
        if ("Validate".equals(mode)) {
            if (resultList.contains("ERRORED") && !resultList.contains("IN_PROGRESS")) {
                overallStatus = "ERRORED";
            } else if (resultList.contains("WARNING") && !resultList.contains("IN_PROGRESS")) {
                overallStatus = "WARNING";
            } else if (resultList.contains("SUCCESS") && !resultList.contains("IN_PROGRESS")) {
                overallStatus = "SUCCESS";
            } else {
                overallStatus = "IN_PROGRESS";
            }
        }
        if ("SelectionBuild".equals(mode)) {
            if (resultList.contains("ERRORED") && !resultList.contains("IN_PROGRESS") && !resultList.contains("NOT_STARTED")){
                overallStatus = "ERRORED";
            } else if (resultList.contains("SUCCESS") && !resultList.contains("IN_PROGRESS") && !resultList.contains("NOT_STARTED")) {
                overallStatus = "SUCCESS";
            } else {
                overallStatus = "IN_PROGRESS";
            }
         }
        return overallStatus;
    }


    /**
     * Rules are tried in order and the first match wins: all BACKUP_DONE; ERRORED without
     * IN_PROGRESS; ERRORED with IN_PROGRESS (ERRORED_IN_PROGRESS); ABORT_IN_PROGRESS; ABORTED;
     * IN_PROGRESS; NOT_STARTED (reported as IN_PROGRESS); SUCCESS together with BACKUP_DONE
     * (IN_PROGRESS); SUCCESS. Examples: [ERRORED, ABORTED] gives ERRORED, [ABORTED, IN_PROGRESS]
     * gives ABORTED, and [NOT_STARTED, SUCCESS] gives IN_PROGRESS. A non-empty list of only other
     * values, such as [WARNING], returns null.
     */
    private static String getOverallStatusFromResultList(List<String> resultList) {
        String overallStatus = null;
        if (resultList != null && !resultList.isEmpty()) {
            
            // 0. If everything is backed up then its backup done.
            boolean allBackedUp = true;
            // allBackedUp starts true and stays true only if every element is BACKUP_DONE; the
            // list is non-empty here, so a list made only of BACKUP_DONE is the only way into this
            // branch.
            for(String result: resultList){
                allBackedUp &= "BACKUP_DONE".equals(result);
            }
            
            if (allBackedUp) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Everything is backed up");
                overallStatus = "BACKUP_DONE";
              // 1. If contains errors, but has no in progress in the list.
            } else if (resultList.contains("ERRORED") && !resultList.contains("IN_PROGRESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "If contains errors then overall error");
                overallStatus = "ERRORED";
              
              // 2. if it is in progress and there are errors reported. overall status is errored in progress.
            } else if (resultList.contains("ERRORED") && resultList.contains("IN_PROGRESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "If contains errors then overall error");
                overallStatus = "ERRORED_IN_PROGRESS";
                
            } else if (resultList.contains("ABORT_IN_PROGRESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                        "If contains abort in progress");
                overallStatus = "ABORT_IN_PROGRESS";
            } else if (resultList.contains("ABORTED")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "If contains aborted.");
                overallStatus = "ABORTED";
            } else if (resultList.contains("ABORTED") && resultList.contains("ABORT_IN_PROGRESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                        "One or more modules aborted but another abort in progress.");
                overallStatus = "ABORT_IN_PROGRESS";
            } else if (resultList.contains("IN_PROGRESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "No error but has in progress");
                overallStatus = "IN_PROGRESS";
            } else if (resultList.contains("NOT_STARTED")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                        "No error, not in progress but not started");
                overallStatus = "IN_PROGRESS";
            // if backup done is also present in the list, then its in progress only.
            } else if (resultList.contains("SUCCESS") && resultList.contains("BACKUP_DONE")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Success & Backup Complete");
                overallStatus = "IN_PROGRESS";
             } else if (resultList.contains("SUCCESS")) {
                logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail",
                        "None of the above and contains sucsess");
                overallStatus = "SUCCESS";
            }
        } else {
            // An empty list gives ERRORED, so a detail section with no module statuses at all
            // reads as a failure.
            logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "No condition match. Error");
            overallStatus = "ERRORED";
        }
        logInfo(CSMigratorUtil.class.getName(), "getOverallStatusFromDetail", "Overall Status: " + overallStatus);
        return overallStatus;
    }


    /**
     * Reads the prepostList array from the criteria map. The preModules text of each map is tested
     * for moduleName followed by ";" as a case-insensitive substring, so preModules "Alpha;MDS;"
     * matches moduleName "mds". Every matching serviceClass is loaded and created before any hook
     * runs. preModuleHook is then called on each in list order, with the JVM temp folder. Any
     * failure stops the rest and is logged, and the declared exceptions never leave the method.
     */
    public static void checkAndCallPreModule(String moduleName, String mode, Number csSetId,
                                             Map<String, Object[]> deployedApplicationCriteriaMap) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        try {
            if (deployedApplicationCriteriaMap != null && !deployedApplicationCriteriaMap.isEmpty()) {
                Object[] customizableModulesObject = deployedApplicationCriteriaMap.get("prepostList");
                if (customizableModulesObject != null) {
                    List<Map<String, String>> customizableModules =
                        new ArrayList<Map<String, String>>((List) Arrays.asList(customizableModulesObject));
                    if (customizableModules != null && customizableModules.size() > 0) {
                        List<CSMigratorService> serviceImplList = new ArrayList<CSMigratorService>();
                        Iterator iter = customizableModules.iterator();
                        while (iter.hasNext()) {
                            Map<String, String> map = (Map<String, String>) iter.next();
                            if (map.get("preModules") != null && map.get("serviceClass") != null) {
                                String preModule = map.get("preModules");
                                if(preModule.toLowerCase().contains(moduleName.toLowerCase() +";")){
                                    Class<CSMigratorService> clazz =
                                        (Class<CSMigratorService>) Thread.currentThread().getContextClassLoader().loadClass(map.get("serviceClass"));
                                    serviceImplList.add(clazz.newInstance());
                                }
                            }
                        }
                        for (CSMigratorService serviceImpl : serviceImplList) {
                            serviceImpl.preModuleHook(csSetId, System.getProperty("java.io.tmpdir"),
                                                      deployedApplicationCriteriaMap, mode, moduleName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "checkAndCallPreModule ",
                                  "Exception occurred" + e);
                e.printStackTrace();
        }
    }

    /**
     * Post-module counterpart of checkAndCallPreModule, using postModules and postModuleHook. A
     * class that cannot be loaded or created is logged and skipped, so the remaining services
     * still run; a failure inside a hook still stops the rest.
     */
    public static void checkAndCallPostModule(String moduleName, String mode, Number csSetId,
                                              Map<String, Object[]> deployedApplicationCriteriaMap) {
        try {
            if (deployedApplicationCriteriaMap != null && !deployedApplicationCriteriaMap.isEmpty()) {
                Object[] customizableModulesObject = deployedApplicationCriteriaMap.get("prepostList");
                if (customizableModulesObject != null) {
                    List<Map<String, String>> customizableModules =
                        new ArrayList<Map<String, String>>((List) Arrays.asList(customizableModulesObject));
                    if (customizableModules != null && customizableModules.size() > 0) {
                        List<CSMigratorService> serviceImplList = new ArrayList<CSMigratorService>();
                        Iterator iter = customizableModules.iterator();
                        while (iter.hasNext()) {
                            Map<String, String> map = (Map<String, String>) iter.next();
                            if (map.get("postModules") != null && map.get("serviceClass") != null) {
                                String postModule = map.get("postModules");
                                if(postModule.toLowerCase().contains(moduleName.toLowerCase() +";")){
                                    Class<CSMigratorService> clazz = null;
                                    try {
                                        clazz = (Class<CSMigratorService>) Thread.currentThread().getContextClassLoader().loadClass(map.get("serviceClass"));
                                    } catch (ClassNotFoundException e) {
                                        getADFLogger().severe(CSMigratorUtil.class.getName(), "startImport", "Exception occurred" + e);
                                        continue;
                                    }
                                    try {
                                        serviceImplList.add(clazz.newInstance());
                                    } catch (InstantiationException e) {
                                        getADFLogger().severe(CSMigratorUtil.class.getName(), "startImport", "Exception occurred" + e);
                                    } catch (IllegalAccessException e) {
                                        getADFLogger().severe(CSMigratorUtil.class.getName(), "startImport", "Exception occurred" + e);
                                    }
                                }
                            }
                        }
                        for (CSMigratorService serviceImpl : serviceImplList) {
                            serviceImpl.postModuleHook(csSetId, System.getProperty("java.io.tmpdir"),
                                                       deployedApplicationCriteriaMap, mode, moduleName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "checkAndCallPostModule ",
                                  "Exception occurred" + e);
                e.printStackTrace();
        }
    }
    
  
    
    /**
     * Selection-build counterpart of updateValidationStatus. It writes SelectionBuildStatus
     * elements in the SelectionBuildStatuses section of the same CS_<fileId>_Validate_Details.xml,
     * folds them with the SelectionBuild rules, and stores selectionBuildStatus and
     * selectionTimestamp on the root. An MDSIOException is logged and the method returns; other
     * MDS failures are logged and rethrown.
     */
    public static synchronized void  updateSelectionMetadataBuildStatus(Number customizationSetID, String type, String status,
    			  String detailMessage, String shortMessage, String mode,
    			  boolean isDownloadable, long startTime, long endTime,
    			Map<String, Object[]> criteriaMap) throws InvalidReferenceException,
    					InvalidReferenceTypeException,
    					MetadataNotFoundException, 
    				UnsupportedUpdateException,
    				ConcurrentMOChangeException, 
    					ValidationException, 
    						MDSException {
                									
    ADFContext oldContext = null;	                								
    try {
    								  	oldContext = ADFContext.initADFContext(null, null, null, null);
                                        Integer offset = getOffsetFromCriteriaMap(criteriaMap);

                                        Number mdsFileId = null;
                                        if (CSMigratorWLSTUtil.isWLSTInvocation(customizationSetID)) {
                                            mdsFileId = customizationSetID;
                                        } else {
                                            mdsFileId = getMDSFileId(customizationSetID, offset, mode);
                                        }
                                        
                                        
                                        MDSSession mMDSSession = getMDSSession();

                                        logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the MDS document");
                                        // Same detail document that validation writes; the two
                                        // kinds of run use different sections of it.
                                        Document csDetailsXML = getMDSDocument("CS_" + mdsFileId + "_Validate_Details.xml", mMDSSession);
                                        String overallStatus = null;
                                        
    				    if ("SelectionBuild".equalsIgnoreCase(mode)) {
    				        logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
    				                "Export: Update updateXMLDetailAttributes ");
    				        // Read the overall status from XML before updating it.
    				        overallStatus = getOverallStatusOnService(csDetailsXML, "SelectionBuildStatuses", "SelectionBuildStatus",
    				        		"SelectionBuild");
    				        // if overall status is abort we should not update.
    				        
    				        if (overallStatus != null && overallStatus.contains("ABORT") && !status.contains("ABORT")) {
    				            return;
    				        }             			        
    				        
    				        updateXMLDetailAttributes(csDetailsXML, "SelectionBuildStatuses", type, status, detailMessage, shortMessage, startTime, endTime);
    				        // Get the overall status now.
    				        logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
    				                "Export: Get the overall status");
    				        overallStatus = getOverallStatusOnService(csDetailsXML, "SelectionBuildStatuses", "SelectionBuildStatus", 
    				        		"SelectionBuild");
    				        logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",
    				                "Export: Flush changes to MDS");
    				        }

    						// Update the CS_<ID>_MO.xml
    							  Document csXML = getMDSDocument("CS_" + mdsFileId + "_MO.xml", mMDSSession);

    							  logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "Get the roor element");
    												Element root = (Element) csXML.getFirstChild();


    												if ("SelectionBuild".equalsIgnoreCase(mode)) {
    						logInfo(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", "EXPORT: Set overall Status");
    												  root.setAttribute("selectionBuildStatus", overallStatus);
    												  root.setAttribute("selectionTimestamp", System.currentTimeMillis() + "");
    							}
    						
    						mMDSSession.flushChanges();
    		} catch(InvalidReferenceException e) {
    						getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus",e.getLocalizedMessage());
    													throw e;
    						}catch (InvalidReferenceTypeException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    																				throw e;
    						}catch (MetadataNotFoundException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    																				throw e;
    						}catch (UnsupportedUpdateException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    																				throw e;
    						}catch (MDSIOException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    							return;
    						}catch (ConcurrentMOChangeException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    																				throw e;
    						}catch (ValidationException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    												throw e;
    						}catch (MDSException e) {
    							getADFLogger().severe(CSMigratorUtil.class.getName(), "updateCustomizationSetStatus", e.getLocalizedMessage());
    												throw e;
    						}
    						finally {
    							ADFContext.resetADFContext(oldContext);
                            } 
}
    /**
     * Asks every service class listed under serviceClassList for its MDS export include list and
     * joins the non-empty answers in list order. Classes that cannot be loaded or created are
     * logged and skipped. The merge runs only after every service has answered, so a failure in
     * any service call leaves the returned list empty.
     */
    public static List<String> getIncludeList(String mode, 
                                             Map<String, Object[]> deployedApplicationCriteriaMap) {

        List<List<String>> includeList = new ArrayList<List<String>>();
        List<String> includeListDocs = new ArrayList<String>();
        try {
            if (deployedApplicationCriteriaMap != null && !deployedApplicationCriteriaMap.isEmpty()) {
                Object[] serviceClassObject = deployedApplicationCriteriaMap.get("serviceClassList");
                if (serviceClassObject != null) {
                    List<Map<String, String>> serviceClass =
                        new ArrayList<Map<String, String>>((List) Arrays.asList(serviceClassObject));
                    if (serviceClass != null && serviceClass.size() > 0) {
                        List<CSMigratorService> serviceImplList = new ArrayList<CSMigratorService>();
                        Iterator iter = serviceClass.iterator();
                        while (iter.hasNext()) {
                            Map<String, String> map = (Map<String, String>) iter.next();
                            if (map.get("serviceClass") != null) {
                                Class<CSMigratorService> clazz = null;
                                try {
                                    clazz = (Class<CSMigratorService>) Thread.currentThread().getContextClassLoader().loadClass(map.get("serviceClass"));
                                } catch (ClassNotFoundException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                    continue;
                                }
                                try {
                                    serviceImplList.add(clazz.newInstance());
                                } catch (InstantiationException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                } catch (IllegalAccessException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                }
                            }
                        }
                        for (CSMigratorService serviceImpl : serviceImplList) {
                            List<String> module = new ArrayList<String>();
                            // Answers must be non-null ArrayLists, because size() here and the
                            // cast in the merge below depend on it.
                            module =
                                    serviceImpl.mdsExportIncludeList(System.getProperty("java.io.tmpdir"), deployedApplicationCriteriaMap,
                                                                       mode);
                            if(module.size() > 0)
                                includeList.add(module);
                        }
                        Iterator itr = includeList.iterator();
                        while(itr.hasNext()){
                            includeListDocs.addAll((ArrayList<String>) itr.next());
                        }
                    }
                }
            }
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getIncludeList", "Exception occurred" + e);
            e.printStackTrace();
        }
        return includeListDocs;
    }

    /**
     * Same flow as getIncludeList, but calls mdsExportExcludeList; unloadable classes are skipped
     * in the same way, and the merge is likewise all or nothing.
     */
    public static List<String> getExcludeList(String mode, 
                                             Map<String, Object[]> deployedApplicationCriteriaMap) {
        List<List<String>> excludeList = new ArrayList<List<String>>();
        List<String> excludeListDocs = new ArrayList<String>();
        try {
            if (deployedApplicationCriteriaMap != null && !deployedApplicationCriteriaMap.isEmpty()) {
                Object[] serviceClassObject = deployedApplicationCriteriaMap.get("serviceClassList");
                if (serviceClassObject != null) {
                    List<Map<String, String>> serviceClass =
                        new ArrayList<Map<String, String>>((List) Arrays.asList(serviceClassObject));
                    if (serviceClass != null && serviceClass.size() > 0) {
                        List<CSMigratorService> serviceImplList = new ArrayList<CSMigratorService>();
                        Iterator iter = serviceClass.iterator();
                        while (iter.hasNext()) {
                            Map<String, String> map = (Map<String, String>) iter.next();
                            if (map.get("serviceClass") != null) {
                                Class<CSMigratorService> clazz = null;
                                try {
                                    clazz = (Class<CSMigratorService>) Thread.currentThread().getContextClassLoader().loadClass(map.get("serviceClass"));
                                } catch (ClassNotFoundException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                    continue;
                                }
                                try {
                                    serviceImplList.add(clazz.newInstance());
                                } catch (InstantiationException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                } catch (IllegalAccessException e) {
                                    getADFLogger().severe(CSMigratorUtil.class.getName(), "startExport", "Exception occurred" + e);
                                }
                            }
                        }
                        for (CSMigratorService serviceImpl : serviceImplList) {
                            List<String> module = new ArrayList<String>();
                            module =
                                    serviceImpl.mdsExportExcludeList(System.getProperty("java.io.tmpdir"),
                                                                       deployedApplicationCriteriaMap, mode);
                            if(module.size() > 0) { 
                                excludeList.add(module);
                            }
                        }
                        
                        Iterator itr = excludeList.iterator();
                        while(itr.hasNext()){
                            excludeListDocs.addAll((ArrayList<String>) itr.next());
                        }
                    }
                }
            }
        } catch (Exception e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "getExcludeList", "Exception occurred" + e);
            e.printStackTrace();
        }
        return excludeListDocs;
    }
    
    /**
     * Records the total size and the usable space of the JVM temp folder as an IN_PROGRESS detail
     * line for the module, through updateCustomizationSetStatus with offset 0. If reading the
     * sizes fails, both values stay "" and the line is still written; a failed write is only
     * logged.
     */
    public static void checkTmpDirectoryStatus(String moduleName, String mode, Number csSetId) {
        
        String availableSpace="";
        String  totalSpace = "";
        try {
            File store = new File(System.getProperty("java.io.tmpdir"));
            // Whole GiB by integer division, so 5,905,580,032 usable bytes (5.5 GiB) are reported
            // as 5. getUsableSpace counts the space this JVM may write, which can be less than the
            // free space.
            availableSpace = Long.toString(store.getUsableSpace() / (1024 * 1024 * 1024));
            totalSpace = Long.toString(store.getTotalSpace() / (1024 * 1024 * 1024));
        }catch(Exception e) {
           getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while getting status of tmp " +e);
        }
        
        try {
        getADFLogger().finest(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Total Space::: " + totalSpace + " Available Space::: "+ availableSpace);
            // Status and message go to the detail section chosen by mode, so the line is stored
            // only when mode is one of those updateCustomizationSetStatus handles.
            updateCustomizationSetStatus(csSetId, moduleName, "IN_PROGRESS", "Total Space in /tmp directory: " + totalSpace+
                    " GB. Free space available in /tmp directory: " + availableSpace + " GB." ,"Logging /tmp status", mode,false, System.currentTimeMillis(), System.currentTimeMillis()); 
        }catch(ConcurrentMOChangeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
        }catch (InvalidReferenceException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }catch(InvalidReferenceTypeException e) {
            getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }catch(MetadataNotFoundException e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }catch(UnsupportedUpdateException e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }catch(ValidationException e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }catch(MDSException e) {
             getADFLogger().severe(CSMigratorUtil.class.getName(), "checkTmpDirectoryStatus", "Exception occurred while writing status of tmp to xml " +e);
         }
    }
}
