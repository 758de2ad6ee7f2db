package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.Date;

import app.comms.KeepAliveTask;
import app.driver.CachedPage;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Information page downloaded by KeepAliveTask (KeepAliveTask.currentPage): its HTML, or its
 * address when it has no HTML. Showing it marks it displayed; the close button returns to the
 * screen of the current state.
 */
public class InfoFragment extends Fragment {
    WebView pageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // It is looked up here because onActivityCreated, which runs later, loads the page into
        // it.
        pageView = view.findViewById(R.id.infoPage);
        view.findViewById(R.id.infoClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity.SwitchFragment(false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With nothing downloaded yet, the view stays blank and nothing is marked displayed.
        CachedPage page = KeepAliveTask.currentPage;
        if (page == null)
            return;

        // Stored HTML wins over the address. The address serves as the base URL so that relative
        // links in the HTML resolve.
        if (page.page != null && !page.page.isEmpty()) {
            pageView.loadDataWithBaseURL(page.url, page.page, "text/html", "UTF-8", null);
        } else if (page.url != null) {
            pageView.loadUrl(page.url);
        }
        // This is set on every showing, even when neither HTML nor an address was there to load.
        page.displayed = new Date();
    }
}
