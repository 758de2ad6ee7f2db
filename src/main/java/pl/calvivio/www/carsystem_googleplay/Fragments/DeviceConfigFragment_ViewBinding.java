package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DeviceConfigFragment_ViewBinding implements Unbinder
{
    private DeviceConfigFragment target;

    public DeviceConfigFragment_ViewBinding(DeviceConfigFragment target, View source)
    {
        this.target = target;

        // Binds each field to its view by id; the id and the field's type must match the layout.
        target.loginRemember = q0.c_2.c(source, R.id.loginRemember, "field 'loginRemember'", CheckBox.class);
        target.bluetoothLamp = q0.c_2.c(source, R.id.enabledBluetoothCheckBox, "field 'bluetoothLamp'", CheckBox.class);
        target.bluetoothLampPIN = q0.c_2.c(source, R.id.lampBluetoothPIN, "field 'bluetoothLampPIN'", EditText.class);
        target.bluetoothLampName = q0.c_2.c(source, R.id.lampBluetoothName, "field 'bluetoothLampName'", EditText.class);

        // The spinner id in the layout differs from the field name.
        target.naviType = q0.c_2.c(source, R.id.naviTypeSpinner, "field 'naviType'", Spinner.class);
    }
}
