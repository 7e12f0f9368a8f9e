package cn.taltafen.oapro;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's geocoding service: a device's Geocoder answers from its provider's map data; this
 * host knows the places a run gives it in {@link #places}. A point is answered with the known
 * places nearest first, a name with the places whose feature name or address line holds it.
 * Robolectric's own shadow keeps answers per Geocoder object, which the app creates itself.
 */
@Implements(Geocoder.class)
public class HostShadowGeocoder {

    public static final List<Address> places = new CopyOnWriteArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(places);
        found.sort((a, b) -> Float.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            if (found.size() < maxResults && (String.valueOf(place.getFeatureName()).contains(name)
                    || String.valueOf(place.getAddressLine(0)).contains(name))) {
                found.add(place);
            }
        }
        return found;
    }

    private static float distance(Address place, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), result);
        return result[0];
    }
}
