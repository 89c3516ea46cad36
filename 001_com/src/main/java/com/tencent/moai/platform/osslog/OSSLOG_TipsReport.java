/*
 * Builds a record with twelve columns and renders it with toString as one comma-separated line. It
 * starts with the fixed log id and the creation time in seconds. Most defaults come from
 * OssLogManager at construction: the id, platform, OS, version, app id, device type, device id and
 * channel. Chainable setters override any field, and the string setters replace commas with
 * underscores.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_TipsReport extends OssLogObject {

    static final int    OSSLOGID = 80000148;

    private	Date	date_ = new Date();
    private long		m_iVid;
    private int		m_iPlatform;
    private String		m_sOS;
    private String		m_sVersion;
    private String		m_sItemname;
    private long		m_iProduct;
    private String		m_sDevice;
    private String		m_sDeviceid;
    private long		m_iSeq;
    private String		m_sChannel;

    public OSSLOG_TipsReport(){

        // Each default here is read from OssLogManager once, when the object is created, and
        // stored without comma replacement.
        m_iVid = OssLogManager.getVid();
        m_iPlatform=OssLogManager.getPlatform();
        m_sOS=OssLogManager.getOs();
        m_sVersion = OssLogManager.getAppVersion();
        // The item name is the only text default not taken from OssLogManager; "-1" marks it as
        // unset.
        m_sItemname = "-1";
        m_iProduct= OssLogManager.getAppId();
        m_sDevice= OssLogManager.getDeviceType();
        m_sDeviceid=OssLogManager.getDeviceId();
        // The sequence number starts at 0 unless setSeq is called.
        m_iSeq=0;
        m_sChannel= OssLogManager.getChannelId();
    }

    /**
     * Every setter returns this, so a record can be filled in one chained expression before
     * rendering.
     */
    public OSSLOG_TipsReport setVid(long vid){
        m_iVid = vid;
        return this;
    }
    public OSSLOG_TipsReport setPlatform(int platform){
        m_iPlatform = platform;
        return this;
    }
    public OSSLOG_TipsReport setOS(String os){
        // A null argument throws NullPointerException from replace, leaving the field unchanged.
        m_sOS = os.replace(',', '_');
        return this;
    }
    public OSSLOG_TipsReport setVersion(String version){
        m_sVersion = version.replace(',', '_');
        return this;
    }
    public OSSLOG_TipsReport setItemname(String itemname){
        m_sItemname = itemname.replace(',', '_');
        return this;
    }
    public OSSLOG_TipsReport setProduct(long product){
        m_iProduct = product;
        return this;
    }
    public OSSLOG_TipsReport setDevice(String device){
        m_sDevice = device.replace(',', '_');
        return this;
    }
    public OSSLOG_TipsReport setDeviceid(String deviceid){
        m_sDeviceid = deviceid.replace(',', '_');
        return this;
    }
    public OSSLOG_TipsReport setSeq(long seq){
        m_iSeq = seq;
        return this;
    }
    public OSSLOG_TipsReport setChannel(String channel){
        m_sChannel = channel.replace(',', '_');
        return this;
    }

    public String toString()
    {
        // The twelve placeholders match the arguments one to one. The product and sequence number
        // are printed with %d, and the device, device id and channel text with %s, so their order
        // must stay aligned.
        return String.format("%d,%d,%d,%d,%s,%s,%s,%d,%s,%s,%d,%s", OSSLOGID, date_.getTime()/1000,m_iVid,
                m_iPlatform,
                m_sOS, m_sVersion, m_sItemname, m_iProduct, m_sDevice, m_sDeviceid,
                m_iSeq,
                m_sChannel);
    }

}
