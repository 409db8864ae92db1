/*
 * Copies terminal settings from a parameter document into the shared SysParam store. parse() fills
 * the inherited map field from getMapResult() and throws if nothing was produced, so it has to run
 * before save(), which reads that field on every line. save() looks up each known document key and
 * hands its raw value, together with the value SysParam currently holds, to a StringUtils check
 * helper for boolean, numeric or string data, then writes the result under a resource-derived
 * SysParam key. Once every key is written, save() clears the map and returns the result of
 * updateParam(); backup() and restore() return fixed results.
 */
package com.pax.pay.base.document;

import com.pax.appstore.DocumentBase;
import com.pax.appstore.PaxStoreException;
import com.pax.appstore.StringUtils;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.edc.R;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.settings.inflater.ConfigSelectInflater;

import java.util.Map;

/**
 * Parameter 配置文档数据项
 */
public class ParameterDocument extends DocumentBase<Map<String,?>> {

	/**
	 * The file path is only passed on to DocumentBase, which is where getMapResult() in parse()
	 * draws its data from.
	 */
	public ParameterDocument(String filePath) {
		super(filePath);
	}

	/**
	 * Passed as the first argument to every StringUtils check helper in save() and as the source
	 * label of the parse failure exception.
	 */
	private static final String TAG = "Parameter";

	/**
	 * These constants are the keys looked up in the parsed document map. The SysParam key is built
	 * separately from the R.string resource of the same name, so renaming a constant here changes
	 * only the document side of the mapping.
	 */
	private static final String PARAMETER_KEY_EXCHANGE_PRINT = "key.exchange.slip.print";
	private static final String PARAMETER_AUTO_LOGON_AFTER_STARTUP = "auto.logon.after.startup";
	private static final String PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT = "show.reversal.offline.count";
	private static final String PARAMETER_SETTLE_DETAILS_REPORT = "settle.details.report";
	private static final String PARAMETER_ERROR_TXN_SLIP_PRINT = "error.txn.slip.print";
	private static final String PARAMETER_TURN_ON_SCREENSAVER = "turn.on.screensaver";
	private static final String PARAMETER_CVV2_INPUT = "cvv2.entry";
	private static final String PARAMETER_LAST_DIGITS = "last.digits";
	private static final String PARAMETER_SETTLE_REQUIRE_DAYS = "settle.require.days";
	private static final String PARAMETER_POWER_TURN_OFF_TIME = "power.turn.off.time";
	private static final String PARAMETER_POWER_TURN_OFF_PERCENTAGE = "power.turn.off.percentage";
	private static final String PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE = "low.battery.warning.percentage";
	private static final String PARAMETER_ECHO_TIMING = "echo.timing";
	private static final String PARAMETER_REVERSAL_RETRY = "reversal.retry";
	private static final String PARAMETER_PIN_SETTING = "pin.setting";
	private static final String PARAMETER_TRANS_COUNT = "transaction.count";
	private static final String PARAMETER_PRE_AUTH_COUNT = "preauth.count";
	private static final String PARAMETER_MENU_TIME_OUT = "menu.time.out";
	private static final String PARAMETER_PRINT_MERCHANT_COPY = "menu.print.merchant.copy";
	private static final String PARAMETER_PRINT_CUSTOMER_COPY = "menu.print.customer.copy";
	private static final String PARAMETER_PRINT_TIME_OUT = "print.time.out";
	private static final String PARAMETER_PIN_TIME_OUT = "pin.time.out";

	//payment
	private static final String PARAMETER_PAYMENT_TYPE_MAG = "payment.type.mag";
	/**
	 * Each payment-type flag is read as a boolean in save() and written on its own, with no check
	 * across the flags.
	 */
	private static final String PARAMETER_PAYMENT_TYPE_CHIP = "payment.type.chip";
	private static final String PARAMETER_PAYMENT_TYPE_NFC = "payment.type.nfc";
	private static final String PARAMETER_PAYMENT_TYPE_FALLBACK = "payment.type.fallback";
	private static final String PARAMETER_MANUAL_ENTRY_SALE = "payment.type.manual.entry.sale";
	private static final String PARAMETER_MANUAL_ENTRY_CASH_ADVANCE = "payment.type.manual.entry.cash.advance";
	private static final String PARAMETER_MANUAL_ENTRY_EMI = "payment.type.manual.entry.emi";
	private static final String PARAMETER_MANUAL_ENTRY_PREAUTH = "payment.type.manual.entry.preauth";
	private static final String PARAMETER_MANUAL_ENTRY_OFFLINE_SALE = "payment.type.manual.entry.offline.sale";
	private static final String PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY = "payment.type.manual.entry.balance.enquiry";

