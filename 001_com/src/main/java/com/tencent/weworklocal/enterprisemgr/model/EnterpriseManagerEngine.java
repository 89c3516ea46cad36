/*
 * Answers questions about the current enterprise and about other enterprises. It reads the current
 * profile's CorpConfig through getCurrentCorpInfo, the login DomainsInfo, the EnterpriseEntity
 * held by EnterpriseService, and corp brief info cached in ContactService. Many methods are static
 * checks that return a fixed default when there is no profile, config or sub-record, so each
 * method's default matters when changing it. Brief info for another corp comes from
 * getBriefCorpInfo. It returns cached data at once, or starts a server fetch and returns a
 * placeholder, and a successful fetch dispatches EVENT_TOPIC_CORP_NAME_UPDATE so listeners can
 * read again. Build and debug switches such as WwConfig.IS_TESTER_MODE, WwConfig.IS_LOCAL_DEPLOY,
 * DebugHelper flags and native debug values override several corp settings.
 */
package com.tencent.weworklocal.enterprisemgr.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.ListUtils;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.DebugHelper;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.controller.CurrentEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.ReadConfirmService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.weworklocal.msg.api.IConversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps only small caches and selection fields of its own; almost every answer is computed on each
 * call from the current profile and services, so results follow profile or config changes without
 * any refresh step here.
 */
public class EnterpriseManagerEngine {
    private static final String TAG = "EnterpriseManagerEngine";

    /**
     * Matched exactly against corp ids by both isTencent overloads.
     */
    public static final long TENCENT_CORPID = 1970325010981265L;

    /**
     * Compared only by isWechatCorp.
     */
    public static final long WECHAT_CORPID = 1970325134026788L;
    /**
     * volatile so that the double-checked creation in getSingleInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile EnterpriseManagerEngine mInstance = null;
    /**
     * Written by updateRootDepartmentId, which replaces the value on every call.
     */
    private static long sRootDepartmentId;

    /**
     * Tri-state override for isSupportDocConfirm: null means ask ReadConfirmService, while true or
     * false is used as is.
     */
    public static Boolean IS_SUPPORT_DOC_CONFIRM;
    public static boolean sDebugIsAddOutFriendNeedIdentify = true;
    public static boolean sDebugIsOutFriendGrouped = true;

    /**
     * Selection holders: each setter stores the given reference unchanged and each getter returns
     * it, so a value set by one caller is seen by every later caller of the singleton until it is
     * replaced.
     */
    private ApplyMemberEntity mSelectedApplyMemberEntity = null;
    private EnterpriseEntity mSelectedApplyEnterpriseEntity = null;

    private List<EnterpriseEntity> mSelectedEnterpriseEntityList = null;
    private List<GrandLogin.RecommCorpVidInfo> mRecommendCorpInfoList = null;
    private GrandLogin.VirtualRecommCorpVidInfo mVirtualRecommCorpInfo = null;

    /**
     * Same holder pattern as the selection fields, for an ID card record set through
     * setCachededIdCardInfo.
     */
    private Common.IDCardInfo mCachedIdCardInfo = null;

    /**
     * Filled by getBriefCorpInfo with each brief info found in the ContactService cache, keyed by
     * corp id; emptied only by clearBriefCorpInfoCache.
     */
    private HashMap<Long, GrandLogin.CorpBriefInfo> corpInfoCache = new HashMap<>();

    /**
     * Handed out by getLogicUserDeptMapCache as this same map instance, so callers see any later
     * change to it.
     */
    private Map<Long, List<Department>> mTencentPartnerLogicUserDeptMapCache = new HashMap<>();
    private Map<Long, Department> mTencentPartnerLogicUserParentDeptMapCache = new HashMap<>();

    /**
     * Private so that instances come only from getSingleInstance.
     */
    private EnterpriseManagerEngine(){
    }

    /**
     * Double-checked locking: the first unsynchronized check keeps later calls cheap, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static EnterpriseManagerEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (EnterpriseManagerEngine.class) {
                if (mInstance == null) {
                    mInstance = new EnterpriseManagerEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the override when it is set. Otherwise it asks ReadConfirmService, and a missing
     * service counts as unsupported. The result is then ANDed with canShowMailDoc.
     */
    public static boolean isSupportDocConfirm(int readConfirmFlag) {
        boolean ret =  IS_SUPPORT_DOC_CONFIRM == null ?
                ReadConfirmService.getService() != null && ReadConfirmService.getService().IsReadConfirmOpen(readConfirmFlag)
                : IS_SUPPORT_DOC_CONFIRM;
        return ret && canShowMailDoc();
    }

    public static boolean isForbiddenToEnterDepartmentForNotCorpAuthed(Activity activity) {
        return false;
    }

    public static boolean isShowWorkmate() {
        return false;
    }

    /**
     * Compares the id with WECHAT_CORPID only; no profile or config is read.
     */
    public static boolean isWechatCorp(long corpId) {
        return WECHAT_CORPID == corpId;
    }

    /**
     * Matches one fixed corp id; both getMaskedCorpName overloads that check it return a
     * replacement string for that id instead of a looked-up name.
     */
    public static boolean isFromOthersWechatContact(long corpId) {
        return 1970325098024145L == corpId;
    }

    public static boolean canShowMailDoc() {
        return true;
    }

    public static boolean canShowWechatContact() {
        return true;
    }

    /**
     * Returns an empty string for a null department, the localized party name when a language
     * entry matches the current language type, and otherwise the base name.
     */
    public static String getDepartmentDisplayName(Department department) {
        if (department == null) {
            return "";
        }

        String name = department.getInfo().name;
        int currentLanguage = fetchAttrInfoLanguageTypeFromLocale();
        // Without extras or a languageList there is nothing to localize, so the base name stands.
        if (department.getInfo().extras == null || department.getInfo().extras.languageList == null) {
            return name;
        } else {
            // The first entry whose languageType matches wins; for example, with the app locale
            // zh_TW the language type is 2 and the entry with languageType 2 supplies the name,
            // decoded from UTF-8.
            for (WwDepartment.PartyLanguages.LanguageInfo info : department.getInfo().extras.languageList.info) {
                if (currentLanguage == info.languageType) {
                    return StringUtil.getStringFromUTF8ByteString(info.partyName);
                }
            }
        }

        return name;
    }

