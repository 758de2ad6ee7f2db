/*
 * Attaches DriverPanelOrderListFragment's ride list and back button to an inflated layout, and
 * removes them in unbind. The list view is bound both as the movesList field and as the source of
 * item clicks, which reach ItemSelected with the row position and id. The back button reaches
 * ButtonBackFragment through a debouncing listener, and a second unbind throws
 * IllegalStateException.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelOrderListFragment_ViewBinding implements Unbinder
{
    private DriverPanelOrderListFragment target;
    private View movesListView;
    private View moveBackFragmentButton;

    public DriverPanelOrderListFragment_ViewBinding(DriverPanelOrderListFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.movesList1, "field 'movesList' and method 'ItemSelected'");
        // castView checks that the found view is a ListView, so the layout's movesList1 id must
        // name a list.
        target.movesList = Utils.castView(view, R.id.movesList1, "field 'movesList'", ListView.class);
        movesListView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.ItemSelected(parent, itemView, position, id);
            }
        });
        view = Utils.findRequiredView(source, R.id.moveBackFragment, "method 'ButtonBackFragment'");
        moveBackFragmentButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ButtonBackFragment();
            }
        });
    }

    @Override
    public void unbind()
    {
        DriverPanelOrderListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.movesList = null;

        ((AdapterView<?>) movesListView).setOnItemClickListener(null);
        movesListView = null;
        moveBackFragmentButton.setOnClickListener(null);
        moveBackFragmentButton = null;
    }
}
