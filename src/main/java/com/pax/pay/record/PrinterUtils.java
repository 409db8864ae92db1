package com.pax.pay.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.pax.bizlib.data.constant.Constants;
import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.ped.PedHelper;
import com.pax.bizlib.receipt.impl.ReceiptCardIssuerReport;
import com.pax.bizlib.receipt.impl.ReceiptErrorTXNSlip;
import com.pax.bizlib.receipt.impl.ReceiptTransDetail;
import com.pax.bizlib.receipt.impl.ReceiptTransErrorList;
import com.pax.bizlib.receipt.impl.ReceiptTransKcv;
import com.pax.bizlib.receipt.impl.ReceiptTransList;
import com.pax.bizlib.receipt.impl.ReceiptTransOnlineLog;
import com.pax.bizlib.receipt.impl.ReceiptTransTotal;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.gl.pack.IIso8583;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.ResponseCode;
import com.pax.pay.utils.Utils;
import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.impl.GL;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.pax.poslib.print.exception.PrinterException;
import com.pax.settings.SysParam;
import com.sankuai.waimai.router.Router;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Prints the app's receipts and reports on the terminal's printer. Each one is drawn by its
 * receipt generator; a method returns 0 once all is printed, -15 (no transaction) when there is
 * nothing to report, or -1 when the printer fails.
 */
public class PrinterUtils {
    private static final String TAG = "PrinterUtils";
    /** the layout of the ISO 8583 messages in the app's assets, the one the packers use */
    private static final String ISO8583_TEMPLATE = "iso8583.xml";
    /** the printable width in dots, the one the receipt generators draw */
    private static final int PAPER_WIDTH = 384;
    /** "no transaction" in TransResultUtils */
    private static final int NO_TRANS = -15;
    /** "issuer report disabled" in TransResultUtils */
    private static final int ISSUER_REPORT_DISABLED = -64;
    private static final int PRINT_FAILED = -1;

    private PrinterUtils() {
    }

