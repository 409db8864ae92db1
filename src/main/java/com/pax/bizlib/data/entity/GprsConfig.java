/*
 * Holds one named set of GPRS connection settings: a primary endpoint (ip, port, communication
 * timeout, nii, apn), a backup endpoint kept in the matching fields ending in Bak, and a dialing
 * code. An instance is Serializable and can be built empty, with a name only, with an id and name,
 * or with every value at once. Plain void setters fill in the rest. Unset int settings stay at 0
 * and unset strings at null, so a caller must set or check them before opening a connection.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

public class GprsConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Name strings for the id and name fields and for three further keys; ssl type, key-in and QR
     * have no matching field in this class.
     */
    public static final String ID_FIELD_NAME = "gprs_id";
    public static final String NAME_FIELD_NAME = "gprs_name";
    public static final String SSL_TYPE_FIELD_NAME = "ssl_type";
    public static final String ENABLE_KEYIN = "key_in";
    public static final String ENABLE_QR = "qr";

    private Long id;
    private String name;

    private String ip;
    private int port;
    private int commTimeOut;
    private int nii;
    private String apn;

    /**
     * Backup endpoint; each of the five primary settings above has a Bak field of the same type.
     */
    private String ipBak;
    private int portBak;
    private int commTimeOutBak;
    private int niiBak;
    private String apnBak;

    private String dialingCode;

    public GprsConfig() {
    }

    /**
     * Goes through setName, so id stays null and every endpoint value keeps its default.
     */
    public GprsConfig(String name) {
        setName(name);
    }

    public GprsConfig(Long id, String name){
        setId(id);
        setName(name);
    }

    /**
     * Arguments ending in 2 fill the backup fields, so the order is id and name, then the five
     * primary values, then the five backup values, then the dialing code.
     */
    public GprsConfig(Long id, String name, String ip, int port, int commTimeOut, int nii,
                      String apn, String ip2, int port2, int commTimeOut2,
                      int nii2, String apn2, String dialingCode) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.commTimeOut = commTimeOut;
        this.nii = nii;
        this.apn = apn;
        this.ipBak = ip2;
        this.portBak = port2;
        this.commTimeOutBak = commTimeOut2;
        this.niiBak = nii2;
        this.apnBak = apn2;
        this.dialingCode = dialingCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getCommTimeOut() {
        return commTimeOut;
    }

    public void setCommTimeOut(int commTimeOut) {
        this.commTimeOut = commTimeOut;
    }

    public int getNii() {
        return nii;
    }

    public void setNii(int nii) {
        this.nii = nii;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getIpBak() {
        return ipBak;
    }

    public void setIpBak(String ip2) {
        this.ipBak = ip2;
    }

    public int getPortBak() {
        return portBak;
    }

    public void setPortBak(int port2) {
        this.portBak = port2;
    }

    public int getCommTimeOutBak() {
        return commTimeOutBak;
    }

    public void setCommTimeOutBak(int commTimeOut2) {
        this.commTimeOutBak = commTimeOut2;
    }

    public int getNiiBak() {
        return niiBak;
    }

    public void setNiiBak(int nii2) {
        this.niiBak = nii2;
    }

    public String getApnBak() {
        return apnBak;
    }

    public void setApnBak(String apn2) {
        this.apnBak = apn2;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }
}
