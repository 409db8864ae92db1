/*
 * Lets the operator enter a destination key index and start key injection. The work is handed to
 * an InjectKeyPresenter, which calls back into this view for the index text and its validation.
 * The presenter is created and attached in onCreate and detached in onDestroy, so it only sees a
 * live view between those calls. Button taps are filtered through a shared static timer before the
 * keyboard is hidden and injection begins.
 */
package com.pax.pay.injectkey;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pax.edc.R;
import com.pax.mvp.contract.InjectKeyContract;
import com.pax.mvp.presenter.InjectKeyPresenter;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.view.keyboard.KeyboardUtils;

public class InjectKeyActivity extends BaseActivityWithTickForAction implements InjectKeyContract.View {
    private EditText descKid;
    private Button injectBtn;
    private String navTitle;
    private InjectKeyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so the presenter already holds this view when the base
        // class's creation steps run.
        presenter = new InjectKeyPresenter(this);
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
        tickTimer.start(300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inject_key_layout;
    }


    @Override
    protected void initViews() {
        descKid = (EditText) findViewById(R.id.et_desc_kid);
        injectBtn = (Button) findViewById(R.id.bt_inject);
        descKid.requestFocus();
    }

    @Override
    protected void setListeners() {
        injectBtn.setOnClickListener(this);
    }

    @Override
    protected void loadParam() {
        Bundle bundle = getIntent().getExtras();
        navTitle = bundle.getString(EUIParamKeys.NAV_TITLE.toString());

    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    protected void onClickProtected(View v) {
        int id = v.getId();
        if (id == R.id.bt_inject) {
            // Drops a tap that comes less than 500 ms after the previous one, so one press cannot
            // start two injections.
            if (FastClick.isFastClick())
                return;
            KeyboardUtils.hideSystemKeyboard(descKid);
            presenter.injectKey();
        }

    }


    @Override
    public String getDestKeyId() {
        return descKid.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Accepts only whole numbers from 1 to 100 in the raw, untrimmed text. For example, '7'
     * passes; '' or ' 7' fails parsing and shows the number-format toast; '0' or '101' shows the
     * range toast and clears the field.
     */
    @Override
    public boolean isValidKeyIndex() {
        int maxTmkTwkIndex = 100;
        int minKeyIndex = 1;
        String valueStr = descKid.getText().toString();
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Key Index Must Be in Number Format", Toast.LENGTH_SHORT).show();
            return false;
        }

        int minId = minKeyIndex;
        int maxId = maxTmkTwkIndex;

        if (value < minId || value > maxId) {
            Toast.makeText(this, "Injection Index Must Be in Range Of " + minId + "~" + maxId, Toast.LENGTH_SHORT).show();
            descKid.setText("");
            descKid.requestFocus();
            return false;
        }
        return true;
    }


    private static class FastClick {
        private static long lastTime = 0L;
        private static final int INTERVAL_TIME = 500;

        /**
         * lastTime is updated on rejected taps too, so each gap is measured from the last tap
         * rather than the last accepted one. Taps at 0, 300 and 700 ms accept only the first,
         * since the later gaps are 300 and 400 ms.
         */
        public synchronized static boolean isFastClick() {
            long time = System.currentTimeMillis();
            if (time - lastTime >= INTERVAL_TIME) {
                lastTime = time;
                return false;
            } else {
                lastTime = time;
            }
            return true;
        }

    }

}
