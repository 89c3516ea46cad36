/*
 * Base for task-card chat items. Each bind reads the card from the message, copies up to five of
 * its buttons into a SavedData object kept through setSavedData, and renders title, info and
 * buttons in a MessageListTaskCardView. Button clicks come back through onButtonClick, which reads
 * that saved button map, so a bind must precede any click. A type-1 click reports an event and
 * shows a progress spinner; the handler message MSG_CODE_TASK_TIMEOUOT then either shows a failure
 * or is cancelled by a later bind that shows a clicked button. Other buttons open their URL, and
 * the footer opens the card's detail link.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TaskCardButtonView;
import com.tencent.wework.common.views.TaskCardButtonView.TaskButton;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.ReportAppEventCallback;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi.EventClickTask;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.API_TaskCard;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.API_TaskCard_Button;

public abstract class MessageListTaskBaseItemView extends MessageListBaseItemView implements
												TaskCardButtonView.ITaskButtonListener
{
	private static final String TAG = "MessageListTaskBaseItemView";
	
	private MessageListTaskCardView mTaskItemView;
	private View mCheckDetailButton;
	
	private String mTitle;
	private String mDetailUrl;

	private SavedData mSavedData;
	
	public interface TaskBaseMsgCode extends MsgCode
	{
		int MSG_CODE_TASK_TIMEOUOT = 1000;
	}
	
	
	/**
	 * Button state kept per message item, keyed by button position 0 to 4.
	 */
	public class SavedData
	{
		public SparseArray<TaskButton> mButtonMap = new SparseArray<TaskButton>();
		
		/**
		 * True as soon as any saved button is flagged as clicked; false for an empty map.
		 */
		public boolean hasClickedButton()
		{
			boolean ret = false;
			for (int i = 0; i < mButtonMap.size(); i++) {
				if (mButtonMap.valueAt(i).isClick) {
					ret = true;
					break;
				}
			}
			return ret;
		}
	}
	
	private void updateSavedData(int clickButtonId, API_TaskCard_Button[] buttons)
	{
		// Reuses the SavedData already attached to this item, so TaskButton objects are updated in
		// place across rebinds.
		Object data = getSavedData();
		if (data instanceof SavedData)
		{
			mSavedData = (SavedData) data;
		}
		else
		{
			mSavedData = new SavedData();
		}
		
		// The i <= 4 bound caps the map at five entries, positions 0 to 4, whatever the card
		// sends.
		for (int i = 0; i < buttons.length && i <= 4; ++i)
		{
			TaskButton savedButton = mSavedData.mButtonMap.get(i);
			if (null == savedButton)
			{
				savedButton = new TaskButton();
			}
			API_TaskCard_Button button = buttons[i];
			savedButton.mButtonType = button.type;
			savedButton.mOriginName = button.buttonname;
			savedButton.mDisplaceName = button.displacename;
			savedButton.mOriginColor = button.buttonnameColour;
			savedButton.mJumpUrl = button.url;
			// Example: clickButtonId 7 with button ids 5 and 7 marks position 1 as clicked and
			// position 0 as not.
			savedButton.isClick = button.buttonid == clickButtonId ? true : false;
			mSavedData.mButtonMap.put(i, savedButton);
		}
		setSavedData(mSavedData);
	}

	public MessageListTaskBaseItemView(Context context)
	{
		super(context);
	}

	@Override
	public void bindView()
	{
		super.bindView();
		// Both children come from contentView, so bindView must run before initView wires their
		// listeners.
		mTaskItemView = (MessageListTaskCardView) contentView().findViewById(R.id.message_list_task_card_item_view);
		mCheckDetailButton = contentView().findViewById(R.id.message_list_task_card_item_footer_view);
	}

	@Override
	public void initView()
	{
		super.initView();

		mTaskItemView.setTaskButtonListener(this);
		mCheckDetailButton.setOnClickListener(this);
	}
	
	
	private void setTaskMessage(API_TaskCard items, CharSequence message)
	{
		if (items == null) {
			Log.e(TAG, "setTaskMessage items is null");
			return;
		}
		// Saved data is refreshed before the views, because updateButtons and the check below read
		// mSavedData.
		updateSavedData(items.clickButtonid, items.buttons);
		mTitle = StringUtil.getStringFromUTF8ByteString(items.title);
		mDetailUrl = StringUtil.getStringFromUTF8ByteString(items.linkUrl);
		
		mTaskItemView.setTitle(mTitle);
		mTaskItemView.setInfo(message);
		mTaskItemView.updateButtons(mSavedData.hasClickedButton(), mSavedData.mButtonMap);
		// A clicked button while the pending message is still queued means the click was
		// confirmed, so the queued failure is cancelled and success is shown instead.
		if (mSavedData.hasClickedButton() && mHandler.hasMessages(TaskBaseMsgCode.MSG_CODE_TASK_TIMEOUOT))
		{
			mHandler.removeMessages(TaskBaseMsgCode.MSG_CODE_TASK_TIMEOUOT);
			dismissProgress();
			ToastUtil.showImageToast(R.string.common_process_success);
		}
	}
	
	@Override
	public void onButtonClick(int buttonId)
	{
		Log.d(TAG, "onButtonClick", "task card button click", buttonId);

		if (!NetworkUtil.isNetworkConnected())
		{
			ToastUtil.showLongToastAtMainThread(R.string.wording_no_network_text);
			return;
		}
		
		// Keys are positions 0 to 4 inserted in order, so valueAt(buttonId) reads the entry for
		// the same position as the card's buttons[buttonId] below.
		TaskButton button = mSavedData.mButtonMap.valueAt(buttonId);
		
		if (null == button)
		{
			Log.e(TAG, "task card button click error", buttonId);
			return;
		}
		
		if (button.mButtonType == 1) {

			Log.d(TAG, "task card button cb click", buttonId, button.mOriginName, button.mDisplaceName);

			MessageItem messageItem = getMessageItem();
			API_TaskCard cardInfo = messageItem.getTaskMsg();
			if (cardInfo != null)
			{
				showProgress(WwUtil.getString(R.string.common_waiting));
				EventClickTask eventClickTask = new EventClickTask();
				eventClickTask.msgid = messageItem.getRemoteId();
				eventClickTask.cardid = cardInfo.cardId;
				eventClickTask.clickBtnId = cardInfo.buttons[buttonId].buttonid;
				
				OpenApiEngine.reportAppEvent(messageItem.getRemoteConversationId(), "",
						13, eventClickTask, new ReportAppEventCallback() {
							@Override
							public void onResult(int nRet)
							{
								Log.d(TAG, "onButtonClick", "onResult", "errorCode", nRet);
								mHandler.removeMessages(TaskBaseMsgCode.MSG_CODE_TASK_TIMEOUOT);
								Message msg = mHandler.obtainMessage();
								msg.what = TaskBaseMsgCode.MSG_CODE_TASK_TIMEOUOT;
								msg.arg1 = nRet;
								// A nonzero result triggers the failure toast at once; zero waits
								// 3000 ms, leaving time for an updated card to arrive and cancel
								// the message in setTaskMessage.
								if (nRet != 0) {
									mHandler.sendMessage(msg);
								} else {
									mHandler.sendMessageDelayed(msg,3000);
								}
							}
						});
			}
			
		} else {

			// Any type other than 1 opens its stored jump URL directly, with no progress spinner
			// or reporting.
			OpenApiEngine.startOpenApiUrl("", button.mJumpUrl, 0);
			Log.d(TAG, "task card button url click", buttonId, button.mJumpUrl);

		}
	}
	
	@Override
	public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem)
	{
		super.updateDataItem(conversationItem, messageItem);

		setTaskMessage(messageItem.getTaskMsg(), messageItem.getExtraContent());
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		boolean handled = false;
		switch (msg.what)
		{
			// Reached on report failure, or when no updated card arrived in time; ends the spinner
			// and shows the failure toast.
			case TaskBaseMsgCode.MSG_CODE_TASK_TIMEOUOT:
				handled = true;
				dismissProgress();
				ToastUtil.showImageToast(WwUtil.getString(R.string.common_process_failed),com.tencent.R.drawable.icon_fail);
				break;
			default:
				break;
		}
		// Unhandled codes are passed to the base handler.
		return handled ? handled : super.handleMessage(msg);
	}
	@Override
	protected boolean hasTitle()
	{
		return true;
	}
	
	@Override
	protected int contentLayout()
	{
		return R.layout.message_list_task_card_item_replacement_layout;
	}

	@Override
	public void onClick(View clickedView)
	{
		super.onClick(clickedView);

		// Only the footer opens the detail page; the base handler has already seen every click.
		if (clickedView.getId() == R.id.message_list_task_card_item_footer_view)
		{
			Log.d(TAG, "onClick", "mTitle", mTitle, "mDetailUrl", mDetailUrl);

			JsWebActivity.startWebActivityForCommon(getContext(), mTitle, mDetailUrl);
		}
	}
}
