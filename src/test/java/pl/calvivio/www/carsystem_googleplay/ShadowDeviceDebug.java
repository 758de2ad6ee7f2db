package pl.calvivio.www.carsystem_googleplay;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Robolectric answers Debug.getNativeHeapFreeSize() with 0, a device never does: KeepAliveTask
 * would then force a full garbage collection ten times a second in the test JVM. This shadow
 * reports the JVM's free heap instead, as a device reports its free native heap.
 */
@Implements(Debug.class)
public class ShadowDeviceDebug extends ShadowDebug {
    @Implementation
    protected static long getNativeHeapFreeSize() {
        // freeMemory counts only the free part of the heap already reserved, not the room left up
        // to maxMemory.
        return Runtime.getRuntime().freeMemory();
    }
}
