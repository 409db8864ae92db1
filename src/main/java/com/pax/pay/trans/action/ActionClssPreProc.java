/*
 * Prepares the contactless kernel before a card is read. On a PAX device it runs a background task
 * that initialises the kernel and loads its config, AID parameters, CA keys and the input
 * parameters built from transData. On any other device it reports success at once. Each AID whose
 * prefix maps to a stored issuer gets that issuer's contactless limits before the list is handed
 * to the kernel.
 */
package com.pax.pay.trans.action;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.utils.LogUtils;
import com.pax.device.DeviceImplNeptune;
import com.pax.eemv.IClss;
import com.pax.eemv.entity.AidParam;
import com.pax.eemv.exception.EmvException;
import com.pax.eemv.utils.Tools;
import com.pax.jemv.device.DeviceManager;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.emv.clss.ClssTransProcess;
import com.pax.pay.trans.component.Component;
import com.pax.poslib.neptune.Sdk;

import java.util.List;

public class ActionClssPreProc extends AAction {
    private IClss clss;
    private TransData transData;

    public ActionClssPreProc(ActionStartListener listener) {
        super(listener);
    }

    /**
     * Must be called before process, since the runnable reads both fields.
     */
    public void setParam(IClss clss, TransData transData) {
        this.clss = clss;
        this.transData = transData;
    }

    @Override
    protected void process() {
        if (Sdk.isPaxDevice()) {
            // The result is set from the background thread when the runnable finishes.
            FinancialApplication.getApp().runInBackground(new ProcessRunnable());
        } else {
            setResult(new ActionResult(0, null));
        }
    }

    private class ProcessRunnable implements Runnable {
        /**
         * Runs on the calling thread when the runnable is created, so the device is set on
         * DeviceManager before any kernel call in run.
         */
        ProcessRunnable() {
            DeviceManager deviceManager = DeviceManager.getInstance();
            deviceManager.setIDevice(DeviceImplNeptune.getInstance());
        }

        @Override
        public void run() {
            try {
                // The order is init, config, AID list, CA keys, then preTransaction; an
                // EmvException at any step stops the rest.
                clss.init();
                clss.setConfig(ClssTransProcess.genClssConfig());
                clss.setAidParamList(getAidParamList());
                clss.setCapkList(FinancialApplication.getCapkList());
                clss.preTransaction(Component.toClssInputParam(transData));
            } catch (EmvException e) {
                LogUtils.e("AAction", "", e);
                setResult(new ActionResult(-41, null));
                // The return stops a second, success result from also being set.
                return;
            }
            setResult(new ActionResult(0, null));
        }

        private List<AidParam> getAidParamList() {
            // Limits are set on the entries of the list returned here, and that same list is
            // returned.
            List<AidParam> aidParamList = FinancialApplication.getAidParamList();

            String issuerName;
            for (AidParam aidParam : aidParamList) {
                // Reset on every pass, so an AID that matches no prefix is skipped and does not
                // inherit the previous issuer.
                issuerName = "";
                String aid = Tools.bcd2Str(aidParam.getAid());
                // Prefixes are tested in order with contains, so the first match picks the issuer
                // name.
                if (aid.contains("A0000000031010")) {
                    issuerName = "VISA";
                } else if (aid.contains("A0000000032010")) {
                    issuerName = "VISA";
                } else if (aid.contains("A0000000033010")) {
                    issuerName = "VISA";
                } else if (aid.contains("A0000000041010")) {
                    issuerName = "MASTER";
                } else if (aid.contains("A0000000043060")) {
                    issuerName = "MASTER";
                } else if (aid.contains("A0000001523010")) {
                    issuerName = "DINERS";
                } else if (aid.contains("A0000003241010")) {
                    issuerName = "DINERS";
                } else if (aid.contains("A0000001524010")) {
                    issuerName = "DINERS";
                } else if (aid.contains("A0000003330101")) {
                    issuerName = "UNIONPAY";
                } else if (aid.contains("A00000091010")) {
                    issuerName = "TAKAPAY";
                }

                if (issuerName.isEmpty()) {
                    continue;
                }

                Issuer issuer = GreendaoHelper.getIssuerHelper().findIssuer(issuerName);
                // If no issuer with that name is stored, the AID keeps the limits it already had.
                if (issuer == null) {
                    continue;
                }

                // The issuer's transaction, floor and CVM limits replace the AID's reader limits,
                // and each is logged.
                aidParam.setRdClssTxnLmt(issuer.getClssTransactionLimit());
                LogUtils.i("MCDebug", "Issuer Name" + issuer.getName() + "getClssTransactionLimit = " + issuer.getClssTransactionLimit());
                aidParam.setRdClssFLmt(issuer.getClssFloorLimit());
                LogUtils.i("MCDebug", "Issuer Name" + issuer.getName() + "getClssFloorLimit = " + issuer.getClssFloorLimit());
                aidParam.setRdCVMLmt(issuer.getClssCvmLimit());
                LogUtils.i("MCDebug", "Issuer Name" + issuer.getName() + "getClssCvmLimit = " + issuer.getClssCvmLimit());
            }

            return aidParamList;
        }
    }
}
