/*
 * Builds a key-value record with a stat key, item name, string value and numeric id, and renders
 * it with toString as one comma-separated line headed by a literal 7851 and the current time in
 * seconds.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_OffLineKVOne extends OssLogObject {

    private int		m_iStatkey;
    private String	m_sItemName;
    private String		m_iVal;
    private long 	m_iVid;

    public OSSLOG_OffLineKVOne(){

        m_iStatkey = 0;
        m_sItemName = "";
        // The value is kept as text and defaults to "1" when setVal is never called.
        m_iVal = String.valueOf(1);
        // Default id is read from OssLogManager when the object is built; setVid overrides it.
        m_iVid = OssLogManager.getVid();
    }
    public void setStatkey(int statkey) {
        m_iStatkey = statkey;
    }

    public void setItemName(String itemname) {
        // Stored as given, with no comma replacement.
        m_sItemName = itemname;
    }

    public void setVal(String val) {
        m_iVal = val;
    }

    public void setVid(long vid) {
        m_iVid = vid;
    }

    public String toString()
    {
        // The timestamp comes from a new Date at render time, so each call can give a different
        // second.
        return	String.format("7851,%d,%d,%s,%s,%d",new Date().getTime()/1000,m_iStatkey,m_sItemName,m_iVal,m_iVid);
    }
}
