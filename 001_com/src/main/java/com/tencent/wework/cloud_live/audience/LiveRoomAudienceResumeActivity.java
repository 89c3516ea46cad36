/*
 * Reattaches the audience screen to a live session that the LiveAudienceRoomEngine singleton
 * already holds, instead of joining a new one. onCreate detaches the engine's listeners and stops
 * CDN play or local preview before the base class builds the screen. It then starts the liveness
 * check or the no-permission mode, depending on whether the engine reports the room open, and
 * restores the link-mic controls. The overridden hooks read the room id, SDK user id, theme and
 * URL response from the engine rather than from the intent. They reattach this activity as
 * listener and replay the engine's current main, remote and screen-share users through
 * onVideoChange so the video views are rebuilt.
 */
package com.tencent.wework.cloud_live.audience;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.common.views.TopBarView;

public class LiveRoomAudienceResumeActivity extends LiveRoomAudienceActivity {
    private final static String TAG = "LiveRoomAudienceResumeActivity";

    /**
     * A null activity falls back to the application context, and FLAG_ACTIVITY_NEW_TASK is added
     * so the start also works from a non-activity context; popupAnimation is passed as an extra.
     */
    public static Intent obtainIntent(Activity activity) {
        Context context = activity == null ? WwUtil.APPLICATION_CONTEXT : activity;
        Intent intent = new Intent(context, LiveRoomAudienceResumeActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WwUtil.getEventCenter().dispatchEvent("EVENT_TOPIC_FINISH", 0, 0, 0, null);
        isRoleAnchor = false;
        // Only the first listener slot is set here, and the other two stay null until initLiveSdk
        // sets all three to this activity.
        LiveAudienceRoomEngine.getInstance().setListener(this, null, null);
        // Only the active playback path is stopped; enterRoom later restarts it, either through
        // enterCdnRoom or by re-adding the remote video views.
        if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
            LiveAudienceRoomEngine.getInstance().stopCdnPlay();
        } else {
            LiveAudienceRoomEngine.getInstance().stopLocalPreview();
        }
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate, so the base onCreate still sees the previous mPageMode
        // value.
        mPageMode = 2;
        // A closed room gets the no-permission mode, and enterRoom also returns early in that
        // case, so no video is replayed.
        if (LiveAudienceRoomEngine.getInstance().isOpen()) {
            startLiveAliveCheck();
        } else {
            showNoPermMode();
        }
        resumeUi();
    }

    @Override
    protected void setLiveIds() {
        TRTCCloudDef.TRTCParams trtcParams = LiveAudienceRoomEngine.getInstance().mTRTCParams;
        userId = String.valueOf(IAccount.get().getVid());
        GroupliveCgi.LivingConfig livingConfig = LiveAudienceRoomEngine.getInstance().getLivingConfig();
        if (livingConfig != null) {
            // Without a living config roomName keeps its old value; initTopBar may later overwrite
            // it with the URL response theme.
            roomName = StringUtil.utf8String(livingConfig.theme);
        }
        sdkUserId = LiveAudienceRoomEngine.getInstance().getSdkUserId();
        mGetNativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        roomId = LiveAudienceRoomEngine.getInstance().getRoomId();
    }

    @Override
    protected void initLiveSdk() {
        LivingUtil.keepScreenOn(this);
        LiveAudienceRoomEngine.getInstance().setListener(this, this, this);
    }

    @Override
    protected void enterRoom() {
        if (!LiveAudienceRoomEngine.getInstance().isOpen()) {
            return;
        }
        // CDN play returns here, skipping the anchor mic restore, the timer callback, the
        // remote-user replay and the link-mic visibility below.
        if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
            enterCdnRoom(roomId);
            return;
        }
        LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
        if (mainUser != null) {
            onVideoChange(mainUser.userId, mainUser.streamType, true);
            Log.d(TAG, "###main: " + mainUser.userId + " - " + mainUser.streamType);
        }
        // While the engine still holds the anchor role, the mic icon is restored from
        // shouldOpenAudio and the whiteboard is told to turn the mic back on.
        if (LiveAudienceRoomEngine.getInstance().isRoleAnchor()) {
            getWhiteBoard().putValue(LiveAudienceConstants.RESUME_TURN_ON_MIC);
            //主播本地流
            if (LiveAudienceRoomEngine.getInstance().shouldOpenAudio()) {
                linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mic));
            } else {
                linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mute));
            }
            checkMicStatus();
        }

        setLinkMicDrawableByLiveCategory();
        mLiveTimer.addTimerCallback(this, true);
        for (LiveVideoEngine.RemoteUser remoteUser : LiveAudienceRoomEngine.getInstance().getRemoteUserList()) {
            // The main user was already added above, so it is skipped by userId; with main "a" and
            // remote users "a" and "b", only "b" is added here.
            if (mainUser != null && TextUtils.equals(mainUser.userId, remoteUser.userId)) {
                // main lv has been added earlier
                continue;
            }
            Log.d(TAG, "###small: " + remoteUser.userId + " - " + remoteUser.streamType);
            onVideoChange(remoteUser.userId, remoteUser.streamType, true);
        }
        LiveVideoEngine.RemoteUser shareScreenUser = LiveAudienceRoomEngine.getInstance().getShareScreenUser();
        if (shareScreenUser != null) {
            onVideoChange(shareScreenUser.userId, shareScreenUser.streamType, true);
            getWhiteBoard().putValue(LiveAudienceConstants.SHOW_SHARE_SCREEN);
            Log.d(TAG, "###share: " + shareScreenUser.userId + " - " + shareScreenUser.streamType);
        }
        // The link-mic layout is shown only when the response, its info and the link-mic ability
        // flag are all present; any null hides it.
        if (LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp() != null && LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp().info != null && LiveAbilityHelper.canLinkMic(LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp().info.abilityFlag)) {
            ViewUtil.setViewVisibility(linkMicLayout, true);
        } else {
            ViewUtil.setViewVisibility(linkMicLayout, false);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        if (LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp() != null && LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp().info != null) {
            roomName = StringUtil.utf8String(LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp().info.theme);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON3, 0, roomName);
        }
    }

    private void resumeUi() {
        // The swap only happens while linking: the small-call category shows linkMicLayout and
        // hides linkingMic, and other categories do the reverse. handleMicControlPushType runs
        // either way.
        if (LiveAudienceRoomEngine.getInstance().isLinking) {
            if (LiveAbilityHelper.isSmallCallCategory(false)) {
                linkMicLayout.setVisibility(View.VISIBLE);
                linkingMic.setVisibility(View.GONE);
            } else {
                linkMicLayout.setVisibility(View.GONE);
                linkingMic.setVisibility(View.VISIBLE);
            }
        }
        handleMicControlPushType(LiveAudienceRoomEngine.getInstance().getCurrentPushType());
    }
}
