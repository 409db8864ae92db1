/*
 * Holds modem dial and connection settings as a plain bean: twelve boxed Integer fields and two
 * String fields, each with a getter and setter. Nothing validates ranges or units. Every field
 * starts null, so a caller can tell an unset value from an explicit zero.
 */
package com.pax.base.mis;

public class BaseModemParam {
    /**
     * Integer rather than int keeps null meaningful. Auto-unboxing a null getter result, as in int
     * m = getCallMode(), throws NullPointerException.
     */
    private Integer callMode;
    private Integer commMode;
    private Integer codeType;
    private Integer codeDuration;
    private Integer codeSpacing;
    /**
     * Timeout and time fields carry no unit in this class, so the caller must supply values in
     * whatever unit the consumer expects.
     */
    private Integer dialToneTimeout;
    private Integer commaPauseTime;
    /**
     * connectRate and connectFormat are Strings, unlike their neighbours, so their content passes
     * through with no numeric conversion.
     */
    private String connectRate;
    private Integer dialTimes;
    private Integer idleTimeout;
    private Integer detectLineVoltage;
    private Integer detectDialTone;
    private Integer pppom;
    private String connectFormat;



    /**
     * Accessors neither copy nor check. A setter may store null to mark its field unset again.
     */
    public Integer getCallMode() {
        return callMode;
    }
    public void setCallMode(Integer callMode) {
        this.callMode = callMode;
    }
    public Integer getCommMode() {
        return commMode;
    }
    public void setCommMode(Integer commMode) {
        this.commMode = commMode;
    }
    public Integer getCodeType() {
        return codeType;
    }

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }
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
    public String getConnectFormat() {
        return connectFormat;
    }
    public void setConnectFormat(String connectFormat) {
        this.connectFormat = connectFormat;
    }

}
