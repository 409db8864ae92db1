/*
 * Drives the contactless kernel through its native API and shares one TLV store with it: setTlv
 * and getTlv write and read data elements. setConfig, preTransaction and the CAPK and AID loaders
 * feed the kernel before process runs it. process maps the kernel's answer and application
 * cryptogram type to an ETransResult and reads the CVM outcome from tag 9F34. Any nonzero kernel
 * code that check sees becomes an EmvException of EMV_ERR_UNKNOWN.
 */
package com.pax.eemv;

import com.pax.eemv.entity.AidParam;
import com.pax.eemv.entity.CTransResult;
import com.pax.eemv.entity.Capk;
import com.pax.eemv.entity.ClssInputParam;
import com.pax.eemv.entity.Config;
import com.pax.eemv.enums.ECvmResult;
import com.pax.eemv.enums.ETransResult;
import com.pax.eemv.exception.EEmvExceptions;
import com.pax.eemv.exception.EmvException;
import com.pax.eemv.utils.Tools;
import com.pax.jemv.clcommon.ACType;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clss.api.ClssKernelApi;

import java.util.Arrays;
import java.util.List;

/**
 * The contactless kernel over its native API. Creating one reaches no native code; the kernel is
 * first called by init.
 */
public class ClssImpl implements IClss {

    @Override
    public void init() throws EmvException {
        check(ClssKernelApi.Clss_CoreInit());
    }

    /**
     * The terminal's data elements: country, currency and its exponent, terminal type, merchant
     * category, merchant and terminal identity.
     */
    @Override
    public void setConfig(Config config) throws EmvException {
        setTlv(0x9F1A, Tools.str2Bcd(config.getCountryCode()));
        setTlv(0x5F2A, Tools.str2Bcd(config.getTransCurrCode()));
        setTlv(0x5F36, new byte[]{config.getTransCurrExp()});
        setTlv(0x9F35, new byte[]{config.getTermType()});
        setTlv(0x9F15, Tools.str2Bcd(config.getMerchCateCode()));
        // fit zero-pads or cuts the merchant identifier to 15 bytes and the terminal identifier to
        // 8.
        setTlv(0x9F16, EmvImpl.ascii(config.getMerchId(), 15));
        setTlv(0x9F1C, EmvImpl.ascii(config.getTermId(), 8));
        // A null name is set as an empty 9F4E; US_ASCII encoding gives one byte per character, so
        // the length argument keeps the whole name.
        String merchName = config.getMerchName() == null ? "" : config.getMerchName();
        setTlv(0x9F4E, EmvImpl.ascii(merchName, merchName.length()));
    }

    @Override
    public void setAidParamList(List<AidParam> aidParamList) throws EmvException {
        // Deleting first makes the list replace the kernel's AIDs; an empty list leaves none.
        check(ClssKernelApi.Clss_DelAllAid());
        for (AidParam aid : aidParamList) {
            // A limit whose flag is off is passed as -1. For example, a CVM limit flag of false
            // sends -1 whatever getRdCVMLmt holds.
            check(ClssKernelApi.Clss_AddAid(aid.getAid(), aid.getAid().length, (byte) aid.getSelFlag(),
                    aid.isRdClssTxnLmtFlg() ? aid.getRdClssTxnLmt() : -1,
                    aid.isRdClssFLmtFlg() ? aid.getRdClssFLmt() : -1,
                    aid.isRdCVMLmtFlg() ? aid.getRdCVMLmt() : -1));
        }
    }

    @Override
    public void setCapkList(List<Capk> capkList) throws EmvException {
        // The whole CAPK set is cleared before the list is added.
        check(ClssKernelApi.Clss_DelAllCAPK());
        for (Capk capk : capkList) {
            check(ClssKernelApi.Clss_AddCAPK(EmvImpl.toEmvCapk(capk)));
        }
    }

