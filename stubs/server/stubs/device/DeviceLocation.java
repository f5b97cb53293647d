package stubs.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the device's location services, which this host does not have: Google Play services' fused location
 * provider (the service that the play-services-location client binds to) and the platform geocoder's backend. Both
 * are Robolectric shadows; a test applies them with
 * {@code @Config(shadows = {DeviceLocation.FusedLocation.class, DeviceLocation.Geocoding.class})}.
 * The fused provider answers the last location from the platform's LocationManager (Robolectric's, which a test feeds
 * with simulateLocation): the newest fix of the enabled providers, or none. The geocoder answers from the places a test
 * puts in {@link #PLACES}, nearest first, within 100 m of the asked point; they are forgotten after each test.
 */
public final class DeviceLocation {

    /** The known addresses, each with its latitude and longitude. */
    public static final List<Address> PLACES = new ArrayList<>();

    private static final float RANGE_METRES = 100;

    private DeviceLocation() {
    }

    @Implements(LocationServices.class)
    public static class FusedLocation {

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (!method.getName().equals("getLastLocation") || args != null)
                            throw new UnsupportedOperationException(method.getName());
                        Location newest = null;
                        for (String provider : manager.getProviders(true)) {
                            Location fix = manager.getLastKnownLocation(provider);
                            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
                        }
                        return Tasks.forResult(newest);
                    });
        }
    }

    @Implements(Geocoder.class)
    public static class Geocoding {

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            float[] distance = new float[1];
            TreeMap<Float, Address> near = new TreeMap<>();
            for (Address place : PLACES) {
                Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
                if (distance[0] <= RANGE_METRES) near.put(distance[0], place);
            }
            return new ArrayList<>(near.values()).subList(0, Math.min(maxResults, near.size()));
        }

        @Resetter
        public static void reset() {
            PLACES.clear();
        }
    }
}
