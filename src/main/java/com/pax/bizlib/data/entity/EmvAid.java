/*
 * Holds one AID's settings as a plain serializable bean with no logic of its own. Values go in
 * through the all-arguments constructor or one setter at a time, and come back unchanged through
 * the matching getters. Nothing validates or links the fields, so limits, flags, percentages and
 * hex-style text carry whatever the caller stored. The no-argument constructor leaves id and every
 * String null, every int and long 0, and every boolean false.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * EMV application parameters of one AID, as loaded into the EMV and contactless kernels.
 */
public class EmvAid implements Serializable {
    /**
     * Java serialization checks this value against the one in the stream. Keeping it at 1 across
     * field changes lets older streams load, with any added fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the only boxed number here, so it can be null; every other numeric field is a
     * primitive and reads 0 until set.
     */
    private Long id;
    private String appName;
    private String aid;
    private int selFlag;
    private int priority;
    private boolean onlinePin;
    /**
     * Each of these three long limits has an int flag of similar name just below. The class never
     * ties a limit to its flag, so changing one leaves the other as it was.
     */
    private long rdCVMLmt;
    private long rdClssTxnLmt;
    private long rdClssFLmt;
    private int rdClssFLmtFlg;
    private int rdClssTxnLmtFlg;
    private int rdCVMLmtFlg;
    /**
     * The two percentages are stored as given. There is no range check, and no check that
     * targetPer stays at or below maxTargetPer.
     */
    private int targetPer;
    private int maxTargetPer;
    /**
     * This is an int flag, unlike the boolean switches beside it, so it can hold more than two
     * states; the class does not limit its values.
     */
    private int floorLimitCheckFlg;
    private boolean randTransSel;
    private boolean velocityCheck;
    private long floorLimit;
    private long threshold;
    /**
     * The three action-code fields, like acquirerId and the DOL fields, are plain text. No length
     * or character check is made here.
     */
    private String tacDenial;
    private String tacOnline;
    private String tacDefault;
    private String acquirerId;
    /**
     * The accessors are getDDOL/setDDOL and getTDOL/setTDOL. Bean introspection therefore reports
     * these properties as DDOL and TDOL, not under the field names dDOL and tDOL.
     */
    private String dDOL;
    private String tDOL;
    private String version;
    private String riskManageData;

    public EmvAid() {
    }

