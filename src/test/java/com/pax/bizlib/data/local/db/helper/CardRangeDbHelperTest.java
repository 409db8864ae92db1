/*
 * Stores two issuers and two card ranges in a fresh database, then looks ranges up by PAN through
 * GreendaoHelper. The assertions show a PAN matched by its leading digits against each range's low
 * and high values, the linked issuer loaded with the range, no match outside every range, and the
 * narrower of two overlapping ranges chosen.
 */
package com.pax.bizlib.data.local.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRangeDbHelperTest {

    /**
     * The card type is the range name plus CREDIT, so the type read back tells which row was
     * found.
     */
    private static CardRange range(String name, String low, String high, Issuer issuer) {
        CardRange range = new CardRange();
        range.setName(name);
        range.setCardType(name + " CREDIT");
        range.setPanRangeLow(low);
        range.setPanRangeHigh(high);
        range.setIssuer(issuer);
        return range;
    }

    @Before
    public void setUp() {
        DaoManager.getInstance().init();
        GreendaoHelper.getIssuerHelper().insert(new Issuer("VISA"));
        GreendaoHelper.getIssuerHelper().insert(new Issuer("MASTER"));
        // Issuers are read back after insert so the ranges link to the stored rows.
        Issuer visa = GreendaoHelper.getIssuerHelper().findIssuer("VISA");
        Issuer master = GreendaoHelper.getIssuerHelper().findIssuer("MASTER");
        CardRangeDbHelper.getInstance().insert(range("VISA", "4", "4", visa));
        CardRangeDbHelper.getInstance().insert(range("MASTER", "510000", "559999", master));
        // The session is emptied so that the lookups below read the rows from the database.
        DaoManager.getInstance().getDaoSession().clear();
    }

    @After
    public void tearDown() {
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void aCardRangeAndItsIssuerAreFoundForAPan() {
        CardRange range = GreendaoHelper.getCardRangeHelper().findCardRange("5412750000000001");

        assertEquals("MASTER CREDIT", range.getCardType());
        assertEquals("MASTER", range.getIssuer().getName());
    }

    @Test
    public void aPanOutsideEveryRangeFindsNoneAndTheNarrowerRangeWins() {
        assertNull(GreendaoHelper.getCardRangeHelper().findCardRange("3530111333300000"));
        // 560000 lies above the MASTER range's high value 559999, so nothing matches.
        assertNull(GreendaoHelper.getCardRangeHelper().findCardRange("5600000000000000"));

        Issuer visa = GreendaoHelper.getIssuerHelper().findIssuer("VISA");
        // A six-digit range inside VISA's one-digit range 4: the lookups below show it wins for
        // 476173 PANs while other PANs starting with 4 keep VISA.
        CardRangeDbHelper.getInstance().insert(range("VISA DEBIT", "476173", "476173", visa));
        assertEquals("VISA DEBIT", GreendaoHelper.getCardRangeHelper().findCardRange("4761739001010119").getName());
        assertEquals("VISA", GreendaoHelper.getCardRangeHelper().findCardRange("4111111111111111").getName());
    }
}
