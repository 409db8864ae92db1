/*
 * Shows one editable text field for a single setting inside a ConfigThirdActivity, fills it with
 * the current value, checks what is typed as it changes, and saves the result when the user moves
 * on. inflate builds the view from two nested ViewStubs, sets the keyboard type, a character
 * whitelist and a length cap, and attaches watchers chosen by title. It then fills the field from
 * getInitValue. For the "GprsConfig" and "Issuer" keys, getInitValue loads a database record into
 * the field any. The title watchers and doNextSuccess cast and change that same object, so inflate
 * must run before doNextSuccess. doNextSuccess routes on key, and for records on title, to
 * SysParam, the greenDAO helpers or key writing through PedHelper. It returns false to keep the
 * user on the page with an error shown.
 */
package com.pax.settings.inflater;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.device.Device;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.utils.TextValueWatcher;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.convert.IConvert;
import com.pax.settings.ConfigSecondActivity;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.SysParam;
import com.pax.view.keyboard.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves one setting: key chooses where the value is stored, name chooses which
 * database record is loaded, and title chooses the field within a record.
 */
public class ConfigInputInflater implements ConfigInflater<ConfigThirdActivity> {

    /**
     * Either a SysParam key string, matched against Utils.getString results, or one of the
     * literals "GprsConfig" and "Issuer", which route to database records instead.
     */
    private String key;
    /**
     * -1 is the sentinel meaning the layout's own input type is left untouched in inflate.
     */
    private int inputType;
    /**
     * When true, inflate uses setRawInputType, which changes the keyboard type without replacing
     * the field's key listener or transformation; otherwise setInputType is used.
     */
    private boolean rawInputType = false;

    private TextInputEditText tieInput;
    /**
     * Used as the LengthFilter cap in inflate, and by injectKey as the exact length a key value
     * must have.
     */
    private int maxLen;
    /**
     * String resource whose characters form the allowed set for setDigits; 0 turns the whitelist
     * off.
     */
    private int digitsId;
    /**
     * Holds the GprsConfig or Issuer loaded in getInitValue; live watchers and doNextSuccess
     * mutate this one object, and changes reach the database only through the update calls in
     * doNextSuccess.
     */
    private Object any = null;
    /**
     * Record name passed to findGprsConfig or findIssuer; stays empty for plain SysParam settings.
     */
    private String name = "";
    /**
     * Filled by inflate; doNextSuccess reads it to pick the record field and to decide on terminal
     * ID padding.
     */
    private String title= "";
    /**
     * Stays 0 unless the first constructor is used; 0 disables the numeric ceiling check in
     * setDigits.
     */
    private int maxValue;

    /**
     * 输入提示为数字的时候，把输入内容数字范围设定为M-N字符长度
     *
     * @param key      加入序列化缓存的key
     * @param maxValue 最大值
     * @param maxLen   输入字符最大长度
     * @param digitsId 输入内容范围
     */
    public ConfigInputInflater(int maxValue, String key, int maxLen, int digitsId) {
        // Delegating first lets the three-argument constructor derive inputType from digitsId
        // before maxValue is set.
        this(key, maxLen, digitsId);
        this.maxValue = maxValue;
    }

    public ConfigInputInflater(String key, int maxLen, int digitsId) {
        this.key = key;
        this.maxLen = maxLen;
        this.digitsId = digitsId;

        // Only these two digit sets imply a numeric keyboard; every other digitsId leaves the
        // layout's type in place.
        if (digitsId == R.string.digits_2 || digitsId == R.string.digits_3) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else {
            // -1: keep the input type defined by the layout
            inputType = -1;
        }
    }

    public ConfigInputInflater(String key, int maxLen, int digitsId, int inputType) {
        // The explicit inputType overrides whatever the delegated constructor derived from
        // digitsId.
        this(key, maxLen, digitsId);
        this.inputType = inputType;
    }

    /**
     * Note the parameter order: inputType comes before maxLen here, unlike the four-argument
     * constructor.
     */
    public ConfigInputInflater(String key, int inputType, int maxLen, int digitsId, boolean rawInputType) {
        this(key, maxLen, digitsId);
        this.inputType = inputType;
        this.rawInputType = rawInputType;
    }


