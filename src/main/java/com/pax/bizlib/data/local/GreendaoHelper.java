/*
 * Gathers the helper objects for transaction data, transaction totals, failed transactions, GPRS
 * settings, issuers, card ranges, EMV AIDs and EMV CAPKs behind static methods. Each method
 * returns whatever the matching helper class's getInstance() returns. Callers therefore reach
 * every table helper through this one class instead of locating each helper type themselves.
 */
package com.pax.bizlib.data.local;

import com.pax.bizlib.data.local.db.helper.CardRangeDbHelper;
import com.pax.bizlib.data.local.db.helper.EmvAidDbHelper;
import com.pax.bizlib.data.local.db.helper.EmvCapkDbHelper;
import com.pax.bizlib.data.local.db.helper.FailTransHelper;
import com.pax.bizlib.data.local.db.helper.GprsConfigHelper;
import com.pax.bizlib.data.local.db.helper.IssuerDbHelper;
import com.pax.bizlib.data.local.db.helper.TransDataDbHelper;
import com.pax.bizlib.data.local.db.helper.TransTotalDbHelper;

/**
 * The app's way to the database helpers of each table.
 */
public class GreendaoHelper {

    /**
     * Private so the class is never instantiated and is used only through its static accessors.
     */
    private GreendaoHelper() {
    }

    public static TransDataDbHelper getTransDataHelper() {
        return TransDataDbHelper.getInstance();
    }

    public static TransTotalDbHelper getTransTotalHelper() {
        return TransTotalDbHelper.getInstance();
    }

    public static FailTransHelper getFailTransHelper() {
        return FailTransHelper.getInstance();
    }

    public static GprsConfigHelper getGprsConfigHelper() {
        return GprsConfigHelper.getInstance();
    }

    public static IssuerDbHelper getIssuerHelper() {
        return IssuerDbHelper.getInstance();
    }

    public static CardRangeDbHelper getCardRangeHelper() {
        return CardRangeDbHelper.getInstance();
    }

    public static EmvAidDbHelper getEmvAidHelper() {
        return EmvAidDbHelper.getInstance();
    }

    public static EmvCapkDbHelper getEmvCapkHelper() {
        return EmvCapkDbHelper.getInstance();
    }
}
