package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dispatch backend's TLS identity (part of the stand-in dispatch server, see
 * DispatchServer): a self-signed key and certificate for 127.0.0.1, made once per JVM with the
 * JDK's keytool into a temp dir. The REST login hands the certificate's PEM to the app as "crt".
 */
final class TlsIdentity {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static TlsIdentity shared;

    final SSLContext context;
    final String pem;

    private TlsIdentity(SSLContext context, String pem) {
        this.context = context;
        this.pem = pem;
    }

    static synchronized TlsIdentity get() throws Exception {
        if (shared == null) {
            shared = create();
        }
        return shared;
    }

    private static TlsIdentity create() throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        dir.deleteOnExit();
        File store = new File(dir, "core.p12");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "core", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1, O=Stand-in dispatch", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + out.toString(StandardCharsets.UTF_8));
        }
        store.deleteOnExit();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        X509Certificate cert = (X509Certificate) keyStore.getCertificate("core");
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        return new TlsIdentity(context, pem);
    }
}
