// Stand-in for play-services-maps' com.google.android.gms.maps.GoogleMap. The real map comes only from
// Google Play services on a device: under Robolectric SupportMapFragment.getMapAsync never calls back
// and CameraUpdateFactory and BitmapDescriptorFactory throw "not initialized", so the maps classes the
// app calls (com.google.android.gms.maps.*) are stood in and play-services-maps is not on the build.
// Only the members the app calls; the map draws nothing and keeps its markers and camera, read back
// with getMarkers() (the stand-in's own) and getCameraPosition().
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private CameraPosition cameraPosition;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /**
     * No location permission is needed here; the real map throws SecurityException without it.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The camera is at the update's place at once (nothing is animated). */
    public final void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /** Where the camera is; null until it was first moved. */
    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public final void clear() {
        markers.clear();
    }

    /** The markers on the map, oldest first (the stand-in's read-back; the real map has none). */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
