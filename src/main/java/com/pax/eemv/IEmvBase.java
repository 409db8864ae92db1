package com.pax.eemv;

import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.Capk;
import com.pax.eemv.entity.Config;
import com.pax.eemv.exception.EmvException;

import java.util.List;

/**
 * What the contact and the contactless kernels share: they are started, given the terminal's
 * configuration, its applications and keys, and they hold the card's and the terminal's data
 * elements by tag. Nothing here reaches the kernel before init.
 */
public interface IEmvBase {

    void init() throws EmvException;

    void setConfig(Config config) throws EmvException;

    void setAidParamList(List<AidParam> aidParamList) throws EmvException;

    void setCapkList(List<Capk> capkList) throws EmvException;

    /**
     * @param tag the tag as a number, e.g. 0x9F26
     * @return the tag's value, or no bytes when the kernel holds none
     */
    byte[] getTlv(int tag);
}