    /**
     * Prints an ISO 8583 message exchanged with the host field by field.
     *
     * @param activity the screen in front, or null
     * @param data     the message (TPDU, message type, bitmap, fields) without its length
     * @param isSend   true for a request, false for a response
     * @return 0 when printed, -1 when the message could not be read or printed
     */
    public static int printLastTransOnlineLog(Activity activity, byte[] data, boolean isSend) {
        Context context = activity != null ? activity : BaseApplication.getAppContext();
        try {
            IIso8583 iso8583 = GL.getGL().getPacker().getIso8583();
            iso8583.getEntity().loadTemplate(ISO8583_TEMPLATE);
            HashMap<String, byte[]> fields = iso8583.unpack(data, true);
            fields.put("len", String.format(Locale.US, "%04X", data.length).getBytes(StandardCharsets.US_ASCII));
            Bitmap bitmap = new ReceiptTransOnlineLog().call(context, fields, isSend);
            IPrintService printService = Router.getService(IPrintService.class, Constant.PRINT_BUILD_IN);
            return printService.print(bitmap, context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return PRINT_FAILED;
        }
    }

    /**
     * A transaction's receipt.
     *
     * @param receiptNo 1 for the merchant copy, 2 for the customer copy
     */
    public static int printTrans(Context context, TransData transData, boolean isRePrint, int receiptNo) {
        return print(context, Collections.singletonList(transReceipt(context, transData, isRePrint, receiptNo)));
    }

    /**
     * A transaction's receipt drawn at the paper's width.
     *
     * @param receiptNo 1 for the merchant copy, 2 for the customer copy
     */
    public static Bitmap transReceipt(Context context, TransData transData, boolean isRePrint, int receiptNo) {
        View view = new ReceiptTransDetail().call(context, transData, isRePrint, receiptNo);
        view.measure(View.MeasureSpec.makeMeasureSpec(PAPER_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(view.getMeasuredHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of a stored transaction's receipt, marked as a reprint.
     *
     * @param receiptNo 1 for the merchant copy, 2 for the customer copy
     */
    public static int reprintTrans(Activity activity, TransData transData, int receiptNo) {
        return printTrans(activity, transData, true, receiptNo);
    }

    /**
     * The batch's transactions, pre-authorisations and voided originals left out, with the totals
     * by card issuer and the grand total.
     */
    public static int printDetailReport(Activity activity) {
        List<TransData> list = GreendaoHelper.getTransDataHelper().findTransExPreAuth();
        return printTransList(activity, list, cardDetails(list), Utils.getString(R.string.receipt_transaction));
    }

    /**
     * The offline transactions that could not be sent to the host.
     */
    public static int printFailDetail(Activity activity) {
        List<TransData> list = GreendaoHelper.getTransDataHelper()
                .findOfflineTransData(Collections.singletonList(TransData.OfflineStatus.OFFLINE_NOT_SENT));
        return printTransList(activity, list, null, Utils.getString(R.string.receipt_transaction_failed));
    }

    /**
     * The open pre-authorisations.
     */
    public static int printPreauthReport(Activity activity) {
        return printTransList(activity, GreendaoHelper.getTransDataHelper().getNormalPreAuthList(), null,
                ETransType.PREAUTH.getTransName().toUpperCase());
    }

    /**
     * The EMI (zip) sales.
     */
    public static int printZipReport(Activity activity) {
        return printTransList(activity, GreendaoHelper.getTransDataHelper().getEmiSaleList(), null,
                ETransType.EMI_SALE.getTransName().toUpperCase());
    }

    private static int printTransList(Context context, List<TransData> list,
                                      Map<String, ReceiptCardIssuerReport.CardDetail> cardDetails, String type) {
        if (list.isEmpty()) {
            return NO_TRANS;
        }
        return print(context, new ReceiptTransList().call(context, list, cardDetails, type));
    }

    /**
     * The batch's totals by card issuer, for the issuers whose report is enabled; -64 when it is
     * enabled for none of them.
     */
    public static int printCardIssuerList(Activity activity) {
        List<TransData> list = GreendaoHelper.getTransDataHelper().findTransExPreAuth();
        if (list.isEmpty()) {
            return NO_TRANS;
        }
        Map<String, ReceiptCardIssuerReport.CardDetail> cardDetails = cardDetails(list);
        if (cardDetails.isEmpty()) {
            return ISSUER_REPORT_DISABLED;
        }
        return print(activity, new ReceiptCardIssuerReport().call(activity, cardDetails,
                Utils.getString(R.string.print_issuer_report).toUpperCase()));
    }

    /**
     * Counts and amounts by issuer name, as the detail report's grand total counts them: sale
     * completions and offline sales as sales.
     */
    private static Map<String, ReceiptCardIssuerReport.CardDetail> cardDetails(List<TransData> list) {
        Map<String, ReceiptCardIssuerReport.CardDetail> cardDetails = new HashMap<>();
        for (TransData transData : list) {
            if (!transData.getIssuer().getIsEnableIssuerReport()) {
                continue;
            }
            String name = transData.getIssuer().getName();
            ReceiptCardIssuerReport.CardDetail detail = cardDetails.get(name);
            if (detail == null) {
                detail = new ReceiptCardIssuerReport.CardDetail();
                detail.cardType = name;
                cardDetails.put(name, detail);
            }
            long amount = Utils.parseLongSafe(transData.getAmount(), 0);
            ETransType type = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
            if (type == ETransType.SALE || type == ETransType.SALE_COMPLETE || type == ETransType.OFFLINE_TRANS_SEND) {
                detail.saleCount++;
                detail.saleAmount += amount;
                long tip = Utils.parseLongSafe(transData.getTipAmount(), 0);
                if (tip > 0) {
                    detail.tipCount++;
                    detail.tipAmount += tip;
                }
            } else if (type == ETransType.CASH_ADVANCE) {
                detail.cashAdvanceCount++;
                detail.cashAdvanceAmount += amount;
            } else if (type == ETransType.EMI_SALE) {
                detail.emiCount++;
                detail.emiAmount += amount;
            } else if (type == ETransType.VOID) {
                detail.voidCount++;
                detail.voidAmount += amount;
            }
        }
        return cardDetails;
    }

    /**
     * The transactions that failed, with the host's response to each.
     */
    @SuppressWarnings("unchecked")
    public static int printErrorDetailsReport(Activity activity) {
        List<FailTrans> list = GreendaoHelper.getFailTransHelper().loadAll();
        if (list.isEmpty()) {
            return NO_TRANS;
        }
        Map<String, String> messages = new HashMap<>();
        for (FailTrans failTrans : list) {
            ResponseCode responseCode = FinancialApplication.getRspCode().parse(failTrans.getResponseCode());
            if (responseCode != null) {
                messages.put(failTrans.getResponseCode(), responseCode.getMessage());
            }
        }
        return print(activity, new ReceiptTransErrorList().call(activity, list, messages));
    }

    /**
     * The slip of a transaction that the host declined.
     */
    public static int printErrorTXNSlip(TransData transData) {
        Context context = BaseApplication.getAppContext();
        ResponseCode responseCode = FinancialApplication.getRspCode().parse(transData.getResponseCode());
        return print(context, new ReceiptErrorTXNSlip().call(context, transData,
                responseCode == null ? "" : responseCode.getMessage()));
    }

    /**
     * The totals of the last settled batch.
     */
    public static int printLastTransTotal(Activity activity) {
        TransTotal total = GreendaoHelper.getTransTotalHelper().findLastTransTotal(true);
        if (total == null) {
            return NO_TRANS;
        }
        return print(activity, Collections.singletonList(new ReceiptTransTotal().call(activity, total,
                Utils.getString(R.string.print_last_total))));
    }

    /**
     * The settlement report of the batch just settled.
     */
    public static int printSettle(Activity activity, TransTotal total) {
        return print(activity, Collections.singletonList(new ReceiptTransTotal().call(activity, total,
                Utils.getString(R.string.print_settlement_report))));
    }

    /**
     * The key check values of the master and PIN keys (receipt type 0), or the logon slip.
     */
    public static int printTransKcv(Context context, int receiptType) {
        ReceiptTransKcv.KcvInfo kcvInfo = new ReceiptTransKcv.KcvInfo();
        kcvInfo.setTmkKcv(getKcv(EPedKeyType.TMK, (byte) SysParam.getInstance().getInt(R.string.MK_INDEX)));
        kcvInfo.setTpkKcv(getKcv(EPedKeyType.TPK, Constants.INDEX_TPK));
        return print(context, Collections.singletonList(new ReceiptTransKcv().call(context, kcvInfo, receiptType)));
    }

    /**
     * @return the key's check value, empty when the PED holds no such key
     */
    private static byte[] getKcv(EPedKeyType keyType, byte index) {
        try {
            return PedHelper.getPed().getKcv(keyType, index);
        } catch (PedDevException e) {
            LogUtils.e(TAG, "", e);
            return new byte[0];
        }
    }

    /**
     * The application's information, as AppInfoPrintPrevewActivity shows it.
     */
    public static int printAppInfo(Activity activity, Map<String, String> appInfo) {
        return print(activity, Collections.singletonList(
                (Bitmap) Router.callMethod("receipt_app_info", activity, appInfo)));
    }

    /**
     * The EMV applications the terminal accepts.
     */
    public static int printAid(Activity activity) {
        PaxGLPage glPage = new PaxGLPage(activity);
        IPage page = glPage.createPage();
        addTitle(page, Utils.getString(R.string.om_paramPrint_menu_print_aid_para));
        for (EmvAid aid : GreendaoHelper.getEmvAidHelper().findAllAid()) {
            Map<String, String> rows = new LinkedHashMap<>();
            rows.put("APP NAME", aid.getAppName());
            rows.put("AID", aid.getAid());
            rows.put("VERSION", aid.getVersion());
            rows.put("FLOOR LIMIT", String.valueOf(aid.getFloorLimit()));
            rows.put("TAC DENIAL", aid.getTacDenial());
            rows.put("TAC ONLINE", aid.getTacOnline());
            rows.put("TAC DEFAULT", aid.getTacDefault());
            rows.put("CLSS FLOOR LIMIT", String.valueOf(aid.getRdClssFLmt()));
            rows.put("CLSS TRANS LIMIT", String.valueOf(aid.getRdClssTxnLmt()));
            rows.put("CLSS CVM LIMIT", String.valueOf(aid.getRdCVMLmt()));
            addRows(page, rows);
        }
        return print(activity, Collections.singletonList(glPage.pageToBitmap(page, PAPER_WIDTH)));
    }

    /**
     * The certification authorities' public keys the terminal holds.
     */
    public static int printCapk(Activity activity) {
        PaxGLPage glPage = new PaxGLPage(activity);
        IPage page = glPage.createPage();
        addTitle(page, Utils.getString(R.string.om_paramPrint_menu_print_capk_para));
        for (EmvCapk capk : GreendaoHelper.getEmvCapkHelper().findAllCapk()) {
            Map<String, String> rows = new LinkedHashMap<>();
            rows.put("RID", capk.getRID());
            rows.put("INDEX", ConvertHelper.getConvert().bcdToStr(new byte[]{(byte) capk.getKeyID()}));
            rows.put("EXPONENT", capk.getExponent());
            rows.put("EXP DATE", capk.getExpDate());
            rows.put("CHECKSUM", capk.getCheckSum());
            addRows(page, rows);
        }
        return print(activity, Collections.singletonList(glPage.pageToBitmap(page, PAPER_WIDTH)));
    }

    private static void addTitle(IPage page, String title) {
        page.addLine().addUnit(page.createUnit().setText(title.toUpperCase()).setTextStyle(Typeface.BOLD)
                .setFontSize(25).setGravity(Gravity.CENTER));
    }

    private static void addRows(IPage page, Map<String, String> rows) {
        page.addLine().addUnit(page.createUnit().setText(" "));
        for (Map.Entry<String, String> row : rows.entrySet()) {
            page.addLine().addUnit(page.createUnit().setText(row.getKey()).setFontSize(17))
                    .addUnit(page.createUnit().setText(row.getValue()).setFontSize(17)
                            .setGravity(Gravity.RIGHT).setWeight(2));
        }
    }

    /**
     * Prints the pages one after the other on the printer of the device.
     */
    private static int print(Context context, List<Bitmap> bitmaps) {
        IPrintService printService = Router.getService(IPrintService.class, Constant.PRINT_BUILD_IN);
        try {
            for (Bitmap bitmap : bitmaps) {
                int ret = printService.print(bitmap, context);
                if (ret != 0) {
                    return ret;
                }
            }
            return 0;
        } catch (PrinterException e) {
            LogUtils.e(TAG, "", e);
            return PRINT_FAILED;
        }
    }
}
