package com.pax.bizlib.receipt.utils;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.pax.bizlib.R;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.poslib.gl.page.IPage;

/**
 * Responsible for adding logo.
 * Current logic:
 * if bank logo enabled (true), full bank logo always printed
 * if merchant logo enabled (true), only half bank logo and merchant logo will be printed.
 * Due to space limit:
 *  1. default position of bank logo: full one
 *  2. if merchant logo enabled, bank logo half and merchant logo half, horizontally arranged
 */

public class SlipLogo {
    /**
     * logo filename
     */
    private static final String BANK_FULL_LOGO_FILE = "bank_logo_full.jpg";
    /**
     * Images are read from the app cache by these file names, so the files must already be stored
     * there.
     */
    private static final String BANK_HALF_LOGO_FILE = "bank_logo_half.jpg";
    private static final String MERCHANT_LOGO_FILE = "merchant_logo.jpg";

    /**
     * The merchant flag decides the layout. When it is set, the half-and-half logo prints even if
     * the bank flag is off. The full bank logo prints only when the bank flag is set and the
     * merchant flag is not. With both flags off, nothing is added.
     */
    public static void addLogo(SharedPrefUtil sp, IPage page) {
        // enable or disable
        boolean enableBankLogo = sp.getBoolean(ResourceUtil.getString(R.string.PARAMETER_PRINT_BANK_LOGO));
        boolean enableMerchantLogo = sp.getBoolean(ResourceUtil.getString(R.string.PARAMETER_PRINT_MERCHANT_LOGO));
        // when to print logo
        if (enableBankLogo || enableMerchantLogo) {
            if (enableMerchantLogo) { // if merchant logo present
                // add bank logo half and merchant logo half
                addLogoHalfAndHalf(page, BANK_HALF_LOGO_FILE, MERCHANT_LOGO_FILE);
            } else { // only bank logo present
                // add logo full
                Bitmap dividerLine = ConvertUtils.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.divider_line));
                // Only the full bank logo is framed by divider lines above and below. The
                // half-and-half layout has none.
                ReceiptHelper.addBlackLine(page);
                addLogoFull(page, BANK_FULL_LOGO_FILE);
                ReceiptHelper.addBlackLine(page);
            }
        }
    }


    private static void addLogoFull(IPage page, String logo) {
        Bitmap logoBM = ResourceUtil.getImageFromAppCache(logo);
        page.addLine().addUnit(page.createUnit().setBitmap(logoBM).setGravity(Gravity.CENTER));
    }

    private static void addLogoHalfAndHalf(IPage page, String bankLogo, String merchantLogo) {
        Bitmap bankLogoBM = ResourceUtil.getImageFromAppCache(bankLogo);
        Bitmap merchantLogoBM = ResourceUtil.getImageFromAppCache(merchantLogo);
        // Weights 20:1:20 give each logo 20/41 of the line, about 49%. A one-space text unit takes
        // the remaining 1/41 between them.
        page.addLine().addUnit(page.createUnit().setBitmap(bankLogoBM).setWeight(20).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT))
                .addUnit(page.createUnit().setText(" ").setWeight(1).setGravity(Gravity.CENTER))
                .addUnit(page.createUnit().setBitmap(merchantLogoBM).setWeight(20).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }


}
