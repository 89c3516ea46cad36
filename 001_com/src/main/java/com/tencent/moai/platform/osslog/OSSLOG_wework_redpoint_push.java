/*
 * Builds one comma-separated log record for event 80000219. It takes the creation time and the
 * vid, platform, OS and version defaults from OssLogManager, while the item name and location id
 * start at "-1" and the case id at 0. Chained setters change fields, and toString writes nine
 * fields in a fixed order.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_wework_redpoint_push extends OssLogObject {

    static final int OSSLOGID = 80000219;
    /**
     * Captured when the object is built, so reusing one instance later still reports its original
     * time.
     */
    private Date date_ = new Date();
	private long m_iVid = OssLogManager.getVid();
	private int m_iPlatform = OssLogManager.getPlatform();
	private String m_sOS = OssLogManager.getOs();                   // OS
	private String m_sVersion = OssLogManager.getAppVersion();      // 版本号
	private String m_sItemName = "-1";                              // item的名字
	private long m_iCase_id = 0;
	private String m_sLocation_id = "-1";                           // id标识

    public OSSLOG_wework_redpoint_push setVid(long vid) {
        m_iVid = vid;
        return this;
    }

    public OSSLOG_wework_redpoint_push setPlatform(int platform) {
        m_iPlatform = platform;
        return this;
    }

    public OSSLOG_wework_redpoint_push setOS(String os) {
        m_sOS = os.replace(',', '_');
        return this;
    }

    public OSSLOG_wework_redpoint_push setVersion(String version) {
        m_sVersion = version.replace(',', '_');
        return this;
    }

    public OSSLOG_wework_redpoint_push setItemName(String item_name) {
        m_sItemName = item_name.replace(',', '_');
        return this;
    }

    /**
     * Stored as a number with no comma handling, and it is printed with %d.
     */
    public OSSLOG_wework_redpoint_push setCase_id(long case_id) {
        m_iCase_id = case_id;
        return this;
    }

    /**
     * Commas become underscores, keeping the field count at nine. A null argument fails inside
     * replace.
     */
    public OSSLOG_wework_redpoint_push setLocation_id(String location_id) {
        m_sLocation_id = location_id.replace(',', '_');
        return this;
    }

    public String toString() {
        return String.format(
            "%d,%d,%d,%d,%s,%s,%s,%d,%s"
            ,OSSLOGID, (date_.getTime()/1000), m_iVid, m_iPlatform, m_sOS, m_sVersion, m_sItemName, m_iCase_id, m_sLocation_id
        );
    }
}
