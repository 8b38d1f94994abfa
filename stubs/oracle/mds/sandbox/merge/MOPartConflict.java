// Stand-in for an outside library that cannot be had: one document part changed on both sides: the mainline's change and the sandbox's.
package oracle.mds.sandbox.merge;

import oracle.mds.change.MOPartChange;

public class MOPartConflict {
    private final MOPartChange mainlineChange;
    private final MOPartChange sandboxChange;

    public MOPartConflict(MOPartChange mainlineChange, MOPartChange sandboxChange) {
        this.mainlineChange = mainlineChange;
        this.sandboxChange = sandboxChange;
    }

    public MOPartChange getMainlineChange() {
        return mainlineChange;
    }

    public MOPartChange getSandboxChange() {
        return sandboxChange;
    }

    @Override
    public String toString() {
        return "mainline " + mainlineChange + " / sandbox " + sandboxChange;
    }
}
