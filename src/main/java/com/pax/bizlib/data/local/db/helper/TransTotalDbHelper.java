/*
 * Builds batch settlement totals and reads stored TransTotal rows. calcTotal takes the current
 * batch number from shared preferences and fills a new TransTotal. For each transaction type and
 * status it asks TransDataDbHelper for a pair, storing index 0 as the number and index 1 as the
 * amount. Tips are summed separately by scanning every loaded transaction. The finder methods
 * query saved totals by their closed flag.
 */
package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.R;
import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.entity.TransTotal;
import com.pax.bizlib.data.local.db.dao.TransTotalDao;
import com.pax.bizlib.data.model.ETransType;
import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.commonlib.utils.ConvertUtils;
import com.pax.commonlib.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TransTotalDbHelper extends BaseDaoHelper {
    /**
     * Created when the class is first initialised, so the application context must already exist;
     * calcTotal reads the batch number through it.
     */
    private static SharedPrefUtil sp = new SharedPrefUtil(BaseApplication.getAppContext());

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once.
     */
    private static class LazyHolder {
        public static final TransTotalDbHelper INSTANCE = new TransTotalDbHelper(TransTotal.class);
    }

    public static TransTotalDbHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public TransTotalDbHelper(Class entityClass) {
        super(entityClass);
    }

    /**
     * Returns null when no row has the given flag; no ordering is applied, so "last" means the
     * final row in the order the query returns.
     */
    public final TransTotal findLastTransTotal(boolean isClosed) {
        List<TransTotal> totals = findAllTransTotal(isClosed);
        return (totals != null && !totals.isEmpty()) ? totals.get(totals.size() - 1) : null;
    }

    public final List<TransTotal> findAllTransTotal(boolean isClosed) {
        // Filters on the IsClosed column; for example, false yields the totals of batches not yet
        // closed.
        QueryBuilder builder = getNoSessionQuery().where(TransTotalDao.Properties.IsClosed.eq(isClosed));
        return builder.list();
    }

    /**
     * calculate transaction totals by type
     *
     * @return TransTotal : transTotal
     */
    public final TransTotal calcTotal() {
        //[ Transaction Status ]
        ArrayList<TransData.ETransStatus> status = new ArrayList<>();
        status.add(TransData.ETransStatus.NORMAL);
        status.add(TransData.ETransStatus.ADJUSTED);
        status.add(TransData.ETransStatus.VOIDED);

        // Only NORMAL and ADJUSTED rows feed the sale-like sums, so a voided sale is left out here
        // and counted by the VOIDED queries further down.
        ArrayList<TransData.ETransStatus> statusNoVoid = new ArrayList<>();
        statusNoVoid.add(TransData.ETransStatus.NORMAL);
        statusNoVoid.add(TransData.ETransStatus.ADJUSTED);

        TransTotal transTotal = new TransTotal();
        transTotal.setBatchNo(sp.getInt(ResourceUtil.getString(R.string.BATCH_NO)));



        //[Sale Total]
        //[Total Number & Total Amount]
        long sumTmpNum;
        long sumTmpAmt;
        long sumAllNum;
        long sumAllAmt;
        // Each call returns [0] the number of matching transactions and [1] their amount; both the
        // sale and the all accumulators start from this SALE pair.
        long[] saleResult = TransDataDbHelper.getInstance().countSumOf(ETransType.SALE.name(),statusNoVoid);
        sumTmpNum = saleResult[0];
        sumTmpAmt = saleResult[1];
        sumAllNum = saleResult[0];
        sumAllAmt = saleResult[1];

        //[Plus offline approve]
        long[] offlineResult = TransDataDbHelper.getInstance().countSumOfOffline(ETransType.OFFLINE_TRANS_SEND.name(),statusNoVoid);
        sumTmpNum += offlineResult[0];
        sumTmpAmt += offlineResult[1];

        //[Plus sale offline completed]
        long[] saleCompResult = TransDataDbHelper.getInstance().countSumOf(ETransType.SALE_COMPLETE.name(),statusNoVoid);
        sumTmpNum += saleCompResult[0];
        sumTmpAmt += saleCompResult[1];

        //[Store to Data Set]
        transTotal.setSaleTotalNum(sumTmpNum);
        transTotal.setSaleTotalAmt(sumTmpAmt);

        //[Plus offline approve]
        offlineResult = TransDataDbHelper.getInstance().countSumOfOffline(ETransType.OFFLINE_TRANS_SEND.name(),statusNoVoid);
        sumAllNum += offlineResult[0];
        sumAllAmt += offlineResult[1];

        //[Plus sale offline completed]
        saleCompResult = TransDataDbHelper.getInstance().countSumOf(ETransType.SALE_COMPLETE.name(),statusNoVoid);
        sumAllNum += saleCompResult[0];
        sumAllAmt += saleCompResult[1];

        //[Store to Data Set]
        transTotal.setSaleAllNum(sumAllNum);
        transTotal.setSaleAllAmt(sumAllAmt);

        //[Void Sale Total]
        long[] result = TransDataDbHelper.getInstance().countSumOfVoid(ETransType.VOID.name(), TransData.ETransStatus.NORMAL);
        transTotal.setVoidTotalNum(result[0]);
        transTotal.setVoidTotalAmt(result[1]);

        //[Cash Advance Total]
        long[] resultCa = TransDataDbHelper.getInstance().countSumOf(ETransType.CASH_ADVANCE.name(),statusNoVoid);
        transTotal.setCashAdvanceTotalNum(resultCa[0]);
        transTotal.setCashAdvanceTotalAmt(resultCa[1]);

        //[EMI Total]
        long[] resultEMI = TransDataDbHelper.getInstance().countSumOf(ETransType.EMI_SALE.name(),statusNoVoid);
        transTotal.setEmiTotalNum(resultEMI[0]);
        transTotal.setEmiTotalAmt(resultEMI[1]);

        //[Void Sale Total]
        long[] resultVS = TransDataDbHelper.getInstance().countSumOf(ETransType.SALE.name(), TransData.ETransStatus.VOIDED);
        transTotal.setSaleVoidTotalNum(resultVS[0]);
        transTotal.setSaleVoidTotalAmt(resultVS[1]);

        //[Void Sale Complete Total]
        long[] resultVCSC = TransDataDbHelper.getInstance().countSumOf(ETransType.SALE_COMPLETE.name(), TransData.ETransStatus.VOIDED);
        transTotal.setAuthCompVoidTotalNum(resultVCSC[0]);
        transTotal.setAuthCompVoidTotalAmt(resultVCSC[1]);

        //[Void Cash Advance Total]
        long[] resultVCA = TransDataDbHelper.getInstance().countSumOf(ETransType.CASH_ADVANCE.name(), TransData.ETransStatus.VOIDED);
        transTotal.setCashAdvanceVoidTotalNum(resultVCA[0]);
        transTotal.setCashAdvanceVoidTotalAmt(resultVCA[1]);

        //[Void EMI Total]
        long[] resultVEMI = TransDataDbHelper.getInstance().countSumOf(ETransType.EMI_SALE.name(), TransData.ETransStatus.VOIDED);
        transTotal.setEmiVoidTotalNum(resultVEMI[0]);
        transTotal.setEmiVoidTotalAmt(resultVEMI[1]);

        //[Auth Total]
        long[] resultPreAuth = TransDataDbHelper.getInstance().countSumOf(ETransType.PREAUTH.name(), TransData.ETransStatus.NORMAL);
        transTotal.setAuthTotalNum(resultPreAuth[0]);
        transTotal.setAuthTotalAmt(resultPreAuth[1]);

        //[Auth Void]
        long[] resultPreAuthVoid = TransDataDbHelper.getInstance().countSumOf(ETransType.PREAUTH.name(), TransData.ETransStatus.VOIDED);
        transTotal.setAuthVoidTotalNum(resultPreAuthVoid[0]);
        transTotal.setAuthVoidTotalAmt(resultPreAuthVoid[1]);

        //[Auth Completed]
        long[] resultPreAuthSend = TransDataDbHelper.getInstance().countSumOf(ETransType.PREAUTH.name(), TransData.ETransStatus.COMPLETED);
        transTotal.setAuthCompTotalNum(resultPreAuthSend[0]);
        transTotal.setAuthCompTotalAmt(resultPreAuthSend[1]);

        //[Total Tips]
        List<TransData> transDataList = TransDataDbHelper.getInstance().loadAll();
        long tipTotalNum = 0;
        long tipTotalAmt = 0;
        for (TransData transData : transDataList) {
            // Only SALE rows in NORMAL or ADJUSTED status whose tip string is not exactly "0"
            // count; a tip stored as "00" still adds one to the number.
            if (transData.getTransType().equals(ETransType.SALE.name()) &&
                    (transData.getTransState().equals(TransData.ETransStatus.NORMAL) || transData.getTransState().equals(TransData.ETransStatus.ADJUSTED)) &&
                    !"0".equals(transData.getTipAmount())) {
                tipTotalNum ++;
                tipTotalAmt += ConvertUtils.parseLongSafe(transData.getTipAmount(), 0L);
            }
        }

        transTotal.setTipTotalNum(tipTotalNum);
        transTotal.setTipTotalAmt(tipTotalAmt);

        return transTotal;
    }

}
