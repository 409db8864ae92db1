package com.pax.gl.pack;

import com.pax.gl.pack.exception.Iso8583Exception;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * ISO 8583 packer. It hands out one entity, which holds the field layout (loaded from an XML
 * template) and the values, and packs and unpacks messages through it. One instance serves one
 * message at a time.
 */
public interface IIso8583 {

    /**
     * The entity this packer works on; the same one on every call.
     */
    IIso8583Entity getEntity();

    /**
     * Packs header (if it has a value), message type, bitmaps and every field that has a value.
     */
    byte[] pack() throws Iso8583Exception;

    /**
     * Packs only the listed fields ("h", "m" or a number), in the listed order, with no bitmap.
     */
    byte[] pack(List<String> fieldIds) throws Iso8583Exception;

    /**
     * Unpacks a message; the result maps "h" (when isWithHeader), "m" and each field id present to
     * its value.
     */
    HashMap<String, byte[]> unpack(byte[] message, boolean isWithHeader) throws Iso8583Exception;

    /**
     * Field layout and values of an ISO 8583 message. Field ids are "h" (header), "m" (message
     * type) and "2" to "64", "128" or "192" depending on the bitmaps.
     */
    interface IIso8583Entity {

        /**
         * Format of the length prefix of variable fields: BCD digits, ASCII digits or binary.
         */
        enum EVarLenFormat {
            BCD, ASC, BIN
        }

        /**
         * Bitmaps are sent as 8 bytes (BIN) or as 16 hex characters (ASC).
         */
        enum EBitmapFormat {
            BIN, ASC
        }

        IIso8583Entity loadTemplate(String filePathInAssets) throws Iso8583Exception, IOException, XmlPullParserException;

        IIso8583Entity loadTemplate(InputStream is) throws Iso8583Exception, IOException, XmlPullParserException;

        IIso8583Entity setSecondaryBitmapOnOff(boolean onOff);

        boolean getSecondaryBitmapOnOff();

        boolean isSupportTertiaryBitmap();

        IIso8583Entity setSupportTertiaryBitmap(boolean flag);

        IIso8583Entity setVarLenFormat(EVarLenFormat vlf);

        EVarLenFormat getVarLenFormat();

        void setBitmapFormat(EBitmapFormat format);

        EBitmapFormat getBitmapFormat();

        IFieldAttrs createFieldAttrs();

        IIso8583Entity setFieldAttrs(String fieldId, IFieldAttrs attrs) throws Iso8583Exception;

        IIso8583Entity setFieldValue(String fieldId, String value) throws Iso8583Exception;

        IIso8583Entity setFieldValue(String fieldId, byte[] value) throws Iso8583Exception;

        boolean hasField(String fieldId);

        IIso8583Entity resetFieldValue(String fieldId) throws Iso8583Exception;

        IIso8583Entity resetAllFieldsValue();

        IIso8583Entity resetAll();

        IIso8583Entity dump();

        /**
         * Attributes of one field. The format is a type followed by the length: "n6", "an12",
         * "b8"; ".." before the length makes an LLVAR field ("n..19"), "..." an LLLVAR one
         * ("ans...999"). Types: n (digits, sent as BCD), z (hex digits, sent as BCD, e.g. track 2),
         * b (binary, the length counts bytes), and any of a, n, s in other combinations (an, ans,
         * ...: characters sent as they are). The *Unpack attributes apply when unpacking and
         * default to the packing ones.
         */
        interface IFieldAttrs {

            enum EPaddingPosition {
                PADDING_LEFT, PADDING_RIGHT
            }

            IFieldAttrs setDescription(String description);

            IFieldAttrs setFormat(String format);

            IFieldAttrs setFormatUnpack(String format);

            IFieldAttrs setPaddingPosition(EPaddingPosition position);

            IFieldAttrs setPaddingPositionUnpack(EPaddingPosition position);

            IFieldAttrs setPaddingChar(String paddingChar);

            IFieldAttrs setPaddingCharUnpack(String paddingChar);

            IFieldAttrs setVarLenFormat(EVarLenFormat format);

            IFieldAttrs setVarLenFormatUnpack(EVarLenFormat format);
        }
    }
}
