package com.pax.gl.commhelper;

/**
 * TLS client link to host:port. A cipher-suite list set before connect replaces the defaults.
 */
public interface ICommSslClient extends IComm {

    ISslCipherSuites getCipherSuites();

    void setCipherSuites(String[] cipherSuites);

    interface ISslCipherSuites {
        String[] getEnabledCipherSuites();

        String[] getSupportedCipherSuites();
    }
}
