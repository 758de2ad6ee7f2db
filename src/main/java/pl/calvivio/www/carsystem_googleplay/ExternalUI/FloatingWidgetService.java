/*
 * Shows a single button in a window of its own, drawn over other apps, for as long as the service
 * lives. onCreate inflates floating_widget, adds it to the WindowManager at the top-left corner
 * and wires the button's tap to start MainActivity. onDestroy removes the same view, so the
 * overlay disappears when the service is stopped.
 */
package pl.calvivio.www.carsystem_googleplay.ExternalUI;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Floating button drawn over other apps while the navigation app is in front (started by
 * RenbedexManager.showWidgets, stopped when MainActivity comes back). A tap brings MainActivity
 * back to the front.
 */
public class FloatingWidgetService extends Service {
    private WindowManager windowManager;
    private View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_widget, null);

        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older devices get TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        floatingView.findViewById(R.id.floatingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatingWidgetService.this, MainActivity.class);
                // A service has no task of its own, so NEW_TASK is needed to start an activity
                // from it. REORDER_TO_FRONT brings an existing MainActivity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatingView is cleared after removal, so removeView runs at most once.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
