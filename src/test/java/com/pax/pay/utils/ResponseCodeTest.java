/*
 * Checks that the application's ResponseCode table maps host response codes to their messages,
 * including a letter-digit code, and that a null code yields null.
 */
package com.pax.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pax.pay.app.FinancialApplication;

import org.junit.Test;

public class ResponseCodeTest {

    @Test
    public void aCodeGivesTheHostsMessage() {
        ResponseCode rspCode = FinancialApplication.getRspCode();
        assertEquals("Approved", rspCode.parse("00").getMessage());
        assertEquals("Insufficient funds", rspCode.parse("51").getMessage());
        assertEquals("Reconcile error", rspCode.parse("95").getMessage());
        assertEquals("Declined (Q1)", rspCode.parse("Q1").getMessage());
        // Null input gives null rather than a default entry.
        assertNull(rspCode.parse(null));
    }
}
