package com.pax.eemv;

import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.entity.Capk;
import com.pax.eemv.entity.Config;
import com.pax.eemv.entity.InputParam;
import com.pax.eemv.enums.EFlowType;
import com.pax.eemv.enums.ETransResult;
import com.pax.eemv.exception.EEmvExceptions;
import com.pax.eemv.exception.EmvException;
import com.pax.eemv.utils.Tools;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.EMV_APPLIST;
import com.pax.jemv.clcommon.EMV_CAPK;
import com.pax.jemv.emv.api.EMVApi;
import com.pax.jemv.emv.api.EMVCallback;
import com.pax.jemv.emv.model.EmvEXTMParam;
import com.pax.jemv.emv.model.EmvMCKParam;
import com.pax.jemv.emv.model.EmvParam;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The contact EMV kernel over its native API. Creating one reaches no native code: the kernel is
 * first called by init, once a card is in the slot. The kernel's questions come back through
 * EMVCallback on the flow's thread and are answered here or by the listener.
 */
public class EmvImpl implements IEmv, EMVCallback.EmvCallbackListener {

    /**
     * Set when a cardholder step timed out; the flow's failure is then reported as a timeout.
     */
    public static volatile boolean isTimeOut;

    /** The seconds the kernel gives application selection. */
    private static final long APP_SEL_MAX_TIME = 60;

    private IEmvListener listener;
    private InputParam inputParam;
    /** The last code with which the listener stopped the flow, 0 if none. */
    private int listenerRet;

    @Override
    public void init() throws EmvException {
        check(EMVApi.EMVCoreInit());
        EMVCallback.getInstance().setCallbackListener(this);
        check(EMVApi.EMVSetCallback());
    }

    @Override
    public void setConfig(Config config) throws EmvException {
        EmvParam param = new EmvParam();
        EMVApi.EMVGetParameter(param);
        param.merchName = ascii(config.getMerchName(), 256);
        param.merchCateCode = fit(Tools.str2Bcd(config.getMerchCateCode()), 2);
        param.merchId = ascii(config.getMerchId(), 15);
        param.termId = ascii(config.getTermId(), 8);
        param.terminalType = config.getTermType();
        param.countryCode = fit(Tools.str2Bcd(config.getCountryCode()), 2);
        param.transCurrCode = fit(Tools.str2Bcd(config.getTransCurrCode()), 2);
        param.transCurrExp = config.getTransCurrExp();
        param.referCurrCode = fit(Tools.str2Bcd(config.getReferCurrCode()), 2);
        param.referCurrExp = config.getReferCurrExp();
        param.referCurrCon = config.getReferCurrCon();
        param.forceOnline = flag(config.isForceOnline());
        param.getDataPIN = flag(config.isGetDataPIN());
        param.surportPSESel = flag(config.isSurportPSESel());
        EMVApi.EMVSetParameter(param);

        EmvMCKParam mckParam = new EmvMCKParam();
        mckParam.bypassPin = flag(config.isBypassPin());
        mckParam.batchCapture = config.getBatchCapture();
        mckParam.extmParam = new EmvEXTMParam(flag(config.isUseTermAIPFlag()),
                fit(Tools.str2Bcd(config.getTermAIP()), 2), flag(config.isBypassAllFlag()));
        check(EMVApi.EMVSetMCKParam(mckParam));
    }

