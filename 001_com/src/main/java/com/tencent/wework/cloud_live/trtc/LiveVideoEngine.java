/*
 * Keeps one live-streaming session in a process-wide singleton and drives the TRTC SDK for it.
 * init or setListener builds the cloud instance and its cloud, remote-user and background-music
 * managers; preEnterRoom and enterRoom start capture and join, switchRole moves between anchor and
 * audience, and exitRoom and destroy tear it all down. It also caches server responses such as the
 * mic list, forbidden and kicked members and sales counts, which callers read through getters and
 * clearParams resets. Two remote user lists, one for users present and one for users with video,
 * are kept in step by updateRemoteUsers and onRemoteVideoChanged.
 */
package com.tencent.wework.cloud_live.trtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.wework.cloud_live.notification.LiveRoomNotificationManager;
import com.tencent.wework.cloud_live.trtc.config.TrtcConfig;
import com.tencent.wework.cloud_live.trtc.customcapture.TestRenderVideoFrame;
import com.tencent.wework.cloud_live.trtc.customcapture.TestSendCustomData;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.bgm.TRTCBgmManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.VideoConfig;
import com.tencent.wework.cloud_live.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.Gap;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.notification.NotificationInfo;
import com.tencent.wework.login.api.IAccount;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ITPFEventListener so that onCreate can register this instance on the event center for
 * EVENT_TOPICS; onTPFEvent receives those callbacks.
 */
public class LiveVideoEngine implements ITPFEventListener {

    /**
     * 事件来源
     */
    public interface EventTopic {
        /**
         * 在线信息变化
         */
        String EVENT_TOPIC_CLOUD_LIVE_ONLINE_INFO_CHANGED = "event_topic_cloud_live_online_info_changed";
    }

    /**
     * 事件消息
     */
    public interface EventMsg {
        /**
         * Sent as the message code with EVENT_TOPIC_CLOUD_LIVE_ONLINE_INFO_CHANGED by
         * updateForbiddenCache, once a newer forbidden or kick-off list has been merged into the
         * caches.
         */
        int EVENT_MSG_FORBIDDEN_MEMBER_CHANGED = 0x1;                  // 禁言变更通知消息
    }

    /**
     * Registered in onCreate, and onTPFEvent compares topics against these same literals, so a new
     * topic has to be added in both places.
     */
    private final static String[] EVENT_TOPICS = {"wework.login.event", "EVENT_ROTATEH_END",
            "CLOUD_LIVE_MESSAGE_EVENT_TOPIC"};

    /**
     * Time units for getLiveTimeCountString. Each one is built from the one before it, so
     * DAY_MILLIS is 86,400,000.
     */
    public static final long SECOND_MILLIS = 1000;
    static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    private final static String TAG = "LiveVideoEngine";
    /**
     * Visible range of the room. onEnterRoom replaces it from the cached context, and clearParams
     * resets it to a new empty instance rather than to null.
     */
    private GroupliveCgi.LivingWhiteList livingWhiteList = new GroupliveCgi.LivingWhiteList();
    /**
     * Passed to the cloud and bgm managers when they are built. Its role field decides anchor
     * behavior in preEnterRoom, refreshLocalAudioVideo and isLinking.
     */
    public TRTCCloudDef.TRTCParams mTRTCParams;
    protected TRTCCloud mTRTCCloud;
    protected TRTCCloudManager mTRTCCloudManager;
    protected TRTCRemoteUserManager mTRTCRemoteUserManager;
    private TRTCBgmManager mBgmManager;
    private TestRenderVideoFrame mCustomRender;
    private TestSendCustomData mCustomCapture;
    private String mVideoFilePath;
    /**
     * Chooses between the SDK camera and microphone path and the custom capture and render objects
     * in startLocalPreview, stopLocalPreview, setListener and initTRTCSDK.
     */
    private boolean mIsCustomCaptureAndRender = false;
    private GroupliveCgi.GetLivingOnlineRsp mTalkOnlineRsp;
    protected GroupliveCgi.GetNativeLivingUrlRsp mLivingUrlRsp;
    private boolean isCdnPlay = false;
    /**
     * Start of the live in milliseconds, 0 until onEnterRoom fills it in. getLiveTimeCountMillis
     * returns 0 while this value is not positive.
     */
    private long mLiveStartTime = 0;
    /**
     * Set to -1 by clearParams and exitRoom; any other value comes from setLiveStatus.
     */
    private int liveStatus = -1;
    private boolean supportSaveBackupVideo = false;
    private ILiveShowListener showListener;
    /**
     * Receivers of the push notifications parsed in onTPFEvent. destroy empties it through
     * clearParamsWhenDestroyed, but clearParams does not, so listeners survive init.
     */
    private List<ILiveNotifyMessageListener> mLiveNotifyMessageListeners = new ArrayList<>();
    private GroupliveCgi.GetLivingDetailRsp appointmentRsp;
    /**
     * Set to -1 by clearParams and set again by enterRoom or setLivingId; onEnterRoom matches the
     * cached context against it.
     */
    protected long livingId;
    /**
     * Set to -1 by clearParams.
     */
    private long conversationId;
    /**
     * Set by enterRoom or setLivingConfig and kept across clearParams.
     */
    protected GroupliveCgi.LivingConfig livingConfig;
    /**
     * isLinkUser compares remote ids with this value, and snapshotVideo maps it to the local
     * picture. clearParams does not reset it.
     */
    private String sdkUserId;
    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkUserId() {
        return this.sdkUserId;
    }

    private int authType = 0;
    /**
     * Chosen by callers through setMainUser. isMainUser, setMainRemoteViewOritition and
     * remoteUserVideoAvailable read its userId.
     */
    protected RemoteUser mainRemoteUser = null;         // 主用户
    public void setMainUser(RemoteUser user) {
        mainRemoteUser = user;
    }

    public RemoteUser getMainUser() {
        return mainRemoteUser;
    }
    /**
     * 频道内禁言标志位：true为全体禁言，false为取消全体禁言
     */
    private boolean isForbiddenComments = false;
    /**
     * 是否允许连麦
     */
    private boolean enableAudienceSpeech = false;
    /** 有没退出房间 */
    public boolean hasPaused = false;

    public void setCurrentBigUserId(String userId) {
        currentBigUserId = userId;
    }
    /**
     * Reset to an empty string by clearParams.
     */
    private String currentBigUserId = "";
    public String getCurrentBigUserId() {
        return currentBigUserId;
    }

    /**
     * Entry in the remote user lists, identified by the pair of userId and streamType, so one user
     * can have one entry per stream type.
     */
    public static class RemoteUser {
        public int streamType;
        public String userId;
        /**
         * Starts as true, but onRemoteVideoChanged reseeds it from remoteVideoUserList right after
         * creating the entry, and updateRemoteUsers changes it later.
         */
        public boolean hasVideo = true;
        public String userName;
        public RemoteUser(String userId, int streamType) {
            this.userId = userId;
            this.streamType = streamType;
        }
        public RemoteUser(String userId, String userName, int streamType) {
            this.userId = userId;
            this.streamType = streamType;
            this.userName = userName;
        }

        @NonNull
        @Override
        public String toString() {
            // Used for logging, for example "u1 --- 0".
            return userId + " --- " + streamType;
        }
    }

