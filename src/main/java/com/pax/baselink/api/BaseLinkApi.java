package com.pax.baselink.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pax.base.api.BaseController;
import com.pax.base.listener.BaseUpdateAppListener;
import com.pax.base.mis.BaseDeviceInfo;
import com.pax.base.mis.BaseEnum;
import com.pax.base.mis.BaseFiscalOnlineProcessParam;
import com.pax.base.mis.BaseLanAddress;
import com.pax.base.mis.BaseModemParam;
import com.pax.base.mis.BaseRouteParam;
import com.pax.base.mis.BaseWifiManageParama;
import com.pax.base.mis.Resp;
import com.pax.base.mis.RespCode;
import com.pax.baselink.listener.BUpdateFirmwareListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Facade over BaseController. Each call maps the controller's Resp into a BaseResp. On success it
 * copies only the code, plus the data where the method returns any. On failure it copies the code
 * and the message and leaves respData unset, except in the recv methods.
 */
public class BaseLinkApi {

    public static final String TAG = "BaseLinkApi";

    private static BaseLinkApi instance;

    private static BaseController controller;

    private Context context;

    /**
     * The nested modules use this static controller, and it is only assigned here. getInstance
     * must therefore have been called before any nested module method runs.
     */
    private BaseLinkApi(Context context){
        BaseLinkApiDebug.d(TAG,"Call constructor - BaseLinkApi");
        this.context = context;
        controller = BaseController.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context is kept
     * from the first call only; contexts passed on later calls are ignored.
     */
    public synchronized static BaseLinkApi getInstance(Context context){
        if(instance == null){
            instance = new BaseLinkApi(context);
        }
        return instance;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Connect to the bluetooth server based on the Bluetooth address. The default timeout is 20 second
     * @param address the bluetooth address of the bluetooth server to connect
     * @return - True if connect success
     *           - False if connect failed
     */
    public boolean btConnect(String address){
        // The first attempt uses a fixed timeout of 20, passed to the controller as is. The
        // two-argument overload passes the caller's value unchanged instead.
        BaseLinkApiDebug.d(TAG,">>>connect bluetooth");
        boolean ret = controller.connect(address, 20);
        if(ret){
            return ret;
        }else{
            // On failure the local Bluetooth adapter is switched off and on again, and the
            // connection is tried exactly once more. This blocks the calling thread for 6 seconds
            // of sleeping on top of both connect attempts.
            BaseLinkApiDebug.d(TAG,"###reboot bluetooth server");
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth. In that case there is
            // no retry and the result is false.
            if(btAdapter != null){
                BaseLinkApiDebug.d(TAG,"###disable bluetooth server");
                btAdapter.disable();
                SystemClock.sleep(1000);
                BaseLinkApiDebug.d(TAG,"###enable bluetooth server");
                if(btAdapter.enable()){
                    // BluetoothAdapter.enable() only starts switching the adapter on, which is why
                    // the 5 second wait comes before the retry.
                    SystemClock.sleep(5000);
                    BaseLinkApiDebug.d(TAG,"###enable bluetooth server success");
                    return controller.connect(address, 20);
                }else{
                    // If enable is refused, the method returns false without a second connect
                    // attempt.
                    BaseLinkApiDebug.w(TAG,"###enable bluetooth server fail");
                    return false;
                }
            }else{
                return false;
            }
        }
    }

    /**
     * Connect to the bluetooth server based on the Bluetooth address with timeout
     * @param address the bluetooth address of the bluetooth server to connect
     * @param timeout the connect timeout
     * @return - True if connect success
     *           - False if connect failed
     */
    public boolean btConnect(String address, int timeout){
        BaseLinkApiDebug.d(TAG,">>>connect bluetooth with timeout");
        // This overload makes a single attempt, with no adapter restart or retry, unlike the
        // one-argument overload.
        return controller.connect(address, timeout);
    }

    /**
     *Disconnect the bluetooth server associated with this connector
     * @return none
     */
    public void btDisconnect(){
        BaseLinkApiDebug.d(TAG,">>>disconnect bluetooth");
        // Calls the same controller.disconnect as wifiDisconnect, so either method closes the
        // current link whichever transport it uses.
        controller.disconnect();
    }

    /**
     * Associate with Wifi hotspot based on the IP address and port. The default timeout is 20 seconds
     * @return - True if connect success
     *           - False if connect failed
     */
    public boolean wifiConnect(String address, int port){
        BaseLinkApiDebug.d(TAG,">>>connect wifi");
        // The fixed 20000 here is in milliseconds. The three-argument overload takes seconds and
        // multiplies them by 1000.
        return controller.connect(address, port, 20000);
    }

    /**
     * Associate with Wifi hotspot based on custom IP address and port with custom timeout
     * @param address - the IP address to be connected to wifi hotspot
     * @param port - the port to be connected to wifi hotspot
     * @param timeout - the timeout when connect wifi hotspot, in seconds
     * @return - True if connect success
     *           - False if connect failed
     */
    public boolean wifiConnect(String address, int port, int timeout){
        BaseLinkApiDebug.d(TAG,">>>connect wifi with timeout");
        // Converts seconds to milliseconds; for example, a timeout of 15 becomes 15000.
        return controller.connect(address, port, timeout*1000);
    }

    /**
     * Disassociate with Wifi hotspot
     * @return none
     */
    public void wifiDisconnect(){
        BaseLinkApiDebug.d(TAG,">>>disconnect wifi");
        controller.disconnect();
    }

    /**
     * Get device information such as serial number of the device, model, Wi-Fi params
     * @return the BaseResp object which contains device information
     */
    public BaseResp<BDeviceInfo> getDeviceInfo(){
        BaseLinkApiDebug.d(TAG,">>>get device information");
        BaseResp<BDeviceInfo> result = new BaseResp<>();
        // On failure respData stays unset. On success every field is copied from the controller's
        // device info.
        Resp<BaseDeviceInfo> ret = controller.getDeviceInfo();
        if(ret.respCode == RespCode.SUCCESS){
            result.respCode = RespCode.SUCCESS;
            BDeviceInfo info = new BDeviceInfo();
            info.setCustomerSN(ret.respData.getCustomerSN());
            info.setExDeviceInfo(ret.respData.getExDeviceInfo());
            info.setModel(ret.respData.getModel());
            info.setProductSN(ret.respData.getProductSN());
            info.setProlinAppVer(ret.respData.getProlinAppVer());
            info.setProlinOSVer(ret.respData.getProlinOSVer());
            info.setVendor(ret.respData.getVendor());
            // The work mode string is turned back into the enum. Only the four mode codes survive
            // this; see toWifiManageType.
            info.setWifiManageType(toWifiManageType(ret.respData.getWifiWorkMode()));
            info.setWifiStatus(ret.respData.getWifiStatus());
            info.setWifiSsid(ret.respData.getWifiSsid());
            info.setWifiPasswd(ret.respData.getWifiPasswd());
            info.setApIpPoolEnd(ret.respData.getApIpPoolEnd());
            info.setApIpPoolStart(ret.respData.getApIpPoolStart());
            info.setApMask(ret.respData.getApMask());
            info.setApGateway(ret.respData.getApGateway());
            result.respData = info;
        }else{
            result.respCode = ret.respCode;
            result.respMsg = ret.respMsg;
        }
        return result;
    }

    /**
     * Update the firmware of the front-end equipment
     * @param fileType the type of the firmware file
     * @param filePath the file path of the firmware package
     * @param listener the listener of the update progress and result
     * @return none
     */
    public void updateFirmware(EFileType fileType, String filePath, final BUpdateFirmwareListener listener){
        BaseLinkApiDebug.d(TAG,">>>update firmware");
        BaseEnum.FileType filetype = convertFileType(fileType);
        controller.updateFirmwareEx(filetype, filePath, new BaseUpdateAppListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // The caller's listener is called without a null check, so it must be non-null.
                // All three callbacks are forwarded unchanged.
                listener.onError(errorCode,errorMsg);
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
                listener.onProgress(currentSize, totalSize);
            }

            @Override
            public void onSucc() {
                listener.onSucc();
            }
        });
    }

