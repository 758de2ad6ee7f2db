/*
 * Runs the whole login sequence while updating the login screen's progress bar. It starts the
 * communication service and log writer, then authenticates with the server unless a restart can
 * reuse saved driver data. Next it starts the lamp controller, detects a service user, downloads
 * settings and stops when needed, restores or fetches an order to refresh, and waits for battery
 * optimisation to be lifted. On success the app is marked started and locked and the main activity
 * follows. onError stops the service, re-enables the form and turns off remembered login.
 */
package app.driver.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import comms.ConnectionState;
import app.comms.KeepAliveTask;
import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.renbedex.RenbedexManager;
import app.gps.Stop;
import app.order.OrderManager;
import app.velnelin.VelneLinController;
import model.LoginResponse;
import model.ClientSettings;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

public class LoginTask extends PopupTask<String, String, Boolean>
{

  public LoginTask(LoginActivity activity, String msg)
  {
    super(activity, null, msg, TaskSource.fromApp, TaskMode.taximeter, true);
  }


  @Override
  protected Boolean runTask(String... loginData) throws ApiException, MessageException
  {

    ((LoginActivity) currentActivity()).progress("Inicjacja komunikacji", 30);
    // The ComponentName from startService is kept in AppState.serviceName; onError later stops the
    // service by its class.
    AppState.serviceName = currentActivity().startService(new Intent(currentActivity(), CommunicationService.class));

    ((LoginActivity) currentActivity()).progress("Tworzenie pliku logów.", 35);
    AppLogger.createLogDirectory(currentActivity());
    AppLogger.logWriter = AppLogger.openLogWriter(currentActivity(), "LogUI");

    ((LoginActivity) currentActivity()).progress("Logowanie do systemu.", 40);

    String driver = loginData[0];
    String password = loginData[1];
    // driverLogin is used below to detect the service user.
    AppState.driverLogin = driver;
    ConnectionState.loginInProgress = true;


    // Empty credentials return false before any server call, and onResult turns that into a logout
    // and an invalid user/password toast.
    if(driver.length() == 0 || password.length() == 0)
    {
      return false;
    }
    // The server login is skipped only when the restart flag is set and saved driver data exists;
    // otherwise a null response or a false loginResult aborts with a MessageException.
    if(!UserConfig.Instance().getRestartFlag() || AppState.getDriverData(currentActivity()) == null)
    {
      LoginResponse response = ServerApi.login(driver, password, mode);
      ((LoginActivity) currentActivity()).progress("Weryfikacja odpowiedzi systemu.", 40);
      if (response == null || !response.loginResult)
      {
        throw new MessageException("Błąd logowania do sytemu centralnego.");
      }
      AppState.setDriverData(currentActivity(),response.driverInformations);
    }
    ((LoginActivity) currentActivity()).progress("Inicjalizacja koguta", 50);
    // An IOException from starting the lamp controller is rethrown as an unchecked exception that
    // carries only its message.
    try
    {
      VelneLinController.start(currentActivity());
    }
    catch (IOException e)
    {
      throw new RuntimeException(e.getMessage());
    }
    ((LoginActivity) currentActivity()).progress("Tworzenie sesji aplikacji", 55);
    AppLogger.onLoggedIn();
    // Logins containing "serwis" start as the service user with serviceUser set to true. Every other
    // login sets it to false.
    if(AppState.driverLogin.contains("serwis"))
    {
      showOkPopup("Aplikacja uruchomiona w trybie użytkownika serwisowego");
      AppState.serviceUser = true;
    }
    else
      AppState.serviceUser = false;

    //pobierz ustawienia tylko jeżeli to nie jest ponowne uruchomienie lub brak postojów

    if(!UserConfig.Instance().getRestartFlag() || SystemConfig.Instance().getStops() == null)
    {

      ((LoginActivity) currentActivity()).progress("Pobieranie konfiguracji", 60);
      // Settings are fetched on a fresh login, or on a restart that finds no saved stops;
      // navigation is reset in both cases, even when the settings come back null.
      ClientSettings settings = ServerApi.getClientSettings(mode);
      if (settings != null)
      {
        ((LoginActivity) currentActivity()).progress("Pobieranie informacji o postojach", 70);
        // Each server stop is copied into a local Stop with its coordinates narrowed to float; an
        // empty list leaves the previously saved stops as they were.
        if (settings.stops.size() > 0) {
          ArrayList<Stop> sts = new ArrayList<>();
          for (model2.Stop s : settings.stops) {
            Stop stop = new Stop(s.name, s.stop_id, (float) s.lat, (float) s.lon, s.range,
                    s.lampadvertisement);
            sts.add(stop);
          }
          SystemConfig.Instance().setStops(sts);
        }

        AppState.setConfig(currentActivity(), settings);

        ((LoginActivity) currentActivity()).progress("Wysyłanie konfiguracji", 75);
        ServerApi.sendConfig(mode);
      }

      ((LoginActivity) currentActivity()).progress("Reset nawigacji", 80);
      RenbedexManager.cancelRoute();
    }

    // On a restart with a saved refresh order, that order is refreshed without asking the server;
    // otherwise the server is asked only when forced refresh on login is configured.
    if(UserConfig.Instance().getRestartFlag() && AppState.getRefreshOrder(currentActivity()) != null )
    {
      if(AppState.getRefreshOrder(currentActivity()) != null)
        OrderManager.RefreshOrder(this, AppState.getRefreshOrder(currentActivity()), false);
    }
    else if(SystemConfig.Instance().isForceRefredhOnLogin())
    {
      ((LoginActivity) currentActivity()).progress("Sprawdzenie zlecenia do odświeżenia", 85);

      try
      {
        AppState.setRefreshOrder(currentActivity(),ServerApi.getRefreshOrder(mode));
      }
      catch (MessageException e)
      {
        // A message containing "No new order in db" means there is nothing to refresh and login
        // goes on; any other MessageException logs out with a report and is rethrown.
        if(e.getMessage() != null && e.getMessage().contains("No new order in db"))
        {
          // no order to refresh
        }
        else
        {
          AppLogger.logoutWithReport(LoginTask.this);
          throw e;
        }
      }

      if(AppState.getRefreshOrder(currentActivity()) != null)
        OrderManager.RefreshOrder(LoginTask.this, AppState.getRefreshOrder(currentActivity()), false);
    }



    ((LoginActivity) currentActivity()).progress("Sprawdzenie trybu oszczędzania energii", 90);
    // Polls once a second, for at most 60 checks, while battery optimisation stays active. The
    // popup, and on API 23 or later the system request to ignore optimisations, appear only while
    // LoginActivity.wasPowerSaveAsk is still false. Login continues after the limit even if
    // optimisation is still on.
    if(KeepAliveTask.isBatteryOptimizationActive()) //jeżeli tryb oszczędzana jest nadal włączony
    {
      int popupsThreshold = 60; //maksymalna liczba sprawdzeń (co sekundę)

      for(int i=0; i<popupsThreshold && KeepAliveTask.isBatteryOptimizationActive();i++)
      {
        if(!LoginActivity.wasPowerSaveAsk)   //Jeszcze nie było!
        {
          showOkPopup("Uwaga, wykryto tryb oszczędzania energii, dodaj aplikację Drivio do wyjątków");
          LoginActivity.wasPowerSaveAsk = true;

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + currentActivity().getPackageName()));
            currentActivity().startActivityForResult(intent,2);
          }
        }
        sleepSeconds(1); // poczekaj sekundę i sprawdzaj
      }
    }
    else
    {
      //OK, jest tryb ignorowany, zostaw

    }







    ((LoginActivity) currentActivity()).progress("Ustawianie w stan niegotowy", 95);
    AppState.isLocked = true;

    // The assignment sets AppState.started and returns its new value, true.
    return AppState.started = true;
  }

  @Override
  protected void onResult(Boolean loginResult)
  {
    // A null result is handled the same way as false.
    if(loginResult != null && loginResult == true)
    {
      ((LoginActivity) currentActivity()).progress("Inicjacja zakończona", 100);
      setNextActivity(MainActivity.class);
    }
    else
    {
      AppLogger.logout();
      Toast.makeText(currentActivity(), "Nieprawidłowy user/hasło", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onCancelRequested()
  {
  }

  @Override
  protected void onError(Exception ex) {
    // After the base handling, the static service flags are cleared and the service is stopped;
    // then, on the UI thread, the form is re-enabled, the login view is shown and the progress
    // view is hidden.
    super.onError(ex);
    // clear and stop this

    ConnectionState.loginInProgress = false;

    CommunicationService.isRunning = false;
    CommunicationService.instance = null;
    Intent intent = new Intent(currentActivity(), CommunicationService.class);
    currentActivity().stopService(intent);

    ((LoginActivity) currentActivity()).resetProgress();
    currentActivity().runOnUiThread(new Runnable() {
      public void run()
      {
        ((LoginActivity) currentActivity()).loginEditText.setEnabled(true);
        ((LoginActivity) currentActivity()).passwordEditText.setEnabled(true);

        ((LoginActivity) currentActivity()).loginBtn.setEnabled(true);
        ((LoginActivity) currentActivity()).loginRemember.setEnabled(true);

        ((LoginActivity) currentActivity()).mainLoginView.setVisibility(View.VISIBLE);
        ((LoginActivity) currentActivity()).progressBarView.setVisibility(View.INVISIBLE);
      }
    });
    UserConfig.Instance().setRememberLogin(false); // if error, login should be cleared
  }
}
