/*
 * Row view for one entry of the reference content list: it inflates its own layout in the
 * constructor and shows text through setContent on a single TextView.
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

public class MessageListReferenceContentListItemView extends RelativeLayout implements IUIInitialization {

    private TextView mContentTV = null;
    
    public MessageListReferenceContentListItemView(Context context) {
        super(context);
        
        // Same setup chain as the header row: the layout is inflated before bindView looks up the
        // TextView, so setContent is usable right after construction.
        initData(context, null);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }
    
    public void setContent(CharSequence characterSequence) {
        mContentTV.setText(characterSequence);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Attaches the inflated children to this view as root; the constructor ignores the null
        // return.
        layoutInflater.inflate(R.layout.message_list_reference_content_list_item_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        // If the inflated layout has no view with this id, the field stays null and setContent
        // throws NullPointerException.
        mContentTV = (TextView) findViewById(R.id.message_list_referece_content_desc_view);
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
