/*
 * Hosts the app's screens in one container and picks the fragment to show, either from the
 * driver's current status or from a drawer item. The static SwitchFragment overloads resolve a
 * fragment class and title. When asked to, they first take the shared AppState reservation. They
 * then hand off to showFragment, which reuses or creates the cached instance, sets the toolbar
 * title and replaces the container contents. The static helpers reach the live activity through
 * GetCurrentActivity and cast it to this class, so they assume it is one. Instance methods refresh
 * the status line, drawer header and error bars.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.driver.AppException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;
import app.driver.task.LogoutTask;
import app.gps.GpsListener;
import app.order.OrderManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import java.util.LinkedHashMap;

import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.AmountFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.ButtonFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DeviceConfigFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelDayFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderListFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.EcocodFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.EventsLogsHistoryFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.MessagesFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PartlyAmountFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PaymentFragment;
import pl.calvivio.www.carsystem_googleplay.R;

import androidx.core.content.ContextCompat;

/**
 * Single activity that hosts every screen as a fragment. Fragments are cached per class in a
 * static map, so each screen class has one instance per activity instance.
 */
public class FragmentActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds one fragment per class. getOrCreateFragment fills it lazily and onCreate empties it.
     * Being static, it outlives any single activity instance.
     */
    private static LinkedHashMap<Class, Fragment> fragmentCache = new LinkedHashMap<>();
    /**
     * Class of the fragment last shown successfully. It is null until the first successful switch
     * and again after onCreate, and it lets a repeat switch to the same screen skip the
     * transaction.
     */
    private static Class currentFragmentClass = null;
    /**
     * Set in onCreate to the newest instance. Being static, it keeps that reference until another
     * instance is created.
     */
    public static FragmentActivity thisActivity;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.statusBar)
    TextView statusBar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.errorGsmBar)
    TextView errorGsmBar;
    @BindView(R.id.errorGpsBar)
    TextView errorGpsBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.errorPowerSaveBar)
    TextView errorPowerSaveBar;


    /**
     * Returns whether the class is now displayed. If it is already current, only the title is
     * refreshed, and true is returned without reserving. With reserve set, the call returns false
     * at once if AppState.reserved is already taken. The finally block releases the flag only on
     * the path that set it; the early return happens before the try.
     */
    public static boolean SwitchFragment(Class fragmentClazz, String title, boolean reserve) {
        if ((currentFragmentClass != null) && (currentFragmentClass.equals(fragmentClazz))) {
            setToolbarTitle(getOrCreateFragment(fragmentClazz), title);
            return true;
        }
        // This runs before the reservation check, so the screen is woken even when the switch is
        // then refused.
        PopupTask.wakeUpScreen();
        if (reserve) {
            Log.w("SwitchFragment", "beforereservation");
            // Test-and-set under one lock, so two reserving callers cannot both see reserved as
            // false.
            synchronized (AppState.reservationLock) {
                if (AppState.reserved) {
                    return false;
                } else {
                    AppState.reserved = Boolean.TRUE;
                }
            }
            Log.w("SwitchFragment", "afterreservation");
        }

        // Marks a switch in progress and the activity inactive. The finally block restores both
        // whatever showFragment does.
        BaseActivity.switching = true;
        BaseActivity.GetCurrentActivity().isactive = false;

        boolean shown;
        try {
            shown = showFragment(fragmentClazz, title);
            if (shown) {
                // The class is recorded only on success, so a failed switch can be retried without
                // hitting the same-class shortcut.
                currentFragmentClass = fragmentClazz;
            }
        } catch (Exception e) {
            AppLogger.log(AppLogger.errorLevel,
                    "Błąd podczas przełączania fragmentu" + (e.getMessage() == null ? "null" : e.getMessage()));
            Log.e("BaseActivity",
                    "Błąd podczas przełączania fragmentu" + (e.getMessage() == null ? "null" : e.getMessage()));
            return false;
        } finally {
            if (reserve) AppState.releaseReservation();
            BaseActivity.GetCurrentActivity().isactive = true;
            BaseActivity.switching = false;
        }
        return shown;
    }

    /**
     * Maps the AppState status to a screen. The map statuses share MapFragment under different
     * titles, and every order-in-progress status goes to OrderActionsFragment. For example,
     * clientInCar gives OrderActionsFragment titled ZLECENIE. logout returns false without
     * switching, and an unlisted status throws AppException.
     */
    public static boolean SwitchFragment(boolean reserve) {
        Class fragmentClazz;
        // Default title, kept by cash and partlyamount because their cases set none.
        String title = "PŁATNOŚĆ";
        switch (AppState.getStatus()) {
            case logout:
                return false;
            case stop: {
                fragmentClazz = MapFragment.class;
                title = "POSTÓJ";
                break;
            }
            case notReady: {
                fragmentClazz = MapFragment.class;
                title = "NIEGOTOWY";
                break;
            }
            case free: {
                fragmentClazz = MapFragment.class;
                title = "GOTOWY";
                break;
            }
            case reserved:
            case busyWithoutClient:
            case waitingforclient:
            case redirectNoOrder:
            case clientInCar:
            case terminating:
            case redirectWithOrder: {
                fragmentClazz = OrderActionsFragment.class;
                title = "ZLECENIE";
                break;
            }
            case cash: {
                fragmentClazz = PaymentFragment.class;
                break;
            }
            case amount: {
                fragmentClazz = AmountFragment.class;
                title = "KWOTA Z PARAGONU";
                break;
            }
            case partlyamount: {
                fragmentClazz = PartlyAmountFragment.class;
                break;
            }
            case ecocode: {
                fragmentClazz = EcocodFragment.class;
                title = "ECOKOD";
                break;
            }
            default:
                throw new AppException("Nieobsłużony status aplikacji " + AppState.getStatus().name());
        }
        return SwitchFragment(fragmentClazz, title, reserve);
    }

    /**
     * On API 24 (N) and later this uses the two-argument form in legacy mode; below that it uses
     * the one-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Returns the cached instance after calling its onResume, or builds one through the public
     * no-argument constructor and caches it. New instances are not resumed here. A reflection or
     * cast failure is printed and rethrown as AppException.
     */
    private static Fragment getOrCreateFragment(Class fragmentClazz) {

        if (fragmentCache.containsKey(fragmentClazz)) {
            Fragment fragment = fragmentCache.get(fragmentClazz);
            fragment.onResume();
            return fragment;
        } else {
            try {
                Fragment instance = (Fragment) fragmentClazz.newInstance();
                fragmentCache.put(fragmentClazz, instance);
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException(e);
            }
        }
    }

    /**
     * Returns true once the replace is committed and the drawer is closed. A null title leaves the
     * toolbar unchanged. Any Throwable, including a failed cast of the current activity, is
     * printed and turned into false.
     */
    private static boolean showFragment(Class fragmentClazz, String title) {
        try {
            Fragment fragment = getOrCreateFragment(fragmentClazz);
            FragmentManager fragmentManager = GetCurrentActivity().getSupportFragmentManager();
            if (title != null) {
                setToolbarTitle(fragment, title);
            }
            // commitAllowingStateLoss lets the replace go through even after the activity state is
            // saved, at the cost that the change can be lost on restore.
            fragmentManager.beginTransaction().replace(R.id.fragmentsContainer, fragment).commitAllowingStateLoss();

            GetCurrentActivity().getWindow().getDecorView().requestLayout();
            ((FragmentActivity) GetCurrentActivity()).drawer.closeDrawer(GravityCompat.START);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For ButterKnife's ButtonFragment subclasses other than MapFragment, the passed title is
     * replaced by ZLECENIE: followed by OrderManager.orderNumber. Every other fragment,
     * MapFragment included, shows the title as given.
     */
    private static void setToolbarTitle(Fragment fragment, String title) {
        TextView view;
        if (!(fragment instanceof ButtonFragment) || (fragment instanceof MapFragment)) {
            view = ((FragmentActivity) GetCurrentActivity()).toolbarTitle;
        } else {
            title = String.format("ZLECENIE: %s", OrderManager.orderNumber);
            view = ((FragmentActivity) GetCurrentActivity()).toolbarTitle;
        }
        view.setText(title);
    }

    /**
     * Writes the car model plus the driver name into nameHeader and the licence number into
     * emailHeader. It needs navigationView bound.
     */
    private void setupNavigationHeader() {
        View rootView = navigationView.getHeaderView(0);
        TextView name = rootView.findViewById(R.id.nameHeader);
        TextView licenceNumber = rootView.findViewById(R.id.emailHeader);

        name.setText(CarConfig.Instance().getModel() + " " + AppState.getDriverData(this).driverName);
        licenceNumber.setText(AppState.getDriverData(this).licenceNumber);
    }

    /**
     * Besides returning the name, this restyles toolbarTitle. Each call first resets it to the
     * normal colour and weight, and then stop and notReady switch it to the alert colour in bold.
     * Unlisted statuses give NOWY STATUS. Names differ from SwitchFragment titles: for example,
     * free is WOLNY here but GOTOWY there.
     */
    public String getStateName(DriverState state) {
        String name;
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorText));
        toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.NORMAL);
        switch (state) {
            case init:
                name = "ŁADOWANIE";
                break;
            case logout:
                name = "WYLOGOWANY";
                break;
            case stop:
                name = "POSTÓJ";
                toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAlertTitleBar));
                toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.BOLD);
                break;
            case notReady:
                name = "NIEGOTOWY";
                toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAlertTitleBar));
                toolbarTitle.setTypeface(toolbarTitle.getTypeface(), Typeface.BOLD);
                break;
            case free:
                name = "WOLNY";
                break;
            case reserved:
                name = "ZAREZEROWANY";
                break;
            case busyWithoutClient:
                name = "JAZDA PO KLIENTA";
                break;
            case waitingforclient:
                name = "OCZEKIWANIE NA KLIENTA";
                break;
            case redirectNoOrder:
                name = "PRZEKIEROWANIE SERWISOWE";
                break;
            case clientInCar:
                name = "JAZDA Z KLIENTEM";
                break;
            case cash:
                name = "PŁATNOŚĆ";
                break;
            case amount:
                name = "KWOTA ZA PRZEJAZD";
                break;
            case partlyamount:
                name = "KWOTA PŁATNOŚCI";
                break;
            case ecocode:
                name = "ECOKOD";
                break;
            case terminating:
                name = "WOLNY KOŃCZĄCY";
                break;
            default:
                name = "NOWY STATUS";
        }
        return name;
    }

    /**
     * GONE removes the bar from layout so it takes no space; the other hide methods do the same
     * for their bars.
     */
    public void hideErrorGPSBar() {
        errorGpsBar.setText("");
        errorGpsBar.setVisibility(View.GONE);
    }

    public void hideErrorGSMBar() {
        errorGsmBar.setText("");
        errorGsmBar.setVisibility(View.GONE);
    }

    public void hideErrorPowerSaveBar() {
        errorPowerSaveBar.setText("");
        errorPowerSaveBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        // Fragments cached for an earlier instance belong to its FragmentManager; start afresh.
        fragmentCache.clear();
        currentFragmentClass = null;
        // setContentView must come before ButterKnife.bind, which finds the bound views in the
        // inflated layout.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The built-in title is hidden because toolbarTitle shows titles instead.
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // syncState makes the toolbar's drawer button match the drawer's current open or closed
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        updateStatusBar();
        setupNavigationHeader();

        if (!GpsListener.gpsEnabled) {
            showErrorGPSBar("Brak połączenia GPS");
        }

        // The first screen follows the current status without reserving, and the result is
        // ignored.
        SwitchFragment(false);
    }

    /**
     * Items with their own screen are checked and then switched to with the reservation. Logout
     * and font reset act and return false without switching. Any other id falls back to the
     * status-driven screen, also with the reservation.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Class fragmentClazz = null;
        switch (item.getItemId()) {
            case R.id.nav_driver_panel: {
                // Only the week cache is left active before the driver panel opens.
                DriverPanelFragment.weekCache.setActive(true);
                DriverPanelOrderListFragment.orderListCache.setActive(false);
                DriverPanelDayFragment.dayCache.setActive(false);
                fragmentClazz = DriverPanelFragment.class;
                item.setChecked(true);
                break;
            }
            case R.id.nav_device_config:
                fragmentClazz = DeviceConfigFragment.class;
                item.setChecked(true);
                break;
            case R.id.nav_events_logs_history:
                fragmentClazz = EventsLogsHistoryFragment.class;
                item.setChecked(true);
                break;
            case R.id.nav_logout: {
                new LogoutTask(this, "Wylogowanie z systemu").execute();
                return false;
            }
            case R.id.nav_fonts_reset:
                if (currentFragmentClass != null) {
                    // Sets all three font sizes to 40, but only after some fragment has been
                    // shown; no screen is refreshed here.
                    UserConfig.Instance().setFontSize(40);
                    UserConfig.Instance().setFontSize1(40);
                    UserConfig.Instance().setFontSize2(40);
                }
                return false;
            case R.id.nav_messages:
                fragmentClazz = MessagesFragment.class;
                item.setChecked(true);
                break;
        }
        if (fragmentClazz != null) {
            return SwitchFragment(fragmentClazz, item.getTitle().toString(), true);
        }
        return SwitchFragment(true);
    }

    /**
     * For registration R, cab C, status free and driver status D, this gives R/C WOLNY (D). The
     * text goes through fromHtml, so markup in any value is rendered. getStateName also restyles
     * toolbarTitle.
     */
    protected void updateStatusBar() {
        String currentStateName = getStateName(AppState.getStatus());
        statusBar.setText(fromHtml(String.format("%s/%s %s (%s)", CarConfig.Instance().getRegistrationNumber(), CarConfig.Instance().getCabid(), currentStateName, AppState.getDriverStatus().toString())));
    }

    public void showErrorGPSBar(String message) {
        errorGpsBar.setText(message);
        errorGpsBar.setVisibility(View.VISIBLE);
    }

    public void showErrorGSMBar(String message) {
        errorGsmBar.setText(message);
        errorGsmBar.setVisibility(View.VISIBLE);
    }

    public void showErrorPowerSaveBar() {
        errorPowerSaveBar.setText("Tryb oszczędzania baterii");
        errorPowerSaveBar.setVisibility(View.VISIBLE);
    }

}
