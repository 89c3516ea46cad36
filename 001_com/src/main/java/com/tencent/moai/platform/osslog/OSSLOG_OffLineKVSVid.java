/*
 * Builds a key-value record whose id is a string, and renders it with toString as one
 * comma-separated line. The line is headed by a literal 7852 and the current time in seconds. The
 * value is numeric and defaults to 1.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_OffLineKVSVid extends OssLogObject {

    private int		m_iStatkey;
    private String	m_sItemName;
    private long m_iVal;
    private String m_sVid;


    public OSSLOG_OffLineKVSVid(){

        m_iStatkey = 0;
        m_sItemName = "";
        m_iVal = 1;
        m_sVid = "";
    }

    public void setStatkey(int statkey)
    {
        m_iStatkey = statkey;
    }

    public void setItemName(String m_sItemName)
    {
        // Stored as given; no comma replacement is applied here.
        this.m_sItemName = m_sItemName;
    }

    public void setVal(long m_iVal)
    {
        this.m_iVal = m_iVal;
    }

    public void setSVid(String Vid)
    {
        // Defaults to an empty string, which leaves the last column of the line blank.
        m_sVid = Vid;
    }

    public String toString()
    {
        // Time is read when toString runs, not when the object is created.
        return	String.format("7852,%d,%d,%s,%d,%s",new Date().getTime()/1000,m_iStatkey,m_sItemName,m_iVal,m_sVid);
    }

}
