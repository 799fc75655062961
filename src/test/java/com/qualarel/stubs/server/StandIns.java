package com.qualarel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the replacements of stubs/server for a test, on the address src/test/resources/hosts
 * gives their host names; makes the https stand-in's certificate at run time (the JDK's keytool)
 * and has this JVM trust it while it runs.
 */
public final class StandIns {

    public static final String ADDRESS = "127.0.0.2";
    private static final String PASSWORD = "stand-in";

    private StandIns() {
    }

    /** Another run on this machine may hold a port for a while. */
    public static <T> T bind(Callable<T> start) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return start.call();
            } catch (BindException e) {
                if (attempt == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static PromoServer startPromoServer(File data) throws Exception {
        PromoServer server = bind(() -> new PromoServer(data, InetAddress.getByName(ADDRESS)));
        server.start();
        return server;
    }

    /** Call {@link #stopServiceStandIn} after. */
    public static ServiceStandIn startServiceStandIn(File dir) throws Exception {
        SSLContext server = trust(dir);
        ServiceStandIn standIn = bind(() -> new ServiceStandIn(InetAddress.getByName(ADDRESS), server));
        standIn.start();
        return standIn;
    }

    /**
     * Makes the https stand-ins' certificate (self-signed, for the push, sign-in and store host
     * names) in dir and has this JVM trust it until {@link #untrust}; returns the servers' context.
     */
    public static SSLContext trust(File dir) throws Exception {
        File keystore = new File(dir, "stand-in.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-dname", "CN=api.service.example",
                "-ext", "SAN=dns:api.service.example,dns:api.instagram.com,dns:sticker-store.example,"
                + "dns:one.video-shop.example", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes());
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
        // HttpsURLConnection takes the default factory; the async http library builds its context
        // from the default trust store
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return server;
    }

    public static void stopServiceStandIn(ServiceStandIn standIn) throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
        untrust();
    }

    public static void untrust() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Writes text (a String, UTF-8) or bytes to dir/name, making the folders. */
    public static void write(File dir, String name, Object content) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content instanceof byte[] ? (byte[]) content : content.toString().getBytes("UTF-8"));
    }
}
