/*
 * Holds one accepted application's settings as plain fields with paired getters and setters and no
 * checks, so each value is kept exactly as given; Converter fills one from each stored row, and
 * the list then goes to IEmvBase.setAidParamList. The byte-array setters keep the caller's array
 * itself, and the getters hand back that same array, so editing an array after setting it changes
 * this parameter too. A new instance holds null arrays, zero numbers and false flags.
 */
package com.pax.eemv.entity;

/**
 * One application the terminal accepts, as the EMV and contactless kernels take it: its AID, the
 * contact risk management data, and the contactless transaction, floor and CVM limits in minor units,
 * each of which is checked only when its flag is set.
 */
public class AidParam {
    private String appName;
    /**
     * Raw bytes, not hex text: two hex digits become one byte, so a stored "0102" arrives here as
     * {0x01, 0x02}.
     */
    private byte[] aid;
    private int selFlag;
    private int priority;
    private int targetPer;
    private int maxTargetPer;
    /**
     * Only a flag; the limit it guards is floorLimit, which is kept whether or not this is set.
     */
    private boolean floorLimitCheck;
    private boolean randTransSel;
    private boolean velocityCheck;
    /**
     * Copied straight from the stored row with no range check, so whatever number is stored
     * reaches the kernel unchanged.
     */
    private long floorLimit;
    private long threshold;
    /**
     * Converter gives an empty array rather than null when the stored hex is null or empty, but an
     * instance built by hand keeps null until set, so code reading these arrays can meet either.
     */
    private byte[] tacDenial;
    private byte[] tacOnline;
    private byte[] tacDefault;
    private byte[] acquirerId;
    private byte[] dDOL;
    private byte[] tDOL;
    private byte[] version;
    private byte[] riskManageData;
    /**
     * The three contactless limits are fields of their own, apart from the contact floorLimit and
     * threshold above, and each is copied as stored.
     */
    private long rdClssTxnLmt;
    private long rdClssFLmt;
    private long rdCVMLmt;
    /**
     * False by default, so a fresh instance checks none of the three contactless limits until the
     * matching flag is set; Converter turns the stored integer flag into true when it is non-zero.
     */
    private boolean rdClssTxnLmtFlg;
    private boolean rdClssFLmtFlg;
    private boolean rdCVMLmtFlg;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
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

    public boolean isFloorLimitCheck() {
        return floorLimitCheck;
    }

    public void setFloorLimitCheck(boolean floorLimitCheck) {
        this.floorLimitCheck = floorLimitCheck;
    }

    public boolean isRandTransSel() {
        return randTransSel;
    }

    public void setRandTransSel(boolean randTransSel) {
        this.randTransSel = randTransSel;
    }

    public boolean isVelocityCheck() {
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

    public byte[] getTacDenial() {
        return tacDenial;
    }

    public void setTacDenial(byte[] tacDenial) {
        this.tacDenial = tacDenial;
    }

    public byte[] getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public byte[] getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public byte[] getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(byte[] acquirerId) {
        this.acquirerId = acquirerId;
    }

    public byte[] getDDOL() {
        return dDOL;
    }

    public void setDDOL(byte[] dDOL) {
        this.dDOL = dDOL;
    }

    public byte[] getTDOL() {
        return tDOL;
    }

    public void setTDOL(byte[] tDOL) {
        this.tDOL = tDOL;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public byte[] getRiskManageData() {
        return riskManageData;
    }

    public void setRiskManageData(byte[] riskManageData) {
        this.riskManageData = riskManageData;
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

    public long getRdCVMLmt() {
        return rdCVMLmt;
    }

    public void setRdCVMLmt(long rdCVMLmt) {
        this.rdCVMLmt = rdCVMLmt;
    }

    public boolean isRdClssTxnLmtFlg() {
        return rdClssTxnLmtFlg;
    }

    public void setRdClssTxnLmtFlg(boolean rdClssTxnLmtFlg) {
        this.rdClssTxnLmtFlg = rdClssTxnLmtFlg;
    }

    public boolean isRdClssFLmtFlg() {
        return rdClssFLmtFlg;
    }

    public void setRdClssFLmtFlg(boolean rdClssFLmtFlg) {
        this.rdClssFLmtFlg = rdClssFLmtFlg;
    }

    public boolean isRdCVMLmtFlg() {
        return rdCVMLmtFlg;
    }

    public void setRdCVMLmtFlg(boolean rdCVMLmtFlg) {
        this.rdCVMLmtFlg = rdCVMLmtFlg;
    }
}
