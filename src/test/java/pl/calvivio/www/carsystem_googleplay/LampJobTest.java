package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.velnelin.Checksum;
import standin.DispatchServer;

/** A job test with the roof lamp paired, switched on in the settings unless lampSwitchedOn() says not. */
public abstract class LampJobTest extends DispatchJobTest {
    /**
     * A new lamp is paired before each test and closed after it.
     */
    protected Lamp lamp;

    @Before
    public void pairLamp() throws Exception {
        lamp = Lamp.paired(server, app, lampSwitchedOn());
    }

    /**
     * Subclasses return false to pair the lamp but leave it disabled in the settings.
     */
    protected boolean lampSwitchedOn() {
        return true;
    }

    @After
    public void closeLamp() {
        lamp.close();
    }

    /**
     * The roof lamp as the test sees it: a bonded Bluetooth device whose serial socket's output
     * is drained by a thread and split into frames by the documented layout
     * (55 AA | 02 | LEN | A5 5A | payload2 | CS). A switch frame reads "lamp 1 on"; a text frame
     * reads "front TEXT" or "back TEXT", with " [speed N]" and " [rotating]" when set.
     */
    static final class Lamp extends Thread {
        static final String NAME = "VELNELIN-K101";
        /**
         * The well-known Bluetooth Serial Port Profile UUID.
         */
        private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        final BluetoothSocket socket;
        private final AppDriver app;
        private final InputStream in;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * This is volatile so that run(), on the lamp's own thread, sees close() called from the
         * test thread.
         */
        private volatile boolean closed;

        private Lamp(AppDriver app, BluetoothSocket socket) {
            this.app = app;
            this.socket = socket;
            // The sink yields the bytes the app writes to the socket's output stream.
            this.in = shadowOf(socket).getOutputStreamSink();
            // As a daemon, a drain thread left running cannot keep the test JVM alive.
            setDaemon(true);
            start();
        }

        /**
         * The lamp paired with the device and named in its settings (UserConfig's stored values),
         * switched on there or not; the car's lamp texts change every second.
         */
        static Lamp paired(DispatchServer server, AppDriver app, boolean switchedOn) throws IOException {
            server.car("K101").conf.put("velneLinWait", 1);
            // commit() writes the settings at once, so they are in place before the app logs in
            // and reads them.
            RuntimeEnvironment.getApplication().getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE).edit()
                    .putBoolean("velneLinBluetoothEnabled", switchedOn).putString("velneLinBluetoothName", NAME)
                    .putString("velneLinBluetoothPIN", "1234").commit();
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:12:6F:00:10:01");
            shadowOf(device).setName(NAME);
            // Only this device is bonded, so the app's search by name can find nothing else.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
            // Robolectric gives every RFCOMM socket request the same socket
            return new Lamp(app, device.createRfcommSocketToServiceRecord(SERIAL));
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    drain();
                    // The thread polls every 5 ms. An IOException or an interrupt ends it quietly.
                    Thread.sleep(5);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }

        /** Takes what the app has written so far (also on the test's thread, so nothing written is missed). */
        private synchronized void drain() throws IOException {
            byte[] buf = new byte[1024];
            // Each read asks for no more than is already available, at most 1024 bytes, so it
            // never blocks. For example, 1500 bytes are read as 1024 and then 476.
            for (int n; (n = Math.min(in.available(), buf.length)) > 0; ) {
                bytes.write(buf, 0, in.read(buf, 0, n));
            }
        }

        void close() {
            closed = true;
        }

