package com.pax.pay.trans.transmit;

import com.pax.bizlib.data.entity.FailTrans;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.component.Component;
import com.pax.pay.utils.ResponseCode;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * The terminal's exchanges with the acquirer host: transactions, logon, reversals and the upload
 * of offline transactions, each through {@link Online}.
 * <p>
 * Results: 0 when the host approved, -20 when it declined (its message is shown), otherwise the
 * error of the exchange (see {@link Online#online(TransData, TransProcessListener)}).
 */
public class Transmit {
    static final String APPROVED = "00";
    private static final int ERR_MSG_TIMEOUT = 3;

    private final Online online = new Online();

    /**
     * Sends a reversal still pending, then the transaction. A transaction that may need a
     * reversal is stored as pending before its response (see Online): approved, it joins the
     * batch; declined, it is dropped, as there is nothing to reverse.
     */
    public int transmit(TransData transData, TransProcessListener listener) throws PedDevException {
        int ret = sendReversal(listener);
        if (ret != 0) {
            return ret;
        }
        ret = online.online(transData, listener);
        if (ret != 0) {
            return ret;
        }
        boolean stored = transData.getReversalStatus() == TransData.ReversalStatus.PENDING;
        if (APPROVED.equals(transData.getResponseCode())) {
            if (stored) {
                accept(transData);
            }
            return 0;
        }
        if (stored) {
            FailTrans failTrans = transData.getFailTrans();
            failTrans.setResponseCode(transData.getResponseCode());
            GreendaoHelper.getFailTransHelper().update(failTrans);
            GreendaoHelper.getTransDataHelper().delete(transData);
            Component.resetReversalSeqNo();
        }
        return declined(transData, listener);
    }

    /**
     * Signs on; the response brings the host's time and a new PIN key, which the packer stores.
     */
    public int logon(TransProcessListener listener) throws PedDevException {
        TransData transData = Component.transInit();
        transData.setTransType(ETransType.LOGON.name());
        int ret = online.online(transData, listener);
        if (ret != 0) {
            return ret;
        }
        return APPROVED.equals(transData.getResponseCode()) ? 0 : declined(transData, listener);
    }

    /**
     * Sends the reversal of each transaction still pending, up to the reversal retry setting
     * times each. Once the host has answered, the transaction is undone there and leaves the
     * terminal's records; one that could not be sent stays pending.
     *
     * @return 0 when none is left pending
     */
    public int sendReversal(TransProcessListener listener) throws PedDevException {
        List<TransData> pending = GreendaoHelper.getTransDataHelper().findDupRecords();
        if (pending == null) {
            return 0;
        }
        int attempts = Math.max(1, SysParam.getInstance().getInt(R.string.PARAMETER_REVERSAL_RETRY));
        for (TransData dup : pending) {
            restoreHeader(dup);
            int ret = 0;
            for (int i = 0; i < attempts; i++) {
                dup.setReversalStatus(TransData.ReversalStatus.REVERSAL);
                ret = online.online(dup, listener);
                if (ret == 0) {
                    break;
                }
            }
            if (ret != 0) {
                dup.setReversalStatus(TransData.ReversalStatus.PENDING);
                GreendaoHelper.getTransDataHelper().update(dup);
                return ret;
            }
            GreendaoHelper.getTransDataHelper().delete(dup);
            Component.resetReversalSeqNo();
        }
        return 0;
    }

    /**
     * Uploads the transactions kept for later sending as advices and marks each one sent once
     * the host has approved it. A record approved online and then tip-adjusted goes as an
     * adjustment.
     *
     * @param includeSaleComp whether completions of pre-authorisations go too
     */
    public int sendOfflineTrans(TransProcessListener listener, boolean includeSaleComp) throws PedDevException {
        List<TransData> records = GreendaoHelper.getTransDataHelper().findOfflineTransData(
                Collections.singletonList(TransData.OfflineStatus.OFFLINE_NOT_SENT), includeSaleComp);
        for (TransData record : records) {
            TransData advice = copyOf(record);
            ETransType type = ConvertUtils.enumValue(ETransType.class, record.getTransType());
            if (type != null && !"0220".equals(type.getMsgType())) {
                advice.setTransType(ETransType.ADJUST.name());
                advice.setOrigTransType(record.getTransType());
            }
            int ret = online.online(advice, listener);
            if (ret != 0) {
                return ret;
            }
            if (!APPROVED.equals(advice.getResponseCode())) {
                return declined(advice, listener);
            }
            record.setOfflineSendState(TransData.OfflineStatus.OFFLINE_SENT);
            GreendaoHelper.getTransDataHelper().update(record);
        }
        return 0;
    }

    /**
     * The approved transaction joins the batch and uses up its invoice and sequence numbers,
     * unless an earlier step (the EMV process) has moved them on already.
     */
    private static void accept(TransData transData) {
        transData.setReversalStatus(TransData.ReversalStatus.NORMAL);
        transData.setDupReason("");
        GreendaoHelper.getTransDataHelper().update(transData);
        GreendaoHelper.getFailTransHelper().delete(transData.getFailTrans());
        Component.resetReversalSeqNo();
        if (transData.getInvoiceNo() == SysParam.getInstance().getInt(R.string.INVOICE_NO)) {
            Component.incInvoiceNo();
        }
        if (transData.getSeqNo() == SysParam.getInstance().getInt(R.string.SEQ_NO)) {
            Component.incSeqNo();
        }
    }

    /**
     * Shows the host's message for its response code.
     *
     * @return -20
     */
    static int declined(TransData transData, TransProcessListener listener) {
        if (listener != null) {
            ResponseCode responseCode = FinancialApplication.getRspCode().parse(transData.getResponseCode());
            listener.onShowErrMessage(responseCode != null ? responseCode.getMessage()
                    : Utils.getString(R.string.err_host_reject), ERR_MSG_TIMEOUT, false);
        }
        return -20;
    }

    /**
     * The message header is not stored with a record: one read back gets it again from its host
     * profile, as {@link Component#transInit(TransData)} makes it (NII 0 without a profile).
     */
    static void restoreHeader(TransData record) {
        if (record.getHeader() == null) {
            GprsConfig gprsConfig = record.getGprsConfig();
            record.setHeader("600" + ConvertUtils.getPaddedNumber(gprsConfig != null ? gprsConfig.getNii() : 0, 3) + "0000");
        }
    }

    /**
     * A copy of a stored record to send in another form, detached from the database, with its
     * header.
     */
    static TransData copyOf(TransData record) {
        // resolved here, the host profile and issuer go with the copy
        record.getGprsConfig();
        record.getIssuer();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(record);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                TransData copy = (TransData) in.readObject();
                copy.setId(null);
                restoreHeader(copy);
                return copy;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
