/*
 * Shows one row per WWCalendarFollower plus a final add row, so getItemCount is the list size plus
 * one and only the last position uses AddView. Follower-row clicks toggle the row's check mark and
 * write it to the follower model before the ActionListener set by the host is told. Long presses
 * and the add row's click go to the same listener. Follower rows bind asynchronously: user details
 * come from UserManager, and a per-bind token on the ViewHolder drops callbacks that arrive after
 * the holder was rebound.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.model.WWCalendarFollower;
import com.tencent.wework.calendar.view.CalendarMemberItemView;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;

public class CalendarMemberAdapter extends RecyclerView.Adapter<CalendarMemberAdapter.ViewHolder> {
    private Context mContext;
    /**
     * updateData replaces this reference without copying it; toggleAllChecked and row clicks
     * change followers' followed flags in place.
     */
    private ArrayList<WWCalendarFollower> mCalendarFollowerList;
    private ActionListener mActionListener;
    /**
     * Set by updateData: true once any follower's id equals WwUtil.sVid, with the loop stopping at
     * that match. While true, a long press on position 0 is ignored.
     */
    private boolean isIncludeMe;

    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_ADD = 2;

    public CalendarMemberAdapter(Context context, ArrayList<WWCalendarFollower> calendarFollowerList) {
        mContext = context;
        mCalendarFollowerList = calendarFollowerList;
    }

    public void updateData(ArrayList<WWCalendarFollower> calendarFollowerList) {
        mCalendarFollowerList = calendarFollowerList;
        for (WWCalendarFollower wwCalendarFollower : mCalendarFollowerList) {
            isIncludeMe = wwCalendarFollower.getFollowerId() == WwUtil.sVid;
            if (isIncludeMe) {
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the in-memory flags and rebinds; the caller persists them.
     */
    public void toggleAllChecked(boolean isChecked) {
        if (mCalendarFollowerList == null) {
            return;
        }
        for (WWCalendarFollower follower : mCalendarFollowerList) {
            follower.setFollowed(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list counts as not all checked, but an empty list returns true because no follower
     * fails the check.
     */
    public boolean isAllChecked() {
        if (mCalendarFollowerList == null) {
            return false;
        }
        for (WWCalendarFollower followerBean : mCalendarFollowerList) {
            if (!followerBean.isFollowed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null, not an empty array, for a null or empty list; onSelectAll relies on this to
     * skip the manager call.
     */
    public long[] getAllFollowerIds() {
        if (mCalendarFollowerList != null && !mCalendarFollowerList.isEmpty()) {
            long[] followerIds = new long[mCalendarFollowerList.size()];
            for (int i = 0; i < mCalendarFollowerList.size(); i++) {
                followerIds[i] = mCalendarFollowerList.get(i).getFollowerId();
            }
            return followerIds;
        } else {
            return null;
        }
    }

    /**
     * No bounds check: the add row's position equals the list size and would throw here, so
     * callers pass only positions below getItemCount() - 1.
     */
    public WWCalendarFollower getItem(int position) {
        return mCalendarFollowerList.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == ITEM_TYPE_NORMAL) {
            CalendarMemberItemView view = new CalendarMemberItemView(mContext);
            view.setActionListener(new CalendarMemberItemView.ActionListener() {
                @Override
                public void onMoreClick() {
                    if (mActionListener != null) {
                        mActionListener.onMoreClick();
                    }
                }

                @Override
                public void onItemClick(CalendarMemberItemView memberItemView, int position) {
                    // toggleChecked returns the new state, which is stored on the follower so
                    // later rebinds and isAllChecked see it.
                    boolean isChecked = memberItemView.toggleChecked();
                    getItem(position).setFollowed(isChecked);
                    CalendarMemberAdapter.this.mActionListener.onItemClick(isChecked, getItem(position).getFollowerId());
                }

                @Override
                public void onItemLongClick(CalendarMemberItemView view, int position) {
                    // Row 0 cannot be removed by long press while the list contains the sVid
                    // follower.
                    if (isIncludeMe && position == 0) {
                        return;
                    }

                    if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                        mActionListener.onLongClick(getItem(position).getFollowerId());
                    }

                }
            });
            itemView = view;
        } else {
            itemView = new AddView(mContext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionListener != null) {
                        mActionListener.onAddClick();
                    }
                }
            });
        }

        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the "add member" entry
        if (position == getItemCount() - 1) {
            // With 3 followers getItemCount is 4, so position 3 is the add row and positions 0 to
            // 2 are normal.
            return ITEM_TYPE_ADD;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The add row has nothing to bind, because AddView fixes its own text and icon.
        if (holder.getItemViewType() == ITEM_TYPE_NORMAL) {

            final CalendarMemberItemView itemView = (CalendarMemberItemView) holder.itemView;

            final WWCalendarFollower wwCalendarFollower = getItem(position);
            final boolean isMe = wwCalendarFollower.getFollowerId() == WwUtil.sVid;
            // Each bind makes a new token. The callback renders only if the holder still carries
            // this token, so a recycled holder never shows a stale user.
            final Object bindToken = new Object();
            holder.mBindToken = bindToken;
            UserManager.getUserByIdWithScene(wwCalendarFollower.getFollowerId(), 4, 0, new IGetUserCallback() {
                @Override
                public void onResult(int errorCode, User user) {
                    if (holder.mBindToken != bindToken) {
                        return;
                    }
                    // The followed flag is read when the result arrives, so a toggle made while
                    // loading still shows.
                    itemView.renderWithInfo(position, isIncludeMe, isMe, wwCalendarFollower.isFollowed(), user.getDisplayName(), user.getHeadUrl(), user.getInfo().job);
                }
            });

        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // One extra position for the add row.
        return mCalendarFollowerList.size() + 1;
    }

    /**
     * Fixed-height text row with an add icon, 24dp side padding and a 1px separator along its
     * bottom edge.
     */
    static class AddView extends AppCompatTextView {
        private Paint mPaint = new Paint();
        private int mPaddingHor = WwUtil.dip2px(24f);

        public AddView(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setColor(ContextCompat.getColor(context, R.color.config_color_separator));
            mPaint.setStrokeWidth(1);
            setTextSize(16f);
            setTextColor(ContextCompat.getColor(context, R.color.config_blue1_color));
            setGravity(Gravity.CENTER_VERTICAL);
            setCompoundDrawablePadding(WwUtil.dip2px(24f));
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_add), null, null, null);
            setText(R.string.calendar_member_add);
            setBackgroundResource(R.drawable.common_s_list_item_bg_with_no_border);
            setPadding(mPaddingHor, 0, mPaddingHor, 0);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's height spec and forces exactly 60dp; the width spec passes
            // through unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(WwUtil.dip2px(60f), MeasureSpec.EXACTLY));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Drawn after the children at height - 1, so the line sits on the last pixel row
            // inside the view.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind and compared in the user lookup callback to drop outdated results.
         */
        Object mBindToken;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The host activity implements this. onItemClick reports the row's new check state and
     * follower id; onLongClick reports the follower id of a normal row.
     */
    interface ActionListener {
        void onAddClick();

        void onMoreClick();

        void onItemClick(boolean isChecked, long followerId);

        void onLongClick(long followerId);
    }
}
