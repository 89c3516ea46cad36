/*
 * Renders one row of an attendance record list: a status icon, vertical connector lines above and
 * below it, short and long dividers, a main and a sub text, and a bottom area that shows either a
 * comment or a photo. Every public setter stores its value in the private Data object and then
 * calls updateView, which rewrites every child view from Data. Because of this, setters can be
 * called in any order and any number of times, and the last value of each field wins. The
 * constructor inflates the layout, caches the child views in ViewHolder, sets the default colours
 * and renders once.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class AttendanceRecordItemView extends FrameLayout {
    /**
     * Holds the last value given to each setter. With these defaults a new row shows no connector
     * lines, no dividers, empty visible texts and no comment area.
     */
    static final class Data {
        boolean isDownLineShow = false;
        boolean isLongDivShow = false;
        boolean isShortDivShow = false;
        boolean isUpLineShow = false;
        String mainTextStr = "";
        /**
         * Visible by default so that text set through setMainText shows without a separate
         * visibility call.
         */
        int mainTextVisibility = View.VISIBLE;
        int mainTextColor = 0;
        String subTextStr = "";
        int subTextVisibility = View.VISIBLE;
        int subTextColor = 0;
        int iconResId = 0;
        /**
         * Together with comment, this must stay non-null, since updateView calls equals("") on
         * both values.
         */
        String photoUrl= "";
        String comment = "";

        private Data() {
        }
    }

    /**
     * Caches the findViewById results once, so each updateView call only sets properties and does
     * not search the view tree.
     */
    static final class ViewHolder {
        ConfigurableTextView comment;
        View commentContainer;
        View downLine;
        ImageView icon;
        PhotoImageView image;
        View longDiv;
        ConfigurableTextView mainText;
        View shortDiv;
        ConfigurableTextView subText;
        View upLine;

        private ViewHolder() {
        }
    }

    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();

    public AttendanceRecordItemView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated children under this FrameLayout, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.attendance_record_item_view, this);

        this.mViews.icon = (ImageView) findViewById(com.tencent.R.id.icon);
        this.mViews.upLine = findViewById(R.id.up_line);
        this.mViews.downLine = findViewById(R.id.down_line);
        this.mViews.shortDiv = findViewById(R.id.short_div);
        this.mViews.longDiv = findViewById(R.id.long_div);
        this.mViews.mainText = (ConfigurableTextView) findViewById(R.id.main_text);
        this.mViews.subText = (ConfigurableTextView) findViewById(R.id.sub_text);
        this.mViews.commentContainer = findViewById(R.id.comment_container);
        this.mViews.comment = (ConfigurableTextView) findViewById(R.id.comment);
        this.mViews.image = (PhotoImageView)findViewById(com.tencent.R.id.image);

        // In the ARGB int format, -16777216 is 0xFF000000, which is opaque black. The field
        // default of 0 would be fully transparent, so it is replaced here. The sub text colour is
        // read here too, because resources need the view's context.
        this.mData.mainTextColor = -16777216;
        this.mData.subTextColor = getResources().getColor(R.color.attendance_gray_1);

        // Renders the defaults right away, so the row is in a consistent state before any setter
        // is called.
        updateView();
    }

    /**
     * Each setter does a full re-render, so configuring a row with n setters runs updateView n
     * times, including n calls to image.setImage while a photo is set.
     */
    public void showUpLine(boolean show) {
        this.mData.isUpLineShow = show;
        updateView();
    }

    public void showDownLine(boolean show) {
        this.mData.isDownLineShow = show;
        updateView();
    }

    public void setIcon(int resId) {
        this.mData.iconResId = resId;
        updateView();
    }

    public void setMainText(String text) {
        this.mData.mainTextStr = text;
        updateView();
    }

    public void setMainTextColor(int color) {
        this.mData.mainTextColor = color;
        updateView();
    }

    public void setMainTextVisibility(int visibility) {
        this.mData.mainTextVisibility = visibility;
        updateView();
    }

    public void setSubText(String url) {
        this.mData.subTextStr = url;
        updateView();
    }

    public void setSubTextColor(int color) {
        this.mData.subTextColor = color;
        updateView();
    }

    public void setSubTextVisibility(int visibility) {
        this.mData.subTextVisibility = visibility;
        updateView();
    }

    public void showShortDiv(boolean show) {
        this.mData.isShortDivShow = show;
        updateView();
    }

    public void showLongDiv(boolean show) {
        this.mData.isLongDivShow = show;
        updateView();
    }

    public void setComment(String comment) {
        this.mData.comment = comment;
        updateView();
    }

    public void setPhoto(String url) {
        this.mData.photoUrl = url;
        Log.d("setPhoto", "AttendanceRecordItemViewsetPhoto url: ", url);
        updateView();
    }

    /**
     * Reads only mData and writes every child, so calling it twice in a row gives the same result.
     */
    private void updateView() {
        this.mViews.icon.setImageResource(this.mData.iconResId);
        // The up and down lines use INVISIBLE so they keep their space in the layout. The
        // dividers below use GONE so they collapse.
        if (this.mData.isUpLineShow) {
            this.mViews.upLine.setVisibility(View.VISIBLE);
        } else {
            this.mViews.upLine.setVisibility(View.INVISIBLE);
        }
        if (this.mData.isDownLineShow) {
            this.mViews.downLine.setVisibility(View.VISIBLE);
        } else {
            this.mViews.downLine.setVisibility(View.INVISIBLE);
        }
        if (this.mData.isShortDivShow) {
            this.mViews.shortDiv.setVisibility(View.VISIBLE);
        } else {
            this.mViews.shortDiv.setVisibility(View.GONE);
        }
        if (this.mData.isLongDivShow) {
            this.mViews.longDiv.setVisibility(View.VISIBLE);
        } else {
            this.mViews.longDiv.setVisibility(View.GONE);
        }
        this.mViews.mainText.setText(this.mData.mainTextStr);
        this.mViews.mainText.setTextColor(this.mData.mainTextColor);
        // The value is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE
        // or GONE.
        this.mViews.mainText.setVisibility(this.mData.mainTextVisibility);
        this.mViews.subText.setText(this.mData.subTextStr);
        this.mViews.subText.setTextColor(this.mData.subTextColor);
        this.mViews.subText.setVisibility(this.mData.subTextVisibility);

        // Picks one of four layouts for the bottom area, and the photo takes precedence over the
        // comment. For example, with comment "Traffic" and a non-empty photoUrl, the else branch
        // below shows the container and the image, and hides the comment, so "Traffic" is not
        // displayed. With both strings empty, the whole container is GONE. With only a comment,
        // the text is shown and the image is hidden.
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
    }
}
