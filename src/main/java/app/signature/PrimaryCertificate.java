package app.signature;

/**
 * The first of the known certificates; its bytes are the ones it is built from.
 */
final class PrimaryCertificate extends LazyCertificate {

    private final byte[] certBytes;

    PrimaryCertificate(byte[] bArr) {
        super(bArr);
        // The array is kept as given, not copied, so changes made to it afterwards show through
        // computeBytes.
        this.certBytes = bArr;
    }

    @Override
    protected byte[] computeBytes() {
        return this.certBytes;
    }
}
