/*
 * Shows what remains to pay for the current order (the rest amount, the agreed price, the client
 * name and the address info) and handles taps on payment-method buttons. checkButtonCondition and
 * onClick override ButtonFragment hooks: the first accepts a button only when its method is
 * allowed for the order, and the second acts on the chosen method. UpdateFragment refills the
 * texts and then recomputes row visibility. Row labels and layouts are bound in onCreateView and,
 * together with the value views, looked up again in onActivityCreated, which then does the first
 * fill.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

import app.order.OrderManager;
import app.order.PaymentMethod;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.OrderButton;

import app.driver.task.ApkPaymentTask;

public class PaymentFragment extends ButtonFragment {
    /**
     * The method last picked in onClick. It is static, so it stays set after the fragment goes
     * away.
     */
    public static PaymentMethod paymentType;
    TextView toPayView;
    TextView priceGuaranteedView;
    TextView orderInfoView;
    TextView clientNameView;
    @BindView(R.id.labelClientNameLabel)
    TextView labelClientNameLabel;
    @BindView(R.id.labelClientNameLayout)
    LinearLayout labelClientNameLayout;
    @BindView(R.id.labelOrderInfoLabel)
    TextView labelOrderInfoLabel;
    @BindView(R.id.labelOrderInfoLayout)
    LinearLayout labelOrderInfoLayout;
    @BindView(R.id.labelPriceGuarantedLabel)
    TextView labelPriceGuarantedLabel;
    @BindView(R.id.labelPriceGuarantedLayout)
    LinearLayout labelPriceGuarantedLayout;
    @BindView(R.id.labelToPayLabel)
    TextView labelToPayLabel;
    @BindView(R.id.labelToPayLayout)
    LinearLayout labelToPayLayout;
    private PaymentFragment.UriListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @return A new instance of fragment PaymentFragment.
     */
    public static PaymentFragment newInstance(String param1, String param2) {
        // Both arguments are ignored, and no argument bundle is set.
        return new PaymentFragment();
    }

    @Override
    public void SetTextViewsVisibility() {
        updateLayoutVisibility(toPayView, labelToPayLayout);
        updateLayoutVisibility(priceGuaranteedView, labelPriceGuarantedLayout);
        updateLayoutVisibility(orderInfoView, labelOrderInfoLayout);
        updateLayoutVisibility(clientNameView, labelClientNameLayout);
    }

    @Override
    protected void UpdateFragment() {


        String s = "";

        if (OrderManager.IsPriceAvailable()) {
            // The rest amount is in hundredths and truncated to int, so 4550 gives "45,50", with
            // no currency suffix here.
            s = String.format("%d,%02d", OrderManager.getRestPrice().intValue() / 100, OrderManager.getRestPrice().intValue() - OrderManager.getRestPrice().intValue() / 100 * 100);


        } else {
            s = "kwota z paragonu nie została przepisana";


        }
        toPayView.setText(s);






        // Unlike OrderFragment, a zero price is still shown as "0,00"; only a null price switches
        // to the fixed message.
        if (OrderManager.price != null) {
            priceGuaranteedView.setText("Cena umowna: " + String.format("%d,%02d", OrderManager.price / 100, OrderManager.price - OrderManager.price / 100 * 100));
        } else {
            priceGuaranteedView.setText("Cena umowna nie obowiązuje");

        }
        // A street order always shows the fixed no-client text. Otherwise the client name is
        // shown, or an empty string when the data or the name is missing.
        if(OrderManager.orderFromStreet) {
            clientNameView.setText("brak danych klienta (zlecenie z ulicy)");
        }
        else {

            if(OrderManager.clientData != null){
                if(OrderManager.clientData.clientName != null) {
                    clientNameView.setText(OrderManager.clientData.clientName);
                }
                else
                {
                    clientNameView.setText("");
                }
            }
            else
            {
                clientNameView.setText("");
            }
        }
        if(OrderManager.clientAddress != null && OrderManager.clientAddress.info != null)
            orderInfoView.setText(OrderManager.clientAddress.info);
        else
            orderInfoView.setText("");
        // Visibility runs after all texts are set, since it is judged from them.
        SetTextViewsVisibility();
    }

    @Override
    protected boolean checkButtonCondition(OrderButton b){
        // The button's function name is parsed with PaymentMethod.valueOf, and the button is
        // accepted only if that method is in the order's paymentTypes.
        return PaymentMethod.contains(PaymentMethod.valueOf(b.getFunctionToInvoke()),OrderManager.paymentTypes);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);

        toPayView = getView().findViewById(R.id.labelToPay);
        priceGuaranteedView = getView().findViewById(R.id.labelPriceGuaranted);
        orderInfoView = getView().findViewById(R.id.labelOrderInfo);
        clientNameView = getView().findViewById(R.id.labelClientName);
        labelToPayLabel = getView().findViewById(R.id.labelToPayLabel);
        labelPriceGuarantedLabel = getView().findViewById(R.id.labelPriceGuarantedLabel);
        labelOrderInfoLabel = getView().findViewById(R.id.labelOrderInfoLabel);
        labelClientNameLabel = getView().findViewById(R.id.labelClientNameLabel);

        labelToPayLayout = getView().findViewById(R.id.labelToPayLayout);
        labelPriceGuarantedLayout = getView().findViewById(R.id.labelPriceGuarantedLayout);
        labelOrderInfoLayout = getView().findViewById(R.id.labelOrderInfoLayout);
        labelClientNameLayout = getView().findViewById(R.id.labelClientNameLayout);
        // The first fill must follow the lookups above, because UpdateFragment writes to those
        // views.
        UpdateFragment();
    }

    public void onButtonPressed(Uri uri) {
        // Without a listener, the Uri is dropped silently.
        if (listener != null) {
            listener.handleUri(uri);
        }
    }
    @Override
    public void onClick(View v) {
        // Requires each payment button's tag to hold a PaymentMethod name.
        paymentType = PaymentMethod.valueOf(v.getTag().toString());
        // In-app payment runs ApkPaymentTask and returns without changing the driver state or the
        // fragment.
        if(paymentType == PaymentMethod.payu) {
            BaseActivity.SetCurrentTask(new ApkPaymentTask(getActivity(),"Płatność aplikacją").execute(new PaymentMethod[0]));
            return;
        }
        // Any other method sets the state to ecocode for ecocode and to partlyamount for
        // everything else, then calls FragmentActivity.SwitchFragment.
        AppState.setStatus(paymentType == PaymentMethod.ecocode ? DriverState.ecocode : DriverState.partlyamount);
        FragmentActivity.SwitchFragment(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Binding here fills the row labels and layouts declared with @BindView.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface UriListener {
        void handleUri(Uri uri);
    }
}
