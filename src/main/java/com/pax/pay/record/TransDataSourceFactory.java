/*
 * Paging factory that returns a new TransDataSource on each create call, because paging asks for a
 * fresh source after every invalidation.
 */
package com.pax.pay.record;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.pax.bizlib.data.entity.TransData;

public class TransDataSourceFactory extends DataSource.Factory<Integer, TransData> {
    @NonNull
    @Override
    public DataSource<Integer, TransData> create() {
        return new TransDataSource();
    }
}
