/*
 * Completes an earlier pre-authorisation: the user enters its invoice number, reviews its details
 * and enters a completion amount, and the new record is then saved and printed. The states run
 * ENTER_TRANSNO, TRANS_DETAIL, ENTER_AMOUNT and then PRINT, with onActionResult sending each
 * action's result to the handler that picks the next state. Two records are shared across the
 * steps. origTransData is found by invoice number and marked completed on save. transData is the
 * new record, filled from it. Lookup and type checks end the transaction early with a negative
 * code.
 */
package com.pax.pay.trans;

import android.content.Context;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.edc.R;
import com.pax.pay.trans.action.ActionDispTransDetail;
import com.pax.pay.trans.action.ActionEnterAmount;
import com.pax.pay.trans.action.ActionInputTransData;
import com.pax.pay.trans.action.ActionSignature;
import com.pax.pay.trans.component.Component;
import com.pax.pay.trans.task.PrintTask;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.util.LinkedHashMap;

/**
 * 预授权完成(请求) {@link ETransType#SALE_COMPLETE} <br>
 */

public class SaleCompTrans extends BaseTrans {

	/**
	 * Set by validateOrigTransData; the detail, amount and save steps all read it, so they depend
	 * on that lookup having succeeded.
	 */
	private TransData origTransData; // 原始交易数据

	/**
	 * 构造方法需要设定交易类型{@link ETransType}<br>
	 * 
	 * @param listener
	 *            执行结果返回 {@link ATransaction.TransEndListener}
	 */
	public SaleCompTrans(Context context, ATransaction.TransEndListener listener) {
		super(context, ETransType.SALE_COMPLETE, listener);
	}

	enum State {
		ENTER_TRANSNO, TRANS_DETAIL, ENTER_AMOUNT, SIGNATURE, PRINT
	}

