package com.pax.jemv.clcommon;

/**
 * Program ID
 *
 */
public class Clss_ProgramID_II {
	/**<pre>{@code
	 * Contactless transaction limit
	 * }</pre>
	 */
	public byte[] aucRdClssTxnLmt = new byte[6];

	/**<pre>{@code
	 * CVM limit
	 * }</pre>
	 */
	public byte[] aucRdCVMLmt = new byte[6];

	/**<pre>{@code
	 * Floor limit, if input value <= ulRdClssFLmt,  value transformed into HEX
	 * }</pre>
	 */
	public byte[] aucRdClssFLmt = new byte[6];

	/**<pre>{@code
	 * Program ID terminal floor limit, Binary
	 * }</pre>
	 */
	public byte[] aucTermFLmt = new byte[4];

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
	 * Value is 00, use global amount of floor limit;
	 * Value is 01, use set amount of floor limit;
	 * }</pre>
	 */
	public byte ucDynamicLimitSet;


	/**<pre>{@code
	 * RFU
	 * }</pre>
	 */
	public byte ucRFU;

	/**
	 * The default arrays are zero-filled at 6, 6, 6, 4 and 17 bytes.
	 */
	public Clss_ProgramID_II() {}

	public Clss_ProgramID_II(byte[] aucRdClssTxnLmt, byte[] aucRdCVMLmt, byte[] aucRdClssFLmt, byte[] aucTermFLmt,
							 byte[] aucProgramId, byte ucPrgramIdLen, byte ucRdClssFLmtFlg, byte ucRdClssTxnLmtFlg,
							 byte ucRdCVMLmtFlg, byte ucTermFLmtFlg, byte ucStatusCheckFlg, byte ucAmtZeroNoAllowed, byte ucDynamicLimitSet, byte ucRFU)
	{
		// The four limit arrays are stored by reference, so their 6/6/6/4 sizes are not enforced
		// here.
		this.aucRdClssTxnLmt = aucRdClssTxnLmt;
		this.aucRdCVMLmt = aucRdCVMLmt;
		this.aucRdClssFLmt = aucRdClssFLmt;
		this.aucTermFLmt = aucTermFLmt;
		// Stored even when the copy below is skipped, so the length can describe bytes that were
		// never copied in.
		this.ucPrgramIdLen = ucPrgramIdLen;
		// Zero or negative lengths skip the copy instead of throwing; a negative value comes from
		// byte values over 127. A length above 17, or above the source length, still throws
		// IndexOutOfBoundsException.
		if(aucProgramId != null && ucPrgramIdLen > 0)
		{
			System.arraycopy(aucProgramId, 0, this.aucProgramId, 0, ucPrgramIdLen);
		}
		this.ucRdClssFLmtFlg = ucRdClssFLmtFlg;
		this.ucRdClssTxnLmtFlg = ucRdClssTxnLmtFlg;
		this.ucRdCVMLmtFlg = ucRdCVMLmtFlg;
		this.ucTermFLmtFlg = ucTermFLmtFlg;
		this.ucStatusCheckFlg = ucStatusCheckFlg;
		this.ucAmtZeroNoAllowed = ucAmtZeroNoAllowed;
		this.ucDynamicLimitSet = ucDynamicLimitSet;
		this.ucRFU = ucRFU;
	}
}
