/*
 * Reopens an anchor's live room that is already running, as a TRTCVideoRoomActivity that takes its
 * state from the LiveVideoEngine singleton instead of starting a new session. onCreate sends the
 * finish event, marks the anchor role, registers a partial listener and stops local preview, all
 * before super.onCreate. It then hides the countdown, starts the checks and restores the share,
 * comment, link-mic and sign-in UI from engine flags. The overridden hooks fill ids, theme and
 * category from the engine, register all engine callbacks and replay the known remote users'
 * video.
 */
package com.tencent.wework.cloud_live.trtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.android.support.util.StringUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.util.List;
import com.tencent.wework.common.views.TopBarView;

public class LiveRoomResumeActivity extends TRTCVideoRoomActivity {
    private static final String TAG = "LiveRoomResumeActivity";

    /**
     * Uses the given activity as context when present, and the application context otherwise;
     * NEW_TASK is needed for the latter.
     */
    public static Intent obtainIntent(Activity activity) {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (activity != null) {
            context = activity;
        }
        Intent intent = new Intent(context, LiveRoomResumeActivity.class);
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sends the finish topic to event-center listeners before this page sets itself up.
        WwUtil.getEventCenter().dispatchEvent("EVENT_TOPIC_FINISH", 0, 0, 0, null);
        isRoleAnchor = true;
        // Registers this activity as the first listener with the other two null and stops local
        // preview before super.onCreate; initLiveSdk later registers it for all three.
        LiveVideoEngine.getInstance().setListener(this, null, null);
        LiveVideoEngine.getInstance().stopLocalPreview();
        super.onCreate(savedInstanceState);
        // These steps run after super.onCreate, so countDownTxt and mBottomBar already exist when
        // they are used.
        mPageMode = 2;
        countDownTxt.setVisibility(View.GONE);
        startLiveAliveCheck();
        startMicMemberCheck();
        mBottomBar.updateBottomBar();
        // Education lives restore party ids and the invite handler; other lives only turn off
        // guide-share mode and refresh the share image.
        if (LiveVideoEngine.getInstance().isEduLiving()) {
            resumeEduLivingUI();
        } else {
            mBottomBar.showGuideShareMode(false);
            updateShareImage();
        }
        updateBarrigeLayout();
        initCommentsView();
        // mInitCommentStatus is true unless all comments were forbidden when the page was
        // restored.
        mInitCommentStatus = !LiveVideoEngine.getInstance().isForbiddenAllComment();
        if (LiveVideoEngine.getInstance().isForbiddenComments()) {
            resumeForbiddenCommentsUi();
        }
        resumeAudienceSpeechUi();
        resumeSignInEntrance();
    }

    /**
     * Hides the barrage layout when comments are forbidden, and shows it otherwise.
     */
    private void resumeForbiddenCommentsUi() {
        if (LiveVideoEngine.getInstance().isForbiddenComments()) {
            mBarrageLayout.setBarrageLayoutGone();
        } else {
            mBarrageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resumeAudienceSpeechUi() {
        // The link-mic button shows only when audience speech is enabled and
        // isSmallCallCategory(true) is false.
        if (LiveVideoEngine.getInstance().isEnableAudienceSpeech()
                && !LiveAbilityHelper.isSmallCallCategory(true)) {
            mBottomBar.showLinkMic(true);
        } else {
            mBottomBar.showLinkMic(false);
        }
    }

    private void resumeSignInEntrance() {
        if (LiveAbilityHelper.isShowSignInEntrance()) {
            mBottomBar.showSignInEntrance(true);
        } else {
            mBottomBar.showSignInEntrance(false);
        }
    }

    /**
     * Copies the user id, auth type, theme, category and conversation id from the engine. userId,
     * roomName and mLiveCategory keep their earlier values when the params or config are null.
     */
    @Override
    protected void setLiveIds() {
        TRTCCloudDef.TRTCParams mTRTCParams = LiveVideoEngine.getInstance().mTRTCParams;
        if (mTRTCParams != null) {
            userId = mTRTCParams.userId;
        }
        mInitAuthType = LiveVideoEngine.getInstance().getAuthType();
        GroupliveCgi.LivingConfig livingConfig = LiveVideoEngine.getInstance().getLivingConfig();
        if (livingConfig != null) {
            // The theme field is turned into a String with StringUtil.utf8String before it is used
            // as the room name.
            roomName = StringUtil.utf8String(livingConfig.theme);
            mLiveCategory = livingConfig.liveCategory;
        }
        mConversationId = LiveVideoEngine.getInstance().getConversationId();
    }

    @Override
    protected void initLiveSdk() {
        // Keeps the screen on and registers this activity for all three engine callback slots.
        LivingUtil.keepScreenOn(this);
        LiveVideoEngine.getInstance().setListener(this, this, this);
    }

    @Override
    protected void doPreEnterRoom() {
        // Stores userId under PRE_ENTER_ROOM_RESUME and joins the live timer. It then replays
        // every remote user the engine holds through onVideoChange, with the third argument true
        // and the user's own hasVideo, so existing streams are shown.
        getWhiteBoard().putValue(LiveAnchorConstants.PRE_ENTER_ROOM_RESUME, userId);
        mLiveTimer.addTimerCallback(this, true);
        List<LiveVideoEngine.RemoteUser> remoteUserList = LiveVideoEngine.getInstance().getRemoteUserList();
        for (LiveVideoEngine.RemoteUser user : remoteUserList) {
            onVideoChange(user.userId, user.streamType, true, user.hasVideo);
            Log.d(TAG, "doPreEnterRoom: " + user.userId + " - " + user.streamType + " - " + user.hasVideo);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Shows roomName, which setLiveIds filled from the living config, on the second left
        // button.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, roomName);
    }

    private void resumeEduLivingUI() {
        // Loads saved party ids; on each tap the invite button reads the living config afresh and
        // passes it with selectedPartyIds to shareToWxForEduLiving.
        getSavedPartyIds();
        mBottomBar.showGuideShareMode(false);
        mBottomBar.setInviteClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWxForEduLiving(LiveVideoEngine.getInstance().getLivingConfig(), selectedPartyIds);
            }
        });
    }

}
