/*
 * Order screen with status-dependent action buttons above a ViewPager of order pages. The
 * pending-order page and the tab header appear only while OrderManager holds a pending order.
 * createButton turns some buttons into a toggle or enables them from timeouts and the client's
 * get-in position. The on<Tag> handlers start the matching tasks, most of them registered with
 * BaseActivity.SetCurrentTask.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.driver.AppState;
import app.driver.DriveData;
import app.driver.DriverState;
import app.driver.OrderButton;
import app.driver.Timeout;
import app.driver.task.ArriveAtPickupTask;
import app.driver.task.CancelOrderConfirmTask;
import app.driver.task.CancelReceiptTask;
import app.driver.task.ClientContactDelayTask;
import app.driver.task.ClientGetInTask;
import app.driver.task.ClientResignedTask;
import app.driver.task.EndRideTask;
import app.driver.task.SendClientDelayTask;
import app.driver.task.SipCallTask;
import app.driver.task.ToggleFreeCourseTask;
import fragment.OrderPagerAdapter;
import app.gps.GpsListener;
import app.gps.StopMonitor;
import app.order.OrderKind;
import app.order.OrderManager;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.R;

public class OrderActionsFragment extends ButtonFragment {
    private OrderInteractionListener listener;
    OrderPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");

    /**
     * Runs on every button rebuild and once after the pager is set up; pagerAdapter and tabLayout
     * must already exist, which holds because the refresh timer only starts in onResume.
     */
    protected void UpdateFragment() {
        OrderFragment.UpdateFragment();
        if (OrderManager.pendingOrder == null) {
            pagerAdapter.hidePendingOrder(getView().findViewById(R.id.viewpager));
            tabLayout.setVisibility(View.GONE);
        } else {
            pagerAdapter.showPendingOrder();
            tabLayout.setVisibility(View.VISIBLE);
            TerminatingFragment.UpdateFragment();
        }
    }

    @Override
    protected Button createButton(DriveData btn) {
        Button nbtn = super.createButton(btn);
        // Only the listed kinds get special handling; any other kind keeps the plain, enabled
        // button.
        switch (btn.getCurrent()) {
            case pendingOrderApprove:
                // A toggle replaces the plain button. It is enabled only while the client is in
                // the car or the ride is terminating and a target address with nonzero latitude is
                // known, and its checked state mirrors OrderManager.endingCourse.
                nbtn = new ToggleButton(thisFragment.getContext());
                ToggleButton tb = (ToggleButton) nbtn;
                boolean endingCourseAllowed = (AppState.getStatus() == DriverState.clientInCar
                    || AppState.getStatus() == DriverState.terminating)
                    && (OrderManager.targetAddress != null && OrderManager.targetAddress.lat != 0);

                tb.setEnabled(endingCourseAllowed);
                tb.setChecked(OrderManager.endingCourse);
                tb.setTextOff(null);
                tb.setTextOn(null);
                break;
            case late:
            case clientLate:
            case sip: {
                // These kinds are Timeout objects; the button stays disabled until the timeout
                // expires.
                Timeout timeoutBtn = (Timeout) btn;
                nbtn.setEnabled(timeoutBtn.isExpired());
            }
            break;
            case cancelOrder:
                double distance = StopMonitor.distanceMeters(OrderManager.getClientGetInCoords(), GpsListener.lastLocation);
                // Truncating division gives whole minutes: 1,199,999 ms gives 19 and leaves the
                // button enabled, while 1,200,000 ms gives 20 and disables it.
                long minutesSinceGetIn = new Date().getTime() - OrderManager.clientGetInTimestamp;
                minutesSinceGetIn /= 60000;
                // Enabled only if the client got in and the driver is within 500 m of the get-in
                // point and under 20 minutes later.
                nbtn.setEnabled(OrderManager.clientGetIn && distance < 500 && minutesSinceGetIn < 20);
                break;
        }
    return nbtn;
}

    @Override
    public boolean checkButtonCondition(OrderButton btn) {
        // Drops the SIP button for street orders; every other button passes.
        return (!OrderManager.orderFromStreet || !btn.getFunctionToInvoke().equals("SIP"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewPager orderViewsPager=getView().findViewById(R.id.viewpager);
        pagerAdapter=new OrderPagerAdapter(getChildFragmentManager());
        orderViewsPager.setAdapter(pagerAdapter);
        pagerAdapter.initPages();
        tabLayout = getView().findViewById(R.id.pager_header);
        // Runs after both the pager and the tab header are set, since it reads both.
        UpdateFragment();
    }

    public void onAtClientPlace() {
        BaseActivity.SetCurrentTask(new ArriveAtPickupTask(getActivity(), "Podjeżdżanie pod klienta").execute());
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onInteraction(uri);
        }
    }

    /**
     * Unlike most handlers here, this task is not registered with SetCurrentTask.
     */
    public void onCancelOrder() {
        new CancelReceiptTask(getActivity(), "Anulowanie zlecenia / paragonu").execute();
    }

    public void onClientAtCar() {
        BaseActivity.SetCurrentTask(new ClientGetInTask(getActivity(), "Klient w  aucie").execute());
    }

    /**
     * Redirect orders, with or without an order, end through a cancel confirmation; all other
     * kinds end the ride normally.
     */
    public void onClientExits() {
        BaseActivity.SetCurrentTask(((OrderManager.orderKind == OrderKind.redirectWithOrder)
                        || (OrderManager.orderKind == OrderKind.redirectNoOrder))
                ? new CancelOrderConfirmTask(getActivity(), "Zakończenie zlecenia").execute()
                : new EndRideTask(getActivity(), "Zakończenie zlecenia").execute());
    }

    public void onClientLate() {
        // Passes the clientLate button's Timeout to the task, as onLate and onSIP do with their
        // own buttons.
        BaseActivity.SetCurrentTask(new ClientContactDelayTask(getActivity(), "Klient się spóźnia").execute(((Timeout)OrderButton.clientLate.getDynamicButton())));
    }

    public void onClientResigned() {
        BaseActivity.SetCurrentTask(new ClientResignedTask(getActivity(), "Rezygnacja klienta").execute());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(getActivity());
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void onLate() {
        BaseActivity.SetCurrentTask(new SendClientDelayTask(getActivity(), "Zgłoszenie spóźnienia").execute((Timeout)OrderButton.late.getDynamicButton()));
    }

    public void onPendingOrder() {
            BaseActivity.SetCurrentTask(new ToggleFreeCourseTask(getActivity(), "Kurs kończący").execute());
    }

    public void onSIP() {
        BaseActivity.SetCurrentTask(new SipCallTask(getActivity(), "Połączenie telefoniczne z klientem").execute(((Timeout)OrderButton.sip.getDynamicButton())));
    }

    public interface OrderInteractionListener {
        void onInteraction(Uri uri);
    }
}
