/*
 * Shows a fixed list of settings categories, one row per entry. Tapping a row opens
 * ConfigSecondActivity with that category's string as the INTENT_TITLE extra, so the second screen
 * learns which category to show only from that extra.
 */
package com.pax.pay;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pax.adapter.CommonAdapter;
import com.pax.adapter.ViewHolder;
import com.pax.edc.R;
import com.pax.settings.ConfigSecondActivity;
import com.pax.settings.SettingConst;

import java.util.Arrays;
import java.util.List;

/**
 * The settings root: the categories of SettingConst, each opening its own list.
 */
public class ConfigFirstActivity extends BaseActivity {
    /**
     * The list order is the row order on screen. Each string is both the row's label and the extra
     * handed to the next screen, so changing a value in SettingConst changes both.
     */
    private static final List<String> CATEGORIES = Arrays.asList(SettingConst.TYPE_COMM, SettingConst.TYPE_PW,
            SettingConst.TYPE_EDC, SettingConst.TYPE_ISSUER, SettingConst.TYPE_ACQUIRER, SettingConst.TYPE_PARAMETER,
            SettingConst.TYPE_GPRS_CONFIG, SettingConst.TYPE_ZIP_TENURE_PERIOD, SettingConst.TYPE_TERMINAL_CONFIG,
            SettingConst.TYPE_KEY, SettingConst.TYPE_OTHER, SettingConst.TYPE_TRANS_CONTROL, SettingConst.TYPE_TRANS_HIDE);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.settings_menu_admin);
    }

    @Override
    protected void initViews() {
        RecyclerView list = findViewById(R.id.rv_config);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CommonAdapter<String>(this, R.layout.config_list_item, CATEGORIES) {
            @Override
            protected void convert(ViewHolder holder, String type, int position) {
                holder.setText(R.id.tv_item, type);
                // The lambda captures this row's type, so each row opens the second screen for its
                // own category, even when rows are recycled and rebound.
                holder.setOnClickListener(R.id.rl_item, v -> startActivity(new Intent(mContext, ConfigSecondActivity.class)
                        .putExtra(SettingConst.INTENT_TITLE, type)));
            }
        });
    }

    @Override
    protected void setListeners() {
        enableBackAction(true);
    }

    @Override
    protected void loadParam() {
        // the categories are fixed
    }
}
