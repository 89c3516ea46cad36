/*
 * Tab item that inflates a layout with a title, an underline and a vertical divider into itself.
 * The constructor runs initData, initLayout, bindView and initView in that order; bindView must
 * follow initLayout because it looks up the views that were just inflated. active shows or hides
 * the underline, and showVerticalLine shows or removes the divider. The unread-count and image
 * methods do nothing.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class fileTitleTabView extends CommonTabView {

    private TextView mContentTv = null;
    private View mLineV = null;
    private View mVLine = null;

    public fileTitleTabView(Context context) {
        super(context);
        initData(context, null);
        initLayout(null);
        bindView();
        initView();
    }


    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates into this view and returns null instead of a created view.
        LayoutInflater.from(getContext()).inflate(R.layout.top_title_tab_item_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mContentTv = (TextView) findViewById(R.id.tab_title);
        mLineV = findViewById(R.id.tab_line);
        mVLine = findViewById(R.id.v_divider);

    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {

    }

    public void showVerticalLine(boolean isShow) {
        if (isShow) {
            // Hidden uses GONE, so the divider takes no space.
            mVLine.setVisibility(VISIBLE);
        } else {
            mVLine.setVisibility(GONE);
        }
    }
    @Override
    public void active(boolean isActive) {
        if (isActive) {
            // The title color is the same in both states; only the underline changes.
            mContentTv.setTextColor(WwUtil.getColor(R.color.announcement_tab_normal_text_color));
            mLineV.setBackgroundColor(getContext().getResources().getColor(R.color.myfile_tab_highlight_color));
            mLineV.setVisibility(VISIBLE);
        } else {
            mContentTv.setTextColor(WwUtil.getColor(R.color.announcement_tab_normal_text_color));
            // INVISIBLE keeps the underline's space so the tab height does not change.
            mLineV.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        mContentTv.setText(title);
    }

    @Override
    public void setUnreadNumber(int unreadNumber) {

    }

    @Override
    public int getUnreadNumberCnt() {
        // Always 0, because setUnreadNumber keeps nothing.
        return 0;
    }

    @Override
    public void setImage(int imageId) {

    }
}
