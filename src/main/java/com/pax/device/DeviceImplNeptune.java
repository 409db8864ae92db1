package com.pax.device;

import android.os.SystemClock;

import com.pax.bizlib.params.ParamHelper;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.eemv.utils.Tools;
import com.pax.jemv.device.IDevice;
import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;
import com.pax.jemv.device.model.RsaPinKeyL2;
import com.pax.pay.app.FinancialApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The terminal's side of the EMV kernels, handed to DeviceManager before a kernel runs: timers,
 * the card in the chip slot or on the contactless reader, the PED for offline PINs, the kernel's
 * files, and the cryptography of offline data authentication. Return codes are 0 for success and
 * -1 for a failure.
 */
public class DeviceImplNeptune implements IDevice {
    private static final String TAG = "DeviceImplNeptune";
    /** iccSetTxnIF's interface for the contactless reader; any other is the chip slot. */
    public static final int TXN_IF_CONTACTLESS = 1;
    /** des' and aes' option to encipher; any other deciphers. */
    public static final int ENCRYPT = 1;

    private static DeviceImplNeptune instance;

    private final Map<Byte, Long> timers = new HashMap<>();
    private int txnIF;
    private byte iccSlot;
    private String expPinLen = "0,4,5,6,7,8,9,10,11,12";
    private int pinTimeoutMs = 60 * 1000;

    private DeviceImplNeptune() {
    }

    public static synchronized DeviceImplNeptune getInstance() {
        if (instance == null) {
            instance = new DeviceImplNeptune();
        }
        return instance;
    }

    /**
     * Timer pTimerNo[0] runs out usTimeMS milliseconds from now.
     */
    @Override
    public synchronized void timerSet(byte[] pTimerNo, short usTimeMS) {
        timers.put(pTimerNo[0], SystemClock.elapsedRealtime() + (usTimeMS & 0xFFFF));
    }

    /**
     * @return the milliseconds the timer has left, 0 once it has run out
     */
    @Override
    public synchronized short timerCheck(byte ucTimerNo) {
        Long end = timers.get(ucTimerNo);
        long left = end == null ? 0 : Math.max(0, end - SystemClock.elapsedRealtime());
        return (short) Math.min(left, 0xFFFF);
    }

    @Override
    public void delayMs(short usTimeMS) {
        SystemClock.sleep(usTimeMS & 0xFFFF);
    }

    /**
     * @param pucExpectPinLen the PIN lengths allowed as text, e.g. "0,4,5,6"
     */
    @Override
    public int setPinInputParam(byte[] pucExpectPinLen, long ulTimeoutMs) {
        expPinLen = new String(pucExpectPinLen, StandardCharsets.US_ASCII).trim();
        pinTimeoutMs = (int) ulTimeoutMs;
        return 0;
    }

    /**
     * The SM algorithms are not supported.
     */
    @Override
    public int sm3(byte[] paucMsgIn, int nMsglenIn, byte[] paucResultOut) {
        return -1;
    }

    @Override
    public byte setControlParam(byte[] aucControlParam) {
        return 0;
    }

    @Override
    public int setCancelKey(byte ucCancelKey) {
        return 0;
    }

    @Override
    public int iccSetTxnIF(int ucTxnIF) {
        txnIF = ucTxnIF;
        return 0;
    }

    @Override
    public int iccGetTxnIF() {
        return txnIF;
    }

    @Override
    public void setIccSlot(byte ucSlot) {
        iccSlot = ucSlot;
    }

