package com.qualarel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test support for the replacements in stubs/server: starts them on the address the hosts file
 * (src/test/resources/hosts) gives their host names, and makes the certificate of the https
 * stand-in at run time (the JDK's keytool), trusted by this JVM while it runs.
 */
public final class StandIns {

    /** The address the hosts file gives the promotion, push and sign-in hosts. */
    public static final String ADDRESS = "127.0.0.2";
    private static final String PASSWORD = "stand-in";

    private StandIns() {
    }

    public static PromoServer startPromoServer(File data) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                PromoServer server = new PromoServer(data, InetAddress.getByName(ADDRESS));
                server.start();
                return server;
            } catch (BindException e) {
                // another run on this machine holds the port for a moment
                if (attempt == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Starts the push/sign-in stand-in with a new self-signed certificate for its host names, and
     * makes this JVM trust it (the default https factory and the default trust store). Call
     * {@link #stopServiceStandIn} after.
     */
    public static ServiceStandIn startServiceStandIn(File dir) throws Exception {
        File keystore = new File(dir, "stand-in.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=api.service.example", "-ext", "SAN=dns:api.service.example,dns:api.instagram.com",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        // HttpsURLConnection uses its default factory; other clients (the async http library) build
        // their context from the default trust store.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        for (int attempt = 0; ; attempt++) {
            try {
                ServiceStandIn standIn = new ServiceStandIn(InetAddress.getByName(ADDRESS), server);
                standIn.start();
                return standIn;
            } catch (BindException e) {
                if (attempt == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static void stopServiceStandIn(ServiceStandIn standIn) throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Writes text (UTF-8) to dir/name, making the folders. */
    public static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Writes bytes to dir/name, making the folders. */
    public static File write(File dir, String name, byte[] bytes) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }
}
