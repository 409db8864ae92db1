/*
 * Supplies the device access, PED and USB host objects that InjectManager hands out.
 */
package cn.zalverel.odd.keyinjection.sdk.listener;

import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.gl.commhelper.ICommUsbHost;

public interface IInjectHelper {
    IDAL getDal();
    IPed getIped();
    ICommUsbHost getUsbHost();
}
