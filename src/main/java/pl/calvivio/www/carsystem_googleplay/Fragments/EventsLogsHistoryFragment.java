package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.calvivio.www.carsystem_googleplay.CustomClasses.CustomZoomScrollView;
import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Shows the events of this session (login, order steps, ...), newest last. AppLogger.appendEvent
 * adds each event to eventsHistory as a new line.
 */
public class EventsLogsHistoryFragment extends Fragment
{
    /**
     * Static, so the history lives as long as the process, not the fragment. Nothing here trims
     * it.
     */
    public static String eventsHistory = "";

    @BindView(R.id.logs)
    TextView logs;
    @BindView(R.id.scrollForLogs)
    CustomZoomScrollView scrollForLogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_events_logs_history, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // FragmentActivity also calls onResume on a cached instance before it is shown again, when
        // its view may be gone.
        if (logs == null || getView() == null)
            return;

        logs.setText(eventsHistory);
        // The newest event is at the bottom.
        scrollForLogs.post(new Runnable() {
            @Override
            public void run() {
                scrollForLogs.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
