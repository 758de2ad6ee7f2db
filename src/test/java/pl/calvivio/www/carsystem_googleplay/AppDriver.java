package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Drives the app under Robolectric the way Android and a driver would: starts the activities and
 * services the app asks for, lets the main looper run while the app's background threads
 * (AsyncTasks, loopj callbacks, the core connection) work, finds the popups PopupTask adds to the
 * WindowManager and clicks them. Waits are bounded.
 */
public final class AppDriver {

    /** The longest a single wait lasts. */
    public static final long WAIT_MS = 30000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Keyed by class name, so starting a running service again reuses its controller, as Android
     * does.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents the app started for other apps (system settings and the like), not launched. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Every activity the app brought up, in order, finished ones included. */
    public final List<Activity> startedActivities = new ArrayList<>();
    /**
     * Start ids count up across all services.
     */
    private int startId;
    /**
     * ExitTrap.calls is static and shared by all drivers, so each driver counts only from its own
     * start.
     */
    private final int exitsBefore;
    /**
     * When pump last ran; the looper is moved on by the real time since then.
     */
    private long lastPump = System.currentTimeMillis();

    public AppDriver() {
        ExitTrap.install();
        exitsBefore = ExitTrap.calls;
        // With -Dappdriver.log=true, Robolectric's log goes to stdout.
        if (Boolean.getBoolean("appdriver.log")) {
            ShadowLog.stream = System.out;
        }
    }

    // ------------------------------------------------------------------ the device