    @Override
    public byte[] getTlv(int tag) {
        ByteArray value = new ByteArray();
        // A failed read gives an empty array, which cvmOf takes as the cardholder's device.
        if (ClssKernelApi.Clss_GetTLVData((short) tag, value) != 0) {
            return new byte[0];
        }
        return Arrays.copyOf(value.data, value.length);
    }

    @Override
    public void preTransaction(ClssInputParam inputParam) throws EmvException {
        Clss_TransParam param = new Clss_TransParam();
        // Long.parseLong throws NumberFormatException on a null or non-numeric amount or trace
        // number, not EmvException.
        param.amount = Long.parseLong(inputParam.getAmount());
        param.cashBackAmount = Long.parseLong(inputParam.getCASHBACKAmount());
        param.transNo = Long.parseLong(inputParam.getTransTraceNo());
        param.transType = inputParam.getTag9CValue();
        // The transaction date is given with four year digits; substring(2) drops the first two.
        param.transDate = Tools.str2Bcd(inputParam.getTransDate().substring(2));
        param.transTime = Tools.str2Bcd(inputParam.getTransTime());
        setTlv(0x9F66, Tools.str2Bcd(inputParam.getReaderTTQ()));
        check(ClssKernelApi.Clss_PreTransaction(param));
    }

    @Override
    public CTransResult process() throws EmvException {
        ACType acType = new ACType();
        int ret = ClssKernelApi.Clss_TransProcess(acType);
        ETransResult result;
        // These three outcomes return a result instead of passing through check, so they never
        // throw.
        if (ret == ClssKernelApi.CLSS_TRY_AGAIN) {
            result = ETransResult.CLSS_OC_TRY_AGAIN;
        } else if (ret == ClssKernelApi.CLSS_SEE_PHONE) {
            result = ETransResult.CLSS_OC_SEE_PHONE;
        } else if (ret == ClssKernelApi.CLSS_TRY_ANOTHER_INTERFACE) {
            result = ETransResult.CLSS_OC_TRY_ANOTHER_INTERFACE;
        } else {
            // Any other nonzero code throws. On success, TC means approved, ARQC means go online,
            // and any other cryptogram type means declined.
            check(ret);
            result = acType.type == ACType.AC_TC ? ETransResult.CLSS_OC_APPROVED
                    : acType.type == ACType.AC_ARQC ? ETransResult.ARQC : ETransResult.CLSS_OC_DECLINED;
        }
        return new CTransResult(result, cvmOf(getTlv(0x9F34)));
    }

    /**
     * The method in the CVM results (9F34): signature, alone or after an offline PIN, online PIN,
     * offline PIN, or no CVM. Anything else, or none, is the cardholder's own device.
     */
    private static ECvmResult cvmOf(byte[] cvmResults) {
        if (cvmResults.length == 0) {
            return ECvmResult.CONSUMER_DEVICE;
        }
        // The low six bits hold the CVM code; the top two bits are masked off. For example, 0x42 &
        // 0x3F = 0x02 gives ONLINE_PIN.
        switch (cvmResults[0] & 0x3F) {
            case 0x1E:
            case 0x03:
            case 0x05:
                return ECvmResult.SIG;
            case 0x02:
                return ECvmResult.ONLINE_PIN;
            case 0x01:
            case 0x04:
                return ECvmResult.OFFLINE_PIN;
            case 0x1F:
                return ECvmResult.NO_CVM;
            default:
                return ECvmResult.CONSUMER_DEVICE;
        }
    }

    private void setTlv(int tag, byte[] value) throws EmvException {
        // The cast to short keeps the tag's 16 bits, so two-byte tags such as 0x9F1A keep their
        // value.
        check(ClssKernelApi.Clss_SetTLVData((short) tag, value, value.length));
    }

    private static void check(int ret) throws EmvException {
        if (ret != 0) {
            throw new EmvException(EEmvExceptions.EMV_ERR_UNKNOWN, "contactless kernel returned " + ret);
        }
    }
}
