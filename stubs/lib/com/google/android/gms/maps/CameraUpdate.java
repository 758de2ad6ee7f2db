// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdate (see GoogleMap for why
// the maps classes are stood in): the place and zoom the camera moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
