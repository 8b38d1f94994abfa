package oracle.adf.share.sandbox;

/**
 * Exception thrown during sandbox creation/rename when the name has already been taken by another
 * sandbox.
 */
public class SandboxNameTakenException extends IllegalSandboxNameException {

    /**
     * The message embeds the name as given; a null name prints as "null".
     */
    public SandboxNameTakenException(String name) {
        super(name, "Sandbox name " + name + " is already taken.");
    }
}
