package oracle.adf.share.config;

/**
 * Who authors metadata in the current session: the short name of the authoring application and
 * the authoring mode. Two settings are equal when they are of the same class and have the same
 * short name and mode.
 */
public class ADFAuthoringSettings
{
  /** The kind of authoring. */
  public enum AuthoringMode
  {
    VERTICAL, HORIZONTAL, NONE
  }

  public ADFAuthoringSettings()
  {
  }

  /** The short name of the authoring application; none by default. */
  public String getShortName()
  {
    return null;
  }

  /** The authoring mode; {@link AuthoringMode#NONE} by default. */
  public AuthoringMode getAuthoringMode()
  {
    return AuthoringMode.NONE;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (o == null || o.getClass() != getClass())
      return false;
    ADFAuthoringSettings other = (ADFAuthoringSettings)o;
    String name = getShortName();
    return (name == null ? other.getShortName() == null : name.equals(other.getShortName()))
      && getAuthoringMode() == other.getAuthoringMode();
  }

  @Override
  public int hashCode()
  {
    String name = getShortName();
    return (name == null ? 0 : name.hashCode()) * 31 + String.valueOf(getAuthoringMode()).hashCode();
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + getShortName() + ", " + getAuthoringMode() + "]";
  }
}