    /**
     * reboot the device
     * @return the execution result
     */
    public boolean reboot(){
        BaseLinkApiDebug.d(TAG,">>>reboot");
        return controller.reboot();
    }

    /**
     * Set wireless network working mode
     * @param type the wifi manage type
     * @param timeout the manage timeout
     * @return the execution result
     */
    public BaseResp<?> wifiManage(BWifiManageParam type, int timeout){
        BaseLinkApiDebug.d(TAG,">>>wifiManage");
        BaseWifiManageParama temp = new BaseWifiManageParama();
        // The manage type is sent as a two-character code built by toWifiModeCode.
        temp.setManageType(toWifiModeCode(type.getManageType()));
        temp.setSsid(type.getSsid());
        temp.setPasswd(type.getPasswd());
        temp.setApIpPoolStart(type.getApIpPoolStart());
        temp.setApIpPoolEnd(type.getApIpPoolEnd());
        temp.setApGateway(type.getApGateway());
        temp.setApMask(type.getApMask());
        temp.setIsShowSsid(type.getIsShowSsid());
        BaseResp<?> result = new BaseResp<>();
        Resp<?> ret = controller.wifiManage(temp, timeout);
        if (ret.respCode == RespCode.SUCCESS){
            result.respCode = RespCode.SUCCESS;
        }else{
            result.respCode = ret.respCode;
            result.respMsg = ret.respMsg;
        }
        return result;
    }

    /**
     * Used for bluetooth pairing setting
     * @param bTManageParam bt manage pair password
     * @return the execution result
     */
    public BaseResp<?> btManage(BBtManageParam bTManageParam){
        BaseLinkApiDebug.d(TAG,">>>btManage");
        BaseResp<?>result = new BaseResp<>();
        Resp<?> ret;
        String pairPwd = bTManageParam.getPairPwd();
        // Null and empty passwords both select "00", and the password is passed on as given. Any
        // other value selects "01". Calling equals on the literal means a null password does not
        // throw.
        if(("").equals(pairPwd) || pairPwd == null){
            ret = controller.btManage("00", pairPwd);
        }
        else {
            ret = controller.btManage("01", pairPwd);
        }
        if (ret.respCode == RespCode.SUCCESS){
            result.respCode = RespCode.SUCCESS;
        }else{
            result.respCode = ret.respCode;
            result.respMsg = ret.respMsg;
        }
        return result;
    }

