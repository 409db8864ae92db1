/*
 * Shows a table of transaction counts and amounts per type, taken from the stored totals.
 * onCreateView binds the count and amount text fields and shows or removes each optional row, with
 * its underline, based on a boolean setting. onResume then calls initTables, which recomputes the
 * totals each time the fragment resumes and fills the fields. CurrencyConverter formats the
 * amounts, and addZeroPadding left-pads the counts with zeros to three digits.
 */
package com.pax.pay.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.edc.R;
import com.pax.settings.SysParam;

public class TransTotalFragment extends Fragment  {
    /**
     * Count and amount fields for each row. They are bound in onCreateView and written only in
     * initTables, which depends on that binding having run first.
     */
    private TextView saleNumberTv, saleAmountTv;
    private TextView tipNumberTv, tipAmountTv;
    private TextView cashAdvanceNumberTv, cashAdvanceAmountTv;
    private TextView emiNumberTv, emiAmountTv;
    private TextView voidedSaleNumberTv, voidedSaleAmountTv;
    private TextView totalNumberTv, totalAmountTv;

    public TransTotalFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_trans_total_layout, container, false);
        saleNumberTv = view.findViewById(R.id.sale_total_sum);
        saleAmountTv = view.findViewById(R.id.sale_total_amount);
        tipNumberTv = view.findViewById(R.id.tip_total_sum);
        tipAmountTv = view.findViewById(R.id.tip_total_amount);
        cashAdvanceNumberTv = view.findViewById(R.id.cash_advance_total_sum);
        cashAdvanceAmountTv = view.findViewById(R.id.cash_advance_total_amount);
        emiNumberTv = view.findViewById(R.id.emi_total_sum);
        emiAmountTv = view.findViewById(R.id.emi_total_amount);
        voidedSaleNumberTv = view.findViewById(R.id.void_sale_total_sum);
        voidedSaleAmountTv = view.findViewById(R.id.void_sale_total_amount);
        totalNumberTv = view.findViewById(R.id.total_sum);
        totalAmountTv = view.findViewById(R.id.total_amount);

        // Every optional row follows the same rule: when its setting reads true, the row and its
        // underline are set VISIBLE; otherwise both are set GONE, so no blank space is left.
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SALE)){
            ((LinearLayout)view.findViewById(R.id.sale_total)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sale_total_ul).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)view.findViewById(R.id.sale_total)).setVisibility(View.GONE);
            view.findViewById(R.id.sale_total_ul).setVisibility(View.GONE);
        }

        // The tip row appears when either tip setting is on. For example, with sale tip off and
        // adjust tip on, the row is still shown.
        if(SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_SALE_TIP) ||
                SysParam.getInstance().getBoolean(R.string.EDC_SUPPORT_ADJUST_TIP)){
            ((LinearLayout)view.findViewById(R.id.tip_total)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tip_total_ul).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)view.findViewById(R.id.tip_total)).setVisibility(View.GONE);
            view.findViewById(R.id.tip_total_ul).setVisibility(View.GONE);
        }

        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_CASH_ADVANCE)){
            ((LinearLayout)view.findViewById(R.id.cash_advance_total)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cash_advance_total_ul).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)view.findViewById(R.id.cash_advance_total)).setVisibility(View.GONE);
            view.findViewById(R.id.cash_advance_total_ul).setVisibility(View.GONE);
        }

        // The EMI counts and amounts sit in the row that uses the zip_total ids.
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_EMI)){
            ((LinearLayout)view.findViewById(R.id.zip_total)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.zip_total_ul).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)view.findViewById(R.id.zip_total)).setVisibility(View.GONE);
            view.findViewById(R.id.zip_total_ul).setVisibility(View.GONE);
        }

        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_VOID)){
            ((LinearLayout)view.findViewById(R.id.void_sale_total)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.void_sale_total_ul).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)view.findViewById(R.id.void_sale_total)).setVisibility(View.GONE);
            view.findViewById(R.id.void_sale_total_ul).setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Totals are recomputed on every resume, so the figures are current after the user returns
        // from another screen.
        initTables();
    }

    private void initTables() {
        // calcTotal supplies every count and amount, and each figure below is derived from it.
        TransTotal totalData = GreendaoHelper.getTransTotalHelper().calcTotal();
        // The sale amount adds the offline amount to the sale amount. For example, 1000 sale and
        // 250 offline give 1250 before formatting.
        String saleTotalAmountString = CurrencyConverter.convert(totalData.getSaleTotalAmt() + totalData.getOfflineTotalAmt());
        String tipTotalAmountString = CurrencyConverter.convert(totalData.getTipTotalAmt());
        String cashAdvanceTotalAmountString = CurrencyConverter.convert(totalData.getCashAdvanceTotalAmt());
        String emiTotalAmountString = CurrencyConverter.convert(totalData.getEmiTotalAmt());
        // Voids appear as one negative amount: the sale, cash advance and EMI void amounts are
        // each subtracted from zero, so 500, 200 and 0 give -700. The void row count adds the same
        // three void counts.
        String voidSaleTotalAmountString = CurrencyConverter.convert(0 - totalData.getSaleVoidTotalAmt() - totalData.getCashAdvanceVoidTotalAmt() - totalData.getEmiVoidTotalAmt());
        String offlineSaleTotalAmountString = CurrencyConverter.convert(totalData.getOfflineTotalAmt());
        // The net count adds the sale, cash advance and EMI counts and subtracts the overall void
        // count, e.g. 10 + 2 + 1 - 3 = 10.
        String totalNumberNumber = String.valueOf(totalData.getSaleTotalNum() + totalData.getCashAdvanceTotalNum()+totalData.getEmiTotalNum() - totalData.getVoidTotalNum());
        // The net amount adds the sale, cash advance and EMI amounts and subtracts only the sale
        // void amount.
        String totalAmountString = CurrencyConverter.convert(totalData.getSaleTotalAmt() + totalData.getCashAdvanceTotalAmt() + totalData.getEmiTotalAmt() - totalData.getSaleVoidTotalAmt());

        // sale
        saleNumberTv.setText(addZeroPadding(String.valueOf(totalData.getSaleTotalNum())));
        saleAmountTv.setText(saleTotalAmountString);

        // tip
        tipNumberTv.setText(addZeroPadding(String.valueOf(totalData.getTipTotalNum())));
        tipAmountTv.setText(tipTotalAmountString);
        //cash advance
        cashAdvanceNumberTv.setText(addZeroPadding(String.valueOf(totalData.getCashAdvanceTotalNum())));
        cashAdvanceAmountTv.setText(cashAdvanceTotalAmountString);
        //EMI
        emiNumberTv.setText(addZeroPadding(String.valueOf(totalData.getEmiTotalNum())));
        emiAmountTv.setText(emiTotalAmountString);
        // void
        voidedSaleNumberTv.setText(addZeroPadding(String.valueOf(totalData.getSaleVoidTotalNum()+totalData.getCashAdvanceVoidTotalNum()+totalData.getEmiVoidTotalNum())));
        voidedSaleAmountTv.setText(voidSaleTotalAmountString);
        // total
        totalNumberTv.setText(addZeroPadding(totalNumberNumber));
        totalAmountTv.setText(totalAmountString);
    }

    /**
     * Left-pads with zeros to at least three characters: "7" becomes "007", "42" becomes "042",
     * and "1234" comes back unchanged. A negative count such as "-5" becomes "0-5", since only the
     * length is checked.
     */
    public String addZeroPadding(String input) {
        int length = input.length();
        // This is zero or negative when the input already has three or more characters, and then
        // the loop is skipped.
        int numberOfZerosToAdd = 3 - length;

        if (numberOfZerosToAdd > 0) {
            StringBuilder zerosBuilder = new StringBuilder();
            for (int i = 0; i < numberOfZerosToAdd; i++) {
                zerosBuilder.append("0");
            }
            return zerosBuilder.toString() + input;
        }

        return input;
    }

}
