package com.pax.dal;

import com.pax.dal.entity.IDReadResult;

/**
 * Interface of ID Card reader device.
 */
public interface IIDReaderEx {

    /**
     * Read chip ID card and return all available data as struct ,include:
     * <p>
     * standard Visa civil data.
     * Chip information,include public key,RSA data,ECDSA data.
     * Fingerprint template decoding data.
     * Photo decoding data.
     *
     * @param listener callback listener
     */
    void start(IDReaderExListener listener);

    /**
     * stop reading ID card
     */
    void stop();

    /**
     * Receives the outcome of start(IDReaderExListener). onSuccess gets the full IDReadResult, and
     * onError gets an int error number.
     */
    interface IDReaderExListener {

        void onSuccess(IDReadResult idReadResult);

        void onError(int error);
    }

}
