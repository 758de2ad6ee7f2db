// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptor (see GoogleMap
// for why the maps classes are stood in): names the image a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the image comes from (the stand-in's read-back). */
    public int getResourceId() {
        return resourceId;
    }
}
