/*
 * Holds the results of online processing: a 2-byte response code plus an authorization code,
 * issuer authentication data and a script, each with a length field.
 */
package com.pax.jemv.amex.model;

public class ONLINE_PARAM {
    /** 错误码 */
	public byte[] aucRspCode = new byte[2];
	
	/** 授权码 */
	public int nAuthCodeLen;			
	public byte[] aucAuthCode = new byte[6];
	
	/** IABA */
	public int nIAuthDataLen;
	public byte[] aucIAuthData = new byte[16];
	
	/** ScriptProcess  */
	public int nScriptLen;
	public byte[] aucScript = new byte[300];

	public ONLINE_PARAM() {	}
	
	/**
	 * aucRspCode is kept by reference, while the other three arrays are copied into fixed 6-, 16-
	 * and 300-byte buffers only when they are non-null with a nonzero length. For example,
	 * nAuthCodeLen 4 copies four bytes and leaves the last two zero, and a length over the buffer
	 * size makes arraycopy throw IndexOutOfBoundsException.
	 */
	public ONLINE_PARAM(byte[] aucRspCode, byte[] aucAuthCode, int nAuthCodeLen, byte[] aucIAuthData, int nIAuthDataLen, byte[] aucScript, int nScriptLen)
	{
		this.aucRspCode = aucRspCode;
		this.nAuthCodeLen = nAuthCodeLen;
		if(aucAuthCode != null && nAuthCodeLen != 0)
		{
			System.arraycopy(aucAuthCode, 0, this.aucAuthCode, 0, nAuthCodeLen);
		}
		this.nIAuthDataLen = nIAuthDataLen;
		if(aucIAuthData != null && nIAuthDataLen != 0)
		{
			System.arraycopy(aucIAuthData, 0, this.aucIAuthData, 0, nIAuthDataLen);
		}
		this.nScriptLen = nScriptLen;
		if(aucScript != null && nScriptLen != 0)
		{
			System.arraycopy(aucScript, 0, this.aucScript, 0, nScriptLen);
		}
	}
}
