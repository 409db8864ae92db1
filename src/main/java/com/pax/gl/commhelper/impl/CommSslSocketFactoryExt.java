package com.pax.gl.commhelper.impl;

import com.pax.gl.commhelper.ISslKeyStore;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes unconnected TLS sockets from the key material of an ISslKeyStore: the own key store for
 * client authentication, and the trust store or, failing that, the trusted certificate chain for
 * checking the server. Whatever is not given (or a null key store) falls back to the platform
 * defaults.
 */
class CommSslSocketFactoryExt {
    private final SSLContext sslContext;

    CommSslSocketFactoryExt(ISslKeyStore keyStore) throws GeneralSecurityException, IOException {
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;
        if (keyStore != null) {
            if (keyStore.getKeyStore() != null) {
                String pass = keyStore.getKeyStorePassword();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore.getKeyStore(), pass == null ? null : pass.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            KeyStore trust = keyStore.getTrustStore();
            Certificate[] chain = keyStore.getTrustCertificateChain();
            if (trust == null && chain != null) {
                trust = KeyStore.getInstance(KeyStore.getDefaultType());
                trust.load(null, null);
                for (int i = 0; i < chain.length; i++) {
                    trust.setCertificateEntry("cert" + i, chain[i]);
                }
            }
            if (trust != null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                trustManagers = tmf.getTrustManagers();
            }
        }
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, trustManagers, null);
    }

    Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
