/*
 * Pairs a feature name with its version; both are final and set once in the constructor.
 */
package api;

/**
 * A named, versioned feature of a Play services API.
 */
public class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
