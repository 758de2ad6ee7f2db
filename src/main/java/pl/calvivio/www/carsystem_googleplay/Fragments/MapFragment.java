/*
 * Shows a Google map centred on the device, with status buttons from ButtonFragment. onMapReady
 * keeps the map in a static field, centres it and starts a background thread. While the static
 * visible flag is set, that thread runs FreeCarsMapTask and re-centres the camera on the UI
 * thread. onResume and onPause flip the flag, pausing the thread's work without ending the thread;
 * onDetach or a later onMapReady interrupts it.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.CopyOnWriteArrayList;

import app.driver.PopupTask;
import app.gps.GpsListener;
import app.driver.task.FreeCarsMapTask;
import app.driver.task.ReleaseTaxiTask;
import app.driver.task.SetNotReadyTask;
import app.driver.task.StopLogoutTask;
import app.driver.task.StreetOrderStartTask;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public class MapFragment extends ButtonFragment implements OnMapReadyCallback {
    /**
     * Read by the polling thread only between sleeps, so a change takes effect at its next
     * wake-up.
     */
    public static boolean visible = false;
    public static int coreSaverCounter = 20;
    private String firstArgument;
    private String secondArgument;

    private MapInteractionListener listener;
    /**
     * Null until onMapReady runs, so centerOnCurrentLocation must not be called before then.
     */
    public static GoogleMap mMap;
    public static CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();

    private Thread waitingThread;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MapFragment.
     */
    public static MapFragment newInstance(String param1, String param2) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses GpsListener.lastLocation, but if either coordinate is exactly 0 it falls back to
     * LocationManager's last GPS fix. If that fix is null too, the coordinates stay as read; the
     * zoom comes from SystemConfig.
     */
    private void centerOnCurrentLocation() {
        double latitude = GpsListener.lastLocation.latitude;
        double longitude = GpsListener.lastLocation.longitude;
        if (latitude == 0 || longitude == 0) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnown != null) {
                longitude = lastKnown.getLongitude();
                latitude = lastKnown.getLatitude();
            }
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), SystemConfig.Instance().getFreeCarsMapZoom());
        mMap.animateCamera(cu);
    }

    protected void UpdateFragment() {
    }

    public void startPollingThread() {
        // a map made ready again (its view recreated) ends the thread started before
        if (waitingThread != null) waitingThread.interrupt();
        waitingThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                // While visible, each cycle is a 2000 ms sleep, a fetch and re-centre, then the
                // configured refresh, so a 10000 ms refresh updates about every 12 s. While
                // hidden, two 2000 ms sleeps mean the flag is checked every 4 s.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(2000);
                        if (visible) {
                            new FreeCarsMapTask(getActivity(), "Pobieranie lokalizacji taksówek", PopupTask.TaskSource.fromAppSilent).execute();
                            if (visible) {
                                FragmentActivity.thisActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // the map may have left the screen since the check above
                                        if (visible && getContext() != null) {
                                            centerOnCurrentLocation();
                                        }
                                    }
                                });
                                Thread.sleep(SystemConfig.Instance().getFreeCarsMapRefresh()) ;
                            }
                        } else {
                            Thread.sleep(2000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from onDetach or a new startPollingThread ends the thread;
                        // the loop condition catches an interrupt that arrives outside a sleep.
                        return;
                    } catch (Exception e) {
                        // Other failures are printed and polling continues.
                        e.printStackTrace();
                    }
                }
            }
        });
        waitingThread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back on this fragment once the map is ready.
        mapFragment.getMapAsync(this);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while a listener is set; onDetach clears it.
        if (listener != null) {
            listener.onInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (waitingThread != null) {
            waitingThread.interrupt();
        }
        listener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored statically so other code can reach the map. Each call to onMapReady starts a new
        // polling thread in place of the last one.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The Maps API requires location permission for this call.
        mMap.setMyLocationEnabled(true);
        centerOnCurrentLocation();
        // Set before the thread starts so its first wake-up already fetches.
        visible = true;
        startPollingThread();
    }

    /**
     * onClick reaches this handler through a button tagged NewStreetOrder; the other on* handlers
     * here work the same way.
     */
    public void onNewStreetOrder() {
        new StreetOrderStartTask(getActivity(), "Nowe zlecenie z ulicy").execute();
    }

    public void onNotReady() {
        new SetNotReadyTask(getActivity(), "Ustawianie statusu niegotowy").execute();
    }

    @Override
    public void onPause() {
        // Cleared before the inherited timer is cancelled, so the polling thread skips fetches
        // while the fragment is paused.
        visible = false;
        super.onPause();
    }

    public void onReady() {
        new ReleaseTaxiTask(getActivity(), "Ustawianie statusu gotowy").execute();
    }

    @Override
    public void onResume() {
        // The thread resumes fetching at its next check.
        visible = true;
        super.onResume();
    }

    public void onStopStop() {
        new StopLogoutTask(getActivity(), "Ustawianie statusu niegotowy").execute();
    }

    public interface MapInteractionListener {
        void onInteraction(Uri uri);
    }
}
