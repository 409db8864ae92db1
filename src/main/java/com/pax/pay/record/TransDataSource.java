/*
 * Pages saved transactions out to the paging library. The first load and every later range both go
 * through load, which turns a start position and a row count into one offset-and-limit query on
 * the transaction helper.
 */
package com.pax.pay.record;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;

import java.util.List;

/**
 * The saved transactions, newest first, voided ones included, read from the database a page at a
 * time.
 */
public class TransDataSource extends PositionalDataSource<TransData> {

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<TransData> callback) {
        // The first page starts where the library asked, and that same start is reported back as
        // the page's position.
        callback.onResult(load(params.requestedStartPosition, params.requestedLoadSize), params.requestedStartPosition);
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<TransData> callback) {
        callback.onResult(load(params.startPosition, params.loadSize));
    }

    private List<TransData> load(int offset, int limit) {
        return GreendaoHelper.getTransDataHelper().findPagingTransData(true, offset, limit);
    }
}
