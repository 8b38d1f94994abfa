/*
 * Tests ADFDumpUtility's incident creation against the diagnostics framework. Each test calls a
 * factory method and then reads the newest incident from the framework's list to check what was
 * recorded. The tests cover manual and lightweight incident facts, the error message derived from
 * a throwable, the default component and description for an exception, and request dumps keyed by
 * ECID.
 */
package oracle.adf.share.dfw.dump;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import oracle.adfinternal.share.diagnostics.dump.ADFExceptionDump;
import oracle.adfinternal.share.diagnostics.dump.ADFRequestDiagnosticDumpImpl;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dms.context.ExecutionContext;

import org.junit.jupiter.api.Test;

class ADFDumpUtilityTest
{
  /**
   * An empty anonymous dump that serves only as an identity, to check that the given dump is
   * passed into the facts unchanged.
   */
  private final ComponentDiagnosticDump dump = new ComponentDiagnosticDump() {};

  /**
   * Treats the last element of the incident list as the newest; the list must hold at least one
   * incident, or get(-1) throws.
   */
  private static Incident lastIncident() throws Exception
  {
    List<Incident> all = new DiagnosticsFramework().getDDE().getIncidents();
    return all.get(all.size() - 1);
  }

  @Test
  void manualAndLightweightIncidents() throws Exception
  {
    // The message begins with a class name and ": ". The error message expected at 148 is only the
    // part before it, "java.sql.SQLException".
    Exception e = new Exception("java.sql.SQLException: Checked SQLException");
    IncidentFacts facts = ADFDumpUtility.createManualIncident(e, "desc", "comp", dump);
    assertSame(facts, lastIncident().getIncidentFacts());
    assertEquals("java.sql.SQLException", facts.getErrorMessage().getMessage());
    assertEquals("comp", facts.getComponent());
    assertSame(e, facts.getThrowable());
    assertTrue(facts.isEvaluateDiagnosticRules());
    assertEquals(List.of(dump), facts.getDiagnosticDumps());

    // The lightweight variant differs from the manual one in not evaluating diagnostic rules.
    assertFalse(ADFDumpUtility.createManualLightweightIncident(e, "d", "c", dump).isEvaluateDiagnosticRules());
    // Unlike the two calls above, this one returns the Incident itself, which must be the newest
    // in the list.
    Incident inc = ADFDumpUtility.createDFWIncident(e, "d", "c", false, dump);
    assertSame(inc, lastIncident());
  }

  @Test
  void throwableWithoutMessageStillRaisesAnIncident()
  {
    // With no message, the error message falls back to the throwable's class name.
    IncidentFacts facts = ADFDumpUtility.createManualIncident(new IllegalStateException(), "d", "c", dump);
    assertNotNull(facts);
    assertEquals("java.lang.IllegalStateException", facts.getErrorMessage().getMessage());
  }

  @Test
  void incidentForAnException() throws Exception
  {
    IllegalArgumentException e = new IllegalArgumentException("bad");
    ADFDumpUtility.createIncident(e);
    IncidentFacts facts = lastIncident().getIncidentFacts();
    // The component defaults to the exception's class name, and the description comes from the
    // EXC_DC_ERROR_HANDLER entry of the default-locale message bundle.
    assertEquals(IllegalArgumentException.class.getName(), facts.getComponent());
    assertEquals(java.util.ResourceBundle.getBundle(oracle.adfinternal.share.diagnostics.resources.Messages.class.getName())
                   .getString("EXC_DC_ERROR_HANDLER"), facts.getDescription());
    // The first dump wraps the exception itself, and its text carries the exception message.
    ADFExceptionDump exDump = (ADFExceptionDump)facts.getDiagnosticDumps().get(0);
    assertSame(e, exDump.getException());
    assertTrue(exDump.getDumpText().contains("bad"));
  }

  @Test
  void requestDumpForTheCurrentEcid() throws Exception
  {
    ADFDiagnosticsIncident inc = ADFDumpUtility.createADFRequestDump();
    assertTrue(new File(inc.getIncidentDir()).isDirectory());
    IncidentFacts facts = inc.getIncident().getIncidentFacts();
    // The problem-impact property holds a one-element array with the ECID of the current execution
    // context.
    assertArrayEquals(new String[] { ExecutionContext.get().getECID() },
                      (String[])facts.getProperty(IncidentFacts.IncidentFactProperty.PROBLEM_IMPACT_PROP));
    assertTrue(facts.getDiagnosticDumps().get(0) instanceof ADFRequestDiagnosticDumpImpl);
    // The multi-ECID variant returns the directory of the incident it creates, which must be the
    // newest one.
    String dir = ADFDumpUtility.createADFRequestDumps(new String[] { "e1", "e2" });
    assertEquals(lastIncident().getIncidentDir(), dir);
  }
}
