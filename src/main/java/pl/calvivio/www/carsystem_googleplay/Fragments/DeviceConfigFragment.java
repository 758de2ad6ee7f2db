/*
 * Shows device settings (remember-login flag, Bluetooth lamp enable flag, PIN and name, and
 * navigation type) and keeps them in step with the UserConfig singleton. onCreateView inflates the
 * layout, binds the views, fills the spinner from a string-array resource and then calls
 * loadPreferences, so the views show stored values as soon as the screen opens. onPause writes the
 * current value of each view back, so edits are kept whenever the fragment leaves the foreground,
 * with no save button needed.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public class DeviceConfigFragment extends Fragment
{
    @BindView(R.id.lampBluetoothPIN)
    EditText  bluetoothLampPIN;
    @BindView(R.id.lampBluetoothName)
    EditText  bluetoothLampName;
    @BindView(R.id.loginRemember)
    CheckBox  loginRemember;
    @BindView(R.id.naviTypeSpinner)
    Spinner    naviType;
    @BindView(R.id.enabledBluetoothCheckBox)
    CheckBox  bluetoothLampEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_device_config, container, false);
        ButterKnife.bind(this, view);

        //populate spinner
        ArrayAdapter<CharSequence> navi = ArrayAdapter.createFromResource(getActivity(),  R.array.navi_type_array, R.layout.spinner_view);
        navi.setDropDownViewResource(R.layout.spinner_dropdown_item_view);
        naviType.setAdapter(navi);

        loadPreferences();
        return view;
    }

    /**
     * Copies stored values into the views, so it needs both the bound views and the spinner
     * adapter that onCreateView sets up first.
     */
    private void loadPreferences()
    {
        loginRemember.setChecked(UserConfig.Instance().isRememberLogin());
        bluetoothLampEnabled.setChecked(UserConfig.Instance().isVelneLinBluetoothEnabled());
        bluetoothLampPIN.setText(UserConfig.Instance().getVelneLinBluetoothPIN());
        bluetoothLampName.setText(UserConfig.Instance().getVelneLinBluetoothName());
        String type = UserConfig.Instance().getNaviType();
        // A null type leaves the spinner on the first item it got with the adapter; a type that is
        // not in the array gets position -1 from getPosition.
        if(type != null){
            ArrayAdapter nav = (ArrayAdapter)naviType.getAdapter();
            naviType.setSelection(nav.getPosition(type));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        UserConfig.Instance().setRememberLogin(loginRemember.isChecked());
        UserConfig.Instance().setVelneLinBluetoothEnabled(bluetoothLampEnabled.isChecked());
        UserConfig.Instance().setVelneLinBluetoothPIN(bluetoothLampPIN.getText().toString());
        UserConfig.Instance().setVelneLinBluetoothName(bluetoothLampName.getText().toString());
        UserConfig.Instance().setNaviType(naviType.getSelectedItem().toString());

    }
}
