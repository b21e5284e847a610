/*
 * Keeps one object that is cast to LocationManager by the provider methods and to
 * DirectionAlgorithm by isRtlText, plus a flag for the fused test provider. The intended order is
 * enableTestProviders, then pushLocation with each new LocationData, then disableTestProviders.
 * Each push builds a separate Location per provider. The fused provider is optional: any failure
 * to add or feed it removes it and clears the flag, while gps and network failures propagate.
 */
package app.gartevia;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import text.DirectionAlgorithm;

public final class MockLocationProvider {
    public final Object locationManager;
    /**
     * Whether the fused test provider is registered; isRtlText also returns it as its default
     * answer.
     */
    public boolean fusedEnabled;

    public MockLocationProvider(Object obj) {
        this.locationManager = obj;
    }

    public MockLocationProvider(String name, boolean fusedEnabled) {
        this.locationManager = name;
        this.fusedEnabled = fusedEnabled;
    }

    public MockLocationProvider(DirectionAlgorithm algorithm, boolean fusedEnabled) {
        this(algorithm);
        this.fusedEnabled = fusedEnabled;
    }

    public boolean isFusedEnabled() {
        return this.fusedEnabled;
    }

    /**
     * The gps and network registrations are not guarded, so their exceptions reach the caller;
     * only fused is allowed to fail.
     */
    public final void enableTestProviders() {
        ((LocationManager) this.locationManager).addTestProvider("gps", false, true, false, false, true, true, true, Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
        ((LocationManager) this.locationManager).setTestProviderEnabled("gps", true);
        ((LocationManager) this.locationManager).addTestProvider("network", true, false, true, true, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
        ((LocationManager) this.locationManager).setTestProviderEnabled("network", true);
        try {
            ((LocationManager) this.locationManager).addTestProvider("fused", false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            // Set before enabling so that, if enabling throws, the catch knows the provider was
            // added and removes it again.
            this.fusedEnabled = true;
            ((LocationManager) this.locationManager).setTestProviderEnabled("fused", true);
        } catch (RuntimeException e) {
            Log.w("LocationLab", "\u7cfb\u7edf\u878d\u5408\u6d4b\u8bd5\u4f4d\u7f6e\u6e90\u4e0d\u53ef\u7528", e);
            if (this.fusedEnabled) {
                try {
                    ((LocationManager) this.locationManager).removeTestProvider("fused");
                } catch (RuntimeException e2) {
                }
                this.fusedEnabled = false;
            }
        }
    }

    /**
     * Each removal runs even if an earlier one threw, so teardown proceeds after a partial setup.
     */
    public final void disableTestProviders() {
        if (this.fusedEnabled) {
            try {
                ((LocationManager) this.locationManager).removeTestProvider("fused");
            } catch (RuntimeException e) {
            }
            this.fusedEnabled = false;
        }
        try {
            ((LocationManager) this.locationManager).removeTestProvider("network");
        } catch (RuntimeException e2) {
        }
        try {
            ((LocationManager) this.locationManager).removeTestProvider("gps");
        } catch (RuntimeException e3) {
        }
    }

    /**
     * gps and network always receive the location. A fused failure removes that provider until the
     * next enableTestProviders.
     */
    public final void pushLocation(LocationData locationData) {
        ((LocationManager) this.locationManager).setTestProviderLocation("gps", buildLocation("gps", locationData));
        ((LocationManager) this.locationManager).setTestProviderLocation("network", buildLocation("network", locationData));
        if (this.fusedEnabled) {
            try {
                ((LocationManager) this.locationManager).setTestProviderLocation("fused", buildLocation("fused", locationData));
            } catch (RuntimeException e) {
                Log.w("LocationLab", "\u7cfb\u7edf\u878d\u5408\u6d4b\u8bd5\u4f4d\u7f6e\u53d1\u9001\u5931\u8d25", e);
                try {
                    ((LocationManager) this.locationManager).removeTestProvider("fused");
                } catch (RuntimeException e2) {
                }
                this.fusedEnabled = false;
            }
        }
    }

    /**
     * Copies position, altitude, speed and bearing, then stamps fixed accuracies: 1 m horizontal,
     * 0.1 for the rest. It also sets the current wall-clock time, elapsed-realtime nanos and a
     * "satellites" extra of 7.
     */
    public static Location buildLocation(String provider, LocationData locationData) {
        Location location = new Location(provider);
        location.setLatitude(locationData.latitude);
        location.setLongitude(locationData.longitude);
        location.setAltitude(locationData.altitude);
        location.setSpeed(locationData.speed);
        location.setBearing(locationData.bearing);
        location.setAccuracy(1.0f);
        location.setSpeedAccuracyMetersPerSecond(0.1f);
        location.setVerticalAccuracyMeters(0.1f);
        location.setBearingAccuracyDegrees(0.1f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle bundle = new Bundle();
        bundle.putInt("satellites", 7);
        location.setExtras(bundle);
        return location;
    }

    /**
     * Returns true for right-to-left text. Requires non-null text and 0 <= count <= length; only
     * the first count chars are scanned.
     */
    public final boolean isRtlText(int count, CharSequence charSequence) {
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        // With no algorithm object there is no scan, and the flag's value is returned.
        if (((DirectionAlgorithm) this.locationManager) == null) {
            return isFusedEnabled();
        }
        // Scan for the first strong directional character: 0 = RTL, 1 = LTR, 2 = still unknown.
        int state = 2;
        int index = 0;
        while (index < count) {
            // Stops at the first strong character. For "12 ab", digits and space keep state 2,
            // then 'a' sets 1 and the result is false.
            if (state != 2) {
                break;
            }
            int directionality = Character.getDirectionality(charSequence.charAt(index));
            // Left-to-right kinds give 1, right-to-left kinds 0; anything else keeps scanning.
            state = (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT
                    || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING
                    || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) ? 1
                    : (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) ? 0 : 2;
            index++;
        }
        switch (state) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                // No strong character within the first count chars, including count 0, falls back
                // to the flag.
                return isFusedEnabled();
        }
    }
}
