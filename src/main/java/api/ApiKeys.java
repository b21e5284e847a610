/*
 * Exposes a one-element array holding the first entry of LocationFeatures.features.
 */
package api;

import features.LocationFeatures;

/**
 * Key of the location API; its registrations ask for mock mode.
 */
public final class ApiKeys {
    public static final ApiFeature[] features = {LocationFeatures.features[0]};
}
