/*
 * Describes one label entry for an About page: a name and value, a resource bundle class and key,
 * three optional string/value pairs of extra detail, and an Integer rank. Data arrives through the
 * constructors or setters and is read back unchanged by getters. The rank is the only field used
 * in logic: compareTo orders entries by ascending rank, so collections of these objects can be
 * sorted with the natural ordering. Neither constructor sets the rank, so it must be assigned
 * through setRank before any comparison.
 */
package oracle.adf.share.about;

/***
 * Class to provide label info for display on the "About" page.
 */
public class AboutPageLabelInfo implements Comparable
{
  private String labelName;
  private String labelValue;
  private String labelResourceBundleClass;
  private String labelResourceBundleString;
  private String additionalInfo1String;
  private String additionalInfo1Value;
  private String additionalInfo2String;
  private String additionalInfo2Value;
  private String additionalInfo3String;
  private String additionalInfo3Value;
  /**
   * Boxed, so it starts null; compareTo unboxes it and throws NullPointerException while it is
   * unset on either object.
   */
  private Integer rank;

  // constructors
  public AboutPageLabelInfo() {}
  
  /**
   * Fills only the name, value and bundle fields; the extra-detail pairs and rank stay null.
   */
  public AboutPageLabelInfo(String labelName,
                            String labelValue,
                            String labelResourceBundleClass,
                            String labelResourceBundleString)
  {
    this.labelName = labelName;
    this.labelValue = labelValue;
    this.labelResourceBundleClass = labelResourceBundleClass;
    this.labelResourceBundleString = labelResourceBundleString;
  }
  
  /**
   * The three extra pairs follow the bundle fields as String/value pairs in order 1, 2, 3, all of
   * them Strings, so misordered arguments compile without error.
   */
  public AboutPageLabelInfo(String labelName,
                            String labelValue,
                            String labelResourceBundleClass,
                            String labelResourceBundleString,
                            String additionalInfo1String,
                            String additionalInfo1Value,
                            String additionalInfo2String,
                            String additionalInfo2Value,
                            String additionalInfo3String,
                            String additionalInfo3Value)
  {
    this.labelName = labelName;
    this.labelValue = labelValue;
    this.labelResourceBundleClass = labelResourceBundleClass;
    this.labelResourceBundleString = labelResourceBundleString;
    this.additionalInfo1String = additionalInfo1String;
    this.additionalInfo1Value = additionalInfo1Value;
    this.additionalInfo2String = additionalInfo2String;
    this.additionalInfo2Value = additionalInfo2Value;
    this.additionalInfo3String = additionalInfo3String;
    this.additionalInfo3Value = additionalInfo3Value;
  }

  // setter and getters
  public void setLabelName(String labelName)
  {
    this.labelName = labelName;
  }

  public String getLabelName()
  {
    return labelName;
  }

  public void setLabelValue(String labelValue)
  {
    this.labelValue = labelValue;
  }

  public String getLabelValue()
  {
    return labelValue;
  }
  
  /**
   * Stores labelResourceBundleClass even though the method name drops "Class"; the matching getter
   * is getLabelResourceBundleClass.
   */
  public void setLabelResourceBundle(String labelResourceBundleClass)
  {
    this.labelResourceBundleClass = labelResourceBundleClass;
  }

  public String getLabelResourceBundleClass()
  {
    return labelResourceBundleClass;
  }

  public void setLabelResourceBundleString(String labelResourceBundleString)
  {
    this.labelResourceBundleString = labelResourceBundleString;
  }

  public String getLabelResourceBundleString()
  {
    return labelResourceBundleString;
  }

  public void setAdditionalInfo1String(String additionalInfo1String)
  {
    this.additionalInfo1String = additionalInfo1String;
  }

  public String getAdditionalInfo1String()
  {
    return additionalInfo1String;
  }

  public void setAdditionalInfo1Value(String additionalInfo1Value)
  {
    this.additionalInfo1Value = additionalInfo1Value;
  }

  public String getAdditionalInfo1Value()
  {
    return additionalInfo1Value;
  }

  public void setAdditionalInfo2String(String additionalInfo2String)
  {
    this.additionalInfo2String = additionalInfo2String;
  }

  public String getAdditionalInfo2String()
  {
    return additionalInfo2String;
  }

  public void setAdditionalInfo2Value(String additionalInfo2Value)
  {
    this.additionalInfo2Value = additionalInfo2Value;
  }

  public String getAdditionalInfo2Value()
  {
    return additionalInfo2Value;
  }

  public void setAdditionalInfo3String(String additionalInfo3String)
  {
    this.additionalInfo3String = additionalInfo3String;
  }

  public String getAdditionalInfo3String()
  {
    return additionalInfo3String;
  }
  
  public void setAdditionalInfo3Value(String additionalInfo3Value)
  {
    this.additionalInfo3Value = additionalInfo3Value;
  }

  public String getAdditionalInfo3Value()
  {
    return additionalInfo3Value;
  }
  
  public void setRank(Integer rank)
  {
    this.rank = rank;
  }

  public Integer getRank()
  {
    return rank;
  }
  
  /**
   * Raw Comparable form: the argument is cast to AboutPageLabelInfo, so any other type throws
   * ClassCastException. The result is this rank minus the other's, so rank 2 against rank 5 gives
   * -3 and this entry sorts first, while equal ranks give 0.
   */
  public int compareTo(Object object)
  {
    int compareRank = ((AboutPageLabelInfo)object).getRank();
    return this.rank - compareRank;
  }  
}
