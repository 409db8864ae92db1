package com.pax.jemv.ctdpas.listener;

/**
 *
 * Kernle's API list, now no use this callback function
 *
 */
public interface ICTDPASCBFun {

	/**
	 * Set Callback function,maybe have no to use
	 *
	 * @return
	 * 	= 0		Normal
	 * 	< 0		Exception
	 * 	= -9	Function not init
	 */
	public int sendEXData(byte[] directoryEntriesData, int directoryEntriesLen, byte[] containerData, int containerDataLen);
}
