/*
 * Opens the database through DaoManager, checks that every expected table is listed in
 * sqlite_master, and runs deep queries that join other tables on empty data.
 */
package com.pax.bizlib.data.local.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pax.bizlib.data.local.db.dao.DaoSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @After
    public void tearDown() {
        // Closes the database the singleton opened, so its connection does not outlive the test.
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void openingTheDatabaseCreatesEveryTableAndTheJoinsRun() {
        DaoManager.getInstance().init();

        Set<String> tables = new HashSet<>();
        // Collects every table name; containsAll lets extra tables exist beyond the listed ones.
        try (Cursor cursor = DaoManager.getInstance().getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertTrue(tables.containsAll(Arrays.asList("acq_issuer_relation", "acquirer", "card_bin",
                "card_bin_black", "card_range", "clss_torn_log", "aid", "capk", "fail_trans",
                "gprs_config", "issuer", "trans_data", "trans_total", "zip_package")));

        // The deep loads join issuer and gprs_config by the column names their DAOs declare.
        DaoSession session = DaoManager.getInstance().getDaoSession();
        // queryDeep with an empty condition selects all rows; zero rows still shows the join SQL
        // runs.
        assertEquals(0, session.getTransDataDao().queryDeep("").size());
        assertEquals(0, session.getCardRangeDao().queryDeep("").size());
    }
}
