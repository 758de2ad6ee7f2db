/*
 * Displays the active order from the static state in OrderManager and AppState: price, client
 * name, pickup time or countdown, destinations and address info. Each row is then shown or hidden
 * from its value through updateLayoutVisibility. onCreateView binds the layout, and
 * onActivityCreated looks every view up again, applies the configured font size and triggers the
 * first refresh. Later refreshes arrive through the static UpdateFragment, which forwards to the
 * last constructed instance. While the driver waits for the client, each refresh recomputes the
 * start countdown; when it runs out, a ClientGetInTask is launched a single time, guarded by the
 * static taskStarted flag.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;

import app.renbedex.RenbedexManager;

import fragment.AppFragment;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

import app.order.OrderManager;

import app.driver.task.ClientGetInTask;

import com.google.android.gms.maps.model.Marker;

public class OrderFragment extends AppFragment {
    public static CopyOnWriteArrayList<Marker> activeTasks = new CopyOnWriteArrayList<Marker>();
    public static boolean isUpdating = false;
    /**
     * Set once the countdown reaches zero, so the ClientGetInTask starts only once, and cleared
     * again whenever a positive countdown is shown. It is static, so it survives recreation of the
     * fragment.
     */
    public static boolean taskStarted = false;
    /**
     * The last constructed OrderFragment. The constructor sets it, and onDestroy clears it only if
     * it still points to that fragment, so a newer instance is not lost.
     */
    public static OrderFragment instance;
    /**
     * Shared by all instances; refreshViews replaces it with a time-only pattern before formatting
     * the pickup time.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
    /**
     * Value views are filled in onActivityCreated by findViewById rather than by binding, and they
     * stay null until then; refreshViews checks this through guaranteedPriceView.
     */
    TextView pickupView;
    TextView destinationView;
    TextView orderNameView;
    TextView secondDestinationView;

    TextView guaranteedPriceView;
    TextView autostartView;
    TextView timeView;
    TextView addressInfoView;
    /**
     * Row labels and row layouts are bound by ButterKnife in onCreateView and looked up again in
     * onActivityCreated; SetTextViewsVisibility uses the layouts.
     */
    @BindView(R.id.labelAddressInfoLabel)
    TextView labelAddressInfoLabel;
    @BindView(R.id.labelAddressInfoLayout)
    LinearLayout labelAddressInfoLayout;
    @BindView(R.id.labelAutostartLabel)
    TextView labelAutostartLabel;
    @BindView(R.id.labelAutostartLayout)
    LinearLayout labelAutostartLayout;
    @BindView(R.id.labelCel1Label)
    TextView labelCel1Label;
    @BindView(R.id.labelCel1Layout)
    LinearLayout labelCel1Layout;
    @BindView(R.id.labelCelLabel)
    TextView labelCelLabel;
    @BindView(R.id.labelCelLayout)
    LinearLayout labelCelLayout;
    @BindView(R.id.labelCenaGwarantowanaLabel)
    TextView labelCenaGwarantowanaLabel;
    @BindView(R.id.labelCenaGwarantowanaLayout)
    LinearLayout labelCenaGwarantowanaLayout;
    @BindView(R.id.labelOdbiorLabel)
    TextView labelOdbiorLabel;
    @BindView(R.id.labelOdbiorLayout)
    LinearLayout labelOdbiorLayout;
    @BindView(R.id.labelZlecenieNameLabel)
    TextView labelZlecenieNameLabel;
    @BindView(R.id.labelZlecenieNameLayout)
    LinearLayout labelZlecenieNameLayout;
    @BindView(R.id.orderDetails1)
    LinearLayout orderDetails1;
    private OrderListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment with an empty argument bundle.
     *
     * @return A new instance of fragment OrderFragment.
     */
    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point for refreshing. It does nothing when no fragment is alive, so callers
     * need not check.
     */
    protected static void UpdateFragment() {


        if (instance != null) {
            instance.refreshViews();
        }


    }

    /**
     * Skips setText when the view already shows s, so repeated refreshes with unchanged data do
     * not reset the text.
     */
    private void setTextIfChanged(String s, TextView textView) {


        if (!textView.getText().equals(s)) {
            textView.setText(s);
        }

    }

    /**
     * Rebuilds every order field from OrderManager and AppState, and requires a non-empty login in
     * UserConfig, throwing otherwise. Field updates run only once the views have been looked up
     * (guaranteedPriceView non-null), and any field that a branch leaves untouched keeps its
     * previous text.
     */
    private void refreshViews() {
        if (UserConfig.Instance().getLogin() == null || UserConfig.Instance().getLogin().isEmpty()) {
            throw new RuntimeException("Brak kontekstu aplikacji!");
        }

        if (guaranteedPriceView != null) {
            if (OrderManager.IsActive()) {
                if (OrderManager.price != null && OrderManager.price > 0) {

                    // price is held in hundredths, so 1234 gives "12,34 zł" and 5 gives "0,05 zł";
                    // a null, zero or negative price clears the field.
                    guaranteedPriceView.setText(String.format("%d,%02d", OrderManager.price / 100, OrderManager.price - OrderManager.price / 100 * 100) + " zł");
                } else {
                    guaranteedPriceView.setText("");
                }
                // Address info is chosen in this order: the order's own info, then the pickup
                // address info before the client gets in, then the non-empty target address info
                // after. If none applies, the view keeps its old text.
                if (OrderManager.info != null && !OrderManager.info.isEmpty()) {

                    if (addressInfoView.getText().toString().compareTo(OrderManager.info) != 0) {

                        addressInfoView.setText(OrderManager.info);
                    }
                }
                else if(!OrderManager.clientGetIn && OrderManager.clientAddress != null && OrderManager.clientAddress.info != null)
                {
                    if (addressInfoView.getText().toString().compareTo(OrderManager.clientAddress.info) != 0) {

                        addressInfoView.setText(OrderManager.clientAddress.info);
                    }
                }
                else if(OrderManager.clientGetIn && OrderManager.targetAddress != null && OrderManager.targetAddress.info != null && !OrderManager.targetAddress.info.isEmpty())
                {
                    if (addressInfoView.getText().toString().compareTo(OrderManager.targetAddress.info) != 0) {

                        addressInfoView.setText(OrderManager.targetAddress.info);
                    }

                }


                // Without client data a fixed label is shown. Otherwise orderNameVisible picks
                // between the client name at 16 sp and a placeholder at 20 sp.
                if (OrderManager.clientData == null) {
                     setTextIfChanged("Klient z łapki", orderNameView);


                } else {
                    if (OrderManager.orderNameVisible) {
                        if (OrderManager.clientData.clientName != null) {
                            setTextIfChanged(OrderManager.clientData.clientName, orderNameView);
                        } else {
                            setTextIfChanged("Klient z łapki", orderNameView);
                        }

                        orderNameView.setTextSize(16);
                    } else {
                        setTextIfChanged("<Pokaż dane klienta>", orderNameView);
                        orderNameView.setTextSize(20);

                    }
                }
                // Once the client is in, the pickup and autostart texts are cleared; autostartView
                // may be absent from the layout, hence its null check.
                if(OrderManager.clientGetIn){
                    setTextIfChanged("", pickupView);
                    if(autostartView != null) {
                        autostartView.setText("");
                    }
                }
                else if (AppState.getStatus() == DriverState.waitingforclient) {
                    // While waiting for the client, the countdown is formatted as minutes and
                    // seconds. A 90000 ms gap gives "01:30", 90 minutes "90:00".
                    long timeToStart =  AppState.lastDate.getTime() - new Date().getTime();
                    String left = String.format("%02d:%02d", timeToStart / 60000, timeToStart / 1000 % 60);
                    // A positive countdown re-arms taskStarted and is pushed both to the pickup
                    // row and to RenbedexManager on every refresh.
                    if (timeToStart > 0) {
                        taskStarted = false;
                        setTextIfChanged("Start zlecenia za " + left + " minut", pickupView);
                        RenbedexManager.notifyPlaceSelection(getActivity(),"Start zlecenia za " + left + " minut");
                    } else if (timeToStart <= 0 && !taskStarted) {
                        taskStarted = true;
                        BaseActivity.SetCurrentTask(new ClientGetInTask(null, "Start zlecenia", PopupTask.TaskSource.fromCore).execute());
                        setTextIfChanged("", pickupView);
                    }

                }
                else {

                    // Outside the wait, the pickup row shows the scheduled pickup time, e.g.
                    // 14:05:30; a null timeToGet leaves the previous text in place.
                    if (OrderManager.timeToGet != null) {

                        timeFormat = new SimpleDateFormat("HH:mm:ss");
                        setTextIfChanged("Odbiór o " + timeFormat.format(OrderManager.timeToGet), pickupView);
                    }
                }
                // A latitude of exactly 0 counts as no second destination and is shown as "---".
                if(OrderManager.targetAddress != null && OrderManager.targetAddress.lat != 0) {
                    setTextIfChanged(OrderManager.targetAddress.ToText(true), secondDestinationView);
                }else
                {
                    setTextIfChanged("---",secondDestinationView);
                }
                // A null pickup address leaves the destination row unchanged.
                if(OrderManager.clientAddress != null) {
                    setTextIfChanged(OrderManager.clientAddress.ToText(true), destinationView);
                }
            } else {
                // With no active order, only the price and pickup rows are cleared; the other rows
                // keep whatever they last showed.
                guaranteedPriceView.setText("");
                setTextIfChanged("", pickupView);
            }
        }
        // Visibility is recomputed on every refresh, even before the views are found. Any
        // exception there is logged with its message (or "null") and its cause instead of reaching
        // the caller.
        try {

            SetTextViewsVisibility();
        }
        catch(Exception ex){
            AppLogger.writeLine(AppLogger.logWriter,(ex.getMessage()==null?"null":ex.getMessage()) + (ex.getCause() != null?ex.getCause().toString():""));
        }
    }

    /**
     * Applies UserConfig's font size, in pixels, to each TextView that sits directly inside a
     * LinearLayout child of orderDetails1. Deeper views and non-LinearLayout children are left
     * alone, and a view without orderDetails1 is ignored.
     */
    public static void updateSize(View view) {

        LinearLayout ll = view.findViewById(R.id.orderDetails1);
        if(ll ==null)
            return;
        for(int i = 0;i<ll.getChildCount();i++){
            if(ll.getChildAt(i) instanceof LinearLayout){
                LinearLayout ll1 = ((LinearLayout)ll.getChildAt(i));
                for(int z = 0;z<ll1.getChildCount();z++)
                {
                    if(ll1.getChildAt(z) instanceof TextView){
                        TextView t = (TextView)ll1.getChildAt(z);
                        t.setTextSize(TypedValue.COMPLEX_UNIT_PX,UserConfig.Instance().getFontSize1());
                    }
                }

            }

        }

    }

    /**
     * Pairs each value view with its row layout; updateLayoutVisibility decides row visibility
     * from the value.
     */
    public void SetTextViewsVisibility()
    {
        updateLayoutVisibility(orderNameView,labelZlecenieNameLayout);
        updateLayoutVisibility(pickupView,labelOdbiorLayout);
        updateLayoutVisibility(destinationView,labelCelLayout);
         updateLayoutVisibility(secondDestinationView,labelCel1Layout);
        updateLayoutVisibility(guaranteedPriceView,labelCenaGwarantowanaLayout);
        updateLayoutVisibility(autostartView,labelAutostartLayout);
        updateLayoutVisibility(addressInfoView,labelAddressInfoLayout);


    }
    /**
     * Flips the shared OrderManager flag and redraws at once; because the flag lives in
     * OrderManager, the choice survives recreation of the fragment. It is wired to clicks on the
     * order name view.
     */
    public void toggleOrderName() {
        OrderManager.orderNameVisible = !OrderManager.orderNameVisible;
        refreshViews();


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);


        // Fades the autostart label in from 40% to full opacity.
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        // All views are looked up by hand here, the ones binding did not set among them.
        orderNameView = getView().findViewById(R.id.labelZlecenieName);

        orderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOrderName();
            }
        });

        pickupView = getView().findViewById(R.id.labelOdbior);
        destinationView = getView().findViewById(R.id.labelCel);

        secondDestinationView = getView().findViewById(R.id.labelCel1);

        guaranteedPriceView = getView().findViewById(R.id.labelCenaGwarantowana);
        autostartView = getView().findViewById(R.id.labelAutostart);
        if(autostartView != null)
        autostartView.startAnimation(anim);

        timeView = getView().findViewById(R.id.labelTime);
        addressInfoView = getView().findViewById(R.id.labelAddressInfo);

        labelZlecenieNameLabel = getView().findViewById(R.id.labelZlecenieNameLabel);
        labelOdbiorLabel = getView().findViewById(R.id.labelOdbiorLabel);
        labelCelLabel = getView().findViewById(R.id.labelCelLabel);
        labelCel1Label = getView().findViewById(R.id.labelCel1Label);
        labelCenaGwarantowanaLabel = getView().findViewById(R.id.labelCenaGwarantowanaLabel);
        labelAutostartLabel = getView().findViewById(R.id.labelAutostartLabel);
        labelAddressInfoLabel = getView().findViewById(R.id.labelAddressInfoLabel);

        labelZlecenieNameLayout = getView().findViewById(R.id.labelZlecenieNameLayout);
        labelOdbiorLayout = getView().findViewById(R.id.labelOdbiorLayout);
        labelCelLayout = getView().findViewById(R.id.labelCelLayout);
        labelCel1Layout = getView().findViewById(R.id.labelCel1Layout);
        labelCenaGwarantowanaLayout = getView().findViewById(R.id.labelCenaGwarantowanaLayout);
        labelAutostartLayout = getView().findViewById(R.id.labelAutostartLayout);
        labelAddressInfoLayout = getView().findViewById(R.id.labelAddressInfoLayout);
        // Font size and the first refresh run only after every lookup, because refreshViews writes
        // to these views. The refresh goes through the static instance, which is the last
        // constructed fragment.
        OrderFragment.updateSize(getView());
        UpdateFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_order, container, false);
        // Binding fills the row labels and layouts here; the value views are found later, in
        // onActivityCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    public OrderFragment() {
        // Each new fragment becomes the target of the static UpdateFragment.
        instance = this;
    }

    public interface OrderListener {

    }


}
