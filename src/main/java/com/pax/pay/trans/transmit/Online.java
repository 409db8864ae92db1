/*
 * Runs one exchange with the host for a TransData record and writes the reply back into that same
 * record. It first picks a packer by reversal status or transaction type. It then connects, or
 * reuses the earlier client, frames the packed message and sends it. Finally it receives the reply
 * and unpacks it. The listener, packer, client and framed send buffer are instance fields shared
 * by the private steps, so a call with reconnect false relies on a client left by an earlier call.
 * Between send and receive, a pending-reversal copy of the record and a FailTrans entry may be
 * stored and the trace number advanced. Failures come back as negative codes.
 */
package com.pax.pay.trans.transmit;

import android.text.TextUtils;

import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.onlinepacket.IPacker;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.component.Component;
import com.pax.pay.utils.Log8583Utils;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;
import com.sankuai.waimai.router.Router;

import java.util.Objects;

/**
 * 联机交易流程控制. <br>
 *
 */
public class Online {
    private static final String TAG = "Online";

    /**
     * Replaced on every online call and handed to the TCP client; when null, progress messages are
     * skipped.
     */
    private TransProcessListener listener;

    /**
     * 报文打包器
     */
    private IPacker<TransData, byte[]> packager;

    /**
     * Created only when reconnect is true, so a call with reconnect false needs an earlier call on
     * this instance that connected.
     */
    private ATcp tcp;

    // origin data to send
    private byte[] sendData;

    /**
     * Initiate a online transaction:connect server, transmit & online authorize & close connect.
     * <p>
     * Attention, the {@link Online#online(TransData,TransProcessListener, boolean, boolean)} method wrapper
     * reconnect = true  and close = true
     * </p>
     */
    public int online(TransData transData, TransProcessListener listener) throws PedDevException {
        return online(transData, listener, true, true);
    }

    /**
     * Send&Receive data according to specify {Reconnect&Close}
     *
     * @param transData all trans related data (send && recv)
     * @param reconnect reconnect to host or not
     * @param close     close connect after process
     * @return Connect fail: -2 <br>
     * Send fail: -3 <br>
     * Recv fail: -4 <br>
     * Packed data empty: -5 <br>
     * otherwise the result of unpacking the response
     */
    public int online(TransData transData, TransProcessListener listener, boolean reconnect, boolean close)
            throws PedDevException {
        // The finally block closes the connection when close is set, even after an early error
        // return or a thrown PedDevException.
        try {
            // Stored first so that onShowMsg and doConnect below both see the listener for this
            // call.
            this.listener = listener;

            onShowMsg(Utils.getString(R.string.wait_process));

            ETransType eTransType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
            // Reversals share one packer whatever their type; any other record looks up "PACKET_"
            // plus its enum name, e.g. a SETTLE record asks for "PACKET_SETTLE".
            if (transData.getReversalStatus() == TransData.ReversalStatus.REVERSAL) {
                packager = Router.getService(IPacker.class, "PACKET_REVERSAL");
            } else {
                packager = Router.getService(IPacker.class, "PACKET_" + eTransType.name());
            }
            int ret = doConnect(transData, reconnect);
            if (ret != 0) {
                return ret;
            }

            ret = doPack(transData);
            if (ret != 0) {
                return ret;
            }
            // Marked as online only once packing has succeeded, before the send is attempted.
            transData.setOnlineTrans(true);
            LogUtils.i(TAG, "SEND:" + ConvertHelper.getConvert().bcdToStr(sendData));
            // Any nonzero send result is reported as -3, whatever code the client gave.
            ret = tcp.onSend(sendData);
            if (ret != 0) {
                return -3;
            }

            // Runs only after a successful send and before the receive, so a lost or bad reply
            // still leaves the stored pending-reversal record behind.
            initReversalStatus(transData);
            // after all send success, increase trace no
            increaseTraceNo(transData);

            TcpResponse tcpResponse = tcp.onRecv();
            // On a receive failure, a type that has a dup message type gets dup reason "98"
            // persisted before -4 is returned.
            if (tcpResponse.getRetCode() != 0) {
                if (isDupPackNonNull(transData.getTransType())) {
                    // set the dup reason to 98
                    transData.setDupReason("98");
                    GreendaoHelper.getTransDataHelper().update(transData);
                }
                return -4;
            }

            // The unpacker's result is returned unchanged, so codes such as -8 reach the caller as
            // they are.
            return doUnpack(transData, tcpResponse);
        } finally {
            if (close)
                close();
        }
    }

