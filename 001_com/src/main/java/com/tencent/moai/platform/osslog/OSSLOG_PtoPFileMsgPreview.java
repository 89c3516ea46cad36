/*
 * Records a file-preview event and renders it with toString as a nine-column comma-separated line.
 * The line starts with the fixed log id and the creation time in seconds. The id, platform, OS and
 * app version default to values from OssLogManager at construction, and the item name and file id
 * default to "-1". Chainable setters override any field and replace commas with underscores in
 * text.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_PtoPFileMsgPreview extends OssLogObject {

    final static int    OSSLOGID = 80000189;
    /**
     * Set once when the object is built, so the time column reflects creation, not rendering.
     */
    private Date	date_ = new Date();
    private long    m_iVid;
    private int     m_iPlatform;
    private String	    m_sOS;
    private String	    m_sVersion;
    private String	    m_sItemname;
    private String	    m_sFileid;
    private long	    m_iFile_size;

    public OSSLOG_PtoPFileMsgPreview()
    {
        // Read from OssLogManager at construction and stored as returned; only the setters below
        // apply comma replacement.
        m_iVid = OssLogManager.getVid();
        m_iPlatform=OssLogManager.getPlatform();
        m_sOS=OssLogManager.getOs();
        m_sVersion = OssLogManager.getAppVersion();
        // "-1" stands for an unset text field; file size starts at 0.
        m_sItemname = "-1";
        m_sFileid = "-1";
        m_iFile_size=0;
    }

    /**
     * Returns this so several setters can be chained in one expression.
     */
    public OSSLOG_PtoPFileMsgPreview setVid(long vid){
        m_iVid = vid;
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setPlatform(int platform){
        m_iPlatform = platform;
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setOS(String os){
        m_sOS = os.replace(',', '_');
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setVersion(String version){
        m_sVersion = version.replace(',', '_');
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setItemname(String itemname){
        m_sItemname = itemname.replace(',', '_');
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setFileid(String fileid){
        // Commas become underscores, so a file id like a,b is written as a_b and stays one column.
        m_sFileid = fileid.replace(',', '_');
        return this;
    }
    public OSSLOG_PtoPFileMsgPreview setFile_size(long file_size){
        m_iFile_size = file_size;
        return this;
    }

    public String toString()
    {
        // The output columns are id, seconds, id value, platform, OS, version, item name, file id
        // and size, in that order.
        return String.format("%d,%d,%d,%d,%s,%s,%s,%s,%d", OSSLOGID, date_.getTime()/1000,m_iVid,
                m_iPlatform,
                m_sOS, m_sVersion,
                m_sItemname, m_sFileid, m_iFile_size);
    }

}
