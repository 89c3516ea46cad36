/*
 * Builds a gray list header row with a title, a title divider, a top divider, an optional right
 * icon and optional right description text. The constructor inflates the layout and binds the five
 * views by id; the public setters then change only text, icon, margin, listener and visibility.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;

public class CommonListHeaderGrayView extends RelativeLayout implements IUIInitialization {
    private TextView mRightDescTv = null;
    private ImageView mRightIcon = null;
    private TextView mTitleTv = null;
    private View mTitleDivider = null;
    private View mTopDivider = null;

    public CommonListHeaderGrayView(Context context) {
        super(context);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public void setTitle(CharSequence title) {
        this.mTitleTv.setText(title);
    }

    public void shouldShowTitleDivider(boolean show) {
        // A hidden divider is INVISIBLE, so it keeps its space and the title does not shift.
        if (show) {
            this.mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            this.mTitleDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses INVISIBLE in the same way as the title divider, so a hidden top divider keeps its space
     * too.
     */
    public void showTitleTopDivider(boolean show) {
        if (show) {
            this.mTopDivider.setVisibility(View.VISIBLE);
        } else {
            this.mTopDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightIcon(int resId, int marginRight, OnClickListener listener) {
        // A resId of 0 or below hides the icon with GONE; for example setRightIcon(0, 16, l) keeps
        // the old image and margin but takes the icon out of the layout.
        if (resId > 0) {
            this.mRightIcon.setImageResource(resId);
            // The cast is to RelativeLayout.LayoutParams and holds only when the icon sits
            // directly inside a RelativeLayout.
            LayoutParams layoutParams = (LayoutParams) this.mRightIcon.getLayoutParams();
            layoutParams.rightMargin = marginRight;
            this.mRightIcon.setLayoutParams(layoutParams);
            this.mRightIcon.setVisibility(View.VISIBLE);
        } else {
            this.mRightIcon.setVisibility(View.GONE);
        }
        // The listener is set in both branches, so passing null clears an earlier listener even
        // while the icon is shown.
        this.mRightIcon.setOnClickListener(listener);
    }

    public void setRightDescText(String text, int visible) {
        // Null or empty text hides the view and returns early, leaving its previous text in place.
        if (StringUtil.isNullOrEmpty(text)) {
            this.mRightDescTv.setVisibility(View.GONE);
            return;
        }
        this.mRightDescTv.setText(text);
        this.mRightDescTv.setVisibility(View.VISIBLE);
    }

    public View initLayout(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.common_list_item_header_gray_view_layout, this);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return null;
    }

    public void bindView() {
        // The title and right icon ids come from a different R class than the ids of the other
        // three views.
        this.mTitleTv = (TextView) findViewById(com.tencent.R.id.title);
        this.mTitleDivider = findViewById(R.id.title_divider);
        this.mTopDivider = findViewById(R.id.title_top_divider);
        this.mRightIcon = (ImageView) findViewById(com.tencent.R.id.right_icon);
        this.mRightDescTv = (TextView) findViewById(R.id.right_desc_tv);
    }

    public void initData(Context context, AttributeSet attrs) {
    }

    public void initView() {
    }

    public void refreshView() {
    }

    public void updateData() {
    }
}
