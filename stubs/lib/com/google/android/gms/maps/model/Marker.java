// Stand-in for play-services-maps' com.google.android.gms.maps.model.Marker (see GoogleMap for why the
// maps classes are stood in): a marker on the map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The icon it shows (the stand-in's read-back; the real marker only sets it). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
