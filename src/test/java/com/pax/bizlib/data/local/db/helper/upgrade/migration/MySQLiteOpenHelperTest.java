/*
 * Checks that onUpgrade carries rows across a schema change. The test replaces the issuer table
 * with an older layout holding one row, runs the upgrade from version 1 to 2, and reads the table
 * back through the generated DAO. The row must keep its id, name and floor limit. It must also
 * come back with a false check-PAN value, a column the old layout did not have.
 */
package com.pax.bizlib.data.local.db.helper.upgrade.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteOpenHelperTest {

    @Test
    public void anUpgradeKeepsTheRowsAndFillsNewColumns() {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null);
        // Opening the writable database creates the tables of the current schema, so the issuer
        // table already exists and the DROP can succeed.
        Database db = helper.getWritableDb();
        // An issuer table as an older schema had it, with one row in it.
        db.execSQL("DROP TABLE \"issuer\"");
        db.execSQL("CREATE TABLE \"issuer\" (\"issuer_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"issuer_name\" TEXT NOT NULL UNIQUE, \"FLOOR_LIMIT\" INTEGER NOT NULL, \"OLD_FLAG\" INTEGER)");
        // The row uses id 7, not 1, so the id check below shows the primary key was carried over
        // rather than renumbered.
        db.execSQL("INSERT INTO \"issuer\" VALUES (?, ?, ?, ?)", new Object[]{7, "VISA", 5000, 1});

        helper.onUpgrade(db, 1, 2);

        List<Issuer> issuers = new DaoMaster(db).newSession().getIssuerDao().loadAll();
        assertEquals(1, issuers.size());
        assertEquals(Long.valueOf(7), issuers.get(0).getId());
        assertEquals("VISA", issuers.get(0).getName());
        assertEquals(5000, issuers.get(0).getFloorLimit());
        // IsCheckPan had no column in the old table, so false here comes from the upgrade filling
        // the new column.
        assertFalse(issuers.get(0).getIsCheckPan());
        helper.close();
    }
}
