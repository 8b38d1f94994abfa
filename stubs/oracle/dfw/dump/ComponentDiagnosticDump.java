// Stand-in for an outside library that cannot be had: the type of a component's diagnostic dump added to an incident.
package oracle.dfw.dump;

public interface ComponentDiagnosticDump
{
}
