package com.pax.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pax.pay.app.quickclick.QuickClickProtection;

/**
 * The base of the app's screens: it reads the screen's parameters, lays it out, binds its views and
 * listeners, and passes clicks on that are not repeated too quickly.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected QuickClickProtection quickClickProtection = QuickClickProtection.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadParam();
        setContentView(getLayoutId());
        String title = getTitleString();
        if (title != null) {
            setTitle(title);
        }
        initViews();
        setListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void loadParam();

    /**
     * @return the title shown in the action bar, or null to keep the app's name
     */
    protected String getTitleString() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (quickClickProtection.isStarted()) {
            return;
        }
        quickClickProtection.start();
        onClickProtected(v);
    }

    protected void onClickProtected(View v) {
    }

    /**
     * @return true when the screen handled the back key itself
     */
    protected boolean onKeyBackDown() {
        return false;
    }

    /**
     * @return true when the screen handled the terminal's delete key itself
     */
    protected boolean onKeyDel() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onKeyBackDown()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && onKeyDel()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelectedSub(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The action bar's items; its back arrow acts as the back key.
     */
    public boolean onOptionsItemSelectedSub(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    protected void enableActionBar(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (enable) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    protected void enableBackAction(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }
}
