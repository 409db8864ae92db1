package com.pax.jemv.amex.model;

import com.pax.jemv.clcommon.Clss_ReaderParam;

/**
 * Expansion parameters of clss common, this expansion is specific to amex
 *
 * This param is specific to Amex
 *
 */
public class Clss_ReaderParam_AE {
	/**<pre>
	 * Basic parameters
	 * </pre>
	 */
	public Clss_ReaderParam stReaderParam;

	/**<pre>{@code
	 * Touchout, Quick chip, US marketSupport TouchOut function,
	 * Chinese market support requirment for terminal in <POS driver upgrade policy>
	 * 0:Without touchout <en>, Expresspay\RW support
	 * 1:With touchout <en>, Expresspay not support(Terminal only under US market including )
	 * }</pre>
	 */
	public byte ucTmSupOptTrans;

	/**<pre>{@code
	 * AMEX PayPass ucUNRange, value format is ASCII, value length is fixed to be 2, default: "20"
	 * Total length 2Bytes
	 * }</pre>
	 */
	public byte[] aucUNRange = new byte[2];

	/**
	 * Leaves stReaderParam null and aucUNRange as two zero bytes until they are set.
	 */
	public Clss_ReaderParam_AE() {}

	public Clss_ReaderParam_AE(Clss_ReaderParam stReaderParam, byte ucTmSupOptTrans, byte[] aucUNRange)
	{
		// All three are stored by reference; aucUNRange may be any length, or null.
		this.stReaderParam = stReaderParam;
		this.ucTmSupOptTrans = ucTmSupOptTrans;
		this.aucUNRange = aucUNRange;
	}
}
