package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
	private static String TAG = "MessageManager";
	public static boolean sIsSupportForwardMessageMergeForward = true;
	private HashMap<Long, List<MessageItem>> mMessageCache = null;
	private LongSparseArray<FileUploadInfo> mFileUploadProgressCache = null;
	private Message mLastMessage = null;
	private long mMessageWithReceiptionEntryRemoteId = Long.MIN_VALUE;

	public static WwRichmessage.FileMessage buildFileMessage(String fileMessagePath, int width, int height, int voiceTime,
															 boolean isHd) {
		WwLog.i(TAG, "buildFileMessage", fileMessagePath, width, height, " file exists: ", FileUtil.isFileExist(fileMessagePath)
				, "adjust api29 file exists ", FileUtils.isFileExit(fileMessagePath));
		// Returns null for an empty path or a missing file, so callers must handle null.
		if (StringUtil.isNullOrEmpty(fileMessagePath)) {
			return null;
		}
		File file = new File(fileMessagePath);
		if (!file.exists()) {
			return null;
		}
		WwRichmessage.FileMessage msg = new WwRichmessage.FileMessage();
		msg.url = fileMessagePath.getBytes();
		msg.fileName = file.getName().getBytes();
		msg.size = file.length();
		WwLog.i(TAG, "FileMsgSizeAssigned", "buildFileMessage size", msg.size);
		msg.width = width;
		msg.height = height;
		msg.voiceTime = voiceTime;
		msg.isHd = isHd;
		msg.thumbnailPath = StringUtil.getUTF8Bytes(ImageUtils.getBitmap(fileMessagePath,
				ImageLoaderUtil.getThumbimagePath(fileMessagePath), ImageLoaderUtil.getSmallPhotoWH(), 70));
		// The mid-size thumbnail is built only for HD. Otherwise midThumbnailPath keeps its
		// default and only the small thumbnail is checked below.
		if (isHd) {
			msg.midThumbnailPath = StringUtil.getUTF8Bytes(ImageUtils.getBitmap(fileMessagePath,
					ImageLoaderUtil.getMidimagePath(fileMessagePath), 1280));
		}

		// log the image file sizes
		String midFile = StringUtil.getStringFromUTF8ByteString(msg.midThumbnailPath);
		String tbFile = StringUtil.getStringFromUTF8ByteString(msg.thumbnailPath);
		if (FileUtil.isFileExist(tbFile) || FileUtil.isFileExist(midFile)) {
			String mainFile = StringUtil.getStringFromUTF8ByteString(msg.url);
			WwLog.log(Log.INFO, TAG,
					"buildFileMessage IMAGESIZES: " + FileUtil.getFileSize(mainFile) + ", "
							+ FileUtil.getFileSize(midFile) + ", " + FileUtil.getFileSize(tbFile));
			WwLog.log(Log.DEBUG, TAG, "buildFileMessage: " + mainFile + ", " + midFile + ", " + tbFile);
		}
		return msg;
	}

	public static WwRichmessage.VideoMessage buildVideoMessage(String videoPath, String videoPreviewPath) {
		try {
			WwLog.i(TAG, "buildVideoMessage", videoPath);
			videoPath = WwCrypto.decriptFileAndUpdateEntry(videoPath, videoPath); // 上传之前先将视频解密,方便获取真实视频尺寸信息.

			int width, height, duration, rotation;
			long videoSize = 0;

			File videoFile = new File(videoPath);
			if (!videoFile.exists()) {
				WwLog.e(TAG, "video file is not exists.", videoPath);
				return null;
			}
			videoSize = videoFile.length();

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(videoPath);
				// Converts the duration from milliseconds to whole seconds, dropping the
				// remainder, so 2500 becomes 2. If any metadata key is missing, the parse throws
				// and the method returns null.
				duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
				width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} catch (Exception ex) {
				WwLog.e(TAG, "retrieve video information failed. ", videoPath);
				return null;
			} finally {
				// Released in finally so the retriever is freed even when reading the metadata
				// fails.
				mmr.release();
			}

			// At 90 or 270 degrees the frames are stored sideways, so the stored width and height
			// are swapped to give the size as shown. For example, 1920x1080 at rotation 90 becomes
			// 1080x1920. The XOR swap works here because width and height are separate variables.
			if (90 == rotation || 270 == rotation) {
				width ^= height;
				height ^= width;
				width ^= height;
			}

			WwRichmessage.VideoMessage msg = new WwRichmessage.VideoMessage();
			msg.url = videoPath.getBytes();
			msg.size = videoSize;
			msg.videoWidth = width;
			msg.videoHeight = height;
			msg.videoDuration = duration;
			msg.previewImgUrl = videoPreviewPath.getBytes();
			// The encrypted size is set to the plain size because the file was decrypted above.
			msg.encryptSize = videoSize;
			msg.rawUrl = videoPath.getBytes();
			return msg;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	private WwRichmessage.LocationMessage buildLocationMessage(double Latitude, double Longitude, String title, String address,
			double zoom) {
		WwRichmessage.LocationMessage msg = new WwRichmessage.LocationMessage();
		msg.latitude = Latitude;
		msg.longitude = Longitude;
		msg.address = address.getBytes();
		msg.title = title.getBytes();
		msg.zoom = zoom;
		return msg;
	}

	private void notifyResend(long conversationLocalId, long localId, int subId) {
		IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID();
		messageID.setConversationLocalId(conversationLocalId);
		messageID.setLocalId(localId);
		messageID.setSubId(subId);
		notifyResend(messageID);
	}

	private void notifyResend(IMessageItemDefine.MessageID messageID) {
		WwLog.i(TAG, "notifyResend", messageID);
		// The id is logged before the null check, so a null request still leaves a log line.
		if (messageID == null) {
			return;
		}
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 110, 0, 0, messageID);
	}

	public static void notifyMessageAttachReceipt() {
		WwLog.i(TAG, "notifyMessageAttachReceipt");
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 111, 0, 0, null);
	}

	public void notifyMessageSendWithReceiptionEntry(long remoteMsgId) {
		// Dispatches only for a strictly larger remote id, so repeated or older ids are ignored.
		// The field starts at Long.MIN_VALUE, so the first id always passes.
		if (remoteMsgId > mMessageWithReceiptionEntryRemoteId) {
			WwLog.i(TAG, "notifyMessageSendWithReceiptionEntry");
			mMessageWithReceiptionEntryRemoteId = remoteMsgId;
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 112, 0, 0, null);
		}
	}

	private void notifyForwardToConversation(long conversationId, int errCode) {
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_forward", 107, errCode, 0, conversationId);
	}

	public static CharSequence getPureLishiContentText(WwRedenvelopes.LiShiMsgContent content) {
		// Returns an empty string whenever there is no wishing text, even if a url is set.
		// Otherwise the result is the wishing text, a blank line, then the url.
		if (content == null || content.wishing == null || content.wishing.length <= 0) {
			return "";
		}
		return StringUtil.getStringFromUTF8Chars(content.wishing) + "\n" + "\n" + content.url;
	}

	@Override
	public void onTPFEvent(String topic, int eventId, int param1, int param2, Object data) {
		// Reloads the current conversation when the contact-name setting changes, so shown names
		// follow the new setting.
		if (TextUtils.equals(topic, "com.wework.config")
				&& TextUtils.equals((String) data, "key_setting_contact_name_model_eng")) {
			refreshMessageContent(ConversationEngine.getInstance().getCurrentConversationId());
		}
	}

	public void clearCache() {
		if (mMessageCache != null) {
			mMessageCache.clear();
		}
		mLastMessage = null;
		// Also resets the current conversation id to 0, so no conversation is treated as open
		// after clearing.
		ConversationEngine.getInstance().setCurrentConversationId(0L);
		WwLog.i(TAG, "clearCache");
	}

	/**
	 * Returns null when the conversation has no cached messages, but an empty list when the
	 * clicked message is not found.
	 */
	public List<VoiceMsgEngine.VoiceMsgInfo> getVoiceMsgInfoList(long conversationId, long messageId, int subId) {
		List<MessageItem> messageList = mMessageCache.get(conversationId);
		if (messageList == null || messageList.size() == 0) {
			return null;
		}
		List<VoiceMsgEngine.VoiceMsgInfo> vmInfoList = new ArrayList<VoiceMsgEngine.VoiceMsgInfo>();
		VoiceMsgEngine.VoiceMsgInfo vmInfo;
		boolean findClickedVoiceMsg = false;
		boolean startAddVoiceMsg = false;
		for (MessageItem msg: messageList) {
			if(msg == null){
				continue;
			}
			// The clicked message is always added, whatever its type. After it, only unread voice
			// messages are added and other items are skipped without stopping the scan.
			if (!findClickedVoiceMsg) {
				findClickedVoiceMsg = msg.getId() == messageId && msg.getSubId() == subId;
				if (findClickedVoiceMsg) {
					startAddVoiceMsg = true;
				}
			}
			// view type 9: voice message
			if (startAddVoiceMsg
					|| (findClickedVoiceMsg && msg.getViewType() == 9 && msg.ismIsVoiceUnread())) {
				vmInfo = new VoiceMsgEngine.VoiceMsgInfo(
						msg.getFileId(),
						msg.getContent() == null ? "" : msg.getContent().toString(),
						msg.getFileSize(),
						msg.getFileEncryptSize(),
						msg.getmAesKey(),
						msg.getConversationId(),
						msg.getId(),
						msg.getSubId(),
						msg.getContentType(),
						msg.getFileEncryptKey(),
						msg.getFileRandomKey(),
						msg.getFileSessionId(),
						msg.getMd5(),
						msg.getMessage().isSaasMessage()
				);
				vmInfoList.add(vmInfo);
			} else {
				continue;
			}
			// 跨网类型的消息,不自动连播
			if (msg.isCrossNetworkLimited() || (startAddVoiceMsg && !msg.ismIsVoiceUnread())) {
				break;
			}
			// Only the clicked item gets unconditional entry; later items must pass the
			// unread-voice test.
			startAddVoiceMsg = false;
		}
		return vmInfoList;
	}

	public void markVoiceMsgRead(long conversationId, long messageId, int messageSubId) {
		MessageItem messageItem = getMessageItem(conversationId, messageId, messageSubId);
		if (messageItem == null) {
			WwLog.w(TAG, "markVoiceMsgRead MessageItem is null ", conversationId, messageId, messageSubId);
			return;
		}
		Message message = messageItem.getOriginalMessage();
		if (message == null) {
			WwLog.w(TAG, "markVoiceMsgRead message is null ", conversationId, messageId, messageSubId);
			return;
		}
		ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
		if (conversationItem == null) {
			WwLog.w(TAG, "markVoiceMsgRead conversationItem is null ", conversationId, messageId, messageSubId);
			return;
		}
		Conversation conversation = conversationItem.getConversation();
		if (conversation == null) {
			WwLog.w(TAG, "markVoiceMsgRead conversation is null ", conversationId, messageId, messageSubId);
			return;
		}
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().
				MarkMessageHandled(conversation, new Message[]{message});
		WwLog.i(TAG, "markVoiceMsgRead conversationId: ", conversationId, " messageId: ",
				messageId, " messageSubId: ", messageSubId);
	}
	public static boolean isSupportForwardMessageMergeForward() {
		return sIsSupportForwardMessageMergeForward;
	}

	public static boolean isSupportForwardMessageMergeForward(int contentType) {
		if (isSupportForwardMessageMergeForward() && MessageItem.isForwardMessage(contentType)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns false for an empty collection, and true only if every item supports merge forward.
	 */
	public static boolean isSupportMergeForward(Collection<MessageItem> messageItems) {
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean support = true;
		for (MessageItem msg : messageItems) {
			support = msg.isSupportMergeForward();
			if (!support) {
				break;
			}
		}

		return support;
	}

	public static int getSupportForwardMessageCount(Collection<MessageItem> messageItems) {
		if (WwUtil.isEmpty(messageItems)) {
			return 0;
		}

		int supportCount = 0;
		for (MessageItem msg : messageItems) {
			if (msg.isSupportForward()) {
				++supportCount;
			}
		}

		return supportCount;
	}

	public static boolean isSupportForward(Collection<MessageItem> messageItems) {
		return getSupportForwardMessageCount(messageItems) > 0;
	}

	public static int getSupportMergeForwardMessageCount(Collection<MessageItem> messageItems) {
		if (WwUtil.isEmpty(messageItems)) {
			return 0;
		}

		int supportCount = 0;
		for (MessageItem msg : messageItems) {
			if (msg.isSupportMergeForward()) {
				++supportCount;
			}
		}

		return supportCount;
	}

	public static List<MessageItem> filterOneByOneForwardMessageItem(Collection<MessageItem> messageItems) {
		List<MessageItem> filterList = new ArrayList<MessageItem>();
		if (WwUtil.isEmpty(messageItems)) {
			return filterList;
		}
		for (MessageItem item : messageItems) {
			if (item == null) {
				continue;
			}
			if (MessageItem.isSupportOneByOneForward ( item) ) {
				filterList.add ( item );
			}
		}
		return filterList;
	}

	/** 是否含红包消息 */
	public static boolean hasRedEnvlopMessage(Collection<MessageItem> messageItems) {
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean has = false;
		for (MessageItem msg : messageItems) {
			has = msg.isRedEnvlopeMsg();
			if (has) {
				break;
			}
		}

		return has;
	}

	/** 是否含文件收发通消息 */
	public static boolean hasFileP2PMessage(Collection<MessageItem> messageItems) {
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean has = false;
		for (MessageItem msg : messageItems) {
			has = msg.isFileP2PMsg();
			if (has) {
				break;
			}
		}

		return has;
	}

	/**
	 * Ids below 1 are ignored. An existing entry is updated in place rather than replaced.
	 */
	private void updateFileUploadProgressCache(long msgId, long now, long total) {
		if (msgId < 1) {
			return;
		}
		FileUploadInfo fuInfo = mFileUploadProgressCache.get(msgId);
		if (fuInfo == null) {
			fuInfo = new FileUploadInfo(now, total, msgId);
			mFileUploadProgressCache.put(msgId, fuInfo);
		} else {
			fuInfo.setNow(now);
			fuInfo.setTotal(total);
		}
	}

	private void processFileUploadProgress(Message message, long now, long total) {
		// content type 5: video
		if (message == null || message.getInfo() == null
				|| message.getInfo().contentType != 5) {
			updateFileUploadProgressCache(MessageItem.getMessageId(message), now, total);
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_file_upload",
					108, 0, 0,
					new FileUploadInfo(now, total, MessageItem.getMessageId(message)));
		} else {
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_video_upload",
					101, (int) now, (int) total, message);
		}
	}

	private void processFileUploadResult(Message message) {
		WwLog.i(TAG, "processFileUploadResult", MessageItem.getMessageId(message));
		// Drops the progress entry once the upload finishes, so the cache holds only uploads still
		// in flight.
		mFileUploadProgressCache.remove(MessageItem.getMessageId(message));
	}

	private List<MessageItem> filterEncryptList(List<MessageItem> itemList, ConversationItem conversationItem) {
		List<MessageItem> list = new ArrayList<>();
		if (itemList == null) {
			return list;
		}
		// With encryption off, the caller's own list instance is returned, not a copy.
		if (!MessageEncryptUtil.IsEncryptEnable()) {
			list = itemList;
			return list;
		}
		for (final MessageItem item : itemList) {
			if (MessageEncryptUtil.isSameEncryptMode(item, conversationItem)) {
				list.add(item);
				continue;
			}

			// Items in the same encrypt mode as the conversation, and items that are not new-user
			// items, are always kept. Only the rest are checked by content type.
			if (!item.isNewUserItem()) {
				list.add(item);
				continue;
			}
			switch (item.getContentType()) {
				// forwarded message bundles: keep only if every child message passes
				case 4:
				case 36:
					List<MessageItem> childList = MessageEncryptUtil.splitForwardMessages(item.getForwardMessages(), item);
					// Recursive check: a forwarded bundle is kept only if none of its children are
					// filtered out.
					List<MessageItem> resultList = filterEncryptList(childList, conversationItem);
					if (resultList.size() == childList.size()) {
						list.add(item);
					}
					break;
				// video-like messages: keep only if available locally
				case 5:
				case 17:
				case 22:
				case 23:
				case 51:
				case 103:
					String path = getVideoMsgLocalPath(item.getVideoMessage(), item
							.getContentType())[0];
					if (!StringUtil.isNullOrEmpty(path)) {
						list.add(item);
					}
					break;
				// file-like messages: keep only if available locally
				case 7:
				case 8:
				case 14:
				case 15:
				case 19:
				case 20:
				case 48:
				case 49:
				case 101:
					path = getFileMsgLocalPath(item.getFileContent(), item.getContentType(), false);
					if (!StringUtil.isNullOrEmpty(path)) {
						list.add(item);
					}
					break;
				default:
					list.add(item);
					break;
			}
		}
		return list;
	}

	private boolean forwardEncryptMessage(Activity activity, final List<MessageItem> newMsgList,
										  final ConversationItem conversationItem, final ContactItem contactItem, boolean success,
										  final long selectSubId,
										  MessageManager.SendExtraInfo sendExtraInfo) {
		// Requires a non-empty list because the encrypt mode is read from the first item.
		final boolean isEncrypt = newMsgList.get(0).isEncryptMessage();
		final List<MessageItem> filterList = MessageManager.getInstance().filterEncryptList(newMsgList, conversationItem);
		// Sends directly only when no item was filtered out. Otherwise the user is asked first,
		// and the filtered items are sent later from the dialog callback.
		if (filterList.size() == newMsgList.size()) {
			for (MessageItem item : newMsgList) {
				// forwardMessage is the first operand, so it runs for every item. Once success is
				// true it stays true, so the result means that at least one forward succeeded.
				if (MessageManager.getInstance().forwardMessage(activity, contactItem
						.getItemId(), item, selectSubId, sendExtraInfo) || success) {
					success = true;
				} else {
					success = false;
				}
			}
		} else {
			final long conversationId = contactItem.getItemId();
			String forwardMessageTip = WwUtil.getString(isEncrypt ? R.string.decrypt_and_forward
					: R.string.encrypt_and_forward);
			String sendButtonTxt = WwUtil.getString(filterList.size() > 0 ? R.string.encrypt_continue_send
					: R.string.common_ok);
			// When nothing passes the filter there is no cancel button. The single OK button then
			// only closes the dialog, because the send loop is guarded by a size check.
			String cancelButtonTxt = filterList.size() > 0 ? WwUtil.getString(R.string.common_cancel) : null;
			DialogUtil.showCommonDialog(activity, null, forwardMessageTip, sendButtonTxt,
					cancelButtonTxt, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (filterList.size() > 0) {
									for (MessageItem item : filterList) {
										MessageManager.getInstance().forwardMessage(activity, conversationId, item,
												selectSubId, sendExtraInfo);
									}
								}
							}
						}
					});
		}
		// In the dialog path this returns the incoming success value unchanged, because sending
		// has not happened yet.
		return success;
	}

	/**
	 * Returns null for null or empty input and for any parse failure, because exceptions are
	 * swallowed.
	 */
	public static WwRichmessage.RichMessage parseRichMessage(final byte[] buf) {
		WwRichmessage.RichMessage message = null;
		if (buf == null || buf.length < 1) {
			return null;
		}
		try {
			message = WwRichmessage.RichMessage.parseFrom(buf);
		} catch (Exception e) {
		}
		return message;
	}

	/**
	 * Returns null when the extra is absent or cannot be parsed.
	 */
	public static WwRichmessage.RichMessage parseRichMessage(Intent intent) {
		WwRichmessage.RichMessage richMessage = null;
		try {
			byte[] buf = intent
					.getByteArrayExtra("select_extra_key_forward_input_text");
			if (buf == null) {
				return null;
			}
			richMessage = WwRichmessage.RichMessage.parseFrom(buf);
		} catch (Exception e) {
		}
		return richMessage;
	}

	public boolean sendChatApplyMessage2(long conversationId, CharSequence message) {
		// Text that is blank after trimming is rejected with false. Otherwise this returns true as
		// soon as the send is started, not when it completes. The toast appears only on error code
		// 0.
		message = StringUtil.trim(message);
		if (TextUtils.isEmpty(message)) {
			return false;
		}
		WwRichmessage.RichMessage richMessage = buildTextualMessage(message, new SendExtraInfo());
		WwMessage.Message msg = new WwMessage.Message();
		msg.contentType = 64;
		msg.content = MessageNano.toByteArray(richMessage);

		Message sendMessage = Message.NewMessage();
		sendMessage.setInfo(msg);
		doSendMessageNet(conversationId, sendMessage, new ISendMessageCallback() {
			@Override
			public void onResult(int err, Conversation conversation, Message message) {
				WwLog.i(TAG, "sendChatApplyMessage2", "err", err);
				if (err == 0) {
					ToastUtil.showToast(WwUtil.getString(R.string.enterprise_appinfo_request_sent), 0);
				}
			}

			@Override
			public void onProgress(Message message, long now, long total) {
			}
		});

		return true;
	}
}
