/*
 * Runs the login screen: it collects the typed credentials, checks the network and runtime
 * permissions, then the overlay permission, and only then calls LoginController.login. The order
 * is login() → checkPermissions() → (onRequestPermissionsResult when a request was needed) →
 * checkOverlayPermission() → startServerLogin(). Any failure along the chain calls
 * ReturnToLoginForm, which unlocks the form again. onCreate can skip the form entirely, depending
 * on UserConfig flags and on the static saved credentials. Progress from other code goes through
 * progress(), which animates the shared progressValue toward a target with ProgressRunnable.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;

import app.comms.AppContext;

import app.api.CarOptionsUploader;
import app.api.LoginController;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import tasks.RestartLoginTask;

import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.layoutCarConfig)
    public LinearLayout layoutCarConfig;
    @BindView(R.id.layoutCarConfigInternal)
    public LinearLayout layoutCarConfigInternal;
    @BindView(R.id.carOptionsTitle)
    public TextView carOptionsTitle;
    @BindView(R.id.progressBarView)
    public LinearLayout progressBarView;
    @BindView(R.id.mainLoginView)
    public LinearLayout mainLoginView;
    @BindView(R.id.progressBarMessagess)
    public TextView progressBarMessagess;
    @BindView(R.id.progressBar)
    public SeekBar mProgressBar;
    @BindView(R.id.login)
    public EditText loginEditText;
    @BindView(R.id.password)
    public EditText passwordEditText;
    @BindView(R.id.loginTest)
    public Button loginBtn;
    @BindView(R.id.carConfigNext)
    public Button next;
    @BindView(R.id.loginRemember)
    public CheckBox loginRemember;
    @BindView(R.id.ver)
    public TextView ver;
    /**
     * Request code checked in onRequestPermissionsResult; when a result carries it,
     * wasPowerSaveAsk is cleared.
     */
    public static final int POWERSAVING_REQUEST = 2;

    /// <summary>
    /// Czy juź zapytaliśmy o powersaving?
    /// </summary>
    public static boolean wasPowerSaveAsk = false;

    /**
     * Value the progress bar currently shows. ProgressStepRunnable advances it one unit at a time,
     * and resetProgress sets it back to 0.
     */
    int progressValue = 0;

    /**
     * Set by keepLoginForRelaunch. When onCreate finds savedLogin non-empty, it logs in
     * automatically and then empties savedLogin, so that happens once per save.
     */
    private static String savedLogin = "";
    private static String savedPassword = "";

    /**
     * It is static so that dialog callbacks can call it. It casts GetCurrentActivity() to
     * LoginActivity, so it only works while this activity is the current one, and it touches
     * views, so it must run on the UI thread.
     */
    public static void ReturnToLoginForm() {
        ((LoginActivity) GetCurrentActivity()).loginEditText.setEnabled(true);
        ((LoginActivity) GetCurrentActivity()).passwordEditText.setEnabled(true);
        ((LoginActivity) GetCurrentActivity()).loginBtn.setEnabled(true);
        ((LoginActivity) GetCurrentActivity()).loginRemember.setEnabled(true);
        ((LoginActivity) GetCurrentActivity()).mainLoginView.setVisibility(View.VISIBLE);
        // With remember-login off, the next onCreate cannot take the automatic remember-login path
        // after a failed attempt.
        UserConfig.Instance().setRememberLogin(false);
    }

    /**
     * This is the last gate before the server login. If the overlay permission is missing, it
     * shows a dialog and also starts a background poll, so granting the permission in settings
     * resumes login without any further tap.
     */
    private void checkOverlayPermission() {
        hideKeyboard();
        if (Settings.canDrawOverlays(this)) {
            startServerLogin();
        } else {
            final LoginActivity activity = this;
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("Nadawanie uprawnień aplikacji");

            // Setting Dialog Message
            alertDialog.setMessage("Do działania aplikacji wymagane jest nadanie uprawnienia do rysowania na innych " +
                    "aplikacjach. Przejdź do ustawień systemowych.");

            // On pressing Settings button
            alertDialog.setPositiveButton("Ustawienia systemowe", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens the system overlay-permission screen for this app's own package.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + LoginActivity.this.getPackageName()));
                    LoginActivity.this.startActivityForResult(intent, 1);
                }
            });

            // on pressing cancel button
            alertDialog.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(getBaseContext(), "Nie przyznano wymaganych uprawnień",
                            Toast.LENGTH_SHORT).show();
                    // Cancelling ends the attempt and unlocks the form; the poll thread keeps
                    // running until its limit.
                    ReturnToLoginForm();
                }
            });
            // Polls for up to 120 seconds until the overlay permission is granted
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checks once a second for at most 120 checks, which is about two minutes.
                    int waitedSeconds = 0;
                    while (waitedSeconds < 120 && !Settings.canDrawOverlays(activity)) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        waitedSeconds++;
                    }
                    // A value under 120 means the permission arrived in time. For example, if it
                    // is granted after 5 checks, waitedSeconds is 5 and login resumes. At 120 the
                    // thread simply ends.
                    if (waitedSeconds < 120) {
                        // Saves the typed credentials first, so an instance that onCreate builds
                        // afresh logs in through the savedLogin path.
                        activity.keepLoginForRelaunch();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // REORDER_TO_FRONT brings an existing instance of this activity forward
                        // instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs again on the UI thread. canDrawOverlays is now true, so
                                // this call goes straight to startServerLogin.
                                checkOverlayPermission();
                            }
                        });
                        return;
                    }
                }
            }).start();

            // Showing Alert Message
            alertDialog.create().show();
        }
    }

    /**
     * Gives up at once when there is no network. Otherwise it needs fine location and storage, and
     * on Android 12 (S) and later also Bluetooth connect and scan. If all are held, it moves on to
     * the overlay step. If not, it requests them with code 1, and onRequestPermissionsResult
     * continues.
     */
    private void checkPermissions() {
        AppLogger.init(this);
        this.hideKeyboard();
        if (!AppContext.isNetworkAvailable(this)) {
            Toast.makeText(this, "Brak połączenia internetowego", Toast.LENGTH_SHORT).show();
            ReturnToLoginForm();
            return;
        }
        int fineLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int bluetoothConnect = ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT");
        int bluetoothScan = ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN");

        if (fineLocation == PackageManager.PERMISSION_GRANTED
                && writeStorage == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (bluetoothConnect == PackageManager.PERMISSION_GRANTED
                        && bluetoothScan == PackageManager.PERMISSION_GRANTED) {
                    checkOverlayPermission();
                } else {
                    // The array order here (scan, connect, location, storage) is the index order
                    // that onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            } else {
                checkOverlayPermission();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void startServerLogin() {
        hideKeyboard();
        LoginController.login(this);
    }

    /**
     * Posts the text change to the UI thread, so it can be called from any thread.
     */
    final void setProgressMessage(TextView v, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.setText(message);
            }
        });
    }

    /**
     * finishAffinity closes this task's activities, and System.exit then ends the process.
     */
    public void CloseApp(View v) {
        finishAffinity();
        System.exit(0);
    }

    @OnClick
    public void carConfigNext() {
        // Disables the button and the layout so repeated taps cannot start a second upload.
        // onCreate re-enables them on the form-showing paths.
        next.setEnabled(false);
        layoutCarConfigInternal.setEnabled(false);
        CarOptionsUploader.upload(this);
    }

    @OnClick
    public void login() {
        // Locks the form for the length of the attempt. The credentials and the remember flag go
        // into UserConfig before the permission chain, which ends in LoginController.login.
        loginEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        loginBtn.setEnabled(false);
        loginRemember.setEnabled(false);

        UserConfig.Instance().setRememberLogin(loginRemember.isChecked());
        UserConfig.Instance().setLogin(loginEditText.getText().toString());
        UserConfig.Instance().setPassword(passwordEditText.getText().toString());

        checkPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        try {
            // On NameNotFoundException, appVersion keeps its previous value, and the label shows
            // that value.
            AppState.appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the screen is off; it is acquired on
        // every create.
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":CARSYSTEM");
        wakeLock.acquire();

        AppLogger.createLogDirectory(this);

        mProgressBar.setEnabled(false);

        ver.setText("wersja " + AppState.appVersion);

        // There are five start paths, tried in this order. (1) After a logout with remember-login
        // on, the form is filled from UserConfig and shown. (2) With savedLogin set, the form is
        // filled and login starts at once. (3) With the restart flag set, the form is hidden, the
        // last driver state is restored and RestartLoginTask runs. (4) With remember-login on, the
        // form is hidden and the overlay check runs, skipping the network and permission checks.
        // (5) Otherwise the empty form is shown.
        if (UserConfig.Instance().isAfterLogout() && UserConfig.Instance().isRememberLogin()) {
            loginEditText.setText(UserConfig.Instance().getLogin());
            passwordEditText.setText(UserConfig.Instance().getPassword());

            mainLoginView.setVisibility(View.VISIBLE);
            loginBtn.setEnabled(true);
            loginRemember.setEnabled(true);
            loginRemember.setChecked(UserConfig.Instance().isRememberLogin());
        } else {
            if (!savedLogin.isEmpty()) {
                loginEditText.setText(savedLogin);
                passwordEditText.setText(savedPassword);
                savedLogin = "";

                // This path returns early, so Next and the car-config layout stay as the layout
                // defines them. The same holds for paths 3 and 4.
                login();
                return;
            } else {
                if (UserConfig.Instance().getRestartFlag()) {
                    mainLoginView.setVisibility(View.GONE);

                    DriverState ds = UserConfig.Instance().getLastAppState();

                    if (ds != null) {
                        AppState.setPreviousStatus(ds);
                    }

                    (new RestartLoginTask()).execute(this);
                    return;

                } else if (UserConfig.Instance().isRememberLogin()) {
                    mainLoginView.setVisibility(View.GONE);
                    checkOverlayPermission();
                    return;

                } else {
                    mainLoginView.setVisibility(View.VISIBLE);

                    loginBtn.setEnabled(true);
                    loginRemember.setEnabled(true);
                }
            }
        }

        // Only paths 1 and 5 reach this point.
        next.setEnabled(true);
        layoutCarConfigInternal.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The expected count matches the request arrays: 2 below S (location, storage) and
                // 4 from S on (scan, connect, location, storage). An empty result, as for a
                // cancelled request, fails the length test and unlocks the form.
                int grLength = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ? 2 : 4;
                if (grantResults.length == grLength
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        (grantResults[2] == PackageManager.PERMISSION_GRANTED
                                && grantResults[3] == PackageManager.PERMISSION_GRANTED))) {
                    checkOverlayPermission();
                } else {
                    // Nie przyznano ważnych uprawnień.
                    Toast.makeText(this, "Nie przyznano wymaganych uprawnień",
                            Toast.LENGTH_SHORT).show();
                    ReturnToLoginForm();
                }
                break;

            case POWERSAVING_REQUEST:
                wasPowerSaveAsk = false;
                break;
        }
    }

    /**
     * Can be called from any thread. The bar moves from the current progressValue up to percent;
     * it never moves down.
     */
    public void progress(String message, int percent) {
        runOnUiThread(new ProgressRunnable(this, message, percent));
    }

    public void resetProgress() {
        // progressValue is reset at once on the calling thread, while the bar itself is reset
        // later on the UI thread.
        progressValue = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(0);
            }
        });
    }

    /**
     * Keeps the form contents in static fields, so they outlive this instance and a recreated
     * activity can log in with them.
     */
    public void keepLoginForRelaunch() {
        LoginActivity.savedLogin = this.loginEditText.getText().toString();
        LoginActivity.savedPassword = this.passwordEditText.getText().toString();
    }
}
