package oracle.adf.share.sandbox;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A metadata revision: a recorded set of repository baselines (one per repository), made when a
 * sandbox is published or a mainline is certified. Revisions are kept by the
 * {@link MetadataRevisionSupport}; their details are read through it on demand.
 */
public class MetadataRevision implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String id;
  private final String hostId;
  private final String fromHostId;
  /** Details held for the {@link MetadataRevisionSupport}. */
  final Map<String, Object> payload = new HashMap<String, Object>();

  MetadataRevision(String id, String hostId, String fromHostId)
  {
    if (id == null)
      throw new IllegalArgumentException("Invalid metadata revision ID: null.");
    this.id = id;
    this.hostId = hostId;
    this.fromHostId = fromHostId;
  }

  /** The revision with the given id, or null. */
  public static MetadataRevision get(String id)
  {
    return MetadataRevisionSupport.getInstance().get(id);
  }

  /** The latest revision, or null if there is none. */
  public static MetadataRevision getLatest()
  {
    return MetadataRevisionSupport.getInstance().getLatest();
  }

  /** Records a new revision of the current baselines with the given note (may be null). */
  public static MetadataRevision create(MetadataRevisionNoteURI note)
  {
    return MetadataRevisionSupport.getInstance().create(note == null ? null : note.toString());
  }

  public final String getId()
  {
    return id;
  }

  /** The host (database) the revision is recorded on. */
  public final String getHostId()
  {
    return hostId;
  }

  /** The host the revision was made on. */
  public final String getFromHostId()
  {
    return fromHostId;
  }

  public String getNote()
  {
    return MetadataRevisionSupport.getInstance().getNote(this);
  }

  /** The note as a URI, or null if it is in no known scheme. */
  public MetadataRevisionNoteURI getNoteURI()
  {
    return MetadataRevisionNoteURI.parse(getNote());
  }

  public Date getRecordDate()
  {
    return MetadataRevisionSupport.getInstance().getRecordDate(this);
  }

  public String getRecordedBy()
  {
    return MetadataRevisionSupport.getInstance().getRecordedBy(this);
  }

  /** The name of the sandbox the revision was made for, or null. */
  public String getSandboxName()
  {
    return MetadataRevisionSupport.getInstance().getSandboxName(this);
  }

  /** The baselines of the revision, by repository id. */
  public Map<String, MetadataRepositoryBaseline> getRepositoryBaselines()
  {
    return MetadataRevisionSupport.getInstance().getRepositoryBaselines(this);
  }

  /** A copy of this revision that can be published to, or taken back from, the mainline. */
  public MetadataRevisionPortable export()
  {
    return new MetadataRevisionPortable(this);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof MetadataRevision && ((MetadataRevision)o).id.equals(id);
  }

  @Override
  public int hashCode()
  {
    return id.hashCode();
  }

  @Override
  public String toString()
  {
    return "MetadataRevision[" + id + "]";
  }
}
