/*
 * Runs settlement as a two-step flow: an optional settlement password check, then the settle
 * screen. bindStateOnAction binds both steps by their state names and starts at the password step
 * only when PASSWORD_CONTROL_SETTLEMENT is on. onActionResult moves on to settlement only when the
 * SHA-1 of the entered text equals the stored value, and ends the transaction otherwise. The
 * settle step's result ends the transaction unchanged.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.abl.utils.EncUtils;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.trans.action.ActionInputPassword;
import com.pax.pay.trans.action.ActionSettle;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

/**
 * Settlement {@link ETransType#SETTLE}: behind the settlement password when it is on, the
 * settlement screen shows the batch's totals and settles it with the host (ActionSettle,
 * SettleActivity).
 */
public class SettleTrans extends BaseTrans {

    /**
     * The names of these constants are the keys used with bind and gotoState, and onActionResult
     * reads them back with valueOf, so both sides must keep using toString of the same constant.
     */
    private enum State {
        INPUT_PWD,
        SETTLE
    }

    public SettleTrans(Context context, ATransaction.TransEndListener transListener) {
        super(context, ETransType.SETTLE, transListener);
    }

    @Override
    protected void bindStateOnAction() {
        // The parameters are set in the start listener, so the required length is read from the
        // settings when the step starts, not when it is bound.
        ActionInputPassword inputPasswordAction = new ActionInputPassword(action -> ((ActionInputPassword) action)
                .setParam(getCurrentContext(),
                        SysParam.getInstance().getInt(Utils.getString(R.string.PASSWORD_SET_SETTLEMENT_LEN)),
                        getString(R.string.password_set_settlement), null));
        bind(State.INPUT_PWD.toString(), inputPasswordAction, true);

        ActionSettle settleAction = new ActionSettle(action ->
                ((ActionSettle) action).setParam(getCurrentContext(), getString(R.string.trans_settle)));
        bind(State.SETTLE.toString(), settleAction, true);

        // The first state is chosen once, when the states are bound.
        if (SysParam.getInstance().getBoolean(R.string.PASSWORD_CONTROL_SETTLEMENT)) {
            gotoState(State.INPUT_PWD.toString());
        } else {
            gotoState(State.SETTLE.toString());
        }
    }

    @Override
    public void onActionResult(String currentState, ActionResult result) {
        // Only the two bound names come back here, so valueOf always finds a constant.
        if (State.valueOf(currentState) == State.INPUT_PWD) {
            // the stored password is kept as a SHA-1 hash
            if (!EncUtils.sha1((String) result.getData()).equals(
                    SysParam.getInstance().getString(R.string.PASSWORD_SET_SETTLEMENT))) {
                // A wrong password ends the whole transaction with the fixed code -28 and no data,
                // without asking again.
                transEnd(new ActionResult(-28, null));
                return;
            }
            gotoState(State.SETTLE.toString());
        } else {
            // The SETTLE step's result, success or failure, becomes the transaction's result as it
            // is.
            transEnd(result);
        }
    }
}
