package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener
{
	private static String TAG = MessageManager.class.getSimpleName();
	// message 发送的delegate， 传递一个Message ， 返回true或者false，
	// 由MessageManager对发送消息的支取进行过滤（确认是否可发送）
	public interface ISendMessageDelegate {
		boolean filter(Message message);
		boolean abort(Message message, Conversation conversation, Collection<User> users, boolean multi);
	}
   
	
	/**
	 * Delegates are keyed by message content type and consulted in list order.
	 */
	private static SparseArray<List<ISendMessageDelegate>> sendMessageDelegate =
			new SparseArray<List<ISendMessageDelegate>>();
	
	
	public static void checkSendMessage(final Context context, final Collection<User> users
			, final Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> conversationMap
			, final SendExtraInfo sendExtraInfo, final IMessageManagerDefine.ICheckSendMessageCallback callback) {
	
		// Nothing to check: the callback gets code 0 and an empty result, and no delegate runs.
		if((WwUtil.isEmpty(conversationMap) && WwUtil.isEmpty(users))) {
			if(callback != null) {
				callback.onCheckSendMessage(0
						, new IMessageManagerDefine.CheckSendMessageResult());
			}
			return;
		}
		
		final String confirmString = WwUtil.getString(R.string.common_ok);
		boolean abort = false;
	
		// Delegates always receive a non-null user collection, empty when no users were given.
		Collection<User> filter = (users == null ? new HashSet<User>() : users);
		IMessageManagerDefine.CheckSendMessageResult result = new IMessageManagerDefine.CheckSendMessageResult();
		List<Message> abortedMessages = new LinkedList<Message>();
		boolean multi = ((conversationMap.size() > 1));
		for(MutablePair<Conversation, List<Message>> pair : conversationMap.values()) {
			final Conversation conversation = pair.first;
		
			List<Message> messages = pair.second;
			multi = multi || messages.size() > 1;
			for(Message message : messages) {
				List<ISendMessageDelegate> delegateList = null;
				// Messages without info, and content types with no registered delegates, pass the
				// check untouched.
				if(message.getInfo() == null) {
					continue;
				}
			
				delegateList = sendMessageDelegate.get(message.getInfo().contentType);
				if(delegateList == null) {
					continue;
				}
			
				for(ISendMessageDelegate delegate : delegateList) {
					// Abort is asked before filter, and the first delegate that aborts or filters
					// ends the delegate list for that message. Abort stops the whole check; filter
					// only drops this message.
					boolean needAbort = delegate.abort(message, conversation, filter, multi);
					if(needAbort) {
						abort = true;
						break;
					}
				
					// a delegate that filters the message drops it from the send lists
					if(delegate.filter(message)) {
						abortedMessages.add(message);
						break;
					}
				}
			
				if(abort) {
					break;
				}
			}
		
			// On abort the caller is told not to finish its context, and the callback gets -100
			// with an empty result.
			if(abort) {
				if(sendExtraInfo != null) {
					sendExtraInfo.setNeedFinishContext(false);
				}
				break;
			}
		}
	
		if(abort == false) {
			if(!abortedMessages.isEmpty()) {
				ArrayList<ConversationItem.ConversationID> removeItems = new ArrayList<ConversationItem.ConversationID>();
				for(Map.Entry<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> set : conversationMap.entrySet()) {
					List<Message> messages = set.getValue().second;
					// This edits the caller's map in place: a filtered message is removed from
					// every conversation's list, not just the one it came from.
					messages.removeAll(abortedMessages);
					if(messages.isEmpty()) {
						removeItems.add(set.getKey());
					}
				}
			
				// Keys are collected during iteration and removed afterwards, because removing
				// from the map inside the entrySet loop would throw
				// ConcurrentModificationException.
				for(ConversationItem.ConversationID key : removeItems) {
					conversationMap.remove(key);
				}
			}
		
			if(callback != null) {
				String toastWarning = "";
				if(context != null && !TextUtils.isEmpty(toastWarning)) {
					DialogUtil.showCommonDialog(context, null, toastWarning, confirmString
							, WwUtil.getString(R.string.common_cancel)
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dailog
										, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										if(context instanceof Activity) {
											((Activity)context).finish();
										}
										checkSendMessageCallback(conversationMap.values(), callback);
										break;
									}
								}
							});
				} else {
					checkSendMessageCallback(conversationMap.values(), callback);
				}
			}
		} else if(callback != null){
			callback.onCheckSendMessage(-100
					, new IMessageManagerDefine.CheckSendMessageResult());
		}
	}
	 
	public static void sendMessage(Conversation conv, MessageNano messageNano, 
			int contentType, SendExtraInfo sendExtraInfo,
			ISendMessageCallback sendMessageCallback) {
		android.util.Log.d(TAG, "sendMessage personal");
		// Returns without calling the callback when either argument is null.
		if (messageNano == null || conv == null) {
			return;
		}
		WwMessage.Message message = new WwMessage.Message();
		message.contentType = contentType;
		// The nano message is serialized, and its bytes become the content of a message of the
		// given type.
		message.content = MessageNano.toByteArray(messageNano);

		Message msg = Message.NewMessage();
		msg.setInfo(message);
		sendMessage(conv, msg, sendExtraInfo, sendMessageCallback);
	}


	/**
	 * get or create conversation and send message
	 * @param context context of activity
	 * @param users user of conversation
	 * @param messageNano message Nano to create 
	 * @param contentType message type
	 * @param sendMessageCallback ISendMessageCallback callback to receive message send result
	 */
	public void sendMessage(final Context context , final User[] users, 
			final MessageNano messageNano, 
			final int contentType, final ISendMessageCallback sendMessageCallback
			) {
		WwLog.i(TAG, "sendMessage personal");
		if(users == null) {
			return;
		}

		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "mergeForwardMessage", "onResult", errCode);
				// Error code 6 is accepted like 0. Either way, the send goes ahead only when a
				// conversation with info came back.
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if(ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				// Unlike the static variant, no SendExtraInfo is passed and no rich message
				// follows.
				sendMessage(conv,messageNano, contentType, null, sendMessageCallback);
			}
		});
	}
	
	/**
	 * 获取会话后 ，回调 ， 创建新的会话的话，UI提示信息 
	 */
	public static void sendMessage(final Context context , final User[] users, 
			final MessageNano messageNano, final int contentType,
			final SendExtraInfo sendExtraInfo,
			final ISendMessageCallback sendMessageCallback) {
		android.util.Log.d(TAG, "sendMessage personal");
		if (users == null) {
			return;
		}
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "mergeForwardMessage", "onResult", errCode);
				if ((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if (ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				WwRichmessage.RichMessage richMessage = null;
				if (sendExtraInfo != null) {
					richMessage = sendExtraInfo.getRichMessage();
					// Serial sending is switched on exactly when a rich message follows, so the
					// main message and the textual message are sent in order.
					sendExtraInfo.setSerialSend(richMessage != null);
				}
				sendMessage(conv, messageNano, contentType, sendExtraInfo, sendMessageCallback);
				// The rich message goes to the same conversation right after the main message.
				sendTextualMessage(ConversationItem.getConvsationId(conv), richMessage, sendExtraInfo, null);
			}
		});
	}

	public static boolean forwardMessage(Context context, long toConversationId
			, IMsgItem msgItem, long destExtraData, SendExtraInfo sendExtraInfo, ISendMessageCallback sendMessageCallback) {
		return getInstance().forwardMessage(context, toConversationId, MessageItem.safeCast(msgItem)
				, destExtraData, sendExtraInfo, sendMessageCallback);
	}
	
	public boolean forwardMessage(final Activity activity,
			final User[] users, 
			final long srcConversationId, final long srcMessageId, final int srcMessageSubId,
			final long selectedSubIndex, final SendExtraInfo sendExtraInfo) {
		if(users == null) {
			return false;
		}
		
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(activity, errCode, errMsg, true, users);
					return;
				}
				MessageManager.this.forwardMessage(activity, conv.getInfo().id
						, srcConversationId, srcMessageId, srcMessageSubId, selectedSubIndex, sendExtraInfo);
				
			}
		});
		// True only means conversation creation was requested. The forward runs later in the
		// callback, and its outcome is not reflected here.
		return true;
	}
	
	public boolean mergeForwardMessage(final Activity activity, final User[] users, 
			final List<MessageItem> msgItemList,
			final SendExtraInfo sendExtraInfo) {
		if (users == null) {
			return false;
		}
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				
				WwLog.i(TAG, "mergeForwardMessage",  "onResult", errCode);
				if ((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(activity, errCode, errMsg, true, users);
					return;
				}
				MessageManager.this.mergeForwardMessage(activity, conv.getInfo().id, msgItemList
						, sendExtraInfo);
			}
		});
		return true;
	}

	public boolean forwardMessage(final Context context, final User[] users,
			final List<MessageItem> msgItemList, final SendExtraInfo sendExtraInfo) {
		if(users == null || WwUtil.isEmpty(msgItemList)) {
			return false;
		}
		
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users);
					return;
				}
				// Every item is forwarded on its own, with no destination extra data (-1) and no
				// callback.
				for(MessageItem item : msgItemList) {
					MessageManager.this.forwardMessage(context, conv.getInfo().id
							, item, -1L, sendExtraInfo, null);
				}
			}
		});
		return true;
	}
	
	
	public boolean forwardMessage(final Activity activity,final  User[] users, 
			final MessageItem messageItem) {
		return forwardMessage(activity, users, messageItem, null);
	}

	public boolean forwardMessage(final Activity activity,final  User[] users,
			final MessageItem messageItem, SendExtraInfo sendExtraInfo) {
		return forwardMessage(activity, users, messageItem, sendExtraInfo, null);
	}
	

	public boolean forwardMessage(final Context context,final  User[] users,
			final MessageItem messageItem, 
			final SendExtraInfo sendExtraInfo, 
			final ISendMessageCallback sendMessageCallback) {
		if(users == null) {
			return false;
		}
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if(ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				
				MessageManager.this.forwardMessage(context, conv.getInfo().id
						, messageItem, -1L, sendExtraInfo, sendMessageCallback);
			}
		});
		return true;
	}
	
	public static boolean forwardMessage(final Activity activity, final Intent intent) {
		return forwardMessage(activity, intent, null, false);
	} 
	
	public static boolean forwardMessage(final Activity activity, final Intent intent, final MessageItem item) {
		List<MessageItem> items = null;
		if(item != null) {
			items = new ArrayList<MessageItem>();
			items.add(item);
		}
		return forwardMessage(activity, intent, items, false);
	}
	
	public static boolean forwardMessage(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge) {
		return forwardMessage(activity, intent, items, merge, -1 );
	}
	
	public static boolean forwardMessage(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge, int type) {
		
		// type 1: each selected target gets its own forward
		if(type == 1) {
			return forwardMessageToMulti(activity, intent, items, merge);
		}
		
		if(intent == null) {
			WwLog.w(TAG, "forwardMessage", intent);
			return false;
		}
		
		SendExtraInfo sendExtraInfo = generateSendExtraInfo(intent);
		ContactItem items1[] = SelectFactory.getSelectedResultFromIntent(intent);
		// Missing extras default to 0, and the destination extra data defaults to -1 when no saved
		// bundle is present.
		long mainDataLong = intent.getLongExtra("extra_key_extra_data_long1", 0);
		long subDataLong = intent.getLongExtra("extra_key_extra_data_long2", 0);
		String subDataStr = intent.getStringExtra("extra_key_extra_data_str");
		Bundle bundle = intent.getBundleExtra("select_extra_key_key_saved_data");
		long destExtraData = -1;
		
		if(bundle != null) {
			destExtraData = bundle.getLong("select_extra_key_select_sub_index", -1);
		}
		
		int messageId = 0;
		// The sub message id is only taken from the string when it is numeric; otherwise it stays
		// 0.
		if(subDataStr != null && StringUtil.isNumeric(subDataStr)) {
			messageId = Integer.valueOf(subDataStr);
		 }
		
		User tos[] = null;
		boolean ret = false;
		int userIndex = 0;
		// Users are only collected here and sent in a single call after the loop. The array is
		// sized to every selection, so with 2 users and 1 conversation it has length 3 and its
		// last slot stays null.
		for (ContactItem item : items1) {
			switch (item.mType) {
			case 1: // user
				if(tos == null) {
					tos = new User[items1.length];
				}
				tos[userIndex++] = item.mUser;
				break;
			case 3: // conversation
				// If any selected conversation fails the check, the method returns false at once,
				// even when earlier targets were already forwarded.
				if(!checkMessageSendValidity(activity, item.getItemId())) {
					return false;
				}
				
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(
							activity, item.getItemId(),
							mainDataLong, subDataLong,
							messageId, destExtraData, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, item.getItemId(), items, sendExtraInfo);
					} else {
						if(items.size() == 1) {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							// With encryption on, a single item is forwarded through the encrypt
							// path with the destination extra data; several items are sent with -1
							// instead.
							if(MessageEncryptUtil.IsEncryptEnable()) {
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, destExtraData, 
										sendExtraInfo);
										
							} else {
								ret = getInstance().forwardMessage(activity, item.getItemId(),
										items.get(0), destExtraData, sendExtraInfo);
							}
						} else {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							
							if(MessageEncryptUtil.IsEncryptEnable()) {
								// 如果需要转发加密
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, -1, sendExtraInfo);
								// The encrypted path handles all items in one call, and this break
								// skips the per-item loop and the rich message send.
								break;
							}
							
							
							WwRichmessage.RichMessage richMessage = sendExtraInfo.getRichMessage();
							// The rich message is taken off so the per-item forwards below do not
							// carry it; it is sent once, after all items.
							sendExtraInfo.setRichMessage(null);
							for(MessageItem msg : items ) {
								if(!getInstance().forwardMessage(activity, item.getItemId(), msg, sendExtraInfo)) {
									// Once any item has succeeded, ret stays true; it is false
									// only if every forward failed and nothing earlier succeeded.
									if(!ret) {
										ret = false;
									}else {
										ret = true;
									}
								}else {
									ret = true;
								}
							}
							
							if(richMessage != null ) {
								 sendTextualMessage(item.getItemId(), richMessage, sendExtraInfo, null);
							}
						}
					}
				}
				break;
			}
		}
		// All selected users share one forward call, so they end up in a single created
		// conversation.
		if(tos != null) {
			if(WwUtil.isEmpty(items)) {
				if(!ret && !getInstance().forwardMessage(activity, tos, mainDataLong, subDataLong, messageId, destExtraData
						, sendExtraInfo)) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				if(merge) {
					if(!ret && !getInstance().mergeForwardMessage(activity, tos, items, sendExtraInfo)) {
						ret = false;
					} else {
						ret = true;
					}
				} else {
					ret = getInstance().forwardMessage(activity, tos, items, sendExtraInfo);
				}
			}
		}
		
		return ret;
	}
	
	@NotNull
	public static SendExtraInfo generateSendExtraInfo(Intent intent) {
		SendExtraInfo sendExtraInfo = new SendExtraInfo();
		sendExtraInfo.setRichMessage(parseRichMessage(intent));
		boolean isSerial = intent.getBooleanExtra("select_extra_key_is_serial_forward", false);
		// Sending is serial when the intent asks for it or when a rich message has to follow the
		// forwarded items.
		isSerial = isSerial || sendExtraInfo.getRichMessage() != null;
		sendExtraInfo.setSerialSend(isSerial);
		return sendExtraInfo;
	}
	
	public static boolean forwardMessageToMulti(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge) {
		if (intent == null) {
			WwLog.w(TAG, "forwardMessage", intent);
			return false;
		}
		
		ContactItem items1[] = SelectFactory.getSelectedResultFromIntent(intent);
		long mainDataLong = intent.getLongExtra("extra_key_extra_data_long1", 0);
		long subDataLong = intent.getLongExtra("extra_key_extra_data_long2", 0);
		String subDataStr = intent.getStringExtra("extra_key_extra_data_str");
		Bundle bundle = intent.getBundleExtra("select_extra_key_key_saved_data");
		long destExtraData = -1;
		
		if(bundle != null) {
			destExtraData = bundle.getLong("select_extra_key_select_sub_index", -1);
		}
		
		int messageId = 0;
		if(subDataStr instanceof String && StringUtil.isNumeric(subDataStr)) {
			messageId = Integer.valueOf(subDataStr);
		 }
		
		
		// This info only seeds the serial flag for the first target; each target then builds its
		// own.
		SendExtraInfo baseSendExtraInfo = new SendExtraInfo(parseRichMessage(intent));
		boolean isSerial = intent.getBooleanExtra("select_extra_key_is_serial_forward", false);
		isSerial = isSerial || baseSendExtraInfo.getRichMessage() != null;
		baseSendExtraInfo.setSerialSend(isSerial);
		boolean ret = false;
		for (ContactItem item : items1) {

			User tos[] = null;
			SendExtraInfo sendExtraInfo = new SendExtraInfo(parseRichMessage(intent));
			sendExtraInfo.setSerialSend(baseSendExtraInfo.isSerialSend());
			switch (item.mType) {
			case 1: // user
				tos = new User[] {item.mUser};
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(activity, tos, mainDataLong, subDataLong, messageId, destExtraData
							, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, tos, items, sendExtraInfo);
					} else {
						ret = getInstance().forwardMessage(activity, tos, items, sendExtraInfo);
					}
				}
				break;
			case 3: // conversation
				if(!checkMessageSendValidity(activity, item.getItemId())) {
					return false;
				}
				
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(
							activity, item.getItemId(),
							mainDataLong, subDataLong,
							messageId, destExtraData, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, item.getItemId(), items, sendExtraInfo);
					} else {
						if(items.size() == 1) {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							if(MessageEncryptUtil.IsEncryptEnable()) {
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, destExtraData, 
										sendExtraInfo);
										
							} else {
								ret = getInstance().forwardMessage(activity, item.getItemId(),
										items.get(0), destExtraData, sendExtraInfo);
							}
						} else {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							
							if(MessageEncryptUtil.IsEncryptEnable()) {
								// 如果需要转发加密
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, -1, sendExtraInfo);
								// The encrypted path handles all items in one call, and this break
								// skips the per-item loop and the rich message send.
								break;
							}
							
							
							WwRichmessage.RichMessage richMessage = sendExtraInfo.getRichMessage();
							sendExtraInfo.setRichMessage(null);
							for(MessageItem msg : items ) {
								if(!getInstance().forwardMessage(activity, item.getItemId(), msg, sendExtraInfo)) {
									if(!ret) {
										ret = false;
									}else {
										ret = true;
									}
								}else {
									ret = true;
								}
							}
							
							 sendTextualMessage(item.getItemId(), richMessage, sendExtraInfo, null);
							
						}
					}
				}
				break;
			}
			// The next target copies its serial flag from this target's SendExtraInfo. That info
			// may have been changed by the forward calls above, so the flag carries forward from
			// target to target.
			baseSendExtraInfo = sendExtraInfo;
		}
	
		return ret;
	}
}