    @Override
    public void setAidParamList(List<AidParam> aidParamList) throws EmvException {
        check(EMVApi.EMVDelAllApp());
        for (AidParam aid : aidParamList) {
            EMV_APPLIST app = new EMV_APPLIST();
            app.appName = ascii(aid.getAppName(), app.appName.length);
            app.aid = fit(aid.getAid(), app.aid.length);
            app.aidLen = (byte) aid.getAid().length;
            app.selFlag = (byte) aid.getSelFlag();
            app.priority = (byte) aid.getPriority();
            app.targetPer = (byte) aid.getTargetPer();
            app.maxTargetPer = (byte) aid.getMaxTargetPer();
            app.floorLimitCheck = flag(aid.isFloorLimitCheck());
            app.randTransSel = flag(aid.isRandTransSel());
            app.velocityCheck = flag(aid.isVelocityCheck());
            app.floorLimit = aid.getFloorLimit();
            app.threshold = aid.getThreshold();
            app.tacDenial = fit(aid.getTacDenial(), app.tacDenial.length);
            app.tacOnline = fit(aid.getTacOnline(), app.tacOnline.length);
            app.tacDefault = fit(aid.getTacDefault(), app.tacDefault.length);
            app.acquirerId = fit(aid.getAcquirerId(), app.acquirerId.length);
            app.dDOL = fit(aid.getDDOL(), app.dDOL.length);
            app.tDOL = fit(aid.getTDOL(), app.tDOL.length);
            app.version = fit(aid.getVersion(), app.version.length);
            app.riskManageData = fit(aid.getRiskManageData(), app.riskManageData.length);
            check(EMVApi.EMVAddApp(app));
        }
    }

    @Override
    public void setCapkList(List<Capk> capkList) throws EmvException {
        for (Capk capk : capkList) {
            EMV_CAPK key = toEmvCapk(capk);
            // a key the kernel holds from an earlier transaction is replaced, not refused
            EMVApi.EMVDelCAPK(key.keyID, key.rID);
            check(EMVApi.EMVAddCAPK(key));
        }
    }

    @Override
    public byte[] getTlv(int tag) {
        ByteArray value = new ByteArray();
        if (EMVApi.EMVGetTLVData((short) tag, value) != 0) {
            return new byte[0];
        }
        return Arrays.copyOf(value.data, value.length);
    }

    @Override
    public void setListener(IEmvListener listener) {
        this.listener = listener;
    }

    /**
     * A card that answers no application selection, or shares no application with the terminal,
     * gives EMV_ERR_FALL_BACK.
     */
    @Override
    public CTransResult process(InputParam inputParam) throws EmvException {
        this.inputParam = inputParam;
        listenerRet = 0;
        EmvParam param = new EmvParam();
        EMVApi.EMVGetParameter(param);
        param.transType = inputParam.getTag9CValue();
        param.forceOnline = flag(inputParam.isForceOnline());
        EMVApi.EMVSetParameter(param);
        // date yyyyMMdd as YYMMDD, time hhmmss, the trace number as the sequence counter
        setTlv(0x9A, Tools.str2Bcd(inputParam.getTransDate().substring(2)));
        setTlv(0x9F21, Tools.str2Bcd(inputParam.getTransTime()));
        setTlv(0x9F41, Tools.str2Bcd(inputParam.getTransTraceNo()));

        if (EMVApi.EMVAppSelect(0, APP_SEL_MAX_TIME) != 0) {
            throw isTimeOut ? new EmvException(EEmvExceptions.EMV_ERR_TIMEOUT)
                    : new EmvException(EEmvExceptions.EMV_ERR_FALL_BACK);
        }
        check(EMVApi.EMVReadAppData());
        if (listener != null) {
            int ret = listener.onConfirmCardNo(panOf(getTlv(0x5A), getTlv(0x57)));
            if (ret != 0) {
                throw isTimeOut ? new EmvException(EEmvExceptions.EMV_ERR_TIMEOUT) : new EmvException(ret);
            }
        }
        if (inputParam.getFlowType() == EFlowType.SIMPLE) {
            return new CTransResult(ETransResult.SIMPLE_FLOW_END);
        }
        if (inputParam.isEnableCardAuth()) {
            check(EMVApi.EMVCardAuth());
        }
        ACType acType = new ACType();
        check(EMVApi.EMVStartTrans(Long.parseLong(inputParam.getAmount()),
                Long.parseLong(inputParam.getCASHBACKAmount()), acType));
        switch (acType.type) {
            case ACType.AC_TC:
                return new CTransResult(ETransResult.OFFLINE_APPROVED);
            case ACType.AC_ARQC:
                return new CTransResult(ETransResult.ARQC);
            default:
                return new CTransResult(ETransResult.OFFLINE_DENIED);
        }
    }

    private void setTlv(int tag, byte[] value) throws EmvException {
        check(EMVApi.EMVSetTLVData((short) tag, value, value.length));
    }

