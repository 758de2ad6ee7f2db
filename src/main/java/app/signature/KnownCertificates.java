package app.signature;

/**
 * Fixed list that isGoogleSigned compares against; index 0 alone is used in the narrower check.
 */
final class KnownCertificates {

    static final GoogleCertificateBase[] certificates = {new PrimaryCertificate(GoogleCertificateBase.getLatin1Bytes("")), new SecondaryCertificate(GoogleCertificateBase.getLatin1Bytes(""))};
}
