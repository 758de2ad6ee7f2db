/*
 * UsbSerialDriver implementation from the usbserial library that returns its stored device and an
 * unmodifiable one-element list holding its stored port.
 */
package app.velnelin;

import android.hardware.usb.UsbDevice;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Collections;
import java.util.List;

public class UsbSerialDriverImpl implements UsbSerialDriver {

  private UsbDevice device;
  private UsbSerialPort port;

  @Override
  public UsbDevice getDevice() {
    return device;
  }

  @Override
  public List<UsbSerialPort> getPorts() {
    return Collections.singletonList(port);
  }
}