	//card mask
	private static final String EXP_MASK_MC = "exp.mask.mc";
	/**
	 * The exp.mask.* keys are read as booleans, while the pan.mask.* keys below are read as
	 * strings after conversion by ConfigSelectInflater.getPanMaskRegex.
	 */
	private static final String EXP_MASK_CC = "exp.mask.cc";
	private static final String EXP_MASK_DT = "exp.mask.dt";
	private static final String EXP_MASK_PREAUTH = "exp.mask.preauth";
	private static final String EXP_MASK_DISPLAY = "exp.mask.display";
	private static final String EXP_MASK_ST = "exp.mask.st";
	private static final String PAN_MASK_MC = "pan.mask.mc";
	private static final String PAN_MASK_CC = "pan.mask.cc";
	private static final String PAN_MASK_DT = "pan.mask.dt";
	private static final String PAN_MASK_PREAUTH = "pan.mask.preauth";
	private static final String PAN_MASK_DISPLAY = "pan.mask.display";
	private static final String PAN_MASK_ST = "pan.mask.st";

	/**
	 * Both logo keys are read as booleans in save().
	 */
	private static final String PARAMETER_PRINT_BANK_LOGO = "print.bank.logo";
	private static final String PARAMETER_PRINT_MERCHANT_LOGO = "print.merchant.logo";
	/**
	 * These three counters are read as numbers in save(). Their document keys start with
	 * "parameter." even though the constant names have no PARAMETER_ prefix.
	 */
	private static final String BATCH_NO = "parameter.batch.no";
	private static final String INVOICE_NO = "parameter.invoice.no";
	private static final String TRACE_NO = "parameter.stan";

	/*
	* for contact point
	* */
	private static final String PARAMETER_CONTACT_POINT_CONTACT_NAME_1 = "contact.point.contact.name1";
	/**
	 * Four numbered name and mobile-number pairs, each read and stored as a plain string.
	 */
	private static final String PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1 = "contact.point.mobile.number1";
	private static final String PARAMETER_CONTACT_POINT_CONTACT_NAME_2 = "contact.point.contact.name2";
	private static final String PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2 = "contact.point.mobile.number2";
	private static final String PARAMETER_CONTACT_POINT_CONTACT_NAME_3 = "contact.point.contact.name3";
	private static final String PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3 = "contact.point.mobile.number3";
	private static final String PARAMETER_CONTACT_POINT_CONTACT_NAME_4 = "contact.point.contact.name4";
	private static final String PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4 = "contact.point.mobile.number4";

	/**
	 * Reports success without writing anything, so a caller that requires a backup before saving
	 * is never stopped here.
	 */
	@Override
	public boolean backup() throws PaxStoreException {
		return true;
	}

	/**
	 * Always reports failure; nothing is read back from SysParam into the document.
	 */
	@Override
	public boolean restore() throws PaxStoreException {
		return false;
	}

	/**
	 * Fills the inherited map that save() depends on, so this must succeed before save() is
	 * called.
	 */
	@Override
	public int parse() throws PaxStoreException {
		map = getMapResult();
		// A null map means the document could not be read as key/value pairs, and the error
		// message comes from a localized string resource. An empty but non-null map passes this
		// check.
		if (map == null) {
			throw new PaxStoreException(TAG, ResourceUtil.getString(R.string.err_parse_param_list));
		}
		// Zero is the only value returned; every failure is raised as an exception instead.
		return 0;
	}

	/**
	 * Performs no extra work and returns true, so save() ends in success unless an exception is
	 * thrown earlier.
	 */
	@Override
	public boolean updateParam() throws PaxStoreException {
		return true;
	}

