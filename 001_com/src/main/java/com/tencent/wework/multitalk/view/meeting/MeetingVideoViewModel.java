/*
 * Single item hosting the video area. render hands the item view, cast to RelativeLayout, to the
 * layout view model of the SDK's UI to bind, and onFastChange asks that model to update. Both are
 * skipped while the model's share-doc lock is held, and any throwable in either is ignored. Any
 * instance matches any other of this type, and contents always compare equal, so the diff never
 * rebinds the item.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;

import java.util.List;

public class MeetingVideoViewModel extends MeetingViewModel {
    private final List<MeetingMember> videoMembers;

    public MeetingVideoViewModel(List<MeetingMember> videoMembers) {
        this.videoMembers = videoMembers;
    }

    @Override
    public long getVid() {
        // Fixed id -2000 for the single video item.
        return -2000L;
    }

    @Override
    public int getViewType() {
        return R.layout.voip_meeting_member_videos_layout;
    }

    @Override
    public void render() {
        try {
            // Fails into the empty catch if the item view is not a RelativeLayout or the UI model
            // is missing.
            VoipLayoutViewModel layoutViewModel = sdk.ui().layoutViewModel;
            if (!layoutViewModel.isShareDocLocked()) {
                layoutViewModel.bindView((RelativeLayout) holder.itemView);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onFastChange() {
        try {
            VoipLayoutViewModel layoutViewModel = sdk.ui().layoutViewModel;
            if (!layoutViewModel.isShareDocLocked()) {
                layoutViewModel.updateView();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public boolean areItemsTheSame(@NonNull MeetingViewModel old) {
        return old instanceof MeetingVideoViewModel;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MeetingViewModel old) {
        // Returns true even for a model of another type; the item check above rejects those first.
        return true;
    }
}
