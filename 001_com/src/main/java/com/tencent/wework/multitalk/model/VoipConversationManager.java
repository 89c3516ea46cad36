/*
 * Decides, for a conversation's audio/video call banner, whether a meeting-bar icon shows, which
 * icon it is, whether a call is still active, and how to rejoin it. The static entry points pass
 * the conversation id to provide(), which picks a VoipBannerScene strategy and delegates to it.
 * Active-state queries return their results asynchronously through BannerUpdateCallbacks, not as
 * return values. notifyBannerUpdate broadcasts a topic event so that listeners refresh.
 * Conversation data comes from ConversationEngine, with a meeting-bar cache as fallback when the
 * ww248CloudService switch is on.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

/**
 * 管理会话中音视频通话 banner 相关逻辑
 */
public class VoipConversationManager {

    private static final String TAG = "VoipConversationManager";
    /**
     * conversation meetingBarItem 的 voicetype / voiptype 取值
     */
    public static final int MeetingBarItem_voicetype_Conference_Audio = 0; // （音频）
    /**
     * voicetype and voiptype are separate fields that share the values 0 and 1. Icon choice and
     * MeetingSceneImpl.isVideo compare voicetype, while voiptype is only copied into the cloud
     * check request.
     */
    public static final int MeetingBarItem_voicetype_Conference_Video = 1; // （视频）
    public static final int MeetingBarItem_voiptype_TalkRoom = 0; // （语音通话）
    public static final int MeetingBarItem_voiptype_Meeting = 1; // （音视频会议）

    /**
     * Both scene instances keep no per-call state, so one shared instance each serves every
     * conversation.
     */
    private static VoipBannerScene talkRoomImpl = new TalkRoomSceneImpl();
    private static VoipBannerScene meetingImpl = new MeetingSceneImpl();
    private static VoipBannerScene defaultImpl = talkRoomImpl;

    /**
     * Gives the conversation id, the parsed call message (null on failure), the meeting id and
     * provider type, and a success flag. Paths with no meeting id pass -1 (talk room) or 0
     * (meeting scene).
     */
    public interface BannerUpdateCallbacks {
        void onUpdate(long c, WwPvmerge.PVMergeCreateMsg data, long tid, int state, boolean success);
    }

    /**
     * Sent together with TOPIC_VOIP_BANNER by notifyBannerUpdate, so subscribers can match on
     * both.
     */
    public static final int MSGCODE_VOIP_BANNER_UPDATE = 1000;
    public static final String TOPIC_VOIP_BANNER = "TOPIC_VOIP_BANNER";

    /**
     * Returns meetingImpl whatever c is, because the argument is not read. Every static entry
     * point therefore runs the MeetingSceneImpl logic.
     */
    @NonNull
    private static VoipBannerScene provide(long c) {
        return meetingImpl;
    }


    /**
     * 是否显示 音视频会议 的 icon
     */
    public static boolean hasVoipIcon(ConversationItem convItem) {
        // Each missing level (item, conversation, protobuf info, extras, meeting bar) gives false.
        // A missing meeting bar returns without a log.
        if (convItem == null) {
            Log.w(TAG, "hasVoipIcon, null convItem");
            return false;
        }
        Conversation conv = convItem.getConversation();
        if (conv == null) {
            Log.w(TAG, "hasVoipIcon, null conv", convItem.getRemoteId());
            return false;
        }
        WwConversation.Conversation pbconv = conv.getInfo();
        if (pbconv == null || pbconv.extras == null) {
            Log.w(TAG, "hasVoipIcon, pbconv", convItem.getRemoteId());
            return false;
        }
        WwConversation.MeetingBarItem meetingBarItem = pbconv.extras.meetingBarItem;
        if (meetingBarItem == null) return false;
        // A bar counts only when its convid is positive, so 0 means no icon.
        // MeetingSceneImpl.isMeetingScene uses the same test.
        return meetingBarItem.convid > 0;
    }

