/*
 * Implements a framed, acknowledged send and receive protocol over an IProtoListener transport.
 * send splits a byte array into frames of the negotiated frameSize and waits for an ACK or NAK
 * after each frame. recv gathers frames until one ends with MSG_ETX_END, answering each with ACK
 * or NAK. Every frame is an 8-byte header (0x02 0x01, package or control number, frame number,
 * payload length), then the payload, an XOR LRC byte and an end byte. Both directions share the
 * package and frame numbers and the sizes learned from a sync exchange; the first send starts a
 * sync when no sizes are known yet.
 */
package com.pax.gl.baifutong.api;

import android.os.SystemClock;

import com.pax.gl.baifutong.exception.GLBaiFuTongException;
import com.pax.gl.baifutong.proto.inf.IProtoListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GLBaiFuTongClient {
    private IProtoListener protoListener = null;

    /**
     * The header always starts with MSG_STX then MSG_STX2. A frame's last byte is MSG_ETX_END for
     * the final frame of a package and MSG_ETX_NEXT when more frames follow.
     */
    private final byte MSG_STX2 = 0x01;
    private final byte MSG_STX = 0x02;
    private final byte MSG_ETX_END = 0x03;
    private final byte MSG_ETX_NEXT = 0x17;

    /**
     * One bound for frame resends, confirm reads, frame receive attempts and sync attempts alike.
     */
    private final int MAX_RETRY_COUNT = 3;

    /**
     * Values below 1000 in the header's package field mark control frames: 0 for a confirm
     * carrying ACK or NAK, 1 for sync, 2 for an out-of-step notice from the peer. Data packages
     * are numbered from 1000.
     */
    private final byte CTRL_CONFIRM = 0x00;
    private final byte CTRL_SYNC = 0x01;

    private final byte CTRL_OUT_OF_STEP = 0x02;

    /**
     * ACK and NAK are the only one-byte payloads waitForConfirm accepts from a confirm frame.
     */
    private final byte ACK = 0x06;
    /**
     * NAK发送给PED，指示传送出错，希望再次传送
     */
    private final byte NAK = 0x15;

    /**
     * -1 means not negotiated. receiveSyncResponse sets both from the peer's reply, and doSync
     * puts them back to -1 when it gives up, so the next sendPackage syncs again.
     */
    private int packageSize = -1;
    private int frameSize = -1;

    /**
     * packageNo goes into the header of every outgoing data frame and is the number receiveFrame
     * expects. frameNo counts frames from 1 within the current package, in both directions.
     */
    private short packageNo = 1000;
    private int frameNo = 0;

    public GLBaiFuTongClient(IProtoListener protoListener) {
        this.protoListener = protoListener;
        // The level is static, so this call sets logging for the whole process and replaces any
        // earlier setDebugLevel value.
        GLBaiFuTongDebug.setDebugLevel(GLBaiFuTongDebug.EDebugLevel.DEBUG_LEVEL_W);
        resetState();
    }

    private void resetState() {
        packageSize = -1;
        frameSize = -1;
        packageNo = 1000;
        frameNo = 0;
    }

    /**
     * send and recv lock the same monitor because both read and change the same numbering and size
     * fields. A recv in progress therefore holds off a send.
     */
    public synchronized void send(byte[] sendData) throws GLBaiFuTongException {
        sendPackage(sendData);
    }

    public synchronized byte[] recv() throws GLBaiFuTongException {
        return receivePackage();
    }


    /**
     * A null listener counts as disconnected. Most callers then throw ERR_PROTO_CONN rather than a
     * NullPointerException; discardIncomingGarbage just returns.
     */
    private boolean isConnected() {
        if (protoListener == null) {
            return false;
        } else {
            if (protoListener.isConnected()) {
                return true;
            } else
                return false;
        }
    }

    /**
     * XOR of len bytes starting at offset. Because x ^ x = 0, XORing a frame's covered bytes with
     * its own LRC gives 0, which is what readFrame tests. Example: the two bytes 02 01 give 03.
     */
    private byte computeLrc(byte[] data, int offset, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc ^= data[i + offset];
        }
        return lrc;
    }

    private void discardIncomingGarbage() {
        if (!isConnected()) {
            return;
        }
        GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "Clearing incoming garbage bytes...");
        // Called only after a header, end-byte or LRC error in readFrame. The 500 ms pause comes
        // before onReset; SystemClock.sleep does not throw when interrupted.
        SystemClock.sleep(500);
        protoListener.onReset();
    }

    /**
     * Raw pieces of one frame: the 8-byte header, a payload of the header's length, and a 2-byte
     * tail holding the LRC then the end byte. Instances are reused across retries, so after a
     * failed read some fields still hold values from an earlier read.
     */
    private class ReceivedFrame {
        public byte[] header;
        public byte[] payload;
        public byte[] tail;
    }


    /**
     * read a frame (header, data and tail) into msg and check its LRC
     *
     * @param msg
     * @throws GLBaiFuTongException
     */
    private void readFrame(ReceivedFrame msg) throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        byte lrc = 0;
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "======================Recv Frame======================");
        // The read happens in three steps because the payload length is only known from header
        // bytes 6-7.
        msg.header = protoListener.onRecv(8);
        int recvLen = msg.header == null ? 0 : msg.header.length;
        if (msg.header == null || recvLen != 8) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv 8 bytes header failed");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recv header:" + ByteUtils.bcd2Str(msg.header));
        if (msg.header[0] != MSG_STX || msg.header[1] != MSG_STX2) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv first byte not MSG_STX");
            discardIncomingGarbage();
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_DATA_FORMAT);
        }
        // The running LRC gathers the header, the payload and tail[0]. For an intact frame the
        // total XOR is zero.
        lrc = (byte) (lrc ^ computeLrc(msg.header, 0, 8));
        int dLen = ByteUtils.byteArray2Short(msg.header, 6);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "data len is " + dLen);
        msg.payload = protoListener.onRecv(dLen);
        if (msg.payload == null || msg.payload.length != dLen) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv data len " + dLen + "not enough");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recv data:" + ByteUtils.bcd2Str(msg.payload));
        lrc = (byte) (lrc ^ computeLrc(msg.payload, 0, dLen));
        msg.tail = protoListener.onRecv(2);
        if (msg.tail == null || msg.tail.length != 2) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv tail  failed!");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_NO_ENOUGH_DATA);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recv tail:" + ByteUtils.bcd2Str(msg.tail));
        if (msg.tail[1] != MSG_ETX_END && msg.tail[1] != MSG_ETX_NEXT) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv tail[0] not MSG_ETX_END or MSG_ETX_NEXT");
            discardIncomingGarbage();
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_DATA_FORMAT);
        }
        lrc = (byte) (lrc ^ msg.tail[0]);
        // Example: header and payload XOR to 0x5A and the received LRC byte is 0x5A, so lrc ends
        // at 0x00. A single flipped bit anywhere in those bytes leaves it nonzero.
        if (lrc != 0) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "lrc check failed!" + lrc);
            discardIncomingGarbage();
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CHECKSUM);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "=========================End=========================");
    }

    /**
     * generate confirm frame and send to peer
     *
     * @param framNum
     * @param confiremFramCode
     * @throws GLBaiFuTongException
     */
    private void sendConfirmFrame(int framNum, byte confiremFramCode) throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "send confirm frame: " + framNum);
        // Layout: STX, STX2, control field 0x0000, frame number high then low byte, length 0x0001,
        // the ACK or NAK byte, LRC over the first 9 bytes, and the end byte, 11 bytes in all. Only
        // the low 16 bits of framNum are sent.
        byte[] sendData = new byte[11];
        sendData[0] = MSG_STX;
        sendData[1] = MSG_STX2;
        sendData[2] = CTRL_CONFIRM;
        sendData[3] = 0x00;
        sendData[4] = (byte) (framNum >> 8);
        sendData[5] = (byte) framNum;
        sendData[6] = 0x00;
        sendData[7] = 0x01;
        sendData[8] = confiremFramCode;
        sendData[9] = computeLrc(sendData, 0, 9);
        sendData[10] = MSG_ETX_END;
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "frame data: " + ByteUtils.bcd2Str(sendData));
        protoListener.onSend(sendData);
    }

    /**
     * wait for confirme frame response
     *
     * @param usFrNoIn
     * @throws GLBaiFuTongException
     */
    private byte waitForConfirm(int usFrNoIn) throws GLBaiFuTongException {
        // Returns ACK or NAK from a confirm frame for the right frame number. It returns
        // CTRL_CONFIRM (0) when the peer's frame number differs or it sent an out-of-step frame,
        // which means a sync is needed. It returns -1 after three reads give nothing usable.
        // Errors from readFrame are not caught here and pass to sendFrame.
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "try to recv confirm frame: " + usFrNoIn);
        boolean needSync = false;
        int retry = MAX_RETRY_COUNT;
        ReceivedFrame msg = new ReceivedFrame();
        while (retry-- > 0) {
            readFrame(msg);
            int peerPageNo = ByteUtils.byteArray2Short(msg.header, 2);
            int peerFrameNo = ByteUtils.byteArray2Short(msg.header, 4);
            // A package field below 1000 marks a control frame. Data frames arriving here are
            // ignored but use up one of the three reads.
            if (peerPageNo < 1000) {
                if (peerPageNo == CTRL_CONFIRM) {
                    if (usFrNoIn != peerFrameNo) {
                        GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "frame number dose not match, do sync");
                        needSync = true;
                        break;
                    } else {
                        // A confirm for the right frame whose payload is not a single ACK or NAK
                        // byte is skipped and also uses up a read.
                        if (msg.payload.length != 1 || (msg.payload[0] != ACK && msg.payload[0] != NAK)) {
                            GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "confirme frame data invalid, data is not 0x06 or 0x15");
                        } else {
                            return msg.payload[0];
                        }

                    }
                } else if (peerPageNo == CTRL_OUT_OF_STEP) {
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "recv out step frame, do sync");
                    needSync = true;
                    break;
                } else {
                    //其他控制字段是非法的
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "other control frame, invalid, throw PROTO_RECV_CONFIRME_ERROR");
                }
            } else {
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "frame is not confirme frame, retry to recv confirme frame");
            }
        }

        if (needSync) {
            return CTRL_CONFIRM;
        }

        GLBaiFuTongDebug.logError("GLBaiFuTongClient", "recv confirme frame fail, return -1");
        return -1;
    }

    private void sendSyncRequest() throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "send sync req frame");
        // 10-byte frame with no payload: STX, STX2, bytes 2-3 set to CTRL_SYNC and 0x01, frame
        // field 0x0001, length 0x0000, LRC over the first 8 bytes, then the end byte.
        byte[] sendData = new byte[10];
        sendData[0] = MSG_STX;
        sendData[1] = MSG_STX2;
        sendData[2] = CTRL_SYNC;
        sendData[3] = 0x01;
        sendData[4] = 0x00;
        sendData[5] = 0x01;
        sendData[6] = 0x00;
        sendData[7] = 0x00;

        sendData[8] = computeLrc(sendData, 0, 8);
        sendData[9] = MSG_ETX_END;
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "sync frame data: " + ByteUtils.bcd2Str(sendData));
        // onReset runs after the frame is built and before it is sent, so whatever reset the
        // listener does happens before the peer can answer.
        protoListener.onReset();
        protoListener.onSend(sendData);
    }

    private void receiveSyncResponse() throws GLBaiFuTongException {
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "try to recv sync response");
        ReceivedFrame msg = new ReceivedFrame();
        // Only one frame is read. A read error or a reply of the wrong shape throws, and doSync
        // decides whether to try again.
        readFrame(msg);

        if (msg.payload.length != 8) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "sync resp data len must be 8 bytes");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SYNC);
        }
        int peerPageNo = ByteUtils.byteArray2Short(msg.header, 2);
        int peerFrameNo = ByteUtils.byteArray2Short(msg.header, 4);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "peerPageNo = " + peerPageNo);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "peerFrameNo = " + peerFrameNo);

        if (peerPageNo != 0x01) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "frame is not sycn frame");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SYNC);
        }

        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recv sync response sucess");

        // Payload bytes 0-3 and 4-7 are big-endian ints, and the masks stop Java's signed bytes
        // from sign-extending. Example: 00 00 10 00 00 00 04 00 gives packageSize 4096 and
        // frameSize 1024. Without a mask, a byte 0x80 at position 3 would become 0xFFFFFF80 and
        // set every higher bit.
        packageSize = ((msg.payload[0] << 24) & 0xFF000000) | ((msg.payload[1] << 16) & 0x00FF0000) | ((msg.payload[2] << 8) & 0x0000FF00) | (msg.payload[3] & 0x000000FF);
        frameSize = ((msg.payload[4] << 24) & 0xFF000000) | ((msg.payload[5] << 16) & 0x00FF0000) | ((msg.payload[6] << 8) & 0x0000FF00) | (msg.payload[7] & 0x000000FF);
        // A sync restarts package numbering at 1000 on this side. frameNo is left for the caller
        // to reset.
        packageNo = 1000;

        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "New Pack Size = " + packageSize);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "New Frame Size = " + frameSize);
    }


    /**
     * conatin two parts: step 2: send frame step3:wait confrime frame
     * <p/>
     * return value: 0:success 1:sync done, resend(send all frames)
     *
     * @param data
     * @param isLasePage
     * @return 0:success 1:sync done, resend(send all frames)
     * @throws GLBaiFuTongException
     */
    private int sendFrame(byte[] data, boolean isLasePage) throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        int retry;
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "try to send package " + packageNo + " frame " + frameNo);
        // A frame is the 8-byte header, the payload, the LRC and the end byte, hence data.length +
        // 10. Example: a 3-byte payload gives 13 bytes, with the LRC at index 11 and the end byte
        // at 12. The length field keeps only the low 16 bits.
        byte[] sendBuffer = new byte[data.length + 10];
        sendBuffer[0] = MSG_STX;
        sendBuffer[1] = MSG_STX2;
        sendBuffer[2] = (byte) (packageNo >> 8);
        sendBuffer[3] = (byte) (packageNo);
        sendBuffer[4] = (byte) (frameNo >> 8);
        sendBuffer[5] = (byte) (frameNo);
        sendBuffer[6] = (byte) (data.length >> 8);
        sendBuffer[7] = (byte) (data.length);
        System.arraycopy(data, 0, sendBuffer, 8, data.length);
        sendBuffer[8 + data.length] = computeLrc(sendBuffer, 0, 8 + data.length);
        if (isLasePage) {
            sendBuffer[9 + data.length] = MSG_ETX_END;
        } else {
            sendBuffer[9 + data.length] = MSG_ETX_NEXT;
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "current frame data:" + ByteUtils.bcd2Str(sendBuffer));

        // The same buffer is sent at most three times, with onReset before each send. A NAK, a -1
        // from waitForConfirm, or any exception other than cancel or sync failure leads to the
        // next attempt. A sync request returns 1 after doSync succeeds, and sendPackage then
        // resends the whole package.
        retry = MAX_RETRY_COUNT;
        while (retry-- > 0) {
            try {
                protoListener.onReset();

                if ((MAX_RETRY_COUNT - retry) > 1) {
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "re-sending data... countdown: " + (MAX_RETRY_COUNT - retry + 1));
                } else {
                    GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "sending data...");
                }

                protoListener.onSend(sendBuffer);

                GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "waiting for resp ACK/NAK...");
                int ret = waitForConfirm(frameNo);
                if (ret == ACK) {
                    GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "has recved ACK, send package: " + packageNo + " frame: " + frameNo + " sucess");
                    return 0;
                } else if (ret == NAK) {
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "recved NAK, resend frame:" + frameNo + ", continue...");
                } else if (ret == CTRL_CONFIRM) {
                    //外层决定，是否resend pack
                    doSync();
                    return 1;
                }
            } catch (GLBaiFuTongException e) {
                // A cancel, or a failed sync (including one thrown by doSync above), ends the
                // whole send as ERR_PROTO_SEND instead of retrying.
                if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CANCEL) {
                    throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SEND);
                } else if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_SYNC) {
                    //giveup whole pak
                    throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SEND);
                }
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "BaiFuTongException: " + e.getLocalizedMessage());
                e.printStackTrace();
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient"
                        , "recvMsg error (timeout(recv nothing,not enough data), data format error, lrc check error), try resend fram");
            }
        }


        GLBaiFuTongDebug.logError("GLBaiFuTongClient", "send frame reach max retry counts,send package: " + frameNo + " frame: " + frameNo + " fail");
        throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SEND);
    }


    /**
     * step 2: wait for frame
     * <p/>
     * step 3: send confirme frame
     *
     * @param frameData
     * @throws GLBaiFuTongException
     */
    private void receiveFrame(FrameData frameData) throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "try to recv package: " + packageNo + " frame: " + frameNo);
        // At most three reads. A frame numbered frameNo is acknowledged and returned. One numbered
        // frameNo - 1 means the peer resent the previous frame, so it is acknowledged again and
        // discarded. Any other package or frame number starts a sync and ends with ERR_PROTO_RECV.
        // Example: expecting package 1000 frame 3, frame 2 is re-acknowledged, frame 3 is
        // returned, and frame 5 or package 1001 aborts.
        int i = MAX_RETRY_COUNT;
        ReceivedFrame msg = new ReceivedFrame();
        while (i-- > 0) {
            try {
                readFrame(msg);
                int peerPackNum = ByteUtils.byteArray2Short(msg.header, 2);
                int peerFrameNum = ByteUtils.byteArray2Short(msg.header, 4);
                GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "peerPackNum = " + peerPackNum);
                GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "peerFrameNum = " + peerFrameNum);

                // The ERR_PROTO_RECV thrown in this branch is caught by the catch below. It is not
                // a checksum or format error, so it is rethrown.
                if (peerPackNum != packageNo || (peerFrameNum != frameNo && peerFrameNum != (frameNo - 1))) {
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "outof step, request do sync, then terminate recv");
                    doSync();
                    throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_RECV);
                }

                if (peerFrameNum != (frameNo - 1)) {
                    GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recv package: " + packageNo + " frame: " + frameNo + " sucess");
                    //received, stop retry
                    sendConfirmFrame(frameNo, ACK);

                    frameData.data = msg.payload;
                    // hasNext comes from the end byte. readFrame only lets MSG_ETX_NEXT or
                    // MSG_ETX_END through, so anything other than NEXT ends the package.
                    if (msg.tail[1] == MSG_ETX_NEXT) {
                        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "has next frame, continue to recv next frame");
                        frameData.hasNext = true;
                    } else {
                        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "this is the end frame");
                        frameData.hasNext = false;
                    }
                    return;

                } else {
                    //received last frame before
                    //just send ACK
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "previous frame, discard, send ACK and continue to recv...");
                    sendConfirmFrame(peerFrameNum, ACK);
                    //continue to recv this expect frame
                }

            } catch (GLBaiFuTongException e) {
                // Checksum and format errors are answered with a NAK for the expected frame and
                // use up one attempt. Short reads, connection errors and every other code are
                // rethrown at once.
                if (e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_CHECKSUM
                        || e.getExceptionCode() == GLBaiFuTongException.ERR_PROTO_DATA_FORMAT) {
                    GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "LRC error, send NAK, continue recv...");
                    //notify peer do resend
                    sendConfirmFrame(frameNo, NAK);
                } else {
                    e.printStackTrace();
                    GLBaiFuTongDebug.logError("GLBaiFuTongClient", "BaiFuTongException: " + e.getMessage());
                    throw e;
                }
            }
        }

        GLBaiFuTongDebug.logError("GLBaiFuTongClient", "retry recv frame fail");
        throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_RECV);
    }


    /**
     * 发起同步请求,
     * <p/>
     * 在发送或接收时 发现异常 则自动发起同步请求
     * <p/>
     * （发送失败后 外层决定是否发送整个package）
     * 接收失败后 整个接收失败
     *
     * @throws GLBaiFuTongException
     */
    private void doSync() throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "try do sync...");
        // Each attempt is a full request followed by one response read, and success returns at
        // once. After three failures the sizes go back to -1, so the next sendPackage starts with
        // a sync.
        int retry = MAX_RETRY_COUNT;
        int count = 0;
        while (retry-- > 0) {
            try {
                ++count;
                sendSyncRequest();
                receiveSyncResponse();
                return;
            } catch (GLBaiFuTongException e) {
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "BaiFuTongException: " + e.getMessage() + "continue do sync...");
                e.printStackTrace();
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "\u7b2c " + count + " \u6b21\u540c\u6b65");
            }
        }
        GLBaiFuTongDebug.logError("GLBaiFuTongClient", "reach max retry conuts, do sync fail throw PROTO_SYNC_FAIL");
        packageSize = -1;
        frameSize = -1;
        throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_SYNC);
    }


    private void sendPackage(byte[] sendData) throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        // Sizes are negotiated lazily, on the first send or after a failed sync.
        if (packageSize <= 0 || frameSize <= 0) {
            doSync();
        }

        // The length is checked before splitting. An empty array passes this check, sends no frame
        // and returns.
        if (sendData.length > packageSize) {
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_PACKAGE_TOO_LONG);
        }

        frameNo = 0;

        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "begin send data...");
        int pos = 0;
        byte[] temp;
        // pageNum is a ceiling division and is only logged. Example: 2500 bytes with frameSize
        // 1024 gives 3 frames of 1024, 1024 and 452 bytes.
        int pageNum = ((sendData.length + frameSize - 1) / frameSize);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "this package include : " + pageNum + " frame");
        while (pos < sendData.length) {
            frameNo++;
            boolean isLastFrame = false;// 当前帧是否是包的最后一帧
            // The strict < makes an exact fit the last frame. Example: 2048 bytes with frameSize
            // 1024 sends frame 1 with MSG_ETX_NEXT and frame 2 with MSG_ETX_END.
            if (pos + frameSize < sendData.length) {
                temp = new byte[frameSize];
                System.arraycopy(sendData, pos, temp, 0, frameSize);
                pos += frameSize;
            } else {
                //the last frame
                //handle the last remaining bytes
                GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "last remain bytes = " + (sendData.length - pos));
                temp = new byte[sendData.length - pos];
                System.arraycopy(sendData, pos, temp, 0, sendData.length - pos);
                pos += sendData.length - pos;
                isLastFrame = true;
            }

            // Sending does not change packageNo; only receivePackage and a sync do.
            int ret = sendFrame(temp, isLastFrame);
            if (ret == 0) {
                if (isLastFrame) {
                    GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "send package: " + packageNo + " sucess");
                    return;
                } else {
                    //continue to send next frame
                }
            } else if (ret == 1) {
                // recv CTRL_CONFIRM and has done sync
                GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "try resend whole package");
                // After sendFrame's sync, the whole package is resent from frame 1, using whatever
                // frameSize the sync returned.
                pos = 0;
                frameNo = 0;
            }
        }
    }

    private class FrameData {
        byte[] data;
        boolean hasNext;
    }


    private byte[] receivePackage() throws GLBaiFuTongException {
        if (!isConnected()) {
            GLBaiFuTongDebug.logError("GLBaiFuTongClient", "protoListener==null");
            throw new GLBaiFuTongException(GLBaiFuTongException.ERR_PROTO_CONN);
        }
        byte[] ret = null;

        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "begin to recv data");
        FrameData data = new FrameData();
        // hasNext starts true so the loop runs at least once. frameNo is incremented before each
        // receiveFrame, so the first expected frame is 1.
        data.hasNext = true;
        frameNo = 0;
        ByteArrayOutputStream recvedData = new ByteArrayOutputStream();

        while (data.hasNext) {
            frameNo++;
            receiveFrame(data);
            try {
                // Payloads are appended in arrival order. Any exception from receiveFrame ends the
                // call, and the data collected so far is dropped.
                recvedData.write(data.data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // packageNo advances only after a complete package. As a short it runs past 32767 to
        // -32768 and up through the negatives; only when it reaches 0 is it set back to 1000.
        packageNo++;
        //计数回绕到0时，重新从1000开始
        if (packageNo == 0) {
            GLBaiFuTongDebug.logWarn("GLBaiFuTongClient", "reset currentPageNum");
            packageNo = 1000;
        }
        ret = recvedData.toByteArray();


        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "++++++++++++++++++Recved Package++++++++++++++++++++");
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "total len: " + ret.length);
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "recved data : " + ByteUtils.bcd2Str(ret));
        GLBaiFuTongDebug.logDebug("GLBaiFuTongClient", "+++++++++++++++++++++++++++++++++++++++++++++++++++++");

        return ret;
    }
}
