package com.tencent.wework.msg.model;
import android.graphics.Point;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

import java.util.ArrayList;
import java.util.List;

public class MessageItem<T extends MessageNano>
		extends QuotableMessageItem
		implements
		UnitFactory.MainUnitInfoInterface,
		IMessageObserver {

	private boolean mReceiptAllRead;
	private ArrayList<MessageItemListInfo> mListInfoList;

	public int getReceiptionAckSendState() {
		return mReceiptionAckSendState;
	}

	public static class MessageItemListInfo {
		public String mMainInfo;
		public String mSubInfo;
		public String mLinkUrl;
	}

	@Override
	public WwRichmessage.ForwardMessages getForwardMessages() {
		return mForwardMessages;
	}

	public boolean isHistoryForwarMessages() {
		return hasExtraState();
	}

	public static boolean isHistoryForwardMessages(WwMessage.Message msg) {

		WwRichmessage.ForwardMessages wwForwardMsg = parseAsForwardMessages(msg);

		if (wwForwardMsg == null) return false;
		
		return wwForwardMsg.isHistoryForward;
	}
	
	public static boolean isHistoryForwardMessages(WwRichmessage.ForwardMessages forwardMessage) {

		if (forwardMessage == null) return false;
		
		return forwardMessage.isHistoryForward;
	}
	
	public static IMessageItemDefine.MessageID getMessageID(WwMessage.Message message) {
		return new IMessageItemDefine.MessageID(getMessageId(message), getMessageRemoteId(message));
	}

	public static IMessageItemDefine.MessageID getMessageID(Message message) {
		return new IMessageItemDefine.MessageID(getMessageId(message), getMessageRemoteId(message));
	}

	/**
	 * A null message gives -1 here, while the Message overloads give 0 for a null wrapper. Callers
	 * comparing against a sentinel must know which overload they used.
	 */
	public static long getMessageId(WwMessage.Message message) {
		if (message == null) {
			return -1;
		}

		return message.id;
	}

	public static long getMessageId(Message message) {
		return message != null? getMessageId(message.getInfo()) : 0;
	}

	public static long getMessageRemoteId(WwMessage.Message message) {
		if (message == null) {
			return -1;
		}

		return message.remoteId;
	}

	public static long getMessageRemoteId(Message message) {
		return message != null? getMessageRemoteId(message.getInfo()) : 0;
	}

	public static long getConversationRemoteId(WwMessage.Message message) {
		return message != null? message.conversationId : 0;
	}

    private TeamCommon.ApplicationRecord mApplicationRecord = null;

    public TeamCommon.ApplicationRecord getApplicationRecord() {
        return mApplicationRecord;
    }
	private WwRichmessage.AppMessage mAppMessage = null;
	public WwRichmessage.AppMessage getAppMessage(){
		return mAppMessage;
	}

	protected WwRedenvelopes.HongBaoMsgContent mRedEnvelopeMsg = null;
	public WwRedenvelopes.HongBaoMsgContent getRedEnvelopeMsg() {
		return mRedEnvelopeMsg;
	}

	private WwRedenvelopes.HongBaoAckedMsgContent mRedEnvAckMsg = null;
	public WwRedenvelopes.HongBaoAckedMsgContent getRedEnvAckMsg() {
		return mRedEnvAckMsg;
	}

	private WwRichmessage.Card mCard = null;
	public WwRichmessage.Card getCardMsg(){
		return mCard;
	}

	/**
	 * Null when the entity is absent or of any other type.
	 */
	public WwRichmessage.API_TaskCard getTaskMsg(){
		if(mMessageEntity instanceof WwRichmessage.API_TaskCard){
			return (WwRichmessage.API_TaskCard)mMessageEntity;
		}else{
			return null;
		}
	}

	public WwRichmessage.RTXNotifyMessage getRtxMessage() {
		return  WwUtil.castTo(mMessageEntity);
	}

	private String mPhotoUrl = null;
	private int mClockState = 0;
	private long mSendErrorCode = 0;
	private WwRichmessage.ForwardMessages mForwardMessages = null;
	private MessageNano mMessageEntity = null;

	/**
	 * Null or empty titles are stored as "", so getTitle never hands out null after this setter.
	 */
	public void setTitle(CharSequence title) {
		mTitle = TextUtils.isEmpty(title) ? "" : title;
	}

	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}

	private int mReceiptionAckSendState = 0;

	@Override
	public void setContent(CharSequence content) {
		mContent = StringUtil.getUnemptyString(content);
	}

	public boolean isVoiceMessage() {
		return isVoiceMessage(mContentType);
	}

	public static boolean isVoiceMessage(Message message) {
		return message != null ? isVoiceMessage(getMessageType(message)) : false;
	}

	@Override
	public boolean isImageMessage() {
		return isImageMessage(mContentType);
	}

	public static boolean isImageMessage(WwMessage.Message message) {
		return message != null ? isImageMessage(message.contentType) : false;
	}

	public static boolean isImageMessage(Message message) {
		return message != null ? isImageMessage(message.getInfo()) : false;
	}

	@Override
	public boolean isFileMessage() {
		return isFileMessage(mContentType);
	}

	public boolean isVideoMessage() {
		return isVideoMessage(mContentType);
	}

	public boolean hasExtraState() {
		return mExtraState > 0;
	}

	public int getExtraState() {
		return mExtraState;
	}

	/**
	 * Stored as 1 or 0. hasExtraState tests > 0, and isHistoryForwarMessages reads it.
	 */
	public void setExtraState(boolean extraState) {
		mExtraState = extraState ? 1 : 0;
	}

	public void setClockState(int clockState) {
		mClockState = clockState;
	}

	@Override
	public int getClockState() {
		return mClockState;
	}

	public boolean hasClock() {
		return isPrivateClock() || isPublicClock();
	}

	public static boolean hasClock(Message message) {
		if(message == null) {
			return false;
		}

		return hasClock(message.getInfo());
	}

	public static boolean hasClock(WwMessage.Message message) {
		long flag = getFlag(message);

		// either of the two clock flag bits
		return WwUtil.hasBit(flag, 64L)
				|| WwUtil.hasBit(flag, 128L);
	}

	public static String getForwardMessageTitle(String sender, boolean historyMsg) {
		return getForwardMessageTitle(sender,
				WwUtil.getString(
				historyMsg ? R.string.common_history_message : R.string.common_chat_record));
	}
	/**
	 * Returns the sender unchanged when either part is empty, or when the sender already ends with
	 * the content, so the suffix is never added twice.
	 */
	public static String getForwardMessageTitle(String sneder, String content) {
		if ( TextUtils.isEmpty(sneder) || TextUtils.isEmpty(content) ||
				sneder.endsWith(content) ) {
			return sneder;
		}

		return WwUtil.getString(R.string.common_of, sneder, content);
	}

	public static boolean isVoiceMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && fileMessage.voiceTime > 0);
	}

	/**
	 * The 1L factor makes the product a long, so large sizes do not overflow int. For example,
	 * 50000 * 50000 is 2.5e9, which would wrap to negative as an int.
	 */
	public static boolean isImageMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && 1L * fileMessage.width * fileMessage.height > 0);
	}

	/**
	 * A file here means a file message that is neither a voice message nor an image message.
	 */
	public static boolean isFileMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && !isVoiceMessage(fileMessage) && !isImageMessage(fileMessage));
	}

	/**
	 * False when the message or its extras are null. Otherwise it depends on the send error code
	 * alone.
	 */
	public static boolean isExpired(WwMessage.Message message) {
		return message != null && message.extras != null
				? isExpired(message.extras.sendErrorCode) : false;
	}

	public static boolean isExpired(Message message) {
		return message != null ? isExpired(message.getInfo()) : false;
	}

	public boolean isExpired() {
		return isExpired(getSendErrorCode());
	}

	public long getSendErrorCode() { return mSendErrorCode; }

	public boolean isForwardMessage() {
		return isForwardMessage(mContentType);
	}

	public boolean isDynamicExpression() {
		return isDynamicExpression(getContentType());
	}

	public boolean isLink() {
		return isLink(getContentType());
	}

	public boolean isLocation() {
		return isLocation(getContentType());
	}

	/**
	 * Anonymous if flag bit 2048 is set, or if the sender id itself is an anonymous one. Either is
	 * enough.
	 */
	private static boolean isAnonymousMessage(int flag, long senderId) {
		return WwUtil.hasBit(flag, 2048L) || ConversationEngineDefine.UserAbstract.isAnonymous(senderId);
	}

	public static boolean isAnonymousMessage(Message message) {
		return message != null ? isAnonymousMessage(message.getInfo()) : false;
	}

	public static boolean isAnonymousMessage(WwMessage.Message message) {
		return message != null ? isAnonymousMessage(message.flag, message.sender) : false;
	}

	public boolean isAnonymousMessage() {
		return isAnonymousMessage(mFlag, mSenderId);
	}

	public boolean isTextMessage() {
		return isTextMessage(mContentType);
	}

	public static boolean isTextMessage(WwMessage.Message msg) {
		return msg != null ? isTextMessage(msg.contentType) : false;
	}

	public boolean isWeworkNotifyMessage() {
		return 502 == mContentType;
	}

	public CharSequence getAppCardMessageTitle() {
		return mContent;
	}

	public CharSequence getAppCardMessageSubject() {
		return mExtraContent;
	}

	public CharSequence getAppCardMessageDescription() {
		return mDescription;
	}

	public String getAppCardMessageIconUrl() {
		return mExtraUrl;
	}

	public String getAppCardMessageLinkUrl() {
		return mUrl;
	}

	public int getDefaultIcon() {
		return mDefaultIcon;
	}

    public int getAppCardMessageType() {
        return mExtraContentType;
    }

	/**
	 * Unchecked cast: the caller's T must match the stored entity type.
	 */
	@SuppressWarnings("unchecked")
	public T getMessageEntity() {
		return (T) WwUtil.castTo(mMessageEntity);
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public String getH5Link() {
		return StringUtil.toString(mAdditionalLink);
	}

	public boolean needAuth() {
		return mAdditionalState > 0;
	}

	public String getLoginType() {
		return StringUtil.getStringFromUTF8ByteString(mAuthInfo);
	}

	public CharSequence getAppAdminInviteButtonTitle() {
		return mSubDesc;
	}

	public CharSequence getSubDesc() {
		return mSubDesc;
	}

	protected byte[] mAuthInfo;

	public byte[] getAuthInfo() {
		return mAuthInfo;
	}

	public boolean isServiceNotification() {
		return isServiceNotification(getConversationType(), getRemoteConversationId());
	}

	public boolean isAppConversation() {
		return isAppConversation(getConversationType());
	}

	public static boolean isAppConversation(Message msg) {
		return msg != null ? isAppConversation(msg.getInfo()) : false;
	}

	public static boolean isAppConversation(WwMessage.Message msg) {
		// conversation type 3 is an app conversation
		return msg != null && 3 == msg.convType;
	}

	protected int mAutoLinkMask = 0;

	public int getAutoLinkMask() {
		return mAutoLinkMask;
	}

	public final void setAutoLinkMask(int autoLinkMask) {
		mAutoLinkMask = autoLinkMask;
	}

	/**
	 * ORs the unit into the mask, so adding a bit twice has no further effect.
	 */
	public final void addAutoLinkMask(int autoLinkMaskUnit) {
		mAutoLinkMask = autoLinkMaskUnit | mAutoLinkMask;
	}

	/**
	 * Always returns a new RichMessage and never null. A null or empty input gives one with no
	 * messages set, and null entries keep their slot as null.
	 */
	public static WwRichmessage.RichMessage normalizeMessage(WwRichmessage.RichMessage richMessage) {
		WwRichmessage.RichMessage msg = new WwRichmessage.RichMessage();
		if (null != richMessage && false == WwUtil.isEmpty(richMessage.messages)) {
			WwRichmessage.Message[] messages = new WwRichmessage.Message[richMessage.messages.length];

			for (int i = 0; i < messages.length; i++) {
				WwRichmessage.Message rawMessage = richMessage.messages[i];
				if (null != rawMessage) {
					// content type 5 (at-message) is converted to a plain text message (type 0)
					if (5 != rawMessage.contentType) {
						messages[i] = rawMessage;
					} else {
						try {
							messages[i] = new WwRichmessage.Message();
							messages[i].contentType = 0;

							// The at-message is flattened to plain text through parseAtMessage and
							// wrapped as a text message. If any step throws, the raw entry is kept
							// instead, so one bad entry never drops the rest.
							messages[i].data = MessageNano.toByteArray(MessageManager.buildTextMessage(StringUtil.toString(parseAtMessage(parseAsAtMessage(rawMessage), null))));
						} catch (Exception e) {
							WwLog.w("MessageItem", "normalizeMessage", e);

							messages[i] = rawMessage;
						}
					}
				}
			}

			msg.messages = messages;
		}

		return msg;
	}

	/**
	 * The first article fills the card fields (title, description, button text, url, picture url).
	 * Every later article becomes one list entry, so three articles give one card plus two list
	 * entries.
	 */
	protected void generateContent(WwRichmessage.NewsMsg newsMsg) {
		// Null or empty input returns before the clear, so the list from an earlier call stays as
		// it was.
		if (null == newsMsg ||
				WwUtil.isEmpty(newsMsg.articles)) {
			return;
		}
		mListInfoList.clear();
		for (int i = 0; i < newsMsg.articles.length; i++) {
			WwRichmessage.NewsMsg.Article a = newsMsg.articles[i];

			if (i == 0) {
				mContent = StringUtil.getStringFromUTF8ByteString(a.title);
				// The title is trimmed, but the other first-article fields are not.
				mContent = StringUtil.trim(mContent);
				mExtraContent = StringUtil.getStringFromUTF8ByteString(a.description);
				mSubDesc = StringUtil.getStringFromUTF8ByteString(a.btnTxt);
				mUrl = StringUtil.getStringFromUTF8ByteString(a.url);
				mExtraUrl = StringUtil.getStringFromUTF8ByteString(a.picurl);
			} else {
				MessageItemListInfo itemListInfo = new MessageItemListInfo();
				itemListInfo.mMainInfo = StringUtil.getStringFromUTF8ByteString(a.title);
				itemListInfo.mSubInfo = StringUtil.getStringFromGBKByteString(a.picurl);
				WwLog.d("MessageItem", "generateContent", "WwRichmessage.NewsMsg2", "mMainInfo",
						itemListInfo.mMainInfo, "mSubInfo", itemListInfo.mSubInfo);

				itemListInfo.mLinkUrl = StringUtil.getStringFromUTF8ByteString(a.url);
				mListInfoList.add(itemListInfo);
			}
		}
	}

	public List<MessageItemListInfo> getMessageItemInfoList() {
		return mListInfoList;
	}

	public static long getSenderId(Message message) {
		return message != null ? getSenderId(message.getInfo()) : 0;
	}

	public static long getSenderId(WwMessage.Message message) {
		return message != null ? message.sender : 0;
	}

	/**
	 * Returns "" for null, for non-image messages and when the content fails to parse. The failure
	 * is only logged.
	 */
	public static String getImageMessageMD5(WwMessage.Message message) {
		String md5 = "";

		if (message != null && isImageMessage(message)) {
			try {
				WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(message.content);
				md5 = StringUtil.getStringFromUTF8ByteString(fileMessage.md5);
			} catch (Exception e) {
				WwLog.w("MessageItem", "getImageMessageMD5", e);
			}
		}

		return md5;
	}

	public static String getImageMessageMD5(Message message) {
		return message != null ? getImageMessageMD5(message.getInfo()) : "";
	}

	/**
	 * Takes title, url and picture url only. The description is left as an empty byte array by the
	 * three-argument overload.
	 */
	public static WwRichmessage.LinkMessage[] transformMessage(WwRichmessage.NewsMsg newsMsg) {
		if (null != newsMsg && false == WwUtil.isEmpty(newsMsg.articles)) {
			int count = WwUtil.getSize(newsMsg.articles);
			WwRichmessage.LinkMessage[] rv = new WwRichmessage.LinkMessage[count];

			for (int i = 0; i < rv.length; i++) {
				rv[i] = transformMessage(newsMsg.articles[i].title, newsMsg.articles[i].url,
						newsMsg.articles[i].picurl);
			}
			return rv;
		}
		return null;
	}

	/**
	 * Finds the article at index selected. A negative or too large index matches no loop step and
	 * gives null.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.NewsMsg newsMsg, long selected) {
		if (null != newsMsg && false == WwUtil.isEmpty(newsMsg.articles)) {
			int count = WwUtil.getSize(newsMsg.articles);

			for (int i = 0; i < count; i++) {
				if (i == selected) {
					return transformMessage(newsMsg.articles[i].title, newsMsg.articles[i].description,
							newsMsg.articles[i].url, newsMsg.articles[i].picurl);
				}
			}
		}

		return null;
	}

	/**
	 * Each card item maps to a link message from its title, app jump url and picture url, with no
	 * description.
	 */
	public static WwRichmessage.LinkMessage[] transformMessage(WwRichmessage.Card rawCard) {
		if (null != rawCard && false == WwUtil.isEmpty(rawCard.items)) {
			int count = WwUtil.getSize(rawCard.items);
			WwRichmessage.LinkMessage[] rv = new WwRichmessage.LinkMessage[count];

			for (int i = 0; i < rv.length; i++) {
				rv[i] = transformMessage(rawCard.items[i].title, rawCard.items[i].appJumpUrl,
						rawCard.items[i].picUrl);
			}
			return rv;
		}
		return null;
	}

	/**
	 * The description goes through replaceSpecailHtmlLabel and is then re-encoded with the
	 * platform default charset. The image url is always an empty array.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.API_TextCard rawCard) {
		WwRichmessage.LinkMessage rv = null;
		if (null != rawCard) {
			CharSequence description = replaceSpecailHtmlLabel(StringUtil.getStringFromUTF8ByteString(rawCard.description));
			rv = transformMessage(rawCard.title, String.valueOf(description).getBytes(), rawCard.url, new byte[0]);
		}
		return rv;
	}

	/**
	 * Same index rule as the news overload: an out-of-range selected gives null.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.Card card, long selected) {
		if (null != card && false == WwUtil.isEmpty(card.items)) {
			int count = WwUtil.getSize(card.items);

			for (int i = 0; i < count; i++) {
				if (i == selected) {
					return transformMessage(card.items[i].title, card.items[i].appJumpUrl,
							card.items[i].picUrl);
				}
			}
		}

		return null;
	}

	public static WwRichmessage.LinkMessage transformMessage(byte[] title, byte[] desc, byte[] linkUrl, byte[] picUrl) {
		WwRichmessage.LinkMessage rv = new WwRichmessage.LinkMessage();

		rv.title = title;
		rv.description = desc;
		rv.linkUrl = linkUrl;
		rv.imageUrl = picUrl;

		return rv;
	}

	public static WwRichmessage.LinkMessage transformMessage(byte[] title, byte[] linkUrl, byte[] picUrl) {
		return transformMessage(title, new byte[0], linkUrl, picUrl);
	}

	public void setSenderName(String senderName) {
		mSenderName = senderName;
	}

	public String getSenderName() {
		return StringUtil.toString(mSenderName);
	}

	private long mFromCorp = 0;

	public long getFromCorp() {
		return mFromCorp;
	}

	public void setFromCorp(long fromCorp) {mFromCorp = fromCorp;}

	private int mReceiptEntryType = 0;

	public final int getReceiptEntryType() {
		return mReceiptEntryType;
	}

	public final boolean isReceiptAllRead() {
		return mReceiptAllRead;
	}

	/**
	 * Receipt mode is read from flag bit 16384.
	 */
	public final boolean isFromReceiptMode() {
		return WwUtil.hasBit(mFlag, 16384L);
	}

	/**
	 * Forced receipt is flag bit 131072, independent of the receipt-mode bit.
	 */
	public static boolean hasForceReceipt(int flag) {
		return WwUtil.hasBit(flag, 131072L);
	}

	public static boolean hasForceReceipt(WwMessage.Message message) {
		return hasForceReceipt(getFlag(message));
	}

	public final boolean hasForceReceipt() {
		return hasForceReceipt(getFlag());
	}

	/**
	 * Only titles from another corp get a suffix. The title comes back unchanged when it is empty,
	 * when the sender is not in the user cache, or when the masked corp name is empty.
	 */
	public static CharSequence formatMessageTitle(CharSequence title, long senderId, long fromCorp,
			String corpSuffix, int corpSuffixTextAppearance, int suffixColor) {
		if (!TextUtils.isEmpty(title) && EnterpriseManagerEngine.isSelfCorp(fromCorp) == false) {
			ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(senderId);
			if (s == null || s.getUser() == null) {
				return title;
			}

			String maskedCorpName = EnterpriseManagerEngine.getMaskedCorpName(s.getUser(), false, corpSuffix);
			if (!TextUtils.isEmpty(maskedCorpName)) {
				// A positive text appearance styles " @corp" as a span after a plain space. Zero
				// or less appends the same text unstyled.
				if (corpSuffixTextAppearance > 0) {
					title = TextUtils.concat(title, " ",
							StringUtil.getTextAppearanceSpanString(TextUtils.concat("@", maskedCorpName), corpSuffixTextAppearance));
				} else {
					title = TextUtils.concat(title, " @", maskedCorpName);
				}
			}
		}
		return title;
	}

	public CharSequence getTitleWithCorpSuffix(String corpSuffix,
										   int corpSuffixTextAppearance, int suffixColor) {
		return formatMessageTitle(getTitle(), getSenderId(), getFromCorp(),
				corpSuffix, corpSuffixTextAppearance, suffixColor);
	}

	public CharSequence getTitleWithCorpSuffix(String corpSuffix) {
		return getTitleWithCorpSuffix(corpSuffix, R.style.outer_corp_suffix, -1);
	}

	/**
	 * Empty for the own corp or an uncached sender. The wechat-stranger check comes before the
	 * general wechat check, so strangers get their own replacement text.
	 */
	public CharSequence getTitleSuffix() {
		String titleSuffix = "";

		if (EnterpriseManagerEngine.isSelfCorp(getFromCorp()) == false) {
			ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
			if (s == null || s.getUser() == null) {
				return "";
			}

			if (ContactManager.isWechatStranger(s.getUserId())) {
				titleSuffix = WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
			} else if (s.isWechat()) {
				titleSuffix = ContactManager.WECHAT_CONTACT_SUFFIX.toString();
			} else {
				titleSuffix = EnterpriseManagerEngine.getMaskedCorpName(s.getUser(),
						false, "");
			}
		}

		return StringUtil.toString(titleSuffix);
	}

	/**
	 * Wechat senders get the green color. Every other case, including an uncached sender, falls
	 * through to the outer suffix color.
	 */
	public int getTitleSuffixColorResId() {
		ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
		if (s != null) {
			if (s.isWechat()) {
				return R.color.wechat_green_text_color;
			} else {
				s.isExternal();
			}
		}

		int colorResId = R.color.outer_name_suffix;

		return colorResId;
	}

	/**
	 * Announcements reuse the generic fields: mContent is the title, mExtraContent the sender
	 * name, mDescription the abstract, mUrl the picture url, mExtraUrl the id. Changing what a
	 * field holds changes these getters too.
	 */
	@Override
	public String getAnnouncementTitle() {
		return StringUtil.toString(mContent);
	}

	@Override
	public String getAnnouncementSenderName() {
		return StringUtil.toString(mExtraContent);
	}

	@Override
	public String getAnnouncementAbstract() {
		return StringUtil.toString(mDescription);
	}

	@Override
	public String getAnnouncementPicUrl() {
		return StringUtil.toString(mUrl);
	}

	@Override
	public String getAnnouncementID() {
		return StringUtil.toString(mExtraUrl);
	}

	/**
	 * mAdditionalState also drives needAuth(), so any positive count here also reads as needing
	 * auth.
	 */
	@Override
	public int getAnnouncementAttachmentCount() {
		return mAdditionalState;
	}

	protected String mUrl = null;
	private String mSenderName = null;

	protected Point mPicSize = null;

	protected final Point getPicSize() {
		return mPicSize;
	}

	protected final void setPicSize(Point picSize) {
		mPicSize = picSize;
	}

	protected String mDescription = null;

	protected String mExtraUrl = null;
	private int mDefaultIcon = 0;

    protected int mExtraContentType = -1;
    protected CharSequence mExtraContent = null;
    private int mExtraState  = 0;
    protected CharSequence mSubDesc = null;
    private String mAdditionalLink = null;
    private int mAdditionalState  = 0;
    private CharSequence mTitle  = null;
}
