/*
 * Declares a scanner contract that reports results through IScanListener callbacks passed to start
 * rather than through return values. open reports success as a boolean, and no method throws a
 * checked exception.
 */
package com.pax.dal;

import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.ScanResult;

import java.util.Map;

public interface IScanner {

    boolean open();


    interface IScanListener {

        void onRead(ScanResult result);

        void onFinish();

        void onCancel();
    }

    void start(IScanListener listener);

    void stop();

    void close();

    void setTimeOut(int second);



    boolean setFlashOn(boolean enable);

    void setContinuousInterval(int interval);

    boolean setBarcodeParam(Map<String, Object> mapParam);

    boolean setScannerType(int mode);


    boolean setContinuousTimes(int times);

    void setPort(EUartPort port);
}