    /**
     * @return 音视频会议 的 icon 资源id; 0为无对应icon
     */
    public static int getVoipIcon(@NonNull ConversationItem convItem) {
        // Unlike hasVoipIcon, convItem is not null-checked, so callers must pass a non-null item.
        Conversation conv = convItem.getConversation();
        if (conv == null) {
            Log.w(TAG, "getVoipIcon, null conv", convItem.getRemoteId());
            return 0;
        }
        WwConversation.Conversation pbconv = conv.getInfo();
        if (pbconv == null || pbconv.extras == null) {
            Log.w(TAG, "getVoipIcon, pbconv", convItem.getRemoteId());
            return 0;
        }
        WwConversation.MeetingBarItem meetingBarItem = pbconv.extras.meetingBarItem;
        if (meetingBarItem == null) return 0;
        // Example: voicetype 1 gives the video list icon. Any value other than 0 or 1 gives 0,
        // meaning no icon.
        switch (meetingBarItem.voicetype) {
            case MeetingBarItem_voicetype_Conference_Audio:
                // （音频）
                return R.drawable.ic_voip_audio_list;
            case MeetingBarItem_voicetype_Conference_Video:
                // （视频）
                return R.drawable.ic_voip_video_list;
            default:
                // 未知状态
                return 0;
        }
    }

    public static void notifyBannerUpdate() {
        // The event carries zero arguments and no payload, so listeners must re-query the state
        // themselves, for example through queryConvPvActiveState.
        WwUtil.getEventCenter().dispatchEvent(TOPIC_VOIP_BANNER, MSGCODE_VOIP_BANNER_UPDATE, 0, 0, null);
    }

    public static void queryConvPvActiveState(long c, @NonNull BannerUpdateCallbacks callbacks) {
        VoipBannerScene factory = provide(c);
        factory.queryConvPvActiveState(c, callbacks);
    }

    /**
     * 重进
     */
    public static void reenter(Activity a, long convId, long tid, int type, WwPvmerge.PVMergeCreateMsg pvData) {

        // The interruption check runs before the scene lookup, so when it returns true nothing is
        // rejoined.
        if (VoipUtil.shouldExceptionInterruptOutCall(a)) {
            return;
        }

        VoipBannerScene factory = provide(convId);
        factory.reenter(convId, tid, type, pvData);
    }

    /**
     * 是否处于当前会话当前生效通话中; 对比sdk接口
     */
    public static boolean isLocalConvPvActive(long c, WwPvmerge.PVMergeCreateMsg pv) {
        return provide(c).isLocalConvPvActive(c, pv);
    }

    /**
     * 是否是 Meeting 会议
     */
    public static boolean isMeeting(int invitetype) {
        // Only invite types 7 and 8 count as meetings. Callers map a null pv to 0, so a missing
        // message is treated as not a meeting.
        return invitetype == 7 || invitetype == 8;
    }

    public static boolean isVideo(long c) {
        return provide(c).isVideo(c);
    }

    /**
     * Strategy for one kind of banner scene. Each method takes the conversation id, and reenter
     * and isLocalConvPvActive also take the call message.
     */
    interface VoipBannerScene {

        void queryConvPvActiveState(long c, @NonNull BannerUpdateCallbacks callbacks);

        /**
         * 重进
         */
        void reenter(long c, long tid, int type, WwPvmerge.PVMergeCreateMsg pv);

        /**
         * 是否处于当前会话当前生效通话中; 对比sdk接口
         */
        boolean isLocalConvPvActive(long c, WwPvmerge.PVMergeCreateMsg pv);

        /**
         * 是否是视频通话
         */
        boolean isVideo(long c);

    }

    /**
     * Queries active state through PvMergeService. All other operations go through VoipSdkFactory,
     * and only after acquireLocked succeeds.
     */
    static class TalkRoomSceneImpl implements VoipBannerScene {
        private static final String TAG = "TalkRoomSceneImpl";

