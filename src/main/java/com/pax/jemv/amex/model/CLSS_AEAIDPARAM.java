/*
 * Groups per-AID contactless settings as public fields: three 6-byte TAC masks, an acquirer ID,
 * two 256-byte DOL buffers, version and reserved bytes, a floor limit with its check flag, and a
 * terminal capability byte.
 */
package com.pax.jemv.amex.model;

/**
 * Amex Aid Param
 *
 */
public class CLSS_AEAIDPARAM {

	/**
	 * TAC Denial	
	 */
	public byte[] TACDenial = new byte[6];
	 
	/**
	 * TAC Online	
	 */
	public byte[] TACOnline = new byte[6];
	 
	/**
	 * TAC Default	
	 */
	public byte[] TACDefault = new byte[6];
	 
	/**
	 * Acquierer ID
	 */
	public byte[] AcquierId = new byte[6];
	 
	/**
	 * dDOL
	 */
	public byte[] dDOL = new byte[256];
	 
	/**
	 * tDOL
	 */
	public byte[] tDOL = new byte[256];
	 
	/**
	 * Version
	 */
	public byte[] Version = new byte[3];
	 
	/**
	 * RFU
	 */
	public byte[] aucRFU = new byte[3];
	 
	/**
	 * Floor Limit Check Flag
	 */
	public byte FloorLimitCheck;
	 
	/**
	 * Floor Limit 
	 */
	public long FloorLimit;
	 
	/**
	 * Terminal capability
	 */
	public byte ucAETermCap;

	/**
	 * Leaves every array at its preallocated, zero-filled size.
	 */
	public CLSS_AEAIDPARAM()
	{
	}

	/**
	 * Stores each passed array by reference and replaces the preallocated buffer, so field lengths
	 * become whatever the caller supplied and later changes to those arrays show through here.
	 */
	public CLSS_AEAIDPARAM(byte FloorLimitCheck, long FloorLimit, byte[] TACDenial, byte[] TACOnline, byte[] TACDefault, byte[] AcquierId, byte[] dDOL, byte[] tDOL, byte[] Version, byte ucAETermCap, byte[] aucRFU)
	{
		this.FloorLimitCheck = FloorLimitCheck;
		this.FloorLimit = FloorLimit;
		this.TACDenial = TACDenial;
		this.TACOnline = TACOnline;
		this.TACDefault = TACDefault;
		this.AcquierId = AcquierId;
		this.dDOL = dDOL;
		this.tDOL = tDOL;
		this.Version = Version;
		this.ucAETermCap = ucAETermCap;
		this.aucRFU = aucRFU;
	}
}
