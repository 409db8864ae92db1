/*
 * Shows a password-change form inside the settings activity and stores the new password for one of
 * several password slots. inflate() fills the ViewStub, and getPasswordParam() uses the title to
 * choose the stored digest to check against. A click on the confirm button, or a call to
 * doNextSuccess(), runs onClickProtected(). That method checks the old, new and confirm fields
 * against that digest and, on success, has savePassword() write the new digest and its length
 * under the keys matching the same title. inflate() must run first, because it sets every field
 * that the later methods read.
 */
package com.pax.settings.inflater;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pax.abl.utils.EncUtils;
import com.pax.edc.R;
import com.pax.pay.app.quickclick.QuickClickProtection;
import com.pax.pay.utils.ToastUtils;
import com.pax.pay.utils.Utils;
import com.pax.pay.utils.ViewUtils;
import com.pax.settings.ConfigThirdActivity;
import com.pax.settings.SysParam;

public class PwdInflater implements ConfigInflater<ConfigThirdActivity>{

    private String mTitle;
    private EditText settingOldPwd;
    private EditText settingNewPwd;
    private EditText settingConfirmNewPwd;
    /**
     * Digest of the current password for the selected slot; onClickProtected compares the
     * EncUtils.sha1 of the typed old password against it.
     */
    private String pwdValue;
    /**
     * Maximum characters for each of the three input fields; getPasswordParam sets it to 8 before
     * the length filters read it.
     */
    private int len = 0;

