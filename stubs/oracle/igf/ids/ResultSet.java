// Stand-in for an outside library that cannot be had: the users or groups a search found.
package oracle.igf.ids;

public interface ResultSet<T> {
    boolean hasMore();

    T getNext();

    void close();
}
