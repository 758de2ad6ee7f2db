/*
 * Logs the driver in, loads the cars the account may use, lets the user pick one, then builds
 * option checkboxes for that car. login posts the credentials from UserConfig to driver_login/; a
 * reply with status "ok" stores the session and a parsed X.509 certificate in AppContext, turns
 * each car entry into a CarConfig with its own SystemConfig, and shows a dialog listing them.
 * Picking a car installs both as the current instances and fills the configuration layout with one
 * checkbox per available option, with view ids equal to option ids, which CarOptionsUploader later
 * reads back. Errors show a toast and call LoginActivity.ReturnToLoginForm.
 */
package app.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.driver.AppException;
import app.driver.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

import options.CarOption;

import app.comms.AppContext;

public class LoginController
{
    public static void login(final LoginActivity activity)
    {
        try
        {
            final String username = UserConfig.Instance().getLogin();
            final String pass = UserConfig.Instance().getPassword();

            JSONObject jo = new JSONObject();
            try
            {
                jo.put("username", username);
                jo.put("password", pass);
            } catch (JSONException e)
            {
                e.printStackTrace();
                // A JSON failure while building the body is rethrown unchecked, so login stops
                // before the progress display or any request.
                throw new RuntimeException(e);
            }

            StringEntity entity = new StringEntity(jo.toString());

            activity.progress("Logowanie", 0);
            Log.d("PRELOGIN", "1");
            RestClient.post(activity, "driver_login/", entity, "application/json", new JsonHttpResponseHandler()
            {
                // Every failure form, whether the error body is text, a JSON array or a JSON
                // object, gets the same toast and return to the login form; onFinish still runs
                // afterwards.
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
                {
                    Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                    LoginActivity.ReturnToLoginForm();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                {
                    Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                    LoginActivity.ReturnToLoginForm();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                    LoginActivity.ReturnToLoginForm();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject res)
                {
                    // the response carries the session and certificate, so only the status code is logged
                    Log.d("LOGIN", String.valueOf(statusCode));
                    // Cleared on any successful reply before the status is checked, so it is reset
                    // even when the server answers with an error status.
                    UserConfig.Instance().setAfterLogout(false);

                    try
                    {
                        // getString throws JSONException when status is absent, which reaches the
                        // JSONException catch below with the same toast.
                        if (res.getString("status").equals("ok"))
                        {
                            JSONObject data = res.getJSONObject("data");

                            // The session is stored before the rest is parsed, so it stays set
                            // even if a later field is missing and login then fails.
                            AppContext.session = data.getString("session");

                            //обработка сертификата
                            ByteArrayInputStream bais = new ByteArrayInputStream(data.getString("crt").getBytes());
                            // The crt text is turned into bytes in the platform default charset
                            // and parsed as an X.509 certificate; a malformed value throws
                            // CertificateException, handled by the final Throwable catch.
                            CertificateFactory cf = CertificateFactory.getInstance("X509");
                            AppContext.certificate = (X509Certificate) cf.generateCertificate(bais);

                            JSONArray cars = data.getJSONArray("cars");

                            List<CarConfig> carConfigs = new ArrayList<CarConfig>();
                            List<String> carLabels = new ArrayList<>();

                            JSONArray optionsJSON = data.getJSONArray("options"); //available car options (for all cars)

                            for (int i = 0; i < cars.length(); i++)
                            {
                                JSONObject car = cars.getJSONObject(i);
                                // Each car entry is an object with a single key, the cab id,
                                // mapping to that car's details, e.g. {"12":
                                // {"registration_number": ..., "model": ..., "options": [...],
                                // "conf": {...}}}; only the first key the iterator yields is read.
                                String carCabId = car.keys().next();

                                CarConfig carConfig = new CarConfig();

                                carConfig.setCabid(carCabId);

                                carConfig.setInitialized();

                                JSONObject carConfigJSON = car.getJSONObject(carCabId);
                                carConfig.setRegistrationNumber(carConfigJSON.getString("registration_number"));

                                carConfig.setModel(carConfigJSON.getString("model"));

                                //car current options
                                JSONArray carOptionsJSON = carConfigJSON.getJSONArray("options");
                                // Options the car already has; their ids are later compared with
                                // the available ones to pre-check boxes.
                                List<CarOption> carOptions = parseCarOptions(carOptionsJSON);
                                carConfig.setOptions(carOptions);

                                // Each car gets its own SystemConfig, and the shared options array
                                // is parsed again for each car, so no two cars share CarOption
                                // objects.
                                SystemConfig systemConfig = new SystemConfig();

                                // set available car options (for all cars)
                                systemConfig.setAvailableCarOptions(parseCarOptions(optionsJSON));

                                // copy the car's configuration parameters
                                JSONObject confJSONObject = carConfigJSON.getJSONObject("conf");
                                Iterator<?> keys = confJSONObject.keys();

                                while (keys.hasNext())
                                {
                                    String key = (String) keys.next();
                                    Object value = confJSONObject.get(key);
                                    // Values whose text begins with "Taxi" go to setVelneLinElem;
                                    // the rest are stored as parameters unless their text is
                                    // "null", which skips both JSON null and the string "null".
                                    if (value.toString().startsWith("Taxi"))
                                    {
                                        systemConfig.setVelneLinElem(key, value);
                                    }
                                    else
                                    {
                                        if (!value.toString().equals("null"))
                                        {
                                            systemConfig.setParameter(key, value);
                                        }
                                    }
                                }
                                carConfig.setCarSystem(systemConfig);
                                carConfigs.add(carConfig);
                                // With model M1, registration R1 and cab id 12 the label is "M1 R1
                                // - 12"; labels keep the same indexes as carConfigs, which the
                                // click handler depends on.
                                carLabels.add(String.format("%s %s - %s", carConfig.getModel(), carConfig.getRegistrationNumber(), carConfig.getCabid()));
                            }

                            //create dialog window to car choise
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCarChoose);

                            builder.setTitle("Wybierz auto:");
                            // which is the index of the tapped label, used to pick the matching
                            // CarConfig from carConfigs.
                            builder.setItems(carLabels.toArray(new String[0]), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    try
                                    {
                                        // Both singletons are replaced together so
                                        // SystemConfig.Instance() below returns the chosen car's
                                        // settings.
                                        CarConfig.SetInstance(carConfigs.get(which));
                                        SystemConfig.SetInstance(carConfigs.get(which).getCarSystem());

                                        activity.carOptionsTitle.setText(String.format("Konfiguracja auta %s %s/%s:",
                                                carConfigs.get(which).getModel(),
                                                carConfigs.get(which).getRegistrationNumber(),
                                                carConfigs.get(which).getCabid())
                                        );

                                        activity.mainLoginView.setVisibility(View.GONE);
                                        activity.layoutCarConfig.setVisibility(View.VISIBLE);
                                        activity.next.setEnabled(true);
                                        // Clearing first keeps a second pick from appending
                                        // another set of checkboxes after the previous car's.
                                        activity.layoutCarConfigInternal.removeAllViews();


                                        for (CarOption availableOption : SystemConfig.Instance().getAvailableCarOptions())
                                        {
                                            CheckBox box = new CheckBox(activity); // create a new checkbox for each option
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                                            params.topMargin = 1;
                                            params.bottomMargin = 1;
                                            box.setLayoutParams(params);
                                            // The option id becomes the view id that
                                            // CarOptionsUploader looks up, so two available
                                            // options sharing an id would leave that lookup
                                            // finding only one box.
                                            box.setId(availableOption.getId());
                                            box.setTag(availableOption.getName());
                                            box.setText("Opcja: " + availableOption.getName());
                                            box.setChecked(false);

                                            //set check for options, the car already has
                                            for (final CarOption carOption : CarConfig.Instance().getOptions())
                                            {
                                                if (carOption.getId() == availableOption.getId())
                                                {
                                                    box.setChecked(true);
                                                    break;
                                                }
                                            }
                                            box.setVisibility(View.VISIBLE);

                                            activity.layoutCarConfigInternal.addView(box); //add checkbox in parent layout
                                        }
                                    }
                                    catch (final Exception e)
                                    {
                                        // An error here leaves the configuration screen as far as
                                        // it got and only shows the message; the user is not sent
                                        // back to the login form.
                                        Toast.makeText(activity, "Błąd logowania " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("Anuluj", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    // Cancel returns to the login form; the session already stored
                                    // in AppContext is left as it is.
                                    LoginActivity.ReturnToLoginForm();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            //the dialog cannot be dismissed by touching outside of it
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.little_rounded_corners_for_white_text);
                            dialog.show();

                            // Set right after the dialog appears, while no car has been picked
                            // yet.
                            AppState.isBusy = true;
                        }

                        else
                        {
                            // A status other than "ok" becomes an AppException so it reaches the
                            // shared error handling below.
                            throw new AppException("Błąd połączenia");
                        }
                    }
                    catch (JSONException e)
                    {
                        Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                        LoginActivity.ReturnToLoginForm();
                        e.printStackTrace();
                    }
                    catch (AppException e)
                    {
                        Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                        LoginActivity.ReturnToLoginForm();
                    }
                    catch (Throwable throwable)
                    {
                        // Catches anything else raised during parsing, such as certificate errors.
                        Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                        LoginActivity.ReturnToLoginForm();
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onFinish()
                {
                    Log.d("FINISH", "2");

                    // AsyncHttpClient calls onFinish after onSuccess or onFailure; if
                    // CarConfig.Instance() returns null at that moment, the login is treated as
                    // failed.
                    if (CarConfig.Instance() == null)
                    {
                        Toast.makeText(activity, "Błąd logowania", Toast.LENGTH_LONG).show();
                        LoginActivity.ReturnToLoginForm();
                    }
                }
            });
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads id and name from each element in order; if an element is malformed the loop stops and
     * the options parsed before it are returned, so the list may be short. An empty array gives an
     * empty list.
     */
    public static List<CarOption> parseCarOptions(JSONArray optionsJSON)
    {
        List<CarOption> carOptions = new ArrayList<CarOption>();

        try
        {
            ArrayList<String> options = new ArrayList<String>();


            for (int j = 0; j < optionsJSON.length(); j++)
            {
                JSONObject option = optionsJSON.getJSONObject(j);

                CarOption opt = new CarOption();
                opt.setId(option.getInt("id"));
                opt.setName(option.getString("name"));
                carOptions.add(opt);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return carOptions;
    }

}
