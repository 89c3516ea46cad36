/*
 * Fills a horizontal strip of square member tiles from the SDK's member list. updateData pulls the
 * list and rebinds all items; each holder carries its member vid, an AvatarLayoutHolder for name
 * and state, and its own VoipMultiTalkVideoViewModel for remote video. The tile for the local user
 * instead drives the shared VoipCaptureViewModel, which is bound again to whichever item view
 * shows that vid. Visible tiles can be redrawn through renderVisibleItemsVideo without rebinding.
 */
package com.tencent.wework.multitalk.viewmodel.recycle;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.AvatarLayoutHolder;
import com.tencent.wework.multitalk.viewmodel.VoipCaptureViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipMultiTalkVideoViewModel;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.LinkedList;
import java.util.List;

public class VoipMultiTalkVideoViewModelAdapter extends VoipRecyclerViewAdapter<VoipMultiTalkVideoViewModelAdapter.VoipMultiTalkVideoViewHodler> {
    @NonNull
    private List<WwPvmerge.PVMergeMember> members = new LinkedList<>();
    private final VoipCaptureViewModel mCaptureViewModel;
    private final AbstractVoipSdkApi mSdkApi;
    /**
     * Read once when the adapter is built; comparing it with a holder's vid picks the capture view
     * instead of remote video.
     */
    private final long mSelfVid;

    class VoipMultiTalkVideoViewHodler extends VidHolder implements VideoHolder {
        AvatarLayoutHolder impl;
        public final VoipMultiTalkVideoViewModel videoViewModel= new VoipMultiTalkVideoViewModel(mSdkApi);

        public VoipMultiTalkVideoViewHodler(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Keeps the holder's vid and its AvatarLayoutHolder's vid the same, because the base
         * adapter looks up positions by the holder's vid.
         */
        public void setVid(long vid) {
            this.vid = vid;
            if (this.impl != null) {
                this.impl.vid = vid;
            }
        }

        @Override
        public void onRenderVideo() {
            // The local user's tile is drawn by the shared capture view model; every other tile is
            // drawn by the holder's own video model.
            if (mSelfVid == vid) {
                mCaptureViewModel.updateView();
            } else {
                videoViewModel.updateView();
            }
        }
    }

    public VoipMultiTalkVideoViewModelAdapter(AbstractVoipSdkApi sdkApi, VoipCaptureViewModel captureViewModel){
        mSelfVid = AccountUtil.getVid();
        mSdkApi = sdkApi;
        mCaptureViewModel = captureViewModel;
    }

    @Override
    public void bindView(RecyclerView recyclerView) {
        if(recyclerView == null) {
            return;
        }
        // Lays items out in a single horizontal row, left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setAdapter(this);
    }

    @Override
    public void updateData() {
        // The whole list is replaced and a full change is signalled; no per-item diff is done
        // here.
        members = mSdkApi.getPvMemberList(true);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasDataChanged() {
        // Always true, so callers never skip a refresh based on this check.
        return true;
    }

    @NonNull
    @Override
    public VoipMultiTalkVideoViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is used as an index into members to pick the vid for the new layout;
        // onBindViewHolder sets the vid again from the bound position.
        long vid = members.get(viewType).vid;

        View root = AvatarLayoutHolder.inflateAvatarLayout(parent, vid, viewType, null);
        VoipMultiTalkVideoViewHodler holder = new VoipMultiTalkVideoViewHodler(root);

        // The cast requires the inflated root's tag to be its AvatarLayoutHolder.
        holder.impl = (AvatarLayoutHolder) root.getTag();
        holder.videoViewModel.bindView((RelativeLayout)root);
        holder.setVid(vid);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VoipMultiTalkVideoViewHodler holder, int position) {
        WwPvmerge.PVMergeMember member = members.get(position);
        holder.setVid(member.vid);

        holder.impl.updateMemberInfo(member, false);
        holder.impl.updateMemberState(member.vid, mSdkApi.getMemberState(member.vid),
                mSdkApi.isMultiTalkType(), mSdkApi.getTalkingSet(), true, false);

        // The shared capture view model is moved onto whichever item view now shows the local
        // user, then redrawn.
        if(mSelfVid == member.vid) {
            mCaptureViewModel.bindView((RelativeLayout) holder.itemView);
            mCaptureViewModel.updateView();
        }else {
            holder.videoViewModel.updateView();
        }
    }

    @Override
    protected int convertVidToPosition(long vid) {
        // Linear scan that returns the index of the first member with this vid, or -1 when none
        // has it.
        int postion = 0;
        for (WwPvmerge.PVMergeMember member : members) {
            if (member.vid == vid) {
                return postion;
            }
            postion++;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
            // Forces each item to 64dp square, with an 8dp left gap on every item but the first;
            // outRect itself is left to the default.
            layoutParams.height = layoutParams.width = WwUtil.dip2px(64);
            if(layoutParams.getViewLayoutPosition() == 0) {
                layoutParams.leftMargin = 0;
            }else {
                layoutParams.leftMargin = WwUtil.dip2px(8);
            }
            super.getItemOffsets(outRect, view, parent, state);
        }
    };
}
