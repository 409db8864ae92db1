/*
 * Lists stored transactions in a scrolling view. loadParam reads the title and back-button flag
 * from the intent before initViews uses them. initViews connects a RecyclerView to a paging
 * adapter and observes a LiveData of page lists, passing each new list to the adapter with
 * submitList. The adapter inflates one item view per row and fills its four text fields from the
 * record.
 */
package com.pax.pay.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pax.bizlib.card.PanUtils;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.currency.CurrencyConverter;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.edc.R;
import com.pax.pay.BaseActivity;
import com.pax.pay.constant.EUIParamKeys;
import com.pax.pay.utils.Utils;
import com.pax.settings.SysParam;

/**
 * The transaction history: the saved transactions, newest first, a page at a time as the list
 * scrolls.
 */
public class TransQueryActivity extends BaseActivity {
    /**
     * Rows asked of the data source per page; scrolling past the loaded rows reads 20 more.
     */
    private static final int PAGE_SIZE = 20;

    private String navTitle;
    private boolean navBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_query;
    }

    @Override
    protected void loadParam() {
        navTitle = getIntent().getStringExtra(EUIParamKeys.NAV_TITLE.toString());
        // Without this extra the back action stays off.
        navBack = getIntent().getBooleanExtra(EUIParamKeys.NAV_BACK.toString(), false);
    }

    @Override
    protected String getTitleString() {
        return navTitle;
    }

    @Override
    protected void initViews() {
        enableBackAction(navBack);
        RecyclerView list = findViewById(R.id.trans_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        TransAdapter adapter = new TransAdapter();
        list.setAdapter(adapter);
        // With placeholders off, the list holds only rows already read, and its size grows page by
        // page.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build();
        // The activity is the lifecycle owner, so the LiveData stops delivering lists once the
        // activity is destroyed.
        new LivePagedListBuilder<>(new TransDataSourceFactory(), config).build()
                .observe(this, adapter::submitList);
    }

    @Override
    protected void setListeners() {
    }

    private static class TransHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView amount;
        final TextView card;
        final TextView detail;

        TransHolder(View view) {
            super(view);
            type = view.findViewById(R.id.trans_type);
            amount = view.findViewById(R.id.trans_amount);
            card = view.findViewById(R.id.trans_card);
            detail = view.findViewById(R.id.trans_detail);
        }
    }

    private static class TransAdapter extends PagedListAdapter<TransData, TransHolder> {

        TransAdapter() {
            super(new TransDiffCallback());
        }

        @NonNull
        @Override
        public TransHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TransHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trans_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TransHolder holder, int position) {
            TransData transData = getItem(position);
            // A row whose item is not loaded yet keeps whatever text its recycled view already
            // shows.
            if (transData == null) {
                return;
            }
            // A stored type name that matches no ETransType constant is shown as stored instead of
            // as a display name.
            ETransType type = ConvertUtils.enumValue(ETransType.class, transData.getTransType());
            holder.type.setText(type == null ? transData.getTransType() : type.getTransName());
            // An amount text that does not parse is formatted as 0.
            holder.amount.setText(CurrencyConverter.convert(Utils.parseLongSafe(transData.getAmount(), 0)));
            String pan = transData.getPan();
            // A record without a card number shows an empty card field. Otherwise the number is
            // masked with the pattern from the PAN display setting.
            holder.card.setText(pan == null ? "" : PanUtils.maskCardNo(pan,
                    SysParam.getInstance().getString(R.string.PAN_MASK_DISPLAY)));
            holder.detail.setText(Utils.getString(R.string.trans_query_detail, transData.getInvoiceNo(),
                    transData.getDateTime(), transData.getTransState()));
        }
    }
}
