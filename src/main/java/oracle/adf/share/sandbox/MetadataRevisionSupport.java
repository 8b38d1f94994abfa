/*
 * Gives the sandbox framework one shared keeper of metadata revisions, made lazily when
 * getInstance is first called. Subclasses build revisions and reach their payload map through its
 * protected methods, as MetadataRevision's constructor and payload are package-private. Revision
 * lookups, notes, publish and unpublish in MetadataRevision, MetadataRevisionPortable and
 * MetadataRevisionNoteDescriptor delegate to getInstance, so these abstract methods decide what
 * those calls return.
 */
package oracle.adf.share.sandbox;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the metadata revisions. The instance in use is the runtime's
 * {@code oracle.adfinternal.share.sandbox.DefaultMetadataRevisionSupport}.
 */
public abstract class MetadataRevisionSupport
{
  /**
   * Made on first use, as the runtime's database-backed support (like the other hard-wired
   * supports of the sandbox framework).
   */
  private static class InstanceHolder
  {
    /**
     * The JVM initialises this holder only when getInstance first reads INSTANCE, so the support
     * is built once even with concurrent callers; if the constructor throws, later getInstance
     * calls fail with NoClassDefFoundError.
     */
    static final MetadataRevisionSupport INSTANCE =
      new oracle.adfinternal.share.sandbox.DefaultMetadataRevisionSupport();
  }

  public static MetadataRevisionSupport getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  /** A new revision of this host, with a new id. */
  protected final MetadataRevision newMetadataRevision()
  {
    // A new revision is both recorded and made here, so the local host fills both host ids; the
    // random UUID string becomes the id that equals and hashCode use.
    String host = getLocalHostId();
    return new MetadataRevision(UUID.randomUUID().toString(), host, host);
  }

  protected final MetadataRevision newMetadataRevision(String id, String hostId, String fromHostId)
  {
    // The MetadataRevision constructor rejects a null id with IllegalArgumentException; the host
    // ids may be null.
    return new MetadataRevision(id, hostId, fromHostId);
  }

  /** The details this support holds for the revision. */
  protected final Map<String, Object> getPayload(MetadataRevision revision)
  {
    // This is the revision's own map, not a copy, so entries a subclass stores here stay with the
    // revision and are copied into the MetadataRevisionPortable that export builds.
    return revision.payload;
  }

  public abstract String getLocalHostId();

  public abstract boolean exists(MetadataRevision revision);

  public abstract MetadataRevision create(String note);

  public abstract void publish(MetadataRevisionPortable revision, String note);

  public abstract boolean isEligibleForUnpublish(MetadataRevisionPortable revision);

  public abstract boolean unpublish(MetadataRevisionPortable revision);

  public abstract MetadataRevision get(String revisionId);

  public abstract List<MetadataRevision> listAfter(MetadataRevision revision);

  public abstract MetadataRevision getLatest(String fromHostId);

  public abstract MetadataRevision getLatest();

  public abstract Map<String, MetadataRepositoryBaseline> getRepositoryBaselines(MetadataRevision revision);

  public abstract Date getRecordDate(MetadataRevision revision);

  public abstract String getRecordedBy(MetadataRevision revision);

  public abstract String getNote(MetadataRevision revision);

  public abstract String getSandboxName(MetadataRevision revision);

  public abstract MetadataRevisionNoteDescriptor.ResourceDescription getResourceDescription(MetadataRevisionNoteURI uri);

  public abstract List<MetadataRevision> list(Date startDateExclusive, Date endDateExclusive, int maxListSize);

  public abstract Map<MetadataRepositoryBaseline, MetadataRevision> listMetadataRepositoryBaselines(
    String repositoryId, Date startDateExclusive, Date endDateExclusive, int maxSize);
}
