/*
 * Builds and parses ISO 8583 messages from a template of per-field attributes. loadTemplate reads
 * XML: an "iso8583" tag sets the bitmap and length settings, and each "field" tag defines a
 * field's attributes and an optional default value. Values for the header "h", the message type
 * "m" and numbered fields 2..192 are then stored with setFieldValue. pack writes header, message
 * type, placeholder bitmaps and then each set field in ascending order, and patches the bitmaps
 * once every field is known; unpack walks the same layout, driven by the bits it reads, and fills
 * the same slots. Template flags decide which field ids are accepted, so they must be set before
 * fields above 64 are defined; pack and unpack both rebuild the shared bitmap arrays on every
 * call.
 */
package com.pax.gl.pack.impl;

import android.content.Context;
import android.util.Xml;

import com.pax.gl.pack.IIso8583.IIso8583Entity;
import com.pax.gl.pack.exception.Iso8583Exception;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one template and one set of current values, so a single instance is reused across pack and
 * unpack calls and keeps state between them.
 */
class Iso8583EntityImpl implements IIso8583Entity {
	private static final String TAG = Iso8583EntityImpl.class.getSimpleName();
	private Context context;
	
	// fields 2~192 are stored by index, header(h) and messageType(m) are special fields
	private Iso8583Field header;	// header
	private Iso8583Field messageType;	// messageType
	/**
	 * Indexed by field number, so slot 70 holds field 70; a slot stays null until its attributes
	 * or value are first set.
	 */
	private Iso8583Field[] fields;	// fields 
	
	// template settings
	private boolean secondaryBitmapOn = false;
	/**
	 * When on together with the secondary bitmap, ids up to 192 are accepted and field 65 stops
	 * being data: its bit only flags that a tertiary bitmap follows.
	 */
	private boolean tertiaryBitmapOn = false;
	/**
	 * Entity-wide length format passed into every field's setAttrs, pack and unpack call.
	 */
	private EVarLenFormat varLenFormat = EVarLenFormat.BCD;
	
	// members that are dynamically changed during unpacking and packing
	private byte[] primaryBitmap = new byte[8];
	private boolean secondaryBitmapSet = false;
	/**
	 * Bitmaps are kept as 8 raw bytes (64 bits) whatever bitmapFormat says; encodeBitmap and
	 * readBitmap convert at the message boundary.
	 */
	private byte[] secondaryBitmap = new byte[8];
	/**
	 * Set by pack when any field 129..192 is set, and by unpack from bit 1 of the secondary
	 * bitmap.
	 */
	private boolean hasTertiaryBitmap = false;
	private byte[] tertiaryBitmap = new byte[8];
	
	// bitmap format
	private EBitmapFormat bitmapFormat = EBitmapFormat.BIN;	// in iso8583, bitmap format could either be ascii-codes or binary, Default is BIN

	/**
	 * resetAll creates the header, message type and slot array; every other method relies on these
	 * being non-null.
	 */
	public Iso8583EntityImpl(Context context) {
		this.context = context;
		resetAll();
	}

    @Override
	public IIso8583Entity loadTemplate(String filePathInAssets) throws Iso8583Exception, IOException, XmlPullParserException {
		// The path is relative to the app's assets; the stream is closed in finally even when
		// parsing throws.
		InputStream is = context.getAssets().open(filePathInAssets);
		try {
			loadTemplate(is);
		} finally {
			is.close();
		}
		return this;
	}
	
