/*
 * Packs an echo message that carries only the mandatory data, processing code field 3 and field
 * 60.
 */
package com.pax.bizlib.onlinepacket.impl;

import com.pax.bizlib.data.entity.TransData;
import com.pax.commonlib.utils.LogUtils;
import com.pax.dal.exceptions.PedDevException;

public class PackEcho extends PackIso8583 {
    @Override
    public byte[] pack(TransData transData) throws PedDevException {
        try {
            setMandatoryData(transData);
            setBitData3(transData);

            // bit 60
            setBitData60(transData);

        } catch (Exception e) {
            // Unlike the other packers, any Exception is caught here, logged and turned into an
            // empty array.
            LogUtils.e("PackIso8583", "", e);
            return "".getBytes();
        }

        return pack(false);
    }
}
