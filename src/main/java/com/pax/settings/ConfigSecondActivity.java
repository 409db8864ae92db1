/*
 * Lists the setting titles of one category and opens ConfigThirdActivity for the tapped title. The
 * intent's INTENT_TITLE extra names the category. For issuers, acquirers and host profiles the
 * click also passes the name of the entry being edited. loadParam sets type and name, which
 * initViews, titles() and the click handler then read. When no entry of such a category exists,
 * titles() gives no rows, so nothing can be opened. The "other" category shows a fixed list of
 * maintenance actions through ConfigOtherAdapter instead. While the screen lives it is registered
 * on the default EventBus, and a ConfigEvent for its category replaces the name that later clicks
 * pass on.
 */
package com.pax.settings;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pax.adapter.CommonAdapter;
import com.pax.adapter.ViewHolder;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.edc.R;
import com.pax.pay.BaseActivity;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.model.AcqManager;
import com.pax.pay.utils.Utils;
import com.pax.settings.adapter.ConfigOtherAdapter;
import com.pax.settings.config.ConfigPassword;
import com.pax.settings.config.ConfigTransControl;
import com.pax.settings.config.ConfigTransHide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings of one category, each opening ConfigThirdActivity to edit it. Issuers, acquirers and
 * host profiles are edited one at a time: the first (for host profiles the current one) until
 * another is chosen, which a ConfigEvent tells this screen.
 */
public class ConfigSecondActivity extends BaseActivity {
    /**
     * The category key from the intent. It is also the screen title and the value switched on in
     * titles() and in ConfigThirdActivity.createConfig.
     */
    private String type;
    /**
     * Stays null for categories without named entries, and for issuer, acquirer or host profile
     * when none is stored.
     */
    private String name;

    /**
     * Posted when a setting of the named issuer, acquirer or host profile was saved or chosen.
     */
    public static class ConfigEvent {
        private final String type;
        private final String name;
        /**
         * Carried for subscribers; this screen reads only type and name.
         */
        private final Object extra;

        public ConfigEvent(String type, String name, Object extra) {
            this.type = type;
            this.name = name;
            this.extra = extra;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Object getExtra() {
            return extra;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected String getTitleString() {
        return type;
    }

    @Override
    protected void loadParam() {
        // The same string serves as the visible title and as the category key compared with the
        // SettingConst.TYPE_* constants.
        type = getIntent().getStringExtra(SettingConst.INTENT_TITLE);
        AcqManager acqManager = FinancialApplication.getAcqManager();
        if (SettingConst.TYPE_ISSUER.equals(type)) {
            List<Issuer> issuers = acqManager.findAllIssuers();
            // Takes the first issuer in the order findAllIssuers returns. An empty list leaves
            // name null, which empties the title list.
            name = issuers.isEmpty() ? null : issuers.get(0).getName();
        } else if (SettingConst.TYPE_ACQUIRER.equals(type)) {
            List<Acquirer> acquirers = acqManager.findAllAcquirers();
            name = acquirers.isEmpty() ? null : acquirers.get(0).getName();
        } else if (SettingConst.TYPE_GPRS_CONFIG.equals(type)) {
            GprsConfig config = acqManager.getCurGprsConfig();
            // Host profiles start on the current profile, not the first stored one.
            name = config == null ? null : config.getName();
        }
    }

    @Override
    protected void initViews() {
        RecyclerView list = findViewById(R.id.rv_config);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The "other" actions return before the CommonAdapter is set, so titles() is not used for
        // this category. Each of the six entries gets the same icon.
        if (SettingConst.TYPE_OTHER.equals(type)) {
            List<ConfigOtherAdapter.ItemOther> items = new ArrayList<>();
            for (int id : new int[]{R.string.om_clearTrade_menu_reversal, R.string.om_clearTrade_menu_key,
                    R.string.om_download_menu_echo_test, R.string.om_paramPrint_menu_print_aid_para,
                    R.string.om_paramPrint_menu_print_capk_para, R.string.go_system_setting_date}) {
                items.add(new ConfigOtherAdapter.ItemOther(Utils.getString(id), R.drawable.config_other));
            }
            list.setAdapter(new ConfigOtherAdapter(this, R.layout.config_list_item, items));
            return;
        }
        // The click lambda reads the name field when tapped, not when the row is bound. So a name
        // changed by onConfigEvent after the list was built still reaches the next screen.
        list.setAdapter(new CommonAdapter<String>(this, R.layout.config_list_item, titles()) {
            @Override
            protected void convert(ViewHolder holder, String title, int position) {
                holder.setText(R.id.tv_item, title);
                // ConfigThirdActivity uses the title to choose the editor, the type to choose the
                // IConfig and the name to pick the issuer, acquirer or host profile.
                holder.setOnClickListener(R.id.rl_item, v -> startActivity(new Intent(mContext, ConfigThirdActivity.class)
                        .putExtra(SettingConst.INTENT_TITLE, title)
                        .putExtra(ConfigThirdActivity.TYPE, type)
                        .putExtra(ConfigThirdActivity.NAME, name)));
            }
        });
    }

    /**
     * The titles of the category; none for an issuer, acquirer or host profile while there is none.
     */
    private List<String> titles() {
        switch (type) {
            case SettingConst.TYPE_COMM:
                return SettingConst.LIST_TYPE_COMM;
            case SettingConst.TYPE_PW:
                return ConfigPassword.TITLES;
            case SettingConst.TYPE_EDC:
                return SettingConst.LIST_TYPE_EDC;
            case SettingConst.TYPE_ISSUER:
                // For example, with no issuers stored, loadParam leaves name null and the screen
                // shows an empty list.
                return name == null ? Collections.emptyList() : SettingConst.LIST_TYPE_ISSUER;
            case SettingConst.TYPE_ACQUIRER:
                return name == null ? Collections.emptyList() : SettingConst.LIST_TYPE_ACQUIRER;
            case SettingConst.TYPE_PARAMETER:
                return SettingConst.LIST_TYPE_PARAMETER;
            case SettingConst.TYPE_GPRS_CONFIG:
                return name == null ? Collections.emptyList() : SettingConst.LIST_TYPE_GPRS_CONFIG;
            case SettingConst.TYPE_ZIP_TENURE_PERIOD:
                return SettingConst.LIST_TYPE_ZIP_TENURE_PERIOD;
            case SettingConst.TYPE_TERMINAL_CONFIG:
                return SettingConst.LIST_TYPE_TERMINAL_CONFIG;
            case SettingConst.TYPE_KEY:
                return SettingConst.LIST_TYPE_QUICK;
            case SettingConst.TYPE_TRANS_CONTROL:
                // Copies the map's keys into a new list for the adapter. Row order follows the
                // map's iteration order.
                return new ArrayList<>(ConfigTransControl.KEYS.keySet());
            case SettingConst.TYPE_TRANS_HIDE:
                return new ArrayList<>(ConfigTransHide.KEYS.keySet());
            default:
                return Collections.emptyList();
        }
    }

    @Override
    protected void setListeners() {
        enableBackAction(true);
        // Registration here is paired with unregister in onDestroy. Without that pairing the bus
        // would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onConfigEvent(ConfigEvent event) {
        // Events for another category, or with no name, are ignored. The list is not rebuilt, so a
        // category that showed no rows stays empty until the screen is reopened.
        if (type.equals(event.getType()) && event.getName() != null) {
            name = event.getName();
        }
    }
}
