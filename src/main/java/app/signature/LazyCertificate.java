/*
 * Certificate whose full key bytes are computed on demand by the subclass and held only weakly, so
 * they may be recomputed after garbage collection.
 */
package app.signature;

import java.lang.ref.WeakReference;

abstract class LazyCertificate extends GoogleCertificateBase {

    private static final WeakReference<byte[]> EMPTY_REFERENCE = new WeakReference<>(null);

    private WeakReference<byte[]> cachedBytes;

    LazyCertificate(byte[] bArr) {
        super(bArr);
        this.cachedBytes = EMPTY_REFERENCE;
    }

    protected abstract byte[] computeBytes();

    @Override
    final byte[] getKeyBytes() {
        byte[] bArr;
        // Synchronising stops concurrent callers from both computing and replacing the reference.
        // The local variable keeps the bytes strongly reachable until they are returned.
        synchronized (this) {
            bArr = this.cachedBytes.get();
            if (bArr == null) {
                bArr = computeBytes();
                this.cachedBytes = new WeakReference<>(bArr);
            }
        }
        return bArr;
    }
}
