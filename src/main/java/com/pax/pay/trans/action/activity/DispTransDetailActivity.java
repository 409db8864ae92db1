/*
 * Lists a transaction's name and value pairs, taken from the serialized map in the intent, as rows
 * under the title and waits for the operator. Confirm ends the screen with 0 and back with -22,
 * and neither carries any data. addRows is static and package-private, so it builds the rows from
 * any list layout and map without using this screen's state.
 */
package com.pax.pay.trans.action.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;

import java.util.Map;

/**
 * Shows a transaction's rows; confirming gives 0, back gives -22.
 */
public class DispTransDetailActivity extends BaseActivityWithTickForAction {
    public static final String EXTRA_MAP = "detailMap";

    private String title;
    private Map<String, String> map;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disp_trans_detail;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        // The cast is unchecked: the extra must hold a Map of String to String, or reading a key
        // or value later throws ClassCastException.
        map = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_MAP);
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected void initViews() {
        addRows(findViewById(R.id.detail_list), map);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    protected void onClickProtected(View v) {
        if (v.getId() == R.id.confirm_button) {
            finish(new ActionResult(0, null));
        }
    }

    @Override
    protected boolean onKeyBackDown() {
        finish(new ActionResult(-22, null));
        return true;
    }

    /**
     * Adds one line of name and value for each entry, in the map's order.
     */
    static void addRows(LinearLayout list, Map<String, String> map) {
        // With no map the list stays empty and the screen shows only its button.
        if (map == null) {
            return;
        }
        Context context = list.getContext();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(context);
            name.setText(entry.getKey());
            // Width 0 with weight 1 on both columns splits each row into two equal halves,
            // whatever the text lengths.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView value = new TextView(context);
            value.setText(entry.getValue());
            row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            list.addView(row);
        }
    }
}
