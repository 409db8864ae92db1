/*
 * Encodes and decodes BER-TLV. pack writes each object of a list as tag bytes, length bytes and
 * value, in list order, and unpack walks a byte array back into a list. encodeTag both produces
 * tag bytes for pack and, through setTag, rejects non-BER tags, so parsed tags are checked as they
 * are stored. need guards every read in unpack against running past the data's end.
 */
package com.pax.gl.pack.impl;

import com.pax.gl.pack.ITlv;
import com.pax.gl.pack.exception.TlvException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BER-TLV packing and parsing.
 */
class TlvImpl implements ITlv {

    @Override
    public ITlvDataObj createTlvDataObject() {
        return new TlvDataObj();
    }

    @Override
    public ITlvDataObjList createTlvDataObjectList() {
        return new TlvDataObjList();
    }

    @Override
    public byte[] pack(ITlvDataObjList list) throws TlvException {
        if (list == null) {
            throw new TlvException(TlvException.ERR_ARG, "list is null");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An object whose tag was never set still holds 0, which encodeTag rejects with ERR_TAG.
        for (ITlvDataObj obj : list.getDataObjectList()) {
            byte[] tag = encodeTag(obj.getTag());
            // A null value packs as an empty one: the tag followed by the length byte 00.
            byte[] value = obj.getValue() == null ? new byte[0] : obj.getValue();
            out.write(tag, 0, tag.length);
            byte[] len = encodeLength(value.length);
            out.write(len, 0, len.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /**
     * '00' bytes before, between and after data objects are skipped, as EMV allows.
     */
    @Override
    public ITlvDataObjList unpack(byte[] data) throws TlvException {
        if (data == null) {
            throw new TlvException(TlvException.ERR_ARG, "data is null");
        }
        ITlvDataObjList list = new TlvDataObjList();
        int pos = 0;
        while (pos < data.length) {
            if (data[pos] == 0x00) {
                pos++;
                continue;
            }
            int tagStart = pos;
            int b = data[pos++] & 0xFF;
            int tag = b;
            // When the first byte's low five bits are all set, more tag bytes follow, and each
            // further byte with its top bit set announces another; for example, 9F 02 gives tag
            // 0x9F02.
            if ((b & 0x1F) == 0x1F) {
                do {
                    need(data, pos, 1);
                    // Checked before reading, so a fifth tag byte throws instead of shifting the
                    // int's first byte away.
                    if (pos - tagStart == 4) {
                        throw new TlvException(TlvException.ERR_TAG, "tag longer than 4 bytes at " + tagStart);
                    }
                    b = data[pos++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }

            need(data, pos, 1);
            int len = data[pos++] & 0xFF;
            // In the long form, 0x81 to 0x84 give the count of length bytes that follow; 0x80 and
            // counts over four are refused.
            if (len > 0x7F) {
                int n = len & 0x7F;
                if (n == 0 || n > 4) {
                    throw new TlvException(TlvException.ERR_LENGTH, "length form " + Integer.toHexString(len) + " at " + (pos - 1));
                }
                need(data, pos, n);
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (data[pos++] & 0xFF);
                }
                // Four length bytes with the top bit set, for example 84 80 00 00 00, overflow
                // into a negative int.
                if (len < 0) {
                    throw new TlvException(TlvException.ERR_LENGTH, "length too large at " + tagStart);
                }
            }

            need(data, pos, len);
            // The value is a copy, so the list does not share the input array, and setTag
            // validates the parsed tag here too.
            list.addDataObj(new TlvDataObj().setTag(tag).setValue(Arrays.copyOfRange(data, pos, pos + len)));
            pos += len;
        }
        return list;
    }

    private static void need(byte[] data, int pos, int count) throws TlvException {
        // Compared with the bytes left rather than pos + count, so a huge count cannot overflow
        // into a passing check.
        if (count > data.length - pos) {
            throw new TlvException(TlvException.ERR_DATA_TOO_SHORT, "needs " + count + " bytes at " + pos + ", data has " + data.length);
        }
    }

    /**
     * The tag's bytes without leading zeros. The first byte's low five bits are all set exactly
     * when more bytes follow; every following byte but the last has its top bit set.
     */
    static byte[] encodeTag(int tag) throws TlvException {
        int n = 4;
        // Drops leading zero bytes but keeps at least one: 0x9F02 gives n = 2, and 0x5A gives n =
        // 1.
        while (n > 1 && (tag >>> ((n - 1) * 8)) == 0) {
            n--;
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (tag >>> ((n - 1 - i) * 8));
        }
        // A tag is valid when it is nonzero, is multi-byte exactly when its first byte's low five
        // bits are all set, and, if multi-byte, has its last byte's top bit clear. A lone 0x1F
        // fails because it promises a second byte.
        boolean valid = tag != 0 && ((b[0] & 0x1F) == 0x1F) == (n > 1) && (n == 1 || (b[n - 1] & 0x80) == 0);
        for (int i = 1; i < n - 1; i++) {
            valid &= (b[i] & 0x80) != 0;
        }
        if (!valid) {
            throw new TlvException(TlvException.ERR_TAG, "not a BER tag: " + Integer.toHexString(tag).toUpperCase());
        }
        return b;
    }

    /**
     * Short form below 0x80, else 0x8n and n length bytes, e.g. 200 gives 81 C8.
     */
    private static byte[] encodeLength(int len) {
        if (len < 0x80) {
            return new byte[]{(byte) len};
        }
        // Uses the fewest bytes that hold len; for example, 300 (0x12C) gives n = 2 and the bytes
        // 82 01 2C.
        int n = len <= 0xFF ? 1 : len <= 0xFFFF ? 2 : len <= 0xFFFFFF ? 3 : 4;
        byte[] b = new byte[n + 1];
        b[0] = (byte) (0x80 | n);
        for (int i = 1; i <= n; i++) {
            b[i] = (byte) (len >>> ((n - i) * 8));
        }
        return b;
    }

    private static class TlvDataObj implements ITlvDataObj {
        private int tag;
        private byte[] value;

        @Override
        public ITlvDataObj setTag(int tag) throws TlvException {
            // Validated before storing, so a rejected tag leaves the previous one in place.
            encodeTag(tag);
            this.tag = tag;
            return this;
        }

        @Override
        public int getTag() {
            return tag;
        }

        @Override
        public ITlvDataObj setValue(byte[] value) {
            this.value = value;
            return this;
        }

        @Override
        public byte[] getValue() {
            return value;
        }
    }

    private static class TlvDataObjList implements ITlvDataObjList {
        private final List<ITlvDataObj> objs = new ArrayList<>();

        @Override
        public ITlvDataObjList addDataObj(ITlvDataObj obj) {
            objs.add(obj);
            return this;
        }

        @Override
        public List<ITlvDataObj> getDataObjectList() {
            return objs;
        }
    }
}
