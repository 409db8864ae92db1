/*
 * Static helpers used around a card payment. transPreDeal gates a new transaction and returns 0 to
 * proceed or a negative code to abort. transInit stamps a new TransData with the time, acquirer
 * settings and the trace, batch, invoice and sequence counters held in SysParam. toInputParam,
 * toClssInputParam and genCommonEmvConfig turn that record and terminal settings into EMV kernel
 * inputs for contact and contactless flows. transInit only reads the counters, so callers advance
 * them separately through the inc* methods, which wrap at 999999.
 */
package com.pax.pay.trans.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.currency.CountryCode;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.exceptions.PedDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.eemv.entity.ClssInputParam;
import com.pax.eemv.entity.Config;
import com.pax.eemv.entity.InputParam;
import com.pax.eemv.enums.ECvmResult;
import com.pax.eemv.enums.EFlowType;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;
import com.pax.poslib.neptune.Sdk;
import com.pax.settings.SysParam;
import com.pax.view.dialog.CustomAlertDialog;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class Component {

    /**
     * Upper bounds for the rolling counters: when a stored value reaches the bound, the next
     * increment restarts it at 1. MAX_BATCH_NO also bounds the sequence number in incSeqNo.
     */
    private static final long MAX_BATCH_NO = 999999L;
    private static final long MAX_INVOICE_NO = 999999L;
    private static final long MAX_TRANS_NO = 999999L;
    private static final String TAG = "Component";

    private Component() {
    }


    /**
     * 交易预处理
     *
     * @param transType 交易类型
     * @return 返回0，没有提示错误，正常走交易流程。
     * 返回非0，提示错误，退出交易流程
     */
    public static int transPreDeal(Context context, ETransType transType) {
        //检查结算和存储空间
        int ret = 0;
        // Settlement skips every check below, so it can still run when the terminal is blocked for
        // lack of settlement or storage.
        if (!isNeedPreDeal(transType)) {
            return 0;
        }

        // The checks run in a fixed order, and the first failure decides the code: count limits
        // and storage (-60, -61, -25), then pending batch upload (-31), then the type's enable
        // flag (-26), then the unsettled-batch rule (-58).
        ret = checkSettle(transType);
        if (ret != 0) {
            return ret;
        }


        if (isNeedBatchUp()) {
            return -31;
        }

        // 进入每个交易前，判断此交易交易类型是否支持
        if (!isSupportTran(transType)) {
            return -26;
        }



        // After a settlement that did not succeed, any transaction still stored blocks new ones
        // with -58. With an empty store, trading continues.
        if (!transType.equals(ETransType.SETTLE) && !isSettlementSuc()) {
            long count = GreendaoHelper.getTransDataHelper().countOf();
            if (count != 0) {
                return -58;
            }
        }

        return ret;
    }

    /**
     * get card read mode
     */
    public static byte getCardReadMode(ETransType transType) {
        // Returns the read-mode byte configured on the transaction type exactly as stored, zero
        // included.
        byte readMode = transType.getReadMode();
        if (readMode == 0) {
            return readMode;
        }
        return readMode;
    }

    /**
     * Certain transactions do not need the pre deal, such as settlement
     */
    private static boolean isNeedPreDeal(ETransType transType) {
        if (transType == ETransType.SETTLE) {
            return false;
        }
        return true;
    }

    /**
     * 检查结算和存储空间
     *
     * @param transType 交易类型
     * @return 返回0，没有提示错误，正常走交易流程。
     * 返回非0，提示错误，退出交易流程
     */
    private static int checkSettle(ETransType transType) {

        //检查交易笔数
        long count = GreendaoHelper.getTransDataHelper().countOf();
        // When the limit parameter is unset, it defaults to Integer.MAX_VALUE, which in practice
        // disables the check. Example: with a limit of 500 and 500 stored records, a SALE gets -60
        // while a PREAUTH passes on to its own limit.
        long transCount = SysParam.getInstance().getInt(R.string.PARAMETER_TRANS_COUNT, Integer.MAX_VALUE);
        if (count >= transCount) {
            if (!transType.equals(ETransType.PREAUTH)) {
                return -60; //need settle
            }
        }
        //检查预授权交易笔数
        long preauthCount = GreendaoHelper.getTransDataHelper().countSumOfPreAuth();
        long preAuthCount = SysParam.getInstance().getInt(R.string.PARAMETER_PRE_AUTH_COUNT, Integer.MAX_VALUE);
        // Pre-authorisations are counted separately by countSumOfPreAuth and limited only for
        // PREAUTH requests, using PARAMETER_PRE_AUTH_COUNT with the same MAX_VALUE default.
        if (transType.equals(ETransType.PREAUTH) && preauthCount >= preAuthCount) {
            return -61; //need settle
        }
        // 进入每个交易前，判断存储空间是否足够
        if (!hasFreeSpace()) {
            return -25;
        }
        return 0;
    }

    /**
     * 检查存储空间是否大于1M
     *
     * @return true 空间足够， 否则不够
     */
    private static boolean hasFreeSpace() {

        boolean freeSpaceEnough = true;
        long spaceLimit = 1;
        File root = Environment.getDataDirectory();
        long freeSize = 0;
        StatFs sf = new StatFs(root.getPath());
        // The block count is cast to long before multiplying so that large partitions do not
        // overflow int arithmetic.
        freeSize = sf.getFreeBlocks() * (long) sf.getBlockSize();
        // Integer division truncates to whole megabytes and the test is inclusive, so 1.9 MB free
        // gives 1 and fails. At least 2 whole MB must be free.
        if ((freeSize / (1024 * 1024)) <= spaceLimit) {
            freeSpaceEnough = false;
        }
        return freeSpaceEnough;
    }

    /**
     * 是否需要批上送
     *
     * @return true 需要， 否则不需要
     */
    private static boolean isNeedBatchUp() {
        // The controller's batch_up_status equal to 1 means a batch upload is still pending, and
        // transPreDeal then refuses new transactions with -31.
        return FinancialApplication.getController().get("batch_up_status") == 1;
    }

    /**
     * 判断交易类型是否支持
     *
     * @param transType 交易类型
     * @return true 支持, else 不支持
     */
    private static boolean isSupportTran(ETransType transType) {
        // Only these five types are switched on or off by their TTS flags. Every other type is
        // reported as supported.
        switch (transType) {
            case SALE:
                return SysParam.getInstance().getBoolean(R.string.TTS_SALE);
            case CASH_ADVANCE:
                return SysParam.getInstance().getBoolean(R.string.TTS_CASH_ADVANCE);
            case EMI_SALE:
                return SysParam.getInstance().getBoolean(R.string.TTS_EMI);
            case VOID:
                return SysParam.getInstance().getBoolean(R.string.TTS_VOID);
            case PREAUTH:
                return SysParam.getInstance().getBoolean(R.string.TTS_PREAUTH);
            default:
                return true;
        }
    }

    private static boolean isSettlementSuc() {
        return FinancialApplication.getController().isSettlementSuc();
    }

    public static InputParam toInputParam(TransData transData) {
        InputParam inputParam = new InputParam();
        convertTransData2InputParam(transData, inputParam);
        return inputParam;
    }


    /**
     * Shared fields are filled first by convertTransData2InputParam, then the contactless-only
     * settings are layered on top.
     */
    public static ClssInputParam toClssInputParam(TransData transData) {
        ClssInputParam inputParam = new ClssInputParam();
        convertTransData2InputParam(transData, inputParam);
        // requires transaction with 0 amount is not allowed
        inputParam.setAmtZeroNoAllowedFlg(1);
        // (optional)performs CRYPTO-17 before sending TC 1st GEN AC
        inputParam.setCrypto17Flg(true);
        // (required)check if the card is the application status selectable
        inputParam.setStatusCheckFlg(false);
        // The reader TTQ is passed to the kernel as a fixed hex string.
        inputParam.setReaderTTQ("3600C000");
        inputParam.setDomesticOnly(false);
        // CVMs the reader may request from the kernel: signature, online PIN and consumer device
        // verification.
        List<ECvmResult> list = new ArrayList<>();
        list.add(ECvmResult.REQ_SIG);
        list.add(ECvmResult.REQ_ONLINE_PIN);
        list.add(ECvmResult.CONSUMER_DEVICE);
        inputParam.setCvmReq(list);
        inputParam.setEnDDAVerNo((byte) 0);

        return inputParam;
    }

    private static void convertTransData2InputParam(TransData transData, InputParam inputParam) {
        ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
        String amount = transData.getAmount();
        // A missing or empty amount is sent to the kernel as "0" rather than null.
        if (amount == null || amount.isEmpty()) {
            amount = "0";
        }
        inputParam.setAmount(amount);
        inputParam.setCASHBACKAmount("0");
        inputParam.setPciTimeout(60 * 1000);
        // Purchase-type transactions run a full flow with card authentication and CVM: COMPLETE
        // when the card was inserted, QPBOC for any other entry mode. All other types use SIMPLE
        // with both switched off.
        if (transType == ETransType.SALE || transType == ETransType.CASH_ADVANCE
                || transType == ETransType.EMI_SALE || transType == ETransType.PREAUTH) {
            if (transData.getEnterMode() == TransData.EnterMode.INSERT) {
                inputParam.setFlowType(EFlowType.COMPLETE);
            } else {
                inputParam.setFlowType(EFlowType.QPBOC);
            }
            inputParam.setEnableCardAuth(true);
            inputParam.setSupportCVM(true);
        } else {
            inputParam.setFlowType(EFlowType.SIMPLE);
            inputParam.setEnableCardAuth(false);
            inputParam.setSupportCVM(false);
        }
        // A null type passes null to the BCD conversion. Only the first BCD byte of the processing
        // code becomes tag 9C; for example, a code starting "00" yields 0x00.
        byte[] procCodeBcd = ConvertHelper.getConvert().strToBcdPaddingRight(transType != null ? transType.getProcCode() : null);
        inputParam.setTag9CValue(procCodeBcd[0]);
        inputParam.setForceOnline(true);
        // dateTime is expected in the yyyyMMddHHmmss form set by transInit: the first 8 characters
        // are the date and the rest the time. The trace number is zero-padded to six digits, so 42
        // becomes "000042".
        inputParam.setTransDate(transData.getDateTime().substring(0, 8));
        inputParam.setTransTime(transData.getDateTime().substring(8));
        inputParam.setTransTraceNo(getPaddedNumber(transData.getTraceNo(), 6));
    }

    public static Config genCommonEmvConfig() {
        Config cfg = new Config();

        // Currency, country and currency numeric codes all derive from the default currency
        // locale. The numeric codes are left-padded to four digits, so 356 becomes "0356".
        Currency currency = Currency.getInstance(CurrencyConverter.getDefCurrency());
        CountryCode countryCode = CountryCode.getByCode(CurrencyConverter.getDefCurrency().getCountry());
        String currencyCode = String.valueOf(countryCode.getCurrencyNumeric());
        LogUtils.d("CurrencyCode", "Currency: " + currencyCode);
        currencyCode = ConvertHelper.getConvert().stringPadding(currencyCode, '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
        LogUtils.d("CurrencyCode", "CurrencyCode: " + currencyCode);
        String country = ConvertHelper.getConvert().stringPadding(String.valueOf(countryCode.getNumeric()), '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
        LogUtils.d("CurrencyCode", "Country: " + country);
        cfg.setCountryCode(country);
        cfg.setForceOnline(false);
        cfg.setGetDataPIN(true);
        cfg.setMerchCateCode("0000");
        cfg.setReferCurrCode(currencyCode);
        // Reference currency conversion factor, with both exponents taken from the currency's
        // minor-unit digits, for example 2 for a two-decimal currency.
        cfg.setReferCurrCon(1000);
        cfg.setReferCurrExp((byte) currency.getDefaultFractionDigits());
        cfg.setSurportPSESel(true);
        cfg.setTermType((byte) 0x22);
        cfg.setTransCurrCode(currencyCode); //ISO 4217标准货币代码
        cfg.setTransCurrExp((byte) currency.getDefaultFractionDigits());
        // Terminal ID, merchant ID and merchant name are read from SysParam each time a config is
        // generated.
        cfg.setTermId(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        cfg.setMerchId(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID));
        cfg.setMerchName(SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME));
        cfg.setTermAIP("0800");
        cfg.setBypassPin(true);
        cfg.setBatchCapture((byte) 0x01);

        cfg.setUseTermAIPFlag(true);
        cfg.setBypassAllFlag(true);
        return cfg;
    }

    /**
     * Increase stan.
     */
    public static void incTransNo() {
        // Wraps before incrementing, so a stored 999999 becomes 1 and 41 becomes 42. The counter
        // is never written as 0 here.
        long n = SysParam.getInstance().getInt(R.string.TRACE_NO);
        if (n >= MAX_TRANS_NO) {
            n = 0;
        }
        ++n;
        SysParam.getInstance().set(R.string.TRACE_NO, n);
    }
    /**
     * Increase invoice no.
     */
    public static void incInvoiceNo() {
        long n = SysParam.getInstance().getInt(R.string.INVOICE_NO);
        if (n >= MAX_INVOICE_NO) {
            n = 0;
        }
        ++n;
        SysParam.getInstance().set(R.string.INVOICE_NO, n);
    }

    /**
     * Increase sequence no.
     */
    public static void incSeqNo() {
        // The sequence number wraps on the batch-number bound.
        long n = SysParam.getInstance().getInt(R.string.SEQ_NO);
        if (n >= MAX_BATCH_NO) {
            n = 0;
        }
        ++n;
        SysParam.getInstance().set(R.string.SEQ_NO, n);
    }

    /**
     * reset reversal sequence no.
     */
    public static void resetReversalSeqNo() {
        // Delegates with 0.
        resetReversalSeqNo(0);
    }

    public static void resetReversalSeqNo(final long value) {
        SysParam.getInstance().set(R.string.REVERSAL_SEQ_NO, value);
    }

    /***
     * if batchNo equal max, reset it to 0
     *  batchNo plus one
     */
    public static void incBatchNo() {
        long n = SysParam.getInstance().getInt(R.string.BATCH_NO);
        if (n >= MAX_BATCH_NO) {
            n = 0;
        }
        ++n;
        SysParam.getInstance().set(R.string.BATCH_NO, n);
    }

    /**
     * padding input number with leading zeros to the given digits
     */
    public static String getPaddedNumber(final long value, final int digit) {
        // Locale.US and disabled grouping give plain ASCII digits without separators. Maximum
        // integer digits drops high-order digits, so 1234567 with digit 6 formats as "234567", and
        // 7 with digit 6 as "000007".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumIntegerDigits(digit);
        nf.setMinimumIntegerDigits(digit);
        return nf.format(value);
    }

    /**
     * String Padding
     * 将value左边填充至length字节，paddingCh为填充字节
     */
    public static String getPaddedString(String value, int length, char paddingCh) {
        // Pads on the left with paddingCh up to length, using the shared converter.
        return ConvertHelper.getConvert().stringPadding(value, paddingCh, length, IConvert.EPaddingPosition.PADDING_LEFT);
    }

    public static TransData transInit() {
        TransData transData = new TransData();
        transInit(transData);
        return transData;
    }

    public static void transInit(TransData transData) {
        // The timestamp format here is the one convertTransData2InputParam later splits into date
        // and time.
        transData.setDateTime(Device.getTime("yyyyMMddHHmmss"));
        // Before the first parameter download there is no host profile; demo mode needs none.
        GprsConfig gprsConfig = FinancialApplication.getAcqManager().getCurGprsConfig();
        // Before any host profile exists, gprsConfig is null. The header is then built with NII 0
        // and no config is attached.
        if (gprsConfig != null) transData.setGprsConfig(gprsConfig);
        // The header is "600", then the NII as padded by ConvertUtils to three places, then
        // "0000".
        String header = "600";
        header += ConvertUtils.getPaddedNumber(gprsConfig != null ? gprsConfig.getNii() : 0, 3);
        header += "0000";
        transData.setHeader(header);
        // Counters are copied as they stand and not advanced; the inc* methods must be called
        // separately to move them on.
        transData.setTraceNo(SysParam.getInstance().getInt(R.string.TRACE_NO));
        transData.setBatchNo(SysParam.getInstance().getInt(R.string.BATCH_NO));
        transData.setInvoiceNo(SysParam.getInstance().getInt(R.string.INVOICE_NO));
        transData.setSeqNo(SysParam.getInstance().getInt(R.string.SEQ_NO));
        transData.setDupReason("06");
        transData.setTransState(TransData.ETransStatus.NORMAL);
        // Every new record starts in NORMAL state with the terminal's default currency.
        transData.setCurrency(CurrencyConverter.getDefCurrency());
    }

    /**
     * 非接是否免签
     *
     * @param transData 交易数据
     * @return true 免签，false 不免签
     */
    public static boolean isSignatureFree(TransData transData) {
        boolean flag = false;

        boolean signFreeEnabled = SysParam.getInstance().getBoolean(R.string.QUICK_PASS_TRANS_SIGN_FREE_FLAG);
        if (signFreeEnabled) {
            // The limit is compared against the amount with its decimal point removed, so both are
            // in minor units. For example, "12.50" becomes 1250, which is signature-free under a
            // limit of 2000 for SALE, CASH_ADVANCE, EMI_SALE or PREAUTH. A non-numeric amount
            // makes parseInt throw NumberFormatException.
            int signFreeLimit = SysParam.getInstance().getInt(R.string.QUICK_PASS_TRANS_SIGN_FREE_AMOUNT);
            String amountStr = transData.getAmount();
            // strip the decimal point to compare in minor units
            amountStr = amountStr.replace(".", "");

            ETransType transType = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
            if ((ETransType.SALE.equals(transType)
                    || ETransType.CASH_ADVANCE.equals(transType)
                    || ETransType.EMI_SALE.equals(transType)
                    || ETransType.PREAUTH.equals(transType))
                    && Integer.parseInt(amountStr) <= signFreeLimit) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 加密二磁道
     */
    public static String encryptTrack(String maskedPAN) {
        byte[] bTrack;
        byte[] s = new byte[8];
        byte[] out = new byte[8];
        String maskedPan = maskedPAN;
        if (maskedPan == null || maskedPan.isEmpty()) {
            return null;
        }
        // pad to an even length for BCD conversion
        int len = maskedPan.length();
        // BCD packs two digits per byte, so an odd-length input gets a trailing '0'. The final
        // substring to len drops that pad digit again.
        if (len % 2 > 0) {
            maskedPan = maskedPan + "0";
        }

        bTrack = ConvertHelper.getConvert().strToBcdPaddingLeft(maskedPan);

        // The 8 bytes ending one byte before the last are encrypted in place. For 37 digits,
        // padding gives 19 bytes, bytes 10 to 17 are encrypted and byte 18 is left as is. Fewer
        // than 17 digits gives under 9 bytes, so this copy throws.
        System.arraycopy(bTrack, bTrack.length - 9, s, 0, 8);
        try {
            // Encryption goes through the PED's calcDes with key index 5. A PED error is logged
            // and the method returns null.
            out = PedHelper.getPed().calcDes((byte) 5, s, EPedDesMode.ENCRYPT);
        } catch (PedDevException e) {
            LogUtils.e("Component", "", e);
            return null;
        }
        System.arraycopy(out, 0, bTrack, bTrack.length - 9, 8);

        return ConvertHelper.getConvert().bcdToStr(bTrack).substring(0, len);
    }
    /**
     * check the neptune service installation status
     *
     * @param context     context
     */
    public static boolean neptuneInstalled(Context context, DialogInterface.OnDismissListener onDismissListener) {
        // On devices that Sdk does not identify as PAX, the check is skipped and reported as
        // installed.
        if (!Sdk.isPaxDevice()) {
            return true;
        }

        PackageInfo neptunePackageInfo = null;
        try {
            neptunePackageInfo = context.getPackageManager().getPackageInfo("com.pax.ipp.neptune", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "", e);
        }

        // When the package is missing, a timed error dialog is shown and false is returned at once
        // without waiting. The caller's listener, attached after show, runs when the dialog
        // closes.
        if (neptunePackageInfo == null) {
            CustomAlertDialog d = new CustomAlertDialog(context, CustomAlertDialog.ERROR_TYPE, Constants.FAILED_DIALOG_SHOW_TIME_5S);
            d.setContentText(context.getString(R.string.please_install_neptune));
            d.setCanceledOnTouchOutside(true);
            d.show();
            d.setOnDismissListener(onDismissListener);
            return false;
        }

        return true;
    }

    public static boolean isDemo() {
        String commType = SysParam.getInstance().getString(R.string.COMM_TYPE);
        // Demo mode only when COMM_TYPE is exactly "DEMO"; the comparison is case-sensitive, and a
        // null setting gives false.
        return "DEMO".equals(commType);
    }
}
