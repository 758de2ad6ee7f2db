/*
 * Refreshes the free-cars map, and only while the map fragment is visible. It fetches the free
 * cars from the server, then on the UI thread clears the shared map and marker list and adds one
 * marker per car. An empty or absent list only clears the map. A MessageException from the request
 * is logged and not rethrown, so a failed request leaves the previous markers on the map.
 */
package app.driver.task;

import android.app.Activity;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.MessageException;
import app.driver.PopupTask;
import model.FreeCarsResponse;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.R;
import model2.Car;

public class FreeCarsMapTask extends PopupTask<Object, String, Void>
{

  public FreeCarsMapTask( Activity activity, String msg, TaskSource source)
  {
    super(activity, null, msg, source, TaskMode.nothhing, true);
  }

  @Override
  protected Void runTask(Object... args) throws ApiException
  {
    if (MapFragment.visible)
    {
      try
      {
        final FreeCarsResponse response = ServerApi.getFreeCars(mode);
        if (response.freeCars != null && response.freeCars.length > 0)
        {

          // Map changes are posted with runOnUiThread, and response is final so the anonymous
          // Runnable can capture it.
          currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
              // The map and the markers list are both cleared before anything is added, so the
              // list keeps matching what is drawn and every car is redrawn from scratch.
              MapFragment.mMap.clear();
              MapFragment.markers.clear();

              for (Car car : response.freeCars)
              {
                LatLng pos = new LatLng(car.lat, car.lon);
                // Only a type equal to "taxi" gets the taxi_free icon; every other type gets
                // taxi_free_t, and the type is also used as the marker title.
                if (car.type.equals("taxi"))
                  MapFragment.markers.add(MapFragment.mMap
                          .addMarker(new MarkerOptions().position(pos).title(car.type).icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_free))));
                else
                  MapFragment.markers.add(MapFragment.mMap
                          .addMarker(new MarkerOptions().position(pos).title(car.type).icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_free_t))));
              }
            }
          });
        }
        else
        {
          AppLogger.writeLine(AppLogger.logWriter, "pusta odpowiedź z getFreeCars");
          currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
              MapFragment.mMap.clear();
              MapFragment.markers.clear();
            }
          });
        }

      } catch (MessageException e)
      {
        AppLogger.writeLine(AppLogger.logWriter, e.getMessage());
      }
    }
    return null;
  }

  @Override
  protected void onResult(Void r)
  {

  }

  @Override
  protected void onCancelRequested()
  {
  }
}
