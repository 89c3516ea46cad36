/*
 * Wraps one corp's brief-info message and answers questions about it. The constructor that takes a
 * brief info copies the name, logo, description and four flags into this object's own fields. From
 * then on, those getters and setters use the copies, and every other getter reads the brief info
 * live. Because of this split, a changed logo or description stays in this object, while a changed
 * name or creator name is also written back into the brief info. Most getters that can find no
 * brief info or staff info return "", 0, false or null instead of throwing.
 */
package com.tencent.wework.enterprisemgr.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseEntity {
    /**
     * Only setApplyMemCount writes this; neither constructor fills it from the brief info, so it
     * stays 0 until set.
     */
    private int mApplyMemCount;
    private GrandLogin.CorpBriefInfo mBriefInfo;
    private String mEnterpriseLogoUrl;
    /**
     * Copied from the brief info at construction; the no-arg constructor leaves this and
     * mEnterpriseName null.
     */
    private String mEnterpriseDescrption = null;
    /**
     * Snapshot of corpStat taken at construction; getCorpStat reads the live value instead, so the
     * two differ if the brief info is changed afterwards.
     */
    private int mEnterpriseStat;
    private String mEnterpriseName = null;
    private boolean mIsAllowNewMem = false;
    private boolean mIsJoinNeedVerify = false;
    private boolean mIsAuthedLicence = false;

    public GrandLogin.CorpBriefInfo getBriefInfo() {
        return this.mBriefInfo;
    }

    public int getApplyMemCount() {
        return this.mApplyMemCount;
    }

    public void setApplyMemCount(int applyMemCount) {
        this.mApplyMemCount = applyMemCount;
    }

    /**
     * new String(...) throws NullPointerException if briefInfo or any of its name, logo or
     * description fields is null, so the argument must be fully populated.
     */
    public EnterpriseEntity(GrandLogin.CorpBriefInfo briefInfo) {
        this.mBriefInfo = briefInfo;
        this.mEnterpriseName = new String(briefInfo.corpName);
        this.mEnterpriseLogoUrl = new String(briefInfo.corpLogo);
        this.mEnterpriseDescrption = new String(briefInfo.corpDesc);
        this.mIsAllowNewMem = briefInfo.isAccepted;
        this.mEnterpriseStat = briefInfo.corpStat;
        this.mIsJoinNeedVerify = briefInfo.joinNeedVerify;
        this.mIsAuthedLicence = briefInfo.bAuthedLicence;
    }

    /**
     * Starts from an empty brief info, so getters that read it see that message type's defaults,
     * while getEnterpriseName, getEnterpriseLogoUrl and getEnterpriseDescrption return null.
     */
    public EnterpriseEntity() {
        this.mBriefInfo = new GrandLogin.CorpBriefInfo();
    }

    public boolean isCanChangeVirtualCorpFullName() {
        return this.mBriefInfo.virtualCanChangeFullName;
    }

    public String getVirtualCorpClaimingName() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo == null) {
            return "";
        }
        return briefInfo.virtualCorpClaimingName;
    }

    /**
     * Unlike the name getters further down, this does no null check and may return null when the
     * brief info has no staff info.
     */
    public GrandLogin.StaffInfo getStaffInfo() {
        return this.mBriefInfo.staffInfo;
    }

    public int getStaffCount() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo == null) {
            return 0;
        }
        return briefInfo.staffnum;
    }

    public GrandLogin.AppliInfo getApliInfo() {
        return this.mBriefInfo.appliInfo;
    }

    public boolean ismIsAllowNewMem() {
        return this.mIsAllowNewMem;
    }

    public void setIsAllowNewMem(boolean isAllowNewMem) {
        this.mIsAllowNewMem = isAllowNewMem;
    }

    public boolean isJoinNeedVerify() {
        return this.mIsJoinNeedVerify;
    }

    public void setJoinNeedVerify(boolean isJoinNeedVerify) {
        this.mIsJoinNeedVerify = isJoinNeedVerify;
    }

    public boolean isAuthedLicence() {
        return this.mIsAuthedLicence;
    }

    public void setAuthedLicence(boolean isAuthedLicence) {
        this.mIsAuthedLicence = isAuthedLicence;
    }

    /**
     * Reads the live brief info, so an unread count changed there shows here without rebuilding
     * the entity.
     */
    public int getUnReadMsgNum() {
        return this.mBriefInfo.unreadNum;
    }

    public String getEnterpriseCreatorName() {
        String creatorName = "";
        if (this.mBriefInfo != null && StringUtil.isNullOrEmpty("")) {
            GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
            creatorName = briefInfo == null ? "" : briefInfo.ownername;
        }
        return creatorName;
    }

    /**
     * Prefers adminVid and falls back to vSuperadminVid when adminVid is not positive; for
     * example, adminVid 0 with vSuperadminVid 42 returns 42, and adminVid 7 returns 7.
     */
    public long getEnterpriseCreatorVid() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo != null) {
            long creatorId = briefInfo.adminVid;
            if (creatorId <= 0) {
                return this.mBriefInfo.vSuperadminVid;
            }
            return creatorId;
        }
        return 0L;
    }

    public String getVirtualCorpAdminName() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo == null) {
            return "";
        }
        return briefInfo.vSuperadminName;
    }

    /**
     * A null name is stored as "" so the brief info never holds null here.
     */
    public void setEnterpriseCreateName(String creatorName) {
        if (creatorName != null) {
            this.mBriefInfo.ownername = creatorName;
        } else {
            this.mBriefInfo.ownername = "";
        }
    }

    /**
     * The local field keeps null as given, while the brief info gets "", so after
     * setEnterpriseName(null) getEnterpriseName returns null but corpName is "".
     */
    public void setEnterpriseName(String name) {
        this.mEnterpriseName = name;
        if (name != null) {
            this.mBriefInfo.corpName = name;
        } else {
            this.mBriefInfo.corpName = "";
        }
    }

    public long getEnterpriseId() {
        return this.mBriefInfo.corpid;
    }

    public long getEnterpriseVid() {
        return this.mBriefInfo.vid;
    }

    public long getEnterpriseCreateTime() {
        return this.mBriefInfo.createTime;
    }

    public long getEnterpariseMemJoinTime() {
        return this.mBriefInfo.memCreateTime;
    }

    public long getEnterpariseMemApplyTime() {
        return this.mBriefInfo.memAppliTime;
    }

    public String getEnterpriseName() {
        return this.mEnterpriseName;
    }

    public String getEnterpriseLogoUrl() {
        return this.mEnterpriseLogoUrl;
    }

    /**
     * Changes only the local copy; the brief info's corpLogo is left as it was.
     */
    public void setEnterpriseLogoUrl(String logourl) {
        this.mEnterpriseLogoUrl = logourl;
    }

    public String getEnterpriseDescrption() {
        return this.mEnterpriseDescrption;
    }

    public void setEnterpriseDescrption(String descrption) {
        this.mEnterpriseDescrption = descrption;
    }

    /**
     * Live status from the brief info, which the status predicates below test; it is not the same
     * field as getEnterpriseStat.
     */
    public int getEnterpriseStatus() {
        return this.mBriefInfo.status;
    }

    public int getEnterpriseStat() {
        return this.mEnterpriseStat;
    }

    /**
     * Uses the construction-time snapshot, so it does not follow later changes to corpStat in the
     * brief info.
     */
    public boolean isEnterpriseVerifyed() {
        return this.mEnterpriseStat == 2;
    }

    /**
     * Writes the brief info's vid, the field getEnterpriseVid returns, while getEnterpriseId reads
     * corpid.
     */
    public void setEnterpriseId(long id) {
        this.mBriefInfo.vid = id;
    }

    public boolean isVirtualInviteCorp() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        return corpBriefInfo != null && corpBriefInfo.status == 12;
    }

    public boolean isActiveEntityStatus() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        return corpBriefInfo != null && corpBriefInfo.status == 2;
    }

    public boolean isQyhWaitingEntityStatus() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        return corpBriefInfo != null && corpBriefInfo.status == 10;
    }

    public boolean isWaitingConfirmEntityStatus() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        return corpBriefInfo != null && corpBriefInfo.status == 9;
    }

    /**
     * Compares corpid against one fixed id; with no brief info the answer is false.
     */
    public boolean isTencent() {
        if (this.mBriefInfo == null) {
            return false;
        }
        return 1970325010981265L == this.mBriefInfo.corpid;
    }

    /**
     * Throws NullPointerException when entry is null.
     */
    public static boolean isActiveEntityStatus(EnterpriseEntity entry) {
        return entry.getEnterpriseStatus() == 2;
    }

    /**
     * An enterprise of this deployment that the user has not activated yet, that is any status
     * but active (2). entry must be non-null.
     */
    public static boolean isLocalNotActiveEntity(EnterpriseEntity entry) {
        return !isActiveEntityStatus(entry);
    }

    /**
     * Status 3 counts here too, so a rejected entity (see isRejectedEntity) also answers true to
     * this check.
     */
    public static boolean isWaitingVerifyEntity(EnterpriseEntity entry) {
        return 1 == entry.getEnterpriseStatus() || 3 == entry.getEnterpriseStatus();
    }

    public static boolean isRejectedEntity(EnterpriseEntity entry) {
        return 3 == entry.getEnterpriseStatus();
    }

    public static boolean isWaitingConfirmEntity(EnterpriseEntity entry) {
        return 9 == entry.getEnterpriseStatus();
    }

    public static boolean isQYHWaitingConfirmEntity(EnterpriseEntity entry) {
        return 10 == entry.getEnterpriseStatus();
    }

    /**
     * new String(...) copies the field and throws NullPointerException when it is null;
     * getInternationalCode and getAuthEmail below behave the same way.
     */
    public String getAuthMobile() {
        return new String(this.mBriefInfo.mobileNeedAuth);
    }

    public String getInternationalCode() {
        return new String(this.mBriefInfo.internationCode);
    }

    public String getAuthEmail() {
        return new String(this.mBriefInfo.emailNeedAuth);
    }

    public boolean isSelfHelpCorpNew() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.newHelpselfCorp;
        }
        return false;
    }

    public boolean isNewVirtualCorp() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.newVirtualInvite;
        }
        return false;
    }

    public String getQyhInfo() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.qyhInfo;
        }
        return "";
    }

    public String getMail() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.mail;
        }
        return "";
    }

    /**
     * The account the staff member logs in with in this corp, "" when unknown.
     */
    public String getEnterpriseAccount() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null && corpBriefInfo.staffInfo != null) {
            return StringUtil.toString(corpBriefInfo.staffInfo.acctid);
        }
        return "";
    }

    public String getCorpShortName() {
        String virtualAssignName = "";
        if (this.mBriefInfo != null) {
            if (StringUtil.isNullOrEmpty("")) {
                virtualAssignName = this.mBriefInfo.corpName;
            }
            return StringUtil.toString(virtualAssignName);
        }
        return "";
    }

    /**
     * Falls back to corpName whenever the chosen full name is null or empty, so a corp with no
     * full name shows its short name.
     */
    public String getCorpFullName() {
        String virtualAssignName = "";
        if (this.mBriefInfo != null) {
            if (StringUtil.isNullOrEmpty("")) {
                virtualAssignName = this.mBriefInfo.corpFullName;
            }
            if (!StringUtil.isNullOrEmpty(virtualAssignName)) {
                return virtualAssignName;
            }
            return this.mBriefInfo.corpName;
        }
        return "";
    }

    public int getCorpStat() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.corpStat;
        }
        return 0;
    }

    public String getWorkCardFaceUrl() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.workCardFaceUrl;
        }
        return "";
    }

    public String getWorkCardBackUrl() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.workCardBackUrl;
        }
        return "";
    }

    /**
     * Does the same as setEnterpriseName: null becomes "" in the brief info but stays null
     * locally.
     */
    public void setEnterpriseShortName(String shortName) {
        this.mEnterpriseName = shortName;
        if (shortName != null) {
            this.mBriefInfo.corpName = shortName;
        } else {
            this.mBriefInfo.corpName = "";
        }
    }

    /**
     * Builds a fresh list on every call, in array order, so callers may change it freely. It is
     * empty when the array is null, and any null entries are kept.
     */
    public List<String> getRecommendCorpShortNameList() {
        List<String> list = new ArrayList<>();
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            String[] recommendNameList = corpBriefInfo.virtualCorpShortNameList;
            if (recommendNameList != null) {
                for (int i = 0; i < recommendNameList.length; i++) {
                    list.add(recommendNameList[i]);
                }
            }
        }
        return list;
    }

    public List<String> getRecommendCorpFullNameList() {
        List<String> list = new ArrayList<>();
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            String[] recommendNameList = corpBriefInfo.virtualCorpFullNameList;
            if (recommendNameList != null) {
                for (int i = 0; i < recommendNameList.length; i++) {
                    list.add(recommendNameList[i]);
                }
            }
        }
        return list;
    }

    public int getVirtualSubmitTime() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            return corpBriefInfo.cmSubmitTime;
        }
        return 0;
    }

    /**
     * The staff member's own non-empty verify message wins over the corp-level one; an empty staff
     * message falls through to verifyMsg.
     */
    public String getVirtualVerifyMsg() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo != null) {
            if (corpBriefInfo.staffInfo != null && !StringUtil.isNullOrEmpty(this.mBriefInfo.staffInfo.vVerifyMsg)) {
                return this.mBriefInfo.staffInfo.vVerifyMsg;
            }
            return this.mBriefInfo.verifyMsg;
        }
        return "";
    }

    /**
     * Returns 0 with no brief info, but isEnterpriseNameNoMod returns false in that case, so the
     * two disagree only when the brief info is missing.
     */
    public int getEnterpriseModNameType() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo == null) {
            return 0;
        }
        return briefInfo.modNameType;
    }

    public boolean isEnterpriseNameNoMod() {
        return this.mBriefInfo != null && this.mBriefInfo.modNameType == 0;
    }

    /**
     * Null here, from either a missing brief info or a missing modNameInfo, makes each
     * getEnterpriseMod* getter below return "" or 0.
     */
    public GrandLogin.ModNameInfo getEnterpriseModNameInfo() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        if (briefInfo == null) {
            return null;
        }
        return briefInfo.modNameInfo;
    }

    public String getEnterpriseModCorpFullName() {
        GrandLogin.ModNameInfo modNameInfo = getEnterpriseModNameInfo();
        if (modNameInfo == null) {
            return "";
        }
        return modNameInfo.modCorpFullName;
    }

    public String getEnterpriseModCorpShortName() {
        GrandLogin.ModNameInfo modNameInfo = getEnterpriseModNameInfo();
        if (modNameInfo == null) {
            return "";
        }
        return modNameInfo.modCorpShortName;
    }

    public String getEnterpriseModWorkCardMediaId() {
        GrandLogin.ModNameInfo modNameInfo = getEnterpriseModNameInfo();
        if (modNameInfo == null) {
            return "";
        }
        return modNameInfo.workCardMediaId;
    }

    public String getEnterpriseModUserName() {
        GrandLogin.ModNameInfo modNameInfo = getEnterpriseModNameInfo();
        if (modNameInfo == null) {
            return "";
        }
        return modNameInfo.userName;
    }

    public int getEnterpriseModSubmitTime() {
        GrandLogin.ModNameInfo modNameInfo = getEnterpriseModNameInfo();
        if (modNameInfo == null) {
            return 0;
        }
        return modNameInfo.submitTime;
    }

    /**
     * Only language value 2 counts as English; any other value or a missing brief info gives
     * false.
     */
    public boolean isEnglishMode() {
        return this.mBriefInfo != null && this.mBriefInfo.language == 2;
    }

    public String getStaffEnglishName() {
        return (this.mBriefInfo == null || this.mBriefInfo.staffInfo == null) ? "" : this.mBriefInfo.staffInfo.englishName;
    }

    public String getStaffChineseName() {
        return (this.mBriefInfo == null || this.mBriefInfo.staffInfo == null) ? "" : this.mBriefInfo.staffInfo.name;
    }

    public String getStaffRealName() {
        return (this.mBriefInfo == null || this.mBriefInfo.staffInfo == null) ? "" : this.mBriefInfo.staffInfo.realName;
    }

    /**
     * A negative attr is rejected before the bit test, and missing staff info is treated as attr
     * 0.
     */
    public boolean hasStaffInfoAttrMask(int mask) {
        long attr = (this.mBriefInfo == null || this.mBriefInfo.staffInfo == null) ? 0L : this.mBriefInfo.staffInfo.attr;
        return attr >= 0 && WwUtil.hasBit(attr, mask);
    }

    /**
     * Whether the corp is registered as overseas, as its brief info says.
     */
    public boolean isOverseasCorp() {
        return this.mBriefInfo != null && this.mBriefInfo.isOverseasCorp;
    }

    public String getInvitorName() {
        return (this.mBriefInfo == null || this.mBriefInfo.staffInfo == null) ? "" : this.mBriefInfo.staffInfo.vInvitorName;
    }

    /**
     * Gives "EnterpriseEntity#" followed by corpid, or "[null]" when there is no brief info.
     */
    public String toString() {
        GrandLogin.CorpBriefInfo briefInfo = this.mBriefInfo;
        return "EnterpriseEntity#" + (briefInfo == null ? "[null]" : Long.valueOf(briefInfo.corpid));
    }

    /**
     * A null or zero-length scorpId gives "" without calling StringUtil; otherwise the bytes go
     * through its UTF-8 conversion.
     */
    public String getSCorpId() {
        GrandLogin.CorpBriefInfo corpBriefInfo = this.mBriefInfo;
        if (corpBriefInfo == null || corpBriefInfo.scorpId == null || this.mBriefInfo.scorpId.length <= 0) {
            return "";
        }
        return StringUtil.getStringFromUTF8ByteString(this.mBriefInfo.scorpId);
    }

    /**
     * Accepts exactly the six status values the predicates above test: 2 active, 1 and 3 waiting
     * verify, 9 waiting confirm, 10 and 12.
     */
    public static boolean isValidEntityStatus(int status) {
        return status == 2 || status == 1 || status == 3 || status == 9 || status == 10 || status == 12;
    }
}
