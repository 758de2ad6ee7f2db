/*
 * Checks whether a package's signing certificate matches a known certificate. The package's one
 * signature is wrapped in a ByteArrayCertificate and compared through GoogleCertificateBase.equals
 * against entries of KnownCertificates. Packages with no signatures, or with more than one, never
 * match. getInstance creates a process-wide singleton and initialises GoogleCertificates on first
 * use.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
public class GoogleSignatureVerifier {

    private static GoogleSignatureVerifier instance;

    private final Context appContext;

    private GoogleSignatureVerifier(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
        // The null check and creation both happen under the class lock, so only one instance is
        // ever created even with concurrent callers.
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                GoogleCertificates.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    private static GoogleCertificateBase findMatchingCertificate(PackageInfo packageInfo, GoogleCertificateBase... googleCertificateArr) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        // Multiple signers are rejected outright rather than checked one by one.
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        ByteArrayCertificate byteArrayCertificate = new ByteArrayCertificate(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < googleCertificateArr.length; i++) {
            // Uses the known certificate's equals, so the hash comparison runs before the full
            // byte comparison.
            if (googleCertificateArr[i].equals(byteArrayCertificate)) {
                return googleCertificateArr[i];
            }
        }
        return null;
    }

    public static boolean isGoogleSigned(PackageInfo packageInfo, boolean z) {
        GoogleCertificateBase googleCertificateBase;
        if (packageInfo == null) {
            return false;
        }
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return false;
        }
        // With z true every known certificate is tried; with z false only the first entry of
        // KnownCertificates is considered.
        if (z) {
            googleCertificateBase = findMatchingCertificate(packageInfo, KnownCertificates.certificates);
        } else {
            googleCertificateBase = findMatchingCertificate(packageInfo, KnownCertificates.certificates[0]);
        }
        if (googleCertificateBase != null) {
            return true;
        }
        return false;
    }
}
