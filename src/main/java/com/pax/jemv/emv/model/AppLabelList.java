/*
 * Holds one application label entry in fixed-size byte buffers: 17 bytes each for the preferred
 * name, label and AID, and 244 bytes for issuer discretionary data.
 */
package com.pax.jemv.emv.model;

public class AppLabelList {
	public byte[] aucAppPreName;
	public byte[] aucAppLabel;
	public byte[] aucIssDiscrData;
	public byte[] aucAID;
	public byte ucAidLen;

	
	public AppLabelList() {
		aucAppPreName = new byte[17];
		aucAppLabel = new byte[17];
		aucIssDiscrData = new byte[244];
		aucAID = new byte[17];
	}
	
	/**
	 * Each non-null source is copied to the start of its buffer and may be at most that buffer's
	 * length, or System.arraycopy throws. For example, a 7-byte AID fills aucAID[0..6] and leaves
	 * ten zero bytes. ucAidLen is stored as given and is not checked against aucAID.
	 */
	public AppLabelList(byte[] aucAppPreName, byte[] aucAppLabel,
			byte[] aucIssDiscrData, byte[] aucAID, byte ucAidLen) {
		this.aucAppPreName = new byte[17];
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

	}
	

	
}
