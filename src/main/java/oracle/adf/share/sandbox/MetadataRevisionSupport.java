package oracle.adf.share.sandbox;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the metadata revisions. The instance in use is the runtime's
 * {@code oracle.adfinternal.share.sandbox.DefaultMetadataRevisionSupport} (or the class named by
 * the system property of this class's name).
 */
public abstract class MetadataRevisionSupport
{
  private static final String DEFAULT_IMPL = "oracle.adfinternal.share.sandbox.DefaultMetadataRevisionSupport";

  private static class InstanceHolder
  {
    static final MetadataRevisionSupport INSTANCE = load();
  }

  private static MetadataRevisionSupport load()
  {
    String name = System.getProperty(MetadataRevisionSupport.class.getName(), DEFAULT_IMPL);
    try
    {
      java.lang.reflect.Constructor<?> c =
        Class.forName(name, true, MetadataRevisionSupport.class.getClassLoader()).getDeclaredConstructor();
      c.setAccessible(true);
      return (MetadataRevisionSupport)c.newInstance();
    }
    catch (Exception e)
    {
      throw new SandboxFrameworkException("Unable to load the metadata revision support " + name, e);
    }
  }

  public static MetadataRevisionSupport getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  /** A new revision of this host, with a new id. */
  protected final MetadataRevision newMetadataRevision()
  {
    String host = getLocalHostId();
    return new MetadataRevision(UUID.randomUUID().toString(), host, host);
  }

  protected final MetadataRevision newMetadataRevision(String id, String hostId, String fromHostId)
  {
    return new MetadataRevision(id, hostId, fromHostId);
  }

  /** The details this support holds for the revision. */
  protected final Map<String, Object> getPayload(MetadataRevision revision)
  {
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