	/**
	 * Every key is written whether or not the document contains it. A missing key makes map.get
	 * return null, and the helper receives that null together with the value SysParam already
	 * holds.
	 */
	@Override
	public boolean save() throws PaxStoreException {
		//保存文档参数
		SysParam mSp = SysParam.getInstance();

		// Common shape for the boolean settings: the SysParam key string comes from
		// Utils.getString on the resource id, the raw value comes from the document map, and the
		// current stored value comes from mSp.getBoolean on the same resource id.
		mSp.set(Utils.getString(R.string.PARAMETER_KEY_EXCHANGE_PRINT), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_KEY_EXCHANGE_PRINT,
				map.get(PARAMETER_KEY_EXCHANGE_PRINT), mSp.getBoolean(R.string.PARAMETER_KEY_EXCHANGE_PRINT)));
		mSp.set(Utils.getString(R.string.PARAMETER_AUTO_LOGON_AFTER_STARTUP), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_AUTO_LOGON_AFTER_STARTUP,
				map.get(PARAMETER_AUTO_LOGON_AFTER_STARTUP), mSp.getBoolean(R.string.PARAMETER_AUTO_LOGON_AFTER_STARTUP)));
		mSp.set(Utils.getString(R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT,
				map.get(PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT), mSp.getBoolean(R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT)));
		mSp.set(Utils.getString(R.string.PARAMETER_SETTLE_DETAILS_REPORT), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_SETTLE_DETAILS_REPORT,
				map.get(PARAMETER_SETTLE_DETAILS_REPORT), mSp.getBoolean(R.string.PARAMETER_SETTLE_DETAILS_REPORT)));
		mSp.set(Utils.getString(R.string.PARAMETER_ERROR_TXN_SLIP_PRINT), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_ERROR_TXN_SLIP_PRINT,
				map.get(PARAMETER_ERROR_TXN_SLIP_PRINT), mSp.getBoolean(R.string.PARAMETER_ERROR_TXN_SLIP_PRINT)));
		mSp.set(Utils.getString(R.string.PARAMETER_TURN_ON_SCREENSAVER), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_TURN_ON_SCREENSAVER,
				map.get(PARAMETER_TURN_ON_SCREENSAVER), mSp.getBoolean(R.string.PARAMETER_TURN_ON_SCREENSAVER)));
		mSp.set(Utils.getString(R.string.PARAMETER_CVV2_INPUT), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_CVV2_INPUT,
				map.get(PARAMETER_CVV2_INPUT), mSp.getBoolean(R.string.PARAMETER_CVV2_INPUT)));
		mSp.set(Utils.getString(R.string.PARAMETER_LAST_DIGITS), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_LAST_DIGITS,
				map.get(PARAMETER_LAST_DIGITS), mSp.getBoolean(R.string.PARAMETER_LAST_DIGITS)));
		// Common shape for the numeric settings, using getNumWithCheck with the same 0 argument on
		// every numeric read in this method and the current int value from mSp.getInt.
		mSp.set(Utils.getString(R.string.PARAMETER_SETTLE_REQUIRE_DAYS), StringUtils.getNumWithCheck(TAG, PARAMETER_SETTLE_REQUIRE_DAYS,
				map.get(PARAMETER_SETTLE_REQUIRE_DAYS), 0, mSp.getInt(R.string.PARAMETER_SETTLE_REQUIRE_DAYS)));

		//关机时间，格式有效才保存
		Object temp = map.get(PARAMETER_POWER_TURN_OFF_TIME);
		// Unlike the other settings, the time is only written when ConvertUtils.isValidTime
		// accepts it. Otherwise the previous stored value stays as it is. The raw object is stored
		// as it came, through the set overload that takes the resource id directly.
		if (ConvertUtils.isValidTime(temp)) {
			mSp.set(R.string.PARAMETER_POWER_TURN_OFF_TIME, temp);
		}

		//关机电量百分比
		mSp.set(Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE),
				StringUtils.getNumWithCheck(TAG, PARAMETER_POWER_TURN_OFF_PERCENTAGE,
				map.get(PARAMETER_POWER_TURN_OFF_PERCENTAGE), 0, mSp.getInt(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE)));
		//"low.battery.warning.percentage"
		mSp.set(Utils.getString(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE),
				StringUtils.getNumWithCheck(TAG, PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE,
				map.get("low.battery.warning.percentage"), 0, mSp.getInt(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE)));
		//"echo.timing"

		mSp.set(Utils.getString(R.string.PARAMETER_ECHO_TIMING), StringUtils.getNumWithCheck(TAG, PARAMETER_ECHO_TIMING,
				map.get(PARAMETER_ECHO_TIMING), 0, mSp.getInt(R.string.PARAMETER_ECHO_TIMING)));

		//"reversal.retry"
		mSp.set(Utils.getString(R.string.PARAMETER_REVERSAL_RETRY), StringUtils.getNumWithCheck(TAG, PARAMETER_REVERSAL_RETRY,
				map.get(PARAMETER_REVERSAL_RETRY), 0, mSp.getInt(R.string.PARAMETER_REVERSAL_RETRY)));

		//密码输入设置
		mSp.set(Utils.getString(R.string.PARAMETER_PIN_SETTING), StringUtils.getStringWithCheck(TAG, -1, PARAMETER_PIN_SETTING,
				map.get(PARAMETER_PIN_SETTING), mSp.getString(R.string.PARAMETER_PIN_SETTING)));
		//保存"transaction.count", "preauth.count"两个字段
		mSp.set(Utils.getString(R.string.PARAMETER_TRANS_COUNT), StringUtils.getNumWithCheck(TAG, PARAMETER_TRANS_COUNT,
				map.get(PARAMETER_TRANS_COUNT), 0, mSp.getInt(R.string.PARAMETER_TRANS_COUNT)));
		// Stored as a separate count from transaction.count, using the same numeric pattern.
		mSp.set(Utils.getString(R.string.PARAMETER_PRE_AUTH_COUNT), StringUtils.getNumWithCheck(TAG, PARAMETER_PRE_AUTH_COUNT,
				map.get(PARAMETER_PRE_AUTH_COUNT), 0, mSp.getInt(R.string.PARAMETER_PRE_AUTH_COUNT)));

		//菜单超时退出时间
		mSp.set(Utils.getString(R.string.PARAMETER_MENU_TIME_OUT), StringUtils.getNumWithCheck(TAG, PARAMETER_MENU_TIME_OUT,
				map.get(PARAMETER_MENU_TIME_OUT), 0, mSp.getInt(R.string.PARAMETER_MENU_TIME_OUT)));
		// The document keys for both receipt-copy flags start with "menu." even though they
		// control printed copies. Any new document has to use those exact keys.
		mSp.set(Utils.getString(R.string.PARAMETER_PRINT_MERCHANT_COPY), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PRINT_MERCHANT_COPY,
				map.get(PARAMETER_PRINT_MERCHANT_COPY), mSp.getBoolean(R.string.PARAMETER_PRINT_MERCHANT_COPY)));
		mSp.set(Utils.getString(R.string.PARAMETER_PRINT_CUSTOMER_COPY), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PRINT_CUSTOMER_COPY,
				map.get(PARAMETER_PRINT_CUSTOMER_COPY), mSp.getBoolean(R.string.PARAMETER_PRINT_CUSTOMER_COPY)));
		//printTimeout
		mSp.set(Utils.getString(R.string.PARAMETER_PRINT_TIME_OUT), StringUtils.getNumWithCheck(TAG, PARAMETER_PRINT_TIME_OUT,
				map.get(PARAMETER_PRINT_TIME_OUT), 0, mSp.getInt(R.string.PARAMETER_PRINT_TIME_OUT)));
		//PIN TIMEOUT
		mSp.set(Utils.getString(R.string.PARAMETER_PIN_TIME_OUT), StringUtils.getNumWithCheck(TAG, PARAMETER_PIN_TIME_OUT,
				map.get(PARAMETER_PIN_TIME_OUT), 0, mSp.getInt(R.string.PARAMETER_PIN_TIME_OUT)));
		//payment
		mSp.set(Utils.getString(R.string.PARAMETER_PAYMENT_TYPE_MAG),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PAYMENT_TYPE_MAG, map.get(PARAMETER_PAYMENT_TYPE_MAG),
				mSp.getBoolean(R.string.PARAMETER_PAYMENT_TYPE_MAG)));
		// Chip, contactless and fallback flags follow the same boolean pattern as the
		// magnetic-stripe flag above. Each one is stored on its own, so the order of these writes
		// has no effect on the result.
		mSp.set(Utils.getString(R.string.PARAMETER_PAYMENT_TYPE_CHIP),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PAYMENT_TYPE_CHIP, map.get(PARAMETER_PAYMENT_TYPE_CHIP),
				mSp.getBoolean(R.string.PARAMETER_PAYMENT_TYPE_CHIP)));
		mSp.set(Utils.getString(R.string.PARAMETER_PAYMENT_TYPE_NFC),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PAYMENT_TYPE_NFC, map.get(PARAMETER_PAYMENT_TYPE_NFC),
				mSp.getBoolean(R.string.PARAMETER_PAYMENT_TYPE_NFC)));
		mSp.set(Utils.getString(R.string.PARAMETER_PAYMENT_TYPE_FALLBACK),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PAYMENT_TYPE_FALLBACK, map.get(PARAMETER_PAYMENT_TYPE_FALLBACK),
				mSp.getBoolean(R.string.PARAMETER_PAYMENT_TYPE_FALLBACK)));
		// The manual-entry flags are stored one per transaction type, so enabling manual entry for
		// one type leaves the others unchanged.
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_SALE),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_SALE, map.get(PARAMETER_MANUAL_ENTRY_SALE),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_SALE)));
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_CASH_ADVANCE),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_CASH_ADVANCE, map.get(PARAMETER_MANUAL_ENTRY_CASH_ADVANCE),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_CASH_ADVANCE)));
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_EMI),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_EMI, map.get(PARAMETER_MANUAL_ENTRY_EMI),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_EMI)));
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_PREAUTH),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_PREAUTH, map.get(PARAMETER_MANUAL_ENTRY_PREAUTH),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_PREAUTH)));
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_OFFLINE_SALE),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_OFFLINE_SALE, map.get(PARAMETER_MANUAL_ENTRY_OFFLINE_SALE),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_OFFLINE_SALE)));
		mSp.set(Utils.getString(R.string.PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY),
				StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY, map.get(PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY),
				mSp.getBoolean(R.string.PARAMETER_MANUAL_ENTRY_BALANCE_ENQUIRY)));

		//card mask
		mSp.set(Utils.getString(R.string.EXP_MASK_MC),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_MC, map.get(EXP_MASK_MC),
				mSp.getBoolean(R.string.EXP_MASK_MC)));
		// The remaining expiry-mask flags repeat the exp.mask.mc pattern, each under its own
		// resource key.
		mSp.set(Utils.getString(R.string.EXP_MASK_CC),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_CC, map.get(EXP_MASK_CC),
				mSp.getBoolean(R.string.EXP_MASK_CC)));
		mSp.set(Utils.getString(R.string.EXP_MASK_DT),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_DT, map.get(EXP_MASK_DT),
				mSp.getBoolean(R.string.EXP_MASK_DT)));
		mSp.set(Utils.getString(R.string.EXP_MASK_PREAUTH),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_PREAUTH, map.get(EXP_MASK_PREAUTH),
				mSp.getBoolean(R.string.EXP_MASK_PREAUTH)));
		mSp.set(Utils.getString(R.string.EXP_MASK_DISPLAY),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_DISPLAY, map.get(EXP_MASK_DISPLAY),
				mSp.getBoolean(R.string.EXP_MASK_DISPLAY)));
		mSp.set(Utils.getString(R.string.EXP_MASK_ST),
				StringUtils.getBooleanWithCheck(TAG, -1, EXP_MASK_ST, map.get(EXP_MASK_ST),
				mSp.getBoolean(R.string.EXP_MASK_ST)));

		// The raw document value is first converted by getPanMaskRegex, and only the converted
		// value reaches getStringWithCheck. What SysParam stores is therefore the converted form,
		// not the text from the document, and the current stored string is passed alongside it.
		mSp.set(Utils.getString(R.string.PAN_MASK_MC),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_MC,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_MC)), mSp.getString(R.string.PAN_MASK_MC)));
		mSp.set(Utils.getString(R.string.PAN_MASK_CC),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_CC,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_CC)), mSp.getString(R.string.PAN_MASK_CC)));
		mSp.set(Utils.getString(R.string.PAN_MASK_DT),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_DT,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_DT)), mSp.getString(R.string.PAN_MASK_DT)));
		mSp.set(Utils.getString(R.string.PAN_MASK_PREAUTH),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_PREAUTH,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_PREAUTH)), mSp.getString(R.string.PAN_MASK_PREAUTH)));
		mSp.set(Utils.getString(R.string.PAN_MASK_DISPLAY),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_DISPLAY,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_DISPLAY)), mSp.getString(R.string.PAN_MASK_DISPLAY)));
		mSp.set(Utils.getString(R.string.PAN_MASK_ST),
				StringUtils.getStringWithCheck(TAG, -1, PAN_MASK_ST,
						ConfigSelectInflater.getPanMaskRegex(map.get(PAN_MASK_ST)), mSp.getString(R.string.PAN_MASK_ST)));

		// Logo printing flags use the boolean pattern, with the current stored values passed
		// alongside the document values.
		mSp.set(Utils.getString(R.string.PARAMETER_PRINT_BANK_LOGO), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PRINT_BANK_LOGO,
				map.get(PARAMETER_PRINT_BANK_LOGO), mSp.getBoolean(R.string.PARAMETER_PRINT_BANK_LOGO)));
		mSp.set(Utils.getString(R.string.PARAMETER_PRINT_MERCHANT_LOGO), StringUtils.getBooleanWithCheck(TAG, -1, PARAMETER_PRINT_MERCHANT_LOGO,
				map.get(PARAMETER_PRINT_MERCHANT_LOGO), mSp.getBoolean(R.string.PARAMETER_PRINT_MERCHANT_LOGO)));

		//batch no
		mSp.set(Utils.getString(R.string.BATCH_NO),
				StringUtils.getNumWithCheck(TAG, BATCH_NO, map.get(BATCH_NO), 0,
				mSp.getInt(R.string.BATCH_NO)));
		//invoice no
		mSp.set(Utils.getString(R.string.INVOICE_NO),
				StringUtils.getNumWithCheck(TAG, INVOICE_NO, map.get(INVOICE_NO), 0,
				mSp.getInt(R.string.INVOICE_NO)));
		//trace no
		mSp.set(Utils.getString(R.string.TRACE_NO),
				StringUtils.getNumWithCheck(TAG, TRACE_NO, map.get(TRACE_NO), 0,
				mSp.getInt(R.string.TRACE_NO)));

		/*
		* for contact point
		* */
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_CONTACT_NAME_1, map.get(PARAMETER_CONTACT_POINT_CONTACT_NAME_1),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1)));
		// Each contact-point field is stored as a string through getStringWithCheck, with the
		// current stored string passed alongside the document value.
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1, map.get(PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_CONTACT_NAME_2, map.get(PARAMETER_CONTACT_POINT_CONTACT_NAME_2),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2, map.get(PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_CONTACT_NAME_3, map.get(PARAMETER_CONTACT_POINT_CONTACT_NAME_3),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3, map.get(PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_CONTACT_NAME_4, map.get(PARAMETER_CONTACT_POINT_CONTACT_NAME_4),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4)));
		mSp.set(Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4),
				StringUtils.getStringWithCheck(TAG, -1, PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4, map.get(PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4),
				mSp.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4)));

		// Clearing the map means a second save() without a new parse() finds every key missing.
		// The map returned by getMapResult() must therefore support clear(), because Java
		// unmodifiable maps throw UnsupportedOperationException here.
		map.clear();
		// Returns true, because updateParam() does nothing else.
		return updateParam();
	}
}
