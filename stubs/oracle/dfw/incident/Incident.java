// Stand-in for an outside library that cannot be had: an incident created from facts, with its id and directory.
package oracle.dfw.incident;

public class Incident
{
    private final long incidentId;
    private final String incidentDir;
    private final IncidentFacts facts;

    Incident(long incidentId, String incidentDir, IncidentFacts facts)
    {
        this.incidentId = incidentId;
        this.incidentDir = incidentDir;
        this.facts = facts;
    }

    public long getIncidentId() { return incidentId; }
    public String getIncidentDir() { return incidentDir; }
    public IncidentFacts getIncidentFacts() { return facts; }
}
