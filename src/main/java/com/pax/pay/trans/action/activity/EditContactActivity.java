/*
 * Shows four contact points, each a name and a mobile number held in SysParam, and lets the user
 * edit and save them. initViews binds the eight fields and fills them from SysParam. The save
 * button reads the fields back, checks that none is blank, writes all eight, and closes with
 * RESULT_OK. Scrolling and saving hide the soft keyboard, and back closes without writing
 * anything.
 */
package com.pax.pay.trans.action.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pax.abl.core.ActionResult;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.ToastUtils;
import com.pax.settings.SysParam;

public class EditContactActivity extends BaseActivityWithTickForAction  {

    /**
     * Fields come in name/number pairs by index, and pair n is read from and written to the
     * SysParam keys ending in _n.
     */
    private EditText editContactName1;
    private EditText editMobileNumber1;
    private EditText editContactName2;
    private EditText editMobileNumber2;
    private EditText editContactName3;
    private EditText editMobileNumber3;
    private EditText editContactName4;
    private EditText editMobileNumber4;
    private Button saveButton;
    /**
     * Stays null when the caller passes no NAV_TITLE extra, and getTitleString then uses a
     * default.
     */
    private String title = null;
    private static final String TAG = "EditContactActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    protected void initViews() {
        editContactName1 = findViewById(R.id.edit_contact_name_1);
        editMobileNumber1 = findViewById(R.id.edit_mobile_number_1);
        editContactName2 = findViewById(R.id.edit_contact_name_2);
        editMobileNumber2 = findViewById(R.id.edit_mobile_number_2);
        editContactName3 = findViewById(R.id.edit_contact_name_3);
        editMobileNumber3 = findViewById(R.id.edit_mobile_number_3);
        editContactName4 = findViewById(R.id.edit_contact_name_4);
        editMobileNumber4 = findViewById(R.id.edit_mobile_number_4);
        saveButton = findViewById(R.id.save_button);

        // Must run after every findViewById above, since loadContactInfo writes into these fields.
        loadContactInfo();

        ScrollView scrollView = findViewById(R.id.scroll_view);

        // View.OnScrollChangeListener exists only from API 23 (M), so on older devices scrolling
        // leaves the keyboard open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> hideKeyboard());
        }
        // Stops the inherited tickTimer once setup is done; the CVV and last-digits screens do not
        // do this.
        tickTimer.stop();
    }

    private void loadContactInfo() {
        // Each field starts from whatever SysParam currently holds for its key, so edits begin
        // from the saved values.
        editContactName1.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1));
        editMobileNumber1.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1));
        editContactName2.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2));
        editMobileNumber2.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2));
        editContactName3.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3));
        editMobileNumber3.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3));
        editContactName4.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4));
        editMobileNumber4.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the hide request is skipped.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void setListeners() {
        saveButton.setOnClickListener(v -> saveContactInfo());
    }

    @Override
    protected void loadParam() {
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
    }

    private void saveContactInfo() {
        // Values are trimmed before both the check and the store, so a field holding only spaces
        // counts as empty, and "  Ann " is saved as "Ann".
        String contactName1 = editContactName1.getText().toString().trim();
        String mobileNumber1 = editMobileNumber1.getText().toString().trim();
        String contactName2 = editContactName2.getText().toString().trim();
        String mobileNumber2 = editMobileNumber2.getText().toString().trim();
        String contactName3 = editContactName3.getText().toString().trim();
        String mobileNumber3 = editMobileNumber3.getText().toString().trim();
        String contactName4 = editContactName4.getText().toString().trim();
        String mobileNumber4 = editMobileNumber4.getText().toString().trim();

        // All eight must be non-empty. If even one is blank, nothing is written and the screen
        // stays open, so a partial update never reaches SysParam.
        if (contactName1.isEmpty() || mobileNumber1.isEmpty() ||
                contactName2.isEmpty() || mobileNumber2.isEmpty() ||
                contactName3.isEmpty() || mobileNumber3.isEmpty() ||
                contactName4.isEmpty() || mobileNumber4.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else {
            SysParam mSp = SysParam.getInstance();
            mSp.set(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1, contactName1);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2, contactName2);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3, contactName3);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4, contactName4);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1, mobileNumber1);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2, mobileNumber2);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3, mobileNumber3);
            mSp.set(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4, mobileNumber4);

            // After all eight writes it confirms, hides the keyboard, then ends with RESULT_OK
            // through the plain Activity finish rather than finish(ActionResult).
            ToastUtils.showMessage(R.string.password_modify_contact);
            hideKeyboard();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getTitleString() {
        // Falls back to edit_contact_title when loadParam found no NAV_TITLE extra.
        return title != null ? title : getString(R.string.edit_contact_title);
    }

    @Override
    protected boolean onKeyBackDown() {
        // Back ends the action with code 0 and null data and writes nothing, so unsaved edits are
        // dropped.
        finish(new ActionResult(0, null));
        return true;
    }
}
