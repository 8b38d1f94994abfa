// Stand-in for an outside library that cannot be had: a sandbox name with characters a sandbox name cannot hold.
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.List;

import oracle.mds.exception.MDSException;

public class InvalidSandboxNameException extends MDSException {
    private final List<String> invalidParts;

    public InvalidSandboxNameException(String name, List<String> invalidParts) {
        super("Invalid sandbox name '" + name + "': " + invalidParts);
        this.invalidParts = new ArrayList<>(invalidParts);
    }

    public List<String> getInvalidParts() {
        return invalidParts;
    }
}