        /** The whole frames received so far. */
        List<String> frames() {
            byte[] b;
            synchronized (this) {
                try {
                    drain();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                // The bytes are copied under the lock, so parsing never races a drain on the other
                // thread.
                b = bytes.toByteArray();
            }
            List<String> frames = new ArrayList<>();
            // A frame is 4 header bytes plus LEN payload bytes. A LEN of 7 makes it 11 bytes, and
            // the next frame starts at i + 11. A trailing partial frame is skipped here and parsed
            // on a later call.
            for (int i = 0; i + 4 <= b.length && i + 4 + (b[i + 3] & 0xff) <= b.length; i += 4 + (b[i + 3] & 0xff)) {
                assertEquals("header at " + i, "55 aa 02", hex(b, i, 3));
                // The payload starts after the 4-byte header and includes its own 2-byte header
                // and the checksum.
                byte[] p = Arrays.copyOfRange(b, i + 4, i + 4 + (b[i + 3] & 0xff));
                assertEquals("header 2 at " + i, "a5 5a", hex(p, 0, 2));
                // The checksum covers every payload byte but the last one, which holds it.
                assertEquals("checksum at " + i, Checksum.calculate(Arrays.copyOf(p, p.length - 1)), p[p.length - 1]);
                // Payload byte 3 is the command. A switch frame is 7 bytes, with the lamp number
                // at 4 and the state at 5 (1 for on, anything else for off).
                if ((p[3] & 0xff) == 0xc7) {
                    assertEquals(7, p.length);
                    frames.add("lamp " + p[4] + (p[5] == 1 ? " on" : " off"));
                } else {
                    assertEquals("c0", hex(p, 3, 1));
                    // A text frame is 14 bytes plus the text length from byte 4. The text starts
                    // at byte 13, so a 4-byte "Taxi" gives an 18-byte payload.
                    assertEquals(14 + (p[4] & 0xff), p.length);
                    // Byte 2 equal to 1 means front, anything else back. A speed of 0 is left out,
                    // and only a byte 7 of 1 counts as rotating.
                    frames.add((p[2] == 1 ? "front " : "back ") + new String(p, 13, p[4] & 0xff, Charset.forName("Cp1250"))
                            + (p[6] != 0 ? " [speed " + p[6] + "]" : "") + (p[7] == 1 ? " [rotating]" : ""));
                }
            }
            return frames;
        }

        List<String> switches(int from) {
            List<String> s = new ArrayList<>();
            List<String> all = frames();
            // The from value is always an earlier frames().size(), and frames only grow, so
            // subList stays in range.
            for (String f : all.subList(from, all.size())) {
                if (f.startsWith("lamp ")) {
                    s.add(f);
                }
            }
            return s;
        }

        /**
         * What the lamp showed from frame from on: "FRONT / BACK" for each front frame followed by
         * its back frame, a display repeated at once (the message's second half) counted once.
         */
        List<String> shown(int from) {
            List<String> f = frames();
            List<String> shown = new ArrayList<>();
            // A front frame whose back frame has not arrived yet is not counted until it does.
            for (int i = from; i + 1 < f.size(); i++) {
                if (f.get(i).startsWith("front ") && f.get(i + 1).startsWith("back ")) {
                    String s = f.get(i).substring(6) + " / " + f.get(i + 1).substring(5);
                    // Only a repeat right after the same display is dropped. Front/back pairs A,
                    // A, B, A give A, B, A.
                    if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(s)) {
                        shown.add(s);
                    }
                }
            }
            return shown;
        }

        /** Waits until the lamp shows these displays one after another, from frame from on. */
        void waitShown(int from, String... inTurn) {
            // The displays must appear consecutively and in this order. Anything may come before
            // or after them.
            app.waitUntil("lamp showing " + Arrays.toString(inTurn),
                    () -> Collections.indexOfSubList(shown(from), Arrays.asList(inTurn)) >= 0);
        }

        private static String hex(byte[] b, int from, int n) {
            StringBuilder s = new StringBuilder();
            for (int i = from; i < from + n; i++) {
                // For example, the bytes 0x55 0xAA 0x02 give "55 aa 02".
                s.append(s.length() > 0 ? " " : "").append(String.format("%02x", b[i] & 0xff));
            }
            return s.toString();
        }
    }
}
