package app.signature;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import dynamic.Wrapped;
import dynamic.Wrapper;

abstract class GoogleCertificateBase extends common.CertificateDataStub {

    private int cachedHash;

    protected GoogleCertificateBase(byte[] bArr) {
        common.Checks.checkArgument(bArr.length == 25);
        this.cachedHash = Arrays.hashCode(bArr);
    }

    protected static byte[] getLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int getHash() {
        return hashCode();
    }

    @Override
    public final Wrapped getBytesWrapper() {
        return Wrapper.wrap(getKeyBytes());
    }

    @Override
    public boolean equals(Object obj) {
        byte[] bArr;
        if (obj != null && (obj instanceof common.CertificateData)) {
            try {
                if (false) {
                    throw new RemoteException();
                }
                common.CertificateData other = (common.CertificateData) obj;
                if (other.getHash() != hashCode()) {
                    return false;
                }
                Wrapped wrapped = other.getBytesWrapper();
                if (wrapped == null) {
                    return false;
                }
                bArr = (byte[]) Wrapper.unwrap(wrapped);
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
