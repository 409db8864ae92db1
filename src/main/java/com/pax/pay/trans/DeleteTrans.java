/*
 * Deletes stored transactions of one kind, batch or pre-auth, optionally behind a password prompt.
 * bindStateOnAction reads that kind's settings into fields, binds a prompt step and a delete step,
 * then jumps to one of them. onActionResult sends the prompt's result to onInputPwd, which lets
 * the delete step run only if the entered password's hash matches the stored one. The delete
 * step's result ends the transaction.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.constant.Constants;
import com.pax.pay.trans.action.ActionDelete;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

public class DeleteTrans extends BaseTrans {

    private enum State {
        INPUT_PWD,
        DELETE_ACTION
    }

    /**
     * Chooses which settings are read and which prompt title is shown; a value matching neither
     * constant leaves the prompt off, so the delete step runs straight away.
     */
    int deleteType;
    /**
     * Filled by bindStateOnAction and read later by the prompt's start listener and by onInputPwd,
     * so both depend on the binding having run first.
     */
    private int passwordLength;
    private String passwordHash;


    public DeleteTrans(Context context, int type, ATransaction.TransEndListener transListener) {
        super(context, ETransType.DELETE, transListener);
        this.deleteType = type;
    }

    @Override
    protected void bindStateOnAction() {
        // Starts as false so that any type without its own branch below skips the password step.
        boolean isNeedPassword = false;
        if (deleteType == Constants.DELETE_BATCH) {
            isNeedPassword = SysParam.getInstance().
                    getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_BATCH_DELETE));
            passwordLength = SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_BATCH_DELETE_LEN));
            passwordHash = SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_BATCH_DELETE));
        }
        if (deleteType == Constants.DELETE_PREAUTH) {
            isNeedPassword = SysParam.getInstance().
                    getBoolean(Utils.getString(R.string.PASSWORD_CONTROL_PRE_AUTH_DELETE));
            passwordLength = SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE_LEN));
            passwordHash = SysParam.getInstance().getString(Utils.getString(R.string.PASSWORD_SET_PRE_AUTH_DELETE));
        }

        ActionInputPassword inputPasswordAction = new ActionInputPassword(
                new AAction.ActionStartListener() {

                    @Override
                    public void onStart(AAction action) {
                        String title;
                        // Only the batch type gets the voucher title; every other type, including
                        // unknown ones, falls through to the pre-auth title.
                        if (deleteType == Constants.DELETE_BATCH)
                            title = Utils.getString(R.string.om_clearTrade_menu_trade_voucher);
                        else
                            title = Utils.getString(R.string.om_clearTrade_menu_preauth);
                        ((ActionInputPassword) action).setParam(getCurrentContext(), passwordLength, getCurrentContext().getString(R.string.prompt_delete_pwd, title), null);
                    }
                });
        // Both steps are bound before either gotoState call at the end, and each is registered
        // under its enum name so onActionResult can map it back with valueOf.
        bind(State.INPUT_PWD.toString(), inputPasswordAction, true);

        ActionDelete deleteAction = new ActionDelete(new AAction.ActionStartListener() {
            @Override
            public void onStart(AAction action) {
                ((ActionDelete) action).setParam(getCurrentContext(), deleteType);
            }
        });
        bind(State.DELETE_ACTION.toString(), deleteAction, true);

        if (isNeedPassword) {
            gotoState(State.INPUT_PWD.toString());
        } else {
            gotoState(State.DELETE_ACTION.toString());
        }
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // Only names registered through State.toString() arrive here, so valueOf finds a constant
        // for each of them.
        State state = State.valueOf(currentState);
        switch (state) {
            case INPUT_PWD:
                onInputPwd(result);
                break;
            case DELETE_ACTION:
                // Whatever the delete step returns, success or not, is passed on unchanged as the
                // end result.
                transEnd(result);
                break;
            default:
                transEnd(result);
                break;
        }
    }

    private void onInputPwd(ActionResult result){
        // the stored password is kept as a SHA-1 hash
        String data = EncUtils.sha1((String) result.getData());
        // The check is an exact string match against the stored setting, so the hash text must
        // match the stored form character for character; on a mismatch the transaction ends with
        // -28 and the delete step never runs.
        if(!data.equals(passwordHash)){
            transEnd(new ActionResult(-28, null));
            return;
        }
        gotoState(State.DELETE_ACTION.toString());
    }
}
