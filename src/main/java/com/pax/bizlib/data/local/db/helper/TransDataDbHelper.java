/*
 * Reads, counts and deletes transaction records for a greenDAO-backed store, as a singleton helper
 * over the base DAO helper. Most methods start from getNoSessionQuery() and chain greenDAO
 * conditions, which are joined with AND, then return a single row, a list or a count. The totals
 * methods instead build raw SQL against the trans_data table and read a count and an amount sum
 * through an Android Cursor. Nearly every lookup keeps only rows whose reversal status is NORMAL.
 * Methods that read status PENDING serve the reversal (dup record) flow, where rows waiting to be
 * reversed are found and then deleted.
 */
package com.pax.bizlib.data.local.db.helper;

import android.database.Cursor;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.db.dao.TransDataDao;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.LogUtils;
import com.pax.commonlib.utils.ObjectPoolHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class TransDataDbHelper extends BaseDaoHelper<TransData> {

    /**
     * Joins the clauses of the hand-built SQL in the totals methods; the surrounding spaces keep
     * each clause apart from the one before it.
     */
    private static final String SQL_AND = " AND ";

    /**
     * Returns the shared instance; the JVM creates it once, on the first call, when LazyHolder is
     * initialized.
     */
    public static TransDataDbHelper getInstance(){
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        static final TransDataDbHelper INSTANCE = new TransDataDbHelper(TransData.class);
    }

    /**
     * The constructor is public, so callers can still build instances other than the shared one.
     */
    public TransDataDbHelper(Class<TransData> classEntity) {
        super(classEntity);
    }

    /**
     * unique() in greenDAO throws if more than one row matches, so a trace number must map to at
     * most one NORMAL row; no match returns null.
     */
    public final TransData findTransDataByTraceNo(long traceNo) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.TraceNo.eq(traceNo),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return  (TransData) builder.unique();
    }

    /**
     * Looks up one NORMAL row by invoice number, optionally leaving out voided rows and
     * sale-completion rows. Each extra where() call adds an AND condition. Because unique() is
     * used, an invoice that still matches more than one row after these filters raises an
     * exception instead of choosing one.
     */
    public final TransData findTrans(long invoiceNo, boolean includeSaleComp, boolean includeVoidSale) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.InvoiceNo.eq(invoiceNo),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        if(!includeVoidSale) {
            builder.where(TransDataDao.Properties.TransState.notEq(TransData.ETransStatus.VOIDED));
        }
        if (!includeSaleComp) {
            builder.where(TransDataDao.Properties.TransType.notEq(ETransType.SALE_COMPLETE.name()));
        }
        return (TransData) builder.unique();
    }

    /**
     * Unlike findTrans, this returns every NORMAL row with the invoice number, so a sale and, for
     * example, its void can both come back.
     */
    public final List<TransData> findTransDataByInvoiceNo(long invoiceNo) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.InvoiceNo.eq(invoiceNo),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return  builder.list();
    }

    /**
     * No ordering is set, so the result is the last row in the order the database returns them;
     * for two matching rows A and B, B comes back. An empty or null list gives null.
     */
    public final TransData findOriginalTransDataByInvoiceNo(long invoiceNo) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.InvoiceNo.eq(invoiceNo),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        List<TransData> list = builder.list();
        if (list != null && !list.isEmpty()) {
            return (TransData) builder.list().get(list.size() - 1);
        }
        return null;
    }

    /**
     * Matches any of the given offline send states; rows whose offline state is null never match
     * an IN condition.
     */
    public final List<TransData> findOfflineTransData(List<TransData.OfflineStatus> offlineStatuses) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.OfflineSendState.in(offlineStatuses),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return builder.list();
    }

    /**
     * Same as the one-argument version, but sale-completion rows are removed when includeSaleComp
     * is false; the type is compared by enum name because TransType is stored as text.
     */
    public final List<TransData> findOfflineTransData(List<TransData.OfflineStatus> offlineStatuses, boolean includeSaleComp) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.OfflineSendState.in(offlineStatuses),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        if (!includeSaleComp) {
            builder.where(TransDataDao.Properties.TransType.notEq(ETransType.SALE_COMPLETE.name()));
        }
        return builder.list();
    }

    /**
     * Counts NORMAL rows still waiting to be sent offline (OFFLINE_NOT_SENT).
     */
    public final long findOfflineTransSize() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.OfflineSendState.eq(TransData.OfflineStatus.OFFLINE_NOT_SENT),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return builder.count();
    }

    /**
     * Counts rows whose reversal is PENDING, whatever their type or state.
     */
    public final long findReversalTransSize() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.PENDING));
        return builder.count();
    }

    /**
     * Keeps rows whose type is in types and whose state is not in states, for example every SALE
     * that is not VOIDED.
     */
    public final List<TransData> findTransData(List<String> types, List<TransData.ETransStatus> states) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.TransType.in(types),
                TransDataDao.Properties.TransState.notIn(states),
                TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return builder.list();
    }

    /**
     * Gives the last PENDING reversal row in database order, or null when there is none.
     */
    public final TransData findReversalTransData() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.PENDING));
        List<TransData> dataList = builder.list();
        if (dataList != null && !dataList.isEmpty()) {
            return dataList.get(dataList.size()-1);
        }
        return null;
    }

    /**
     * Returns the last NORMAL row in database order, with no sort applied, or null when there are
     * no NORMAL rows.
     */
    public final TransData findLastTransData() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        List<TransData> dataList = builder.list();
        if (dataList != null && !dataList.isEmpty()) {
            return dataList.get(dataList.size()-1);
        }
        return null;
    }


    /**
     * When isIncludeRecord is true, loadAll() returns every row, including PENDING reversals;
     * otherwise only NORMAL rows come back.
     */
    public final List findAllTransData(boolean isIncludeRecord) {
        if (isIncludeRecord) {
            return loadAll();
        } else {
            QueryBuilder builder = getNoSessionQuery();
            builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
            return builder.list();
        }
    }

    /**
     * Lists NORMAL rows that are neither voided nor pre-auths, and whose offline state is not
     * OFFLINE_NO_NEED_SEND.
     */
    public final List<TransData> findTransExPreAuth() {
        QueryBuilder builder = getNoSessionQuery();
        // The isNull branch is needed because in SQL a NULL column fails notEq, so rows with no
        // offline state would drop out without it.
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL),
                TransDataDao.Properties.TransState.notEq(TransData.ETransStatus.VOIDED),
                TransDataDao.Properties.TransType.notEq(ETransType.PREAUTH.name()),
                builder.or(TransDataDao.Properties.OfflineSendState.isNull(),
                        TransDataDao.Properties.OfflineSendState.notEq(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND)));
        return builder.list();
    }

    /**
     * Returns every row except pre-auths still in state NORMAL: non-pre-auth rows, plus pre-auths
     * in any other state. No reversal filter is applied, so PENDING rows are included.
     */
    public final List findTransExNormalPreAuth() {
        QueryBuilder builder = getNoSessionQuery();
        WhereCondition condition1 = TransDataDao.Properties.TransType.notEq(ETransType.PREAUTH.name());
        WhereCondition condition2 = builder.and(TransDataDao.Properties.TransType.eq(ETransType.PREAUTH.name()),
                TransDataDao.Properties.TransState.notEq(TransData.ETransStatus.NORMAL));
        // whereOr joins the two conditions with OR, so a row passes if either of them holds.
        builder.whereOr(condition1, condition2);
        return builder.list();
    }

    /**
     * Matches on the auth code alone, with no type or reversal filter, so rows of any type that
     * carry the code are returned.
     */
    public final List<TransData> findPreAuthByAuthCode(String authCode){
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.AuthCode.eq(authCode));
        return builder.list();
    }

    /**
     * Deletes everything findTransExNormalPreAuth returns, which keeps pre-auths still in state
     * NORMAL. An empty list counts as success without calling deleteEntities.
     */
    public final boolean deleteAllTransData() {
        List list = findTransExNormalPreAuth();
        if (list.isEmpty())
            return true;
        return deleteEntities(list);
    }

    /**
     * Counts all NORMAL rows, with the same filter that findAllTransData(false) uses.
     */
    public final long countAllTrans() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        return builder.count();
    }

    /**
     * Counts the same rows that findTransExPreAuth lists, except that voided rows are not removed
     * here.
     */
    public final long countOf() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL),
                TransDataDao.Properties.TransType.notEq(ETransType.PREAUTH.name()), //no preauth
                builder.or(TransDataDao.Properties.OfflineSendState.isNull(),
                        TransDataDao.Properties.OfflineSendState.notEq(TransData.OfflineStatus.OFFLINE_NO_NEED_SEND)));
        return builder.count();
    }

    /**
     * Counts NORMAL pre-auths in state NORMAL; getNormalPreAuthList returns the same rows as a
     * list.
     */
    public final long countSumOfPreAuth() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL),
                TransDataDao.Properties.TransType.eq(ETransType.PREAUTH.name()),
                TransDataDao.Properties.TransState.eq(TransData.ETransStatus.NORMAL));
        return builder.count();
    }

    public final List<TransData> getNormalPreAuthList() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL),
                TransDataDao.Properties.TransType.eq(ETransType.PREAUTH.name()),
                TransDataDao.Properties.TransState.eq(TransData.ETransStatus.NORMAL));
        return builder.list();
    }

    /**
     * Lists NORMAL EMI sale rows in state NORMAL.
     */
    public final List<TransData> getEmiSaleList() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL),
                TransDataDao.Properties.TransType.eq(ETransType.EMI_SALE.name()),
                TransDataDao.Properties.TransState.eq(TransData.ETransStatus.NORMAL));
        return builder.list();
    }

    /**
     * Returns {count, sum of amount} for NORMAL rows of one type in one state. The status and the
     * reversal value are written into the SQL as quoted literals, while the type is bound through
     * the ? placeholder.
     */
    public final long[] countSumOf(String type, TransData.ETransStatus status) {
        // These zeros stay in place when the query fails or returns no row.
        long[] result = {0, 0};
        StringBuilder sb = ObjectPoolHelper.obtainStringBuilder();

        sb.append("SELECT ")
                .append("count(*)")
                .append(",")
                .append("sum(")
                .append(TransDataDao.Properties.Amount.columnName)
                .append(")")
                .append(" FROM ")
                .append("trans_data")
                .append(" WHERE ")
                .append(TransDataDao.Properties.TransState.columnName)
                .append(" = '")
                .append(status.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.ReversalStatus.columnName)
                .append(" = '")
                .append(TransData.ReversalStatus.NORMAL.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.TransType.columnName)
                .append(" = ?");

        Cursor cursor = null;

        try {
            // Only the type is passed as a bind argument; the other values are already part of the
            // SQL text.
            cursor = getDatabase().rawQuery(sb.toString(), new String[]{type});
            // The builder goes back to the pool once its text has been passed to rawQuery.
            ObjectPoolHelper.releaseStringBuilder(sb);
            if (cursor.moveToFirst()) {
                // An aggregate query returns one row even when nothing matches; count(*) is then
                // 0.
                result[0] = cursor.getInt(0);

                String sum = cursor.getString(1);
                // SQL sum() is NULL when no row matches, so the total is forced to 0 in that case.
                if (sum == null) {
                    result[1] = 0;
                } else {
                    // The sum is read as text and parsed, and parseLongSafe falls back to 0 when
                    // the text cannot be parsed.
                    result[1] = ConvertUtils.parseLongSafe(sum, 0);
                }
            }
        } catch (Exception e) {
            // Any error is logged and swallowed, so callers get whatever was written to result
            // before the failure.
            LogUtils.e("BaseDaoHelper", e);
        } finally {
            // The cursor is closed in finally, so it is released whether the query succeeds or
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same as countSumOf(type, status), with one more filter: the original transaction type must
     * be SALE, so only voids of plain sales are totalled.
     */
    public final long[] countSumOfVoid(String type, TransData.ETransStatus status) {
        long[] result = {0, 0};
        StringBuilder sb = ObjectPoolHelper.obtainStringBuilder();
        sb.append("SELECT ")
                .append("count(*)")
                .append(",")
                .append("sum(")
                .append(TransDataDao.Properties.Amount.columnName)
                .append(")")
                .append(" FROM ")
                .append("trans_data")
                .append(" WHERE ")
                .append(TransDataDao.Properties.TransState.columnName)
                .append(" = '")
                .append(status.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.ReversalStatus.columnName)
                .append(" = '")
                .append(TransData.ReversalStatus.NORMAL.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.TransType.columnName)
                .append(" = ?")
                .append(SQL_AND)
                .append(TransDataDao.Properties.OrigTransType.columnName)
                .append("= '")
                .append(ETransType.SALE.name())
                .append("'");
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sb.toString(), new String[]{type});
            ObjectPoolHelper.releaseStringBuilder(sb);
            if (cursor.moveToFirst()) {
                result[0] = cursor.getInt(0);

                String sum = cursor.getString(1);
                if (sum == null) {
                    result[1] = 0;
                } else {
                    result[1] = ConvertUtils.parseLongSafe(sum, 0);
                }
            }
        } catch (Exception e) {
            LogUtils.e("BaseDaoHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Totals NORMAL rows of one type whose state is any of several states. The states are spliced
     * into an IN list as quoted literals.
     */
    public final long[] countSumOf(String type, List<TransData.ETransStatus> states) {
        long[] result = {0, 0};

        StringBuilder state = ObjectPoolHelper.obtainStringBuilder();
        state.append("'");
        // Builds the quoted list: states whose toString values are A and B become 'A','B'. An
        // empty list leaves a lone quote, so the query fails and the catch returns {0, 0}.
        for (int i = 0; i < states.size(); i++) {
            if (i != states.size() - 1) {
                state.append(states.get(i).toString());
                state.append("','");
            } else {
                state.append(states.get(i).toString());
                state.append("'");
            }
        }

        StringBuilder sb = ObjectPoolHelper.obtainStringBuilder();
        sb.append("SELECT ")
                .append("count(*)")
                .append(",")
                .append("sum(")
                .append(TransDataDao.Properties.Amount.columnName)
                .append(")")
                .append(" FROM ")
                .append("trans_data")
                .append(" WHERE ")
                .append(TransDataDao.Properties.TransState.columnName)
                .append(" IN(")
                .append(state.toString())
                .append(" )")
                .append(SQL_AND)
                .append(TransDataDao.Properties.ReversalStatus.columnName)
                .append(" = '")
                .append(TransData.ReversalStatus.NORMAL.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.TransType.columnName)
                .append(" = ?");
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sb.toString(), new String[]{type});
            // Both pooled builders are released, the state list as well as the query text.
            ObjectPoolHelper.releaseStringBuilder(state);
            ObjectPoolHelper.releaseStringBuilder(sb);
            if (cursor.moveToFirst()) {
                result[0] = cursor.getInt(0);

                String sum = cursor.getString(1);
                if (sum == null) {
                    result[1] = 0;
                } else {
                    result[1] = ConvertUtils.parseLongSafe(sum, 0);
                }
            }
        } catch (Exception e) {
            LogUtils.e("BaseDaoHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Like countSumOf with a list of states, but it also requires the offline state to be
     * OFFLINE_SENT or OFFLINE_NOT_SENT, so null and OFFLINE_NO_NEED_SEND rows are left out.
     */
    public final long[] countSumOfOffline(String type, List<TransData.ETransStatus> states) {
        long[] result = {0, 0};

        StringBuilder state = ObjectPoolHelper.obtainStringBuilder();
        state.append("'");
        for (int i = 0; i < states.size(); i++) {
            if (i != states.size() - 1) {
                state.append(states.get(i).toString());
                state.append("','");
            } else {
                state.append(states.get(i).toString());
                state.append("'");
            }
        }

        StringBuilder sb = ObjectPoolHelper.obtainStringBuilder();
        sb.append("SELECT ")
                .append("count(*)")
                .append(",")
                .append("sum(")
                .append(TransDataDao.Properties.Amount.columnName)
                .append(")")
                .append(" FROM ")
                .append("trans_data")
                .append(" WHERE ")
                .append(TransDataDao.Properties.TransState.columnName)
                .append(" IN(")
                .append(state.toString())
                .append(" )")
                .append(SQL_AND)
                .append(TransDataDao.Properties.ReversalStatus.columnName)
                .append(" = '")
                .append(TransData.ReversalStatus.NORMAL.toString())
                .append("'")
                .append(SQL_AND)
                .append(TransDataDao.Properties.TransType.columnName)
                .append(" = ?")
                .append(SQL_AND)
                .append(TransDataDao.Properties.OfflineSendState.columnName)
                .append(" IN('")
                .append(TransData.OfflineStatus.OFFLINE_SENT.toString())
                .append("','")
                .append(TransData.OfflineStatus.OFFLINE_NOT_SENT.toString())
                .append("')");

        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sb.toString(), new String[]{type});
            ObjectPoolHelper.releaseStringBuilder(state);
            ObjectPoolHelper.releaseStringBuilder(sb);
            if (cursor.moveToFirst()) {
                result[0] = cursor.getInt(0);

                String sum = cursor.getString(1);
                if (sum == null) {
                    result[1] = 0;
                } else {
                    result[1] = ConvertUtils.parseLongSafe(sum, 0);
                }
            }
        } catch (Exception e) {
            LogUtils.e("BaseDaoHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Gives the same result as findReversalTransData: the last PENDING row in database order, or
     * null.
     */
    public final TransData findFirstDupRecord() {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.PENDING));
        List<TransData> list = builder.list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * Returns all PENDING reversal rows, or null rather than an empty list when there are none, so
     * callers must check for null.
     */
    public final List<TransData> findDupRecords() {
        List<TransData> records = getNoSessionQuery().where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.PENDING)).list();
        if (records != null && !records.isEmpty()) {
            return records;
        }

        return null;
    }

    /**
     * Pages through NORMAL rows newest first, by descending Id. For example, offset 20 and limit
     * 10 give the 21st to 30th most recent rows.
     */
    public final List<TransData> findPagingTransData(boolean isIncludeVoided, int offset, int limit) {
        QueryBuilder builder = getNoSessionQuery();
        builder.where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.NORMAL));
        if (!isIncludeVoided) {
            builder.where(TransDataDao.Properties.TransState.notEq(TransData.ETransStatus.VOIDED));
        }
        // Sorting by Id descending makes the page contents stable, so offset and limit always
        // select the same slice of rows.
        builder.orderDesc(TransDataDao.Properties.Id);
        builder.offset(offset).limit(limit);
        return builder.list();
    }

    /**
     * Removes every PENDING reversal row. When there are none it reports success without calling
     * deleteEntities.
     */
    public final boolean deleteDupRecord() {
        List<TransData> records = getNoSessionQuery().where(TransDataDao.Properties.ReversalStatus.eq(TransData.ReversalStatus.PENDING)).list();
        if (records == null || records.isEmpty()) {
            return true;
        }
        return  deleteEntities(records);
    }

    /**
     * Deletes every pre-auth row whatever its reversal status or state. An empty result returns
     * true.
     */
    public final boolean deletePreAuth() {
        List<TransData> records = getNoSessionQuery().where(TransDataDao.Properties.TransType.eq(ETransType.PREAUTH.name())).list();
        if (records == null || records.isEmpty()) {
            return true;
        }
        return  deleteEntities(records);
    }
}
