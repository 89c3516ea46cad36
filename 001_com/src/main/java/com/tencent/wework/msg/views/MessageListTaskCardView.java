package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.TaskCardButtonView;
import com.tencent.wework.common.views.TaskCardButtonView.ITaskButtonListener;
import com.tencent.wework.common.views.TaskCardButtonView.TaskButton;

/**
 * Card view showing a task title, an info line and a vertical stack of buttons that updateButtons
 * rebuilds from scratch each time. bindView must have run before the setters, which write straight
 * into the found views. The listener must be set before updateButtons for new buttons to receive
 * it.
 */
public class MessageListTaskCardView extends BaseRelativeLayout {
	private static final String TAG = "MessageListTaskCardView";

	private String mTitle;
	private CharSequence mInfo;
	private TextView mTitleTv;
	private TextView mInfoTv;
	private LinearLayout mButtonWarp;
	private ITaskButtonListener mTaskButtonListener;

	public MessageListTaskCardView(Context context) {
		this(context, null);
	}

	public MessageListTaskCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		mTitle = title;
		mTitleTv.setText(mTitle);
	}

	public void setInfo(CharSequence info) {
		mInfo = info;
		mInfoTv.setText(mInfo);
	}

	public void setTaskButtonListener(ITaskButtonListener listener)
	{
		mTaskButtonListener = listener;
	}

	/**
	 *更新Button
	 * @param hasClickButton 是否有按钮已经被点击
	 * @param slist 按钮列表，key为按钮id
	 */
	public void updateButtons(boolean hasClickButton, SparseArray<TaskButton> slist)
	{
		TaskButton button;
		int buttonId;
		// Removes old buttons without requesting layout; the setLayoutParams call at the end
		// triggers a single relayout after all buttons are added.
		mButtonWarp.removeAllViewsInLayout();
		int num = slist.size();
		// Once any button is clicked, type-1 buttons collapse to only the clicked one, shown with
		// its replacement name or the processed text and no listener; other buttons keep their URL
		// label and listener.
		if (hasClickButton) {
			for (int i=0 ; i < num; ++i)
			{
				button = slist.valueAt(i);
				buttonId = slist.keyAt(i);
				if (button.mButtonType == 1) {
					if (button.isClick) {
						TaskCardButtonView buttonView = new TaskCardButtonView(getContext());
						addButton(buttonView);
						boolean emptyName = TextUtils.isEmpty(button.mDisplaceName);
						String name = emptyName ?
								WwUtil.getString(R.string.common_processed) : button.mDisplaceName;
						// An empty replacement name falls back to both the default processed text
						// and colour value 1.
						int color = emptyName ? 1 : button.mDisplaceColor;
						buttonView.setTaskButton(buttonId, name, color);
					}
				} else {
					TaskCardButtonView buttonView = new TaskCardButtonView(getContext());
					addButton(buttonView);
					buttonView.setTaskButton(buttonId, button.mJumpUrl, 2);
					buttonView.setTaskButtonListener(mTaskButtonListener);
				}
			}
		} else {
			// Before any click every button is shown and clickable: type 1 with its original name
			// and colour, others with their jump URL.
			for (int i=0 ; i < num; ++i)
			{
				button = slist.valueAt(i);
				buttonId = slist.keyAt(i);
				TaskCardButtonView buttonView = new TaskCardButtonView(getContext());
				addButton(buttonView);
				if (button.mButtonType == 1) {
					buttonView.setTaskButton(buttonId, button.mOriginName, button.mOriginColor);
				} else {
					buttonView.setTaskButton(buttonId, button.mJumpUrl, 2);
				}
				buttonView.setTaskButtonListener(mTaskButtonListener);
			}
		}
		mButtonWarp.setLayoutParams(mButtonWarp.getLayoutParams());
	}
	
	private void addButton(View v)
	{
		// Each button fills the width at a fixed height taken from resources.
		int height = WwUtil.getDimen(R.dimen.message_list_task_card_button_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		mButtonWarp.addView(v, params);
	}
	
	
	@Override
	public View initLayout(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.message_list_task_card_layout, this);
	}

	@Override
	public void bindView() {
		mTitleTv = (TextView) findViewById(R.id.task_item_title);
		mInfoTv = (TextView) findViewById(R.id.task_item_info);
		mButtonWarp = (LinearLayout) findViewById(R.id.task_item_button_warp);
	}
}
