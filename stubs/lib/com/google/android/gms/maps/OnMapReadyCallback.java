// Stand-in for play-services-maps' com.google.android.gms.maps.OnMapReadyCallback (see GoogleMap for
// why the maps classes are stood in).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
