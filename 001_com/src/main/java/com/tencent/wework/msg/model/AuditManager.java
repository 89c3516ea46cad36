/*
 * Sends file audit reports to the current profile's conversation service. Each entry point returns
 * at once when audit is unsupported. Argument work such as joining mail addresses or parsing
 * message content runs on the caller's thread; only the service call is posted to the main thread.
 * Conversation messages are parsed for file payloads, and the conversation type is mapped to a
 * send type and target id before reporting.
 */
package com.tencent.wework.msg.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.common.base.Joiner;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

public class AuditManager {
	private static final String TAG = "AuditManager";

	public static void reportDownFile(final String md5,
			final long senderId, final long msgId) {
		// All public methods use this same early exit, so nothing is logged or posted when audit
		// is off.
		if(!WwUtil.isSupportAudit()) return;
		
		Threads.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				WwLog.log(Log.INFO, TAG, "reportDownFile, "
						+ ", senderId: " + senderId + ", msgId: " + msgId);
				// Download reports pass 1 as the second argument together with the file md5,
				// sender and message id.
				Application.getInstance()
						.GetProfileManager().GetCurrentProfile()
						.getServiceManager()
						.GetConversationService()
						.reportDownFileAudit(md5, 1, senderId, msgId);
			}
		});
	}
	public static void reportSendFileToApp(final String md5,
			final long msgId) {
		if(!WwUtil.isSupportAudit()) return;
		
		Threads.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				WwLog.log(Log.INFO, TAG, "reportSendFileToApp, "
					+ ", msgId: " + msgId);
				Application.getInstance()
						.GetProfileManager().GetCurrentProfile()
						.getServiceManager()
						.GetConversationService()
						.reportSendFileAudit(md5, msgId, 5 , 0L, "app");
			}
		});
	}

	public static void reportSendFileInMail(final String md5,
			final List<String> mails) {
		if(!WwUtil.isSupportAudit()) return;
		
		// Example: ["a@x", "b@x"] becomes "a@x;b@x"; a null or empty list leaves the recipient
		// string null.
		String tmp = null;
		if (mails != null && mails.size() > 0) {
			tmp = Joiner.on(";").join(mails);
		}
		final String to = tmp;
		Threads.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				WwLog.log(Log.INFO, TAG, "reportSendFileInMail, "
						+ ", to: " + to);
				Application.getInstance()
						.GetProfileManager().GetCurrentProfile()
						.getServiceManager()
						.GetConversationService()
						.reportSendFileAudit(md5, 0L , 3, 0L, to);
				
			}
		});
	}
	public static void reportSendFileInShareWx(final String md5,
			final long msgId) {
		if(!WwUtil.isSupportAudit()) return;
		
		Threads.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				WwLog.log(Log.INFO, TAG, "reportSendFileInShareWx, "
						+ ", msgId: " + msgId);
				Application.getInstance()
						.GetProfileManager().GetCurrentProfile()
						.getServiceManager()
						.GetConversationService()
						.reportSendFileAudit(md5, msgId, 4 , 0L, "wechat");
			}
		});
	}

	public static void reportSendFileInConversation(@NonNull final Conversation conversation, @NonNull final Message message) {
		if(!WwUtil.isSupportAudit()) return;

		// Logging and content parsing happen on the calling thread before any report is posted.
		final WwMessage.Message msgInfo = message.getInfo();
		final WwConversation.Conversation conversationInfo = conversation.getInfo();

		WwLog.log(Log.INFO, TAG,
				  "reportSendFileInConversation, messageType: " + msgInfo.contentType + ", messgeId: " + msgInfo.remoteId
						  + ", conversationType: " + conversationInfo.type + ", conversationId: " + conversationInfo.remoteId);

		switch (msgInfo.contentType) {
		// content types carrying a file
		case 8:
		case 15:
		case 20:
		case 49:
			try {
				WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(msgInfo.content);
				// The fileName bytes are decoded with the platform default charset and passed as
				// the reported file id.
				reportSendFileInConversationInternal(new String(fileMessage.fileName), msgInfo, conversationInfo);
			} catch (Throwable e) {
				WwLog.log(Log.ERROR, TAG, "reportSendFileInConversation", e);
			}
			break;
		// combined forward
		case 4:

			try {
				WwRichmessage.ForwardMessages messages = WwRichmessage.ForwardMessages.parseFrom(msgInfo.content);
				if(messages != null && messages.messages != null && messages.messages.length > 0){
					// Each forwarded file is reported separately, but every report carries the
					// outer message's remoteId and conversation.
					for(WwRichmessage.ForwardMessage forwardMessage: messages.messages){
						switch (forwardMessage.contenttype){
						case 8:
						case 15:
						case 20:
						case 49:
							WwRichmessage.FileMessage fileMessage = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
							if(fileMessage != null) {
								reportSendFileInConversationInternal(new String(fileMessage.fileName), msgInfo, conversationInfo);
							}
							break;

						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				// An exception partway through the loop stops the remaining forwarded messages
				// from being reported.
				WwLog.log(Log.WARN, TAG, "parse failed", e);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the conversation type to a send type and target id. Type 0 gives 1 with the sole
	 * member's id only when the member list has exactly one entry, else 0. Type 1 gives 2 and type
	 * 4 gives 1, both targeting the conversation remoteId. Type 9 gives 4. Type 3 and all others
	 * give 5 with target 0.
	 */
	private static void reportSendFileInConversationInternal(final String fileId,
										final WwMessage.Message msgInfo, final WwConversation.Conversation conversationInfo) {
		if(!WwUtil.isSupportAudit()) return;

		int sendType = 5;
		long toId = 0L;
		switch (conversationInfo.type) {
		case 0: {

			sendType = 1;
			if ( conversationInfo.memberList != null
					&& conversationInfo.memberList.length == 1) {
				toId = conversationInfo.memberList[0].userRemoteId;
			}
			break;
		}
		case 3:

			sendType = 5;
			break;

		case 1:
			sendType = 2;
			toId = conversationInfo.remoteId;
			break;
		case 4:
			sendType = 1;
			toId = conversationInfo.remoteId;
			break;
		case 9:
			sendType = 4;
			break;

		default:
			sendType = 5;
			break;
		}
		// Final copies are needed because the anonymous Runnable can only capture effectively
		// final locals.
		final int sendType1 = sendType ;
		final long toId1 = toId ;

		Threads.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				WwLog.log(Log.INFO, TAG, "reportSendFileInConversation, "
						+ ", msgId: " + msgInfo.remoteId + ", sendType: "
						+ sendType1 + ", toId: " + toId1);
				// The label argument is null for conversation sends, unlike the app, mail and
				// WeChat variants.
				Application.getInstance()
						.GetProfileManager().GetCurrentProfile()
						.getServiceManager()
						.GetConversationService()
						.reportSendFileAudit(fileId,
														msgInfo.remoteId, sendType1, toId1,
														null);
			}
		});
	}

}