	@Override
	protected void bindStateOnAction() {

		ActionInputTransData enterTransNoAction = new ActionInputTransData(
				action -> ((ActionInputTransData) action).setParam(getCurrentContext(),
						getString(R.string.trans_sale_completion))
						.setInputLine(getString(R.string.prompt_input_transno),
								ActionInputTransData.EInputType.NUM, 6, false));
		bind(State.ENTER_TRANSNO.toString(), enterTransNoAction, true);

		// Besides building the display map, this callback copies tracks 2 and 3 into transData,
		// the only place they are set; entry mode and PIN flag repeat what copyOrigTransData
		// already set.
		ActionDispTransDetail confirmInfoAction = new ActionDispTransDetail(action -> {
			ETransType eTransType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
			String transName = "";
			// An unknown stored type leaves the displayed name empty rather than failing.
			if (eTransType != null) {
				transName = eTransType.getTransName();
			}
			// A stored amount that does not parse shows as 0; the currency comes from the new
			// record.
			String totalAmount = CurrencyConverter.convert(Utils.parseLongSafe(origTransData.getAmount(), 0),
					transData.getCurrency());

			transData.setEnterMode(origTransData.getEnterMode());
			transData.setHasPin(origTransData.isHasPin());
			transData.setTrack2(origTransData.getTrack2());
			transData.setTrack3(origTransData.getTrack3());

			// Reformats the stored 14-digit timestamp into a slashed date and a colon-separated
			// time for display.
			String timeStampStr = ConvertUtils.convert(origTransData.getDateTime(), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss");
			// LinkedHashMap keeps insertion order, so the rows appear in the order they are put
			// below.
			LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
			infoMap.put(getString(R.string.history_detail_type), transName);
			infoMap.put(getString(R.string.history_detail_amount), totalAmount);
			infoMap.put(getString(R.string.history_detail_card_no), PanUtils
					.maskCardNo(origTransData.getPan(),
							SysParam.getInstance().getString(R.string.PAN_MASK_DISPLAY)));
			infoMap.put(getString(R.string.history_detail_auth_code),
					origTransData.getAuthCode());
			infoMap.put(getString(R.string.history_detail_ref_no), origTransData.getRefNo());
			infoMap.put(getString(R.string.receipt_invoice_no), Component.getPaddedNumber(origTransData.getInvoiceNo(), 6));
			infoMap.put(getString(R.string.dateTime), timeStampStr);

			((ActionDispTransDetail) action).setParam(getCurrentContext(),
					getString(R.string.trans_sale_completion), infoMap);
		});
		bind(State.TRANS_DETAIL.toString(), confirmInfoAction, true);

		ActionEnterAmount amountAction = new ActionEnterAmount(
				action -> ((ActionEnterAmount) action).setParam(getCurrentContext(),
						getString(R.string.trans_sale_completion),
						getString(R.string.completion_amount), false));
		bind(State.ENTER_AMOUNT.toString(), amountAction, true);

		ActionSignature signatureAction = new ActionSignature(
				action -> ((ActionSignature) action).setParam(getCurrentContext(),
						transData.getAmount()));
		bind(State.SIGNATURE.toString(), signatureAction);

		PrintTask printAction = new PrintTask(getCurrentContext(), transData,
				PrintTask.genTransEndListener(this, State.PRINT.toString()));
		bind(State.PRINT.toString(), printAction);

		gotoState(State.ENTER_TRANSNO.toString());
	}

	@Override
	public void onActionResult(String currentState, ActionResult result) {
		State state = State.valueOf(currentState);
		switch (state) {
		case ENTER_TRANSNO:
			onEnterInvoiceNo(result);
			break;
        case TRANS_DETAIL:
            // The result is not inspected here; arriving from the detail screen always leads to
            // amount entry.
            gotoState(State.ENTER_AMOUNT.toString());
            break;
		case ENTER_AMOUNT:
			onEnterAmount(result);
			break;
		case SIGNATURE:
			onSignature(result);
			break;
		case PRINT:
			transEnd(result);
			break;
		default:
			transEnd(result);
			break;
		}
	}

	private void onSignature(ActionResult result) {
		byte[] signData = (byte[]) result.getData();
		// getData1 holds the signature file path as bytes.
		byte[] signFilePath = (byte[]) result.getData1();
		// Both arrays must be non-empty to be stored; otherwise printing goes ahead with no
		// signature saved.
		if ((signData != null) && (signData.length > 0) && (signFilePath != null)
				&& (signFilePath.length > 0)) {
			transData.setSignData(signData);
			transData.setSignPath(signFilePath);
			GreendaoHelper.getTransDataHelper().update(transData);
		}
		gotoState(State.PRINT.toString());
	}

	// handles the amount entered in {@link ActionEnterAmount}
	private void onEnterAmount(ActionResult result) {
		String amount = result.getData().toString();

		// An amount that does not parse counts as 0.
		long compAmount = Utils.parseLongSafe(amount, 0);

		float compPercent = Utils.parseFloatSafe(SysParam.getInstance().getString(R.string.EDC_SALE_COMP_PERCENT));
		long totalAmount = Utils.parseLongSafe(origTransData.getAmount(), 0);

		// Caps the completion at compPercent percent of the pre-auth amount, compared in float:
		// with 10000 and 115, the cap is 11500, so 11600 is refused and 11500 passes.
		if (totalAmount * (compPercent / 100.0f) < compAmount) {
			// The message shows the cap cast down to a long, and closing the dialog reopens amount
			// entry.
			dispResult(ConvertUtils.enumValue(ETransType.class, transData.getTransType()).getTransName(),
				new ActionResult(-33, "Please Enter " + CurrencyConverter.convertAmount((long)(totalAmount * (compPercent / 100.0f)), true) + " or Below."),
					dialog -> gotoState(State.ENTER_AMOUNT.toString())
			);
		} else {
			// Stores the entered text rather than the parsed value, and keeps the pre-auth amount
			// as origAmount.
			transData.setAmount(amount);

			transData.setOrigAmount(origTransData.getAmount());
			saveTransData();
		}
	}

	/**
	 * The new record is inserted before the original is marked completed, and both counters
	 * increment only after both writes.
	 */
	private void saveTransData() {
		transData.setOfflineSendState(TransData.OfflineStatus.OFFLINE_NOT_SENT);
		transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
		GreendaoHelper.getTransDataHelper().insert(transData);
		// Marking the original COMPLETED makes validateOrigTransData reject any later completion
		// of it with -50.
		origTransData.setTransState(TransData.ETransStatus.COMPLETED);
		GreendaoHelper.getTransDataHelper().update(origTransData);
		Component.incTransNo();
		Component.incSeqNo();

		gotoState(State.PRINT.toString());
	}

	// handles the invoice number entered in {@link ActionInputTransData}
	private void onEnterInvoiceNo(ActionResult result) {

		String invoiceText = (String) result.getData();
		// Null text searches invoice 0, and unparsable text searches invoice -1.
		if ( invoiceText != null ) {
			long invoiceNo = Utils.parseLongSafe(invoiceText, -1L);
			validateOrigTransData(invoiceNo);
		} else {
			validateOrigTransData(0);
		}
	}

	private void validateOrigTransData(long invoiceNo) {
		origTransData = GreendaoHelper.getTransDataHelper()
				.findTrans(invoiceNo, false, false);
		if (origTransData == null) {
			// -16: no record matches the invoice number.
			transEnd(new ActionResult(-16, null));
			return;
		}

		ETransType transType = ConvertUtils.enumValue(ETransType.class, origTransData.getTransType());
		if (!ETransType.PREAUTH.equals(transType)) {
			// -49: the record exists but is not a pre-authorisation.
			transEnd(new ActionResult(-49, null));
			return;
		}

		if (TransData.ETransStatus.COMPLETED.equals(origTransData.getTransState())) {
			// -50: this pre-authorisation was already completed.
			transEnd(new ActionResult(-50, null));
			return;
		}
		copyOrigTransData();
		gotoState(State.TRANS_DETAIL.toString());
	}

	/**
	 * Carries card, authorisation and EMV data, plus the original's trace number, type, time and
	 * invoice number, onto the new record, which therefore keeps the pre-auth's invoice number.
	 */
	private void copyOrigTransData() {
		transData.setIssuer(origTransData.getIssuer());
		transData.setPan(origTransData.getPan());
		transData.setExpDate(origTransData.getExpDate());
		transData.setAuthCode(origTransData.getAuthCode());
		transData.setRefNo(origTransData.getRefNo());
		transData.setOrigTransNo(origTransData.getTraceNo());
		transData.setOrigTransType(origTransData.getTransType());
		transData.setOrigDateTime(origTransData.getDateTime());
		transData.setInvoiceNo(origTransData.getInvoiceNo());

		transData.setEmvAppName(origTransData.getEmvAppName());
		transData.setEmvAppLabel(origTransData.getEmvAppLabel());
		transData.setAid(origTransData.getAid());

		transData.setResponseCode(origTransData.getResponseCode());
		transData.setSendIccData(origTransData.getSendIccData());
		transData.setEnterMode(origTransData.getEnterMode());
		transData.setHasPin(origTransData.isHasPin());
	}
}