    /**
     * Used for record-backed settings, where name selects which GprsConfig or Issuer row
     * getInitValue loads.
     */
    public ConfigInputInflater(String key, String name, int inputType, int maxLen, int digitsId, boolean rawInputType) {
        this(key, inputType, maxLen, digitsId, rawInputType);
        this.name = name;
    }

    @Override
    public void inflate(ConfigThirdActivity inflateParent, String title) {

        this.title = title;

        ViewStub viewStub = (ViewStub) inflateParent.findViewById(R.id.vs_third_content);
        viewStub.setLayoutResource(R.layout.layout_config_input);
        viewStub.inflate();

        // The inner stub is looked up only after the outer stub's layout has been inflated into
        // the activity.
        ViewStub vsInput = (ViewStub) inflateParent.findViewById(R.id.vs_config_input);
        vsInput.setLayoutResource(R.layout.layout_config_type_input);
        vsInput.inflate();

        tieInput = (TextInputEditText) inflateParent.findViewById(R.id.tie_config_input_content);
        if (inputType != -1) {
            if (rawInputType) {
                tieInput.setRawInputType(inputType);
            } else {
                tieInput.setInputType(inputType);
            }
        }

        // The whitelist watcher is added before the title-specific watchers in initEditText, so it
        // is notified first on each change.
        setDigits();

        // setFilters replaces any filters from the layout with this single cap; with maxLen 4,
        // pasting "123456" leaves "1234".
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLen);
        tieInput.setFilters(filters);

