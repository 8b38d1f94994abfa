package oracle.adf.share.sandbox;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import oracle.adf.share.MetadataEnvironmentFactory;
import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.sandbox.util.SimpleChangeSet;

/**
 * Sandboxed feature. Sandboxes may be enabled with sandboxed features, each of which is associated with
 * a set of {@link SandboxedRepository sandboxed repositories}.
 * <p>
 * This abstract class serves for declaration of an application-specific sandboxed feature. Sandboxed features are
 * discovered via the {@link SandboxedFeatureFactory factory}-based implementation.
 * <p>
 * The following operation and methods describe interactions with a sandbox:
 * <ul>
 *    <li>{@link #getChanges getChanges}: allows an editor of this sandboxed feature to determine what
 *     changes have occurred on its corresponding repositories.
 *    <li>{@link #isCompatible isCompatible}: determines whether this feature can be enabled on a particular
 *    sandbox class.
 * </ul>
 *<p><b>Note:</b> The {@code SandboxedFeature} implementation of {@code equals()} and {@code hashCode()} methods
 * both return values that are computed uniquely for each sandboxed feature subclass.
 * @see #getUpdateHints(java.lang.String) 
 */
public abstract class SandboxedFeature {
  
  /** Sandboxed repository IDs localized in instances. */
  protected final List<String> repositories;
  
  /** Sandbox types for compatibility validation in instances. */
  protected final List<SandboxConstraints> sandboxConstraints;
  
  /**
   * Provider for a particular subset of the changes involved in this sandboxed feature.
   */
  private static interface ChangeSetProvider {
    
    /**
     * Gets a particular subset of the changes involved in this sandboxed feature.
     * @param sandbox The sandbox from which changes are collected.
     * @param reposId A particular repository's ID for which changes are requested.
     * @return A particular subset (or the whole set) of the changes involved in this sandboxed feature.
     */
    ChangeSet get(Sandbox sandbox, String reposId);
  }
  
  /**
   * Provides hints for the state, editability or miscellaneous properties of a sandboxed feature.
   */
  public static enum UpdateHint {
    
    /** This sandboxed feature is available and can be updated. */
    OK,
    /** The metadata environment is not unified. */
    NOT_UNIFIED,
    /** This sandboxed feature could not be found. */
    NOT_AVAILABLE,
    /** There is no active sandbox. */
    NOT_SANDBOXED,
    /** This sandbox cannot be edited. */
    NOT_EDITABLE,
    /** This sandbox has not enabled this sandboxed feature. */
    NOT_ENABLED, 
    /** This sandboxed feature is available but not permitted to be used. */
    NOT_PERMITTED,
    /** This sandboxed feature is not compatible with the sandbox. */
    NOT_COMPATIBLE
  }
  
  
  /**
   * Gets a set of hints on the update feasibility. This method is useful for determining whether or not a particular feature can 
   * be updated. The set of limitations that are checked also includes whether 
   * the environment is unified, whether an associated sandboxed feature is available and permitted and whether the sandbox 
   * permits editing and the sandboxed feature can be enabled on it.
   * @param featureId Qualified name of the sandboxed feature class; must be a nonnull value.
   * @return A set of {@link UpdateHint hint values} indicating the result of the assessment. The result may contain:
   * <ul>
   *    <li>{@code NOT_UNIFIED}, when the metadata environment is not unified; no other rule is assessed then.</li>
   *    <li>{@code NOT_SANDBOXED}, when there is no active sandbox.</li>
   *    <li>{@code NOT_EDITABLE}, when the active sandbox cannot be edited. This rule is assessed only if
   *     a active sandbox exists.</li>
   *     <li>{@code NOT_ENABLED}, when this sandbox has not enabled this sandboxed feature. This rule is assessed only if
   *     a active sandbox exists.</li>
   *    <li>{@code NOT_PERMITTED}, when this sandboxed feature is available but not permitted to be used. This rule is assessed only if
   *     a active sandbox exists.</li>
   *    <li>{@code NOT_AVAILABLE}, when the specified sandboxed feature could not be found.</li>
   *    <li>{@code NOT_COMPATIBLE}, when the sandboxed feature is not compatible with the sandbox. This is only checked if the feature
   *    is available and a active sandbox exists.</li>
   *    <li>{@code OK}, when none of the above applies.</li>
   * </ul>
   */
  public static EnumSet<UpdateHint> getUpdateHints(String featureId) {
    
    // Rejected before any lookup, so a null ID never reaches SandboxedFeatures or the environment.
    if (featureId == null) {
      throw new IllegalArgumentException("Invalid feature ID: " + null + ".");
    }

    final EnumSet<UpdateHint> r = EnumSet.noneOf(UpdateHint.class);
    
    // NOT_UNIFIED is returned alone, and no other rule is assessed.
    if (!MetadataEnvironmentFactory.isUnified()) {
      r.add(UpdateHint.NOT_UNIFIED);
      return r;
    }

    SandboxedFeatures sfs;
    SandboxedFeature f;
    
    try {
      // A feature ID that cannot be resolved is reported as NOT_AVAILABLE rather than thrown to
      // the caller.
      sfs=SandboxedFeatures.getInstance(SandboxedFeature.class);
      f=sfs.getSandboxedFeature(featureId);
    } catch (IllegalArgumentException e) {
      // The feature could not be resolved; treated as not available.
      f=null;
      sfs=null;
    }

    // Recorded but not returned, so NOT_AVAILABLE can appear together with NOT_SANDBOXED or with
    // the sandbox rules.
    if (f == null) {
      r.add(UpdateHint.NOT_AVAILABLE);
    }

    final SandboxEnvironment se = SandboxEnvironment.getCurrent();

    if (se == null) {
      r.add(UpdateHint.NOT_SANDBOXED);
      // Without a sandbox, the editability, enablement, permission and compatibility rules are all
      // skipped.
      return r;
    }

    if (!se.getToolHints().isEditable()) {
      r.add(UpdateHint.NOT_EDITABLE);
    }

    // Checked by ID against the sandbox, so it runs even when the feature class could not be
    // found.
    if (!se.isFeatureEnabled(featureId)) {
      r.add(UpdateHint.NOT_ENABLED);
    }

    // Permission and compatibility need a resolved feature. A non-null f means the lookup
    // succeeded, so sfs is set as well.
    if (f != null) {
      
      // Permission is asked of SandboxedFeatures by ID, not of the feature's own isPermitted
      // method.
      if (!sfs.isPermitted(featureId)) {
        r.add(UpdateHint.NOT_PERMITTED);
      }

      if (!f.isCompatible(se.getSandboxConstraints())) {
        r.add(UpdateHint.NOT_COMPATIBLE);
      }
    }

    // OK is added only when no other hint was, so it never appears together with another value.
    if (r.isEmpty()) {
      r.add(UpdateHint.OK);
    }

    return r;
  }

  
  
