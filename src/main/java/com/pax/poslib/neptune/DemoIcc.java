/*
 * Reports an empty chip slot for every slot number: detect answers false whatever slot is passed,
 * and each call that would return card data, parameters or a memory-card handler returns null
 * without throwing. A caller therefore gets no exception to catch and must test for null instead.
 * No state is kept, so neither the order of calls nor the slot value changes any result.
 */
package com.pax.poslib.neptune;

import com.pax.dal.IIcc;
import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.IccPara;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;
import com.pax.dal.memorycard.ICardAT88SC102;
import com.pax.dal.memorycard.ICardAT88SC153;
import com.pax.dal.memorycard.ICardAT88SC1608;
import com.pax.dal.memorycard.ICardSle4428;
import com.pax.dal.memorycard.ICardSle4442;

/**
 * A chip slot with no card in it: nothing can be presented to it, so detect is always false and
 * every other method is a no-op returning null.
 */
class DemoIcc implements IIcc {

    @Override
    public boolean detect(byte slot) throws IccDevException {
        // The slot argument is ignored, so no slot ever reports a card.
        return false;
    }

    @Override
    public byte[] init(byte slot) throws IccDevException {
        // Returns null rather than an empty array, so reading its length throws
        // NullPointerException.
        return null;
    }

    @Override
    public void autoResp(byte slot, boolean enable) throws IccDevException {

    }

    @Override
    public byte[] isoCommand(byte slot, byte[] cApdu) throws IccDevException {
        // No response is built and the command bytes are not read.
        return null;
    }

    @Override
    public ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo cApdu) throws IccDevException {
        return null;
    }

    @Override
    public byte[] cmdExchange(byte slot, byte[] cmd) throws IccDevException {
        return null;
    }

    @Override
    public void close(byte slot) throws IccDevException {

    }

    @Override
    public IccPara readParam(byte slot) throws IccDevException {
        return null;
    }

    @Override
    public void setParam(byte slot, IccPara param) throws IccDevException {

    }

    @Override
    public void light(boolean open) throws IccDevException {

    }

    /**
     * Each memory-card getter returns null, so no card-type handler is ever available.
     */
    @Override
    public ICardAT24Cxx getCardAT24Cxx() {
        return null;
    }

    @Override
    public ICardAT88SC1608 getCardAT88SC1608() {
        return null;
    }

    @Override
    public ICardAT88SC102 getCardAT88SC102() {
        return null;
    }

    @Override
    public ICardAT88SC153 getCardAT88SC153() {
        return null;
    }

    @Override
    public ICardSle4442 getCardSle4442() {
        return null;
    }

    @Override
    public ICardSle4428 getCardSle4428() {
        return null;
    }
}
