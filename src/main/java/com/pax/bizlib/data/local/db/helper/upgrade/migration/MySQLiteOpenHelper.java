package com.pax.bizlib.data.local.db.helper.upgrade.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pax.bizlib.data.local.db.dao.DaoMaster;
import com.pax.commonlib.utils.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's database; on a schema upgrade it keeps the stored rows. Each table is renamed
 * aside, the tables of the new schema are created, and every column the old and the new table
 * share is copied over. A new NOT NULL column is filled with 0 or an empty text; a column the new
 * schema dropped is lost.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "MySQLiteOpenHelper";
    private static final String OLD_SUFFIX = "_old";

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
        List<String> tables = new ArrayList<>();
        for (AbstractDao<?, ?> dao : new DaoMaster(db).newSession().getAllDaos()) {
            tables.add(dao.getTablename());
        }
        db.beginTransaction();
        try {
            List<String> kept = new ArrayList<>();
            for (String table : tables) {
                if (!getColumns(db, table).isEmpty()) {
                    db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + OLD_SUFFIX + "\"");
                    kept.add(table);
                }
            }
            DaoMaster.createAllTables(db, false);
            for (String table : kept) {
                copyCommonColumns(db, table);
                db.execSQL("DROP TABLE \"" + table + OLD_SUFFIX + "\"");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void copyCommonColumns(Database db, String table) {
        Map<String, String[]> oldColumns = getColumns(db, table + OLD_SUFFIX);
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (Map.Entry<String, String[]> column : getColumns(db, table).entrySet()) {
            String name = column.getKey();
            String value;
            if (oldColumns.containsKey(name)) {
                value = "\"" + name + "\"";
            } else if ("1".equals(column.getValue()[1])) {
                value = column.getValue()[0].toUpperCase().contains("INT") ? "0" : "''";
            } else {
                continue;
            }
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append('"').append(name).append('"');
            select.append(value);
        }
        db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select
                + " FROM \"" + table + OLD_SUFFIX + "\"");
    }

    /**
     * @return column name to {declared type, "1" if NOT NULL}; empty when the table does not
     * exist
     */
    private static Map<String, String[]> getColumns(Database db, String table) {
        Map<String, String[]> columns = new HashMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(cursor.getColumnIndex("name")),
                        new String[]{cursor.getString(cursor.getColumnIndex("type")),
                                cursor.getString(cursor.getColumnIndex("notnull"))});
            }
        }
        return columns;
    }
}
