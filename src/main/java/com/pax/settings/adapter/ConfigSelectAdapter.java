/*
 * Binds a list of selectable text rows and shows a check icon only on the chosen row. A click
 * records that row as the current selection and marks only that row visible. After 100 ms it asks
 * the hosting ConfigThirdActivity to act as if OK had been pressed. The getter and setter let
 * callers read or preset the selection.
 */
package com.pax.settings.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pax.adapter.CommonAdapter;
import com.pax.adapter.ViewHolder;
import com.pax.edc.R;
import com.pax.pay.utils.RxUtils;
import com.pax.settings.ConfigThirdActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigSelectAdapter extends CommonAdapter<ConfigSelectAdapter.ItemConfigSelect> {

    /**
     * Holds the last row clicked or the value passed to setCurrentSelect, and is null until either
     * happens.
     */
    private ItemConfigSelect currentSelect;

    public ConfigSelectAdapter(Context context, int layoutId, List<ItemConfigSelect> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(final ViewHolder holder, final ItemConfigSelect t, final int position) {
        holder.setText(R.id.tv_config_select_content, t.content);
        ImageView iv_config_selected = holder.getView(R.id.iv_config_selected);
        // The icon state comes from the item, not the view, so recycled views show the stored
        // value.
        iv_config_selected.setVisibility(t.getVisible());
        holder.getView(R.id.cl_config_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This captures the bound item object itself, not its index.
                currentSelect = t;

                // Compares each index against the position captured at bind time. With three rows
                // and position 1, rows 0 and 2 become INVISIBLE and row 1 becomes VISIBLE.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (i == position) {
                        mDataList.get(i).setVisible(View.VISIBLE);
                    } else {
                        mDataList.get(i).setVisible(View.INVISIBLE);
                    }
                }

                Observable<Long> timerObservable = Observable.timer(100, TimeUnit.MILLISECONDS);
                // The cast needs the adapter's context to be a ConfigThirdActivity. Any other
                // context throws ClassCastException when the timer fires.
                RxUtils.addDisposable(timerObservable.subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        ((ConfigThirdActivity) mContext).onKeyOkDown();
                    }
                }));
            }
        });
    }

    public ItemConfigSelect getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(ItemConfigSelect currentSelect) {
        this.currentSelect = currentSelect;
    }

    public static class ItemConfigSelect {
        private String content;
        /**
         * Holds a View visibility constant for the check icon.
         */
        private int visible;

        /**
         * Leaves content null and visible at 0, which equals View.VISIBLE, so the icon shows.
         */
        public ItemConfigSelect() {
        }

        /**
         * Starts the row unchecked.
         */
        public ItemConfigSelect(String content) {
            this.content = content;
            this.visible = View.INVISIBLE;
        }

        public ItemConfigSelect(String content, int visible) {
            this.content = content;
            this.visible = visible;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }
    }
}
