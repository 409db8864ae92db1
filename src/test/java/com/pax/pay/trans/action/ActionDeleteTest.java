/*
 * Checks that cancelling the delete confirmation leaves the batch as it was. One sale is inserted
 * straight into the database, and the type 0 delete action is run through ActionScreenFixture. The
 * test then clicks the screen's confirm button and the dialog's cancel, and checks that the action
 * never ended and the sale is still counted.
 */
package com.pax.pay.trans.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.bizlib.data.entity.TransData;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.DaoManager;
import com.pax.bizlib.data.model.ETransType;
import com.pax.edc.R;
import com.pax.pay.trans.action.activity.DeleteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionDeleteTest {
    private final ActionScreenFixture f = new ActionScreenFixture();

    @After
    public void tearDown() {
        // Closes the database held by the DaoManager singleton after each test.
        DaoManager.getInstance().getOpenHelper().close();
    }

    @Test
    public void theBatchStaysWhenTheOperatorCancels() {
        TransData sale = new TransData();
        sale.setTransType(ETransType.SALE.name());
        sale.setAmount("1500");
        GreendaoHelper.getTransDataHelper().insert(sale);
        DeleteActivity screen = f.start(new ActionDelete(a -> ((ActionDelete) a).setParam(f.host, 0)),
                DeleteActivity.class);
        f.click(screen.findViewById(R.id.delete_confirm));
        f.click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel));
        // A null result means the action's end listener was never called.
        assertNull(f.result);
        assertEquals(1, GreendaoHelper.getTransDataHelper().countOf());
    }
}
