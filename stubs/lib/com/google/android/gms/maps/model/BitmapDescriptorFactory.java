// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (see
// GoogleMap for why the maps classes are stood in). Only the member the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
