/*
 * Builds a plain list header row with a title, a title divider and a top divider. The constructor
 * inflates the layout into this view and binds the three views by id; the setters then change the
 * title text, the divider visibility and the title divider's left margin.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class CommonListHeaderView extends RelativeLayout implements IUIInitialization {
    private TextView mTitleTv = null;
    private View mTitleDivider = null;
    private View mTopDivider = null;

    public CommonListHeaderView(Context context) {
        super(context);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public void setTitle(CharSequence title) {
        this.mTitleTv.setText(title);
    }

    /**
     * A hidden divider is INVISIBLE, so its space is kept.
     */
    public void shouldShowTitleDivider(boolean show) {
        if (show) {
            this.mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            this.mTitleDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void showTitleTopDivider(boolean show) {
        // A hidden top divider also uses INVISIBLE and keeps its space.
        if (show) {
            this.mTopDivider.setVisibility(View.VISIBLE);
        } else {
            this.mTopDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleDividerLeftMargin(int leftMargin) {
        // The margin is written into the existing params object without setLayoutParams or
        // requestLayout, so the change shows only when the divider is next laid out.
        if (this.mTitleDivider != null) {
            ((ViewGroup.MarginLayoutParams) this.mTitleDivider.getLayoutParams()).leftMargin = leftMargin;
        }
    }

    public View initLayout(LayoutInflater layoutInflater) {
        // Attaching the layout's views to this view means no inflated view needs to be returned,
        // so null is returned.
        layoutInflater.inflate(R.layout.common_list_item_header_view_layout, this);
        // AbsListView params, for use as a list row.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return null;
    }

    public void bindView() {
        this.mTitleTv = (TextView) findViewById(com.tencent.R.id.title);
        this.mTitleDivider = findViewById(R.id.title_divider);
        this.mTopDivider = findViewById(R.id.title_top_divider);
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
