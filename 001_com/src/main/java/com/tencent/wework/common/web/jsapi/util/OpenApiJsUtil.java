/*
 * Bridges web JS API requests to native actions: opening or creating chats from app-supplied ids,
 * starting a call, showing a contact's profile or settings page, and picking external contacts.
 * Most flows map app ids to internal vids through OpenApiEngine.TransferQYHArchNodes2AppArchNodes,
 * parse the protobuf answer, load User objects through UserManager, check permissions and then
 * launch UI. Contact picking runs the other way, sending picked vids through
 * TransferAppArchNodes2QYHArchNodes. Results arrive asynchronously, so state shared between steps
 * lives in final locals, arrays and Reference holders captured by the anonymous callbacks.
 * Outcomes reach the caller through the callback interfaces, often with a toast.
 */
package com.tencent.wework.common.web.jsapi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.controller.CollectionSendConfirmDialogUtil;
import com.tencent.pb.common.util.ListUtils;
import com.tencent.wework.common.lang.Reference;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.OpenUserVoipCallback;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInfoDialog;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.web.JSFuncSelectEnterpriseContact;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.ContactDetailSettingActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * Holder of static entry points only; every flow reports through the callback it is given.
 */
public class OpenApiJsUtil {
    private static final String TAG = "OpenApiJsUtil";

    /**
     * Tally filled in by selectExternalContact: wxCnt and wwCnt grow by one for each picked
     * contact kept in the result and are never reset here, so reusing one instance keeps adding to
     * the same counts.
     */
    public static class SelectExternalContactReport {
        @Nullable
        public Object callbackId;
        private int wxCnt = 0;
        private int wwCnt = 0;
    }

    /**
     * Codes passed as errCode to the callbacks. SKIP is sent only by the long openEnterpriseChat
     * when no id resolves to any vid; CANCEL only when the member declines its confirmation
     * dialog.
     */
    public interface ErrorCode {
        int OK = 0;

        int INVALID_ARGS = -100;
        int RUNTIME_EXCEPT = -2;
        int CANCEL = -101;
        int SKIP = 12121;
    }

    /**
     * Result of openUserProfile and openUserProfileSetting; onFail can come from bad type, vid
     * parsing, user lookup, account, visibility or corp checks.
     */
    public interface IOpenUserProfileCallback {
        void onFail(int errCode, String errMsg);
        void onDone();
    }

    /**
     * Progress of openEnterpriseChat: onStartUI just before the chat screen or creation starts,
     * onCompleteUI when its result comes back, then onDone or onError. onError can also arrive
     * without any onStartUI when validation fails. The short overload always passes 0 to onDone;
     * the long one passes the created conversation's id.
     */
    public interface OpenEnterpriseChatCallback {
        void onError(int errCode, String errMsg);

        void onDone(long conversationId);

        void onStartUI();

        void onCompleteUI();
    }

    /**
     * Outcome of selectExternalContact; onDone's map holds a single "userIds" entry, a JSON array
     * of strings, and onFail covers a failed transfer or an unparsable answer.
     */
    public interface ISelectExternalContactCallback {
        void onCancel();
        void onDone(Map<String, Object> map);
        void onFail();
    }

    /**
     * Continuation run by getCallback once the user is loaded, valid and not hidden; each
     * openUserProfile variant supplies what to open.
     */
    interface ICallbackWithUser {
        void onDone(User user, UserInfo userInfo, final UserSceneType usersceneType);
    }

