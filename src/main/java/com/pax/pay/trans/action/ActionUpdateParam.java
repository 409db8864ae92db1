package com.pax.pay.trans.action;

import android.content.Context;

import com.pax.abl.core.AAction;
import com.pax.abl.core.ActionResult;
import com.pax.appstore.DocumentBase;
import com.pax.appstore.DownloadManager;
import com.pax.appstore.IDownloadListener;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.base.document.AidDocument;
import com.pax.pay.base.document.CapkDocument;
import com.pax.pay.base.document.CardRangeDocument;
import com.pax.pay.base.document.EMITenureDocument;
import com.pax.pay.base.document.EdcDocument;
import com.pax.pay.base.document.GprsConfigDocument;
import com.pax.pay.base.document.IssuerDocument;
import com.pax.pay.base.document.MenuHideDocument;
import com.pax.pay.base.document.ParameterDocument;
import com.pax.pay.base.document.PasswordDocument;
import com.pax.pay.base.document.RelationDocument;
import com.pax.pay.base.document.TermConfigDocument;
import com.pax.pay.base.document.TransactionControlDocument;
import com.pax.pay.constant.Constants;
import com.pax.view.dialog.CustomAlertDialog;
import com.pax.view.dialog.DialogUtils;

import java.io.File;

/**
 * Applies the parameter files that the app store left in the download folder,
 * {@link #getDownloadFolder}: each file that came goes through its document, all of them or none. The result
 * is 0, or -29 (parameter error) when there was nothing to apply or a value was refused.
 */
public class ActionUpdateParam extends AAction {
    private static String errorMessage;

    private Context context;
    private boolean showResult;

    public ActionUpdateParam(ActionStartListener listener) {
        super(listener);
    }

    /**
     * @param showResult true to show the progress and the outcome
     */
    public void setParam(Context context, boolean showResult) {
        this.context = context;
        this.showResult = showResult;
    }

    /**
     * The folder the parameter files are read from: "param" in the app's external files folder.
     */
    public static File getDownloadFolder(Context context) {
        return new File(context.getExternalFilesDir(null), "param");
    }

    @Override
    protected void process() {
        DownloadManager manager = register(context);
        if (!manager.hasUpdateParam()) {
            end(-29, context.getString(R.string.update_param_none));
            return;
        }
        CustomAlertDialog dialog = showResult
                ? DialogUtils.showProcessingMessage(context, context.getString(R.string.wait_process), -1, false) : null;
        FinancialApplication.getApp().runInBackground(() -> {
            errorMessage = null;
            boolean updated = manager.updateData();
            if (dialog != null) {
                FinancialApplication.getApp().runOnUiThread(dialog::dismiss);
            }
            if (updated) {
                end(0, context.getString(R.string.dialog_trans_succ_liff, context.getString(R.string.update_param)));
            } else {
                end(-29, errorMessage != null ? errorMessage
                        : context.getString(R.string.dialog_trans_fail_liff, context.getString(R.string.update_param)));
            }
        });
    }

    private void end(int ret, String message) {
        if (!showResult) {
            setResult(new ActionResult(ret, message));
        } else if (ret == 0) {
            DialogUtils.showSuccMessage(context, message, d -> setResult(new ActionResult(ret, message)), Constants.SUCCESS_DIALOG_SHOW_TIME);
        } else {
            DialogUtils.showErrMessage(context, context.getString(R.string.update_param), message,
                    d -> setResult(new ActionResult(ret, message)), Constants.FAILED_DIALOG_SHOW_TIME);
        }
    }

    /**
     * Opens the store's SDK and registers a document for each parameter file in the folder, in the
     * order they are applied: issuers before the relations and card ranges that name them.
     */
    private static synchronized DownloadManager register(Context context) {
        DownloadManager manager = DownloadManager.getInstance();
        manager.clear();
        manager.setFilePath(getDownloadFolder(context).getPath());
        for (DocumentBase<?> document : new DocumentBase<?>[]{
                new GprsConfigDocument(Constants.GPRS_CONFIG_PATH), new IssuerDocument(Constants.ISSUER_PATH),
                new RelationDocument(Constants.RELATION_PATH), new CardRangeDocument(Constants.CARD_RANGE_PATH),
                new AidDocument(Constants.AID_PATH), new CapkDocument(Constants.CAPK_PATH),
                new EdcDocument(Constants.EDC_PATH), new ParameterDocument(Constants.PARAMETER_PATH),
                new TermConfigDocument(Constants.TERMINAL_CONFIG_PATH), new EMITenureDocument(Constants.EMI_TENURE_PATH),
                new TransactionControlDocument(Constants.TRANSACTION_CONTROL_PATH),
                new PasswordDocument(Constants.PASSWORD_CONTROL_PATH), new MenuHideDocument(Constants.MENU_HIDE_PATH)}) {
            if (document.isExit()) {
                manager.addDocument(document);
            }
        }
        manager.init(context.getApplicationContext(), new IDownloadListener() {
            @Override
            public void setErrorMessage(String message) {
                errorMessage = message;
            }

            @Override
            public boolean isReadyUpdate() {
                return true;
            }
        });
        return manager;
    }
}
