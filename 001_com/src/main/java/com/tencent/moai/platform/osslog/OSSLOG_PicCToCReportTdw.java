/*
 * Collects a wide record of about twenty fields through chainable setters and renders it with
 * toString as one comma-separated line. The id, platform, OS and app version default to values
 * read from OssLogManager at construction. Descriptive strings default to "-1" and numbers to 0.
 * Each setter returns this, so calls can be chained before the object is rendered. Most string
 * setters replace commas with underscores so the 23-column layout holds.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_PicCToCReportTdw extends OssLogObject{

    static final int    OSSLOGID = 80000155;

    /**
     * Fixed at construction; the second column of the output is this moment in whole seconds.
     */
    private Date	date_ = new Date();
    private long    m_iVid;
    private int     m_iPlatform;
    private String	    m_sOS;
    private String	    m_sVersion;
    private String	    m_sItemname;
    private String	    m_sDevicemodel;
    private String	    m_sDevicebrand;
    private String	    m_sOsname;
    private String	    m_sOsversion;
    private String	    m_sLanguageversion;
    private long	    m_iStarttime;
    private long	    m_iEndtime;
    private long	    m_iCount;
    private long	    m_iClienterrno;
    private long	    m_iOptype;
    private long	    m_iOpstartts;
    private long	    m_iOpendts;
    private long	    m_iNettype;
    private long	    m_iFiletype;
    private long	    m_iFilesize;
    private String	    m_sExtraMsg;

    public OSSLOG_PicCToCReportTdw()
    {
        // These four defaults are stored exactly as OssLogManager returns them, without the comma
        // replacement the matching setters apply.
        m_iVid = OssLogManager.getVid();
        m_iPlatform=OssLogManager.getPlatform();
        m_sOS=OssLogManager.getOs();
        m_sVersion = OssLogManager.getAppVersion();
        // A "-1" in a text column marks a field that was never set, as opposed to the empty
        // default used for the extra message.
        m_sItemname = "-1";
        m_sDevicemodel = "-1";
        m_sDevicebrand = "-1";
        m_sOsname = "-1";
        m_sOsversion = "-1";
        m_sLanguageversion = "-1";
        m_iStarttime = 0;
        m_iEndtime = 0;
        m_iCount = 0;
        m_iClienterrno = 0;
        m_iOptype = 0;
        m_iOpstartts = 0;
        m_iOpendts = 0;
        m_iNettype = 0;
        m_iFiletype = 0;
        m_iFilesize = 0;
        m_sExtraMsg = "";
    }

    /**
     * Each setter assigns one field and returns this, so a call such as new
     * OSSLOG_PicCToCReportTdw().setCount(3).setFilesize(1024) can be chained before toString.
     */
    public OSSLOG_PicCToCReportTdw setVid(long vid){
        m_iVid = vid;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setPlatform(int platform){
        m_iPlatform = platform;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOS(String os){
        // replace runs on the argument, so a null string throws NullPointerException and the field
        // keeps its old value.
        m_sOS = os.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setVersion(String version){
        m_sVersion = version.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setItemname(String itemname){
        m_sItemname = itemname.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setDevicemodel(String devicemodel){
        m_sDevicemodel = devicemodel.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setDevicebrand(String devicebrand){
        m_sDevicebrand = devicebrand.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOsname(String osname){
        m_sOsname = osname.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOsversion(String osversion){
        m_sOsversion = osversion.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setLanguageversion(String languageversion){
        m_sLanguageversion = languageversion.replace(',', '_');
        return this;
    }
    public OSSLOG_PicCToCReportTdw setStarttime(long starttime){
        m_iStarttime = starttime;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setEndtime(long endtime){
        m_iEndtime = endtime;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setCount(long count){
        m_iCount = count;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setClienterrno(long clienterrno){
        m_iClienterrno = clienterrno;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOptype(long optype){
        m_iOptype = optype;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOpstartts(long opstartts){
        m_iOpstartts = opstartts;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setOpendts(long opendts){
        m_iOpendts = opendts;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setNettype(long nettype){
        m_iNettype = nettype;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setFiletype(long filetype){
        m_iFiletype = filetype;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setFilesize(long filesize){
        m_iFilesize = filesize;
        return this;
    }
    public OSSLOG_PicCToCReportTdw setExtraMsg(String extraMsg){
        // Stores the text as given, with no comma replacement; it fills the final column of the
        // line.
        m_sExtraMsg = extraMsg;
        return this;
    }

    public String toString()
    {

        // The 23 placeholders line up with the arguments in order. The first four are numeric: id,
        // time, id value and platform. Eight %s columns follow, from OS through language version,
        // then ten %d columns from start time through file size, and the extra message comes last.
        // Adding a field means adding both a placeholder and an argument at the same position.
        return String.format("%d,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,%s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%s", OSSLOGID, date_.getTime()/1000,
                m_iVid, m_iPlatform, m_sOS,
                m_sVersion, m_sItemname, m_sDevicemodel, m_sDevicebrand, m_sOsname,
                m_sOsversion, m_sLanguageversion, m_iStarttime, m_iEndtime,
                m_iCount, m_iClienterrno, m_iOptype, m_iOpstartts, m_iOpendts, m_iNettype, m_iFiletype, m_iFilesize,
                m_sExtraMsg);
    }

}
