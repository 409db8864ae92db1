/*
 * Shows four help-center contacts, each a name and a mobile number read from SysParam, and lets
 * the user open EditContactActivity to change them. The edit button either opens the editor at
 * once or, when help-center password control is on, first runs an ActionInputPassword whose end
 * listener checks the typed value and only then opens the editor. REQUEST_EDIT_CONTACT links
 * startActivityForResult to onActivityResult. loadContactInfo refreshes the eight text views when
 * the views are built, when the screen resumes, and when the editor returns RESULT_OK.
 */
package com.pax.pay.trans.action.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.edc.R;
import com.pax.pay.BaseActivityWithTickForAction;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.trans.TransContext;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.dialog.DialogUtils;

public class ContactPointActivity extends BaseActivityWithTickForAction {
    /**
     * Request code shared by both paths that launch the editor; onActivityResult reloads the
     * contacts only for this code.
     */
    private static final int REQUEST_EDIT_CONTACT = 1;

    private TextView helpContactName1;
    private TextView helpMobileNumber1;
    private TextView helpContactName2;
    private TextView helpMobileNumber2;
    private TextView helpContactName3;
    private TextView helpMobileNumber3;
    private TextView helpContactName4;
    private TextView helpMobileNumber4;

    private Button editButton;

    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_info;
    }

    /**
     * Builds the password step but does not start it, so the caller must call execute().
     * passwordLen and title are handed to the action when it starts, and password is the stored
     * value that the SHA-1 of the typed input is compared against.
     */
    private AAction createInputPwdActionForSettings(final String title, final int passwordLen, final String password) {
        ActionInputPassword actionInputPassword = new ActionInputPassword(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionInputPassword) action).setParam(ContactPointActivity.this, passwordLen, title, password, null);
            }
        });
        actionInputPassword.setEndListener(new AAction.ActionEndListener() {
            @Override
            public void onEnd(AAction action, ActionResult result) {
                // Cleared first so the current action is released even when input was cancelled or
                // failed and the method returns early below.
                TransContext.getInstance().setCurrentAction(null);
                // Any non-zero result, such as a cancel, ends silently with no message.
                if (result.getRet() != 0) {
                    return;
                }

                // The typed text is hashed before comparison, so the stored setting must hold the
                // value in the same form EncUtils.sha1 returns, and equals requires an exact,
                // case-sensitive match.
                String inputPwd = EncUtils.sha1((String) result.getData());
                if (inputPwd.equals(password)) {
                    Intent intent = new Intent(ContactPointActivity.this, EditContactActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_help_center_edit));
                    bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_EDIT_CONTACT);
                } else {
                    // A wrong password only shows an error dialog for the standard failure time;
                    // the user stays on the contact screen and can press edit again.
                    DialogUtils.showErrMessage(ContactPointActivity.this, title, getString(R.string.err_password), null, Constants.FAILED_DIALOG_SHOW_TIME);
                }

            }
        });
        return actionInputPassword;
    }


    @Override
    protected void initViews() {
        helpContactName1 = findViewById(R.id.help_contact_name_data_1);
        helpMobileNumber1 = findViewById(R.id.help_mobile_number_data_1);
        helpContactName2 = findViewById(R.id.help_contact_name_data_2);
        helpMobileNumber2 = findViewById(R.id.help_mobile_number_data_2);
        helpContactName3 = findViewById(R.id.help_contact_name_data_3);
        helpMobileNumber3 = findViewById(R.id.help_mobile_number_data_3);
        helpContactName4 = findViewById(R.id.help_contact_name_data_4);
        helpMobileNumber4 = findViewById(R.id.help_mobile_number_data_4);
        editButton = findViewById(R.id.edit_button);
        // Must run after all eight findViewById calls, because loadContactInfo writes into those
        // fields.
        loadContactInfo();

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the required length and the stored password are read again on each
                // click, so a settings change applies without reopening the screen.
                if (SysParam.getInstance().getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_HELP_CENTER))) {
                    createInputPwdActionForSettings(getString(R.string.prompt_help_pwd), SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_HELP_CENTER_LEN)), SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_HELP_CENTER))).execute();
                } else {
                    Intent intent = new Intent(ContactPointActivity.this, EditContactActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_help_center_edit));
                    bundle.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_EDIT_CONTACT);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadParam() {
        // Null if the caller sent no NAV_TITLE extra; getTitleString returns whatever is stored
        // here.
        title = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected boolean onKeyBackDown() {
        // Back always closes the screen with result code 0, whether or not any contact was edited.
        finish(new ActionResult(0, null));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_CONTACT) {
            if (resultCode == RESULT_OK) {
                loadContactInfo();
            }
        }
    }

    private void loadContactInfo() {
        helpContactName1.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_1));
        helpMobileNumber1.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_1));
        helpContactName2.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_2));
        helpMobileNumber2.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_2));
        helpContactName3.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_3));
        helpMobileNumber3.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_3));
        helpContactName4.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_CONTACT_NAME_4));
        helpMobileNumber4.setText(SysParam.getInstance().getString(R.string.PARAMETER_CONTACT_POINT_MOBILE_NUMBER_4));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to the foreground, so stored values show up even when the
        // editor did not return RESULT_OK.
        loadContactInfo();
    }
}