        // Watchers are attached before setText, so the initial value already passes through them,
        // and for IP fields the Watcher writes it straight back into the record.
        initEditText(inflateParent, title);
        // getInitValue is evaluated before setText runs, so any already holds the loaded record
        // when the watchers fire on this first text.
        tieInput.setText(getInitValue(key, title));
    }

    /**
     * Returns the text shown at start; percent keys are formatted to two decimals, so a stored "5"
     * is displayed as "5.00".
     */
    private String getInitValue(String key, String title) {
        if (Utils.getString(R.string.EDC_SALE_TIP_PERCENT).equals(key)) {
            // 默认小费百分比
            return String.format("%.2f", Float.parseFloat(SysParam.getInstance().getString(R.string.EDC_SALE_TIP_PERCENT)));
        } else if (Utils.getString(R.string.EDC_ADJUST_TIP_PERCENT).equals(key)) {
            //默认调整百分比
            return String.format("%.2f", Float.parseFloat(SysParam.getInstance().getString(R.string.EDC_ADJUST_TIP_PERCENT)));
        } else if (Utils.getString(R.string.EDC_SALE_COMP_PERCENT).equals(key)) {
            //SALE完成参数
            return String.format("%.2f", Float.parseFloat(SysParam.getInstance().getString(R.string.EDC_SALE_COMP_PERCENT)));
        } else if (Utils.getString(R.string.EDC_AUTH_DEL_DAYS).equals(key)) {
            //授权确认请求数据自动删除天数
            return String.valueOf(SysParam.getInstance().getInt(R.string.EDC_AUTH_DEL_DAYS));
        }

        // For records, the title picks which field to display; a title that matches none of the
        // listed fields falls through to the final empty return.
        if ("GprsConfig".equals(key)) {
            GprsConfig config = GreendaoHelper.getGprsConfigHelper().findGprsConfig(name);
            any = config;

            if (Utils.getString(R.string.gprs_apn).equals(title)) {
                return config.getApn();
            } else if (Utils.getString(R.string.gprs_ip).equals(title)) {
                return config.getIp();
            } else if (Utils.getString(R.string.gprs_port).equals(title)) {
                return String.valueOf(config.getPort());
            } else if (Utils.getString(R.string.gprs_nii).equals(title)) {
                return String.valueOf(config.getNii());
            } else if (Utils.getString(R.string.gprs_comm_timeout).equals(title)) {
                return String.valueOf(config.getCommTimeOut());
            } else if (Utils.getString(R.string.gprs_apn_bak).equals(title)) {
                return config.getApnBak();
            } else if (Utils.getString(R.string.gprs_ip_bak).equals(title)) {
                return config.getIpBak();
            } else if (Utils.getString(R.string.gprs_port_bak).equals(title)) {
                return String.valueOf(config.getPortBak());
            } else if (Utils.getString(R.string.gprs_nii_bak).equals(title)) {
                return String.valueOf(config.getNiiBak());
            } else if (Utils.getString(R.string.gprs_comm_timeout_bak).equals(title)) {
                return String.valueOf(config.getCommTimeOutBak());
            }
        } else if ("Issuer".equals(key)) {
            Issuer issuer = GreendaoHelper.getIssuerHelper().findIssuer(name);
            any = issuer;

            if (Utils.getString(R.string.issuer_clss_floor_limit).equals(title)) {
                return String.valueOf(issuer.getClssFloorLimit());
            } else if (Utils.getString(R.string.issuer_clss_transaction_limit).equals(title)) {
                return String.valueOf(issuer.getClssTransactionLimit());
            } else if (Utils.getString(R.string.issuer_clss_cvm_limit).equals(title)) {
                return String.valueOf(issuer.getClssCvmLimit());
            }
        } else if (Utils.getString(R.string.PARAMETER_SETTLE_REQUIRE_DAYS).equals(key)) { //进行自动批结算的天数
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_SETTLE_REQUIRE_DAYS)));
        } else if (Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_TIME).equals(key)) { //自动关机时将
            return SysParam.getInstance().getString(Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_TIME));
        } else if (Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE).equals(key)) { //低于预设电量关机
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE)));
        } else if (Utils.getString(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE).equals(key)) { //电池警告值
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE)));
        } else if (Utils.getString(R.string.PARAMETER_TRANS_COUNT).equals(key)) { // Trans Count最大值
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_TRANS_COUNT)));
        } else if (Utils.getString(R.string.PARAMETER_PRE_AUTH_COUNT).equals(key)) { //PreAuth Count最大值
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_PRE_AUTH_COUNT)));
        } else if (Utils.getString(R.string.PARAMETER_MENU_TIME_OUT).equals(key)) { //MenuActivity TimeOut
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_MENU_TIME_OUT)));
        } else if (Utils.getString(R.string.PARAMETER_PRINT_TIME_OUT).equals(key)) { // 打印界面超时
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_PRINT_TIME_OUT)));
        } else if (Utils.getString(R.string.PARAMETER_PIN_TIME_OUT).equals(key)) { // 输入 Pin 界面超时
            return String.valueOf(SysParam.getInstance().getInt(Utils.getString(R.string.PARAMETER_PIN_TIME_OUT)));
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID).equals(key)) { // Terminal ID
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_TERMINAL_ID);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_ID).equals(key)) { // Merchant ID
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_ID);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME).equals(key)) { // Merchant Name
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_MERCHANT_NAME);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_ADDR_01).equals(key)) { // Address 1
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_ADDR_01);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_ADDR_02).equals(key)) { // Address 2
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_ADDR_02);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_ADDR_03).equals(key)) { // Address 3
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_ADDR_03);
        } else if (Utils.getString(R.string.TERMINAL_CONFIG_ADDR_04).equals(key)) { // Address 4
            return SysParam.getInstance().getString(R.string.TERMINAL_CONFIG_ADDR_04);
        } else if (Utils.getString(R.string.INVOICE_NO).equals(key)) { // Invoice Number
            return String.valueOf(SysParam.getInstance().getInt(R.string.INVOICE_NO));
        } else if (Utils.getString(R.string.BATCH_NO).equals(key)) { // Batch Number
            return String.valueOf(SysParam.getInstance().getInt(R.string.BATCH_NO));
        } else if (Utils.getString(R.string.TRACE_NO).equals(key)) { // Trace No
            return String.valueOf(SysParam.getInstance().getInt(R.string.TRACE_NO));
        } else if (Utils.getString(R.string.PARAMETER_ECHO_TIMING).equals(key)) { // Echo Timing
            return String.valueOf(SysParam.getInstance().getInt(R.string.PARAMETER_ECHO_TIMING));
        } else if (Utils.getString(R.string.PARAMETER_REVERSAL_RETRY).equals(key)) { // Reversal Retry
            return String.valueOf(SysParam.getInstance().getInt(R.string.PARAMETER_REVERSAL_RETRY));
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1).equals(key)) { // Contact Name 1
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1).equals(key)) { // Mobile Number 1
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2).equals(key)) { // Contact Name 2
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2).equals(key)) { // Mobile Number 2
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3).equals(key)) { // Contact Name 3
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3).equals(key)) { // Mobile Number 3
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4).equals(key)) { // Contact Name 4
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4);
        } else if (Utils.getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4).equals(key)) { // Mobile Number 4
            return SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4);
        }

        // Keys not listed above, including the master, PIN and MAC key entries, start with an
        // empty field.
        return "";  // 默认返回空
    }

    /**
     * Watchers are chosen by title, not key; titles that match none of the branches get no extra
     * watcher beyond setDigits.
     */
    private void initEditText(ConfigThirdActivity inflateParent, String title) {
        if (Utils.getString(R.string.gprs_port).equals(title) || Utils.getString(R.string.gprs_port_bak).equals(title)) {
            // Ports are accepted in the inclusive range 0 to 65535, so 65535 passes and 65536
            // fails the compare listener.
            TextValueWatcher watcher = new TextValueWatcher<Integer>(0, 65535);
            watcher.setOnCompareListener((valueStr, minValue, maxValue) -> {
                int value = Integer.parseInt(valueStr);
                return value >= (Integer) minValue && value <= (Integer) maxValue;
            });
            // Accepted text updates only the in-memory record; it reaches the database only when
            // doNextSuccess calls update.
            watcher.setOnTextChangedListener(value -> {
                if (Utils.getString(R.string.gprs_port).equals(title)) {
                    ((GprsConfig) any).setPort(Integer.parseInt(value));
                } else {
                    ((GprsConfig) any).setPortBak(Integer.parseInt(value));
                }
            });
            tieInput.addTextChangedListener(watcher);

            // IME_NULL is reported for the hardware Enter key. On key-down the keyboard is hidden
            // and the event is consumed; key-up and other actions return false so default handling
            // applies.
            tieInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL) {
                        if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            KeyboardUtils.hideSystemKeyboard(tieInput);
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
        } else if (Utils.getString(R.string.gprs_nii).equals(title) || Utils.getString(R.string.gprs_nii_bak).equals(title)) {
            // NII values are accepted in the inclusive range 0 to 9999, so 9999 passes and 10000
            // fails.
            TextValueWatcher watcher = new TextValueWatcher<Integer>(0, 9999);
            watcher.setOnCompareListener((valueStr, minValue, maxValue) -> {
                int value = Integer.parseInt(valueStr);
                return value >= (Integer) minValue && value <= (Integer) maxValue;
            });
            watcher.setOnTextChangedListener(value -> {
                if (Utils.getString(R.string.gprs_nii).equals(title)) {
                    ((GprsConfig) any).setNii(Integer.parseInt(value));
                } else {
                    ((GprsConfig) any).setNiiBak(Integer.parseInt(value));
                }
            });
            tieInput.addTextChangedListener(watcher);

            tieInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_NULL) {
                        if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            KeyboardUtils.hideSystemKeyboard(tieInput);
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
        } else if (Utils.getString(R.string.gprs_ip).equals(title)) {
            // The resource id passed in tells the shared Watcher class which IP field of the
            // record to write.
            tieInput.addTextChangedListener(new Watcher(R.string.gprs_ip));
        } else if (Utils.getString(R.string.gprs_ip_bak).equals(title)) {
            tieInput.addTextChangedListener(new Watcher(R.string.gprs_ip_bak));
        } else if (Utils.getString(R.string.edc_sale_tip_percent).equals(title)
                || Utils.getString(R.string.edc_adjust_tip_percent).equals(title)
                || Utils.getString(R.string.edc_sale_complete_percent).equals(title)
                || Utils.getString(R.string.edc_auth_del_days).equals(title)) {
            // The ranges are 0 to 100 for tip and adjust, 0 to 1000 for sale completion, and 1 to
            // 180 for auth-delete days. Bounds are inclusive floats, so 100.5 fails for tip but
            // passes for completion.
            float min = 0.00f;
            float max = 100.00f;
            if (Utils.getString(R.string.edc_sale_complete_percent).equals(title)) {
                max = 1000.00f;
            }
            if (Utils.getString(R.string.edc_auth_del_days).equals(title)) {
                min = 1.00f;
                max = 180.00f;
            }
            TextValueWatcher watcher = new TextValueWatcher<Float>(min, max);
            watcher.setOnCompareListener((valueStr, minValue, maxValue) -> {
                float value = Float.parseFloat(valueStr);
                return value >= (Float) minValue && value <= (Float) maxValue;
            });
            watcher.setOnTextChangedListener(new TextValueWatcher.OnTextChangedListener() {
                @Override
                public void afterTextChanged(String value) {
                    // Auth-delete days are not written live; doNextSuccess stores them as an int
                    // and recomputes the deletion time.
                    if (Utils.getString(R.string.edc_auth_del_days).equals(title)) {
                        return;
                    }
                    // Percent values go to SysParam on every accepted change, before Next is
                    // pressed; typing "12.3" stores "12.30".
                    SysParam.getInstance().set(key, String.format("%.2f", Float.parseFloat(value)));
                }
            });
            tieInput.addTextChangedListener(watcher);
        }

    }

    /**
     * Writes a typed IP into the record only once Utils.checkIp accepts the whole text; partial
     * text such as "192.168." leaves the previous value in place.
     */
    private class Watcher implements TextWatcher {
        private int id;

        Watcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            String content = sequence.toString();
            // Casts any, so the IP watchers rely on getInitValue having loaded a GprsConfig.
            GprsConfig config = (GprsConfig) any;
            switch (id) {
                case R.string.gprs_ip:
                    if (Utils.checkIp(content)) {
                        config.setIp(content);
                    }
                    break;
                case R.string.gprs_ip_bak:
                    if (Utils.checkIp(content)) {
                        config.setIpBak(content);
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable sequence) {

        }
    }

    /**
     * Restricts the text to the characters of the digitsId string and, when maxValue is above 0,
     * to numbers no larger than maxValue; a rejected edit is undone in afterTextChanged.
     */
    private void setDigits() {
        if (digitsId != 0) {
            tieInput.addTextChangedListener(new TextWatcher() {

                // temp is set to the text as it was before each edit, then to the new text once
                // accepted, so a revert restores the last good text.
                String temp = "";
                String digits = Utils.getString(digitsId);
                boolean errorInput = false;

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    temp = arg0.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tmp = s.toString();

                    // An edit that leaves the text unchanged needs no check and clears any pending
                    // revert.
                    if (tmp.equals(temp)) {
                        errorInput = false;
                        return;
                    }

                    // Empty text is accepted: the ceiling check is skipped and the character loop
                    // has nothing to reject.
                    if (TextUtils.isEmpty(s)) {
                        temp = "";
                        errorInput = false;
                    }

                    // Integer.parseInt needs tmp to be a plain integer, since this check runs
                    // before the character whitelist. With maxValue 255, typing "256" is rejected
                    // and the field goes back to "25".
                    if (maxValue > 0 && !TextUtils.isEmpty(tmp)) {
                        int maxInputvalue = Integer.parseInt(tmp);

                        if (maxInputvalue > maxValue) {
                            errorInput = true;
                            return;
                        }
                    }

                    // Each character must appear somewhere in the digits string; if that string
                    // were "0123456789", then "12a" would be rejected at index 2.
                    for (int i = 0; i < tmp.length(); i++) {
                        if (!digits.contains(String.valueOf(tmp.charAt(i)))) {
                            errorInput = true;
                            return;
                        }
                    }
                    temp = tmp;
                    errorInput = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // setText re-enters this watcher; the restored text passes the checks, which
                    // clears errorInput and stops further reverts.
                    if (errorInput) {
                        tieInput.setText(temp);
                    }
                }
            });
        }
    }


    @Override
    public boolean doNextSuccess() {
        String value = tieInput.getText().toString();
        if (TextUtils.isEmpty(value)) {
            if (Utils.getString(R.string.TERMINAL_CONFIG_ADDR_01).equals(key)
                    || Utils.getString(R.string.TERMINAL_CONFIG_ADDR_02).equals(key)
                    || Utils.getString(R.string.TERMINAL_CONFIG_ADDR_03).equals(key)
                    || Utils.getString(R.string.TERMINAL_CONFIG_ADDR_04).equals(key)) {
                SysParam.getInstance().set(key, value);
                return true;
            } else {
                tieInput.setError(Utils.getString(R.string.err_config_empty_input));
                return false;
            }
        } else if (Utils.getString(R.string.INVOICE_NO).equals(key)
                || Utils.getString(R.string.BATCH_NO).equals(key)
                || Utils.getString(R.string.TRACE_NO).equals(key)) {
            // Invoice, batch and trace numbers must be nonzero; "0" or "000" shows the range error
            // and stores nothing.
            int index = Integer.parseInt(value);
            if (index == 0) {
                tieInput.setError(Utils.getString(R.string.number_in_range));
                return false;
            }
            SysParam.getInstance().set(key, index);
            return true;
        } else if (Utils.getString(R.string.MK_VALUE).equals(key)) {// 注入主密钥
            // The key-injection branches return here, so none of the storage branches below run
            // for them.
            return injectKey("tmk");
        } else if (Utils.getString(R.string.PK_VALUE).equals(key)) {// 注入PIN密钥
            return injectKey("tpk");
        } else if (Utils.getString(R.string.AK_VALUE).equals(key)) {// 注入MAC密钥
            return injectKey("tak");
        }

        // The edited field is chosen by title, not by key. It is written into the GprsConfig
        // held in any and persisted through the GPRS helper.
        if ("GprsConfig".equals(key)) {
            GprsConfig config = (GprsConfig) any;
            // changed becomes false only when the title matches no known field; then nothing is
            // saved and false is returned.
            boolean changed = true;
            if (Utils.getString(R.string.gprs_apn).equals(title)) {
                config.setApn(value);
            } else if (Utils.getString(R.string.gprs_comm_timeout).equals(title)) {
                config.setCommTimeOut(Integer.parseInt(value));
            } else if (Utils.getString(R.string.gprs_ip).equals(title)) {
                // An IP that fails checkIp is not set, but changed stays true, so the record is
                // still updated with its earlier IP and true is returned.
                if (Utils.checkIp(value)) {
                    config.setIp(value);
                }
            } else if (Utils.getString(R.string.gprs_port).equals(title)) {
                config.setPort(Integer.parseInt(value));
            } else if (Utils.getString(R.string.gprs_nii).equals(title)) {
                config.setNii(Integer.parseInt(value));
            } else if (Utils.getString(R.string.gprs_apn_bak).equals(title)) {
                config.setApnBak(value);
            } else if (Utils.getString(R.string.gprs_comm_timeout_bak).equals(title)) {
                config.setCommTimeOutBak(Integer.parseInt(value));
            } else if (Utils.getString(R.string.gprs_ip_bak).equals(title)) {
                if (Utils.checkIp(value)) {
                    config.setIpBak(value);
                }
            } else if (Utils.getString(R.string.gprs_port_bak).equals(title)) {
                config.setPortBak(Integer.parseInt(value));
            } else if (Utils.getString(R.string.gprs_nii_bak).equals(title)) {
                config.setNiiBak(Integer.parseInt(value));
            } else {
                changed = false;
            }

            LogUtils.d("GPRS TEST", "Result: " + changed);
            if (changed) {
                // Persists the record, logs it next to the acquirer manager's current GPRS config,
                // then posts a ConfigEvent naming the record type and name on the default
                // EventBus.
                GreendaoHelper.getGprsConfigHelper().update(config);
                LogUtils.d("GPRS TEST", config.getName() + " " + config.getNii());
                GprsConfig test = FinancialApplication.getAcqManager().getCurGprsConfig();
                LogUtils.d("GPRS TEST", test.getName() + " " + test.getNii());
                EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent("GprsConfig", config.getName(), null));
            }
            return changed;
        } else if ("Issuer".equals(key)) {
            Issuer issuer = (Issuer) any;
            boolean changed = true;

            if (Utils.getString(R.string.issuer_clss_floor_limit).equals(title)) {
                // Issuer limits are parsed as long, so values above the int range can be stored.
                issuer.setClssFloorLimit(Long.parseLong(value));
            } else if (Utils.getString(R.string.issuer_clss_transaction_limit).equals(title)) {
                issuer.setClssTransactionLimit(Long.parseLong(value));
            } else if (Utils.getString(R.string.issuer_clss_cvm_limit).equals(title)) {
                issuer.setClssCvmLimit(Long.parseLong(value));
            } else {
                changed = false;
            }
            if (changed) {
                GreendaoHelper.getIssuerHelper().update(issuer);
                EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent("Issuer", issuer.getName(), null));
            }
            return changed;
        } else if (Utils.getString(R.string.EDC_SMTP_SSL_PORT).equals(key)
                || Utils.getString(R.string.EDC_SMTP_PORT).equals(key)
                || Utils.getString(R.string.MK_INDEX).equals(key)
                || Utils.getString(R.string.MK_INDEX_MANUAL).equals(key)) {//密钥索引
            // SMTP ports and key slot indexes are stored as ints.
            SysParam.getInstance().set(key, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_ECHO_TIMING).equals(key)) { //签到间隔
            SysParam.getInstance().set(key, Integer.parseInt(value));
            // 基于间隔重设签到间隔时间
            long timeMillis = System.currentTimeMillis();
            // The next echo time is now plus the interval in minutes, computed in long arithmetic;
            // 30 adds 1,800,000 ms, stored as a decimal string.
            timeMillis = timeMillis + Long.parseLong(value) * 60 * 1000;
            SysParam.getInstance().set(R.string.PARAMETER_ECHO_TIME_MILLSEC, Long.toString(timeMillis));
        } else if (Utils.getString(R.string.PARAMETER_REVERSAL_RETRY).equals(key)) {//冲正次数
            int retries = Integer.parseInt(value);
            // Zero reversal retries are rejected with their own range message.
            if (retries == 0) {
                tieInput.setError(Utils.getString(R.string.number_in_range_reversal_retry));
                return false;
            }
            SysParam.getInstance().set(key, Integer.parseInt(value));
        } else if (Utils.getString(R.string.EDC_AUTH_DEL_DAYS).equals(key)) {//授权确认请求数据自动删除天数
            SysParam.getInstance().set(key, Integer.parseInt(value));

            long timeMillis = System.currentTimeMillis();
            // Days become milliseconds in long arithmetic; 7 days adds 604,800,000 ms to the
            // deletion time.
            timeMillis = timeMillis + Long.parseLong(value) * 24 * 60 * 60 * 1000;
            SysParam.getInstance().set(R.string.EDC_AUTH_DEL_TIME, Long.toString(timeMillis));
        } else if (Utils.getString(R.string.PARAMETER_SETTLE_REQUIRE_DAYS).equals(key)) { //进行自动批结算的天数
            SysParam.getInstance().set(key, Integer.parseInt(value));

            // 基于间隔重设自动批结算间隔时间
            long timeMillis = System.currentTimeMillis();
            // Same conversion as above: 1 day adds 86,400,000 ms to the next settlement time.
            timeMillis = timeMillis + Long.parseLong(value) * 24 * 60 * 60 * 1000;
            SysParam.getInstance().set(R.string.PARAMETER_SETTLE_REQUIRE_TIME, Long.toString(timeMillis));
        } else if (Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_TIME).equals(key)) { //自动关机时将
            // An invalid time is not stored, yet the method still returns true further down.
            if (ConvertUtils.isValidTime(value)) {
                SysParam.getInstance().set(R.string.PARAMETER_POWER_TURN_OFF_TIME, value);
            }
        } else if (Utils.getString(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE).equals(key)) { //低于预设电量关机
            SysParam.getInstance().set(R.string.PARAMETER_POWER_TURN_OFF_PERCENTAGE, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE).equals(key)) { //电池警告值
            SysParam.getInstance().set(R.string.PARAMETER_LOW_BATTERY_WARNING_PERCENTAGE, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_TRANS_COUNT).equals(key)) { // Trans Count最大值
            SysParam.getInstance().set(R.string.PARAMETER_TRANS_COUNT, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_PRE_AUTH_COUNT).equals(key)) { // PreAuth Count最大值
            SysParam.getInstance().set(R.string.PARAMETER_PRE_AUTH_COUNT, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_MENU_TIME_OUT).equals(key)) { // MenuActivity TimeOut
            SysParam.getInstance().set(R.string.PARAMETER_MENU_TIME_OUT, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_PRINT_TIME_OUT).equals(key)) { // 打印界面超时
            SysParam.getInstance().set(R.string.PARAMETER_PRINT_TIME_OUT, Integer.parseInt(value));
        } else if (Utils.getString(R.string.PARAMETER_PIN_TIME_OUT).equals(key)) { // 输入 Pin 界面超时
            SysParam.getInstance().set(R.string.PARAMETER_PIN_TIME_OUT, Integer.parseInt(value));
            // Also stores the timeout in milliseconds, computed as an int; 60 seconds becomes
            // 60000.
            SysParam.getInstance().set(R.string.PARAMETER_PIN_TIME_OUT_MILLIONS, Integer.parseInt(value) * 1000);
        } else if (Utils.getString(R.string.EDC_SALE_TIP_PERCENT).equals(key) || Utils.getString(R.string.EDC_ADJUST_TIP_PERCENT).equals(key)
                || Utils.getString(R.string.EDC_SALE_COMP_PERCENT).equals(key)) {
            // Uses the same two-decimal format as the live percent watcher, so both paths store
            // identical text.
            SysParam.getInstance().set(key, String.format("%.2f", Float.parseFloat(value)));
        } else {
            // This check goes by title, not key; the terminal ID is left-padded with '0' to 8
            // characters, so "1234" becomes "00001234".
            if (Utils.getString(R.string.termConfig_terminal_id).equals(title)) {
                value = ConvertHelper.getConvert().stringPadding(value, '0', 8, IConvert.EPaddingPosition.PADDING_LEFT);
            }
            SysParam.getInstance().set(key, value);
        }
        // Every storage branch that does not return early reaches this point and reports success.
        return true;
    }

    /**
     * The key text must be exactly maxLen characters; with maxLen 32, a 31-character entry shows
     * the length error. The method returns true after writeKey even if writing fails, because
     * writeKey handles that case itself.
     */
    private boolean injectKey(String type) {
        String value = tieInput.getText().toString();
        if (value.length() != maxLen) {
            tieInput.setError(Utils.getString(R.string.input_len_err));
            return false;
        }

        writeKey(type, value);

        return true;
    }

    /**
     * Converts the text with strToBcdPaddingLeft and writes it by type. The master key uses the
     * slot index stored under MK_INDEX; the PIN and MAC keys pass null as the second argument. A
     * PedDevException is caught, signalled with an error beep and a toast showing its message, and
     * never reaches the caller.
     */
    private void writeKey(String type, String valData){
        try {
            switch (type) {
                case "tmk":
                    PedHelper.writeTMK(SysParam.getInstance().getInt(R.string.MK_INDEX),
                            ConvertHelper.getConvert().strToBcdPaddingLeft(valData));
                    break;
                case "tpk":
                    PedHelper.writeTPK(ConvertHelper.getConvert().strToBcdPaddingLeft(valData), null);
                    break;
                case "tak":
                    PedHelper.writeTAK(ConvertHelper.getConvert().strToBcdPaddingLeft(valData), null);
                    break;
            }
            Device.beepOk();
            ToastUtils.showMessage(R.string.set_key_success);
        } catch (PedDevException e) {
            Device.beepErr();
            ToastUtils.showMessage(Utils.getString(R.string.set_key_fail) + ":" + e.getMessage());
        }

    }

}
