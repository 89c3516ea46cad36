/*
 * Footer view for the message list. Its constructor runs the IUIInitialization steps in order:
 * initData, then initLayout, then bindView, then initView. Its only public behavior is showing or
 * hiding one content view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class MessageListFooterView extends RelativeLayout implements IUIInitialization {
    private View mContentView = null;

    public MessageListFooterView(Context context) {
        super(context);
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void showTextView(boolean show) {
        // mContentView is set in bindView, and the constructor always calls bindView before this
        // can be called.
        ViewUtil.setViewVisibility(this.mContentView, show);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is attached to this view.
        return inflater.inflate(R.layout.message_list_footer_view_layout, this);
    }

    @Override
    public void bindView() {
        this.mContentView = findViewById(R.id.message_list_footer_content_view);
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
}
