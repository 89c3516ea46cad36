/*
 * Card view for a burn-after-reading message. The constructor runs the initialization steps in a
 * fixed order: it inflates its layout into itself, then binds the main title, sub-title and
 * background image. The remaining lifecycle hooks are left empty, so the card shows only what its
 * owners set on those children.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;

/**
 * 阅后即焚item
 */
public class MessageListReadBurnItemView extends RelativeLayout implements IUIInitialization {

    private final String TAG = "MessageListReadBurnItemView";

    private TextView mReadBurnMainTitle = null;
    private TextView mReadBurnSubTitle = null;
    private ImageView mReadBurnBackground;

    private Context mContext;

    public MessageListReadBurnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initData(context, attrs);
        // bindView needs this inflate to have run first, because it looks up children that are
        // inflated into this view.
        this.initLayout(LayoutInflater.from(context));
        this.bindView();
        this.initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.message_list_read_burn_item_layout, this);
    }

    @Override
    public void bindView() {
        mReadBurnMainTitle = (TextView) findViewById(com.veltevio.wxwork.msg.R.id.main_title);
        mReadBurnBackground = (ImageView) findViewById(R.id.read_burn_img_src);
        mReadBurnSubTitle = (TextView) findViewById(com.veltevio.wxwork.msg.R.id.sub_title);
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

    /**
     * Exposed so the outgoing item can change the background's layout params after inflating.
     */
    public ImageView getReadBurnBackground() {
        return mReadBurnBackground;
    }
}
