/*
 * Receives location callbacks and publishes the results in static fields read elsewhere:
 * lastLocation, speed and gpsEnabled. Once SystemConfig reports ready, each fix also drives
 * StopMonitor's near-client and stop checks. Provider and status changes show or hide the GPS
 * error bar on FragmentActivity.thisActivity when that activity is set.
 */
package app.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class GpsListener implements LocationListener {
	public static volatile Coordinate lastLocation = new Coordinate();
	public static float speed = 0;
    public static boolean gpsEnabled = false;
	public void onLocationChanged(Location location) {
		// A fix with latitude exactly 0 is dropped, and lastLocation keeps the previous point. A
		// fresh Coordinate is published instead of editing the old one, so readers of the volatile
		// field never see half of an update.
		if (location.getLatitude() != 0) {
			lastLocation = new Coordinate(location.getLatitude(), location.getLongitude());
		}

        // Only the first fix after GPS was marked off hides the bar, so the UI thread is not
        // posted to on every update.
        if(gpsEnabled == false)
        {
            gpsEnabled = true;

            if (FragmentActivity.thisActivity != null)
            {
                // Views may only be changed on the UI thread, so the change is posted there.
                FragmentActivity.thisActivity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run() {
                        FragmentActivity.thisActivity.hideErrorGPSBar();
                    }
                });
            }
        }

		// The checks get lastLocation, which is still the previous point when this fix had
		// latitude 0. Speed is only updated while the configuration is ready.
		if (SystemConfig.Instance().isReady()) {
			StopMonitor.checkNearClient(lastLocation);
			StopMonitor.checkStops(lastLocation);
			speed = location.getSpeed();
		}
	}

	public void onProviderDisabled(String provider) {
        gpsEnabled = false;

        if (FragmentActivity.thisActivity != null)
        {
            FragmentActivity.thisActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run() {
                    FragmentActivity.thisActivity.showErrorGPSBar("Brak połączenia GPS");
                }
            });
        }
	}

	public void onProviderEnabled(String provider) {
        gpsEnabled = true;

        if (FragmentActivity.thisActivity != null)
        {
            FragmentActivity.thisActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run() {
                    FragmentActivity.thisActivity.hideErrorGPSBar();
                }
            });
        }
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status other than AVAILABLE counts as GPS lost and shows the error bar; AVAILABLE
        // hides it.
        if (status != LocationProvider.AVAILABLE) {
            gpsEnabled = false;

            if (FragmentActivity.thisActivity != null)
            {
                FragmentActivity.thisActivity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run() {
                        FragmentActivity.thisActivity.showErrorGPSBar("Brak połączenia GPS");
                    }
                });
            }
        } else {
            gpsEnabled = true;

            if (FragmentActivity.thisActivity != null)
            {
                FragmentActivity.thisActivity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run() {
                        FragmentActivity.thisActivity.hideErrorGPSBar();
                    }
                });
            }
        }
	}
}
