/*
 * Shows up to ten member avatars with names in a LinearLayout and reuses child views across binds.
 * bindData grows the children to match the list, hides the surplus ones, and renders each shown
 * child through the GridViewHolder stored as its tag. onLayout flags the first child whose right
 * edge passes the layout width as out of view. It also flags the child before it, or that child
 * itself when it is the first, to show a more icon. These flags are read by the next render.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;

import java.util.List;

import org.jdeferred.DoneCallback;

public class MeetingMemberLayout extends LinearLayout {
    /**
     * Upper bound on rendered members; extra list entries are ignored.
     */
    private int maxCount = 10;
    @Nullable
    private LayoutInflater inflater = null;

    public MeetingMemberLayout(Context context) {
        super(context);
    }

    public MeetingMemberLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingMemberLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeetingMemberLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Example: 14 users and 6 children give toUse 10, so 4 children are added and the first 10 are
     * rendered. 3 users and 6 children hide children 3 to 5. A null list gives toUse 0, hides
     * every child and never calls users.get.
     */
    public void bindData(List<MeetingMember> users) {
        int count = users == null ? 0 : users.size();
        int toUse = Math.min(count, maxCount);
        int countToUse = this.getChildCount();
        if (countToUse < toUse) {
            for (int i = countToUse; i < toUse; ++i) {
                View child = createGridView();
                addView(child);
            }
        } else if (countToUse > toUse) {
            for (int i = toUse; i < countToUse; ++i) {
                View child = getChildAt(i);
                ViewUtil.setViewInvisible(child);
            }
        }
        for (int i = 0; i < toUse; ++i) {
            View child = getChildAt(i);
            ViewUtil.setViewVisible(child);
            // Children made by createGridView always carry a GridViewHolder tag; any other child
            // would fail this cast.
            GridViewHolder h = (GridViewHolder) child.getTag();
            MeetingMember user = users.get(i);
            h.render(user);
        }
    }

    private View createGridView() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated with attachToRoot false because bindData adds it with addView.
        View child = inflater.inflate(R.layout.voip_meeting_member_grid_not_ready_layout, this, false);
        GridViewHolder h = new GridViewHolder();
        child.setTag(h);
        h.photoView = child.findViewById(R.id.voip_photo);
        h.nameView = child.findViewById(com.tencent.qmui.R.id.name);
        return child;
    }

    /**
     * Flags are reset on each child up to the first overflow. Example: width 300 with children
     * ending at 80, 160, 240 and 320 marks the fourth as out of view and gives the third the more
     * icon. Children after the break keep the flags they had.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int n = getChildCount();
        int w = getWidth();
        GridViewHolder last = null;
        for (int i = 0; i < n; ++i) {
            View v = getChildAt(i);
            GridViewHolder h = (GridViewHolder) v.getTag();
            h.useMoreIcon = false;
            h.outOfVisible = false;
            int vr = v.getRight();
            if (vr > w) {
                h.outOfVisible = true;
                if (last == null) {
                    h.useMoreIcon = true;
                } else {
                    last.useMoreIcon = true;
                }
                break;
            }
            last = h;
        }
    }

    static class GridViewHolder {
        private MeetingMember data;
        public PhotoImageView photoView;
        public TextView nameView;
        public boolean useMoreIcon = false;
        public boolean outOfVisible = false;

        private GridViewHolder() {
        }

        /**
         * Uses the flags from the last layout pass: an overflowing child hides its photo and name,
         * the more-icon child shows only the more drawable, and the rest show photo and name.
         */
        public void render(MeetingMember user) {
            data = user;
            if (outOfVisible) {
                ViewUtil.setViewInvisible(photoView);
                ViewUtil.setViewGone(nameView);
            } else if (useMoreIcon) {
                ViewUtil.setViewVisible(photoView);
                ViewUtil.setViewGone(nameView);
                updateMoreBtn();
            } else {
                ViewUtil.setViewVisible(photoView);
                ViewUtil.setViewVisible(nameView);
                updatePhoto();
                updateDisplayName();
            }
        }

        private void updateMoreBtn() {
            // Empty contact with the more drawable as its image, so no member photo is loaded for
            // this cell.
            photoView.setContact("", R.drawable.ic_voip_meeting_grid_btn_more);
        }

        // 回调返回时数据可能已变化，用 hashCode 校验
        private void updatePhoto() {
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
        }

        private void updateDisplayName() {
            if (data.spokesman || data.isVideoman) {
                nameView.setText(data.getDisplayNameAtCorpSpan());
            } else {
                nameView.setText(data.getDisplayName());
            }
        }
    }
}