    /**
     * Short variant: maps ';'-separated app ids (usersListStr) and external ids (externalUserIds)
     * to vids, rejects sets the member may not chat with, and opens the chat through
     * MessageListActivity.startActivityByUser. The combined count must be 1..1000; for example
     * "a;b" plus "x" gives 3 ids and uses name as group name, while a single id uses an empty
     * name.
     */
    public static void openEnterpriseChat(final Context context,
                                          final int agentid,
                                          final String name,
                                          final String usersListStr,
                                          final String externalUserIds,
                                          final OpenApiEngine.AuthKey authKey,
                                          final OpenEnterpriseChatCallback cb) {
        try {
            // Counted under the statistics key before any validation, so rejected requests are
            // counted too.
            StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_createChat", 1);

            final String[] userIdAry = TextUtils.isEmpty(usersListStr) ? null : usersListStr.split(";");

            final String[] externalIds = TextUtils.isEmpty(externalUserIds) ? null : externalUserIds.split(";");

            // The isEmpty test means a null or empty string counts 0; a string like "a;;b" still
            // counts 3, because split keeps inner empty entries and drops only trailing ones.
            int externUserCount = TextUtils.isEmpty(externalUserIds) ? 0 : (externalIds == null ? 0 : externalIds.length);
            // External ids are refused up front, before any network call, when the corp does not
            // allow out friends.
            if (externUserCount > 0 && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                cb.onError(ErrorCode.INVALID_ARGS, "not allowed");
                ToastUtil.showToast(R.string.js_chat_no_outfriends, Toast.LENGTH_SHORT);
                return;
            }
            int userCount = externUserCount + (TextUtils.isEmpty(usersListStr) ? 0 : (userIdAry == null ? 0 : userIdAry.length));
            // Rejects both zero ids and more than 1000; the error text carries the limit.
            if (userCount <= 0 || userCount > 1000) {
                cb.onError(ErrorCode.INVALID_ARGS, "userIds required, and max length of userIds is " + 1000);
                return;
            }

            final Reference<String> groupName = new Reference<>();
            // Provisional name: one id means a one-to-one chat with an empty name. The Reference
            // lets openConv clear it later, after capture, if fewer users resolve than ids were
            // given.
            if (userCount == 1) {
                groupName.value = "";
            } else {
                groupName.value = name;
            }

            // Third argument is null, so only the two id lists are transferred. The callback's
            // error code is only logged; an unusable answer shows up below as all lists being
            // empty.
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, userIdAry, externalIds, null, authKey, new ICommonCallback() {
                @Override
                public void call(int error, long dwRight, long dwSubRight, byte[] bytesResult) {
                    WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes", error);

                    // Filled by OpenApiEngine.parseVidCompatibility from the answer; these vids
                    // are loaded separately with scene 4 and fill usersByType[1].
                    final ArrayList<Long> allWxVidList = new ArrayList<>();

                    // Vids from openidList are split by User.isWeixinXidUser into wxVidList and
                    // WwVidList; any not yet added as a contact also goes into strangerVidList, so
                    // one vid can sit in two lists.
                    final ArrayList<Long> WwVidList = new ArrayList<>();
                    final ArrayList<Long> wxVidList = new ArrayList<>();
                    final ArrayList<Long> strangerVidList = new ArrayList<>();
                    // A parse failure is only logged; the lists stay empty and the empty check
                    // below reports invalid ids.
                    try {
                        WwOpenapi.UserId2VidRsp resp = WwOpenapi.UserId2VidRsp.parseFrom(bytesResult);
                        OpenApiEngine.parseVidCompatibility(resp, allWxVidList);
                        if (resp.openidList != null) {
                            for (WwOpenapi.Vid2OpenIdPair pair : resp.openidList) {
                                // Null entries and zero or negative vids are dropped.
                                if (pair != null && pair.vid > 0) {
                                    if (!ContactService.getService().IsContactAdded(pair.vid))
                                        strangerVidList.add(pair.vid);
                                    if (User.isWeixinXidUser(pair.vid)) {
                                        wxVidList.add(pair.vid);
                                    } else {
                                        WwVidList.add(pair.vid);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        WwLog.w(TAG, e);
                    }
                    WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes sizes", strangerVidList, allWxVidList.size(), WwVidList.size(), wxVidList.size());

                    // Nothing resolved: fails with INVALID_ARGS and, unlike the long variant,
                    // without a toast.
                    if (allWxVidList.size() <= 0 && WwVidList.size() <= 0 && wxVidList.size() <= 0) {
                        cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes empty");
                        return;
                    }

                    // Any wx vid needs the corp to allow showing such contacts at all.
                    if (wxVidList.size() > 0) {
                        if (!EnterpriseManagerEngine.canShowWechatContact()) {
                            cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                            ToastUtil.showToast(R.string.js_chat_no_outfriends, Toast.LENGTH_SHORT);
                            WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes canShowWechatContact");
                            return;
                        }
                    }

                    // With any wx vid the whole size is checked. If groups with such users are
                    // supported, a non-empty message from
                    // checkMemberRestrictionForWechatInterflowGroup is shown as the reason;
                    // otherwise only one-to-one is allowed, so one wx vid plus one WwVid gives 2
                    // and is refused.
                    if (wxVidList.size() > 0) {
                        int totalCount = wxVidList.size() + allWxVidList.size() + WwVidList.size();
                        if (WechatMessageManager.isWechatGroupSupported()) {
                            String message = WechatMessageManager.checkMemberRestrictionForWechatInterflowGroup(null, totalCount);
                            if (!TextUtils.isEmpty(message)) {
                                cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes wx group overrun");
                                return;
                            }
                        } else {
                            if (totalCount > 1) {
                                cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                ToastUtil.showToast(R.string.js_chat_no_wxgroup, Toast.LENGTH_SHORT);
                                WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes no wx group");
                                return;
                            }
                        }
                    }

                    // A lone non-contact wx vid fails here under its own log tag; any other
                    // non-contact vid fails at the next check with the same toast.
                    if (wxVidList.size() == 1 && strangerVidList.size() == 1 && wxVidList.get(0).equals(strangerVidList.get(0))) {
                        cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                        ToastUtil.showToast(R.string.js_chat_no_unfriends, Toast.LENGTH_SHORT);
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes not friend 1");
                        return;
                    }

                    // In this variant any non-contact vid aborts the whole request; the long
                    // variant drops such vids instead.
                    if (strangerVidList.size() > 0) {
                        cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                        ToastUtil.showToast(R.string.js_chat_no_unfriends, Toast.LENGTH_SHORT);
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes not friend 2");
                        return;
                    }

                    // Statistics only: single wx, single Ww, group and group-with-Ww chats are
                    // counted under separate keys, and none of this changes the flow.
                    if (wxVidList.size() == 1 && allWxVidList.size() <= 0 && WwVidList.size() <= 0)
                        StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_creatchat_single_wx", 1);
                    if (WwVidList.size() == 1 && allWxVidList.size() <= 0 && wxVidList.size() <= 0)
                        StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_creatchat_single_ww", 1);

                    // From here WwVidList holds both Ww and wx vids, so one lookup with scene 3
                    // loads them all.
                    WwVidList.addAll(wxVidList);
                    if (WwVidList.size() + allWxVidList.size() > 1) {
                        StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_creatchat_group", 1);
                        if (WwVidList.size() > 0)
                            StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_creatchat_group_ww", 1);
                    }
                    if (WwVidList.size() + allWxVidList.size() == 1)
                        StatisticsUtil.addCommonRecordByVid(78502730, "jsapi_creatchat_single", 1);

                    // Slot 0 receives users for WwVidList, slot 1 for allWxVidList. Each slot
                    // stays null until its lookup answers or is known to be unneeded.
                    final User[][] usersByType = new User[2][];
                    final Runnable openConv = new Runnable() {
                        @Override
                        public void run() {
                            // Acts only once both slots are set, so the first of the up to three
                            // openConv calls that finds both filled builds the chat; the slots are
                            // nulled right after, which turns every later call into a no-op.
                            if (usersByType[0] != null && usersByType[1] != null) {
                                int totalCount = usersByType[0].length + usersByType[1].length;
                                // Both lookups may yield nothing, for example when no user is
                                // found, leaving zero users.
                                if (totalCount <= 0) {
                                    cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                    return;
                                }

                                // Re-applies the one-user rule to the users actually found: two
                                // ids that resolve to a single user still give a one-to-one chat
                                // with an empty name.
                                if (totalCount == 1) {
                                    groupName.value = "";
                                }
                                // Combined order is slot 0 users first, then slot 1 users.
                                final User[] users = new User[totalCount];
                                System.arraycopy(usersByType[0], 0, users, 0, usersByType[0].length);
                                System.arraycopy(usersByType[1], 0, users, usersByType[0].length, usersByType[1].length);

                                usersByType[0] = null;
                                usersByType[1] = null;

                                // On false the request ends with INVALID_ARGS and onStartUI is
                                // never called.
                                if (!ConversationEngine.checkUserForCreateConversation(context,
                                        ContactManager.toContactItems(Arrays.asList(users)))) {
                                    cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                    return;
                                }

                                cb.onStartUI();

                                // A result code of 0 or 6 counts as success; every code, success
                                // or not, is also passed to checkConversationErrorCode after the
                                // callback.
                                MessageListActivity.startActivityByUser(groupName.value, users, 0L,
                                        new MessageListActivity.ICreateConCallback() {
                                            @Override
                                            public void onResult(int code, String errMsg) {
                                                WwLog.d(TAG, "openEnterpriseChat", "startActivityByUser", code, errMsg);
                                                cb.onCompleteUI();
                                                if (code == 0 || code == 6) {
                                                    cb.onDone(0L);
                                                } else {
                                                    cb.onError(code, "open fail");
                                                }
                                                ConversationEngine.checkConversationErrorCode(context,
                                                        code,
                                                        errMsg,
                                                        Boolean.valueOf(true)
                                                );
                                            }
                                        }, 1);
                            }
                        }
                    };
                    // Each lookup fills its slot, with an empty array for a null or empty answer,
                    // and then tries openConv.
                    if (WwVidList.size() > 0) {
                        UserManager.getUserByIdWithScene(Longs.toArray(WwVidList), 3, 0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int result, User[] users) {
                                WwLog.d(TAG, "openEnterpriseChat", "getUserByIdWithScene", result);
                                if (users != null && users.length > 0) {
                                    usersByType[0] = users;
                                }else{
                                    usersByType[0] = new User[0];
                                }
                                openConv.run();
                            }
                        });
                    } else {
                        usersByType[0] = new User[0];
                    }
                    if (allWxVidList.size() > 0) {
                        UserManager.getUserByIdWithScene(Longs.toArray(allWxVidList), 4, 0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int result, User[] users) {
                                WwLog.d(TAG, "openEnterpriseChat", "getUserByIdWithScene", result);
                                if (users != null && users.length > 0) {
                                    usersByType[1] = users;
                                }else{
                                    usersByType[1] = new User[0];
                                }
                                openConv.run();
                            }
                        });
                    } else {
                        usersByType[1] = new User[0];
                    }
                    // Covers the case where neither lookup was started, both slots having been
                    // filled synchronously above.
                    openConv.run();
                }
            });

        } catch (Exception e) {
            // Exceptions thrown during setup end as RUNTIME_EXCEPT carrying the exception's
            // message.
            WwLog.w(TAG, "openEnterpriseChat", e);
            cb.onError(ErrorCode.RUNTIME_EXCEPT, e.getMessage());
        }
    }

    /**
     * Handles a URI whose type is "openvoip": checks its launch_code with the open API service
     * and, when the answer names a user, calls openUserVoip for that user with idType 1 and the
     * current corp id as AuthKey. The activity is held weakly; once it is gone nothing more
     * happens.
     */
    public static void openUserVoipExternal(final WeakReference<Activity> activityWeakRef, Uri uri){
        if (!TextUtils.equals(uri.getQueryParameter("type"), "openvoip")) {
            return;
        }
        final String launchCode = uri.getQueryParameter("launch_code");
        String isVideoParam = uri.getQueryParameter("is_video");

        // Without a launch code the activity, if still alive, is just finished; no callback exists
        // yet to report to.
        if (TextUtils.isEmpty(launchCode)) {
            Activity activity = activityWeakRef.get();
            if (activity != null) {
                activity.finish();
                return;
            }
            return;
        }
        // Only the exact value "1" selects video; a missing parameter means a voice call.
        final boolean isVideo = "1".equals(isVideoParam);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService().checkLaunchCodeAvailable(launchCode,
                new ICommonResultDataISBsCallback() {
                    public void onResult(int error, String errMsg, byte[] launchCodeRsp) {
                        // Checked first because OpenUserVoipCallback needs the activity; if it was
                        // collected while the check ran, the answer is dropped.
                        if (activityWeakRef.get() == null) {
                            return;
                        }
                        final OpenUserVoipCallback callback = new OpenUserVoipCallback(activityWeakRef.get(), isVideo, 1);
                        callback.setNeedJumpHome(true);
                        // A server error, a parse failure, or an answer lacking
                        // singleVoipUser.userid all end with result 1.
                        if (error == 0) {

                            WwOpenapi.LaunchCodeCheckRsp rsp = null;
                            try {
                                rsp = WwOpenapi.LaunchCodeCheckRsp.parseFrom(launchCodeRsp);
                            } catch (final Exception e) {
                                WwLog.d(TAG, "checkLaunchCodeAvailable() Exception.", e);
                            }
                            if (rsp == null || rsp.singleVoipUser == null || rsp.singleVoipUser.userid == null) {
                                callback.onResult(1);
                                return;
                            }

                            openUserVoip(rsp.agentid, 1,
                                    StringUtil.utf8String(rsp.singleVoipUser.userid),
                                    OpenApiEngine.AuthKey.valueOf(AccountHelper.getCorpId()), callback);
                            return;
                        }
                        callback.onResult(1);
                    }
                });
    }
    /**
     * Starts a one-to-one call to a user given by an app id (idType 1) or external id (idType 2):
     * validates input, maps the id to a vid, loads the user, checks permissions and acquires the
     * call lock. Every outcome reaches callback.onResult with a numeric code, or
     * callback.onProcess. Checks run in a fixed order, so idType 3 yields 6 even when userId is
     * empty.
     */
    public static void openUserVoip(final long agentId, final int idType, final String userId,
                                    final OpenApiEngine.AuthKey authKey, final OpenUserVoipCallback callback) {
        WwLog.i(TAG, "[OpenVoip] start open,agentId", agentId, "type", idType, "userId", userId);
        if (!AccountHelper.isProfileExist()) {
            callback.onResult(4);
            return;
        }

        if (idType == 3) {
            callback.onResult(6);
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            callback.onResult(3);
            return;
        }

        if (idType != 1 && idType != 2) {
            callback.onResult(10);
            return;
        }

        // One callback serves both id types; idType only decides which argument array carries the
        // id here and which lookup scene is used later.
        ICommonCallback commonCallback = getUserId2VidCallback(callback, userId, idType);

        if (idType == 1) {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentId, new String[]{userId}, null, null, authKey, commonCallback);
        } else {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentId, null, new String[]{userId}, null, authKey, commonCallback);
        }
    }

    /**
     * Maps the transfer answer to a vid with the two-argument parseVid. The profile is checked
     * again because the account can be gone by the time the async answer arrives; an unparsable
     * answer leaves vid 0 and ends as 3.
     */
    private static ICommonCallback getUserId2VidCallback(final OpenUserVoipCallback callback, final String userId, final int idType) {
        return new ICommonCallback() {
            @Override
            public void call(int errorCode, long dwRight, long dwSubRight, byte[] bytesResult) {
                WwLog.i(TAG, "[OpenVoip] userId to vid result errorCode", errorCode);

                if (!AccountHelper.isProfileExist()) {
                    callback.onResult(4);
                    return;
                }

                long vid = 0;
                try {
                    WwOpenapi.UserId2VidRsp resp = WwOpenapi.UserId2VidRsp.parseFrom(bytesResult);
                    vid = parseVid(resp, userId);
                } catch (Throwable e) {
                    WwLog.w(TAG, e);
                }

                if (vid == 0) {
                    callback.onResult(3);
                    return;
                }

                // Scene 4 for app ids, 23 for external ids, the same choice getICommonCallback
                // makes.
                UserManager.getUserByIdWithScene(vid,
                        idType == 1 ? 4 : 23,
                        0L,
                        getUserByIdWithSceneCallback(callback));

            }
        };
    }

    /**
     * Turns the loaded user into a call decision, stopping at the first failed test: lookup error
     * or invalid user gives 3, calling oneself 11, attribute bit 4L set gives 2, permission Deny
     * 7, RequestChatApply 8, and a lock that cannot be acquired 13.
     */
    private static IGetUserCallback getUserByIdWithSceneCallback(final OpenUserVoipCallback callback) {
        return new IGetUserCallback() {
            @Override
            public void onResult(int result, User user) {
                WwLog.i(TAG, "[OpenVoip] getUserInfo result errorCode", result);
                if (result != 0) {
                    callback.onResult(3);
                    return;
                }
                if (user == null || user.getInfo() == null || !user.getInfo().isValid) {
                    callback.onResult(3);
                    return;
                }

                if (user.getRemoteId() == AccountHelper.getVid()) {
                    callback.onResult(11);
                    return;
                }

                // Set before the attribute and permission checks, so the callback knows the user
                // even when the result is 2, 7, 8 or 13.
                callback.setUser(user);

                if (WwUtil.hasBit(user.getInfo().attr, 4L)) {
                    callback.onResult(2);
                    return;
                }

                ContactManager.ChatPermissionCheckResult checkPermissionResult = ContactManager.checkChatPermissionSync(user, true, false);
                WwLog.i(TAG, "[OpenVoip] checkPermissionResult", checkPermissionResult, "remoteId", user.getRemoteId());
                switch (checkPermissionResult) {
                    case Deny:
                        callback.onResult(7);
                        break;

                    case RequestChatApply:
                        callback.onResult(8);
                        break;

                    default:
                        // Lock type 1 when isWeixinXidUser is false, 2 otherwise; only a granted
                        // lock leads to onProcess.
                        boolean is1v1 = true;
                        if (user.isWeixinXidUser()) {
                            is1v1 = false;
                        }

                        if (VoipSdkFactory.acquireLocked(is1v1 ? 1 : 2)) {
                            callback.onProcess();
                        } else {
                            callback.onResult(13);
                        }

                }
            }
        };
    }

    /**
     * An entry with no id bytes never matches; otherwise the bytes are decoded as UTF-8 and
     * compared with TextUtils.equals, which also accepts null.
     */
    private static boolean equalsUserId(String userid, byte[] idbytes) {
        if (WwUtil.isEmpty(idbytes)) {
            return false;
        }
        return TextUtils.equals(userid, StringUtil.utf8String(idbytes));
    }

    /**
     * Returns the first non-null, non-zero value the predicate yields in array order, or 0 when
     * none does or the array is empty, so 0 doubles as not found. For entries [null, pair with vid
     * 7] the null gives 0 and is passed over, and the result is 7.
     */
    private static <T> long any(T[] list, ListUtils.Predication<T, Long> predication) {
        if (WwUtil.isEmpty(list)) {
            return 0;
        }
        for (T t : list) {
            Long s = predication.apply(t);
            if (s != null && s != 0) {
                return s;
            }
        }
        return 0;
    }

    /**
     * Lookup order is openidList, then secretUseridList, then useridList, each consulted only
     * while no vid was found, and within a list the first match wins. A userId found in openidList
     * with vid 5 and in useridList with vid 9 gives 5.
     */
    private static long parseVid(WwOpenapi.UserId2VidRsp resp, final String userId) {
        long vid = any(resp.openidList, new ListUtils.Predication<WwOpenapi.Vid2OpenIdPair, Long>() {
            @Override
            public Long apply(WwOpenapi.Vid2OpenIdPair item) {
                return item != null && equalsUserId(userId, item.openid) ? item.vid : 0;
            }
        });

        if (vid == 0 && !WwUtil.isEmpty(resp.secretUseridList)) {
            vid = any(resp.secretUseridList, new ListUtils.Predication<WwOpenapi.Vid2OpenIdPair, Long>() {
                @Override
                public Long apply(WwOpenapi.Vid2OpenIdPair item) {
                    return item != null && equalsUserId(userId, item.openid) ? item.vid : 0;
                }
            });
        }

        if (vid == 0) {
            vid = any(resp.useridList, new ListUtils.Predication<WwOpenapi.Vid2UserIdPair, Long>() {
                @Override
                public Long apply(WwOpenapi.Vid2UserIdPair item) {
                    return item != null && equalsUserId(userId, item.userid) ? item.vid : 0;
                }
            });
        }
        return vid;
    }

    /**
     * Opens the contact detail page for an app user (type 1) or external user (type 2). Any other
     * type fails at once; otherwise the id is mapped and loaded through getICommonCallback and
     * getCallback, and the page starts only after the visibility check passes.
     */
    public static void openUserProfile(final Context context, final int agentid, final int type,
                                       final String userId, final OpenApiEngine.AuthKey authKey, final IOpenUserProfileCallback callback) {
        if (!(type == 1 || type == 2)) {
            callback.onFail(ErrorCode.INVALID_ARGS, "invalid args, bad type");
            return;
        }

        ICommonCallback commonCallback = getICommonCallback(type, userId, callback, new ICallbackWithUser() {
            @Override
            public void onDone(User user, UserInfo userinfo, final UserSceneType usersceneType) {
                WwUtil.startActivitySafely(context, ContactDetailActivity
                        .obtainIntent(context, user, new ContactDetailActivity.Params(), usersceneType,
                            new FriendsAddManager.FriendAddType(107), null, false));
                // onDone follows the start request directly, without waiting for the page.
                callback.onDone();
            }
        });

        // type is already 1 or 2 here, so exactly one of the two transfers runs.
        if (type == 1) {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, new String[]{userId}, null, null, authKey, commonCallback);
        }

        if (type == 2) {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, null, new String[]{userId}, null, authKey, commonCallback);
        }
    }

    /**
     * Same lookup chain as openUserProfile, but ends on ContactDetailSettingActivity with the
     * mobile number and a default data holder built from the loaded UserInfo.
     */
    public static void openUserProfileSetting(final Context context, final int agentid, final int type,
                                       final String userId, final OpenApiEngine.AuthKey authKey, final IOpenUserProfileCallback callback) {
        if (!(type == 1 || type == 2)) {
            callback.onFail(ErrorCode.INVALID_ARGS, "invalid args, bad type");
            return;
        }

        ICommonCallback commonCallback = getICommonCallback(type, userId, callback, new ICallbackWithUser() {
            @Override
            public void onDone(User user, UserInfo userinfo, final UserSceneType usersceneType) {
                boolean isUserId = ConversationEngineDefine.UserAbstract.isSelf(user);
                // When the user is the member and the user's corp is not the current corp, the
                // request fails instead of opening settings.
                if (isUserId && !EnterpriseManagerEngine.isSelfCorp(user.getInfo().corpid)) {
                    callback.onFail(ErrorCode.INVALID_ARGS, "invalid args, bad userid");
                } else {
                    // A failure to start the settings screen is only logged, and onDone is still
                    // reported.
                    try {
                        ContactDetailSettingActivity.start(context, -1L, user,
                                ContactDetailSettingActivity.obtainDefaultDataHolder(userinfo), 4,
                                usersceneType, user.getMobilePhone());
                    }catch (Throwable t){
                        WwLog.d(TAG, "start ContactDetailSettingActivity failed:", t.getMessage());
                    }
                    callback.onDone();
                }
            }
        });

        if (type == 1) {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, new String[]{userId}, null, null, authKey, commonCallback);
        }

        if (type == 2) {
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, null, new String[]{userId}, null, authKey, commonCallback);
        }
    }

    /**
     * Shared transfer callback for both profile flows: parses the answer with the three-argument
     * parseVid, records statistics by type, checks the account, then loads the user through
     * getCallback. Scene follows type, 4 for app ids and 23 for external ids, and is kept in the
     * UserSceneType handed on.
     */
    @NotNull
    private static ICommonCallback getICommonCallback(final int type, final String userId,
                                                      final IOpenUserProfileCallback callback, final ICallbackWithUser callbackWithUser) {
        return new ICommonCallback() {
            @Override
            public void call(int error, long dwRight, long dwSubRight, byte[] bytesResult) {
                WwLog.d(TAG, "call", error, dwRight, dwSubRight);
                long vid = 0;
                try {
                    WwOpenapi.UserId2VidRsp resp = WwOpenapi.UserId2VidRsp.parseFrom(bytesResult);
                    vid = parseVid(resp, userId, callback);
                } catch (Throwable e) {
                    WwLog.w(TAG, e);
                }

                // -1 means parseVid already reported onFail, so returning here avoids a second
                // failure.
                if (vid == -1) {
                    return;
                }

                // 0 means the id matched no list, or the answer could not be parsed, since a parse
                // exception leaves vid at 0.
                if (vid == 0) {
                    callback.onFail(ErrorCode.INVALID_ARGS, "invalid args, bad userid");
                    ToastUtil.showToast(R.string.js_contact_notfound, Toast.LENGTH_SHORT);
                    return;
                }
                // Statistics only; external ids are counted by whether the vid is a wx vid.
                if (type == 1) {
                    StatisticsUtil.addCommonRecordByVid(78502730, "api_openUserProfile_colleague", 1);
                } else if (User.isWeixinXidUser(vid)) {
                    StatisticsUtil.addCommonRecordByVid(78502730, "api_openUserProfile _wx", 1);
                } else {
                    StatisticsUtil.addCommonRecordByVid(78502730, "api_openUserProfile_ww", 1);
                }

                final int scene = type == 1 ? 4 : 23;
                final UserSceneType usersceneType = new UserSceneType(scene, 0L);
                // Checked after the statistics, so a request without a local account is still
                // counted.
                if (!AccountHelper.isProfileExist()) {
                    callback.onFail(ErrorCode.INVALID_ARGS, "local account not init");
                    return;
                }

                UserManager.getUserByIdWithScene(vid, scene, 0L, getCallback(vid, callback, usersceneType, callbackWithUser));
            }
        };
    }

    /**
     * Validates the loaded user and waits for its UserInfo before the visibility check and the
     * hand-over to callbackWithUser. A non-zero result, a missing user or info, or an invalid user
     * each fail with INVALID_ARGS; the last two also toast.
     */
    @NotNull
    private static IGetUserCallback getCallback(final long vid, final IOpenUserProfileCallback callback,
                                                final UserSceneType usersceneType, final ICallbackWithUser callbackWithUser) {
        return new IGetUserCallback() {
            @Override
            public void onResult(int result, final User user) {
                if (result != 0) {
                    callback.onFail(ErrorCode.INVALID_ARGS, "server error, unknown " + result);
                    return;
                }

                if (user == null || user.getInfo() == null) {
                    ToastUtil.showToast(R.string.js_contact_notfound, Toast.LENGTH_SHORT);
                    callback.onFail(ErrorCode.INVALID_ARGS, "server error, user not found");
                    return;
                }

                if (!user.getInfo().isValid) {
                    ToastUtil.showToast(R.string.js_contact_notfound, Toast.LENGTH_SHORT);
                    callback.onFail(ErrorCode.INVALID_ARGS, "server error, user invalid");
                    return;
                }

                // Resolved by the cached info or by the first update, whichever comes first
                final Deferred ui = new DeferredObject<>();

                // getUserInfoFromUser may return cached info and also report updates later; the
                // isPending guards let the first of these resolve ui and ignore the rest.
                UserInfo userInfo = UserInfo.getUserInfoFromUser(user, new UserInfo.IUserInfoUpdate() {
                    @Override
                    public void onUserInfoUpdate(User user, UserInfo userInfo) {
                        if (ui.isPending()) {
                            ui.resolve(userInfo);
                        }
                    }
                }, usersceneType);

                // When nothing is cached and no update ever arrives, ui stays pending and neither
                // onDone nor onFail is called.
                if (userInfo != null && ui.isPending()) {
                    ui.resolve(userInfo);
                }

                // done runs at once if ui is already resolved, otherwise when the first update
                // resolves it.
                ui.done(new DoneCallback<UserInfo>() {
                    @Override
                    public void onDone(UserInfo userInfo) {
                        if (isUserInfoHidden(vid, userInfo)) {
                            callback.onFail(ErrorCode.INVALID_ARGS, "user info disallowed, no permission");
                            return;
                        }
                        callbackWithUser.onDone(user, userInfo, usersceneType);
                    }
                });
            }
        };
    }

    /**
     * Variant for the profile flows: it reports failures itself and returns -1 for a null answer
     * or any exception, so the caller must not report again. Every entry is scanned and the last
     * match wins, and any match in secretUseridList replaces one from openidList; useridList is
     * read only while vid is 0. Example: openidList vid 5 and secretUseridList vid 8 for the same
     * id give 8.
     */
    private static long parseVid(WwOpenapi.UserId2VidRsp resp, final String userId, IOpenUserProfileCallback callback) {
        try {
            if (resp == null) {
                WwLog.i(TAG, "parseVid resp is null ");
                callback.onFail(-100, "parse_vid_failed");
                return -1;
            }

            WwOpenapi.Vid2OpenIdPair[] pairs = resp.openidList;
            long vid = 0;
            // Any exception while scanning is caught below and reported as parse_vid_exception.
            for (WwOpenapi.Vid2OpenIdPair pair : pairs) {
                if (pair != null && userId.equals(StringUtil.utf8String(pair.openid))) {
                    vid = pair.vid;
                }
            }

            if (!WwUtil.isEmpty(resp.secretUseridList)) {
                for (WwOpenapi.Vid2OpenIdPair pair : resp.secretUseridList) {
                    if (pair != null && userId.equals(StringUtil.utf8String(pair.openid))) {
                        vid = pair.vid;
                    }
                }
            }

            if (vid == 0 && resp.useridList != null) {
                for (WwOpenapi.Vid2UserIdPair pair : resp.useridList) {
                    if (pair != null && userId.equals(StringUtil.utf8String(pair.userid))) {
                        vid = pair.vid;
                    }
                }
            }
            return vid;
        } catch (Exception e) {
            WwLog.e(TAG, e);
            callback.onFail(-100, "parse_vid_exception");
            return -1;
        }
    }

    /**
     * Hidden only for a user of the member's own corp when the organization display is limited or
     * that user is hidden in the architecture; null info or a user of another corp is never
     * hidden.
     */
    private static boolean isUserInfoHidden(long vid, UserInfo userInfo) {
        boolean isHidden = false;
        if (userInfo != null) {
            if (EnterpriseManagerEngine.getSingleInstance().isSelfCorp(userInfo.getCorpId())) {
                userInfo.getUserDepartmentFullInfoFromCache();
                if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization() ||
                        DepartmentService.getDepartmentService().IsUserHiddenInArch(userInfo.mUser)) {
                    isHidden = true;
                }
            }
        }
        WwLog.d(TAG, "isUserInfoHidden vid, ret= ", vid, isHidden);
        return isHidden;
    }

    /**
     * Long variant: same id mapping with a 1..2000 limit, a trimmed name, and creation through
     * ConversationEngine.createConversation with the custom user list and contact options passed
     * through. Non-contact vids are dropped rather than fatal, the member is removed from
     * multi-user sets, and a confirmation dialog comes first for a link message or more than one
     * user.
     */
    public static void openEnterpriseChat(final Context context,
                                          final long agentid,
                                          final String name,
                                          final String userIds,
                                          final String externalUserIds,
                                          final OpenApiEngine.AuthKey authKey,
                                          final WwRichmessage.LinkMessage linkMessage,
                                          final Crtxcgi.CustomUserList customUserList,
                                          final boolean openNickName,
                                          final boolean saveToContact,
                                          final int systemTagId,
                                          final OpenEnterpriseChatCallback cb) {
        try {
            final String[] userIdAry = TextUtils.isEmpty(userIds) ? null : userIds.split(";");

            final String[] externalIds = TextUtils.isEmpty(externalUserIds) ? null : externalUserIds.split(";");

            int externUserCount = TextUtils.isEmpty(externalUserIds) ? 0 : (externalIds == null ? 0 : externalIds.length);
            if (externUserCount > 0 && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                cb.onError(ErrorCode.INVALID_ARGS, "not allowed");
                ToastUtil.showToast(R.string.js_chat_no_outfriends, Toast.LENGTH_SHORT);
                return;
            }
            int userCount = externUserCount + (TextUtils.isEmpty(userIds) ? 0 : (userIdAry == null ? 0 : userIdAry.length));
            if (userCount <= 0 || userCount > 2000) {
                cb.onError(ErrorCode.INVALID_ARGS, "invalid size of userIds and externalUserIds");
                return;
            }
            // createConversation receives this trimmed name; a null name stays null.
            final String finalGroupName = name != null ? name.trim() : null;

            final Reference<String> groupName = new Reference<>();
            if (userCount == 1) {
                groupName.value = "";
            } else {
                groupName.value = finalGroupName;
            }

            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(agentid, userIdAry, externalIds, null, authKey, new ICommonCallback() {
                @Override
                public void call(int error, long dwRight, long dwSubRight, byte[] bytesResult) {
                    WwLog.i(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes", error);

                    final ArrayList<Long> allWxVidList = new ArrayList<>();

                    final ArrayList<Long> WwVidList = new ArrayList<>();
                    final ArrayList<Long> wxVidList = new ArrayList<>();
                    final ArrayList<Long> strangerVidList = new ArrayList<>();
                    try {
                        WwOpenapi.UserId2VidRsp resp = WwOpenapi.UserId2VidRsp.parseFrom(bytesResult);
                        // Here slot 1's vids come straight from useridList rather than through
                        // parseVidCompatibility.
                        if (resp.useridList != null) {

                            for (WwOpenapi.Vid2UserIdPair pair : resp.useridList)
                                if (pair != null && pair.vid > 0) {
                                    allWxVidList.add(pair.vid);
                                }
                        }

                        if (resp.openidList != null) {
                            for (WwOpenapi.Vid2OpenIdPair pair : resp.openidList) {
                                if (pair != null && pair.vid > 0) {
                                    if (!ContactService.getService().IsContactAdded(pair.vid))
                                        strangerVidList.add(pair.vid);
                                    if (User.isWeixinXidUser(pair.vid)) {
                                        wxVidList.add(pair.vid);
                                    } else {
                                        WwVidList.add(pair.vid);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        WwLog.w(TAG, e);
                    }
                    WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes sizes", strangerVidList, allWxVidList.size(), WwVidList.size(), wxVidList.size());
                    // Nothing resolved: fails with SKIP and a not-found toast, unlike INVALID_ARGS
                    // in the short variant.
                    if (allWxVidList.size() <= 0 && WwVidList.size() <= 0 && wxVidList.size() <= 0) {
                        cb.onError(ErrorCode.SKIP, "invalid ids");
                        ToastUtil.showToast(R.string.js_contact_notfound2, Toast.LENGTH_SHORT);
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes empty");
                        return;
                    }

                    if (wxVidList.size() > 0) {
                        if (!EnterpriseManagerEngine.canShowWechatContact()) {
                            cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                            ToastUtil.showToast(R.string.js_chat_no_outfriends, Toast.LENGTH_SHORT);
                            WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes canShowWechatContact");
                            return;
                        }
                    }

                    if (wxVidList.size() > 0) {
                        int totalCount = wxVidList.size() + allWxVidList.size() + WwVidList.size();
                        if (WechatMessageManager.isWechatGroupSupported()) {
                            String message = WechatMessageManager.checkMemberRestrictionForWechatInterflowGroup(null, totalCount);
                            if (!TextUtils.isEmpty(message)) {
                                cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes wx group overrun");
                                return;
                            }
                        } else {
                            if (totalCount > 1) {
                                cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                ToastUtil.showToast(R.string.js_chat_no_wxgroup, Toast.LENGTH_SHORT);
                                WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes no wx group");
                                return;
                            }
                        }
                    }

                    // Runs before the removal below, so a lone non-contact wx vid still fails even
                    // when other vids would remain.
                    if (wxVidList.size() == 1 && strangerVidList.size() == 1 && wxVidList.get(0).equals(strangerVidList.get(0))) {
                        cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                        ToastUtil.showToast(R.string.js_chat_no_unfriends, Toast.LENGTH_SHORT);
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes not friend 1");
                        return;
                    }

                    // Non-contacts are removed; the request fails only when nothing is left.
                    // WwVidList [5, 6] with stranger 6 continues with [5]. Vids from useridList
                    // are never in strangerVidList, so they are never removed here.
                    WwVidList.removeAll(strangerVidList);
                    wxVidList.removeAll(strangerVidList);
                    if (strangerVidList.size() > 0 && (WwVidList.size() + allWxVidList.size() + wxVidList.size() < 1)) {
                        cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                        ToastUtil.showToast(R.string.js_chat_no_unfriends, Toast.LENGTH_SHORT);
                        WwLog.d(TAG, "openEnterpriseChat", "TransferQYHArchNodes2AppArchNodes not friend 2");
                        return;
                    }

                    WwVidList.addAll(wxVidList);

                    final User[][] usersByType = new User[2][];
                    final Runnable openConv = new Runnable() {
                        @Override
                        public void run() {
                            if (usersByType[0] != null && usersByType[1] != null) {
                                int totalCount = usersByType[0].length + usersByType[1].length;
                                if (totalCount <= 0) {
                                    cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                    return;
                                }

                                if (totalCount == 1) {
                                    groupName.value = "";
                                }
                                final User[] users = new User[totalCount];
                                System.arraycopy(usersByType[0], 0, users, 0, usersByType[0].length);
                                System.arraycopy(usersByType[1], 0, users, usersByType[0].length, usersByType[1].length);

                                usersByType[0] = null;
                                usersByType[1] = null;

                                // Drops the member only when more than one user resolved; if that
                                // leaves nothing, or only one user came back, users[0] is used. So
                                // [self, A] gives [A], and [self] alone stays [self].
                                List<User> userList = new ArrayList<>();
                                for (User user : users) {
                                    if (users.length > 1) {
                                        if (AccountHelper.getCurrentVid() != user.getRemoteId()) {
                                            userList.add(user);
                                        }
                                    }
                                }
                                if (userList.size() <= 0) {
                                    userList.add(users[0]);
                                }
                                User[] finalUsers = new User[userList.size()];
                                userList.toArray(finalUsers);

                                // This overload takes a Runnable that reports INVALID_ARGS; on
                                // false the method just returns, leaving the error report to that
                                // Runnable.
                                if (!ConversationEngine.checkUserForCreateConversation(context,
                                        ContactManager.toContactItems(Arrays.asList(finalUsers)), new Runnable() {
                                            @Override
                                            public void run() {
                                                cb.onError(ErrorCode.INVALID_ARGS, "invalid ids");
                                            }
                                        })) {
                                    return;
                                }

                                // Shared by the dialog and direct paths. The progress text depends
                                // on one or many users, and the progress is dismissed after 1000
                                // ms whatever the creation does.
                                final Runnable openConvActivity = new Runnable() {
                                    @Override
                                    public void run() {

                                        final Dialog mProgress = DialogUtil
                                                .showCustomProgressDialog(context, WwUtil.getString(finalUsers.length <= 1 ? R.string.js_chat_enter_conv : R.string.js_chat_creat_conv));
                                        mProgress.show();

                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgress.dismiss();
                                            }
                                        }, 1000);

                                        ConversationEngine.getInstance().createConversation(finalGroupName, finalUsers, 0L, new ICommonConversationOperateCallback() {
                                            @Override
                                            public void onResult(final int code, final Conversation conv, final String errMsg) {
                                                WwLog.d(TAG, "forwardMessage", code, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
                                                cb.onCompleteUI();
                                                // Success needs code 0 or 6 and a conversation with
                                                // info; the conversation goes into the cache before
                                                // its id is read.
                                                if ((code == 0 || code == 6) && conv != null && conv.getInfo() != null) {
                                                    Conversation[] CONVs = new Conversation[1];
                                                    CONVs[0] = conv;
                                                    ConversationEngine.getInstance().updateConversationCache(CONVs);

                                                    final long openConvId = ConversationItem.getConvsationId(conv);

                                                    // Without a link message the chat screen opens; with
                                                    // one, only onDone is reported. Both are posted 1500
                                                    // ms later on the main thread, the screen request
                                                    // first.
                                                    if (linkMessage == null) {
                                                        ThreadUtils.runOnMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                MessageListActivity.startActivityByConversation(openConvId, 6, false);
                                                            }
                                                        }, 1500L);
                                                    }

                                                    ThreadUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            cb.onDone(openConvId);
                                                        }
                                                    }, 1500L);
                                                } else {
                                                    // onError is sent only when
                                                    // checkConversationErrorCode returns true; otherwise
                                                    // this failure yields no callback after
                                                    // onCompleteUI.
                                                    if (ConversationEngine.checkConversationErrorCode(context, code, errMsg,
                                                            Boolean.valueOf(true), finalUsers)) {
                                                        ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
                                                        cb.onError(code, "open fail");
                                                    }
                                                }
                                            }
                                        }, true, customUserList, openNickName, saveToContact, systemTagId);
                                    }
                                };

                                // A link message or more than one user needs confirmation first,
                                // and declining reports CANCEL with a null message; a single user
                                // without a link opens directly.
                                if (linkMessage != null || finalUsers.length > 1) {
                                    showThirdShareDialog(context, finalUsers, linkMessage, new CollectionSendConfirmDialogUtil.ConfirmCallBack2() {
                                        @Override
                                        public void onCallBack(boolean bSend, CommonDialogUtil.ResultData data) {
                                            if (bSend) {
                                                cb.onStartUI();
                                                openConvActivity.run();
                                            } else {
                                                cb.onError(ErrorCode.CANCEL, null);
                                            }
                                        }
                                    });
                                } else {
                                    cb.onStartUI();
                                    openConvActivity.run();
                                }
                            }
                        }
                    };
                    // Same two-slot lookup as the short variant: scene 3 for WwVidList, which now
                    // also holds wx vids, scene 4 for allWxVidList; the final openConv call covers
                    // the case with no lookups.
                    if (WwVidList.size() > 0) {
                        UserManager.getUserByIdWithScene(Longs.toArray(WwVidList), 3, 0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int result, User[] users) {
                                WwLog.d(TAG, "openEnterpriseChat", "getUserByIdWithScene", result);
                                if (users != null && users.length > 0) {
                                    usersByType[0] = users;
                                }else{
                                    usersByType[0] = new User[0];
                                }
                                openConv.run();
                            }
                        });
                    } else {
                        usersByType[0] = new User[0];
                    }
                    if (allWxVidList.size() > 0) {
                        UserManager.getUserByIdWithScene(Longs.toArray(allWxVidList), 4, 0L, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int result, User[] users) {
                                WwLog.d(TAG, "openEnterpriseChat", "getUserByIdWithScene", result);
                                if (users != null && users.length > 0) {
                                    usersByType[1] = users;
                                }else{
                                    usersByType[1] = new User[0];
                                }
                                openConv.run();
                            }
                        });
                    } else {
                        usersByType[1] = new User[0];
                    }
                    openConv.run();
                }
            });

        } catch (Exception e) {
            WwLog.w(TAG, "openEnterpriseChat", e);
            cb.onError(ErrorCode.RUNTIME_EXCEPT, e.getMessage());
        }
    }

    /**
     * Builds and shows the confirmation for the long openEnterpriseChat: a five-column grid of up
     * to five avatars, a header and a more marker for larger sets, and the link title when a share
     * item is given. The positive button reports true, any other button false, and a dialog that
     * fails to show also reports false.
     */
    public static boolean showThirdShareDialog(final Context context, final User[] users, final WwRichmessage.LinkMessage shareItem, final CollectionSendConfirmDialogUtil.ConfirmCallBack2 callback) {
        String positive = WwUtil.getString(R.string.common_ok);
        String negative = WwUtil.getString(R.string.collection_send_cancel);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (callback != null) {
                        callback.onCallBack(true, new CommonDialogUtil.ResultData());
                    }
                } else if (callback != null) {
                    callback.onCallBack(false, new CommonDialogUtil.ResultData());
                }
            }
        };

        // Any dialog held by CollectionSendConfirmDialogUtil is cancelled first, and the new one
        // replaces it in mCustomDialogRef below.
        CollectionSendConfirmDialogUtil.cancelDialog();
        CustomInfoDialog customInfoDialog = new CustomInfoDialog(context) {
            @Override
            public void buildContentView() {
                View head = mCustomContainer.findViewById(R.id.header);
                head.setVisibility(users.length > 1 ? View.VISIBLE : View.GONE);

                if (shareItem != null) {
                    String text = StringUtil.utf8String(shareItem.title);
                    // No link text for cmd 414141. Otherwise the prefix string is added unless the
                    // title already starts with it, so the prefix never appears twice.
                    if (shareItem.cmd != 414141) {
                        String linkTitle = WwUtil.getString(R.string.conversation_summary_link);
                        if (text != null && text.startsWith(linkTitle)) {
                            linkTitle = text;
                        } else {
                            linkTitle += text;
                        }
                        mCustomContainer.findViewById(R.id.send_favorite_pop_text).setVisibility(View.VISIBLE);
                        ((TextView) mCustomContainer.findViewById(R.id.send_favorite_pop_text)).setText(linkTitle);
                    }
                }

                // With six or more users only the first five avatars show and the more view
                // appears.
                mCustomContainer.findViewById(R.id.forward_dialog_head_more).setVisibility(users.length > 5 ? View.VISIBLE : View.GONE);
                RecyclerView rv = mCustomContainer.findViewById(R.id.forward_dialog_head_image_list);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
                // A single user spans all five columns; with two or more users each avatar takes
                // one column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return users.length < 2 ? 5 : 1;
                    }
                });
                rv.setLayoutManager(gridLayoutManager);
                rv.setAdapter(new RecyclerView.Adapter() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                        View view = LayoutInflater.from(context).inflate(R.layout.open_fk_chat_dlg_item_layout, null);
                        return new RecyclerView.ViewHolder(view){};
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                        TextView descView = viewHolder.itemView.findViewById(R.id.dialog_multi_photo_image_view_description_view);
                        MultiPhotoImageView headImageView = viewHolder.itemView.findViewById(R.id.dialog_multi_photo_image_view);

                        // Names show only when there is a single item; several avatars show images
                        // only.
                        descView.setVisibility(getItemCount() < 2 ? View.VISIBLE : View.GONE);
                        descView.setText(users[i].getDisplayName());
                        headImageView.setPhotoUrl(users[i].getHeadUrl());
                    }

                    @Override
                    public int getItemCount() {
                        return users.length > 5 ? 5 : users.length;
                    }
                });
            }
        };
        customInfoDialog.setContentResId(R.layout.open_fk_chat_dlg_layout);

        customInfoDialog.setPositiveButton(positive, clickListener);
        customInfoDialog.setNegativeButton(negative, clickListener);
        customInfoDialog.setCanceledOnTouchOutside(false);

        // For more than one user the title differs by whether a share item is present; the
        // single-user title is the same in both cases.
        if (shareItem == null) {
            customInfoDialog.setCustomTitle(WwUtil.getString(users.length > 1 ? R.string.share_title_multi3 : R.string.wwapi_share_title));
        } else {
            customInfoDialog.setCustomTitle(WwUtil.getString(users.length > 1 ? R.string.share_title_multi2 : R.string.wwapi_share_title));
        }
        CollectionSendConfirmDialogUtil.mCustomDialogRef = new SoftReference<>(customInfoDialog);
        // If show throws, the callback is told false, as if the member had declined.
        try {
            customInfoDialog.show();
            return true;
        } catch (Exception exception) {
            WwLog.w(TAG, "showThirdShareDialog", exception);
            if (callback != null) {
                callback.onCallBack(false, new CommonDialogUtil.ResultData());
            }
        }
        return true;
    }

    /**
     * Lets the member pick external contacts and answers with their ids for the app ("userIds").
     * filterType 1 keeps only WeChat contacts, 2 only contacts of other corps, anything else both;
     * the report counts the picked WeChat (wx) and other-corp (ww) contacts. Nothing picked counts
     * as cancel.
     */
    public static void selectExternalContact(final Activity activity, final int filterType, final OpenApiEngine.AuthKey authKey,
                                             final SelectExternalContactReport report, final ISelectExternalContactCallback cb) {
        // Cancelling in the picker reports onCancel directly, before any filtering.
        SelectFactory.openJsApiContactSelect(activity, null, true, 32, null, null, 0, new SelectFactory.IOnSelectResult() {
            @Override
            public void onSelectReulst(boolean canceled, ContactItem[] selectItems) {
                if (canceled) {
                    cb.onCancel();
                    return;
                }
                final Map<Long, ContactItem> userMap = new HashMap<>();
                List<Long> vids = new ArrayList<>();
                if (selectItems != null) {
                    for (ContactItem item : selectItems) {
                        // Only items of mType 2 with a user count; ww means an out friend that is
                        // not wx, and items that are neither are skipped whatever the filter.
                        if (item == null || item.mType != 2 || item.mUser == null) {
                            continue;
                        }
                        boolean wx = item.mUser.isWeixinXidUser();
                        boolean ww = !wx && item.isOutFriend();
                        if ((!wx && !ww) || (filterType == 1 && !wx) || (filterType == 2 && !ww)) {
                            continue;
                        }
                        if (wx) {
                            report.wxCnt++;
                        } else {
                            report.wwCnt++;
                        }
                        // userMap is keyed by item id so the transfer answer can be matched back;
                        // vids keeps selection order and is what gets sent.
                        userMap.put(item.getItemId(), item);
                        vids.add(item.getItemId());
                    }
                }
                if (vids.isEmpty()) {
                    cb.onCancel();
                    return;
                }
                long[] userVids = new long[vids.size()];
                for (int i = 0; i < userVids.length; i++) {
                    userVids[i] = vids.get(i);
                }
                // Reverse mapping with agent id 0: the picked vids go in the third array, and the
                // other two are empty.
                OpenApiEngine.TransferAppArchNodes2QYHArchNodes(0L, new long[0], userVids, new long[0], authKey, new ICommonCallback() {
                    @Override
                    public void call(int errCode, long partyId, long userId, byte[] data) {
                        if (errCode != 0) {
                            WwLog.w(TAG, "selectExternalContact transfer", errCode);
                            cb.onFail();
                            return;
                        }
                        try {
                            WwOpenapi.Vid2UserIdRsp rsp = WwOpenapi.Vid2UserIdRsp.parseFrom(data);
                            org.json.JSONArray userIds = new org.json.JSONArray();
                            if (rsp.useridList != null) {
                                for (WwOpenapi.Vid2UserIdPair pair : rsp.useridList) {
                                    // Only pairs for picked vids are kept, in the order the answer
                                    // lists them; a vid with no pair is left out.
                                    if (pair != null && userMap.containsKey(pair.vid)) {
                                        userIds.put(StringUtil.utf8String(pair.userid));
                                    }
                                }
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put("userIds", userIds);
                            cb.onDone(map);
                        } catch (Exception e) {
                            WwLog.w(TAG, "selectExternalContact parse", e);
                            cb.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes its arguments unchanged to JSFuncSelectEnterpriseContact.selectEnterpriseContactImpl.
     */
    public static void selectEnterpriseContact(Activity activity,
                                               JSFuncSelectEnterpriseContact.ParamsInput params,
                                               OpenApiEngine.AuthKey authKey,
                                               JSFuncSelectEnterpriseContact.ISelectEnterpriseContactCallback callback) {
        JSFuncSelectEnterpriseContact.selectEnterpriseContactImpl(activity, params, authKey, callback);
    }
}
