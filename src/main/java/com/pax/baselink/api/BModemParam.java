/*
 * Groups modem dial-up and PPP settings into one mutable object. Four nested enums fix the choices
 * for call mode, synchronous or asynchronous communication, dial code type and PPP authentication.
 * The fields carry timings, retry counts, detection switches and the link type. Every numeric
 * field is a boxed Integer and the enum fields are object references, so anything never set reads
 * as null. The class validates nothing and supplies no defaults, and its getters and setters pass
 * values straight through.
 */
package com.pax.baselink.api;

/**
 * Units differ by field. codeDuration and codeSpacing count in 100 ms steps, so 3 means 300 ms.
 * dialToneTimeout is in milliseconds and idleTimeout is in seconds. Mixing them up shifts a timing
 * by a factor of 100 or 1000.
 */
public class BModemParam {

    /**
     * 拨叫模式
     */
    public enum ECallMode {
        //预拨号
        MODEM_PRE_DIAL,
        //拨号
        MODEM_DIAL,
        //等待呼叫
        MODEM_WAIT_CALL
    }


    /**
     * 通信模式
     */
    public enum ECommMode {
        //同步模式
        MODEM_COMM_SYNC,
        //异步模式
        MODEM_COMM_ASYNC
    }


    /**
     * 拨号类型
     */
    public enum ECodeType {
        //DTMF拨号
        MODEM_CODE_DTMF,
        // PULSE1 10pps拨号
        MODEM_CODE_PULSE1,
        // PULSE2 20pps拨号
        MODEM_CODE_PULSE2
    }

    /**
     * ppp 鉴权算法
     */
    public enum EPppAuth{
        //发起端和接收端使用 PAP
        PPP_ALG_PAP,
        //发起端和接收端使用 CHAP
        PPP_ALG_CHAP,
        //发起端和接收端使用 MSCHAPV1
        PPP_ALG_MSCHAPV1,
        // 发起端和接收端使用 MSCHAPV2
        PPP_ALG_MSCHAPV2,
        //发起端和接收端使用 自动协商
        PPP_ALG_ALL,
    }

    /**
     * Modem发送DTMF时的时值 单位100ms=1
     */
    private Integer codeDuration;
    /**
     * Modem发送DTMF时的间隔 单位100ms=1
     */
    private Integer codeSpacing;
    /**
     * 等待双音的超时时间(ms)
     */
    private Integer dialToneTimeout;
    /**
     * 拨号时逗号的等待时间
     */
    private Integer commaPauseTime;
    /**
     * 连接速率
     */
    private String connectRate;
    /**
     * 拨号次数
     */
    private Integer dialTimes;
    /**
     * 链路空闲断开时间 以秒为单位
     */
    private Integer idleTimeout;
    /**
     * 是否检测线路电压
     * 0 表示不执行此项检测
     * 非 0表示执行
     */
    private Integer detectLineVoltage;
    /**
     * 是否检测双音频
     * 0 表示不执行此项检测
     * 非 0表示执行
     */
    private Integer detectDialTone;
    /**
     * Modem 输出功率
     */
    private Integer pppom;
    /**
     * 链路类型： 0  支持PPP和SDLC
     * 1  只支持PPP
     */
    private String connectFormat;

    public ECommMode getCommMode() {
        return commMode;
    }

    public void setCommMode(ECommMode commMode) {
        this.commMode = commMode;
    }

    /**
     * Declared after its accessors. Java does not care about field order, but commMode and
     * codeType will not be found in the field block above.
     */
    private ECommMode commMode;

    public ECodeType getCodeType() {
        return codeType;
    }

    public void setCodeType(ECodeType codeType) {
        this.codeType = codeType;
    }

    private ECodeType codeType;

    /**
     * Returns the boxed value, so unboxing a null into an int at the call site throws
     * NullPointerException; the other Integer getters behave the same way.
     */
    public Integer getCodeDuration() {
        return codeDuration;
    }

    public void setCodeDuration(Integer codeDuration) {
        this.codeDuration = codeDuration;
    }

    public Integer getCodeSpacing() {
        return codeSpacing;
    }

    public void setCodeSpacing(Integer codeSpacing) {
        this.codeSpacing = codeSpacing;
    }

    public Integer getDialToneTimeout() {
        return dialToneTimeout;
    }

    public void setDialToneTimeout(Integer dialToneTimeout) {
        this.dialToneTimeout = dialToneTimeout;
    }

    public Integer getCommaPauseTime() {
        return commaPauseTime;
    }

    public void setCommaPauseTime(Integer commaPauseTime) {
        this.commaPauseTime = commaPauseTime;
    }

    /**
     * Held as text, not as a number, so any rate format is passed on exactly as given.
     */
    public String getConnectRate() {
        return connectRate;
    }

    public void setConnectRate(String connectRate) {
        this.connectRate = connectRate;
    }

    public Integer getDialTimes() {
        return dialTimes;
    }

    public void setDialTimes(Integer dialTimes) {
        this.dialTimes = dialTimes;
    }

    public Integer getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(Integer idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    /**
     * Under the field's rule only zero versus non-zero counts, so 1 and 5 both turn the check on.
     * Null is a third state that this class does not resolve.
     */
    public Integer getDetectLineVoltage() {
        return detectLineVoltage;
    }

    public void setDetectLineVoltage(Integer detectLineVoltage) {
        this.detectLineVoltage = detectLineVoltage;
    }

    public Integer getDetectDialTone() {
        return detectDialTone;
    }

    public void setDetectDialTone(Integer detectDialTone) {
        this.detectDialTone = detectDialTone;
    }

    public Integer getPppom() {
        return pppom;
    }

    public void setPppom(Integer pppom) {
        this.pppom = pppom;
    }

    /**
     * A String code, unlike the Integer detection switches, so the two link types named in the
     * field comment are the strings "0" and "1".
     */
    public String getConnectFormat() {
        return connectFormat;
    }

    public void setConnectFormat(String connectFormat) {
        this.connectFormat = connectFormat;
    }
}
