// Stand-in for an outside library that cannot be had: a result set over a list.
package oracle.igf.ids;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class ListResultSet<T> implements ResultSet<T> {
    private Iterator<T> it;

    ListResultSet(List<T> found) {
        this.it = found.iterator();
    }

    @Override
    public boolean hasMore() {
        return it != null && it.hasNext();
    }

    @Override
    public T getNext() {
        if (it == null)
            throw new NoSuchElementException("closed");
        return it.next();
    }

    @Override
    public void close() {
        it = null;
    }
}
