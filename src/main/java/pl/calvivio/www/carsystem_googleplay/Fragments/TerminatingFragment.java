/*
 * Shows the pending order from OrderManager: its number, agreed price, address note, client name,
 * pickup time and addresses. Outside code refreshes it through the static UpdateFragment, which
 * reaches the newest instance through currentInstance; the constructor sets that field and
 * onDestroy clears it. onCreateView binds the annotated rows through ButterKnife.
 * onActivityCreated then finds every view, scales the detail fonts and calls refreshOrderData,
 * which fills the texts and then hands each value view with its row to SetTextViewsVisibility.
 * Tapping the name runs toggleOrderName, which flips the name state and refreshes.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import fragment.AppFragment;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

import app.order.OrderManager;
import model.OrderDetails;
import com.google.android.gms.maps.model.Marker;

public class TerminatingFragment extends AppFragment {

    /**
     * Shared by all instances; refreshOrderData swaps it for a time-only pattern the first time it
     * shows a pickup time, and later instances then use that pattern.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");

    private TerminatingFragmentListener listener;


    TextView zlecenieNameView;
    TextView odbiorView;
    TextView celView;
    TextView cel1View;
    TextView cenaGwarantowanaView;
    TextView autostartView;
    TextView timeView;
    TextView addressInfoView;
    TextView orderNumberView;

    @BindView(R.id.labelZlecenieNameLayout)
    LinearLayout labelZlecenieNameLayout;
    @BindView(R.id.labelOdbiorLayout)
    LinearLayout labelOdbiorLayout;
    @BindView(R.id.labelCelLayout)
    LinearLayout labelCelLayout;
    @BindView(R.id.labelCel1Layout)
    LinearLayout labelCel1Layout;
    @BindView(R.id.labelCenaGwarantowanaLayout)
    LinearLayout labelCenaGwarantowanaLayout;
    @BindView(R.id.labelAutostartLayout)
    LinearLayout labelAutostartLayout;
    @BindView(R.id.labelAddressInfoLayout)
    LinearLayout labelAddressInfoLayout;
    @BindView(R.id.labelOrderNumberLayout)
    LinearLayout labelOrderNumberLayout;

    @BindView(R.id.labelZlecenieNameLabel)
    TextView labelZlecenieNameLabel;
    @BindView(R.id.labelOdbiorLabel)
    TextView labelOdbiorLabel;
    @BindView(R.id.labelCelLabel)
    TextView labelCelLabel;
    @BindView(R.id.labelCel1Label)
    TextView labelCel1Label;
    @BindView(R.id.labelCenaGwarantowanaLabel)
    TextView labelCenaGwarantowanaLabel;
    @BindView(R.id.labelAutostartLabel)
    TextView labelAutostartLabel;
    @BindView(R.id.labelAddressInfoLabel)
    TextView labelAddressInfoLabel;
    @BindView(R.id.orderDetails1)
    LinearLayout orderDetails1;


    /**
     * Starts hidden, so each new instance shows the prompt until the name is tapped.
     */
    public boolean orderNameVisible = false;

    public static CopyOnWriteArrayList<Marker> observers = new CopyOnWriteArrayList<Marker>();
    public static boolean enabled = false;
    /**
     * Points at the most recently constructed fragment, even one whose views are not created yet,
     * until it is destroyed.
     */
    public static TerminatingFragment currentInstance;

    public TerminatingFragment() {
        // Registering here means UpdateFragment may reach an instance before onActivityCreated has
        // looked up its views; UpdateFragment skips it until then.
        currentInstance = this;
    }

    /**
     * Refreshes the current instance only when a pending order and an instance whose views have
     * been looked up exist; otherwise it does nothing.
     */
    public static void UpdateFragment()
    {
        if (OrderManager.pendingOrder != null && currentInstance != null && currentInstance.orderNumberView != null) {
            currentInstance.refreshOrderData();
        }
    }

    private void refreshOrderData()
    {
        // Reads the shared pending order directly, so a call made when it is null changes nothing.
        OrderDetails order = OrderManager.pendingOrder;
        if (order == null)
            return;

        // Without a logged-in user the refresh stops with an exception before any view is changed.
        if (UserConfig.Instance().getLogin() == null || UserConfig.Instance().getLogin().isEmpty())
            throw new RuntimeException("Brak kontekstu aplikacji!");

        setTextIfChanged(String.valueOf(order.orderNumber), orderNumberView);

        // A null or non-positive price blanks the field.
        if (order.agreedPrice == null || order.agreedPrice.intValue() <= 0) {
            this.cenaGwarantowanaView.setText("");
        } else {
            // The price is held in hundredths: 1234 gives pln 12 and gr 34, shown as "12,34 zł",
            // and 5 is shown as "0,05 zł" because of the two-digit padding.
            int pln = order.agreedPrice / 100;
            int gr = order.agreedPrice - 100 * pln;
            this.cenaGwarantowanaView.setText(String.format("%d,%02d", pln, gr) + " zł");
        }

        // Uses orderInformations when it is non-empty and differs from the shown text; otherwise
        // it uses the client address info when that differs, and if neither case applies the old
        // text stays.
        if (order.orderInformations != null && !order.orderInformations.isEmpty() &&
                this.addressInfoView.getText().toString().compareTo(order.orderInformations) != 0)
            this.addressInfoView.setText(order.orderInformations);
        else if (order.clientAddress != null && order.clientAddress.info != null &&
                this.addressInfoView.getText().toString().compareTo(order.clientAddress.info) != 0)
            this.addressInfoView.setText(order.clientAddress.info);

        // Without client data a fixed label is shown, whatever the name state.
        if (order.clientData == null)
            setTextIfChanged("Klient z łapki", this.zlecenieNameView);
        else {
            // A visible name shows the client name at 16, a hidden one a prompt at 20; tapping the
            // name switches between them.
            if (orderNameVisible) {
                if (order.clientData.clientName != null)
                    setTextIfChanged(order.clientData.clientName, this.zlecenieNameView);
                else
                    setTextIfChanged("Klient z łapki", this.zlecenieNameView);

                this.zlecenieNameView.setTextSize(16.0f);
            } else {
                setTextIfChanged("<Pokaż dane klienta>", this.zlecenieNameView);
                this.zlecenieNameView.setTextSize(20.0f);
            }
        }

        // With no pickup time the row keeps its earlier text.
        if (order.clientTime != null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            // The time is held in seconds; multiplying by the long 1000L keeps the millisecond
            // value from overflowing int.
            setTextIfChanged("Odbiór o " + timeFormat.format(new Date(OrderManager.pendingOrder.clientTime * 1000L)), this.odbiorView);
        }

        // If the second address view is missing, or there is no client address, only the first row
        // is set to "---" and the second row is left as it was.
        if (cel1View == null || order.clientAddress == null) {
            setTextIfChanged("---", this.celView);
        }
        else {
            setTextIfChanged(order.clientAddress.ToText(true), this.celView);

            // A target latitude of exactly 0 counts as no target address.
            if (order.targetAddress == null || order.targetAddress.lat == 0) {
                setTextIfChanged("---", this.cel1View);
            } else {
                setTextIfChanged(order.targetAddress.ToText(true), this.cel1View);
            }
        }

        // Runs last, after every text above has been set.
        SetTextViewsVisibility();
    }

    public static TerminatingFragment newInstance() {
        TerminatingFragment fragment = new TerminatingFragment();
        Bundle args = new Bundle();
        // Attaches an empty argument bundle; the constructor has already made this instance the
        // current one.
        fragment.setArguments(args);
        return fragment;
    }

    private void setTextIfChanged(String text, TextView textView)
    {
        // Skips setText when the text is already equal, which avoids a needless redraw.
        if (!textView.getText().equals(text))
            textView.setText(text);
    }

    /**
     * Scales to the configured pixel size every TextView that sits directly inside a LinearLayout
     * child of orderDetails2. Text views nested more deeply are not reached, and a view without
     * orderDetails2 is left unchanged.
     */
    public static void updateSize(View view) {

        LinearLayout details = view.findViewById(R.id.orderDetails2);
        if (details == null)
            return;
        LinearLayout ll = null;
        final int childCount = details.getChildCount();
        for (int i = 0; i < childCount; i++) {

            final View view2 = details.getChildAt(i);
            if (view2 instanceof LinearLayout) {
                ll = (LinearLayout) view2;
                final int linearChildCount = ll.getChildCount();

                for (int j = 0; j < linearChildCount; j++) {

                    final View v = ll.getChildAt(j);
                    if (v instanceof TextView) {
                        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UserConfig.Instance().getFontSize2());
                    }
                }
            }
        }

    }

    public void SetTextViewsVisibility()
    {
        // Each value view is paired with the row layout that holds it and its label.
        updateLayoutVisibility(this.zlecenieNameView, this.labelZlecenieNameLayout);
        updateLayoutVisibility(this.odbiorView, this.labelOdbiorLayout);
        updateLayoutVisibility(this.celView, this.labelCelLayout);
        updateLayoutVisibility(this.cel1View, this.labelCel1Layout);
        updateLayoutVisibility(this.cenaGwarantowanaView, this.labelCenaGwarantowanaLayout);
        updateLayoutVisibility(this.autostartView, this.labelAutostartLayout);
        updateLayoutVisibility(this.addressInfoView, this.labelAddressInfoLayout);
        updateLayoutVisibility(this.orderNumberView, this.labelOrderNumberLayout);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_terminating, container, false);

        // Fills the @BindView fields through the generated TerminatingFragment_ViewBinding, which
        // throws if any of those views is absent from the layout.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Fades the autostart label from 40% to full opacity.
        AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);

        // These value views carry no binding annotation, so they are set only here; until this
        // runs, orderNumberView is null and the static UpdateFragment skips this instance.
        this.zlecenieNameView = getView().findViewById(R.id.labelZlecenieName);


        this.zlecenieNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderName();
            }
        });

        this.odbiorView = getView().findViewById(R.id.labelOdbior);
        this.celView = getView().findViewById(R.id.labelCel);
        this.cel1View = getView().findViewById(R.id.labelCel1);
        this.cenaGwarantowanaView = getView().findViewById(R.id.labelCenaGwarantowana);
        this.autostartView = getView().findViewById(R.id.labelAutostart);
        if (this.autostartView != null)
            this.autostartView.startAnimation(anim);
        this.timeView = getView().findViewById(R.id.labelTime);
        this.addressInfoView = getView().findViewById(R.id.labelAddressInfo);
        this.labelZlecenieNameLabel = getView().findViewById(R.id.labelZlecenieNameLabel);
        this.labelOdbiorLabel = getView().findViewById(R.id.labelOdbiorLabel);
        this.labelCelLabel = getView().findViewById(R.id.labelCelLabel);
        this.labelCel1Label = getView().findViewById(R.id.labelCel1Label);
        this.labelCenaGwarantowanaLabel = getView().findViewById(R.id.labelCenaGwarantowanaLabel);
        this.labelAutostartLabel = getView().findViewById(R.id.labelAutostartLabel);
        this.labelAddressInfoLabel = getView().findViewById(R.id.labelAddressInfoLabel);
        this.orderNumberView = getView().findViewById(R.id.labelOrderNumber);

        // Re-resolves the same rows that ButterKnife bound, by the same ids.
        this.labelZlecenieNameLayout = getView().findViewById(R.id.labelZlecenieNameLayout);
        this.labelOdbiorLayout = getView().findViewById(R.id.labelOdbiorLayout);
        this.labelCelLayout = getView().findViewById(R.id.labelCelLayout);
        this.labelCel1Layout = getView().findViewById(R.id.labelCel1Layout);
        this.labelCenaGwarantowanaLayout = getView().findViewById(R.id.labelCenaGwarantowanaLayout);
        this.labelAutostartLayout = getView().findViewById(R.id.labelAutostartLayout);
        this.labelAddressInfoLayout = getView().findViewById(R.id.labelAddressInfoLayout);
        this.labelOrderNumberLayout = getView().findViewById(R.id.labelOrderNumberLayout);

        // Font sizes are set before the first refresh, once every view has been found.
        updateSize(getView());

        refreshOrderData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only its own entry, so a newer instance built in the meantime stays registered.
        if (currentInstance == this) currentInstance = null;
    }

    /**
     * Flips name visibility and redraws at once so the name row changes on the same tap.
     */
    public void toggleOrderName()
    {
        orderNameVisible = !orderNameVisible;
        refreshOrderData();
    }

    public interface TerminatingFragmentListener {
    }
}
