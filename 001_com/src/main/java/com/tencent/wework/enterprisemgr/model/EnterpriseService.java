/*
 * Serves as the single entry point between the enterprise screens and the profile services. It
 * builds filtered EnterpriseEntity lists from the corp lists that the grand profile service and
 * the profile manager return, and it forwards corp, member-application, captcha and WX-binding
 * requests while adapting their callbacks. The login paths (code login, token check, account
 * switch, sid login, WX and third-party login) all end in handleLoginSuccess, handleLoginError or
 * the caller's callback, and these update AccountHelper and may open an enterprise screen. Shared
 * state is a cached current EnterpriseEntity, refreshed whenever a built list holds the entity
 * matching AccountHelper's corp id and vid, plus the hasInitAccount and isSwitchingAccount flags
 * that coordinate one initAccount call per account switch. The navigation helpers count corps by
 * status to decide which activity Intent to build or start next.
 */
package com.tencent.wework.enterprisemgr.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprise.worklog.controller.WorkLogEngine;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.controller.EnterpriseCreateGuideActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseSearchResultListActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseStaffProfileActivity;
import com.tencent.wework.enterprisemgr.controller.LoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.NormalEnterpriseInfoActivity;
import com.tencent.wework.launch.WwGlobalEvent;
import com.tencent.wework.login.controller.LoginMobileVerifyActivity;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.wework.login.model.AccountHp;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IAcceptApplicationCallback;
import com.tencent.weworklocal.foundation.callback.IApplicationRecordCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLogin3rdAppCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.ICreateCorpInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInfoListCommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.IHasAvailbleHongbaoCallBack;
import com.tencent.weworklocal.foundation.callback.IInitVirtualCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILocalLoginedBindWxCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IModifyCorpInfoCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.ProfileManager;
import com.tencent.weworklocal.foundation.logic.TeamService;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.LocalLoginProto;

/**
 * Singleton reached through getInstance; most methods are thin forwards to GrandProfileService or
 * to the current profile's TeamService and LoginService, and the static login and navigation
 * helpers need no instance state except where they call getInstance themselves.
 */
public class EnterpriseService {
    /**
     * A boxed Boolean, so besides true and false it can hold null, which the static initializer
     * sets as its starting value.
     */
    public static Boolean sIsBindWechat;
    private static final String TAG = "EnterpriseService";
    /**
     * Makes sure initAccount runs only once per account switch: the delayed task in
     * switchAccountLogin sets it to true after running initAccount, and handleLoginSuccess skips
     * its own call while it is true and then resets it to false for the next login.
     */
    private static boolean hasInitAccount;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile EnterpriseService sInstance;
    /**
     * Cache for getCurrentEnterpriseEntity, written only by updateCurrentEnterpriseEntity and
     * getCurrentEnterpriseEntity; it counts as valid only while its corp id and vid equal
     * AccountHelper's current ones.
     */
    private EnterpriseEntity mCurrentEnterpriseEntity;
    /**
     * Holds the auth-response listener built by localDoBindWeixin between the reqAuthToken request
     * and the auth result; both result branches set it back to null.
     */
    private WXSDKEngine.IWxRespCallback mRespLocalBindWxCallback;
    /**
     * True from the start of switchAccountLogin until its login callback finishes; the delayed
     * initAccount task checks it so that it does nothing once the switch result has been handled.
     */
    private boolean isSwitchingAccount;
    /**
     * Wall-clock milliseconds taken when switchAccountLogin starts a switch, exposed through
     * switchAccountLoginStartTime(); it stays 0 until the first switch.
     */
    private long switchAccountLoginStartTime;

    public static final class CommitType {
        public static final int CommitType_Create_Corp = 1;
        public static final int CommitType_Commit_Workcard = 2;
        public static final int CommitType_Old_Version = 0;
    }

    public static final class RealNameCheck {
        public static final int check_reject = 0;
        public static final int check_valid = 1;
        public static final int check_unbind = 2;
        public static final int check_unknown = 3;
    }

    public static final class RecommType {
        public static final int RecommType_NotRecommCorp = 0;
        public static final int RecommType_RecommCorp = 1;
    }

    public static final class CancelCorpType {
        public static final int CancelCorp_Delete = 0;
        public static final int CancelCorp_WorkId = 1;
        public static final int CancelCorp_CorpName = 2;
    }

    /**
     * Values for markSelfHelpEnterpriseNewState: MARK_ALL clears both new-state flags,
     * MARK_SELF_CORP clears only newHelpselfCorp and MARK_VIRTUAL_INVITE_CORP clears only
     * newVirtualInvite.
     */
    public interface CorpNewStateMarkType {
        public static final int MARK_ALL = 0;
        public static final int MARK_SELF_CORP = 1;
        public static final int MARK_VIRTUAL_INVITE_CORP = 2;
    }

    public static final class InviteType {
        public static final int INVITE_TYPE_WECHAT = 0;
        public static final int INVITE_TYPE_QQ = 1;
        public static final int INVITE_TYPE_MAIL = 2;
        public static final int INVITE_TYPE_SMS = 3;
        public static final int INVITE_TYPE_QR_CODE = 4;
        public static final int INVITE_TYPE_UNKNOWN = 5;
    }

    public static class FindType {
        public static final int WX_LOGIN_FIND = 1;
        public static final int WX_LOGIN_FIND_BY_MOBILE = 2;
        public static final int WX_LOGIN_FIND_BY_EMAIL = 3;
        public static final int MOBILE_LOGIN_FIND = 4;
        public static final int MOBILE_LOGIN_FIND_BY_EMAIL = 5;
    }

    static {
        sIsBindWechat = null;
    }

    public EnterpriseService() {
        this.mCurrentEnterpriseEntity = null;
        this.mRespLocalBindWxCallback = null;
        this.switchAccountLoginStartTime = 0;
        this.isSwitchingAccount = false;
    }

    /**
     * Double-checked locking: the unsynchronised first check skips the class lock once the
     * instance exists, and the second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static EnterpriseService getInstance() {
        if (sInstance == null) {
            synchronized (EnterpriseService.class) {
                if (sInstance == null) {
                    sInstance = new EnterpriseService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Looked up again on every call rather than cached, so it follows whatever ProfileManager
     * returns at that moment.
     */
    public GrandProfileService getGrandLoginService() {
        return Application.getInstance().GetProfileManager().GetGrandProfileService();
    }

    /**
     * Returns the serialized corp list for a sid; getSidEnterpriseList parses it with
     * GrandProfileService.parseCorpInfoList.
     */
    public byte[] getSidProfileCorpList(long sid) {
        return Application.getInstance().GetProfileManager().GetSidProfileCorpList(sid);
    }

