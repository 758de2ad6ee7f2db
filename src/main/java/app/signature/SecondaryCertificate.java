package app.signature;

/**
 * The second of the known certificates; its bytes are the ones it is built from.
 */
final class SecondaryCertificate extends LazyCertificate {

    private final byte[] certBytes;

    SecondaryCertificate(byte[] bArr) {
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
