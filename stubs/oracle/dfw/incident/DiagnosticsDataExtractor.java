// Stand-in for an outside library that cannot be had: creates numbered incidents in directories under java.io.tmpdir.
package oracle.dfw.incident;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DiagnosticsDataExtractor
{
    private static final AtomicLong COUNTER = new AtomicLong();
    private final List<Incident> incidents = new CopyOnWriteArrayList<>();

    /**
     * Gives the facts an id and a directory (tmpdir/incidents/incdir_ID, made on disk). The flag
     * has no effect here: no dumps are run.
     */
    public Incident createIncident(IncidentFacts facts, boolean flag)
    {
        long id = COUNTER.incrementAndGet();
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "incidents"), "incdir_" + id);
        dir.mkdirs();
        Incident incident = new Incident(id, dir.getPath(), facts);
        incidents.add(incident);
        return incident;
    }

    /** The incidents created so far, oldest first. */
    public List<Incident> getIncidents()
    {
        return incidents;
    }
}
