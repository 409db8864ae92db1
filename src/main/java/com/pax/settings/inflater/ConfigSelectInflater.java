/*
 * Shows one title's options as a single-choice list and writes the chosen option back. inflate
 * stores the title, asks options() for the choices and the value in force, and marks that one.
 * doNextSuccess later reads the adapter's selection and saves it using the same title tests and
 * the key found during inflate. inflate must therefore run before doNextSuccess, which depends on
 * the adapter and key it leaves behind.
 */
package com.pax.settings.inflater;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.params.ParamHelper;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.utils.Utils;
import com.pax.settings.ConfigSecondActivity;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.SettingConst;
import com.pax.settings.SysParam;
import com.pax.settings.adapter.ConfigSelectAdapter;
import com.pax.settings.adapter.ConfigSelectAdapter.ItemConfigSelect;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Config screen for a choice from a list, by title: the issuer, acquirer or host profile to edit
 * (the host profile chosen also becomes the current one), the PIN setting, a PAN mask, the
 * contactless mode or the communication type. Built with the name of an on/off setting, any other
 * title switches that setting. A tap on an option saves it.
 */
public class ConfigSelectInflater implements ConfigInflater<ConfigThirdActivity> {
    /**
     * The option texts for a PAN mask, in display order; each maps to a pattern through
     * getPanMaskRegex.
     */
    private static final List<String> PAN_MASKS = Arrays.asList("MASK_FRONT", "MASK_MID", "MASK_OFF");
    /**
     * Maps the title resource id of each PAN mask screen to the resource id of its setting's key;
     * panMaskTitle scans these titles in insertion order.
     */
    private static final Map<Integer, Integer> PAN_MASK_KEYS = new LinkedHashMap<>();

