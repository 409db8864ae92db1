package com.pax.dal;

import com.pax.dal.entity.FingerprintResult;
import com.pax.dal.exceptions.FingerprintDevException;

/**
 * Interface of the fingerprint reader device controller.
 * <p>
 * Usage:
 * 1.call open() first.
 * 2.call controlPower() to increase the device power if need.
 * 3.call extractImage(int timeout, FingerprintListener listener) or extractFeature(int timeout, FingerprintListener listener)
 * 4.call controlPower(false) to decrease the device power and save power if need.
 * 5.call close()
 */
public interface IFingerprintReader {

    /**
     * Open fingerprint device.
     *
     * @throws FingerprintDevException
     */
    void open() throws FingerprintDevException;

    /**
     * Set image size.
     *
     * @param imageWidth  image width
     * @param imageHeight image height
     * @throws FingerprintDevException
     */
    void setImageSize(int imageWidth, int imageHeight) throws FingerprintDevException;

    /**
     * set timeout(ms). This param wil be passed when call {@link #extractFeature(int, FingerprintListener)}
     * or {@link #extractImage(int, int, FingerprintListener)}
     *
     * @param mills
     * @throws FingerprintDevException
     */
    void setTimeout(int mills) throws FingerprintDevException;

    /**
     * @param on true: increase module voltage <br> false: ensure module voltage lower, conducive to power saving
     * @throws FingerprintDevException
     */
    boolean controlPower(boolean on) throws FingerprintDevException;

    /**
     * This api works with {@link #stop()} . when call start(),SDK will create a thread to scan finger<br>
     * both {@link #extractImage(int, int, FingerprintListener)} and {@link #extractFeature(int, FingerprintListener)}
     * can work well.
     * <p>
     * The caller should call {@link #stop()} to stop worker
     *
     * @param listener
     * @throws FingerprintDevException
     */
    void start(FingerprintListener listener) throws FingerprintDevException;

    /**
     * This api works with {@link #start(FingerprintListener)}.<br>
     * when call stop() ,SDK will stop scanning finger worker .
     *
     * @throws FingerprintDevException
     */
    void stop() throws FingerprintDevException;

    /**
     * Detect fingerprint, then get the image of the finger through the listener.
     *
     * @param timeoutMS timeout(ms)
     * @param listener  callback listener
     * @throws FingerprintDevException
     * @see FingerprintResult
     */
    void extractImage(int timeoutMS, int imageWidth, FingerprintListener listener) throws FingerprintDevException;

    /**
     * Detect fingerprint, and then get the three feature： PRS_FT_BMP,PRS_FT_Z1,PRS_FT_Z2
     *
     * @param timeoutMS timeout(ms)
     * @param listener  callback listener
     * @throws FingerprintDevException
     * @see FingerprintResult
     */
    void extractFeature(int timeoutMS, FingerprintListener listener) throws FingerprintDevException;

    /**
     * Compare feature1 and feature2, check if they are from the same finger.
     *
     * @param type     the feature type in FingerprintResult.PRS_FT_BMP, PRS_FT_Z1 or PRS_FT_Z1_ISO. <br>
     *                 For good security and high accuracy, we suggest you only use PRS_FT_BMP.
     * @param feature1 data of feature1
     * @param feature2 data of feature2
     * @return the similarity of feature1 and feature2, between 0 and 100. The higher the number is, then higher the similarity is.
     * for PRS_FT_BMP, ~60 is a sensible value, you can get more detail recommended value by testing in real life
     * @throws FingerprintDevException
     */
    int compareFeature(int type, byte[] feature1, byte[] feature2) throws FingerprintDevException;

    /**
     * Close fingerprint device.
     *
     * @throws FingerprintDevException
     */
    void close() throws FingerprintDevException;

    /**
     * The extraction methods return void. Their image or feature data reaches the caller only
     * through onSuccess, and failures only as an int error number in onError. After start(),
     * scanning runs on a thread the SDK creates, so callbacks may arrive off the caller's thread
     * and any state they share needs synchronization. A nested interface like this one is
     * implicitly public and static.
     */
    interface FingerprintListener {

        /**
         * Operation is success.
         */
        void onSuccess(FingerprintResult result);

        /**
         * Operation is failure.
         *
         * @param error error number
         */
        void onError(int error);
    }
}