        @Override
        public void queryConvPvActiveState(long c, @NonNull BannerUpdateCallbacks viewModel) {
            final PvMergeService svc = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetPvMergeService();
            Log.d(TAG, " voip_queryConvPvActiveState convId: ", c);
            svc.asyncGetConvPvActiveRoomInfo(c, new PvMergeService.PVMergeGetConvPvActiveRoomInfoCallbackAdapter() {
                @Override
                public void onGetConvPvActiveRoomInfoResult(long cc, WwPvmerge.PVMergeCreateMsg msg) {
                    Log.d(TAG, " voip_queryConvPvActiveState Result convId: ", cc, msg != null, msg);
                    // This path has no meeting id or provider type, so it passes -1L and -1.
                    // Success just mirrors whether msg is non-null, and the id reported is cc from
                    // the service callback.
                    viewModel.onUpdate(cc, msg, -1L, -1, msg != null);
                }
            });
        }

        @Override
        public void reenter(long c, long tid, int type, WwPvmerge.PVMergeCreateMsg pv) {
            // The SDK API is used only after acquireLocked succeeds. On failure the rejoin is
            // dropped with only a warning.
            boolean isLocked = VoipSdkFactory.acquireLocked(1);
            if (!isLocked) {
                Log.w(TAG, "voip_reenter fail:", c);
                return;
            }
            Log.d(TAG, "voip_reenter convId:", c);
            VoipSdkFactory.getVoipSdkapi().reenter(pv, c);
        }

        @Override
        public boolean isLocalConvPvActive(long c, WwPvmerge.PVMergeCreateMsg pv) {
            // The lock argument depends on the invite type. Example: invitetype 8 gives
            // acquireLocked(5), while a null pv or a non-meeting type gives acquireLocked(1).
            boolean isLocked = VoipSdkFactory.acquireLocked(VoipConversationManager.isMeeting(pv == null ? 0 : pv.invitetype) ?
                    5 : 1);
            if (!isLocked) {
                Log.w(TAG, "isLocalConvPvActive fail:", c);
                return false;
            }
            return VoipSdkFactory.getVoipSdkapi().isLocalConvPvActive(c);
        }

        @Override
        public boolean isVideo(long c) {
            boolean isLocked = VoipSdkFactory.acquireLocked(1);
            if (!isLocked) {
                Log.w(TAG, "isVideo fail:", c);
                return false;
            }
            // getConvPvType returns a flag set, and the video flag is tested with containsFlag
            // rather than by equality.
            int av = VoipSdkFactory.getVoipSdkapi().getConvPvType(c);
            // 视频标志位
            return VoipCallState.containsFlag(av, 268435456);
        }
    }

    static class MeetingSceneImpl implements VoipBannerScene {
        private static final String TAG = "MeetingSceneImpl";

        /**
         * Uses the same test as hasVoipIcon: a non-null meeting bar with a positive convid.
         */
        static boolean isMeetingScene(WwConversation.Conversation conv) {
            if (conv == null || conv.extras == null) {
                return false;
            }

            WwConversation.MeetingBarItem meetingBarItem = conv.extras.meetingBarItem;
            if (meetingBarItem == null) return false;
            return meetingBarItem.convid > 0L;
        }

        @Override
        public void queryConvPvActiveState(long c, @NonNull BannerUpdateCallbacks callbacks) {
            // The ww248CloudService switch picks the server round-trip check or the local
            // PvMergeService lookup.
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                queryConvPvActiveStateCloudLogic(c, callbacks);
            } else {
                queryConvPvActiveStateLocalLogic(c, callbacks);
            }
        }

