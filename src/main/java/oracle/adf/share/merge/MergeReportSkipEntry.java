package oracle.adf.share.merge;

//***************************************************************************
/**
 * This class encapsulates the entries for attributes that have been skipped by
 * the Merge resolution algorithm
 *
 *
 */
//***************************************************************************
public class MergeReportSkipEntry
{

  /**
   * Set once in the constructor. There are no setters, so entries do not change after creation.
   */
  private String defName ;
  private String defType ;
  private String conflictElm ;

  public MergeReportSkipEntry(String defName,
      String defType,
      String conflictElm)
  {
    this.defName = defName;
    this.defType = defType;
    this.conflictElm = conflictElm;
  }

  public String getDefName()
  {
    return this.defName;
  }

  public String getDefType()
  {
    return this.defType;
  }

  public String getConflictElm()
  {
    return this.conflictElm;
  }


}
