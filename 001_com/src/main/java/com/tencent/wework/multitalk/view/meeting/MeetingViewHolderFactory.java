/*
 * Builds and configures the per-member tiles of a meeting call screen, choosing an audio or video
 * tile and a normal or shared-document variant. Four shared factories, one per scene value, are
 * looked up by `sharedFactory`. `inflateLayout` passes the factory to
 * `ViewHolder.inflateMeetingAvatarLayout`. That method gets a holder from `obtainViewHolder`,
 * inflates the layout the holder picks, binds it through `inflateAvatarLayoutInternal`, stores the
 * root as `itemView` and then calls `onCreateInstance`. Later state updates hide the holder's
 * listed child views, which are found through a per-holder lookup cache.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.multitalk.view.AvatarLayoutHolder;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.Set;

public class MeetingViewHolderFactory implements IVoipLayoutHolder.Factory
{
    private static final String TAG = "MeetingViewHolderFactory";

    public static final int SCENE_AUDIO            = 0b00;
    public static final int SCENE_AUDIO_SHAREDOC   = 0b01;
    public static final int SCENE_VIDEO            = 0b10;
    public static final int SCENE_VIDEO_SHAREDOC   = 0b11;

    /**
     * Indexed by scene value: the high bit selects video and the low bit selects shared-doc, so
     * `SCENE_VIDEO_SHAREDOC` (0b11 = 3) maps to the entry built with (true, true).
     */
    private static final MeetingViewHolderFactory[] SceneProviders = {
            new MeetingViewHolderFactory(false, false),
            new MeetingViewHolderFactory(false, true),
            new MeetingViewHolderFactory(true, false),
            new MeetingViewHolderFactory(true, true)
    };

    /**
     * An out-of-range scene such as 4 or -1 throws `ArrayIndexOutOfBoundsException`, a subclass of
     * the caught exception, and falls back to the audio factory.
     */
    public static MeetingViewHolderFactory sharedFactory(int scene) {
        try {
            return SceneProviders[scene];
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "sharedFactory force type=0, caused by ", e.getMessage());
            return SceneProviders[SCENE_AUDIO];
        }
    }

    public final boolean video;
    public final boolean sharedoc;

    MeetingViewHolderFactory(boolean video, boolean sharedoc) {
        this.video = video;
        this.sharedoc = sharedoc;
    }

    @Override
    public RelativeLayout inflateLayout(Context context, long vid, int width, int height, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        // Passes this factory, so that `obtainViewHolder` decides the holder type from its video
        // and sharedoc flags.
        return ViewHolder.inflateMeetingAvatarLayout(this, context, vid, width, videoDecodeInfo);
    }

    protected ViewHolder obtainViewHolder() {
        // `sharedoc` must be copied before inflation, because `VideoViewHolder.getLayout` and
        // `getViewIdsGone` read it.
        ViewHolder holder = video ? new VideoViewHolder() : new AudioViewHolder();
        holder.sharedoc = sharedoc;
        return holder;
    }

    @Override
    public boolean isRecycled(RelativeLayout layout, int width, int height) {
        // A layout counts as recycled unless its tag is a `ViewHolder`; any exception, such as a
        // null layout, also reports it as recycled.
        try {
            return !(layout.getTag() instanceof ViewHolder);
        } catch (Exception e) {
            return true;
        }
    }

    public static class AudioViewHolder extends ViewHolder {
        /**
         * Converted from 12dp to pixels once, when the class loads.
         */
        private static final int NAME_TEXT_SIZE = WwUtil.dip2px(12.0F);

        /**
         * Audio tiles hide both video surfaces, the masks and the recall view.
         */
        private static final int[] viewIdsGone = {
                R.id.voip_cell_video,
                R.id.voip_cell_video2,
                R.id.voip_text_mask,
                R.id.voip_sharedoc_mask,
                R.id.voip_recall
        };

        @Override
        protected void onCreateInstance() {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while `vid` is 0.
                    if (vid != 0) MeetingUtil.openProfile(v.getContext(), vid);
                }
            });
        }

        @Override
        @Nullable
        public int[] getViewIdsGone() {
            return viewIdsGone;
        }

        @Override
        public void updateMemberState(long vid, int memberState, boolean speaking, Set<Long> invitingMembers, boolean remoteVideoOpen, boolean subVideoStream) {
            super.updateMemberState(vid, memberState, speaking, invitingMembers, sharedoc, subVideoStream);
            // Applied after each state update, so the name is always set to the fixed pixel size.
            if (nameView != null) nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE);
        }
    }

    public static class VideoViewHolder extends ViewHolder {
        private static final int AVATAR_ROUNDED_CORNER_RADIUS   = WwUtil.dip2px(4.0F);
        private static final int voip_meeting_video_grid_padding = WwUtil.getDimen(R.dimen.voip_meeting_video_grid_padding);

        @Nullable
        private Throwable fxckInvoker;

        /**
         * Unlike audio tiles, video tiles keep the video surfaces; `getViewIdsGone` picks this
         * array or the shared-doc one by `sharedoc`.
         */
        int[] viewIdsGoneSceneVideo = {
                R.id.voip_text_mask,
                R.id.voip_sharedoc_mask,
                R.id.voip_recall,
        };

        int[] viewIdsGoneSceneShareDoc = {
                R.id.voip_text_mask,
                R.id.voip_sharedoc_mask,
                R.id.voip_recall,
        };

        /**
         * Hidden by `updateMemberState` only outside shared-doc mode, and only while the member is
         * not on hold.
         */
        int[] viewIdsGoneSceneState = {
                R.id.voip_cell_mask,
                R.id.voip_waiting,
                R.id.voip_mem_state
        };

        private boolean catchYou = true;

        @Override
        protected void onCreateInstance() {
            super.onCreateInstance();
            // Needs `itemView`, which `inflateMeetingAvatarLayout` assigns before this runs; grid
            // padding is applied only to the non-shared-doc layout.
            if (!sharedoc && itemView != null) itemView.setPadding(voip_meeting_video_grid_padding, voip_meeting_video_grid_padding, voip_meeting_video_grid_padding, voip_meeting_video_grid_padding);
            // The account's own tile makes the avatar invisible rather than gone, so it keeps its
            // layout space; other members' avatars are shown.
            if (memberId() == AccountUtil.getVid()) ViewUtil.setViewInvisible(avatarView);
            else ViewUtil.setViewVisible(avatarView);

            // TODO: 方便观察问题的一个小hack，确定layout绑定下来后头像控件是显示的
            avatarView();
        }

        @Override
        public ImageView avatarView() {
            ImageView imageView = super.avatarView();

            // TODO: 方便观察问题的一个小hack，确定layout还没渲染到屏幕前头像控件就不见了
            if (!catchYou) {
                if (imageView != null && imageView.getVisibility() != View.VISIBLE) {
                    catchYou = true;
                    Throwable throwable = fxckInvoker == null ? new Throwable("catch you") : fxckInvoker;
                    Log.d(TAG, "avatarView not VISIBLE", throwable);
                }
                if (!catchYou) fxckInvoker = new Throwable("last");
            }
            return imageView;
        }

        @Override
        public int getLayout() {
            // Shared-doc video tiles reuse the base grid layout; other video tiles use the
            // dedicated video grid layout.
            if (sharedoc) return super.getLayout();
            return R.layout.voip_meeting_member_grid_video_layout;
        }

        @Override
        @Nullable
        public int[] getViewIdsGone() {
            return sharedoc ? viewIdsGoneSceneShareDoc : viewIdsGoneSceneVideo;
        }

        @Override
        public void onUpdateTalkingView(final ImageView voiceTip, boolean isAudioOpen, boolean hasNetWorkTips, boolean hasVoipCallState) {
            // Passes true where the base holder passes false, so video tiles get the other
            // talking-indicator mode.
            MeetingUtil.updateTalkingView(vid, voiceTip, true);
        }

        @Override
        public void updateMemberState(long vid, int memberState, boolean speaking, Set<Long> invitingMembers, boolean remoteVideoOpen, boolean subVideoStream) {
            super.updateMemberState(vid, memberState, speaking, invitingMembers, sharedoc, subVideoStream);

            boolean notShareDoc = !sharedoc;
            // Hold state is computed before the branch, because it decides whether the state views
            // are hidden.
            boolean isHoldOn = isHoldOn(vid, memberState);
            if (notShareDoc) {
                if (!isHoldOn) {
                    for (int i = 0; i < viewIdsGoneSceneState.length; i++) ViewUtil.setViewGone(view(viewIdsGoneSceneState[i]));
                }
                // Rounded corners are reapplied on every update in grid mode.
                avatarView.setRoundedCornerMode(true, AVATAR_ROUNDED_CORNER_RADIUS);
            }
        }

        @Override
        public void requestGl2RenderVisible() {

            // Debounces showing the GL render: with no SDK or while on hold it returns without
            // touching the timer. If video is closed, the timer is reset so the next opening
            // starts a new wait. Example: video seen open at t=1000 ms, a call at 1300 does
            // nothing, a call at 1600 shows the render.
            AbstractVoipSdkApi sdk = VoipSdkFactory.getVoipSdkapi();
            if (null == sdk) return;
            if (isHoldOn(vid, sdk.getMemberState(vid))) return;
            if (!sdk.isVideoOpen(vid)) {
                firstDrawBeginTime = 0;
                return;
            }

            if (firstDrawBeginTime == 0) firstDrawBeginTime = System.currentTimeMillis();
            // Video state is checked again just before showing, because it is re-read from the
            // SDK.
            if (firstDrawBeginTime != 0 && System.currentTimeMillis() - firstDrawBeginTime >= 500) {
                if (sdk.isVideoOpen(vid)) super.requestGl2RenderVisible();
            }
        }
    }

    public static abstract class ViewHolder extends AvatarLayoutHolder {
        /**
         * Root of the inflated tile; null until `inflateMeetingAvatarLayout` assigns it.
         */
        protected View itemView;
        boolean sharedoc = false;
        /**
         * Caches child views by id so that repeated updates skip `findViewById`.
         */
        private SparseArray<View> childViews = new SparseArray<>();

        protected void onCreateInstance() {
        }

        private static RelativeLayout inflateMeetingAvatarLayout(MeetingViewHolderFactory factory, @NonNull Context context, long vid, int width, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
            ViewHolder meetingHolder = factory.obtainViewHolder();

            // Inflated with no parent; the returned root is attached by the caller.
            RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(meetingHolder.getLayout(), null);
            RelativeLayout relativeLayout = inflateAvatarLayoutInternal(meetingHolder, root, vid, width, videoDecodeInfo);
            meetingHolder.itemView = relativeLayout; // must before the onCreateInstance
            meetingHolder.onCreateInstance();
            return relativeLayout;
        }

        public int getLayout() {
            return R.layout.voip_meeting_member_grid_layout;
        }

        @Nullable
        protected int[] getViewIdsGone() {
            return null;
        }

        @Override
        public void onUpdateTalkingView(final ImageView voiceTip, boolean enabled, boolean offline, boolean enable) {
            MeetingUtil.updateTalkingView(vid, voiceTip, false);
        }

        @Override
        public void updateMemberInfo(WwPvmerge.PVMergeMember memberInfo, boolean asMultiTalk) {
            super.updateMemberInfo(memberInfo, false);
            // The base update has already run by this point; the corp-span display name replaces
            // the name only when both the view and the info exist.
            if (nameView == null || memberInfo == null) return;
            MeetingMember meetingMember = new MeetingMember(memberInfo);
            CharSequence nameString = meetingMember.getDisplayNameAtCorpSpan();
            nameView.setText(nameString);
        }

        @Override
        public boolean isHoldOn(long vid, int memberState) {
            // With no SDK, or when a member is found without speaking priority, nobody counts as
            // on hold.
            AbstractVoipSdkApi sdkapi = VoipSdkFactory.getVoipSdkapi();
            if (sdkapi == null) return false;

            MeetingMember meetingMember = sdkapi.findMeetingMember(vid);
            if (meetingMember != null && !meetingMember.hasSpokePriority()) return false;

            if (AccountUtil.getVid() == vid) { // 自己
                int state = sdkapi.getVoipCallState(); // 这是自己的状态，不是 memberState
                return !VoipCallState.containsFlag(state, 16)
                        && VoipCallState.containsAllFlag(state, 40);
            }

            // 检测到被系统电话占用
            return !VoipCallState.containsFlag(memberState, 61456)
                    && VoipCallState.containsAllFlag(memberState, 10);
        }

        @Override
        public String getHoldOnWording(boolean brief) {
            // `brief` selects the short wording; otherwise the long wording is returned.
            return brief
                    ? WwUtil.getString(R.string.voip_meeting_state_syscall_short)
                    : WwUtil.getString(R.string.voip_meeting_state_syscall_long);
        }

        @Override
        public void updateMemberState(long vid, int memberState, boolean speaking, Set<Long> invitingMembers, boolean remoteVideoOpen, boolean subVideoStream) {
            // Subclasses call this first, so the views from `getViewIdsGone` are hidden before
            // they apply their own changes; a null array hides nothing.
            super.updateMemberState(vid, memberState, true, invitingMembers, remoteVideoOpen, false);
            int[] viewIdsGone = getViewIdsGone();
            if (viewIdsGone != null) for (int i = 0; i < viewIdsGone.length; i++) ViewUtil.setViewGone(view(viewIdsGone[i]));
        }

        protected View view(int viewId) {
            // Returns null until `itemView` is bound, and that null is not cached.
            if (itemView == null) return null;

            View view = childViews.get(viewId);
            if (view != null) return view;

            view = itemView.findViewById(viewId);
            // Only views that are found get cached, so a missing id is searched again on each
            // call.
            if (view != null) childViews.put(viewId, view);
            return view;
        }
    }
}