    /**
     * A null or unmatched file type falls back to PROLIN_APP.
     */
    private BaseEnum.FileType convertFileType(EFileType fileType){
        if(fileType == EFileType.PROLIN_APP){
            return BaseEnum.FileType.PROLIN_APP;
        }
        if(fileType == EFileType.PROLIN_APP_PARAM){
            return BaseEnum.FileType.PROLIN_APP_PARAM;
        }
        if(fileType == EFileType.PROLIN_SYS_LIB){
            return BaseEnum.FileType.PROLIN_SYS_LIB;
        }
        if(fileType == EFileType.PROLIN_AUP){
            return BaseEnum.FileType.PROLIN_AUP;
        }
        if(fileType == EFileType.PROLIN_OS_BUNDLE){
            return BaseEnum.FileType.PROLIN_OS_BUNDLE;
        }
        return BaseEnum.FileType.PROLIN_APP;
    }

    /**
     * A null or unmatched type falls back to "00", the same code as WIFI_MODE_AP_AUTO_START. For
     * example, WIFI_MODE_CLIENT_AUTO_CONNECT becomes "10" and WIFI_OPERATION_AP_RESET becomes
     * "22".
     */
    private String toWifiModeCode(EWifiManageType type){
        if(EWifiManageType.WIFI_MODE_AP_AUTO_START == type){
            return "00";
        }
        if(EWifiManageType.WIFI_MODE_AP_MANUAL_START == type){
            return "01";
        }
        if(EWifiManageType.WIFI_MODE_CLIENT_AUTO_CONNECT == type){
            return "10";
        }
        if(EWifiManageType.WIFI_MODE_CLIENT_MANUAL_CONNECT == type){
            return "11";
        }
        if(EWifiManageType.WIFI_OPERATION_OPEN == type){
            return "20";
        }
        if(EWifiManageType.WIFI_OPERATION_CLOSE == type){
            return "21";
        }
        if(EWifiManageType.WIFI_OPERATION_AP_RESET == type){
            return "22";
        }
        return "00";
    }

    /**
     * Only the four mode codes are decoded. The operation codes "20" to "22", null and any other
     * string all come back as WIFI_MODE_AP_AUTO_START. So sending WIFI_OPERATION_OPEN ("20") and
     * reading it back does not return WIFI_OPERATION_OPEN.
     */
    private EWifiManageType toWifiManageType(String workMode){
        if("00".equals(workMode)){
            return EWifiManageType.WIFI_MODE_AP_AUTO_START;
        }
        if("01".equals(workMode)){
            return EWifiManageType.WIFI_MODE_AP_MANUAL_START;
        }
        if("10".equals(workMode)){
            return EWifiManageType.WIFI_MODE_CLIENT_AUTO_CONNECT;
        }
        if("11".equals(workMode)){
            return EWifiManageType.WIFI_MODE_CLIENT_MANUAL_CONNECT;
        }
        return EWifiManageType.WIFI_MODE_AP_AUTO_START;
    }

    /**
     * The Modem function module
     */
    public static class Modem {

