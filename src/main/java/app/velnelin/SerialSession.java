package app.velnelin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import app.driver.AppLogger;

import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;

/**
 * Serial link to the roof lamp: an RFCOMM (serial port profile) socket to the bonded Bluetooth
 * device named in the device settings. The display thread and status changes write from different
 * threads, so every call is synchronized. Nothing is read back.
 */
public class SerialSession {

  private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  private static BluetoothSocket socket;
  private static OutputStream output;

  /**
   * Connects to the bonded device whose name is UserConfig's VelneLinBluetoothName; an open link
   * is kept. Throws when Bluetooth is missing or off, no such device is paired or the connect
   * fails.
   */
  public static synchronized void open(Context context) throws IOException {
    // Returning early keeps a second caller from replacing a live socket.
    if (isOpen()) return;

    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
    if (adapter == null)
      throw new IOException("Brak Bluetooth, brak połączenia z kogutem");

    String name = UserConfig.Instance().getVelneLinBluetoothName();
    BluetoothDevice lamp = null;
    for (BluetoothDevice device : adapter.getBondedDevices()) {
      // The configured name is the receiver of equals, so a device without a name does not throw.
      // The first match wins.
      if (name.equals(device.getName())) {
        lamp = device;
        break;
      }
    }
    if (lamp == null)
      throw new IOException("Brak sparowanego koguta " + name);

    BluetoothSocket s = lamp.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
    // The socket is stored only after both the connect and getOutputStream succeed, so isOpen
    // stays false on any failure here.
    try {
      s.connect();
      output = s.getOutputStream();
    } catch (IOException e) {
      s.close();
      throw e;
    }
    socket = s;
    AppLogger.writeLine(AppLogger.errorWriter, "Kogut połączony: " + name);
  }

  public static synchronized boolean isOpen() {
    return socket != null && socket.isConnected();
  }

  /**
   * Writes one frame. A failed write is logged and closes the link, so later frames are skipped
   * (VelneLinController checks isOpen) instead of failing one by one.
   */
  public static synchronized void write(byte[] bytes) {
    try {
      output.write(bytes);
      output.flush();
    } catch (IOException e) {
      // getMessage may be null, in which case the text null is logged instead.
      AppLogger.writeLine(AppLogger.errorWriter, "Błąd zapisu do koguta: " + (e.getMessage() == null ? "null" : e.getMessage()));
      try {
        socket.close();
      } catch (IOException ignored) {
      }
      // Clearing both fields makes isOpen false, so the next call to open reconnects.
      socket = null;
      output = null;
    }
  }
}
