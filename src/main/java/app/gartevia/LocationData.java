/*
 * An immutable point passed from input parsing to mocking; the constructor stores all five values
 * without range checks, so callers validate coordinates first.
 */
package app.gartevia;

/**
 * One point to report, in WGS-84 degrees, metres, m/s and degrees.
 */
public final class LocationData {
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final float speed;
    public final float bearing;

    public LocationData(double latitude, double longitude, double altitude, float speed, float bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
    }
}
