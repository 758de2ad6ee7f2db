/*
 * Base for certificates compared by their key bytes. The hash is computed once from a 25-byte
 * prefix and returned by both hashCode and zzc. equals first compares hashes, then unwraps the
 * other object's bytes through zzd and compares them in full. Subclasses supply getKeyBytes.
 */
package app.signature;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

abstract class GoogleCertificateBase extends com.google.android.gms.common.internal.zzy {

    private int cachedHash;

    protected GoogleCertificateBase(byte[] bArr) {
        // Anything other than exactly 25 bytes makes checkArgument throw IllegalArgumentException.
        com.google.android.gms.common.internal.Preconditions.checkArgument(bArr.length == 25);
        this.cachedHash = Arrays.hashCode(bArr);
    }

    protected static byte[] getLatin1Bytes(String str) {
        try {
            // Every Java platform must support ISO-8859-1, so this exception cannot normally occur
            // and is rethrown as an AssertionError.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int zzc() {
        return hashCode();
    }

    @Override
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(getKeyBytes());
    }

    @Override
    public boolean equals(Object obj) {
        byte[] bArr;
        if (obj != null && (obj instanceof com.google.android.gms.common.internal.zzz)) {
            try {
                if (false) {
                    throw new RemoteException();
                }
                com.google.android.gms.common.internal.zzz other = (com.google.android.gms.common.internal.zzz) obj;
                // The cheap hash check rejects most mismatches before any bytes are unwrapped.
                // Equal hashes still need the full byte comparison below.
                if (other.zzc() != hashCode()) {
                    return false;
                }
                IObjectWrapper wrapped = other.zzd();
                if (wrapped == null) {
                    return false;
                }
                bArr = (byte[]) ObjectWrapper.unwrap(wrapped);
                return Arrays.equals(getKeyBytes(), bArr);
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    abstract byte[] getKeyBytes();

    @Override
    public int hashCode() {
        return this.cachedHash;
    }
}
