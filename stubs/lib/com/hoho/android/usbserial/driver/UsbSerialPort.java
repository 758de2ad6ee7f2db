// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialPort, which no
// registry here serves: one port of a USB serial driver; the app calls nothing on it.
package com.hoho.android.usbserial.driver;

public interface UsbSerialPort {
}
