/*
 * Binds EventsLogsHistoryFragment's logs text view and its CustomZoomScrollView from an inflated
 * layout, and clears them in unbind. Each lookup throws when the id is missing or the view there
 * has another type. unbind nulls both fields and throws IllegalStateException on a second call.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.CustomClasses.CustomZoomScrollView;
import pl.calvivio.www.carsystem_googleplay.R;

public class EventsLogsHistoryFragment_ViewBinding implements Unbinder
{
    private EventsLogsHistoryFragment target;

    public EventsLogsHistoryFragment_ViewBinding(EventsLogsHistoryFragment target, View source)
    {
        this.target = target;

        target.logs = Utils.findRequiredViewAsType(source, R.id.logs, "field 'logs'", TextView.class);
        target.scrollForLogs = Utils.findRequiredViewAsType(source, R.id.scrollForLogs, "field 'scrollForLogs'", CustomZoomScrollView.class);
    }

    @Override
    public void unbind()
    {
        EventsLogsHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logs = null;
        target.scrollForLogs = null;
    }
}
