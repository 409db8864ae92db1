package com.pax.jemv.device;

/**
 *
 * Device API
 *
 */
public class DeviceApi {

	/**<pre>
     * Debug
     *</pre>
     */
	public static native void OpenDebug(byte debug);

	/**<pre>
     * Algorithm software or hardware，AAR
     * </pre>
	 *
	 * @param status status
	 *               = 0		software
	 *               = 1		hardware
	 *
	 */
	public static native void SetAlgorithmInterface(byte status);
}
