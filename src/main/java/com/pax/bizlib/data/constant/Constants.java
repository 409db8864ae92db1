package com.pax.bizlib.data.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private Constants(){}
        
    /**
     * Shift binds tighter than OR, so these are simply 3, 1, 5 and 7 with a zero high nibble.
     */
    public static final byte INDEX_TPK = 0<<4|3;
    public static final byte INDEX_TAK = 0<<4|1;
    public static final byte INDEX_TDK = 0<<4|5;
    public static final byte INDEX_TDK_DECRYPT = 0<<4|7;
        
    //SEC FORMAT    
    public static final String SEC_FORMAT_NO_ENCRYPTION = "00";
    public static final String SEC_FORMAT_TPK = "01"; // terminal pin key
    public static final String SEC_FORMAT_ZPK = "02"; // zone pin key

    public static final String TAG_P01 = "P01";  // TPDU
    public static final String TAG_P02 = "P02";  // Native message format
    public static final String TAG_P10 = "P10";  // Amount
    public static final String TAG_P15 = "P15";  // Host Trace No (invoice no)
    public static final String TAG_P18 = "P18";  // Response code
    public static final String TAG_P19 = "P19";  // Batch No
    public static final String TAG_P40 = "P40";  // Encrypted TDK
    public static final String TAG_P48 = "P48";  // MSR 磁条信息
    public static final String TAG_P44 = "P44";  // ICC 数据域
    public static final String TAG_P61 = "P61";  // TMS Status
    public static final String TAG_E01 = "E01";  // Currency name
    public static final String TAG_E02 = "E02";  // Currency exponent
    public static final String TAG_E03 = "E03";  // Use underpay logic

    /**
     * PIN block indicators are two-digit strings, like the SEC_FORMAT codes.
     */
    public static final String PIN_BLOCK_ANSI_FORMAT = "01";
    public static final String PIN_BLOCK_PRE_VALIDATED = "25";
    public static final String PIN_BLOCK_NOT_PRESENT = "99";
    
    public static final int RECEIPT_KCV = 0;
    public static final int RECEIPT_LOGON = 1;
    public static final int RECEIPT_ZIP_PACKAGE = 2;
    
	/**
	 * Source retention: lint checks annotated ints against these three values, and nothing is
	 * enforced at runtime.
	 */
	@IntDef({Constants.RECEIPT_KCV,
        Constants.RECEIPT_LOGON,
        Constants.RECEIPT_ZIP_PACKAGE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface RECEIPT_TYPE {}

}
