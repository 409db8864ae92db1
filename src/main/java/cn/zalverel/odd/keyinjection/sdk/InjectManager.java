/*
 * Keeps one shared instance that hands out the device access, PED and USB host objects by passing
 * each getter through to the IInjectHelper given to init. Call init before any getter, because
 * until then the helper is null and the getters throw NullPointerException.
 */
package cn.zalverel.odd.keyinjection.sdk;

import cn.zalverel.odd.keyinjection.sdk.listener.IInjectHelper;

import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.gl.commhelper.ICommUsbHost;

public class InjectManager {

    private static InjectManager instance = null;

    private IInjectHelper injectHelper;

    private ICommUsbHost usbHost;

    private IDAL dal;

    private IPed iped;

    private InjectManager() {
    }

    /**
     * Synchronized so that threads calling this for the first time at once still create only one
     * instance.
     */
    public static synchronized InjectManager getInstance() {
        if (instance == null) {
            instance = new InjectManager();
        }

        return instance;
    }

    public IDAL getDal(){
        return injectHelper.getDal();
    }

    public IPed getIped(){
        return injectHelper.getIped();
    }

    public ICommUsbHost getUsbHost(){
        return injectHelper.getUsbHost();
    }

    public void init(IInjectHelper injectHelper) {
        this.injectHelper = injectHelper;
    }

    protected void saveLogs() {
    }
}
