package com.pax.pay.emv.clss;

import com.pax.bizlib.data.entity.TransData;
import com.pax.commonlib.utils.LogUtils;
import com.pax.edc.R;
import com.pax.eemv.IClss;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.entity.Config;
import com.pax.eemv.utils.Tools;
import com.pax.gl.pack.ITlv;
import com.pax.gl.pack.exception.TlvException;
import com.pax.pay.emv.EmvTransProcess;
import com.pax.pay.trans.component.Component;
import com.pax.poslib.gl.impl.GL;
import com.pax.settings.SysParam;

import java.util.List;

/**
 * The contactless side of a transaction: the kernel's configuration, and what the card gave saved
 * into the transaction.
 */
public class ClssTransProcess {
    private static final String TAG = "ClssTransProcess";

    private ClssTransProcess() {
    }

    public static Config genClssConfig() {
        return Component.genCommonEmvConfig();
    }

    /**
     * Saves the card's data and its application and cryptogram as the contact flow does, field 55
     * from the contactless tag list into the ICC data to send, and the receipt's tags into
     * EMV_TAG_VALUE.
     */
    public static void clssTransResultProcess(CTransResult transResult, IClss clss, TransData transData) {
        EmvTransProcess.saveCardInfoAndCardSeq(clss, transData);
        EmvTransProcess.emvTransResultProcess(transResult.getTransResult(), clss, transData);
        transData.setSendIccData(Tools.bcd2Str(pack(clss, ClssDE55Tag.genClssDE55Tags())));
        byte[] printTags = pack(clss, ClssDE55Tag.genClssPrintTags());
        if (printTags.length > 0) {
            SysParam.getInstance().set(R.string.EMV_TAG_VALUE, Tools.bcd2Str(printTags));
        }
    }

    /**
     * The tags in list order. One the kernel holds no value for is left out, unless it must be set,
     * when it goes with an empty value.
     */
    static byte[] pack(IClss clss, List<ClssDE55Tag> tags) {
        ITlv tlv = GL.getGL().getPacker().getTlv();
        ITlv.ITlvDataObjList list = tlv.createTlvDataObjectList();
        try {
            for (ClssDE55Tag tag : tags) {
                byte[] value = clss.getTlv(tag.getEmvTag());
                if (value.length > 0 || tag.getOption() == ClssDE55Tag.DE55_MUST_SET) {
                    list.addDataObj(tlv.createTlvDataObject().setTag(tag.getEmvTag()).setValue(value));
                }
            }
            return tlv.pack(list);
        } catch (TlvException e) {
            LogUtils.e(TAG, "", e);
            return new byte[0];
        }
    }
}
