/*
 * Renders an EMV diagnostic report as three bitmaps 384 pixels wide. The first holds a header with
 * logo, merchant details, current date and time, and MID and TID. The second lists EMV tags, and
 * the third holds the end-of-report line. The listing walks PRING_EMV_TAG in order and matches it
 * against a hex tag-length-value string, consuming each element it finds from the front; tags that
 * are not next in the string print "No Data". Parsing state lives in instance fields shared by the
 * private helpers, and printEmvTitle must read the current element before PrintEmvTag moves past
 * it.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.receipt.utils.ReceiptHelper;
import com.pax.bizlib.receipt.utils.SlipLogo;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptEmvReport implements
        Func3<Context, TransData, String, List<Bitmap>> {
    private static final int FONT_BIG = 25;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_SMALL = 17;

    /**
     * Unconsumed rest of the hex string; PrintEmvTag shortens it after each matched tag, so the
     * helpers always find the current element at offset 0.
     */
    private String emvData;
    /**
     * Name of the tag being printed; call sets it before printEmvTitle reads it.
     */
    private String title;
    /**
     * Value length, in hex characters (twice the byte count), of the element last consumed.
     */
    private int length = 0;
    private String value;

    /**
     * print order
     */
    public static final int[] PRING_EMV_TAG = {0x82,
            0x86,
            0x8A,
            0x8E,
            0x8F,
            0x91,
            0x94,
            0x95,
            0x9B,
            0x9F10,
            0x9C,
            0x9F36,
            0x9F27,
            0x9F34,
            0x9F26,
            0x9F37,
            0x9A,
            0x9F02,
            0x5F2A,
            0x5A,
            0x9F1A,
            0x9F03,
            0x5F34,
            0x50,
            0x9F66,
            0x9F6C,
            0x9F5D};

    /**
     * Tag names keyed by tag number. call skips a listed tag whose number is missing here, and it
     * never prints a tag that appears only in this map.
     */
    public static HashMap<Integer, String> emvTagMap = new HashMap<>();

    static {
        emvTagMap.put(0x82, "APPLI_INTCHG_PROF");
        emvTagMap.put(0x86, "ISSUER_SCRIPT_CMD");
        emvTagMap.put(0x8A, "AUTH_RESP_CODE");
        emvTagMap.put(0x8E, "CVM_LIST");
        emvTagMap.put(0x8F, "CA_PK_INDEX(ICC)");
        emvTagMap.put(0x91, "ISS_AUTH_DATA");
        emvTagMap.put(0x94, "AFL");
        emvTagMap.put(0x95, "TVR");
        emvTagMap.put(0x9B, "TSI");
        emvTagMap.put(0x9F10, "ISSUER_APP_DATA");
        emvTagMap.put(0x9C, "TRAN_TYPE");
        emvTagMap.put(0x9F36, "ATC");
        emvTagMap.put(0x9F27, "CRYPT_INFO_DATA");
        emvTagMap.put(0x9F34, "CVM_RESULTS");
        emvTagMap.put(0x9F26, "ISSUER TC");
        emvTagMap.put(0x9F37, "UNPREDICTABLE_NUMBER");
        emvTagMap.put(0x9A, "TRANSACTION DATE");
        emvTagMap.put(0x9F02, "AMOUNT AUTHORIZED");
        emvTagMap.put(0x5F2A, "TRANSACTION_CURRENCY CODE");
        emvTagMap.put(0x5A, "PAN-TRUNCATED");
        emvTagMap.put(0x9F1A, "TERMINAL COUNTRY CODE");
        emvTagMap.put(0x9F03, "AMOUNT OTHER");
        emvTagMap.put(0x5F34, "PAN_SEQUENCE_NUMBER");
        emvTagMap.put(0x50, "APPLICATION_LABEL");
        emvTagMap.put(0x9F66, "TTO");
        emvTagMap.put(0x9F6C, "CTO");
        emvTagMap.put(0x9F5D, "AOSA");
    }

    /**
     * The string is copied into the emvData field for the helpers to consume; the parameter keeps
     * the full string for the empty check below.
     */
    @Override
    public List<Bitmap> call(Context context, TransData transData, String emvData) {
        SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());
        PaxGLPage paxGLPage = new PaxGLPage(context);
        IPage page = paxGLPage.createPage();
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        this.emvData = emvData;
        SlipLogo.addLogo(sp, page);
        page.addLine().addUnit(page.createUnit().setText(sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME))).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));

        String addr;
        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_01));
        // Empty address lines are left out rather than printed blank; up to four are shown.
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_02));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_03));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        addr = sp.getString(ResourceUtil.getString(R.string.TERMINAL_CONFIG_ADDR_04));
        if (!TextUtils.isEmpty(addr)) {
            page.addLine().addUnit(page.createUnit().setText(addr).setFontSize(FONT_SMALL).setGravity(Gravity.CENTER));
        }

        ReceiptHelper.addDateTimeSectionFromCurrentDT(page);
        ReceiptHelper.addMidTidSection(sp, page);
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.emv_diagnostic_report)).setFontSize(FONT_BIG));
        bitmaps.add(paxGLPage.pageToBitmap(page, 384));

        page = paxGLPage.createPage();
        // Null or empty data prints one prompt line instead of the tag list; the end-of-report
        // page is still added, so the result always has three bitmaps.
        if (emvData == null || emvData.isEmpty()) {
            page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.prompt_no_transaction)).setFontSize(FONT_MIDDLE).setGravity(Gravity.START));
        } else {
            Map<Integer, String> emvTagCache = emvTagMap;
            for (int emvTag : PRING_EMV_TAG) {
                if (emvTagCache.containsKey(emvTag)) {
                    // 0x82 gives "82" and 0x9F10 gives "9F10"; that width, 2 or 4, decides where
                    // the length byte sits and where the value starts.
                    String tagString = Integer.toHexString(emvTag).toUpperCase();
                    int tagLength = tagString.length();
                    title = emvTagCache.get(emvTag);
                    // the remaining data is consumed tag by tag in print order
                    if (!this.emvData.isEmpty() && tagString.equals(this.emvData.substring(0, tagLength))) {
                        // The title goes first because it reads the length byte of the element
                        // still at the front, which PrintEmvTag then removes.
                        printEmvTitle(page, tagString, true);
                        PrintEmvTag(page, tagLength);
                    } else {
                        // A tag not at the front prints only its number and "No Data", and nothing
                        // is consumed, so a later tag can still match. If the front element's tag
                        // comes earlier in PRING_EMV_TAG than the current position, it never
                        // matches, and every remaining tag prints "No Data".
                        printEmvTitle(page, tagString, false);
                        PrintEmvTag(page, 0);
                    }
                }
            }
        }
        bitmaps.add(paxGLPage.pageToBitmap(page, 384));
        page = paxGLPage.createPage();
        page.addLine().addUnit(page.createUnit().setText(ResourceUtil.getString(R.string.print_detail_end_of_report)).setGravity(Gravity.CENTER).setFontSize(FONT_BIG));
        page.addLine().addUnit(page.createUnit().setText("\n"));
        bitmaps.add(paxGLPage.pageToBitmap(page, 384));
        return bitmaps;
    }

    /**
     * Consumes one element laid out as tag, one length byte, value. For "82021C00…" the length is
     * 4, the value prints as "1C 00", and emvData drops its first 2 + 2 + 4 = 8 characters.
     */
    private void PrintEmvTag(IPage page, int tagLength) {
        if (tagLength != 0) {
            length = getLength(tagLength);
            value = formatValue(2 + tagLength);
            emvData = emvData.substring(tagLength + 2 + length);
        } else {
            value = "No Data";
        }
        page.addLine().addUnit(page.createUnit().setText(value).setFontSize(FONT_MIDDLE).setGravity(Gravity.START));
    }

    /**
     * With data present, the byte length follows the tag as two upper-case hex digits: 4 hex
     * characters give 2, printed "02".
     */
    private void printEmvTitle(IPage page, String tagString, boolean isContainTag) {
        int tagLength = tagString.length();
        if (isContainTag) {
            String emvTagLen = Integer.toHexString(getLength(tagLength) / 2).toUpperCase();
            if (emvTagLen.length() == 1) {
                emvTagLen = "0" + emvTagLen;
            }
            page.addLine()
                    .addUnit(page.createUnit().setText(title).setFontSize(FONT_MIDDLE).setWeight(4f).setGravity(Gravity.START))
                    .addUnit(page.createUnit().setText(tagString + " " + emvTagLen).setFontSize(FONT_MIDDLE).setWeight(1f).setGravity(Gravity.END));
        } else {
            page.addLine()
                    .addUnit(page.createUnit().setText(title).setFontSize(FONT_MIDDLE).setWeight(4f).setGravity(Gravity.START))
                    .addUnit(page.createUnit().setText(tagString).setFontSize(FONT_MIDDLE).setWeight(1f).setGravity(Gravity.END));
        }
    }

    /**
     * Reads the single length byte after the tag and doubles it to count hex characters: "1A"
     * means 26 bytes, so 52 characters.
     */
    private int getLength(int tagLength) {
        if (tagLength == 2) {
            return 2 * (int) str2Bcd(emvData.substring(2, 4))[0];
        } else {
            return 2 * (int) str2Bcd(emvData.substring(4, 6))[0];
        }
    }

    /**
     * Takes length characters from start and puts a space after every pair except the last: "1C00"
     * becomes "1C 00".
     */
    private String formatValue(int start) {
        String newEndValue = emvData.substring(start, start + length);
        return newEndValue.replaceAll(".{2}(?!$)", "$0 ");
    }

    /**
     * Packs two characters into each byte, high nibble first, and left-pads an odd-length string
     * with "0". So "5" gives {0x05}, "1A" gives {0x1A}, and "FF" gives 0xFF, which reads as -1 in
     * a signed byte. Empty input gives an empty array.
     */
    public static byte[] str2Bcd(String asc) {
        int len = asc.length();
        int mod = len % 2;

        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }

        byte abt[];
        if (len >= 2) {
            // After padding the length is even, so this yields the byte count; zero stays zero.
            len = len / 2;
        }

        byte bbt[] = new byte[len];
        abt = asc.getBytes();
        int j, k;

        for (int p = 0; p < asc.length() / 2; p++) {
            if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else if ((abt[2 * p] >= 'A') && (abt[2 * p] <= 'Z')) {
                j = abt[2 * p] - 'A' + 0x0a;
            } else {
                j = abt[2 * p] - '0';
            }

            if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else if ((abt[2 * p + 1] >= 'A') && (abt[2 * p + 1] <= 'Z')) {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            } else {
                k = abt[2 * p + 1] - '0';
            }

            int combined = (j << 4) + k;
            byte bcdByte = (byte) combined;
            bbt[p] = bcdByte;
        }
        return bbt;
    }

}
