package com.pax.bizlib.data.local.db.helper;

import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.local.db.dao.CardRangeDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class CardRangeDbHelper extends BaseDaoHelper<CardRange> {

    private static final String LOW = "T.\"" + CardRangeDao.Properties.PanRangeLow.columnName + "\"";
    private static final String HIGH = "T.\"" + CardRangeDao.Properties.PanRangeHigh.columnName + "\"";

    private static class LazyHolder {
        public static final CardRangeDbHelper INSTANCE = new CardRangeDbHelper(CardRange.class);
    }

    public static CardRangeDbHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public CardRangeDbHelper(Class<CardRange> entityClass) {
        super(entityClass);
    }

    /**
     * Finds the range a card number belongs to: the PAN's leading digits, taken as many as a bound
     * has, lie between the low and the high bound. Where ranges overlap, the one with the longer
     * low bound (the more specific range) wins.
     *
     * @return the range, or null when none holds the PAN
     */
    public final CardRange findCardRange(String pan) {
        if (pan == null) {
            return null;
        }
        List<CardRange> ranges = getNoSessionQuery()
                .where(new WhereCondition.StringCondition(LOW + " <= substr(?, 1, length(" + LOW + ")) AND "
                        + HIGH + " >= substr(?, 1, length(" + HIGH + "))", pan, pan))
                .orderRaw("length(" + LOW + ") DESC")
                .limit(1)
                .list();
        return ranges.isEmpty() ? null : ranges.get(0);
    }
}
