package oracle.adf.share.sandbox;

import java.io.Serializable;

/**
 * The note of a metadata revision in URI form, "scheme:part": what the revision was made for,
 * a sandbox ("sandbox-id:&lt;sandbox id&gt;") or a transaction ("transaction-id:&lt;text&gt;").
 */
public abstract class MetadataRevisionNoteURI implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String schemeSpecificPart;

  private MetadataRevisionNoteURI(String schemeSpecificPart)
  {
    if (schemeSpecificPart == null)
      throw new IllegalArgumentException("Invalid note: null.");
    this.schemeSpecificPart = schemeSpecificPart;
  }

  public abstract String getScheme();

  public final String getSchemeSpecificPart()
  {
    return schemeSpecificPart;
  }

  @Override
  public final String toString()
  {
    return getScheme() + ":" + schemeSpecificPart;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof MetadataRevisionNoteURI && o.toString().equals(toString());
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }

  /** The URI a note holds, or null for a note in no known scheme. */
  public static MetadataRevisionNoteURI parse(String note)
  {
    if (note == null)
      return null;
    if (note.startsWith(SandboxId.SCHEME + ":"))
      return new SandboxId(note.substring(SandboxId.SCHEME.length() + 1));
    if (note.startsWith(TransactionId.SCHEME + ":"))
      return new TransactionId(note.substring(TransactionId.SCHEME.length() + 1));
    return null;
  }

  /** A revision made for the publish of a sandbox. */
  public static final class SandboxId extends MetadataRevisionNoteURI
  {
    private static final long serialVersionUID = 1L;
    static final String SCHEME = "sandbox-id";

    private SandboxId(String sandboxId)
    {
      super(sandboxId);
    }

    public static SandboxId create(String sandboxId)
    {
      return new SandboxId(sandboxId);
    }

    @Override
    public String getScheme()
    {
      return SCHEME;
    }
  }

  /** A revision made by a transaction outside sandboxes (such as a mainline certification). */
  public static final class TransactionId extends MetadataRevisionNoteURI
  {
    private static final long serialVersionUID = 1L;
    static final String SCHEME = "transaction-id";

    private TransactionId(String text)
    {
      super(text);
    }

    /** The URI of the given text, or null for null. */
    public static TransactionId create(String text)
    {
      return text == null ? null : new TransactionId(text);
    }

    @Override
    public String getScheme()
    {
      return SCHEME;
    }
  }
}
