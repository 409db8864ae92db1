/*
 * Plain TCP client for host exchanges. It connects to the main host and, if that fails and a
 * backup IP and nonzero port are set, to the backup. The reply is read as a 2-byte big-endian
 * length followed by that many bytes. curTimeout, hostIp and hostPort hold the host last tried,
 * and curTimeout, in seconds, is shown with the send and receive progress messages. The inherited
 * client field is replaced on each connect attempt.
 */
package com.pax.pay.trans.transmit;

import android.text.TextUtils;

import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.comm.ICommHelper;
import com.pax.poslib.gl.impl.GL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Tcp Mobile. <br>
 *
 */
class TcpNoSsl extends ATcp {
    /**
     * In seconds, matching the configured timeout of whichever host was last tried.
     */
    private int curTimeout;
    private String hostIp;
    private int hostPort;

    @Override
    public int onConnect() {
        LogUtils.d(TAG, "==============MOBILE MODE=============");

        int ret = setCommParam();
        if (ret != 0)
            return ret;

        // The configured timeout is in seconds, and the client wants milliseconds, e.g. 30 becomes
        // 30000.
        int timeout = getCommTimeout() * 1000;
        curTimeout = getCommTimeout();
        hostIp = getMainIp();
        hostPort = getMainPort();
        onShowMsg(Utils.getString(R.string.wait_connect), curTimeout);

        ret = connect(hostIp, hostPort, timeout);
        if (ret == 0) {
            return ret;
        } else {
            // main connect fail, if has backUp connect, will try backup
            int backTimeout = getBackCommTimeout() * 1000;
            curTimeout = getBackCommTimeout();
            hostIp = getBackIp();
            hostPort = getBackPort();
            // The backup is tried only with a non-empty IP and a nonzero port; otherwise the main
            // attempt's -2 is returned and the fields keep the backup values.
            if (!TextUtils.isEmpty(hostIp) && hostPort != 0) {
                onHideMsg();
                LogUtils.e(TAG, "back timeout:" + curTimeout);
                onShowMsg(Utils.getString(R.string.wait_connect_other), curTimeout);
                int retBack = connect(hostIp, hostPort, backTimeout);
                onHideMsg();
                return retBack;
            }
        }
        return ret;
    }

    @Override
    public int onSend(byte[] content) {
        try {
            onShowMsg(Utils.getString(R.string.wait_send), curTimeout);
            client.send(content);
            return 0;
        } catch (CommException e) {
            LogUtils.e("A TCP", "", e);
            // -3 matches the send-failure code Online reports.
            return -3;
        }
    }

    @Override
    public TcpResponse onRecv() {
        try {
            LogUtils.d(TAG, "=============onRecv=============");
            onShowMsg(Utils.getString(R.string.wait_recv), curTimeout);

            LogUtils.d("Online", "onRecv before client.recv(2)");
            byte[] lenBuf = client.recv(2);
            LogUtils.d("Online", "onRecv after client.recv(2)");

            // Anything other than exactly two length bytes is treated as a receive failure.
            if ((lenBuf == null) || (lenBuf.length != 2))
                return new TcpResponse(-4, null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Masking undoes Java's signed bytes; e.g. 0x01, 0xF4 gives 256 + 244 = 500, whereas
            // an unmasked 0xF4 would sign-extend to a negative value.
            int headLen = ((lenBuf[0] << 8) & 0xFF00) | (lenBuf[1] & 0x00FF);
            LogUtils.d("Online", "onRecv before client.recv(len)" + headLen);
            byte[] rsp = client.recv(headLen);
            LogUtils.d("Online", "onRecv after client.recv(len)");
            // A short or missing body returns -4, the same code as a bad length prefix.
            if (rsp == null || rsp.length != headLen)
                return new TcpResponse(-4, null);
            baos.write(rsp);
            return new TcpResponse(0, baos.toByteArray());
        } catch (IOException | CommException e) {
            LogUtils.e("A TCP", "", e);
            return new TcpResponse(-4, null);
        }

    }

    /**
     * Disconnect errors are only logged, so closing after a failed connect does not throw.
     */
    @Override
    public void onClose() {
        try {
            client.disconnect();
        } catch (Exception e) {
            LogUtils.e("A TCP", "", e);
        }
    }


    private int connect(String ip, int port, int timeout) {
        // A null or invalid IP returns -2 without creating a client.
        if (ip != null && Utils.checkIp(ip)) {
            ICommHelper commHelper = GL.getGL().getCommHelper();
            // create the tcp client for this host
            connectSub(commHelper, ip, port);

            // The same millisecond value limits both the connect and each receive.
            client.setConnectTimeout(timeout);
            client.setRecvTimeout(timeout);

            try {
                client.connect();
                return 0;
            } catch (CommException e) {
                LogUtils.e("A TCP", "", e);
            }
        }
        return -2;
    }

    /**
     * Protected, so a subclass can override how the client is created for a host.
     */
    protected void connectSub(ICommHelper commHelper, String ip, int port) {
        client = commHelper.createTcpClient(ip, port);
    }

    private static final String TAG = "TcpNoSsl";
}