  /**
   * Initializes a new instance.
   * @param constraints List of sandbox types compatible with the sandboxed feature. Specify {@code null} to use
   * {@link SandboxConstraints#SITE_WORKSPACE} as a default.
   * @param repositoryId ID of the first sandboxed repository to be associated with
   *    this sandboxed feature; must not be {@code null}. Use the assigned ID in
   *    {@link SandboxedRepository#getId Sandboxedrepository.getId}.
   * @param additionalRepositoryIds Additional repository IDs associated with this sandboxed feature; must not
   *     contain {@code null}.
   */
  protected SandboxedFeature(final List<SandboxConstraints> constraints, final String repositoryId, final String... additionalRepositoryIds) {
    
    // An ordered set: duplicates are dropped and the first occurrence keeps its place. For
    // example, ("A", "B", "A") yields [A, B].
    LinkedHashSet<String> set = new LinkedHashSet<String>();
    
    if (repositoryId == null) {
      throw new IllegalArgumentException("Invalid sandboxed repository ID: " + null + ".");
    }
    
    set.add(repositoryId);
    
    for (String id : additionalRepositoryIds) {
      
      if (id == null) {
      throw new IllegalArgumentException("Invalid sandboxed repository ID: " + null + ".");
    }
      
      set.add(id);
    }
    
    // A snapshot of the set as an unmodifiable list, so later changes to the arguments do not
    // affect it.
    this.repositories = Collections.unmodifiableList(Arrays.asList(set.toArray(new String[set.size()])));
    
    if (constraints == null) {
      // A fixed-size list holding only SITE_WORKSPACE, used when no constraints are given.
      this.sandboxConstraints = Arrays.asList(new SandboxConstraints[] {SandboxConstraints.SITE_WORKSPACE });
    }
    else {
      // Stored as given, without copying, so later changes to the caller's list show through
      // getSandboxConstraints.
      this.sandboxConstraints = constraints;
    }
  }
  
  /**
   * Initializes a new instance using {@link SandboxConstraints#SITE_WORKSPACE} as constraint.
   * @param repositoryId ID of the first sandboxed repository to be associated with
   *    this sandboxed feature; must not be {@code null}. Use the assigned ID in
   *    {@link SandboxedRepository#getId Sandboxedrepository.getId}.
   * @param additionalRepositoryIds Additional repository IDs associated with this sandboxed feature. 
   */
  protected SandboxedFeature(final String repositoryId, final String... additionalRepositoryIds) {
    this(/*constraints*/ null,  repositoryId, additionalRepositoryIds);
  }

  public final List<String> getSandboxedRepositories() {
    return repositories;
  }
  