    /**
     * Camera and mic availability per user. updateMicVideoList writes it and isVideoOpen reads it;
     * both flags start false.
     */
    public static class MicVideoUser {
        public String userId;
        public boolean videoAvailable;
        public boolean audioAvailable;

        public MicVideoUser(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Users present in the room, one entry per userId and stream type, kept by
     * onRemoteVideoChanged and cleared in place by clearParams.
     */
    private List<RemoteUser> remoteUserList = new ArrayList<>();
    /**
     * Users whose video is available, kept by updateRemoteUsers. It seeds hasVideo for new entries
     * in remoteUserList.
     */
    private List<RemoteUser> remoteVideoUserList = new ArrayList<>();
    private List<MicVideoUser> micVideoUserList = new ArrayList<>();



    /**
     * Latest mic list response stored by callers. getMicStatus scans its members, and clearParams
     * does not reset it.
     */
    private GroupliveCgi.GetMICListRsp mGetMICListRsp;

    public GroupliveCgi.GetMICListRsp getGetMICListRsp() {
        return mGetMICListRsp;
    }

    public void setGetMICListRsp(GroupliveCgi.GetMICListRsp micListRsp) {
        mGetMICListRsp = micListRsp;
    }
    public GroupliveCgi.LiveTRTCEncodeConf getEncodeConf() {
        return mEncodeConf;
    }

    /**
     * clearParams resets this to null.
     */
    public void setEncodeConf(GroupliveCgi.LiveTRTCEncodeConf encodeConf) {
        mEncodeConf = encodeConf;
    }

    private GroupliveCgi.LiveTRTCEncodeConf mEncodeConf;

    /**
     * 查询某个成员结果中中的 麦状态
     *
     * @param memberId
     * @return 麦状态
     */
    public int getMicStatus(long memberId) {
        // Returns the micStatus of the first member whose id matches. It returns 0 when there is
        // no response, no members, an empty list or no match.
        if (mGetMICListRsp != null && mGetMICListRsp.members != null && WwUtil.getLength(mGetMICListRsp.members.micList) > 0) {
            for (GroupliveCgi.MICMember micMember : mGetMICListRsp.members.micList) {
                if (micMember.id == memberId) {
                    return micMember.micStatus;
                }
            }
        }
        return 0;
    }

    public boolean isMainUser(String userId) {
        // Returns false when no main user is set. TextUtils.equals counts two null ids as equal.
        return mainRemoteUser != null && TextUtils.equals(userId, mainRemoteUser.userId);
    }

    public void setMainRemoteViewOritition(boolean isRotation) {
        // Does nothing until the TRTC cloud exists and a main user is set.
        if (mTRTCCloud == null || mainRemoteUser == null) {
            return;
        }
        android.util.Log.d(TAG, "setMainRemoteViewOritition: ");
        // true keeps rotation 0, and false turns the main remote view by 90 degrees.
        mTRTCCloud.setRemoteViewRotation(mainRemoteUser.userId, isRotation ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90);

    }

    public void setLocalViewOritition(boolean isRotation) {
        // Uses the same mapping as the remote variant. mTRTCCloud must already have been built by
        // init or setListener.
        mTRTCCloud.setLocalViewRotation(isRotation ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90);

    }

    public GroupliveCgi.GetLivingOnlineRsp getTalkOnlineRsp() {
        return mTalkOnlineRsp;
    }

    public void setTalkOnlineRsp(GroupliveCgi.GetLivingOnlineRsp talkOnlineRsp) {
        mTalkOnlineRsp = talkOnlineRsp;
        // Storing a response also merges its forbidden and kick-off lists into the caches, subject
        // to the version check in updateForbiddenCache.
        updateForbiddenCache(talkOnlineRsp);
    }

    /**
     * 用户禁言缓存
     */
    private long mForbidMemberListVer = 0;
    /**
     * Forbidden members from the server, keyed by userId. Each entry holds the comment seq up to
     * which that member's comments are hidden.
     */
    private Map<Long, GroupliveCgi.ForbidCommentMember> mforbidCommentMemberMap = new HashMap<>();
    /**
     * Kicked-off members keyed by userId. checkFilterComment hides every comment from them.
     */
    private Map<Long, GroupliveCgi.KickOffMember> mKickOffMemberMap = new HashMap<>();
    /**
     * Local decisions stored by addToForbiddenLocalCache. checkFilterComment and
     * isMemberForbiddenComment check this map before the server maps.
     */
    private Map<Long, Boolean> mLocalForbidMemberMap = new HashMap<>();

    /**
     * 更新禁言信息
     * @param rsp
     */
    public void updateForbiddenCache(final GroupliveCgi.GetLivingOnlineRsp rsp) {
        // A response without a forbidden list leaves the caches untouched.
        if (rsp == null || rsp.forbidMembers == null) {
            Log.devLog(TAG, "updateForbiddenCache: null");
            return;
        }

        Log.devLog(TAG, "updateForbiddenCache()", mForbidMemberListVer, rsp.forbidMembers.ver, WwUtil.getSize(rsp.forbidMembers.fdList), WwUtil.getSize(rsp.forbidMembers.kickList));

        // Only a strictly newer version is merged, and only then is the change event dispatched. A
        // cached 5 against an incoming 5 returns at once, and because clearParams sets the version
        // to 0, an incoming ver of 0 is never merged.
        if (mForbidMemberListVer >= rsp.forbidMembers.ver) {
            return;
        } else {
            // 若版本更新了，更新下 mforbidCommentMemberMap 与 mKickOffMemberMap
            mForbidMemberListVer = rsp.forbidMembers.ver;

            // Entries are added or replaced here and never removed, so a member missing from a
            // newer list keeps its old entry until clearParams.
            for (final GroupliveCgi.ForbidCommentMember member : rsp.forbidMembers.fdList) {
                mforbidCommentMemberMap.put(member.userId, member);
            }

            // Kick-off entries are merged the same way, keyed by userId.
            for (final GroupliveCgi.KickOffMember member : rsp.forbidMembers.kickList) {
                mKickOffMemberMap.put(member.userId, member);
            }

            // 都已经缓存起来，派发消息，更新UI
            WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_CLOUD_LIVE_ONLINE_INFO_CHANGED, EventMsg.EVENT_MSG_FORBIDDEN_MEMBER_CHANGED, 0, 0, null);
        }
    }

    /**
     * 记录本地的禁言用户状态。
     *
     * @param userId
     * @param forbidden 是否禁言
     */
    public void addToForbiddenLocalCache(final long userId, final boolean forbidden) {
        // A later call for the same user replaces the earlier value. The entry overrides the
        // server map in both lookups until clearParams clears it.
        mLocalForbidMemberMap.put(userId, forbidden);
    }

