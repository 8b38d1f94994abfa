package oracle.adfinternal.share.sandbox;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Encapsulates all information about a sandbox.
 * 
 */
public class SandboxInfo implements Serializable {
  /**
   * The serialized form is pinned to this UID, so any change to the fields must stay compatible
   * with sandbox data serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The sandbox id.
   */
  private String _id;

  /**
   * The sandbox name.
   */
  private String _name;

  /**
   * An optional description of the sandbox.
   */
  private String _description;
  
  /**
   * The state of the sandbox.
   */
  private String _state;
  
  /**
   * Specifies whether the sandbox can be published.
   */
  private boolean _publishable;
  
  /**
   * Specifies whether the sandbox is private or public.
   */
  private boolean _private;
  
  /**
   * Specifies whether the sandbox is archived.
   */
  private boolean _archive;
  
  /**
   * The date on which the sandbox was created.
   */
  private Date _createDate;

  /**
   * The name of the user who created the sandbox.
   */
  private String _createdBy;

  /**
   * The date of the last time the sandbox was updated.
   */
  private Date _updateDate;

  /**
   * The name of the user who last updated the sandbox.
   */
  private String _updatedBy;
  
  /**
   * The date of the last time the sandbox was refreshed.
   */
  private Date _refreshDate;
  
  /**
   * The name of the user who last refreshed the sandbox.
   */
  private String _refreshedBy;
  
  /**
   * The date of the last time the sandbox was published.
   */
  private Date _publishDate;
  
  /**
   * The name of the user who last published the sandbox.
   */
  private String _publishedBy;
  
  /**
   * The context of the sandbox.
   */
  private String _context;
  
  /**
   * The shortcode describing the status of the sandbox.
   */
  private String _status;
  
  /**
   * The text explaining the status of the sandbox.
   */
  private String _statusText;
  
  /**
   * Indicates whether the sandbox can be joined.
   */
  private boolean _joinable;
  
  /**
   * The active tools in this sandbox.
   */
  private List<SandboxedFeatureInfo> _activeTools;

  public void setId(String _id) {
    this._id = _id;
  }

  public String getId() {
    return _id;
  }

  public void setName(String _name) {
    this._name = _name;
  }

  public String getName() {
    return _name;
  }

  public void setDescription(String _description) {
    this._description = _description;
  }

  public String getDescription() {
    return _description;
  }

  public void setState(String _state) {
    this._state = _state;
  }

  public String getState() {
    return _state;
  }
  
  public void setPublishable(boolean _publishable) {
    this._publishable = _publishable;
  }

  public boolean isPublishable() {
    return _publishable;
  }
  
  public void setPrivate(boolean _private) {
    this._private = _private;
  }

  public boolean isPrivate() {
    return _private;
  }
  
  public void setArchive(boolean _archive) {
    this._archive = _archive;
  }

  public boolean isArchive() {
    return _archive;
  }

  public void setCreateDate(Date _createDate) {
    this._createDate = _createDate;
  }

  public Date getCreateDate() {
    return _createDate;
  }

  public void setCreatedBy(String _createdBy) {
    this._createdBy = _createdBy;
  }

  public String getCreatedBy() {
    return _createdBy;
  }

  public void setUpdateDate(Date _updateDate) {
    this._updateDate = _updateDate;
  }

  public Date getUpdateDate() {
    return _updateDate;
  }

  public void setUpdatedBy(String _updatedBy) {
    this._updatedBy = _updatedBy;
  }

  public String getUpdatedBy() {
    return _updatedBy;
  }

  public void setRefreshDate(Date _refreshDate) {
    this._refreshDate = _refreshDate;
  }

  public Date getRefreshDate() {
    return _refreshDate;
  }

  public void setRefreshedBy(String _refreshedBy) {
    this._refreshedBy = _refreshedBy;
  }

  public String getRefreshedBy() {
    return _refreshedBy;
  }

  public void setPublishDate(Date _publishDate) {
    this._publishDate = _publishDate;
  }

  public Date getPublishDate() {
    return _publishDate;
  }

  public void setPublishedBy(String _publishedBy) {
    this._publishedBy = _publishedBy;
  }

  public String getPublishedBy() {
    return _publishedBy;
  }

  public void setContext(String _context) {
    this._context = _context;
  }

  public String getContext() {
    return _context;
  }

  public void setStatus(String _status) {
    this._status = _status;
  }

  public String getStatus() {
    return _status;
  }

  public void setStatusText(String _statusText) {
    this._statusText = _statusText;
  }

  public String getStatusText() {
    return _statusText;
  }

  /**
   * Writes the _joinable flag that isJoinable reads.
   */
  public void setJoinaable(boolean _joinable) {
    this._joinable = _joinable;
  }

  public void setJoinable(boolean _joinable) {
    this._joinable = _joinable;
  }

  public boolean isJoinable() {
    return _joinable;
  }

  /**
   * The list is stored by reference, so later changes the caller makes to it show up in this
   * object. The same applies to the Date fields.
   */
  public void setActiveTools(List<SandboxedFeatureInfo> _activeTools) {
    this._activeTools = _activeTools;
  }

  public List<SandboxedFeatureInfo> getActiveTools() {
    return _activeTools;
  }
  
  /**
   * A null tool list counts as zero tools, so callers need no null check.
   */
  public int getActiveToolCount(){
    return _activeTools != null ? _activeTools.size() : 0;
  }
}