    /**
     * 获取当前语言的正确参数
     */
    public static int fetchAttrInfoLanguageTypeFromLocale() {
        // Locale.equals compares language, country and variant, so only an exact en or zh_TW
        // locale maps to 1 or 2; en_US or zh_HK both fall through to 0, the base type.
        Locale locale = LocaleUtil.getAppLanguage();
        if (locale == null) {
            return 0;
        } else {
            // An app locale with an empty language is replaced by the default app language before
            // matching.
            if (TextUtils.isEmpty(locale.getLanguage())) {
                locale = LocaleUtil.getDefaultAppLanguage();
            }

            if (locale.equals(Locale.ENGLISH)) {
                return 1;
            } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                return 2;
            } else {
                return 0;

            }
        }
    }

    /**
     * Looks for the group root whose extras carry this groupId and returns its display name;
     * returns an empty string when no profile exists or nothing matches.
     */
    public String getGroupCorpNameByGroupId(long groupId) {
        if (!MK.service(IAccount.class).isProfileExist()) {
            return "";
        }

        // Only the cached group list is read and nothing is fetched, so a group not yet cached
        // also yields an empty string.
        Department[] groupRootList = CorpGroupService.getService().GetCachedGroupRootList();
        if (WwUtil.getLength(groupRootList) > 0) {
            for (Department group : groupRootList) {
                if (group.getInfo().extras != null && group.getInfo().extras.groupId == groupId) {
                    return getDepartmentDisplayName(group);
                }
            }
        }

        return "";
    }

    public ApplyMemberEntity getSelectedApplyMemberEntity() {
        return mSelectedApplyMemberEntity;
    }

    public void setSelectedApplyMemberEntity(ApplyMemberEntity applyMemberEntity) {
        this.mSelectedApplyMemberEntity = applyMemberEntity;
    }

    public void setSelectedApplyEnterpriseEntity(EnterpriseEntity applyEnterpriseEntity) {
        this.mSelectedApplyEnterpriseEntity = applyEnterpriseEntity;
    }

    public EnterpriseEntity getSelectedApplyEnterpriseEntity() {
        return mSelectedApplyEnterpriseEntity;
    }

    public void setSelectedEnterpriseEntityList(List<EnterpriseEntity> selectedEnterpriseEntityList) {
        this.mSelectedEnterpriseEntityList = selectedEnterpriseEntityList;
    }

    public List<EnterpriseEntity> getSelectedEnterpriseEntityList() {
        return mSelectedEnterpriseEntityList;
    }

    public void setRecommendCorpInfoList(List<GrandLogin.RecommCorpVidInfo> recommendCorpInfoList) {
        this.mRecommendCorpInfoList = recommendCorpInfoList;
    }

    public List<GrandLogin.RecommCorpVidInfo> getRecommendCorpInfoList() {
        return mRecommendCorpInfoList;
    }

    public void setVirtualRecommCorpInfo(
            GrandLogin.VirtualRecommCorpVidInfo virtualRecommCorpInfo){
        this.mVirtualRecommCorpInfo = virtualRecommCorpInfo;
    }

    public GrandLogin.VirtualRecommCorpVidInfo getVirtualRecommCorpInfo(){
        return this.mVirtualRecommCorpInfo;
    }

    /**
     * Shared source for the corp-config checks below; it returns null when there is no profile,
     * and each caller picks its own default for that case.
     */
    public static Corpinfo.CorpConfig getCurrentCorpInfo() {
        if (AccountHelper.isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
        }

        return null;
    }

    public int getCurrentCorpPersonalWorkType() {
        return 0;
    }

    /**
     * False when there is no config or no adminConfig.
     */
    public static boolean isCorpDepartmentRoomOpened() {
        boolean isOpened = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null &&  corpConfig.adminConfig != null) {
            isOpened = corpConfig.adminConfig.bRoomOpen;
        }

        return isOpened;
    }

    /**
     * 当前公司是否授权
     */
    public static boolean isCurrentCorpAuthLicence() {
        // A local-deploy build counts as licensed whatever the config says, and a missing config
        // otherwise means not licensed.
        boolean authLicense = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            authLicense = corpConfig.bAuthedLicence;
        }

        return WwConfig.IS_LOCAL_DEPLOY || authLicense;
    }

    /**
     * A missing config shows the contact count.
     */
    public static boolean isHideContactCount() {
        boolean hideContactCount = false;
        Corpinfo.CorpConfig corpConfigInfo = getCurrentCorpInfo();
        if (corpConfigInfo != null) {
            hideContactCount = corpConfigInfo.bHideContactCnt;
        }

        return hideContactCount;
    }

    /**
     * For a user in the current corp the answer comes from isCorpAuth, which accepts only corpStat
     * 2; for any other corp it comes from isOutUserCorpInfoVerifyed, which also accepts 5. A null
     * user, null info or corp id 0 gives false.
     */
    public static boolean isCorpVerified(User user) {
        if (user == null || user.getInfo() == null) {
            return false;
        }

        long userCorpId = user.getCorpId();
        if (userCorpId == 0) {
            return false;
        }

        if (userCorpId == AccountHelper.getCorpId()) {
            return isCorpAuth(user);
        } else {
            return isOutUserCorpInfoVerifyed(userCorpId);
        }
    }


    /**
     * The info comes from getBriefCorpInfo, which returns a fresh placeholder when the corp is not
     * cached, so the answer can change once the fetch it starts has completed and the caller asks
     * again.
     */
    private static boolean isCorpAuth(User user) {
        GrandLogin.CorpBriefInfo info = EnterpriseManagerEngine
                .getSingleInstance().getBriefCorpInfo(user.getInfo().corpid);
        return info.corpStat == 2;
    }

    /**
     * Reads the EnterpriseEntity held by EnterpriseService rather than the profile's CorpConfig;
     * no current entity gives false.
     */
    public static boolean isCorpVerified() {
        EnterpriseEntity currentEntity = EnterpriseService.getInstance().getCurrentEnterpriseEntity();
        return currentEntity != null && currentEntity.isEnterpriseVerifyed();
    }

    /**
     * Null gives false; otherwise the entity's own verified flag decides.
     */
    public static boolean isCorpVerified(EnterpriseEntity entity) {
        if (entity != null && entity.isEnterpriseVerifyed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when EnterpriseService has no current entity; the short-name and
     * logo getters below follow the same rule.
     */
    public static String getCurrentCorpFullName() {
        EnterpriseEntity currentEntity = getSingleInstance().getCurrentEnterpriseEntity();
        if (currentEntity != null) {
            return currentEntity.getCorpFullName();
        }

        return "";
    }

    public static String getCurrentCorpShortName() {
        EnterpriseEntity currentEntity = getSingleInstance().getCurrentEnterpriseEntity();
        if (currentEntity != null) {
            return currentEntity.getCorpShortName();
        }

        return "";
    }

    public static String getCurrentCorpLogoUrl() {
        EnterpriseEntity currentEntity = getSingleInstance().getCurrentEnterpriseEntity();
        if (currentEntity != null) {
            return currentEntity.getEnterpriseLogoUrl();
        }

        return "";
    }

    /**
     * Trace: a config with isCorpVerify set gives true. Without it, publish builds give false,
     * while other builds give true only when the corp is licensed and the current entity is
     * verified. A non-null DebugHelper flag then replaces whatever was computed.
     */
    public static boolean isVerifiedCorpForWechatInterflow() {
        boolean isVerified = true;
        if (!(getCurrentCorpInfo() != null && getCurrentCorpInfo().isCorpVerify)) {
            if (!WwConfig.isPublish()) {
                if (!(EnterpriseManagerEngine.isCurrentCorpAuthLicence() && EnterpriseManagerEngine.isCorpVerified()))
                    isVerified = false;
            } else {
                isVerified = false;
            }
        }

        if (DebugHelper.DebugFlag.sDebugIsVerifiedCorpForWechatInterflow != null) {
            isVerified = DebugHelper.DebugFlag.sDebugIsVerifiedCorpForWechatInterflow;
        }

        return isVerified;
    }

    /**
     * True only when the entity's creator vid equals its own getEnterpriseVid value; null gives
     * false.
     */
    public static boolean isEnterpriseAdmin(EnterpriseEntity enterpriseEntity) {
        if (enterpriseEntity == null) {
            return false;
        }

        if (enterpriseEntity.getEnterpriseCreatorVid() == enterpriseEntity.getEnterpriseVid()) {
            return true;
        }

        WwLog.d(TAG, "isEnterpriseAdmin():", false);
        return false;
    }

    /**
     * Compares the config id with 3; no config gives false.
     */
    public static boolean isCurrentEnterpriseAdmin() {
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig == null) {
            return false;
        }

        return 3 == corpConfig.id;
    }

    /**
     * 是否后台开启发送匿名消息
     */
    public static boolean isAnonymousMessageEnabled() {
        // A missing config means disabled; the result is logged at debug level.
        boolean isOpen = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isOpen = corpConfig.anonymousmsgOpen;
        }

        WwLog.d(TAG, "isAnonymousMessageEnabled", isOpen);

        return isOpen;
    }

    /**
     * A missing config gives false; the value is logged at debug level.
     */
    public static boolean isOpenWxRoomInvite() {
        boolean isOpenWxRoomInvite = false;
        Corpinfo.CorpConfig currentCorpInfo = getCurrentCorpInfo();
        if (currentCorpInfo != null) {
            isOpenWxRoomInvite = currentCorpInfo.isOpenWxRoomInvite;
        }
        WwLog.d(TAG, "isOpenWxRoomInvite", isOpenWxRoomInvite);
        return isOpenWxRoomInvite;
    }

    public static long getCurrentCorpId() {
        return AccountHelper.getCorpId();
    }

    /**
     * hasBbs and hasBizmail both read a config flag and give false without a config.
     */
    public static boolean hasBbs() {
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            return corpConfig.hasBbs;
        }
        return false;
    }

    public static boolean hasBizmail() {
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            return corpConfig.hasBizmail;
        }
        return false;
    }

    /**
     * Asks ContactService to refresh brief info for the given ids. A result with error code 0 and
     * non-null bytes notifies EVENT_TOPIC_CORP_NAME_UPDATE listeners. Any exception thrown while
     * dispatching is caught and logged, not passed back.
     */
    public static void refreshCorpBriefInfoList(long[] corpIds) {
        refreshCorpBriefInfoList(corpIds, new IGetCorpInfoListCallback() {
            @Override
            public void onResult(int errorCode, byte[] infos) {
                WwLog.d(TAG, "RefreshCorpBriefInfoList errorCode: ", errorCode
                        , " infoList size: ", (infos == null ? 0 : infos.length));
                try {
                    if (errorCode == 0 && infos != null) {
                        SlowEventCenter.getInstace().dispatchEvent(EventTopic.EVENT_TOPIC_CORP_NAME_UPDATE,
                                EventCode.EVENT_CODE_CORP_NAME_UPDATE, 0, 0, null);
                    }
                } catch (Throwable e) {
                    WwLog.w(TAG, "RefreshCorpBriefInfoList ", e);
                }
            }
        });
    }

    /**
     * Callers that pass their own callback get no update event unless their callback dispatches
     * it.
     */
    public static void refreshCorpBriefInfoList(long[] corpIds, IGetCorpInfoListCallback callback) {
        ContactService.getService().RefreshCorpBriefInfoList(corpIds, callback);
    }

    /**
     * Reads isCorpFiltermode; a missing config gives false.
     */
    static public boolean isMobileSecurityMode() {
        boolean isCorpFiltermode = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isCorpFiltermode = corpConfig.isCorpFiltermode;
        }

        WwLog.d(TAG, "isMobileSecurityMode: ", isCorpFiltermode);

        return isCorpFiltermode;
    }

    /**
     * Runs only when the ww246 cross-deploy switch is on. It compares the string id with each
     * cross-deploy entry's strcorpid, decoded from UTF-8, and skips entries whose strcorpid is
     * null. A switch that is off, a missing config or no match gives false.
     */
    public static boolean isCrossDeployCorp(String corpId) {
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            Corpinfo.CorpConfig currentCorpInfo = getCurrentCorpInfo();
            if (currentCorpInfo != null && currentCorpInfo.crossdeployCorpConfig != null
                    && currentCorpInfo.crossdeployCorpConfig.length > 0) {
                for (Corpinfo.CrossdeployCorpConfig config : currentCorpInfo.crossdeployCorpConfig) {
                    String configCorpId = StringUtil.getStringFromUTF8ByteString(config.strcorpid);
                    if (config.strcorpid != null && TextUtils.equals(configCorpId, corpId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For app types GOV, ENT or ENTERPRISE, matched case-insensitively, only
     * WwUtil.isSupportHongBao matters; any other type also needs WwConfig.hasWeChatAbility.
     */
    public static boolean hasHongBao() {
        if (isSupportHongbaoType()) {
            return WwUtil.isSupportHongBao();
        }

        return WwUtil.isSupportHongBao() && WwConfig.hasWeChatAbility();
    }

    private static boolean isSupportHongbaoType() {
        return "GOV".equalsIgnoreCase(WwUtil.APP_TYPE)
                || "ENT".equalsIgnoreCase(WwUtil.APP_TYPE)
                || "ENTERPRISE".equalsIgnoreCase(WwUtil.APP_TYPE);
    }

    /**
     * True only when hasBind is set and bindType is 1. isBindCorpQYH checks bindType 2, so at most
     * one of the two is true for one config.
     */
    public static boolean isBindCorpMail() {
        boolean isBindCorpMail = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig == null) {
            return false;
        }

        if (corpConfig.hasBind) {
            if (corpConfig.bindType == 1) {
                isBindCorpMail = true;
            }
        }

        return isBindCorpMail;
    }

    /**
     * True only when hasBind is set and bindType is 2; a missing config gives false.
     */
    public static boolean isBindCorpQYH() {
        boolean isBindCorpQYH = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig == null) {
            return false;
        }

        if (corpConfig.hasBind) {
            if (corpConfig.bindType == 2) {
                isBindCorpQYH = true;
            }

        }

        return isBindCorpQYH;
    }

    /**
     * With no config or no secureinfo, saving is allowed. Otherwise only bsave equal to 1 allows
     * it, so 0 or any other value forbids it. Both paths log the result.
     */
    public static boolean isSecureAllowSave() {
        if (getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null) {
            boolean isAllow = true;
            WwLog.i(TAG, "isSecureAllowSave", isAllow);
            return isAllow;
        }
        boolean isAllow = (1 == getCurrentCorpInfo().secureinfo.bsave);
        WwLog.i(TAG, "isSecureAllowSave", isAllow);
        return isAllow;
    }

    /**
     * A missing config or secureinfo allows sharing outright. When secureinfo is present,
     * bsharetowx must be 1 and the build must also report hasWeChatAbility.
     */
    public static boolean isSecureAllowShareToWx() {
        if (getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null) {
            return true;
        }
        return (1 == getCurrentCorpInfo().secureinfo.bsharetowx && WwConfig.hasWeChatAbility());
    }

    /**
     * A missing config or secureinfo allows it; otherwise btootheragent must be exactly 1.
     */
    public static boolean isSecureAllowToOtherAgent() {
        if (getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null) {
            return true;
        }
        return (1 == getCurrentCorpInfo().secureinfo.btootheragent);
    }

    /**
     * 应用是否允许用微信或外部浏览器打开，bagenttowx 为 1 时允许
     */
    public static boolean isSecureAllowApplicationToWxOrBrowser() {
        // A missing config or secureinfo counts as allowed, the same default as the other secure
        // checks.
        return  getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null
                || (1 == getCurrentCorpInfo().secureinfo.bagenttowx);
    }

    /**
     * A missing config or secureinfo allows sending; otherwise bmail must be exactly 1.
     */
    public static boolean isSecureAllowToSendMail() {
        if (getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null) {
            return true;
        }
        return (1 == getCurrentCorpInfo().secureinfo.bmail);
    }

    /**
     * The flag is inverted here: bdisablecopy 0 allows copying and any non-zero value forbids it.
     */
    public static boolean isSecureAllowCopy() {
        if (getCurrentCorpInfo() == null || getCurrentCorpInfo().secureinfo == null) {
            return true;
        }
        return (0 == getCurrentCorpInfo().secureinfo.bdisablecopy);
    }

    /**
     * Reads the login domain info, not the corp config; missing domain info allows screenshots.
     */
    public static boolean isSecureAllowScreenshots() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        if (domainsInfo != null && domainsInfo.disableAndroidScreenShot) {
            WwLog.w(TAG, "isSecureAllowScreenshots disableAndroidScreenShot=true");
            return false;
        }
        return true;
    }

    /**
     * Returns false, meaning the field is shown, only when the field appears in
     * externalDisplayFields; a null array closes every field. Example: with fields {1, 3}, field 3
     * gives false and field 2 gives true.
     */
    public static boolean isExternalFieldClosed(int field) {
        List<Integer> list = new ArrayList<>();
        if (getCurrentCorpInfo().externalDisplayFields != null) {
            for (int element : getCurrentCorpInfo().externalDisplayFields) {
                list.add(element);
            }

            if (list.contains(field)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 是否开启了聊天信息阅后即焚
     *
     * @return true 是，false 否
     */
    public static boolean isOpenReadBurn() {
        // A missing config gives false.
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        if (corpInfo != null) {
            return corpInfo.isOpenReadburn;
        }
        return false;
    }

    /**
     * Decodes the configured package name from UTF-8; an empty string comes back when the config
     * or openOtherAppInfo is missing.
     */
    public static String getOpenOtherAppPkgName() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        if (corpInfo != null && corpInfo.openOtherAppInfo != null) {
            return TextUtil.newUTF8String(corpInfo.openOtherAppInfo.pkgName);
        }
        return "";
    }

    /**
     * Same as getOpenOtherAppPkgName, but for the class name.
     */
    public static String getOpenOtherAppClsName() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        if (corpInfo != null && corpInfo.openOtherAppInfo != null) {
            return TextUtil.newUTF8String(corpInfo.openOtherAppInfo.clsName);
        }
        return "";
    }

    /**
     * Returns 0 without a profile, so callers cannot tell a missing profile from a stored 0.
     */
    public static int getSystemInfo(String key) {
        if (AccountHelper.isProfileExist()) {
            return Profile.getInstance().GetSystemInfoIntValueByKey(StringUtil.toString(key));
        }

        return 0;
    }

    /**
     * With the cloud service closed it falls back to getSystemInfo. Otherwise it checks the
     * account and reads from the other Profile class, which is referenced by full name. Without a
     * profile it returns 0.
     */
    public static int getSaasSystemInfo(String key) {
        if(!CloudServiceUtil.isCouldServiceOpen()){
            return getSystemInfo(key);
        }

        if (com.tencent.wework.common.utils.AccountUtil.isProfileExist()) {
            return com.tencent.wework.foundation.logic.Profile.getInstance()
                    .GetSystemInfoIntValueByKey(key);
        }
        return 0;
    }

    public static boolean needToHideVoip() {
        return getCurrentCorpInfo().connType == 1;
    }

    /**
     * Bit test on openWatermarkingScenceFlag: a flag of 0x180 gives 0x180 & 0x100 = 0x100, so it
     * is enabled, while 0x80 alone gives 0 and it is disabled. Tester mode forces true.
     */
    public static boolean isUserAvatarWatermarkEnabled() {
        boolean isOpen = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isOpen = 0x100L == (corpConfig.openWatermarkingScenceFlag & 0x100L);
        }

        return WwConfig.IS_TESTER_MODE || isOpen;
    }

    /**
     * Tester mode forces this and each of the following watermark and download checks to true
     * whatever the config holds. A missing config otherwise means off.
     */
    public static boolean isChatWatermarkEnabled() {
        boolean isChatWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isChatWatermarking = corpConfig.isOpenRoomWatermaking;
        }

        return WwConfig.IS_TESTER_MODE || isChatWatermarking;
    }

    /**
     * Uses bit 0x80 of the same flag word; for example, 0x100 alone gives 0x100 & 0x80 = 0, so it
     * is off unless tester mode is on.
     */
    public static boolean isWebViewWatermarkEnabled() {
        boolean isShowWebviewWatermarkEnabled = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isShowWebviewWatermarkEnabled = 0x80L ==
                    (corpConfig.openWatermarkingScenceFlag & 0x80L);
        }
        return WwConfig.IS_TESTER_MODE || isShowWebviewWatermarkEnabled;
    }

    /**
     * Reads the contact watermark flag; tester mode or the flag turns it on.
     */
    public static boolean isContactWatermarkEnabled() {
        boolean isContactWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isContactWatermarking = corpConfig.isContactWatermaking;
        }

        return WwConfig.IS_TESTER_MODE || isContactWatermarking;
    }

    /**
     * Reads the image watermark flag; tester mode or the flag turns it on.
     */
    public static boolean isImageWatermarkEnabled() {
        boolean isImageWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isImageWatermarking = corpConfig.isImageWatermarking;
        }

        return WwConfig.IS_TESTER_MODE || isImageWatermarking;
    }

    /**
     * Reads the file watermark flag; tester mode or the flag turns it on.
     */
    public static boolean isFileWatermarkEnabled() {
        boolean isFileWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isFileWatermarking = corpConfig.isFileWatermarking;
        }

        return WwConfig.IS_TESTER_MODE || isFileWatermarking;
    }

    /**
     * Reads isBbsWatermarking; tester mode or the flag turns it on.
     */
    public static boolean isColleaguePostWatermarkEnabled() {
        boolean isBbsWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isBbsWatermarking = corpConfig.isBbsWatermarking;
        }

        return WwConfig.IS_TESTER_MODE || isBbsWatermarking;
    }

    /**
     * Reads the calendar watermark flag; tester mode or the flag turns it on.
     */
    public static boolean isCalendarMgrWatermarkEnabled() {
        boolean isCalendarWatermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isCalendarWatermarking = corpConfig.isCalendarWatermarking;
        }

        return WwConfig.IS_TESTER_MODE || isCalendarWatermarking;
    }

    /**
     * Reads the mail watermark flag; tester mode or the flag turns it on.
     */
    public static boolean isMailboxWatermarkEnabled() {
        boolean isMailWakermarking = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isMailWakermarking = corpConfig.isMailWatermarking;
        }

        return WwConfig.IS_TESTER_MODE || isMailWakermarking;
    }

    /**
     * Tester mode turns the download limit on as well, not only the watermarks.
     */
    public static boolean isFileDownloadLimitEnable() {
        boolean isMobileFileDlLimit = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isMobileFileDlLimit = corpConfig.mobileFileDlLimit;
        }

        return WwConfig.IS_TESTER_MODE || isMobileFileDlLimit;
    }

    /**
     * Builds a debug string by appending one formatted block per leader item. With no config or an
     * empty leader list, only the prefix is returned.
     */
    public static String leaderItemDebugInfo() {
        String string = "leaderItemDebugInfo:";
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            Corpinfo.LeaderItem[] leaderlist = corpConfig.leaderlist;

            if (!WwUtil.isEmpty(leaderlist)) {
                for (Corpinfo.LeaderItem item : leaderlist) {
                    string += StringUtil.formatArguments("leader vid:", item.id, "white vids:", WwUtil.toList(item.whitevid), "idtype", item.idtype, "whitedepartid", WwUtil.toList(item.whitedepartid));
                }
            }
        }
        return string;
    }

    /**
     * Appends the vid and departid lists when a message control list exists; otherwise only the
     * prefix is returned.
     */
    public static String messageControlDebugInfo() {
        String string = "messageControlDebugInfo:";
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            Corpinfo.MsgControlList msgcontrollist = corpConfig.msgcontrollist;
            if (msgcontrollist != null) {
                string += StringUtil.formatArguments("vid", WwUtil.toList(msgcontrollist.vid), "departid", WwUtil.toList(msgcontrollist.departid));
            }
        }
        return string;
    }

    /**
     * Opens the current enterprise info screen through startActivitySafely instead of starting the
     * activity directly.
     */
    public static void guideWorkVerification(Context context) {
        WwUtil.startActivitySafely(context, CurrentEnterpriseInfoActivity.obtainIntent(context));
    }

    /**
     * Reads only the ContactService cache and starts no fetch, so an uncached corp gives an empty
     * domain.
     */
    public static String getAuthDomain(long corpId) {
        String domain = "";
        GrandLogin.CorpBriefInfo corpBriefInfo = ContactService.getService().getCachedCorpBreifInfo(corpId);
        if (corpBriefInfo != null) {
            domain = StringUtil.toString(corpBriefInfo.authedDomain);
        }

        return domain;
    }

    /**
     * Reads only the cache, like getAuthDomain; an uncached corp gives an empty URL.
     */
    public static String getEnterpriseInfoUrl(long corpId) {
        String infoUrl = "";
        GrandLogin.CorpBriefInfo corpBriefInfo = ContactService.getService().getCachedCorpBreifInfo(corpId);
        if (corpBriefInfo != null) {
            infoUrl = StringUtil.toString(corpBriefInfo.corpCardUrl);
        }

        return infoUrl;
    }

    /**
     * Uses the separate external brief-info cache, not the one getEnterpriseInfoUrl reads.
     */
    public static String getExternalEnterpriseInfoUrl(long corpId) {
        String infoUrl = "";
        GrandLogin.CorpBriefInfo corpBriefInfo = ContactService.getService().getCachedExternalCorpBreifInfo(corpId);
        if (corpBriefInfo != null) {
            infoUrl = StringUtil.toString(corpBriefInfo.corpCardUrl);
        }

        return infoUrl;
    }

    /**
     * A null user info, or corp mail that is not available, gives false. Otherwise the authed
     * domain of the user's corp, which is empty when uncached, is matched against domain through
     * StringUtil.endWith.
     */
    public static boolean isAuthedDomain(UserInfo userInfo, String domain) {
        if (userInfo == null) {
            return false;
        }

        if (!userInfo.isCorpMailAvailabel()) {
            return false;
        }

        String authedDomain = EnterpriseManagerEngine.getAuthDomain(UserInfo.getCorpId(userInfo));
        return StringUtil.endWith(domain, authedDomain);
    }

    /**
     * Returns 0 when there is no current entity.
     */
    public long getCurrentRealCorpCreatorVid() {
        EnterpriseEntity entity = getCurrentEnterpriseEntity();
        return  null == entity ? 0 : entity.getEnterpriseCreatorVid();
    }

    /**
     * A non-zero native debug value overrides the config: 1 gives true, and any other non-zero
     * value, such as 2, gives false. A value of 0 leaves continousReceipt from the config in
     * charge.
     */
    public static boolean isSupportAttachmentContinuousReceipt() {
        boolean flag = false;
        Corpinfo.CorpConfig info = getCurrentCorpInfo();
        if (info != null) {
            flag = info.continousReceipt;
        }
        int debugFlag = Application.getInstance().nativeIsDebugContinusReceipt();
        if (debugFlag != 0) {
            return 1 == debugFlag;
        }

        return flag;
    }

    /**
     * A true argument returns true without looking further. With false, a zero debug value defers
     * to forceReceipt from the config, and a non-zero one gives true only when it is 1.
     */
    public static boolean isSupportForceContinuousReceipt(boolean isShowContinuousMessageReceipt) {
        boolean flag = false;
        Corpinfo.CorpConfig info = getCurrentCorpInfo();
        if (info != null) {
            flag = info.forceReceipt;
        }
        int debugFlag = Application.getInstance().nativeIsDebugForceReceipt();
        if (debugFlag == 0) {
            return isShowContinuousMessageReceipt ? isShowContinuousMessageReceipt : flag;
        } else {
            return isShowContinuousMessageReceipt ? isShowContinuousMessageReceipt : (1 == debugFlag);
        }
    }

    /**
     * Equivalent to passing false, so only the debug value or the config decides.
     */
    public static boolean isSupportForceContinuousReceipt() {
        return isSupportForceContinuousReceipt(false);
    }

    /**
     * This check and the next two default to true when no config is loaded, unlike most checks
     * here, which default to false.
     */
    public static boolean isCurrentCorpAllowNewMember() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo != null ? corpInfo.isAccepted : true;
    }

    public static boolean isCurrentCorpJoinNeedVerify() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo != null ? corpInfo.joinNeedVerify : true;
    }

    public static boolean isCurrentCorpCreatedFromApp() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo != null ? corpInfo.bCreateFromApp : true;
    }

    public static void clearShowAddFriendRedPoint(){
    }

    /**
     * 是否显示添加朋友红点
     */
    public static boolean isShowAddFriendRedPoint(){
       return false;
    }


    /**
     * When the local USE_SHOW_OUT_FRIEND_SETTING switch is on, the local SHOW_OUT_FRIEND value
     * replaces the corp's isOpenExternalContact.
     */
    public static boolean isCorpAllowOutFriend() {
        if (!WwSetting.USE_SHOW_OUT_FRIEND_SETTING.get()) {
            return isOpenExternalContact();
        }
        return WwSetting.SHOW_OUT_FRIEND.get();
    }

    private static boolean isOpenExternalContact() {
        boolean isOpened = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isOpened = corpConfig.isOpenExternalContact;
        }

        return isOpened;
    }

    /**
     * A missing config gives false.
     */
    public static boolean isCloudServiceOpenOutContact() {
        boolean isOpened = false;
        Corpinfo.CorpConfig corpConfig = getCurrentCorpInfo();
        if (corpConfig != null) {
            isOpened = corpConfig.isCloudserviceOpenOutContact;
        }

        return isOpened;
    }

    /**
     * && binds tighter than ||, so this is two alternatives. Either the cloud service is open with
     * the corp's cloud out-contact flag, a SaaS login and contact list 5. Or the cloud service is
     * closed with contact list 5 and isCorpAllowOutFriend. Later operands are evaluated only when
     * the earlier ones in the same branch are true.
     */
    public static boolean isShowNewContact() {
        return CloudServiceUtil.isCouldServiceOpen()
                && isCloudServiceOpenOutContact()
                && LoginSaasManager.isSaasLogin()
                && ContactService.getService().HasContactList(5)
                || (!CloudServiceUtil.isCouldServiceOpen()
                && ContactService.getService().HasContactList(5)
                && isCorpAllowOutFriend()
        );
    }

    /**
     * Writes true to the profile setting KEY_BOOL_OUT_CONTACT; nothing checks for a profile first,
     * so a current profile must exist.
     */
    public static void setAllowAddFriend() {
        Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .setBool("KEY_BOOL_OUT_CONTACT", true);
    }

    /**
     * Needs both the corp's cloud out-contact flag and at least one external conversation item.
     */
    public static boolean isShowOutFriendFolder() {
        return isCloudServiceOpenOutContact()
                && !ListUtils.isEmpty(ConversationEngine.getInstance().getExternalConversationItems());
    }

    public static boolean hasOutFriendList() {
        return ContactService.getService().HasContactList(4);
    }

    /**
     * False without a profile; otherwise it returns whatever SyncContactList(4) reports.
     */
    public boolean syncFriendContactList() {
        boolean isSync = false;
        if (AccountHelper.isProfileExist()) {
            isSync = Application.getInstance().
                    GetProfileManager().
                    GetCurrentProfile().
                    getServiceManager().
                    GetContactService().
                    SyncContactList(4);
        }
        return isSync;
    }

    /**
     * Cloud branch: the corp flag, plus either not a real SaaS login or an existing contact list
     * 4. Non-cloud branch: the corp allows outside friends or list 4 already exists.
     */
    public static boolean isShowOutFriend() {
        return (CloudServiceUtil.isCouldServiceOpen()
                && isCloudServiceOpenOutContact() && (!LoginSaasManager.isSaasRealLogin() ||  hasOutFriendList()))
                || (!CloudServiceUtil.isCouldServiceOpen()
                && (isCorpAllowOutFriend() || hasOutFriendList()));
    }

    /**
     * Same as isShowOutFriend, except that the cloud branch drops the login and list-4 condition.
     */
    public static boolean isShowOutFriendInMainView() {
        return (CloudServiceUtil.isCouldServiceOpen()
                && isCloudServiceOpenOutContact())
                || (!CloudServiceUtil.isCouldServiceOpen()
                && (isCorpAllowOutFriend() || hasOutFriendList()));
    }

    public static boolean canScanSaasQrCode() {
        return isCloudServiceOpenOutContact();
    }

    /**
     * Shown unless DepartmentService limits organization display.
     */
    public static boolean isShowOpenDepartmentFolder() {
        return !DepartmentService.getDepartmentService().IsLimitDisplayOrganization();
    }

    public static boolean isShowCircleCorpFolder() {
        return false;
    }

    /**
     * True when a profile exists and the cached group root list has at least one entry; nothing is
     * fetched.
     */
    public static boolean isShowGroupCorpFolder() {
        if (!AccountUtil.isProfileExist()) {
            return false;
        }
        Department[] groupRootList = CorpGroupService.getService().GetCachedGroupRootList();
        if (WwUtil.getLength(groupRootList) > 0) {
            return true;
        }

        return false;
    }

    public void setCachededIdCardInfo(Common.IDCardInfo idCardInfo) {
        this.mCachedIdCardInfo = idCardInfo;
    }

    public Common.IDCardInfo getCachededIdCardInfo() {
        return mCachedIdCardInfo;
    }

    /**
     * Delegates to EnterpriseService on each call; this class keeps no copy of the entity.
     */
    public EnterpriseEntity getCurrentEnterpriseEntity() {
        return EnterpriseService.getInstance().getCurrentEnterpriseEntity();
    }

    /**
     * Requires a profile before comparing, so having no profile gives false.
     */
    public static boolean isTencent() {
        return AccountHelper.isProfileExist() && TENCENT_CORPID == AccountHelper.getCorpId();
    }

    public static boolean isTencent(EnterpriseEntity entity) {
        return  entity != null && TENCENT_CORPID == entity.getEnterpriseId();
    }

    /**
     * Returns the first third-party app whose thirdappid is 1, or null when there is no profile,
     * no config, an empty list or no match.
     */
    public static Corpinfo.ThirdApplication getTencentRTXSyncApp() {
        if (AccountHelper.isProfileExist()) {
            Corpinfo.CorpConfig corpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
            if (corpConfig != null && !WwUtil.isEmpty(corpConfig.thirdApp)) {
                for (Corpinfo.ThirdApplication thirdApplication : corpConfig.thirdApp) {
                    if (1 == thirdApplication.thirdappid) {
                        return thirdApplication;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks the corp name up by id first, which starts a brief-info fetch when the id is not
     * cached.
     */
    public static String getExternalCorpShortName(User user, long corpId) {
        String corpShortName = EnterpriseManagerEngine.getCorpName(corpId);
        return getExternalCorpShortName(
                user, corpShortName, isExternalContact(user));
    }

    public static String getExternalCorpShortName(User user, CharSequence corpShortName) {
        return getExternalCorpShortName(
                user, corpShortName, isExternalContact(user));
    }

    /**
     * Choice for an external contact: the common_wechat string for a XID user, then the user's own
     * corp name, then the given corpShortName. Non-external contacts, and a null user or info,
     * always get corpShortName converted to a string.
     */
    public static String getExternalCorpShortName(
            User user, CharSequence corpShortName, boolean isExternalContact) {
        if (user == null || user.getInfo() == null || !isExternalContact) {
            return StringUtil.toString(corpShortName);
        }

        //【外部联系人】当来微信时展示「微信」
        if (user.isWeixinXidUser()) {
            return WwUtil.getString(R.string.common_wechat);
        }

        String userCorpName = user.getCorpName();
        if (StringUtil.isNullOrEmpty(userCorpName)) {
            return StringUtil.toString(corpShortName);
        }

        return userCorpName;
    }

    /**
     * Returns empty for corp id 0 or below, and the replacement string for the id matched by
     * isFromOthersWechatContact. Otherwise the brief info becomes an EnterpriseEntity: the full
     * name when asked for, else a non-empty defaultShortName wins over the entity's short name.
     * Example: defaultShortName "ABC" returns "ABC", while null or "" returns the entity's short
     * name.
     */
    public static String getMaskedCorpName(long corpId, boolean isFullName, String defaultShortName) {
        if (corpId <= 0) {
            return "";
        }

        if (EnterpriseManagerEngine.isFromOthersWechatContact(corpId)) {
            return WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
        }

        String corpName = "";
        EnterpriseEntity entity = null;
        GrandLogin.CorpBriefInfo corpBriefInfo = getSingleInstance().getBriefCorpInfo(corpId);
        if (corpBriefInfo != null) {
            entity = new EnterpriseEntity(corpBriefInfo);
        }

        if (entity != null) {
            if (isFullName) {
                corpName = entity.getCorpFullName();
            } else {
                Log.debugLog(TAG, "getMaskedCorpName", "defaultShortName", defaultShortName);
                String showName = "";
                if (TextUtils.isEmpty(showName)) {
                    showName = entity.getCorpShortName();
                }
                corpName = TextUtils.isEmpty(defaultShortName) ? showName : defaultShortName;
            }
        } else {
            Log.e(TAG, "getMaskedCorpName", "null == corpBriefInfo");
        }

        return corpName;
    }

    /**
     * Unlike the corp-id overload, a null user gives null rather than an empty string.
     */
    public static String getMaskedCorpName(User user, boolean isFullName, String defaultShortName) {
        if (user == null || user.getInfo() == null) {
            return null;
        }

        if (EnterpriseManagerEngine.isFromOthersWechatContact(user.getInfo().corpid)) {
            return WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
        }

        if (user.isWeixinXidUser()) {
            return WwUtil.getString(R.string.common_wechat);
        }

        String corpName = "";
        EnterpriseEntity entity = null;
        // For the logged-in user's own vid the current entity is used instead of a brief-info
        // lookup.
        if (AccountHelper.getVid() == user.getRemoteId()) {
            entity = getSingleInstance().getCurrentEnterpriseEntity();
        } else {
            GrandLogin.CorpBriefInfo corpBriefInfo = getSingleInstance().getBriefCorpInfo(user.getInfo().corpid);
            if (corpBriefInfo != null) {
                entity = new EnterpriseEntity(corpBriefInfo);
            }
        }

        if (entity != null) {
            if (isFullName) {
                corpName = entity.getCorpFullName();
            } else {
                WwLog.d(TAG, "getMaskedCorpName", "defaultShortName", defaultShortName);
                // For a user outside the same corp, the user's own corp name comes first. An empty
                // one falls back to the entity's short name, and a non-empty defaultShortName
                // still overrides both.
                corpName = IConversation.get().isSameCorp(user) ? "" : user.getCorpName();
                if (TextUtils.isEmpty(corpName)) {
                    corpName = entity.getCorpShortName();
                }
                corpName = TextUtils.isEmpty(defaultShortName) ? corpName : defaultShortName;
            }
        } else {
            WwLog.e(TAG, "getMaskedCorpName", "null == corpBriefInfo");
        }

        return corpName;
    }

    /**
     * Skips the special-id and XID cases of the other overloads. The callback goes to
     * getBriefCorpInfo, which calls it at once when the corp is cached and otherwise when the
     * fetch answers.
     */
    public static String getMaskedCorpName(User user, boolean isFullName, String defaultShortName, CommonCallbacks.ICallback callback) {
        if (user == null || user.getInfo() == null) {
            return null;
        }

        String corpName = "";
        GrandLogin.CorpBriefInfo corpBriefInfo = getSingleInstance().getBriefCorpInfo(user.getInfo().corpid, callback);
        if (corpBriefInfo != null) {
            EnterpriseEntity entity = new EnterpriseEntity(corpBriefInfo);

            if (isFullName) {
                corpName = entity.getCorpFullName();
            } else {
                corpName = TextUtils.isEmpty(defaultShortName) ? entity.getCorpShortName() : defaultShortName;
            }

            WwLog.d(TAG, "getMaskedCorpName", corpName);
        } else {
            WwLog.e(TAG, "getMaskedCorpName", "null == corpBriefInfo");
        }

        return corpName;
    }

    public static String getCorpName(long corpId) {
        return getCorpName(corpId, null);
    }

    /**
     * Returns the brief info's corpName. For an uncached corp this is the placeholder's field, and
     * a fetch is started whose answer triggers the callback.
     */
    public static String getCorpName(long corpId, CommonCallbacks.ICallback callback) {
        String corpName = "";
        GrandLogin.CorpBriefInfo corpBriefInfo = getSingleInstance().getBriefCorpInfo(corpId, callback);
        if (corpBriefInfo != null) {
            corpName = corpBriefInfo.corpName;
        }

        return corpName;
    }

    /**
     * With the cross-deploy switch on, any cross-deploy entry with the same numeric corpid counts
     * as self; otherwise only the current corp id does. Example: current corp 10 and entries 20
     * and 30, so corp id 20 gives true.
     */
    public static boolean isSelfCorp(long corpId) {
        boolean result = false;
        long currentCorpId = EnterpriseManagerEngine.getCurrentCorpId();
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            Corpinfo.CorpConfig currentCorpInfo = getCurrentCorpInfo();
            if (currentCorpInfo != null && currentCorpInfo.crossdeployCorpConfig != null
                    && currentCorpInfo.crossdeployCorpConfig.length > 0) {
                for (Corpinfo.CrossdeployCorpConfig config : currentCorpInfo.crossdeployCorpConfig) {
                    if (config.corpid == corpId) {
                        return true;
                    }
                }
            }
        }
        if (currentCorpId == corpId) {
            result = true;
        }
        return result;
    }

    /**
     * A non-zero cross corp id replaces the account corp id: with cross id 7 and corp id 5, only 7
     * matches.
     */
    public static boolean isRealSameCorp(long corpId) {
        long crossCorpId = AccountHelper.getCrossCorpId();
        boolean ret = false;
        if (crossCorpId != 0) {
            ret = crossCorpId == corpId;
        } else {
            ret =  AccountHelper.getCorpId() == corpId;
        }
        return ret;
    }

    /**
     * False when the switch is off, the user or its info is missing, or crossCorpid is 0;
     * otherwise true when crossCorpid is not the real same corp.
     */
    public static boolean isOtherCrossDeploy(User user) {
        if (!WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            return false;
        }
        if (user == null || user.getInfo() == null) {
            return false;
        }
        if (user.getInfo().crossCorpid == 0) {
            return false;
        }
        return !isRealSameCorp(user.getInfo().crossCorpid);
    }

    /**
     * Corp id 0 or below counts as outer; otherwise any id other than the account corp does. With
     * account corp 5: 5 gives false, while 6 and 0 give true. isExternalContact(long) applies the
     * same rule.
     */
    public static boolean isOuterFriend(long corpId) {
        if (corpId <= 0) {
            return true;
        }

        long currentCorpId = AccountHelper.getCorpId();
        return currentCorpId != corpId;
    }

    /**
     * A null contact counts as outer.
     */
    public static boolean isOuterFriend(ContactItem contact) {
        if (contact == null) {
            return true;
        }

        long contactCorpId = contact.getContactCorpId();
        return EnterpriseManagerEngine.isOuterFriend(contactCorpId);
    }

    public static boolean isExternalContact(long corpId) {
        if (corpId <= 0) {
            return true;
        }

        long currentCorpId = AccountHelper.getCorpId();
        return currentCorpId != corpId;
    }

    /**
     * A null user is treated as corp 0 and is therefore external.
     */
    public static boolean isExternalContact(User user) {
        if (user != null) {
            return isExternalContact(user.getCorpId());
        } else {
            return isExternalContact(0);
        }
    }

    /**
     * False without a profile; otherwise it reports whether ContactService has this remote id
     * added.
     */
    public static boolean isFriend(long remoteid) {
        return AccountHelper.isProfileExist()
                && ContactService.getService().IsContactAdded(remoteid);
    }

    public static boolean isFriend(User user) {
        if (user == null || user.getInfo() == null) {
            return false;
        }

        return EnterpriseManagerEngine.isFriend(user.getInfo().remoteId);
    }

    /**
     * False for a null user or when no profile exists; otherwise CorpGroupService decides whether
     * the user is in a group.
     */
    public static boolean isCircleCorpFriend(User user) {
        if (user == null) {
            return false;
        }

        if (AccountUtil.isProfileExist()) {
            boolean isCircleCorpUser = CorpGroupService.getService().IsExistInGroup(user);
            Log.d(TAG, "isCircleCorpFriend()", user.getRemoteId(), isCircleCorpUser);
            return isCircleCorpUser;
        }

        return false;
    }

    public static boolean isOutUserCorpInfoVerifyed(User user) {
        if (user == null || user.getInfo() == null) {
            return false;
        }

        return EnterpriseManagerEngine.isOutUserCorpInfoVerifyed(user.getInfo().corpid);
    }

    /**
     * For the own corp, the current entity's status decides when an entity exists; with no entity
     * the code falls through to brief info. Brief info for an uncached corp is a placeholder, so
     * that answer can change after the fetch completes.
     */
    public static boolean isOutUserCorpInfoVerifyed(long corpId) {
        if (corpId <= 0) {
            return false;
        }

        if (EnterpriseManagerEngine.isSelfCorp(corpId)) {
            EnterpriseEntity entity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
            if (entity != null) {
                //0=默认值 1=审核中 2=通过 3=未通过 4=红名单 5=预认证
                return entity.getEnterpriseStat() == 2 || entity.getEnterpriseStat() == 5;
            }
        }

        GrandLogin.CorpBriefInfo briefInfo = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(corpId);
        if (briefInfo != null) {
            //0=默认值（未认证） 1=审核中 2=通过 3=未通过 4=红名单 5=预认证
            return briefInfo.corpStat == 2 || briefInfo.corpStat == 5;
        }

        return false;
    }

    public static boolean isOutUserCorpAuthLicence(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }

        return EnterpriseManagerEngine.isOutUserCorpAuthLicence(userInfo.getCorpId());
    }

    /**
     * The own corp uses isCurrentCorpAuthLicence. For other corps, getBriefCorpInfo has set
     * bAuthedLicence to WwConfig.IS_LOCAL_DEPLOY, so the result equals that build flag.
     */
    public static boolean isOutUserCorpAuthLicence(long corpId) {
        if (corpId <= 0) {
            return false;
        }

        if (EnterpriseManagerEngine.isSelfCorp(corpId)) {
            return EnterpriseManagerEngine.isCurrentCorpAuthLicence();
        }

        GrandLogin.CorpBriefInfo briefInfo = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(corpId);
        if (briefInfo != null) {
            return briefInfo.bAuthedLicence;
        }
        return false;
    }

    /**
     * A null user or info gives null; otherwise the full-name form with no default short name.
     */
    public static String getMaskedCorpFullName(User user) {
        if (user == null || user.getInfo() == null) {
            return null;
        }

        return getMaskedCorpName(user, true, "");
    }

    /**
     * A null user or info gives null; otherwise the short-name form with no default, so the user's
     * or entity's short name is used.
     */
    public static String getMaskedCorpShortName(User user) {
        if (user == null || user.getInfo() == null) {
            return null;
        }

        return getMaskedCorpName(user, false, "");
    }

    public static void guideWechatBind(Context context, String reason) {
        guideWechatBind(context, reason, null);
    }

    /**
     * An empty reason is replaced by the bind_wx string. With a context, the SaaS login check with
     * scene 1000 starts before the toast; without one, only the toast is shown on the main thread.
     */
    public static void guideWechatBind(Context context, String reason, ICommonResultCallback callback) {
        if (TextUtils.isEmpty(reason)) {
            reason = WwUtil.getString(R.string.bind_wx);
        }

        if (context != null) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 1000, null);
            ToastUtil.showLongToastAtMainThread(reason);
        } else {
            ToastUtil.showLongToastAtMainThread(reason);
        }
    }

    public static boolean checkWechatBind(Context context, String reason) {
        return checkWechatBind(context, reason, null);
    }

    /**
     * True only when a profile exists, a SaaS login is active and EnterpriseService reports the
     * account bound. When the profile exists but either check fails, guideWechatBind runs and
     * false is returned. Without a profile it returns false and shows nothing.
     */
    public static boolean checkWechatBind(Context context, String reason, ICommonResultCallback callback) {
        if (com.tencent.wework.common.utils.AccountUtil.isProfileExist()) {
            if (!LoginSaasManager.isSaasLogin()
                    || !EnterpriseService.getInstance().isBindWeixin()) {
                guideWechatBind(context, reason, callback);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls callback2 exactly once: with (true, label) when one of the user's department entries
     * has bit 1<<3 of attr set and matches partyid, and with (false, "") otherwise. A null
     * callback2 makes it return at once.
     */
    public static void checkAndSetArchListRightText(User user, long partyid, Callback2<Boolean, String> callback2) {
        if (callback2 == null) {
            return;
        }
        if (user == null) {
            callback2.call(false, "");
            return;
        }
        boolean ww244OrganizationRole = WwUtil.IWWUTIL_DELEGATE.ww244OrganizationRole();
        String ww244OrganizationRoleLabel = WwUtil.IWWUTIL_DELEGATE.ww244OrganizationRoleLabel();
        // Both the ww244 role switch and a non-empty role label are required before any department
        // is checked.
        if (!ww244OrganizationRole || TextUtils.isEmpty(ww244OrganizationRoleLabel)) {
            callback2.call(false, "");
            return;
        }
        WwUser.UserDepartmentInfo[] userDeptInfoList = user.getInfo().userDeptInfoList;
        if (userDeptInfoList != null && userDeptInfoList.length != 0) {
                for (WwUser.UserDepartmentInfo info : userDeptInfoList) {
                    // 1<<3 is 8, so attr 9 (binary 1001) has the bit and attr 6 (binary 0110) does
                    // not; the first matching entry ends the search.
                    if (info != null && WwUtil.hasBit(info.attr, (long)(1<<3))) {
                        if (info.partyid == partyid) {
                            callback2.call(true, ww244OrganizationRoleLabel);
                            return;
                        }
                    }
            }
        }
        callback2.call(false, "");
        return;
    }

    /**
     * Reads ww244Chattingtags from the login domain info; no domain info gives false.
     */
    public static boolean isSupportChattingTags() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        boolean isSupport = false;
        if (domainsInfo != null) {
            isSupport = domainsInfo.ww244Chattingtags;
            WwLog.i(TAG, "isSupportConversationGroupLabel" + isSupport);
        }
        return isSupport;
    }

    /**
     * Decodes ww244Tag1Name from UTF-8; an empty string comes back without domain info, and
     * getGroupLabel2Name does the same for the second tag.
     */
    public static String getGroupLabel1Name() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        String groupLabel1Name = "";
        if (domainsInfo != null) {
            groupLabel1Name = StringUtil.utf8String(domainsInfo.ww244Tag1Name);
        }
        return groupLabel1Name;
    }

    public static String getGroupLabel2Name() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        String groupLabel2Name = "";
        if (domainsInfo != null) {
            groupLabel2Name = StringUtil.utf8String(domainsInfo.ww244Tag2Name);
        }
        return groupLabel2Name;
    }

    /**
     * Returns 0 without a profile; otherwise it reads an int from Profile's corp info by key.
     */
    public static int getCorpInfo(String key) {
        if (MK.service(IAccount.class).isProfileExist()) {
            return Profile.getInstance().GetCorpInfoIntValueByKey(StringUtil.toString(key));
        }
        return 0;
    }

    /**
     * True if the corp config or the current entity marks the corp as overseas; the entity is
     * consulted only when the config says no or is missing.
     */
    public boolean isCurrentOverseasCorp() {
        boolean ret = false;
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        if (corpInfo != null) {
            ret = corpInfo.isOverseasCorp;
        }
        if (!ret) {
            EnterpriseEntity entity = getSingleInstance().getCurrentEnterpriseEntity();
            if (entity != null) {
                ret = entity.isOverseasCorp();
            }
        }
        return ret;
    }

    /**
     * Splits the configured string on commas. Arrays.asList gives a fixed-size list, so callers
     * cannot add or remove items, and no domain info gives the immutable empty list.
     */
    public static List<String> getHideEmoticonList() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        if (domainsInfo == null) {
            return Collections.emptyList();
        }
        String hideWorkGroupEmoticonList = StringUtil.utf8String(domainsInfo.ww244HideEmoticonsList);
        WwLog.i(TAG, "hideWorkGroupEmoticon" + hideWorkGroupEmoticonList);
        return Arrays.asList(hideWorkGroupEmoticonList.split(","));
    }

    /**
     * Reads ww244ForbiddenQuitroom; no domain info gives false.
     */
    public static boolean isSupportForbidQuit() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        boolean isForbidQuit = false;
        if (domainsInfo != null) {
            isForbidQuit = domainsInfo.ww244ForbiddenQuitroom;
            WwLog.i(TAG, "isSupportForbidQuit" + isForbidQuit);
        }
        return isForbidQuit;
    }

    /**
     * Turning auto-save on is refused silently when isSecureAllowSave is false; turning it off is
     * always allowed. The setting object is read, changed and written back whole under
     * cMDIMAGEANDVIDEO, so the video flag stored with it keeps its value.
     */
    public static void setImageAutoSave(boolean isAutoSave) {
        if (!AccountHelper.isProfileExist()) {
            return;
        }

        if (!EnterpriseManagerEngine.isSecureAllowSave() && isAutoSave) {
            return;
        }

        try {
            Common.GlobalImageAndVedioSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting();
            setting.autoSaveImage = isAutoSave;
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().setValue(Common.cMDIMAGEANDVIDEO, setting);
        } catch (Throwable throwable) {
            com.tencent.android.support.util.Log.e(TAG, "setImageAutoSave", throwable);
        }
    }

    /**
     * Same flow as setImageAutoSave, but for autoSaveVedio; writing back the whole object keeps
     * the image flag.
     */
    public static void setVideoAutoSave(boolean isAutoSave) {
        if (!AccountHelper.isProfileExist()) {
            return;
        }

        if (!EnterpriseManagerEngine.isSecureAllowSave() && isAutoSave) {
            return;
        }

        try {
            Common.GlobalImageAndVedioSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting();
            setting.autoSaveVedio = isAutoSave;
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().setValue(Common.cMDIMAGEANDVIDEO, setting);
        } catch (Throwable throwable) {
            com.tencent.android.support.util.Log.e(TAG, "setVideoAutoSave", throwable);
        }
    }

    /**
     * False whenever saving is not allowed; if reading the setting throws, the error is logged and
     * true is returned as the default.
     */
    public static boolean isImageAutoSaveToDCIM() {
        if (!EnterpriseManagerEngine.isSecureAllowSave()) {
            return false;
        }
        boolean isAutoSave = true;
        try {
            isAutoSave = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting().autoSaveImage;
        } catch (Throwable throwable) {
            com.tencent.android.support.util.Log.e(TAG, "isImageAutoSaveToDCIM", throwable);
        }
        com.tencent.android.support.util.Log.i(TAG, "isImageAutoSaveToDCIM", isAutoSave);
        return isAutoSave;
    }

    /**
     * Same rule as isImageAutoSaveToDCIM, reading autoSaveVedio instead.
     */
    public static boolean isVideoAutoSaveToDCIM() {
        if (!EnterpriseManagerEngine.isSecureAllowSave()) {
            return false;
        }
        boolean isAutoSave = true;
        try {
            isAutoSave = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().getImageAndVideoSetting().autoSaveVedio;
        } catch (Throwable throwable) {
            com.tencent.android.support.util.Log.e(TAG, "isVideoAutoSaveToDCIM", throwable);
        }
        com.tencent.android.support.util.Log.i(TAG, "isVideoAutoSaveToDCIM", isAutoSave);
        return isAutoSave;
    }

    public static boolean isSupportMessageEditBarReceipt() {
        return false;
    }

    /**
     * Without a config the type is 1. With the cross-deploy switch on, a cross-deploy entry
     * matching the user's crossCorpid supplies its own hiddenChatType; otherwise the corp-wide
     * hiddenChatType is returned.
     */
    public static int getUserHiddenType(User user) {
        Corpinfo.CorpConfig currentCorpInfo = getCurrentCorpInfo();
        if (currentCorpInfo == null) {
            return 1;
        }
        long crossCorpid = 0;
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy() && user.getInfo() != null) {
            crossCorpid = user.getInfo().crossCorpid;
            WwLog.i(TAG, "getUserHiddenType user corpid:", crossCorpid);
            if (currentCorpInfo.crossdeployCorpConfig != null && currentCorpInfo.crossdeployCorpConfig.length > 0) {
                for (Corpinfo.CrossdeployCorpConfig config : currentCorpInfo.crossdeployCorpConfig) {
                    WwLog.i(TAG, "getUserHiddenType one corpid:", config.corpid);
                    if (config.corpid == crossCorpid) {
                        WwLog.i(TAG, "getUserHiddenType use cross_corp_config chat type:", config.hiddenChatType);
                        return config.hiddenChatType;
                    }
                }
            }
        }
        WwLog.i(TAG, "getUserHiddenType use default chat type:", currentCorpInfo.hiddenChatType);
        return currentCorpInfo.hiddenChatType;
    }

    /**
     * Prefers the meeting's creatorCorpid. When that is 0, it looks the creator up through
     * ConversationEngine with corp id 0 and applies the user rule.
     */
    public static boolean isOtherCrossDeploy(VoipConference.MeetingAppoint meetingData) {
        if (!WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            WwLog.d(TAG, "isOtherCrossDeploy ww246ServerCrossdeploy is false");
            return false;
        }
        if (meetingData == null) {
            WwLog.d(TAG, "isOtherCrossDeploy meetingData is null");
            return false;
        }
        boolean ret;
        if (meetingData.creatorCorpid != 0) {
            WwLog.d(TAG, "isOtherCrossDeploy result from creatorCorpid");
            ret = !isRealSameCorp(meetingData.creatorCorpid);
        } else {
            WwLog.d(TAG, "isOtherCrossDeploy result from user cache");
            ret = EnterpriseManagerEngine.isOtherCrossDeploy(meetingData.creator, 0);
        }
        WwLog.d(TAG, "isOtherCrossDeploy result", ret);
        return ret;
    }

    /**
     * A null user from the ConversationEngine lookup gives false.
     */
    public static boolean isOtherCrossDeploy(long vid, long corpId) {
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(vid, corpId);
        return user != null && EnterpriseManagerEngine.isOtherCrossDeploy(user.getUser());
    }

    /**
     * Reads ww170PcOnline from the login domain info; no domain info gives false.
     */
    public static boolean isSupportPCOnline() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        if (domainsInfo != null) {
            return domainsInfo.ww170PcOnline;
        }
        return false;
    }

    /**
     * Static, so the value is shared by all callers and replaced by each call.
     */
    public static void updateRootDepartmentId(long rootDepartmentId) {
        EnterpriseManagerEngine.sRootDepartmentId = rootDepartmentId;
    }

    public void preloadTencentPartnerUserDualDept() {
    }

    /**
     * Calls preloadTencentPartnerUserDualDept when the map is null or empty, or whenever async is
     * true, then returns the same map instance held by this singleton.
     */
    public Map<Long, List<Department>> getLogicUserDeptMapCache(boolean async) {
        if (mTencentPartnerLogicUserDeptMapCache == null || mTencentPartnerLogicUserDeptMapCache.isEmpty()) {
            preloadTencentPartnerUserDualDept();
        } else if (async) {
            preloadTencentPartnerUserDualDept();
        }

        return mTencentPartnerLogicUserDeptMapCache;
    }

    /**
     * This topic and EVENT_CODE_CORP_NAME_UPDATE are dispatched together on SlowEventCenter after
     * a successful brief-info fetch or refresh.
     */
    public interface EventTopic {
        String EVENT_TOPIC_CORP_NAME_UPDATE = "event_topic_corp_name_update";
    }

    public interface EventCode {
        int EVENT_CODE_CORP_NAME_UPDATE = 100;
    }

    /**
     * Requests brief info only for ids not yet in the ContactService cache. A null or empty array
     * calls the callback at once with zeros. Example: {1, 1, 2} with 1 cached sends a request for
     * {2} only.
     */
    public void updateBriefCorpInfo(long[] corpIds, CommonCallbacks.ICallback callback) {
        if (WwUtil.isEmpty(corpIds)) {
            if (callback != null) {
                callback.commonCallback(0, 0, 0, "", null);
            }
            return;
        }

        // Longs.asList boxes the array, and the HashSet drops duplicate ids before the cache
        // check.
        Set<Long> corpIdSet = new HashSet<>(Longs.asList(corpIds));
        Iterator<Long> iterator = corpIdSet.iterator();
        while (iterator.hasNext()) {
            Long corpId = iterator.next();
            // Only the cached lookup is used here, so each uncached id is requested once, in the
            // batch below.
            GrandLogin.CorpBriefInfo corpBriefInfo = ContactService.getService().getCachedCorpBreifInfo(corpId);
            if (corpBriefInfo != null) {
                iterator.remove();
            }
        }

        WwLog.d(TAG, "updateBriefCorpInfo", corpIdSet);
        if (!corpIdSet.isEmpty()) {
            // The callback is called with zeros whatever the error code, after the update event.
            // It carries no data, so the caller must read the cache again.
            ContactService.getService().GetCorpBriefInfoList(Longs.toArray(corpIdSet), new IGetCorpInfoListCallback() {
                @Override
                public void onResult(int errorCode, byte[] infos) {
                    try {
                        if (errorCode == 0 && infos != null) {
                            SlowEventCenter.getInstace().dispatchEvent(EventTopic.EVENT_TOPIC_CORP_NAME_UPDATE,
                                    EventCode.EVENT_CODE_CORP_NAME_UPDATE, 0, 0, null);
                        }
                    } catch (Throwable e) {
                        WwLog.w(TAG, "updateBriefCorpInfo ", e);
                    }
                    if (callback != null) {
                        callback.commonCallback(0, 0, 0, "", null);
                    }
                }
            });
        }
    }

    /**
     * Empties only this class's map; the ContactService cache is not touched.
     */
    public void clearBriefCorpInfoCache() {
        corpInfoCache.clear();
    }

    public GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpId) {
        return getBriefCorpInfo(corpId, null);
    }

    /**
     * Cached info is returned at once, and the callback, if any, runs before the return. Uncached
     * info starts a one-id fetch and returns a new placeholder, and the callback then runs when
     * the fetch answers. Either way bAuthedLicence is set to WwConfig.IS_LOCAL_DEPLOY.
     */
    public GrandLogin.CorpBriefInfo getBriefCorpInfo(long corpId, CommonCallbacks.ICallback callback) {
        GrandLogin.CorpBriefInfo corpBriefInfo = ContactService.getService().getCachedCorpBreifInfo(corpId);
        if (corpBriefInfo != null) {
            // Overwrites the field on the object obtained from ContactService, so the server's
            // bAuthedLicence value is replaced by the build flag.
            corpBriefInfo.bAuthedLicence = WwConfig.IS_LOCAL_DEPLOY;
            corpInfoCache.put(corpId, corpBriefInfo);

            if (callback != null) {
                callback.commonCallback(0, 0, 0, "", null);
            }
            return corpBriefInfo;

        }
        // Each uncached call starts its own request, so repeated calls for one id before the
        // answer arrives send one request each.
        ContactService.getService().GetCorpBriefInfoList(new long[]{corpId}, new IGetCorpInfoListCallback() {
            @Override
            public void onResult(int errorCode, byte[] infos) {
                try {
                    if (errorCode == 0 && infos != null) {
                        SlowEventCenter.getInstace().dispatchEvent(EventTopic.EVENT_TOPIC_CORP_NAME_UPDATE,
                                EventCode.EVENT_CODE_CORP_NAME_UPDATE, 0, 0, null);
                    }
                } catch (Throwable e) {
                    WwLog.w(TAG, "GetCorpBriefInfoList ", e);
                }
                if (callback != null) {
                    callback.commonCallback(0, 0, 0, "", null);
                }
            }
        });
        // The placeholder is not stored in corpInfoCache, so callers see its unfilled fields until
        // the fetch completes and they ask again.
        GrandLogin.CorpBriefInfo tmp = new GrandLogin.CorpBriefInfo();
        tmp.bAuthedLicence = WwConfig.IS_LOCAL_DEPLOY;
        return tmp;
    }
}
