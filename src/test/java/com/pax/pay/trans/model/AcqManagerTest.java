/*
 * Checks how AcqManager decides issuer support and which host profile is current. An issuer is
 * supported only through a relation with the acquirer named by ACQ_NAME. The current GprsConfig is
 * the one set explicitly; once that is cleared with null, it is the stored profile whose name
 * ACQ_NAME gives.
 */
package com.pax.pay.trans.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pax.bizlib.data.entity.Acquirer;
import com.pax.bizlib.data.entity.GprsConfig;
import com.pax.bizlib.data.entity.Issuer;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.bizlib.data.local.db.helper.AcquirerDbHelper;
import com.pax.edc.R;
import com.pax.pay.app.FinancialApplication;
import com.pax.settings.SysParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcqManagerTest {

    @Test
    public void anIssuerIsSupportedOnlyWhenBoundToTheCurrentAcquirer() {
        AcqManager acqManager = FinancialApplication.getAcqManager();
        Acquirer host = new Acquirer(null, "HOST_A");
        Acquirer other = new Acquirer(null, "HOST_B");
        AcquirerDbHelper.getInstance().insert(host);
        AcquirerDbHelper.getInstance().insert(other);
        Issuer visa = new Issuer("VISA");
        GreendaoHelper.getIssuerHelper().insert(visa);
        SysParam.getInstance().set(R.string.ACQ_NAME, "HOST_A");

        // A binding to another acquirer returns true but does not make VISA supported for the
        // current HOST_A.
        assertTrue(acqManager.bind(other, visa));
        assertFalse(acqManager.isIssuerSupported(visa));
        assertTrue(acqManager.bind(host, visa));
        // Binding the same pair again still returns true and adds no relation: the two rows are
        // other–VISA and host–VISA.
        assertTrue(acqManager.bind(host, visa));
        assertEquals(2, acqManager.findAllAcqIssuerRelation().size());
        assertTrue(acqManager.isIssuerSupported(visa));
    }

    @Test
    public void theHostProfileIsTheOneTheSettingNamesUntilAnotherIsChosen() {
        GreendaoHelper.getGprsConfigHelper().insert(new GprsConfig(null, "HOST_A", "127.0.0.1", 5000, 30,
                1, "", "", 0, 30, 1, "", ""));
        SysParam.getInstance().set(R.string.ACQ_NAME, "HOST_A");
        AcqManager acqManager = FinancialApplication.getAcqManager();
        // Clearing any earlier choice makes the manager look up the profile named by the ACQ_NAME
        // setting.
        acqManager.setCurGprsConfig(null);
        assertEquals("127.0.0.1", acqManager.getCurGprsConfig().getIp());

        GprsConfig chosen = new GprsConfig("SIM");
        // An explicit choice wins over the setting, even for a profile that was never stored.
        acqManager.setCurGprsConfig(chosen);
        assertEquals("SIM", acqManager.getCurGprsConfig().getName());
        // Cleared again so later tests fall back to the setting.
        acqManager.setCurGprsConfig(null);
    }
}
