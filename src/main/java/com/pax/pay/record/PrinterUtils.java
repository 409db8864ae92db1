package com.pax.pay.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.pax.bizlib.receipt.impl.ReceiptTransOnlineLog;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.utils.LogUtils;
import com.pax.gl.pack.IIso8583;
import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.poslib.gl.impl.GL;
import com.sankuai.waimai.router.Router;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * Prints the app's receipts and reports on the terminal's printer.
 */
public class PrinterUtils {
    private static final String TAG = "PrinterUtils";
    /** the layout of the ISO 8583 messages in the app's assets, the one the packers use */
    private static final String ISO8583_TEMPLATE = "iso8583.xml";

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
            return -1;
        }
    }
}
