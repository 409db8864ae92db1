/*
 * Builds the home screen's grid of payment and admin menu tiles and runs the action for whichever
 * tile is tapped. Each time the fragment resumes, the tile list is rebuilt from boolean system
 * parameters, and a Manage tile is appended at the end. A tap passes the tile's position to
 * process, which turns it back into a menu entry and either opens a submenu activity or starts a
 * transaction. After a transaction ends, the listener sends any pending reversal and asks the main
 * activity to refresh its fragments, which rebuilds this grid again.
 */
package com.pax.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pax.abl.core.ATransaction;
import com.pax.abl.core.ActionResult;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;
import com.pax.edc.R;
import com.pax.pay.app.ActivityStack;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.constant.Constants;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.menu.AuthMenuActivity;
import com.pax.pay.menu.BatchReportMenuActivity;
import com.pax.pay.menu.ManageMenuActivity;
import com.pax.pay.menu.RePrintMenuActivity;
import com.pax.pay.menu.ShowTxnMenuActivity;
import com.pax.pay.menu.ZipMenuActivity;
import com.pax.pay.record.PrinterUtils;
import com.pax.pay.trans.AdjustTrans;
import com.pax.pay.trans.BalanceEnquiryTrans;
import com.pax.pay.trans.CashAdvanceTrans;
import com.pax.pay.trans.OfflineSaleTrans;
import com.pax.pay.trans.SaleTrans;
import com.pax.pay.trans.SaleVoidTrans;
import com.pax.pay.trans.SettleTrans;
import com.pax.pay.trans.action.activity.AppInfoPrintPrevewActivity;
import com.pax.pay.trans.action.activity.ContactPointActivity;
import com.pax.pay.trans.transmit.TransProcessListener;
import com.pax.pay.trans.transmit.TransProcessListenerImpl;
import com.pax.pay.trans.transmit.Transmit;
import com.pax.pay.utils.ResettableFragment;
import com.pax.pay.utils.TransResultUtils;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;
import com.pax.view.AlwaysMarqueeTextView;
import com.pax.view.MenuPage;
import com.pax.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the click handler for its own tiles and a fragment the main activity can ask to
 * redraw through resetUI.
 */
