// Stand-in for an outside library that cannot be had: the users or roles a search found, in store order.
package oracle.security.idm;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class SearchResponse {
    private Iterator<Identity> it;

    SearchResponse(List<Identity> found) {
        this.it = found.iterator();
    }

    public boolean hasNext() {
        return it != null && it.hasNext();
    }

    public Identity next() {
        if (it == null)
            throw new NoSuchElementException("closed");
        return it.next();
    }

    public void close() {
        it = null;
    }
}
