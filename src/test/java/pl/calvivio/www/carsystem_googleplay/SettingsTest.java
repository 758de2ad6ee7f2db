/*
 * Checks the device settings screen end to end under the DispatchJobTest harness. Before login it
 * seeds enlarged font sizes in the USER_CONFIG preferences. It then logs in, opens the settings
 * fragment and checks the first values the views show, and changes each one through its view. It
 * leaves for another drawer entry and reads the changes back from the UserConfig singleton. Last,
 * it resets the fonts and reads the three stored sizes from the same preferences file.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.DeviceConfigFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.EventsLogsHistoryFragment;
import standin.DispatchServer;

/**
 * Job 6 of "Messages": the drawer's "Konfiguracja urządzenia" shows the device settings and keeps
 * what the driver changes; "Reset czcionek" sets the three font sizes back to 40.
 */
public class SettingsTest extends DispatchJobTest {
    /**
     * The UserConfig assertions come only after another fragment has been opened, so they hold
     * whether the settings fragment saves each change at once or when it is left.
     */
    @Test
    public void theDeviceSettingsAreShownAndSavedAndTheFontsReset() throws Exception {
        // font sizes the driver enlarged before
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE).edit()
                .putInt("fontSize", 52).putInt("fontSize1", 60).putInt("fontSize2", 33).commit();
        // The sizes 52, 60 and 33 all differ from 40, so the final assertions fail unless the
        // reset actually rewrites each of the three keys.
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, true, 0);
        app.locate(52.2400, 21.0500);
        app.openFromDrawer("Konfiguracja urządzenia", R.id.nav_device_config, DeviceConfigFragment.class);
        // The fragment's views sit in the activity's window, so looking them up on the activity
        // finds them once the fragment has been opened.
        CheckBox remember = main.findViewById(R.id.loginRemember);
        CheckBox lamp = main.findViewById(R.id.enabledBluetoothCheckBox);
        EditText pin = main.findViewById(R.id.lampBluetoothPIN);
        EditText name = main.findViewById(R.id.lampBluetoothName);
        Spinner navi = main.findViewById(R.id.naviTypeSpinner);
        assertTrue(remember.isChecked());
        assertFalse(lamp.isChecked());
        // An empty text means no lamp PIN is filled in before the driver types one.
        assertEquals("", pin.getText().toString());
        // getSelectedItem is compared with a String, so the spinner's items are plain strings.
        // Position 1, chosen below, must be the one that UserConfig later reports as "Google".
        assertEquals("Renbedex", navi.getSelectedItem());

        // Each click flips its box: remember goes from checked to unchecked, and the lamp box goes
        // from unchecked to checked. The assertions after the drawer switch expect exactly these
        // flips.
        app.click(remember);
        app.click(lamp);
        app.type(pin, "4321");
        app.type(name, "Kogut K101");
        // The selection is set on the spinner directly rather than through a click on its
        // dropdown.
        navi.setSelection(1);
        app.openFromDrawer("Historia zdarzeń", R.id.nav_events_logs_history, EventsLogsHistoryFragment.class);
        UserConfig config = UserConfig.Instance();
        assertFalse(config.isRememberLogin());
        assertTrue(config.isVelneLinBluetoothEnabled());
        assertEquals("4321", config.getVelneLinBluetoothPIN());
        assertEquals("Kogut K101", config.getVelneLinBluetoothName());
        assertEquals("Google", config.getNaviType());

        // Unlike openFromDrawer, no fragment class is given: the entry is only chosen, and the
        // check reads the preferences rather than a screen.
        app.chooseFromDrawer("Reset czcionek", R.id.nav_fonts_reset);
        // The default 0 passed to getInt makes a missing key fail the assertion instead of passing
        // it.
        SharedPreferences stored = main.getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE);
        assertEquals(40, stored.getInt("fontSize", 0));
        assertEquals(40, stored.getInt("fontSize1", 0));
        assertEquals(40, stored.getInt("fontSize2", 0));
    }
}