    @Override
	public IIso8583Entity loadTemplate(InputStream is) throws Iso8583Exception, IOException, XmlPullParserException {
		
		// Drops all earlier fields and settings, so a template replaces the previous one instead
		// of merging into it.
		resetAll();
		
		XmlPullParser xpp = Xml.newPullParser();
		// A null encoding lets the parser detect it from the document itself.
		xpp.setInput(is, null);

		int eventType = xpp.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = xpp.getName();
				AppLog.gld(TAG, "tag is " + tag);
				// Settings are reset to their defaults first, so any attribute left out of the tag
				// falls back to its default instead of keeping a value set by code.
				if (tag.equals("iso8583")) {
					resetTemplateSettings();
					int ac = xpp.getAttributeCount();
					for (int i = 0; i < ac ; i++) {
						String an = xpp.getAttributeName(i);
						// This name and support_tertiary_bitmap are matched with exact case, while
						// var_len_format and bitmap_format ignore case; for the yes/no flags any
						// value other than YES (in any case) means off.
						if (an.equals("secondary_bitmap")) {
							String av = xpp.getAttributeValue(i);
							if (av.equalsIgnoreCase("YES")) {
								secondaryBitmapOn = true;
							} else {
								secondaryBitmapOn = false;
							}
						} else if (an.equals("support_tertiary_bitmap")) {
							String av = xpp.getAttributeValue(i);
							if (av.equalsIgnoreCase("YES")) {
								tertiaryBitmapOn = true;
							} else {
								tertiaryBitmapOn = false;
							}
						} else if (an.equalsIgnoreCase("var_len_format")) {
							String av = xpp.getAttributeValue(i);
							if (av.equalsIgnoreCase("BCD")) {
								varLenFormat = EVarLenFormat.BCD;
							} else if (av.equalsIgnoreCase("ASC")) {
								varLenFormat = EVarLenFormat.ASC;
							} else if (av.equalsIgnoreCase("BIN")) {
								varLenFormat = EVarLenFormat.BIN;
							} else {
								AppLog.gle(TAG, "var len format " + av + "invalid!");
								// An unknown length format aborts the whole load, leaving the
								// settings read so far in place.
								throw new Iso8583Exception(2,
										"arg is " + av);
							}
						} else if (an.equalsIgnoreCase("bitmap_format")) {
						    String av = xpp.getAttributeValue(i);
                            if (av.equalsIgnoreCase("BIN")) {
                                bitmapFormat = EBitmapFormat.BIN;
                            } else if (av.equalsIgnoreCase("ASC")) {
                                bitmapFormat = EBitmapFormat.ASC;
                            } else {
                                AppLog.gle(TAG, "bitmap format " + av + "invalid!");
                                throw new Iso8583Exception(Iso8583Exception.ERR_ARG, "arg is " + av);
                            }
						} else {
							AppLog.glw(TAG, "Ignoring attribute(" + an + ") for tag(" + tag + ")");
						}
					}

				} else if (tag.equals("field")) {
					// Attributes are gathered first and applied after the loop, so their order
					// within the tag does not matter.
					String fieldId=null, format=null, description=null;
					String paddingPos=null;
					String paddingChar=null;
					String formatunpack=null;
					String paddingPosUnpack=null;
					String paddingCharUnpack=null;
					String varLenFormat = null;
					String varLenFormatUnpack = null;
					final String ignoringPrefix = "Ignoring attribute(";
					final String forTagPart = ") for tag(";
					final String closingPart = ")";
					
					int ac = xpp.getAttributeCount();
					for (int i = 0; i < ac; i++) {
						String an = xpp.getAttributeName(i);
						
						if (an.equalsIgnoreCase("id")) {
							fieldId = xpp.getAttributeValue(i);
							AppLog.gld(TAG, "fieldId is " + fieldId);
						} else if (an.equalsIgnoreCase("desc")) {
							description = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("format")) {
							format = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("format_unpack")) {
							formatunpack = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("paddingpos")) {
							paddingPos = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("paddingpos_unpack")) {
							paddingPosUnpack = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("paddingchar")) {
							paddingChar = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("paddingchar_unpack")) {
							paddingCharUnpack = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("var_len_format")) {
							varLenFormat = xpp.getAttributeValue(i);
						} else if (an.equalsIgnoreCase("var_len_format_unpack")) {
							varLenFormatUnpack = xpp.getAttributeValue(i);
						} else {
							AppLog.glw(TAG, ignoringPrefix + an + forTagPart + tag + closingPart);
						}
					}
					
					// Validated before any attribute is applied; the accepted range comes from the
					// settings at this point, so a field id="100" fails with code 3 unless an
					// earlier iso8583 tag enabled the secondary bitmap.
					checkFieldId(fieldId);
					
					IFieldAttrs fa = createFieldAttrs();
					fa.setDescription(description);
					fa.setFormat(format);
					fa.setFormatUnpack(formatunpack);
					
					// Only L or R (any case) is recognised; any other value leaves the attribute's
					// default position.
					if (paddingPos != null) {
						if (paddingPos.equalsIgnoreCase("L")) {
							fa.setPaddingPosition(IFieldAttrs.EPaddingPosition.PADDING_LEFT);
						} else if (paddingPos.equalsIgnoreCase("R")) {
							fa.setPaddingPosition(IFieldAttrs.EPaddingPosition.PADDING_RIGHT);
						}
					}
					if (paddingPosUnpack != null) {
						if (paddingPosUnpack.equalsIgnoreCase("L")) {
							fa.setPaddingPositionUnpack(IFieldAttrs.EPaddingPosition.PADDING_LEFT);
						} else if (paddingPosUnpack.equalsIgnoreCase("R")) {
							fa.setPaddingPositionUnpack(IFieldAttrs.EPaddingPosition.PADDING_RIGHT);
						}
					}
					if (paddingChar != null) {
						fa.setPaddingChar(paddingChar);
					}
					if (paddingCharUnpack != null) {
						fa.setPaddingCharUnpack(paddingCharUnpack);
					}
					// Unlike the entity-level attribute, these compare with exact case: "ASC" and
					// "BIN" select those formats, and any other text, including "asc", gives BCD.
					if (varLenFormat != null) {
						if (varLenFormat.equals("ASC")) {
							fa.setVarLenFormat(EVarLenFormat.ASC);
						} else if (varLenFormat.equals("BIN")) {
							fa.setVarLenFormat(EVarLenFormat.BIN);
						} else {
							fa.setVarLenFormat(EVarLenFormat.BCD);
						}
					}
					if (varLenFormatUnpack != null) {
						if (varLenFormatUnpack.equals("ASC")) {
							fa.setVarLenFormatUnpack(EVarLenFormat.ASC);
						} else if (varLenFormatUnpack.equals("BIN")) {
							fa.setVarLenFormatUnpack(EVarLenFormat.BIN);
						} else {
							fa.setVarLenFormatUnpack(EVarLenFormat.BCD);
						}
					}
					
					// Attributes are stored before the value, so the value below goes into a slot
					// that already exists.
					setFieldAttrs(fieldId, fa);
					
					// Steps to the element's content: for <field ...>123</field> this is TEXT
					// "123", while an empty element yields END_TAG, whose getText is null, so the
					// field's value is cleared.
					xpp.next();
					String value = xpp.getText();
					if (value != null) {
						setFieldValue(fieldId, value);
					} else {
					    setFieldValue(fieldId, (byte[]) null);
					}
					
				} else {
					AppLog.glw(TAG, "Ignoring tag " + tag);
				}
			}
			
