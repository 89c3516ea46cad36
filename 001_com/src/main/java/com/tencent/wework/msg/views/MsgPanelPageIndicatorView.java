/*
 * Draws a row of page dots for the message panel. setPageCount rebuilds one square dot per page
 * and marks page 0 active. setActiveIndex then repaints every dot as inactive and only the chosen
 * one as active. New resources from setIndicatorBgRes show only on the next setActiveIndex or
 * setPageCount call.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgPanelPageIndicatorView extends FrameLayout {

    LinearLayout container;

    private int mIndicatorBgRes_Inactive = R.drawable.msg_page_indicator_bg_inactive;
    private int mIndicatorBgRes_Active = R.drawable.msg_page_indicator_bg_active;
    private int mPageCount = 0;
    private List<ImageView> mImageViewList = new ArrayList<ImageView>();

    public MsgPanelPageIndicatorView(@NonNull Context context) {
        super(context);
        init();
    }

    public MsgPanelPageIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgPanelPageIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.msg_panel_page_indicator_view, this);
        container = (LinearLayout) findViewById(R.id.msg_panel_page_indicator_view_root);
    }

    /**
     * Clears the old dots first, so repeated calls replace them; a count of 0 or less leaves the
     * row empty.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        mImageViewList.clear();
        container.removeAllViews();

        if (mPageCount > 0) {
            for (int i = 0; i < mPageCount; i++) {
                final ImageView iv = new ImageView(getContext());
                // Both sides use the height dimension, so each dot is square.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        WwUtil.getDimen(R.dimen.msg_panel_page_indicator_height),
                        WwUtil.getDimen(R.dimen.msg_panel_page_indicator_height));
                // Only dots after the first get a left margin, which puts space between dots but
                // none before the first.
                if (i > 0) {
                    params.leftMargin = WwUtil.getDimen(R.dimen.msg_panel_page_indicator_margin);
                }
                iv.setLayoutParams(params);
                container.addView(iv);

                mImageViewList.add(iv);
            }
        }
        setActiveIndex(0);
    }

    public void setIndicatorBgRes(int resInactive, int resActive) {
        mIndicatorBgRes_Inactive = resInactive;
        mIndicatorBgRes_Active = resActive;
    }

    public void setActiveIndex(int index) {
        for (ImageView iv : mImageViewList) {
            iv.setImageResource(mIndicatorBgRes_Inactive);
        }
        // An index past the last dot leaves every dot inactive: with 3 pages, index 3 shows none
        // active, and with no pages, index 0 does nothing.
        if (index <= mImageViewList.size() - 1) {
            final ImageView iv = mImageViewList.get(index);
            iv.setImageResource(mIndicatorBgRes_Active);
        }

    }
}
