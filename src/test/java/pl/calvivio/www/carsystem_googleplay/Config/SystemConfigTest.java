/*
 * Checks that configs survive a round trip through their stored preferences. Each test starts
 * LoginActivity under Robolectric, fills a config, stores it, then builds a second object that
 * must read the same values back: SystemConfig through its static instance, and a small BaseConfig
 * subclass through its typed getters for String, Integer, Boolean, long and Float fields.
 */
package pl.calvivio.www.carsystem_googleplay.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {

    @Test
    public void aCarsConfIsKeptAndReadBackFromItsPreferences() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        SystemConfig conf = new SystemConfig();
        conf.setParameter("coreHost", "127.0.0.1");
        conf.setParameter("corePort", 7001);
        conf.setParameter("checkStopBorder", "75");
        conf.setParameter("logsOff", true);
        conf.setParameter("noSuchParameter", 5);
        conf.setVelneLinElem("velneLinFree", "Taxi wolna|Zapraszamy");
        SystemConfig.SetInstance(conf);

        // Clearing the static instance makes Instance() build a new object, so the values checked
        // below come from storage and not from conf.
        SystemConfig.instance = null;
        SystemConfig stored = SystemConfig.Instance();
        assertTrue(stored != conf);
        assertTrue(stored.isReady());
        assertEquals("127.0.0.1", stored.getCoreHost());
        assertEquals(7001, stored.getCorePort());
        assertEquals(75, stored.getCheckStopBorder());
        assertTrue(stored.isLogsOff());
        // Never set above, so 30 is the value a fresh config reads by default.
        assertEquals(30, stored.getAcceptOrderTimeout());
        // The text was split at '|' into the front "Taxi wolna" and the back "Zapraszamy", each
        // read back as a two-element array.
        assertArrayEquals(new String[]{"Taxi wolna", "Taxi wolna"}, stored.getVelneLinFree().getTextFront());
        assertArrayEquals(new String[]{"Zapraszamy", "Zapraszamy"}, stored.getVelneLinFree().getTextBack());
    }

    /** A config with an unset String before boxed, long and float fields. */
    static class Kept extends BaseConfig {
        String note = null;
        Integer count = 3;
        Boolean on = true;
        long since = 0;
        Float ratio = 1f;

        Kept() {
            super("KEPT_CONFIG");
        }
    }

    @Test
    public void everyKindOfFieldIsWrittenWholeAndReadBack() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Kept kept = new Kept();
        kept.count = 7;
        kept.on = false;
        // 1700000000000 is beyond the int range, so it reads back intact only if the long is
        // stored whole.
        kept.since = 1700000000000L;
        kept.ratio = 0.25f;
        kept.Commit();
        kept.setInitialized();
        assertEquals(1700000000000L, kept.getLong("since"));

        // A second Kept under the same name must show the stored 7 and false rather than its field
        // defaults 3 and true.
        Kept stored = new Kept();
        assertNull(stored.getString("note"));
        assertEquals(7, stored.getInt("count"));
        assertFalse(stored.getBoolean("on"));
        assertEquals(1700000000000L, stored.getLong("since"));
        assertEquals(0.25f, stored.getFloat("ratio"), 0f);
    }
}
