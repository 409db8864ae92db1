/*
 * Plain holder of two flag bytes and a 2-byte aucTermAIP buffer.
 */
package com.pax.jemv.emv.model;

public class EmvEXTMParam {

	public byte    ucUseTermAIPFlg;
	public byte[] aucTermAIP;
	public byte    ucBypassAllFlg;
	
	public EmvEXTMParam() {
		aucTermAIP = new byte[2];
	}
	
	/**
	 * An aucTermAIP longer than 2 bytes makes System.arraycopy throw; a 1-byte one leaves the
	 * second byte zero.
	 */
	public EmvEXTMParam(byte ucUseTermAIPFlg, byte[] aucTermAIP, byte ucBypassAllFlg) {
		this.ucUseTermAIPFlg = ucUseTermAIPFlg;
		
		this.aucTermAIP = new byte[2];
		if (aucTermAIP != null) {
			System.arraycopy(aucTermAIP, 0, this.aucTermAIP, 0, aucTermAIP.length);
		}
		
		this.ucBypassAllFlg = ucBypassAllFlg;
	}
}
