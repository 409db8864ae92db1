/*
 * Builds fresh lists for IEmvBase.setAidParamList and setCapkList from every row the database
 * helpers return, in the order they return them, and each call reads the database again. Hex text
 * fields go through Tools.str2Bcd, so a stored null or empty value becomes an empty array rather
 * than null, and integer flags become true when non-zero.
 */
package com.pax.eemv.utils;

import com.pax.bizlib.data.entity.EmvAid;
import com.pax.bizlib.data.entity.EmvCapk;
import com.pax.bizlib.data.local.GreendaoHelper;
import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.Capk;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the applications and keys stored in the database, where byte values are hex strings, into
 * the kernels' parameters.
 */
public class Converter {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Converter() {
    }

    /**
     * Returns an empty list, not null, when the database holds no applications.
     */
    public static List<AidParam> toAidParams() {
        List<AidParam> list = new ArrayList<>();
        for (EmvAid aid : GreendaoHelper.getEmvAidHelper().findAllAid()) {
            AidParam param = new AidParam();
            param.setAppName(aid.getAppName());
            // Tools.str2Bcd pads an odd-length hex string with '0' on the left, so "123" gives
            // {0x01, 0x23}.
            param.setAid(Tools.str2Bcd(aid.getAid()));
            param.setSelFlag(aid.getSelFlag());
            param.setPriority(aid.getPriority());
            param.setTargetPer(aid.getTargetPer());
            param.setMaxTargetPer(aid.getMaxTargetPer());
            // Any non-zero stored value, e.g. 2, turns the check on just as 1 does.
            param.setFloorLimitCheck(aid.getFloorLimitCheckFlg() != 0);
            // These two are already booleans in the stored row, so they are copied without
            // conversion.
            param.setRandTransSel(aid.getRandTransSel());
            param.setVelocityCheck(aid.getVelocityCheck());
            param.setFloorLimit(aid.getFloorLimit());
            param.setThreshold(aid.getThreshold());
            param.setTacDenial(Tools.str2Bcd(aid.getTacDenial()));
            param.setTacOnline(Tools.str2Bcd(aid.getTacOnline()));
            param.setTacDefault(Tools.str2Bcd(aid.getTacDefault()));
            param.setAcquirerId(Tools.str2Bcd(aid.getAcquirerId()));
            param.setDDOL(Tools.str2Bcd(aid.getDDOL()));
            param.setTDOL(Tools.str2Bcd(aid.getTDOL()));
            param.setVersion(Tools.str2Bcd(aid.getVersion()));
            param.setRiskManageData(Tools.str2Bcd(aid.getRiskManageData()));
            param.setRdClssTxnLmt(aid.getRdClssTxnLmt());
            param.setRdClssFLmt(aid.getRdClssFLmt());
            param.setRdCVMLmt(aid.getRdCVMLmt());
            param.setRdClssTxnLmtFlg(aid.getRdClssTxnLmtFlg() != 0);
            param.setRdClssFLmtFlg(aid.getRdClssFLmtFlg() != 0);
            param.setRdCVMLmtFlg(aid.getRdCVMLmtFlg() != 0);
            list.add(param);
        }
        return list;
    }

    /**
     * Works like toAidParams: the key index and the two indicators are copied as integers, and the
     * hex fields become bytes.
     */
    public static List<Capk> toCapk() {
        List<Capk> list = new ArrayList<>();
        for (EmvCapk capk : GreendaoHelper.getEmvCapkHelper().findAllCapk()) {
            Capk key = new Capk();
            key.setRid(Tools.str2Bcd(capk.getRID()));
            key.setKeyId(capk.getKeyID());
            key.setHashInd(capk.getHashInd());
            key.setArithInd(capk.getArithInd());
            key.setModule(Tools.str2Bcd(capk.getModule()));
            key.setExponent(Tools.str2Bcd(capk.getExponent()));
            key.setExpDate(Tools.str2Bcd(capk.getExpDate()));
            key.setCheckSum(Tools.str2Bcd(capk.getCheckSum()));
            list.add(key);
        }
        return list;
    }
}
