package pl.calvivio.www.carsystem_googleplay.CustomClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView whose text can be zoomed with a pinch: the text size of the TextView it holds follows
 * the pinch, while a one-finger drag scrolls as usual.
 */
public class CustomZoomScrollView extends ScrollView
{
    private static final float MIN_TEXT_SIZE = 10f;
    private static final float MAX_TEXT_SIZE = 200f;

    private final ScaleGestureDetector scaleDetector;

    public CustomZoomScrollView(Context context)
    {
        this(context, null);
    }

    public CustomZoomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                TextView text = getTextView();
                // Only a TextView as the first child zooms. Returning false makes the detector
                // keep its previous span, so the next factor spans both events.
                if (text == null)
                    return false;

                // The factor is relative to the last accepted event, so sizes compound: 20 px
                // times 1.1 gives 22 px.
                float size = text.getTextSize() * detector.getScaleFactor();
                // The bounds are pixels, like the size read and written here, so the same limits
                // look smaller on denser screens.
                size = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, size));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                return true;
            }
        });
    }

    private TextView getTextView()
    {
        if (getChildCount() == 0)
            return null;
        View child = getChildAt(0);
        return child instanceof TextView ? (TextView) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // A second finger means a pinch: the event is kept here instead of going to the child.
        if (ev.getPointerCount() > 1)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The detector sees every event, one-finger ones too, so it can follow where a pinch
        // starts and ends.
        scaleDetector.onTouchEvent(ev);
        // A pinch is consumed here, so ScrollView does not scroll while it runs.
        if (ev.getPointerCount() > 1 || scaleDetector.isInProgress())
            return true;
        return super.onTouchEvent(ev);
    }
}
