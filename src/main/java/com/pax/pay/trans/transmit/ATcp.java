/*
 * Base of the host links: subclasses implement connect, send, receive and close. This class holds
 * the main and backup endpoints with their timeouts in seconds, and forwards progress to an
 * optional TransProcessListener. setCommParam fills only the timeouts that are 0 or below at the
 * moment it runs, so a setter called afterwards overwrites its value.
 */
package com.pax.pay.trans.transmit;

import com.pax.edc.R;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.settings.SysParam;

/**
 * A link to the acquirer host: main and backup address, their timeouts (seconds), and the
 * listener that shows the progress.
 */
abstract class ATcp {
    /**
     * Set and used by subclasses; this class never reads it.
     */
    protected ICommTcpClient client;

    private String mainIp;
    private int mainPort;
    private String backIp;
    private int backPort;
    /**
     * Seconds; also the timeout onShowMsg(String) passes on.
     */
    private int commTimeout;
    private int backCommTimeout;
    private TransProcessListener transProcessListener;

    /**
     * Connects to the host.
     *
     * @return 0, or an error code
     */
    public abstract int onConnect();

    /**
     * @return 0, or an error code
     */
    public abstract int onSend(byte[] content);

    public abstract TcpResponse onRecv();

    public abstract void onClose();

    /**
     * Gives a timeout the host profile leaves at 0 the terminal's communication timeout.
     *
     * @return 0
     */
    public int setCommParam() {
        int defTimeout = SysParam.getInstance().getInt(R.string.COMM_TIMEOUT);
        // 0 or below means unset. For example, commTimeout 0 with COMM_TIMEOUT 60 becomes 60,
        // while 30 stays 30.
        if (commTimeout <= 0) {
            commTimeout = defTimeout;
        }
        if (backCommTimeout <= 0) {
            backCommTimeout = defTimeout;
        }
        return 0;
    }

    public void setTransProcessListener(TransProcessListener transProcessListener) {
        this.transProcessListener = transProcessListener;
    }

    /**
     * Always passes the main timeout, even while the backup is in use; call the two-argument form
     * to show another.
     */
    protected void onShowMsg(String msg) {
        onShowMsg(msg, commTimeout);
    }

    protected void onShowMsg(String msg, int timeout) {
        // Without a listener, progress is simply not shown and the exchange goes on.
        if (transProcessListener != null) {
            transProcessListener.onShowProgress(msg, timeout);
        }
    }

    protected void onHideMsg() {
        if (transProcessListener != null) {
            transProcessListener.onHideProgress();
        }
    }

    public String getMainIp() {
        return mainIp;
    }

    public void setMainIp(String mainIp) {
        this.mainIp = mainIp;
    }

    public int getMainPort() {
        return mainPort;
    }

    public void setMainPort(int mainPort) {
        this.mainPort = mainPort;
    }

    public String getBackIp() {
        return backIp;
    }

    public void setBackIp(String backIp) {
        this.backIp = backIp;
    }

    public int getBackPort() {
        return backPort;
    }

    public void setBackPort(int backPort) {
        this.backPort = backPort;
    }

    public int getCommTimeout() {
        return commTimeout;
    }

    public void setCommTimeout(int commTimeout) {
        this.commTimeout = commTimeout;
    }

    public int getBackCommTimeout() {
        return backCommTimeout;
    }

    public void setBackCommTimeout(int backCommTimeout) {
        this.backCommTimeout = backCommTimeout;
    }
}
