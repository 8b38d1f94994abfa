// Stand-in for an outside library that cannot be had: names one part of a stored document (its base or one customization layer).
package oracle.mds.internal.store;

public final class PartKey implements Comparable<PartKey> {
    public final String path;
    public final String layerName;
    public final String layerValue;

    public PartKey(String path) {
        this(path, null, null);
    }

    public PartKey(String path, String layerName, String layerValue) {
        this.path = path;
        this.layerName = layerName;
        this.layerValue = layerValue;
    }

    public boolean isBase() {
        return layerName == null;
    }

    public PartKey base() {
        return isBase() ? this : new PartKey(path);
    }

    private String id() {
        return isBase() ? path : path + "\u0000" + layerName + "\u0000" + layerValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PartKey && id().equals(((PartKey) o).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    @Override
    public int compareTo(PartKey o) {
        return id().compareTo(o.id());
    }

    @Override
    public String toString() {
        return isBase() ? path : path + " [" + layerName + "=" + layerValue + "]";
    }
}
