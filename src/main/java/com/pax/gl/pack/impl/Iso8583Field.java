/*
 * Turns one ISO 8583 field value into its wire bytes and back, using a format string parsed into
 * two Layouts, one for packing and one for unpacking. setAttrs must run before pack or unpack,
 * which otherwise throw ERR_FIELD_UNDEFINED; pack also needs a value. BCD fields (n, z) hold ASCII
 * digits that are checked, padded and packed two to a byte, while b and character fields are
 * padded with bytes. Variable fields get a length prefix whose encoding Layout.varLenFormat
 * chooses, and unpack reports the bytes it consumed so the caller can walk the message field by
 * field.
 */
package com.pax.gl.pack.impl;

import com.pax.gl.pack.IIso8583.IIso8583Entity.EVarLenFormat;
import com.pax.gl.pack.IIso8583.IIso8583Entity.IFieldAttrs;
import com.pax.gl.pack.IIso8583.IIso8583Entity.IFieldAttrs.EPaddingPosition;
import com.pax.gl.pack.exception.Iso8583Exception;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One field of an ISO 8583 message: its attributes and its value. Values are kept as the
 * application sees them: digits of n and z fields as ASCII text (sent as BCD), characters and
 * binary data as they are sent. A fixed field shorter than its length is padded: n on the left
 * with '0', z, character fields and b on the right with '0', ' ' and zero bytes; an odd number of
 * BCD digits gets one padding digit the same way. The template's paddingpos and paddingchar
 * override these defaults.
 */
class Iso8583Field {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    /**
     * Accepts e.g. "n6", "an 12" or "ans...999": letters, then any dots, then one to four length
     * digits, with optional spaces between; Layout rejects dot counts other than 0, 2 or 3.
     */
    private static final Pattern FORMAT = Pattern.compile("([A-Za-z]+)\\s*(\\.*)\\s*(\\d{1,4})");

    private final String id;
    private Iso8583FieldAttrs attrs;
    private EVarLenFormat templateVarLenFormat;
    private Layout packLayout;
    private Layout unpackLayout;
    private byte[] value;
    // whether the value came from the last unpack rather than from setValue
    private boolean unpacked;

    Iso8583Field(String id) {
        this.id = id;
    }

    /**
     * Checks the formats at once, so a bad template fails when loaded. varLenFormat is the
     * entity's length format, used when neither the field nor pack/unpack name one. Null attrs
     * clear them.
     */
    void setAttrs(EVarLenFormat varLenFormat, IFieldAttrs attrs) throws Iso8583Exception {
        if (attrs == null) {
            this.attrs = null;
            packLayout = null;
            unpackLayout = null;
            return;
        }
        if (!(attrs instanceof Iso8583FieldAttrs)) {
            throw new Iso8583Exception(Iso8583Exception.ERR_ARG, "field " + id + ": attributes not made by createFieldAttrs()");
        }
        Iso8583FieldAttrs a = (Iso8583FieldAttrs) attrs;
        // Both directions are parsed here, so a bad pack or unpack format throws ERR_FIELD_FORMAT
        // now; the layouts copy the attribute values, so later changes to the attrs object take
        // effect only through another setAttrs.
        packLayout = new Layout(a, false);
        unpackLayout = new Layout(a, true);
        this.attrs = a;
        templateVarLenFormat = varLenFormat;
    }

    void setValue(byte[] value) {
        this.value = value;
        unpacked = false;
    }

    byte[] getValue() {
        return value;
    }

    boolean hasValue() {
        return value != null;
    }

    void resetValue() {
        setValue(null);
    }

    boolean hasAttrs() {
        return attrs != null;
    }

    void resetFlags() {
        unpacked = false;
    }

