package com.pax.pay.menu;

import android.widget.FrameLayout;

import com.pax.edc.R;
import com.pax.pay.BaseActivity;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.view.MenuPage;

/**
 * A screen of one menu: the title and back arrow that the opener passes (NAV_TITLE, NAV_BACK)
 * over the menu page that the subclass builds.
 */
public abstract class BaseMenuActivity extends BaseActivity {
    private String navTitle;
    private boolean navBack;

    public abstract MenuPage createMenuPage();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    @Override
    protected void loadParam() {
        navTitle = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        navBack = getIntent().getBooleanExtra(EUIParamKeys.NAV_BACK.toString(), false);
    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    protected void initViews() {
        enableBackAction(navBack);
        ((FrameLayout) findViewById(R.id.menu_container)).addView(createMenuPage());
    }

    @Override
    protected void setListeners() {
    }
}
