/*
 * Home-screen fragment where the operator keys in a sale amount on a custom keyboard field;
 * pressing OK with a nonzero, in-range amount starts a sale, and other outcomes just clear the
 * field. It also listens for smart-card insertion broadcasts, registered in onStart and
 * unregistered in onStop or onDestroyView, with a flag keeping that pairing balanced. Each resume
 * clears the amount, sets whether entry is enabled from a parameter, shows offline and reversal
 * counts from the local store, and shows or blanks a cached merchant QR image. When a sale ends,
 * the end listener sends a reversal on the calling thread and then has the host MainActivity reset
 * the UI on the UI thread.
 */
package com.pax.pay;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pax.ICCBroadcastReceiver;
import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.LogUtils;
import com.pax.commonlib.utils.ResourceUtil;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.trans.SaleTrans;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.EditorActionListener;
import com.pax.pay.utils.EnterAmountTextWatcher;
import com.pax.pay.utils.ResettableFragment;
import com.pax.pay.utils.Utils;
import com.pax.pay.utils.ViewUtils;
import com.pax.settings.SysParam;
import com.pax.view.UserGuideManager;
import com.pax.view.dialog.DialogUtils;
import com.pax.view.keyboard.CustomKeyboardEditText;
import com.shizhefei.guide.GuideHelper;

import java.lang.ref.WeakReference;

public class MainPageFragment extends Fragment implements ICCBroadcastReceiver.OnSmartCardInsertionListener, ResettableFragment {

    /**
     * Log tag for most log calls here; the card-detect logs use their own tag and the receiver
     * error log uses none.
     */
    private static final String TAG = "Constraints";

    private CustomKeyboardEditText edtAmount;
    private ImageView qrImage;
    private TextView offlineNumTv;
    private TextView reversalNumTv;
    private View offRevSepTv;

    /**
     * Created fresh in each onCreateView but only registered in onStart, so a view without a start
     * never gets card events.
     */
    private ICCBroadcastReceiver receiver;

    // Safety: avoid duplicate registerReceiver or unregisterReceiver on the same broadcast object
    private boolean isReceiverRegistered = false;
    /**
     * One watcher instance, attached to the amount field in setListeners, so every text change,
     * including the clears done by updateAmount, passes through it.
     */
    private EnterAmountTextWatcher amountWatcher = new EnterAmountTextWatcher();

