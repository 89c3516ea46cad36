/*
 * A two-part bar at the top of the message list: a left MessageItemTextView for the main content
 * with link handling, and a plain right TextView. Each setter forwards an icon, text, colour or
 * span listener to one of the two labels. The constructor only calls super, and the labels are
 * looked up in bindView, so every setter needs bindView to have run first.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.msg.views.span.SpanConstants;

public class MessageListTopTipBarView extends BaseRelativeLayout {
    private static final String TAG = "MessageListReceiptionTipBarView";

    private MessageItemTextView mTextView;
    private TextView mTextView2;

    public MessageListTopTipBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Forwards the resource id and orientation to ConfigurableTextViewHelper for the left label.
     */
    public void setImage(int id, int orientation) {
        ConfigurableTextViewHelper.setImage(mTextView, id, orientation);
    }

    /**
     * Drawable form of the left icon setter; it passes an extra true flag to the helper that the
     * resource-id form does not pass.
     */
    public void setImage(Drawable drawable, int orientation) {
        ConfigurableTextViewHelper.setImage(mTextView, drawable, orientation, true);
    }

    public void setText(CharSequence content) {
        mTextView.setText(content);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Same helper as setImage, but for the right label.
     */
    public void setRightImage(int id, int orientation) {
        ConfigurableTextViewHelper.setImage(mTextView2, id, orientation);
    }

    public void setRightText(CharSequence content) {
        mTextView2.setText(content);
    }

    public void setRightTextColor(int color) {
        mTextView2.setTextColor(color);
    }

    /**
     * Listener for intent spans in the left label's text only; the right label has no span
     * handling.
     */
    public void setTextOnMessageIntentSpanLisener(IOnMessageIntentSpanClickLisener listener) {
        mTextView.setOnMessageIntentSpanLisener(listener);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Inflating with this as the root attaches the layout to this view and returns this view.
        return layoutInflater.inflate(R.layout.message_list_top_tip_bar_layout, this);
    }

    @Override
    public void bindView() {
        // super.bindView runs first so the base class binds its own views before these lookups.
        super.bindView();

        mTextView = (MessageItemTextView) findViewById(R.id.message_list_top_tip_bar_text_view);
        mTextView2 = (TextView) findViewById(R.id.message_list_top_tip_bar_text_view2);

        // Link settings are applied once at bind time, so every later setText on the left label is
        // shown with them.
        mTextView.setAutoLinkMaskCompat(256);
        mTextView.setLinkColor(WwUtil.getColor(R.color.outer_name_suffix), SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR);
    }
}
