package oracle.adf.share.dfw.dump;

import java.util.ResourceBundle;

import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.dfw.dump.resources.Messages;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.props.ConfigPropertyManager;
import oracle.adfinternal.share.diagnostics.dump.ADFExceptionDump;
import oracle.adfinternal.share.diagnostics.dump.ADFRequestDiagnosticDumpImpl;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dms.context.ExecutionContext;

/**
 * This class provides a convenience utility for triggering ADF Diagnostic dumps.
 */
public class ADFDumpUtility
{

  /**
   * Loaded during class initialization. If getBundle finds no Messages bundle it throws
   * MissingResourceException and the class fails to load. The locale variants below are picked by
   * the default locale.
   */
  private static final ResourceBundle resBundle = ResourceBundle.getBundle(Messages.class.getName()); 
  
  /**
   * Creates and returns a manual incident using the provided parameters.
   * @param e The throwable that caused the problem.
   * @param description A description of the problem.
   * @param component The component reporting the problem.
   * @param dump The diagnostic dump to add to the incident.
   * @return the IncidentFacts class for the generated incident, null if the incident creation
   *         failed.
   */  
  public static IncidentFacts createManualIncident( Throwable e, String description, String component,
                                                ComponentDiagnosticDump dump)
  {
    // Passing true enables diagnostic rule evaluation, so more dumps than the one given may run.
    return createIncident(e, description, component, true, dump);
  }


  /**
   * Creates a manual incident using the provided parameters, and automatically uses it to
   * create an incident in the incident repository.
   * 
   * @param e The throwable that caused the problem.
   * @param description A description of the problem.
   * @param component The component reporting the problem.
   * @param dump The diagnostic dump to add to the incident.
   */
  public static void createIncident( Throwable e, String description, String component,
                                     ComponentDiagnosticDump dump)
  {
    // Takes the same path as createManualIncident, but the returned facts (or null on failure) are
    // discarded.
    createIncident(e, description, component, true, dump);
  }

  /**
   * Creates an incident for an Exception using the Exception class name as the component,
   * the error handler message as the description and adds an Exception Dump
   * @param e the exception to report
   */
  public static void createIncident(Exception e)
  {
    // The description lookup runs before the helper's try block. A missing bundle or key therefore
    // reaches the caller instead of producing a null result. The component is the exception's
    // class name.
    createIncident(e,
                   ResourceBundle.getBundle(oracle.adfinternal.share.diagnostics.resources.Messages.class.getName()).getString("EXC_DC_ERROR_HANDLER"),
                   e.getClass().getName(), 
                   new ADFExceptionDump(e));
  }  
  
  /**
   * Creates and returns a manual lightweight incident using the provided parameters.
   * A lightweight incident is one where only the diagnostic dump specified will be executed.
   * @param e The throwable that caused the problem.
   * @param description A description of the problem.
   * @param component The component reporting the problem.
   * @param dump The diagnostic dump to add to the incident.
   * @return the IncidentFacts class for the generated incident, null if the incident creation
   *         failed.
   */  
  public static IncidentFacts createManualLightweightIncident(Throwable e, String description, String component,
                                                              ComponentDiagnosticDump dump)
  {
    // Passing false turns off diagnostic rule evaluation, so only the supplied dump is executed.
    return createIncident(e, description, component, false, dump);
  }

  /**
   * Creates a manual lightweight incident using the provided parameters, and automatically uses it to
   * create an incident in the incident repository.
   * A lightweight incident is one where only the diagnostic dump specified will be executed.
   * @param e The throwable that caused the problem.
   * @param description A description of the problem.
   * @param component The component reporting the problem.
   * @param dump The diagnostic dump to add to the incident.
   */
  public static void createLightweightIncident(Throwable e, String description, String component,
                                               ComponentDiagnosticDump dump)
  {
    // Same as createManualLightweightIncident, with the result discarded.
    createIncident(e, description, component, false, dump);
  }  

