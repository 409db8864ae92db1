package com.pax.pay.trans.transmit;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.pay.app.Controller;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settlement of the batch with the acquirer host.
 */
public class TransOnline {
    private static final String RECONCILE_ERROR = "95";

    /** the debits the host counts as sales, and voids */
    private static final List<String> BATCH_TYPES = Arrays.asList(ETransType.SALE.name(), ETransType.CASH_ADVANCE.name(),
            ETransType.EMI_SALE.name(), ETransType.OFFLINE_TRANS_SEND.name(), ETransType.SALE_COMPLETE.name(),
            ETransType.VOID.name());
    /** the originals whose voids went to the host */
    private static final List<String> ONLINE_VOIDED_TYPES = Arrays.asList(ETransType.SALE.name(),
            ETransType.CASH_ADVANCE.name(), ETransType.EMI_SALE.name(), ETransType.SALE_COMPLETE.name());

    private final Online online = new Online();
    private final Transmit transmit = new Transmit();

    /**
     * Settles: sends what is still pending (a reversal, the offline transactions), then the
     * totals. When the host's totals differ (response 95), uploads every record of the batch and
     * settles again with the same totals (settlement end); "batch_up_status" is 1 until that
     * has succeeded.
     *
     * @param total the batch's totals: sales (with cash advances and EMI sales) and voids go to
     *              the host in field 63
     * @return 0 when the host has closed the batch; -20 when it refused (message shown); or the
     * error of an exchange
     */
    public int settle(TransTotal total, TransProcessListener listener) throws PedDevException {
        int ret = transmit.sendReversal(listener);
        if (ret != 0) {
            return ret;
        }
        ret = transmit.sendOfflineTrans(listener, true);
        if (ret != 0) {
            return ret;
        }

        String totals = Component.getPaddedNumber(total.getAllTotalNum(), 3)
                + Component.getPaddedNumber(total.getAllTotalAmt(), 12)
                + Component.getPaddedNumber(total.getSaleVoidTotalNum() + total.getCashAdvanceVoidTotalNum()
                + total.getEmiVoidTotalNum() + total.getAuthCompVoidTotalNum(), 3)
                + Component.getPaddedNumber(total.getSaleVoidTotalAmt() + total.getCashAdvanceVoidTotalAmt()
                + total.getEmiVoidTotalAmt() + total.getAuthCompVoidTotalAmt(), 12);
        TransData settle = settleData(ETransType.SETTLE, totals);
        ret = online.online(settle, listener);
        if (ret != 0) {
            return ret;
        }
        if (RECONCILE_ERROR.equals(settle.getResponseCode())) {
            FinancialApplication.getController().set(Controller.BATCH_UP_STATUS, 1);
            ret = batchUpload(listener);
            if (ret != 0) {
                return ret;
            }
            settle = settleData(ETransType.SETTLE_END, totals);
            ret = online.online(settle, listener);
            if (ret != 0) {
                return ret;
            }
        }
        if (!Transmit.APPROVED.equals(settle.getResponseCode())) {
            return Transmit.declined(settle, listener);
        }
        FinancialApplication.getController().set(Controller.BATCH_UP_STATUS, 0);
        return 0;
    }

    private static TransData settleData(ETransType type, String totals) {
        TransData transData = Component.transInit();
        transData.setTransType(type.name());
        transData.setField63(totals);
        return transData;
    }

    /**
     * Uploads each record the totals count: sales not voided and the voids sent to the host,
     * each as a copy of type BATCH_UP carrying its own type as the original type.
     */
    private int batchUpload(TransProcessListener listener) throws PedDevException {
        List<TransData> records = GreendaoHelper.getTransDataHelper().findTransData(BATCH_TYPES,
                Collections.singletonList(TransData.ETransStatus.VOIDED));
        for (TransData record : records) {
            if (ETransType.VOID.name().equals(record.getTransType())
                    && !ONLINE_VOIDED_TYPES.contains(record.getOrigTransType())) {
                continue;
            }
            TransData upload = Transmit.copyOf(record);
            upload.setTransType(ETransType.BATCH_UP.name());
            upload.setOrigTransType(record.getTransType());
            int ret = online.online(upload, listener);
            if (ret != 0) {
                return ret;
            }
            if (!Transmit.APPROVED.equals(upload.getResponseCode())) {
                return Transmit.declined(upload, listener);
            }
        }
        return 0;
    }
}
