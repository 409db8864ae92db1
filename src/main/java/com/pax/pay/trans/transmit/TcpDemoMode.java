package com.pax.pay.trans.transmit;

import android.os.SystemClock;

import com.pax.edc.R;
import com.pax.pay.utils.Utils;

/**
 * Tcp Demo. <br>
 *
 */
class TcpDemoMode extends ATcp {
    /**
     * @return connect success: 0  <br>otherwise the error of setCommParam
     */
    @Override
    public int onConnect() {
        int ret = setCommParam();
        if (ret != 0)
            return ret;
        onShowMsg(Utils.getString(R.string.wait_connect));
        return connectDemo();
    }

    /**
     * Transmit data to server. <br>
     *
     * @return send success: 0 <br>
     */
    @Override
    public int onSend(byte[] content) {
        onShowMsg(Utils.getString(R.string.wait_send));
        SystemClock.sleep(1000);
        return 0;
    }

    /**
     * Receive from server. <br>
     *
     */
    @Override
    public TcpResponse onRecv() {
        return new TcpResponse(0, null);
    }

    /**
     * close connection. <br>
     */
    @Override
    public void onClose() {

    }

    private int connectDemo() {
        SystemClock.sleep(1000);
        return 0;
    }

}
