package com.pax.bizlib.ped;

import com.pax.bizlib.data.constant.Constants;
import com.pax.commonlib.application.BaseApplication;
import com.pax.dal.IPed;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPedType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.poslib.neptune.Sdk;

import java.util.Arrays;

/**
 * Writes the terminal's keys into the PED: the master key into the slot the settings name, the
 * PIN and MAC working keys into the slots that Constants gives them.
 */
public class PedHelper {
    private PedHelper() {
    }

    public static IPed getPed() {
        return Sdk.getInstance().getDal(BaseApplication.getAppContext()).getPed(EPedType.INTERNAL);
    }

    public static void writeTMK(int index, byte[] key) throws PedDevException {
        getPed().writeKey(EPedKeyType.TMK, (byte) index, key);
    }

    /**
     * @param kcv the key's check value to verify the written key against; null checks nothing
     */
    public static void writeTPK(byte[] key, byte[] kcv) throws PedDevException {
        writeWorkingKey(EPedKeyType.TPK, Constants.INDEX_TPK, key, kcv);
    }

    /**
     * @param kcv the key's check value to verify the written key against; null checks nothing
     */
    public static void writeTAK(byte[] key, byte[] kcv) throws PedDevException {
        writeWorkingKey(EPedKeyType.TAK, Constants.INDEX_TAK, key, kcv);
    }

    private static void writeWorkingKey(EPedKeyType type, byte index, byte[] key, byte[] kcv) throws PedDevException {
        IPed ped = getPed();
        ped.writeKey(type, index, key);
        if (kcv != null && !Arrays.equals(kcv, ped.getKcv(type, index))) {
            throw new PedDevException(-1, type + " check value mismatch");
        }
    }
}
