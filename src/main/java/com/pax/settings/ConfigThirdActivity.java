/*
 * Edits one setting. loadParam reads the title, category and entry name from the intent, and
 * createConfig builds the category's IConfig. The IConfig's getInflater(title) returns the
 * ConfigInflater that fills this screen. When either lookup gives null, the screen closes at once.
 * Confirming, by the OK button or by onKeyOkDown, first lets the inflater accept and save the
 * input. Only then does it call doOkNext on the IConfig and close the screen.
 */
package com.pax.settings;

import android.view.View;

import com.pax.edc.R;
import com.pax.pay.BaseActivity;
import com.pax.settings.config.ConfigAcquirer;
import com.pax.settings.config.ConfigComm;
import com.pax.settings.config.ConfigEdc;
import com.pax.settings.config.ConfigGprsConfig;
import com.pax.settings.config.ConfigIssuer;
import com.pax.settings.config.ConfigKey;
import com.pax.settings.config.ConfigParameter;
import com.pax.settings.config.ConfigPassword;
import com.pax.settings.config.ConfigTerminalConfig;
import com.pax.settings.config.ConfigTransControl;
import com.pax.settings.config.ConfigTransHide;
import com.pax.settings.config.IConfig;
import com.pax.settings.inflater.ConfigInflater;

/**
 * Edits one setting: the category's IConfig picks the inflater for the title, which fills the
 * ViewStub; OK saves through it and closes the screen, unless the inflater refuses the input.
 */
public class ConfigThirdActivity extends BaseActivity {
    /**
     * Intent extra keys that ConfigSecondActivity fills when it opens this screen.
     */
    public static final String TYPE = "type";
    public static final String NAME = "name";

    private String title;
    /**
     * Null when the category has no case in createConfig.
     */
    private IConfig<ConfigInflater<ConfigThirdActivity>> config;
    private ConfigInflater<ConfigThirdActivity> inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_third;
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(SettingConst.INTENT_TITLE);
        config = createConfig(getIntent().getStringExtra(TYPE), getIntent().getStringExtra(NAME));
    }

    private static IConfig<ConfigInflater<ConfigThirdActivity>> createConfig(String type, String name) {
        // Only issuer, acquirer and host profile editors receive the name; every other category
        // ignores it. A category without a case returns null.
        switch (type) {
            case SettingConst.TYPE_COMM:
                return new ConfigComm();
            case SettingConst.TYPE_PW:
                return new ConfigPassword();
            case SettingConst.TYPE_EDC:
                return new ConfigEdc();
            case SettingConst.TYPE_ISSUER:
                return new ConfigIssuer(name);
            case SettingConst.TYPE_ACQUIRER:
                return new ConfigAcquirer(name);
            case SettingConst.TYPE_PARAMETER:
                return new ConfigParameter();
            case SettingConst.TYPE_GPRS_CONFIG:
                return new ConfigGprsConfig(name);
            case SettingConst.TYPE_TERMINAL_CONFIG:
                return new ConfigTerminalConfig();
            case SettingConst.TYPE_KEY:
                return new ConfigKey();
            case SettingConst.TYPE_TRANS_CONTROL:
                return new ConfigTransControl();
            case SettingConst.TYPE_TRANS_HIDE:
                return new ConfigTransHide();
            default:
                return null;
        }
    }

    @Override
    protected void initViews() {
        // A null IConfig and a title the IConfig does not handle lead to the same result: the
        // screen closes before anything is inflated.
        inflater = config == null ? null : config.getInflater(title);
        if (inflater == null) {
            // a setting that this terminal does not keep
            finish();
            return;
        }
        inflater.inflate(this, title);
    }

    @Override
    protected void setListeners() {
        enableBackAction(true);
        findViewById(R.id.config_ok).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        // Only the OK view is given this listener in setListeners, so every click here means
        // confirm.
        onKeyOkDown();
    }

    /**
     * Saves the input and closes the screen if it is accepted; callable from any thread.
     */
    public void onKeyOkDown() {
        runOnUiThread(() -> {
            // doNextSuccess must succeed before doOkNext runs. When it refuses the input, nothing
            // further is saved and the screen stays open for correction. Running on the UI thread
            // lets the inflater read its views safely when the call comes from another thread.
            if (inflater != null && inflater.doNextSuccess()) {
                config.doOkNext(title);
                finish();
            }
        });
    }
}
