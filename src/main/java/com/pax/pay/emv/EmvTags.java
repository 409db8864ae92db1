/*
 * Builds the packed TLV block that goes into field 55 from tag values held by an EMV kernel.
 * getF55 chooses a tag table from the transaction type and the duplicate flag, while
 * getF55forPosAccpDup and getPringEmvTag each use one fixed table; all three pass their table to
 * getValueList. getValueList reads each tag from the kernel, fills in or drops empty values, and
 * packs the rest through the GL packer, adding tags in table order.
 */
package com.pax.pay.emv;

import com.pax.bizlib.data.model.ETransType;
import com.pax.bizlib.receipt.impl.ReceiptEmvReport;
import com.pax.commonlib.utils.LogUtils;
import com.pax.eemv.IEmvBase;
import com.pax.gl.pack.ITlv;
import com.pax.gl.pack.exception.TlvException;
import com.pax.poslib.gl.convert.ConvertHelper;
import com.pax.poslib.gl.impl.GL;

/**
 * <p>
 * This class provides methods  to manipulate EMV TAG of TLV format on kinds of cases.
 * </p>
 * 
 */
public class EmvTags {

    private static final String TAG = "EmvTags";

    /**
     * Only static members, so instances are blocked.
     */
    private EmvTags() {
    }

    /**
     * Same contents as EMI, kept as separate tables so either can change without affecting the
     * other.
     */
    static final int[] SALE = {
            24362, 24372, 130, 132, 149, 154, 156, 40706, 40707, 40713, 40720, 40722, 40730, 40734,
            40737, 40742, 40743, 40755, 40756, 40757, 40758, 40759, 40769, 40787
    };

    static final int[] EMI = {
            24362, 24372, 130, 132, 149, 154, 156, 40706, 40707, 40713, 40720, 40722, 40730, 40734,
            40737, 40742, 40743, 40755, 40756, 40757, 40758, 40759, 40769, 40787
    };

    static final int[] BALANCE_ENQUIRY = {
            24362, 24368, 24372, 130, 132, 149, 154, 156, 159, 40707, 40710, 40711, 40712,
            40713, 40720, 40730, 40734, 40742, 40743, 40755, 40756, 40757, 40758, 40759, 165, 24365, 40769
    };

    static final int[] REVERSAL = {
            24362, 24372, 130, 132, 149, 154, 156, 159, 40706, 40707, 40710, 40711, 40713, 40720,
            40730, 40734, 40742, 40743, 40755, 40756, 40757, 40758, 40759, 40769
    };

    // tags filled into field 55 for a batch upload
    static final int[] BATCH_UP = {
            24362, 24372, 130, 132, 149, 154, 155, 156, 40706, 40707, 40713, 40720, 40730, 40734,
            40742, 40743, 40755, 40756, 40757, 40758, 40759, 40769, 40787
    };

    static final int[] PBOC_OFFLINE = {
            40742, 40743, 40720, 40759, 40758, 149, 154, 155, 156, 40706, 24362, 130, 40730,
            40707, 40755, 40734, 132, 40713, 40769, 40756, 40757, 40787, 40803, 138
    };

    static final int[] AUTH = {
            24362, 24372, 130, 132, 149, 154, 155, 156, 40706, 40707, 40713, 40720, 40730, 40734,
            40742, 40743, 40755, 40756, 40757, 40758, 40759, 40769, 40787
    };


    /**
     * Short table used by every branch of getF55 when isDup is true, whatever the transaction
     * type.
     */
    static final int[] DUP = {
            149, 40720, 40734, 57137
    };

    static final int[] POS_ACCEPT_DUP = {
            149, 40720, 40734, 40758, 57137
    };


    /**
     * PREAUTH, CASH_ADVANCE and SALE all share the SALE table. For example, EMI_SALE with isDup
     * false packs the EMI table, and with isDup true packs DUP instead.
     */
    public static byte[] getF55(IEmvBase emv, ETransType transType, boolean isDup) {

        switch (transType) {
            case PREAUTH:
            case CASH_ADVANCE:
            case SALE:
                if (isDup) {
                    return getValueList(emv, DUP);
                }

                return getValueList(emv, SALE);
            case EMI_SALE:
                if (isDup) {
                    return getValueList(emv, DUP);
                }

                return getValueList(emv, EMI);
            case BALANCE_ENQUIRY:
                if (isDup) {
                    return getValueList(emv, DUP);
                }

                return getValueList(emv, BALANCE_ENQUIRY);
            case BATCH_UP:
                if (isDup) {
                    return getValueList(emv, DUP);
                }

                return getValueList(emv, BATCH_UP);
        }

        // Any type outside the switch gets an empty array, not null, so callers can always read
        // its length.
        return "".getBytes();
    }

    public static byte[] getF55forPosAccpDup(IEmvBase emv) {

        return getValueList(emv, POS_ACCEPT_DUP);
    }

    public static byte[] getPringEmvTag(IEmvBase emv) {
        return getValueList(emv,  ReceiptEmvReport.PRING_EMV_TAG);
    }

    /**
     * Returns an empty array when nothing can be packed, so the result is never null.
     */
    private static byte[] getValueList(IEmvBase emv, int[] tags) {

        // Leaves before touching the packer, so an empty or null table costs nothing.
        if (tags == null || tags.length == 0) {
            return "".getBytes();
        }

        ITlv tlv = GL.getGL().getPacker().getTlv();
        ITlv.ITlvDataObjList tlvList = tlv.createTlvDataObjectList();
        byte[] value;

        for (int tag : tags) {
            value = emv.getTlv(tag);
            // A null or zero-length value counts as absent from the kernel.
            if (value == null || value.length == 0) {
                // missing values get defaults for these two tags; others are skipped
                if (tag == 40707) {
                    // Absent 40707 is sent as six zero bytes rather than left out.
                    value = new byte[6];
                } else if (tag == 40787)
                {
                    // Absent 40787 is sent as the BCD form of "52", padded on the left.
                    value = ConvertHelper.getConvert().strToBcdPaddingLeft("52");
                } else {
                    continue;
                }
            }

            // If one tag fails to build, it is logged and dropped, and the remaining tags are
            // still packed.
            try {
                ITlv.ITlvDataObj obj = tlv.createTlvDataObject();
                obj.setTag(tag);
                obj.setValue(value);
                tlvList.addDataObj(obj);
            } catch (Exception e) {
                LogUtils.i(TAG, "", e);
            }
        }

        try {
            // On a pack failure the error is logged and an empty array is returned, the same
            // result as when no tag had a value.
            return tlv.pack(tlvList);
        } catch (TlvException e) {
            LogUtils.e(TAG, "", e);
        }

        return "".getBytes();
    }
}