    static {
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_mc, R.string.PAN_MASK_MC);
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_cc, R.string.PAN_MASK_CC);
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_dt, R.string.PAN_MASK_DT);
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_preauth, R.string.PAN_MASK_PREAUTH);
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_display, R.string.PAN_MASK_DISPLAY);
        PAN_MASK_KEYS.put(R.string.parameter_pan_mask_st, R.string.PAN_MASK_ST);
    }

    /**
     * For the issuer, acquirer and host profile lists, the entry to mark as current, with none
     * marked when null; otherwise the name of the on/off setting that an unrecognised title
     * switches.
     */
    private String name;
    private String title;
    /**
     * The setting saved under its own name, or null for the issuer, acquirer or host profile.
     */
    private String key;
    /**
     * Created in inflate; doNextSuccess reads the selection from it, so inflate has to have run
     * first.
     */
    private ConfigSelectAdapter adapter;

    public ConfigSelectInflater() {
    }

    public ConfigSelectInflater(String name) {
        this.name = name;
    }

    /**
     * The pattern of a PAN mask named as in Constants (MASK_FRONT, MASK_MID, MASK_OFF), or null for
     * another name.
     */
    public static String getPanMaskRegex(String mask) {
        if ("MASK_FRONT".equals(mask)) {
            return Constants.MASK_FRONT;
        } else if ("MASK_MID".equals(mask)) {
            return Constants.MASK_MID;
        } else if ("MASK_OFF".equals(mask)) {
            return Constants.MASK_OFF;
        }
        return null;
    }

    @Override
    public void inflate(ConfigThirdActivity act, String title) {
        this.title = title;
        ViewStub viewStub = act.findViewById(R.id.vs_third_content);
        viewStub.setLayoutResource(R.layout.layout_config_select);
        // The stub's layout is a RecyclerView; inflating replaces the stub, so this can run only
        // once per stub.
        RecyclerView list = (RecyclerView) viewStub.inflate();

        List<String> options = new ArrayList<>();
        String current = options(options);
        List<ItemConfigSelect> items = new ArrayList<>();
        for (String option : options) {
            // A row is marked by making its marker visible; INVISIBLE rather than GONE keeps every
            // row the same size. When current is null, no row is marked.
            items.add(new ItemConfigSelect(option, option.equals(current) ? View.VISIBLE : View.INVISIBLE));
        }
        adapter = new ConfigSelectAdapter(act, R.layout.config_select_item, items);
        list.setLayoutManager(new LinearLayoutManager(act));
        list.setAdapter(adapter);
    }

    /**
     * Fills the options of the title and returns the one in force.
     */
    private String options(List<String> options) {
        // The three profile lists come from storage and mark the entry named at construction. key
        // stays null, so doNextSuccess posts an event instead of writing a setting.
        if (is(R.string.settings_menu_issuer_parameter)) {
            for (Issuer issuer : FinancialApplication.getAcqManager().findAllIssuers()) {
                options.add(issuer.getName());
            }
            return name;
        } else if (is(R.string.settings_menu_acquirer_parameter)) {
            for (Acquirer acquirer : FinancialApplication.getAcqManager().findAllAcquirers()) {
                options.add(acquirer.getName());
            }
            return name;
        } else if (is(R.string.gprs_sim_name)) {
            for (Object config : GreendaoHelper.getGprsConfigHelper().loadAll()) {
                options.add(((GprsConfig) config).getName());
            }
            return name;
        }

        SysParam sysParam = SysParam.getInstance();
        Integer panMaskKey = PAN_MASK_KEYS.get(panMaskTitle());
        if (panMaskKey != null) {
            key = Utils.getString(panMaskKey);
            options.addAll(PAN_MASKS);
            for (String mask : PAN_MASKS) {
                // The stored pattern is compared with each mask's pattern: a stored value equal to
                // Constants.MASK_MID marks MASK_MID, and a value matching none marks nothing.
                if (getPanMaskRegex(mask).equals(sysParam.getString(key))) {
                    return mask;
                }
            }
            return null;
        } else if (is(R.string.parameter_pin_setting)) {
            key = Utils.getString(R.string.PARAMETER_PIN_SETTING);
            options.addAll(Arrays.asList(SysParam.PinType.MANDATORY_PIN, SysParam.PinType.PIN_BYPASS));
        } else if (is(R.string.edc_clss_mode)) {
            key = Utils.getString(R.string.EDC_CLSS_MODE);
            options.addAll(Arrays.asList(ParamHelper.CLSS_INTERNAL, ParamHelper.CLSS_EXTERNAL, ParamHelper.CLSS_BOTH));
        } else if (is(R.string.settings_menu_communication_type)) {
            key = Utils.getString(R.string.COMM_TYPE);
            options.addAll(Arrays.asList("MOBILE", "DEMO"));
        } else if (sysParam.getAll().get(name) instanceof Boolean) {
            key = name;
            options.addAll(Arrays.asList(Utils.getString(R.string.config_on), Utils.getString(R.string.config_off)));
            return Utils.getString(sysParam.getBoolean(key) ? R.string.config_on : R.string.config_off);
        }
        // Reached by the PIN, contactless and communication titles, which mark the stored string;
        // a title that set no key marks nothing.
        return key == null ? null : sysParam.getString(key);
    }

    private boolean is(int titleId) {
        return Utils.getString(titleId).equals(title);
    }

    private Integer panMaskTitle() {
        // Returns the first matching title id, or null when the current title is not a PAN mask
        // screen.
        for (Integer titleId : PAN_MASK_KEYS.keySet()) {
            if (is(titleId)) {
                return titleId;
            }
        }
        return null;
    }

    /**
     * Saves the option chosen; true also when none was, which leaves everything as it is.
     */
    @Override
    public boolean doNextSuccess() {
        ItemConfigSelect select = adapter.getCurrentSelect();
        if (select == null) {
            return true;
        }
        String value = select.getContent();
        SysParam sysParam = SysParam.getInstance();
        if (is(R.string.settings_menu_issuer_parameter)) {
            EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent(SettingConst.TYPE_ISSUER, value, null));
        } else if (is(R.string.settings_menu_acquirer_parameter)) {
            EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent(SettingConst.TYPE_ACQUIRER, value, null));
        } else if (is(R.string.gprs_sim_name)) {
            // The profile's name is also stored under ACQ_NAME before the event goes out.
            FinancialApplication.getAcqManager().setCurGprsConfig(GreendaoHelper.getGprsConfigHelper().findGprsConfig(value));
            sysParam.set(R.string.ACQ_NAME, value);
            EventBus.getDefault().post(new ConfigSecondActivity.ConfigEvent(SettingConst.TYPE_GPRS_CONFIG, value, null));
        } else if (panMaskTitle() != null) {
            // The option text is turned back into its pattern; for example, MASK_OFF saves
            // Constants.MASK_OFF.
            sysParam.set(key, getPanMaskRegex(value));
        } else if (key != null && key.equals(name)) {
            // key is set to name only in the on/off branch of options, so the on text saves true
            // and any other option saves false.
            sysParam.set(key, Utils.getString(R.string.config_on).equals(value));
        } else if (key != null) {
            // The PIN, contactless and communication settings store the option text itself.
            sysParam.set(key, value);
        }
        return true;
    }
}
