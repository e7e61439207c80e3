/*
 * Gathers the device description for the server, with one setter per field. The getters expose
 * only the namespace and aid, so nothing in this class reads the other fields back.
 */
package com.alritra.gamesdk.model;

/**
 * What the SDK tells the server about the phone. The ad-trace namespace and aid stay "" in this
 * build (no ad-trace SDK).
 */
public class PhoneInfo {

    /**
     * Each of these fields stays null until its setter runs. Only nameSpace and aid start with a
     * value.
     */
    private String device;
    private String phoneType;
    private String cpuId;
    private String deviceName;
    private String phoneNum;
    private String buildName;
    private String hardwareName;
    private String osVersion;
    private String osName;
    private String apiLevel;
    /**
     * Initialised to "" and never reassigned here, so getNameSpace and getAid return "" rather
     * than null.
     */
    private String nameSpace = "";
    private String aid = "";

    public void setDevice(String device) {
        this.device = device;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getAid() {
        return aid;
    }
}
