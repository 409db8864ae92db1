/*
 * Renders one logged host message as a receipt-style bitmap, with one labelled row for each field
 * present in the map. call writes a Request or Response heading, then fixed rows for length, the
 * current date and time, TPDU and MTI, and then numbered fields 0 through 128 looked up by their
 * decimal key. generateBitmapSingleLine skips absent fields and turns the bytes into text. It then
 * adds a length prefix via getLength, pads via addPadding, and lays the text out in character
 * pairs via getSpacedString, wrapping long values across rows.
 */
package com.pax.bizlib.receipt.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;
import com.pax.poslib.gl.page.IPage;
import com.pax.poslib.gl.page.PaxGLPage;
import com.sankuai.waimai.router.method.Func3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keys read from the map are "len", "h", "m" and the decimal strings "0" to "128"; any other keys
 * are ignored.
 */
public class ReceiptTransOnlineLog implements Func3<Context, HashMap<String, byte[]>, Boolean, Bitmap> {

    private static final int FONT_BIG = 25;
    private static final int FONT_MIDDLE = 20;
    private static final int FONT_SMALL = 17;

    @Override
    public Bitmap call(Context context, HashMap<String, byte[]> hashMap, Boolean isSend) {
        PaxGLPage glPage = new PaxGLPage(context);
        IPage page = glPage.createPage();

        // isSend picks the heading here and is also passed down, because getLength applies
        // different length rules to requests and responses.
        page.addLine().addUnit(page.createUnit().setText(isSend ? "Request:" : "Response:")
                .setTextStyle(Typeface.BOLD).setFontSize(FONT_BIG));

        generateBitmapSingleLine("LENGTH", hashMap.get("len"), page, isSend);

        // DATE and TIME are not taken from the map but stamped from the device clock at render
        // time, so they show when the bitmap was drawn; their tags also bypass the length prefix
        // and padding.
        generateBitmapSingleLine("DATE",
                ConvertUtils.convertCurrentTime("dd/MM/yyyy").getBytes(StandardCharsets.UTF_8),
                page, isSend);

        generateBitmapSingleLine("TIME",
                ConvertUtils.convertCurrentTime("HH:mm:ss").getBytes(StandardCharsets.UTF_8),
                page, isSend);

        generateBitmapSingleLine("TPDU", hashMap.get("h"), page, isSend);

        generateBitmapSingleLine("MTI", hashMap.get("m"), page, isSend);

        // Keys are plain decimal strings with no leading zeros, e.g. field 2 is looked up as "2"
        // and shown as [02], while field 100 keeps three digits; fields missing from the map
        // produce no row.
        for (int i = 0; i <= 128; i++) {
            String tag = Integer.toString(i);
            byte[] value = hashMap.get(tag);
            generateBitmapSingleLine(tag, value, page, isSend);
        }

        page.addLine().addUnit(page.createUnit().setText("\n").setFontSize(FONT_MIDDLE));

        // The page is rasterised 384 pixels wide, and the 1.5/0.2/4.3 row weights divide that
        // width.
        return glPage.pageToBitmap(page, 384);
    }

