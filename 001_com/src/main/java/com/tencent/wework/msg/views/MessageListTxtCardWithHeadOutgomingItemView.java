/*
 * The outgoing form of the text card item with a header. It uses the same content layout as the
 * incoming form but the outgoing container and background, and has no extra padding. It finds the
 * text card view by the content_txt_card id.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;

public class MessageListTxtCardWithHeadOutgomingItemView extends MessageListTextCardItemView {
    public MessageListTxtCardWithHeadOutgomingItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        // Applied after super.initView, when the content view exists.
        contentView().setBackgroundResource(getBackgroundResourceId());
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_text_card_app_replacement_with_head_layout;
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.drawable.message_outgoing_text_background;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected MessageListTextCardView getTextCardView() {
        // Looks the card up again on every call and stores it in the inherited mTextCardView, so
        // base class code that reads that field sees the same view.
        mTextCardView = (MessageListTextCardView) ViewUtil.findView(this, R.id.content_txt_card);
        return mTextCardView;
    }
}
