/*
 * Feeds the meeting member grid. updateData takes the member list from the sdk, sorts it by the
 * talking order, and keeps only the members to display. It then asks a scene to turn those members
 * into view models and diffs the result against the previous models. The scene is an audio or
 * video implementation chosen by the current meeting type, and both the span sizes and the item
 * offsets are delegated to it. Footer rows span the whole grid and fill its width. hasDataChanged
 * relies on isManualOrder, which getTalkingOrder records during each sort.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.meeting.scene.VoipMeetingAudioSceneImpl;
import com.tencent.wework.multitalk.view.meeting.scene.VoipMeetingScene;
import com.tencent.wework.multitalk.view.meeting.scene.VoipMeetingVideoSceneImpl;
import com.tencent.wework.multitalk.viewmodel.recycle.decor.MeetingItemAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VoipMeetingAdapter extends VoipMeetingBaseAdapter {
    private static final String TAG = "VoipMeetingAdapter";
    @Nullable
    private VoipMeetingScene meetingScene;
    @NonNull
    private List<MeetingMember> meetingMembers = new ArrayList<>();
    /**
     * The ordering mode used by the last sort. A change in the sdk's mode forces a rebuild even
     * when the members are unchanged.
     */
    boolean isManualOrder = false;
    static boolean isVideoMeeting(AbstractVoipSdkApi sdk) {
        return sdk.isVideoMeeting();
    }
    public VoipMeetingAdapter(AbstractVoipSdkApi _sdk) {
        super(_sdk);
        this.hasWxInviteBtn = sdk.isStartNowSubtype() && sdk.getCreator() == AccountUtil.getVid();
    }

    private final boolean hasWxInviteBtn;
    /**
     * Reports whether the model at pos implements MeetingViewFooter. An out-of-range position,
     * such as -1 from getChildAdapterPosition for a removed view, also counts as a footer.
     */
    private boolean isFooter(int pos) {
        try {
            MeetingViewModel viewModel = meetingViewModels.get(pos);
            if (viewModel instanceof MeetingViewFooter)
                return true;
            return false;
        } catch (IndexOutOfBoundsException er) {
            return true;
        }
    }

    //RecyclerView.SpanSizeLookup并非常量
    private final GridLayoutManager.SpanSizeLookup spanDecoration = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // A footer takes all 10 span units, so it fills a full row. Every other position uses
            // the current scene's span lookup.
            if (isFooter(position))
                return getMeasuredSpanUnits();
            VoipMeetingScene chooseScene = chooseScene();
            return chooseScene.getSpanDecoration().getSpanSize(position);
        }
    };
    //此类为内部类，非全局静态常量类
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
            // The scene's offsets are applied first. Footer rows then also get their layout params
            // forced to full width and wrapped height.
            chooseScene().getItemDecoration().getItemOffsets(rect, view, recyclerView, state);
            int pos = recyclerView.getChildAdapterPosition(view);
            if (isFooter(pos)) {
                int listWidth = recyclerView.getMeasuredWidth();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                //创建会议，悬浮把按钮放在列表最下面
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
        }
    };


    /**
     * Ten units is both the grid's span count and a footer's span size.
     */
    protected int getMeasuredSpanUnits() {
        int spanUnits = 10;
        return spanUnits;
    }

    protected Class<? extends VoipMeetingScene> provideSceneImpl() {
        final Class<? extends VoipMeetingScene> clazz = isVideoMeeting(sdk) ?
                VoipMeetingVideoSceneImpl.class : VoipMeetingAudioSceneImpl.class;
        return clazz;
    }
    /**
     * Keeps the cached scene while it still matches the class for the meeting type, and creates a
     * new one by reflection when the type switches. If creation fails, the error is logged and the
     * previously cached scene is returned.
     */
    protected final VoipMeetingScene chooseScene () {
        final Class<? extends VoipMeetingScene> clazz = provideSceneImpl();
        try {
            if (meetingScene == null)
                meetingScene = clazz.newInstance();
            else if (!clazz.isInstance(meetingScene)) {
                meetingScene = clazz.newInstance();
            }
        } catch (Throwable er) {
            Log.e(TAG, "chooseScene error:", er);
        }
        return meetingScene;
    }
    @Override
    public void bindView(RecyclerView recyclerView) {
        if(recyclerView == null) {
            return;
        }
        Context context = recyclerView.getContext();
        GridLayoutManager layoutManager = new GridLayoutManager(context, getMeasuredSpanUnits());

        layoutManager.setSpanSizeLookup(spanDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new MeetingItemAnimator());
        recyclerView.setAdapter(this);
    }
    @Override
    public boolean hasDataChanged() {
        if (isManualOrder != sdk.isManualOrder()) {
            return true;
        }
        List<MeetingMember> talkerList = sdk.getMeetingMemberList();
        // Compares the stored members with the sdk's current list, using the vid key and the
        // talking comparator.
        return diff(meetingMembers, talkerList, hashop, MeetingMember.talkingComparator);
    }
    private boolean isHostmanReadyMode() {
        return sdk.isHostmanReadyMode();
    }
    @Override
    public void updateData() {
        List<MeetingMember> source = sdk.getMeetingMemberList();
        try {
            // Sorts the list returned by the sdk itself. If sorting fails, the list is used in
            // whatever order it came.
            Collections.sort(source, getTalkingOrder());
        } catch (Throwable er) {
            // do nothing
        }
        List<MeetingMember> filtered = new ArrayList<>();
        // Keeps attending members. While SupportWaitExitStateTransform is on, it also keeps
        // members who are waiting or about to exit.
        for (MeetingMember m : source) {
            if (m.attending)
                filtered.add(m);
            if (MeetingMember.SupportWaitExitStateTransform && (m.waiting || m.willExit)) {
                filtered.add(m);
            }
        }
        //列表数据
        List<MeetingMember> oldTalkingList = meetingMembers;
        meetingMembers = filtered;
        final List<MeetingViewModel> oldItems = this.meetingViewModels;
        // The scene builds the rows from the filtered members. The host-ready row is appended
        // after those rows when that mode is on.
        meetingViewModels = chooseScene().bindData(this, this.meetingMembers);
        if (isHostmanReadyMode()){
            meetingViewModels.add(new MeetingHostmanReadyViewModel(this.sdk));
        }
        List<Long> watereds = new ArrayList<>();
        for (MeetingMember m : filtered) {
            if (!m.attending)
                continue;
            if (!m.isVideoman || !m.isOpenCamera)
                continue;
            watereds.add(m.mergeinfo.vid);
        }
        // The diff uses each model's own equality checks, so rows that match keep their holders.
        notifyDiff(oldItems, meetingViewModels, diffop);
    }

    //返回将传递给Collections的Comparator。
    @Override
    protected Comparator<MeetingMember> getTalkingOrder() {
        // This also records the mode that hasDataChanged compares against, so every sort refreshes
        // that baseline.
        isManualOrder = sdk.isManualOrder();
        if (isManualOrder) {
            return MeetingMember.TalkingOrderManual;
        }else {
            return MeetingMember.TalkingOrderAZ;
        }
    }
}
