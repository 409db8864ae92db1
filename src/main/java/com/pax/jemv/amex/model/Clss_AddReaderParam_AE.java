package com.pax.jemv.amex.model;

/**
 * Expansion parameters of clss common, this expansion is specific to amex
 *
 */
public class Clss_AddReaderParam_AE {

	/**<pre>{@code
	 * Bit0:	0:Online Only; 1:Offline with Online capability
	 * Bit1:	0: Contact Chip deactivated after EMV only; 1: Contact Chip not deactivated after EMV only Amex Specific
	 * Bit2:	0:Customer Exclusive Service, Idle screen shows red LED;
	 * 		 	1:Customer Exclusive Service, Idle screen shows flashing blue LED
	 * Bit3:	RFU
	 * Bit4:	0:Cash on Delivery is not supported; 1:Cash on Delivery is supported
	 * Bit5:	0:Purchase Return isn't supported; 1:Purchase Return is supported
	 * Bit6:	0:Cash is not Supported; 1:Cash is Supported
	 * Bit7:	RFU
	 *
	 * }</pre>
	 */
	public byte[] aucTmTransCapa = new byte[4];

	/**<pre>{@code
	 * 0:without delay
	 * 1:with delay
	 *
	 * }</pre>
	 */
	public byte ucDelayAuthFlag;

	/**<pre>{@code
	 *
	 * RFU
	 *
	 * }</pre>
	 */
	public byte[] aucRFU = new byte[27];

	/**
	 * This is the only constructor. Both arrays are kept by reference, so the 4- and 27-byte sizes
	 * above hold only if the caller passes arrays of those lengths.
	 */
	public Clss_AddReaderParam_AE(byte[] aucTmTransCapa, byte ucDelayAuthFlag, byte[] aucRFU)
	{
		this.aucTmTransCapa = aucTmTransCapa;
		this.ucDelayAuthFlag = ucDelayAuthFlag;
		this.aucRFU = aucRFU;
	}
}
