package com.pax.paxprinter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pax.base.mis.RespCode;
import com.pax.baselink.api.BaseLinkApi;
import com.pax.baselink.api.BaseResp;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.paxprinter.IPrintService;
import com.pax.paxprinter.constant.Constant;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.pax.poslib.print.exception.PrinterException;

/**
 * Prints on the printer of a BP60A base, reached over Bluetooth through BaseLinkApi at the address
 * of the last connected printer (Constant.SP_PREVIOUS_CONNECTED_PRINTER in the app's settings).
 * Text is drawn as a page first, so both forms print as an image.
 */
abstract class BaseLinkPrintService implements IPrintService {

    /**
     * The printable width in dots of the base's 58 mm paper.
     */
    private static final int PAPER_WIDTH = 384;

    @Override
    public int print(String content, Context context) throws PrinterException {
        PaxGLPage glPage = new PaxGLPage(context);
        IPage page = glPage.createPage();
        page.addLine().addUnit(page.createUnit().setText(content));
        return print(glPage.pageToBitmap(page, PAPER_WIDTH), context);
    }

    @Override
    public int print(Bitmap content, Context context) throws PrinterException {
        String address = new SharedPrefUtil(context).getString(Constant.SP_PREVIOUS_CONNECTED_PRINTER);
        if (TextUtils.isEmpty(address)) {
            throw new PrinterException("no printer connected before", null);
        }
        if (!BaseLinkApi.getInstance(context).btConnect(address)) {
            throw new PrinterException("cannot connect to the printer " + address, null);
        }
        BaseResp<?> resp = BaseLinkApi.PvtPrinter.printImage(content);
        if (resp.respCode != RespCode.SUCCESS) {
            throw new PrinterException(resp.respMsg, null);
        }
        return 0;
    }
}
