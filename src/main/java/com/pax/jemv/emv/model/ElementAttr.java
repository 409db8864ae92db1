/*
 * Describes one card data element by tag, attr, maximum length, two template shorts and a source
 * byte.
 */
package com.pax.jemv.emv.model;

public class ElementAttr {
	public int maxLen;
	public short tag;
	public short attr;
	public short[] usTemplate;
	public byte ucSource;
	
	public ElementAttr() {
		usTemplate = new short[2];
	}

	/**
	 * Copies only usTemplate[0] and [1], so a non-null array shorter than two throws.
	 */
	public ElementAttr(int maxLen, short tag, short attr, short[] usTemplate,
			byte ucSource) {
		this.maxLen = maxLen;
		this.tag = tag;
		this.attr = attr;
		this.usTemplate = new short[2];
		if (usTemplate != null) {
			this.usTemplate[0] = usTemplate[0];
			this.usTemplate[1] = usTemplate[1];
		}
		this.ucSource = ucSource;
	}
}
