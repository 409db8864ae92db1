/*
 * Maps CardRange objects to rows of the card_range table through greenDAO: it creates and drops
 * the table, binds an entity's seventeen fields to statement parameters in column order, and
 * rebuilds entities from cursor columns starting at a given offset. Inserts write the new row id
 * back into the entity, and loaded entities receive this DAO's session. The deep methods join each
 * card range row to its issuer row in one query, reading the card range columns first and the
 * issuer columns right after them, so the select order and the readers must stay in step.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "card_range".
*/
public class CardRangeDao extends AbstractDao<CardRange, Long> {

    /**
     * The SQL in createTable, dropTable and getSelectDeep spells the table name out literally
     * rather than using this constant, so a rename has to touch all of them.
     */
    public static final String TABLENAME = "card_range";

    /**
     * Properties of entity CardRange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. bindValues uses ordinal + 1
         * as the 1-based parameter index and the readers use offset + ordinal, so these ordinals
         * must match the column order in createTable. Id is the only property marked as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "card_id");
        public final static Property Name = new Property(1, String.class, "name", false, "card_name");
        public final static Property CardType = new Property(2, String.class, "cardType", false, "card_type");
        public final static Property IssuerName = new Property(3, String.class, "issuerName", false, "issuer_name");
        public final static Property PanRangeLow = new Property(4, String.class, "panRangeLow", false, "card_range_low");
        public final static Property PanRangeHigh = new Property(5, String.class, "panRangeHigh", false, "card_range_high");
        public final static Property PanLength = new Property(6, int.class, "panLength", false, "card_length");
        public final static Property AllowedCardLengthsMax = new Property(7, int.class, "allowedCardLengthsMax", false, "ALLOWED_CARD_LENGTHS_MAX");
        public final static Property SaleAllowed = new Property(8, boolean.class, "saleAllowed", false, "SALE_ALLOWED");
        public final static Property EmiAllowed = new Property(9, boolean.class, "emiAllowed", false, "EMI_ALLOWED");
        public final static Property CashAdvanceAllowed = new Property(10, boolean.class, "cashAdvanceAllowed", false, "CASH_ADVANCE_ALLOWED");
        public final static Property VoidAllowed = new Property(11, boolean.class, "voidAllowed", false, "VOID_ALLOWED");
        public final static Property PreAuthAllowed = new Property(12, boolean.class, "preAuthAllowed", false, "PRE_AUTH_ALLOWED");
        public final static Property TipAdjustAllowed = new Property(13, boolean.class, "tipAdjustAllowed", false, "TIP_ADJUST_ALLOWED");
        public final static Property PinByPassAllowed = new Property(14, boolean.class, "pinByPassAllowed", false, "PIN_BY_PASS_ALLOWED");
        public final static Property ManualPanEntry = new Property(15, boolean.class, "manualPanEntry", false, "MANUAL_PAN_ENTRY");
        /**
         * Primitive long, so it is always bound and stored NOT NULL; getSelectDeep joins on this
         * column.
         */
        public final static Property Issuer_id = new Property(16, long.class, "issuer_id", false, "ISSUER_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep read it, and the deep queries call its getIssuerDao().
     */
    private DaoSession daoSession;


    public CardRangeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used by DaoSession, which passes itself so the deep queries can reach the issuer
     * DAO.
     */
    public CardRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is instead of the statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the Properties ordinals. Primitive fields map to NOT NULL columns,
        // and booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"card_range\" (" +
                "\"card_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"card_name\" TEXT," + // 1: name
                "\"card_type\" TEXT," + // 2: cardType
                "\"issuer_name\" TEXT," + // 3: issuerName
                "\"card_range_low\" TEXT NOT NULL UNIQUE ," + // 4: panRangeLow
                "\"card_range_high\" TEXT NOT NULL UNIQUE ," + // 5: panRangeHigh
                "\"card_length\" INTEGER NOT NULL ," + // 6: panLength
                "\"ALLOWED_CARD_LENGTHS_MAX\" INTEGER NOT NULL ," + // 7: allowedCardLengthsMax
                "\"SALE_ALLOWED\" INTEGER NOT NULL ," + // 8: saleAllowed
                "\"EMI_ALLOWED\" INTEGER NOT NULL ," + // 9: emiAllowed
                "\"CASH_ADVANCE_ALLOWED\" INTEGER NOT NULL ," + // 10: cashAdvanceAllowed
                "\"VOID_ALLOWED\" INTEGER NOT NULL ," + // 11: voidAllowed
                "\"PRE_AUTH_ALLOWED\" INTEGER NOT NULL ," + // 12: preAuthAllowed
                "\"TIP_ADJUST_ALLOWED\" INTEGER NOT NULL ," + // 13: tipAdjustAllowed
                "\"PIN_BY_PASS_ALLOWED\" INTEGER NOT NULL ," + // 14: pinByPassAllowed
                "\"MANUAL_PAN_ENTRY\" INTEGER NOT NULL ," + // 15: manualPanEntry
                "\"ISSUER_ID\" INTEGER NOT NULL );"); // 16: issuer_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"card_range\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardRange entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value in those parameters.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value for card_id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        String issuerName = entity.getIssuerName();
        if (issuerName != null) {
            stmt.bindString(4, issuerName);
        }
        // Bound without a null check because both range columns are NOT NULL.
        stmt.bindString(5, entity.getPanRangeLow());
        stmt.bindString(6, entity.getPanRangeHigh());
        stmt.bindLong(7, entity.getPanLength());
        stmt.bindLong(8, entity.getAllowedCardLengthsMax());
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getSaleAllowed() ? 1L: 0L);
        stmt.bindLong(10, entity.getEmiAllowed() ? 1L: 0L);
        stmt.bindLong(11, entity.getCashAdvanceAllowed() ? 1L: 0L);
        stmt.bindLong(12, entity.getVoidAllowed() ? 1L: 0L);
        stmt.bindLong(13, entity.getPreAuthAllowed() ? 1L: 0L);
        stmt.bindLong(14, entity.getTipAdjustAllowed() ? 1L: 0L);
        stmt.bindLong(15, entity.getPinByPassAllowed() ? 1L: 0L);
        stmt.bindLong(16, entity.getManualPanEntry() ? 1L: 0L);
        // Parameter 17 holds ordinal 16, ISSUER_ID.
        stmt.bindLong(17, entity.getIssuer_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CardRange entity) {
        // Same binding for the Android SQLiteStatement overload; keep both methods identical when
        // columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        String issuerName = entity.getIssuerName();
        if (issuerName != null) {
            stmt.bindString(4, issuerName);
        }
        stmt.bindString(5, entity.getPanRangeLow());
        stmt.bindString(6, entity.getPanRangeHigh());
        stmt.bindLong(7, entity.getPanLength());
        stmt.bindLong(8, entity.getAllowedCardLengthsMax());
        stmt.bindLong(9, entity.getSaleAllowed() ? 1L: 0L);
        stmt.bindLong(10, entity.getEmiAllowed() ? 1L: 0L);
        stmt.bindLong(11, entity.getCashAdvanceAllowed() ? 1L: 0L);
        stmt.bindLong(12, entity.getVoidAllowed() ? 1L: 0L);
        stmt.bindLong(13, entity.getPreAuthAllowed() ? 1L: 0L);
        stmt.bindLong(14, entity.getTipAdjustAllowed() ? 1L: 0L);
        stmt.bindLong(15, entity.getPinByPassAllowed() ? 1L: 0L);
        stmt.bindLong(16, entity.getManualPanEntry() ? 1L: 0L);
        stmt.bindLong(17, entity.getIssuer_id());
    }

    @Override
    protected final void attachEntity(CardRange entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session, which is null if the DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the card_id column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardRange readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 16. Only the four nullable columns are checked
        // with isNull, and booleans are read as getShort(...) != 0.
        CardRange entity = new CardRange(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // issuerName
            cursor.getString(offset + 4), // panRangeLow
            cursor.getString(offset + 5), // panRangeHigh
            cursor.getInt(offset + 6), // panLength
            cursor.getInt(offset + 7), // allowedCardLengthsMax
            cursor.getShort(offset + 8) != 0, // saleAllowed
            cursor.getShort(offset + 9) != 0, // emiAllowed
            cursor.getShort(offset + 10) != 0, // cashAdvanceAllowed
            cursor.getShort(offset + 11) != 0, // voidAllowed
            cursor.getShort(offset + 12) != 0, // preAuthAllowed
            cursor.getShort(offset + 13) != 0, // tipAdjustAllowed
            cursor.getShort(offset + 14) != 0, // pinByPassAllowed
            cursor.getShort(offset + 15) != 0, // manualPanEntry
            cursor.getLong(offset + 16) // issuer_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardRange entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the
        // constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIssuerName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPanRangeLow(cursor.getString(offset + 4));
        entity.setPanRangeHigh(cursor.getString(offset + 5));
        entity.setPanLength(cursor.getInt(offset + 6));
        entity.setAllowedCardLengthsMax(cursor.getInt(offset + 7));
        entity.setSaleAllowed(cursor.getShort(offset + 8) != 0);
        entity.setEmiAllowed(cursor.getShort(offset + 9) != 0);
        entity.setCashAdvanceAllowed(cursor.getShort(offset + 10) != 0);
        entity.setVoidAllowed(cursor.getShort(offset + 11) != 0);
        entity.setPreAuthAllowed(cursor.getShort(offset + 12) != 0);
        entity.setTipAdjustAllowed(cursor.getShort(offset + 13) != 0);
        entity.setPinByPassAllowed(cursor.getShort(offset + 14) != 0);
        entity.setManualPanEntry(cursor.getShort(offset + 15) != 0);
        entity.setIssuer_id(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardRange entity, long rowId) {
        // card_id is INTEGER PRIMARY KEY, so the SQLite row id returned by the insert is that
        // column's value and becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardRange entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CardRange entity) {
        // Unlike getKey, this needs a non-null entity; an unsaved entity with no id returns false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows and refresh existing entity objects from the
        // database.
        return true;
    }
    
    /**
     * Cached deep SELECT prefix, built on first use and reused for every deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built once per DAO. The result looks like SELECT T."card_id",…,T0."issuer_id",… FROM
        // card_range T LEFT JOIN issuer T0 ON … followed by a trailing space, so callers can
        // append a WHERE clause. The LEFT JOIN keeps card ranges that have no matching issuer;
        // their issuer columns come back NULL.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getIssuerDao().getAllColumns());
            builder.append(" FROM card_range T");
            builder.append(" LEFT JOIN issuer T0 ON T.\"ISSUER_ID\"=T0.\"issuer_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CardRange loadCurrentDeep(Cursor cursor, boolean lock) {
        CardRange entity = loadCurrent(cursor, 0, lock);
        // Issuer columns start right after the seventeen card range columns, so the offset here is
        // 17.
        int offset = getAllColumns().length;

        // When the joined issuer columns are empty (no match in the LEFT JOIN), this returns null
        // and the entity's issuer is left unset.
        Issuer issuer = loadCurrentOther(daoSession.getIssuerDao(), cursor, offset);
        if (issuer != null) {
            entity.setIssuer(issuer);
        }

        return entity;    
    }

    public CardRange loadDeep(Long key) {
        // The WHERE clause below binds a single key value, so the table must have exactly one
        // primary key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."card_id"=?, which is filled by the single string argument below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row throws with the row count. A single row is
            // loaded with lock true, because no batch lock is held here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every path, including the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CardRange objects. */
    public List<CardRange> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. The identity scope is locked once for the whole
        // batch, and rows are loaded with lock false so each row does not lock again; the finally
        // block always unlocks. An empty cursor returns an empty list without locking. The caller
        // keeps ownership of the cursor.
        int count = cursor.getCount();
        List<CardRange> list = new ArrayList<CardRange>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this closes the cursor, even when reading fails.
     */
    protected List<CardRange> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CardRange> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the select's trailing space, so it must start
        // with a full clause such as WHERE T."card_type"=?, using T for card range columns and T0
        // for issuer columns.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
