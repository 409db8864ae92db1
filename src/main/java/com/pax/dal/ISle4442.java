/*
 * Declares memory-card operations that are each marked deprecated, so compilers warn at every use,
 * and each throws the checked Sle4442DevException. Parameters name the slot as cardslot, card or
 * iso7816Slotno. Reads return byte arrays, while the memory writes take a start address, a length
 * and an input buffer.
 */
package com.pax.dal;

import com.pax.dal.exceptions.Sle4442DevException;

@Deprecated
public interface ISle4442 {
    @Deprecated
    byte[] sle4442Reset(int cardslot) throws Sle4442DevException;

    @Deprecated
    byte[] sle4442ReadMMem(int card, int startAddress, int nLength) throws Sle4442DevException;

    @Deprecated
    byte[] sle4442ReadProMMem(int card) throws Sle4442DevException;

    @Deprecated
    void sle4442VerifySc(int card, byte[] code) throws Sle4442DevException;

    @Deprecated
    void sle4442WriteMMem(int iso7816Slotno, int startAddress, int nLength, byte[] bufIn) throws Sle4442DevException;

    @Deprecated
    void sle4442WriteProMMem(int iso7816Slotno, int startAddress, int nLength, byte[] bufIn) throws Sle4442DevException;

    @Deprecated
    void sle4442UpdateSc(int iso7816Slotno, byte[] bufIn) throws Sle4442DevException;

    @Deprecated
    void sle4442Open(int iso7816Slotno) throws Sle4442DevException;

    @Deprecated
    void sle4442Close(int iso7816Slotno)  throws Sle4442DevException;
}
