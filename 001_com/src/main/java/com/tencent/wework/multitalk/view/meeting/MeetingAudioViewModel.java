/*
 * Renders one meeting member as a grid cell: it picks a large or small layout, then fills photo,
 * name, title, talking indicator, waiting or exit mask and a state badge from the member data and
 * the SDK. render() first binds the views through the holder's cached lookup, then runs each
 * update step, which reads those fields, so binding must come first. Photo and title arrive
 * asynchronously and are dropped if the member's hashCode has changed in the meantime.
 * onFastChange refreshes only the talking indicator, and both diff checks delegate to the member
 * talking comparator.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmui.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.multitalk.controller.meeting.cells.MeetingMemberCell;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;

import org.jdeferred.DoneCallback;

public class MeetingAudioViewModel extends MeetingViewModel {
    private static final String TAG = "MeetingAudioViewModel";
    /**
     * When true, isLarge returns true whatever the meeting type or speaker status.
     */
    private boolean isForceDesktop;
    private final MeetingMember data;
    @Nullable
    private View maskView;
    @Nullable
    private View waitView;
    @Nullable
    private ImageView talkingView;
    private PhotoImageView photoView;
    private TextView nameView;
    @Nullable
    private TextView titleView;
    @Nullable
    private TextView stateView;
    @Nullable
    private TextView syscallView;

    /**
     * Tapping the photo opens the member profile, unless the call state carries the hold-on flag
     * or the member state carries flag 8; in those cases the tap is only logged.
     */
    private View.OnClickListener onClickProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AbstractVoipSdkApi sdk = VoipSdkFactory.getVoipSdkapi();
            int voipState = sdk.getVoipCallState();
            // Stays 0 if the lookup throws NullPointerException, for example when mergeinfo is
            // null, so only the call-level flag then decides.
            int memberState = 0;
            try {
                memberState = sdk.getMemberState(data.mergeinfo.vid);
            } catch (NullPointerException e) {
            }
            if (!VoipCallState.containsFlag(voipState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)
                    && !VoipCallState.containsFlag(memberState, 8)) {
                MeetingUtil.openProfile(v.getContext(), data);
            } else {
                Log.w(TAG, "onClick ignore when syscall hold on");
            }
        }
    };

    /**
     * Leaves isForceDesktop false, so size follows meeting type and the member's attending and
     * spokesman flags.
     */
    public MeetingAudioViewModel(MeetingMember data) {
        this.data = data;
    }

    public MeetingAudioViewModel(MeetingMember data, boolean forceDesktop) {
        this.data = data;
        this.isForceDesktop = forceDesktop;
    }

    /**
     * A cell is large only when forced, or when the meeting is not a video meeting and the member
     * is both attending and a spokesman; an attending non-spokesman in an audio meeting gets the
     * small cell.
     */
    private boolean isLarge() {
        if (isForceDesktop) {
            return true;
        }
        if (VoipMeetingAdapter.isVideoMeeting(sdk)) {
            return false;
        }
        if (!data.attending) {
            return false;
        }
        if (!data.spokesman) {
            return false;
        }
        return true;
    }

    @Override
    public long getVid() {
        return data.mergeinfo.vid;
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type, so large and small cells get different
        // view types.
        if (isLarge()) {
            return com.veltevio.wxwork.R.layout.voip_meeting_member_grid_large_layout;
        }
        return com.veltevio.wxwork.R.layout.voip_meeting_member_grid_small_layout;
    }

    private void bindViews() {
        photoView = holder.findViewById(com.veltevio.wxwork.R.id.voip_photo);
        nameView = holder.findViewById(R.id.name);
        titleView = holder.findViewById(com.tencent.R.id.title);
        talkingView = holder.findViewById(com.veltevio.wxwork.R.id.voip_talking);
        maskView = holder.findViewById(com.veltevio.wxwork.R.id.voip_cell_mask);
        waitView = holder.findViewById(com.veltevio.wxwork.R.id.voip_waiting);
        stateView = holder.findViewById(com.veltevio.wxwork.R.id.voip_mem_state);
        syscallView = holder.findViewById(com.veltevio.wxwork.R.id.syscall_state);
    }

    @Override
    public void render() {
        bindViews();
        updatePhoto();
        updateDisplayName();
        updateTitle();
        updateTalking();
        updateWaitExit();
        updateSysCall();
    }

    /**
     * The badge shows only on an attending large cell of another member whose member state has
     * flag 8; the local account's own cell, matched by VoipAccounts.getVid(), never shows it.
     */
    private void updateSysCall() {
        if (syscallView == null) {
            return;
        }
        if (!data.attending) {
            ViewUtil.setViewGone(syscallView);
            return;
        }

        if (!isLarge()) {
            ViewUtil.setViewGone(syscallView);
            return;
        }

        if (VoipAccounts.getVid() == data.mergeinfo.vid) {
            ViewUtil.setViewGone(syscallView);
            return;
        }
        boolean isSyscall = VoipCallState.containsFlag(sdk.getMemberState(data.mergeinfo.vid), 8);
        if (isSyscall) {
            ViewUtil.setViewVisible(syscallView);
        } else {
            ViewUtil.setViewGone(syscallView);
        }
    }

    /**
     * Non-attending members get the mask, then one of three states: willExit shows the exit-reason
     * text, waiting shows the wait view, and otherwise both are hidden.
     */
    private void updateWaitExit() {
        if (maskView == null) {
            return;
        }

        if (data.attending) {
            maskView.setVisibility(View.GONE);
            return;
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
        if (data.willExit) {
            ViewUtil.setViewGone(waitView);
            if (stateView != null) {
                stateView.setVisibility(View.VISIBLE);
                long vid = data.mergeinfo.vid;
                int st = sdk.getMemberState(vid);
                // If no exit reason is filled in, the text is cleared so no earlier text remains.
                if (!MeetingMemberCell.inflateExitReason(stateView, vid, st, true)) {
                    stateView.setText("");
                }
            }
        } else if (data.waiting) {
            ViewUtil.setViewGone(stateView);
            if (waitView != null) {
                waitView.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtil.setViewGone(waitView);
            ViewUtil.setViewGone(stateView);
        }

    }

    private void updateTalking() {
        // Small cells and layouts without the indicator skip this; the vid passed comes from the
        // holder, not from the member data.
        if (!isLarge() || talkingView == null) {
            return;
        }
        MeetingUtil.updateTalkingView(this.holder.vid, talkingView, true);
    }

    // 回调返回时数据可能已变化，用 hashCode 校验
    private void updatePhoto() {
        // Hash taken before the request so that onDone can compare it against the member's current
        // hash.
        final int hash = data.hashCode();
        data.getHeadUrl().done(new DoneCallback<String>() {
            @Override
            public void onDone(String s) {
                if (hash != data.hashCode()) {
                    return;
                }
                photoView.setContact(s);
            }
        });
        // Set at once, without waiting for the head URL to resolve.
        photoView.setOnClickListener(onClickProfile);
    }

    private void updateDisplayName() {
        // Spokesmen, video members and large cells show the name with its corp span; all other
        // members show the plain display name.
        if (data.spokesman || data.isVideoman || isLarge()) {
            nameView.setText(data.getDisplayNameAtCorpSpan());
        } else {
            nameView.setText(data.getDisplayName());
        }
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        // Small cells hide the title and never request it.
        if (!isLarge()) {
            titleView.setVisibility(View.GONE);
            return;
        }
        final int hashCode = data.hashCode();
        data.getTitle().done(new DoneCallback<String>() {
            @Override
            public void onDone(String s) {
                if (hashCode != data.hashCode()) {
                    return;
                }
                // An empty or null title hides the view rather than showing blank space.
                if (TextUtils.isEmpty(s)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(s);
                }
            }
        });
    }

    /**
     * Fast changes touch only the talking indicator; everything else waits for a full render.
     */
    @Override
    public void onFastChange() {
        updateTalking();
    }

    @Override
    public boolean areItemsTheSame(@NonNull MeetingViewModel old) {
        // A view model of another type is never the same item, so switching types forces a new
        // cell.
        if (!(old instanceof MeetingAudioViewModel)) {
            return false;
        }

        return MeetingMember.talkingComparator.areItemsTheSame(data, ((MeetingAudioViewModel) old).data);
    }

    @Override
    public boolean areContentsTheSame(@NonNull MeetingViewModel old) {
        if (!(old instanceof MeetingAudioViewModel)) {
            return false;
        }

        return MeetingMember.talkingComparator.areContentsTheSame(data, ((MeetingAudioViewModel) old).data);
    }
}