    private void generateBitmapSingleLine(String tag, byte[] value, IPage page, boolean isSend) {
        // Null or empty values add nothing to the page, which is how absent fields are left out.
        if (value == null || value.length == 0) {
            return;
        }
        // Single-digit tags get a leading zero so they match the two-character names tested below
        // and in the helpers.
        String writeTag = tag.length() < 2 ? ("0" + tag) : tag;

        if ("01".equals(writeTag)){
            LogUtils.d("Bitmap-Check", ConvertHelper.getConvert().bcdToStr(value));
        }

        // The listed fields are rendered with bcdToStr; every other field, including LENGTH, TPDU
        // and MTI, is decoded with new String, which uses the platform default charset.
        String writeValue = !("01".equals(writeTag) ||
                "37".equals(writeTag) ||
                "38".equals(writeTag) ||
                "41".equals(writeTag) ||
                "42".equals(writeTag) ||
                "52".equals(writeTag) ||
                "55".equals(writeTag) ||
                "62".equals(writeTag) ||
                "63".equals(writeTag)) ? new String(value) : ConvertHelper.getConvert().bcdToStr(value);

        if ("01".equals(writeTag)){
            LogUtils.d("Bitmap-Check", writeValue);
        }

        // Both helpers receive the unpadded value, so the prefix counts characters before padding;
        // only fields named in getLength get a prefix, and only 35, 22 and 24 are padded.
        if (!"DATE".equals(writeTag) && !"TIME".equals(writeTag)) {
            writeValue = getLength(writeValue, writeTag, isSend) + addPadding(writeValue, writeTag);
        }

        // getSpacedString adds a space between each pair, so n characters become n plus (n-1)/2
        // characters: 15 give 22 and fit on one row, while 16 give 23 and take the wrapping
        // branch.
        if (getSpacedString(writeValue).length() < 23) {
            page.addLine()
                    .addUnit(page.createUnit().setText("[" + writeTag + "]")
                            .setWeight(1.5f).setGravity(Gravity.LEFT)
                            .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE))
                    .addUnit(page.createUnit().setText("| ")
                            .setWeight(0.2f).setGravity(Gravity.LEFT)
                            .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE))
                    .addUnit(page.createUnit().setText(getSpacedString(writeValue))
                            .setWeight(4.3f).setGravity(Gravity.LEFT)
                            .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE));
        } else {
            // Wrapping cuts the unspaced text into 16-character pieces, each of which spaces out
            // to exactly 23 characters; the last piece may be shorter.
            List<String> substringsList = new ArrayList<>();

            for (int i = 0; i < writeValue.length(); i += 16) {
                int endIndex = Math.min(i + 16, writeValue.length());
                substringsList.add(writeValue.substring(i, endIndex));
            }

            for (int index = 0; index < substringsList.size(); index++) {
                String subString = substringsList.get(index);
                page.addLine()
                        .addUnit(page.createUnit().setText(index == 0 ? ("[" + writeTag + "]") : " ")
                                .setWeight(1.5f).setGravity(Gravity.LEFT)
                                .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE))
                        .addUnit(page.createUnit().setText("| ")
                                .setWeight(0.2f).setGravity(Gravity.LEFT)
                                .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE))
                        .addUnit(page.createUnit().setText(getSpacedString(subString))
                                .setWeight(4.3f).setGravity(Gravity.LEFT)
                                .setTextStyle(Typeface.BOLD).setFontSize(FONT_MIDDLE));
            }
        }
    }

    /**
     * Removes all spaces, then appends a space to each two-character match not followed by the
     * end: "ABCDEF" becomes "AB CD EF" and "ABCDE" becomes "AB CD E".
     */
    private String getSpacedString(String line) {
        return line.replaceAll(" ", "").replaceAll("..(?!$)", "$0 ");
    }

    /**
     * Field 35 is padded with 'F' on the right to 38 characters, and fields 22 and 24 with '0' on
     * the left to 4; other fields pass through unchanged.
     */
    private String addPadding(String writeValue, String writeTag) {
        if ("35".equals(writeTag)) {
            return ConvertHelper.getConvert().stringPadding(writeValue, 'F', 38, IConvert.EPaddingPosition.PADDING_RIGHT);
        } else if ("22".equals(writeTag) || "24".equals(writeTag)) {
            return ConvertHelper.getConvert().stringPadding(writeValue, '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
        } else {
            return writeValue;
        }
    }

    /**
     * Returns the field length padded with '0' to 2 or 4 digits and then filled with '-' on the
     * right to 16 characters, or an empty string for fields without a rule. For a request, field
     * 35 counts characters, so a 37-character value gives "37" plus dashes, while field 55 counts
     * pairs, so 40 characters give a count of 20.
     */
    private String getLength(String writeValue, String writeTag, boolean isSend) {
        if (isSend) {
            if ("02".equals(writeTag) || "32".equals(writeTag) || "35".equals(writeTag) || "53".equals(writeTag)) {
                String len = ConvertHelper.getConvert()
                        .stringPadding("" + (writeValue.length()),
                                '0', 2, IConvert.EPaddingPosition.PADDING_LEFT);
                len = ConvertHelper.getConvert().stringPadding(len, '-', 16, IConvert.EPaddingPosition.PADDING_RIGHT);
                return len;
            } else if ("55".equals(writeTag) || "62".equals(writeTag) || "63".equals(writeTag)) {
                String len = ConvertHelper.getConvert()
                        .stringPadding("" + (writeValue.length() / 2),
                                '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
                len = ConvertHelper.getConvert().stringPadding(len, '-', 16, IConvert.EPaddingPosition.PADDING_RIGHT);
                return len;
            } else if ("54".equals(writeTag) || "60".equals(writeTag)) {
                String len = ConvertHelper.getConvert()
                        .stringPadding("" + writeValue.length(),
                                '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
                len = ConvertHelper.getConvert().stringPadding(len, '-', 16, IConvert.EPaddingPosition.PADDING_RIGHT);
                return len;
            }
        } else {
            // For responses, field 53 counts character pairs in two digits, and fields 44 and 63
            // count pairs in four, so field 63 follows the same rule in both directions.
            if ("53".equals(writeTag)) {
                String len = ConvertHelper.getConvert()
                        .stringPadding("" + (writeValue.length() / 2),
                                '0', 2, IConvert.EPaddingPosition.PADDING_LEFT);
                len = ConvertHelper.getConvert().stringPadding(len, '-', 16, IConvert.EPaddingPosition.PADDING_RIGHT);
                return len;
            } else if ("44".equals(writeTag) || "63".equals(writeTag)) {
                String len = ConvertHelper.getConvert()
                        .stringPadding("" + (writeValue.length() / 2),
                                '0', 4, IConvert.EPaddingPosition.PADDING_LEFT);
                len = ConvertHelper.getConvert().stringPadding(len, '-', 16, IConvert.EPaddingPosition.PADDING_RIGHT);
                return len;
            }
        }
        return "";
    }
}
