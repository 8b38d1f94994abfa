// Stand-in for an outside library that cannot be had: read through the named sandbox (for the given namespaces).
package oracle.mds.sandbox;

import java.util.Arrays;

import oracle.mds.naming.Namespace;

public class SandboxUsage {
    private final String sandboxName;
    private final Namespace[] namespaces;

    private SandboxUsage(String sandboxName, Namespace[] namespaces) {
        this.sandboxName = sandboxName;
        this.namespaces = namespaces == null ? new Namespace[0] : namespaces.clone();
    }

    public static SandboxUsage createSandboxUsage(String sandboxName, Namespace[] namespaces) {
        return new SandboxUsage(sandboxName, namespaces);
    }

    public String getSandboxName() {
        return sandboxName;
    }

    public Namespace[] getNamespaces() {
        return namespaces.clone();
    }

    @Override
    public String toString() {
        return "SandboxUsage[" + sandboxName + ", " + Arrays.toString(namespaces) + "]";
    }
}