    /**
     * Bound to the current profile at call time, so calls made after a profile change reach the
     * new profile's TeamService; callers such as modifyVirtualCorpInfo check
     * AccountHelper.isProfileExist first.
     */
    public TeamService getTeamService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetTeamService();
    }

    /**
     * Called for every entity that the list builders create, so building any corp list refreshes
     * the cached current entity as a side effect.
     */
    private void updateCurrentEnterpriseEntity(EnterpriseEntity entity) {
        // Both ids must match; an entity for the same corp id under a different vid does not
        // replace the cache.
        if (entity != null && entity.getEnterpriseId() == AccountHelper.getCorpId() && entity.getEnterpriseVid() == AccountHelper.getVid()) {
            this.mCurrentEnterpriseEntity = entity;
        }
    }

    /**
     * Refreshes the corp list from the server and reports the entities through the callback.
     * Unlike getMyEnterpriseList(int, CorpInfoList), it does not check isValidEntityStatus, and
     * the callback always receives error code 0 and an empty message whatever errorCode the
     * service returned. When the data fails to parse, the list is empty.
     */
    @Deprecated
    public void refreshMyEnterpriseList(final IGetEnterpriseListCallback callback) {
        getGrandLoginService().RefreshCorpInfoList(new IGetCorpInfoListCallback() {
            public void onResult(int errorCode, byte[] infoListData) {
                ArrayList<EnterpriseEntity> entityList = new ArrayList();
                // A null parse result leaves entityList empty, and the callback still runs with
                // it.
                GrandLogin.CorpInfoList infoList = GrandProfileService.parseCorpInfoList(infoListData);
                if (infoList != null) {
                    for (GrandLogin.CorpBriefInfo briefInfo : infoList.corps) {
                        if (briefInfo != null) {
                            // joined corps without a vid are skipped
                            if (briefInfo.status == 2 && briefInfo.vid == 0) {
                                WwLog.d(EnterpriseService.TAG, "getMyEnterpriseList() filter", Long.valueOf(briefInfo.corpid), Long.valueOf(briefInfo.vid));
                            } else {
                                EnterpriseEntity entity = new EnterpriseEntity(briefInfo);
                                entityList.add(entity);
                                EnterpriseService.this.updateCurrentEnterpriseEntity(entity);
                            }
                        }
                    }
                }
                // A null callback is allowed; the refresh still updates the cached current entity
                // through updateCurrentEnterpriseEntity.
                if (callback != null) {
                    callback.onResult(0, "", entityList);
                }
            }
        });
    }

    /**
     * Rebuilds the full list through getMyEnterpriseList() on each call and returns the first
     * entity whose corp id matches, or null. Because the list builder drops filtered entries, an
     * invalid-status corp or a status-2 corp with vid 0 is never found here.
     */
    public EnterpriseEntity getEnterpriseById(long enterpriseId) {
        List<EnterpriseEntity> list = getMyEnterpriseList();
        if (list != null) {
            if (list.size() > 0) {
                for (EnterpriseEntity entity : list) {
                    if (entity != null && entity.getEnterpriseId() == enterpriseId) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same linear search as getEnterpriseById but keyed on vid; it returns null when no entity in
     * the filtered list carries that vid.
     */
    public EnterpriseEntity getEnterpriseByVid(long enterpriseVid) {
        List<EnterpriseEntity> list = getMyEnterpriseList();
        if (list != null) {
            if (list.size() > 0) {
                for (EnterpriseEntity entity : list) {
                    if (entity != null && entity.getEnterpriseVid() == enterpriseVid) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the profile manager's complete corp list and passes it through the common filter in
     * getMyEnterpriseList(int, CorpInfoList).
     */
    public ArrayList<EnterpriseEntity> getMyEnterpriseList(int type) {
        GrandLogin.CorpInfoList infoList = Application.getInstance().GetProfileManager().GetAllCorpList();
        return getMyEnterpriseList(type, infoList);
    }

    /**
     * Equivalent to getMyEnterpriseList(0); its result is never null, because the filter always
     * returns a new, possibly empty, ArrayList.
     */
    public List<EnterpriseEntity> getMyEnterpriseList() {
        return getMyEnterpriseList(0);
    }

    /**
     * Builds entities from the grand service's sid corp list, logging its size or "null", and
     * filters them with the same rules as the other list builders.
     */
    public ArrayList<EnterpriseEntity> getMySidEnterpriseList() {
        GrandLogin.CorpInfoList sidCorpList = getGrandLoginService().GetSidCorpInfoList();
        // The nested conditional logs "null" when the list itself is null or its corps array is
        // null, and the corps count otherwise.
        WwLog.log(4, TAG, new StringBuilder().append("getMySidEnterpriseList, ").append(sidCorpList == null ? "null" : sidCorpList.corps == null ? "null" : Integer.valueOf(sidCorpList.corps.length)).toString());
        return getMyEnterpriseList(2, sidCorpList);
    }

    /**
     * Like getMySidEnterpriseList but for an arbitrary sid: the serialized list is fetched from
     * the profile manager and parsed here, and a failed parse reaches the filter as null and
     * yields an empty list.
     */
    public ArrayList<EnterpriseEntity> getSidEnterpriseList(long sid) {
        byte[] data = getSidProfileCorpList(sid);
        GrandLogin.CorpInfoList sidCorpList = GrandProfileService.parseCorpInfoList(data);
        WwLog.log(4, TAG, new StringBuilder().append("getSidEnterpriseList, ").append(sidCorpList == null ? "null" : sidCorpList.corps == null ? "null" : Integer.valueOf(sidCorpList.corps.length)).toString());
        return getMyEnterpriseList(2, sidCorpList);
    }

    /**
     * Entities for the corp list held by the grand service's login info, filtered with the shared
     * rules.
     */
    public ArrayList<EnterpriseEntity> getLoginInfoEnterpriseList() {
        return getMyEnterpriseList(2, getGrandLoginService().GetCorpInfoList());
    }

    /**
     * Common filter behind every list builder. Null entries are skipped, entries whose status
     * fails isValidEntityStatus are logged and skipped, and an entry with status 2 and vid 0 is
     * logged and skipped; every other entry becomes an EnterpriseEntity and may refresh the cached
     * current entity. Example: corps [status 2 vid 0, status 2 vid 7] give one entity, the one
     * with vid 7. The returned list is never null.
     */
    public ArrayList<EnterpriseEntity> getMyEnterpriseList(int type, GrandLogin.CorpInfoList infoList) {
        ArrayList<EnterpriseEntity> entityList = new ArrayList();
        // A null list or a null corps array produces an empty result instead of an exception.
        if (infoList == null || infoList.corps == null) {
            WwLog.w(TAG, "Warning. getMyEnterpriseList(): infoList != null!");
        } else {
            for (GrandLogin.CorpBriefInfo briefInfo : infoList.corps) {
                if (briefInfo != null) {
                    if (!EnterpriseEntity.isValidEntityStatus(briefInfo.status)) {
                        WwLog.i(TAG, "getMyEnterpriseList() invlaid status:", Long.valueOf(briefInfo.corpid), Long.valueOf(briefInfo.vid));
                    } else if (briefInfo.status != 2 || briefInfo.vid != 0) {
                        EnterpriseEntity entity = new EnterpriseEntity(briefInfo);
                        updateCurrentEnterpriseEntity(entity);
                        entityList.add(entity);
                    } else {
                        WwLog.i(TAG, "getMyEnterpriseList() filter valid:", Long.valueOf(briefInfo.corpid), Long.valueOf(briefInfo.vid));
                    }
                }
            }
        }
        WwLog.i(TAG, "getMyEnterpriseList() size " + entityList.size());
        return entityList;
    }

    /**
     * Wraps a single entity in a list and delegates; a null entity does nothing, so no update
     * reaches the service.
     */
    public void markSelfHelpEnterpriseNewState(EnterpriseEntity entity, int markState) {
        if (entity != null) {
            List<EnterpriseEntity> enterpriseEntityList = new ArrayList();
            enterpriseEntityList.add(entity);
            markSelfHelpEnterpriseNewState(enterpriseEntityList, markState);
        }
    }

    /**
     * Clears "new" flags on each entity's brief info and writes each changed brief info back
     * through GrandProfileService.updateCorpInfo. A null or empty list does nothing; entries must
     * be non-null because getBriefInfo is called on each.
     */
    public void markSelfHelpEnterpriseNewState(List<EnterpriseEntity> enterpriseEntityList, int markState) {
        if (enterpriseEntityList != null) {
            if (enterpriseEntityList.size() > 0) {
                WwLog.d(TAG, "markSelfHelpEnterpriseNewState()", Integer.valueOf(markState));
                GrandProfileService service = getGrandLoginService();
                for (EnterpriseEntity entity : enterpriseEntityList) {
                    // The flags are set on the object that getBriefInfo returns, and that same
                    // object is what updateCorpInfo receives below.
                    GrandLogin.CorpBriefInfo info = entity.getBriefInfo();
                    // markState 0 (MARK_ALL) and 1 (MARK_SELF_CORP) clear newHelpselfCorp.
                    if (markState == 0 || markState == 1) {
                        info.newHelpselfCorp = false;
                    }
                    // markState 0 and 2 (MARK_VIRTUAL_INVITE_CORP) clear newVirtualInvite; any
                    // other markState clears neither flag, yet updateCorpInfo is still called.
                    if (markState == 0 || markState == 2) {
                        info.newVirtualInvite = false;
                    }
                    // One service call per entity, so a list of n entities leads to n updates.
                    service.updateCorpInfo(info);
                }
            }
        }
    }

    /**
     * Returns the first entity with a valid status of 2 or 100 whose vid equals enterpriseVid, or
     * null. The warning below is logged only when the filtered list is empty; a non-empty list
     * with no match returns null without a log.
     */
    public EnterpriseEntity getJoinedEnterpriseEntity(long enterpriseVid) {
        List<EnterpriseEntity> list = getMyEnterpriseList();
        if (list != null) {
            if (list.size() > 0) {
                WwLog.d(TAG, "getMyEnterpriseList():", Integer.valueOf(list.size()));
                for (EnterpriseEntity entity : list) {
                    if (EnterpriseEntity.isValidEntityStatus(entity.getEnterpriseStatus())) {
                        // Any other status, for example 9 or 12, skips the entity even when its
                        // vid matches.
                        if (!(entity.getEnterpriseStatus() == 2 || entity.getEnterpriseStatus() == 100)) {
                            continue;
                        } else if (entity.getEnterpriseVid() == enterpriseVid) {
                            return entity;
                        }
                    }
                }
                return null;
            }
        }
        WwLog.w(TAG, "getMyEnterpriseList() enterpriseList.size() <= 0");
        return null;
    }

    /**
     * Sorts in place by status group: status 12 first, then 2, then 9, then 100, then every other
     * status. Within a group, pageType 3 orders by apply time, newest first, and every other
     * pageType orders by join time, oldest first. Example: statuses [100, 12, 2] become [12, 2,
     * 100].
     */
    private void sortEnterpriseDataItemData(ArrayList<EnterpriseEntity> entityList, int pageType) {
        Collections.sort(entityList, new Comparator<EnterpriseEntity>() {
            public int compare(EnterpriseEntity lhs, EnterpriseEntity rhs) {
                // Each pair of checks moves one status ahead of all the others; two entities with
                // the same status fall through to the time comparison.
                if (12 == lhs.getEnterpriseStatus() && 12 != rhs.getEnterpriseStatus()) {
                    return -1;
                }
                if (12 != lhs.getEnterpriseStatus() && 12 == rhs.getEnterpriseStatus()) {
                    return 1;
                }
                if (2 == lhs.getEnterpriseStatus() && 2 != rhs.getEnterpriseStatus()) {
                    return -1;
                }
                if (2 != lhs.getEnterpriseStatus() && 2 == rhs.getEnterpriseStatus()) {
                    return 1;
                }
                if (lhs.getEnterpriseStatus() == 9 && rhs.getEnterpriseStatus() != 9) {
                    return -1;
                }
                if (lhs.getEnterpriseStatus() != 9 && rhs.getEnterpriseStatus() == 9) {
                    return 1;
                }
                if (lhs.getEnterpriseStatus() == 100 && rhs.getEnterpriseStatus() != 100) {
                    return -1;
                }
                if (lhs.getEnterpriseStatus() != 100 && rhs.getEnterpriseStatus() == 100) {
                    return 1;
                }
                long lhsJoinTime2 = lhs.getEnterpariseMemJoinTime();
                long rhsJoinTime2 = rhs.getEnterpariseMemJoinTime();
                // The join times read above are overwritten here, so for pageType 3 only the apply
                // times decide the order.
                if (pageType == 3) {
                    lhsJoinTime2 = lhs.getEnterpariseMemApplyTime();
                    rhsJoinTime2 = rhs.getEnterpariseMemApplyTime();
                    if (lhsJoinTime2 > rhsJoinTime2) {
                        return -1;
                    }
                    if (lhsJoinTime2 < rhsJoinTime2) {
                        return 1;
                    }
                } else {
                    if (lhsJoinTime2 > rhsJoinTime2) {
                        return 1;
                    }
                    if (lhsJoinTime2 < rhsJoinTime2) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Creates a corp from the entity's name and creator name. The caller's callback runs first
     * with all four values unchanged, and must be non-null because it is called without a check.
     */
    public void createMyEnterprise(EnterpriseEntity entity, final ICreateCorpInfoCallback callback) {
        getGrandLoginService().CreateCorp(entity.getEnterpriseName(), entity.getEnterpriseCreatorName(), new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long cid, String errorMsg, int describeId) {
                callback.onResult(errorCode, cid, errorMsg, describeId);
                // In builds where WwConfig.IS_PUBLISH is false, a failed creation with a non-null
                // message also shows that message as a long toast on the main thread.
                if (!WwConfig.IS_PUBLISH && errorCode != 0 && errorMsg != null) {
                    ToastUtil.showLongToastAtMainThread(errorMsg);
                }
            }
        });
    }

    public void uploadImage(String imagePath, IUploadImageCallback callback) {
        getGrandLoginService().UploadImage(imagePath, callback);
    }

    public void initInviteCorp(GrandLogin.InitInviteCorp initInviteCorp, IInitVirtualCorpCallback callback) {
        getGrandLoginService().InitInviteCorp(initInviteCorp, callback);
    }

    public void createRealCorp(GrandLogin.CreateRealCorp createRealCorp, ICreateRealCorpCallback callback) {
        getGrandLoginService().CreateRealCorp(createRealCorp, callback);
    }

    public void checkRealName(String name, ICommonResultCallback callback) {
        getGrandLoginService().CheckRealName(name, callback);
    }

    /**
     * Does nothing, and never calls the callback, when AccountHelper reports that no profile
     * exists; otherwise the four values go to the current TeamService unchanged.
     */
    public void modifyVirtualCorpInfo(String email, String mobile, String code, String verifyCode, ICommonResultCallback callback) {
        if (AccountHelper.isProfileExist()) {
            getTeamService().ModifyVirtualCorpInfo(email, mobile, code, verifyCode, callback);
        }
    }

    /**
     * Same guard as modifyVirtualCorpInfo: without a profile, the claim mail is not sent and the
     * callback never fires.
     */
    public void sendClaimCorpMail(String vcode, ICommonResultCallback callback) {
        if (AccountHelper.isProfileExist()) {
            getTeamService().SendClaimCorpMail(vcode, callback);
        }
    }

    /**
     * Unlike the two methods above, it has no profile-existence guard before reaching the current
     * TeamService.
     */
    public void modifyPassword(String srcPassword, String newPassword, IModifyPasswordCallback callback) {
        getTeamService().ModifyPassword(srcPassword, newPassword, callback);
    }

    /**
     * Returns false when the network is connected, so the caller goes on with its request. When
     * offline, it shows a retry toast, posts callback.onResult(-1, entity) and returns true, so
     * the caller skips the request. Posting makes the result arrive after the caller has returned
     * rather than during the call.
     */
    private boolean handleModifyNetWorkErr(final EnterpriseEntity entity, final IGetCurrentEnterpriseInfoCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            return false;
        }
        ToastUtil.showLongToastAtMainThread(R.string.retry_later_for_network_err);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; on a thread without a Looper, Android throws.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                callback.onResult(-1, entity);
            }
        });
        return true;
    }

    /**
     * Changes the current corp's description: the profile's CorpConfig is changed and sent with
     * config type 2, and on success both the profile cache and the passed entity are updated. The
     * callback receives the result code with the entity in every case, including failure.
     */
    public void modifyMyEnterpriseDescription(EnterpriseEntity entity, String description, IGetCurrentEnterpriseInfoCallback callback) {
        if (!handleModifyNetWorkErr(entity, callback)) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            // The config obtained from the profile has description set before the request, so the
            // changed value is set locally before the server has accepted it.
            Corpinfo.CorpConfig config = profile.getCorpInfo();
            config.description = description;
            // The change is confirmed only by resultCode 0 in the callback; refreshCorpInfo then
            // reloads the profile's corp info.
            getTeamService().ModifyCorpConfig(2, config, new IModifyCorpInfoCallback() {
                public void onResult(int resultCode, byte[] corpInfo) {
                    // Only on success does the entity take the new value; on failure it keeps its
                    // old description while the callback still receives it.
                    if (resultCode == 0) {
                        profile.refreshCorpInfo();
                        entity.setEnterpriseDescrption(description);
                    }
                    callback.onResult(resultCode, entity);
                }
            });
        }
    }

    /**
     * Same pattern as modifyMyEnterpriseDescription, but it sets isAccepted and uses config type
     * 0; the entity's allow-new-member flag is updated only when the result is 0.
     */
    public void modifyMyEnterpriseAllowNewMem(EnterpriseEntity entity, boolean isAllowed, IGetCurrentEnterpriseInfoCallback callback) {
        if (!handleModifyNetWorkErr(entity, callback)) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            Corpinfo.CorpConfig config = profile.getCorpInfo();
            config.isAccepted = isAllowed;
            getTeamService().ModifyCorpConfig(0, config, new IModifyCorpInfoCallback() {
                public void onResult(int resultCode, byte[] corpInfo) {
                    if (resultCode == 0) {
                        profile.refreshCorpInfo();
                        entity.setIsAllowNewMem(isAllowed);
                    }
                    callback.onResult(resultCode, entity);
                }
            });
        }
    }

    /**
     * Generic config change for callers that build the CorpConfig themselves. A null corpConfig
     * returns at once and never calls the callback; otherwise the callback receives the boxed
     * result code after the profile has been refreshed on success.
     */
    public void modifyCorpConfig(int configType, Corpinfo.CorpConfig corpConfig, final Callback1<Integer> callback) {
        if (corpConfig != null) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            getTeamService().ModifyCorpConfig(configType, corpConfig, new IModifyCorpInfoCallback() {
                public void onResult(int resultCode, byte[] corpInfo) {
                    if (resultCode == 0) {
                        profile.refreshCorpInfo();
                    }
                    callback.call(Integer.valueOf(resultCode));
                }
            });
        }
    }

    /**
     * Sets joinNeedVerify with config type 1; apart from the field and the type, the flow matches
     * modifyMyEnterpriseAllowNewMem, including the offline short-cut through
     * handleModifyNetWorkErr.
     */
    public void modifyMyEnterpriseJoinNeedVerify(EnterpriseEntity entity, boolean isNeedVerify, IGetCurrentEnterpriseInfoCallback callback) {
        if (!handleModifyNetWorkErr(entity, callback)) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            Corpinfo.CorpConfig config = profile.getCorpInfo();
            config.joinNeedVerify = isNeedVerify;
            getTeamService().ModifyCorpConfig(1, config, new IModifyCorpInfoCallback() {
                public void onResult(int resultCode, byte[] corpInfo) {
                    if (resultCode == 0) {
                        profile.refreshCorpInfo();
                        entity.setJoinNeedVerify(isNeedVerify);
                    }
                    callback.onResult(resultCode, entity);
                }
            });
        }
    }

    /**
     * Uploads a new logo from a local file path. On success, the returned bytes are parsed as a
     * CorpConfig and its logo URL is copied into the entity; if parsing fails, the entity keeps
     * its old logo while the callback still reports the server's result code.
     */
    public void modifyMyEnterpriseLogo(EnterpriseEntity entity, String localLogoPath, IGetCurrentEnterpriseInfoCallback callback) {
        if (!handleModifyNetWorkErr(entity, callback)) {
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            Corpinfo.CorpConfig config = profile.getCorpInfo();
            getTeamService().ModifyCorpLogo(config, localLogoPath, new IModifyCorpInfoCallback() {
                public void onResult(int resultCode, byte[] corpInfo) {
                    if (resultCode == 0) {
                        profile.refreshCorpInfo();
                        // Parse failures are swallowed on purpose, leaving corpConfig null so the
                        // entity update is skipped and the rest of the callback still runs.
                        Corpinfo.CorpConfig corpConfig = null;
                        try {
                            corpConfig = Corpinfo.CorpConfig.parseFrom(corpInfo);
                        } catch (Exception e) {
                        }
                        if (corpConfig != null) {
                            entity.setEnterpriseLogoUrl(corpConfig.logo);
                        }
                    }
                    callback.onResult(resultCode, entity);
                }
            });
        }
    }

    /**
     * Cancels a corp by id with one of the CancelCorpType values; only errorCode reaches the
     * caller, and the returned cid, message and describe id are dropped. The callback must be
     * non-null.
     */
    public void cancelMyEnterprise(long enterpriseId, int cancelType, final ICommonResultCallback callback) {
        WwLog.d(TAG, "cancelMyEnterprise():", Long.valueOf(enterpriseId), Integer.valueOf(cancelType));
        getGrandLoginService().CancelCorp(enterpriseId, cancelType, new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long cid, String errorMsg, int describeId) {
                WwLog.d(EnterpriseService.TAG, "cancelMyEnterprise CancelCorp errorCode: ", Integer.valueOf(errorCode));
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * Deletes the user's membership in a corp identified by vid, cid and workId; like
     * cancelMyEnterprise, it passes only the error code on to the callback.
     */
    public void deleteMyEnterprise(long vid, long cid, final String workId, final ICommonResultCallback callback) {
        WwLog.d(TAG, "deleteMyEnterprise():", Long.valueOf(vid), Long.valueOf(cid), workId);
        getGrandLoginService().DeleteCorp(vid, cid, workId, new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long cid, String errorMsg, int describeId) {
                WwLog.d(EnterpriseService.TAG, "deleteMyEnterprise DeleteCorp errorCode: ", Integer.valueOf(errorCode));
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * Chooses between the two calls above by isCreator: a creator cancels the corp using cid and
     * cancelType, and any other user deletes using vid, cid and workId. Example: isCreator false
     * with vid 5 and cid 9 calls deleteMyEnterprise(5, 9, workId, callback).
     */
    public void deleteOrCancelEnterprise(long vid, long cid, int cancelType, boolean isCreator, String workId, ICommonResultCallback callback) {
        WwLog.d(TAG, "deleteOrCancelEnterprise():", Long.valueOf(vid), Long.valueOf(cid), Integer.valueOf(cancelType), Boolean.valueOf(isCreator), workId);
        getGrandLoginService();
        if (!isCreator) {
            deleteMyEnterprise(vid, cid, workId, callback);
        } else {
            cancelMyEnterprise(cid, cancelType, callback);
        }
    }

    /**
     * Forwards to DismissCorp and reduces the result to its error code.
     */
    public void dismissMyEnterprise(long vid, long cid, final ICommonResultCallback callback) {
        getGrandLoginService().DismissCorp(vid, cid, new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long cid, String errorMsg, int describeId) {
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * Forwards a rejected-application confirmation for the vid; only the error code reaches the
     * callback.
     */
    public void confirmRejectApplication(long vid, final ICommonResultCallback callback) {
        getGrandLoginService().ConfirmRejectApplication(vid, new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long cid, String errorMsg, int describeId) {
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * Returns the cached entity while it still matches AccountHelper's corp id and vid. Otherwise
     * it rebuilds the list and returns the entry whose vid equals the current profile's vid,
     * caching it. It returns null when no profile exists or nothing matches; the stale cache is
     * not cleared in that case.
     */
    public EnterpriseEntity getCurrentEnterpriseEntity() {
        if (this.mCurrentEnterpriseEntity == null || this.mCurrentEnterpriseEntity.getEnterpriseId() != AccountHelper.getCorpId() || this.mCurrentEnterpriseEntity.getEnterpriseVid() != AccountHelper.getVid()) {
            WwLog.d(TAG, "getCurrentEnterpriseEntity() request new data", Boolean.valueOf(this.mCurrentEnterpriseEntity == null));
            // Building the list below may already set the cache through
            // updateCurrentEnterpriseEntity; the loop then matches on the profile's vid alone.
            if (AccountHelper.isProfileExist()) {
                Profile p = Application.getInstance().GetProfileManager().GetCurrentProfile();
                for (EnterpriseEntity entity : getMyEnterpriseList()) {
                    if (entity.getEnterpriseVid() == p.vid()) {
                        this.mCurrentEnterpriseEntity = entity;
                        return this.mCurrentEnterpriseEntity;
                    }
                }
            }
            return null;
        }
        return this.mCurrentEnterpriseEntity;
    }

    /**
     * Builds a new entity from the current profile's CorpConfig (description, name, logo, accept
     * and verify flags, licence flag), then overwrites creator name, name and logo from the list
     * entry whose vid matches the profile. Without a profile, it returns an empty entity, never
     * null.
     */
    @Deprecated
    public EnterpriseEntity getCurrentEnterpriseInfo() {
        EnterpriseEntity currentEntity = new EnterpriseEntity();
        if (AccountHelper.isProfileExist()) {
            Profile userProfile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            Corpinfo.CorpConfig config = userProfile.getCorpInfo();
            currentEntity.setEnterpriseDescrption(config.description);
            currentEntity.setEnterpriseName(config.name);
            currentEntity.setEnterpriseLogoUrl(config.logo);
            currentEntity.setIsAllowNewMem(config.isAccepted);
            currentEntity.setJoinNeedVerify(config.joinNeedVerify);
            currentEntity.setAuthedLicence(config.bAuthedLicence);
            // Stops at the first entry with a matching vid; when none matches, the name and logo
            // from CorpConfig remain.
            for (EnterpriseEntity entity : getMyEnterpriseList()) {
                if (entity.getBriefInfo() != null && entity.getBriefInfo().vid == userProfile.vid()) {
                    currentEntity.setEnterpriseCreateName(entity.getEnterpriseCreatorName());
                    currentEntity.setEnterpriseName(entity.getEnterpriseName());
                    currentEntity.setEnterpriseLogoUrl(entity.getEnterpriseLogoUrl());
                    break;
                }
            }
        }
        return currentEntity;
    }

    /**
     * Refreshes member applications from the server and returns them sorted by
     * sortDataApplyItemData. When resultCode is not 0, or the data does not parse, the callback
     * still gets the code with an empty list.
     */
    public void refreshApplicationRecords(IGetEnterpriseApplyMemListCallback callback) {
        getTeamService().RefreshApplicationRecords(new IGetCorpAdminInfoCallback() {
            public void onResult(int resultCode, byte[] dataResponse) {
                ArrayList<ApplyMemberEntity> entityList = new ArrayList();
                if (resultCode == 0) {
                    TeamCommon.CorpAdminInfo corpAdminInfo = TeamService.parseCorpAdminInfo(dataResponse);
                    if (!(corpAdminInfo == null || corpAdminInfo.applications == null)) {
                        for (TeamCommon.ApplicationRecord record : corpAdminInfo.applications) {
                            entityList.add(new ApplyMemberEntity(record));
                        }
                    }
                }
                // Sorting an empty list does nothing, so the failure path needs no separate
                // branch.
                EnterpriseService.this.sortDataApplyItemData(entityList);
                callback.onResult(resultCode, entityList);
            }
        });
    }

    /**
     * Refreshes corp admin info and sets the entity's apply count to the number of records with
     * status 1. Example: statuses [1, 2, 1] give a count of 2. On success the callback gets the
     * entity, which may be null; on a failed request or a failed parse it gets null.
     */
    public void refreshCorpAdminInfo(final EnterpriseEntity entity, final IGetCurrentEnterpriseInfoCallback callback) {
        getTeamService().RefreshCorpAdminInfo(new IGetCorpAdminInfoCallback() {
            public void onResult(int resultCode, byte[] dataResponse) {
                if (resultCode == 0) {
                    TeamCommon.CorpAdminInfo corpAdminInfo = TeamService.parseCorpAdminInfo(dataResponse);
                    if (corpAdminInfo != null) {
                        // The count is left untouched when the entity is null or the admin info
                        // holds no applications array, but the callback still reports success.
                        if (!(entity == null || corpAdminInfo.applications == null)) {
                            int applyCount = 0;
                            for (TeamCommon.ApplicationRecord record : corpAdminInfo.applications) {
                                if (record != null && record.status == 1) {
                                    applyCount++;
                                }
                            }
                            entity.setApplyMemCount(applyCount);
                        }
                        callback.onResult(resultCode, entity);
                        return;
                    }
                }
                callback.onResult(resultCode, null);
            }
        });
    }

    /**
     * Refreshes one application record. On success the response is parsed into a new
     * ApplyMemberEntity; a failed parse or a non-zero code yields null with the code.
     */
    public void refreshApplicationRecord(TeamCommon.ApplicationRecord record, final IGetApplyMemberInfoCallback callback) {
        getTeamService().RefreshApplicationRecord(record, new IApplicationRecordCallback() {
            public void onResult(int resultCode, byte[] dataResponse) {
                WwLog.d(EnterpriseService.TAG, "refreshApplicationRecord() --> onResult(): ", Integer.valueOf(resultCode));
                if (resultCode == 0) {
                    TeamCommon.ApplicationRecord record = null;
                    try {
                        record = TeamCommon.ApplicationRecord.parseFrom(dataResponse);
                    } catch (Exception e) {
                    }
                    if (record != null) {
                        callback.onResult(resultCode, new ApplyMemberEntity(record));
                        return;
                    }
                }
                callback.onResult(resultCode, null);
            }
        });
    }

    /**
     * Reads cached admin info (GetCorpAdminInfo, not the Refresh variant) and sets the apply count
     * to the total number of application records of any status, unlike refreshCorpAdminInfo, which
     * counts only status 1. Null handling matches refreshCorpAdminInfo.
     */
    public void getApplyMemberListSize(final EnterpriseEntity entity, final IGetCurrentEnterpriseInfoCallback callback) {
        getTeamService().GetCorpAdminInfo(new IGetCorpAdminInfoCallback() {
            public void onResult(int resultCode, byte[] dataResponse) {
                if (resultCode == 0) {
                    TeamCommon.CorpAdminInfo corpAdminInfo = TeamService.parseCorpAdminInfo(dataResponse);
                    if (corpAdminInfo != null) {
                        if (!(entity == null || corpAdminInfo.applications == null)) {
                            entity.setApplyMemCount(corpAdminInfo.applications.length);
                        }
                        callback.onResult(resultCode, entity);
                        return;
                    }
                }
                callback.onResult(resultCode, null);
            }
        });
    }

    /**
     * Same conversion as refreshApplicationRecords, but from GetCorpAdminInfo and with no sorting,
     * so records keep the order the service returned.
     */
    public void getApplyMemberList(final IGetEnterpriseApplyMemListCallback callback) {
        getTeamService().GetCorpAdminInfo(new IGetCorpAdminInfoCallback() {
            public void onResult(int resultCode, byte[] dataResponse) {
                ArrayList<ApplyMemberEntity> entityList = new ArrayList();
                if (resultCode == 0) {
                    TeamCommon.CorpAdminInfo corpAdminInfo = TeamService.parseCorpAdminInfo(dataResponse);
                    if (!(corpAdminInfo == null || corpAdminInfo.applications == null)) {
                        for (TeamCommon.ApplicationRecord record : corpAdminInfo.applications) {
                            entityList.add(new ApplyMemberEntity(record));
                        }
                    }
                }
                callback.onResult(resultCode, entityList);
            }
        });
    }

    /**
     * Sorts in place with three keys in turn: applications not yet done come first, then unread
     * before read, then the newest apply time first. Example: two undone records, one read at time
     * 50 and one unread at time 10, order the unread one first even though it is older.
     */
    private void sortDataApplyItemData(ArrayList<ApplyMemberEntity> list) {
        Collections.sort(list, new Comparator<ApplyMemberEntity>() {
            public int compare(ApplyMemberEntity lhs, ApplyMemberEntity rhs) {
                // isApplyHasBeenDone is checked in both directions so that two done or two undone
                // records fall through to the next key.
                if (!ApplyMemberEntity.isApplyHasBeenDone(lhs) && ApplyMemberEntity.isApplyHasBeenDone(rhs)) {
                    return -1;
                }
                if (ApplyMemberEntity.isApplyHasBeenDone(lhs) && !ApplyMemberEntity.isApplyHasBeenDone(rhs)) {
                    return 1;
                }
                if (!lhs.hasRead() && rhs.hasRead()) {
                    return -1;
                }
                if (lhs.hasRead() && !rhs.hasRead()) {
                    return 1;
                }
                if (lhs.getApplyMemTime() > rhs.getApplyMemTime()) {
                    return -1;
                }
                if (lhs.getApplyMemTime() < rhs.getApplyMemTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Forwards the record ids and reduces the result to its code; the returned bytes are ignored.
     */
    public void markApplicationRecordsRead(List<Long> recordIds, final ICommonResultCallback callback) {
        getTeamService().MarkApplicationRecordsRead(recordIds, new IModifyCorpInfoCallback() {
            public void onResult(int resultCode, byte[] corpInfo) {
                WwLog.d(EnterpriseService.TAG, "markApplicationRecordsRead", Integer.valueOf(resultCode));
                callback.onResult(resultCode);
            }
        });
    }

    /**
     * Logs and forwards; inviteType is expected to be one of the InviteType values.
     */
    public void getInviteContent(int corpId, int inviteType, IGetCorpInviteContentCallback callback) {
        WwLog.d(TAG, "getInviteContent():", Integer.valueOf(corpId), Integer.valueOf(inviteType));
        getTeamService().GetInviteContent(corpId, inviteType, callback);
    }

    /**
     * Rejects an application while a progress dialog is shown. On success, the entity's record is
     * replaced with the server's parsed copy, and is left unchanged if parsing fails; on failure
     * the server message, or a generic failure string, is shown as a toast. The callback always
     * runs last with the result code.
     */
    public void refuseApply(final Activity activity, final ApplyMemberEntity applyMemberEntity, final ICommonResultCallback callback) {
        DialogUtil.showProgress(activity, WwUtil.getString(R.string.progressing));
        getTeamService().AcceptApplication(false, applyMemberEntity.mRecord, new IAcceptApplicationCallback() {
            public void onResult(int resultCode, byte[] extra, String msg) {
                DialogUtil.dissmissProgress(activity);
                // The dialog is dismissed before any result handling, so it closes on success and
                // on failure alike.
                if (resultCode == 0) {
                    TeamCommon.ApplicationRecord record = null;
                    try {
                        record = TeamCommon.ApplicationRecord.parseFrom(extra);
                    } catch (Exception e) {
                    }
                    if (record != null) {
                        applyMemberEntity.mRecord = record;
                    }
                } else if (msg != null) {
                    ToastUtil.showLongToastAtMainThread(msg);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.operation_failed);
                }
                callback.onResult(resultCode);
            }
        });
    }

    /**
     * Approves an application; apart from passing true to AcceptApplication, the flow matches
     * refuseApply.
     */
    public void agreeApply(final Activity activity, final ApplyMemberEntity applyMemberEntity, final ICommonResultCallback callback) {
        DialogUtil.showProgress(activity, WwUtil.getString(R.string.progressing));
        getTeamService().AcceptApplication(true, applyMemberEntity.mRecord, new IAcceptApplicationCallback() {
            public void onResult(int resultCode, byte[] extra, String msg) {
                DialogUtil.dissmissProgress(activity);
                if (resultCode == 0) {
                    TeamCommon.ApplicationRecord record = null;
                    try {
                        record = TeamCommon.ApplicationRecord.parseFrom(extra);
                    } catch (Exception e) {
                    }
                    if (record != null) {
                        applyMemberEntity.mRecord = record;
                    }
                } else if (msg != null) {
                    ToastUtil.showLongToastAtMainThread(msg);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.operation_failed);
                }
                callback.onResult(resultCode);
            }
        });
    }

    /**
     * Resends an application to the corp; the returned corp id and the message are dropped, and
     * only errorCode reaches the caller.
     */
    public void reApply(long corpId, GrandLogin.AppliInfo appliInfo, final ICommonResultCallback callback) {
        Application.getInstance().GetProfileManager().GetGrandProfileService().ReSendApplication(corpId, appliInfo, new ICreateCorpInfoCallback() {
            public void onResult(int errorCode, long corpId, String errorMsg, int describeCode) {
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * Common success path for every login flow: it records the login type, the login time and the
     * end of the login, runs initAccount unless the switch task already did, preloads profiles and
     * sets the corp idle state. The callback, if any, then receives step 0 and an empty message.
     */
    public static void handleLoginSuccess(int serverCode, int localCode, ICommonLoginWithUserInfoCallback callback, Common.UserInfo user) {
        LoginModeUtil.setLastLoginType(getLoginType(Application.getInstance().GetLoginConfigManager().getLocalLoginInfo()));
        AccountHelper.sLoginTimeLocal = System.currentTimeMillis();
        AccountHelper.sIsLogining = false;
        // During switchAccountLogin the delayed task may already have run initAccount and set the
        // flag; skipping avoids a second reset of the corp id.
        if (!hasInitAccount) {
            initAccount();
        }
        // Reset unconditionally so the next login starts with initAccount pending again.
        hasInitAccount = false;
        AccountHelper.preloadProfiles();
        AccountHelper.setCorpIdleState();
        if (callback != null) {
            callback.onLogin(serverCode, localCode, 0, "", user);
        }
    }

    /**
     * Resets account state before profiles are reloaded: it notifies listeners with message 1,
     * drops the temporary profile and resets the corp id before reading it again through
     * getCorpId.
     */
    private static void initAccount() {
        AccountHelper.notifyAccountMsg(1, -1);
        Application.getInstance().GetProfileManager().clearTemporaryProfile();
        Application.getInstance().resetCorpId();
        Application.getInstance().getCorpId();
    }

    /**
     * Common failure path: it clears the logging-in flag and replaces any server code with 3 when
     * the network is down. Codes 12 and 24 show a blocking dialog on a SuperActivity, and code 23
     * with an empty message shows a forbidden toast. The callback then runs, and backHome reopens
     * the enterprise entry screen. Example: code 24 on a SuperActivity shows the dialog and
     * returns at once, so neither the callback nor the navigation runs.
     */
    public static void handleLoginError(Activity activity, int serverCode, int localCode, int step, String msg, ICommonLoginWithUserInfoCallback callback, boolean backHome, Common.UserInfo user) {
        WwLog.w(TAG, "EnterpriseService handleLoginError", Integer.valueOf(serverCode), Integer.valueOf(step), msg);
        AccountHelper.sIsLogining = false;
        // Offline wins over whatever code the server returned, so later checks see 3 instead of,
        // for example, 12 or 24.
        if (!NetworkUtil.isNetworkConnected()) {
            serverCode = 3;
        }
        if (serverCode == 12 || serverCode == 24) {
            // Dialogs are shown only for SuperActivity instances; for any other activity, codes 12
            // and 24 go straight to the callback.
            if (activity instanceof SuperActivity) {
                // Code 12 shows its dialog and then falls through to the callback and navigation
                // below; code 24 returns right after its dialog.
                if (serverCode != 12) {
                    WwGlobalEvent.showForceDisableDialog(activity, R.string.login_error_by_tgt_invalid_tips, null);
                    return;
                } else {
                    WwGlobalEvent.showForceDisableDialog(activity, R.string.login_error_by_force_disabled_tips, null);
                }
            } else if (StringUtil.isNullOrEmpty(msg)) {
            }
            callback.onLogin(serverCode, localCode, step, msg, user);
            if (backHome) {
                jumpToEnterpriseView(activity, true);
                return;
            }
            return;
        }
        // Only a missing message makes the switch apply; codes 3 and 4 are handled without a
        // toast, and code 23 gets the forbidden toast.
        if (StringUtil.isNullOrEmpty(msg)) {
            switch (serverCode) {
                case 3:
                case 4:
                    break;
                case 23:
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_corp_forbiden_by_admin));
                    break;
            }
        }
        callback.onLogin(serverCode, localCode, step, msg, user);
        if (backHome) {
            jumpToEnterpriseView(activity, true);
        }
    }

    /**
     * Routes a finished login attempt: it writes a timeline entry, then goes to handleLoginSuccess
     * when both codes are 0, to the token-check dialog on server code 10, and to handleLoginError
     * for everything else. Code 23 has its own branch, but it takes the same path as the final
     * else.
     */
    public static void onProfileLogin(Activity activity, String name, boolean backHome, ICommonLoginWithUserInfoCallback callback, int serverCode, int localCode, int step, String msg, String timeLineAction, Common.UserInfo user) {
        logTimeline(name, serverCode, msg, timeLineAction);
        WwLog.log(4, TAG, "name: " + name + ", needBackToList: " + backHome + ", errorCode: " + serverCode + ", localError: " + localCode + ", step: " + step + ", errMsg: " + msg + ", timelineType: " + timeLineAction);
        // A non-zero localCode with server code 0 is treated as an error and goes to
        // handleLoginError.
        if (serverCode == 0 && localCode == 0) {
            handleLoginSuccess(serverCode, localCode, callback, user);
        } else if (serverCode == 10) {
            doProfileCheckToken(activity, name, callback, backHome);
        } else if (serverCode == 23) {
            handleLoginError(activity, serverCode, localCode, step, msg, callback, backHome, user);
        } else {
            handleLoginError(activity, serverCode, localCode, step, msg, callback, backHome, user);
        }
    }

    /**
     * Builds the timeline text from serverCode alone, so localCode does not affect it. Example:
     * code 0 with name "a" gives "login success, name: a"; code 5 with message "x" gives "login
     * err: 5, errMsg: x, name: a".
     */
    private static void logTimeline(String name, int serverCode, String msg, String timeLineAction) {
        StringBuilder result = new StringBuilder("login ");
        if (serverCode == 0) {
            result.append("success");
        } else {
            result.append("err: ");
            result.append(serverCode);
            result.append(", errMsg: ");
            result.append(msg);
        }
        result.append(", name: ").append(name);
        LogUploadUtil.timeLineAccountChange(timeLineAction, result.toString());
    }

    /**
     * Starts a login on the current profile's LoginService with null-safe code strings, optionally
     * behind a progress dialog. The result's user info is parsed, with the login name filled in
     * when the server sent none, and everything goes to onProfileLogin with timeline action
     * "LOGIN_PSW".
     */
    public static void doProfileLogin(final Activity activity, final String name, String code, String h5Code, boolean showProgress, final ICommonLoginWithUserInfoCallback callback, final boolean needBackToList) {
        if (showProgress) {
            DialogUtil.showProgress(activity, WwUtil.getString(R.string.logining));
        }
        try {
            // StringUtil.toString turns the code and h5Code into non-null strings before they
            // reach the service.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().Login(StringUtil.toString(code), StringUtil.toString(h5Code), new ILoginCheckTokenCallback() {
                public void onLogin(int serverCode, int localCode, int step, byte[] errMsg, byte[] userInfoData) {
                    WwLog.d(EnterpriseService.TAG, "selectMyEnterprise()-->onLogin():", Integer.valueOf(serverCode), Integer.valueOf(step));
                    DialogUtil.dissmissProgress(activity);
                    Common.UserInfo user = null;
                    try {
                        user = Common.UserInfo.parseFrom(userInfoData);
                        // An empty name in the parsed user info is replaced by the login name's
                        // bytes in the platform default charset, so later screens get a name to
                        // show.
                        if (user.name.length == 0) {
                            user.name = name.getBytes();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    EnterpriseService.onProfileLogin(activity, name, needBackToList, callback, serverCode, localCode, step, StringUtil.getStringFromUTF8ByteString(errMsg), "LOGIN_PSW", user);
                }
            });
        } catch (Throwable e) {
            WwLog.w(TAG, "doProfileLogin: ", e);
        }
    }

    /**
     * Asks the user for a token in an input dialog posted to the main looper, so it can be called
     * from a service callback thread. Cancelling reports error code 25 through handleLoginError.
     * Confirming calls CheckToken: code 0 goes to handleLoginSuccess, code 11 shows a failure
     * toast and opens the dialog again, and any other code goes to handleLoginError.
     */
    private static void doProfileCheckToken(final Activity activity, final String name, final ICommonLoginWithUserInfoCallback callback, final boolean needBackToList) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                DialogUtil.showInputDialog(activity, WwUtil.getString(R.string.login_token_verify_dialog_title), name, WwUtil.getString(R.string.login_token_verify_dialog_positive_btn), WwUtil.getString(R.string.common_cancel), WwUtil.getString(R.string.login_token_verify_dialog_input_holdplace), 18, new CustomInputDialog.IPosButtonClickLisener() {
                    public boolean onInputFinish(boolean isCancel, String input) {
                        // Cancelling is reported as server code 25 with local code 0, step 0 and
                        // an empty message, and follows handleLoginError's usual path.
                        if (isCancel) {
                            EnterpriseService.handleLoginError(activity, 25, 0, 0, "", callback, needBackToList, null);
                        } else {
                            DialogUtil.showProgress(activity, WwUtil.getString(R.string.logining));
                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().CheckToken(name, input, new ILoginCallback() {
                                public void onLogin(int serverCode, int localCode, int step) {
                                    DialogUtil.dissmissProgress(activity);
                                    WwLog.d(EnterpriseService.TAG, "checkToken:", name, input, Integer.valueOf(serverCode), Integer.valueOf(localCode), Integer.valueOf(step));
                                    // A successful token check records a speed checkpoint and goes
                                    // to the success path with no user info.
                                    if (serverCode == 0) {
                                        StatisticsUtil.addSpeedCheckPoint("first_enter_enterprise");
                                        EnterpriseService.handleLoginSuccess(serverCode, localCode, callback, null);
                                    } else if (serverCode == 11) {
                                        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_token_verify_failed));
                                        EnterpriseService.doProfileCheckToken(activity, name, callback, needBackToList);
                                    } else {
                                        EnterpriseService.handleLoginError(activity, serverCode, localCode, step, "", callback, needBackToList, null);
                                    }
                                }
                            });
                        }
                        // Returning true from the listener is the value CustomInputDialog receives
                        // after each input, whether the input was cancelled or confirmed.
                        return true;
                    }
                });
            }
        });
    }

    public long switchAccountLoginStartTime() {
        return this.switchAccountLoginStartTime;
    }

    public boolean isSwitchingAccount() {
        return this.isSwitchingAccount;
    }

    /**
     * Switches to another vid and corp. It saves the outgoing account, changes to the target
     * profile (cached or created by id), schedules the delayed initAccount and starts
     * switchAccountLogin with the cached profile's sid or 0. The callback then sets host info,
     * runs the success path and dispatches "even_switch_account", or passes a failure to the
     * caller. When offline, it shows a toast and neither logs in nor calls the callback.
     */
    public void switchAccountLogin(final Activity activity, final long vid, final long corpId, final String code, String h5Code, final ICommonLoginWithUserInfoCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            // Flags are set before any profile work so that the delayed task started below can
            // tell that a switch is in progress.
            this.switchAccountLoginStartTime = System.currentTimeMillis();
            hasInitAccount = false;
            this.isSwitchingAccount = true;
            final Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            WwLog.log(4, TAG, "switchAccountLogin start, vid: " + profile.vid() + ", corpid: " + profile.GetCorpBriefInfo().corpid);
            // The outgoing profile's vid and corp id are saved before the current profile changes,
            // so they still describe the account being left.
            Application.getInstance().GetProfileManager().SaveLastLoginAccount(profile.vid(), profile.GetCorpBriefInfo().corpid);
            AccountHelper.saveCurrentAccountData();
            // A cached profile gives a sid for the login request; without one, newSid stays 0 and
            // the profile is created through ChangeProfileByVidAndCorpId.
            Profile p = Application.getInstance().GetProfileManager().GetProfileByVidAndCorpId(vid, corpId);
            long newSid = 0;
            if (p != null) {
                newSid = p.GetSid();
                Application.getInstance().GetProfileManager().ChangeCurrentProfile(p);
                WwLoginKeys.LocalLoginInfo localLoginInfo = p.getLocalLoginInfo();
                // Local login info is saved only when the target profile has it with domain info
                // and a non-zero corp id.
                if (!(localLoginInfo == null || localLoginInfo.domainsInfo == null || localLoginInfo.domainsInfo.corpid == 0)) {
                    Application.getInstance().GetLoginConfigManager().saveLocalLoginInfo(p);
                }
            } else {
                Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, corpId);
            }
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
            // Runs initAccount on the main thread 300 ms after the switch starts, if the flag is
            // still false and the switch result has not been handled yet. It then sets the flag
            // so that handleLoginSuccess skips its own call when the login result arrives later.
            Threads.runOnMainThread(new Runnable() {
                public void run() {
                    if (!EnterpriseService.hasInitAccount && EnterpriseService.this.isSwitchingAccount) {
                        WwLog.log(4, EnterpriseService.TAG, "initAccount");
                        EnterpriseService.initAccount();
                        EnterpriseService.hasInitAccount = true;
                    }
                }
            }, 300);
            // Runs on the newly current profile, because ChangeCurrentProfile or
            // ChangeProfileByVidAndCorpId and RefreshCurrentProfile have already run.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().switchAccountLogin(newSid, vid, code, new ILoginCheckTokenCallback() {
                public void onLogin(int serverCode, int localCode, int step, byte[] errMsg, byte[] userInfoData) {
                    // profile here is the object captured before the switch, so the vid and corp
                    // id in this log line belong to that object.
                    WwLog.log(4, EnterpriseService.TAG, "switchAccountLogin end, vid: " + profile.vid() + ", corpid: " + profile.GetCorpBriefInfo().corpid + ", errorCode: " + serverCode);
                    String errStr = StringUtil.getStringFromUTF8ByteString(errMsg);
                    Common.UserInfo user = null;
                    try {
                        user = Common.UserInfo.parseFrom(userInfoData);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
                    LoginModeUtil.setLastLoginType(EnterpriseService.getLoginType(lli));
                    // Without local login info or user-entered host info, the result goes to
                    // handleLoginError without navigation, whatever serverCode says, and the
                    // switching flag is cleared before returning.
                    if (lli == null || lli.userInputHostInfo == null) {
                        EnterpriseService.handleLoginError(activity, serverCode, localCode, step, errStr, callback, false, null);
                        EnterpriseService.this.isSwitchingAccount = false;
                        return;
                    }
                    HostInfo.setHostInfo(lli.userInputHostInfo.intranetHost, lli.userInputHostInfo.intranetPort, lli.userInputHostInfo.extranetHost, lli.userInputHostInfo.extranetPort);
                    // Success refreshes the domain info and clears the switch-account flag before
                    // handleLoginSuccess, so that path sees the new host settings.
                    if (serverCode == 0 && localCode == 0) {
                        DomainInfo.forceRefreshDomainInfoFromNative();
                        LoginModeUtil.clearSwitchAccountFlag();
                        EnterpriseService.handleLoginSuccess(serverCode, localCode, callback, null);
                        WwUtil.getEventCenter().dispatchEvent("even_switch_account", -1, -1, -1, null);
                    } else {
                        // A failure with host info present goes straight to the caller's callback
                        // with the parsed user info, bypassing handleLoginError and its dialogs.
                        callback.onLogin(serverCode, localCode, step, errStr, user);
                    }
                    // Cleared after both outcomes, which also stops the delayed initAccount task
                    // if it has not yet run.
                    EnterpriseService.this.isSwitchingAccount = false;
                }
            });
            return;
        }
        ToastUtil.showToast(R.string.no_network_activity_title, Toast.LENGTH_LONG);
    }

    /**
     * Login variant that takes the sid as atid and changes to the profile for vid and corpID. It
     * does not save the previous account, schedule initAccount or touch the switching flags.
     * Result handling matches switchAccountLogin: missing host info goes to handleLoginError,
     * success runs the success path and dispatches the switch event, and any other result reaches
     * the callback.
     */
    public void sidAccountLogin(Activity activity, long atid, long vid, long corpID, String code, String h5Code, final ICommonLoginWithUserInfoCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, corpID);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
            // atid is passed where switchAccountLogin passes the cached profile's sid.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().switchAccountLogin(atid, vid, code, new ILoginCheckTokenCallback() {
                public void onLogin(int serverCode, int localCode, int step, byte[] errMsg, byte[] userInfoData) {
                    String errStr = StringUtil.getStringFromUTF8ByteString(errMsg);
                    Common.UserInfo user = null;
                    try {
                        user = Common.UserInfo.parseFrom(userInfoData);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
                    LoginModeUtil.setLastLoginType(EnterpriseService.getLoginType(lli));
                    if (lli == null || lli.userInputHostInfo == null) {
                        EnterpriseService.handleLoginError(activity, serverCode, localCode, step, errStr, callback, false, null);
                        return;
                    }
                    HostInfo.setHostInfo(lli.userInputHostInfo.intranetHost, lli.userInputHostInfo.intranetPort, lli.userInputHostInfo.extranetHost, lli.userInputHostInfo.extranetPort);
                    if (serverCode == 0 && localCode == 0) {
                        DomainInfo.forceRefreshDomainInfoFromNative();
                        LoginModeUtil.clearSwitchAccountFlag();
                        EnterpriseService.handleLoginSuccess(serverCode, localCode, callback, null);
                        WwUtil.getEventCenter().dispatchEvent("even_switch_account", -1, -1, -1, null);
                        return;
                    }
                    callback.onLogin(serverCode, localCode, step, errStr, user);
                }
            });
            return;
        }
        ToastUtil.showToast(R.string.no_network_activity_title, Toast.LENGTH_LONG);
    }

    /**
     * Same as sidAccountLogin except that the request goes through
     * LoginService.selectEnterpriseVid with vid and code, so atid is not sent.
     */
    public void selectEnterpriseVid(Activity activity, long atid, long vid, long corpID, String code, String h5Code, final ICommonLoginWithUserInfoCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, corpID);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().selectEnterpriseVid(vid, code, new ILoginCheckTokenCallback() {
                public void onLogin(int serverCode, int localCode, int step, byte[] errMsg, byte[] userInfoData) {
                    String errStr = StringUtil.getStringFromUTF8ByteString(errMsg);
                    Common.UserInfo user = null;
                    try {
                        user = Common.UserInfo.parseFrom(userInfoData);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
                    LoginModeUtil.setLastLoginType(EnterpriseService.getLoginType(lli));
                    if (lli == null || lli.userInputHostInfo == null) {
                        EnterpriseService.handleLoginError(activity, serverCode, localCode, step, errStr, callback, false, null);
                        return;
                    }
                    HostInfo.setHostInfo(lli.userInputHostInfo.intranetHost, lli.userInputHostInfo.intranetPort, lli.userInputHostInfo.extranetHost, lli.userInputHostInfo.extranetPort);
                    if (serverCode == 0 && localCode == 0) {
                        DomainInfo.forceRefreshDomainInfoFromNative();
                        LoginModeUtil.clearSwitchAccountFlag();
                        EnterpriseService.handleLoginSuccess(serverCode, localCode, callback, null);
                        WwUtil.getEventCenter().dispatchEvent("even_switch_account", -1, -1, -1, null);
                        return;
                    }
                    callback.onLogin(serverCode, localCode, step, errStr, user);
                }
            });
            return;
        }
        ToastUtil.showToast(R.string.no_network_activity_title, Toast.LENGTH_LONG);
    }

    /**
     * Maps the stored login type to the LoginModeUtil enum: 1 gives TYPE_WEIXIN, 2 TYPE_ACCOUNT, 3
     * TYPE_SMS and 4 TYPE_THIRD. A null info is treated as 0, and 0 or any other value gives
     * TYPE_UNKNOWN.
     */
    private static LoginModeUtil.LoginType getLoginType(WwLoginKeys.LocalLoginInfo loginInfo) {
        LoginModeUtil.LoginType loginType = LoginModeUtil.LoginType.TYPE_UNKNOWN;
        switch (loginInfo != null ? loginInfo.loginType : 0) {
            case 1:
                return LoginModeUtil.LoginType.TYPE_WEIXIN;
            case 2:
                return LoginModeUtil.LoginType.TYPE_ACCOUNT;
            case 3:
                return LoginModeUtil.LoginType.TYPE_SMS;
            case 4:
                return LoginModeUtil.LoginType.TYPE_THIRD;
            default:
                return loginType;
        }
    }

    /**
     * Logs out only when the current profile is logged in; onLogout then resets the corp id and
     * notifies account listeners. Otherwise, nothing happens.
     */
    public void logoutCurrentProfile() {
        if (AccountHelper.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().Logout(new ILogoutCallback() {
                public void onLogout() {
                    EnterpriseService.onLogout();
                }
            });
        }
    }

    /**
     * Short form that always returns to the corp list on error (needBackToList true).
     */
    public void selectMyEnterprise(Activity activity, EnterpriseEntity entity, boolean showProgress, ICommonLoginWithUserInfoCallback callback) {
        selectMyEnterprise(activity, entity, showProgress, true, callback);
    }

    /**
     * Logs into a corp the user belongs to. It derives an account name from the staff mail, logs
     * out the current profile, changes to the corp's vid and starts either doProfileLogin or the
     * token dialog. It then clears attendance preferences and releases the work-log engine. A null
     * entity logs and returns without calling the callback, and being offline only shows a toast.
     */
    public void selectMyEnterprise(final Activity activity, final EnterpriseEntity entity, final boolean showProgress, final boolean needBackToList, final ICommonLoginWithUserInfoCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            if (entity == null) {
                WwLog.w(TAG, "selectMyEnterprise entity is null");
                return;
            }
            String tencentAccount = "";
            final long vid = entity.getEnterpriseVid();
            // The trust flag together with EnterpriseManagerEngine's check on the entity decides
            // both the account-name derivation and, further down, which login path runs.
            final boolean isFeixin = entity.getBriefInfo().trust;
            if (isFeixin || !EnterpriseManagerEngine.isTencent(entity)) {
                tencentAccount = "";
            } else {
                try {
                    WwLog.d(TAG, "selectMyEnterprise()", entity.getBriefInfo().staffInfo.mail, entity.getBriefInfo().staffInfo.corpMail);
                    tencentAccount = entity.getBriefInfo().staffInfo.mail;
                    if (StringUtil.isNullOrEmpty(tencentAccount)) {
                        tencentAccount = entity.getBriefInfo().staffInfo.corpMail;
                    }
                    // Keeps the part before the first '@': "abc@x" becomes "abc". An address
                    // starting with '@' has index 0 and stays as it is.
                    int index = tencentAccount.indexOf("@");
                    if (index > 0) {
                        tencentAccount = tencentAccount.substring(0, index);
                    }
                } catch (Exception e) {
                }
            }
            WwLog.d(TAG, "selectMyEnterprise():", Long.valueOf(entity.getEnterpriseId()), Long.valueOf(vid), tencentAccount, Boolean.valueOf(isFeixin));
            // Marked as logging in before the logout and profile change; handleLoginSuccess or
            // handleLoginError clears it.
            AccountHelper.sIsLogining = true;
            // Logout's completion runs onLogout, while the profile change below goes ahead without
            // waiting for that callback.
            if (AccountHelper.isCurrentProfileLogin()) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().Logout(new ILogoutCallback() {
                    public void onLogout() {
                        EnterpriseService.onLogout();
                    }
                });
            }
            Application.getInstance().GetProfileManager().GetGrandProfileService().ChangeCurrentProfile(vid);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
            // On the doProfileLogin path tencentAccount is always "", and the login uses empty
            // code and h5Code; only the token path shows the derived account name in its dialog.
            if (isFeixin || !EnterpriseManagerEngine.isTencent(entity)) {
                doProfileLogin(activity, tencentAccount, "", "", showProgress, callback, needBackToList);
            } else {
                doProfileCheckToken(activity, tencentAccount, callback, needBackToList);
            }
            // Runs right after the login has been started, not after it finishes, so these caches
            // are cleared even if the login later fails.
            AttendanceEngine.getInstance().clearSharedPreferenced();
            WorkLogEngine.get().release("selectMyEnterprise");
            return;
        }
        ToastUtil.showToast(R.string.no_network_activity_title, Toast.LENGTH_LONG);
    }

    /**
     * Checks an SMS captcha for a phone number whose country code is first normalised by
     * InternationalCodeEngine. In single-profile builds the current profile's LoginService checks
     * it, and h5 is not sent; with IS_OPEN_MULTI_PROFILE the grand service checks it with h5.
     */
    public static void doCheckCaptcha(String countryCode, String phoneNum, String code, String h5, boolean showProgress, ILoginCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        if (!WwConfig.IS_OPEN_MULTI_PROFILE) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().CheckCaptcha(phoneItem, code, callback);
        } else {
            Application.getInstance().GetProfileManager().GetGrandProfileService().CheckCaptcha(phoneItem, code, h5, callback);
        }
    }

    /**
     * Same phone-item building as doCheckCaptcha; the multi-profile path calls LoginCheckCaptcha
     * and is the only path here that passes showProgress on.
     */
    public static void doLoginCheckCaptcha(String countryCode, String phoneNum, String code, String h5, boolean showProgress, ILoginCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        if (!WwConfig.IS_OPEN_MULTI_PROFILE) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().CheckCaptcha(phoneItem, code, callback);
        } else {
            Application.getInstance().GetProfileManager().GetGrandProfileService().LoginCheckCaptcha(phoneItem, code, showProgress, callback);
        }
    }

    /**
     * Requests an SMS captcha. In single-profile builds the current LoginService's three-value
     * result is wrapped into the caller's ICommonLoginCallback with a null message; in
     * multi-profile builds the grand service is called with h5 and the callback directly.
     */
    public static void doGetCaptcha(final String phoneNum, final String countryCode, String h5, final ICommonLoginCallback callback) {
        WwLog.d(TAG, "doGetCaptcha()", phoneNum, countryCode, h5);
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        if (!WwConfig.IS_OPEN_MULTI_PROFILE) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().GetCaptcha(phoneItem, 0, new ILoginCallback() {
                public void onLogin(int serverCode, int localCode, int step) {
                    callback.onLogin(serverCode, localCode, step, null);
                }
            });
            return;
        }
        Application.getInstance().GetProfileManager().GetGrandProfileService().GetCaptcha(phoneItem, h5, 0, callback);
    }

    /**
     * Login-screen variant: multi-profile builds use LoginGetCaptcha on the grand service, and the
     * others use the current LoginService; the branch order is the reverse of doGetCaptcha's but
     * selects the same way.
     */
    public static void doLoginGetCaptcha(String countryCode, String phoneNum, ILoginCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        if (WwConfig.IS_OPEN_MULTI_PROFILE) {
            Application.getInstance().GetProfileManager().GetGrandProfileService().LoginGetCaptcha(phoneItem, 0, callback);
        } else {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().GetCaptcha(phoneItem, 0, callback);
        }
    }

    /**
     * Always goes through the grand service, whatever IS_OPEN_MULTI_PROFILE says, and passes atid
     * to identify the confirmed corp.
     */
    public static void doGetCaptchaByConfirmedCorp(long atid, String countryCode, String phoneNum, String h5, ILoginCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().GetCaptchaByConfirmedCorp(atid, phoneItem, h5, callback);
    }

    public static void doCheckCaptchaByConfirmedCorp(long atid, String countryCode, String phoneNum, String code, String h5, ILoginCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().CheckCaptchaByConfirmedCorp(atid, phoneItem, code, h5, callback);
    }

    /**
     * Requests a captcha that also returns the matching corps, filtered like getMyEnterpriseList:
     * invalid statuses and status-2 entries with vid 0 are dropped. The server's error code and
     * message are passed through, and an unparsable list reaches the callback as empty.
     */
    public static void doGetCaptchaBySearchCorp(String countryCode, String phoneNum, String h5, final IGetEnterpriseListCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().GetCaptchaBySearchCorp(phoneItem, h5, new IGetCorpInfoListCommonCallback() {
            public void onResult(int errorCode, String errorMsg, byte[] infoListData) {
                ArrayList<EnterpriseEntity> entityList = new ArrayList();
                GrandLogin.CorpInfoList infoList = GrandProfileService.parseCorpInfoList(infoListData);
                if (infoList != null) {
                    for (GrandLogin.CorpBriefInfo briefInfo : infoList.corps) {
                        if (briefInfo != null) {
                            // Invalid statuses are dropped without a log; only the status 2 and
                            // vid 0 filter logs.
                            if (EnterpriseEntity.isValidEntityStatus(briefInfo.status)) {
                                if (briefInfo.status != 2 || briefInfo.vid != 0) {
                                    entityList.add(new EnterpriseEntity(briefInfo));
                                } else {
                                    WwLog.d(EnterpriseService.TAG, "doGetCaptchaBySearchCorp() filter", Long.valueOf(briefInfo.corpid), Long.valueOf(briefInfo.vid));
                                }
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(errorCode, errorMsg, entityList);
                }
            }
        });
    }

    /**
     * Checks the captcha and returns matching corps with the same filtering as
     * doGetCaptchaBySearchCorp. This service callback carries no message, so the caller receives
     * an empty one.
     */
    public static void doCheckCaptchaBySearchCorp(String countryCode, String phoneNum, String code, String h5, final IGetEnterpriseListCallback callback) {
        Common.PhoneItem phoneItem = new Common.PhoneItem();
        phoneItem.phoneNumber = phoneNum.getBytes();
        phoneItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().CheckCaptchaBySearchCorp(phoneItem, code, h5, new IGetCorpInfoListCallback() {
            public void onResult(int errorCode, byte[] infoListData) {
                ArrayList<EnterpriseEntity> entityList = new ArrayList();
                GrandLogin.CorpInfoList infoList = GrandProfileService.parseCorpInfoList(infoListData);
                if (infoList != null) {
                    for (GrandLogin.CorpBriefInfo briefInfo : infoList.corps) {
                        if (briefInfo != null) {
                            if (!EnterpriseEntity.isValidEntityStatus(briefInfo.status)) {
                                continue;
                            } else if (briefInfo.status != 2 || briefInfo.vid != 0) {
                                entityList.add(new EnterpriseEntity(briefInfo));
                            } else {
                                WwLog.d(EnterpriseService.TAG, "doCheckCaptchaBySearchCorp() filter", Long.valueOf(briefInfo.corpid), Long.valueOf(briefInfo.vid));
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(errorCode, "", entityList);
                }
            }
        });
    }

    /**
     * Obtains login tickets from WX info and a password, then routes the result through
     * onProfileLogin with timeline action "LOGIN_WX" and without navigating back to the list on
     * error.
     */
    public static void getTgtByWxInfoAndPsw(Activity activity, final String name, String psw, LocalLoginProto.WxInfo data, final ICommonLoginWithUserInfoCallback callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().GetTgtByWxInfoAndPsw(name, psw, data, new ICommonLoginWithUserInfoCallback() {
            public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo info) {
                EnterpriseService.onProfileLogin(activity, name, false, callback, serverCode, localCode, step, errMsg, "LOGIN_WX", info);
            }
        });
    }

    /**
     * Logs in with prepared WX login data; the name passed to onProfileLogin is empty, so the
     * timeline entry ends with "name: " and nothing after it.
     */
    public static void loginWithWxLoginData(Activity activity, LocalLoginProto.WxLoginData loginRsp, final ICommonLoginWithUserInfoCallback callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().LoginWithWxLoginData(loginRsp, new ICommonLoginWithUserInfoCallback() {
            public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo info) {
                EnterpriseService.onProfileLogin(activity, "", false, callback, serverCode, localCode, step, errMsg, "LOGIN_WX", info);
            }
        });
    }

    /**
     * Uses the temporary profile, not the current one, and sends the configured RSA public key
     * with the code; the step reported to the caller is always 0, whatever the service returned.
     */
    public static void loginBy3rdAppCode(Activity activity, String code, final ICommonLogin3rdAppCallback callback) {
        Application.getInstance().GetProfileManager().GetTemporaryProfile().getServiceManager().GetLoginService().loginBy3rdAppCode(code, ConfigFactory.getRSAPublicKey(), new ICommonLogin3rdAppCallback() {
            public void onLogin(int serverCode, int localCode, int step, String errMsg, WwLoginKeys.LoginKeys loginKeys) {
                callback.onLogin(serverCode, localCode, 0, errMsg, loginKeys);
            }
        });
    }

    /**
     * Checks a third-party app code with the RSA public key and adapts the result to the user-info
     * callback with null user info; a null callback is allowed.
     */
    public static void checkThirdPartyAppAuth(Activity activity, String code, final ICommonLoginWithUserInfoCallback callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().checkThirdPartyAppAuth(code, ConfigFactory.getRSAPublicKey(), new ICommonLoginCallback() {
            public void onLogin(int serverCode, int localCode, int step, String errMsg) {
                if (callback != null) {
                    callback.onLogin(serverCode, localCode, step, errMsg, null);
                }
            }
        });
    }

    /**
     * Builds two normalised phone items and sends them to the grand service in the order check1,
     * corpId, check2.
     */
    public static void verifyCorpInfo(long corpId, String checkNum1CountryCode, String checkNum1, String checkNum2CountryCode, String checkNum2, ILoginCallback callback) {
        Common.PhoneItem check1 = new Common.PhoneItem();
        check1.phoneNumber = checkNum1.getBytes();
        check1.internationalCode = InternationalCodeEngine.getValidInternationalCode(checkNum1CountryCode).getBytes();
        Common.PhoneItem check2 = new Common.PhoneItem();
        check2.phoneNumber = checkNum2.getBytes();
        check2.internationalCode = InternationalCodeEngine.getValidInternationalCode(checkNum2CountryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().VerifyCorpInfo(check1, corpId, check2, callback);
    }

    /**
     * Builds a normalised phone item and forwards it with loginType to the grand service.
     */
    public static void freshUserLogin(int loginType, String countryCode, String phoneNum, ILoginCallback callback) {
        Common.PhoneItem paramItem = new Common.PhoneItem();
        paramItem.phoneNumber = phoneNum.getBytes();
        paramItem.internationalCode = InternationalCodeEngine.getValidInternationalCode(countryCode).getBytes();
        Application.getInstance().GetProfileManager().GetGrandProfileService().FreshUserLogin(loginType, paramItem, callback);
    }

    /**
     * Reads isLocalBindWx from EnterpriseManagerEngine's current entity, not from this class's
     * cache, so that engine must have a current entity with brief info.
     */
    public boolean isBindWeixin() {
        if (EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity().getBriefInfo().isLocalBindWx) {
            return true;
        }
        return false;
    }

    public boolean isWeixinExpried() {
        return Application.getInstance().GetProfileManager().GetGrandProfileService().IsWXExpired();
    }

    public void localDoBindWeixin(Context context, ICommonLoginCallback callback) {
        localDoBindWeixin(context, false, callback);
    }

    /**
     * Starts a WX auth request and, once a code arrives, binds it to the logged-in account behind
     * a progress dialog. After binding, it updates WX info, refreshes the corp list and reports
     * the bind result. It also stores the WX avatar URL for the current vid and uploads it when
     * the user has no avatar of their own. When offline, or when reqAuthToken returns false, a
     * dialog is shown and the callback is never called.
     */
    public void localDoBindWeixin(final Context context, boolean isRecode, final ICommonLoginCallback callback) {
        if (NetworkUtil.isNetworkConnected()) {
            // The listener is stored in a field for the duration of the auth request; both result
            // branches clear it first.
            this.mRespLocalBindWxCallback = new WXSDKEngine.IWxRespCallback() {
                public void onWxAuthOK(String code) {
                    EnterpriseService.this.mRespLocalBindWxCallback = null;
                    DialogUtil.showProgress(context, WwUtil.getString(R.string.binding));
                    // isRecode is passed through to the bind request unchanged.
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().localLoginedBindWx(Constants.APP_ID, code, isRecode, new ILocalLoginedBindWxCallback() {
                        public void onResult(int serverCode, int localCode, int step, String errMsg, byte[] extra) {
                            WwLog.log(4, EnterpriseService.TAG, "local bind wexin serverCode:" + serverCode + ", localCode:" + localCode + ", step:" + step + ", errMsg:" + errMsg);
                            // The result may arrive off the main thread, so the dialog is
                            // dismissed on the main thread.
                            Threads.runOnMainThread(new Runnable() {
                                public void run() {
                                    DialogUtil.dissmissProgress(context);
                                }
                            });
                            AccountHelper.updateWxInfo();
                            // The caller's callback runs only after the corp list refresh
                            // completes, and it carries the bind codes, not the refresh result.
                            EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
                                public void onResult(int errorCode, String msg, ArrayList<EnterpriseEntity> arrayList) {
                                    callback.onLogin(serverCode, localCode, step, errMsg);
                                }
                            });
                            try {
                                // Avatar handling runs right after the refresh starts, without
                                // waiting for it; any exception here, including a parse failure,
                                // is swallowed so the bind result still reaches the caller.
                                GrandLogin.LocalBindWxRsp response = GrandProfileService.parseLocalBindWxRsp(extra);
                                if (response != null && response.wxInfo != null) {
                                    String avatarUrl = new String(response.wxInfo.wxHeadImg);
                                    ConfigFactory.setWxLocalInfoAvatarUrlByVid(AccountHelper.getVid(), avatarUrl);
                                    String userInfoAvatarUrl = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser().getInfo().avatorUrl;
                                    WwLog.log(4, EnterpriseService.TAG, "set wxAvatarUrl:" + avatarUrl + ", origin headImg:" + userInfoAvatarUrl);
                                    // The WX avatar is downloaded and uploaded only when the
                                    // user's current avatar URL is null, empty or whitespace.
                                    if (TextUtil.isNullOrEmptyWithTrim(userInfoAvatarUrl)) {
                                        WwImgLoaderManager.getInstance().downLoadAvatarUrlAndUploadAvatar(avatarUrl);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    });
                }

                // A cancelled auth clears the listener silently; any other failure shows a
                // bind-failed toast. The caller's callback is not invoked on either branch.
                public void onWxAuthFail(boolean isCancel) {
                    EnterpriseService.this.mRespLocalBindWxCallback = null;
                    if (!isCancel) {
                        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.bind_fail));
                    }
                }
            };
            // A false return means the auth request was not sent, and the dialog below tells the
            // user WX is not usable.
            if (!WXSDKEngine.getSingleInstance().reqAuthToken(this.mRespLocalBindWxCallback)) {
                DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.login_tips_wx_invalid_installed), WwUtil.getString(R.string.common_ok), null);
                return;
            }
            return;
        }
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.wording_no_network_text), WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Asks the current profile's DepartmentService through HasAvailbleHongbao and passes the
     * result to the callback.
     */
    public void checkLocalUnBindWeixin(IHasAvailbleHongbaoCallBack callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().HasAvailbleHongbao(callback);
    }

    /**
     * Forwards the unbind request to the current profile's DepartmentService.
     */
    public void localDoUnBindWeixin(ICommonResultWithMessageCallback callback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SetUnBindWx(callback);
    }

    public boolean canCreateCrop() {
        return Application.getInstance().GetProfileManager().GetGrandProfileService().canCreateCrop();
    }

    /**
     * Full logout that does not wait for the services: it logs out the current profile and the
     * grand service with null callbacks, clears the enterprise-start flag, calls the caller's
     * callback and then onLogout.
     */
    public static void doLogout(final ILogoutCallback callback) {
        LogUploadUtil.timeLineAccountChange("LOGOUT", "doLogout");
        WwLog.log(4, TAG, "doLogout start");
        ProfileManager profileManager = Application.getInstance().GetProfileManager();
        // The log and the profile logout run only when a ProfileManager exists.
        if (profileManager != null) {
            WwLog.log(4, TAG, "doLogout profileManager.GetLoginProfileList() size:" + profileManager.GetLoginProfileList().size() + ",currentVid:" + profileManager.GetCurrentProfile().vid());
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().Logout(null);
        }
        Application.getInstance().GetProfileManager().GetGrandProfileService().Logout(null);
        AccountHp.setEnterpriseStartLogin(false);
        // The caller's callback runs before onLogout, so during it the corp id has not been reset
        // yet.
        if (callback != null) {
            callback.onLogout();
        }
        onLogout();
    }

    /**
     * Logout variant that waits for the current profile's logout when it is logged in, then
     * continues on the main thread. A switch clears the agency name and host info and keeps the
     * grand service logged in; a full logout also logs out the grand service through
     * doLogoutCallback.
     */
    public static void doLogout(final ILogoutCallback callback, final boolean isSwitchAccount) {
        LogUploadUtil.timeLineAccountChange("LOGOUT", "doLogout");
        WwLog.log(4, TAG, "doLogout, isSwitchAccount:" + isSwitchAccount);
        // When the current profile is not logged in, the completion runs at once on the calling
        // thread.
        if (AccountHelper.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService().Logout(new ICommonLoginCallback() {
                public void onLogin(int errorCode, int localError, int step, String errMsg) {
                    Threads.runOnMainThread(new Runnable() {
                        public void run() {
                            WwLog.log(4, EnterpriseService.TAG, "onLogout, isSwitchAccount:" + isSwitchAccount);
                            // Only a switch wipes the agency name and host settings, so the next
                            // account starts without the old server address.
                            if (isSwitchAccount) {
                                ConfigFactory.setAgencyName("");
                                HostInfo.setHostInfo("", 0, "", 0);
                            }
                            EnterpriseService.doLogoutCallback(callback, isSwitchAccount);
                        }
                    });
                }
            }, isSwitchAccount);
        } else {
            doLogoutCallback(callback, isSwitchAccount);
        }
    }

    /**
     * Last step of every logout path: it resets the corp id and sends the logout notification.
     */
    private static void onLogout() {
        Application.getInstance().resetCorpId();
        AccountHelper.setLogoutNotify();
    }

    /**
     * Shared ending for doLogout(callback, isSwitchAccount): the grand service is logged out only
     * on a full logout, then the flag is cleared, the caller's callback runs and onLogout runs.
     */
    private static void doLogoutCallback(ILogoutCallback callback, boolean isSwitchAccount) {
        if (!isSwitchAccount) {
            Application.getInstance().GetProfileManager().GetGrandProfileService().Logout(null);
        }
        AccountHp.setEnterpriseStartLogin(false);
        if (callback != null) {
            callback.onLogout();
        }
        onLogout();
    }

    /**
     * Sends account message 12 and opens the enterprise entry screen with no search text and
     * doForWhat -1.
     */
    public static void handleWXLoginFinish(SuperActivity activity) {
        WwLog.d(TAG, "EnterpriseService handleWXLoginFinish");
        AccountHelper.notifyAccountMsg(12, -1);
        jumpToEnterpriseView(activity, true);
    }

    /**
     * Like handleWXLoginFinish but passes extra on as the t9Word text, which reaches the
     * staff-profile or list Intent built by getJumpToEnterpriseIntent.
     */
    public static void handleVirtualCorpWXLoginFinish(SuperActivity activity, String extra) {
        WwLog.d(TAG, "EnterpriseService handleVirtualCorpWXLoginFinish()", extra);
        AccountHelper.notifyAccountMsg(12, -1);
        jumpToEnterpriseView(activity, true, extra, -1);
    }

    /**
     * Starts the mobile-verify screen in mode 2 with the grand service's serialized corp list
     * attached, using the application context, not an activity.
     */
    public void jumpToIdentityChooserPage(int regionId, String countryCode, String phoneNum, String wxNum, int findType) {
        Intent intent = LoginMobileVerifyActivity.obtainIntent(2, regionId, countryCode, phoneNum, wxNum, getGrandLoginService().getCorpInfoListData(), findType);
        WwUtil.APPLICATION_CONTEXT.startActivity(intent);
    }

    /**
     * Picks the first screen after login from the user's corps. Status 12 counts as a virtual
     * corp, status 2 as joined, waiting-verify entities as waiting, statuses 9 and 100 as
     * to-be-confirmed and status 10 as self-help; other statuses count in neither group nor the
     * total. No counted corp opens the create guide; a single status-12 corp opens its staff
     * profile; a single status-2 or 10 corp opens its info page; a single 9 or 100 corp opens
     * confirmation. No joined corp but some pending ones gives list page type 3, and every other
     * case gives page type 2.
     */
    private static Intent getJumpToEnterpriseIntent(Context activity, int doForWhat, int curPageType, String content) {
        ArrayList<EnterpriseEntity> enterprisesList = getInstance().getMyEnterpriseList(curPageType);
        int joinedOrCreateEnterpriseCount = 0;
        int waitingVerifyEnterpriseCount = 0;
        int beConfirmedCreateEnterpriseCount = 0;
        int selfHelpJoinEnterpriseCount = 0;
        int otherStatusCount = 0;
        int enterpriseListCount = 0;
        int virtualCorpState = 0;
        EnterpriseEntity virtualCorpEntity = null;
        // Each corp adds to exactly one counter, and enterpriseListCount includes every counted
        // group except "other".
        for (EnterpriseEntity entity : enterprisesList) {
            if (12 == entity.getEnterpriseStatus()) {
                virtualCorpState++;
                virtualCorpEntity = entity;
            } else if (2 == entity.getEnterpriseStatus()) {
                joinedOrCreateEnterpriseCount++;
            } else if (EnterpriseEntity.isWaitingVerifyEntity(entity)) {
                waitingVerifyEnterpriseCount++;
            } else if (9 == entity.getEnterpriseStatus() || 100 == entity.getEnterpriseStatus()) {
                beConfirmedCreateEnterpriseCount++;
            } else if (10 == entity.getEnterpriseStatus()) {
                selfHelpJoinEnterpriseCount++;
            } else {
                otherStatusCount++;
                continue;
            }
            enterpriseListCount++;
        }
        WwLog.d(TAG, "getJumpToEnterpriseIntent():", Integer.valueOf(0), Integer.valueOf(enterpriseListCount), Integer.valueOf(joinedOrCreateEnterpriseCount), Integer.valueOf(waitingVerifyEnterpriseCount), Integer.valueOf(beConfirmedCreateEnterpriseCount), Integer.valueOf(selfHelpJoinEnterpriseCount), Integer.valueOf(otherStatusCount), Integer.valueOf(virtualCorpState));
        // Example: a list holding only corps with uncounted statuses counts as empty and opens the
        // create guide.
        if (enterpriseListCount <= 0) {
            WwLog.d(TAG, "getJumpToEnterpriseIntent() open EnterpriseCreateGuideActivity.");
            Intent intent = new Intent(activity, EnterpriseCreateGuideActivity.class);
            intent.putExtra("Is_Back_Home", true);
            intent.putExtra("Notify_Type", doForWhat);
            return intent;
        } else if (enterpriseListCount == 1 && virtualCorpState == 1) {
            WwLog.d(TAG, "getJumpToEnterpriseIntent() open VirtualEnterpriseProfileActivity. getVirtualCorpStat: ");
            return EnterpriseStaffProfileActivity.obtainIntent(activity, content, "", virtualCorpEntity, 1, true);
        } else {
            // The single counted entity is read from index 0 and its status decides the screen: 2
            // or 10 opens the normal info page after the card-show report, and 9 or 100 opens the
            // confirmation Intent, which may be null.
            if (enterpriseListCount == 1 && (joinedOrCreateEnterpriseCount == 1 || beConfirmedCreateEnterpriseCount == 1 || selfHelpJoinEnterpriseCount == 1)) {
                EnterpriseEntity entity2 = enterprisesList.get(0);
                if (entity2.getEnterpriseStatus() == 2 || entity2.getEnterpriseStatus() == 10) {
                    handleLoginShowCorpNormalCardReport();
                    WwLog.d(TAG, "getJumpToEnterpriseIntent() open NormalEnterpriseInfoActivity.");
                    return NormalEnterpriseInfoActivity.obtainIntent(activity, entity2, 2, true, doForWhat, true);
                } else if (entity2.getEnterpriseStatus() == 9 || entity2.getEnterpriseStatus() == 100) {
                    return getGotoEnterpriseConfirmPageIntent(activity, entity2, true);
                }
            } else if (joinedOrCreateEnterpriseCount <= 0 && (waitingVerifyEnterpriseCount > 0 || beConfirmedCreateEnterpriseCount > 0 || selfHelpJoinEnterpriseCount > 0)) {
                return LoginEnterpriseListActivity.obtainIntent(activity, false, true, 3, doForWhat, content, false);
            }
            WwLog.d(TAG, "getJumpToEnterpriseIntent() open LoginEnterpriseListActivity.");
            return LoginEnterpriseListActivity.obtainIntent(activity, false, true, 2, doForWhat, content, false);
        }
    }

    /**
     * Opens a screen for search results, counting status 2 as joined, waiting-verify entities as
     * waiting and statuses 9 and 100 as to-be-confirmed; other statuses are ignored. No counted
     * corp opens nothing. One joined corp opens its info page, one to-be-confirmed corp opens the
     * confirmation page, only pending corps open the result list with page type 3, and anything
     * else opens it with page type 2.
     */
    public static void jumpToEnterpriseSearchResultView(final Activity activity, List<EnterpriseEntity> list) {
        int joinedOrCreateEnterpriseCount = 0;
        int waitingVerifyEnterpriseCount = 0;
        int beConfirmedCreateEnterpriseCount = 0;
        int enterpriseListCount = 0;
        for (EnterpriseEntity entity : list) {
            if (2 == entity.getEnterpriseStatus()) {
                joinedOrCreateEnterpriseCount++;
            } else if (EnterpriseEntity.isWaitingVerifyEntity(entity)) {
                waitingVerifyEnterpriseCount++;
            } else if (9 == entity.getEnterpriseStatus() || 100 == entity.getEnterpriseStatus()) {
                beConfirmedCreateEnterpriseCount++;
            } else {
                continue;
            }
            enterpriseListCount++;
        }
        WwLog.d(TAG, "jumpToEnterpriseSearchResultView():", Integer.valueOf(enterpriseListCount), Integer.valueOf(joinedOrCreateEnterpriseCount), Integer.valueOf(waitingVerifyEnterpriseCount), Integer.valueOf(beConfirmedCreateEnterpriseCount));
        if (enterpriseListCount <= 0) {
            return;
        }
        // Unlike the login variant, status 10 is not counted here, so a single self-help result
        // ends in the result list.
        if (enterpriseListCount == 1 && (joinedOrCreateEnterpriseCount == 1 || beConfirmedCreateEnterpriseCount == 1)) {
            EnterpriseEntity entity2 = list.get(0);
            if (entity2.getEnterpriseStatus() == 2) {
                WwLog.d(TAG, "jumpToEnterpriseSearchResultView() open NormalEnterpriseInfoActivity.");
                activity.startActivity(NormalEnterpriseInfoActivity.obtainIntent(activity, entity2, 2, false, -1, false));
                return;
            } else if (entity2.getEnterpriseStatus() == 9 || entity2.getEnterpriseStatus() == 100) {
                gotoEnterpriseConfirmPage(activity, entity2, false);
                return;
            }
        } else if (joinedOrCreateEnterpriseCount <= 0 && (waitingVerifyEnterpriseCount > 0 || beConfirmedCreateEnterpriseCount > 0)) {
            // The result list activity is given the list through EnterpriseManagerEngine; the
            // Intent carries only the flags.
            EnterpriseManagerEngine.getSingleInstance().setSelectedEnterpriseEntityList(list);
            Intent intent = new Intent(activity, EnterpriseSearchResultListActivity.class);
            intent.putExtra("Is_Back_Home", false);
            intent.putExtra("enterprise_list_page_type", 3);
            activity.startActivity(intent);
            return;
        }
        WwLog.d(TAG, "jumpToEnterpriseSearchResultView() open EnterpriseSearchResultListActivity.");
        EnterpriseManagerEngine.getSingleInstance().setSelectedEnterpriseEntityList(list);
        Intent intent2 = new Intent(activity, EnterpriseSearchResultListActivity.class);
        intent2.putExtra("Is_Back_Home", false);
        intent2.putExtra("enterprise_list_page_type", 2);
        activity.startActivity(intent2);
    }

    /**
     * Entry after login or a login error. A null activity only logs. An empty corp list logs the
     * user out and, once the logout callback runs, sends message 2, starts the login screen and
     * finishes this activity. Otherwise the Intent from getJumpToEnterpriseIntent with page type 2
     * is started. backToHome is not read in this body.
     */
    public static void jumpToEnterpriseView(final Activity activity, boolean backToHome, String t9Word, int doForWhat) {
        if (activity == null) {
            WwLog.w(TAG, "jumpToEnterpriseView activity is null");
            return;
        }
        List<EnterpriseEntity> enterprisesList = getInstance().getMyEnterpriseList();
        // The list is never null, so in practice only an empty filtered list takes the logout
        // path.
        if (enterprisesList == null || enterprisesList.size() <= 0) {
            WwLog.w(TAG, "jumpToEnterpriseView enterprise list is empty! back to login...");
            doLogout(new ILogoutCallback() {
                public void onLogout() {
                    AccountHelper.notifyAccountMsg(2, -1);
                    WeworkUtil.startLoginActivity(activity, false);
                    activity.finish();
                }
            });
            return;
        }
        // t9Word and doForWhat reach the chosen Intent as content and notify type.
        WwUtil.startActivitySafely(getJumpToEnterpriseIntent(activity, doForWhat, 2, t9Word));
    }

    /**
     * Convenience form with empty search text and doForWhat -1.
     */
    public static void jumpToEnterpriseView(Activity activity, boolean backToHome) {
        jumpToEnterpriseView(activity, backToHome, "", -1);
    }

    public static void getJumpIntentToEnterprise(Context activity, com.tencent.wework.enterprisemgr.api.IGetEnterpriseJumpIntentCallback callback) {
    }

    /**
     * Starts the confirmation page only when an Intent was built; a null entity, or one with
     * neither mobile nor email, starts nothing, and the latter shows a toast.
     */
    private static void gotoEnterpriseConfirmPage(Context superActivity, EnterpriseEntity entity, boolean needBackToList) {
        Intent intent = getGotoEnterpriseConfirmPageIntent(superActivity, entity, needBackToList);
        if (intent != null) {
            superActivity.startActivity(intent);
        }
    }

    /**
     * Builds the confirmation Intent for a corp. The entity is stored in EnterpriseManagerEngine
     * as the selected application first, then its auth mobile or email decides the next step. With
     * neither, a short toast is shown and null is returned, and the entity stays stored.
     */
    public static Intent getGotoEnterpriseConfirmPageIntent(Context superActivity, EnterpriseEntity entity, boolean needBackToList) {
        if (entity == null) {
            return null;
        }
        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);
        String mobilePhoneNum = entity.getAuthMobile();
        String domainCode = entity.getInternationalCode();
        String email = entity.getAuthEmail();
        // Proceeds when at least one contact exists; getGotoNextStepIntent then checks the same
        // condition again.
        if (!StringUtil.isNullOrEmpty(mobilePhoneNum) || !StringUtil.isNullOrEmpty(email)) {
            return getGotoNextStepIntent(superActivity, domainCode, mobilePhoneNum, email, needBackToList);
        }
        ToastUtil.showToast(R.string.login_corp_confirm_invalid_fail, Toast.LENGTH_SHORT);
        return null;
    }

    /**
     * Chooses the verify step: 12 whenever a mobile number exists, even alongside an email, and 13
     * only when the mobile is empty and an email exists. Example: mobile "" with an email gives
     * 13. With neither it returns null.
     */
    private static Intent getGotoNextStepIntent(Context context, String countryCode, String mobilePhone, String wxEmail, boolean needBackToList) {
        if (StringUtil.isNullOrEmpty(mobilePhone) && StringUtil.isNullOrEmpty(wxEmail)) {
            return null;
        }
        int stepId = 12;
        if (StringUtil.isNullOrEmpty(mobilePhone) && !StringUtil.isNullOrEmpty(wxEmail)) {
            stepId = 13;
        }
        return LoginVeryfyStep2Activity.obtainIntent(context, stepId, countryCode, mobilePhone, wxEmail, true, needBackToList);
    }

    /**
     * Records a statistics event for non-WX logins: find type 2 and 3 each record their own event
     * key, and other types record nothing. The ConfigFactory.getInstance() call comes before the
     * static read of the find type.
     */
    public static void handleLoginShowCorpNormalCardReport() {
        ConfigFactory.getInstance();
        int type = ConfigFactory.getLoginFindCorpType();
        boolean loginByWx = AccountHelper.isLoginByWx();
        WwLog.d(TAG, "handleLoginShowCorpNormalCardReport()", Integer.valueOf(type), Boolean.valueOf(loginByWx));
        if (!loginByWx) {
            if (type == 2) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_real_show", 1);
            } else if (type == 3) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_real_show", 1);
            }
        }
    }

    /**
     * Same shape as the card-show report, with the "real_in" event keys for find types 2 and 3.
     */
    public static void handleLoginEnterRealCorpReport() {
        ConfigFactory.getInstance();
        int type = ConfigFactory.getLoginFindCorpType();
        boolean loginByWx = AccountHelper.isLoginByWx();
        WwLog.d(TAG, "handleLoginEnterRealCorpReport()", Integer.valueOf(type), Boolean.valueOf(loginByWx));
        if (!loginByWx) {
            if (type == 2) {
                StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_real_in", 1);
            } else {
                if (type == 3) {
                    StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_real_in", 1);
                }
            }
        }
    }

    /**
     * Records the virtual-create event only for non-WX logins with find type 3.
     */
    public static void handleLoginShowVirtualCreateReport() {
        ConfigFactory.getInstance();
        int type = ConfigFactory.getLoginFindCorpType();
        boolean loginByWx = AccountHelper.isLoginByWx();
        WwLog.d(TAG, "handleLoginShowVirtualCreateReport()", Integer.valueOf(type), Boolean.valueOf(loginByWx));
        if (!loginByWx && type != 2 && type == 3) {
            StatisticsUtil.addCommonRecordByVid(78502731, "phone_login_mail_virtual_show", 1);
        }
    }

    /**
     * Records the exit event once for a non-null entity; the entity's fields are not read.
     */
    public static void handleNotMyCorpExitReport(EnterpriseEntity entity) {
        if (entity != null) {
            StatisticsUtil.addCommonRecordByVid(78502730, "login_find_real_exit", 1);
        }
    }

    /**
     * Forwards to the current TeamService only when a profile exists; otherwise nothing is sent
     * and the callback never fires.
     */
    public void ChangeVirtualCorp(long vid, long corpID, ISuccessCallback callback) {
        if (AccountHelper.isProfileExist()) {
            getTeamService().ChangeVirtualCorp(vid, corpID, callback);
        }
    }

    /**
     * Returns the grand service's recommended-corp info for a virtual room.
     */
    public GrandLogin.VirtualRecommCorpVidInfo getRoomRecommCorpInfo() {
        return getGrandLoginService().GetRoomRecommCorpInfo();
    }
}
