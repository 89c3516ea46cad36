/*
 * Feeds a grid of multi-party call members, one photo view each, and drives each view's mask,
 * scale animation, talk circle and redial icon from the member's state and the adapter's flags.
 * Members are merged by key. New members go into a map and an ordered list, with self at the
 * front; known members are updated in place, and removal is by phone number. Callers set the room
 * with updateRoom and toggle the disabled, wait-confirmed, call-in and wait-enter-in flags; no
 * flag setter calls notifyDataSetChanged. Tapping a member marked for recall re-adds it through
 * PstnEngine, and the view reverts if the engine reports that number failed.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.MultiPstnMember;
import com.tencent.pb.pstn.model.MultiPstnRoom;
import com.tencent.pb.pstn.model.PstnEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPstnGridAdapter extends BaseAdapter {
    final private static String TAG = "MultiPstnGridAdapter";

    final private Context mContext;

    private MultiPstnRoom mActiveRoom;

    /**
     * Key-to-member lookup used for merging; entries are added and removed in step with
     * mAllOrderedMemberList.
     */
    private Map<String, MultiPstnMember> mMemberMap = new HashMap<String, MultiPstnMember>();

    /**
     * Display order: self first, then others in arrival order. Grid positions index straight into
     * this list.
     */
    private ArrayList<MultiPstnMember> mAllOrderedMemberList = new ArrayList<MultiPstnMember>();

    private boolean mDisabled = false;
    private boolean mWaitConfirmed = false;
    private boolean mCallIn = false;
    private boolean mWaitEnterIn = false;

    /**
     * Bit flags for clearPhotoViewState. STATE_ALL (-1, all bits set) clears every effect, and
     * ~flag clears every effect except that flag's.
     */
    private static int STATE_ALL = -1;
    private static int STATE_TALK = 1;
    private static int STATE_WAIT_ANIM = 2;
    private static int STATE_RECALL = 4;

    static class ViewHolder {
        MultiPstnMemberPhotoView photoView;
        MultiPstnMember member;
    }

    public MultiPstnGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null room is ignored and the previous room and members stay. Members are merged, not
     * replaced, so members missing from the new room remain until removeMemberByNumbers drops
     * them.
     */
    public void updateRoom(MultiPstnRoom room) {
        Log.d(TAG, "updateRoom: ", room);
        if (room == null) {
            return;
        }

        mActiveRoom = room;
        updateMember(mActiveRoom.getMembers());
        setSelfWait();
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }

    public void setWaitConfirmed(boolean isWaitConfirmed) {
        this.mWaitConfirmed = isWaitConfirmed;

        setSelfWait();
    }

    public boolean isWaitConfirmed() {
        return mWaitConfirmed;
    }

    public void setCallIn(boolean isCallIn) {
        mCallIn = isCallIn;
    }

    public void setWaitEnterIn(boolean isWaitEnterIn) {
        mWaitEnterIn = isWaitEnterIn;
    }

    /**
     * Only while wait-confirmed is set, this puts the room's own member into state 1, the same
     * state a recall tap sets. It does not refresh the grid.
     */
    private void setSelfWait() {
        if (!mWaitConfirmed || mActiveRoom == null) {
            return;
        }

        MultiPstnMember selfMember = mActiveRoom.getSelfMember();
        if (selfMember == null) {
            return;
        }

        selfMember.setState(1);
    }

    public void updateMember(List<MultiPstnMember> members) {
        Log.d(TAG, "updateMember: ", members);
        if (members == null || members.size() < 1) {
            return;
        }

        for (MultiPstnMember member : members) {
            if (member == null) {
                continue;
            }

            // A known key updates the stored member from the incoming one, so the stored object
            // and its list position stay unchanged.
            MultiPstnMember mergedMember = mMemberMap.get(member.getKey());
            if (mergedMember == null) {
                mMemberMap.put(member.getKey(), member);

                if (member.isSelf()) {
                    mAllOrderedMemberList.add(0, member);
                } else {
                    mAllOrderedMemberList.add(member);
                }
            } else {
                mergedMember.updateByMergeInfo(member);
            }
        }

        this.notifyDataSetChanged();
    }

    public void removeMemberByNumbers(List<String> numbers) {
        if (numbers == null) {
            return;
        }

        for (String number : numbers) {
            if (number == null) {
                continue;
            }

            Log.d(TAG, "removeAll number: ", number);
            // Matches are gathered first and removed after the loop, since removing during
            // iteration would throw ConcurrentModificationException. Every member with the given
            // phone is removed, and the grid is not notified.
            ArrayList<MultiPstnMember> removeList = new ArrayList<MultiPstnMember>();
            for (MultiPstnMember aMember : mAllOrderedMemberList) {
                if (!TextUtil.equalsString(number, aMember.getPhone())) {
                    continue;
                }

                removeList.add(aMember);
                mMemberMap.remove(aMember.getKey());
            }

            mAllOrderedMemberList.removeAll(removeList);
        }
    }

    @Override
    public int getCount() {
        return mAllOrderedMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from ArrayList rather than returning null.
        return mAllOrderedMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conertView, ViewGroup parent) {
        // A new view gets a holder that points to itself; a recycled view reuses that holder and
        // only the bound member changes.
        if (conertView == null) {
            conertView = new MultiPstnMemberPhotoView(mContext);
            conertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ViewHolder holder = new ViewHolder();
            holder.photoView = (MultiPstnMemberPhotoView) conertView;
            conertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) conertView.getTag();
        holder.member = (MultiPstnMember) getItem(position);
        updateMemberPhotoView(holder.photoView, holder.member);

        return conertView;
    }

    /**
     * The mask is first set from the wait and recall checks, then wait-confirm forces it off and
     * clears every effect. When disabled, the method returns before touching effects, so a
     * recycled view keeps what it showed. Otherwise one of wait animation, recall or talk applies
     * in that priority, and each clears the others. For example, a non-self member in state 20 in
     * a valid room whose self member is in state 10, with no flags set, gets the mask, the redial
     * icon and the recall listener.
     */
    private void updateMemberPhotoView(MultiPstnMemberPhotoView photoView, MultiPstnMember member) {
        if (photoView == null || member == null) {
            return;
        }

        if (member.isSelf()) {
            photoView.setName(mContext.getResources().getString(R.string.getMe));
        } else {
            photoView.setName(member.getDisplayName());
        }

        boolean isWaitAnim = isWaitAnimState(member);
        boolean isRecall = isRecallState(member);
        if (isWaitAnim || isRecall) {
            photoView.updateMask(true);
        } else {
            photoView.updateMask(false);
        }

        photoView.setPhotoUrl(member.getHeadUrl());

        if (isWaitConfirmState(member)) {
            photoView.updateMask(false);
            clearPhotoViewState(photoView, STATE_ALL);
            return;
        }

        if (isDisabledState(member)) {
            return;
        }

        if (isWaitAnim) {
            clearPhotoViewState(photoView, ~STATE_WAIT_ANIM);
            photoView.playScaleAnimation();
        } else if (isRecall) {
            clearPhotoViewState(photoView, ~STATE_RECALL);
            photoView.showRedialIcon(true);
            photoView.setOnClickListener(mOnRecallMemberListener);
        } else if (isTalkState(member)) {
            clearPhotoViewState(photoView, ~STATE_TALK);
            photoView.playCircleAnimation(true);
        } else {
            clearPhotoViewState(photoView, STATE_ALL);
        }
    }

    /**
     * Sets the member to state 1 and redraws at once, then asks the engine to add it back. On a
     * nonzero error code whose first failed number is this member's phone, the state returns to
     * 20. The view is redrawn directly only if it still holds this member; otherwise the whole
     * grid is refreshed, since the view now shows another row.
     */
    final private View.OnClickListener mOnRecallMemberListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || v.getTag() == null) {
                return;
            }

            final MultiPstnMemberPhotoView photoView = (MultiPstnMemberPhotoView) v;
            final ViewHolder holder = (ViewHolder) v.getTag();
            final MultiPstnMember member = holder.member;

            member.setState(1);
            updateMemberPhotoView(photoView, member);

            PstnEngine.getInstance().addPstnRoomMember(new MultiPstnMember[]{member},
                    new PstnEngine.IErrorNumberCallback() {
                @Override
                public void onErr(String[] errorNumbers, int errCode) {
                    if (errCode == 0) {
                        return;
                    }

                    if (errorNumbers == null || errorNumbers.length <= 0) {
                        return;
                    }

                    if (!TextUtil.equalsString(member.getPhone(), errorNumbers[0])) {
                        return;
                    }
                    try {
                        member.setState(20);

                        if (holder.member == member) {
                            updateMemberPhotoView(photoView, member);
                        } else {
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    private boolean isGrayState(MultiPstnMember member) {
        if (member == null) {
            return true;
        } else if (member.isSelf()) {
            return false;
        }

        return 20 == member.getState();
    }

    private boolean isTalkState(MultiPstnMember member) {
        if (member == null) {
            return false;
        }

        return member.isTalk();
    }

    /**
     * False for self or while wait-confirmed. Otherwise true while the room is missing or invalid
     * or the self member's state is not 10, and after that true only for members in state 1.
     */
    private boolean isWaitAnimState(MultiPstnMember member) {
        if (member == null) {
            return false;
        } else if (member.isSelf()) {
            return false;
        }

        if (mWaitConfirmed) {
            return false;
        }

        if (mActiveRoom == null || !mActiveRoom.isValid()) {
            return true;
        }

        MultiPstnMember selfMember = mActiveRoom.getSelfMember();
        if (selfMember != null) {
            if (10 != selfMember.getState()) {
                return true;
            }
        }

        if (1 == member.getState()) {
            return true;
        }
        return false;
    }

    /**
     * Only a non-self member in state 20 gets the redial icon.
     */
    private boolean isRecallState(MultiPstnMember member) {
        if (member == null) {
            return false;
        } else if (member.isSelf()) {
            return false;
        }

        return 20 == member.getState();
    }

    /**
     * Depends only on the adapter-wide flag; the member is not consulted.
     */
    private boolean isDisabledState(MultiPstnMember member) {
        return mDisabled;
    }

    /**
     * On an incoming call, true until the room is valid and the self member, if any, is in state
     * 10. Past that, true exactly when wait-confirmed or wait-enter-in is set.
     */
    private boolean isWaitConfirmState(MultiPstnMember member) {
        if (mCallIn) {
            if (mActiveRoom == null || !mActiveRoom.isValid()) {
                return true;
            }

            MultiPstnMember selfMember = mActiveRoom.getSelfMember();
            if (selfMember != null) {
                if (10 != selfMember.getState()) {
                    return true;
                }
            }
        }

        return (mWaitConfirmed == true) || (mWaitEnterIn == true);
    }

    private void clearPhotoViewState(MultiPstnMemberPhotoView photoView, int state) {
        if (photoView == null) {
            return;
        }

        if (containsState(state, STATE_TALK)) {
            photoView.playCircleAnimation(false);
        }
        if (containsState(state, STATE_WAIT_ANIM)) {
            photoView.stopScaleAnimation();
        }
        if (containsState(state, STATE_RECALL)) {
            photoView.showRedialIcon(false);
            photoView.setOnClickListener(null);
        }
    }

    /**
     * True only when every bit of s is set in state. For example, ~STATE_TALK contains
     * STATE_WAIT_ANIM (2) and STATE_RECALL (4) but not STATE_TALK (1).
     */
    static boolean containsState(int state, int s) {
        return (state & s) == s;
    }
}