  public final List<SandboxConstraints> getSandboxConstraints() {
    return sandboxConstraints;
  }
  
  /**
   * Gets the ID of this sandboxed feature.
   * @return ID of this sandboxed feature.
   */
  public final String getId() {
    // The class name, so every instance of one subclass has the same ID. The method is final, so
    // equals and hashCode, which build on it, cannot be altered by a subclass.
    return getClass().getName();
  }
  
  /**
   * Assesses whether a sandboxed feature is compatible with the given types of sandbox constraints.
   * @param sandboxConstraints Sandbox class.
   * @return {@code true} if this sandboxed featrue is compatible with sandbox type {@code sandboxConstraints}; {@code false} otherwise.
   */
  public boolean isCompatible(final SandboxConstraints sandboxConstraints) {
    return SandboxSupport.getInstance().isCompatible(this, sandboxConstraints);
  }
  
  /**
   * Assesses whether a sandboxed feature is compatible with the given sandbox class. See {@link #isCompatible}.
   * @param sandbox Sandbox instance for assessment; must not be {@code null}.
   * @return {@code true} if this sandboxed feature is compatible with the sandbox constraints; {@code false} otherwise.
   */
  public boolean isCompatible(final Sandbox sandbox) {
    // sandbox must not be null, because its constraints are read before delegation.
    return isCompatible(sandbox.getConstraints());
  }
    
  /**
   * Assesses whether this sandboxed feature is permitted.
   * 
   * <p>This operation will report {@code true} by default; it must be overriden by a sandboxed feature implementation in order to
   * engage some privilege policy.
   * 
   * @return {@code true} if this sandboxed feature is permitted; {@code false} otherwise.
   */
  public boolean isPermitted() {
    return true;
  }
  
  /**
   * Gets the last changes of this feature's repositories in the given sandbox.
   * @param sandbox The active sandbox instance to which the rules of this feature are being applied.
   * @return Change set.
   */
  public ChangeSet getChanges(Sandbox sandbox) {
    return collate(sandbox, new ChangeSetProvider() {
      
      @Override
      public ChangeSet get(Sandbox sandbox, String reposId) {
        // Uses whatever SandboxSupport instance is current at call time. The default
        // getRepositoryLastChanges returns null, which collate skips.
        return SandboxSupport.getInstance().getRepositoryLastChanges(sandbox, reposId);
      }
    });
  }
  
  /**
   * Returns the conflicts of a merge.
   * <p>
   * The default operation reports the conflicts carried by {@code mergeException}.
   * @param sandbox The active sandbox instance to which the rules of this feature are being applied.
   * @param mergeException Thrown merge exception.
   * @return {@link ChangeSet}
   */
  public ChangeSet getConflicts(Sandbox sandbox, MergeConflictsException mergeException) {
    // mergeException must not be null.
    return mergeException.getConflicts();
  }
  
  /**
   * Collates the change sets of this feature's repositories. Repositories without a change set are ignored.
   * @param sandbox The sandbox from which changes are collected.
   * @param csp Provider for a particular subset of the changes involved in this sandboxed feature.
   * @return An aggregate change set, which may be empty in case none of the repositories stores any change.
   */
  private ChangeSet collate(Sandbox sandbox, ChangeSetProvider csp) {
    
    final SimpleChangeSet scs = new SimpleChangeSet();
    final StringBuilder newSummary = new StringBuilder();
    ChangeSet cs;
    Iterator<ObjectDiffs> it;
    String summary;
    
    // Repositories are visited in construction order, so the aggregate keeps their diffs and
    // summaries in that order.
    for (String reposId : this.repositories) {
      cs = csp.get(sandbox, reposId);
      
      if (cs == null) {
        continue;
      }
      
      summary = cs.getSummary();
      
      if (summary != null) {
        // Each summary is followed by two spaces. For example, "a" and "b" give "a  b  ", trailing
        // spaces included.
        newSummary.append(summary).append("  ");
      }
      
      it = cs.iterator();
      
      // Diffs are copied by iterating the change set itself. A null iterator means the set
      // contributes no diffs.
      if (it != null) {
        for (ObjectDiffs d : cs) {
          scs.add(d);
        }
      }
    }
    
    // Never null. With no repository change sets, the result is empty and has an empty summary.
    scs.setSummary(newSummary.toString());
    return scs;
  }
  
  /**
   * Gets the name of this sandboxed feature.
   * <p>
   * The default operation reports the same value as {@link #getId()}.
   * @return Name of this sandboxed feature.
   */
  public String getName() {
    return getClass().getName();
  }

  /**
   * Gets a short description on this sandboxed feature that is useful in the user interface.
   * <p>
   * The default operation returns the value generated by {@link #getName getName}.
   * @return Short description.
   */
  public String getShortDescription() {
    return getName();
  }

