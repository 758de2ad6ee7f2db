/*
 * Connects DeviceConfigFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in the source view and assigns it with the expected
 * type. unbind nulls those fields and may be called only once per binding.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DeviceConfigFragment_ViewBinding implements Unbinder
{
    private DeviceConfigFragment target;

    public DeviceConfigFragment_ViewBinding(DeviceConfigFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from the layout or the view there
        // has another type, so the layout must contain all five views.
        target.loginRemember = Utils.findRequiredViewAsType(source, R.id.loginRemember, "field 'loginRemember'", CheckBox.class);
        target.bluetoothLampEnabled = Utils.findRequiredViewAsType(source, R.id.enabledBluetoothCheckBox, "field 'bluetoothLampEnabled'", CheckBox.class);
        target.bluetoothLampPIN = Utils.findRequiredViewAsType(source, R.id.lampBluetoothPIN, "field 'bluetoothLampPIN'", EditText.class);
        target.bluetoothLampName = Utils.findRequiredViewAsType(source, R.id.lampBluetoothName, "field 'bluetoothLampName'", EditText.class);

        target.naviType = Utils.findRequiredViewAsType(source, R.id.naviTypeSpinner, "field 'naviType'", Spinner.class);
    }

    @Override
    public void unbind()
    {
        DeviceConfigFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginRemember = null;
        target.bluetoothLampEnabled = null;
        target.bluetoothLampPIN = null;
        target.bluetoothLampName = null;
        target.naviType = null;
    }
}
