/*
 * Renders one receipt bitmap: a bold centred merchant name, then MID/TID and the current date and
 * time. After that it prints either the TMK and TPK check values, when receiptType is 0, or a
 * "LOGON SUCCESSFUL" line for any other value. KcvInfo carries the check values from the caller
 * into call.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.bizlib.R;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

public class ReceiptTransKcv implements Func3<Context, ReceiptTransKcv.KcvInfo, Integer, Bitmap> {
    private static final int FONT_SMALL = 17;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_BIG = 25;

    @Override
    public Bitmap call(Context context, KcvInfo kcvInfo, Integer receiptType) {
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        TransData transData = new TransData();
        PaxGLPage glPage = new PaxGLPage(context);
        IPage page = glPage.createPage();
        page.addLine().addUnit(page.createUnit()
                .setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME)))
                .setFontSize(FONT_BIG).setTextStyle(1)
                .setGravity(17));

        ReceiptHelper.addMidTidSection(sp, page);
        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);

        // Each check-value array is turned into text with the library's bcdToStr and printed
        // centred after its label. Only the TMK and TPK lines are printed here.
        if (receiptType == 0) {
            byte[] tmkKcv = kcvInfo.getTmkKcv();
            byte[] tpkKcv = kcvInfo.getTpkKcv();
            byte[] tdkKcv = kcvInfo.getTdkKcv();
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_tmk_kcv)
                        + ConvertHelper.getConvert().bcdToStr(tmkKcv)).setGravity(17)
                        .setFontSize(FONT_MIDDLE));
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.receipt_tpk_kcv)
                        + ConvertHelper.getConvert().bcdToStr(tpkKcv)).setGravity(17)
                    .setFontSize(FONT_MIDDLE));
        } else {
            page.addLine().addUnit(page.createUnit().setText("LOGON SUCCESSFUL").setTextStyle(1)
                    .setGravity(17).setFontSize(FONT_MIDDLE));
        }
        // Adds blank space below the last line before the page is rendered.
        page.addLine().addUnit(page.createUnit().setText("\n"));
        return glPage.pageToBitmap(page, 384);
    }


    /**
     * Plain holder for three check-value arrays. The setters keep the caller's array reference, so
     * changes made to that array before call show up on the receipt.
     */
    public static class KcvInfo {
        byte[] tmkKcv;
        byte[] tpkKcv;
        byte[] tdkKcv;

        public byte[] getTmkKcv() {
            return tmkKcv;
        }

        public void setTmkKcv(byte[] tmkKcv) {
            this.tmkKcv = tmkKcv;
        }

        public byte[] getTpkKcv() {
            return tpkKcv;
        }

        public void setTpkKcv(byte[] tpkKcv) {
            this.tpkKcv = tpkKcv;
        }

        public byte[] getTdkKcv() {
            return tdkKcv;
        }

        public void setTdkKcv(byte[] tdkKcv) {
            this.tdkKcv = tdkKcv;
        }
    }
}
