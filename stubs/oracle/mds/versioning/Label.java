// Stand-in for an outside library that cannot be had: a named snapshot of the mainline.
package oracle.mds.versioning;

import java.util.Date;

import oracle.mds.internal.store.Store;

public class Label {
    private final String name;
    private final String comment;
    private final long created;

    public Label(Store.LabelRec rec) {
        this(rec.name, rec.comment, rec.created);
    }

    public Label(String name, String comment, long created) {
        this.name = name;
        this.comment = comment;
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public Date getCreationTime() {
        return new Date(created);
    }

    @Override
    public String toString() {
        return name;
    }
}
