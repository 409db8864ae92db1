package com.pax.gl.commhelper;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Holds the own key material and the trusted peer material for SSL/TLS. A certificate chain can be
 * given instead of a trust store.
 */
public interface ISslKeyStore {

    /**
     * Each setter returns a success flag. This form takes a key password separate from the store
     * password.
     */
    boolean setKeyStore(InputStream keyStore, String keyStorePass, String keyPass);

    boolean setKeyStore(InputStream keyStore, String keyStorePass);

    KeyStore getKeyStore();

    /**
     * SSL/TLS  keyStore password
     *
     * @return null:when no SSL/TLS  keyStore
     */
    String getKeyStorePassword();

    boolean setTrustStore(InputStream trustStore, String trustStorePass);

    /**
     * This form takes no store password.
     */
    boolean setTrustStore(InputStream trustStore);

    KeyStore getTrustStore();

    /**
     * set the cert chain(without OR with root ca) for Transport Layer Security
     *
     * @param certs all cert streams in the chain
     */
    boolean setTrustCertificateChain(InputStream[] certs);

    /**
     * get the cert chain(without OR with root ca)for Transport Layer Security
     *
     * @return null: if no certs are set
     */
    Certificate[] getTrustCertificateChain();

}
