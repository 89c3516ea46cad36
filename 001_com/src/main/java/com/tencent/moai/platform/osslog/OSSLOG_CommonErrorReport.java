/*
 * Holds one error record and renders it with toString as a single comma-separated line. The line
 * starts with the class's fixed log id and the creation time in whole seconds. It then carries the
 * stat key, item name, numeric value, error code and two message texts, in that order. The string
 * setters swap each comma for an underscore, so a value cannot add extra columns. Passing null to
 * those setters throws NullPointerException from String.replace.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_CommonErrorReport extends OssLogObject {

    private final static int OSSLOGID =  80000239 ;
    /**
     * Captured at construction, so toString reports when the record was built, not when it is
     * rendered; getTime()/1000 truncates milliseconds, for example 12345 becomes 12.
     */
    private Date	date_ = new Date();
    private long m_iVid;
    private int m_iStatkey;
    private String m_sItemname;
    private double m_fValue;
    private long m_iErrcode;
    private String m_sErrmsg;
    private String m_sExtramsg;

    public OSSLOG_CommonErrorReport(){
        m_iVid = 0;
        m_iStatkey = 0;
        m_sItemname = "";
        m_fValue = 0.0;
        m_iErrcode = 0;
        m_sErrmsg = "";
        m_sExtramsg = "";
    }

    public void setVid( long vid){
        m_iVid = vid;
    }
    public void setStatkey(int statkey){
        m_iStatkey = statkey;
    }
    public void setItemname(String itemname){
        m_sItemname = itemname.replace(',', '_');
    }
    public void setValue( double value ){
        m_fValue = value;
    }
    public void setErrcode( long errcode ){
        m_iErrcode = errcode;
    }
    public void setErrmsg(String errmsg){
        m_sErrmsg = errmsg.replace(',', '_');
    }

    public void setExtramsg(String extramsg){
        m_sExtramsg =extramsg.replace(',', '_');
    }

    public String toString()
    {
        // %f prints six decimal places, so a value of 2.5 appears as 2.500000.
        return String.format("%d,%d,%d,%d,%s,%f,%d,%s,%s", OSSLOGID, date_.getTime()/1000,m_iVid,m_iStatkey,
                m_sItemname,m_fValue, m_iErrcode,m_sErrmsg,m_sExtramsg);
    }
}
