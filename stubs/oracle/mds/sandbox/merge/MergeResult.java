// Stand-in for an outside library that cannot be had: what an object merge left: errors, and the conflicts handlers left pending or unresolved, per handler.
package oracle.mds.sandbox.merge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.mds.exception.MDSExceptionList;
import oracle.mds.sandbox.SandboxConflict;

public class MergeResult {
    final Map<String, List<Exception>> handlerExceptions = new LinkedHashMap<>();
    final List<Exception> orchestrationExceptions = new ArrayList<>();
    final Map<String, List<SandboxConflict>> pending = new LinkedHashMap<>();
    final Map<String, List<SandboxConflict>> unresolved = new LinkedHashMap<>();
    boolean mergeInputRequired;

    MergeResult() {
    }

    public Map<String, List<Exception>> getHandlerExceptions() {
        return handlerExceptions;
    }

    /** Null when the orchestration itself raised nothing. */
    public MDSExceptionList getOrchestrationExceptions() {
        return orchestrationExceptions.isEmpty() ? null : new MDSExceptionList(orchestrationExceptions);
    }

    public Map<String, List<SandboxConflict>> getPendingConflicts() {
        return pending;
    }

    public Map<String, List<SandboxConflict>> getUnresolvedConflicts() {
        return unresolved;
    }

    public boolean isMergeInputRequired() {
        return mergeInputRequired;
    }
}
