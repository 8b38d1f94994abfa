// Stand-in for an outside library that cannot be had: options of a delete (none are used).
package oracle.igf.ids;

public class DeleteOptions {
    public DeleteOptions() {
    }
}
