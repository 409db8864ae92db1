package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.FaceConfig;
import com.pax.dal.entity.FaceInfo;
import com.pax.dal.exceptions.FaceDetectException;

import java.util.List;

/**
 * Interface of face detector.
 * If you want to use the inner algorithm,
 * you should call {@link #init(int mode)} after open.<br>
 * If you want to use the external algorithm,
 * you should call {@link #compare(float[] feature1, float[] feature2)} after call {@link #extractFeature(Bitmap bitmap)}
 */
public interface IFaceDetector {

    /**
     * Detect the face position using internal algorithm.<br>
     * <p/><p/>
     */
    List<FaceInfo> detect(Bitmap bmp) throws FaceDetectException;

    /**
     * Extract features of the face.<br>
     * <p/>
     * Concerned on the validity period of algorithm,
     * This function check the validity of usage.
     *
     * @return null：no feature，possibly caused by background noise<br>
     * not null：float.length=856
     */
    float[] extractFeature(Bitmap bitmap) throws FaceDetectException;

    /**
     * Configuration Params
     */
    void setConfig(FaceConfig mode) throws FaceDetectException;

    /**
     * Set the appId for the internal algorithm.<br><br>
     */
    void setAppId(String appId) throws FaceDetectException;

    /**
     * Initialize, and set the time.<br>
     * if you use inner algorithm, you will set the valid time if you want.<br>
     * example:<br>
     * int year = Calendar.getInstance().get(Calendar.YEAR) + 1;<br>
     * int mouth = Calendar.getInstance().get(Calendar.MONTH);<br>
     * int day = Calendar.getInstance().get(Calendar.DATE);<br>
     * String time = String.valueOf(year); = mouth + day;
     *
     * @throws FaceDetectException
     */
    void init(int time) throws FaceDetectException;

    /**
     * Compare bitmap1 and bitmap2.
     *
     * @return The compare score to use compare the face.<br>
     * Score=0：no face found<br>
     * Score=-1：init failed,determines if init succeed and config can activate
     */
    float compare(Bitmap bitmap1, Bitmap bitmap2) throws FaceDetectException;

    /**
     * Compare feature1 and feature2.
     * <p/>
     * Concerned on the validity period of algorithm,
     * This function check the validity of usage.
     *
     * @return The compare score to use compare the face.<br>
     * Score=0：no face found<br>
     * Score=-1：init failed,determines if init succeed and config can activate
     */
    float compare(float[] feature1, float[] feature2) throws FaceDetectException;

    /**
     * Compare feature and bitmap.
     * <p/>
     * Concerned on the validity period of algorithm,
     * This function check the validity of usage.
     *
     * @param bitmap
     * @param feature
     * @return The compare score to use compare the face.<br>
     * Score=0：no face found<br>
     * Score=-1：init failed,determines if init succeed and config can activate
     */
    float compare(Bitmap bitmap, float[] feature) throws FaceDetectException;

    /**
     * release the face detection.
     */
    void release() throws FaceDetectException;
}
