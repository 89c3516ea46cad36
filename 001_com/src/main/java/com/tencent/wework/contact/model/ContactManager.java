/*
 * Decides whether the logged-in user may chat with another user, returning DirectChat,
 * RequestChatApply or Deny, and wraps contact-service calls for remarks, WeChat contact checks,
 * building a user from QR data and making ContactItems. The public checkChatPermissionSync
 * overloads go through a wrapper that consults a 60-second cache keyed by remote id. The private
 * check then runs in a fixed order: a null user is denied, oneself chats directly, and if
 * send-right checks are off anyone chats directly. After that it checks whether a chat request is
 * needed, whether the user is hidden in the org structure, and then the hidden chat type or the
 * special send right. Shared static state includes the permission cache, a set of ids known not to
 * be hidden (refreshed by checkUserHiddern), and an optional override for WeChat contact support.
 */
package com.tencent.wework.contact.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICheckUserHiddernCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contact;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class ContactManager {
    private static final String TAG = "ContactManager";

    public static final int EXTERNAL_GROUP_SUFFIX_ICON = R.drawable.external_group_icon;
    public static final CharSequence WECHAT_CONTACT_SUFFIX = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), WwUtil.getString(R.string.common_wechat));
    /**
     * Maps a remote id to its last permission result and the time it was stored; entries are
     * replaced on each store and are not removed when they expire.
     */
    private static LongSparseArray<ChatPermissionCache> mCachedCheckChatPermission = new LongSparseArray();


    private ContactManager() {
    }

    private final static ContactManager getInstance() {
        return ContactManagerHolder.sInstance;
    }

    /**
     * Returns the stored result only while it is younger than 60,000 ms. For example, an entry
     * stored at t=1,000,000 is returned at t=1,059,999 and gives null at t=1,060,000. An expired
     * entry stays in the map.
     */
    public static ChatPermissionCheckResult getCachedCheckChatPermissionResult(long seq) {
        ChatPermissionCache cache = mCachedCheckChatPermission.get(seq);
        if (cache == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        final long DELTA = 60 * 1000;
        if (now - cache.updateTime < DELTA) {
            return cache.permission;
        }
        return null;
    }

    /**
     * Replaces any earlier entry for seq and stamps it with the current time, which restarts its
     * 60-second window.
     */
    public static void putCheckPermissionResultToCache(long seq, ChatPermissionCheckResult result) {
        ChatPermissionCache cache = new ChatPermissionCache();
        cache.permission = result;
        cache.updateTime = System.currentTimeMillis();
        mCachedCheckChatPermission.put(seq, cache);
    }

    /**
     * 修改同事备注（包含备注和真实姓名）
     *
     * @param callback      {@code int} errCode: 错误码
     */
    public static void updateColleagueRemarkItems(User mailUser, String newRemark, String realRemark, ISuccessCallback callback) {
        // Adapts the two-argument service callback to ISuccessCallback by passing on only the
        // error code; a null callback is allowed.
        getContactSerivce().updateColleagueRemarkItems(mailUser, newRemark, realRemark, (errCode, error) -> {
            if (callback != null) {
                callback.onResult(errCode);
            }
        });
    }

    /**
     * 修改用户备注
     *
     * @param remarkName    修改的属性值
     * @param callback      {@code int} errCode: 错误码
     */
    public static void updateUserRemark(User user, String remarkName, boolean appendExtra, ISuccessCallback callback) {
        Log.d(TAG, "updateUserRemark", "user id", ConversationEngineDefine.UserAbstract.getUserId(user), "text",  remarkName);
        // Operation code 7 with the remark text; the service result is logged and its error code
        // forwarded, and the callback may be null.
        getContactSerivce().OperateContact(7, StringUtil.toString(remarkName), user, appendExtra, false, (errorCode, errorMsg) -> {
            Log.d(TAG, "updateUserRemark", "onResult", "errorCode", errorCode, errorMsg);
            if (callback != null) {
                callback.onResult(errorCode);
            }
        });
    }

    /**
     * 修改用户真实姓名
     *
     * @param realName real name to set
     */
    public static void updateUserRealRemark(User user, String realName, boolean appendExtra, ISuccessCallback callback) {
        Log.d(TAG, "updateUserRealRemark", "user id", ConversationEngineDefine.UserAbstract.getUserId(user), "text", realName);
        // Same flow as updateUserRemark but with operation code 9 and the real name.
        getContactSerivce().OperateContact(9, StringUtil.toString(realName), user, appendExtra, false, (errorCode, errorMsg) -> {
            Log.d(TAG, "updateUserRealRemark", "onResult", "errorCode", errorCode, errorMsg);
            if (callback != null) {
                callback.onResult(errorCode);
            }
        });
    }

    private static ContactService getContactSerivce() {
        return ContactService.getService();
    }

    public static void showDenyChatDialog(Context context, User mUser) {
        if (mUser != null) {
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.friend_chat_rights_forbidden_info_desc, mUser.getDisplayName()),
                    WwUtil.getString(R.string.common_ok), null);
        }
    }

    public static ChatPermissionCheckResult checkChatPermissionSync(User mailUser) {
        // Runs the full check, with both skip flags false, so the cache is used.
        return checkChatPermissionSync(mailUser, false);
    }

    public static ChatPermissionCheckResult checkChatPermissionSync(User mailUser, boolean skipCheckNeedChatApplyBySettingIfOn) {
        return checkChatPermissionSyncWrapper(mailUser, HiddenInArchState.Unknown, skipCheckNeedChatApplyBySettingIfOn, false);
    }

    public static ChatPermissionCheckResult checkChatPermissionSync(User mailUser, boolean skipCheckNeedChatApplyBySettingIfOn, boolean skipCheckhiddentype) {
        // Any true skip flag bypasses the cache in the wrapper.
        return checkChatPermissionSyncWrapper(mailUser, HiddenInArchState.Unknown, skipCheckNeedChatApplyBySettingIfOn, skipCheckhiddentype);
    }

    private static ChatPermissionCheckResult checkChatPermissionSyncWrapper(User mailUser, HiddenInArchState hiddenInArchState, boolean skipCheckNeedChatApplyBySettingIfOn, boolean skipCheckHiddenTypeIfArchViewDenyBySetting) {
        // A fresh cached entry for this remote id is returned as is, but only when neither check
        // is skipped, since the cache holds results of the full check.
        boolean useCache = !skipCheckNeedChatApplyBySettingIfOn && !skipCheckHiddenTypeIfArchViewDenyBySetting;
        if (useCache && mailUser != null && getCachedCheckChatPermissionResult(mailUser.getRemoteId()) != null) {
            return getCachedCheckChatPermissionResult(mailUser.getRemoteId());
        }
        ChatPermissionCheckResult result = checkChatPermissionSync(mailUser, HiddenInArchState.Unknown, skipCheckNeedChatApplyBySettingIfOn, skipCheckHiddenTypeIfArchViewDenyBySetting);
        // Every result of a full check is cached, Deny included, so a changed permission can take
        // up to 60 seconds to show.
        if (useCache && mailUser != null) {
            putCheckPermissionResultToCache(mailUser.getRemoteId(), result);
        }
        return result;
    }


    private static ChatPermissionCheckResult checkChatPermissionSync(User mailUser, HiddenInArchState hiddenInArchState, boolean skipCheckNeedChatApplyBySettingIfOn, boolean skipCheckHiddenTypeIfArchViewDenyBySetting) {
        if (mailUser == null) {
            WwLog.i(TAG, "checkChatPermission user 为空，deny");
            return ChatPermissionCheckResult.Deny;
        }
        WwLog.d(TAG, "checkChatPermissionSync remoteId", mailUser.getRemoteId());
        // The user counts as oneself if the remote id matches either the login user's id or the
        // vid from the common AccountUtil.
        if (mailUser.getRemoteId() == AccountUtil.getLoginUser().getRemoteId()
                || mailUser.getRemoteId() == com.tencent.wework.common.utils.AccountUtil.getVid()) {
            WwLog.i(TAG, "checkChatPermission 是自己，DirectChat");
            return ChatPermissionCheckResult.DirectChat;
        }

        // When send-right checking is off, every user who reaches this point gets DirectChat, and
        // the chat-request and hidden checks are skipped.
        if (WwUtil.IWWUTIL_DELEGATE.isCheckSendMsgRight()) {
            // need continue check
        } else {
            return ChatPermissionCheckResult.DirectChat;
        }

        // A required chat request wins over the hidden-state checks below.
        if (!skipCheckNeedChatApplyBySettingIfOn) {
            if (checkUserNeedChatApply(mailUser)) {
                return ChatPermissionCheckResult.RequestChatApply;
            }
        }

        boolean hiddenInArch;
        // Hidden and Visible let a caller supply a known state. Unknown asks the department
        // service, and an id held in sNotHidderUserSet overrides a hidden answer to visible.
        switch (hiddenInArchState) {
            case Hidden:
                hiddenInArch = true;
                break;
            case Visible:
                hiddenInArch = false;
                break;
            case Unknown:
                hiddenInArch = DepartmentService.getDepartmentService().IsUserHiddenInArch(mailUser);
                if (hiddenInArch && sNotHidderUserSet.contains(mailUser.getInfo().remoteId)) {
                    hiddenInArch = false;
                }
                break;
            default:
                hiddenInArch = false;
                break;
        }
        WwLog.d(TAG, "checkChatPermissionSync hiddenInArch", hiddenInArch);

        // Hidden users are judged by the hidden chat type unless the caller skips it; everyone
        // else, and skipped hidden users, go through the special send-right check.
        if (hiddenInArch && !skipCheckHiddenTypeIfArchViewDenyBySetting) {
            return checkByHiddenChatType(mailUser);
        } else {
            return checkBySpecialRight(mailUser);
        }
    }

    //不在隐身范围里面的
    static private Set<Long> sNotHidderUserSet = new HashSet<Long>();

    private static Set<Long> arrary2Set(long[] ids) {
        Set<Long> result = new HashSet<>();
        for (long id: ids) {
            result.add(id);
        }
        return result;
    }

    /**
     * Does nothing, and never calls the callback, when the arch-view permission feature is off;
     * otherwise the callback must be non-null.
     */
    public static void checkUserHiddern(long[] ids, ICheckUserHiddernCallback  callback) {
        if (!WwUtil.IWWUTIL_DELEGATE.ww244ArchUserViewPermission()) {
            return;
        }
        final Set<Long> requestIdset =     arrary2Set(ids);
        // On success, returned ids are added to the set and ids that were requested but not
        // returned are removed, while ids that were not requested stay as they are. For example,
        // requesting {1,2,3} with reply {2} adds 2 and removes 1 and 3. The callback gets the
        // error code and reply ids on success and failure alike.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().CheckUserHidden(ids, (errCode, ids1) -> {
            if (errCode == 0) {
                //不在这个范围里面的，不缓存
                Set<Long> result = arrary2Set(ids1);
                sNotHidderUserSet.addAll(result); //在这个集合里面的
                requestIdset.removeAll(result);
                sNotHidderUserSet.removeAll(requestIdset); //不再集合里面的删除掉
            }
            callback.onResult(errCode, ids1);
        });
    };


    private static boolean checkUserNeedChatApply(User mailUser) {
        return ConversationEngine.getConversationService().CheckUserNeedChatApply(mailUser);
    }

    private static ChatPermissionCheckResult checkBySpecialRight(User mailUser) {
        // Blocks the calling thread until CheckUserSendMsgRight calls back and the first result is
        // emitted.
        return doCheckBySpecialRight(mailUser).toBlocking().first();
    }

    /**
     * Error code 0 maps to DirectChat and any other code to RequestChatApply, so this path never
     * yields Deny. It emits onNext before onCompleted so that first() receives exactly one item.
     */
    private static Observable<ChatPermissionCheckResult> doCheckBySpecialRight(User mailUser) {
        return Observable.create(new Observable.OnSubscribe<ChatPermissionCheckResult>() {
            @Override
            public void call(Subscriber<? super ChatPermissionCheckResult> subscriber) {
                ConversationService.getService().CheckUserSendMsgRight(mailUser, new ICommonResultCallback() {
                    @Override
                    public void onResult(int errCode) {
                        if (errCode == 0) {
                            subscriber.onNext(ChatPermissionCheckResult.DirectChat);
                        } else {
                            subscriber.onNext(ChatPermissionCheckResult.RequestChatApply);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * A user whose chat request is recorded as approved in the current profile's settings chats
     * directly; all others must request again.
     */
    private static ChatPermissionCheckResult checkBySpecialRightCanApplyChat(User mailUser) {
        if (Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isApprovedChatContact(mailUser.getRemoteId())) {
            WwLog.i(TAG, "checkBySpecialRightCanApplyChat, 申请已通过，DirectChat");
            return ChatPermissionCheckResult.DirectChat;
        } else {
            WwLog.i(TAG, "checkBySpecialRightCanApplyChat, default return, RequestChatApply");
            return ChatPermissionCheckResult.RequestChatApply;
        }
    }

    /**
     * Hidden type 1 denies, 3 falls through to the send-right check, 2 allows chat only after an
     * approved request, and any other value denies. The corp-wide type is only logged, for
     * comparison.
     */
    private static ChatPermissionCheckResult checkByHiddenChatType(User mailUser) {
        int hiddenChatType = EnterpriseManagerEngine.getUserHiddenType(mailUser);
        WwLog.i(TAG, "checkByHiddenChatType hiddenChatType:", hiddenChatTypeToString(hiddenChatType), ",old:",hiddenChatTypeToString(EnterpriseManagerEngine.getCurrentCorpInfo().hiddenChatType));
        if (hiddenChatType == 1) {
            return ChatPermissionCheckResult.Deny;
        } else if (hiddenChatType == 3) {
            return checkBySpecialRight(mailUser);
        } else if (hiddenChatType == 2) {
            return checkBySpecialRightCanApplyChat(mailUser);
        } else {
            WwLog.i(TAG, "checkByHiddenChatType，且 hiddenChatType 值为：" + hiddenChatType + ", Deny");
            return ChatPermissionCheckResult.Deny;
        }
    }

    /**
     * Labels are used only in log lines; unknown values keep their number, as in "unknown(7)".
     */
    private static String hiddenChatTypeToString(int hiddenChatType) {
        String strReason;
        switch (hiddenChatType) {
            case 1:
                strReason = "CAN_NOT_CHAT(" + hiddenChatType + ")";
                break;
            case 2:
                strReason = "CAN_APPLY_CHAT(" + hiddenChatType + ")";
                break;
            case 3:
                strReason = "CAN_CHAT(" + hiddenChatType + ")";
                break;
            default :
                strReason = "unknown" + "(" + hiddenChatType + ")";
                break;
        }
        return strReason;
    }

    /**
     * Returns false when no profile exists, without calling the contact service.
     */
    public static boolean isWechatContact(long userId) {
        if (AccountHelper.isProfileExist()) {
            return getContactSerivce().IsWechatFriend(userId);
        } else {
            return false;
        }
    }

    public static boolean isWechatContact(User mailUser) {
        if (mailUser != null && AccountHelper.isProfileExist()) {
            return isWechatContact(mailUser.getRemoteId());
        } else {
            return false;
        }
    }

    public static boolean isWechatStranger(long id) {
        return User.isWechatStranger(id);
    }

    public static boolean isWechatStranger(User mailUser) {
        if (mailUser != null) {
            return isWechatStranger(mailUser.getRemoteId());
        } else {
            return false;
        }
    }

    public static boolean isWechatFriend(long userId) {
        // Both conditions must hold: the contact service marks the id as a WeChat contact and the
        // enterprise engine reports it as a friend.
        return isWechatContact(userId) && EnterpriseManagerEngine.isFriend(userId);
    }

    public static boolean isWechatFriend(User mailUser) {
        if (mailUser != null) {
            return isWechatFriend(mailUser.getRemoteId());
        } else {
            return false;
        }
    }

    public static boolean isCircleCorpFriend(User mailUser) {
        // False for a null user or when no profile exists; otherwise the corp-group service
        // decides and the answer is logged.
        if (mailUser != null && AccountUtil.isProfileExist()) {
            boolean result = CorpGroupService.getService().IsExistInGroup(mailUser);
            com.tencent.wework.common.utils.Log.d(TAG, "isCircleCorpFriend()", mailUser.getRemoteId(), result);
            return result;
        } else {
            return false;
        }
    }

    public static boolean isWechatContactEnabled() {
        // The corp setting is always evaluated, but a non-null sIsWechatContactEnabled takes its
        // place.
        boolean isMyCorpEnableWecontact = EnterpriseManagerEngine.canShowWechatContact();
        if (sIsWechatContactEnabled != null) {
            return sIsWechatContactEnabled;
        }
        return isMyCorpEnableWecontact;
    }

    /**
     * A null wechatInfo reports error code 1 on the main thread. Otherwise the xid gets vid type 1
     * and the user is fetched with scene 3. A missing user is replaced by a temp user, and the QR
     * fields then overwrite its info. The callback is then invoked, without a null check and
     * without switching threads, and only when the info object is non-null.
     */
    public static void buildUser(Contact.WeixinInfoByQrcode wechatInfo, IGetUserCallback callback) {
        if (wechatInfo == null) {
            Log.d(TAG, "buildUser null");
            if (callback != null) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, null);
                    }
                });
            }
        } else {
            Log.d(TAG, "buildUser", wechatInfo.xid);
            CloudServiceUtil.setVidType(wechatInfo.xid, 1);
            UserManager.getUserByIdWithScene(wechatInfo.xid, 3, 0L, new IGetUserCallback() {
                @Override
                public void onResult(int errorCode, User mUser) {
                    Log.d(TAG, "buildUser onResult", errorCode, "user", mUser == null);
                    if (mUser == null) {
                        mUser = User.getTemp();
                    }
                    WwUser.User properties = mUser.getInfo();
                    if (properties != null && wechatInfo != null) {
                        properties.remoteId = wechatInfo.xid;
                        properties.name = StringUtil.toString(wechatInfo.nickName);
                        properties.avatorUrl = StringUtil.toString(wechatInfo.imageUrl);
                        if (properties.extras == null) {
                            properties.extras = new WwUser.UserExtras();
                        }
                        properties.extras.realName = StringUtil.toString(wechatInfo.nickName);
                        properties.extras.contactKey = StringUtil.utf8String(wechatInfo.unionid);
                        properties.ticket = wechatInfo.addcontactcookie;
                        properties.gender = wechatInfo.gender;
                        mUser.setInfo(properties);
                        callback.onResult(0, mUser);
                    }
                }
            });
        }
    }

    /**
     * Null entries are skipped; each other user becomes a ContactItem of type 1 with false as its
     * last argument.
     */
    public static List<ContactItem> toContactItems(Collection<User> mailUserList) {
        List<ContactItem> result = new ArrayList<>();
        for (User mailUser : WwUtil.toUnemptyList(mailUserList)) {
            if (mailUser != null) {
                result.add(new ContactItem(1, mailUser, false));
            }
        }
        return result;
    }

    public static void UpdateColleagueRemarkItems(User user, String newRemarkItems, String realName, ICommonStringCallback callback) {
        // Unlike updateColleagueRemarkItems, this passes the string callback to the service
        // unchanged.
        getContactSerivce().updateColleagueRemarkItems(user, newRemarkItems, realName, callback);
    }

    /**
     * Tries the user-abstract cache first. On a miss it fetches the user from the conversation,
     * stores it in the cache and uses the first returned user. Returns null when neither step
     * yields an abstract.
     */
    public static ContactItem convMemberToContactItem(Conversation conversation, long userId) {
        IUserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(userId);
        if (userAbstract != null) {
            return new ContactItem(1, userAbstract.getUser(), false);
        } else {
            User[] users = conversation.GetUserList(new long[]{userId});
            userAbstract = ConversationEngine.getInstance().updateUserCache(users[0], userId);
            if (userAbstract != null) {
                return new ContactItem(1, userAbstract.getUser(), false);
            }
        }
        return null;
    }

    /**
     * Takes the pb user from the com.tencent.wework.foundation package, not the weworklocal one
     * imported above; returns "" when the user, extras or remark URL is null.
     */
    public static String getPictureRemarkUrl(com.tencent.wework.foundation.model.pb.WwUser.User mUser) {
        String remarkUrl = "";
        if (mUser != null && mUser.extras != null && mUser.extras.remarkUrl != null) {
            remarkUrl = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(mUser.extras.remarkUrl);
        }
        return remarkUrl;
    }

    /**
     * Returns the job of the first department entry whose party id equals myPartyId, or "" when
     * the user, its info or a matching entry is missing.
     */
    public static String getUserDisplayJob(User mailUser, long myPartyId) {
        String job = "";
        if (mailUser != null) {
            WwUser.User properties = mailUser.getInfo();
            if (properties != null && properties.userDeptInfoList != null) {
                for (WwUser.UserDepartmentInfo info : properties.userDeptInfoList) {
                    if (info.partyid == myPartyId) {
                        job = info.job;
                        break;
                    }
                }
            }
        }
        return job;
    }

    /**
     * Maps the app locale to 1 for English, 2 for traditional Chinese and 0 otherwise, and returns
     * 0 for a null locale. An empty language falls back to the default app language. Locale.equals
     * compares the country too, so "en" gives 1 but "en_US" gives 0.
     */
    public static int fetchAttrInfoLanguageTypeFromLocale() {
        int languageType = 0;
        Locale locale = LocaleUtil.getAppLanguage();
        if (locale == null) {
            return 0;
        }
        if (TextUtils.isEmpty(locale.getLanguage())) {
            locale = LocaleUtil.getDefaultAppLanguage();
        }
        if (locale.equals(Locale.ENGLISH)) {
            languageType = 1;
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            languageType = 2; //繁体
        } else {
            languageType = 0;
        }
        return languageType;
    }

    public static boolean isCorpId(long mConvVid) {
        // Returns false when no profile exists; otherwise the contact service decides.
        if (com.tencent.wework.common.utils.AccountUtil.isProfileExist()) {
            return com.tencent.wework.foundation.logic.ContactService.getService().IsCorpId(mConvVid);
        }
        return false;
    }

    /**
     * Null means no override; when set, it replaces the corp setting in isWechatContactEnabled.
     */
    public static Boolean sIsWechatContactEnabled;

    /**
     * Lets a caller of the private check supply a known hidden state in place of querying the
     * department service.
     */
    enum HiddenInArchState {
        Unknown,
        Hidden,
        Visible,
    }

    public enum ChatPermissionCheckResult {
        // 可以聊天
        DirectChat,
        // 走申请会话流程
        RequestChatApply,
        // 拒绝
        Deny,
    }

    /**
     * One cache entry; updateTime is in milliseconds from System.currentTimeMillis.
     */
    public static class ChatPermissionCache {
        ChatPermissionCheckResult permission;
        long updateTime;
    }

    /**
     * Holder idiom: sInstance is created when getInstance first touches this class.
     */
    static class ContactManagerHolder {
        private static ContactManager sInstance = new ContactManager();

        private ContactManagerHolder() {
        }
    }

}
