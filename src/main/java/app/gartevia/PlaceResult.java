/*
 * An immutable search result whose toString gives three lines, which is what an ArrayAdapter row
 * displays; title T, address A and source S give T, A and S on separate lines.
 */
package app.gartevia;

/**
 * One place found by a search; source names who found it.
 */
public final class PlaceResult {
    public final double latitude;
    public final double longitude;
    public final String title;
    public final String address;
    public final String source;

    public PlaceResult(double latitude, double longitude, String title, String address, String source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.address = address;
        this.source = source;
    }

    @Override
    public String toString() {
        return title + "\n" + address + "\n" + source;
    }
}
