package com.pax.jemv.clcommon;

/**
 * Program ID
 *
 */
public class Clss_ProgramID {
	/**
	 * Contactless transaction limit
	 */
	public long ulRdClssTxnLmt;


	/**<pre>{@code
	 * CVM limit
	 * Note: According to assigned interface, frame provides two interfaces of 16*4 and 4*6
	 * }</pre>
	 */
	public long ulRdCVMLmt;

	/**<pre>{@code
	 * Floor limit, if input value <= ulRdClssFLmt,  value transformed into HEX
	 * Note: According to assigned interface, frame provides two interfaces of 16*4 and 4*6
	 * }</pre>
	 */
	public long ulRdClssFLmt;

	/**<pre>{@code
	 * Program ID terminal floor limit, Binary
	 * }</pre>
	 */
	public long ulTermFLmt;

	/**<pre>{@code
	 * Program ID
	 * 0~17
	 * }</pre>
	 */
	public byte[] aucProgramId = new byte[17];

	/**<pre>{@code
	 * 0~17
	 * }</pre>
	 */
	public byte ucPrgramIdLen;

	/**<pre>{@code
	 * 1:From TLV
	 * 0:Value which assigned in struction has higher priority
	 * }</pre>
	 */
	public byte ucRdClssFLmtFlg;

	/**<pre>{@code
	 * 0:Value which assigned in struction has higher priority
	 * 1:From TLV
	 * }</pre>
	 */
	public byte ucRdClssTxnLmtFlg;

	/**<pre>{@code
	 * 0:value which assigned in struction has higher priority
	 * 1:From TLV
	 * }</pre>
	 */
	public byte ucRdCVMLmtFlg;

	/**<pre>{@code
	 * 0:Value which assigned in struction has higher priority
	 * 1:From TLV
	 * }</pre>
	 */
	public byte ucTermFLmtFlg;

	/**<pre>{@code
	 * 1:Pre-check the 9F1A tag value, be compatible with type value 77, as equal to 156
	 * 0:Not check
	 * }</pre>
	 */
	public byte ucStatusCheckFlg;

	/**<pre>{@code
	 * 1:Can set transaction amount as 0
	 * 0:Can not set transaction amount as 0
	 * }</pre>
	 */
	public byte ucAmtZeroNoAllowed;

	/**<pre>{@code
	 * RFU
	 *
	 * }</pre>
	 */
	public byte[] aucRFU = new byte[4];

	/**
	 * Limits and flags start at zero; aucProgramId and aucRFU start as zeroed arrays of 17 and 4
	 * bytes.
	 */
	public Clss_ProgramID() {}

	/**
	 * aucRFU is kept by reference, while aucProgramId is copied into this object's own 17-byte
	 * buffer.
	 */
	public Clss_ProgramID(long ulRdClssTxnLmt, long ulRdCVMLmt, long ulRdClssFLmt, long ulTermFLmt, byte[] aucProgramId,
						  byte ucPrgramIdLen, byte ucRdClssFLmtFlg, byte ucRdClssTxnLmtFlg, byte ucRdCVMLmtFlg, byte ucTermFLmtFlg,
						  byte ucStatusCheckFlg, byte ucAmtZeroNoAllowed, byte[] aucRFU)
	{
		this.ulRdClssTxnLmt = ulRdClssTxnLmt;
		this.ulRdCVMLmt = ulRdCVMLmt;
		this.ulRdClssFLmt = ulRdClssFLmt;
		this.ulTermFLmt = ulTermFLmt;
		// Copies ucPrgramIdLen bytes. That length is a signed byte, so a value over 17, over the
		// source length, or negative (any byte over 127) throws IndexOutOfBoundsException. A null
		// source leaves the buffer zeroed while the length is still stored.
		if(aucProgramId != null)
		{
			System.arraycopy(aucProgramId, 0, this.aucProgramId, 0, ucPrgramIdLen);
		}
		this.ucPrgramIdLen = ucPrgramIdLen;
		this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
		this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
		this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
		this.ucTermFLmtFlg = ucTermFLmtFlg;
		this.ucStatusCheckFlg = ucStatusCheckFlg;
		this.ucAmtZeroNoAllowed = ucAmtZeroNoAllowed;
		this.aucRFU = aucRFU;
	}
}