    /**
     * Takes every field in declaration order. Many neighbouring parameters share a type (runs of
     * int and long, then of String), so two swapped arguments still compile and are stored under
     * the wrong field.
     */
    public EmvAid(Long id, String appName, String aid, int selFlag, int priority,
            boolean onlinePin, long rdCVMLmt, long rdClssTxnLmt, long rdClssFLmt,
            int rdClssFLmtFlg, int rdClssTxnLmtFlg, int rdCVMLmtFlg, int targetPer,
            int maxTargetPer, int floorLimitCheckFlg, boolean randTransSel,
            boolean velocityCheck, long floorLimit, long threshold, String tacDenial,
            String tacOnline, String tacDefault, String acquirerId, String dDOL, String tDOL,
            String version, String riskManageData) {
        this.id = id;
        this.appName = appName;
        this.aid = aid;
        this.selFlag = selFlag;
        this.priority = priority;
        this.onlinePin = onlinePin;
        this.rdCVMLmt = rdCVMLmt;
        this.rdClssTxnLmt = rdClssTxnLmt;
        this.rdClssFLmt = rdClssFLmt;
        this.rdClssFLmtFlg = rdClssFLmtFlg;
        this.rdClssTxnLmtFlg = rdClssTxnLmtFlg;
        this.rdCVMLmtFlg = rdCVMLmtFlg;
        this.targetPer = targetPer;
        this.maxTargetPer = maxTargetPer;
        this.floorLimitCheckFlg = floorLimitCheckFlg;
        this.randTransSel = randTransSel;
        this.velocityCheck = velocityCheck;
        this.floorLimit = floorLimit;
        this.threshold = threshold;
        this.tacDenial = tacDenial;
        this.tacOnline = tacOnline;
        this.tacDefault = tacDefault;
        this.acquirerId = acquirerId;
        this.dDOL = dDOL;
        this.tDOL = tDOL;
        this.version = version;
        this.riskManageData = riskManageData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getSelFlag() {
        return selFlag;
    }

    public void setSelFlag(int selFlag) {
        this.selFlag = selFlag;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Boolean readers in this class use the get prefix, as getRandTransSel and getVelocityCheck
     * do; no is-style accessor exists for them.
     */
    public boolean getOnlinePin() {
        return onlinePin;
    }

    public void setOnlinePin(boolean onlinePin) {
        this.onlinePin = onlinePin;
    }

    public long getRdCVMLmt() {
        return rdCVMLmt;
    }

    public void setRdCVMLmt(long rdCVMLmt) {
        this.rdCVMLmt = rdCVMLmt;
    }

    public long getRdClssTxnLmt() {
        return rdClssTxnLmt;
    }

    public void setRdClssTxnLmt(long rdClssTxnLmt) {
        this.rdClssTxnLmt = rdClssTxnLmt;
    }

    public long getRdClssFLmt() {
        return rdClssFLmt;
    }

    public void setRdClssFLmt(long rdClssFLmt) {
        this.rdClssFLmt = rdClssFLmt;
    }

    public int getRdClssFLmtFlg() {
        return rdClssFLmtFlg;
    }

    public void setRdClssFLmtFlg(int rdClssFLmtFlg) {
        this.rdClssFLmtFlg = rdClssFLmtFlg;
    }

    public int getRdClssTxnLmtFlg() {
        return rdClssTxnLmtFlg;
    }

    public void setRdClssTxnLmtFlg(int rdClssTxnLmtFlg) {
        this.rdClssTxnLmtFlg = rdClssTxnLmtFlg;
    }

    public int getRdCVMLmtFlg() {
        return rdCVMLmtFlg;
    }

    public void setRdCVMLmtFlg(int rdCVMLmtFlg) {
        this.rdCVMLmtFlg = rdCVMLmtFlg;
    }

    public int getTargetPer() {
        return targetPer;
    }

    public void setTargetPer(int targetPer) {
        this.targetPer = targetPer;
    }

    public int getMaxTargetPer() {
        return maxTargetPer;
    }

    public void setMaxTargetPer(int maxTargetPer) {
        this.maxTargetPer = maxTargetPer;
    }

    public int getFloorLimitCheckFlg() {
        return floorLimitCheckFlg;
    }

    public void setFloorLimitCheckFlg(int floorLimitCheckFlg) {
        this.floorLimitCheckFlg = floorLimitCheckFlg;
    }

    public boolean getRandTransSel() {
        return randTransSel;
    }

    public void setRandTransSel(boolean randTransSel) {
        this.randTransSel = randTransSel;
    }

    public boolean getVelocityCheck() {
        return velocityCheck;
    }

    public void setVelocityCheck(boolean velocityCheck) {
        this.velocityCheck = velocityCheck;
    }

    public long getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public String getTacDenial() {
        return tacDenial;
    }

    public void setTacDenial(String tacDenial) {
        this.tacDenial = tacDenial;
    }

    public String getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(String tacOnline) {
        this.tacOnline = tacOnline;
    }

    public String getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(String tacDefault) {
        this.tacDefault = tacDefault;
    }

    public String getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getDDOL() {
        return dDOL;
    }

    public void setDDOL(String dDOL) {
        this.dDOL = dDOL;
    }

    public String getTDOL() {
        return tDOL;
    }

    public void setTDOL(String tDOL) {
        this.tDOL = tDOL;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRiskManageData() {
        return riskManageData;
    }

    public void setRiskManageData(String riskManageData) {
        this.riskManageData = riskManageData;
    }
}
