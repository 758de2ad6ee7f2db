/*
 * Replaces the configured list of taxi stops with the list fetched from the server, converting
 * each entry into an app.gps.Stop with its coordinates narrowed to float.
 */
package app.driver.task;

import android.app.Activity;

import java.util.ArrayList;

import app.comms.TaskType;
import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.gps.Stop;
import model.StopsList;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class LoadStopsTask extends PopupTask<String, String, Boolean> {
    public LoadStopsTask(Activity activity, TaskType type, String title) {
        super(activity, type, title, TaskSource.fromCore);
    }

    @Override
    protected Boolean runTask(String... strings) throws ApiException, MessageException {
        StopsList stopsList = ServerApi.getStops(mode);
        Stop stop;
        // The list is rebuilt while holding the lock of the list object that getStops returns.
        synchronized (SystemConfig.Instance().getStops()) {
            // A null or empty server answer keeps the existing stops; the task returns true either
            // way.
            if ((stopsList != null) && (stopsList.stops.size() > 0)) {
                SystemConfig.Instance().setStops(new ArrayList<app.gps.Stop>());
                for (model2.Stop s2 : stopsList.stops) {
                    stop = new app.gps.Stop(s2.name, s2.stop_id, (float)s2.lat, (float)s2.lon, s2.range, s2.lampadvertisement);
                    SystemConfig.Instance().getStops().add(stop);
                }
            }
        }
        return true;
    }

    @Override
    protected void onResult(Boolean result) {
        // nothing to do
    }

    @Override
    protected void onCancelRequested() {

    }
}
