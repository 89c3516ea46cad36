/*
 * Holds the identity and device fields that OssLogHttp turns into form parameters for each upload,
 * together with the integer codes for auth type and platform. Fields left unset keep distinct
 * defaults that change the request: appid and vid stay -1 and are sent as "-1", sid, app version,
 * OS and device id stay null, and the remaining strings start empty. The platform can be set
 * either as an int code or as a case-insensitive name, and getPlatformString maps the code back to
 * a lowercase name.
 */
package com.tencent.moai.platform.GYOssLog;

/*
 * 设置OssLog中必填的基本信息，包括appid，鉴权类型，鉴权标识，版本号，app平台，操作系统
 */
public class OssLogBaseInfo {
    //鉴权类型定义
    public static final int OSSLOGAUTHTYPEMAIL = 0;
    public static final int OSSLOGAUTHTYPEWEIXIN = 1;
    public static final int OSSLOGAUTHTYPEQQ = 2;
    public static final int OSSLOGAUTHTYPEWEWORK = 3;

    //app平台
    public static final int OSSLOGPLATFORMUNKOWN = 0;
    public static final int OSSLOGPLATFORMANDROID = 1;
    public static final int OSSLOGPLATFORMIOS = 2;
    /**
     * No name maps to or from this code: getPlatformString reports it as "unkown", and
     * setPlatform(String) cannot produce it.
     */
    public static final int OSSLOGPLATFORMTOOLS = 3;
    public static final int OSSLOGPLATFORMIPAD = 4;

    private int m_iAppid = -1;
    /**
     * 0 equals OSSLOGAUTHTYPEMAIL, so an unset auth type is reported as mail.
     */
    private int m_iAuthType = 0;
    private int m_iPlatform = OSSLOGPLATFORMANDROID;
    /**
     * While the sid is null or empty, OssLogHttp leaves out the sid parameter and posts to its
     * no-sid URL instead.
     */
    private String m_sSid = null;
    private long m_uvid = -1;
    private String m_sAppVersion = null;
    private String m_sOs = null;
    private String m_sDeviceId = null;
    /**
     * The empty default still counts as present, because OssLogHttp sends imei whenever it is
     * non-null; only an explicit null removes it.
     */
    private String m_sImei = "";  // 普通字段
    /**
     * OssLogHttp sends this as "device" only when it is non-empty, so the empty default leaves the
     * parameter out.
     */
    private String m_sDeviceType = "";  //移动设备型号
    private String m_sChannelId = ""; // 上报渠道信息
    private String m_sScreenScale = "";  //屏幕密度
    private String m_sScreenreSolution = "";  //屏幕分辨率

    public String getChannelId() {
        return m_sChannelId;
    }

    public void setChannelId(String sChannelId) {
        m_sChannelId = sChannelId;
    }

    public int getAppId() {
        return m_iAppid;
    }

    public void setAppId(int iAppid) {
        m_iAppid = iAppid;
    }

    public int getAuthType() {
        return m_iAuthType;
    }

    public void setAuthType(int iAuthType) {
        m_iAuthType = iAuthType;
    }

    public int getPlatform() {
        return m_iPlatform;
    }

    public void setPlatform(int iPlatform) {
        m_iPlatform = iPlatform;
    }

    public String getPlatformString() {
        // Codes with no branch here, such as OSSLOGPLATFORMTOOLS, OSSLOGPLATFORMUNKOWN or any
        // out-of-range value, all yield "unkown".
        if (m_iPlatform == OSSLOGPLATFORMIOS)
            return "ios";
        else if (m_iPlatform == OSSLOGPLATFORMANDROID)
            return "android";
        else if (m_iPlatform == OSSLOGPLATFORMIPAD)
            return "ipad";
        return "unkown";
    }

    public void setPlatform(String sPlatform) {
        // Lowercasing makes the match case-insensitive: "IOS" stores 2 and reads back as "ios". A
        // null argument throws NullPointerException, and any unmatched name such as "tools" stores
        // OSSLOGPLATFORMUNKOWN.
        String sPf = sPlatform.toLowerCase();
        if (sPf.equals("ios"))
            m_iPlatform = OSSLOGPLATFORMIOS;
        else if (sPf.equals("android"))
            m_iPlatform = OSSLOGPLATFORMANDROID;
        else if (sPf.equals("ipad"))
            m_iPlatform = OSSLOGPLATFORMIPAD;
        else
            m_iPlatform = OSSLOGPLATFORMUNKOWN;
    }

    public String getSid() {
        return m_sSid;
    }

    public void setSid(String sSid) {
        m_sSid = sSid;
    }

    public long getVid() {
        return m_uvid;
    }

    public void setVid(long uvid) {
        m_uvid = uvid;
    }

    public String getAppVersion() {
        return m_sAppVersion;
    }

    public void setAppVersion(String sAppVersion) {
        m_sAppVersion = sAppVersion;
    }

    public String getOs() {
        return m_sOs;
    }

    public void setOs(String sOs) {
        m_sOs = sOs;
    }

    public String getDeviceId() {
        return m_sDeviceId;
    }

    public void setDeviceId(String sDeviceId) {
        m_sDeviceId = sDeviceId;
    }

    public String getImei() {
        return m_sImei;
    }

    public void setImei(String sImei) {
        m_sImei = sImei;
    }

    public String getDeviceType() {
        return m_sDeviceType;
    }

    public void setDeviceType(String sDeviceType) {
        m_sDeviceType = sDeviceType;
    }

    public String getScreenScale() {
        return m_sScreenScale;
    }

    public void setScreenScale(String sScreenScale) {
        m_sScreenScale = sScreenScale;
    }

    public String getScreenreSolution() {
        return m_sScreenreSolution;
    }

    public void setScreenreSolution(String sScreenreSolution) {
        m_sScreenreSolution = sScreenreSolution;
    }
}
