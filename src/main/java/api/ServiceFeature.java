/*
 * An ApiFeature subtype adding no state; its constructor only forwards name and version.
 */
package api;

public final class ServiceFeature extends ApiFeature {
    public ServiceFeature(String name, long version) {
        super(name, version);
    }
}
