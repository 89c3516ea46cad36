package com.tencent.wework.msg.model;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import java.util.List;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem
implements UnitFactory.MainUnitInfoInterface, IMessageObserver
{
	private long mTimeStampInMillis = 0;

	/**
	 * Copies the wire message's fields onto the given item, or onto a new one when item is null. A
	 * null message returns null and leaves any passed item unchanged.
	 */
	public static MessageItem createBaseItem(MessageItem item, long conversationId, WwMessage.Message message,
			int subId, long defaultSenderId, long defaultSendTime)
	{
		if(message == null)
			return null;
		if(item == null)
			item = new MessageItem();
		Message originalMessage = Message.NewMessage();
		originalMessage.setInfo(message);
		item.setOriginalMessage(originalMessage);
		item.setDevInfo(message.devinfo);
		item.setLocalId(message.id);
		
		item.setSubId(subId);
		item.setRemoteId(message.remoteId);
		item.setMessageType(message.convType);
		item.setRemoteConversationId(message.conversationId);
		item.setConversationId(conversationId);
		
		item.setSequence(message.seq);
		// A sender of 0 is treated as unset and replaced by defaultSenderId.
		item.setSenderId(message.sender != 0 ? message.sender : defaultSenderId);
		item.setContentType(message.contentType);
		// A send time of 0 is treated as unset and replaced by defaultSendTime.
		item.setSendTime(message.sendTime != 0 ? message.sendTime : defaultSendTime);
		item.setFileUrl(message.url);
		item.setAppInfo(message.appinfo);
		item.setStauts(message.state);
		item.updateTimeDesc(0, false, true);
		item.setFlag(message.flag);
		// The decrypt result is only copied when extras are present; otherwise the item keeps its
		// previous value.
		if(message.extras != null)
		{
			item.setDecryptRet(message.extras.decryptRet);
		}
		return item;
	}

	/**
	 * Unlike the overload above, this only records ids, type and the wrapped message and copies no
	 * fields from the info. It returns null when the message or its info is null.
	 */
	public static MessageItem createBaseItem(MessageItem item,
											 int conversationType, long conversationId, Message message, int subId)
	{
		if(message == null || message.getInfo() == null)
			return null;
		if(item == null)
			item = new MessageItem();
		item.setSubId(subId);
		item.setConversationId(conversationId);
		item.setConversationType(conversationType);
		item.setOriginalMessage(message);
		return item;
	}
	
	/**
	 * The location is serialized into content and also set directly. refreshContent runs last so
	 * it sees the location set just before.
	 */
	public static MessageItem createLocationMessageBaseItemForForward(WwRichmessage.LocationMessage locationMessage)
	{
		if(locationMessage == null)
			return null;
		
		Message message = Message.NewMessage();
		WwMessage.Message wwMessage = new WwMessage.Message();
		wwMessage.contentType = 6;
		wwMessage.content = MessageNano.toByteArray(locationMessage);
		message.setInfo(wwMessage);
		MessageItem item = MessageItem.createBaseItem(0, 0, message);
		item.setLocationMessages(locationMessage);
		item.refreshContent();
		return item;
	}

	/**
	 * A null clock message leaves the clock state and description untouched.
	 */
	private void generateContent(WwRichmessage.ClockMessage clockMessage) {
		if(clockMessage == null) {
			return;
		}

		generateClockContent(clockMessage.clockTimeStamp);
	}

	/**
	 * Sets the clock state and description from a timestamp that is first passed through
	 * DateUtil.toMilli. The state is 0 when the clock is neither public nor private, 1 when
	 * private and 2 when public.
	 */
	private void generateClockContent(int timeStamp) {
		String prefix = "";
		setTimeStamp(DateUtil.toMilli(timeStamp));

		// Private is tested before public, so a clock reporting both gets state 1 and no
		// all_person prefix.
		if(!isPublicClock() && !isPrivateClock()) {
			setClockState(0);
		}
		else if(isPrivateClock()) {
			setClockState(1);
		}
		else if(isPublicClock()) {
			setClockState(2);
			prefix = StringUtil.toString(TextUtils.concat("", WwUtil.getString(R.string.all_person)));
		}

		// The description is the prefix, two blank_space strings, then the date formatted from
		// mTimeStampInMillis. Non-public clocks have an empty prefix, so their text starts with
		// the two spaces.
		String clockDesc = StringUtil.toString(TextUtils.concat(prefix,
				WwUtil.getString(R.string.blank_space),
				WwUtil.getString(R.string.blank_space),
				DateUtil.getFormatedDate(mTimeStampInMillis, false, true)));
		setClockDesc(clockDesc);
	}

	/**
	 * A null message gives an empty string.
	 */
	public static CharSequence generateMessageContent(WwRichmessage.ClockMessage message)
	{
		return message != null ? DateUtil.getFormatedDate(DateUtil.toMilli(message.clockTimeStamp)) : "";
	}
	
	/**
	 * The summary is the same text as the content.
	 */
	public static CharSequence generateSummary(WwRichmessage.ClockArriveMessage message)
	{
		return    generateContent(message);
	}
	
	public static CharSequence generateSummary(WwRichmessage.RoomTipsList message , long cid)
	{
		return    generateContent(message, cid);
	}

	/**
	 * The cid is not used, and contentResult must be non-null.
	 */
	public static CharSequence generateSummary(IMessageItemDefine.RefreshContentResult contentResult , long cid)
	{
		return    contentResult.getSummary();
	}
	
	/**
	 * Joins the member names of each tip with the common_comma resource, skipping null or empty
	 * names, then appends the tip text directly after them with no separator between tips. For
	 * example, vids resolving to "A" and "B" with tips "x" give "A", comma, "B", "x". It differs
	 * from the other overload only in parameter order and separator.
	 */
	public static CharSequence generateContent(long cid, WwRichmessage.RoomTipsList message)
	{
		StringBuffer builder = new StringBuffer();
		if(message != null)
		{
			for(WwRichmessage.RoomTips tip : message.tipslist)
			{
				if(tip.vid != null
				   && tip.vid.length > 0)
				{
					for(int lpz = 0; lpz < tip.vid.length; lpz ++)
					{
						String name = ConversationEngine.getInstance().getUserName(tip.vid[lpz], cid, false, R.string.you);
						if(!StringUtil.isNullOrEmpty(name))
						{
							if(lpz < tip.vid.length - 1)
							{
								builder.append(name).append(WwUtil.getString(R.string.common_comma));
							}
							else if(lpz == tip.vid.length - 1)
							{
								builder.append(name);
							}
						}
					}
				}
				if(!StringUtil.isNullOrEmpty(tip.tips))
				{
					builder.append(tip.tips);
				}
			}
		}
		return builder;
	}

	public static CharSequence generateContent(WwRichmessage.RoomTipsList message, long conversationId)
	{
		StringBuffer builder = new StringBuffer();
		if(message != null)
		{
			for(WwRichmessage.RoomTips tip : message.tipslist)
			{
				if(tip.vid != null
				   && tip.vid.length > 0)
				{
					for(int lpz = 0; lpz < tip.vid.length; lpz ++)
					{
						String name = ConversationEngine.getInstance().getUserName(tip.vid[lpz], conversationId, false, R.string.you);
						if(!StringUtil.isNullOrEmpty(name))
						{
							if(lpz < tip.vid.length - 1)
							{
								// This overload uses a literal U+3001 as the name separator
								// instead of the common_comma resource.
								builder.append(name).append("\u3001");
							}
							else if(lpz == tip.vid.length - 1)
							{
								builder.append(name);
							}
						}
					}
				}
				if(!StringUtil.isNullOrEmpty(tip.tips))
				{
					builder.append(tip.tips);
				}
			}
		}
		return builder;
	}

	public static CharSequence generateClockArriveMessageContent(long timeInMilli)
	{
		String random = WeworkDateUtil.getTimeDesc(timeInMilli, true, false, false, true, 2);
		return random;
	}

	/**
	 * A null message gives an empty string; otherwise the timestamp goes through DateUtil.toMilli
	 * before formatting.
	 */
	public static CharSequence generateContent(WwRichmessage.ClockArriveMessage message)
	{
		return message != null ? generateClockArriveMessageContent(DateUtil.toMilli(message.timeStamp)) : "";
	}
	
	/**
	 * Null content gives an empty string instead of null.
	 */
	public static String parseAsStringMessage(byte[] content)
	{
		if(content == null)
			return "";
		String text = StringUtil.getStringFromUTF8ByteString(content);
		return text;
	}

	public static String parseAsStringMessage(WwMessage.Message message)
	{
		if(message == null)
			return "";
		return parseAsStringMessage(message.content);
	}
	
	/**
	 * The content is read inside the try block, so a null message or unparsable bytes are logged
	 * and give null. The parse helpers below follow the same rule, and callers must handle null.
	 */
	public static WwRichmessage.ClockArriveMessage parseAsClockArriveMessage(WwMessage.Message message)
	{
		WwRichmessage.ClockArriveMessage notify = null;
		try
		{
			notify = WwRichmessage.ClockArriveMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsClockArriveMessage", e);
		}
		return notify;
	}

	public static WwRichmessage.RoomTipsList parseAsRoomChangeTipsMessage(WwMessage.Message message)
	{
		WwRichmessage.RoomTipsList tipslist = null;
		try
		{
			tipslist = WwRichmessage.RoomTipsList.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRoomChangeTipsMessage", e);
		}
		return tipslist;
	}

	/**
	 * Always returns a non-null result. The summary is set only when the bytes parse and yield
	 * non-empty text; otherwise the result keeps its defaults.
	 */
	public static IMessageItemDefine.RefreshContentResult parseAsRoomNoticeTipsMessage(WwMessage.Message message)
	{
		IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
		WwRichmessage.RichMessage roomNoticeTipsMessage = null;
		try {
			roomNoticeTipsMessage = WwRichmessage.RichMessage.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsRoomNoticeTipsMessage", exception);
		}
		if(roomNoticeTipsMessage != null) {
			String summary = StringUtil.toString(MessageItem.parseRichMessage(0, roomNoticeTipsMessage, null, false));
			if(!TextUtils.isEmpty(summary)) {
				result.setSummary(summary);
			}
		}
		return result;
	}

	public static WwRichmessage.AtMessage parseAsAtMessage(WwRichmessage.Message message)
	{
		WwRichmessage.AtMessage atMessage = null;
		try
		{
			atMessage = WwRichmessage.AtMessage.parseFrom(message.data);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAtMessage", e);
		}
		return atMessage;
	}
	
	public static WwRichmessage.ClockMessage parseAsClockMessage(WwRichmessage.Message message)
	{
		WwRichmessage.ClockMessage atMessage = null;
		try
		{
			atMessage = WwRichmessage.ClockMessage.parseFrom(message.data);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsClockMessage", e);
		}
		return atMessage;
	}

	public static WwRichmessage.LocationMessage parseAsLocationMessages(WwMessage.Message message) {
		WwRichmessage.LocationMessage locationMessage = null;
		try
		{
			locationMessage = WwRichmessage.LocationMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsForwardMessages", e);
		}

		return locationMessage;
	}

	public static WwRichmessage.FileMessage parseAsFileMessage(WwMessage.Message message){
		WwRichmessage.FileMessage fileMessage = null;
		try {
			fileMessage = WwRichmessage.FileMessage.parseFrom(message.content);
		} catch (Exception e) {
			WwLog.w("MessageItem", "build", "kContentImage", e);
		}
		return fileMessage;
	}

	public static WwRichmessage.ForwardMessages parseAsForwardMessages(WwMessage.Message message)
	{
		WwRichmessage.ForwardMessages messages = null;
		try
		{
			messages = WwRichmessage.ForwardMessages.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsForwardMessages", e);
		}

		return messages;
	}
	
	public static WwRichmessage.AdminMessage parseAsAdminMessage(WwMessage.Message message)
	{
		WwRichmessage.AdminMessage adminMessage = null;
		try
		{
			adminMessage = WwRichmessage.AdminMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAdminMessage", e);
		}

		return adminMessage;
	}

	public static WwRichmessage.AppCardMessage parseAsAppCardMessage(byte[] content)
	{
		WwRichmessage.AppCardMessage appCardMessage = null;
		try
		{
			appCardMessage = WwRichmessage.AppCardMessage.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAppCardMessage", e);
		}

		return appCardMessage;
	}
	
	public static WwRichmessage.AppCardMessage parseAsAppCardMessage(WwMessage.Message message)
	{
		return message != null ? parseAsAppCardMessage(message.content) : null;
	}

	/**
	 * 修改邮箱消息
	 */
	private static CharSequence parseModifyMailMessage(WwMessage.Message message) {
		String modifyMailTips = "";
		try {
			WwRichmessage.ModifyEmailMessage modifyMailMessage = WwRichmessage.ModifyEmailMessage.parseFrom(message.content);
			modifyMailTips = StringUtil.getStringFromUTF8ByteString(modifyMailMessage.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modifyMailTips;
	}
	
	public static WwRichmessage.NewsMsg parseAsNewsMsg(WwMessage.Message message)
	{
		return message != null ? parseAsNewsMsg(message.content) : null;
	}
	
	/**
	 * Null content returns null without logging; only parse failures are logged.
	 */
	public static WwRichmessage.NewsMsg parseAsNewsMsg(byte[] content)
	{
		WwRichmessage.NewsMsg newsMsg = null;
		try
		{
			if(content != null)
				newsMsg = WwRichmessage.NewsMsg.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsNewsMsg", e);
		}
		return newsMsg;
	}
	
	public static WwRichmessage.API_TextCard parseAsTextCard(byte[] content)
	{
		WwRichmessage.API_TextCard textCard = null;
		try
		{
			if(content != null)
				textCard = WwRichmessage.API_TextCard.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsTextCard", e);
		}
		return textCard;
	}
	
	public static WwRichmessage.API_RichMsg parseAsRichMessage(byte[] content)
	{
		WwRichmessage.API_RichMsg richMsg = null;
		try
		{
			if(content != null)
				richMsg = WwRichmessage.API_RichMsg.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRichMessage", e);
		}
		return richMsg;
	}

	public static WwRichmessage.PersonalCard parseAsPersonalCardMessage(byte[] content)
	{
		WwRichmessage.PersonalCard personalCard = null;
		try
		{
			if(content != null)
			{
				personalCard = WwRichmessage.PersonalCard.parseFrom(content);
			}
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRichMessage", e);
		}
		return personalCard;
	}

	public static WwRichmessage.API_TextCard parseAsTextCard(WwMessage.Message message)
	{
		return message != null ? parseAsTextCard(message.content) : null;
	}
	
	public static WwRichmessage.API_RichMsg parseAsRichMessage(WwMessage.Message message)
	{
		return message != null ? parseAsRichMessage(message.content) : null;
	}

	public static WwRichmessage.PersonalCard parsePersonalCardMessage(WwMessage.Message message)
	{
		return message != null ? parseAsPersonalCardMessage(message.content) : null;
	}

	/**
	 * A null message returns null without logging.
	 */
	public static WwRichmessage.CloudDiskHelperAppMsg parseCloudDiskHelperAppMsg(WwMessage.Message message){
		WwRichmessage.CloudDiskHelperAppMsg cloudDiskHelperAppMsg = null;
		try
		{
			if(message != null)
			{
				cloudDiskHelperAppMsg = WwRichmessage.CloudDiskHelperAppMsg.parseFrom(message.content);
			}
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseCloudDiskHelperAppMsg", e);
		}
		return cloudDiskHelperAppMsg;
	}
	
	/**
	 * A null extra clock message leaves the clock state and description untouched.
	 */
	private void generateContent(WwMessage.ExtraClockMessage extraclockMessage)
	{
		if(extraclockMessage == null)
			return;

		generateClockContent(extraclockMessage.clockTimeStamp);
	}
	
	/**
	 * A null message or missing extraContent is caught and gives null. The log receives the
	 * message rather than the exception.
	 */
	public static WwMessage.ExtraClockMessage parseAsExtraClockMessage(WwMessage.Message message)
	{
		WwMessage.ExtraClockMessage extraClockMessage = null;
		try
		{
			extraClockMessage = message.extraContent.getExtension(WwMessage.eXTRACLOCK);
		}
		catch (Exception e) 
		{
			WwLog.w("MessageItem", "parseAsExtraClockMessage", message);
		}
		return extraClockMessage;
	}
	
	public static WwRichmessage.ExtraMessageLink parseAsExtraMessageLink(WwMessage.Message message)
	{
		WwRichmessage.ExtraMessageLink extraMessageLink = null;
		try
		{
			extraMessageLink = message.extraContent.getExtension(WwMessage.mESSAGELINK);
		}
		catch (Exception e) 
		{
			WwLog.w("MessageItem", "parseAsExtraMessageLink", message);
		}
		return extraMessageLink;
	}

	/**
	 * A null wrapper gives null; otherwise it delegates to the wire-message overload, which
	 * handles missing info.
	 */
	public static WwRichmessage.ExtraMessageLink parseAsExtraMessageLink(Message message)
	{
		return message != null ? parseAsExtraMessageLink(message.getInfo()) : null;
	}

	public static WwRichmessage.RTXNotifyMessage parseAsRTXNotifyMessage(WwMessage.Message message)
	{
		WwRichmessage.RTXNotifyMessage notifyMessage = null;
		try
		{
			notifyMessage = WwRichmessage.RTXNotifyMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAdminMessage", e);
		}

		return notifyMessage;
	}
	
	/**
	 * A null invite returns null before any parsing is attempted.
	 */
	public static TeamCommon.ApplicationRecord parseAsApplicationRecord(WwRichmessage.InviteMessage inviteMessage)
	{
		if(inviteMessage == null)
			return null;
		TeamCommon.ApplicationRecord applicationRecord = null;
		try
		{
			applicationRecord = TeamCommon.ApplicationRecord.parseFrom(inviteMessage.record);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsApplicationRecord", e);
		}
		return applicationRecord;
	}

	public static WwRichmessage.VideoMessage parseAsVideoMessage(WwMessage.Message message) {
		WwRichmessage.VideoMessage videoMessage = null;
		try {
			videoMessage = WwRichmessage.VideoMessage.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsVideoMessage ", exception);
		}
		return videoMessage;
	}

	public static WwPvmerge.PVMergeMultiConvMsg parsePVMergeMultiConvMessage(WwMessage.Message message) {
		WwPvmerge.PVMergeMultiConvMsg multiConvMsg = null;
		try {
			multiConvMsg = WwPvmerge.PVMergeMultiConvMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parsePVMergeMultiConvMessage", exception);
		}
		return multiConvMsg;
	}

	public static WwPvmerge.PVMergeSingleConvMsg parsePVMergeSingleConvMessage(WwMessage.Message message) {
		WwPvmerge.PVMergeSingleConvMsg singleConvMsg = null;
		try {
			singleConvMsg = WwPvmerge.PVMergeSingleConvMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parsePVMergeSingleConvMessage", exception);
		}
		return singleConvMsg;
	}

	public static WwRichmessage.OutFileSendFailMsg parseAsOutFileSendFailMessage(WwMessage.Message message){
		WwRichmessage.OutFileSendFailMsg outFileSendFailMsg = null;
		try {
			outFileSendFailMsg = WwRichmessage.OutFileSendFailMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsClockArriveMessage", exception);
		}
		return outFileSendFailMsg;
	}

	/**
	 * A null message gives an empty string; otherwise the text bytes are decoded as UTF-8.
	 */
	private static CharSequence generateSummary(WwRichmessage.OutFileSendFailMsg outFileSendFailMsg){
		return outFileSendFailMsg != null ?
				com.tencent.android.support.util.StringUtil.utf8String(outFileSendFailMsg.text) : "";
	}

	public static WwRichmessage.CloudServiceOpenTips parseAsCloudServiceOpenTips(WwMessage.Message message){
		WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips = null;
		try {
			cloudServiceOpenTips = WwRichmessage.CloudServiceOpenTips.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsCloudServiceOpenTips", exception);
		}
		return cloudServiceOpenTips;
	}

	/**
	 * A null message gives an empty string; otherwise the title bytes are decoded as UTF-8.
	 */
	private static CharSequence generateSummary(WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips){
		return cloudServiceOpenTips != null ?
				com.tencent.android.support.util.StringUtil.utf8String(cloudServiceOpenTips.title) : "";
	}

	public static MessageItem buildTemp(int contentType, byte[] content)
	{
		WwMessage.Message message = new WwMessage.Message();
		message.contentType = contentType;
		message.content = content;

		return buildTemp(message);
	}

	public static MessageItem buildTemp(int contentType, MessageNano message)
	{
		WwMessage.Message wwMessage = new WwMessage.Message();
		wwMessage.contentType = contentType;
		// A null payload becomes an empty byte array rather than null content.
		wwMessage.content = (message == null ? new byte[0] : MessageNano.toByteArray(message));

		return buildTemp(wwMessage);
	}

	public static MessageItem buildTemp(WwMessage.Message message)
	{
		return buildTemp(null, message);
	}

	/**
	 * A null cid is replaced by the fixed id -342354. Only the first item built is returned, and
	 * null is returned when build produces none.
	 */
	public static MessageItem buildTemp(Long cid, WwMessage.Message message)
	{
		MessageItem item = null;

		Message msg = Message.NewMessage();
		msg.setInfo(message);

		List<MessageItem> results = build(cid == null ? -342354 : cid, getConversationType(message), msg);
		if(!WwUtil.isEmpty(results)) {
			item = results.get(0);
		}

		return item;
	}

	public static MessageItem buildTemp(Message message)
	{
		return message != null ? buildTemp(message.getInfo()) : null;
	}
	
	/**
	 * Returns null when the conversation is unknown. The conversation's remote id is used as the
	 * local id, the remote conversation id and the sender.
	 */
	public static MessageItem buildMessageItemForCollection(long cid, MessageNano message)
	{
		ConversationItem conv = ConversationEngine.getInstance().getConversationItem(cid);
		if(conv == null)
			return null;
		MessageItem temp = new MessageItem();
		temp.setConversationId(conv.getRemoteId());
		temp.setRemoteConversationId(conv.getRemoteId());
		// The send time is stored in seconds cast to int; for example, 1700000000123 ms becomes
		// 1700000000.
		temp.setSendTime((int)(System.currentTimeMillis() / 1000));
		temp.setSenderId(conv.getRemoteId());
		temp.setMessageType(conv.getConversationType());
		// Only link and rich messages set a content type and payload. Any other message leaves the
		// item with its default content type and no content.
		if(message instanceof WwRichmessage.LinkMessage)
		{
			temp.setContentType(13);
			temp.setLinkMessages((WwRichmessage.LinkMessage) message);
		}
		else if(message instanceof WwRichmessage.RichMessage)
		{
			temp.setContentType(0);
			temp.setRichMessage((WwRichmessage.RichMessage) message);
		}
		return temp;
	}
	
	/**
	 * The remote id and extras are only filled when the message and its info are present. Existing
	 * extras are kept and not replaced.
	 */
	public static List<MessageItem> build(long SystemCid, int type, Message message)
	{
		WwConversation.Conversation systemConv = new WwConversation.Conversation();
		systemConv.id = SystemCid;
		systemConv.type = type;

		if(message != null && message.getInfo() != null)
		{
			systemConv.remoteId = message.getInfo().conversationId;
			if(systemConv.extras == null)
			{
				systemConv.extras = new WwConversation.Extras();
			}
		}
		return build(null, systemConv, message);
	}
}
