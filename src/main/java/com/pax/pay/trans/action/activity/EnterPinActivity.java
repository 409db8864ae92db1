/*
 * Shows the amount, any instalment plan and the prompts, then reads the PIN from the PIN pad once,
 * on a background thread, the first time the screen resumes. The PAN block and the allowed PIN
 * lengths go to the PED together with the terminal PIN key index, and the returned bytes become
 * the hex result. A PED error ends the screen with -21 after an error message. The screen has no
 * key listeners because the entry happens on the PIN pad.
 */
package com.pax.pay.trans.action.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.ped.PedHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.dal.entity.EPinBlockMode;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.Utils;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

/**
 * Shows the amount and the prompts while the card holder types the PIN on the PIN pad, which gives
 * back the ISO format 0 PIN block under the terminal PIN key. The result data is that block in hex,
 * or null when the PIN was bypassed (allowed only when bypass is supported).
 */
public class EnterPinActivity extends BaseActivityWithTickForAction {
    public static final String EXTRA_SUB_PROMPT = "subPrompt";
    public static final String EXTRA_BYPASS = "supportBypass";
    public static final String EXTRA_PIN_TYPE = "pinType";
    public static final String EXTRA_TENURE = "tenure";
    public static final String EXTRA_INSTALLMENT = "installment";
    /** the PIN lengths the PIN pad takes; a leading 0 lets Enter alone bypass the PIN */
    private static final String PIN_LENGTHS = "4,5,6,7,8,9,10,11,12";
    private static final int DEFAULT_PIN_TIMEOUT = 60;

    private String title;
    private String pan;
    private String amount;
    private String prompt;
    private String subPrompt;
    private boolean supportBypass;
    private String tenure;
    private String installment;
    private boolean started;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_pin;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        pan = getIntent().getStringExtra(EUIParamKeys.PANBLOCK.toString());
        amount = getIntent().getStringExtra(EUIParamKeys.TRANS_AMOUNT.toString());
        prompt = getIntent().getStringExtra(EUIParamKeys.PROMPT_1.toString());
        subPrompt = getIntent().getStringExtra(EXTRA_SUB_PROMPT);
        // Bypass also decides whether the sub-prompt is shown and whether a PIN length of 0 is
        // allowed.
        supportBypass = getIntent().getBooleanExtra(EXTRA_BYPASS, false);
        tenure = getIntent().getStringExtra(EXTRA_TENURE);
        installment = getIntent().getStringExtra(EXTRA_INSTALLMENT);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.prompt_title)).setText(prompt);
        if (!TextUtils.isEmpty(amount)) {
            ((TextView) findViewById(R.id.amount_text)).setText(
                    CurrencyConverter.convert(Utils.parseLongSafe(amount, 0)));
        }
        // The instalment line appears only when a tenure is given; a missing installment amount
        // then shows as 0.
        if (!TextUtils.isEmpty(tenure)) {
            ((TextView) findViewById(R.id.installment_text)).setText(getString(R.string.prompt_tenure_installment,
                    tenure, CurrencyConverter.convert(Utils.parseLongSafe(installment, 0))));
        }
        TextView subPromptTv = findViewById(R.id.pin_sub_prompt);
        if (supportBypass) {
            subPromptTv.setText(subPrompt);
        } else {
            subPromptTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        // the PIN pad takes the keys
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again each time the screen returns to the front; the flag keeps a second
        // PIN request from starting while the first is still waiting.
        if (started) {
            return;
        }
        started = true;
        int timeout = SysParam.getInstance().getInt(R.string.PARAMETER_PIN_TIME_OUT, DEFAULT_PIN_TIMEOUT);
        // The screen timer runs one second past the PIN pad's own timeout, so the pad's wait ends
        // first; with the default this is 61 seconds against 60.
        tickTimer.start(timeout + 1);
        FinancialApplication.getApp().runInBackground(() -> getPinBlock(timeout));
    }

    private void getPinBlock(int timeoutSec) {
        try {
            // The PAN block is converted to BCD with left padding only when one was made;
            // otherwise the PED gets null.
            String panBlock = PanUtils.getPanBlock(pan, PanUtils.X9_8_WITH_PAN);
            // The PED timeout is in milliseconds, so 60 seconds is 60000; with bypass the length
            // list starts "0,4,5,".
            byte[] block = PedHelper.getPed().getPinBlock(Constants.INDEX_TPK,
                    (supportBypass ? "0," : "") + PIN_LENGTHS,
                    panBlock == null ? null : ConvertHelper.getConvert().strToBcdPaddingLeft(panBlock),
                    EPinBlockMode.ISO9564_0, timeoutSec * 1000);
            // An empty or missing block means no PIN was entered and gives null; otherwise each
            // byte becomes two hex characters, so an 8-byte ISO format 0 block comes out as 16
            // characters.
            String pin = block == null || block.length == 0 ? null : ConvertHelper.getConvert().bcdToStr(block);
            // The background thread cannot finish the screen itself, so finishing is posted to the
            // UI thread.
            runOnUiThread(() -> finish(new ActionResult(0, pin)));
        } catch (PedDevException e) {
            DialogUtils.showErrMessage(this, title, e.getErrMsg(),
                    dialog -> finish(new ActionResult(-21, null)), Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }
}
