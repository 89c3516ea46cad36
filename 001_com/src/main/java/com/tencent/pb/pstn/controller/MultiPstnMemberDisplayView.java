/*
 * Keeps an ordered roster of call members for one room and mirrors it onto the photo views of a
 * six-cell grid. Room or member updates arrive through updateRoom or updateMember, which merge
 * entries by key into a map plus an ordered list and then ask for a redraw. refreshView runs the
 * redraw at once on the main thread, or posts one coalesced message from other threads. updateView
 * pairs photo views and members by index, and updateMemberPhotoView turns each member's state into
 * name, gray level, animation and redial icon. Nothing is drawn until inflation has finished.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.pstn.model.MultiPstnMember;
import com.tencent.pb.pstn.model.MultiPstnRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPstnMemberDisplayView extends RelativeLayout {
    private static final int MSG_CODE_REFRESH_VIEW = 1000;
    private static final String TAG = "MultiPstnMemberDisplayView";
    /**
     * Bit flags for the photo view's indicators. STATE_ALL is -1, so every bit is set and
     * clearPhotoViewState turns off all three. A mask like ~STATE_TALK keeps every flag except
     * talk: ~1 contains 2 and 4 but not 1.
     */
    private static int STATE_ALL = -1;
    private static int STATE_TALK = 1;
    private static int STATE_WAIT_ANIM = 2;
    private static int STATE_RECALL = 4;
    /**
     * Display order: the self member sits at index 0 and the others follow in arrival order.
     * mMemberMap holds the same objects, keyed by getKey.
     */
    private ArrayList<MultiPstnMember> mAllOrderedMemberList = new ArrayList<>();
    private boolean mIsFinishInflated = false;
    private SixGridLayout mContainer = null;
    private MultiPstnRoom mActiveRoom = null;
    private Map<String, MultiPstnMember> mMemberMap = new HashMap<>();
    /**
     * Runs updateView on the main thread when refreshView is called from another thread.
     */
    private Handler mUIHanlder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_CODE_REFRESH_VIEW) {
                MultiPstnMemberDisplayView.this.updateView();
            }
        }
    };
    /**
     * Attached only to photo views in the recall state. A click sets the member's state to 1 and
     * redraws that one view. For a member who is not self and not talking, in a valid room, this
     * takes the wait branch, which removes the redial icon and this listener and starts the scale
     * animation.
     */
    private View.OnClickListener mOnRecallMemberListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null || view.getTag() == null) {
                return;
            }
            MultiPstnMemberPhotoView multiPstnMemberPhotoView = (MultiPstnMemberPhotoView) view;
            MultiPstnMember multiPstnMember = (MultiPstnMember) view.getTag();
            multiPstnMember.setState(1);
            MultiPstnMemberDisplayView.this.updateMemberPhotoView(multiPstnMemberPhotoView, multiPstnMember);
        }
    };

    public MultiPstnMemberDisplayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void updateRoom(MultiPstnRoom multiPstnRoom) {
        Log.d(TAG, "updateRoom: ", multiPstnRoom);
        if (multiPstnRoom == null) {
            return;
        }
        // The first non-null room is kept. A later room that does not equal it is ignored, while
        // an equal one replaces the reference and has its members merged.
        MultiPstnRoom multiPstnRoom2 = this.mActiveRoom;
        if (multiPstnRoom2 != null && !multiPstnRoom2.equals(multiPstnRoom)) {
            return;
        }
        this.mActiveRoom = multiPstnRoom;
        updateMember(this.mActiveRoom.getMembers());
    }

    /**
     * Synchronized with updateView, so the list does not change while a redraw walks it.
     */
    public synchronized void updateMember(List<MultiPstnMember> list) {
        Log.d(TAG, "updateMember: ", list);
        if (list == null || list.size() < 1) {
            return;
        }
        // A member with a new key is stored and placed, self first and others appended. A known
        // key keeps its place and merges the new info into the stored object, so the list gains no
        // duplicates. Null entries are skipped.
        for (MultiPstnMember multiPstnMember : list) {
            if (multiPstnMember != null) {
                MultiPstnMember multiPstnMember2 = this.mMemberMap.get(multiPstnMember.getKey());
                if (multiPstnMember2 == null) {
                    this.mMemberMap.put(multiPstnMember.getKey(), multiPstnMember);
                    if (multiPstnMember.isSelf()) {
                        this.mAllOrderedMemberList.add(0, multiPstnMember);
                    } else {
                        this.mAllOrderedMemberList.add(multiPstnMember);
                    }
                } else {
                    multiPstnMember2.updateByMergeInfo(multiPstnMember);
                }
            }
        }
        refreshView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set before updateView so that members gathered before inflation are drawn now.
        this.mIsFinishInflated = true;
        updateView();
    }

    public final void refreshView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateView();
        } else {
            // Removing any pending refresh before sending keeps at most one queued, so a burst of
            // background updates yields one redraw.
            this.mUIHanlder.removeMessages(MSG_CODE_REFRESH_VIEW);
            this.mUIHanlder.sendEmptyMessage(MSG_CODE_REFRESH_VIEW);
        }
    }

    private void addNewMemberPhotoViewIfNeeded() {
    }

    private synchronized void updateView() {
        if (!this.mIsFinishInflated) {
            return;
        }
        addNewMemberPhotoViewIfNeeded();
        ArrayList<MultiPstnMemberPhotoView> allPhotoView = this.mContainer.getAllPhotoView();
        // Views and members are paired by index up to the smaller count. With 6 views and 8
        // members only the first 6 members show; with 3 members the last 3 views keep their old
        // content.
        int min = Math.min(allPhotoView.size(), this.mAllOrderedMemberList.size());
        for (int i = 0; i < min; i++) {
            updateMemberPhotoView(allPhotoView.get(i), this.mAllOrderedMemberList.get(i));
        }
    }

    private void updateMemberPhotoView(MultiPstnMemberPhotoView multiPstnMemberPhotoView, MultiPstnMember multiPstnMember) {
        if (multiPstnMemberPhotoView == null || multiPstnMember == null) {
            return;
        }
        multiPstnMemberPhotoView.setPhotoUrl(multiPstnMember.getHeadUrl());
        if (multiPstnMember.isSelf()) {
            multiPstnMemberPhotoView.setName(getResources().getString(R.string.getMe));
        } else {
            multiPstnMemberPhotoView.setName(multiPstnMember.getDisplayName());
        }
        multiPstnMemberPhotoView.setTag(multiPstnMember);
        // Self is never grayed here; other members are grayed unless their state is 10.
        if (isGrayState(multiPstnMember)) {
            multiPstnMemberPhotoView.setNeedGray(true);
        } else {
            multiPstnMemberPhotoView.setNeedGray(false);
        }
        // Checked in this order, so a disabled room wins over talk, talk over waiting, and waiting
        // over recall. Each branch turns off the other indicators and then sets its own. If no
        // branch matches, the indicators stay as they were.
        if (isDisabledState(multiPstnMember)) {
            // Overrides the gray choice made just above.
            multiPstnMemberPhotoView.setNeedGray(true);
            clearPhotoViewState(multiPstnMemberPhotoView, STATE_ALL);
        } else if (isTalkState(multiPstnMember)) {
            clearPhotoViewState(multiPstnMemberPhotoView, ~STATE_TALK);
            multiPstnMemberPhotoView.playCircleAnimation(true);
        } else if (isWaitAnimState(multiPstnMember)) {
            clearPhotoViewState(multiPstnMemberPhotoView, ~STATE_WAIT_ANIM);
            multiPstnMemberPhotoView.playScaleAnimation();
        } else if (isRecallState(multiPstnMember)) {
            clearPhotoViewState(multiPstnMemberPhotoView, ~STATE_RECALL);
            multiPstnMemberPhotoView.showRedialIcon(true);
            multiPstnMemberPhotoView.setOnClickListener(this.mOnRecallMemberListener);
        }
    }

    private boolean isGrayState(MultiPstnMember multiPstnMember) {
        if (multiPstnMember == null) {
            return true;
        }
        if (multiPstnMember.isSelf()) {
            return false;
        }
        return !(10 == multiPstnMember.getState());
    }

    private boolean isTalkState(MultiPstnMember multiPstnMember) {
        if (multiPstnMember == null) {
            return false;
        }
        return multiPstnMember.isTalk();
    }

    private boolean isWaitAnimState(MultiPstnMember multiPstnMember) {
        if (multiPstnMember == null || multiPstnMember.isSelf()) {
            return false;
        }
        return 1 == multiPstnMember.getState();
    }

    private boolean isRecallState(MultiPstnMember multiPstnMember) {
        if (multiPstnMember == null || multiPstnMember.isSelf()) {
            return false;
        }
        return 20 == multiPstnMember.getState();
    }

    /**
     * Ignores the member: all members count as disabled together while there is no room or the
     * room is not valid.
     */
    private boolean isDisabledState(MultiPstnMember multiPstnMember) {
        MultiPstnRoom multiPstnRoom = this.mActiveRoom;
        return multiPstnRoom == null || !multiPstnRoom.isValid();
    }

    // Clears every state whose bit is set in the given mask.
    private void clearPhotoViewState(MultiPstnMemberPhotoView multiPstnMemberPhotoView, int mask) {
        if (multiPstnMemberPhotoView == null) {
            return;
        }
        if (containsState(mask, STATE_TALK)) {
            multiPstnMemberPhotoView.playCircleAnimation(false);
        }
        if (containsState(mask, STATE_WAIT_ANIM)) {
            multiPstnMemberPhotoView.stopScaleAnimation();
        }
        if (containsState(mask, STATE_RECALL)) {
            multiPstnMemberPhotoView.showRedialIcon(false);
            multiPstnMemberPhotoView.setOnClickListener(null);
        }
    }

    /**
     * True only when every bit of flag is set in state. For example, containsState(~1, 2) is true and
     * containsState(~1, 1) is false.
     */
    static boolean containsState(int state, int flag) {
        return (state & flag) == flag;
    }
}
