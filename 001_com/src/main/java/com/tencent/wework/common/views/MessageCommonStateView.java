/*
 * Shows a message's send state as either a progress bar or a status text with an icon, chosen by a
 * CommonState value. The constructor reads an optional initial state from XML attributes, inflates
 * the layout into this view, looks up the text view and progress bar, and then applies the state.
 * updateState uses the looked-up views, so that lookup must come before it. setState later
 * replaces the state and refreshes visibility at once.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class MessageCommonStateView extends RelativeLayout implements IUIInitialization {

	private static final String TAG = "MessageCommonStateView";

	private TextView mStateTV = null;
	private ProgressBar mProgress = null;

	/**
	 * Starts at COMMON_STATE_INIT, which hides both children, unless an XML attribute picks
	 * another state.
	 */
	private CommonState mState = CommonState.COMMON_STATE_INIT;

	public MessageCommonStateView(Context context) {
		this(context, null);
	}

	public MessageCommonStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initData(context, attrs);
		initLayout(LayoutInflater.from(context));
		bindView();
		initView();
	}

	/**
	 * Applies the state on every call, even when it equals the current one.
	 */
	public void setState(CommonState state) {
		mState = state;
		updateState();
	}

	public CommonState getState() {
		return mState;
	}

	/**
	 * SENDING shows only the spinner, and SEND_FAILED shows only the text with the failure icon on
	 * its left. INIT or SEND_OK hide both and clear the icon, so a later failure starts from a
	 * text view with no leftover drawable.
	 */
	private void updateState() {
		switch (mState) {
		case COMMON_STATE_SENDING:
			ViewUtil.setViewGone(mStateTV);
			ViewUtil.setViewVisible(mProgress);

			break;

		case COMMON_STATE_SEND_FAILED:
			ViewUtil.setViewGone(mProgress);
			ViewUtil.setViewVisible(mStateTV);
			mStateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_item_send_failed, 0, 0, 0);
			break;

		default:
			mStateTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			ViewUtil.setViewGone(mStateTV);
			ViewUtil.setViewGone(mProgress);
			break;
		}
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageCommonStateView);
			final int count = a.getIndexCount();
			for (int i = 0; i < count; i++) {
				final int attr = a.getIndex(i);
				// first attribute of the styleable: the initial state
				if (attr == 0) {
					// Attribute values do not match getIndex: 0 selects SEND_OK (index 1), 1
					// selects SENDING (index 2) and 2 selects SEND_FAILED (index 3). Any other
					// value, or a missing one read as -1, gives INIT.
					switch (a.getInt(attr, -1)) {
					case 0:
						mState = CommonState.COMMON_STATE_SEND_OK;
						break;

					case 1:
						mState = CommonState.COMMON_STATE_SENDING;
						break;

					case 2:
						mState = CommonState.COMMON_STATE_SEND_FAILED;
						break;

					default:
						mState = CommonState.COMMON_STATE_INIT;
						break;
					}
				}
			}
			if (a != null) {
				a.recycle();
			}
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.message_common_state_layout, this);
	}

	@Override
	public void initView() {
		updateState();
	}

	@Override
	public void bindView() {
		mStateTV = (TextView) findViewById(R.id.message_list_item_common_status);
		mProgress = (ProgressBar) findViewById(R.id.message_list_item_common_progress);
	}

	@Override
	public void updateData() {
	}

	@Override
	public void refreshView() {
	}

	public enum CommonState {
		/**
		 * Each constant carries an index from 0 to 3 in declaration order, which getIndex returns.
		 */
		COMMON_STATE_INIT(0), COMMON_STATE_SEND_OK(1), COMMON_STATE_SENDING(2), COMMON_STATE_SEND_FAILED(3);

		private int mIndex = 0;

		CommonState(int index) {
			this.mIndex = index;
		}

		public int getIndex() {
			return this.mIndex;
		}
	}

	public TextView getCommonStatus() {
		return this.mStateTV;
	}
}