        /**
         *  login in modem device
         * @param pppName the User name
         * @param pppPwd the User password
         * @param pppAuth the login auth type
         * @param timeout the connect timeout
         * @return the execution result
         */
        public BaseResp<?> pppLogin(String pppName, String pppPwd, BModemParam.EPppAuth pppAuth, int timeout){
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.modemLogin(pppName, pppPwd, toPppAuthCode(pppAuth), timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         *  logout from modem device
         * @return the execution result
         */
        public BaseResp<?> pppLogout(){
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.modemLogout();
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         *  dial to the specific phone number
         * @param modemParam dial params
         * @param phoneNum phone number
         * @param timeout dial timeout
         * @return the execution result
         */
        public BaseResp<?> dial(BModemParam modemParam, String phoneNum, int timeout){
            // A null modemParam reaches the controller as null rather than being replaced with
            // defaults.
            BaseModemParam baseModemParam = null;
            if (modemParam != null){
                baseModemParam = new BaseModemParam();
                // Call mode is fixed at 1 for every dial; the caller cannot change it.
                baseModemParam.setCallMode(1);
                // A null comm mode or code type is sent as -1; see the converters below.
                baseModemParam.setCommMode(toCommModeCode(modemParam.getCommMode()));
                baseModemParam.setCodeType(toCodeTypeCode(modemParam.getCodeType()));
                baseModemParam.setCodeDuration(modemParam.getCodeDuration());
                baseModemParam.setCodeSpacing(modemParam.getCodeSpacing());
                baseModemParam.setDetectLineVoltage(modemParam.getDetectLineVoltage());
                baseModemParam.setDetectDialTone(modemParam.getDetectDialTone());
                baseModemParam.setDialToneTimeout(modemParam.getDialToneTimeout());
                baseModemParam.setCommaPauseTime(modemParam.getCommaPauseTime());
                baseModemParam.setConnectRate(modemParam.getConnectRate());
                baseModemParam.setConnectFormat(modemParam.getConnectFormat());
                baseModemParam.setDialTimes(modemParam.getDialTimes());
                baseModemParam.setIdleTimeout(modemParam.getIdleTimeout());
                baseModemParam.setPppom(modemParam.getPppom());
            }

            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.modemConnect(baseModemParam, phoneNum, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         *  hangup the dial
         * @return the execution result
         */
        public BaseResp<?> hangup(){
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.modemHangup();
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Send data to the modem port
         * @param sendData The data to be send
         * @param timeout timeout of sending, ms
         * @return the execution result
         */
        public BaseResp<?> send(byte[] sendData, int timeout){
            BaseLinkApiDebug.d(TAG,">>>portSend data to modem");
            BaseResp<?> result = new BaseResp<>();
            // The modem port takes no LAN address or device field, so both are null.
            Resp<?> ret = controller.getRoutingFunc().send(BaseEnum.ComPortType.MODEM, null, null, sendData, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Recv port data
         * @param expLen The len of expecting receive
         * @param timeout receive timeout, ms
         * @return the received data
         */
        public BaseResp<byte[]> recv(final int expLen, final int timeout){
            BaseLinkApiDebug.d(TAG,">>>portRecv data from modem");
            BaseResp<byte[]> result = new BaseResp<>();
            Resp<byte[]> ret = controller.getRoutingFunc().recv(BaseEnum.ComPortType.MODEM, null, null, expLen, timeout);
            // Response code -12281 is handled like success: the code and data are passed on and
            // respMsg stays unset. For any other failure the message is copied, and respData is
            // still copied as returned.
            if (ret.respCode == RespCode.SUCCESS || ret.respCode == -12281){
                result.respCode = ret.respCode;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
                result.respData = ret.respData;
            }
            return result;
        }

        /**
         * Reset the modem port
         * @return the execution result
         */
        public BaseResp<?> reset(){
            BaseLinkApiDebug.d(TAG,">>>portReset modem ");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().reset(BaseEnum.ComPortType.MODEM, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Null gives -1, MODEM_COMM_SYNC gives 0, and any other value gives 1.
         */
        private static int toCommModeCode(BModemParam.ECommMode commMode){
            if (commMode == null) return -1;
            if (commMode == BModemParam.ECommMode.MODEM_COMM_SYNC)
                return 0;
            return 1;
        }

        /**
         * Null gives -1, MODEM_CODE_DTMF gives 0, MODEM_CODE_PULSE1 gives 1, and every other type
         * gives 2.
         */
        private static int toCodeTypeCode(BModemParam.ECodeType codeType){
            if (codeType == null) return -1;
            if (codeType == BModemParam.ECodeType.MODEM_CODE_DTMF)
                return 0;
            if (codeType == BModemParam.ECodeType.MODEM_CODE_PULSE1)
                return 1;
            return 2;
        }

        /**
         * Each single algorithm is a distinct bit (1, 2, 4, 8), and PPP_ALG_ALL is 255, every bit
         * of a byte set. Null gives -1; an unmatched value falls back to PAP's 1.
         */
        private static int toPppAuthCode(BModemParam.EPppAuth pppAuth){
            if (pppAuth == null) return -1;
            if (pppAuth == BModemParam.EPppAuth.PPP_ALG_PAP)
                return 1;
            if (pppAuth == BModemParam.EPppAuth.PPP_ALG_CHAP)
                return 2;
            if (pppAuth == BModemParam.EPppAuth.PPP_ALG_MSCHAPV1)
                return 4;
            if (pppAuth == BModemParam.EPppAuth.PPP_ALG_MSCHAPV2)
                return 8;
            if (pppAuth == BModemParam.EPppAuth.PPP_ALG_ALL)
                return 255;
            return 1;
        }

    }

    /**
     * The Fiscal printer function module
     */
    public static class Fiscal {

        /**
         * operation fiscal disk
         * @param inputInfo the input information of the disk operation
         * @return the execution result
         */
        public static BaseResp<String> diskOperation(String inputInfo){
            BaseLinkApiDebug.d(TAG,">>>operate fiscal disk");
            BaseResp<String> result = new BaseResp<>();
            Resp<String> ret = controller.fiscalDiskOperation(inputInfo);
            if(ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * fiscal online process
         * @param bFiscalOnlineParam the online process params
         * @param timeout timeout
         * @return the execution result
         */
        public static BaseResp<String> onlineProcess(BFiscalOnlineParam bFiscalOnlineParam, int timeout){
            BaseLinkApiDebug.d(TAG,">>>fiscal online process");
            BaseResp<String> result = new BaseResp<>();
            // Length limits are checked before anything is sent. Paths, pin, service id and nsrsbh
            // allow up to 64 characters, server path up to 256, and port and ip up to 16. A
            // 16-character ip passes; a 17-character one is rejected. inputInfo and op are not
            // length-checked. Each checked getter must return non-null, since length() is called
            // on it.
            if (bFiscalOnlineParam.getMouPath().length() > 64 ||
                    bFiscalOnlineParam.getCertPath().length() > 64 ||
                    bFiscalOnlineParam.getPin().length() > 64 ||
                    bFiscalOnlineParam.getServerPath().length() > 256 ||
                    bFiscalOnlineParam.getPort().length() > 16 ||
                    bFiscalOnlineParam.getServiceId().length() > 64 ||
                    bFiscalOnlineParam.getNsrsbh().length() > 64 ||
                    bFiscalOnlineParam.getIp().length() > 16){
                // Rejected input returns -12278 with the message RespCode gives for it, and the
                // controller is never called.
                result.respCode = -12278;
                result.respMsg = RespCode.getRespCodeMsg(-12278);
                return result;
            }
            BaseFiscalOnlineProcessParam baseOperateNetParam = new BaseFiscalOnlineProcessParam();
            baseOperateNetParam.setCertPath(bFiscalOnlineParam.getCertPath());
            baseOperateNetParam.setInputInfo(bFiscalOnlineParam.getInputInfo());
            baseOperateNetParam.setIp(bFiscalOnlineParam.getIp());
            baseOperateNetParam.setMouPath(bFiscalOnlineParam.getMouPath());
            baseOperateNetParam.setNsrsbh(bFiscalOnlineParam.getNsrsbh());
            baseOperateNetParam.setOp(bFiscalOnlineParam.getOp());
            baseOperateNetParam.setPin(bFiscalOnlineParam.getPin());
            baseOperateNetParam.setPort(bFiscalOnlineParam.getPort());
            baseOperateNetParam.setServerPath(bFiscalOnlineParam.getServerPath());
            baseOperateNetParam.setServiceId(bFiscalOnlineParam.getServiceId());

            Resp<String> ret = controller.fiscalOnlineProcess(baseOperateNetParam, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * fiscal print
         * @param printData - print data stream
         * @return the execution result
         */
        public static BaseResp<?> print(byte[] printData){
            BaseLinkApiDebug.d(TAG,">>>fiscal print");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.fiscalPrint(printData);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * correct fiscal impact printer
         * @param range - the correction range
         * @return the execution result
         */
        public static BaseResp<?> impactPrinterCorrect(int range){
            BaseLinkApiDebug.d(TAG,">>>correct fiscal impact printer, range is " + range);
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.fiscalImpactPrinterCorrect(range);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }
    }

    /**
     * The LAN function module
     */
    public static class LanPort {
        /**
         * These three fields identify the connection; every call rebuilds the same address from
         * them.
         */
        private String ip;
        private int port;
        private ELanProtoType protoType;


        /**
         * LanPort constructor
         * @param ip the IP address of the dest machine
         * @param port the port number of the dest machine
         */
        public LanPort(String ip, int port){
            this.ip = ip;
            this.port = port;
            // protoType is private and only assigned here, so every LanPort uses TCP.
            this.protoType = ELanProtoType.TCP;
        }

        /**
         * Try to connect the machine while data need to be send via Wifi hotspot
         * @param timeout the Connect timeout
         * @return the execution result
         */
        public BaseResp<?> connect(int timeout){
            BaseLinkApiDebug.d(TAG,">>>lan connect");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.lanConnect(this.ip, this.port, toLanProtoType(this.protoType), timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Disconnect the connected machine who was specified by the LanPort object
         * @return the execution result
         */
        public BaseResp<?> disconnect(){
            BaseLinkApiDebug.d(TAG,">>>close socket, ip:port is " + this.ip + ":" + this.port);
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.lanCloseSocket(this.ip, this.port, toLanProtoType(this.protoType));
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Set up the network mode as static mode while data need to be send via hard network
         * @param ip the local IP address
         * @param mask the netmask
         * @param gw the gateway
         * @param dns1 the preferred DNS server
         * @param dns2 the standby DNS server
         * @return the execution result
         */
        public static BaseResp<?> setStaticIp(String ip, String mask, String gw, String dns1, String dns2){
            BaseLinkApiDebug.d(TAG,">>>set ip static mode, ip=" + ip + "|netmask=" + mask + "|gateway=" + gw + "|dns1=" + dns1 + "|dns2=" + dns2);
            BaseRouteParam temp = new BaseRouteParam();
            temp.setLanIp(ip);
            temp.setLanNetmask(mask);
            temp.setLanGw(gw);
            temp.setLanDns1(dns1);
            temp.setLanDns2(dns2);
            // The mode string "STATIC" goes together with the five address values set just above.
            temp.setLanLocalIpMode("STATIC");
            Resp<?> ret = controller.getRoutingFunc().setRouteParam(temp);
            BaseResp<?> result = new BaseResp<>();
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Set up the network mode as DHCP mode while data need to be send via hard network
         * @return the execution result
         */
        public static BaseResp<?> setDhcp(){
            BaseLinkApiDebug.d(TAG,">>>set ip dhcp mode");
            BaseResp<?> result = new BaseResp<>();
            BaseRouteParam temp = new BaseRouteParam();
            // Only the mode is set, so ip, mask, gateway and DNS are left unset in the route
            // parameter for DHCP.
            temp.setLanLocalIpMode("DHCP");
            Resp<?> ret = controller.getRoutingFunc().setRouteParam(temp);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Send data to the machine while connect is OK
         * @param sendData The data to be send
         * @param timeout the send timeout, ms
         * @return the execution result
         */
        public BaseResp<?> send(byte[] sendData, int timeout){
            BaseLinkApiDebug.d(TAG,">>>send data to lan, ip:port is " + this.ip + ":" + this.port);
            BaseResp<?> result = new BaseResp<>();
            BaseLanAddress lanDestAddr = new BaseLanAddress(this.ip, this.port, toLanProtoType(this.protoType));
            Resp<?> ret = controller.getRoutingFunc().send(BaseEnum.ComPortType.LAN, lanDestAddr, null, sendData, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Receive data from the machine while connect is OK
         * @param expLen the expected recv data length
         * @param timeout the recv timeout, ms
         * @return the received data stream
         */
        public BaseResp<byte[]> recv(final int expLen, final int timeout){
            BaseLinkApiDebug.d(TAG,">>>receive data from lan, ip:port" + this.ip + ":" + this.port);
            BaseResp<byte[]> result = new BaseResp<>();
            BaseLanAddress lanFromAddr = new BaseLanAddress(this.ip, this.port, toLanProtoType(this.protoType));
            Resp<byte[]> ret = controller.getRoutingFunc().recv(BaseEnum.ComPortType.LAN, lanFromAddr, null, expLen, timeout);
            // Same handling as Modem.recv: -12281 passes the code and data on without a message.
            if (ret.respCode == RespCode.SUCCESS || ret.respCode == -12281){
                result.respCode = ret.respCode;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
                result.respData = ret.respData;
            }
            return result;
        }

        /**
         * Reset lan port
         * @return the execution result
         */
        public BaseResp<?> reset(){
            BaseLinkApiDebug.d(TAG,">>>reset lan, ip:port is " + this.ip + ":" + this.port);
            BaseResp<?> result = new BaseResp<>();
            BaseLanAddress lanDestAddr = new BaseLanAddress(this.ip, this.port, toLanProtoType(this.protoType));
            Resp<?> ret = controller.getRoutingFunc().reset(BaseEnum.ComPortType.LAN, lanDestAddr, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * A null or unmatched type falls back to TCP.
         */
        private static BaseEnum.lanProtoType toLanProtoType(ELanProtoType lanProtoType){
            if(lanProtoType == ELanProtoType.SSL){
                return BaseEnum.lanProtoType.SSL;
            }
            if(lanProtoType == ELanProtoType.TCP){
                return BaseEnum.lanProtoType.TCP;
            }
            if(lanProtoType == ELanProtoType.UDP){
                return BaseEnum.lanProtoType.UDP;
            }
            return BaseEnum.lanProtoType.TCP;
        }

        /**
         * Ping the destination machine by the specified ip and timeout
         * @param destIp the IP address to be ping
         * @param timeout the ping timeout
         * @return the ping result
         */
        public static BaseResp<String> ping(String destIp, int timeout){
            BaseLinkApiDebug.d(TAG,">>>ping " + destIp);
            BaseResp<String> result = new BaseResp<>();
            Resp<String> ret = controller.lanPing(destIp, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Get the dest ip by the specified host name and timeout
         * @param host the host name to get dest ip
         * @param timeout the timeout of getting dest ip
         * @return the dest ip information
         */
        public static BaseResp<String> dns(String host, int timeout){
            BaseLinkApiDebug.d(TAG,">>>domain name resolution, host is " + host);
            BaseResp<String> result = new BaseResp<>();
            Resp<String> temp = controller.lanDns(host, timeout);
            if (temp.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = temp.respData;
            }else{
                result.respCode = temp.respCode;
                result.respMsg = temp.respMsg;
            }
            return result;
        }

    }

    /**
     * The Uart port function module
     */
    public static class UartPort {

        /**
         * Resolved once in the constructor and never changed afterwards.
         */
        private BaseEnum.ComPortType comPortType;

        /**
         * UartPort constructor
         * @param ePortType the port to be used
         */
        public UartPort(EPortType ePortType){
            this.comPortType = toComPortType(ePortType);
        }

        /**
         * Configure Uart port
         * @param uartAttr The attribute of the uart port to be configured
         * @return the execution result
         */
        public static BaseResp<?> uartConfig(BUartAttr uartAttr){
            BaseLinkApiDebug.d(TAG,">>>config uart");
            BaseRouteParam temp = new BaseRouteParam();
            // All four port attributes are written in one route parameter, so a single call
            // configures RS232A, RS232B, PINPAD and USBCOM together.
            temp.setCom1Param(uartAttr.getAttrRs232A());
            temp.setCom2Param(uartAttr.getAttrRs232B());
            temp.setPinpadParam(uartAttr.getAttrPinpad());
            temp.setUsbcomParam(uartAttr.getAttrUsbcom());
            // The maximum gap is fixed at "50" on every configuration call, whatever the
            // attributes.
            temp.setComMaxGap("50");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().setRouteParam(temp);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         *  Send data to the port
         * @param sendData The data to be sent
         * @param timeout timeout of sending, ms
         * @return the execution result
         */
        public BaseResp<?> send(byte[] sendData, int timeout){
            BaseLinkApiDebug.d(TAG,">>>portSend data to " + this.comPortType.name());
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().send(this.comPortType, null, null, sendData, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         *  Recv data from the port
         * @param expLen The len of expecting receive
         * @param timeout receive timeout, ms
         * @return the received data
         */
        public BaseResp<byte[]> recv(final int expLen, final int timeout){
            BaseLinkApiDebug.d(TAG,">>>portRecv data from " + this.comPortType.name());
            BaseResp<byte[]> result = new BaseResp<>();
            Resp<byte[]> ret = controller.getRoutingFunc().recv(this.comPortType, null, null, expLen, timeout);
            // Same handling as Modem.recv: -12281 passes the code and data on without a message.
            if (ret.respCode == RespCode.SUCCESS || ret.respCode == -12281){
                result.respCode = ret.respCode;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
                result.respData = ret.respData;
            }
            return result;
        }

        /**
         * Reset the port
         * @return the execution result
         */
        public BaseResp<?> reset(){
            BaseLinkApiDebug.d(TAG,">>>portReset " + this.comPortType.name());
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().reset(this.comPortType, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * A null or unmatched type falls back to COM1, the same as RS232A. USB maps to USB1.
         */
        private static BaseEnum.ComPortType toComPortType(EPortType ePortType){
            if(ePortType == EPortType.RS232A){
                return BaseEnum.ComPortType.COM1;
            }
            if(ePortType == EPortType.RS232B){
                return BaseEnum.ComPortType.COM2;
            }
            if(ePortType == EPortType.PINPAD){
                return BaseEnum.ComPortType.PINPAD;
            }
            if(ePortType == EPortType.USB){
                return BaseEnum.ComPortType.USB1;
            }
            if(ePortType == EPortType.MODEM){
                return BaseEnum.ComPortType.MODEM;
            }
            if(ePortType == EPortType.USBCOM){
                return BaseEnum.ComPortType.USBCOM;
            }
            return BaseEnum.ComPortType.COM1;
        }
    }

    /**
     * The Usb port function module
     */
    public static class UsbHost {

        /**
         * Only the "fd" entry is read, and it is passed as the device field of send, recv and
         * reset. A null map, or a map without "fd", sends null.
         */
        private HashMap<String, String> peripheralInfo;

        /**
         * UsbHost constructor
         * @param peripheralInfo - the information of the USB peripheral
         */
        public UsbHost(HashMap<String, String> peripheralInfo){
            this.peripheralInfo = peripheralInfo;
        }

        /**
         * Get all external peripheral information
         * @return external peripheral information
         */
        public static BaseResp<ArrayList<HashMap<String, String>>> getUsbPeripheral(){
            BaseLinkApiDebug.d(TAG,">>>get usb peripheral information");
            BaseResp<ArrayList<HashMap<String, String>>> result = new BaseResp<>();
            Resp<BaseRouteParam> ret = controller.getRoutingFunc().getRouteParam();
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                // The peripheral list is taken from the route parameters read back from the
                // controller.
                result.respData = ret.respData.getUsbDeviceList();
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Send data to the USB port
         * @param sendData The data to be sent
         * @param timeout timeout of sending, ms
         * @return the execution result
         */
        public BaseResp<?> send(byte[] sendData, int timeout){
            BaseLinkApiDebug.d(TAG,">>>portSend data to USB");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().send(BaseEnum.ComPortType.USB1, null, this.peripheralInfo!=null?this.peripheralInfo.get("fd"):null, sendData, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Receive data from the USB port
         * @param expLen The len of expecting receive
         * @param timeout receive timeout, ms
         * @return the received data
         */
        public BaseResp<byte[]> recv(final int expLen, final int timeout){
            BaseLinkApiDebug.d(TAG,">>>portRecv data from USB");
            BaseResp<byte[]> result = new BaseResp<>();
            Resp<byte[]> ret = controller.getRoutingFunc().recv(BaseEnum.ComPortType.USB1, null, this.peripheralInfo!=null?this.peripheralInfo.get("fd"):null, expLen, timeout);
            // Same handling as Modem.recv: -12281 passes the code and data on without a message.
            if (ret.respCode == RespCode.SUCCESS || ret.respCode == -12281){
                result.respCode = ret.respCode;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
                result.respData = ret.respData;
            }
            return result;
        }

        /**
         * Reset the USB port
         * @return the execution result
         */
        public BaseResp<?> reset(){
            BaseLinkApiDebug.d(TAG,">>>portReset ");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.getRoutingFunc().reset(BaseEnum.ComPortType.USB1, null, this.peripheralInfo!=null?this.peripheralInfo.get("fd"):null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Get the list of files in U-disk
         * @param usbMountPath - The path of the U-disk
         * @return the list of file
         */
        public static BaseResp<ArrayList<String>> getUdiskFileList(String usbMountPath){
            BaseLinkApiDebug.d(TAG,"get the list of files in U-disk");
            BaseResp<ArrayList<String>> result = new BaseResp<>();
            Resp<ArrayList<String>> ret = controller.getUdiskFileList(usbMountPath);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Read the specified file in U-disk
         * @param usbMountPath - The path of the U-disk
         * @param timeout the read timeout
         * @param filePath the path of the file to read
         * @return the specified file information
         */
        public static BaseResp<byte[]> readUdiskFile(String usbMountPath, int timeout, String filePath){
            BaseLinkApiDebug.d(TAG,"read the specified file in U-disk, filepath is " + filePath);
            BaseResp<byte[]> result = new BaseResp<>();
            Resp<byte[]> ret = controller.readUdiskFile(usbMountPath, timeout, filePath);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                result.respData = ret.respData;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Write the file in U-disk
         * @param usbMountPath - The path of the U-disk
         * @param filePath - the path of the file to write
         * @param fileStream - file data stream
         * @param writeType - the write type
         * @param writeOffset - offset in file stream
         * @param timeout the write timeout
         * @return the execution result
         */
        public static BaseResp<?> writeUdiskFile(String usbMountPath, String filePath, byte[] fileStream, EFileWriteType writeType, int writeOffset, int timeout){
            BaseLinkApiDebug.d(TAG,"write the file in U-disk, filepath is " + filePath);
            BaseResp<?> result = new BaseResp<>();
            // The write type is sent as its enum ordinal, so reordering or inserting
            // EFileWriteType constants changes the number the controller receives.
            Resp<?> ret = controller.writeUdiskFile(usbMountPath, filePath, fileStream, writeType.ordinal(), writeOffset, timeout);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Delete the specified file in U-disk
         * @param usbMountPath - The path of the U-disk
         * @param filePath the path of the file to delete
         * @return the execution result
         */
        public static BaseResp<?> deleteUdiskFile(String usbMountPath, String filePath){
            BaseLinkApiDebug.d(TAG,"delete the file in U-disk, filepath is " + filePath);
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.deleteUdiskFile(usbMountPath, filePath);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

    }

    /**
     * The cash box function module
     */
    public static class CashBox {

        /**
         * Open the cash box of the device
         * @return the execution result
         */
        public static BaseResp<?> open(){
            BaseLinkApiDebug.d(TAG,">>>open cash box");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.openCashBox();
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }
    }

    /**
     * The Port mapping function module
     */
    public static class PATManager {

        /**
         * Add a port mapping route
         * @param destIp Set the local network address.
         * @param destPort Set the local network port.
         * @param globalPort Set the global network port number
         * @param intfType Set the local network interface type
         * @return the execution result
         */
        public static BaseResp<?> add(String destIp, String destPort, String globalPort, String intfType){
            BaseLinkApiDebug.d(TAG,">>>add a route");
            BaseResp<?> result = new BaseResp<>();
            // Operation codes used by this class: "00" add, "10" select one, "11" select all, "20"
            // update, "30" delete one, "31" delete all. Fields an operation does not use are
            // passed as null.
            Resp<?> ret = controller.portMappingConfig("00", null, destIp, destPort, globalPort, intfType);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Delete a port mapping route
         * @param id Routing ID
         * @return the execution result
         */
        public static BaseResp<?> delete(String id){
            BaseLinkApiDebug.d(TAG,">>>delect a route");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.portMappingConfig("30", id, null, null, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Delete all port mapping route
         * @return the execution result
         */
        public static BaseResp<?> delete(){
            BaseLinkApiDebug.d(TAG,">>>delect all routes");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.portMappingConfig("31", null, null, null, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Read information about a port mapping route
         * @param id Routing ID
         * @return Routing information
         */
        public static BaseResp<HashMap<String, String>> select(String id){
            BaseLinkApiDebug.d(TAG,">>>select a route");
            BaseResp<HashMap<String, String>> result = new BaseResp<>();
            Resp<?> ret = controller.portMappingConfig("10", id, null, null, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                // The reply is raw bytes parsed by parseRouteList, and only the first parsed route
                // is returned.
                ArrayList<HashMap<String, String>> temp = parseRouteList((byte[]) ret.respData);
                result.respData = temp.isEmpty() ? null : temp.get(0);
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Read information about all port mapping route
         * @return Routing information
         */
        public static BaseResp<ArrayList<HashMap<String, String>>> select(){
            BaseLinkApiDebug.d(TAG,">>>select all routes");
            BaseResp<ArrayList<HashMap<String, String>>> result = new BaseResp<>();
            Resp<?> ret = controller.portMappingConfig("11", null, null, null, null, null);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
                // An empty or malformed reply gives an empty list, while the response still
                // carries the success code.
                result.respData = parseRouteList((byte[]) ret.respData);
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        /**
         * Update information about a port mapping route
         * @param id Routing ID
         * @param destIp Set the local network address.
         * @param destPort Set the local network port.
         * @param globalPort Set the global network port number
         * @param intfType Set the local network interface type
         * @return the execution result
         */
        public static BaseResp<?> update(String id, String destIp, String destPort, String globalPort, String intfType){
            BaseLinkApiDebug.d(TAG,">>>update a route");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.portMappingConfig("20", id, destIp, destPort, globalPort, intfType);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }

        // Routes are separated by '#', fields by '|', each field is "key=value"
        private static ArrayList<HashMap<String, String>> parseRouteList(byte[] data){
            // Null or zero-length data, and an unsupported charset, both give an empty list, never
            // null.
            ArrayList<HashMap<String,String>> list = new ArrayList<>();
            if (data!=null&&data.length>0){
                String temp[];
                try {
                    temp = new String(data, "GBK").split("\\#");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return list;
                }
                int mark;
                int index = 0;
                while (index < temp.length){
                    String[] temp1 = temp[index].split("\\|");
                    HashMap<String, String> map = new HashMap<>();
                    for(int i=0; i<temp1.length; i++){
                        mark = 0 ;
                        // One field without an '=' makes the whole parse return an empty list,
                        // which drops any routes already parsed. An empty segment, such as the one
                        // between "##", has no '=' and triggers this too.
                        if (!temp1[i].contains("=")){
                            BaseLinkApiDebug.e(TAG,"data format error, not format \"key=value\"");
                            return new ArrayList<>();
                        }
                        // The key ends at the first '=', so a value may itself contain '='. For
                        // example, "a=b=c" gives key "a" and value "b=c", and "=x" gives an empty
                        // key.
                        int position = temp1[i].indexOf("=");
                        String key = temp1[i].substring(mark, position);
                        mark = position + 1;
                        position = temp1[i].length();
                        String value = temp1[i].substring(mark, position);
                        BaseLinkApiDebug.d(TAG,"key=\"" + key + "\"  value=\"" + value+ "\"");
                        // A key repeated within one route keeps only its last value.
                        map.put(key, value);
                    }
                    list.add(map);
                    index ++;
                }
            }
            return list;
        }
    }

    /**
     * The PvtPrinter module.
     */
    public static class PvtPrinter {

        /**
         * Print Image
         * @param bitmap the image to print
         * @return the execution result
         */
        public static BaseResp<?> printImage(Bitmap bitmap){
            BaseLinkApiDebug.d(TAG,">>>print Image");
            BaseResp<?> result = new BaseResp<>();
            Resp<?> ret = controller.printImage(bitmap);
            if (ret.respCode == RespCode.SUCCESS){
                result.respCode = RespCode.SUCCESS;
            }else{
                result.respCode = ret.respCode;
                result.respMsg = ret.respMsg;
            }
            return result;
        }
    }


}
