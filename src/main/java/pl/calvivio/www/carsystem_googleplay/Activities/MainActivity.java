/*
 * Main screen after login. onCreate registers one command broadcast receiver for the whole
 * process, held in AppState.listener, and does so only once. Each resume stops the floating widget
 * service. The home and navigation buttons reach goHome and goNavigation through the binding
 * class. Back first closes the drawer, and otherwise performs the default back and returns home.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.renbedex.RenbedexManager;
import app.driver.AppState;
import app.driver.CommandReceiver;
import app.driver.PopupTask;

import pl.calvivio.www.carsystem_googleplay.ExternalUI.FloatingWidgetService;

public class MainActivity extends FragmentActivity {

    /**
     * Stops the service only when it is running and RenbedexManager supplies a non-null intent.
     */
    public static void StopFloatingWidgetService(Context context) {

        if (isServiceRunning(FloatingWidgetService.class, context)) {
            Intent widgetIntent = RenbedexManager.getWidgetIntent();
            if (widgetIntent != null) {
                context.stopService(widgetIntent);
            }
        }
    }

    /**
     * Scans the running services with no count limit and compares class names. It returns true at
     * the first match, and false when nothing matches.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    /**
     * Empty override, so permission results reaching this activity are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

    }

    /**
     * Recurses into submenus and unchecks only leaf items, which clears every checked entry
     * however deep.
     */
    private void uncheckMenuItems(Menu menu) {
        final int itemAmount = menu.size();
        for (int i = 0; i < itemAmount; ++i) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                uncheckMenuItems(item.getSubMenu());
            } else {
                item.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Registering only while AppState.listener is unset means a recreated activity does not
        // add a second receiver.
        if (AppState.listener == null) {
            IntentFilter intentFilter = new IntentFilter("com.clitec.androcarsystem");
            AppState.listener = new CommandReceiver();
            // From Android 14 a receiver registered at run time must say whether other apps may
            // reach it; the broadcasts come from this app only. It is kept for the whole process,
            // so it is registered on the application, not on this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getApplicationContext().registerReceiver(AppState.listener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                getApplicationContext().registerReceiver(AppState.listener, intentFilter);
        }
    }

    @OnClick
    public void goHome() {
        // Clears every menu check first, so that no drawer entry stays marked once home is shown.
        uncheckMenuItems(this.navigationView.getMenu());
        SwitchFragment(true);
    }

    @OnClick
    public void goNavigation() {
        try {
            // Any exception is shown to the user as an error popup with its message rather than
            // propagated.
            RenbedexManager.showRenbedexTracked(this, true);
        } catch (Exception e) {
            PopupTask.showErrorPopup("Błąd przy próbie uruchomienia nawigacji " + e.getMessage(),
                    thisActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground: it stops the widget service and sets
        // renbedexVisible to false.
        StopFloatingWidgetService(this);
        RenbedexManager.renbedexVisible = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no items are added.
        return true;
    }

    public void Refresh() {
        this.updateStatusBar();
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes it; otherwise it does the default back and
        // then goHome.
        if (this.drawer.isDrawerOpen(Gravity.START)) {
            this.drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            this.goHome();
        }
    }
}
