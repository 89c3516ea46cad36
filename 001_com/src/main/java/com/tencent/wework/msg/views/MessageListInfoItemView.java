/*
 * Renders an info line in the message list as a single text view, which is looked up lazily and
 * can hide the whole item. updateDataItem runs the base binding, adds the item's auto-link mask
 * and then sets the content. The other setters configure that same text view for links,
 * single-line layout, ellipsizing and span clicks.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;

/**
 * 消息列表Time Item View
 */
public class MessageListInfoItemView extends MessageListBaseItemView {

	private MessageItemTextView mContentTV = null;
	public MessageListInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageListInfoItemView(Context context) {
		super(context);
	}

	/**
	 * Looks the text view up on first use and sets its starting auto-link mask only at that point,
	 * so later addAutoLinkMask calls build on it. The layout from initLayout must already be
	 * inflated.
	 */
	protected final MessageItemTextView getContentTV() {
		if (mContentTV == null) {
			mContentTV = (MessageItemTextView) findViewById(R.id.message_info_content);
			mContentTV.setAutoLinkMaskCompat(256);
		}

		return mContentTV;
	}
	
	public final void setLinkColor(int linkColor, int highlightColor){
		getContentTV().setLinkColor(linkColor, highlightColor);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		View convertView = super.initLayout(inflater);
		inflater.inflate(R.layout.message_list_info_item_layout, this);
		return convertView;
	}

	/**
	 * A null or empty message hides the whole item view, so no blank row is left.
	 */
	public void setContent(CharSequence msg) {
		if (TextUtils.isEmpty(msg)) {
			ViewUtil.setViewVisibility(this, View.GONE);
		} else {
			ViewUtil.setViewVisible(this);
			getContentTV().setText(msg);
		}
	}

	/**
	 * Any id of zero or below hides the left icon, so passing 0 clears it.
	 */
	public void setLeftInfoIcon(int leftDrawable) {
		ImageView drawableImageView = (ImageView) findViewById(R.id.left_drawable);
		if (leftDrawable > 0) {
			drawableImageView.setImageResource(leftDrawable);
			drawableImageView.setVisibility(View.VISIBLE);
		} else {
			drawableImageView.setVisibility(View.GONE);
		}
	}

	public void setContentSingleLine(boolean flag) {
		getContentTV().setSingleLine(flag);
	}
	public void setContentEllipsize(TextUtils.TruncateAt at) {
		getContentTV().setEllipsize(at);
	}
	public void setMessageIntentSpanClickLisener(IOnMessageIntentSpanClickLisener l){
		getContentTV().setOnMessageIntentSpanLisener(l);
	}
	public void addAutoLinkMask(int mask) {
		getContentTV().addAutoLinkMaskCompat(mask);
	}

	@Override
	public void updateDataItem(ConversationItem convItem, MessageItem msgItem) {
		super.updateDataItem(convItem, msgItem);
		// The mask is added before the text is set, so it is already in place when the new content
		// is shown.
		addAutoLinkMask(msgItem.getAutoLinkMask());
		setContent(msgItem.getContent());
	}

	@Override
	public int getType() {
		// info message item type
		return 4;
	}
}
