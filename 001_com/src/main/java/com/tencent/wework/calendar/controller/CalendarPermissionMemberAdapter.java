/*
 * Feeds the member RecyclerView from the calendar manager's comma-separated permission id string.
 * refreshData parses that string into mMemberList, and updateData reparses it and redraws. Each
 * bound row loads its user asynchronously to fill in name, avatar and job. Long-presses on a row
 * are passed up through ActionListener to the owning activity.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.view.CalendarPermissionMemberItemView;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

public class CalendarPermissionMemberAdapter extends RecyclerView.Adapter<CalendarPermissionMemberAdapter.ViewHolder> {

    /**
     * Member ids in the manager's order; null when the stored string is blank, which getItemCount
     * reports as zero rows.
     */
    private long[] mMemberList;
    private Context mContext;
    private ActionListener mActionListener;

    interface ActionListener {
        void onItemLongClick(long vid);
    }

    CalendarPermissionMemberAdapter(Context context) {
        this.mContext = context;
        // Parsing in the constructor makes the item count valid before the adapter is attached.
        refreshData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalendarPermissionMemberItemView itemView = new CalendarPermissionMemberItemView(mContext);
        // Each row forwards its long-press to mActionListener, so setActionListener must be called
        // before rows can be pressed.
        itemView.setActionListener(new CalendarPermissionMemberItemView.ActionListener() {
            @Override
            public void onItemLongClick(long vid) {
                mActionListener.onItemLongClick(vid);
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CalendarPermissionMemberItemView itemView = (CalendarPermissionMemberItemView) viewHolder.itemView;
        final long memberId = mMemberList[position];
        // The id is stored on the holder so that a late user lookup for a recycled row can tell it
        // belongs to a different member.
        viewHolder.mBoundMemberId = memberId;
        UserManager.getUserByIdWithScene(memberId, 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User user) {
                // If the holder has been rebound to another member in the meantime, the stale
                // result is dropped instead of drawing the wrong user.
                if (viewHolder.mBoundMemberId != memberId) {
                    return;
                }
                itemView.render(user.getDisplayName(), user.getHeadUrl(), user.getInfo().job, user.getRemoteId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMemberList == null ? 0 : mMemberList.length;
    }

    @Override
    public long getItemId(int position) {
        // Returns the member id itself; the activity relies on this to collect the current
        // members.
        return mMemberList[position];
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Id of the member this holder was last bound to.
         */
        private long mBoundMemberId;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }


    public void updateData() {
        refreshData();
        notifyDataSetChanged();
    }

    public void refreshData() {
        String allList = WWCalendarManager.getInstance().getCalendarPermissionListString();
        // A string of only spaces counts as empty. Example: "12,34" yields [12, 34]. Long.valueOf
        // throws on a part that is not a number.
        if (!StringUtil.isNullOrEmptyWithTrim(allList)) {
            String[] allListStr = allList.split(",");
            if (allListStr.length > 0) {
                mMemberList = new long[allListStr.length];
                for (int i = 0; i < allListStr.length; i++) {
                    mMemberList[i] = Long.valueOf(allListStr[i]);
                }
            }
        } else {
            mMemberList = null;
        }
    }
}
