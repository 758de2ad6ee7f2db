/*
 * Shows the details of one ride and offers a back button to the ride list. The order id is copied
 * from DriverPanelOrderListFragment.selectedOrderId when the view is made, and each onResume
 * starts a LoadOrderDetailsTask with it. The text fields are public, and the static instance
 * refers to the most recently created fragment.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.driver.DateKeyedMap;
import app.driver.task.LoadOrderDetailsTask;

import model.OrderWrapper;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelOrderFragment extends Fragment
{
    public static DriverPanelOrderFragment instance = null;
    public static DateKeyedMap<OrderWrapper> orderCache = new DateKeyedMap<>();

    /**
     * Static and set in onCreateView, so it keeps the id of the ride the list last selected until
     * another view is made.
     */
    public static Integer orderId;

    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.income3)
    public TextView income3;
    @BindView(R.id.price)
    public TextView price;
    @BindView(R.id.distance)
    public TextView distance;
    @BindView(R.id.hour)
    public TextView hour;
    @BindView(R.id.orderType)
    public TextView orderType;
    @BindView(R.id.distanceReserved)
    public TextView distanceReserved;
    @BindView(R.id.end)
    public TextView end;

    @OnClick
    public void ButtonBackFragment()
    {
        FragmentActivity.SwitchFragment(DriverPanelOrderListFragment.class, "Lista zleceń", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_driver_order, container, false);
        ButterKnife.bind(this, view);

        orderId = DriverPanelOrderListFragment.selectedOrderId;
        return view;
    }

    @Override
    public void onResume() {
        // Loading in onResume instead of onCreateView also refreshes the details each time the
        // fragment returns to the foreground.
        super.onResume();
        loadOrderDetails();
    }

    private void loadOrderDetails()
    {
        new LoadOrderDetailsTask(getActivity(), "Pobieranie danych tygodniowych").execute(orderId);
    }
}