    /**
     * With reconnect false, no new client is made and no connect is done; only the current
     * listener is attached to the existing client.
     */
    private int doConnect(TransData transData, boolean reconnect) {
        // init and connect
        if (reconnect) {
            this.tcp = getTcpClient(transData);
            if (this.tcp == null) {
                return -2;
            }
        }
        this.tcp.setTransProcessListener(listener);
        if (reconnect) {
            int ret = this.tcp.onConnect();
            if (ret != 0) {
                return -2;
            }
        }
        return 0;
    }

    /**
     * Prefixes the packed message with its length as two big-endian bytes; e.g. 300 bytes gives
     * 300/256 = 1 and 300%256 = 44, so the frame starts 0x01 0x2C. The prefix covers lengths up to
     * 65535.
     */
    private int doPack(TransData transData) throws PedDevException {
        // pack data
        byte[] destData = packager.pack(transData);
        LogUtils.d("DoPack", "Send:" + ConvertHelper.getConvert().bcdToStr(destData));
        // 打包出错处理
        if (destData.length == 0) {
            return -5;
        }

        // set data's length at beginning
        sendData = new byte[destData.length + 2];
        sendData[0] = (byte) (destData.length / 256);
        sendData[1] = (byte) (destData.length % 256);
        System.arraycopy(destData, 0, sendData, 2, destData.length);
        LogUtils.d("DoPack", "SendLen:" + ConvertHelper.getConvert().bcdToStr(sendData));

        // The unframed message is appended to a file named by LOG_FILE_INDEX, "8583log_1.txt" when
        // unset; the true flag marks outgoing data, against false for the reply in doUnpack.
        if (SysParam.getInstance().getBoolean(R.string.EDC_ENABLE_SAVE_LOG)) {
            String fileName;
            int logFileIndex = (int) SysParam.getInstance().get(R.string.LOG_FILE_INDEX, 1);
            fileName = "8583log_" + logFileIndex + ".txt";
            Log8583Utils.saveLog(fileName, destData, true);
        }

        if (SysParam.getInstance().getBoolean(R.string.EDC_ENABLE_PRINT_LOG)) {
            PrinterUtils.printLastTransOnlineLog(ActivityStack.getInstance().top(), destData, true);
        }

        return 0;
    }

    /**
     * The demo client returns a null payload, so for it the reply fields are filled by
     * createDummyRecvData and 0 is returned instead of unpacking.
     */
    private int doUnpack(TransData transData, TcpResponse tcpResponse) throws PedDevException {
        int ret;
        if (TcpDemoMode.class.equals(tcp.getClass())) {
            // please fill other fields to analog server's response depending the response code(if neccessary)
            createDummyRecvData(transData);
            return 0;
        } else {
            LogUtils.i(TAG, "RECV:" + ConvertHelper.getConvert().bcdToStr(tcpResponse.getData()));

            // save 8583log
            if (SysParam.getInstance().getBoolean(R.string.EDC_ENABLE_SAVE_LOG)) {
                String fileName;
                int logFileIndex = (int) SysParam.getInstance().get(R.string.LOG_FILE_INDEX, 1);
                fileName = "8583log_" + logFileIndex + ".txt";
                Log8583Utils.saveLog(fileName, tcpResponse.getData(), false);
            }

            // print 8583 trans log
            if (SysParam.getInstance().getBoolean(R.string.EDC_ENABLE_PRINT_LOG)) {
                PrinterUtils.printLastTransOnlineLog(ActivityStack.getInstance().top(), tcpResponse.getData(), false);
            }

            ret = packager.unpack(transData, tcpResponse.getData());
            // An unpack result of -8, for a type with a dup message type, persists dup reason "A0"
            // before the code is returned.
            if (ret == -8 && isDupPackNonNull(transData.getTransType())) {
                // set the dup reason to A0
                transData.setDupReason("A0");
                GreendaoHelper.getTransDataHelper().update(transData);
            }
            return ret;
        }
    }

