/*
 * A bottom bar for a message list item: one text view with an optional drawable, over a background
 * chosen in XML. initData reads the background and text from the styled attributes into fields,
 * initLayout inflates the children and applies the background, and initView shows the stored text.
 * The calls therefore depend on that order, with bindView before initView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.views.BaseRelativeLayout;

public class MessageListItemViewBottomBar extends BaseRelativeLayout {

	private CharSequence mText;
	private int mBackgroundResource;
	private TextView mTextView;

	public MessageListItemViewBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces both the drawable and the text; mTextView must already be bound.
	 */
	public void setContent(int resId, CharSequence text) {
		mText = text;

		ConfigurableTextViewHelper.setImage(mTextView, resId, 0);
		ConfigurableTextViewHelper.setText(mTextView, mText);
	}

	public void setContent(Drawable drawable, CharSequence text) {
		mText = text;

		ConfigurableTextViewHelper.setImage(mTextView, drawable, 0, true);
		ConfigurableTextViewHelper.setText(mTextView, mText);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MessageListItemViewBottomBar);

		// Only attributes actually set in XML are visited. Without the background attribute,
		// mBackgroundResource stays 0 and initLayout clears the background. The default drawable
		// applies only when the attribute is present but resolves to no resource.
		final int size = typedArray.length();
		int index = 0;
		for (int i = 0; i < size; i++) {
			index = typedArray.getIndex(i);

			switch (index) {
				// background resource attribute
				case 0:
					mBackgroundResource = typedArray.getResourceId(index,
							R.drawable.message_list_item_bottom_bar_corner_bg);
					break;

				// text attribute
				case 1:
					mText = typedArray.getString(index);
					break;

				default:
					break;
			}
		}

		if (typedArray != null) {
			typedArray.recycle();
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		View convertView = inflater.inflate(
				R.layout.message_list_item_view_bottom_bar_layout,
				this);

		setBackgroundResource(mBackgroundResource);

		return convertView;
	}

	@Override
	public void bindView() {
		super.bindView();

		mTextView = (TextView) findViewById(R.id.message_list_file_item_bottom_bar_text_view);
	}

	@Override
	public void initView() {
		super.initView();

		mTextView.setText(mText);
	}

}
