/*
 * Checks that the process-wide DeviceManager forwards kernel calls such as iccReset to the IDevice
 * set on it, and returns 0xff when none is set or after it is cleared.
 */
package com.pax.jemv.device;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;

public class DeviceManagerTest {

    /**
     * The manager is a single shared instance, so a device left set would leak into later tests.
     */
    @After
    public void clearDevice() {
        DeviceManager.getInstance().setIDevice(null);
    }

    @Test
    public void kernelCallsGoToTheSetDeviceAndFallBackWithoutOne() {
        DeviceManager manager = DeviceManager.getInstance();
        assertEquals(0xff, manager.iccReset());

        // A dynamic proxy answers each IDevice call with 3, which is enough to see that iccReset
        // forwards its result.
        manager.setIDevice((IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(),
                new Class<?>[]{IDevice.class}, (proxy, method, args) -> 3));
        assertEquals(3, manager.iccReset());

        manager.setIDevice(null);
        assertEquals(0xff, manager.iccReset());
    }
}