    /**
     * Called only after a successful send, so a failed send leaves the trace number as it was.
     */
    private void increaseTraceNo(TransData transData) {
        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        if (transData.getReversalStatus() != TransData.ReversalStatus.REVERSAL
                && eTransType != ETransType.OFFLINE_TRANS_SEND && eTransType != ETransType.SETTLE
                && eTransType != ETransType.BATCH_UP) {// do not generate traceNo repeatedly
            // while Reversal and OfflineSend, SETTLE, BATCH_UP
            Component.incTransNo();
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException when the type string yields no
     * ETransType.
     */
    private static boolean isDupPackNonNull(String transType) {
        ETransType eTransType = ConvertUtils.enumValue(ETransType.class, transType);
        return !TextUtils.isEmpty(Objects.requireNonNull(eTransType).getDupMsgType());
    }

    /**
     * Acts only on NORMAL records whose type has a dup message type. It moves them to PENDING,
     * resets the reversal sequence number to the current SEQ_NO, saves the record and adds a
     * linked FailTrans. A record already PENDING or REVERSAL is not stored again on a resend.
     */
    private void initReversalStatus(TransData transData) {
        // 先存储冲正流水，后面在相应的流程中清除
        if (isDupPackNonNull(transData.getTransType())
                && transData.getReversalStatus() == TransData.ReversalStatus.NORMAL) {
            transData.setReversalStatus(TransData.ReversalStatus.PENDING);
            Component.resetReversalSeqNo(SysParam.getInstance().getInt(R.string.SEQ_NO));

            // an offline sent record already exists, so update it instead of inserting
            if (transData.getOfflineSendState() != null) {
                GreendaoHelper.getTransDataHelper().update(transData);
            } else {
                GreendaoHelper.getTransDataHelper().insert(transData);
            }

            FailTrans failTrans = setFailTransFiles(transData);
            transData.setFailTrans(failTrans);
            GreendaoHelper.getFailTransHelper().insert(failTrans);
        }
    }

    private boolean isErrPackage(int result) {
        return result == -7;
    }

    /**
     * 检查解包出错后是否需要联系管理人员 <br>
     */
    private boolean isErrField(int result) {
        // Results -13 and -14 also count here through isErrId.
        return result == -9 || result == -11
                || result == -12 || isErrId(result);
    }

    /**
     * 检查解包出错后是否联系收单 <br>
     */
    private boolean isErrId(int result) {
        return result == -13 || result == -14;
    }

    /**
     * close connection
     */
    public void close() {
        // The null check lets close run before any client was created.
        if (this.tcp != null)
            this.tcp.onClose();
    }

    private void onShowMsg(String msg) {
        if (listener != null) {
            // The progress display uses the COMM_TIMEOUT setting as its timeout.
            listener.onShowProgress(msg, SysParam.getInstance().getInt(R.string.COMM_TIMEOUT));
        }
    }

    /**
     * Demo mode ignores the record's GPRS settings. Otherwise a TcpNoSsl is configured with the
     * main and backup addresses and timeouts, but it is not connected here.
     */
    private ATcp getTcpClient(TransData transData) {
        if (Component.isDemo()) {
            return new TcpDemoMode();
        }
        GprsConfig gprs = transData.getGprsConfig();
        TcpNoSsl tcp = new TcpNoSsl();
        tcp.setMainIp(gprs.getIp());
        tcp.setMainPort(gprs.getPort());
        tcp.setBackIp(gprs.getIpBak());
        tcp.setBackPort(gprs.getPortBak());
        tcp.setCommTimeout(gprs.getCommTimeOut());
        tcp.setBackCommTimeout(gprs.getCommTimeOutBak());
        return tcp;
    }

    /**
     * Copies summary fields into a new FailTrans. The type becomes "A B" for transaction type "A"
     * with original type "B", or just "A" when there is no original type. The record needs an
     * issuer, since its name is read.
     */
    private FailTrans setFailTransFiles(TransData transData) {
        FailTrans failTrans = new FailTrans();
        failTrans.setDateTime(transData.getDateTime());
        failTrans.setAmount(transData.getAmount());
        failTrans.setBatchNo(transData.getBatchNo());
        String str = transData.getTransType();
        if (transData.getOrigTransType() != null) {
            str = String.format("%s %s", transData.getTransType(), transData.getOrigTransType());
        }
        failTrans.setTransType(str);
        failTrans.setPan(transData.getPan());
        failTrans.setExpDate(transData.getExpDate());
        failTrans.setIssuerName(transData.getIssuer().getName());
        return failTrans;
    }

    /**
     * create data depending your rules
     */
    private void createDummyRecvData(TransData transData) {
        // Auth code and reference number come from the record's date-time; for a 14-character
        // value they are its last 6 and last 12 characters.
        transData.setAuthCode(transData.getDateTime().substring(8));
        transData.setRefNo(transData.getDateTime().substring(2));
        transData.setResponseCode("00");

        String f55 = "72289F1804AABBCCDD86098424000004AABBCCDD86098418000004AABBCCDD86098416000004AABBCCDD";
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        if ((ETransType.LOGON == transType) || (ETransType.BATCH_UP == transType)
                || (ETransType.OFFLINE_TRANS_SEND == transType)) {
            transData.setResponseCode("00");
        }
        if (ETransType.VOID == transType) {
            transData.setResponseCode("00");
        }
        if (ETransType.SETTLE_END == transType) {
            transData.setResponseCode("00");
        }
        if (ETransType.SETTLE == transType) {
            transData.setResponseCode("00");
        }
        // A fixed field 55 string is stored as the received ICC data for every transaction type.
        transData.setRecvIccData(f55);
    }
}
