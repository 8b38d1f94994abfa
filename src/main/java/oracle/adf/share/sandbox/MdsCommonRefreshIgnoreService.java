/*
 * Picks which changed MDS documents a sandbox refresh should ignore. When the MDS sandbox carries
 * a unified sandbox id, it gathers the excluded paths contributed by MdsCommonRepositoryExtension
 * providers. It then returns the base parts of each change whose document, or any enclosing
 * folder, is in that set. Any missing input yields an empty set, so nothing is ignored.
 */
package oracle.adf.share.sandbox;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.mds.mopart.MOPart;
import oracle.mds.sandbox.RefreshIgnoreContext;
import oracle.mds.sandbox.SandboxChangeInfo;
import oracle.mds.sandbox.SandboxMetadata;
import oracle.mds.sandbox.spi.RefreshIgnoreService;

/**
 * Implementation that ignores MDS documents based on the document path.  The excluded paths are
 * supplied by the registered {@code MdsCommonRepositoryExtension} services.
 *
 */
public class MdsCommonRefreshIgnoreService extends RefreshIgnoreService
{
  private final String repositoryId;

  public MdsCommonRefreshIgnoreService()
  {
    // Same string that MdsCommonRepositoryExtension.iterator compares against the repository id.
    this("oracle.adf.unifiedsandbox.repository.MdsCommonRepository");
  }

  protected MdsCommonRefreshIgnoreService(String mdsReposId)
  {
    repositoryId = mdsReposId;
  }

  public Collection<MOPart> ignoreChanges(RefreshIgnoreContext refreshIgnoreContext)
  {
    SandboxMetadata metadata = refreshIgnoreContext.getSandboxMetadata();
    if (metadata != null)
    {
      // Without a unified sandbox id no extension is consulted and nothing is ignored.
      String unifiedSandboxId = metadata.getCustomProperty("UNIFIED_SANDBOX_ID");
      if (unifiedSandboxId == null)
      {
        return Collections.<MOPart>emptySet();
      }
      String mdsSandboxName = refreshIgnoreContext.getSandboxName();
      MdsCommonRepository repos = (MdsCommonRepository) SandboxedRepository.getInstance(repositoryId,
                                                                  MdsCommonRepository.class);
      Sandbox sandbox = SandboxSupport.getInstance().getSandbox(unifiedSandboxId);
      Set<String> pathsToExclude =
          MdsCommonRepositoryExtension.getExcludedDocumentPaths(repos, sandbox, mdsSandboxName);
      if (pathsToExclude.isEmpty())
      {
        return Collections.<MOPart>emptySet();
      }
      Collection<SandboxChangeInfo> changes = refreshIgnoreContext.getSandboxChanges();
      if (changes == null)
      {
        return Collections.<MOPart>emptySet();
      }
      HashSet<MOPart> result = new HashSet<MOPart>();
      for (SandboxChangeInfo changeInfo : changes)
      {
        String mdsBaseDocAbsName = changeInfo.getMOReference().getMOName().getAbsoluteName();
        boolean excluded = false;
        if (!pathsToExclude.contains(mdsBaseDocAbsName))
        {
          // Check the folders it belongs to.
          String pkg;
          // Walks up the enclosing folders, deepest first, each as a prefix ending in "/". For
          // "/a/b/c.xml" it tests "/a/b/" then "/a/", and never the root "/" because the loop
          // stops once index reaches 0.
          for (int index = mdsBaseDocAbsName.lastIndexOf("/"); index > 0;
               index = pkg.lastIndexOf("/", index))
          {
            pkg = mdsBaseDocAbsName.substring(0, index + 1);
            if (pathsToExclude.contains(pkg))
            {
              excluded = true;
              break;
            }
            // Steps index past the slash just found so the next lastIndexOf finds the parent
            // folder's slash.
            if (--index <= 0)
              break;
          }
        }
        else
        {
          excluded = true;
        }
        if (excluded)
        {
          Collection<MOPart> parts = changeInfo.getMOParts();
          for (MOPart part: parts)
          {
            // Only BASE parts are returned; other part types of an excluded document are left out.
            if (MOPart.MOPartType.BASE.equals(part.getPartType()))
            {
              result.add(part);
            }
          }
        }
      }
      return result;
    }
    return Collections.<MOPart>emptySet();
  }

}