    /**
     * 判断当前消息是否需要过滤掉。
     * @param livingComment 当前消息
     * @return true表示需要过滤，false表示不需要过滤
     */
    public boolean checkFilterComment(final GroupliveCgi.LivingComment livingComment) {
        Log.devLog(TAG, "checkFilterComment()", mForbidMemberListVer, WwUtil.getSize(mforbidCommentMemberMap), WwUtil.getSize(mKickOffMemberMap));

        // The checks run in a fixed order: a kick-off hides the comment first, then a local
        // decision applies, then the server seq comparison. A null comment is also filtered.
        if (livingComment == null || mKickOffMemberMap.containsKey(livingComment.userId)) {  // 都被踢了，消息还回显啥呀
            return true;
        } else if (mLocalForbidMemberMap.containsKey(livingComment.userId)) {       // 若本地已经处理过，还是以本地结果为准
            // The stored forbidden flag becomes the filter result. A local false therefore shows
            // the comment even where the server entry would hide it.
            return mLocalForbidMemberMap.get(livingComment.userId);
        } else if (mforbidCommentMemberMap.containsKey(livingComment.userId)) {
            final GroupliveCgi.ForbidCommentMember member = mforbidCommentMemberMap.get(livingComment.userId);

            // Example: a member forbidden at seq 120 has comments with seq 120 or lower hidden,
            // and a comment with seq 121 is shown.
            if (livingComment.seq <= member.seq) {      // 若当前评论的 seq 值，小于或等于禁言用户的 seq 值，隐藏
                return true;
            }
        }

        return false;
    }

    /**
     * 获取被禁言用户禁言前的SEQ值
     * @param userId
     * @return
     */
    public long getForbiddenMemberCommentSeq(final long userId) {
        // Returns 0 when the user has no server forbid entry or the entry is null.
        if (mforbidCommentMemberMap.containsKey(userId)) {
            final GroupliveCgi.ForbidCommentMember item = mforbidCommentMemberMap.get(userId);
            if (item != null) {
                return item.seq;
            }
        }
        return 0;
    }

    /**
     * 记录当前直播间最新一条评论 SEQ。
     */
    private long commentNewTipsSeq = 0;

    public long getCommentNewTipsSeq() {
        return commentNewTipsSeq;
    }

    public void setCommentNewTipsSeq(long seq) {
        commentNewTipsSeq = seq;
    }

    /**
     * 频道内是否禁言
     * @return
     */
    public boolean isForbiddenAllComment() {
        // Reads the flag from the cached online response, or false when none is stored. It is
        // separate from the isForbiddenComments field that setForbiddenComments writes.
        return (mTalkOnlineRsp != null) ? mTalkOnlineRsp.forbiddenComment : false;
    }

    /**
     * 查询成员是否被禁言
     * @return
     */
    public boolean isMemberForbiddenComment(final long userId) {
        Log.devLog(TAG, "isMemberForbiddenComment()", mForbidMemberListVer, WwUtil.getSize(mforbidCommentMemberMap), WwUtil.getSize(mKickOffMemberMap), userId);
        // A local decision takes precedence. Otherwise a server entry counts as forbidden only
        // when its forbidStatus equals 1, and a missing entry counts as not forbidden.
        if (mLocalForbidMemberMap.containsKey(userId)) {
            return mLocalForbidMemberMap.get(userId);
        }

        return mforbidCommentMemberMap.containsKey(userId) ? (mforbidCommentMemberMap.get(userId).forbidStatus == 1 ? true : false) : false;
    }

    public boolean isMemberKickoff(final long userId) {
        Log.devLog(TAG, "isMemberKickoff()", mForbidMemberListVer, WwUtil.getSize(mforbidCommentMemberMap), WwUtil.getSize(mKickOffMemberMap), userId);

        // Presence in the kick-off map decides the result; the fields of the entry are not read.
        return mKickOffMemberMap.containsKey(userId) ? true : false;
    }

    /**
     * 是否允许连麦互动
     * @return
     */
    public boolean isEnableAudienceSpeech() {
        return enableAudienceSpeech;
    }

    /**
     * 设置是否允许连麦
     * @param enableAudienceSpeech
     */
    public void setEnableAudienceSpeech(boolean enableAudienceSpeech) {
        this.enableAudienceSpeech = enableAudienceSpeech;
    }

    /**
     * 是否是教育直播
     */
    private boolean isEduLiving = false;

    /**
     * 是否是教育直播
     * @return
     */
    public boolean isEduLiving() {
        return isEduLiving;
    }

    /**
     * 频道内 是否禁言
     * @return
     */
    public boolean isForbiddenComments() {
        return isForbiddenComments;
    }

    /**
     * 设置是否禁言标志位
     * @param forbiddenComments
     */
    public void setForbiddenComments(boolean forbiddenComments) {
        isForbiddenComments = forbiddenComments;
    }

    /**
     * 设置是否教育直播
     * @param isEduLiving
     */
    public void setEduLiving(boolean isEduLiving) {
        this.isEduLiving = isEduLiving;
    }

    /**
     * Created eagerly when the class loads, and getInstance returns this instance. The constructor
     * is protected, so subclasses can exist, but they do not replace it.
     */
    private static LiveVideoEngine instance = new LiveVideoEngine();

    public static LiveVideoEngine getInstance() {
        return instance;
    }

    protected LiveVideoEngine() {
    }

    public void setLiveStatus(int status) {
        liveStatus = status;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authStatus) {
        authType = authStatus;
    }

    public long getLivingId() {
        return livingId;
    }

    public void setLivingId(long livingId) {
        this.livingId = livingId;
    }

    public long getConversationId() {
        return conversationId;
    }

    /**
     * Returns the engine's own list rather than a copy, so callers see clearParams and
     * onRemoteVideoChanged changes.
     */
    public List<RemoteUser> getRemoteUserList() {
        return remoteUserList;
    }

    /**
     * videoStatus carries the audio flag too; isVideo picks which of the two flags is written. An
     * existing entry is updated in place and the method returns early, otherwise a new entry is
     * appended with the other flag left false.
     */
    public void updateMicVideoList(String userId, boolean videoStatus, boolean isVideo) {
        boolean hasContained = false;
        for (MicVideoUser item : micVideoUserList) {
            if (TextUtils.equals(item.userId, userId)) {
                hasContained = true;
                if (isVideo) {
                    item.videoAvailable = videoStatus;
                } else {
                    item.audioAvailable = videoStatus;
                }
                return;
            }
        }
        // hasContained is necessarily false at this point, because a match already returned.
        if (!hasContained) {
            MicVideoUser newItem = new MicVideoUser(userId);
            if (isVideo) {
                newItem.videoAvailable = videoStatus;
            } else {
                newItem.audioAvailable = videoStatus;
            }
            micVideoUserList.add(newItem);
        }


    }
    public boolean isVideoOpen(String userId, boolean isVideo) {
        for (MicVideoUser item : micVideoUserList) {
            // Matches an exact id or any stored id that starts with the given one. Asking for "12"
            // also matches a stored "123", and the first match in list order decides.
            if (TextUtils.equals(userId, item.userId) || item.userId.startsWith(userId)) {
                if (isVideo) {
                    return item.videoAvailable;
                } else {
                    return item.audioAvailable;
                }
            }
        }
        return false;
    }
    /**
     * available adds a missing userId and stream type pair to remoteVideoUserList, and not
     * available removes the match. A matching remoteUserList entry gets hasVideo set to the same
     * value. When nothing matched, remove receives null and leaves the list unchanged.
     */
    public void updateRemoteUsers(String userId, int streamType, boolean available) {
        Log.d(TAG, "updateRemoteUsers: " + userId + " - " + available);
        RemoteUser foundItem = null;
        RemoteUser foundVideoItem = null;
        for (RemoteUser item : remoteVideoUserList) {
            if (TextUtils.equals(item.userId, userId) && streamType == item.streamType) {
                foundVideoItem = item;
            }
        }
        if (available) {
            if (foundVideoItem == null) {
                remoteVideoUserList.add(new RemoteUser(userId, streamType));
            }
        } else {
            remoteVideoUserList.remove(foundVideoItem);
        }
        for (RemoteUser item : remoteUserList) {
            if (TextUtils.equals(item.userId, userId) && streamType == item.streamType) {
                foundItem = item;
            }
        }
        if (foundItem != null) {
            foundItem.hasVideo = available;
        }
    }

