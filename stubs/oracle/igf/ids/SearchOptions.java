// Stand-in for an outside library that cannot be had: options of a search; the page size is kept, results are handed over whole.
package oracle.igf.ids;

public class SearchOptions extends ReadOptions {
    int pageSize;

    public SearchOptions() {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