    @Override
    public void inflate(ConfigThirdActivity act, String title) {
        // The margins are set on the stub before inflate() so the inflated password layout takes
        // these layout params in its place.
        ViewStub viewStub = act.findViewById(R.id.vs_third_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart((int)act.getResources().getDimension(R.dimen.space_horizontal));
        layoutParams.setMarginEnd((int)act.getResources().getDimension(R.dimen.space_horizontal));
        layoutParams.topMargin = (int)act.getResources().getDimension(R.dimen.space_vertical_small);
        viewStub.setLayoutParams(layoutParams);
        viewStub.setLayoutResource(R.layout.setting_pwd_manage_detail);
        viewStub.inflate();

        // Must run before the filters below, since it sets len, and before any click, since it
        // sets mTitle and pwdValue.
        getPasswordParam(title);

        LinearLayout settingOldPwdLayout = act.findViewById(R.id.setting_old_pwd_layout);
        settingOldPwd = act.findViewById(R.id.setting_old_pwd);
        settingNewPwd = act.findViewById(R.id.setting_new_pwd);
        settingConfirmNewPwd = act.findViewById(R.id.setting_confirm_new_pwd);
        Button settingConfirmPwd = act.findViewById(R.id.setting_confirm_pwd);

        settingOldPwdLayout.setVisibility(View.VISIBLE);
        // All three fields share the same limit, so a new password can never be longer than len
        // (8) characters.
        settingOldPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(len)});
        settingNewPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(len)});
        settingConfirmNewPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(len)});
        ViewUtils.configInput(settingOldPwd);
        ViewUtils.configInput(settingNewPwd);
        ViewUtils.configInput(settingConfirmNewPwd);
        PwdInflater.this.settingOldPwd.requestFocus();

        settingConfirmPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickClickProtection quickClickProtection = QuickClickProtection.getInstance();
                // A second tap while the protection is running is ignored, so one confirm press
                // cannot save twice.
                if (quickClickProtection.isStarted()) return;
                quickClickProtection.start();
                onClickProtected();
            }
        });

    }

    /**
     * The checks run in a fixed order and only the first failure is shown. For example, an empty
     * old field gives the input_old_password message even when both new fields are filled. The
     * password is saved and the fields cleared only when every check passes, and the same boolean
     * is returned to doNextSuccess.
     */
    private boolean onClickProtected() {
        boolean result = false;

        if (TextUtils.isEmpty(settingOldPwd.getText().toString())) {
            ToastUtils.showMessage(R.string.input_old_password);
        }
        else if (!EncUtils.sha1(settingOldPwd.getText().toString()).equals(pwdValue)) {
            ToastUtils.showMessage(R.string.error_old_password);
        }
        else if (TextUtils.isEmpty(settingNewPwd.getText().toString())) {
            ToastUtils.showMessage(R.string.input_new_password);
        }
        else if (TextUtils.isEmpty(settingConfirmNewPwd.getText().toString())) {
            ToastUtils.showMessage(R.string.input_again_new_password);
        }
        else if (!settingNewPwd.getText().toString().equals(settingConfirmNewPwd.getText().toString())){
            ToastUtils.showMessage(R.string.error_password_no_same);
        }
        else {
            result = true;
        }
        if (result) {
            String password = settingNewPwd.getText().toString();
            savePassword(password);
            ToastUtils.showMessage(R.string.password_modify_success);
            // The fields are cleared after a successful save so the form is empty for another
            // change.
            settingOldPwd.setText("");
            settingNewPwd.setText("");
            settingConfirmNewPwd.setText("");
        }
        return result;
    }

    /**
     * Chooses the key pair by comparing mTitle with each title string resource in turn. It stores
     * the digest under the password key and the plain length under the matching _LEN key, so
     * "1234" stores its digest and length 4. A title that matches none of the branches writes
     * nothing.
     */
    private void savePassword(String password) {
        if (Utils.getString(R.string.password_set_void_password).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_VOID_PASSWORD, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_VOID_PASSWORD_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_admin).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_ADMIN, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_ADMIN_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_help).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_HELP_CENTER, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_HELP_CENTER_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_terminal_info).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_TERMINAL_INFO, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_TERMINAL_INFO_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_settlement).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_SETTLEMENT, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_SETTLEMENT_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_batch_delete).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_BATCH_DELETE, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_BATCH_DELETE_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_pre_auth_delete).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_PRE_AUTH_DELETE, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_PRE_AUTH_DELETE_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_error_txn_report).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_ERROR_TRXN_REPORT, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_ERROR_TRXN_REPORT_LEN, password.length());
        }
        else if (Utils.getString(R.string.password_set_error_report_delete).equals(mTitle)) {
            SysParam.getInstance().set(R.string.PASSWORD_SET_ERROR_REPORT_DELETE, EncUtils.sha1(password));
            SysParam.getInstance().set(R.string.PASSWORD_SET_ERROR_REPORT_DELETE_LEN, password.length());
        }
    }

    /**
     * The system password (SEC_SYS_PWD) is the starting value, and a title matching one of the
     * slot strings replaces it. So an unknown title makes the old-password check compare against
     * the system password.
     */
    private void getPasswordParam(String title) {
        len = 8;
        mTitle = title;
        pwdValue = SysParam.getInstance().getString(R.string.SEC_SYS_PWD);
        if (Utils.getString(R.string.password_set_void_password).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_VOID_PASSWORD);
        }
        else if (Utils.getString(R.string.password_set_admin).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_ADMIN);
        }
        else if (Utils.getString(R.string.password_set_help).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_HELP_CENTER);
        }
        else if (Utils.getString(R.string.password_set_terminal_info).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_TERMINAL_INFO);
        }
        else if (Utils.getString(R.string.password_set_settlement).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_SETTLEMENT);
        }
        else if (Utils.getString(R.string.password_set_batch_delete).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_BATCH_DELETE);
        }
        else if (Utils.getString(R.string.password_set_pre_auth_delete).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE);
        }
        else if (Utils.getString(R.string.password_set_error_txn_report).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_ERROR_TRXN_REPORT);
        }
        else if (Utils.getString(R.string.password_set_error_report_delete).equals(title)) {
            pwdValue = SysParam.getInstance().getString(R.string.PASSWORD_SET_ERROR_REPORT_DELETE);
        }
    }

    /**
     * Runs the same validation and save as the confirm button, but without the quick-click guard.
     */
    @Override
    public boolean doNextSuccess() {
        return onClickProtected();
    }
}