  /**
   * Shared by the public wrappers. Any exception inside is caught, logged at FINEST and turned
   * into a null return. A throwable without a message is named by its toString.
   * The facts are returned, not the Incident the extractor creates.
   */
  private static IncidentFacts createIncident( Throwable e, String description, String component,
                                     boolean executeAllDumps, ComponentDiagnosticDump dump)
  {
    try
    {
      // The message of the Exception might be something like java.sql.SQLEXception: Checked SQLException
      String fullMesg = (e == null || e.getMessage() == null) ? String.valueOf(e) : e.getMessage();
      // Only the text before the first colon is kept. For "java.sql.SQLException: Checked
      // SQLException" this gives "java.sql.SQLException". With no colon the whole message is kept,
      // and an empty message stays empty.
      int colonIndex = fullMesg.indexOf(":");
      String errMesg = fullMesg.substring(0, colonIndex != -1? colonIndex: fullMesg.length());
      
      ErrorMessage err = new ErrorMessage(errMesg);
        
      IncidentFacts facts =
           IncidentFacts.createSystemIncidentFacts( System.currentTimeMillis(),
                                                    err, "adf", component);
        
      if (e != null)
      {
        facts.setThrowable(e);
      }
      facts.setDescription(description);
        
      // true lets the framework's diagnostic rules add dumps; false limits the incident to the
      // dump added below.
      if (executeAllDumps)
      {
        facts.setEvaluateDiagnosticRules(true);
      }
      else
      {
        facts.setEvaluateDiagnosticRules(false);
      }
        
      facts.addDiagnosticDump(dump);
      // Uses the cached framework. If getDDE returns null, the NullPointerException is caught
      // below and the method returns null.
      getDiagnosticsFramework().getDDE().createIncident(facts, false);
      
      return facts;
    }
    catch ( Exception ex )
    {
      // This FINEST entry is the only record of the failure; at normal levels callers see just the
      // null result.
      _logger.finest(resBundle.getString("CREATE_INCIDENT_EXCEPTION") + ex.getMessage() , ex);
    }
    return null;
  }
  
  /**
   * Create an incident for DFW incident
   * @param e Incident exception
   * @param description Incident description
   * @param component
   * @param executeAllDumps
   * @param dump
   * @return the created Incident, null if the incident creation failed
   */
  public static Incident createDFWIncident( Throwable e, String description, String component,
                                     boolean executeAllDumps, ComponentDiagnosticDump dump)
  {
    // Same steps as the private createIncident. Here executeAllDumps is the caller's choice, and
    // the extractor's Incident is returned instead of the facts.
    try
    {
      // The message of the Exception might be something like java.sql.SQLEXception: Checked SQLException
      String fullMesg = (e == null || e.getMessage() == null) ? String.valueOf(e) : e.getMessage();
      int colonIndex = fullMesg.indexOf(":");
      String errMesg = fullMesg.substring(0, colonIndex != -1? colonIndex: fullMesg.length());
      ErrorMessage err = new ErrorMessage(errMesg);
        
      IncidentFacts facts =
           IncidentFacts.createSystemIncidentFacts( System.currentTimeMillis(),
                                                    err, "adf", component);
        
      if (e != null)
      {
        facts.setThrowable(e);
      }
      facts.setDescription(description);
        
      if (executeAllDumps)
      {
        facts.setEvaluateDiagnosticRules(true);
      }
      else
      {
        facts.setEvaluateDiagnosticRules(false);
      }
        
      facts.addDiagnosticDump(dump);
      return getDiagnosticsFramework().getDDE().createIncident(facts, false);
    }
    catch ( Exception ex )
    {
      _logger.finest(resBundle.getString("CREATE_INCIDENT_EXCEPTION") + ex.getMessage() , ex);
    }
    return null;
  }  

  /**
   * Trigger all available ADFRequestDiagnosticDump classes via a manual incident using the current Request ECID.
   * @return the incident generated for the dump.
   * @throws java.lang.Exception
   */
  public static ADFDiagnosticsIncident createADFRequestDump()
    throws Exception
  {
    // Targets only the ECID of the current thread's execution context.
    return createADFRequestDump(new String[] { getADFRequestECID() });
  }
  
  /**
   * Trigger all available ADFRequestDiagnosticDump classes via a manual incident using the provided Request ECID.
   * @param ECID the ECID that contains the data being targetted for dumping.
   * @return the incident generated for the dump.
   * @throws java.lang.Exception
   */
  public static ADFDiagnosticsIncident createADFRequestDump(String ECID)
    throws Exception
  {
    return createADFRequestDump(new String[] { ECID });
  } 
  
