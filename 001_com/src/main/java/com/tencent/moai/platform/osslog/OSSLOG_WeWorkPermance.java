/*
 * Records a size and a time value under an item name, and renders them with toString as a
 * nine-column comma-separated line. The line starts with the fixed log id and the creation time in
 * seconds. The id, platform, OS and version default to values from OssLogManager at construction.
 * Chainable setters override them.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_WeWorkPermance extends OssLogObject {

    static final int    OSSLOGID = 80000118;
    /**
     * Captured when the object is built, so the second column is the construction time truncated
     * to seconds.
     */
    private Date	date_ = new Date();
    private long    m_iVid;
    private int     m_iPlatform;
    private String	    m_sOS;
    private String	    m_sVersion;
    private String	    m_sItemname;
    private long    m_iSize;
    private long    m_iTime;

    public OSSLOG_WeWorkPermance(){

        // Stored as OssLogManager returns them; comma replacement happens only in the setters.
        m_iVid = OssLogManager.getVid();
        m_iPlatform=OssLogManager.getPlatform();
        m_sOS=OssLogManager.getOs();
        m_sVersion = OssLogManager.getAppVersion();
        // "-1" marks an unset item name; size and time start at 0.
        m_sItemname = "-1";
        m_iSize = 0;
        m_iTime = 0;
    }

    /**
     * Returns this so calls like setSize(10).setTime(250) can be chained.
     */
    public OSSLOG_WeWorkPermance setVid(long vid){
        m_iVid = vid;
        return this;
    }
    public OSSLOG_WeWorkPermance setPlatform(int platform){
        m_iPlatform = platform;
        return this;
    }
    public OSSLOG_WeWorkPermance setOS(String os){
        m_sOS = os.replace(',', '_');
        return this;
    }
    public OSSLOG_WeWorkPermance setVersion(String version){
        m_sVersion = version.replace(',', '_');
        return this;
    }
    public OSSLOG_WeWorkPermance setItemname(String itemname){
        m_sItemname = itemname.replace(',', '_');
        return this;
    }
    public OSSLOG_WeWorkPermance setSize(long size){
        m_iSize = size;
        return this;
    }
    public OSSLOG_WeWorkPermance setTime(long time){
        m_iTime = time;
        return this;
    }

    public String toString()

    {
        // Columns are id, seconds, id value, platform, OS, version, item name, size and time, in
        // that order.
        return String.format("%d,%d,%d,%d,%s,%s,%s,%d,%d", OSSLOGID,
                date_.getTime()/1000,
                m_iVid,
                m_iPlatform,
                m_sOS, m_sVersion,
                m_sItemname, m_iSize, m_iTime);
    }
}
