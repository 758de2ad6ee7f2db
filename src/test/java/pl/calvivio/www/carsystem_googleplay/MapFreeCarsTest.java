/*
 * Checks that after login and a GPS fix the map screen draws the dispatch's free cars as markers,
 * titled by car type with one icon per type, centres the camera on the car at zoom 14, and redraws
 * when the dispatch's list grows.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import standin.DispatchServer;

/** Job 2 of "Map screen and taxi stands": the dispatch's free cars on the map. */
public class MapFreeCarsTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // A one-second refresh period makes each wait below see the next redraw well within the
        // waiter's timeout.
        server.car("K101").conf.put("freeCarsMapRefresh", 1000);
    }

    @Test
    public void freeCarsShowAsMarkersByTypeAroundTheCar() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.locate(52.2297, 21.0122);

        // MapFragment.mMap is static and read for null first, because the map may not exist yet
        // when waiting starts.
        app.waitUntil("two free cars on the map", () -> MapFragment.mMap != null && MapFragment.mMap.getMarkers().size() == 2);
        List<Marker> markers = MapFragment.mMap.getMarkers();
        assertMarker(markers.get(0), "taxi", 52.2300, 21.0100, R.drawable.taxi_free);
        assertMarker(markers.get(1), "bus", 52.2250, 21.0000, R.drawable.taxi_free_t);
        GoogleMap map = MapFragment.mMap;
        // Latitude is compared exactly, so the camera target must be the fix's coordinate passed
        // through unchanged.
        app.waitUntil("centred on the car", () -> map.getCameraPosition() != null && map.getCameraPosition().target.latitude == 52.2297);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(21.0122, camera.target.longitude, 0);
        assertEquals(14, camera.zoom, 0);

        // the next refresh draws the dispatch's list anew
        server.addFreeCar("K203", 52.2400, 21.0200, "taxi");
        app.waitUntil("three free cars on the map", () -> map.getMarkers().size() == 3);
        // Index 2 relies on markers following the dispatch's list order, with the newly added car
        // last.
        assertMarker(map.getMarkers().get(2), "taxi", 52.2400, 21.0200, R.drawable.taxi_free);
    }

    private static void assertMarker(Marker m, String type, double lat, double lon, int icon) {
        assertEquals(type, m.getTitle());
        assertEquals(lat, m.getPosition().latitude, 1e-9);
        assertEquals(lon, m.getPosition().longitude, 1e-9);
        // Icons are compared by drawable resource id, so each type must map to its own drawable.
        assertEquals(icon, m.getIcon().getResourceId());
    }
}
