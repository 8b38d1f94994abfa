/*
 * Shell that passes a null MdsRepository to AdfMetadataEnvironmentShell, so repository id and
 * store locator stay null; only revision id and global variables vary.
 */
package oracle.adf.share.sandbox.util;

import oracle.adf.share.MetadataEnvironmentShell;

/**
 * MetadataEnvironmentShell for a MetadataRuntime.
 */
public class MetadataRuntimeShell extends AdfMetadataEnvironmentShell
{
  public MetadataRuntimeShell()
  {
    this(null);
  }
  
  public MetadataRuntimeShell(String metadataRevisionId)
  {
    super(null, metadataRevisionId);
  }
  
  public MetadataRuntimeShell(MetadataEnvironmentShell.Variables globalVariables, String metadataRevisionId)
  {
    super(null, globalVariables, metadataRevisionId);
  }
}
