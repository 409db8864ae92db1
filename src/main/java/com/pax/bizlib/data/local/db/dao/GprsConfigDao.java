/*
 * Maps GprsConfig objects to rows of the gprs_config table for greenDAO. createTable and dropTable
 * build or remove the table, and the two bindValues methods write an entity's fields into an
 * insert or update statement. readKey and the two readEntity methods turn a cursor row back into
 * an object. All of them rely on one column order, the one the Properties ordinals give: a bind
 * index is the ordinal plus one, and a cursor index is the offset plus the ordinal. After an
 * insert, updateKeyAfterInsert stores the row id the database chose in the entity.
 */
package com.pax.bizlib.data.local.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pax.bizlib.data.entity.GprsConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "gprs_config".
 */
public class GprsConfigDao extends AbstractDao<GprsConfig, Long> {

    /**
     * Table name; createTable and dropTable spell the same name out in their SQL, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "gprs_config";

    /**
     * Properties of entity GprsConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column gprs_id; each Property's ordinal must
         * match its column's position in createTable, since binding and reading use it as the
         * index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "gprs_id");
        public final static Property Name = new Property(1, String.class, "name", false, "gprs_name");
        public final static Property Ip = new Property(2, String.class, "ip", false, "IP");
        public final static Property Port = new Property(3, int.class, "port", false, "PORT");
        public final static Property CommTimeOut = new Property(4, int.class, "commTimeOut", false, "COMM_TIME_OUT");
        public final static Property Nii = new Property(5, int.class, "nii", false, "NII");
        public final static Property Apn = new Property(6, String.class, "apn", false, "APN");
        public final static Property IpBak = new Property(7, String.class, "ipBak", false, "IP_BAK");
        public final static Property PortBak = new Property(8, int.class, "portBak", false, "PORT_BAK");
        public final static Property CommTimeOutBak = new Property(9, int.class, "commTimeOutBak", false, "COMM_TIME_OUT_BAK");
        public final static Property NiiBak = new Property(10, int.class, "niiBak", false, "NII_BAK");
        public final static Property ApnBak = new Property(11, String.class, "apnBak", false, "APN_BAK");
        public final static Property DialingCode = new Property(12, String.class, "dialingCode", false, "DIALING_CODE");
    }


    public GprsConfigDao(DaoConfig config) {
        super(config);
    }

    public GprsConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // gprs_name is UNIQUE, so inserting a second row with a name already stored fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"gprs_config\" (" + //
                "\"gprs_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"gprs_name\" TEXT NOT NULL UNIQUE ," + // 1: name
                "\"IP\" TEXT," + // 2: ip
                "\"PORT\" INTEGER NOT NULL ," + // 3: port
                "\"COMM_TIME_OUT\" INTEGER NOT NULL ," + // 4: commTimeOut
                "\"NII\" INTEGER NOT NULL ," + // 5: nii
                "\"APN\" TEXT," + // 6: apn
                "\"IP_BAK\" TEXT," + // 7: ipBak
                "\"PORT_BAK\" INTEGER NOT NULL ," + // 8: portBak
                "\"COMM_TIME_OUT_BAK\" INTEGER NOT NULL ," + // 9: commTimeOutBak
                "\"NII_BAK\" INTEGER NOT NULL ," + // 10: niiBak
                "\"APN_BAK\" TEXT," + // 11: apnBak
                "\"DIALING_CODE\" TEXT);"); // 12: dialingCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"gprs_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GprsConfig entity) {
        // Parameters skipped below for null values must end up NULL, so bindings left from an
        // earlier entity on a reused statement are cleared first; without this an entity with no
        // ip could be saved with the previous entity's ip.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, i.e. NULL, so the INTEGER PRIMARY KEY
        // AUTOINCREMENT column gets a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name is bound without a null check; the column is NOT NULL, so every stored entity needs
        // a name.
        stmt.bindString(2, entity.getName());

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(3, ip);
        }
        stmt.bindLong(4, entity.getPort());
        stmt.bindLong(5, entity.getCommTimeOut());
        stmt.bindLong(6, entity.getNii());

        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(7, apn);
        }

        String ipBak = entity.getIpBak();
        if (ipBak != null) {
            stmt.bindString(8, ipBak);
        }
        stmt.bindLong(9, entity.getPortBak());
        stmt.bindLong(10, entity.getCommTimeOutBak());
        stmt.bindLong(11, entity.getNiiBak());

        String apnBak = entity.getApnBak();
        if (apnBak != null) {
            stmt.bindString(12, apnBak);
        }

        String dialingCode = entity.getDialingCode();
        if (dialingCode != null) {
            stmt.bindString(13, dialingCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GprsConfig entity) {
        // Same binding as the DatabaseStatement variant, for a plain Android SQLiteStatement; the
        // indices and null rules of both must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(3, ip);
        }
        stmt.bindLong(4, entity.getPort());
        stmt.bindLong(5, entity.getCommTimeOut());
        stmt.bindLong(6, entity.getNii());

        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(7, apn);
        }

        String ipBak = entity.getIpBak();
        if (ipBak != null) {
            stmt.bindString(8, ipBak);
        }
        stmt.bindLong(9, entity.getPortBak());
        stmt.bindLong(10, entity.getCommTimeOutBak());
        stmt.bindLong(11, entity.getNiiBak());

        String apnBak = entity.getApnBak();
        if (apnBak != null) {
            stmt.bindString(12, apnBak);
        }

        String dialingCode = entity.getDialingCode();
        if (dialingCode != null) {
            stmt.bindString(13, dialingCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first of this table's columns; offset is where they start in the
        // cursor row, 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GprsConfig readEntity(Cursor cursor, int offset) {
        // Arguments go in constructor order, the same as the column order; nullable text columns
        // are checked with isNull, while the NOT NULL int columns are read directly.
        GprsConfig entity = new GprsConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ip
            cursor.getInt(offset + 3), // port
            cursor.getInt(offset + 4), // commTimeOut
            cursor.getInt(offset + 5), // nii
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // apn
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ipBak
            cursor.getInt(offset + 8), // portBak
            cursor.getInt(offset + 9), // commTimeOutBak
            cursor.getInt(offset + 10), // niiBak
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // apnBak
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // dialingCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GprsConfig entity, int offset) {
        // Refills an existing object from the row, setting every field, so nothing from its former
        // state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setIp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.getInt(offset + 3));
        entity.setCommTimeOut(cursor.getInt(offset + 4));
        entity.setNii(cursor.getInt(offset + 5));
        entity.setApn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIpBak(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPortBak(cursor.getInt(offset + 8));
        entity.setCommTimeOutBak(cursor.getInt(offset + 9));
        entity.setNiiBak(cursor.getInt(offset + 10));
        entity.setApnBak(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDialingCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(GprsConfig entity, long rowId) {
        // Called with the row id the database assigned; e.g. the first insert into an empty table
        // gets 1, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GprsConfig entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GprsConfig entity) {
        // True once the entity carries an id, as after an insert or a load; the entity must not be
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
