/*
 * Header for a combined-message list showing content text and an optional title area. The title
 * area sits in a ViewStub and is inflated only when first needed: getTitleView, getTitleTV and
 * getSubTitleTV cache views in fields and create them when asked. The title text is ellipsized to
 * the title view's measured width, both when it is set and again when the view's size changes.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tenpay.R;

public class MessageCombinationListHeaderView extends BaseLinearLayout
        implements IUIInitialization {
    private static final String TAG = "MessageCombinationListHeaderView";
    
    private ConfigurableTextView mTitleTV;
    
    private View mTitleView;
    
    private TextView mSubTitleTV;
    
    private TextView mContentTV;
    
    public MessageCombinationListHeaderView(Context context) {
        this(context, null);
    }
    
    public MessageCombinationListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void showTitleView(boolean isShow) {
        // Hiding never inflates the stub; showing creates the title area first.
        ViewUtil.setViewVisibility(getTitleView(isShow), isShow);
    }
    
    public void setConent(CharSequence s) {
        // Relies on bindView having set mContentTV.
        mContentTV.setText(s);
    }
    
    public void setTitle(CharSequence s, int mode) {
        Log.d(TAG, "setTitle", s);
        // The current measured width serves as the ellipsis limit; onSizeChanged recomputes the
        // text once layout gives a new width.
        this.getTitleTV(true).setText(s, mode,
                getTitleTV(true).getMeasuredWidth());
    }
    
    public void setSubTitle(CharSequence s) {
        Log.d(TAG, "setSubTitle", s);
        getSubTitleTV().setText(s);
    }

    public void resetBackground() {
        setBackgroundResource(R.color.transparent);
    }
    /**
     * Returns null when isCreate is false and the stub has not been inflated yet.
     */
    private View getTitleView(boolean isCreate) {
        if (null == mTitleView && isCreate) {
            mTitleView = ViewUtil.findViewFromViewStub(this,
                    com.veltevio.wxwork.R.id.vs_title_layout, com.veltevio.wxwork.R.id.title_layout);
        }
        return mTitleView;
    }
    
    private ConfigurableTextView getTitleTV(boolean isCreate) {
        if (null == mTitleTV && isCreate) {
            // Creating the title text view also inflates the title area if needed.
            mTitleTV = (ConfigurableTextView) ViewUtil.findView(
                    getTitleView(isCreate), com.veltevio.wxwork.R.id.title_view);
        }
        return mTitleTV;
    }
    
    private TextView getSubTitleTV() {
        if (null == mSubTitleTV) {
            // Always creates, so setting a subtitle makes the title area exist.
            mSubTitleTV = (TextView) ViewUtil.findView(getTitleView(true),
                    com.veltevio.wxwork.R.id.sub_title_view);
        }
        return mSubTitleTV;
    }
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(com.veltevio.wxwork.R.layout.message_combination_list_header_view,
                this);
    }
    
    @Override
    public void bindView() {
        mContentTV = (TextView) findViewById(com.veltevio.wxwork.R.id.main_content_view);
    }
    
    @Override
    public void initView() {
        super.initView();
        
        setOrientation(LinearLayout.VERTICAL);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Passing false keeps a resize from inflating the title area just to check it; the text is
        // re-ellipsized only when the title view exists and is visible.
        if (ViewUtil.isViewVisible(this.getTitleTV(false))) {
            this.getTitleTV(true).updateEllipsizeText(
                    getTitleTV(true).getMeasuredWidth());
        }
    }
}
