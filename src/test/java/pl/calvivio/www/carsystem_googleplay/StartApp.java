package pl.calvivio.www.carsystem_googleplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import standin.DispatchServer;

/**
 * Starts the app the way Android does, with Robolectric as the host and the stand-in dispatch
 * server on loopback: the application from the manifest, the launcher activity, then the activity
 * it opens. Prints the screen it reached and saves it as target/screen.png; with -Dstart.login=true
 * it then logs in with the stand-in's sample driver and shows the main screen too
 * (target/screen-main.png). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDeviceDebug.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts and sets the URL system properties before the app launches, so the
        // app's clients point at it from the first request.
        DispatchServer server = DispatchServer.startSample();
        AppDriver app = new AppDriver().grantAsARun();
        try {
            // the launcher intent starts SplashActivity, which opens the login form
            show(app.launch(LoginActivity.class), "target/screen.png");
            // This is true only when the property is the text "true", in any case; an unset
            // property skips the login.
            if (Boolean.getBoolean("start.login")) {
                System.out.println("Logging in as " + DispatchServer.SAMPLE_LOGIN + " / " + DispatchServer.SAMPLE_PASSWORD);
                show(app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0), "target/screen-main.png");
            }
        } finally {
            // This runs even when launch or login throws, so the server's sockets are closed
            // either way.
            app.close();
            server.stop();
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);

        // Measuring and laying out at exactly 480×800 gives a view tree the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Pixels are drawn only because the class runs with native graphics.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /** The texts of the visible views, one a line. */
    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty field shows its hint in brackets, which tells it apart from a field holding
            // that text.
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
