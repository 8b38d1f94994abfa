package oracle.adf.share.sandbox;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.adf.share.MetadataEnvironmentShell;
import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.sandbox.event.RepositoryProgressEvent;
import oracle.adf.share.sandbox.event.RepositoryWarningEvent;
import oracle.adf.share.sandbox.test.TestListener;
import oracle.adf.share.sandbox.test.TestResult;

/**
 * Represents a sandboxed repository. The implementation classes of this class 
 * contain the code to manipulate metadata in sandboxes.
 * 
 * @see Sandbox
 */
public abstract class SandboxedRepository {
    private final String _name;

    protected SandboxedRepository() {
        // With no name given, the display name equals the ID.
        _name = getClass().getName();
    }
    
    protected SandboxedRepository(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Invalid name: null.");
        }
        _name = name;
    }
    
    /** 
     * Gets the unique ID of this repository, which is its class name.
     * @see #getName
     */
    public final String getId() {
        // The ID depends only on the class, not on the name. Two instances of one class have the
        // same ID and are equal.
        return getClass().getName();
    }
    
    /** 
     * Gets the displayable name of this repository.
     * @see #getId
     */ 
    public final String getName() {
        return _name;
    }
    
    //
    // Uncategorized
    //
    
    /**
     * Gets ID of this repository's branch in specified sandbox.
     * @param s This object cannot be null. 
     */
    protected final String getBranchId(Sandbox s) {
        // Per-sandbox data is keyed by this repository's ID, which is its class name.
        return s.getRepositoryBranchId(getId());
    }
    
    /**
     * Gets the state of this repository in specified sandbox.
     * @param s Sandbox to analyze. This object cannot be null.
     */
    protected final SandboxState getState(Sandbox s) {
        return s.getRepositoryState(getId());
    }
    
    /**
     * Call this method during current manipulation to provide users with an 
     * indication of the progress of the operation.
     * @param s Sandbox whose event listeners are to be called.
     * @param percentage Progress to indicate, from 0 to 100, inclusive.
     */
    public final void setProgress(Sandbox s, int percentage) {
        // The percentage is passed on as given. Its range is not checked here.
        s.fireRepositoryChanged(new RepositoryProgressEvent(s.getId(), getId(), percentage));
    }
    
    /**
     * Notifies the listeners of specified sandbox of a warning raised by
     * this repository.
     * @param s Sandbox.
     * @param message Text message describing the warning.
     * @param cause Optional cause of the warning. It may be null.
     */
    public final void warn(Sandbox s, String message, Throwable cause) {
        s.fireRepositoryChanged(new RepositoryWarningEvent(s.getId(), getId(), message, cause));
    }
    

    //
    // Mainline stuff
    //
    
    /**
     * Creates a branch of this repository in specified sandbox.
     * @param baselineLabel Any string that is this baseline's label. May be null.
     * @return Newly created label.
     * @throws SandboxException if the branch cannot be created.
     */
    public abstract String branch(Sandbox branch, String baselineLabel) throws SandboxException;
    
    /**
     * Creates a branch of this repository in specified sandbox, using an
     * archive. By default, it ignores the archive and behaves just as
     * <code>branch(Sandbox branch, (String) null)</code>.
     * @param destination This object cannot be null.
     * @param archive Archive to use as baseline, or null.
     * @return Baseline label that was used in the process.
     * @see #branch(Sandbox,String)
     */
    public String branch(Sandbox destination, SandboxArchive archive) throws SandboxException {
        // The cast selects the String overload. Without it, a null argument would match both
        // overloads and the call would not compile.
        return branch(destination, (String)null);
    }
    
    /** 
     * Gets date of last update. By default, it returns null.
     */
    public Date getLastUpdateDate(Sandbox s) {
        return null;
    }
        
    /**
     * Gets user ID who last updated this repository. By default, it
     * returns null.
     */
    public String getLastUpdatedBy(Sandbox s) {
        return null;
    }
    
    /**
     * Returns whether a refresh is needed for this repository. By default,
     * it returns false if the sandbox's baseline and the latest baseline are
     * both missing or have the same ID.
     */
    public boolean isRefreshNeeded(Sandbox s) {
        MetadataRepositoryBaseline sandboxBaseline = s.getRepositoryBaseline(getId());
        MetadataRepositoryBaseline latestBaseline = RepositoryBaselineSupport.getInstance().getLatestBaseline(getId());
        // Both baselines missing means no refresh. If only one of them exists, a refresh is
        // needed.
        if ((latestBaseline == null && sandboxBaseline == null) || 
            (sandboxBaseline != null && latestBaseline != null && sandboxBaseline.getId() == latestBaseline.getId())) {
            return false;
        }
        return true;
    }
    
    /**
     * Callback method invoked to inform this object that a refresh operation
     * is about to occur. By default, this method does nothing.
     * @param s Sandbox to refresh. It cannot be null.
     * @param desiredLabel Label supplied to {@link Sandbox#refresh}.
     * @throws SandboxException to cancel the refresh operation.
     */
    public void prepareForRefresh(Sandbox s, String desiredLabel) throws SandboxException {
    }

    /** 
     * Updates metadata on current branch for this repository so it reflects
     * the state of metadata on the specified label.
     * @param desiredLabel Label to refresh. May be null.
     */
    public abstract UndoableChanges refresh(Sandbox s, String desiredLabel) throws MergeConflictsException, SandboxException;

    /** 
     * Invoked when a refresh completes.
     * The default implementation does nothing and returns null.
     * @param s Sandbox.
     * @param rb Whether anything was changed.
     * @param newBaselineId Branch ID.
     * @return Optional post-processing tasks.
     */
    public String[] refreshCompleted(Sandbox s, boolean rb, String newBaselineId) {
        return null;
    }
    
    /** 
     * Callback method invoked before a publish operation is performed.
     * By default, it returns null.
     */
    public String prePublish(Sandbox s) {
        return null;
    }

    /**
     * Publishes all changes from current branch to the mainline.
     * @throws MergeConflictsException if a conflict occurs in this repository.
     * @throws SandboxException if publishing fails.
     */
    public abstract UndoableChanges publish(Sandbox s) throws MergeConflictsException, SandboxException;

    /**
     * Publishes metadata using an archive. By default, it ignores the
     * archive and invokes {@link #publish(Sandbox)}.
     * @see #publish
     */
    public UndoableChanges publish(Sandbox s, SandboxArchive archive) throws MergeConflictsException, SandboxException {
        return publish(s);
    }
            
    /** 
     * Called after a publish operation completes.
     * Default implementation does nothing and returns null.
     * @param s Sandbox.
     * @param branchDeleted Whether anything was changed.
     * @param mainlineName Mainline label.
     * @return Optional list of post-processing tasks.
     */
    public String[] publishCompleted(Sandbox s, boolean branchDeleted, String mainlineName) {
        return null;
    }

    
    //
    // Branch stuff
    //
    
    /**
     * Gets changes done on metadata in this sandbox.
     * @return A ChangeSet.
     */
    public abstract ChangeSet getChanges(Sandbox s);
    
    /**
     * Returns true if this repository has recorded changes. Default
     * implementation invokes <tt>getChanges(Sandbox).iterator()</tt> and
     * returns whether an object has been found.
     */
    public boolean hasChanges(Sandbox s) {
        ChangeSet cs = getChanges(s);
        // A null ChangeSet or a null iterator both count as no changes.
        if (cs == null) {
            return false;
        }
        Iterator<ObjectDiffs> it = cs.iterator();
        if (it == null) {
            return false;
        }
        return it.hasNext();
    }
    
    /**
     * Removes all elements from the current branch.
     */
    public abstract void destroy(Sandbox s) throws SandboxException;
    
    /**
     * Gets a metadata transaction, based on a transaction's ID.
     * @throws UnsupportedOperationException by default.
     */
    public SandboxTransaction getPendingTransaction(Sandbox s, String tid) {
        throw new UnsupportedOperationException();
    }
    
    
    //
    // Mainline certification stuff
    //
    
    /**
     * Creates a new certified label using {@link #getMainlineCertifier}.
     * @param comment Arbitrary comments. It might be null.
     * @return The new label.
     * @throws UnsupportedOperationException if no certifier is available.
     * @deprecated Use {@link #getMainlineCertifier} instead.
     */
    @Deprecated
    public String newCertifiedLabel(String comment) {
        MainlineCertifier mc = getMainlineCertifier();
        // The default getMainlineCertifier throws by itself. This check only matters for
        // subclasses that return null.
        if (mc == null) {
            throw new UnsupportedOperationException();
        }
        return mc.newCertifiedLabel(comment);
    }
    
    /** 
     * Gets the mainline certifier of this repository.
     * @throws UnsupportedOperationException by default.
     */
    public MainlineCertifier getMainlineCertifier() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Creates certified labels on the mainline of this repository.
     */
    public abstract class MainlineCertifier {
        /**
         * Creates a new certified label.
         * @param certInfoParam Arbitrary information. It might be null.
         * @return The certified baseline's label.
         */
        public abstract String newCertifiedLabel(String certInfoParam);
           
        /**
         * Returns this certifier's repository ID. 
         */
        public final String getRepositoryId() {
            // Certifiers are inner instances, so the ID is always that of the repository that
            // created them.
            return SandboxedRepository.this.getId();
        }
    } 
    
    
    //
    // Testing stuff
    //
    
    /**
     * Launches tests on this repository in the current user's sandbox.
     * @throws IllegalArgumentException if the listener is null.
     * @throws IllegalStateException if no sandbox is associated with the
     * current user.
     * @throws UnsupportedOperationException if no test can be performed on
     * this repository. 
     */
    public final TestResult test(TestListener testListener) {
        // The listener is checked before the sandbox lookup, so a null listener fails even when no
        // sandbox exists.
        if (testListener == null) {
            throw new IllegalArgumentException("Invalid test listener: null.");
        }
        Sandbox s = Sandbox.getUserSandbox();
        if (s == null) {
            throw new IllegalStateException("No sandbox is associated with the current user.");
        }
        TestResult tr = test(s, testListener);
        // A null result from the protected hook is the way a subclass says that testing is not
        // supported.
        if (tr == null) {
            throw new UnsupportedOperationException(getId()+" does not support testing.");
        }
        return tr;
    }
    
    /**
     * Method invoked in {@link #test}. The resulting non-null object is 
     * returned by <tt>test(TestListener)</tt>. By default, it returns null,
     * meaning testing is not supported.
     */
    protected TestResult test(Sandbox s, TestListener testListener) {
        return null;
    }
    
    public String toString() {
        return getName();
    }
    
    
    //
    // Factory stuff
    //
    
    /**
     * Gets a SandboxedRepository instance with specified class name.
     * @param reposClassName Repository class name.
     * @param isolLoader Class loader used to look up the repository.
     * @return A SandboxedRepository instance.
     */
    public static final SandboxedRepository getInstance(String reposClassName, ClassLoader isolLoader) {
        // Lookups through an explicit class loader always run in isolated mode.
        return ExternalServices.getInstance(newFactoryInfo(), reposClassName, isolLoader, true, false);
    }
    
    /** 
     * Convenience routine.
     * @param reposClassName Repository class name.
     * @param referenceClass Maybe null, it is the class requesting instances
     * of services.
     */
    public static final SandboxedRepository getInstance(String reposClassName, Class referenceClass) {
        return ExternalServices.<SandboxedRepository,SandboxedRepositoryFactory>
          getInstance(newFactoryInfo(), 
                      reposClassName, 
                      ClassUtils.getClassLoader(referenceClass), 
                      Boolean.TRUE.equals(
                         MetadataEnvironmentShell.getVariable(MetadataEnvironmentShell.ISOLATED)), false);
    }
           
    private static final ExternalServices.FactoryInfo<SandboxedRepository,SandboxedRepositoryFactory> newFactoryInfo() {
        // A new descriptor is created on each call. It ties the service class to its factory, and
        // the factory to the names and instances it supplies.
        return new ExternalServices.FactoryInfo<SandboxedRepository,SandboxedRepositoryFactory>() {
            public Class<SandboxedRepository> getServiceClass() {
                return SandboxedRepository.class;
            }
          
            public Class<SandboxedRepositoryFactory> getFactoryClass() {
                return SandboxedRepositoryFactory.class;
            }
         
            public List<String> getClassNames(SandboxedRepositoryFactory factory) {
                return factory.getSupportedRepositories();
            }
         
            public SandboxedRepository newInstance(SandboxedRepositoryFactory factory, String name) {
                return factory.newSandboxedRepository(name);
            }
        };
    }
   
    public static final List<String> getAvailableProviders(ClassLoader loader) {
        return ExternalServices.getAvailableProviders(newFactoryInfo(), loader);
    }
   
    public static final List<String> getAvailableProviders(Class referenceClass) {
        return ExternalServices.getAvailableProviders(newFactoryInfo(), 
                                                      ClassUtils.getClassLoader(referenceClass));
    }
    
    /**
     * Equality is by ID, in line with hashCode. Repositories of the same class are equal whatever
     * their display names.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof SandboxedRepository)) {
            return false;
        }
        String oid = ((SandboxedRepository)o).getId();
        return getId().equals(oid);
    }
    
    public int hashCode() {
        return getId().hashCode();
    }
}