    /**
     * Grants what a run of the app grants: the runtime permissions it asks for, drawing over other
     * apps, the exemption from battery optimisation, a GPS that is on and a media player that plays
     * the app's sounds.
     */
    public AppDriver grantAsARun() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the device's media player plays the popups' sounds (half-second tones)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return this;
    }

    /** A GPS fix at the given place, delivered to the app's location listeners. */
    public void locate(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        // The fix is timed now on both clocks.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        pump();
    }

    /** Starts the app from the launcher, as a tap on its icon does, and returns the first screen. */
    public <T extends Activity> T launch(Class<T> firstScreen) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        start(launcher);
        return waitForActivity(firstScreen);
    }

    /**
     * The process ends: its activities and services vanish without callbacks (the JVM and the
     * app's static state stay, as Robolectric cannot give a new process).
     */
    public void processDies() {
        // The controllers are dropped without destroy, so no onDestroy or onStop runs.
        activities.clear();
        services.clear();
        reportServices();
        // Starts still pending are dropped as well, so the next pump brings up none of them.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
    }

    /** Fires the alarm the app scheduled (a restart), after checking that there is one. */
    public void fireScheduledAlarm() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(am);
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.peekNextScheduledAlarm();
        assertNotNull("no alarm scheduled", alarm);
        shadow.fireAlarm(alarm);
        pump();
    }

    /** The scheduled alarm's intent, or null when none is scheduled. */
    public Intent scheduledAlarmIntent() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The intent saved in the alarm's PendingIntent.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    /** Times the app called System.exit since this driver began (refused: the test JVM lives on). */
    public int exitCalls() {
        return ExitTrap.calls - exitsBefore;
    }

    public void close() {
        // Iterates a copy. A failing onDestroy does not keep the other services from being
        // destroyed.
        for (ServiceController<? extends Service> s : new ArrayList<>(services.values())) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        services.clear();
        pump();
    }

    // ------------------------------------------------------------------ time passing

    /**
     * Lets the device run: the main looper runs what is due (its clock following real time), and
     * the activities and services the app started are brought up as Android would.
     */
    public void pump() {
        // At most 20 rounds: whatever starts may start more. The loop ends at the first round that
        // brings up nothing.
        for (int round = 0; round < 20; round++) {
            long now = System.currentTimeMillis();
            // A clock that went back counts as no time.
            long elapsed = Math.max(0, now - lastPump);
            lastPump = now;
            // The looper clock moves by the real elapsed time, so delayed posts fire as on a
            // device: 150 ms since the last pump runs everything due within 150 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
            boolean more = false;
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                startService(i);
                more = true;
            }
            while ((i = shadowOf(app).getNextStoppedService()) != null) {
                stopService(i);
                more = true;
            }
            // One activity per round, so the looper runs before the next one is looked at.
            if ((i = shadowOf(app).getNextStartedActivity()) != null) {
                start(i);
                more = true;
            }
            reapFinished();
            if (!more) {
                return;
            }
        }
    }

    /** Waits, letting the device run, until the condition holds; fails after WAIT_MS. */
    public void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, condition, WAIT_MS);
    }

    public void waitUntil(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms waiting for " + what);
            }
            try {
                // The 20 ms sleep lets the app's background threads run between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's running task has ended and released its reservation, as a driver waits
     * for the screen to settle before the next tap (a tap while a task holds it is dropped).
     */
    public void settle() {
        // Both must hold: the reservation released and no task set.
        waitUntil("the app idle", () -> !AppState.reserved && BaseActivity.task == null);
    }

    /** Waits until the supplier gives a value other than null and returns it. */
    public <T> T waitFor(String what, Supplier<T> supplier, long ms) {
        Object[] found = new Object[1];
        // The value kept is the one from the call that passed the test, not fetched again.
        waitUntil(what, () -> (found[0] = supplier.get()) != null, ms);
        @SuppressWarnings("unchecked")
        T t = (T) found[0];
        return t;
    }

    // ------------------------------------------------------------------ activities and services

    private void start(Intent intent) {
        Class<? extends Activity> cls = appClass(intent, Activity.class);
        if (cls == null) {
            outsideIntents.add(intent);
            return;
        }
        // As on a device: the previous activity pauses before the new one is set up and stops
        // after it.
        ActivityController<? extends Activity> previous = topController();
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        activities.add(c);
        startedActivities.add(c.get());
        c.setup();
        // The previous activity may have been destroyed meanwhile; only a live one is stopped.
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
        }
    }

    private void reapFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            // finish only marks an activity. Here its lifecycle is run on to destroy.
            if (a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
            // A destroyed activity leaves the stack, whatever destroyed it.
            if (a.isDestroyed()) {
                activities.remove(c);
            }
        }
    }

    private ActivityController<? extends Activity> topController() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The activity on top. */
    public Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    /** The screen the activity on top shows in its fragment container. */
    public Fragment screen() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer);
    }

    public <T extends Activity> T waitForActivity(Class<T> cls) {
        return waitFor(cls.getSimpleName() + " on top",
                () -> cls.isInstance(top()) ? cls.cast(top()) : null, WAIT_MS);
    }

    private void startService(Intent intent) {
        Class<? extends Service> cls = appClass(intent, Service.class);
        if (cls == null) {
            outsideIntents.add(intent);
            return;
        }
        ServiceController<? extends Service> c = services.get(cls.getName());
        if (c == null) {
            // Created once. Every start, the first too, then delivers onStartCommand with a new
            // id.
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), c);
            reportServices();
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(Intent intent) {
        // Services are keyed by class, so a stop without a component is ignored.
        if (intent.getComponent() == null) {
            return;
        }
        ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
        if (c != null) {
            c.destroy();
            reportServices();
        }
    }

    /** Android's list of running services (ActivityManager.getRunningServices) follows the started ones. */
    private void reportServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Another app's screen (one the app started, such as the navigation app) comes over the app:
     * the activity on top pauses and stops, and Android counts the app's process as cached.
     */
    public void otherAppInFront() {
        // Needs an activity on top; with none this throws a NullPointerException.
        topController().pause().stop();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        pump();
    }

    /**
     * The driver comes back to the app: its activity on top restarts and resumes, and then Android
     * counts the process as in the foreground again.
     */
    public void backToApp() {
        topController().restart().resume();
        // The resume's posted work runs while the process still counts as cached; only then is it
        // marked foreground.
        pump();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private void importance(int importance) {
        // The list holds only this app's process and replaces any list set before.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        me.importance = importance;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(me);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** True while the service runs (started and not stopped). */
    public boolean isRunning(Class<? extends Service> cls) {
        return services.containsKey(cls.getName());
    }

    private <T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
        // Only explicit intents for this package resolve. The callers record the others in
        // outsideIntents.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the driver's hands

    public void type(EditText field, String text) {
        field.setText(text);
        pump();
    }

    public void click(View view) {
        // A disabled view fails the test, as a tap on it would do nothing.
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        pump();
    }

    /** The status screen's button with this tag (OrderButton's function name), or null. */
    public Button button(String tag) {
        Activity a = top();
        return a == null ? null : find(a.getWindow().getDecorView(), Button.class,
                b -> tag.equals(b.getTag()) && b.isShown());
    }

    public Button waitForButton(String tag) {
        return waitFor("button " + tag, () -> button(tag), WAIT_MS);
    }

    /** Chooses a drawer menu item as a tap on it does, after checking its title. */
    public void chooseFromDrawer(String title, int itemId) {
        NavigationView nav = top().findViewById(R.id.nav_view);
        assertNotNull("no drawer", nav);
        assertTrue("no drawer item " + title, title.contentEquals(nav.getMenu().findItem(itemId).getTitle()));
        // Runs the item's action the way a tap does, without opening the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        pump();
    }

    /**
     * Opens the screen of a drawer item; a choice made while a task (such as the map's free-cars
     * refresh) holds the screen is refused, so the driver taps again.
     */
    public void openFromDrawer(String title, int itemId, Class<? extends Fragment> screen) {
        // Three tries, each waiting 10 s for the screen; the third failure fails the test.
        for (int tries = 1; ; tries++) {
            settle();
            chooseFromDrawer(title, itemId);
            try {
                waitUntil(title + " screen", () -> screen.isInstance(((FragmentActivity) top())
                        .getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer)), 10000);
                return;
            } catch (AssertionError e) {
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the app's (android.app) AlertDialog with this title. */
    public android.app.AlertDialog waitForDialog(String title) {
        return waitFor("dialog " + title, () -> {
            android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.isShowing() && title.contentEquals(shadowOf(d).getTitle()) ? d : null;
        }, WAIT_MS);
    }

    // ------------------------------------------------------------------ a whole login

    /**
     * Logs in through the form as a driver does: launch, login and password ("Zapamiętaj" ticked
     * or not), the car at carIndex in "Wybierz auto:" with its own options, Next; returns the main
     * screen once it shows the map.
     */
    public MainActivity logIn(String login, String password, boolean remember, int carIndex) {
        LoginActivity form = launch(LoginActivity.class);
        type(form.loginEditText, login);
        type(form.passwordEditText, password);
        if (form.loginRemember.isChecked() != remember) {
            click(form.loginRemember);
        }
        click(form.loginBtn);
        shadowOf(waitForDialog("Wybierz auto:")).clickOnItem(carIndex);
        pump();
        click(form.next);
        MainActivity main = waitForActivity(MainActivity.class);
        waitUntil("map screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof MapFragment);
        return main;
    }

    /** The driver taps Ready on the map screen and the car is free. */
    public void ready() {
        click(waitForButton("Ready"));
        waitUntil("free", () -> AppState.getStatus() == DriverState.free);
        settle();
    }

    // ------------------------------------------------------------------ popups

    /** The windows the WindowManager shows: activities, dialogs and the app's overlay popups. */
    public List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // getViews can throw while another thread changes the list. Up to 7 tries, then the error
        // is thrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return new ArrayList<>(shadow.getViews());
            } catch (RuntimeException e) {
                // a worker thread removed a popup meanwhile
                if (attempt > 5) {
                    throw e;
                }
            }
        }
    }

    /** The overlay popup showing this text (its alerttext, errordialogtext or the stars popup's OrderNr), or null. */
    public View popup(String text) {
        for (View root : windows()) {
            // Each popup layout shows its text in one of these ids.
            for (int id : new int[]{R.id.alerttext, R.id.errordialogtext, R.id.OrderNr}) {
                TextView t = root.findViewById(id);
                if (t != null && t.getText().toString().contains(text)) {
                    return root;
                }
            }
        }
        return null;
    }

    public View waitForPopup(String text) {
        return waitFor("popup \"" + text + "\"", () -> popup(text), WAIT_MS);
    }

    public View waitForPopup(String text, long ms) {
        return waitFor("popup \"" + text + "\"", () -> popup(text), ms);
    }

    /** Answers the popup showing this text with its button (R.id.alertok, alertno, errordialogclose, okStarDialog). */
    public void answer(String text, int buttonId, long ms) {
        View popup = waitForPopup(text, ms);
        View button = popup.findViewById(buttonId);
        assertNotNull("popup \"" + text + "\" has no such button", button);
        // a driver's tap comes once the popup's task waits for it (a tap before that is lost); a
        // popup with no task behind it is tapped after 5 s
        long end = System.currentTimeMillis() + 5000;
        // Bounded by 5 s; after that the tap goes anyway.
        while (!popupWaiting() && System.currentTimeMillis() < end) {
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        button.performClick();
        waitUntil("popup \"" + text + "\" closed", () -> popup(text) == null);
    }

    /** True while a popup's task waits on PopupTask.dialogLock for the driver's answer. */
    private static boolean popupWaiting() {
        // Compared by identity hash, which is all LockInfo carries.
        int lock = System.identityHashCode(PopupTask.dialogLock);
        for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            LockInfo waitingOn = t.getLockInfo();
            // Only a timed wait counts, so a task waiting without a timeout is not found.
            if (waitingOn != null && waitingOn.getIdentityHashCode() == lock && t.getThreadState() == Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    public void answer(String text, int buttonId) {
        answer(text, buttonId, WAIT_MS);
    }

    public void yes(String text) {
        answer(text, R.id.alertok);
    }

    public void yes(String text, long ms) {
        answer(text, R.id.alertok, ms);
    }

    public void no(String text) {
        answer(text, R.id.alertno);
    }

    // ------------------------------------------------------------------ views

    public interface Matcher<V> {
        boolean matches(V view);
    }

    public static <V extends View> V find(View root, Class<V> type, Matcher<V> matcher) {
        // Depth-first, a parent before its children; the first match wins.
        if (type.isInstance(root) && matcher.matches(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = find(g.getChildAt(i), type, matcher);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        TextView t = root.findViewById(id);
        assertNotNull("no text view " + id, t);
        return t.getText().toString();
    }

    // ------------------------------------------------------------------ System.exit

    /**
     * The app ends its process with System.exit after scheduling its restart (BaseActivity.doRestart),
     * which would end the test JVM. This security manager refuses only exits called from the app's
     * own code (doRestart catches the refusal and logs it); everything else it allows. Java 17
     * still lets a program install one (with a warning).
     */
    static final class ExitTrap extends SecurityManager {
        static volatile int calls;

        static synchronized void install() {
            // Installed once per JVM; later drivers reuse it.
            if (!(System.getSecurityManager() instanceof ExitTrap)) {
                System.setSecurityManager(new ExitTrap());
            }
        }

        /**
         * Every other permission check passes, so only exits are affected.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The whole stack is searched, so an exit reached through other code from an
            // Activities class is refused as well.
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().startsWith("pl.calvivio.www.carsystem_googleplay.Activities.")) {
                    // Counted before the refusal, for exitCalls.
                    calls++;
                    throw new SecurityException("System.exit(" + status + ") of the app refused in the test JVM");
                }
            }
        }
    }
}
