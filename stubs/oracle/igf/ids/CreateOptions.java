// Stand-in for an outside library that cannot be had: options of a create (none are used).
package oracle.igf.ids;

public class CreateOptions {
    public CreateOptions() {
    }
}
