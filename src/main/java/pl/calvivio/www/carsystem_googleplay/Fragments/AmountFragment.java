/*
 * Collects a receipt amount and a supplement in two masked fields and passes them as strings to a
 * PaymentAmountTask, while a CancelReceiptTask cancels the receipt. createButton builds on the
 * base button set-up and enables the cancel button only when a get-in is recent and close by,
 * judged from shared OrderManager and GpsListener state. onActivityCreated finds and masks both
 * fields, and onStart, which Android calls after it, resets them and brings up the keyboard.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Date;

import app.driver.DriveData;
import app.gps.GpsListener;
import app.gps.StopMonitor;
import app.order.OrderManager;
import app.driver.task.CancelReceiptTask;
import app.driver.task.PaymentAmountTask;

import pl.calvivio.www.carsystem_googleplay.BaseLib.MaskedEditText;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public class AmountFragment extends ButtonFragment {

    MaskedEditText amountEdit;
    MaskedEditText supplementEdit;

    private AmountFragmentListener listener;

    public AmountFragment() {
        // Required empty public constructor
    }


    public static AmountFragment newInstance(String param1, String param2) {
        return new AmountFragment();
    }

    @Override
    protected void UpdateFragment()
    {

    }

    @Override
    protected Button createButton(DriveData buttonData)
    {
        Button result = super.createButton(buttonData);

        switch (buttonData.getCurrent()) {
            case amountCancel: {

                // Distance in metres between the recorded get-in point and the last GPS fix, both
                // read from static state.
                double distance = StopMonitor.distanceMeters(OrderManager.getClientGetInCoords(), GpsListener.lastLocation);
                // Whole minutes since get-in, truncated by integer division: 1,259,000 ms gives
                // 1259 s and then 20 minutes, which already fails the under-20 test.
                long minutes = (new Date().getTime() - OrderManager.clientGetInTimestamp) / 1000 / 60;

                // Cancel is enabled only while all three conditions hold; other button kinds keep
                // whatever the base class set.
                result.setEnabled(OrderManager.clientGetIn &&
                        distance < 500 && minutes < 20);
            }
            break;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_amount, container, false);

        // Resizes the window when the soft keyboard opens, so the layout shrinks instead of being
        // covered by the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The bundle is emptied before the superclass receives it, so no saved entries are handed
        // on.
        if(savedInstanceState != null) savedInstanceState.clear();

        super.onActivityCreated(savedInstanceState);

        this.amountEdit = getView().findViewById(R.id.editAmount);
        this.supplementEdit = getView().findViewById(R.id.editSupplement);

        this.amountEdit.setMask(SystemConfig.Instance().getInvoiceAmountMask());
        this.supplementEdit.setMask(SystemConfig.Instance().getInvoiceAmountMask());

        // Seeds each field from its mask by turning every 9 into 1, so a mask such as 999,99 would
        // show 111,11 until onStart overwrites it.
        this.amountEdit.setText(this.amountEdit.getMask().replace("9", "1"));
        this.supplementEdit.setText(this.supplementEdit.getMask().replace("9", "1"));

        UpdateFragment();
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onUriSelected(uri);
        }
    }

    public void onInvoiceCancel() {
        new CancelReceiptTask(this.getActivity(), "Anulowanie paragonu").execute();
    }

    public void onOk() {

        // Sends the current texts of both fields, amount first and supplement second.
        new PaymentAmountTask(this.getActivity(), "Wysyłanie kwoty z paragonu").execute(this.amountEdit.getText().toString(), this.supplementEdit.getText().toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener makes onButtonPressed a no-op after detach.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every start resets both fields to the mask with its 9s turned into 0s, e.g. 000,00.
        this.amountEdit.setText(this.amountEdit.getMask().replace("9", "0"));
        this.supplementEdit.setText(this.supplementEdit.getMask().replace("9", "0"));

        this.supplementEdit.requestFocus();
        // Focusing the supplement first and the amount last leaves the amount field with focus
        // when the keyboard is toggled.
        this.amountEdit.requestFocus();

        ButtonFragment.toggleKeyboard(getView());

        this.amountEdit.invalidate();
        this.supplementEdit.invalidate();
    }



    public interface AmountFragmentListener {
        void onUriSelected(Uri uri);
    }
}
