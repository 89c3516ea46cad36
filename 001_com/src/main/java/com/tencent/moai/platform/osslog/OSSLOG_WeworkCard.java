/*
 * Records an event carrying a card id, a link id and an organisation id, and renders it with
 * toString as a ten-column comma-separated line. The line begins with the fixed log id and the
 * creation time in seconds. The id, platform, OS and version default to values from OssLogManager
 * at construction. Chainable setters override any field, replacing commas with underscores in
 * text.
 */
package com.tencent.moai.platform.osslog;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.moai.platform.GYOssLog.OssLogObject;

import java.util.Date;

public class OSSLOG_WeworkCard extends OssLogObject {

    static final int    OSSLOGID = 80000175;
    /**
     * Fixed at construction; toString divides its milliseconds by 1000, so 12345 ms prints as 12.
     */
    private Date	date_ = new Date();
    private long    m_iVid;
    private int     m_iPlatform;
    private String	    m_sOS;
    private String	    m_sVersion;
    private String	    m_sItemName;
    private long    m_iCardId;
    private long    m_iLinkId;
    private long    m_iCorpid;


    public OSSLOG_WeworkCard(){
        // Read from OssLogManager once, when the object is built, and stored without comma
        // replacement.
        m_iVid = OssLogManager.getVid();
        m_iPlatform=OssLogManager.getPlatform();
        m_sOS=OssLogManager.getOs();
        m_sVersion = OssLogManager.getAppVersion();
        // "-1" marks an unset item name, while the three numeric ids default to 0.
        m_sItemName = "-1";
        m_iCardId=0;
        m_iLinkId=0;
        m_iCorpid=0;
    }

    /**
     * Returns this so several setters can be chained before toString.
     */
    public OSSLOG_WeworkCard setVid(long vid){
        m_iVid = vid;
        return this;
    }
    public OSSLOG_WeworkCard setPlatform(int platform){
        m_iPlatform = platform;
        return this;
    }
    public OSSLOG_WeworkCard setOS(String os){
        m_sOS = os.replace(',', '_');
        return this;
    }
    public OSSLOG_WeworkCard setVersion(String version){
        m_sVersion = version.replace(',', '_');
        return this;
    }
    public OSSLOG_WeworkCard setItemName(String itemName){
        // A null argument throws NullPointerException from replace and leaves the old name in
        // place.
        m_sItemName = itemName.replace(',', '_');
        return this;
    }
    public OSSLOG_WeworkCard setCardId(long cardId){
        m_iCardId = cardId;
        return this;
    }
    public OSSLOG_WeworkCard setLinkId(long linkId){
        m_iLinkId = linkId;
        return this;
    }
    public OSSLOG_WeworkCard setCorpid(long corpid){
        m_iCorpid = corpid;
        return this;
    }

    public String toString()
    {
        // The last three columns are the card id, link id and organisation id, all printed with %d
        // after the seven shared header columns.
        return
                String.format("%d,%d,%d,%d,%s,%s,%s,%d,%d,%d",
                        OSSLOGID, date_.getTime()/1000, m_iVid, m_iPlatform,
                        m_sOS, m_sVersion, m_sItemName, m_iCardId, m_iLinkId,
                        m_iCorpid);
    }
}