    /**
     * Powers the card in the chip slot; a contactless card is already active once detected.
     */
    @Override
    public int iccReset() {
        if (txnIF == TXN_IF_CONTACTLESS) {
            return 0;
        }
        try {
            return FinancialApplication.getDal().getIcc().init(iccSlot) != null ? 0 : -1;
        } catch (IccDevException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    @Override
    public int fInitiate() {
        File dir = kernelFile(0).getParentFile();
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    @Override
    public int fWriteData(int nFileType, byte[] paucDataIn, int unDataInLen) {
        try (OutputStream out = new FileOutputStream(kernelFile(nFileType))) {
            out.write(paucDataIn, 0, unDataInLen);
            return 0;
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    /**
     * @return the number of bytes read, at most unDataExceptLen, or -1 when there is no such file
     */
    @Override
    public int fReadData(int nFileType, byte[] paucDataOut, int unDataExceptLen) {
        try (InputStream in = new FileInputStream(kernelFile(nFileType))) {
            int total = 0;
            int n;
            while (total < unDataExceptLen && (n = in.read(paucDataOut, total, unDataExceptLen - total)) > 0) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int fRemove(int nFileIndex) {
        File file = kernelFile(nFileIndex);
        return !file.exists() || file.delete() ? 0 : -1;
    }

    @Override
    public void setDebug(byte status, byte ucPortChannel) {
    }

    @Override
    public void getRand(byte[] randBuf, int maxLen) {
        byte[] rand = new byte[maxLen];
        new SecureRandom().nextBytes(rand);
        System.arraycopy(rand, 0, randBuf, 0, maxLen);
    }

    /**
     * The time as BCD YYMMDDhhmmss.
     */
    @Override
    public void getTime(byte[] Time) {
        byte[] now = Tools.str2Bcd(Device.getTime("yyMMddHHmmss"));
        System.arraycopy(now, 0, Time, 0, Math.min(now.length, Time.length));
    }

    @Override
    public void readSN(byte[] psn) {
        String sn = FinancialApplication.getDal().getSys().getTermInfo().get(ETermInfoKey.SN);
        byte[] b = sn == null ? new byte[0] : sn.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, psn, 0, Math.min(b.length, psn.length));
    }

    @Override
    public long getTickCount() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * One 8-byte block under a DES key of 8 bytes, or a triple DES key of 16 or 24.
     */
    @Override
    public void des(byte[] psInData, byte[] psOutData, byte[] psKey, int ucOption) {
        try {
            byte[] out = psKey.length == 8 ? crypt("DES", psKey, psInData, 8, ucOption)
                    : crypt("DESede", psKey.length == 16 ? tripleKey(psKey) : psKey, psInData, 8, ucOption);
            System.arraycopy(out, 0, psOutData, 0, 8);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * One 16-byte block.
     */
    @Override
    public int aes(byte[] psInData, byte[] psOutData, byte[] psKey, int psKeyLen, int ucOption) {
        try {
            byte[] out = crypt("AES", Arrays.copyOf(psKey, psKeyLen), psInData, 16, ucOption);
            System.arraycopy(out, 0, psOutData, 0, 16);
            return 0;
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    /**
     * SHA-1, as offline data authentication uses.
     */
    @Override
    public void hash(byte[] psInData, int datalen, byte[] psOutData) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(psInData, 0, datalen);
            System.arraycopy(sha1.digest(), 0, psOutData, 0, 20);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * The RSA public-key operation: the input to the power of the exponent modulo the modulus, as
     * many bytes as the modulus.
     */
    @Override
    public int rsaRecover(byte[] pbyModule, int dwModuleLen, byte[] pbyExp, int dwExpLen, byte[] pbyDataIn, byte[] pbyDataOut) {
        BigInteger modulus = new BigInteger(1, Arrays.copyOf(pbyModule, dwModuleLen));
        BigInteger exponent = new BigInteger(1, Arrays.copyOf(pbyExp, dwExpLen));
        byte[] out = new BigInteger(1, Arrays.copyOf(pbyDataIn, dwModuleLen)).modPow(exponent, modulus).toByteArray();
        Arrays.fill(pbyDataOut, 0, dwModuleLen, (byte) 0);
        int len = Math.min(out.length, dwModuleLen);
        System.arraycopy(out, out.length - len, pbyDataOut, dwModuleLen - len, len);
        return 0;
    }

    @Override
    public int sm2Verify(byte paucPubkeyIn, byte[] paucMsgIn, int nMsglenIn, byte[] paucSignIn, int nSignlenIn) {
        return -1;
    }

    /**
     * Sends CLA INS P1 P2, then Lc and the data when there are any, then Le when one is expected
     * (256 sent as 00), to the card on the interface in use.
     */
    @Override
    public byte iccCommand(ApduSendL2 ApduSendPara, ApduRespL2 ApduRecvPara) {
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        apdu.write(ApduSendPara.command, 0, 4);
        if (ApduSendPara.lc > 0) {
            apdu.write(ApduSendPara.lc);
            apdu.write(ApduSendPara.dataIn, 0, ApduSendPara.lc);
        }
        if (ApduSendPara.le > 0) {
            apdu.write(ApduSendPara.le);
        }
        byte[] resp;
        try {
            if (txnIF == TXN_IF_CONTACTLESS) {
                EPiccType reader = ParamHelper.isClssInternal() || ParamHelper.isClssBothSupport()
                        ? EPiccType.INTERNAL : EPiccType.EXTERNAL;
                resp = FinancialApplication.getDal().getPicc(reader).isoCommand((byte) 0, apdu.toByteArray());
            } else {
                resp = FinancialApplication.getDal().getIcc().isoCommand(iccSlot, apdu.toByteArray());
            }
        } catch (IccDevException | PiccDevException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
        if (resp == null || resp.length < 2) {
            return -1;
        }
        ApduRecvPara.lenOut = resp.length - 2;
        System.arraycopy(resp, 0, ApduRecvPara.dataOut, 0, resp.length - 2);
        ApduRecvPara.swa = resp[resp.length - 2];
        ApduRecvPara.swb = resp[resp.length - 1];
        return 0;
    }

    /**
     * The PED takes the PIN and has the card check it; the card's status words go into PinData.
     */
    @Override
    public int pedVerifyPlainPin(byte[] PinData, byte isAPDUUpdate) {
        try {
            byte[] sw = PedHelper.getPed().verifyPlainPin(iccSlot, expPinLen, pinTimeoutMs);
            System.arraycopy(sw, 0, PinData, 0, 2);
            return 0;
        } catch (PedDevException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    @Override
    public int pedVerifyCipherPin(RsaPinKeyL2 rsaKey, byte[] PinData, byte isAPDUUpdate) {
        try {
            byte[] sw = PedHelper.getPed().verifyCipherPin(iccSlot, expPinLen,
                    Arrays.copyOf(rsaKey.modul, rsaKey.modulLen), rsaKey.exp, rsaKey.iccRandom, pinTimeoutMs);
            System.arraycopy(sw, 0, PinData, 0, 2);
            return 0;
        } catch (PedDevException e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    private static File kernelFile(int index) {
        return new File(new File(BaseApplication.getAppContext().getFilesDir(), "emv"), String.valueOf(index));
    }

    private static byte[] tripleKey(byte[] key16) {
        byte[] key = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, key, 16, 8);
        return key;
    }

    private static byte[] crypt(String algorithm, byte[] key, byte[] in, int blockLen, int option)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
        cipher.init(option == ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(in, 0, blockLen);
    }
}
