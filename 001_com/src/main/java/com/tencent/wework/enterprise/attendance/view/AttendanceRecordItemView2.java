/*
 * Renders one row of an attendance record list with time, title and detail texts, a bottom area
 * that shows a comment or a photo, and a divider. As in the other record row, each setter stores
 * its value in Data and then calls updateView, which rewrites every child from Data. This makes
 * setters independent of call order and idempotent. The constructor inflates the layout, caches
 * the child views and renders once.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.PhotoImageView;

public class AttendanceRecordItemView2 extends FrameLayout {
    static final class Data {
        /**
         * Unlike the other fields, this has no default and stays null until setTimeText is called,
         * so the first render passes null to setText.
         */
        String time;
        String title = "";
        String detail = "";
        String photoUrl = "";
        /**
         * Together with photoUrl, this must stay non-null, because updateView calls equals("") on
         * both values.
         */
        String comment = "";
        /**
         * The divider is shown unless setDivVisible(false) is called.
         */
        boolean divVisible = true;

        private Data() {
        }
    }

    static final class ViewHolder {
        TextView comment;
        View commentContainer;
        TextView detail;
        View div;
        PhotoImageView image;
        TextView time;
        TextView title;

        private ViewHolder() {
        }
    }

    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();

    public AttendanceRecordItemView2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.attendance_record_item_view_2, this);

        this.mViews.time = (TextView) findViewById(com.tencent.R.id.time);
        this.mViews.title = (TextView) findViewById(com.tencent.R.id.title);
        // The detail text is bound to the view with id address.
        this.mViews.detail = (TextView) findViewById(R.id.address);
        this.mViews.div = findViewById(R.id.div);
        this.mViews.commentContainer = findViewById(R.id.comment_container);
        this.mViews.comment = (TextView) findViewById(R.id.comment);
        this.mViews.image = (PhotoImageView)findViewById(com.tencent.R.id.image);

        updateView();
    }

    public void setTimeText(String text) {
        this.mData.time = text;
        updateView();
    }

    public void setTitleText(String text) {
        this.mData.title = text;
        updateView();
    }

    public void setDetailText(String text) {
        this.mData.detail = text;
        updateView();
    }

    public void setCommentText(String text) {
        this.mData.comment = text;
        updateView();
    }

    public void setPhoto(String url) {
        this.mData.photoUrl = url;
        Log.d("setPhoto", "AttendanceRecordItemViewsetPhoto url: ", url);
        updateView();
    }

    /**
     * This stores the flag and calls updateView, so the divider changes right away.
     */
    public void setDivVisible(boolean isVisible) {
        this.mData.divVisible = isVisible;
        updateView();
    }

    private void updateView() {
        mViews.time.setText(mData.time);
        mViews.title.setText(mData.title);
        mViews.detail.setText(mData.detail);
        // When both strings are non-empty, the photo wins. For example, comment "Late" plus a
        // photo URL shows the image and hides the comment. When both are empty, the container is
        // GONE.
        if (mData.comment.equals("")) {
            if(mData.photoUrl.equals("")) {
                mViews.commentContainer.setVisibility(GONE);
            } else {
                mViews.commentContainer.setVisibility(VISIBLE);
                mViews.comment.setVisibility(GONE);
                mViews.image.setVisibility(VISIBLE);
                mViews.image.setImage(mData.photoUrl);
            }
        } else {
            if (mData.photoUrl.equals("")) {
                mViews.commentContainer.setVisibility(VISIBLE);
                mViews.comment.setVisibility(VISIBLE);
                mViews.comment.setText(mData.comment);
                mViews.image.setVisibility(GONE);
            } else {
                mViews.commentContainer.setVisibility(VISIBLE);
                mViews.comment.setVisibility(GONE);
                mViews.image.setVisibility(VISIBLE);
                mViews.image.setImage(mData.photoUrl);
            }
        }
        // A hidden divider uses INVISIBLE rather than GONE, so the row keeps the same height
        // whether or not the divider shows.
        mViews.div.setVisibility(mData.divVisible ? VISIBLE : INVISIBLE);
    }
}
