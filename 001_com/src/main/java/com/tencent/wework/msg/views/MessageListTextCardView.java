/*
 * Card of three stacked text views for title, description and detail, inflated into this layout
 * and bound by id in bindView, which must run before content is set. Each text is set using its
 * view's current measured width. Widths read before the first measure pass are zero.
 * onChildrenLayoutFinished therefore ellipsizes all three texts again using the widths measured
 * after layout.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.msg.model.IMessageListTextCardView;

public class MessageListTextCardView extends BaseLinearLayout implements IMessageListTextCardView {
    private static final String TAG = "MessageListTextCardView";
    private ConfigurableTextView mDescView;
    private ConfigurableTextView mDetailView;
    private ConfigurableTextView mTitleView;

    public MessageListTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageListTextCardContent(CharSequence title, CharSequence desc, CharSequence detail, String url) {
        this.mTitleView.setText(title, this.mTitleView.getMeasuredWidth());
        this.mDescView.setText(desc, this.mDescView.getMeasuredWidth());
        // An empty or null detail falls back to the shared "detail" string.
        this.mDetailView.setText(TextUtils.isEmpty(detail) ? WwUtil.getString(R.string.common_detail) : detail, this.mDetailView.getMeasuredWidth());
    }

    public View initLayout(LayoutInflater inflater) {
        // Inflating with this view as root attaches the layout's children directly to the card.
        View view = inflater.inflate(R.layout.message_list_text_card_layout, this);
        // Title, description and detail stack top to bottom.
        setOrientation(VERTICAL);
        return view;
    }

    public void bindView() {
        super.bindView();
        this.mTitleView = ((ConfigurableTextView) ViewUtil.findView(this, R.id.message_list_text_card_title));
        this.mDescView = ((ConfigurableTextView) ViewUtil.findView(this, R.id.message_list_text_card_desc));
        this.mDetailView = ((ConfigurableTextView) ViewUtil.findView(this, R.id.message_list_text_card_detail));
    }

    public void onChildrenLayoutFinished() {
        super.onChildrenLayoutFinished();
        this.mTitleView.updateEllipsizeText(this.mTitleView.getMeasuredWidth());
        this.mDescView.updateEllipsizeText(this.mDescView.getMeasuredWidth());
        this.mDetailView.updateEllipsizeText(this.mDetailView.getMeasuredWidth());
    }
}
