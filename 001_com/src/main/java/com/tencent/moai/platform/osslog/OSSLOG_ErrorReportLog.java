/*
 * Gathers a twelve-field error record through setters and sends it immediately with report, rather
 * than exposing it through toString. report joins the fields in a fixed order into one
 * comma-separated message. It passes that message to OssLogManager.ossLogInfo under this class's
 * log id, with "1" as the second argument. Each string setter replaces commas with underscores so
 * the field count of the message stays at twelve. Fields that are never set go out as 0 or an
 * empty string.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;

public class OSSLOG_ErrorReportLog
{
    /**
     * Package-private log id; unlike most sibling classes it is never written into the message
     * text and is only passed to ossLogInfo.
     */
    final static int    OSSLOGID = 80000193;

    private int    m_iMonkey;
    private String    m_sMonitemname;
    private int    m_iMonval;
    private String    m_sItemname;
    private int    m_iStatkey;
    private int    m_iVal;
    private String	    m_sErrortype;
    private String	    m_sResourcepath;
    private int	    m_iHttpstatus;
    private int    m_iErrorcode;
    private String	    m_sErrormessage;
    private String	    m_sTackinginfo;

    public OSSLOG_ErrorReportLog()
    {
        m_iMonkey=0;
        m_sMonitemname= "";
        m_iMonval=0;
        m_sItemname="";
        m_iStatkey=0;
        m_iVal=0;
        m_sErrortype="";
        m_sResourcepath="";
        m_iHttpstatus=0;
        m_iErrorcode=0;
        m_sErrormessage="";
        m_sTackinginfo="";
    }

    public void setMonkey(int Monkey){
        m_iMonkey = Monkey;
    }
    public void setMonitemname(String Monitemname){
        // String setters call replace on the argument, so null input throws NullPointerException
        // and leaves the previous value in place.
        m_sMonitemname = Monitemname.replace( ',', '_' );
    }
    public void setMonval(int Monval){
        m_iMonval = Monval;
    }
    public void setItemname(String Itemname){
        m_sItemname = Itemname.replace( ',', '_' );
    }
    public void setStatkey(int Statkey){
        m_iStatkey = Statkey;
    }
    public void setVal(int Val){
        m_iVal = Val;
    }
    public void setErrortype(String Errortype){
        m_sErrortype = Errortype.replace( ',', '_' );
    }
    public void setResourcepath(String Resourcepath){
        m_sResourcepath = Resourcepath.replace( ',', '_' );
    }
    public void setHttpstatus(int Httpstatus){
        m_iHttpstatus = Httpstatus;
    }
    public void setErrorcode(int Errorcode){
        m_iErrorcode = Errorcode;
    }
    public void setErrormessage(String Errormessage){
        m_sErrormessage = Errormessage.replace( ',', '_' );
    }
    public void setTackinginfo(String Tackinginfo){
        m_sTackinginfo = Tackinginfo.replace( ',', '_' );
    }

    public void report(){
        String sMsg = "";
        // The message holds only the twelve fields, monitor key first and tracking info last, with
        // no id or timestamp columns; an object with nothing set yields 0,,0,,0,0,,,0,0,, in that
        // order.
        sMsg =	String.format("%d,%s,%d,%s,%d,%d,%s,%s,%d,%d,%s,%s", m_iMonkey, m_sMonitemname, m_iMonval,
                m_sItemname, m_iStatkey, m_iVal, m_sErrortype, m_sResourcepath, m_iHttpstatus,
                m_iErrorcode,
                m_sErrormessage, m_sTackinginfo);

        // Sends the record as soon as report runs; calling report twice sends the same message
        // twice.
        OssLogManager.ossLogInfo(OSSLOGID,"1" , sMsg);

    }

}
