/*
 * Declares read-only getters for a sandbox's recorded attributes: ID, name, description, state,
 * constraints and boolean flags, plus asSandbox() to obtain a Sandbox object; it declares no
 * setters.
 */
package oracle.adf.share.sandbox.util;

import java.util.Date;

import oracle.adf.share.sandbox.Sandbox;
import oracle.adf.share.sandbox.SandboxConstraints;
import oracle.adf.share.sandbox.SandboxState;

public interface SandboxInfoCache
{
  public Sandbox asSandbox();

  public String getId();

  public String getName();

  public String getDescription();

  public SandboxState getState();

  /**
   * Each date getter pairs with the user getter after it: creation, update, refresh and publish.
   */
  public Date getCreationDate();

  public String getCreatedBy();

  public Date getUpdateDate();

  public String getUpdatedBy();

  public Date getRefreshDate();

  public String getRefreshedBy();

  public Date getPublishDate();

  public String getPublishedBy();

  public SandboxConstraints getConstraints();

  public boolean isArchive();

  public boolean isPrivate();

  public boolean isPublishable();

  public boolean isRefreshRequired();

  public boolean isRefreshNeeded();

  public boolean isVisualBuilderEnabled();
}
