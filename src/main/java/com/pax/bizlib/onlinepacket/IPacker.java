package com.pax.bizlib.onlinepacket;

import com.pax.dal.exceptions.PedDevException;

/**
 * Packer interface
 *
 * @param <T> packed param type
 * @param <O> packed data  type
 */
public interface IPacker<T, O> {
    /**
     * Encode a packet
     *
     * @param param packet info
     * @return packed data
     * @throws PedDevException
     */
    O pack(T param) throws PedDevException;

    /**
     * Decode a packet
     *
     * @param param packet info
     * @param src unpacked data
     * @return unpack result code
     * @throws PedDevException
     */
    int unpack(T param, O src) throws PedDevException;
}
