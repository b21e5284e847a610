/*
 * Play services features named after the two mock calls, each paired with 1.
 */
package features;

import api.ApiFeature;

public final class LocationFeatures {
    public static final ApiFeature[] features = {new ApiFeature("set_mock_mode", 1), new ApiFeature("set_mock_location", 1)};
}
