package oracle.adf.share.dfw.dump;

import oracle.dfw.incident.Incident;

/**
 * An incident raised for a request dump, with the folder its files are written to.
 */
public class ADFDiagnosticsIncident
{
  private final Incident mIncident;

  public ADFDiagnosticsIncident(Incident incident)
  {
    mIncident = incident;
  }

  public Incident getIncident()
  {
    return mIncident;
  }

  /** The folder of the incident, or null when there is no incident. */
  public String getIncidentDir()
  {
    return mIncident == null ? null : mIncident.getIncidentDir();
  }
}
