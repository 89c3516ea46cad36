/*
 * Gathers an error record through setters and sends it immediately with report. report passes the
 * item name to OssLogManager.ossLogInfo as a separate argument, and the remaining fields go into a
 * comma-separated message. The class does not extend the shared log object type, so it is never
 * rendered through toString. String setters replace commas with underscores so each field stays in
 * its own column.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;

import java.util.Date;

public class OSSLOG_SimpleErrorReport {


    static final int    OSSLOGID = 80000187;

    private Date	date_ = new Date();
    private int	    m_iStatkey;
    private String	    m_sItemname;
    private int	    m_iVal;
    private String	    m_sErrortype;
    private String	    m_sResourcepath;
    private int	    m_iHttpstatus;
    private int	    m_iErrorcode;
    private String	    m_sErrormessage;
    private String	    m_sTackinginfo;

    public OSSLOG_SimpleErrorReport()
    {
        m_iStatkey = 0;
        m_sItemname = "";
        m_iVal = 0;
        m_sErrortype = "";
        m_sResourcepath = "";
        m_iHttpstatus = 0;
        m_iErrorcode = 0;
        m_sErrormessage = "";
        m_sTackinginfo = "";
    }


    public void setStatkey(int statkey){
        m_iStatkey = statkey;
    }
    public void setItemname(String itemname){
        // The item name is not part of the message string; report hands it to ossLogInfo on its
        // own.
        m_sItemname = itemname.replace(',', '_');
    }
    public void setVal(int val){
        m_iVal = val;
    }
    public void setErrortype(String errortype){
        // String setters call replace on the argument, so null throws NullPointerException.
        m_sErrortype = errortype.replace(',', '_');
    }
    public void setResourcepath(String resourcepath){
        m_sResourcepath = resourcepath.replace(',', '_');
    }
    public void setHttpstatus(int httpstatus){
        m_iHttpstatus = httpstatus;
    }
    public void setErrorcode(int errorcode){
        m_iErrorcode = errorcode;
    }
    public void setErrormessage(String errormessage){
        m_sErrormessage = errormessage.replace(',', '_');
    }
    public void setTackinginfo(String tackinginfo){
        m_sTackinginfo = tackinginfo.replace(',', '_');
    }

    public void report(){
        String sMsg = "";
        // The message has eight columns in this order: stat key, value, error type, resource path,
        // HTTP status, error code, error message and tracking info. Unset fields give 0,0,,,0,0,,
        // for a record that was never filled.
        sMsg =
                String.format("%d,%d,%s,%s,%d,%d,%s,%s", m_iStatkey, m_iVal,
                        m_sErrortype, m_sResourcepath, m_iHttpstatus, m_iErrorcode,
                        m_sErrormessage, m_sTackinginfo);

        // Each call sends one record; nothing is cleared afterwards, so repeated calls resend the
        // same values.
        OssLogManager.ossLogInfo(OSSLOGID, m_sItemname, sMsg);

    }
}
