/*
 * Builds one OSS log record for a mini-program report through chained setters. toString renders it
 * as nine comma-separated fields. The timestamp and the device fields come from OssLogManager and
 * are captured when the object is constructed, not when it is reported.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.stat;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_WeAppLog extends OssLogObject {
    static final int OSSLOGID = 80000732;

    private String m_itemname;
    private int m_wx_key;
    private String m_jsreport;

    /**
     * Construction time, written in seconds by toString; 5,999 ms since the epoch becomes 5.
     */
    private Date date_ =  new Date();
    private long m_iVid = OssLogManager.getVid();
    private int m_iPlatform = OssLogManager.getPlatform();
    private String m_sOS = OssLogManager.getOs();
    private String m_sVersion = OssLogManager.getAppVersion();

    public OSSLOG_WeAppLog setItemname(String m_itemname) {
        this.m_itemname = m_itemname;
        return this;
    }

    public OSSLOG_WeAppLog setWxKey(int m_wx_key) {
        this.m_wx_key = m_wx_key;
        return this;
    }

    /**
     * Despite its name, this replaces the stored report text rather than adding to it.
     */
    public OSSLOG_WeAppLog append(String m_jsreport) {
        this.m_jsreport = m_jsreport;
        return this;
    }

    @Override
    public String toString() {
        // Field order: log id, seconds, vid, platform, OS, app version, item name, key, report
        // text.
        return String.format("%d,%d,%d,%d,%s,%s,%s,%d,%s" , OSSLOGID, date_.getTime()/1000,
                m_iVid, m_iPlatform, m_sOS,
                m_sVersion,
                m_itemname, m_wx_key, m_jsreport);
    }
}
