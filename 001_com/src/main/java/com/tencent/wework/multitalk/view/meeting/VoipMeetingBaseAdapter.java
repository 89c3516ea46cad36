/*
 * Base adapter in which each row is a MeetingViewModel that supplies its own layout id, vid and
 * rendering. On bind, the holder and the sdk are injected into the model and then render is
 * called. notifyVisibleItemsChange rebuilds the whole list when the subclass reports changed data,
 * and otherwise defers to the superclass's refresh of visible items. The shared diff callback asks
 * the models themselves about identity, and the hash operator keys members by vid.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.viewmodel.recycle.VoipRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

abstract class VoipMeetingBaseAdapter extends VoipRecyclerViewAdapter<MeetingHolder> {
    public VoipMeetingBaseAdapter(AbstractVoipSdkApi _sdk) {
        super();
        this.sdk = _sdk;
    }
    protected final AbstractVoipSdkApi sdk;
    @NonNull
    protected List<MeetingViewModel> meetingViewModels = new ArrayList<>();

    /**
     * Delegates identity and content checks to the old model, so each model type decides what
     * counts as equal.
     */
    protected final static DiffUtil.ItemCallback<MeetingViewModel> diffop = new DiffUtil.ItemCallback<MeetingViewModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull MeetingViewModel oldItem, @NonNull MeetingViewModel newItem) {
            return oldItem.areItemsTheSame(newItem);
        }
        @Override
        public boolean areContentsTheSame(@NonNull MeetingViewModel oldItem, @NonNull MeetingViewModel newItem) {
            return oldItem.areContentsTheSame(newItem);
        }
    };
    protected final static VoipRecyclerViewAdapter.HashOperator<MeetingMember> hashop = new VoipRecyclerViewAdapter.HashOperator<MeetingMember>() {
        @Override
        public long key(MeetingMember meetingMember) {
            // A null member gets key 0, and any other member gets its vid.
            if (meetingMember == null) {
                return 0L;
            } else {
                return meetingMember.mergeinfo.vid;
            }
        }
    };
    @Override
    public final int convertVidToPosition(long vid) {
        int pos = 0;
        for (MeetingViewModel viewModel : meetingViewModels) {
            if (viewModel.getVid() == vid)
                return pos;
            ++pos;
        }
        return -1;
    }
    @NonNull
    @Override
    public final MeetingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout resource id returned by the model's getViewType, so it can be
        // inflated directly.
        View view = inflater.inflate(viewType, parent, false);
        MeetingHolder holder = new MeetingHolder(view);
        return holder;
    }

    @Override
    public final int getItemViewType(int position) {
        MeetingViewModel viewModel = getItem(position);
        return viewModel.getViewType();
    }

    @Override
    public final void onBindViewHolder(@NonNull MeetingHolder holder, int position) {
        MeetingViewModel viewModel = getItem(position);
        // Injection must come first because render reads the holder and the sdk from the model.
        inject(holder, viewModel);
        viewModel.render();
    }

    private MeetingViewModel getItem(int position) {
        MeetingViewModel viewModel = meetingViewModels.get(position);
        // Reassigns the adapter's sdk on every access.
        viewModel.sdk = sdk;
        return viewModel;
    }

    private void inject(MeetingHolder holder, MeetingViewModel model) {
        model.sdk = sdk;
        model.holder = holder;
        // The holder keeps the model and its vid, tying the view back to the row it currently
        // shows.
        holder.vid = model.getVid();
        holder.viewModel = model;
    }

    @Override
    public final int getItemCount() {
        return meetingViewModels.size();
    }

    @Override
    public final void notifyVisibleItemsChange(RecyclerView recyclerView) {
        // A change rebuilds and diffs the full list. Otherwise only the visible rows are refreshed
        // by the superclass.
        if (hasDataChanged())
            updateData();
        else
            super.notifyVisibleItemsChange(recyclerView);
    }

    //返回将传递给Collections的Comparator。
    protected Comparator<MeetingMember> getTalkingOrder() {
        // Default ordering puts the caller first in video meetings and uses the plain talking
        // order otherwise. VoipMeetingAdapter overrides this default.
        return VoipMeetingAdapter.isVideoMeeting(sdk) ?
                MeetingMember.TalkingOrderFirstMyself : MeetingMember.TalkingOrder;
    }
}
