/*
 * Lists the rides of the day shown on the day screen and opens the detail screen for a tapped
 * ride. onCreateView copies DriverPanelDayFragment.day into listDate, empties orderLabels and
 * attaches a MoveListAdapter backed by that list; onResume starts a LoadOrderListTask for
 * listDate. ItemSelected reads orderIds at the tapped list position, so whatever fills the two
 * lists must keep each label's id at the same index.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.driver.DateKeyedMap;
import app.driver.task.LoadOrderListTask;

import model.OrdersSummary;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelOrderListFragment extends Fragment
{
    public static DriverPanelOrderListFragment instance = null;
    public static DateKeyedMap<OrdersSummary> orderListCache = new DateKeyedMap<>();

    public static Integer selectedOrderId;

    public Date listDate;

    @BindView(R.id.movesList1)
    public ListView movesList;

    public final ArrayList<Integer> orderIds      = new ArrayList<>();
    public final ArrayList<String> orderLabels   = new ArrayList<>();

    @OnClick
    public void ButtonBackFragment() { FragmentActivity.SwitchFragment(DriverPanelDayFragment.class, "Dzienne", true);}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_driver_order_list, container, false);
        ButterKnife.bind(this, view);

        listDate = DriverPanelDayFragment.day;

        // The label list is cleared before the adapter is built so the screen starts empty.
        // ArrayAdapter keeps this same list object, so later changes to orderLabels show up after
        // notifyDataSetChanged.
        orderLabels.clear();
        MoveListAdapter moveListAdapter = new MoveListAdapter(getContext(), android.R.layout.simple_list_item_1, orderLabels);

        DriverPanelOrderListFragment.instance.movesList.setAdapter(moveListAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrderList();
    }

    private void loadOrderList()
    {
        new LoadOrderListTask(getActivity(), "Pobieranie listy przejazdów").execute(listDate);
    }

    /**
     * Gives each row an id taken from a map of label to index. The constructor indexes the items
     * present at creation, which are none here because orderLabels was just cleared.
     * refreshPositions rebuilds the map from orderLabels and notifies the list. With duplicate
     * labels the map keeps the last index, so equal labels share one id.
     */
    public class MoveListAdapter extends ArrayAdapter<String>
    {
        HashMap<String, Integer> positionIndex = new HashMap<>();

        public MoveListAdapter(Context context, int resource, List<String> items)
        {
            super(context, resource, items);
            for(int i = 0; i < items.size(); ++i){
                positionIndex.put(items.get(i), i);
            }
        }

        public void refreshPositions(){
            positionIndex.clear();
            for(int i = 0; i < orderLabels.size(); ++i){
                positionIndex.put(orderLabels.get(i), i);
            }
            MoveListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position){
            String item = getItem(position);
            return positionIndex.get(item);
        }

        @Override
        public boolean hasStableIds(){
            return true;
        }
    }

    @OnItemClick
    public void ItemSelected(AdapterView<?> parent, View v, int position, long id)
    {
        selectedOrderId = orderIds.get(position);
        FragmentActivity.SwitchFragment(DriverPanelOrderFragment.class, "Szczegóły przejazdu", true);
    }
}