    /**
     * The field as sent: length prefix (variable fields) and data.
     */
    byte[] pack(EVarLenFormat varLenFormat) throws Iso8583Exception {
        Layout l = packLayout;
        if (l == null) {
            throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "field " + id + " has no attributes");
        }
        if (value == null) {
            throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "field " + id + " has no value");
        }

        int len;
        byte[] data;
        if (l.isBcd()) {
            String digits = new String(value, ASCII);
            if (l.kind == 'z') {
                // Track 2 separators '=' become the hex digit D and lower-case hex digits are
                // upper-cased, so "1234=5" is sent as the digits 1234D5.
                digits = digits.replace('=', 'D').toUpperCase(Locale.US);
            }
            String allowed = l.kind == 'n' ? "0123456789" : "0123456789ABCDEF";
            for (int i = 0; i < digits.length(); i++) {
                if (allowed.indexOf(digits.charAt(i)) < 0) {
                    throw new Iso8583Exception(Iso8583Exception.ERR_VALUE_INVALID, "field " + id + ": value not allowed by " + l.format);
                }
            }
            // The limit applies to the unpadded digit count; padding up to maxLen happens only for
            // fixed fields.
            len = l.checkLength(digits.length());
            digits = pad(digits, l.fixed() ? l.maxLen : len, l);
            // Example: n5 with value "123" is padded to "00123", then to "000123" for a whole
            // byte, giving 00 01 23; LLVAR n..19 with "12345" becomes "012345", i.e. 01 23 45,
            // behind a prefix for length 5.
            if (digits.length() % 2 != 0) {
                digits = pad(digits, digits.length() + 1, l);
            }
            data = Convert.getInstance().strToBcd(digits, Convert.EPaddingPosition.PADDING_LEFT);
        } else {
            len = l.checkLength(value.length);
            data = value;
            // Only a short fixed field is copied into a new maxLen buffer: b fields get zero
            // bytes, character fields get paddingChar, on the side paddingPosition names.
            if (l.fixed() && len < l.maxLen) {
                data = new byte[l.maxLen];
                if (l.kind == 'c') {
                    Arrays.fill(data, (byte) l.paddingChar);
                }
                System.arraycopy(value, 0, data, l.paddingPosition == EPaddingPosition.PADDING_LEFT ? l.maxLen - len : 0, len);
            }
        }
        if (l.fixed()) {
            return data;
        }

        // The prefix carries the unpadded length: digits for BCD fields, bytes otherwise.
        byte[] prefix = encodeLength(len, l.lenDigits, l.varLenFormat(varLenFormat));
        byte[] ret = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, ret, 0, prefix.length);
        System.arraycopy(data, 0, ret, prefix.length, data.length);
        return ret;
    }

    /**
     * Reads the field from message at offset into the value; returns the number of bytes read.
     * Padding of fixed fields is kept; only the padding digit of an odd BCD length is dropped.
     */
    int unpack(EVarLenFormat varLenFormat, byte[] message, int offset) throws Iso8583Exception {
        Layout l = unpackLayout;
        if (l == null) {
            throw new Iso8583Exception(Iso8583Exception.ERR_FIELD_UNDEFINED, "field " + id + " has no attributes");
        }

        int pos = offset;
        int len = l.maxLen;
        if (!l.fixed()) {
            EVarLenFormat f = l.varLenFormat(varLenFormat);
            // Prefix bytes per format: ASC one per digit (LL 2, LLL 3), BIN one or two bytes, BCD
            // two digits per byte (LL 1, LLL 2).
            int prefixLen = f == EVarLenFormat.ASC ? l.lenDigits : (f == EVarLenFormat.BIN ? l.lenDigits - 1 : (l.lenDigits + 1) / 2);
            need(message, pos, prefixLen);
            // A decoded length above maxLen throws ERR_VALUE_TOO_LONG, which also bounds a BIN
            // prefix, since that one is never checked for digits.
            len = l.checkLength(decodeLength(message, pos, prefixLen, f));
            pos += prefixLen;
        }

        // BCD data takes half a byte per digit, rounded up: a length of 5 reads 3 bytes.
        int size = l.isBcd() ? (len + 1) / 2 : len;
        need(message, pos, size);
        byte[] raw = Arrays.copyOfRange(message, pos, pos + size);
        if (l.isBcd()) {
            String digits = Convert.getInstance().bcdToStr(raw);
            // Example: n5 read as 00 01 23 gives "000123"; with left padding the first digit is
            // dropped, giving "00123", and with right padding the first five digits are kept. A z
            // field returns D where '=' was packed.
            if (len % 2 != 0) {
                digits = l.paddingPosition == EPaddingPosition.PADDING_LEFT ? digits.substring(1) : digits.substring(0, len);
            }
            value = digits.getBytes(ASCII);
        } else {
            value = raw;
        }
        unpacked = true;
        // Counts prefix and data, so the next field starts at offset plus this value.
        return pos + size - offset;
    }

    @Override
    public String toString() {
        String desc = attrs == null ? "no attributes" : attrs.getDescription() + ", " + attrs.getFormat(false);
        // Values always show in hex, so a text value "12" shows as 3132.
        String v = value == null ? "null" : Convert.getInstance().bcdToStr(value);
        return "field " + id + " (" + desc + ")" + (unpacked ? " unpacked" : "") + ": " + v;
    }

    private void need(byte[] message, int pos, int count) throws Iso8583Exception {
        if (pos + count > message.length) {
            throw new Iso8583Exception(Iso8583Exception.ERR_DATA_TOO_SHORT,
                    "field " + id + ": needs " + count + " bytes at " + pos + ", message has " + message.length);
        }
    }

    private static String pad(String s, int length, Layout l) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            if (l.paddingPosition == EPaddingPosition.PADDING_LEFT) {
                sb.insert(0, l.paddingChar);
            } else {
                sb.append(l.paddingChar);
            }
        }
        return sb.toString();
    }

    private static byte[] encodeLength(int len, int digits, EVarLenFormat f) {
        // The length as zero-filled decimal text with the prefix's digit count, e.g. 5 with LL
        // gives "05".
        String text = String.format(Locale.US, "%0" + digits + "d", len);
        switch (f) {
            case ASC:
                return text.getBytes(ASCII);
            case BIN:
                // BIN ignores the text: one byte for LL, two big-endian bytes for LLL, e.g. 300
                // gives 01 2C; BCD below left-pads an odd LLL count, so 123 becomes 01 23.
                return digits == 2 ? new byte[]{(byte) len} : new byte[]{(byte) (len >> 8), (byte) len};
            default:
                return Convert.getInstance().strToBcd(text, Convert.EPaddingPosition.PADDING_LEFT);
        }
    }

    private int decodeLength(byte[] message, int pos, int count, EVarLenFormat f) throws Iso8583Exception {
        byte[] b = Arrays.copyOfRange(message, pos, pos + count);
        if (f == EVarLenFormat.BIN) {
            return count == 1 ? b[0] & 0xFF : ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
        }
        // A BCD nibble above 9 shows up as a hex letter and fails the digit check below with
        // ERR_VALUE_INVALID.
        String text = f == EVarLenFormat.ASC ? new String(b, ASCII) : Convert.getInstance().bcdToStr(b);
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                throw new Iso8583Exception(Iso8583Exception.ERR_VALUE_INVALID, "field " + id + ": length prefix " + text);
            }
        }
        return Integer.parseInt(text);
    }

    /**
     * One direction's reading of the attributes.
     */
    private final class Layout {
        final String format;
        // 'n' digits and 'z' hex digits (both BCD), 'b' binary, 'c' characters
        final char kind;
        // 0 for a fixed field, 2 for LLVAR, 3 for LLLVAR
        final int lenDigits;
        final int maxLen;
        final EPaddingPosition paddingPosition;
        final char paddingChar;
        final EVarLenFormat varLenFormat;

        Layout(Iso8583FieldAttrs a, boolean unpack) throws Iso8583Exception {
            format = a.getFormat(unpack);
            Matcher m = FORMAT.matcher(format == null ? "" : format.trim());
            if (!m.matches()) {
                throw bad("format " + format);
            }
            String type = m.group(1).toLowerCase(Locale.US);
            int dots = m.group(2).length();
            maxLen = Integer.parseInt(m.group(3));
            // Only the exact types n, z and b get their own kind; any other mix of a, n and s,
            // such as an or ans, is a character field, and anything else, such as ab, is rejected.
            if (type.equals("n") || type.equals("z") || type.equals("b")) {
                kind = type.charAt(0);
            } else if (type.matches("[ans]+")) {
                kind = 'c';
            } else {
                throw bad("format " + format);
            }
            // A fixed field needs a length above zero, LLVAR at most 99 and LLLVAR at most 999, as
            // much as the prefix can express; one dot, or four or more, are rejected.
            if (dots == 0 && maxLen > 0 || dots == 2 && maxLen <= 99 || dots == 3 && maxLen <= 999) {
                lenDigits = dots;
            } else {
                throw bad("format " + format);
            }

            EPaddingPosition pos = a.getPaddingPosition(unpack);
            // By default n fields pad on the left and every other kind on the right.
            paddingPosition = pos != null ? pos : (kind == 'n' ? EPaddingPosition.PADDING_LEFT : EPaddingPosition.PADDING_RIGHT);
            String pc = a.getPaddingChar(unpack);
            if (pc != null && !pc.isEmpty()) {
                // Only the first character is used; for BCD fields it is upper-cased and must be a
                // hex digit, since it becomes a nibble.
                paddingChar = isBcd() ? Character.toUpperCase(pc.charAt(0)) : pc.charAt(0);
                if (isBcd() && Character.digit(paddingChar, 16) < 0) {
                    throw bad("padding char " + pc);
                }
            } else {
                // Without one, character fields pad with a space and n and z fields with '0'.
                paddingChar = kind == 'c' ? ' ' : '0';
            }
            varLenFormat = a.getVarLenFormat(unpack);
        }

        boolean isBcd() {
            return kind == 'n' || kind == 'z';
        }

        boolean fixed() {
            return lenDigits == 0;
        }

        int checkLength(int len) throws Iso8583Exception {
            if (len > maxLen) {
                throw new Iso8583Exception(Iso8583Exception.ERR_VALUE_TOO_LONG, "field " + id + ": length " + len + " > " + format);
            }
            return len;
        }

        /**
         * Lookup order: this direction's own format, then the entity format passed to pack or
         * unpack, then the one stored at setAttrs, then BCD.
         */
        EVarLenFormat varLenFormat(EVarLenFormat entityFormat) {
            if (varLenFormat != null) {
                return varLenFormat;
            }
            if (entityFormat != null) {
                return entityFormat;
            }
            return templateVarLenFormat != null ? templateVarLenFormat : EVarLenFormat.BCD;
        }

        private Iso8583Exception bad(String what) {
            return new Iso8583Exception(Iso8583Exception.ERR_FIELD_FORMAT, "field " + id + ": bad " + what);
        }
    }
}
