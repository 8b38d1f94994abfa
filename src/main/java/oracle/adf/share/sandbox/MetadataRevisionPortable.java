package oracle.adf.share.sandbox;

/**
 * A metadata revision in a form that can be published to a host and taken back (unpublished).
 */
public class MetadataRevisionPortable extends MetadataRevision
{
  private static final long serialVersionUID = 1L;

  MetadataRevisionPortable(MetadataRevision r)
  {
    super(r.getId(), r.getHostId(), r.getFromHostId());
    payload.putAll(r.payload);
  }

  /** Whether the revision can still be taken back: nothing was recorded after it. */
  public boolean isEligibleForUnpublish()
  {
    return MetadataRevisionSupport.getInstance().isEligibleForUnpublish(this);
  }

  /** Takes the revision back; false if it is not eligible. */
  public boolean unpublish()
  {
    return MetadataRevisionSupport.getInstance().unpublish(this);
  }

  @Override
  public MetadataRevisionPortable export()
  {
    return this;
  }
}
