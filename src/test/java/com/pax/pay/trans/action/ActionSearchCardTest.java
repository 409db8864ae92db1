/*
 * Runs the card-search action's screen under Robolectric and checks manual card entry. setUp
 * stores an acquirer named HOST and makes it current through ACQ_NAME. It stores VISA and MASTER
 * issuers with one-digit card ranges and binds only VISA to HOST. It then starts ActionSearchCard
 * through the shared fixture and keeps the SearchCardActivity that opens. Each test types a PAN
 * and expiry with keyIn and checks the action's result or the error toast.
 */
package com.pax.pay.trans.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pax.abl.core.ActionResult;
import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.CardRange;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.pay.trans.action.activity.SearchCardActivity;
import com.pax.pay.trans.model.AcqManager;
import com.pax.settings.SysParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionSearchCardTest {
    /**
     * Starts the action and captures what it returns: tests read the result from f.result, which
     * is still null while the action has not ended, and resources from f.host.
     */
    private final ActionScreenFixture f = new ActionScreenFixture();
    private SearchCardActivity screen;

    @Before
    public void setUp() {
        AcqManager acqManager = FinancialApplication.getAcqManager();
        Acquirer host = new Acquirer(null, "HOST");
        AcquirerDbHelper.getInstance().insert(host);
        // ACQ_NAME picks HOST as the current acquirer, so only issuers bound to HOST pass the
        // supported check.
        SysParam.getInstance().set(R.string.ACQ_NAME, "HOST");
        Issuer visa = new Issuer("VISA");
        // VISA gets the PAN check-digit (mod 10) and expiry checks, while MASTER gets neither and
        // is never bound, so it serves as the unsupported case.
        visa.setAllowCheckPanMod10(true);
        visa.setCheckExpiry(true);
        Issuer master = new Issuer("MASTER");
        GreendaoHelper.getIssuerHelper().insert(visa);
        GreendaoHelper.getIssuerHelper().insert(master);
        acqManager.bind(host, visa);
        // Each range has equal one-digit low and high bounds, so a PAN starting with 4 resolves to
        // VISA and one starting with 5 to MASTER.
        acqManager.insertCardRange(Arrays.asList(range("4", visa), range("5", master)));

        // swipe, insert and key-in, as a cash advance asks
        screen = f.start(new ActionSearchCard(a -> ((ActionSearchCard) a).setParam(f.host, "Cash Advance",
                (byte) 0x13, "1500", null, "", null, null)), SearchCardActivity.class);
    }

    @After
    public void tearDown() {
        screen.finish(new ActionResult(-22, null));
        DaoManager.getInstance().getOpenHelper().close();
    }

    private static CardRange range(String prefix, Issuer issuer) {
        CardRange range = new CardRange();
        range.setPanRangeLow(prefix);
        range.setPanRangeHigh(prefix);
        range.setIssuer(issuer);
        return range;
    }

    /**
     * The expiry is typed as MMYY.
     */
    private void keyIn(String pan, String mmyy) {
        ((EditText) screen.findViewById(R.id.pan_input)).setText(pan);
        ((EditText) screen.findViewById(R.id.expiry_input)).setText(mmyy);
        f.click(screen.findViewById(R.id.keyin_confirm));
        // Idling the main looper runs the work the click posted, so the result or toast exists
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aKeyedInCardComesBackWithItsIssuerAndExpiry() {
        // The key-in fields are visible from the start, so no card has to be presented first.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.keyin_layout).getVisibility());
        keyIn("4111111111111111", "1230");

        assertEquals(0, f.result.getRet());
        ActionSearchCard.CardInformation card = (ActionSearchCard.CardInformation) f.result.getData();
        assertEquals(0x10, card.getSearchMode());
        assertEquals("4111111111111111", card.getPan());
        // The expiry comes back reordered to YYMM: keyed "1230" is returned as "3012".
        assertEquals("3012", card.getExpDate());
        assertEquals("VISA", card.getIssuer().getName());
        // A successful entry also closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keyInRefusesAnUnsupportedIssuerABadNumberAndAnExpiredCard() {
        // A 5-prefixed PAN maps to MASTER, which is not bound to HOST, so it is refused as
        // unsupported.
        keyIn("5111111111111118", "1230");
        assertEquals(f.host.getString(R.string.err_card_unsupported), ShadowToast.getTextOfLatestToast());
        // Changing the last digit breaks the mod 10 check digit, which VISA's check catches.
        keyIn("4111111111111112", "1230");
        assertEquals(f.host.getString(R.string.err_card_pan), ShadowToast.getTextOfLatestToast());
        // An expiry already in the past gets the expired-card message.
        keyIn("4111111111111111", "1220");
        assertEquals(f.host.getString(R.string.err_expired_card), ShadowToast.getTextOfLatestToast());
        // A three-digit expiry is refused with the same expired-card message, not a separate
        // format error.
        keyIn("4111111111111111", "123");
        assertEquals(f.host.getString(R.string.err_expired_card), ShadowToast.getTextOfLatestToast());
        // After four refusals no result has been delivered, so the screen is still waiting for
        // input.
        assertNull(f.result);
    }
}