    /**
     * Counts the entries before the requested user, skipping the local link user. With the list
     * [A, self, B] and sdkUserId self, B gets index 1: A adds 1, self adds nothing, then B
     * matches.
     */
    public int getVideoIndex(String userId) {
        int index = 0;
        for (RemoteUser item : remoteUserList) {
            if (TextUtils.equals(item.userId, userId)) {
                return index;
            } else if (!isLinkUser(item.userId)) {
                index ++;
            }
        }
        return remoteUserList.indexOf(userId);
    }

    /**
     * True when the id equals the local SDK user id set by setSdkUserId; a null id matches a null
     * sdkUserId.
     */
    public boolean isLinkUser(String userId) {
        return TextUtils.equals(userId, getSdkUserId());
    }

    /**
     * 远端用户状态变化
     * @param userId
     * @param streamType
     * @param available
     */
    public void onRemoteVideoChanged(String userId, int streamType, boolean available) {
        // available adds a new remoteUserList entry when none matches the userId and stream type,
        // and not available removes the match. A repeated available call for the same pair leaves
        // the existing entry, including its hasVideo, untouched.
        Log.d(TAG, "onRemoteVideoChanged: " + userId + " , " + available);
        RemoteUser foundItem = null;
        for (RemoteUser item : remoteUserList) {
            if (TextUtils.equals(item.userId, userId) && streamType == item.streamType) {
                foundItem = item;
            }
        }
        if (available) {
            if (foundItem == null) {
                RemoteUser user = new RemoteUser(userId, streamType);
                remoteUserList.add(user);
                updateUserShowVideoStatus(user);
            }
        } else {
            remoteUserList.remove(foundItem);
        }
    }

    /**
     * hasVideo becomes true only when remoteVideoUserList already holds the same userId and stream
     * type. A video event that arrives before the user entry is therefore still reflected.
     */
    private void updateUserShowVideoStatus(RemoteUser newUser) {
        RemoteUser foundVideoItem = null;
        for (RemoteUser videoItem : remoteVideoUserList) {
            if (TextUtils.equals(videoItem.userId, newUser.userId) && newUser.streamType == videoItem.streamType) {
                foundVideoItem = videoItem;
            }
        }
        if (foundVideoItem == null) {
            newUser.hasVideo = false;
        } else {
            newUser.hasVideo = true;
        }
    }


    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }


    /**
     * Resets all session state, creates fresh params with the given user id and role, then builds
     * the SDK objects. clearParams nulls mTRTCParams, so the new params have to be created after
     * it and before initTRTCSDK hands them to the managers.
     */
    public void init(Context context, String userId, boolean isAnchor, TRTCCloudManager.IView viewMgr, TRTCCloudManagerListener listenerMgr) {
        ConfigHelper.getInstance().getVideoConfig().setCurIsMix(false);
        clearParams();
        // Only the user id and role set here are used. enterRoom passes the room id, app id,
        // signature and stream id to the manager separately.
        mTRTCParams = new TRTCCloudDef.TRTCParams(-1, userId, null, -1, "", "");
        mTRTCParams.role = isAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        initTRTCSDK(context, viewMgr, listenerMgr);
    }

    /**
     * Returns session fields to their starting values and is called by init and destroy. It leaves
     * sdkUserId, livingConfig, mLivingUrlRsp, the mic list, the notify listeners and the SDK
     * objects as they are.
     */
    protected void clearParams() {
        mLiveStartTime = 0;
        appointmentRsp = null;
        this.conversationId = -1;
        this.livingId = -1;
        this.liveStatus = -1;
        supportSaveBackupVideo = false;
        showListener = null;
        authType = 0;
        isEduLiving = false;
        isForbiddenComments = false;
        mainRemoteUser = null;
        mTRTCParams = null;
        mTalkOnlineRsp = null;
        enableAudienceSpeech = false;
        livingWhiteList = new GroupliveCgi.LivingWhiteList();

        // The lists are cleared in place, so anyone holding the list from getRemoteUserList sees
        // it empty.
        if (remoteUserList != null) {
            this.remoteUserList.clear();
        } else {
            this.remoteUserList = new ArrayList<>();
        }
        if (remoteVideoUserList != null) {
            this.remoteVideoUserList.clear();
        } else {
            this.remoteVideoUserList = new ArrayList<>();
        }
        if (micVideoUserList != null) {
            this.micVideoUserList.clear();
        } else {
            this.micVideoUserList = new ArrayList<>();
        }

        livingSalesInfoInfo = null;

        // With the version back at 0, the next online response is merged as long as its version is
        // positive.
        mForbidMemberListVer = 0;
        mforbidCommentMemberMap.clear();
        mKickOffMemberMap.clear();
        mLocalForbidMemberMap.clear();

        hasPaused = false;
        currentBigUserId = "";

        salesInfoStateMap.clear();
        overSalesSet.clear();
        commentNewTipsSeq = 0;
        mEncodeConf = null;

    }

    public void switchCamera() {
        // Needs the cloud manager built by init or setListener; the same holds for isFrontCameara.
        mTRTCCloudManager.switchCamera();
    }

    public boolean isFrontCameara() {
        return mTRTCCloudManager.isFontCamera();
    }

