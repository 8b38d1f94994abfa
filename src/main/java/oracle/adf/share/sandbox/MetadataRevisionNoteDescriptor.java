package oracle.adf.share.sandbox;

/**
 * Describes what the note of a metadata revision refers to.
 */
public final class MetadataRevisionNoteDescriptor
{
  private MetadataRevisionNoteDescriptor()
  {
  }

  /** The resource a note refers to, as shown to users. */
  public interface ResourceDescription
  {
    /** The subject, such as the name of the published sandbox. */
    String getSubject();
  }

  /** The description of the resource the note refers to, or null if none is known. */
  public static ResourceDescription describe(MetadataRevisionNoteURI uri)
  {
    return uri == null ? null : MetadataRevisionSupport.getInstance().getResourceDescription(uri);
  }
}
