/*
 * Checks which DAL Sdk hands out depending on whether the device reports itself as a PAX terminal.
 * Off one, it gives a DemoDal that is kept and reused, and whose terminal info mirrors Build. On
 * one, it gives null when that DAL cannot be loaded under Robolectric.
 */
package com.pax.poslib.neptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.pax.dal.IDAL;
import com.pax.dal.entity.ETermInfoKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void offTheTerminalTheDemoDalAnswersTheReceiptsTerminalInfo() {
        assertFalse(Sdk.isPaxDevice());
        IDAL dal = Sdk.getInstance().getDal(context);
        assertTrue(dal instanceof DemoDal);
        // The second call returns the very same object, so the DAL is made once and then kept.
        assertSame(dal, Sdk.getInstance().getDal(context));

        Map<ETermInfoKey, String> info = dal.getSys().getTermInfo();
        // Serial, model and Android version come straight from Build, so the receipt shows
        // whatever Robolectric's Build reports.
        assertEquals(Build.SERIAL, info.get(ETermInfoKey.SN));
        assertEquals(Build.MODEL, info.get(ETermInfoKey.MODEL));
        assertEquals(Build.VERSION.RELEASE, info.get(ETermInfoKey.AP_VER));
    }

    @Test
    public void onTheTerminalADalThatFailsToLoadIsNull() {
        // The manufacturer alone turns isPaxDevice to true, as the next assertion confirms.
        ShadowBuild.setManufacturer("PAX");
        assertTrue(Sdk.isPaxDevice());
        assertNull(Sdk.getInstance().getDal(context));
    }
}
