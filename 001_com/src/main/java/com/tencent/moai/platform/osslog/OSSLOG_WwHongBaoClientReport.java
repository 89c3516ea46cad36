/*
 * Builds one comma-separated log record for event 80000164. Each instance stamps its creation time
 * and takes vid, platform, OS and app version from OssLogManager, while the other text fields
 * start at "-1" and the error codes at 0. Callers chain the setters to change fields, and each
 * setter returns the same object. toString then writes all twelve fields in a fixed order.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_WwHongBaoClientReport extends OssLogObject {

    static final int OSSLOGID = 80000164;
    /**
     * Set once when the object is built, so the record carries its creation time rather than the
     * time it is formatted.
     */
    private Date date_ = new Date();
	private long m_iVid = OssLogManager.getVid();
	private int m_iPlatform = OssLogManager.getPlatform();
	private String m_sOS = OssLogManager.getOs();                   // OS
	private String m_sVersion = OssLogManager.getAppVersion();      // 版本号
	private String m_sItemName = "-1";                              // item的名字
	private String m_sHongbaoID = "-1";                             // 红包ID
	private String m_sCgiName = "-1";                               // 后台cginame
	private long m_iLocalErrcode = 0;                               // 本地错误码
	private long m_iSvrErrcode = 0;                                 // 服务器错误码
	private long m_iLogicErrcode = 0;                               // 后台逻辑错误码

    public OSSLOG_WwHongBaoClientReport setVid(long vid) {
        m_iVid = vid;
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setPlatform(int platform) {
        m_iPlatform = platform;
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setOS(String os) {
        // Commas become underscores so that a value cannot split into extra fields, e.g. "a,b"
        // becomes "a_b". The argument must not be null because replace is called on it.
        m_sOS = os.replace(',', '_');
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setVersion(String version) {
        m_sVersion = version.replace(',', '_');
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setItemName(String item_name) {
        m_sItemName = item_name.replace(',', '_');
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setHongbaoID(String hongbao_id) {
        m_sHongbaoID = hongbao_id.replace(',', '_');
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setCgiName(String cgi_name) {
        m_sCgiName = cgi_name.replace(',', '_');
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setLocalErrcode(long local_errcode) {
        m_iLocalErrcode = local_errcode;
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setSvrErrcode(long svr_errcode) {
        m_iSvrErrcode = svr_errcode;
        return this;
    }

    public OSSLOG_WwHongBaoClientReport setLogicErrcode(long logic_errcode) {
        m_iLogicErrcode = logic_errcode;
        return this;
    }

    /**
     * Writes the id, the time in whole seconds, then the ten fields in declaration order. Integer
     * division drops the milliseconds, e.g. 5999 ms gives 5.
     */
    public String toString() {
        return String.format(
            "%d,%d,%d,%d,%s,%s,%s,%s,%s,%d,%d,%d"
            ,OSSLOGID, (date_.getTime()/1000), m_iVid, m_iPlatform, m_sOS, m_sVersion, m_sItemName, m_sHongbaoID, m_sCgiName, m_iLocalErrcode, m_iSvrErrcode, m_iLogicErrcode
        );
    }
}