        private void queryConvPvActiveStateCloudLogic(long c, @NonNull BannerUpdateCallbacks viewModel) {
            WwConversation.Conversation pbconv;
            // SaaS conversations are read straight from the engine. Others go through the
            // meeting-bar cache, which this cloud-only path can reach because the switch is on
            // here.
            ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(c);
            if (convItem != null && convItem.getConversation() != null
                    && convItem.getConversation().isSaasConversation()) {
                pbconv = getConvById(c);
            } else {
                pbconv = getConvByIdUseMeetingBarCache(c);
            }
            if (pbconv == null || pbconv.extras == null) {
                Log.w(TAG, "Meeting_queryConvPvActiveStateCloudLogic bconv.extras is null convId: ", c,
                        " pbconv: ", pbconv == null);
                // Each early exit still calls onUpdate with a null message, zero ids and false, so
                // the caller always gets an answer.
                viewModel.onUpdate(c, null, 0L, 0, false);
                return;
            }

            WwConversation.MeetingBarItem bannerInfo = pbconv.extras.meetingBarItem;
            if (bannerInfo == null) {
                Log.w(TAG, "Meeting_queryConvPvActiveStateCloudLogic bannerInfo is null convId: ", c);
                viewModel.onUpdate(c, null, 0L, 0, false);
                return;
            }

            // The request copies convid, groupid and voiptype from the bar. voicetype is logged
            // but not sent.
            VoipConference.VoipMeetingBarCheckReq req = new VoipConference.VoipMeetingBarCheckReq();
            req.convid = bannerInfo.convid;
            req.groupid = bannerInfo.groupid;
            req.voiptype = bannerInfo.voiptype;

            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetPvMergeService().checkVoipBarInConversation(req, new ICommonPbDataCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, byte[] data) {
                            try {
                                // errCode is only logged, and parsing is attempted anyway. Any
                                // exception from either parse lands in the catch block, which
                                // reports failure.
                                com.tencent.wework.foundation.model.pb.VoipConference.VoipMeetingBarCheckResp resp =
                                        com.tencent.wework.foundation.model.pb.VoipConference.VoipMeetingBarCheckResp.parseFrom(data);
                                WwPvmerge.PVMergeCreateMsg pv = WwPvmerge.PVMergeCreateMsg.parseFrom(resp.voipBuffer);

                                Log.d(TAG, "Meeting_queryConvPvActiveStateCloudLogic" + " errCode:", errCode, " errMsg: ",
                                        errMsg, " convId: ", c, " bannerInfo.convid: ", bannerInfo.convid,
                                        " groupid: ", bannerInfo.groupid, " voiptype: ", bannerInfo.voiptype, " voicetype: ", bannerInfo.voicetype,
                                        " resp.meetingid: ", resp.meetingid, " resp.providerType: ", resp.providerType,
                                        " resp.deviceid: ", " resp.voipBuffer length: ", resp.deviceid, WwUtil.getLength(resp.voipBuffer));
                                // Success depends only on voipBuffer being non-empty. The meeting
                                // id and provider type are passed even when success is false.
                                if (resp.voipBuffer != null && resp.voipBuffer.length > 0) {
                                    viewModel.onUpdate(c, pv, resp.meetingid, resp.providerType, true);
                                } else {
                                    viewModel.onUpdate(c, pv, resp.meetingid, resp.providerType, false);
                                }
                            } catch (Throwable throwable) {
                                Log.w(TAG, " Meeting_queryConvPvActiveStateCloudLogic convId: ", c, throwable);
                                viewModel.onUpdate(c, null, 0L, 0, false);
                            }
                        }
                    });
        }

        private void queryConvPvActiveStateLocalLogic(long c, @NonNull BannerUpdateCallbacks viewModel) {
            final PvMergeService svc = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPvMergeService();
            svc.asyncGetConvPvActiveRoomInfo(c, new PvMergeService.PVMergeGetConvPvActiveRoomInfoCallbackAdapter() {
                @Override
                public void onGetConvPvActiveRoomInfoResult(long convId, WwPvmerge.PVMergeCreateMsg msg) {
                    WwLog.i(TAG,  "queryConvPvActiveState" + ".asyncGetConvPvActiveRoomInfo" +
                            ".onGetConvPvActiveRoomInfoResult convId" ,convId , msg);
                    // The local path reports 0L and 0 for meeting id and provider type, where the
                    // talk-room path uses -1.
                    viewModel.onUpdate(convId, msg, 0L, 0, msg != null);
                }
            });
        }

        @Override
        public void reenter(long c, long tid, int type, WwPvmerge.PVMergeCreateMsg pv) {
            Log.d(TAG, "meeting_reenter convId:", c, " meetingId: ", tid,
                    " providerType: ", type, " inviteType: ", pv == null ? 0 : pv.invitetype);
            // Meeting invites (7 or 8) go to Meetinghelper with tid as the meeting id and type as
            // the provider type. All others, including a null pv, rejoin through the SDK after
            // taking the lock.
            if (VoipConversationManager.isMeeting(pv == null ? 0 : pv.invitetype)) {
                Meetinghelper.enterVoipMeeting(tid, type, null);
            } else {
                // 重进语音视频通话
                boolean isLocked = VoipSdkFactory.acquireLocked(1);
                if (!isLocked) {
                    Log.w(TAG, "meeting_reenter voip fail:", c);
                    return;
                }

                VoipSdkFactory.getVoipSdkapi().reenter(pv, c);
            }
        }

        @Override
        public boolean isLocalConvPvActive(long c, WwPvmerge.PVMergeCreateMsg pv) {
            // Chooses the lock argument the same way as the talk-room scene: 5 for meeting
            // invites, 1 otherwise.
            boolean isLocked = VoipSdkFactory.acquireLocked(VoipConversationManager.isMeeting(pv == null ? 0 : pv.invitetype) ?
                    5 : 1);
            if (!isLocked) {
                Log.w(TAG, "isLocalConvPvActive fail:", c);
                return false;
            }

            return VoipSdkFactory.getVoipSdkapi().isLocalConvPvActive(c);
        }

        @Override
        public boolean isVideo(long c) {
            // Reads conversation data instead of SDK flags. Video means voicetype equals 1, and no
            // meeting bar gives false.
            WwConversation.Conversation pbconv = VoipConversationManager.getMeetingBarByConvId(c);
            if (pbconv == null || pbconv.extras == null) {
                return false;
            }
            WwConversation.MeetingBarItem meetingBarItem = pbconv.extras.meetingBarItem;
            if (meetingBarItem == null) return false;

            return meetingBarItem.voicetype == MeetingBarItem_voicetype_Conference_Video;
        }
    }

    @Nullable
    static WwConversation.Conversation getConvById(long c) {
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItemByRemoteId(c);
        if (convItem == null) {
            Log.w(TAG, "provide default, null item", c);
            return null;
        }
        Conversation conv = convItem.getConversation();
        if (conv == null) {
            Log.w(TAG, "provide default, null conv", c);
            return null;
        }
        return conv.getInfo();
    }

    @Nullable
    static WwConversation.Conversation getConvByIdUseMeetingBarCache(long c) {
        // Returns null whenever the cloud switch is off, so with the switch off
        // getMeetingBarByConvId can use only the engine lookup.
        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return null;
        }

        ConversationItem convItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteIdUseMeetingBarCache(c);
        if (convItem == null) {
            Log.w(TAG, "provide default, null item", c);
            return null;
        }
        Conversation conv = convItem.getConversation();
        if (conv == null) {
            Log.w(TAG, "provide default, null conv", c);
            return null;
        }
        return conv.getInfo();
    }

    @Nullable
    static WwConversation.Conversation getMeetingBarByConvId(long c) {
        // Prefers the engine copy when it carries a meeting bar, then tries the cache copy.
        // Returns null when neither has one.
        WwConversation.Conversation conv = VoipConversationManager.getConvById(c);
        if (conv != null && conv.extras != null && conv.extras.meetingBarItem != null) {
            return conv;
        }

        conv = VoipConversationManager.getConvByIdUseMeetingBarCache(c);
        if (conv != null && conv.extras != null && conv.extras.meetingBarItem != null) {
            return conv;
        }
        return null;
    }

}
