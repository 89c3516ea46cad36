/*
 * Keeps one member's video tile (a RelativeLayout whose tag is an IVoipLayoutHolder) in step with
 * the SDK and decides whether the avatar or the video shows. bindView holds the layout weakly,
 * refreshes it through updateViewInternal, then replays any cached frame through initVideoFrame.
 * onVoipEvent reruns the refresh on member, frame and local camera events. With the
 * isMeetingTencentCloudImpl path the holder is only given a stream id to play. Otherwise decoded
 * frames are pushed into the holder and the avatar fades out. mAlphaEndValue records the last
 * alpha target for the avatar and is shared by bindView, the fade callback and the render path.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipMeetingManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;

import java.lang.ref.WeakReference;

public class VoipMultiTalkVideoViewModel implements IVoipViewModel<RelativeLayout> {

    private static final String TAG = "VoipMultiTalkVideoViewModel";

    /**
     * Gates logtrace and slogtrace; while false those calls log nothing.
     */
    private static boolean RENDER_DEBUG = false;
    /**
     * Starts at -1, meaning no target has been set yet. setAvatarViewVisibleInternal sets it to 1
     * and the fade-out in updateViewInternal sets it to 0. bindView shows the new member's avatar
     * only when it is 1.
     */
    private float mAlphaEndValue = -1;

    private final AbstractVoipSdkApi mSdkApi;
    /**
     * Stays null until the first bindView. Many methods dereference it directly and rely on
     * catching NullPointerException when nothing is bound or the layout was collected.
     */
    private WeakReference<RelativeLayout> ivAvatarLayout;
    private final View.OnClickListener onClickVideoView;
    /**
     * At the end of a fade this hides the avatar and puts its alpha back to 1, so a later show
     * only needs a visibility change. It reads the holder from the currently bound layout's tag,
     * not from the animated view. The render path also calls it directly with a null animation.
     */
    private AnimatorListenerAdapter mAlphaOutCallback = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(@Nullable Animator animation) {
            // A NullPointerException here means no layout or avatar is reachable, and it is
            // ignored on purpose.
            try {
                IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
                if (holder == null) {
                    return;
                }
                holder.avatarView().setVisibility(View.INVISIBLE);
                holder.avatarView().setAlpha(1f);
            } catch (NullPointerException ignore) {

            } catch (Exception e) {
                Log.w(TAG, "mAlphaOutCallback err:", e.getMessage());
            }
        }
    };
    /**
     * When true, frames are fetched without waiting for isVideoFrameReady, and the cached frame
     * stands in when no current frame exists.
     */
    private boolean mAlwaysRender = false;
    /**
     * Passed to holder.setAutoResize only on the isMeetingTencentCloudImpl path.
     */
    private boolean mAutoSize = false;

    public interface VideoPreviewCallbacks {
        boolean isClickable();

        boolean isVisibleToUserPriority();
    }

    public VoipMultiTalkVideoViewModel(AbstractVoipSdkApi api) {
        this.mSdkApi = api;
        // The wrapped listener is built once per view model and reused for every layout bound
        // later.
        this.onClickVideoView = new View.OnClickListener() {
            private final View.OnClickListener impl = MeetingUtil.buildOnClickVideo(mSdkApi);

            @Override
            public void onClick(View v) {
                if (ivAvatarLayout.get() == null) {
                    return;
                }

                // A layout bound earlier keeps this listener after a rebind; its clicks are
                // dropped here because it no longer matches the current layout.
                if (v == ivAvatarLayout.get()) {
                    impl.onClick(v);
                    return;
                }
            }
        };
    }

    @Override
    public void bindView(RelativeLayout collection) {
        try {
            // On the first bind ivAvatarLayout is null, so the NullPointerException skips this
            // block and binding simply proceeds. On later binds, only a change of layout or member
            // restyles the new holder's avatar.
            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
            IVoipLayoutHolder newHolder = (IVoipLayoutHolder) collection.getTag();
            if (ivAvatarLayout.get() != collection || (holder.memberId() != newHolder.memberId())) {
                if (!isShareVideo(newHolder)) {
                    // No alpha target is set here, so nothing animates yet. The 300 ms duration,
                    // linear interpolator and fade listener stay on this view's animator and apply
                    // to the alpha(0) fade that updateViewInternal starts later.
                    newHolder.avatarView().animate().setDuration(300).setInterpolator(new LinearInterpolator()).setListener(mAlphaOutCallback);
                    if (mAlphaEndValue == 1) {
                        setAvatarViewVisible(newHolder);
                    } else {
                        newHolder.avatarView().setVisibility(View.INVISIBLE);
                        newHolder.avatarView().setAlpha(1f);
                    }
                }
            }
        } catch (NullPointerException ignore) {

        } catch (Exception e) {
            Log.w(TAG, "bindView err:", e.getMessage());
        }
        // The new layout is stored only after the comparison above, which needed the old one.
        ivAvatarLayout = new WeakReference<>(collection);
        updateView();
        initVideoFrame();

        // Click handling is wired only in meeting mode; otherwise the layout keeps whatever
        // listener it already had.
        if (VoipSdkFactory.isMeeting()) {
            collection.setOnClickListener(onClickVideoView);
            collection.setSoundEffectsEnabled(false);
        }
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_MEMBER_CHANGE == event || VoipEvent.STATE_VIDEO_FRAME_READY == event) {
            updateView();
        } else if (VoipEvent.ACTION_LOCAL_CAMERA_CHANGE == event || VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event) {
            // A camera or local video switch refreshes only the user's own tile, and only for a
            // video meeting on the isMeetingTencentCloudImpl path. isResume true lets the avatar
            // be hidden at once instead of faded.
            if (mSdkApi != null && mSdkApi.isMeetingTencentCloudImpl() && mSdkApi.isVideoMeeting()) {
                // 切换摄像头，如果是自己需要刷新view
                if (isSelf()) {
                    updateViewInternal(true);
                }
            }
        }
    }

    public void setAlwaysRender(boolean alwaysRender) {
        this.mAlwaysRender = alwaysRender;
    }

    public void setAutoSize(boolean autoSize) {
        this.mAutoSize = autoSize;
    }

    private boolean isMeetingTencentCloudImpl() {
        return mSdkApi.isMeetingTencentCloudImpl();
    }

    private boolean isRequestingVideo = false;

    /**
     * Together with isNeedUnRequestVideo this acts as a toggle. For example request(5) gives true,
     * a second request(5) gives false, then unrequest(5) gives true. A vid of 0 or less, or
     * another SDK path, gives false and leaves the flag unchanged. The vid is checked for sign
     * only and is not stored.
     */
    public boolean isNeedRequestVideo(long vid) {
        if (!isRequestingVideo && vid > 0 && isMeetingTencentCloudImpl()) {
            isRequestingVideo = true;
            return true;
        }
        return false;
    }

    public boolean isNeedUnRequestVideo(long vid) {
        if (isRequestingVideo && vid > 0 && isMeetingTencentCloudImpl()) {
            isRequestingVideo = false;
            return true;
        }
        return false;
    }

    private boolean hasValidStreamId() {
        try {
            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
            VoipMeetingManager.VideoInfo videoInfo = mSdkApi.getMeetingManager().getVideoInfo(holder.memberId());
            return !TextUtils.isEmpty(videoInfo.streamId);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public void updateView() {
        updateViewInternal(false);
    }

    private void updateViewInternal(boolean isResume) {
        WwLog.i(TAG, "updateViewInternal userClick", isResume);

        if (ivAvatarLayout != null && ivAvatarLayout.get() != null) {
            try {
                IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
                if (holder == null) {
                    return;
                }

                // Shared-video tiles always show the avatar in this view model.
                if (isShareVideo(holder)) {
                    setAvatarViewVisible(holder);
                    return;
                }

                int nState = mSdkApi.getMemberState(holder.memberId());
                // When the SDK is not working or member state has flag 4, the tile is left exactly
                // as it is.
                if (!mSdkApi.isWorking() || VoipCallState.containsFlag(nState, 4)) {
                    return;
                }
                int callState = mSdkApi.getVoipCallState();
                // Until the call state has FLAG_STATE_VOIP_TALK_READY, only the avatar is shown.
                if (!VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
                    setAvatarViewVisible(holder);
                    return;
                }

                final boolean isSelf = AccountUtil.getVid() == holder.memberId();
                boolean addByPhoneStatus = VoipCallState.containsFlag(nState, 16);
                boolean localMuteVideoSucc = VoipCallState.containsFlag(nState, 8);
                boolean notMultiTalk = !mSdkApi.isMultiTalkType();
                boolean isMeetingSucc = VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON);
                // Hold-on call state, addByPhoneStatus (member flag 16) or localMuteVideoSucc
                // (member flag 8) each show the avatar instead of video.
                if (isMeetingSucc || addByPhoneStatus || localMuteVideoSucc || notMultiTalk && isMeetingSucc) {
                    setAvatarViewVisible(holder);
                    return;
                }

                boolean canOpen = VoipCallState.containsFlag(nState, 2);
                WwLog.i(TAG, "isVideoOpen: " + mSdkApi.isVideoOpen(holder.memberId()) + ", vid: " + holder.memberId(),
                        "isRemoteContainsFlagMemberStateEnter", canOpen);
                // Video is used only when isVideoOpen is true and either member flag 2 is set or
                // the tile is the user's own.
                if ((canOpen || isSelf) && mSdkApi.isVideoOpen(holder.memberId())) {
                    // 腾讯云实现走播放流程
                    if (mSdkApi.isMeetingTencentCloudImpl()) {
                        VoipMeetingManager.VideoInfo videoInfo = mSdkApi.getMeetingManager().getVideoInfo(holder.memberId());
                        WwLog.i(TAG, "setStreamId streamId: ", videoInfo.streamId, " vid: ", videoInfo.vid,
                                " isSelf: ", AccountUtil.getVid() == videoInfo.vid);
                        // The holder plays by stream id; the else branch below stops playback by
                        // setting an empty id.
                        holder.setStreamId(videoInfo.streamId);
                        holder.setAutoResize(mAutoSize);
                        // On a camera switch for the user's own tile with valid info, the avatar
                        // is hidden at once with no fade.
                        if (!videoInfo.isInvalid() && isResume && isSelf && VoipLayoutViewModel.canOpenVideo()) {
                            ViewUtil.setViewInvisible(holder.avatarView());
                        }
                        logtrace("updateView avatarView=" + ViewUtil.isViewVisible(holder.avatarView()), null);
                    } else {
                        boolean updated = false;
                        // outData2 is preferred through render8, otherwise outData through
                        // render32. updated becomes true for any non-null info, even when both
                        // buffers are empty.
                        if (mAlwaysRender || mSdkApi.isVideoFrameReady(holder.memberId())) {
                            TalkRoomContext.VideoDecodeInfo info = mSdkApi.getVideoFrame(holder.memberId());
                            if (mAlwaysRender && info == null) {
                                info = mSdkApi.getCachedVideoFrame(holder.memberId());
                            }

                            if (info != null) {
                                if (!WwUtil.isEmpty(info.outData2)) {
                                    holder.render8(info.outData2, info.w, info.h, info.border, info.remoteMode, info.flag);
                                } else if (!WwUtil.isEmpty(info.outData)) {
                                    holder.render32(info.outData, info.w, info.h, info.border, info.remoteMode, info.flag);
                                }
                                updated = true;
                            }
                        }

                        if (updated && VoipLayoutViewModel.canOpenVideo()) {
                            try {
                                // The first frame after the avatar was shown (target not 0) starts
                                // a fade to 0. Later frames, with target 0, post a check only when
                                // alpha sits at an end value. If the avatar is then still visible
                                // at alpha 1, the end callback runs directly to hide it. An alpha
                                // of 0.5 means a fade is still running, so nothing is posted.
                                if (mAlphaEndValue != 0) {
                                    holder.avatarView().animate().cancel();
                                    holder.avatarView().animate().setListener(mAlphaOutCallback).alpha(0);
                                    mAlphaEndValue = 0;
                                } else {
                                    float alpha = holder.avatarView().getAlpha();
                                    if (alpha <= 0 || alpha >= 1) {
                                        ThreadUtils.postOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean valid = mAlphaEndValue == 0 && holder.avatarView().getVisibility() == View.VISIBLE &&
                                                        holder.avatarView().getAlpha() == 1;

                                                if (valid) {
                                                    mAlphaOutCallback.onAnimationEnd(null);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // If the fade cannot be set up, the avatar is hidden outright.
                                logtrace("updateView alphaout error:", e);
                                ViewUtil.setViewInvisible(holder.avatarView());
                            }
                        }
                    }

                    // When canOpenVideo is false the avatar is forced visible, whatever the branch
                    // above did.
                    if (!VoipLayoutViewModel.canOpenVideo()) {
                        ViewUtil.setViewVisible(holder.avatarView());
                    }
                } else {
                    if (mSdkApi.isMeetingTencentCloudImpl()) {
                        // 腾讯云实现 停止播放流程
                        holder.setStreamId("");
                    }
                    setAvatarViewVisible(holder);
                }
            } catch (Exception e) {
                logtrace("updateView error:", e);
            }
        }
    }

    /**
     * Adds the bound layout to the log entry; slogtrace below is the static form without it.
     */
    private void logtrace(String msg, Throwable throwable) {
        if (RENDER_DEBUG) {
            WwLog.e(TAG, "[render-debug]" + msg, ivAvatarLayout.get(), throwable);
        }
    }

    public static void slogtrace(String msg, Throwable throwable) {
        if (RENDER_DEBUG) {
            WwLog.e(TAG, "[render-debug]" + msg, throwable);
        }
    }

    private boolean isShareVideo(IVoipLayoutHolder holder) {
        return MeetingUtil.isShareVideo(mSdkApi, holder);
    }

    /**
     * Changes to the view hierarchy must happen on the main thread. Off that thread the change is
     * posted, so it and the mAlphaEndValue update happen later.
     */
    private void setAvatarViewVisible(final IVoipLayoutHolder holder) {
        if (ThreadUtils.isMainThread()) {
            setAvatarViewVisibleInternal(holder);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setAvatarViewVisibleInternal(holder);
                }
            });
        }
    }

    /**
     * The running fade is cancelled before the avatar is shown, as cancelling runs its end
     * callback, which hides the avatar. The transparent video view leaves only the avatar showing.
     */
    private void setAvatarViewVisibleInternal(IVoipLayoutHolder holder) {
        try {
            // Recording 1 makes the next rebind show the new member's avatar, and makes the next
            // rendered frame start a fresh fade.
            mAlphaEndValue = 1;
            holder.avatarView().animate().cancel();
            holder.avatarView().setVisibility(View.VISIBLE);
            holder.avatarView().setAlpha(1f);
            holder.glVideoView().setAlpha(0f);
        } catch (NullPointerException ignore) {

        } catch (Exception e) {
            Log.w(TAG, "setAvatarViewVisibleInternal err:", e.getMessage());
        }
    }

    /**
     * Paints the cached frame straight after a bind so the tile is not blank until the next frame;
     * with no cached frame the avatar is shown instead. When the member's video is closed, the
     * frame is drawn but the video view is made transparent. This is skipped on the
     * isMeetingTencentCloudImpl path, and every exception is ignored, including an unbound layout.
     */
    public void initVideoFrame() {
        try {
            if (mSdkApi.isMeetingTencentCloudImpl()) {
                return;
            }

            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
            TalkRoomContext.VideoDecodeInfo info = mSdkApi.getCachedVideoFrame(holder.memberId());
            if (info == null) {
                setAvatarViewVisible(holder);
                return;
            }

            if (!WwUtil.isEmpty(info.outData2)) {
                holder.render8(info.outData2, info.w, info.h, info.border, info.remoteMode, info.flag);
            } else if (!WwUtil.isEmpty(info.outData)) {
                holder.render32(info.outData, info.w, info.h, info.border, info.remoteMode, info.flag);
            }
            if (!mSdkApi.isVideoOpen(holder.memberId())) {
                holder.glVideoView().setAlpha(0);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns false when no layout is bound or its tag holds no holder.
     */
    private boolean isSelf() {
        try {
            IVoipLayoutHolder holder = (IVoipLayoutHolder) ivAvatarLayout.get().getTag();
            if (holder != null) {
                return holder.memberId() == AccountUtil.getVid();
            }
        } catch (Throwable ignore) {
        }
        return false;
    }
}
