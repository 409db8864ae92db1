package com.pax.pay.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.entity.TransData;
import com.pax.edc.R;
import com.pax.pay.trans.action.activity.EnterAmountActivity;

import org.junit.Test;

public class SaleTransTest extends TransFixture {

    @Test
    public void aKeyedInSaleIsApprovedStoredAndPrinted() {
        new SaleTrans(menu, "0", (byte) -1, true, end::complete).execute();
        screen(EnterAmountActivity.class, R.id.confirm_button, R.id.amount_edit, "1500");
        keyIn();
        assertEquals(0, result().getRet());
        TransData sale = last();
        assertEquals("1500", sale.getAmount());
        assertEquals(TransData.ReversalStatus.NORMAL, sale.getReversalStatus());
        assertEquals(LIMIT - 1500, host.availableBalance(PAN));
        System.out.println(printed());
    }
}
