package oracle.adf.share.sandbox;

/**
 * The change of one element inside an artifact (document), read through typed fields.
 */
public interface ArtifactDiff
{
  /** What happened to the element. */
  public static enum ChangeType
  {
    ADDED("A"),
    MODIFIED("M"),
    REMOVED("R");

    private final String shorthand;

    private ChangeType(String shorthand)
    {
      this.shorthand = shorthand;
    }

    /** The one-letter form stored in the database. */
    public String shorthand()
    {
      return shorthand;
    }

    public static ChangeType valueOfShorthand(String shorthand)
    {
      for (ChangeType t : values())
        if (t.shorthand.equals(shorthand))
          return t;
      throw new IllegalArgumentException("Invalid change type shorthand: " + shorthand + ".");
    }
  }

  <T> T get(ArtifactMergeInfo.Field<T> field);

  public static final ArtifactMergeInfo.Field<String> ELEMENT_NAME = new ArtifactMergeInfo.Field<String>("elementName");
  public static final ArtifactMergeInfo.Field<String> ELEMENT_TYPE = new ArtifactMergeInfo.Field<String>("elementType");
  public static final ArtifactMergeInfo.Field<String> ELEMENT_ID = new ArtifactMergeInfo.Field<String>("elementId");
  public static final ArtifactMergeInfo.Field<String> ARTIFACT_PATH = new ArtifactMergeInfo.Field<String>("artifactPath");
  public static final ArtifactMergeInfo.Field<ChangeType> CHANGE_TYPE = new ArtifactMergeInfo.Field<ChangeType>("changeType");
  /** The merge information of a diff that took part in a merge. */
  public static final ArtifactMergeInfo.Field<ArtifactMergeInfo> MERGE_INFO = new ArtifactMergeInfo.Field<ArtifactMergeInfo>("mergeInfo");
}
