/*
 * Static helpers for the VoIP call screens. The helpers turn users or vids into PVMerge member
 * records, pick the wording for call ends and busy or failed calls, run the checks before an
 * outgoing call, and manage overlay-permission dialogs. Member building runs through a
 * caller-supplied handler that loads users, then UserManager.convertSaasVids, then the result
 * callback, so results arrive asynchronously. Several static fields act as process-wide state that
 * later calls rely on: a conversation-type LruCache, the last permission dialog held by a
 * WeakReference, a cached VoipUIConf backed by a data file, a float cache per resource id, and a
 * once-successful flag for copying asset files. clearReqPermdialogIfExit only has an effect after
 * a requestWindowOverlayPerm overload has stored a dialog.
 */
package com.tencent.wework.multitalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wecall.talkroom.parcel.WwVoipExtraBundle;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipShareDocFragment;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipUIConf;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.multitalk.model.IOutCallCallback;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkByWx;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Has only static members; each cache and flag below is shared by every caller in the process, and
 * nothing here resets them apart from the methods that write them.
 */
public class VoipUtil {

    private static final String TAG = "VoipUtil";

    /**
     * Asks for lasting audio focus on the music stream, with focusChangeListener as the listener.
     * That listener asks again on every permanent loss while the SDK is working, so focus is won
     * back for as long as a call runs. A result of 1 is AUDIOFOCUS_REQUEST_GRANTED, and the result
     * is only logged.
     */
    public static void interruptOtherAppAudioStreamMusic() {
        AudioManager audioManager = (AudioManager)
                (WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE));
        int relt = audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        WwLog.w(TAG, "interruptOtherAppAudioStreamMusic succ: ", relt == 1);
    }

    /**
     * Unboxes in iteration order. A null collection or a null element throws inside the try, and
     * the whole result then becomes an empty array, so [3, null] yields {} and not {3}.
     */
    public static long[] toLongArray(Collection<Long> vids) {
        try {
            long[] relt = new long[vids.size()];
            int index = 0;
            for (Long vid : vids) {
                relt[index++] = vid.longValue();
            }
            return relt;
        } catch (Exception e) {
            return new long[]{};
        }
    }

    /**
     * Builds the account entry used by buildVoipExtraBundle, with type 17, the vid as a decimal
     * string (42 gives "42") and the PVMerge app id as the area.
     */
    public static ProtocolContacts.Account newAccount(long vid) {
        ProtocolContacts.Account a = new ProtocolContacts.Account();
        a.type = 17;
        a.id = String.valueOf(vid);
        a.area = VoipSdkStub.getPvmergeAppid();
        return a;
    }

    /**
     * Returns null unless there are at most two vids and loginPvMergeMember belongs to the
     * logged-in vid. It then keeps the single vid that differs from the own one. For example, {me,
     * 7} gives an account for 7, and {7, 8} gives null because of the second non-own vid. An array
     * holding only the own vid, or an empty one, leaves oneVid at 0 and builds the account "0".
     */
    public static WwVoipExtraBundle buildVoipExtraBundle(long[] vids,
                                                         ProtocolContacts.PVMergeWWMember loginPvMergeMember) {
        // A value of 0 means no non-own vid has been seen yet; the loop below uses it to reject a
        // second one.
        long oneVid = 0L;
        if (null == vids || vids.length > 2) {
            return null;
        }

        long myVid = AccountHelper.getVid();
        if ((null == loginPvMergeMember)
                || (loginPvMergeMember.vid != myVid)) {
            return null;
        }

        for (long vid : vids) {
            if (myVid != vid) {
                if (0L != oneVid) {
                    return null;
                }
                oneVid = vid;
            }
        }

        WwVoipExtraBundle bundle = new WwVoipExtraBundle();
        bundle.accountList = new ProtocolContacts.Account[]{
                newAccount(oneVid)
        };
        bundle.wwmember = loginPvMergeMember;
        return bundle;
    }

    /**
     * Contract as used by toPVMergeMemberList: either isOk true with a list and a null throwable,
     * or isOk false with a null list and an IllegalArgumentException saying why.
     */
    public interface IGetPVMergeMemberListCallback {
        void onResult(final boolean isOk, final WwPvmerge.PVMergeMemberList memberList, final Throwable e);
    }

    /**
     * Receives the users loaded by a WithUserToPVMergeMemberListHandler. toPVMergeMemberList
     * treats a nonzero errorCode as failure and expects users[i] to match vids[i].
     */
    public interface WithUserToPVMergeMemberListCallback {
        void onResult(int errorCode, final User[] users);
    }

    /**
     * A step supplied by the caller that fetches the users for the vids in any way and reports
     * them through the given callback. It may call back on any thread, and the member list is
     * built there.
     */
    public interface WithUserToPVMergeMemberListHandler {
        void run(final WithUserToPVMergeMemberListCallback callback);
    }

    /**
     * Reaches the active PVMerge room record of a conversation through the current profile's
     * service manager; getConvPvInviter(long, ...) reads the inviter from it.
     */
    private static WwPvmerge.PVMergeCreateMsg getConvPvActiveRoomInfo(long oriConvid) {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService().getConvPvActiveRoomInfo(oriConvid);
    }

    /**
     * Wraps the list in a PVMergeMemberList, keeping element order. A null list throws inside the
     * try and is logged, and null is returned.
     */
    public static WwPvmerge.PVMergeMemberList toPVMergeMemberList(List<WwPvmerge.PVMergeMember> memberList) {
        try {
            final WwPvmerge.PVMergeMember[] array = memberList.toArray(new WwPvmerge.PVMergeMember[memberList.size()]);
            WwPvmerge.PVMergeMemberList relt = new WwPvmerge.PVMergeMemberList();
            relt.memberList = array;
            return relt;
        } catch (Exception e) {
            WwLog.w(TAG, "toPVMergeMemberList err: ", e);
            return null;
        }
    }

    /**
     * Collects every id that counts as being in the conversation: both own vids (from two account
     * sources), then each member's user id and cloud vid. Duplicates stay, because callers only
     * use contains(). An unknown conversation yields just the two own ids.
     */
    public static List<Long> getVidsFrom(long oriConvid) {
        List<Long> idlist = new ArrayList<>();
        idlist.add(AccountHelper.getVid());
        idlist.add(AccountUtil.getVid());

        ConversationItem ci =
                ConversationEngine.getInstance().getConversationItemByRemoteId(oriConvid);
        if ((ci != null)) {
            Set<ConversationItem.ConversationSimpleMember> convUserList =
                    ConversationEngine.getInstance().getConversationMemberList(ci.getId());
            if (convUserList != null) {
                for (ConversationItem.ConversationSimpleMember const_user : convUserList) {
                    idlist.add(Long.valueOf(const_user.getUserId()));
                    idlist.add(Long.valueOf(const_user.getUser().getCloudVid()));
                }
            }
        }

        return idlist;
    }

    /**
     * Holds at most 5 conversation ids with their resolved type; the least recently used entry is
     * dropped first.
     */
    private static LruCache<Long, Integer> convId2Type = new LruCache<>(5);

    public static int adjustConvType(long defaultWxConvid,
                                     long oriConvid,
                                     int defaultConvType) {
        // 0/99, the own vid and the default conversation map to 0; group conversations (type 1) map to 1
        if (0L == oriConvid || 99 == oriConvid) {
            return 0;
        }

        // Cached answers win over every check below, so once an id is stored its type does not
        // change while the entry stays in the cache.
        Integer aint = convId2Type.get(oriConvid);
        if (aint != null) {
            return aint.intValue();
        }

        if ((0L != defaultWxConvid) && (defaultWxConvid == oriConvid)) {
            convId2Type.put(oriConvid, 0);
            return 0;
        }

        if (AccountHelper.getVid() == oriConvid) {
            convId2Type.put(oriConvid, 0);
            return 0;
        }

        ConversationItem ci =
                ConversationEngine.getInstance().getConversationItemByRemoteId(oriConvid);
        // Not cached, so a conversation that loads later is looked up again and can get its real
        // type on the next call.
        if (ci == null) {
            return defaultConvType;
        }

        final int relt = (ci.getConversationType() == 1) ?
                1 : 0;
        convId2Type.put(oriConvid, relt);
        return relt;
    }

    /**
     * Checks the arguments synchronously and reports bad input through callback. A null callback
     * or handler makes it return with no report at all. After that, all work happens in handler's
     * callback and then in the convertSaasVids callback, so the result arrives on whatever thread
     * those use. When intpvType is given, it sets each member's pvtype by index; otherwise every
     * member gets justConvertPvType.
     */
    public static void toPVMergeMemberList(final long wxConvid,
                                           final long[] vids,
                                           final int[] intpvType,
                                           final int justConvertPvType,
                                           final boolean asConvtype,
                                           final IGetPVMergeMemberListCallback callback,
                                           final WithUserToPVMergeMemberListHandler handler) {
        WwLog.d(TAG, "toPVMergeMemberList() vids.length", (null == vids) ? 0 : vids.length);

        if ((null == callback) || (null == handler)) {
            return;
        }
        if ((null == vids) || (0 == vids.length)) {
            callback.onResult(false, null,
                    new IllegalArgumentException("vids MUST NOT be empty"));
            return;
        }
        if ((null != intpvType) && (vids.length != intpvType.length)) {
            callback.onResult(false, null,
                    new IllegalArgumentException("vids, pvType MUST have same length"));
            return;
        }

        // Taken once before the asynchronous steps, so membership is judged against the
        // conversation as it stood at call time.
        final List<Long> oriConvIDs = getVidsFrom(wxConvid);

        handler.run(new WithUserToPVMergeMemberListCallback() {
            @Override
            public void onResult(final int errorCode, final User[] users) {
                WwLog.d(TAG, "toPVMergeMemberList() Users.length", (null == users) ? 0 : users.length);

                // Runs even when errorCode is nonzero or users is null; the failure check happens
                // only inside this callback, and convertResult is not used.
                UserManager.convertSaasVids(users, new UserManager.IConvertSaasVidsCallback() {
                    @Override
                    public void onResult(int convertResult) {

                        // Extra users past vids.length are ignored. Too few fails, for example 3
                        // vids with 2 users reports "diff len:2".
                        if ((errorCode != 0)
                                || (null == users)
                                || (users.length < vids.length)) {
                            callback.onResult(false, null,
                                    new IllegalArgumentException("GetUserById err:"
                                            + errorCode + " or diff len:"
                                            + ((null == users) ? 0 : users.length)));
                            return;
                        }

                        // whether any of the users is a SaaS-only user
                        boolean isWw248 = false;
                        // One SaaS-only user among the first vids.length is enough to switch every
                        // member that has a SaaS user to the SaaS head URL below.
                        for (int i = 0; i < vids.length; i++) {
                            if (users[i].isOnlySaasUser()) {
                                isWw248 = true;
                            }
                        }


                        final long myVid = AccountHelper.getVid();
                        WwPvmerge.PVMergeMember[] relt = new WwPvmerge.PVMergeMember[vids.length];
                        // When UserInfo cannot be built for a user, that slot stays null, and the
                        // list is still reported with isOk true, so consumers of memberList must
                        // allow null entries.
                        for (int i = 0; i != vids.length; ++i) {
                            UserInfo ui =
                                    UserInfo.getUserInfoFromUser(users[i], null);
                            if (null != ui) {

                                WwLog.w(TAG, "user info id",users[i].getInfo().corpid);

                                WwPvmerge.PVMergeMember member = new WwPvmerge.PVMergeMember();
                                // This vid comes from UserInfo and is used only for the convid
                                // decisions below; it is replaced with the cloud vid before the
                                // member is stored.
                                member.vid = ui.mId;
                                member.phonenum = ui.mMobile;
                                member.areacode = ui.mInternationalCode;
                                member.pvtype = (null == intpvType) ? justConvertPvType : intpvType[i];
                                member.username = getVoipDisplayName(users[i], false);
                                member.corpname = getCorpName(users[i]);
                                if (isWw248 && WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                                        && users[i].getSaasUser() != null) {
                                    member.headurl = users[i].getSaasUser().getHeadUrl();
                                } else {
                                    member.headurl = ui.mHeadUrl;
                                }
                                // 如果member的vid等于convid, 则convid用自己的vid
                                // 否则不在会话成员中(且convid不为99)时convid置零
                                if ((0L != wxConvid) && (member.vid == wxConvid)) {
                                    member.convid = myVid;
                                } else {
                                    // For example, with wxConvid 500 and a member vid 7 that is
                                    // not in oriConvIDs, convid becomes 0; with wxConvid 99,
                                    // convid stays 99 whatever the membership.
                                    member.convid = ((99L != wxConvid)
                                            && (!oriConvIDs.contains(Long.valueOf(member.vid)))) ? 0L : wxConvid;
                                }
                                // Set only from asConvtype; adjustConvType is not consulted here.
                                member.convtype = asConvtype ? 1 : 0;
                                member.corpid = ui.getCorpId();
                                // From here on the member carries the cloud vid, and the user
                                // cache below is keyed by it. A consumer that matches members by
                                // vid must therefore use cloud vids.
                                member.vid = users[i].getCloudVid();

                                WwLog.d(TAG, "toPVMergeMemberList()",
                                        asConvtype, wxConvid, member.convtype);

                                relt[i] = member;

                                ConversationEngine.getInstance().updateUserCache(users[i], member.vid);
                            }

                        }

                        WwPvmerge.PVMergeMemberList result = new WwPvmerge.PVMergeMemberList();
                        result.memberList = relt;
                        callback.onResult(true, result, null);
                    }
                });
            }
        });
    }

    /**
     * Synchronous single-user variant. A null user or a user with no UserInfo gives null. A
     * negative cmdPvType selects justConvertPvType, so (-1, 2) gives pvtype 2. Unlike the list
     * builder, it takes convid as given without a membership check, keeps the UserInfo vid rather
     * than the cloud vid, and always uses the plain head URL.
     */
    public static WwPvmerge.PVMergeMember toPVMergeMember(long convid,
                                                          User user, int cmdPvType, int justConvertPvType, boolean convtype) {
        if (user == null) {
            return null;
        }

        UserInfo ui = UserInfo.getUserInfoFromUser(user, null);
        if (ui == null) {
            return null;
        }

        WwPvmerge.PVMergeMember member = new WwPvmerge.PVMergeMember();
        member.vid = ui.mId;
        member.phonenum = ui.mMobile;
        member.areacode = ui.mInternationalCode;
        member.pvtype = (cmdPvType < 0 ? justConvertPvType : cmdPvType);
        member.username = ui.getDisplayName(false);
        member.corpname = getCorpName(user);
        member.headurl = ui.mHeadUrl;
        member.convid = convid;

        member.convtype = convtype ? 1 : 0;
        member.corpid = ui.getCorpId();

        WwLog.d(TAG, "toPVMergeMemberList()",
                convtype, convid, member.convtype);

        return member;
    }

    /**
     * Builds the logged-in user's own member with pvType 1. It returns null if there is no login
     * user or no UserInfo.
     */
    public static ProtocolContacts.PVMergeWWMember getLoginPvMergeMember(
            int convtype, long convId) {

        User currentUser = AccountHelper.getLoginUser();
        if (currentUser == null) {
            return null;
        }

        UserInfo ui = UserInfo.getUserInfoFromUser(currentUser, null);
        if (ui == null) {
            return null;
        }
        // Unlike getVidsFrom, this list holds only one own vid and the members' user ids, not
        // their cloud vids.
        List<Long> convIdList = new ArrayList<>();
        convIdList.add(AccountHelper.getVid());
        ConversationItem ci =
                ConversationEngine.getInstance().getConversationItemByRemoteId(convId);
        if ((ci != null)) {
            Set<ConversationItem.ConversationSimpleMember> convUserList =
                    ConversationEngine.getInstance().getConversationMemberList(ci.getId());
            if (convUserList != null) {
                for (ConversationItem.ConversationSimpleMember const_user : convUserList) {
                    convIdList.add(Long.valueOf(const_user.getUserId()));
                }
            }
        }

        ProtocolContacts.PVMergeWWMember member = new ProtocolContacts.PVMergeWWMember();
        member.vid = ui.mId;
        member.phonenum = ui.mMobile;
        member.areacode = ui.mInternationalCode;
        member.pvType = 1;
        member.username = ui.getDisplayName(false);
        member.corpname = getCurrentCorpName();
        member.headurl = ui.mHeadUrl;
        // For example, with convId 500 and own id 9 missing from convIdList, convid becomes 0;
        // with convId 99 it stays 99.
        member.convid = ((99 != convId) && (!convIdList.contains(Long.valueOf(member.vid)))) ? 0 : convId;
        member.convtype = convtype;
        return member;
    }

    /**
     * Same as getLoginPvMergeMember, but the vid comes from AccountUtil rather than UserInfo, and
     * convid is used as passed, with no membership check.
     */
    public static ProtocolContacts.PVMergeWWMember createLoginPvMergeMember(
            boolean asConvtype,
            long convid) {

        User currentUser = AccountHelper.getLoginUser();
        if (currentUser == null) {
            return null;
        }

        UserInfo ui = UserInfo.getUserInfoFromUser(currentUser, null);
        if (ui == null) {
            return null;
        }

        ProtocolContacts.PVMergeWWMember member = new ProtocolContacts.PVMergeWWMember();
        member.vid = AccountUtil.getVid();
        member.phonenum = ui.mMobile;
        member.areacode = ui.mInternationalCode;
        member.pvType = 1;
        member.username = ui.getDisplayName(false);
        member.corpname = getCurrentCorpName();
        member.headurl = ui.mHeadUrl;
        member.convid = convid;
        member.convtype = asConvtype ? 1 : 0;
        return member;
    }

    public static String getCurrentCorpName() {
        return getCorpName(AccountHelper.getLoginUser());
    }

    /**
     * Prefers the masked short corp name and falls back to the masked full name when the short one
     * is blank after trimming. It never returns null; if both are missing it returns "".
     */
    public static String getCorpName(User user) {
        String corpNameMasked = EnterpriseManagerEngine.getMaskedCorpShortName(user);
        if (TextUtil.isNullOrEmptyWithTrim(corpNameMasked)) {
            corpNameMasked = EnterpriseManagerEngine.getMaskedCorpFullName(user);
        }
        return corpNameMasked == null ? "" : corpNameMasked;
    }

    /**
     * Millisecond units used only by toTimeCountString.
     */
    static final long SECOND_MILLIS = 1000L;
    static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
    static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
    static final long DAY_MILLIS = HOUR_MILLIS * 24;

    /**
     * Invite type codes: 6 for ASK_HELP, 5 for OFFER_HELP, then 3 for multi video, 4 for multi
     * audio, 1 for single video and 2 for single audio. Any other remote-control value falls
     * through to the talk-type codes. isMultiTalk and the other is* methods at the end read the
     * same codes back.
     */
    public static int genInviteType(boolean isMulti, boolean isVideo, VoipUtil_EmRemoteCtrl emCtrl) {
        if (VoipUtil_EmRemoteCtrl.NO != emCtrl) {
            switch (emCtrl) {
                case ASK_HELP:
                    return 6;
                case OFFER_HELP:
                    return 5;
            }
        }

        if (isMulti) {
            return (isVideo) ? 3 : 4;
        } else {
            return (isVideo) ? 1 : 2;
        }
    }

    /**
     * Same checks with no dialog callback.
     */
    public static boolean shouldExceptionInterruptOutCall(Activity context) {
        return shouldExceptionInterruptOutCall(context, null);
    }

    /**
     * Returns true when an outgoing call must not start. A null context gives true with no dialog;
     * no network or a working SDK shows an OK-only dialog that reports to callback. The call_busy
     * wording is shown only on the main thread when the PSTN engine reports being busy only; every
     * other busy case shows voip_interrupt_busy.
     */
    public static boolean shouldExceptionInterruptOutCall(Activity context, final IOutCallCallback callback) {
        if (context == null) {
            WwLog.w(TAG, "shouldExceptionInterruptOutCall true: null context");
            return true;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "shouldExceptionInterruptOutCall true: no conn");
            DialogUtil.showCommonDialogNoCancelOutside(context, null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null, callback);
            return true;
        }

        if (VoipSdkFactory.getVoipSdkapi().isWorking()) {
            WwLog.w(TAG, "shouldExceptionInterruptOutCall true: isWorking");
            int wordingId =
                    (!Threads.isOnMainThread() || !PstnEngine.getInstance().isPstnBusyOnly()) ?
                            R.string.voip_interrupt_busy : R.string.call_busy;
            DialogUtil.showCommonDialogNoCancelOutside(context, null,
                    WwUtil.getString(wordingId),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    callback);
            return true;
        }

        // Its result is discarded; this call only switches the audio mode briefly and logs, and
        // never blocks the call.
        isAudioDeviceAvailable();

        return false;
    }

    /**
     * Variant for joining a known room. A null context lets the call go ahead. When echoVid is
     * nonzero, a working stub SDK counts as busy only if its current room differs from roomid and
     * echoVid, so re-entering the same room is not refused. With echoVid 0, any working stub call
     * refuses.
     */
    public static boolean shouldExceptionInterruptOutCall(Activity context,
                                                          final String roomid,
                                                          final long echoVid,
                                                          final IOutCallCallback callback) {
        if (context == null) {
            /**
             * 此处特殊处理,不作拒绝.
             */
            Log.w(TAG, "shouldExceptionInterruptOutCall true: null context, no check!!!");
            return false;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            Log.w(TAG, "shouldExceptionInterruptOutCall true: no conn");
            DialogUtil.showCommonDialogNoCancelOutside(context, null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok),
                    null, callback);
            return true;
        }

        boolean sdkWorking = VoipSdkStub.INSTANCE.isWorking();
        boolean working = sdkWorking;
        if (working && echoVid != 0L) {
            working = !VoipSdkStub.INSTANCE.isRoomTheSame(roomid, echoVid);
        }
        // A working VoipSdkByWx refuses regardless of room.
        if (working || VoipSdkByWx.INSTANCE.isWorking()) {

            Log.w(TAG, "shouldExceptionInterruptOutCall true: isWorking");

            // Starts from the single-talk busy wording and switches to the multi-talk one when the
            // current SDK call is multi-talk; both pass through VoipWordingUtil.autoMapping.
            int wordingId = VoipWordingUtil.autoMapping(R.string.voip_interrupt_busy);
            final boolean isMultiTalkType = VoipSdkFactory.getVoipSdkapi().isMultiTalkType();
            if (isMultiTalkType) {
                wordingId = VoipWordingUtil.autoMapping(R.string.multi_voip_interrupt_busy);
            }

            /**
             * 此处区分如果是PSTN恰好busy,且应该是PSTN　busy的提示语,直接给出.
             */
            DialogUtil.showCommonDialogNoCancelOutside(context, null,
                    WwUtil.getString((ThreadUtils.isMainThread() && PstnEngine.getInstance().isPstnBusyOnly())
                            ? VoipWordingUtil.autoMapping(R.string.call_busy) : wordingId),
                    WwUtil.getString(R.string.common_ok),
                    null, callback);

            return true;
        }

        isAudioDeviceAvailable();

        return false;
    }

    /**
     * A single talk shows the name of the second entry of getPvMemberList(true), cut to 12
     * characters with an ellipsis. If that throws, for example with fewer than two members, the
     * generic wording is used. Flag FLAG_TYPE_VOIP_VIDEO selects the video wording.
     */
    public static CharSequence getVoipNotiText() {
        CharSequence result;
        final IVoipSdkApi userApi = VoipSdkFactory.getVoipSdkapi();
        if (userApi.isMultiTalkType()) {
            result = VoipCallState.containsFlag(userApi.getVoipCallState(), VoipCallState.FLAG_TYPE_VOIP_VIDEO)
                    ? WwUtil.getString(R.string.voip_noti_multi_talking_video)
                    : WwUtil.getString(R.string.voip_noti_multi_talking_audio);
        } else {
            try {
                result = WwUtil.getString(R.string.voip_noti_single_talking,
                        new Object[]{TextUtil.toEndWithEllipsis(
                                userApi.getPvMemberList(true).get(1).username, 12)});
            } catch (Exception e) {
                result = VoipCallState.containsFlag(userApi.getVoipCallState(), VoipCallState.FLAG_TYPE_VOIP_VIDEO)
                        ? WwUtil.getString(R.string.voip_noti_single_talking_video)
                        : WwUtil.getString(R.string.voip_noti_single_talking_audio);
            }
        }
        return result;
    }

    /**
     * Does nothing when the session phone number is empty. Otherwise it tells the SDK to switch to
     * PSTN first, then starts an ACTION_CALL to a tel: URI built from the full session number. The
     * variant without the password is only logged.
     */
    public static void changeToPstnCall() {
        IVoipSdkApi api = VoipSdkFactory.getVoipSdkapi();
        String sessionNumber = api.rawApi().getSessionPhoneNumber();
        String sessionNumberNoPasswd = api.rawApi().getSessionPhoneNumberWithoutPasswd();
        if (StringUtil.isNullOrEmpty(sessionNumber)) {
            WwLog.w(TAG, "changeToPstnCall null sessionNumber");
            return;
        }
        WwLog.d(TAG, "changeToPstnCall:", sessionNumber, sessionNumberNoPasswd);

        api.changeToPstn();
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.fromParts("tel", sessionNumber, null));
        WwUtil.startActivitySafely(i);
    }

    /**
     * Checks in order: service error codes for WeChat or banner calls (an exception reading the
     * code gives the banner wording; an unmatched code falls through), then multi-talk code
     * -20001, then single-talk codes only under flag FLAG_ACTION_VOIP_CALL_OUT, then the generic enter-failed
     * wording.
     */
    private static CharSequence getCallStateEndTextFailReason(int oriCallState) {
        if (VoipSdkFactory.getVoipSdkapi().isFromWechatOrBanner()) {
            try {
                final int voipServiceErrCode = VoipSdkFactory.getVoipSdkapi().rawApi().getServiceErrCode();

                if ((14601 == voipServiceErrCode)
                        || (14286 == voipServiceErrCode)) {
                    return WwUtil.getString(R.string.voip_state_end_call_local_enter_failed_full);
                }
            } catch (Exception e) {
                return WwUtil.getString(R.string.voip_state_end_call_local_enter_failed_banner);
            }
        }

        if (VoipSdkFactory.getVoipSdkapi().getMultiTalkErrCode() == -20001) {
            return VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)
                    ? WwUtil.getString(R.string.voip_state_end_call_local_cancel) :
                    WwUtil.getString(R.string.voip_state_end_call_remote_cancel);
        }

        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
            switch (VoipSdkFactory.getVoipSdkapi().getSingleTalkErrCode()) {
                case -4017: {
                    return WwUtil.getString(R.string.voip_state_end_call_remote_check_fail_ToCloseOutContact);
                }
                case -4016: {
                    return WwUtil.getString(R.string.voip_state_end_call_remote_check_fail_FromCloseOutContact);
                }
                case -4015: {
                    return WwUtil.getString(R.string.voip_state_end_call_remote_check_fail_NotFromFriend);
                }
                case -4014: {
                    return WwUtil.getString(R.string.voip_state_end_call_remote_check_fail_NotToFriend);
                }
                default: {
                    return WwUtil.getString(R.string.voip_state_end_call_local_failed);
                }
            }
        }

        return WwUtil.getString(R.string.voip_state_end_call_local_enter_failed);
    }

    /**
     * Returns null unless oriCallState has flag 16. Returns defaultValue when flag FLAG_TYPE_PSTN is
     * set or no case below matches. Flag FLAG_STATE_VOIP_CALL_FAILED defers to getCallStateEndTextFailReason.
     */
    public static CharSequence getCallStateEndTextForMultiTalk(int oriCallState, int noTransCallState,
                                                               CharSequence defaultValue) {
        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_TYPE_PSTN)) {
            return defaultValue;
        }

        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED)) {
                return getCallStateEndTextFailReason(oriCallState);
            } else {
                if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
                    // Without flag 34 in noTransCallState, an outgoing call gets the cancel,
                    // other-device or no-answer wordings. With it, the generic ended-locally or
                    // ended-remotely wording is chosen by FLAG_ACTION_VOIP_END_CALL.
                    if (!VoipCallState.containsFlag(noTransCallState, 34)) {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local_cancel);
                        } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
                            return WwUtil.getString(R.string.voip_state_end_call_other_device_talking_multi);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_no_answer_multi);
                        }
                    } else {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote);
                        }
                    }
                } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
                    if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT)) {
                        return WwUtil.getString(R.string.voip_state_end_call_reject_by_other_device);
                    } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT)) {
                        return WwUtil.getString(R.string.voip_state_end_call_accept_by_other_device);
                    } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote);
                        }
                    } else {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local_reject);
                        } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
                            return WwUtil.getString(R.string.voip_state_end_call_other_device_talking_multi);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_cancel);
                        }
                    }
                }
            }
            return defaultValue;
        }

        return null;
    }

    /**
     * Returns null unless oriCallState has FLAG_STATE_VOIP_EXIT, and defaultValue for PSTN calls
     * or when no branch matches. Failed calls defer to getCallStateEndTextFailReason. For outgoing
     * calls without flag 34, the checks run in this order: other device talking, bit 256, bit 512,
     * local end, bit 2048, bit 4096, then no answer. allowTrans2Phone picks the _2phone wording
     * variants. For example, an exited call-out with 512 set, 34 unset and transfer allowed yields
     * voip_state_end_call_remote_busy_2phone.
     */
    public static CharSequence getCallStateEndTextForSingleTalk(int oriCallState, int noTransCallState,
                                                                CharSequence defaultValue) {
        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_TYPE_PSTN)) {
            return defaultValue;
        }

        boolean allowTrans2Phone = VoipSdkFactory.getVoipSdkapi().allowTrans2Phone();
        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_CALL_FAILED)) {
                return getCallStateEndTextFailReason(oriCallState);
            } else {
                if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
                    if (!VoipCallState.containsFlag(noTransCallState, 34)) {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
                            return WwUtil.getString(R.string.voip_state_end_call_other_device_talking_single);
                        } else if (VoipCallState.containsFlag(noTransCallState, 256)) {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_reject);
                        } else if (VoipCallState.containsFlag(noTransCallState, 512)) {
                            return WwUtil.getString(
                                    allowTrans2Phone
                                            ? R.string.voip_state_end_call_remote_busy_2phone
                                            : R.string.voip_state_end_call_remote_busy);
                        } else {
                            if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                                return WwUtil.getString(R.string.voip_state_end_call_local_cancel);
                            } else if (VoipCallState.containsFlag(noTransCallState, 2048)) {
                                return WwUtil.getString(
                                        allowTrans2Phone
                                                ? R.string.voip_state_end_call_remote_old_version_2phone
                                                : R.string.voip_state_end_call_remote_old_version);
                            } else if (VoipCallState.containsFlag(noTransCallState, 4096)) {
                                return WwUtil.getString(
                                        allowTrans2Phone
                                                ? R.string.voip_state_end_call_remote_offline_2phone
                                                : R.string.voip_state_end_call_remote_offline
                                );
                            } else {
                                return WwUtil.getString(
                                        allowTrans2Phone
                                                ? R.string.voip_state_end_call_remote_no_answer_2phone
                                                : R.string.voip_state_end_call_remote_no_answer
                                );
                            }
                        }
                    } else {
                        // With flag 34 present, bit 512 selects the transferred-to-phone wording
                        // ahead of the local or remote end wording.
                        if (VoipCallState.containsFlag(noTransCallState, 512)) {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_trans_phone);
                        } else {
                            if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                                return WwUtil.getString(R.string.voip_state_end_call_local);
                            } else {
                                return WwUtil.getString(R.string.voip_state_end_call_remote);
                            }
                        }
                    }
                } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_IN)) {
                    if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT)) {
                        return WwUtil.getString(R.string.voip_state_end_call_reject_by_other_device);
                    } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT)) {
                        return WwUtil.getString(R.string.voip_state_end_call_accept_by_other_device);
                    } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
                        // An entered incoming call checks bit 512 first too, so the
                        // transferred-to-phone wording wins over who hung up.
                        if (VoipCallState.containsFlag(noTransCallState, 512)) {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_trans_phone);
                        } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote);
                        }
                    } else {
                        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                            return WwUtil.getString(R.string.voip_state_end_call_local_reject);
                        } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_TALKING)) {
                            return WwUtil.getString(R.string.voip_state_end_call_other_device_talking_single);
                        } else {
                            return WwUtil.getString(R.string.voip_state_end_call_remote_cancel);
                        }
                    }
                }
            }
            return defaultValue;
        }

        return null;
    }

    /**
     * Clamps negative input to 0. It gives mm:ss under an hour and hh:mm:ss otherwise, with hours
     * taken modulo a day. For example, 59,999 ms gives 00:59, 3,725,000 ms gives 01:02:05, and
     * 90,000,000 ms (25 hours) gives 01:00:00.
     */
    public static CharSequence toTimeCountString(final long milliseconds) {
        long millis = milliseconds;
        if (millis < 0L) {
            millis = 0;
        }
        if (millis < HOUR_MILLIS) {
            long minutes = millis % HOUR_MILLIS / MINUTE_MILLIS;
            long second = (millis % MINUTE_MILLIS / SECOND_MILLIS);
            return String.format("%02d:%02d", minutes, second);
        }
        long hours = millis % DAY_MILLIS / HOUR_MILLIS;
        long minutes = millis % HOUR_MILLIS / MINUTE_MILLIS;
        long second = (millis % MINUTE_MILLIS / SECOND_MILLIS);
        return String.format("%02d:%02d:%02d", hours, minutes, second);
    }

    /**
     * Sets MODE_NORMAL and reads it back; the device counts as available only if the mode really
     * became MODE_NORMAL. The previous mode is restored before returning. Any throwable is logged
     * and treated as available (true).
     */
    public static boolean isAudioDeviceAvailable() {
        try {
            AudioManager audioManager = (AudioManager)
                    (WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE));

            int savedModel = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            int currlModel = audioManager.getMode();
            boolean result = (currlModel == AudioManager.MODE_NORMAL);
            audioManager.setMode(savedModel);
            WwLog.w(TAG, "isAudioDeviceAvailable: ",
                    result, " model: ", currlModel, " savedMode: ", savedModel);
            return result;
        } catch (Throwable e) {
            WwLog.w(TAG, "isAudioIdle err: ", e);
        }
        return true;
    }

    /**
     * Returns 204 or 0, and 0 whenever FLAG_STATE_VOIP_EXIT is missing. After an exit it gives 204
     * in three cases: noTransCallState has bit 2 and the call was not ended locally; it was a
     * call-out not ended locally; or, for other calls, ringing did not stop and another device
     * rejected.
     */
    public static int getRejectReasonForMultiTalk(int oriCallState,
                                                  int noTransCallState) {
        if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            if (VoipCallState.containsFlag(noTransCallState, 2)) {
                if (!VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                    return 204;
                }
            } else if (VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_CALL_OUT)) {
                if (!VoipCallState.containsFlag(noTransCallState, 2) &&
                        !VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_ACTION_VOIP_END_CALL)) {
                    return 204;
                }
            } else {
                if (!VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_STOP_RING) &&
                        VoipCallState.containsFlag(oriCallState, VoipCallState.FLAG_STATE_VOIP_OTHER_DEVICE_REJECT)) {
                    return 204;
                }
            }
        }

        return 0;
    }

    /**
     * True only while the SDK is working with the camera on; any exception from the SDK is logged
     * and gives false.
     */
    public static boolean isLocalCameraOpen() {
        try {
            if (!VoipSdkFactory.getVoipSdkapi().isWorking()) {
                return false;
            }
            if (VoipSdkFactory.getVoipSdkapi().isCameraOn()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            WwLog.w(TAG, "isLocalCameraOpen err:", e);
            return false;
        }
    }

    /**
     * Delegates the overlay permission check to WwUtil.getAppOps.
     */
    public static boolean hasWindowOverlayPerm(Activity context) {
        return WwUtil.getAppOps(context);
    }

    /**
     * Reacts only to AUDIOFOCUS_LOSS; transient losses and ducking are ignored. It asks for focus
     * again only while a call is working, so focus stops being reclaimed once the call ends.
     */
    static AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (VoipSdkFactory.getVoipSdkapi().isWorking()) {
                    interruptOtherAppAudioStreamMusic();
                }
            }
        }
    };

    /**
     * On API 23 and later, the dialog's positive button opens the system overlay-permission page
     * for this package, and any failure to start it is swallowed. Older versions get an
     * informational dialog only. The dialog is kept weakly so clearReqPermdialogIfExit can dismiss
     * it without holding the activity alive.
     */
    public static void requestWindowOverlayPerm(final Activity activity) {
        if (activity == null) {
            return;
        }

        CustomDialog dlg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlg = DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_ok),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                try {
                                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + WwUtil.PACKAGE_NAME)));
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
        } else {
            dlg = DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_old),
                    null);
        }
        reqPermdialogRef = new WeakReference<>(dlg);
    }

    /**
     * Replaced by every requestWindowOverlayPerm call, so only the most recent dialog can be
     * dismissed by clearReqPermdialogIfExit.
     */
    static WeakReference<CustomDialog> reqPermdialogRef = null;

    /**
     * Acts only when the SDK call state contains a flag of mask 134279184. It clears the reference
     * before dismissing, so a repeat call returns early. Exceptions from the dialog are swallowed.
     */
    public static void clearReqPermdialogIfExit() {
        final boolean isExit = VoipCallState.containsFlag(VoipSdkFactory.getVoipSdkapi().getVoipCallState(),
                134279184);
        if (!isExit) {
            return;
        }
        if (reqPermdialogRef == null) {
            return;
        }
        if (reqPermdialogRef.get() == null) {
            return;
        }
        try {
            CustomDialog dlg = reqPermdialogRef.get();
            reqPermdialogRef = null;
            if (dlg.isShowing()) {
                dlg.dismiss();
            }

            WwLog.w(TAG, "clearReqPermdialogIfExit, isExit=", isExit,
                    " isWorking=", VoipSdkFactory.getVoipSdkapi().isWorking());
        } catch (Exception e) {
        }
    }

    /**
     * Meetings use the factory's meeting limit. Otherwise the current corp's voipmaxsize is used
     * when positive, else 9; any exception while reading corp info also gives 9.
     */
    public static int getVoipMaxSize() {
        try {
            if (VoipSdkFactory.isMeeting()) {
                return VoipSdkFactory.VOIP_MEETING_MAX_MEMBERS;
            }
            int voipmaxsize = EnterpriseManagerEngine.getCurrentCorpInfo().voipmaxsize;
            return voipmaxsize > 0 ? voipmaxsize : 9;
        } catch (Exception e) {
            return 9;
        }
    }

    /**
     * True when the activity's current fragment is the shared-document fragment; a null activity
     * or any other exception gives false.
     */
    public static boolean isShareDocMode(VoipCallActivity activity) {
        try {
            return activity.getFragment() instanceof VoipShareDocFragment;
        } catch (Exception e) {
            WwLog.w(TAG, "isShareDocMode err:", e);
            return false;
        }
    }

    /**
     * Only error codes 14284 and 18921 produce a long toast, worded for multi-talk or single-talk;
     * every other code shows nothing. isFinished is not read.
     */
    public static void handleCheckFail(int errCode, boolean isFinished) {
        String tips = "";
        switch (errCode) {
            case 14284:
            case 18921: {
                if (VoipSdkFactory.getVoipSdkapi().isMultiTalkType()) {
                    tips = WwUtil.getString(R.string.voip_state_end_call_other_device_talking_multi);
                } else {
                    tips = WwUtil.getString(R.string.voip_state_end_call_other_device_talking_single);
                }
                break;
            }
        }

        if (!TextUtil.isNullOrEmptyWithTrim(tips)) {
            ToastUtil.showToast(tips, Toast.LENGTH_LONG);
        }
    }

    /**
     * Data-file path that getVoipUIConf reads and setVoipUIConf writes as JSON.
     */
    static final String VOIP_UI_CONF_PATH = FileUtil.getDataFilePath("voipui.conf");
    /**
     * In-memory copy of the file contents; null until a read succeeds or setVoipUIConf stores a
     * value.
     */
    static VoipUIConf voipUIConf = null;

    /**
     * Loads once from VOIP_UI_CONF_PATH. A missing file or a parse error leaves the cache null and
     * is only logged, so null is returned and the read is retried on the next call. Otherwise a
     * clone is returned, so a caller's edits reach the cache only through setVoipUIConf.
     */
    public static VoipUIConf getVoipUIConf() {
        try {
            if (VoipUtil.voipUIConf == null) {
                byte[] data = FileUtil.readFile(VoipUtil.VOIP_UI_CONF_PATH);
                if ((data != null)) {
                    VoipUtil.voipUIConf = (VoipUIConf) JSON.parseObject(data, VoipUIConf.class);
                }
            }
            return VoipUtil.voipUIConf.clone();
        } catch (Exception e) {
            WwLog.w(TAG, "getVoipUIConf err:", e.getMessage());
        }
        return VoipUtil.voipUIConf;
    }

    /**
     * Ignores null and configurations equal to the cached one. Otherwise it writes the JSON to
     * disk first and only then caches a clone, so a failed write leaves the old cache and later
     * edits to conf do not leak into it.
     */
    public static void setVoipUIConf(VoipUIConf conf) {
        try {
            if ((conf != null)
                    && (!conf.equals(voipUIConf))) {
                WwLog.w(TAG, "setVoipUIConf old:", voipUIConf, ", new:", conf);
                FileUtil.writeStringToFile(VoipUtil.VOIP_UI_CONF_PATH,
                        JSON.toJSONString(conf));
                VoipUtil.voipUIConf = conf.clone();
            }
        } catch (Exception e) {
            WwLog.w(TAG, "setVoipUIConf err:", e.getMessage());
        }
    }

    /**
     * True only for a user whose corp id differs from both account corp ids and who hides their
     * mobile number; null gives false.
     */
    public static boolean isExtContactHideMobile(ConversationEngineDefine.UserAbstract ua) {
        if (null == ua) {
            return false;
        }

        return (AccountHelper.getCorpId() != ua.getCorpId())
                && (AccountUtil.getCorpId() != ua.getCorpId())
                && ua.isContactHideMobile();
    }

    /**
     * Uses the wording for a user in the own organization.
     */
    public static void pstnToVoipCallHideNumberForUser(final Activity context,
                                                       final long calleevid,
                                                       final Callback<Boolean> callback) {
        pstnToVoipCallHideNumber(context, calleevid, R.string.pstn_contact_select_mobile_hide, callback);
    }

    /**
     * Uses the wording for an external contact.
     */
    public static void pstnToVoipCallHideNumberForExtUser(final Activity context,
                                                          final long calleevid,
                                                          final Callback<Boolean> callback) {
        pstnToVoipCallHideNumber(context, calleevid, R.string.pstn_contact_select_mobile_hide_ext, callback);
    }

    /**
     * Offers a video call in place of the hidden number. On the positive button, the checks of
     * shouldExceptionInterruptOutCall run (showing their own dialog on failure), then a single
     * video call goes out (invite type 1) with only the callee invited. Whether or not the call
     * started, the activity is then finished when callback is null, or callback gets true. Any
     * other button only reports false, without finishing.
     */
    public static void pstnToVoipCallHideNumber(final Activity context,
                                                final long calleevid,
                                                final int stringResId,
                                                final Callback<Boolean> callback) {
        DialogUtil.showCommonDialogNoCancelOutside(context, null,
                WwUtil.getString(stringResId),
                WwUtil.getString(R.string.voip_call_video),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (!VoipUtil.shouldExceptionInterruptOutCall(context)) {
                                List<Long> invitelist = new ArrayList<>();
                                invitelist.add(Long.valueOf(calleevid));
                                VoipSdkFactory.getVoipSdkapi().outCall(context,
                                        calleevid,
                                        VoipUtil.genInviteType(false, true, VoipUtil_EmRemoteCtrl.NO),
                                        false,
                                        invitelist);
                            }
                            if (callback == null) {
                                context.finish();
                            } else {
                                callback.call(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.call(false);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the user's display name, and for external users with withCorpName set appends the corp
     * as "name - corp". A blank corp name returns the plain name.
     */
    public static String getVoipDisplayName(User user, boolean withCorpName) {
        ConversationEngineDefine.UserAbstract ua = ConversationEngineDefine.UserAbstract.getTemp(user);
        String name = null;
        if (TextUtil.isNullOrEmptyWithTrim(name)) {
            name = user.getDisplayName();
        }
        if (withCorpName && ua.isExternal()) {
            String corpName = getCorpName(user);
            if (TextUtil.isNullOrEmptyWithTrim(corpName)) {
                return name;
            }
            return String.format("%1$s - %2$s", name, corpName);
        }
        return name;
    }

    /**
     * The returned callback always returns true after showing an OK-only dialog. The dialog names
     * the corp only for an external user whose corp name is not blank; otherwise it uses the
     * generic deleted-member wording.
     */
    public static ConversationEngine.IOnCheckOtherMemberDeletedCallback buildOnCheckOtherMemberDeletedCallback(final Context context) {
        return new ConversationEngine.IOnCheckOtherMemberDeletedCallback() {
            @Override
            public boolean onCheckOtherMemberDeleted(IUserAbstract userAbstract, boolean isExternal) {
                String corpName = (userAbstract != null) ? getCorpName(userAbstract.getUser()) : null;
                if (isExternal && !TextUtil.isNullOrEmptyWithTrim(corpName)) {
                    DialogUtil.showCommonDialog(context,
                            WwUtil.getString(R.string.voip_call_other_deleted_ext, new Object[]{corpName}),
                            null,
                            WwUtil.getString(R.string.common_ok),
                            null, null);
                } else {
                    DialogUtil.showCommonDialog(context,
                            WwUtil.getString(R.string.voip_call_other_deleted),
                            null,
                            WwUtil.getString(R.string.common_ok),
                            null, null);
                }
                return true;
            }
        };
    }

    /**
     * Hidden when the department service limits organization display or the cached department
     * count is 0 or less. Any exception leaves the answer false.
     */
    public static boolean isDepartmentInfoHidden(User user) {
        boolean isHidden = false;
        try {
            UserInfo userInfo = UserInfo.getUserInfo(user);
            if ((user != null)) {
                // Its return value is not used; the department count is read from userInfo on the
                // next lines.
                userInfo.getUserDepartmentFullInfoFromCache();
                if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization()
                        || (userInfo.getDepartmentInfoSize() <= 0)) {
                    isHidden = true;
                }
            }
        } catch (Exception e) {
        }
        return isHidden;
    }

    /**
     * Callback results: "" when the inviter is unknown or the lookup fails, null when the inviter
     * is the current user by either vid source, and otherwise a display name. The memlist lookup
     * answers synchronously; otherwise a user lookup with scene 13 answers later on the main
     * thread. A null callback makes it return with no call.
     */
    public static void getConvPvInviter(WwPvmerge.PVMergeCreateMsg msg, Callback<CharSequence> callback) {
        if (null == callback) {
            return;
        }

        if (msg == null) {
            callback.call("");
            return;
        }

        // 邀请者是自己.
        if ((MK.service(IAccount.class).getVid() == msg.createvid)
                || (AccountUtil.getVid() == msg.createvid)) {
            callback.call(null);
            return;
        }

        // 尝试从memlist的缓存中查找
        if ((null != msg.memlist) && (msg.memlist.length > 0)) {
            for (WwPvmerge.PVMergeMember member : msg.memlist) {
                if ((null != member) && (member.vid == msg.createvid)) {
                    callback.call(IVoipLayoutHolder.Util
                            .getDisplayName(member, false));
                    return;
                }
            }
        }

        UserManager.getUserByIdWithScene(new long[]{msg.createvid},
                13, 0L, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(final int errorCode, final User[] users) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                UserInfo target = null;
                                boolean succ = (0 == errorCode) &&
                                        (null != users) && (users.length >= 1);
                                if (succ) {
                                    // Converts each returned user in turn; a failed conversion
                                    // stops the loop with target null. target therefore ends as
                                    // the last user's info only when all conversions succeed.
                                    for (int iindex = 0; iindex != users.length; ++iindex) {
                                        target =
                                                UserInfo.getUserInfoFromUser(users[iindex], null);
                                        if (target == null) {
                                            break;
                                        }
                                    }
                                    if (target != null) {
                                        // Under the delegate's ww248CloudService flag, an inviter
                                        // from another corp is shown as "name@corp " with a
                                        // trailing space; corp id 0 or either own corp id shows
                                        // the bare name.
                                        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                                            if ((target.getCorpId() == 0)
                                                    || (target.getCorpId() == AccountHelper.getCorpId())
                                                    || (target.getCorpId() == AccountUtil.getCorpId())) {
                                                callback.call(target.getDisplayName(false));
                                            } else {
                                                String name = target.getDisplayName(false);
                                                String corpName = EnterpriseManagerEngine.getCorpName(target.getCorpId());
                                                if (corpName.length() != 0) {
                                                    name = name + "@" + corpName + " ";
                                                }
                                                callback.call(name);
                                            }
                                        } else {
                                            callback.call(target.getDisplayName(false));
                                        }
                                    } else {
                                        callback.call("");
                                    }
                                } else {
                                    callback.call("");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Same contract as the message variant, but the room record comes from the conversation id.
     * The self check uses only AccountHelper's vid, the memlist name is built with the true flag,
     * and the lookup result never gets a corp suffix.
     */
    public static void getConvPvInviter(final long oriConvid, final Callback<CharSequence> callback) {
        if (null == callback) {
            return;
        }

        WwPvmerge.PVMergeCreateMsg msg = getConvPvActiveRoomInfo(oriConvid);
        if (msg == null) {
            callback.call("");
            return;
        }

        // 邀请者是自己.
        if (AccountHelper.getVid() == msg.createvid) {
            callback.call(null);
            return;
        }

        // 尝试从memlist的缓存中查找
        if ((null != msg.memlist) && (msg.memlist.length > 0)) {
            for (WwPvmerge.PVMergeMember member : msg.memlist) {
                if ((null != member) && (member.vid == msg.createvid)) {
                    callback.call(IVoipLayoutHolder.Util
                            .getDisplayName(member, true));
                    return;
                }
            }
        }

        UserManager.getUserByIdWithScene(new long[]{msg.createvid},
                13, 0L, new IGetUserByIdCallback() {
                    @Override
                    public void onResult(final int errorCode, final User[] users) {
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                UserInfo target = null;
                                boolean succ = (0 == errorCode) &&
                                        (null != users) && (users.length >= 1);
                                if (succ) {
                                    for (int iindex = 0; iindex != users.length; ++iindex) {
                                        target =
                                                UserInfo.getUserInfoFromUser(users[iindex], null);
                                        if (target == null) {
                                            break;
                                        }
                                    }
                                    if (target != null) {
                                        callback.call(target.getDisplayName(false));
                                    } else {
                                        callback.call("");
                                    }
                                } else {
                                    callback.call("");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Public process-wide flag; only written here, through setNetDialogNotified or directly.
     */
    public static boolean netDialogNotified = false;

    public static void setNetDialogNotified(boolean notified) {
        netDialogNotified = notified;
    }

    /**
     * Copies every listed asset into the data files directory, passing each entry's copyIfExist on
     * to FileUtil, without checking what already exists.
     */
    public static void copyTalkRoomServiceFiles() {
        WwLog.log(4, TAG, "copyTalkRoomServiceFiles");

        if (sCopyFileList != null) {
            for (CopyPathInfo copyPathInfo : sCopyFileList) {
                if (copyPathInfo != null) {
                    FileUtil.copyAssetsFileTo(WwUtil.APPLICATION_CONTEXT,
                            copyPathInfo.dest, copyPathInfo.fileName, copyPathInfo.copyIfExist);
                }
            }
        }
    }

    /**
     * Copies only entries whose destination file is missing. Once a pass finds every destination
     * already present, sIsCheckAndCopyOk stays true and later calls return at once. A pass that
     * copied anything leaves it false, so the next call checks again. Only existence is checked,
     * not content.
     */
    public static void checkAndCopyTalkRoomServiceFiles() {
        WwLog.i(TAG, "checkAndCopyTalkRoomServiceFiles ---------");

        if (sCopyFileList != null) {
            if (sIsCheckAndCopyOk) {
                return;
            }

            boolean hasNewFileWasCopied = false;

            for (CopyPathInfo copyPathInfo : sCopyFileList) {
                if (copyPathInfo != null) {
                    String path = FileUtil.getDataFilesPath(copyPathInfo.dest);

                    boolean isExist = (new File(path)).exists();

                    WwLog.i("checkAndCopyTalkRoomServiceFiles",
                            path, "exist---->", isExist);

                    if (!isExist) {
                        FileUtil.copyAssetsFileTo(WwUtil.APPLICATION_CONTEXT,
                                copyPathInfo.dest, copyPathInfo.fileName, copyPathInfo.copyIfExist);
                        hasNewFileWasCopied = true;
                    }
                }
            }

            if (!hasNewFileWasCopied) {
                sIsCheckAndCopyOk = true;
            }
        }

        WwLog.i(TAG, "checkAndCopyTalkRoomServiceFiles", "sIsCheckAndCopyOk", sIsCheckAndCopyOk);
    }

    /**
     * One asset to copy: dest is relative to the data files directory, fileName is the asset name,
     * and copyIfExist is passed through to FileUtil.copyAssetsFileTo.
     */
    static class CopyPathInfo {
        public String dest;
        public String fileName;
        public boolean copyIfExist = false;

        public CopyPathInfo(String dst, String fileName, boolean copyIfExist) {
            this.dest = dst;
            this.fileName = fileName;
            this.copyIfExist = copyIfExist;
        }
    }

    /**
     * Filled once by the static block below with eight entries; both copy methods read it in this
     * order.
     */
    private static List<CopyPathInfo> sCopyFileList = new ArrayList<>();

    static {
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/fc.param", "fc.param", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/fc.bin", "fc.bin", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/chimera_20ms.json", "chimera_20ms.json", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/chimera_20ms_int8.bin", "chimera_20ms_int8.bin", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/chimera_20ms_table.json", "chimera_20ms_table.json", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/XNN_NNPP.json", "XNN_NNPP.json", false));
        sCopyFileList.add(new CopyPathInfo("rnn/v_1/XNN_NNPP.bin", "XNN_NNPP.bin", false));
        sCopyFileList.add(new CopyPathInfo("config/wemeet.conf", "wemeet.conf", true));
    }

    /**
     * Set only by checkAndCopyTalkRoomServiceFiles and never cleared, so it lasts for the life of
     * the process.
     */
    private static boolean sIsCheckAndCopyOk = false;

    private static WwPvmerge.PVMergeMember sMockHWOpenTalkUser = null;

    /**
     * Returns realUser when it is not null. Otherwise it returns one shared placeholder, built
     * lazily with the default name and a resource URI for the default drawable and its vid left at
     * 0. Every caller gets the same instance, so changing it affects all of them.
     */
    public static WwPvmerge.PVMergeMember mockHWOpenTalkUser(WwPvmerge.PVMergeMember realUser) {
        if (realUser != null) {
            return realUser;
        }

        if (sMockHWOpenTalkUser == null) {
            sMockHWOpenTalkUser = new WwPvmerge.PVMergeMember();
            sMockHWOpenTalkUser.username =
                    WwUtil.getString(R.string.voip_hw_open_talk_name_default);
            sMockHWOpenTalkUser.headurl = ViewUtil.
                    parseResourceUri(WwUtil.APPLICATION_CONTEXT.getResources(), R.drawable.voip_hw_open_talk_default);
        }

        return sMockHWOpenTalkUser;
    }

    /**
     * Caches floats by resource id, including defaults stored after a failed read.
     */
    private static SparseArray<Float> resid2floats = new SparseArray<>();

    /**
     * The first answer for an id is kept for good. For example, if getValueF(id, 1f) fails to read
     * the resource, 1f is cached, and a later getValueF(id, 2f) returns 1f.
     */
    public static float getValueF(int resId, float defaultValue) {
        Float value = resid2floats.get(resId);
        if (value != null) {
            return value;
        }
        try {
            TypedValue typedValue = new TypedValue();
            WwUtil.getResource().getValue(resId, typedValue, true);
            value = Float.valueOf(typedValue.getFloat());
            resid2floats.put(resId, value);
            return value;
        } catch (Throwable e) {

        }
        resid2floats.put(resId, Float.valueOf(defaultValue));
        return defaultValue;
    }

    /**
     * Only a VoipSdkStub can report a customer-service talk; null or any other SDK type gives
     * false.
     */
    public static boolean isCustomerServiceTalkInCall(AbstractVoipSdkApi sdkApi) {
        if (null == sdkApi) {
            return false;
        }
        if (!(sdkApi instanceof VoipSdkStub)) {
            return false;
        }
        return ((VoipSdkStub) sdkApi).isCustomerServiceTalkInCall();
    }

    /**
     * Variant with custom wording mapped through VoipWordingUtil.autoString. On API 23 and later,
     * either button finishes the activity when finishActivity is set, the positive one also opens
     * the overlay-permission settings page, and every click then sets SDK flag 1012 to true. Older
     * versions show a single OK button that only finishes the activity. The dialog is stored for
     * clearReqPermdialogIfExit like the other overload.
     */
    public static void requestWindowOverlayPerm(final Activity activity, final int wordingId, final boolean finishActivity) {
        if (activity == null) {
            return;
        }
        CustomDialog dlg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dlg = DialogUtil.showCommonDialog(activity, null,
                    VoipWordingUtil.autoString(wordingId),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_ok),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (finishActivity) {
                                    activity.finish();
                                }

                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + WwUtil.PACKAGE_NAME)));
                                }

                                VoipSdkFactory.getVoipSdkapi().setFlags(1012, true);
                            } catch (Exception e) {
                                Log.w(TAG, "requestWindowOverlayPerm 6.+ err:", e);
                            }
                        }
                    });
        } else {
            dlg = DialogUtil.showCommonDialog(activity, null,
                    VoipWordingUtil.autoString(wordingId),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_old_ok),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (finishActivity) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "requestWindowOverlayPerm err:", e);
                            }
                        }
                    });
        }
        reqPermdialogRef = new WeakReference<>(dlg);
    }

    /**
     * Formats the buffer's routing fields on one line for logging; a null buffer gives the fixed
     * text PVMergeSdkBuff{null}.
     */
    public static String toString(final ProtocolContacts.PVMergeSdkBuff pvMergeSdkBuff) {
        if (pvMergeSdkBuff == null) {
            return "PVMergeSdkBuff{null}";
        }
        return
                "PVMergeSdkBuff{" +
                        " roomId: " + pvMergeSdkBuff.roomid +
                        " openGroupId: " + pvMergeSdkBuff.openGroupId +
                        " routeId: " + pvMergeSdkBuff.routeId +
                        " serverGroupId: " + pvMergeSdkBuff.serverGroupId +
                        " roomkey: " + pvMergeSdkBuff.roomkey +
                        " scene: " + pvMergeSdkBuff.scene +
                        " }";
    }

    /**
     * Multi-talk codes are 3 (video) and 4 (audio), as produced by genInviteType.
     */
    public static boolean isMultiTalk(int inviteType) {
        return (inviteType == 3)
                || (inviteType == 4);
    }

    /**
     * Code 1 is a single-person video call in genInviteType.
     */
    public static boolean isSingleVideoTalk(int inviteType) {
        return inviteType == 1;
    }

    /**
     * Code 2 is a single-person voice call in genInviteType.
     */
    public static boolean isSingleVoiceTalk(int inviteType) {
        return inviteType == 2;
    }

    /**
     * Video codes are 3 for multi-talk and 1 for a single person; the help codes 5 and 6 count as
     * neither video nor multi-talk.
     */
    public static boolean isVideoTalk(int inviteType) {
        return (inviteType == 3)
                || (inviteType == 1);
    }
}