    /**
     * Given to every SaleTrans started from this page; onEnd runs on whatever thread the
     * transaction calls it from, which is why the UI work is posted separately.
     */
    private ATransaction.TransEndListener transEndListener = new ATransaction.TransEndListener() {

        @Override
        public void onEnd(ActionResult result) {

            try {

                // Runs synchronously before the UI reset; a PedDevException is only logged, so the
                // reset below still happens.
                int reversalResult = new Transmit().sendReversal(null);

                LogUtils.d(TAG, "Reversal result: " + reversalResult);

            } catch (PedDevException e) {
                LogUtils.e(TAG, "Key exchange message failed", e);
            }

            FinancialApplication.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the sale ends, so the activity is
                    // checked before the reset is routed through MainActivity.
                    Activity activity = getActivity();
                    if (activity != null && activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.resetFragmentUI();
                    }

                }
            });
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentMainPage = inflater.inflate(R.layout.fragment_main_page, container, false);
        edtAmount = fragmentMainPage.findViewById(R.id.amount_editText);
        // Starts each new view with an empty amount even if the layout or saved state would fill
        // it.
        edtAmount.setText("");

        qrImage = fragmentMainPage.findViewById(R.id.static_qr_view);
        offlineNumTv = fragmentMainPage.findViewById(R.id.main_offline_num);
        reversalNumTv = fragmentMainPage.findViewById(R.id.main_reversal_num);
        offRevSepTv = fragmentMainPage.findViewById(R.id.main_rev_off_separator);
        // Also called in onResume, so a QR image cached later appears without recreating the view.
        addQrIfRequired();

        receiver = new ICCBroadcastReceiver();
        receiver.setOnSmartCardInsertionListener(this);

        // The listener removes itself after the first attach, so the guide and the initial amount
        // parse run once per view. It is added before the view goes into its container, which
        // attaches it.
        edtAmount.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The guide needs the field to be on screen to anchor its tip, so it waits for the
                // attach rather than running in onCreateView.
                initUserGuideView();
                edtAmount.removeOnAttachStateChangeListener(this);

                if (edtAmount.getText() != null) {
                    // The text is read on the calling thread before posting, so the background
                    // task touches no view; the parsed value is only logged.
                    String strAmount = edtAmount.getText().toString().trim();
                    FinancialApplication.getApp().runInBackground(() -> {
                        String amount_for_core = CurrencyConverter.parse(strAmount).toString();
                        LogUtils.d(TAG, "init amount: " + amount_for_core);
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }


        });
        return fragmentMainPage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();

        // Starts unfocused; a card insertion later calls requestFocus on this field.
        edtAmount.clearFocus();
    }


    private void setListeners() {
        edtAmount.addTextChangedListener(amountWatcher);
        edtAmount.setOnEditorActionListener(new MainEditorActionListener(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        resetUI();
        addQrIfRequired();
    }

    /**
     * Each label shows only when its count is above zero and the show-count parameter is on; the
     * separator needs both counts. Example: offline 3, reversal 0, parameter on gives a visible
     * Offline-3, a hidden reversal label and a hidden separator.
     */
    private void initOfflineAndReversalNum() {
        long offlineCount = GreendaoHelper.getTransDataHelper().findOfflineTransSize();
        if (offlineCount > 0 && SysParam.getInstance().getBoolean(R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT)) {
            offlineNumTv.setVisibility(View.VISIBLE);
            offlineNumTv.setText("Offline-" + offlineCount);
        } else {
            offlineNumTv.setVisibility(View.GONE);
        }

        long reversalCount = GreendaoHelper.getTransDataHelper().findReversalTransSize();
        if (reversalCount > 0 && SysParam.getInstance().getBoolean(R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT)) {
            reversalNumTv.setVisibility(View.VISIBLE);
            reversalNumTv.setText("Reversal-" + reversalCount);
        } else {
            reversalNumTv.setVisibility(View.GONE);
        }

        if (offlineCount > 0 && reversalCount > 0 && SysParam.getInstance().getBoolean(R.string.PARAMETER_SHOW_REVERSAL_OFFLINE_COUNT)) {
            offRevSepTv.setVisibility(View.VISIBLE);
        } else {
            offRevSepTv.setVisibility(View.GONE);
        }
    }


    @Override
    public void resetUI() {
        // Entry is enabled exactly when the TRANS_HIDE_SALE parameter reads true.
        edtAmount.setEnabled(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE)); // Enable amount entry based on parameters
        updateAmount();
        initOfflineAndReversalNum();
        edtAmount.clearFocus();
    }


    /**
     * Clearing is the single reset path used after cancel, a zero amount, a failed range check or
     * a disallowed sale.
     */
    private synchronized void updateAmount() {
        edtAmount.setText("");
    }


    private void addQrIfRequired() {

        Bitmap qrImageBm = ResourceUtil.getImageFromAppCache("merchant_qr_image.jpg");
        // The image shows only when the cached file loads and TRANS_HIDE_QR reads true.
        if (qrImageBm != null && SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_QR)) {
            qrImage.setImageBitmap(qrImageBm);
        } else {
            //Instead of setting the layout as gone, set an empty bitmap.
            qrImage.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

    }

    /**
     * Static and holding the fragment weakly, so the listener stored on the field does not keep
     * the fragment alive; each callback stops if the fragment is gone.
     */
    private static class MainEditorActionListener extends EditorActionListener {

        private WeakReference<MainPageFragment> fragmentRef;

        public MainEditorActionListener(MainPageFragment mainPageFragment) {
            fragmentRef = new WeakReference<>(mainPageFragment);
        }

        @Override
        public void onKeyOk() {
            // A parse result of "0" means nothing usable was entered. Otherwise the sale must be
            // allowed by TRANS_CONTROL_SALE and pass the range check; for example a parse of
            // "1250" is checked as the long 1250. Every path that does not start a sale clears the
            // field.
            MainPageFragment page = fragmentRef.get();
            if (page == null) {
                return;
            }
            String strAmount = page.edtAmount.getText().toString().trim();
            String amount = CurrencyConverter.parse(strAmount).toString();

            if (!"0".equals(amount)) {
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_SALE)) {
                    LogUtils.d(TAG, "amount:" + amount);
                    if (checkAmountInRange(page.getActivity(), Long.parseLong(amount), Utils.getString(R.string.trans_sale))) {
                        // The search-card mode of -1 is passed to SaleTrans as it stands.
                        doSale(amount, (byte) -1);
                    } else {
                        page.updateAmount();
                    }
                } else {
                    // Sale not allowed by parameter: an error dialog shows for the standard
                    // failed-dialog time and the field is cleared.
                    DialogUtils.showErrMessage(page.getActivity(), Utils.getString(R.string.trans_sale), Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
                    page.updateAmount();
                }

            } else {
                page.updateAmount();
            }
        }

        @Override
        public void onKeyCancel() {
            MainPageFragment page = fragmentRef.get();
            if (page == null) {
                return;
            }
            page.updateAmount();
        }

        private void doSale(String amount, byte searchCardMode) {
            MainPageFragment page = fragmentRef.get();
            if (page == null) {
                return;
            }
            // The sale runs against the page's current activity and reports back through
            // transEndListener, which triggers the reversal send and UI reset.
            new SaleTrans(page.getActivity(), amount, searchCardMode, true, page.transEndListener).execute();
        }

    }

    @Override
    public void onSmartCardInsertion(boolean insertOrRemove) {
        LogUtils.d("Card Detect Event", insertOrRemove);
        if (insertOrRemove && ((MainActivity) getActivity()).isMainPageVisible()) {
            LogUtils.d("Card Detect Event", "Card Inserted");
            edtAmount.requestFocus();
        } else {
            LogUtils.d("Card Detect Event", "Card Removed");
            String strAmount = edtAmount.getText().toString().trim();
            String amount = CurrencyConverter.parse(strAmount).toString();
            if ("0".equals(amount)) {
                edtAmount.clearFocus();
            }
        }
    }


    /**
     * Does nothing once the guide is disabled. Builds one page with two tips: one placed below the
     * amount field and an OK tip raised 150dp; tapping OK advances and turns the guide off for
     * later views. Japanese images are picked when the app runs in Japanese.
     */
    private void initUserGuideView() {
        if (!UserGuideManager.getInstance().isEnabled()) {
            return;
        }
        final GuideHelper guideHelper = new GuideHelper(getActivity());

        int tipImageRes = FinancialApplication.isJapanese() ? R.drawable.tip_enter_amount_jap : R.drawable.tip_enter_amount;
        GuideHelper.TipData data = new GuideHelper.TipData(tipImageRes, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, edtAmount);

        tipImageRes = FinancialApplication.isJapanese() ? R.drawable.tip_ok_btn_jap : R.drawable.tip_ok_btn_en;
        GuideHelper.TipData ok = new GuideHelper.TipData(tipImageRes, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ok.setLocation(0, -ViewUtils.dp2px(150f));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideHelper.nextPage();
                UserGuideManager.getInstance().setEnable(false);
            }
        });

        guideHelper.addPage(false, new GuideHelper.TipData[]{data, ok});

        guideHelper.show(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isReceiverRegistered) {
            final IntentFilter filter = new IntentFilter("com.pax.intent.action.ICCSTATUS");
            // From Android 13 a context-registered receiver takes an export flag; exported lets
            // this broadcast arrive from outside the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // the terminal's system sends it
                requireContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                requireContext().registerReceiver(receiver, filter);
            }
            isReceiverRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterSafeReceiver();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Usually a no-op because onStop already unregistered; the flag makes the second call
        // harmless.
        unregisterSafeReceiver();
    }

    /**
     * Safe unregisterReceiver (avoid crashes caused by duplicate unregistration)
     */
    private void unregisterSafeReceiver() {
        if (isReceiverRegistered) {
            try {
                // The finally clears the flag even when unregister throws, so the next onStart
                // registers again.
                requireContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e(e);
            } finally {
                isReceiverRegistered = false;
            }
        }
    }

}
