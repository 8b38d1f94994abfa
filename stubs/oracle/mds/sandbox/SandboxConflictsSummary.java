// Stand-in for an outside library that cannot be had: the conflicts of a refresh in progress.
package oracle.mds.sandbox;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SandboxConflictsSummary {
    private final List<SandboxConflict> candidates;
    private final List<SandboxConflict> unresolved;

    public SandboxConflictsSummary(List<SandboxConflict> candidates, List<SandboxConflict> unresolved) {
        this.candidates = Collections.unmodifiableList(candidates);
        this.unresolved = Collections.unmodifiableList(unresolved);
    }

    /** Conflicts that nobody has resolved yet (found, or left pending by a merge handler). */
    public Collection<SandboxConflict> getCandidateConflicts() {
        return candidates;
    }

    /** Conflicts a merge handler marked as unresolvable. */
    public Collection<SandboxConflict> getUnResolvedConflicts() {
        return unresolved;
    }
}
