/*
 * Builds an SSLSocketFactory whose trust decisions rest only on the certificates in a PKCS12 key
 * store bundled as a raw resource. The store is loaded, passed to the platform's default
 * TrustManagerFactory, and the resulting trust managers initialise a TLS context. No key managers
 * are set, so the client presents no certificate of its own.
 */
package ru.torteza.pay.srv.retrofit.connector;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import ru.torteza.pay.R;

/**
 * SSL sockets that trust the certificates of the key store in res/raw/truststore (PKCS12).
 */
public class SocketFactory {
    /**
     * Opens the bundled store; it must match the password the store file was written with, or load
     * fails with an IOException.
     */
    private static final char[] TRUSTSTORE_PASSWORD = "changeit".toCharArray();

    public static SSLSocketFactory newSslSocketFactory(Context context) throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        InputStream in = context.getResources().openRawResource(R.raw.truststore);
        // The stream is closed even when load throws, for example on a wrong password or a damaged
        // file.
        try {
            trusted.load(in, TRUSTSTORE_PASSWORD);
        } finally {
            in.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is sent; a null SecureRandom lets the
        // platform choose its default.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }
}
