/*
 * Checks SysParam's storage rules: a value set by resource id can be read by its key name, both
 * through SysParam and through SharedPrefUtil. Defaults fill only unset keys, each value keeps its
 * own type, and setting null removes a key. SpUpgrader's steps run once for each stored version.
 */
package com.pax.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pax.commonlib.application.BaseApplication;
import com.pax.commonlib.sp.SharedPrefUtil;
import com.pax.edc.R;
import com.pax.settings.spupgrader.SpUpgrader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SysParamTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingWrittenByIdIsReadByKeyAndThroughSharedPrefUtil() {
        SysParam param = SysParam.getInstance();
        param.set(R.string.TERMINAL_CONFIG_MERCHANT_NAME, "CORNER SHOP");
        param.set(R.string.TRANS_HIDE_SALE, false);
        // counters are computed as long
        param.set(R.string.BATCH_NO, 7L);

        assertEquals("CORNER SHOP", param.getString("TERMINAL_CONFIG_MERCHANT_NAME"));
        SharedPrefUtil util = new SharedPrefUtil(context);
        assertEquals("CORNER SHOP", util.getString("TERMINAL_CONFIG_MERCHANT_NAME"));
        assertFalse(util.getBoolean("TRANS_HIDE_SALE"));
        // The long 7 is read back as the int 7 under the key BATCH_NO.
        assertEquals(7, util.getInt("BATCH_NO"));
    }

    @Test
    public void defaultsFillOnlyWhatIsNotSetYet() {
        // Written before SysParam.getInstance is called in this test, so filling the defaults must
        // leave this value alone.
        new SharedPrefUtil(context).putString("TERMINAL_CONFIG_TERMINAL_ID", "12345678");

        SysParam param = SysParam.getInstance();
        assertEquals("12345678", param.getString(R.string.TERMINAL_CONFIG_TERMINAL_ID));
        // Keys never written get their defaults: trace number 1, TTS for sale on, comm type DEMO.
        assertEquals(1, param.getInt(R.string.TRACE_NO));
        assertTrue(param.getBoolean(R.string.TTS_SALE));
        assertEquals("DEMO", param.getString(R.string.COMM_TYPE));
    }

    @Test
    public void eachValueKeepsItsOwnTypeAndNullRemovesIt() {
        SysParam param = SysParam.getInstance();
        // a document writes numbers it parsed as Number, by key
        param.set("PARAMETER_MENU_TIME_OUT", (Number) 45);
        param.set(R.string.PARAMETER_POWER_TURN_OFF_TIME, (Object) "22:30");
        param.set(R.string.EMV_TAG_VALUE, "9F02");
        // Setting null removes the key entirely rather than storing an empty value, as the
        // containsKey check below shows.
        param.set(R.string.EMV_TAG_VALUE, null);

        Map<String, ?> all = param.getAll();
        assertEquals(45, all.get("PARAMETER_MENU_TIME_OUT"));
        assertEquals("22:30", all.get("PARAMETER_POWER_TURN_OFF_TIME"));
        assertFalse(all.containsKey("EMV_TAG_VALUE"));
        // EdcDocument parses a downloaded value by the type of the default it finds
        assertTrue(all.get("EDC_AUTH_DEL_DAYS") instanceof Integer);
        assertTrue(all.get("EDC_SUPPORT_SALE_TIP") instanceof Boolean);
        assertTrue(all.get("EDC_SALE_TIP_PERCENT") instanceof String);
    }

    @Test
    public void eachUpgradeStepRunsOnce() {
        SysParam.getInstance();
        SharedPref sp = new SharedPref(context);
        // Getting the instance has already run the upgrade to version 2, which writes TEST = "sd".
        assertEquals("sd", sp.getString("TEST", null));
        assertEquals(2, sp.getInt(SpUpgrader.VERSION_KEY, 0));

        sp.put("TEST", null);
        // With version 2 already stored, no step runs again, so the removed TEST stays gone.
        SpUpgrader.run(sp, 2);
        assertFalse(sp.contains("TEST"));

        // Moving the stored version back to 1 makes the step from 1 to 2 run once more, writing
        // "sd" again.
        sp.put(SpUpgrader.VERSION_KEY, 1);
        SpUpgrader.run(sp, 2);
        assertEquals("sd", sp.getString("TEST", null));
    }
}
