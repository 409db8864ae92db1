/*
 * Holds constants shared across the payment app: delete-type codes, a colour-to-monochrome rule,
 * configuration file names, date and time patterns, card-number masking regexes, file keys, dialog
 * display times and key indices. The class has only static final fields and a private constructor,
 * so it is never instantiated.
 */
package com.pax.pay.constant;

import com.pax.gl.img.IRgbToMonoAlgorithm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants
 */
public class Constants {
    /**
     * Private, so no instance can be created and the fields are reached only statically.
     */
    private Constants() {
    }

    public static final int DELETE_BATCH = 0;
    public static final int DELETE_PREAUTH = 1;

    /**
     * Kept only in source, so the annotation is not present in class files or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DELETE_TYPE {
    }

    /**
     * Weights red, green and blue by luminance and maps a pixel to 0 when the weighted value is
     * under 200, otherwise to 1; for example, pure red (255,0,0) gives 76.2, so 0, and white gives
     * 255, so 1.
     */
    public static final IRgbToMonoAlgorithm rgb2MonoAlgo = (r, g, b) -> 0.299 * r + 0.587 * g + 0.114 * b < 200 ? 0 : 1;

    public static final int INTEGER = 0;
    public static final int LONG = 1;

    /**
     * File names for the XML configuration files, plus one PEM certificate file.
     */
    public static final String CAPK_PATH = "capk.xml";
    public static final String AID_PATH = "aid.xml";
    public static final String EDC_PATH = "config_edc.xml";
    public static final String CARD_RANGE_PATH = "card_range.xml";
    public static final String PARAMETER_PATH = "parameter.xml";
    public static final String TERMINAL_CONFIG_PATH = "terminal_config.xml";
    public static final String ISSUER_PATH = "issuer_param.xml";
    public static final String RELATION_PATH = "relation_param.xml";
    public static final String EMI_TENURE_PATH = "emi_tenure.xml";
    public static final String TRANSACTION_CONTROL_PATH = "transaction_control.xml";
    public static final String PASSWORD_CONTROL_PATH = "password_control.xml";
    public static final String MENU_HIDE_PATH = "menu_hide.xml";
    public static final String GPRS_CONFIG_PATH = "gprs_config.xml";
    public static final String CACERT_PATH = "pda_ca_cert.pem";

    /**
     * Date and time format patterns; TIME_PATTERN_TRANS produces 14 digits with a four-digit year,
     * and TIME_PATTERN_TRANS2 produces 12 digits with a two-digit year.
     */
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN_DISPLAY = "yyyy/MM/dd HH:mm:ss";
    public static final String TIME_PATTERN_TRANS = "yyyyMMddHHmmss";
    public static final String TIME_PATTERN_DISPLAY2 = "MMM d, yyyy HH:mm";
    public static final String TIME_PATTERN_TRANS2 = "yyMMddHHmmss";

    /**
     * Matches every digit that has at least four digits after it, so replacing the matches keeps
     * only the last four; "1234567890123456" keeps "3456".
     */
    public static final String MASK_FRONT = "\\d(?=\\d{4})";
    /**
     * Matches digits with six digits before them and four after, so the first six and last four
     * stay visible; in a 16-digit number, digits 7 to 12 are masked.
     */
    public static final String MASK_MID = "(?<=\\d{6})\\d(?=\\d{4})";
    public static final String MASK_OFF = "";

    public static final String BIN_FILE_KEY = "card.bin.file";
    public static final String AID_FILE_KEY = "aid.file";
    public static final String CAPK_FILE_KEY = "capk.file";

    public static final String ACQUIRER_NAME = "acquirer_name";

    public static final int FAILED_DIALOG_SHOW_TIME = 3;
    public static final int SUCCESS_DIALOG_SHOW_TIME = 2;
    public static final int FAILED_DIALOG_SHOW_TIME_LONG = 10;
    public static final int FAILED_DIALOG_SHOW_TIME_5S = 5;

    public static final int AMOUNT_DIGIT = 12;

    public static final byte INDEX_TPK = 0x03;
    public static final byte INDEX_TAK = 0x01;
    public static final byte INDEX_TDK = 0x05;
}