public class MenuPageFragment extends Fragment implements MenuPage.OnProcessListener, ResettableFragment {
    /**
     * Holds the configured tiles in on-screen order; a tile's index here is the id that process
     * receives, so this list and the grid's child views must always be rebuilt together.
     */
    private List<MenuPage.TransItem> menuList = new ArrayList<>();
    /**
     * Set in onCreateView; createMenu writes to it, so the menu can only be built after the view
     * exists.
     */
    private GridLayout gridLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_menu_page, container, false);
        gridLayout = view.findViewById(R.id.gridLayout);
        return view;
    }

    @Override
    public void onResume() {
        // The fragment lifecycle calls onResume after onCreateView, so gridLayout is already set
        // when the menu is built here.
        super.onResume();
        LogUtils.d("Constraints", "onResume: " + this);
        // Rebuilding on every resume lets parameter changes made in other screens, such as the
        // manage menu, show up when the user comes back.
        resetUI();
    }

    @Override
    public void process(int id) {
        // the manage item is always placed right after the configured menu items
        if (id == menuList.size()) {
            // The Manage tile has no entry in menuList, so it is handled before menuList.get,
            // which would otherwise throw for this id.
            Intent intent = new Intent(getActivity(), ManageMenuActivity.class);
            Bundle b = new Bundle();
            b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_manage));
            b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            // Tiles are told apart by their display text, compared with the same string resources
            // createMenu used to label them. A name with no matching branch does nothing.
            String name = menuList.get(id).getName();
            if (name.equals(getString(R.string.trans_show))) {
                Intent intent = new Intent(getActivity(), ShowTxnMenuActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_show));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if(name.equals(getString(R.string.trans_app_info))){
                // Unlike the other submenus, this screen gets an empty bundle with no title or
                // back-button flag.
                Intent intent = new Intent(getActivity(), AppInfoPrintPrevewActivity.class);
                Bundle b = new Bundle();
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.trans_help_center))) {
                Intent intent = new Intent(getActivity(), ContactPointActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_help_center));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.trans_void))) {
                // Transactions started directly from a tile check a separate TRANS_CONTROL
                // parameter at tap time. A tile can therefore be visible but still refuse to run,
                // showing a timed "not allowed" error instead.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_VOID))
                    new SaleVoidTrans(getActivity(), transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_void),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);


            } else if(name.equals(getString(R.string.trans_balance_enquiry))){
                // Same pattern as void: the control flag is read on each tap, not when the menu is
                // built.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_BALANCE_ENQUIRY))
                    new BalanceEnquiryTrans(getActivity(), transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_balance_enquiry),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }  else if (name.equals(getString(R.string.trans_preAuth))) {
                // Pre-auth opens its own submenu and checks no control flag here.
                Intent intent = new Intent(getActivity(), AuthMenuActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_preAuth));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.trans_cash_advance))) {
                // Runs only when the cash advance control flag is on; the transaction ends through
                // transEndListener.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_CASH_ADVANCE))
                    new CashAdvanceTrans(getActivity(), transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_cash_advance),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (name.equals(getString(R.string.trans_sale))) {
                // Sale is gated by its control parameter like the other direct transactions and
                // also reports back through transEndListener.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_SALE))
                    new SaleTrans(getActivity(), "0", (byte) -1, true, transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_sale),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (name.equals(getString(R.string.trans_emi_sale))) {
                // The EMI tile opens a submenu activity instead of starting a transaction itself.
                Intent intent = new Intent(getActivity(), ZipMenuActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.trans_emi_sale));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.trans_offline))) {
                // Offline sale is gated the same way and reports back through transEndListener.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_OFFLINE))
                    new OfflineSaleTrans(getActivity(), transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_offline),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (name.equals(getString(R.string.trans_adjust))) {
                // Adjust is gated by its own control flag and also ends through transEndListener.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_ADJUST))
                    new AdjustTrans(getActivity(), transEndListener).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_adjust),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            } else if (name.equals(getString(R.string.trans_logon))) {
                // Logon waits for the results of two Transmit exchanges, so it runs on a
                // background thread; doLogon moves work back to the UI thread only where it needs
                // to.
                FinancialApplication.getApp().runInBackground(() -> doLogon());
            } else if (name.equals(getString(R.string.menu_reports))) {
                // Reports and reprint both open submenus with a title and back button.
                Intent intent = new Intent(getActivity(), BatchReportMenuActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.menu_reports));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.reprint_menu))) {
                Intent intent = new Intent(getActivity(), RePrintMenuActivity.class);
                Bundle b = new Bundle();
                b.putString(EUIParamKeys.NAV_TITLE.toString(), getString(R.string.reprint_menu));
                b.putBoolean(EUIParamKeys.NAV_BACK.toString(), true);
                intent.putExtras(b);
                startActivity(intent);
            } else if (name.equals(getString(R.string.trans_settle))) {
                // Settlement is passed null where the other transactions pass transEndListener, so
                // that listener's reversal and refresh step is not attached for it.
                if (SysParam.getInstance().getBoolean(R.string.TRANS_CONTROL_SETTLEMENT))
                    new SettleTrans(getActivity(), null).execute();
                else
                    DialogUtils.showErrMessage(getActivity(), Utils.getString(R.string.trans_settle),
                            Utils.getString(R.string.err_trans_not_allowed), null, Constants.FAILED_DIALOG_SHOW_TIME);
            }
        }
    }

    /**
     * Each tile is added when its parameter reads true. The order of the checks below is the order
     * of tiles in the grid and of ids in process.
     */
    private void createMenu() {
        // Both the list and the grid are emptied first, so repeated resumes do not stack duplicate
        // tiles.
        menuList.clear();
        gridLayout.removeAllViews();
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_sale), R.drawable.app_sale));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_KEY_EXCHANGE)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_logon), R.drawable.app_logon));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_VOID)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_void), R.drawable.app_void));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SETTLEMENT)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_settle), R.drawable.app_settle));
        }
        // TRANS_HIDE_REPORT controls two tiles, reports here and reprint just below.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_REPORT)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.menu_reports), R.drawable.app_trans_details));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_REPORT)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.reprint_menu), R.drawable.app_print_reprint));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_emi_sale), R.drawable.app_emi));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_PRE_AUTH)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_preAuth), R.drawable.app_auth));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_OFFLINE)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_offline), R.drawable.app_offline));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_ADJUST)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_adjust), R.drawable.app_adjust));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_CASH_ADVANCE)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_cash_advance), R.drawable.app_advance));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_CONTACT_POINT)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_help_center), R.drawable.app_help));
        }
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_BALANCE_ENQUIRY)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_balance_enquiry), R.drawable.balance_enquiry));
        }
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_APP_INFO)){
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_app_info), R.drawable.app_print));
        }
        // The show-transactions tile appears if either of these two parameters is true, and it is
        // added only once.
        if (SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SHOW_TRANS)||
                SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SHOW_PREAUTH)) {
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_show), R.drawable.app_query));
        }

        // i counts the views added so far, so each tile's click id matches its index in menuList.
        int i = 0;
        for (MenuPage.TransItem item : menuList) {
            View view = createMenuItemView(item.getName(), item.getImageId(), i);
            gridLayout.addView(view);
            ++i;
        }

        // After the loop, i equals menuList.size(), which is the id process treats as Manage. For
        // example, with five configured tiles the ids run 0 to 4 and Manage gets 5.
        View view = createMenuItemView(getString(R.string.trans_manage), R.drawable.app_manage, i);
        gridLayout.addView(view);
    }

    /**
     * Inflates one tile, sets its icon and label, and wires its click to process with the given
     * id.
     */
    private View createMenuItemView(String name, int imageId, int i) {
        // Inflated with no parent, so the layout params from the XML root are not applied; the
        // params set below take their place.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item, null);
        ImageView ivItem = view.findViewById(R.id.iv_item);
        AlwaysMarqueeTextView tvItem = view.findViewById(R.id.tv_item);
        ivItem.setImageResource(imageId);
        tvItem.setText(name);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // A width of 0, combined with a column weight of 1, makes GridLayout split the row width
        // evenly among the columns.
        params.width = 0;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // Weighted column specs were added to GridLayout in API 21, so older devices keep the
        // default column sizing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        }
        view.setLayoutParams(params);
        // The lambda captures i when the tile is created; rebuilding the menu creates new
        // listeners, so ids stay in line with the current list.
        view.setOnClickListener( (v) -> process(i));
        return view;
    }

    @Override
    public void resetUI() {
        updateMenuPage();
    }

    private void updateMenuPage() {
        createMenu();
    }
    
    /**
     * Runs on a background thread. It first sends any stored reversal, then logs on, then reports
     * the outcome through the listener or a dialog.
     */
    private void doLogon() {
        TransProcessListener listener = new TransProcessListenerImpl(getActivity());
        try {
            // need to clear reversal data firstly
            int ret = new Transmit().sendReversal(listener);
            if (ret == 0) {
                FinancialApplication.getApp().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity top = ActivityStack.getInstance().top();
                        if (top instanceof MainActivity) {
                            ((MainActivity) top).resetFragmentUI();
                        }
                    }
                });
            }
            
            // Logon runs even when the reversal returned nonzero; only a thrown PedDevException
            // skips it.
            ret = new Transmit().logon(listener);
            // The progress indicator is hidden before any result dialog, so the two do not
            // overlap.
            listener.onHideProgress();
            if (ret == 0) {
                // When key exchange printing is turned on, the key check values are printed before
                // the success message.
                if (SysParam.getInstance().getBoolean(R.string.PARAMETER_KEY_EXCHANGE_PRINT))
                    PrinterUtils.printTransKcv(getActivity(), 1);
                DialogUtils.showSuccMessage(getActivity(),"", "LOGON SUCCESSFUL",
                        null, Constants.SUCCESS_DIALOG_SHOW_TIME);
            } else if (ret != -20) {
                listener.onShowErrMessage(TransResultUtils.getMessage(ret),
                        3, false);
            }
            
        } catch (PedDevException e) {
            listener.onShowErrMessage(e.getMessage(), 3,
                    false);
        }
    }

    /**
     * Attached to the transactions started from tiles, but not to settlement. It runs when one of
     * those transactions finishes, whatever its result.
     */
    private ATransaction.TransEndListener transEndListener = new ATransaction.TransEndListener() {

        @Override
        public void onEnd(ActionResult result) {
            try {
                // need to clear reversal data firstly
                int ret = new Transmit().sendReversal(null);
                LogUtils.d("Constraints", "Reversal result: " + ret);
            } catch (PedDevException e) {
                LogUtils.e("Constraints", "Key exchange message failed", e);
            }
            // Hands the refresh to the UI thread, because onEnd itself is not assumed to run
            // there.
            FinancialApplication.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getActivity returns null once the fragment is detached, so the refresh is
                    // skipped in that case instead of failing.
                    Activity activity = getActivity();
                    if (null != activity && activity instanceof MainActivity) {
                        MainActivity ma = (MainActivity) activity;
                        ma.resetFragmentUI();
                    }
                }
            });
        }

    };

}
