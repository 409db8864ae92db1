/*
 * Holds the terminal and merchant settings exchanged with EMVApi.EMVSetParameter and
 * EMVGetParameter. Both constructors give each byte-array field a fixed size: 256 for merchName,
 * 15 for merchId, 8 for termId, 3 for capability, 5 for exCapability, and 2 for the category code
 * and each currency or country code. Single values are bytes, except referCurrCon, which is a
 * long.
 */
package com.pax.jemv.emv.model;

public class EmvParam {
	public byte[] merchName;
	public byte[] merchCateCode;
	public byte[] merchId;
	public byte[] termId;
	public byte terminalType;
	public byte[] capability;
	public byte[] exCapability;
	public byte transCurrExp;
	public byte referCurrExp;
	public byte[] referCurrCode;
	public byte[] countryCode;
	public byte[] transCurrCode;
	public long referCurrCon;
	public byte transType;
	public byte forceOnline;
	public byte getDataPIN;
	public byte surportPSESel;
	
	/**
	 * Leaves every buffer zero-filled and every scalar zero, so a fresh object can serve as the
	 * target of EMVGetParameter.
	 */
	public EmvParam() {
		this.merchName =  new byte[256];
		this.merchCateCode = new byte[2];
		this.merchId = new byte[15];
		this.termId = new byte[8];
		this.capability = new byte[3];
		this.exCapability = new byte[5];
		this.referCurrCode = new byte[2];
		this.countryCode = new byte[2];
		this.transCurrCode = new byte[2];
	}
	
	/**
	 * Copies each non-null array into its fixed buffer from index 0. Input may be shorter than the
	 * buffer, as a 10-byte merchName leaves 246 trailing zeros, but never longer, or
	 * System.arraycopy throws. Null arrays keep their zero buffers, and scalars are stored
	 * unchanged.
	 */
	public EmvParam(byte[] merchName, byte[] merchCateCode, byte[] merchId,
			byte[] termId, byte terminalType, byte[] capability,
			byte[] exCapability, byte transCurrExp, byte referCurrExp,
			byte[] referCurrCode, byte[] countryCode, byte[] transCurrCode,
			long referCurrCon, byte transType, byte forceOnline,
			byte getDataPIN, byte surportPSESel) {
		this.merchName = new byte[256];
		if (merchName != null) {
			System.arraycopy(merchName, 0, this.merchName, 0, merchName.length);
		}
		this.merchCateCode = new byte[2];
		if (merchCateCode != null) {
			System.arraycopy(merchCateCode, 0, this.merchCateCode, 0, merchCateCode.length);
		}
		
		this.merchId = new byte[15];
		if (merchId != null) {
			System.arraycopy(merchId, 0, this.merchId, 0, merchId.length);
		}
		this.termId = new byte[8];
		if (termId != null) {
			System.arraycopy(termId, 0, this.termId, 0, termId.length);
		}
		this.terminalType = terminalType;
		this.capability = new byte[3];
		if (capability != null) {
			System.arraycopy(capability, 0, this.capability, 0, capability.length);
		}
		
		this.exCapability = new byte[5];
		if (exCapability != null) {
			System.arraycopy(exCapability, 0, this.exCapability, 0, exCapability.length);
		}

		this.transCurrExp = transCurrExp;
		this.referCurrExp = referCurrExp;
		this.referCurrCode = new byte[2];
		if (referCurrCode != null) {
			System.arraycopy(referCurrCode, 0, this.referCurrCode, 0, referCurrCode.length);
		}
		
		this.countryCode = new byte[2];
		if (countryCode != null) {
			System.arraycopy(countryCode, 0, this.countryCode, 0, countryCode.length);
		}
		
		this.transCurrCode = new byte[2];
		if (transCurrCode != null) {
			System.arraycopy(transCurrCode, 0, this.transCurrCode, 0, transCurrCode.length);
		}

		this.referCurrCon = referCurrCon;
		this.transType = transType;
		this.forceOnline = forceOnline;
		this.getDataPIN = getDataPIN;
		this.surportPSESel = surportPSESel;
	}
	
}
