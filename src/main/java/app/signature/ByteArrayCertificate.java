/*
 * Certificate built from a full signature byte array. The first 25 bytes feed the base hash, while
 * equality uses all the bytes.
 */
package app.signature;

import java.util.Arrays;

final class ByteArrayCertificate extends GoogleCertificateBase {

    private final byte[] certBytes;

    ByteArrayCertificate(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.certBytes = bArr;
    }

    @Override
    final byte[] getKeyBytes() {
        return this.certBytes;
    }
}
