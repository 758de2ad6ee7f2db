package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import app.comms.KeepAliveTask;
import app.driver.AppLogger;
import app.driver.CachedPage;
import app.ui.InfoFragment;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import standin.DispatchServer;

/**
 * Job 7 of "Messages": the info page downloaded from the dispatch ("bad") is shown by KeepAliveTask
 * under "INFORMACJA" and marked displayed, and its check shows the power-save bar when the app is
 * not exempt from battery optimisation; closing the page returns to the map.
 */
public class InfoPageTest extends DispatchJobTest {
    private static final String PAGE = "<html><body><p>Nowe postoje od poniedziałku.</p></body></html>";

    @Override
    protected void configure(DispatchServer server) {
        server.setInfoPage("info-7", PAGE, "http://127.0.0.1/info-7", null);
    }

    @Test
    public void theDownloadedInfoPageIsShownAndMarkedDisplayed() throws Exception {
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.locate(52.2400, 21.0500);
        // the device no longer exempts the app from battery optimisation
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(main.getPackageName(), false);

        // KeepAliveTask downloads the page on Wednesdays at 3; here the download is started now
        new KeepAliveTask().downloadPage();
        // The saved Page.dat must exist before the periodic look-up can find a page to show.
        app.waitUntil("page saved", () -> AppLogger.restoreObject(null, "Page.dat", CachedPage.class) != null);
        // KeepAliveTask looks for a page every 10 s
        app.waitUntil("info screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof InfoFragment, 30000);
        assertEquals("INFORMACJA", AppDriver.text(main, R.id.toolbarTitle));
        // The bar shows only because the exemption was revoked before the page's check ran.
        assertEquals("Tryb oszczędzania baterii", AppDriver.text(main, R.id.errorPowerSaveBar));
        assertEquals(View.VISIBLE, main.findViewById(R.id.errorPowerSaveBar).getVisibility());
        // The page is loaded as data with a base URL, not fetched from that URL.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) main.findViewById(R.id.infoPage)).getLastLoadDataWithBaseURL();
        assertEquals(PAGE, shown.data);
        assertEquals("http://127.0.0.1/info-7", shown.baseUrl);
        assertEquals("info-7", KeepAliveTask.currentPage.id);
        // A non-null displayed stamp is what marks the page as already shown.
        assertNotNull(KeepAliveTask.currentPage.displayed);

        // Closing the page must put MapFragment back into the same container.
        app.click(main.findViewById(R.id.infoClose));
        app.waitUntil("map screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof MapFragment);
    }
}
