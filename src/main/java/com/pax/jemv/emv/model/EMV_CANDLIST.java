/*
 * Holds one candidate application in fixed-size buffers: 18 bytes for the preferred name, 17 each
 * for label and AID, 244 for issuer discretionary data and 33 for the application name, plus
 * length and priority bytes.
 */
package com.pax.jemv.emv.model;

public class EMV_CANDLIST {
    public byte[] aucAppPreName;
    public byte[] aucAppLabel;
    public byte[] aucIssDiscrData;
    public byte[] aucAID;
    public byte ucAidLen;
    public byte ucPriority;
    public byte[] aucAppName ;

    public EMV_CANDLIST() {
        aucAppPreName = new byte[18];
        aucAppLabel = new byte[17];
        aucIssDiscrData = new byte[244];
        aucAID = new byte[17];
        aucAppName = new byte[33];
    }
	/**
	 * Copies each non-null array into the front of its new buffer and leaves the rest zero. A
	 * source longer than its buffer, such as a 19-byte preferred name, makes System.arraycopy
	 * throw. A null argument leaves an all-zero buffer.
	 */
	public EMV_CANDLIST(byte[] aucAppPreName, byte[] aucAppLabel,
                        byte[] aucIssDiscrData, byte[] aucAID, byte ucAidLen, byte ucPriority, byte[] aucAppName) {

		this.aucAppPreName = new byte[18];
		if (aucAppPreName != null) {
			System.arraycopy(aucAppPreName, 0, this.aucAppPreName, 0, aucAppPreName.length);
		}
		
		this.aucAppLabel = new byte[17];
		if (aucAppLabel != null) {
			System.arraycopy(aucAppLabel, 0, this.aucAppLabel, 0, aucAppLabel.length);
		}
		
		this.aucIssDiscrData = new byte[244];
		if (aucIssDiscrData != null) {
			System.arraycopy(aucIssDiscrData, 0, this.aucIssDiscrData, 0, aucIssDiscrData.length);
		}
		
		this.aucAID = new byte[17];
		if (aucAID != null) {
			System.arraycopy(aucAID, 0, this.aucAID, 0, aucAID.length);
		}
        this.ucAidLen = ucAidLen;
        this.ucPriority = ucPriority;

        this.aucAppName = new byte[33];
        if (aucAppName != null) {
            System.arraycopy(aucAppName, 0, this.aucAppName, 0, aucAppName.length);
        }
	}
}
