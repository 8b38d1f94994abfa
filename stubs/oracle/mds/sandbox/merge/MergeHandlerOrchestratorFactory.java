// Stand-in for an outside library that cannot be had: finds the sandbox to merge by name (in any store; one being refreshed first).
package oracle.mds.sandbox.merge;

import oracle.mds.internal.store.Store;
import oracle.mds.naming.Namespace;
import oracle.mds.sandbox.SandboxNotFoundException;

public class MergeHandlerOrchestratorFactory {
    private MergeHandlerOrchestratorFactory() {
    }

    public static MergeHandlerOrchestrator createMergeHandlerOrchestrator(String sandboxName, Namespace namespace)
        throws SandboxNotFoundException {
        Store foundStore = null;
        Store.SandboxRec found = null;
        for (Store s : Store.all()) {
            synchronized (s) {
                Store.SandboxRec rec = s.sandboxes.get(sandboxName);
                if (rec == null || (namespace != null && !rec.nsPath.equals(namespace.getPath())))
                    continue;
                if (found == null || (found.refresh == null && rec.refresh != null)) {
                    found = rec;
                    foundStore = s;
                }
            }
        }
        if (found == null)
            throw new SandboxNotFoundException("No sandbox " + sandboxName + " in namespace " + namespace);
        return new MergeHandlerOrchestrator(foundStore, found);
    }
}
