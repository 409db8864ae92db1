/*
 * Gives the key-injection library its device access: the IDAL and the USB host come from
 * FinancialApplication and the IPed from PedHelper, each fetched again on every call.
 */
package com.pax.pay.injectkey;

import cn.zalverel.odd.keyinjection.sdk.listener.IInjectHelper;

import com.pax.bizlib.ped.PedHelper;
import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.pay.app.FinancialApplication;

public class InjectHelper implements IInjectHelper {

    @Override
    public IDAL getDal() {
        return FinancialApplication.getDal();
    }

    @Override
    public IPed getIped() {
        return PedHelper.getPed();
    }

    @Override
    public ICommUsbHost getUsbHost() {
        return FinancialApplication.getUsbHost();
    }
}
