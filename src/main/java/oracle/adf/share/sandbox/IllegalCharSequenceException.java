/*
 * Rejects a sandbox name as IllegalSandboxNameException does, and also keeps the offending
 * character sequences, which getCharSequences returns as given, null included.
 */
package oracle.adf.share.sandbox;

import java.util.List;

/**
 * Exception signalling a name that contains illegal character sequences.
 */
public class IllegalCharSequenceException extends IllegalSandboxNameException {

    public IllegalCharSequenceException(String name, String message, List<CharSequence> sequences) {
        super(name, message);
        this.sequences = sequences;
    }

    public final List<CharSequence> getCharSequences() {
        return sequences;
    }

    private final List<CharSequence> sequences;
}
