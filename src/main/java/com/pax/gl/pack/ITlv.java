package com.pax.gl.pack;

import com.pax.gl.pack.exception.TlvException;

import java.util.List;

/**
 * BER-TLV packer (as EMV uses it): tags of one to four bytes, definite lengths of one to four
 * bytes. Constructed data objects keep their content as one value.
 */
public interface ITlv {

    ITlvDataObj createTlvDataObject();

    ITlvDataObjList createTlvDataObjectList();

    /**
     * Packs the data objects in list order; a null value packs as length 0.
     */
    byte[] pack(ITlvDataObjList list) throws TlvException;

    /**
     * Parses a sequence of data objects.
     */
    ITlvDataObjList unpack(byte[] data) throws TlvException;

    /**
     * One data object. Tags are numbers as written in hex, e.g. 0x9F02 for "9F02".
     */
    interface ITlvDataObj {
        /**
         * @throws TlvException for a number that is not a BER tag
         */
        ITlvDataObj setTag(int tag) throws TlvException;

        int getTag();

        ITlvDataObj setValue(byte[] value);

        byte[] getValue();
    }

    interface ITlvDataObjList {
        ITlvDataObjList addDataObj(ITlvDataObj obj);

        List<ITlvDataObj> getDataObjectList();
    }
}
