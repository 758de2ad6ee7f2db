/*
 * Sends the car options the driver ticked to the dispatch backend and, once the server accepts
 * them, hands the activity to a CarOptionsSaveTask. upload collects the ids of the checked boxes
 * in the activity's car configuration layout, visiting the options SystemConfig's current instance
 * lists as available. It posts them with the current car's cab id and the session from AppContext
 * as JSON. Every failure path, including a reply whose status is not "ok", shows a toast, hides
 * the progress bar and re-enables the next button and the options layout.
 */
package app.api;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import j4.CarOptionsSaveTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

import options.CarOption;

import app.comms.AppContext;

public class CarOptionsUploader {
    //-----------------------------------------------------------------------------------------------------
    //--------------------------- :) UPLOAD CAR OPTIONS and SAVE THEM :) ---------------------------------
    //-----------------------------------------------------------------------------------------------------
    public static void upload(final LoginActivity activity) {
        List<Integer> checkedOptionIds = new ArrayList<Integer>();

        //get selected checkboxes:
        for (CarOption availableOption : SystemConfig.Instance().getAvailableCarOptions()) {
            // Each checkbox was given its option's id as its view id when the list was built, so
            // looking up the option id finds that option's box.
            CheckBox checkBox = activity.layoutCarConfigInternal.findViewById(availableOption.getId());

            if (checkBox.isChecked()) {
                checkedOptionIds.add(availableOption.getId());
            }
        }

        // upload car options
        try {
            JSONObject bodyJSON = new JSONObject();
            try {
                bodyJSON.put("car", CarConfig.Instance().getCabid());
                bodyJSON.put("session", AppContext.session);
                // The JSONArray is built from an Object[]; with boxes 3 and 7 checked the body
                // carries options [3, 7], and with none checked an empty array is still sent.
                bodyJSON.put("options", new JSONArray(checkedOptionIds.toArray()));
            } catch (JSONException e) {
                // A put failure is only printed; the request still goes out with whatever fields
                // were already added.
                e.printStackTrace();
            }

            RestClient.post(activity, "change_car_options/", new StringEntity(bodyJSON.toString()), "application/json", new JsonHttpResponseHandler() {
                // The three onFailure overloads do the same recovery whether the error body
                // arrives as text, a JSON array or a JSON object.
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Toast.makeText(activity, "Błąd komunikacji podczas wysyłania konfiguracji pojazdu " + statusCode, Toast.LENGTH_LONG).show();
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.next.setEnabled(true);
                    activity.layoutCarConfigInternal.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
                    Toast.makeText(activity, "Błąd komunikacji podczas wysyłania konfiguracji pojazdu " + statusCode, Toast.LENGTH_LONG).show();
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.next.setEnabled(true);
                    activity.layoutCarConfigInternal.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    Toast.makeText(activity, "Błąd komunikacji podczas wysyłania konfiguracji pojazdu " + statusCode, Toast.LENGTH_LONG).show();
                    activity.mProgressBar.setVisibility(View.GONE);
                    activity.next.setEnabled(true);
                    activity.layoutCarConfigInternal.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                    Log.d("SAVE CAR OPTIONS", res.toString());
                    // an error status in a normal reply is a failure too
                    if (!"ok".equals(res.optString("status"))) {
                        // Routes into the JSONObject failure overload so an error status gets the
                        // same toast and UI restore; statusCode here is the HTTP success code,
                        // such as 200.
                        onFailure(statusCode, headers, (Throwable) null, res);
                        return;
                    }

                    CarOptionsSaveTask task = new CarOptionsSaveTask();
                    task.execute(activity);
                }
            });

        } catch (UnsupportedEncodingException e) { // Encoding does not exist
            e.printStackTrace();
        }
    }
}