  /**
   * Gets additional information on this sandboxed feature that is useful in the user interface.
   * <p>
   * The default operation returns an empty string.
   * @return Additional information on this sandbox feature.
   */
  public String getAdditionalInformation() {
    return "";
  }

  /**
   * Whether or not the feature is hidden.
   * @return True, if this feature is hidden; false otherwise.
   */
  public boolean isHidden() {
    return false;
 }

  /**
   * Gets the URL for an icon that is useable.
   * @return URL for an icon representing this sandboxed feature; if not found, the null value should be returned.
   */
  public String getIcon() {
    return null;
  }
  
  /**
   * Gets a suggested application for opening the type of artifacts involved in this sandboxed feature.
   * <p>The default operation returns null value to have this unspecified.
   * @return Reference to the preferred application.
   */
  public String getPreferredApplication() {
    return null;
  }
  
  /**
   * Gets a property of this sandboxed feature that a client may use to obtain extra details. This method may be overriden 
   * in order to return additional information.
   * <p>The default operation returns null value.
   * @param attrName Attribute name.
   * @return The attribute details.
   * @see #getShortDescription() 
   */
  public Object getAttribute(String attrName) {
    
    if (attrName == null) {
      // Null names are rejected even though every other name yields null in this default.
      throw new IllegalArgumentException("Invalid attribute name: " + null + ".");
    }
   
    return null;
  }
  
  /**
   * Gets this sandboxed feature's name.
   * @return The name.
   * @see #getShortDescription() 
   */
  @Override
  public String toString() {
    return getName();
  }

  public static final SandboxedFeature getInstance(final String featureClass, final ClassLoader cl) {
    // The compare flag is always true here. The Class-based overload sets it only in an isolated
    // environment.
    return ExternalServices.getInstance(newFactoryInfo(), featureClass, cl, /*compare*/ true, 
        /*baseClass*/ false); 
  }
  
  /**
   * Obtains an instance of an {@code SandboxedFeature} for a given qualified class name.
   * @param featureClass Qualified name of the target implementation; this must be resolvable by a factory on the classpath
   *        that can actually construct this implementation.
   * @param referenceClass Class by which the class loader is resolved.
   * @return Sandboxed feature instance.
   */
  public static final SandboxedFeature getInstance(final String featureClass, final Class referenceClass) {
    // compare is true only when the ISOLATED variable equals Boolean.TRUE. A null or non-Boolean
    // value counts as false.
    return ExternalServices.getInstance(newFactoryInfo(), featureClass, ClassUtils.getClassLoader(referenceClass), 
        /*compare*/ Boolean.TRUE.equals(MetadataEnvironmentShell.getVariable(MetadataEnvironmentShell.ISOLATED)), 
        /*baseClass*/ false); 
  }
  
  private static final ExternalServices.FactoryInfo<SandboxedFeature, SandboxedFeatureFactory> newFactoryInfo() {
    // A new anonymous instance per call. It ties SandboxedFeature to SandboxedFeatureFactory,
    // listing class names through getSupportedFeatures and building instances through
    // newSandboxedFeature.
    return new ExternalServices.FactoryInfo<SandboxedFeature, SandboxedFeatureFactory>() {

      @Override
      public Class<SandboxedFeature> getServiceClass() {
        return SandboxedFeature.class;
      }

      @Override
      public Class<SandboxedFeatureFactory> getFactoryClass() {
        return SandboxedFeatureFactory.class;
      }

      @Override
      public List<String> getClassNames(SandboxedFeatureFactory factory) {
        return factory.getSupportedFeatures();
      }

      @Override
      public SandboxedFeature newInstance(SandboxedFeatureFactory factory, String featureClass) {
        return factory.newSandboxedFeature(featureClass);
      }
    };
  }
 
  public static final List<String> getAvailableProviders(ClassLoader cl) {
    return ExternalServices.getAvailableProviders(newFactoryInfo(), cl);
  }
  
  /**
   * Lists available {@link SandboxedFeature} instances provided by {@link SandboxedFeatureFactory} classes through the
   * class loader of the reference class.
   * @param referenceClass Class by which the class loader is resolved.
   * @return The fully qualified class names of available {@code SandboxedFeature} implementations.
   */
  public static final List<String> getAvailableProviders(Class referenceClass) {
    return ExternalServices.getAvailableProviders(newFactoryInfo(), ClassUtils.getClassLoader(referenceClass));
  }
  
  /**
   * Equality is by ID, that is, by class name. Any two instances of the same subclass are equal,
   * whatever their repositories or constraints.
   */
  @Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof SandboxedFeature)) return false;
		String oid = ((SandboxedFeature) o).getId();
		return getId().equals(oid);
	}
  
  /**
   * Consistent with equals, because both use getId alone.
   */
  @Override
  public int hashCode() {
    return getId().hashCode();
  }
}
