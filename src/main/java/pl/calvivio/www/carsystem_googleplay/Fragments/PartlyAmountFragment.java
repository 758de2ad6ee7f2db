package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.task.PaymentTypeTask;
import app.order.OrderManager;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.BaseLib.MaskedEditText;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Amount paid with the method chosen on the payment screen (cash, card or prepaid); OK sends it
 * with PaymentTypeTask, Cancel goes back to the payment screen.
 */
public class PartlyAmountFragment extends ButtonFragment {
    TextView toPayView;
    MaskedEditText amountEdit;

    public PartlyAmountFragment() {
        // Required empty public constructor
    }

    /**
     * Shows the amount still to pay, in grosze as "25,50 zł".
     */
    @Override
    protected void UpdateFragment() {
        // This may run before onActivityCreated has found the views.
        if (toPayView == null)
            return;
        Integer rest = OrderManager.getRestPrice();
        // An unknown rest shows as 0,00 zł.
        if (rest == null)
            rest = 0;
        toPayView.setText(String.format("Do zapłaty (%s): %d,%02d zł",
                PaymentFragment.paymentType == null ? "" : PaymentFragment.paymentType.getName(),
                rest / 100, rest - rest / 100 * 100));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_partly_amount, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toPayView = getView().findViewById(R.id.textPartlyAmount);
        amountEdit = getView().findViewById(R.id.editPartlyAmount);
        // The mask must be set before onStart, which reads it back.
        amountEdit.setMask(SystemConfig.Instance().getInvoiceAmountMask());
        UpdateFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the field to zeros shaped by the mask, as on the amount screen.
        amountEdit.setText(amountEdit.getMask().replace("9", "0"));
        amountEdit.requestFocus();
        ButtonFragment.toggleKeyboard(getView());
    }

    public void onOk() {
        // The text goes as typed, mask separators included.
        new PaymentTypeTask(getActivity(), "Płatność", amountEdit.getText().toString())
                .execute(PaymentFragment.paymentType);
    }

    public void onCancel() {
        // The status returns to cash before the switch back to the payment screen.
        AppState.setStatus(DriverState.cash);
        FragmentActivity.SwitchFragment(true);
    }
}