			// After a field tag this skips the event that follows the text read above, which in
			// the usual layout is the field's END_TAG.
			eventType = xpp.next();
		}
		return this;
	}
    @Override
	public Iso8583EntityImpl setSecondaryBitmapOnOff(boolean onOff) {
		secondaryBitmapOn = onOff;
		return this;
	}
    @Override
	public boolean getSecondaryBitmapOnOff() {
		return secondaryBitmapOn;
	}
    @Override
	public boolean isSupportTertiaryBitmap() {
		return tertiaryBitmapOn;
	}
    @Override
	public IIso8583Entity setSupportTertiaryBitmap(boolean flag) {
		tertiaryBitmapOn = flag;
		return this;
	}
    @Override
	public Iso8583EntityImpl setVarLenFormat(EVarLenFormat vlf) {
		varLenFormat = vlf;
		return this;
	}
    @Override
	public EVarLenFormat getVarLenFormat() {
		return varLenFormat;
	}
	
    @Override
    public void setBitmapFormat(EBitmapFormat format) {
        this.bitmapFormat = format;
    }

    @Override
    public EBitmapFormat getBitmapFormat() {
        return bitmapFormat;
    }
	
    @Override
	public IFieldAttrs createFieldAttrs() {
		return new Iso8583FieldAttrs();
	}
    
    @Override
	public Iso8583EntityImpl setFieldAttrs(String fieldId, IFieldAttrs attrs) throws Iso8583Exception {
		int field = checkFieldId(fieldId);
		
		if (fieldId.equalsIgnoreCase("h")) {
			header.setAttrs(varLenFormat, attrs);
		} else if (fieldId.equalsIgnoreCase("m")) {
			messageType.setAttrs(varLenFormat, attrs);
		} else {
			// In tertiary mode slot 65 is reserved for the bitmap flag, so attributes for it are
			// dropped with only a warning.
			if (tertiaryBitmapOn && field == 65) {
				AppLog.glw(TAG, "setting field id 65 (tertiary bitmap) format ignored!");
				return this;
			}
			Iso8583Field existingField = fields[field];
			if (existingField != null) {
				existingField.setAttrs(varLenFormat, attrs);
			} else {
				Iso8583Field newField = new Iso8583Field(fieldId);
				newField.setAttrs(varLenFormat, attrs);
				fields[field] = newField;
			}
		}
		return this;
	}
	@Override
    public Iso8583EntityImpl setFieldValue(String fieldId, String string) throws Iso8583Exception {
        if (string == null) {
            setFieldValue(fieldId, (byte[])null);
        } else {
            setFieldValue(fieldId, string.getBytes(Charset.forName("utf-8")));
        }
        
        return this;
    }

    @Override
    public Iso8583EntityImpl setFieldValue(String fieldId, byte[] value) throws Iso8583Exception {
        int field = checkFieldId(fieldId);
        
        if (fieldId.equalsIgnoreCase("h")) {
            header.setValue(value);
        } else if (fieldId.equalsIgnoreCase("m")) {
            messageType.setValue(value);
        } else {
            Iso8583Field existingField = fields[field];
            // The field-65 check comes after the slot lookup, but the value is discarded either
            // way in tertiary mode.
            if (tertiaryBitmapOn && field == 65) {
                AppLog.glw(TAG, "setting field id 65 (tertiary bitmap) value ignored!");
                return this;
            }
            if (existingField != null) {
                existingField.setValue(value);
            } else {
                Iso8583Field newField = new Iso8583Field(fieldId);
                newField.setValue(value);
                fields[field] = newField;
            }
        }
        return this;
    }
	
    @Override
	public boolean hasField(String fieldId) {
		int field = -1;
		try {
			field = checkFieldId(fieldId);
		} catch (Exception e1) {
			return false;
		}
		if (fieldId.equalsIgnoreCase("h")) {
			return header.hasValue();
		} else if (fieldId.equalsIgnoreCase("m")) {
			return messageType.hasValue();
		} else {
			// Field 65 in tertiary mode reports whether the last pack or unpack had a tertiary
			// bitmap, not any stored value.
			if (tertiaryBitmapOn && field == 65) {
				return hasTertiaryBitmap;
			} else { 
				Iso8583Field existingField = fields[field];
				if (existingField == null)
					return false;
				else
					return existingField.hasValue();
			}
		}
	}
    
	@Override
	public IIso8583Entity resetFieldValue(String fieldId) throws Iso8583Exception {
		// Clearing is the same as setting a null value, so the same id checks and the field-65
		// rule apply.
		setFieldValue(fieldId, (byte[]) null);
		return this;
	}
	
    @Override
	public Iso8583EntityImpl resetAllFieldsValue() {
		header.resetValue();
		messageType.resetValue();
		resetBitmaps();
		
		for (int i = 0; i < fields.length; i++) {
			Iso8583Field existingField = fields[i];
			if (existingField != null) {
				existingField.resetValue();
			}
		}
		
		return this;
	}
    
    @Override
	public Iso8583EntityImpl resetAll() {
		initFields();
		resetBitmaps();
		resetTemplateSettings();
		return this;
	}

    @Override
	public Iso8583EntityImpl dump() {
		String settings = String.format("secondary_bitmap = %s, ", secondaryBitmapOn ? "YES" : "NO");
		settings += String.format("support_tertiary_bitmap = %s ", tertiaryBitmapOn ? "YES" : "NO");
		settings += String.format("var_len_format = %s", varLenFormat.toString());
		AppLog.gld(TAG, settings);
		
		AppLog.gld(TAG, "<<=========== DUMPING FIELDS START =============");
		String hs = header.toString();
		String ms = messageType.toString();
		AppLog.gld(TAG, hs);
		AppLog.gld(TAG, ms);
		for (int i = 2; i <= 192; i++) {
			if (fields[i] != null && fields[i].getValue() != null) {
				String fieldText = fields[i].toString();
				AppLog.gld(TAG, fieldText);
			}
		}
		AppLog.gld(TAG, "=========== DUMPING FIELDS END   =============>>");
		return this;
	}
    
	public byte[] pack() throws Iso8583Exception {
		// Fixed 10240-byte buffer; a message that grows past it makes put throw
		// BufferOverflowException.
		ByteBuffer bb = ByteBuffer.allocate(1024 * 10);
		((Buffer) bb).clear();
		// Bitmaps are rebuilt from the current field state on every call, so bits from an earlier
		// pack never carry over.
		resetBitmaps();

		/* First 2 fields can be header and messageType */
		if (header.hasAttrs() && header.hasValue()) {
			// The header is optional and is written only when it has both attributes and a value;
			// the message type is always written.
			bb.put(header.pack(varLenFormat));
		}
		
		bb.put(messageType.pack(varLenFormat));
		
        // primary bitmap
		int pBitmapPosition = bb.position();
		// An all-zero placeholder reserves room at this position; the real bits are known only
		// after the field loop and are written back here later.
		bb.put(encodeBitmap(primaryBitmap));
		if (secondaryBitmapOn) {
			secondaryBitmapSet = true;
			try {
				// Bit 1 of the primary bitmap announces the secondary one; it is set whenever the
				// setting is on, even if no field above 64 is set.
				BitArrayOps.getInstance().setBit(primaryBitmap, 1, (byte) 1);
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new Iso8583Exception(10, "while setting secondary bitmap");
			}

			// secondary bitmap
			bb.put(encodeBitmap(secondaryBitmap));
		}
		
		// The loop bound comes from the settings: 64, 128 or 192.
		int maxFields = getMaxFieldCount();
		int tBitmapPosition = 0;
		boolean tBitmapPut = false;
		/* Here 'i' is field index, not the bit position in bitmap */
		if (tertiaryBitmapOn) {
			// Decided before the loop so that field 65's bit and the tertiary placeholder can be
			// placed when the first field above 65 is reached.
			hasTertiaryBitmap = hasTertiaryFields();
		}
		AppLog.gld(TAG, "pack(): isSecondaryBitmapOn:" + secondaryBitmapOn + ",isSupportTertiaryBitmap:" + tertiaryBitmapOn + ",hasTBitmap:" + hasTertiaryBitmap);

		/* process all fields, whatever primary or secondary */
		for (int i = 2; i <= maxFields; i++) {
			// Integer.valueOf reads "0" + i as plain i, so "07" is field 7.
			if (isFieldSet("0" + i)) {
				/*
				 * If both secondary bitmap and tertiary bitmap options are
				 * disabled, only primary bitmap is valid.
				 * If both secondary bitmap and tertiary bitmap options are
				 * enabled, primary bitmap plus secondary bitmap plus tertiary
				 * bitmap are all valid.
				 */
				if (i <= 64) {
					// Fields 2..64 map straight to primary bits, e.g. field 11 sets bit 11.
					BitArrayOps.getInstance().setBit(primaryBitmap, i, (byte) 1);
				} else if (i <= 128) {
					// In tertiary mode field 65 carries no data; its bit is set below only when a
					// tertiary bitmap is written.
					if (tertiaryBitmapOn && i == 65) 
						continue;
					// Secondary bits are counted from 65, so field 70 sets bit 6.
					BitArrayOps.getInstance().setBit(secondaryBitmap, i - 64, (byte) 1);
					
					// The tertiary placeholder goes into the stream just before the first field
					// above 65 that is packed, which is where unpack reads it when it reaches
					// index 65.
					if (tertiaryBitmapOn && hasTertiaryBitmap && !tBitmapPut ) {
						tBitmapPut = true;
						// First bit of secondary bitmap acts like an extension to show whether tertiary bitmap exists
						tBitmapPosition = bb.position();	// remember position
						BitArrayOps.getInstance().setBit(secondaryBitmap, 1, (byte) 1);
						bb.put(encodeBitmap(tertiaryBitmap));
					} 
				} else {
					// Fields 129..192 are reachable only when the tertiary setting is on, since
					// maxFields is 192 only then.
					if (tertiaryBitmapOn) {
						if (hasTertiaryBitmap && !tBitmapPut ) {
							tBitmapPut = true;
							tBitmapPosition = bb.position();
							BitArrayOps.getInstance().setBit(secondaryBitmap, 1, (byte) 1);
							bb.put(encodeBitmap(tertiaryBitmap));
						} 
						// Field 130 sets tertiary bit 2.
						BitArrayOps.getInstance().setBit(tertiaryBitmap, i - 128, (byte) 1);
					}
				}
				
				AppLog.gld(TAG, "to pack field " + i);
				// isFieldSet returned true only for a non-null slot, so fields[i] exists here.
				bb.put(fields[i].pack(varLenFormat));
			}
		}

		((Buffer) bb).flip();
		// After flip, the limit is the number of bytes written, i.e. the message length.
		int totalLen = bb.limit();

		// set bitmap values into bytebuffer
		((Buffer) bb).position(pBitmapPosition);
		// Overwrites the placeholder with the final primary bitmap; it is the same length because
		// bitmapFormat did not change during the call.
		bb.put(encodeBitmap(primaryBitmap));
		
		if (secondaryBitmapOn) {
		    // skip primary bitmap length depending on bitmap format
		    ((Buffer) bb).position(pBitmapPosition + (bitmapFormat == EBitmapFormat.BIN ? 8 : 16));
		    bb.put(encodeBitmap(secondaryBitmap));
		}
        if (tertiaryBitmapOn) {
            if (hasTertiaryBitmap) {
                ((Buffer) bb).position(tBitmapPosition);
                // The tertiary position was saved when its placeholder was written, since it sits
                // among the field data rather than after the other bitmaps.
                bb.put(encodeBitmap(tertiaryBitmap));
            }
        }
		
		((Buffer) bb).position(0);
		// Copies only the written bytes out of the 10240-byte buffer.
		byte[] ret = new byte[totalLen];
		bb.get(ret);
		return ret;
	}
    
	/**
	 * Packs exactly the listed ids in the listed order, with no bitmaps. "h" is matched ignoring
	 * case and "m" exactly. Each numeric id must already have a slot from setFieldAttrs or
	 * setFieldValue.
	 */
	public byte[] pack(List<String> fieldIds) throws Iso8583Exception {
		// The header is skipped without error when it lacks attributes or a value, while "m" is
		// always written.
		ByteBuffer bb = ByteBuffer.allocate(1024 * 10);
		((Buffer) bb).clear();

		for (String fieldId : fieldIds) {
			if (fieldId.equalsIgnoreCase("h")) {
				if (header.hasAttrs() && header.hasValue()) {
					bb.put(header.pack(varLenFormat));
				}
			} else if (fieldId.equals("m")) {
				bb.put(messageType.pack(varLenFormat));
			} else {
				AppLog.gld(TAG, "to pack field " + fieldId);
				// checkFieldId applies the current settings' range, and an id such as "M" fails
				// its number parse and throws code 3.
				int i = checkFieldId(fieldId);
				bb.put(fields[i].pack(varLenFormat));
			}
		}
		
		((Buffer) bb).flip();
		int totalLen = bb.limit();
		((Buffer) bb).position(0);
		byte[] ret = new byte[totalLen];
		bb.get(ret);
		return ret;
	}
	
	/**
	 * Returns null for ids that are invalid or hold no value, so callers can test the result
	 * instead of catching.
	 */
	private byte[] getFieldBytes(String fieldId) {
		int field = -1;
		try {
			field = checkFieldId(fieldId);
		} catch (Exception e1) {
			return null;
		}

		if (!hasField(fieldId))
			return null;
		
		if (fieldId.equalsIgnoreCase("h")) {
			return header.getValue();
		} else if (fieldId.equalsIgnoreCase("m")) {
			return messageType.getValue();
		} else {
			/* field has been checked in hasField, should not be exception */
			if (tertiaryBitmapOn && field == 65) {
				// In tertiary mode field 65 yields the 8-byte tertiary bitmap array itself rather
				// than any stored value.
				return tertiaryBitmap;
			} else {
				Iso8583Field existingField = fields[field];
				if (existingField == null) {
					return null;
				} else {
					return existingField.getValue();
				}
			}
		}
	}
	
	/**
	 * Reads fields in the same order pack writes them; each field's unpack returns the bytes it
	 * consumed, which advances offset.
	 */
	public HashMap<String, byte[]> unpack(byte[] message, boolean isWithHeader) throws Iso8583Exception {
		HashMap<String, byte[]> result = new HashMap<String, byte[]>();
		
		// Checked before any state is reset, so a null message leaves the previous values intact.
		if (message == null)
			throw new Iso8583Exception(Iso8583Exception.ERR_ARG, "unpack message is null!");
		
		// Values and bitmaps are cleared but attributes are kept, since they give each field's
		// layout.
		resetAllFieldsValue();
		resetFieldFlags();
		
		int offset = 0;
		int bitmapsLen = 0;
		
		if (isWithHeader) {
			// Whether a header is present is the caller's decision and is not inferred from the
			// message.
			offset += header.unpack(varLenFormat, message, offset);
			result.put("h", getFieldBytes("h"));
		}
		offset += messageType.unpack(varLenFormat, message, offset);
		result.put("m", getFieldBytes("m"));
		
		// Returns 8 or 16 depending on bitmapFormat.
		bitmapsLen = readBitmap(message, offset, primaryBitmap);
		offset += bitmapsLen;
		
		AppLog.gld(TAG, "p bitmap " + Convert.getInstance().bcdToStr(primaryBitmap));
		
		/*
		 * Max valid field (in index) is 64, 128 or 192; if msg does not have
		 * secondary bitmap or tertiary bitmap is not supported, the extra
		 * bitmaps are ignored
		 */
		hasTertiaryBitmap = false;
        /* If field 1 (first bit of primary bitmap) is on, there exist a
         * secondary bitmap */
        boolean hasSecondary = ((primaryBitmap[0] & 0x0080) != 0) ? true : false;

        // The mask 0x80 tests the top bit of the first byte, which is bit 1, so the message
        // itself, not the setting, decides whether a secondary bitmap follows.
        if (hasSecondary) {
            offset += readBitmap(message, offset, secondaryBitmap);

			AppLog.gld(TAG, "s bitmap " + Convert.getInstance().bcdToStr(secondaryBitmap));

            /* If field 65 (first bit of secondary bitmap), tertiary bitmap is
             * present */
            if (tertiaryBitmapOn) {
                // Bit 1 of the secondary bitmap (field 65) flags the tertiary bitmap, but only
                // when the tertiary setting is on.
                hasTertiaryBitmap = ((secondaryBitmap[0] & 0x0080) != 0) ?
                        true : false;
            }
        }
		AppLog.gld(TAG, "unpack(): hasSecondary bitmap:"+ hasSecondary +",isSupportTertiaryBitmap:" + tertiaryBitmapOn + ",hasTBitmap:" + hasTertiaryBitmap);

		// The bound comes from what the message declares: with bit 1 of the primary clear it is 64
		// even when secondaryBitmapOn is true.
		int max = getMaxFieldCountFor(hasSecondary, hasTertiaryBitmap);

		for (int i = 2; i <= max; i++) {
			boolean hasValue = false;
			
			if (i <= 64) {
				if (BitArrayOps.getInstance().getBit(primaryBitmap, i).byteValue() == 1) {
					if (fields[i] == null) {
						AppLog.gle(TAG, "pack: field " + i + " is null!");
						// A set bit with no defined field stops parsing, because without
						// attributes the field's length and the offset of every later field are
						// unknown.
						throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "pack: field " + i + " is null!");
					}
					hasValue = true;
					AppLog.gld(TAG, "unpacking " + i);
					offset += fields[i].unpack(varLenFormat, message, offset);
				}
			} else if (i <= 128) {	
				// At index 65 the tertiary bitmap is read from the stream in place of field 65,
				// mirroring where pack writes it.
				if (tertiaryBitmapOn && i == 65) {
					/* Tertiary bitmap is unpacked and 65 field itself is discarded */
					if (hasTertiaryBitmap) { 
						offset += readBitmap(message, offset, tertiaryBitmap);
						AppLog.gld(TAG, "t bitmap " + Convert.getInstance().bcdToStr(tertiaryBitmap));
					}
					continue;
				}
				// Secondary bits are counted from 65, so bit 6 means field 70.
				if (BitArrayOps.getInstance().getBit(secondaryBitmap, i - 64).byteValue() == 1) {
					if (fields[i] == null) {
						AppLog.gle(TAG, "pack: field " + i + " is null!");
						throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "pack: field " + i + " is null!");
					}
					hasValue = true;
					AppLog.gld(TAG, "unpacking " + i);
					offset += fields[i].unpack(varLenFormat, message, offset);
				}
			} else {
				// This branch is reached only when max is 192, i.e. a tertiary bitmap was read, so
				// tertiaryBitmap holds real bits.
				if (BitArrayOps.getInstance().getBit(tertiaryBitmap, i - 128).byteValue() == 1) {
					if (fields[i] == null) {
						AppLog.gle(TAG, "pack: field " + i + " is null!");
						throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "pack: field " + i + " is null!");
					}
					hasValue = true;
					AppLog.gld(TAG, "unpacking " + i);
					offset += fields[i].unpack(varLenFormat, message, offset);
				}
			}
			
			if (hasValue) {
				// Keys carry no leading zero, e.g. "3", unlike the "0" + i ids pack builds.
				String fieldId = String.format("%d", i);
				// getFieldBytes checks the id against the template settings again, so a message
				// whose secondary bitmap is present while secondaryBitmapOn is false gives null
				// here for fields above 64 and throws.
				byte[] v = getFieldBytes(fieldId);
				if (v == null) {
					throw new Iso8583Exception(Iso8583Exception.ERR_ARG, 
							"unpack: field " + fieldId + " was processed, but its value is unavailable! did you change secondary_bitmap setting before unpacking?");
				} else {
					result.put(fieldId, v);
				}
			}
		}
		
		// Trailing bytes only produce a warning; the fields parsed so far are still returned.
		if (offset < message.length) {
			AppLog.glw(TAG,
					"Warning: NOT all bytes are parsed! " + offset + " != " + message.length);
		}
		
		return result;
	}
	
	/**
	 * Defaults: primary bitmap only, BCD length prefixes, binary bitmaps.
	 */
	private void resetTemplateSettings() {
		secondaryBitmapOn = false;
		tertiaryBitmapOn = false;
		varLenFormat = EVarLenFormat.BCD;
		bitmapFormat = EBitmapFormat.BIN;
	}
	
	/**
	 * 193 slots so the index equals the field number up to 192; slots 0 and 1 are never used.
	 */
	private void initFields() {
		header = new Iso8583Field("h");
		messageType = new Iso8583Field("m");
		fields = new Iso8583Field[193];	// index 0 and 1 is empty
	}
	
	private void resetBitmaps() {
		// New arrays rather than zeroing in place, so an array handed out earlier (field 65's
		// tertiary bitmap from getFieldBytes) is not overwritten later.
		primaryBitmap = new byte[8];
		secondaryBitmapSet = false;
		secondaryBitmap = new byte[8];
		hasTertiaryBitmap = false;
		tertiaryBitmap = new byte[8];
	}
	
	/**
	 * Returns -1 for "h" (any case) and "m" (exact case only); numeric ids must lie in
	 * 2..getMaxFieldCount(), so "0129" is accepted only when both extra bitmaps are on.
	 */
	private int checkFieldId(String fieldId) throws Iso8583Exception {
		int field = -1;

		if (fieldId == null)
			throw new Iso8583Exception(3, "field id is null!");
		
		if (fieldId.equalsIgnoreCase("h") || fieldId.equals("m")) {
			/* valid */
		} else {
			try {
				field = Integer.valueOf(fieldId);
			} catch (Exception e1) {
				AppLog.gle(TAG, "field id " + fieldId + " is invalid!");
				throw new Iso8583Exception(3, "id is: " + fieldId);
			}

			int max = getMaxFieldCount();
			if (field < 2 || field > max)
				throw new Iso8583Exception(3,
						"field id " + field + " < 2 || > " + max);
		}
		
		return field;
	}
	
	/**
	 * The tertiary flag counts only when the secondary one is on: secondary off with tertiary on
	 * still gives 64.
	 */
	private int getMaxFieldCount() {
		if (!secondaryBitmapOn) {
			return 64;
		} else if (!tertiaryBitmapOn) {
			return 128;
		}
		return 192;
	}
	
	/**
	 * Same tiers as getMaxFieldCount but fed by what a received message declares instead of by the
	 * settings.
	 */
	private int getMaxFieldCountFor(boolean hasSecondary, boolean hasTertiary) {
		if (!hasSecondary) {
			return 64;
		} else if (!hasTertiary) {
			return 128;
		}
		return 192;
	}
	
	/**
	 * Unlike hasField, a field counts only with both attributes and a value, so a field that was
	 * only given a value is left out of pack.
	 */
	private boolean isFieldSet(String fieldId) {
		int field = -1;
		
		try {
			field = checkFieldId(fieldId);
		} catch (Exception e1) {
			return false;
		}
		
		if (fieldId.equalsIgnoreCase("h")) {
			return header.hasAttrs() && header.hasValue();
		} else if (fieldId.equalsIgnoreCase("m")) {
			return messageType.hasAttrs() && messageType.hasValue();
		} else {
			Iso8583Field existingField = fields[field];
			if (existingField == null)
				return false;
			else {
				// Field 65 in tertiary mode follows hasTertiaryBitmap, which is checked only when
				// slot 65 exists.
				if (tertiaryBitmapOn && field == 65)
					return hasTertiaryBitmap;
				else
					return existingField.hasAttrs() && existingField.hasValue();
			}
		}
	}
	
	/**
	 * Scans fields 129..192 and stops at the first one that would be packed.
	 */
	private boolean hasTertiaryFields() {
		if (!tertiaryBitmapOn)
			return false;
		
		for (int i = 129; i <= 192; i++) {
			if (isFieldSet("0" + i))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Null checks allow calls before the fields exist; flags are cleared on every defined slot
	 * before a new unpack.
	 */
	private void resetFieldFlags() {
		if (header != null)
			header.resetFlags();
		if (messageType != null)
			messageType.resetFlags();
		
		for (Iso8583Field f : fields) {
			if (f != null)
				f.resetFlags();
		}
	}

	/**
	 * encode BCD bitmap into target format 
	 * @param data
	 * @return encoded bitmap
	 */
	private byte[] encodeBitmap(byte[] data) {
	    // BIN returns the same array, not a copy; ASC returns the text form, which pack's offset
	    // arithmetic assumes is 16 bytes long.
	    if (bitmapFormat == EBitmapFormat.BIN) {
	        AppLog.gld(TAG, "bitmap format is BIN");
	        return data;
	    } else {
	        AppLog.gld(TAG, "bitmap format is ASC");
	        return bcdToAscii(data);
	    }
	}
	
    /**
     * convert BCD to ASC
     * @param data BCD data
     * @return ASC result
     */
    private byte[] bcdToAscii(byte[] data) {
        // Text from Convert.bcdToStr, encoded with the platform default charset.
        return Convert.getInstance().bcdToStr(data).getBytes();
    }
    
    /**
     * convert ASC to BCD
     * @param data ASC data
     * @return BCD result
     */
    private byte[] asciiToBcd(byte[] data) {
        // Inverse of bcdToAscii; readBitmap passes exactly 16 characters and copies the first 8
        // result bytes.
        return Convert.getInstance().strToBcd(new String(data), Convert.EPaddingPosition.PADDING_RIGHT);
    }
	
	/**
	 * read bitmap from message into bitmap according to bitmap format
	 * @param message
	 * @return bitmap length 8 or 16
	 */
	private int readBitmap(byte[] message, int offset, byte[] bitmap) {
	    // No length check: a message shorter than offset + 8 (or + 16 for ASC) makes
	    // System.arraycopy throw IndexOutOfBoundsException.
	    if (bitmapFormat == EBitmapFormat.BIN) {
	        AppLog.gld(TAG, "bitmap format is BIN");
	        System.arraycopy(message, offset, bitmap, 0, 8);
	        return 8;
	    } else {
	        AppLog.gld(TAG, "bitmap format is ASC");
	        byte[] temp = new byte[16];
	        System.arraycopy(message, offset, temp, 0, 16);
	        System.arraycopy(asciiToBcd(temp), 0, bitmap, 0, 8);
	        return 16;
	    }
	}
}