    /**
     * A failure of the kernel is a timeout when a cardholder step timed out, the listener's code
     * when the listener stopped the flow, and otherwise an unknown error with the kernel's code.
     */
    private void check(int ret) throws EmvException {
        if (ret == 0) {
            return;
        }
        if (isTimeOut) {
            throw new EmvException(EEmvExceptions.EMV_ERR_TIMEOUT);
        }
        if (listenerRet != 0) {
            throw new EmvException(listenerRet);
        }
        throw new EmvException(EEmvExceptions.EMV_ERR_UNKNOWN, "kernel returned " + ret);
    }

    // The kernel's questions. The blocking ones are answered with setCallBackResult.

    /**
     * The first candidate, the one of highest priority, is selected.
     */
    @Override
    public void emvWaitAppSel(int try_cnt, EMV_APPLIST[] list, int num) {
        EMVCallback.getInstance().setCallBackResult(0);
    }

    @Override
    public void emvInputAmount(long[] amount) {
        amount[0] = Long.parseLong(inputParam.getAmount());
        if (amount.length > 1) {
            amount[1] = Long.parseLong(inputParam.getCASHBACKAmount());
        }
        EMVCallback.getInstance().setCallBackResult(0);
    }

    /**
     * With a buffer for the PIN the kernel asks for the online PIN, which the transaction takes
     * after the card's cryptogram; without one the card checks the PIN the PED takes.
     */
    @Override
    public void emvGetHolderPwd(int tryFlag, int remainCnt, byte[] pin) {
        int ret = listener == null ? EEmvExceptions.EMV_ERR_USER_CANCEL.getErrCodeFromBasement()
                : listener.onCardHolderPwd(pin != null, remainCnt);
        if (ret != 0) {
            listenerRet = ret;
        }
        EMVCallback.getInstance().setCallBackResult(ret);
    }

    @Override
    public void emvAdviceProc() {
    }

    @Override
    public void emvVerifyPINOK() {
    }

    /**
     * The terminal holds no data element the kernel does not know.
     */
    @Override
    public int emvUnknowTLVData(short tag, ByteArray data) {
        return -1;
    }

    /**
     * No cardholder certificate is checked.
     */
    @Override
    public void certVerify() {
        EMVCallback.getInstance().setCallBackResult(-1);
    }

    @Override
    public int emvSetParam() {
        return 0;
    }

    /**
     * The kernel goes on, asking for the PIN again while the card allows tries.
     */
    @Override
    public int emvVerifyPINfailed(byte[] data) {
        EMVCallback.getInstance().setCallBackResult(0);
        return 0;
    }

    @Override
    public int cRFU2() {
        return 0;
    }

    static EMV_CAPK toEmvCapk(Capk capk) {
        EMV_CAPK key = new EMV_CAPK();
        key.rID = fit(capk.getRid(), key.rID.length);
        key.keyID = (byte) capk.getKeyId();
        key.hashInd = (byte) capk.getHashInd();
        key.arithInd = (byte) capk.getArithInd();
        key.module = fit(capk.getModule(), key.module.length);
        key.moduleLen = capk.getModule().length;
        key.exponent = fit(capk.getExponent(), key.exponent.length);
        key.exponentLen = capk.getExponent().length;
        key.expDate = fit(capk.getExpDate(), key.expDate.length);
        key.checkSum = fit(capk.getCheckSum(), key.checkSum.length);
        return key;
    }

    /**
     * The card number from tag 5A, or from the track 2 equivalent (57) up to its separator.
     */
    static String panOf(byte[] tag5A, byte[] tag57) {
        String pan = tag5A.length > 0 ? Tools.bcd2Str(tag5A) : Tools.bcd2Str(tag57).split("D")[0];
        return pan.replace("F", "");
    }

    /**
     * The bytes zero-padded or cut to len; null gives len zero bytes.
     */
    static byte[] fit(byte[] b, int len) {
        return b == null ? new byte[len] : Arrays.copyOf(b, len);
    }

    static byte[] ascii(String s, int len) {
        return fit(s == null ? null : s.getBytes(StandardCharsets.US_ASCII), len);
    }

    private static byte flag(boolean b) {
        return (byte) (b ? 1 : 0);
    }
}
