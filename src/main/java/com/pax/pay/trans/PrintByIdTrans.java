/*
 * Reprints a stored transaction receipt, the merchant copy first and then, if the user chooses,
 * the customer copy. Each of the four constructors sets two flags: whether an invoice number must
 * be typed in, and whether a record must be looked up or is supplied directly. bindStateOnAction
 * either opens number entry or feeds the preset number straight into onEnterInvoiceNo. That method
 * resolves transData, prints copy 1 in the background and, on success, asks on the UI thread
 * whether to print copy 2. The transaction ends through transEnd with the lookup or print code.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.action.ActionInputTransData;
import com.pax.pay.utils.Utils;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

/**
 * 打印指定流水 {@link ETransType#PRINTBYINVOICE}<br>
 */

public class PrintByIdTrans extends BaseTrans {
	/**
	 * Set from a supplied record or once an invoice number matches a stored record, and read by
	 * both print calls below.
	 */
	public TransData transData; // 原始交易数据
	/**
	 * Heading for the invoice-entry screen; the four-argument constructor replaces it with its
	 * title argument.
	 */
	private String title = getString(R.string.trans_print_by_invoice);
	/**
	 * When false, onEnterInvoiceNo skips the database and prints origTransData as given; only the
	 * constructor taking a TransData clears it.
	 */
	private boolean isNeedFindOrigTrans = true; /* true:需要寻找原始交易 false:不需要寻找原始交易 */
	/**
	 * When false, bindStateOnAction never shows the entry screen and passes origTransNo on at
	 * once; the TransData and transNo constructors clear it.
	 */
	private boolean isNeedInputTransNo = true; /* true:需要手动输入原始票据号 false:不需要手动输入原始票据号 */
	private boolean needOfflineSend = true;
	public TransData origTransData; // 原始交易数据
	private String origTransNo;
	enum State {
		ENTER_TRANSNO
	}

	/**
	 * 需要设定{@link ETransType}
	 *
	 * @param transEndListener 返回方法 {@link ATransaction.TransEndListener}
	 */
	public PrintByIdTrans(Context context, ATransaction.TransEndListener transEndListener) {
		super(context, ETransType.PRINTBYINVOICE, transEndListener);
		isNeedFindOrigTrans = true;
		isNeedInputTransNo = true;
	}

	public PrintByIdTrans(Context context, String title, String subTitle, ATransaction.TransEndListener transEndListener) {
		super(context, ETransType.PRINTBYINVOICE, transEndListener);

		isNeedFindOrigTrans = true;
		isNeedInputTransNo = true;

		this.title = title;
	}

	/**
	 * Prints the given record directly: both flags are false, so there is no entry screen and no
	 * lookup, and the null origTransNo is never read.
	 */
	public PrintByIdTrans(Context context, TransData origTransData, ATransaction.TransEndListener transEndListener) {
		super(context, ETransType.PRINTBYINVOICE, transEndListener);
		this.origTransData = origTransData;
		isNeedFindOrigTrans = false;
		isNeedInputTransNo = false;
	}

	/**
	 * Skips the entry screen but still looks the given number up, as if it had been typed.
	 */
	public PrintByIdTrans(Context context, String transNo, ATransaction.TransEndListener transEndListener) {
		super(context, ETransType.PRINTBYINVOICE, transEndListener);
		origTransNo = transNo;
		isNeedFindOrigTrans = true;
		isNeedInputTransNo = false;
	}

	@Override
	protected void bindStateOnAction() {
		// The callback configures a numeric entry line for the invoice number, with title as the
		// screen heading.
		ActionInputTransData enterTransNoAction = new ActionInputTransData(action -> ((ActionInputTransData) action).setParam(getCurrentContext(), title).setInputLine(getString(R.string.prompt_input_transno), ActionInputTransData.EInputType.NUM, 6, false));
		bind(State.ENTER_TRANSNO.toString(), enterTransNoAction, true);

		if (!isNeedInputTransNo) {
			// A synthetic success result carries origTransNo as its data, so one handler serves
			// both typed and preset numbers.
			onEnterInvoiceNo(new ActionResult(0, origTransNo));
			return;
		}

		// Constructors that need a number entered start at invoice entry, the only state this class binds.
		gotoState(State.ENTER_TRANSNO.toString());
	}

	@Override
	public void onActionResult(String state, ActionResult result) {
		// valueOf throws for a name outside State; with ENTER_TRANSNO the only constant, the
		// default branch is a fallback.
		State stateEnum = State.valueOf(state);
		switch (stateEnum) {
		case ENTER_TRANSNO:
			onEnterInvoiceNo(result);
			break;
		default:
			transEnd(result);
			break;
		}
	}

	private void onEnterInvoiceNo(ActionResult result) {
		String transNoStr = (String) result.getData();
		// Goes ahead when a number arrived, or when the record was supplied, in which case the
		// number is ignored.
		if (transNoStr != null || !isNeedFindOrigTrans) {
			if (!isNeedFindOrigTrans) {
				transData = origTransData;
			} else {
				// Text that does not parse becomes -1, so for example "12a" searches invoice -1
				// instead of failing here.
				long transNoLong = Utils.parseLongSafe(transNoStr, -1L);
				transData = GreendaoHelper
						.getTransDataHelper()
						.findOriginalTransDataByInvoiceNo(transNoLong);
			}
			if (transData == null) {
				// -16 reports that no record is available, whether the lookup found nothing or a
				// null record was supplied.
				transEnd(new ActionResult(-16, null));
			}
			else{

				// Printing runs off the UI thread, so the dialog that follows must be posted back
				// with runOnUiThread.
				FinancialApplication.getApp().runInBackground(() -> {
					// print one copy and ask user for next action
					final int merchantCopyResult = PrinterUtils.reprintTrans(ActivityStack.getInstance().
							top(), transData,1);
					// Only a zero result offers the customer copy; any other code ends the
					// transaction with that code.
					if (merchantCopyResult == 0) {
						FinancialApplication.getApp().runOnUiThread(() -> DialogUtils.showConfirmDialog(ActivityStack.getInstance().top(),
								getString(R.string.print_customer_copy_or_not),
								new CustomAlertDialog.OnCustomClickListener() {
									@Override
									public void onClick(CustomAlertDialog dialog) {
										dialog.dismiss();
										// First button: finish with success without printing copy
										// 2.
										transEnd(new ActionResult(0, null));
									}
								},
								new CustomAlertDialog.OnCustomClickListener() {
									@Override
									public void onClick(CustomAlertDialog dialog) {
										dialog.dismiss();
										// Copy 2 is printed through runInBackground like copy 1.
										FinancialApplication.getApp().runInBackground(() -> {
											final int customerCopyResult = PrinterUtils.reprintTrans(ActivityStack.getInstance().
													top(), transData, 2);
											// The transaction's final result is the customer
											// copy's print code, since copy 1 already succeeded.
											checkPrintResult(customerCopyResult);
										});
									}
								}));
					} else
						transEnd(new ActionResult(merchantCopyResult, null));
				});
			}
		}
	}

    /**
     * Wraps a print code as the final result, with no data.
     */
    final void checkPrintResult(int result) {
		transEnd(new ActionResult(result, null));
    }
}
