/*
 * Shows one reminder row with its date, time and content, plus a bottom divider, and greys out
 * past reminders. The constructors end in init, which inflates the layout into this view, looks up
 * the child views and then runs the empty hooks. The row stays blank until a caller passes its
 * values to updateItemContent. Every update method writes into the fields that bindView sets.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class ReminderListItemView extends RelativeLayout implements
		IUIInitialization {

	private Context mContext = null;
	private TextView mContentTv = null;
	private TextView mDateTv = null;
	private TextView mTimeTv = null;
	private View mBottomDivider = null;
	
	public ReminderListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ReminderListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReminderListItemView(Context context) {
		this(context, null);
	}

	/**
	 * The order matters: initLayout must add the children before bindView can find them with
	 * findViewById, or every field stays null and the update methods fail.
	 */
	private void init(Context context) {
		mContext = context;
		
		initLayout(LayoutInflater.from(mContext));

		bindView();
		
		initData(mContext, null);
		
		initView();
	}
	
	public void updateItemContent(String date, String time, String content,
			boolean isBottomDivider, boolean pastReminder) {
		// A null or empty date hides the date view with GONE, so it takes no space. Any other
		// value is shown and made visible again, which undoes an earlier hide when a row is
		// reused.
		if (StringUtil.isNullOrEmpty(date)) {
			mDateTv.setVisibility(View.GONE);
		} else {
			mDateTv.setText(date);
			mDateTv.setVisibility(View.VISIBLE);
		}
		mTimeTv.setText(time);
		mContentTv.setText(content);
		
		if (isBottomDivider) {
			mBottomDivider.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the divider's space, so the row has the same height
			// whether or not the line is drawn.
			mBottomDivider.setVisibility(View.INVISIBLE);
		}
		
        // Only the time and content change colour, and the date keeps its layout colour. Both
        // branches set a colour, so a reused row never keeps the grey of an earlier past reminder.
        if (pastReminder) {
        	updateContentTextColor(WwUtil.getColor(R.color.reminder_item_gray));
        } else {
        	updateContentTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.black));
        }
	}
	
	/**
	 * Changes only the text, and keeps the colour and visibility from the last updateItemContent
	 * call.
	 */
	public void updateContent(String content) {
		mContentTv.setText(content);
	}
	
	private void updateContentTextColor(int color) {
		mTimeTv.setTextColor(color);
		mContentTv.setTextColor(color);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Passing this as the root attaches the inflated children straight to this layout. The
		// AbsListView params let the row be returned from a list adapter. The method returns null,
		// so callers cannot use its result.
		inflater.inflate(R.layout.reminder_list_item_layout, this);
		
		final AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		setLayoutParams(listParams);
		
		return null;
	}

	@Override
	public void bindView() {
		mDateTv = (TextView) findViewById(R.id.date_text);
		mTimeTv = (TextView) findViewById(R.id.time_text);
		mContentTv = (TextView) findViewById(R.id.content_text);
        mBottomDivider = findViewById(R.id.bottom_line);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		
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