  /**
   * Trigger all available ADFRequestDiagnosticDump classes via a manual incident using the provided Request ECIDs.
   * @param ECIDs the ECIDs that is being targetted for dumping. The dump will contain data for all the
   *        ECIDs you provide.
   * @return a string containing the location of the generate incident dump.
   * @throws java.lang.Exception
   */  
  public static String createADFRequestDumps(String[] ECIDs)
    throws Exception
  {
    // createADFRequestDump returns null when no extractor is available, and null is then
    // returned here as well.
    ADFDiagnosticsIncident incident = createADFRequestDump(ECIDs);
    return incident == null ? null : incident.getIncidentDir();
  }

  /**
   * Trigger all available ADFRequestDiagnosticDump classes via a manual incident using the provided Request ECIDs.
   * @param ECIDs the ECIDs that is being targetted for dumping. The dump will contain data for all the
   *        ECIDs you provide.
   * @return the Incident instance representing the ADFRequestDump dump incident
   * @throws java.lang.Exception
   */  
  public static ADFDiagnosticsIncident createADFRequestDump(String[] ECIDs)
    throws Exception
  {
    // A new framework instance is built on every call, not the cached one from
    // getDiagnosticsFramework.
    DiagnosticsFramework df = new DiagnosticsFramework();
    Incident inc = null;
    DiagnosticsDataExtractor dde = df.getDDE();
    // Without an extractor no incident is created and null is returned.
    if (dde != null)
    {
      // create the incident facts
      ErrorMessage err = new ErrorMessage("Adf Request Dump");
      IncidentFacts facts =
           IncidentFacts.createSystemIncidentFacts( System.currentTimeMillis(),
                                                    err, "adf", "share");
      // add the dump and the ECIDs
      facts.addDiagnosticDump(new ADFRequestDiagnosticDumpImpl());
      // The whole ECID array is stored as a single property value.
      facts.addProperty(IncidentFacts.IncidentFactProperty.PROBLEM_IMPACT_PROP,ECIDs);
      // Passes true as the second argument; createADFRequestDumpLightWeight is identical except
      // that it passes false.
      inc = dde.createIncident(facts, true);
     
      return new ADFDiagnosticsIncident(inc);
    }
    return null;
  }

  /**
   * Same as createADFRequestDump(String[]), except that false is passed when the extractor creates
   * the incident.
   */
  public static ADFDiagnosticsIncident createADFRequestDumpLightWeight(String[] ECIDs)
    throws Exception
  {
    DiagnosticsFramework df = new DiagnosticsFramework();
    Incident inc = null;
    DiagnosticsDataExtractor dde = df.getDDE();
    if (dde != null)
    {
      // create the incident facts
      ErrorMessage err = new ErrorMessage("Adf Request Dump");
      IncidentFacts facts =
           IncidentFacts.createSystemIncidentFacts( System.currentTimeMillis(),
                                                    err, "adf", "share");
      // add the dump and the ECIDs
      facts.addDiagnosticDump(new ADFRequestDiagnosticDumpImpl());
      facts.addProperty(IncidentFacts.IncidentFactProperty.PROBLEM_IMPACT_PROP,ECIDs);
      inc = dde.createIncident(facts, false);
     
      return new ADFDiagnosticsIncident(inc);
    }
    return null;
  }
  
  /**
   * Lookup the Request ECID from the current ExecutionContext
   * @return The current Request ECID
   */  
  public static String getADFRequestECID()
  {
    ExecutionContext ctx = ExecutionContext.get();
    return ctx.getECID();
  }
    
  /**
   * Get the value of a ConfigProperty using its name.
   * @param prop name of the ConfigProperty
   * @return ConfigProparty value
   */
  public static String getProperty(String prop)
  {
    ConfigPropertyManager configPropMgr = ConfigPropertyManager.getConfigPropertyManager();
    return configPropMgr.getProperty(prop);
  }

  /**
   * Static fields initialize in source order, but _logger is only read inside methods, so its place
   * after them has no effect.
   */
  private static final ADFLogger _logger =
    ADFLogger.createADFLogger(ADFDumpUtility.class.getName());


  // Singleton DiagnosticsFramework
  public static DiagnosticsFramework getDiagnosticsFramework() throws Exception
  {
    // Created on the first call and reused by later createIncident and createDFWIncident calls.
    if ( sDFW == null )
    {
      sDFW = new DiagnosticsFramework();
    }
    return sDFW;
  }

  /**
   * Stays null until getDiagnosticsFramework first runs.
   */
  @CodeSharingSafe("MutableStaticField") private static DiagnosticsFramework sDFW = null;
  
  
  
}
