package app.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short notice for the driver. Callers run on worker threads, so the toast is posted to the main
 * looper.
 */
public class MessageNotifier {

    public static void show(final Context context, final String message) {
        // Toast needs a looper thread, and calling it directly from a worker thread without one
        // throws.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
