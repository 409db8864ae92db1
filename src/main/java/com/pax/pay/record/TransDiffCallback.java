/*
 * Diff rule for TransData list rows: two items are the same row when their ids are equal, and that
 * row is unchanged when equals holds for the whole objects.
 */
package com.pax.pay.record;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.pax.bizlib.data.entity.TransData;

public class TransDiffCallback extends DiffUtil.ItemCallback<TransData> {
    @Override
    public boolean areItemsTheSame(@NonNull TransData oldItem, @NonNull TransData newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull TransData oldItem, @NonNull TransData newItem) {
        return oldItem.equals(newItem);
    }
}
