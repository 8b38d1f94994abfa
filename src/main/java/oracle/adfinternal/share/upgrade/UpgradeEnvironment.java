package oracle.adfinternal.share.upgrade;

/**
 * What an upgrade run hands to each upgrade handler: the version table of the runtime the
 * metadata is upgraded to (null means the running runtime's own table) and the host's external
 * context, under which the handler works on the metadata repository.
 */
public class UpgradeEnvironment
{
  private final String[][] baseVersionTable;
  private final String[][] targetVersionTable;
  private Object externalContext;

  public UpgradeEnvironment()
  {
    this(null, null);
  }

  /**
   * @param baseVersionTable the version table the metadata comes from, or null
   * @param targetVersionTable the version table the metadata goes to, or null for the running one
   */
  public UpgradeEnvironment(String[][] baseVersionTable, String[][] targetVersionTable)
  {
    this.baseVersionTable = baseVersionTable;
    this.targetVersionTable = targetVersionTable;
  }

  public String[][] getTargetVersionTable()
  {
    return targetVersionTable;
  }

  public Object getExternalContext()
  {
    return externalContext;
  }

  public void setExternalContext(Object externalContext)
  {
    this.externalContext = externalContext;
  }
}
