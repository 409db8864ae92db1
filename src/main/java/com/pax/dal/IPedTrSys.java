/*
 * Declares seven PED operations that take or return raw byte arrays or RSAKeyInfo. Each one
 * reports failure by throwing the checked PedDevException, and the interface itself expresses no
 * shared state or call order.
 */
package com.pax.dal;

import com.pax.dal.entity.RSAKeyInfo;
import com.pax.dal.exceptions.PedDevException;

public interface IPedTrSys {
    void writeKeyEncryptedRsa(byte[] keyData, int keyId, int keyUsage, int keyDataLen,
                              byte[] keyKCV, byte[] extraData, byte[] tmpKeyId) throws PedDevException;

    void erase() throws PedDevException;

    void writeRsaCert(byte[] cert) throws PedDevException;

    byte[] readRsaCert() throws PedDevException;

    void writeRsaProtectKey(RSAKeyInfo rsaKeyInfo) throws PedDevException;

    void genRsaKey(byte keyIdx, byte keyUsage, byte keyIndex, short nBits, byte nRet) throws PedDevException;

    RSAKeyInfo readRsaPubKey() throws PedDevException;
}
