/*
 * Describes one storage volume, comparing volumes by path alone.
 */
package storage;

/**
 * One storage volume; two entries are equal when their paths are, so removeAll drops duplicates.
 */
public final class StorageInfo {
    public final String path;
    public final boolean internal;
    public final boolean readOnly;
    public final int number;

    public StorageInfo(String path, boolean internal, boolean readOnly, int number) {
        this.path = path;
        this.internal = internal;
        this.readOnly = readOnly;
        this.number = number;
    }

    @Override
    public boolean equals(Object other) {
        // internal, readOnly and number are ignored, so "/a" internal and "/a" external are equal;
        // path must not be null.
        return other instanceof StorageInfo && path.equals(((StorageInfo) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
