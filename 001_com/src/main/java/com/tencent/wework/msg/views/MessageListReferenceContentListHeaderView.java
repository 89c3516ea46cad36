/*
 * Header row for the reference content list: a RelativeLayout that inflates its own layout and
 * shows a single title TextView through setTitle.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

public class MessageListReferenceContentListHeaderView extends RelativeLayout implements IUIInitialization {

    private TextView mTitleTV = null; 
    
    public MessageListReferenceContentListHeaderView(Context context) {
        super(context);

        // The steps must run in this order: initLayout inflates the children into this view, and
        // bindView can only find the title TextView after that, so setTitle works only once
        // construction has finished.
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }
    
    public void setTitle(CharSequence characterSequence) {
        mTitleTV.setText(characterSequence);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Inflates with this view as root, so the children are attached directly and the null
        // return is never needed.
        layoutInflater.inflate(R.layout.message_list_reference_content_list_header_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mTitleTV = (TextView) findViewById(R.id.message_list_referece_content_title_view);
    }

    @Override
    public void initView() {
        
    }

    @Override
    public void refreshView() {
        
    }

    @Override
    public void updateData() {
        
    }

}
