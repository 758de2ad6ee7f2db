// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialDriver, which
// no registry here serves: a driver for one USB serial device and its ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