    /**
     * 进房前的准备工作。
     * @param context
     * @param rendView
     */
    public void preEnterRoom(final Context context, final TXCloudVideoView rendView) {
        // An anchor starts the local preview and audio, then marks video, publishing and audio as
        // enabled in the shared config. An audience member only marks them disabled. mTRTCParams
        // and the managers must already exist, so init runs first.
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        mTRTCCloudManager.setSystemVolumeType(0);
        if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview(context, rendView);
            videoConfig.setEnableVideo(true);
            videoConfig.setPublishVideo(true);
            mTRTCCloudManager.startLocalAudio();
            audioConfig.setEnableAudio(true);
        } else {
            videoConfig.setEnableVideo(false);
            audioConfig.setEnableAudio(false);
            videoConfig.setPublishVideo(false);
        }
        mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        mTRTCCloud.setLocalViewFillMode(0);
    }

    public void enterRoom(long roomId, GroupliveCgi.LivingConfig livingConfig, boolean e2eEnable) {
        // A null config turns the call into a no-op, and livingId stays unchanged.
        if (livingConfig == null) {
            return;
        }
        this.livingId = roomId;
        this.livingConfig = livingConfig;
        Log.d(TAG, "enterRoom: " + roomId);
        mTRTCCloudManager.setSystemVolumeType(0);
        mTRTCCloudManager.enableAudioVolumeEvaluation(true);
        mTRTCCloudManager.enableEarMonitoring(ConfigHelper.getInstance().getAudioConfig().isEnableEarMonitoring());
        // The user id sent to the manager is the config's vid, not mTRTCParams.userId. The
        // signature and stream id go through StringUtil.utf8String first, and roomId also becomes
        // livingId.
        mTRTCCloudManager.enterRoom(String.valueOf(livingConfig.vid), roomId, livingConfig.sdkAppid, StringUtil.utf8String(livingConfig.userSig), StringUtil.utf8String(livingConfig.streamId), e2eEnable);

    }

    /**
     * 设置直播配置
     * @param livingConfig
     */
    public void setLivingConfig(GroupliveCgi.LivingConfig livingConfig) {
        this.livingConfig = livingConfig;
    }
    public GroupliveCgi.LivingConfig getLivingConfig() {
        return livingConfig;
    }

    public GroupliveCgi.LivingWhiteList getLivingWhiteList() {
        return livingWhiteList;
    }

    public void setLivingWhiteList(GroupliveCgi.LivingWhiteList livingWhiteList) {
        this.livingWhiteList = livingWhiteList;
    }

    /**
     * requestLivingSalesProductInfo also writes this when isUpdateClickCount is true, and
     * clearParams sets it to null.
     */
    public void setLivingSalesInfoInfo(GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo) {
        this.livingSalesInfoInfo = livingSalesInfoInfo;
    }

    public GroupliveCgi.LivingSalesInfoInfo getLivingSalesInfoInfo2() {
        return livingSalesInfoInfo;
    }

    private GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo;
    private Set<Long> overSalesSet = new HashSet<>();

    /**
     * An id stays in the set until clearParams, and adding the same id twice has no effect.
     */
    public void addOverSalesSet(long commodityId) {
        this.overSalesSet.add(commodityId);
    }

    public boolean hasOverSaled(long commodityId) {
        return overSalesSet.contains(commodityId);
    }

    /**
     * 缩短产品名称
     * @param briefName
     * @return
     */
    public String getBriefName(final String briefName) {
        // 若太长，需要隐藏后续字符串。
        if (briefName != null && briefName.length() > 10) {
            // Names longer than 10 characters are cut to their first 10 and formatted into a
            // string resource. An 11-character name keeps 10 characters, a 10-character name is
            // returned unchanged, and null returns null.
            return WwUtil.getString(R.string.cloud_live_sales_limit_brief_name, briefName.substring(0, 10));
        }

        return briefName;
    }

    /**
     * Count per commodity: a pay count or a click count, depending on the infoType of the last
     * request that wrote that id.
     */
    private Map<Long, Integer> salesInfoStateMap = new HashMap<>();

    public int getPayCountByCommodityId(long commodityId) {
        // Returns 0 for a commodity that has never been written.
        return salesInfoStateMap.get(commodityId) == null ? 0 :  salesInfoStateMap.get(commodityId);
    }

    /**
     * 是否有带货信息
     * @return
     */
    public boolean checkHasLivingSalesInfo() {
        // Returns false whatever sales information is cached.
        return false;
    }

    /**
     * 请求直播带货的商品信息
     * @param liveId
     */
    public void requestLivingSalesProductInfo(final long liveId, final int infoType, boolean isUpdateClickCount, final ICommonStringCallback callback) {
        Log.d(TAG, "requestLivingSalesProductInfo()", liveId, infoType, isUpdateClickCount);
        // The callback runs when the service responds. On success, counts are written even when
        // isUpdateClickCount is false, but the cached info object is replaced only when it is
        // true.
        GroupLiveService.getGroupLiveService().GetGroupLiveSalesProductInfo(liveId, isUpdateClickCount, new GroupLiveService.IGetGetCommoditySalesInfoRspCallback() {
            @Override
            public void onResult(int error, int errorpromted, String errorMsg, GroupliveCgi.GetCommoditySalesInfoRsp rsp) {
                Log.d(TAG, "requestLivingSalesProductInfo()->onResult:", liveId, error, errorpromted, errorMsg);
                if (error == 0 && rsp != null) {
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = new GroupliveCgi.LivingSalesInfoInfo();
                    // With no items, salesItemInfo keeps its default and only infoType is set on
                    // the new object.
                    if (WwUtil.getLength(rsp.commoditySalesInfos) > 0) {
                        // infoType 1 stores pay counts; any other value stores click counts, so
                        // infoType 2 stores clickCount.
                        boolean hasPaid = (infoType == 1);
                        List<GroupliveCgi.LivingSalesItemInfo> items = new ArrayList<>();
                        for (GroupliveCgi.CommoditySalesItemInfo item : rsp.commoditySalesInfos) {
                            items.add(item.livingSalesInfo);
                            if (hasPaid) {
                                salesInfoStateMap.put(item.commodityId, item.payCount);
                            } else {
                                salesInfoStateMap.put(item.commodityId, item.clickCount);
                            }
                        }
                        livingSalesInfoInfo.salesItemInfo = items.toArray(new GroupliveCgi.LivingSalesItemInfo[WwUtil.getSize(items)]);
                    }

                    livingSalesInfoInfo.infoType = infoType;
                    if (isUpdateClickCount) {
                        LiveVideoEngine.this.setLivingSalesInfoInfo(livingSalesInfoInfo);
                    }
                }
                // Runs on success and on failure alike with the raw error code, and callback has
                // to be non-null.
                callback.onResult(error, errorMsg);
            }
        });
    }

    /**
     * 获取直播带推流地址信息
     * @return
     */
    public GroupliveCgi.GetNativeLivingUrlRsp getLivingUrlRsp() {
        return mLivingUrlRsp;
    }

    public void stopLocalPreview() {
        // Stops whatever startLocalPreview started: the SDK preview and audio, or the custom
        // capture and render objects.
        if (!mIsCustomCaptureAndRender) {
            mTRTCCloudManager.stopLocalPreview();
            mTRTCCloudManager.stopLocalAudio();
        } else {
            if (mCustomCapture != null) {
                mCustomCapture.stop();
            }
            if (mCustomRender != null) {
                mCustomRender.stop();
            }
        }
    }

    /**
     * Turns off recording in the shared audio config, leaves the room, resets liveStatus to -1,
     * and broadcasts event_topic_update_appointment with zero arguments.
     */
    public void exitRoom() {
        Log.d(TAG, "exitRoom()");
        ConfigHelper.getInstance().getAudioConfig().setRecording(false);
        mTRTCCloudManager.exitRoom();
        setLiveStatus(-1);
        WwUtil.getEventCenter().dispatchEvent("event_topic_update_appointment", 0, 0, 0, null);
    }

    /**
     * The steps run in order: leave the room and clear state while the managers still exist, stop
     * capture, destroy each manager, release the shared TRTC instance, and null the fields so that
     * init or setListener rebuilds them. It dereferences the managers without checks, so it needs
     * them built first.
     */
    public void destroy() {
        Log.d(TAG, "destroy()");
        exitRoom();
        clearParams();
        clearParamsWhenDestroyed();
        stopLocalPreview();
        mTRTCCloud.stopLocalAudio();
        mTRTCCloudManager.destroy();
        mTRTCRemoteUserManager.destroy();
        mBgmManager.destroy();
        TRTCCloud.destroySharedInstance();
        mTRTCCloud = null;
        mTRTCCloudManager = null;
        mTRTCRemoteUserManager = null;
        mBgmManager = null;
        LiveRoomNotificationManager.clearNotification();
    }

    /**
     * 在 {@link #destroy()} 中加入需要清空的变量
     */
    protected void clearParamsWhenDestroyed() {
        // Runs only from destroy, after clearParams. Emptying the notify listener list here is why
        // listeners outlive init but not destroy.
        if (mLiveNotifyMessageListeners != null) {
            mLiveNotifyMessageListeners.clear();
        }
    }

    public void updateCloudMixtureParams() {
        // Skipped when the remote user manager has not been built or was nulled by destroy.
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.updateCloudMixtureParams();
        }
    }

    /**
     * 设置监听，缺少的 TRTC 对象在此补建。
     * @param context
     * @param viewMgr
     * @param listenerMgr
     */
    public void setListener(Context context, TRTCCloudManager.IView viewMgr, TRTCCloudManagerListener listenerMgr) {
        // Reuses any SDK objects that already exist and builds only the missing ones. It then
        // reattaches the view and TRTC listeners without clearing session state.
        Log.d(TAG, "setListener: inParam ", context, viewMgr, listenerMgr);
        Log.d(TAG, "setListener: engine param ", mTRTCCloud, mTRTCCloudManager, mTRTCRemoteUserManager, mBgmManager, mTRTCParams);

        // The params fall back to the logged-in user's remote id, and the role keeps the default
        // of the params object.
        if (mTRTCParams == null) {
            User loginUser = IAccount.get().getLoginUser();
            String userId = loginUser != null ? String.valueOf(loginUser.getRemoteId()) : "";

            mTRTCParams = new TRTCCloudDef.TRTCParams(-1, userId, null, -1, "", "");
        }

        if (mTRTCCloud == null) {
            // configTrtcCloud runs only when the cloud is newly obtained here.
            mTRTCCloud = TRTCCloud.sharedInstance(context);
            configTrtcCloud();
        }

        // Each manager takes mTRTCCloud, so the cloud has to be obtained before any of them.
        if (mTRTCRemoteUserManager == null) {
            mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, mIsCustomCaptureAndRender);
        }

        if (mTRTCCloudManager == null) {
            mTRTCCloudManager = new TRTCCloudManager(context, mTRTCCloud, mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        }

        if (mBgmManager == null) {
            mBgmManager = new TRTCBgmManager(mTRTCCloud, mTRTCParams);
        }

        mTRTCCloudManager.setViewListener(viewMgr);
        mTRTCCloudManager.setTRTCListener(listenerMgr, isAnchor());
        // The main user id is refreshed from mTRTCParams on every call, even when the managers
        // already existed.
        mTRTCRemoteUserManager.setMainUserId(mTRTCParams.userId);

        if (mIsCustomCaptureAndRender) {
            initCustomCapture(context);
        }
    }

    /**
     * Listens for screen on, screen off and user present broadcasts; a null context registers
     * nothing. Pair each call with unRegisterReceiver on the same context and receiver.
     */
    public void registerReceiver(Context applicationContext, BroadcastReceiver receiver) {
        if (applicationContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            applicationContext.registerReceiver(receiver, filter);
        }
    }

    public void unRegisterReceiver(Context applicationContext, BroadcastReceiver receiver) {
        if (applicationContext != null) {
            // Android throws IllegalArgumentException when the receiver is not registered on this
            // context.
            applicationContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Returns true in this class. The value reaches setTRTCListener in both initTRTCSDK and
     * setListener, and a subclass can override it.
     */
    protected boolean isAnchor() {
        return true;
    }

    /**
     * Unlike setListener, this builds new managers unconditionally, in order: cloud, cloud manager
     * with listeners, manager init, encoder params, audio route, remote user manager, bgm manager,
     * optional custom capture, then configTrtcCloud. setVideoEncoderParam needs mTRTCCloud, so the
     * cloud comes first.
     */
    private void initTRTCSDK(Context context, TRTCCloudManager.IView viewMgr, TRTCCloudManagerListener listenerMgr) {
        //建立trtc对象
        Log.e(TAG, "enter initTRTCSDK ");
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloudManager = new TRTCCloudManager(context, mTRTCCloud, mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        mTRTCCloudManager.setViewListener(viewMgr);
        mTRTCCloudManager.setTRTCListener(listenerMgr, isAnchor());
        mTRTCCloudManager.initTRTCManager(false, true, true);
        setVideoEncoderParam();
        mTRTCCloudManager.setSystemVolumeType(0);
        mTRTCCloudManager.enableAudioHandFree(true);
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, mIsCustomCaptureAndRender);
        mTRTCRemoteUserManager.setMainUserId(mTRTCParams.userId);
        mBgmManager = new TRTCBgmManager(mTRTCCloud, mTRTCParams);
        if (mIsCustomCaptureAndRender) {
            initCustomCapture(context);
        }

        configTrtcCloud();
        Log.e(TAG, "exit initTRTCSDK ");

    }

    protected void configTrtcCloud() {
        // Turns off gravity-sensor rotation. It is protected, so a subclass can override it, and
        // it runs from initTRTCSDK and from setListener when the cloud is newly obtained.
        mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
    }

    private void initCustomCapture(Context context) {
        // The render object is created only when mTRTCParams exists, using its user id with the
        // big stream type.
        mVideoFilePath = "";
        mCustomCapture = new TestSendCustomData(context, mVideoFilePath, true);
        if (mTRTCParams != null) {
            mCustomRender = new TestRenderVideoFrame(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    private static boolean isDefaultOpenMic() {
        String voiceInMusic = "";
        android.util.Log.d(TAG, "isDefaultOpenMic: " + voiceInMusic);
        return "true".equals(voiceInMusic);
    }

    public void startLocalPreview(final Context context, final TXCloudVideoView localVideoView) {
        // Enables both video and audio.
        startLocalPreview(context, localVideoView, true, true);
    }

    /** 设置本地推流 */
    public void setEncodeRotaion(boolean isRotaionOpen) {

        // No-op before the cloud exists. The flag goes to TrtcConfig.getHostParams, which picks
        // the encoder params.
        if (mTRTCCloud != null) {
            mTRTCCloud.setVideoEncoderParam(TrtcConfig.getHostParams(isRotaionOpen));
        }
    }

    /**
     * 视频截图，自己的 userId 时截本地画面
     * @param userId
     * @param snapshotListener
     */
    public void snapshotVideo(final String userId, TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        // A null user id tells the SDK to capture the local picture, so the local sdkUserId is
        // mapped to null. Any other id snapshots that user's big stream, and nothing happens
        // before the cloud exists.
        String loginId = userId;
        if (TextUtils.equals(sdkUserId, userId)) {
            loginId = null;
        }
        if (mTRTCCloud != null) {
            mTRTCCloud.snapshotVideo(loginId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, snapshotListener);
        }
    }


    public void startLocalPreview(final Context context, final TXCloudVideoView localVideoView, boolean enableVideo, boolean enableAudio) {
        // In the SDK path, preview and audio start first, then refreshLocalAudioVideo mutes
        // whichever of video or audio is disabled. In the custom path, a new TextureView is
        // attached to the given view when present and handed to the custom renderer.
        if (!mIsCustomCaptureAndRender) {
            mTRTCCloudManager.startLocalPreview(localVideoView);
            mTRTCCloudManager.startLocalAudio();
            refreshLocalAudioVideo(enableVideo, enableAudio);
        } else {
            if (mCustomCapture != null) {
                mCustomCapture.start();
            }
            mTRTCCloudManager.setLocalVideoRenderListener(mCustomRender);
            if (mCustomRender != null) {
                TextureView surface = new TextureView(context);
                if (localVideoView != null) {
                    localVideoView.addVideoView(surface);
                }
                mCustomRender.start(surface);
            }
        }
    }

    public void refreshLocalAudioVideo(boolean enableVideo, boolean enableAudio) {
        // Missing params count as audience, and then nothing is muted or unmuted. For an anchor,
        // enableAudio false mutes local audio and enableVideo false mutes local video.
        final int role = (mTRTCParams != null) ? mTRTCParams.role : TRTCCloudDef.TRTCRoleAudience;

        Log.d(TAG, "refreshLocalAudioVideo: ", mTRTCParams, enableVideo, enableAudio);
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            mTRTCCloudManager.muteLocalAudio(!enableAudio);
            mTRTCCloudManager.muteLocalVideo(!enableVideo);
        }
    }

    public void setVideoEncoderParam() {
        // Uses the host params with the rotation flag set to true, the same call initTRTCSDK
        // makes.
        mTRTCCloud.setVideoEncoderParam(TrtcConfig.getHostParams(true));
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // The params are stored in the static TrtcConfig.hostEncParam before being applied, so
        // later readers of that field see the same values.
        TrtcConfig.hostEncParam = param;
        mTRTCCloud.setVideoEncoderParam(TrtcConfig.hostEncParam);

        Log.d(TAG, "setImportantParams ",
                "videoResolution ", param.videoResolution,
                "videoResolutionMode", param.videoResolutionMode,
                "videoFps ", param.videoFps,
                "videoBitrate ", param.videoBitrate,
                "enableAdjustRes ", param.enableAdjustRes);
    }

    public void setBeautyStyle(int beautyLevel, int whiteningLevel, int ruddyLevel) {
        // Each level is divided by 10 and rounded up before it reaches the manager: 0 stays 0, 1
        // to 10 become 1, and 55 becomes 6. The style argument is fixed at 1.
        mTRTCCloudManager.setBeautyStyle(1, (int) Math.ceil(beautyLevel / 10.0F),
                (int) Math.ceil(whiteningLevel / 10.0F), (int) Math.ceil(ruddyLevel / 10.0F));
    }

    public void setAppointmentData(GroupliveCgi.GetLivingDetailRsp data) {
        appointmentRsp = data;
    }

    public GroupliveCgi.GetLivingDetailRsp getAppointmentData() {
        return appointmentRsp;
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        // Needs the remote user manager to exist.
        mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
    }

    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView renderView) {
        mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
        //主画面用适应模式，其他画面用填充模式
        if (mainRemoteUser != null && TextUtils.equals(userId, mainRemoteUser.userId)) {
            mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        } else {
            mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }

    /**
     * 设置填充方式：填充或适应
     * @param userId
     */
    public void setRemoteFillMode(final String userId, boolean isFill) {
        // true selects fill mode and false selects fit mode, for any user, the main one included.
        mTRTCCloud.setRemoteViewFillMode(userId, isFill ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
    }

    public void updateRemoteMixParams(String userId, int streamType, boolean available) {
        // Returns early when the manager knows no such stream, which also skips the mix refresh.
        TRTCRemoteUserManager.TRTCVideoStream videoStream = mTRTCRemoteUserManager.getVideoStream(userId, streamType);

        if (videoStream == null) {
            return;
        }

        // Only a stream flagged pure audio is changed: available clears the flag and not available
        // keeps it. A stream already holding video keeps its flag false either way, and the cloud
        // mix layout is refreshed afterwards.
        if (videoStream.isPureAudio) {
            videoStream.isPureAudio = !available;
        }

        updateCloudMixtureParams();
    }

    public void updateBigVideoMixParams(String videoId, float factor) {
        if (mTRTCRemoteUserManager != null) {
            // Passes the video id and factor on to the manager, and is skipped when the manager is
            // null.
            mTRTCRemoteUserManager.updateTRTCVideoStreams(videoId, factor);
        }
    }

    public void removeRemoteUser(String userId) {
        // Only the manager is told. remoteUserList and remoteVideoUserList are not changed here.
        mTRTCRemoteUserManager.removeRemoteUser(userId);
    }

    public void switchRole(final Context context, final TXCloudVideoView rendView, boolean isAnchor, boolean enableVideo) {
        // Opens audio.
        switchRole(context, rendView, isAnchor, enableVideo, true);
    }

    public boolean isLinking() {
        // True when mTRTCParams holds the anchor role; mTRTCParams must not be null.
        return mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor;
    }

    /**
     * 角色切换
     * @param context
     * @param rendView
     * @param targetIsAnchor
     * @param enableVideo
     * @param isAudioOpen
     */
    public void switchRole(final Context context, final TXCloudVideoView rendView, boolean targetIsAnchor, boolean enableVideo, boolean isAudioOpen) {
        // Returns at once when the manager already has the target role. Otherwise the role
        // returned by the manager's switchRole decides the branch.
        if (mTRTCCloudManager.isRoleAnchor() == targetIsAnchor) {
            return;
        }
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        int role = mTRTCCloudManager.switchRole();
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview(context, rendView, enableVideo, isAudioOpen);
            // The audio enable flag in the config is not set on this branch, whereas preEnterRoom
            // sets it for anchors.
            videoConfig.setEnableVideo(true);
            videoConfig.setPublishVideo(true);
        } else {
            stopLocalPreview();
            videoConfig.setEnableVideo(false);
            videoConfig.setPublishVideo(false);
            audioConfig.setEnableAudio(false);
        }
    }

    /**
     * 当用户进入房间时调用此方法，从缓存的直播上下文中取直播开始时间和可见范围，
     * 取不到时以当前服务器时间为准。
     */
    public void onEnterRoom() {
        // The cached context is used only when it belongs to the current livingId. Server times
        // arrive in seconds and are multiplied by 1000L, so a createTime of 5 becomes 5000 ms.
        GroupliveCgi.ReenterContextInfo contextInfo = GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo();

        if (contextInfo != null && contextInfo.livingId == livingId) {
            if (contextInfo.normalOpenRsp != null) {
                // A normal open takes its start time and visible range from the open response.
                mLiveStartTime = contextInfo.normalOpenRsp.livingConfig.createTime * 1000L;
                setLivingWhiteList(contextInfo.normalOpenRsp.visibleRange);
            } else if (contextInfo.subscribeOpenRsp != null) {
                // A subscribed live prefers realStartTime and falls back to the planned startTime
                // when realStartTime is not positive.
                mLiveStartTime = contextInfo.subscribeOpenRsp.subscribeInfo.realStartTime * 1000L;
                if (mLiveStartTime <= 0) {
                    mLiveStartTime = contextInfo.subscribeOpenRsp.subscribeInfo.startTime * 1000L;
                }
                setLivingWhiteList(contextInfo.subscribeOpenRsp.visibleRange);
            }
        }

        // When no start time is known, because the context is missing, belongs to another live or
        // held no positive time, the current estimated server time becomes the start and elapsed
        // time begins near zero.
        if (mLiveStartTime <= 0) {
            mLiveStartTime = ConversationService.getService().EstimateCurrentServerTime() * 1000L;
        }
    }

    /**
     * 计算直播开始到现在的毫秒数
     * @return
     */
    public long getLiveTimeCountMillis() {
        // Returns 0 before onEnterRoom or after clearParams; otherwise the estimated server time
        // now minus the start, both in milliseconds.
        if (mLiveStartTime <= 0) {
            return 0;
        }
        return (ConversationService.getService().EstimateCurrentServerTime()) * 1000L - mLiveStartTime;
    }

    public long getLiveStartTime() {
        return mLiveStartTime;
    }

    /**
     * 直播时长字符串，先减去3秒，不足时显示0
     * @return
     */
    public String getLiveTimeCountString() {
        // Subtracts 3000 ms and clamps at 0: 2 s elapsed shows 00:00:00, and 65 s shows 00:01:02.
        long liveMillis = getLiveTimeCountMillis() - 3 * 1000;
        liveMillis = (liveMillis < 0) ? 0 : liveMillis;
        return getLiveTimeCountString(liveMillis);
    }

    private String getLiveTimeCountString(final long liveMillis) {
        Log.debugLog(TAG, "getLiveTimeCountString", liveMillis);
        // Hours do not wrap at 24, and minutes and seconds come from remainders. 25 h 3 min 9 s,
        // which is 90,189,000 ms, gives 25:03:09.
        long countMillis = (liveMillis < 0) ? 0 : liveMillis;

        final long hour = countMillis / HOUR_MILLIS;
        final long minute = (countMillis % HOUR_MILLIS) / MINUTE_MILLIS;
        final long second = (countMillis % MINUTE_MILLIS) / SECOND_MILLIS;
        final String LIVE_TIME_FORMAT = "%02d:%02d:%02d";

        return String.format(LIVE_TIME_FORMAT, hour, minute, second);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        Log.d(TAG, "onTPFEvent()", topic, msgCode, showListener != null);

        if ("EVENT_ROTATEH_END".equals(topic)) {
            // Message code 100 on this topic closes the show UI through finishAll, when a listener
            // is attached.
            if (msgCode == 100) {
                if (showListener != null) {
                    showListener.finishAll();
                }
            }
        } else if ("wework.login.event".equals(topic)) {
            // Codes 1, 2 and 3 on the login topic all close the show UI; other codes are ignored.
            switch (msgCode) {
            case 1:
            case 2:
            case 3:
                if (showListener != null) {
                    showListener.finishAll();
                }
                break;
            default:
                break;
            }
        } else if (TextUtils.equals(topic, "CLOUD_LIVE_MESSAGE_EVENT_TOPIC")) {
            // Code 1001 carries a NotificationInfo. Its raw bytes are parsed as Gap.NotifyMessage,
            // and the LiveNotifyMessage extension goes to each registered listener in list order.
            if (msgCode == 1001) {
                if (obj instanceof NotificationInfo) {
                    // Parse failures and listener exceptions are caught and printed. A throwing
                    // listener stops delivery to the listeners after it, and the exception does
                    // not leave onTPFEvent.
                    try {
                        Log.d(TAG, "onTPFEvent", "CLOUD_LIVE_PUSH_NOTIFY_MESSAGE_DATA");
                        Gap.NotifyMessage notifyMessage = Gap.NotifyMessage.parseFrom(((NotificationInfo) obj).getRawData());
                        final Gap.LiveNotifyMessage message = notifyMessage.getExtension(Gap.cMDLIVESIGNINNOTIFY);
                        if (message != null && !WwUtil.isEmpty(mLiveNotifyMessageListeners)) {
                            for (final ILiveNotifyMessageListener listener : mLiveNotifyMessageListeners) {
                                listener.onNotified(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public void onCreate(Context context, ILiveShowListener showListener) {
        // context and showListener must be non-null, since their class names are logged. A later
        // call replaces the held listener, and this engine registers for EVENT_TOPICS on each
        // call.
        Log.d(TAG, "onCreate: " + context.getClass().getSimpleName() + " showListener: " + showListener.getClass().getSimpleName());
        this.showListener = showListener;
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);
    }

    public void onDestroy(final Context context, final ILiveShowListener livingShowListener) {
        Log.d(TAG, "onDestroy: " + context.getClass().getSimpleName() + " showListener: " + livingShowListener.getClass().getSimpleName());
        // Clears the listener only when it is the one held, so an older screen's onDestroy does
        // not detach a newer screen that a later onCreate attached.
        if (this.showListener == livingShowListener) {
            this.showListener = null;
        }
    }

    public void onError(final int code, final String msg, final Bundle extInfo, final ILiveShowDialog showDialog) {
        // Passes false for finishOnError.
        onError(code, msg, extInfo, showDialog, false);
    }

    public void onError(final int code, final String msg, final Bundle extInfo,
            final ILiveShowDialog showDialog, final boolean finishOnError) {
        // Known codes map to fixed dialogs. -1323 and -1320 use the form with a message, an OK
        // button and a false flag, and the other known codes use an auth failure title with a
        // specific message. Unknown codes show msg under that title, or the title alone when msg
        // is null or empty.
        switch (code) {
        case -1323:
            showDialog.showErrorDialog(null,
                    WwUtil.getString(R.string.cloud_live_auth_broadcast_stop_failed),
                    WwUtil.getString(R.string.common_ok), false);
            break;

        case -1301:
        case -1314:
        case -1315:
            showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), WwUtil.getString(R.string.cloud_live_auth_video_open_failed));
            break;

        case -1302:
        case -1317:
        case -1318:
            showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), WwUtil.getString(R.string.cloud_live_auth_mic_open_failed));
            break;

        case -1320:
            showDialog.showErrorDialog(null,
                    WwUtil.getString(R.string.cloud_live_auth_mic_stop_failed),
                    WwUtil.getString(R.string.common_ok), false);
            break;


        case -1319:
            showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), WwUtil.getString(R.string.cloud_live_auth_audio_occupied));
            break;

        case -1316:
            showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), WwUtil.getString(R.string.cloud_live_auth_video_occupied));

            break;
        default: {
            if (!StringUtil.isNullOrEmpty(msg)) {
                showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), msg);
            } else {
                showDialog.showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail));
            }
        }
        break;
        }
        Log.d(TAG, "onError: " + msg + "[" + code + "]");

    }

    public boolean isSupportSaveBackupVideo() {
        return supportSaveBackupVideo;
    }

    public void setSupportSaveBackupVideo(boolean supportSaveBackupVideo) {
        this.supportSaveBackupVideo = supportSaveBackupVideo;
    }

    public void addLiveNotifyMessageListener(ILiveNotifyMessageListener listener) {
        // Duplicates are allowed, so a listener added twice receives each notification twice. The
        // remove method takes out one occurrence per call.
        if (mLiveNotifyMessageListeners != null) {
            mLiveNotifyMessageListeners.add(listener);
        }
    }

    public void removeLiveNotifyMessageListener(ILiveNotifyMessageListener listener) {
        if (mLiveNotifyMessageListeners != null) {
            mLiveNotifyMessageListeners.remove(listener);
        }
    }

}
