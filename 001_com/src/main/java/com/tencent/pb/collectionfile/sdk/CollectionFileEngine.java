/*
 * Manages the current profile's favorites and "my file" collection entries, and holds the
 * selection state that the favorites and forwarding screens share. Messages, link or text content,
 * emoji and message lists become CollectionEntity objects, which are turned into raw protobuf
 * collection data and passed to the profile's CollectionProtocol for insertion or deletion. Before
 * a favorite insert, the code refreshes used and total quota from the service, refuses items that
 * would overflow it, shows a first-use dialog once and toasts the outcome. Forwarding reads
 * recipients from a selector Intent and sends the chosen message to conversations or users through
 * MessageManager, after rewriting some entries of merged forwards into text. All access goes
 * through a lazily created singleton whose constructor asks for a server update and reads the
 * quota.
 */
package com.tencent.pb.collectionfile.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectFileSizeHelper;
import com.tencent.pb.collectionfile.model.CollectionConvertSaasFileHelper;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.wwchromium.base.Log;

public class CollectionFileEngine {

	private final static String TAG = "CollectionFileEngine";

	public final static long COLLECTION_FORWARD_FLAG = 0x1L;

	/**
	 * volatile is required for the double-checked locking in getSingleInstance, so another thread
	 * never sees a reference to a half-built instance.
	 */
	private static volatile CollectionFileEngine mInstance = null;

	/**
	 * Currently selected favorite. The preview, forward and favorite-state methods read it, the
	 * add and cancel methods update its mIsFavorite flag, and addSingleFavoriteItem(long, long,
	 * int, int, Activity) falls back to it when the message lookup returns null.
	 */
	private CollectionEntity mSelectedMessageEntity = null;

	/**
	 * Only setSelectedMessageItem and getSelectedMessageItem touch this field. The
	 * isFromMessageItem path of forwardMessage reads mSelectedMessageItem instead, which is set
	 * through setSelectedImageItem.
	 */
	private MessageItem mSelectedForwardMessage = null;
	/**
	 * GetFavoriteUsage fills these counters in place. A total of 0 switches off the size
	 * comparison in both doInsertFavoriteData variants, leaving only mIsNoSpace to block an
	 * insert.
	 */
	private AtomicLong mTotalSize = new AtomicLong();
	private AtomicLong mUsedSize = new AtomicLong();
	/**
	 * Holds the flag returned by GetFavoriteUsage. While it is true, every favorite insert is
	 * refused whatever the sizes are.
	 */
	private boolean mIsNoSpace = false;

	public static CollectionFileEngine getSingleInstance() {
		if (mInstance == null) {
			synchronized (CollectionFileEngine.class) {
				if (mInstance == null) {
					mInstance = new CollectionFileEngine();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Because of these calls, the first getSingleInstance call makes two service calls, and it
	 * needs a current profile to exist.
	 */
	CollectionFileEngine() {
		checkSpaceUsage();
		getFavoriteUsedSpace();
	}

	public void checkSpaceUsage() {
		// Only asks the service to check for an update. The quota counters are read separately by
		// getFavoriteUsedSpace.
		getCollectionService().CheckServerUpdate(0, 1);
	}

	public void addSingleFavoriteItemAsLinkMessage(Activity activityCtx, long conversationId, String title, String description, String url, String imageUrl) {
		WwLog.d(TAG, "addSingleFavoriteItemAsLinkMessage", "title", title, "url", url);

		// An invalid URL is ignored without a toast or a log beyond the debug line above.
		if (WwUtil.isValidNetWorkUrl(url)) {
			WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
			linkMsg.title = StringUtil.getUTF8Bytes(title);
			linkMsg.linkUrl = StringUtil.getUTF8Bytes(url);
			linkMsg.description = StringUtil.getUTF8CharsFromString(description);
			linkMsg.imageUrl = StringUtil.getUTF8CharsFromString(imageUrl);

			MessageItem messageItem = MessageItem.buildMessageItemForCollection(conversationId, linkMsg);
			// The entity returned by the insert is dropped, so a caller of this method cannot tell
			// whether the favorite was accepted.
			CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, activityCtx);
		}
	}

	public void addSingleFavoriteItemAsTextMessage(Activity activityCtx, long conversationId, String text) {
		WwLog.d(TAG, "addSingleFavoriteItemAsTextMessage", "content", text);

		// Null or empty text is ignored and nothing is stored.
		if (!TextUtils.isEmpty(text)) {
			WwRichmessage.RichMessage msg = MessageManager.buildTextualMessage(text);
			MessageItem messageItem = MessageItem.buildMessageItemForCollection(conversationId, msg);
			CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, activityCtx);
		}
	}

	/**
	 * Returns the entity only when doInsertFavoriteData accepted it. The actual service insert
	 * runs later in the file-id conversion callback, so a non-null result does not mean the insert
	 * has finished.
	 */
	public CollectionEntity addSingleFavoriteItem(MessageItem messageItem, Activity activityCtx) {

		// The dialog check runs first: on the first favorite it shows the dialog and returns true,
		// which suppresses the success toast.
		boolean isSilent = doCheckNotifyFavoriteInfo(activityCtx);

		CollectionEntity collectionEntity = new CollectionEntity(messageItem, 0);
		if (doInsertFavoriteData(collectionEntity, isSilent, activityCtx, true)) {
			return collectionEntity;
		}

		return null;
	}

	public void addSingleFavoriteItem(long convId, long msgId, int rawMsgType, int fromType, Activity activityCtx) {

		boolean isSilent = doCheckNotifyFavoriteInfo(activityCtx);

		MessageItem messageItem = MessageManager.getInstance().getMessageItem(convId, msgId, rawMsgType);

		// Uses the stored message when it exists; otherwise it reuses the selected entity, whose
		// own fromType is then kept and the fromType argument is not applied.
		CollectionEntity collectionEntity = (messageItem == null) ? mSelectedMessageEntity : new CollectionEntity(messageItem, fromType);
		// 消息不存在且没有选中的收藏项
		if (collectionEntity == null) {
			WwLog.w("collector", "addFavoriteItem", "no this message and convitem");
			return;
		}

		// 更新当前选中项的收藏标志
		if (mSelectedMessageEntity != null && msgId == mSelectedMessageEntity.mOrgMsgId) {
			mSelectedMessageEntity.mIsFavorite = 1;
		}

		doInsertFavoriteData(collectionEntity, isSilent, activityCtx, true);
	}

	public void addSingleFavoriteItem(long convId, long msgId, int rawMsgType, Activity activityCtx) {
		addSingleFavoriteItem(convId, msgId, rawMsgType, 0, activityCtx);
	}

	/**
	 * Full insert path used by the Activity-based adders: quota refresh, an optional single-file
	 * size limit, a quota check, then an asynchronous file-id conversion whose callback does the
	 * insert.
	 */
	private boolean doInsertFavoriteData(CollectionEntity collectionEntity, boolean isSilent, Activity activityCtx, boolean checkType) {
		if (collectionEntity == null) {
			return false;
		}
		getFavoriteUsedSpace();
		// Both builders run here with their return values unused; the callback calls them again on
		// the converted entity.
		collectionEntity.transToRawCollectionData(false);
		collectionEntity.getFavIdRawData();

		// checkType is false only for addMultiFavorite, so merged favorites skip the per-file
		// limit but still face the quota check below.
		if (checkType && CollectFileSizeHelper.isSingleFileTooLarge(collectionEntity, activityCtx)) {
			return false;
		}

		// Reads as (used + size > total AND total != 0) OR noSpace. For example, used 900, entity
		// 200 and total 1000 gives 1100 > 1000, so the item is refused; with total 0 the item
		// passes unless mIsNoSpace is set.
		if (((mUsedSize.longValue() + collectionEntity.mFileTotalSize) > mTotalSize.longValue()) && (mTotalSize.longValue() != 0) || mIsNoSpace) {
			WwLog.w("spaceinfo", "doInsertFavoriteData usedSize", mUsedSize.longValue(), "entitySize", collectionEntity.mFileTotalSize, "totalSize", mTotalSize.longValue(), "mIsNoSpace",
					mIsNoSpace);
			ToastUtil.showToast(WwUtil.APPLICATION_CONTEXT.getString(R.string.favorite_fail_not_enough_space), 3);
			return false;
		}

		// Called before each favorite or file insert in this class except addEmojiItem.
		SubCoreEmoji.getEmojiManager().cancelFavoriteServiceObserver();
		try {
			// The insert happens inside onResult and the result code is ignored. The method
			// returns true, and shows the success toast, once conversion has started without a
			// parse exception.
			CollectionConvertSaasFileHelper.convertFileids(collectionEntity,
					new CollectionConvertSaasFileHelper.IConvertCollecitonCallback() {
						@Override
						public void onResult(int result, CollectionEntity convEntity) {
							// The raw data is rebuilt from convEntity, the entity handed back by
							// the converter, rather than from the original argument.
							WwCollection.WWCollectionData wwCollectionData = convEntity.transToRawCollectionData(false);
							WwCollection.WWCollectionItemExtraParam wwCollectionItemExtraParam = convEntity.getFavIdRawData();
							CollectionFileEngine.getCollectionService().InsertFavoriteCollection(wwCollectionData, wwCollectionItemExtraParam);
						}
					});

		} catch (InvalidProtocolBufferNanoException e) {
			// A parse failure returns false without any toast to the user.
			WwLog.log(4, TAG, "doInsertFavoriteData", e);
			return false;
		}
		if (!isSilent) {
			ToastUtil.showToast(WwUtil.APPLICATION_CONTEXT.getString(R.string.favorite_suc), 3);
		}
		return true;
	}

	/**
	 * Returns true only on the call that shows the one-time dialog and clears key_favorite_first,
	 * which makes the caller skip its success toast. With a null activity it returns false and
	 * leaves the flag set, so the dialog waits for the next call that has an activity.
	 */
	public boolean doCheckNotifyFavoriteInfo(Activity activityCtx) {
		boolean isSilent = false;
		boolean isFavoriteFirst = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_favorite_first", true);
		if (activityCtx == null) {
			return false;
		}
		if (isFavoriteFirst) {
			isSilent = true;
			String title = WwUtil.getString(R.string.favorite_first_info_title);
			// The dialog body has a separate text for local deployments.
			String content = WwUtil.getString(WwConfig.IS_LOCAL_DEPLOY ? R.string.favorite_first_info_content_for_local : R.string.favorite_first_info_content);
			String knownText = WwUtil.getString(R.string.favorite_first_action_known);

			DialogUtil.showCommonDialog(activityCtx, title, content, knownText, null, null);
			ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_favorite_first", false);
		}
		return isSilent;
	}

	/**
	 * 收藏单条消息
	 * 
	 * @param msgItem
	 */
	public void addSingleFavoriteItem(IMsgItem msgItem, Activity activityCtx, Callback<Integer> callback) {
		// Callback contract: 0 means the insert was accepted and 1 means a null message or a
		// refused insert.
		if (msgItem == null) {
			Log.w(TAG, "addSingleFavoriteItem msg is null");
			if (callback != null) {
				callback.call(1);
			}
			return;
		}
		boolean isSilent = doCheckNotifyFavoriteInfo(activityCtx);
		// The cast means any IMsgItem that is not a MessageItem throws ClassCastException. This
		// path uses the two-argument insert, with no file-id conversion and no single-file size
		// check.
		boolean result = onInsertFavoriteData(new CollectionEntity((MessageItem) msgItem, 0), isSilent);
		if (result) {
			if (callback != null) {
				callback.call(0);
			}
		} else {
			if (callback != null) {
				callback.call(1);
			}
		}
	}

	/**
	 * The selected entity's flag is set whatever the insert result is, as long as the original
	 * message ids match.
	 */
	private boolean onInsertFavoriteData(CollectionEntity collectionEntity, boolean isSilent) {
		boolean result = doInsertFavoriteData(collectionEntity, isSilent);
		// 更新当前选中项的收藏标志
		if (mSelectedMessageEntity != null && collectionEntity.mOrgMsgId == mSelectedMessageEntity.mOrgMsgId) {
			mSelectedMessageEntity.mIsFavorite = 1;
		}
		return result;
	}

	/**
	 * Synchronous variant: the raw data is built before the quota check and inserted directly,
	 * with no file-id conversion, no single-file limit and no exception handling.
	 */
	private boolean doInsertFavoriteData(CollectionEntity collectionEntity, boolean isSilent) {
		if (collectionEntity == null) {
			return false;
		}
		getFavoriteUsedSpace();
		WwCollection.WWCollectionData wwCollectionData = collectionEntity.transToRawCollectionData(false);
		WwCollection.WWCollectionItemExtraParam wwCollectionItemExtraParam = collectionEntity.getFavIdRawData();

		if (((mUsedSize.longValue() + collectionEntity.mFileTotalSize) > mTotalSize.longValue()) && (mTotalSize.longValue() != 0) || mIsNoSpace) {
			WwLog.w("spaceinfo", "doInsertFavoriteData usedSize", mUsedSize.longValue(), "entitySize", collectionEntity.mFileTotalSize, "totalSize", mTotalSize.longValue(), "mIsNoSpace", mIsNoSpace);
			ToastUtil.showToast(WwUtil.APPLICATION_CONTEXT.getString(R.string.favorite_fail_not_enough_space), 3);
			return false;
		}

		SubCoreEmoji.getEmojiManager().cancelFavoriteServiceObserver();
		SS.addCommonRecordByVid(78502182, "my_favorite_add", 1);
		getCollectionService().InsertFavoriteCollection(wwCollectionData, wwCollectionItemExtraParam);
		if (!isSilent) {
			ToastUtil.showToast(WwUtil.APPLICATION_CONTEXT.getString(R.string.favorite_suc), 3);
		}
		return true;
	}

	/**
	 * The return value is isSilent, meaning whether the first-use dialog was shown, not whether
	 * the insert succeeded.
	 */
	public boolean addSingleFavoriteItem(CollectionEntity collectionEntity, int fromType, Activity activityCtx) {

		if (collectionEntity == null) {
			WwLog.d(TAG, "addSingleFavoriteItem().. null == collectionEntity!");
			return false;
		}
		WwLog.d(TAG, "addSingleFavoriteItem():", fromType);
		// Overwrites the fromType on the caller's own entity object.
		collectionEntity.mFromType = fromType;

		boolean isSilent = doCheckNotifyFavoriteInfo(activityCtx);
		doInsertFavoriteData(collectionEntity, isSilent, activityCtx, true);

		// 更新当前选中项的收藏标志
		if (mSelectedMessageEntity != null && collectionEntity.mOrgMsgId == mSelectedMessageEntity.mOrgMsgId) {
			mSelectedMessageEntity.mIsFavorite = 1;
		}

		return isSilent;
	}

	/**
	 * 通过消息msgid 删除收藏记录
	 * 
	 * @param nativeLongMsgId
	 * 
	 */
	public void cancelFavoriteByMessageId(long nativeLongMsgId) {
		WwLog.d(TAG, "cancelFavoriteByMessageId():", nativeLongMsgId);

		long[] msgid = new long[1];
		msgid[0] = nativeLongMsgId;
		getCollectionService().DeleteFavoriteCollectionByMsgIds(msgid);
		StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_del", 1);
		if (mSelectedMessageEntity != null) {
			mSelectedMessageEntity.mIsFavorite = 0;
		}
	}

	/**
	 * 通过收藏的localId 删除收藏记录
	 * 
	 * @param localId
	 */
	public void cancelFavoriteByLocalId(int localId) {
		WwLog.d(TAG, "cancelFavoriteByLocalId():", localId);

		int[] localIds = new int[1];
		localIds[0] = localId;

		getCollectionService().DeleteFavoriteCollection(localIds);
		StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_del", 1);
		if (mSelectedMessageEntity != null) {
			mSelectedMessageEntity.mIsFavorite = 0;
		}
	}

	/**
	 * The service is resolved through the current profile on every call, so after a profile switch
	 * later calls reach the new profile's service. The method is static so the conversion callback
	 * can use it.
	 */
	public static CollectionProtocol getCollectionService() {
		return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
	}

	/**
	 * Null or empty input is ignored; only the first id is logged, but the whole array is passed
	 * to the service.
	 */
	public void delFileItem(final long[] msgids) {
		if (msgids == null || msgids.length <= 0) {
			return;
		}

		WwLog.d(TAG, "delFileItem():", msgids[0]);
		getCollectionService().DeleteMyFileCollectionByMsgIds(0, msgids);
	}

	/**
	 * Uses the same delete call as cancelFavoriteByLocalId, but with many ids and without updating
	 * any selection flag.
	 */
	public void cancelEmojiItems(final Set<Integer> emojis_localId) {
		if (WwUtil.isEmpty(emojis_localId)) {
			return;
		}

		int[] rootIds = WwUtil.toIntArray(emojis_localId);
		getCollectionService().DeleteFavoriteCollection(rootIds);
	}

	/**
	 * Emoji favorites bypass the quota check, the first-use dialog and the toasts, and insert
	 * straight through the service.
	 */
	public void addEmojiItem(final WwRichmessage.EmotionMessage emotionMsg, boolean isCustom, boolean newAdd) {
		if (emotionMsg == null) {
			return;
		}

		WwLog.d(TAG, "addCustomEmojiInfo CollectionFileEngine addEmojiItem:", StringUtil.getStringFromUTF8ByteString(emotionMsg.md5));

		CollectionEntity collectionEntity = new CollectionEntity(emotionMsg, isCustom, newAdd);
		WwCollection.WWCollectionData wwCollectionData = collectionEntity.transToRawCollectionData(false);
		WwCollection.WWCollectionItemExtraParam wwCollectionItemExtraParam = collectionEntity.getFavIdRawData();

		getCollectionService().InsertFavoriteCollection(wwCollectionData, wwCollectionItemExtraParam);
	}

	/**
	 * 通过messageItem添加文件数据。
	 * 
	 * @param msg
	 */
	public void addFileItem(final MessageItem msg) {
		if (msg == null) {
			WwLog.w(TAG, "addFileItem(). ", "no this message");
			return;
		}

		try {
			SubCoreEmoji.getEmojiManager().cancelFavoriteServiceObserver();
			CollectionEntity collectionEntity = new CollectionEntity(msg, 1);
			WwCollection.WWCollectionData wwCollectionData = collectionEntity.transToRawCollectionData(true);
			WwCollection.WWCollectionItemExtraParam wwCollectionItemExtraParam = collectionEntity.getFavIdRawData();
			getCollectionService().InsertMyFileCollection(wwCollectionData, wwCollectionItemExtraParam);
		} catch (Throwable e) {
			WwLog.w(TAG, "addFileItem()... mFilterType=", msg.getViewType());
		}

	}

	/**
	 * 通过messageArrayList添加文件数据。
	 * 
	 * @param messageList
	 */
	@Deprecated
	public void addFileFromMessageItemList(List<MessageItem> messageList) {
		// A null or empty list is logged and ignored; otherwise each item goes through addFileItem
		// one by one.
		if (messageList == null || messageList.size() <= 0) {
			WwLog.w(TAG, "addFileFromMessageItemList(). ", "no this messageItem");
			return;
		}

		WwLog.d(TAG, "addFileFromMessageItemList(). MessageItem.size() = ", messageList.size());

		for (MessageItem ms : messageList) {
			addFileItem(ms);
		}
	}

	/**
	 * 通过message添加文件数据。
	 * 
	 * @param convId
	 * 
	 * @param messages
	 */
	public void addFileFromMessageArray(long convId, Message[] messages) {
		if (messages == null) {
			WwLog.w(TAG, "addFileFromMessageArray(). ", "no this message");
			return;
		}
		// 通过convId查找convItem
		ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(convId);

		WwLog.d(TAG, "addFileFromMessageArray(). messages.length = ", messages.length);

		for (Message ms : messages) {

			// One Message may expand into several MessageItems, and each of them is filtered
			// separately.
			List<MessageItem> arrayList = MessageItem.build(convId, convItem.getConversationType(), ms);
			for (MessageItem msg : arrayList) {
				// Items whose remote id is zero or negative are skipped before the type check.
				if (msg.getRemoteId() <= 0) {
					continue;
				}
				// 可以收藏支持的文件类型：Image/File
				if (msg.isImageViewType() || msg.isFileViewType()) {
					addFileItem(msg);
				}
			}
		}
	}

	/**
	 * Merges the list into one entity for the conversation and inserts it with checkType false.
	 * Like the single-entity overload, it returns the dialog flag rather than the insert result.
	 */
	public boolean addMultiFavorite(List<MessageItem> messageItems, long conversationId, Activity activityCtx) {
		boolean isSilent = doCheckNotifyFavoriteInfo(activityCtx);
		CollectionEntity collectionEntity = new CollectionEntity(messageItems, conversationId);
		doInsertFavoriteData(collectionEntity, isSilent, activityCtx, false);
		return isSilent;
	}

	/**
	 * Collection简版的回调
	 */
	public interface IFavoriteDataChangeListener {
		void onFavoriteDataChanged();
	}

	/**
	 * The list holds at most one item: the selected entity's message, and only when its id equals
	 * nMsgId. Otherwise the list is empty, never null.
	 */
	public List<MessageItem> getPreviewMessageItemListByMessageId(long nMsgId) {
		List<MessageItem> param = new ArrayList<MessageItem>();

		// 只返回当前选中的收藏消息
		if (mSelectedMessageEntity != null && mSelectedMessageEntity.mMsgItem != null && (nMsgId == mSelectedMessageEntity.mMsgItem.getId())) {
			param.add(mSelectedMessageEntity.mMsgItem);
		}

		return param;
	}

	/**
	 * Returns null unless nMsgId matches the selected entity's message id.
	 */
	public String getPreviewImageUrlByMessageId(long nMsgId) {
		String fileUrl = null;

		// 只取当前选中的收藏消息
		if (mSelectedMessageEntity != null && mSelectedMessageEntity.mMsgItem != null && (nMsgId == mSelectedMessageEntity.mMsgItem.getId())) {
			fileUrl = mSelectedMessageEntity.mMsgItem.getFileUrl();
		}

		return fileUrl;
	}

	public CollectionEntity getSelectedMessageEntity() {
		return mSelectedMessageEntity;
	}

	public void setSelectedMessageEntity(final CollectionEntity messageEntity) {
		mSelectedMessageEntity = messageEntity;
	}

	public void setSelectedMessageItem(final MessageItem messageItem) {
		mSelectedForwardMessage = messageItem;
	}

	public MessageItem getSelectedMessageItem() {
		return mSelectedForwardMessage;
	}

	private MessageItem mSelectedMessageItem = null;

	private List<CollectionEntity> mSelectedChatImageList = null;

	public void setSelectedChatImageList(final List<CollectionEntity> list) {
		mSelectedChatImageList = list;
	}

	/**
	 * Builds a new list on every call. It skips null entities, null messages and messages that
	 * isCrossNetworkLimited flags, so the result can be shorter than the stored list but is never
	 * null.
	 */
	public List<MessageItem> getSelectedChatImageList() {
		List<MessageItem> arrayList = new ArrayList<>();
		if (mSelectedChatImageList != null && mSelectedChatImageList.size() > 0) {
			for (CollectionEntity obj : mSelectedChatImageList) {
				if (obj != null && obj.mMsgItem != null) {
					if (!MessageItem.isCrossNetworkLimited(obj.mMsgItem)) {
						arrayList.add(obj.mMsgItem);
					}

				}
			}
		}

		return arrayList;
	}

	/**
	 * nLongMsgId is not consulted; the answer reflects only the selected entity's flag.
	 */
	public boolean checkSelectMessageFavoriteState(long nLongMsgId) {
		if (mSelectedMessageEntity == null) {
			return false;
		}

		return (mSelectedMessageEntity.mIsFavorite == 1) ? true : false;
	}

	public void setSelectedImageItem(MessageItem messageItem) {
		mSelectedMessageItem = messageItem;
	}

	public MessageItem getSelectedImageItem() {
		return mSelectedMessageItem;
	}

	/**
	 * A content type of 4 is sent through filterVoiceMsg. Otherwise an entity whose fromType is 1
	 * sends its original message and any other sends mForwardMsg. If filterVoiceMsg returns null,
	 * for example when mForwardMsg's type is neither 4 nor 36, nothing is sent.
	 */
	public void forwardMessage(final Activity activityCtx, long mDestConversationId, CollectionEntity item) {
		if (item == null) {
			return;
		}
		MessageItem forwardMsg = null;
		if (item.mMsgItem != null && item.mMsgItem.getContentType() == 4) {
			forwardMsg = getSingleInstance().filterVoiceMsg(item); // 处理转发语音消息里包含语音不能转发的问题
		} else {
			forwardMsg = (item.mFromType == 1 ? item.mMsgItem : item.mForwardMsg);
		}

		if (forwardMsg != null) {
			StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
			MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo();
			sendExtraInfo.isForwardFromSaas = false;
			MessageManager.getInstance().forwardMessage(activityCtx, mDestConversationId, forwardMsg, sendExtraInfo);
		}
	}

	/**
	 * Both Intent-only overloads use the current top activity as the context.
	 */
	public boolean forwardMessage(final Intent data) {
		return forwardMessage(WwActivityManager.getInstance().getTopActivity(), data, false);
	}

	public boolean forwardMessage(final Intent data, boolean isFromMessageItem) {
		return forwardMessage(WwActivityManager.getInstance().getTopActivity(), data, isFromMessageItem);
	}

	/**
	 * Returns true if at least one send succeeded. Both conversation-id extras are read only for
	 * logging; the destinations come from the ContactItems in the Intent.
	 */
	public boolean forwardMessage(final Activity activityCtx, final Intent data, boolean isFromMessageItem) {
		if (data == null) {
			WwLog.w(TAG, "forwardMessage Error: data == null");
			return false;
		}

		boolean resultFlag = false;

		// 获取选择器返回结果
		ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
		int forwardOpType = SelectFactory.getForwardOpTypeFromIntent(data);

		WwLog.i(TAG, "forwardMessage items.length :" + ((null == items) ? 0 : items.length) + " forwardOpType:" + forwardOpType + " isFromMessageItem:" + isFromMessageItem);

		// 拼装消息所需参数
		long destConversationId = data.getLongExtra("extra_key_extra_data_long1", 0);
		long mDestConversationId = data.getLongExtra("extra_key_extra_data_long2", 0);
		WwLog.d(TAG, "forwardMessage():", destConversationId, mDestConversationId);

		MessageItem forwardMsg = null;

		// 判断是否是转发到会话页面传过来的消息
		if (isFromMessageItem) {
			forwardMsg = mSelectedMessageItem;
		} else {
			if (mSelectedMessageEntity == null) {
				WwLog.w(TAG, "forwardMessage Error: mPreviewMessageEntity == null");
				return false;
			}

			if (mSelectedMessageEntity.mMsgItem.getContentType() == 4 || mSelectedMessageEntity.mMsgItem.getContentType() == 36) {
				forwardMsg = getSingleInstance().filterVoiceMsg(mSelectedMessageEntity); // 处理转发语音消息里包含语音不能转发的问题
			} else {
				forwardMsg = mSelectedMessageEntity.mForwardMsg;
			}
		}

		if (forwardMsg == null) {
			WwLog.w(TAG, "forwardMessage Error: messageItem == null");
			return false;
		}

		MessageManager.SendExtraInfo sendExtraInfo = MessageManager.generateSendExtraInfo(data);

		List<User> multiUsers = new ArrayList<User>();

		// Contact items of type 1 are collected for a batch user send; items of type 3 are sent
		// one conversation at a time. A failed validity check returns false at once, even if
		// earlier conversations have already received the message.
		for (ContactItem item : items) {
			switch (item.mType) {
			case 1:
				multiUsers.add(item.mUser);
				break;
			case 3:
				if (activityCtx != null && !MessageManager.checkMessageSendValidity(activityCtx, item.getItemId())) {
					return false;
				}
				StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_send", 1);
				boolean ret = MessageManager.getInstance().forwardMessage(activityCtx, item.getItemId(), forwardMsg, sendExtraInfo);

				WwLog.d(TAG, "forwardMessage conversation ret:" + ret + " destConversationId:" + item.getItemId());

				// OR-accumulated, so a single success makes the whole call report true.
				resultFlag |= ret;
			default:
				break;
			}
		}

		// usercard转发的批量发送。
		if (!WwUtil.isEmpty(multiUsers)) {
			// A forward op type other than 0 or -1 sends to each user separately. For example,
			// three users with op type 0 produce one call with a three-element array, while op
			// type 2 produces three calls.
			if (forwardOpType != 0 && forwardOpType != -1) {
				for (User user : multiUsers) {
					User[] users = new User[1];
					users[0] = user;
					boolean ret = MessageManager.getInstance().forwardMessage(activityCtx, users, forwardMsg, sendExtraInfo);
					resultFlag = resultFlag || ret;
					WwLog.d(TAG, "forwardMessage user ret" + ret + " users:" + users);
				}
			} else {
				User[] users = multiUsers.toArray(new User[multiUsers.size()]);
				boolean ret = MessageManager.getInstance().forwardMessage(activityCtx, users, forwardMsg, sendExtraInfo);
				resultFlag = resultFlag || ret;
				WwLog.d(TAG, "forwardMessage user ret" + ret + " users.length:" + users.length);
			}
		}
		return resultFlag;
	}

	/**
	 * The service fills both counters and returns the no-space flag. This runs in the constructor
	 * and before every quota-checked insert, so those checks use fresh numbers.
	 */
	public void getFavoriteUsedSpace() {
		mIsNoSpace = getCollectionService().GetFavoriteUsage(mUsedSize, mTotalSize);
	}

	public long getFavoriteTotalSize() {
		return mTotalSize.longValue();
	}

	public long getFavoriteUsedSize() {
		return mUsedSize.longValue();
	}

	public boolean getIsNoSpace() {
		return mIsNoSpace;
	}

	/**
	 * Matches on both message id and sub id. When several entries match, the last one wins; when
	 * none match, the current selection is left unchanged.
	 */
	public void setSelectedChatImageEntity(long messageId, long subid) {
		if (mSelectedChatImageList != null && mSelectedChatImageList.size() > 0) {
			for (CollectionEntity obj : mSelectedChatImageList) {
				if (obj != null && obj.mMsgItem != null) {
					if ((messageId == obj.mMsgItem.getId()) && (subid == obj.mMsgItem.getSubId())) {
						setSelectedMessageEntity(obj);
					}

				}
			}
		}
	}

	/**
	 * Works only on mForwardMsg, which must have content type 4 or 36. Returns a new item whose
	 * forward list copies every entry, except that entries with contenttype 9 or 16 become text
	 * entries carrying the favorite_type_voice string. For example, entries with types [0, 9, 2]
	 * become [0, text, 2].
	 */
	public MessageItem filterVoiceMsg(CollectionEntity item) {
		if (item == null || item.mForwardMsg == null) {
			return null;
		}
		if (item.mForwardMsg.getContentType() != 4 && item.mForwardMsg.getContentType() != 36) {
			return null;
		}

		WwRichmessage.ForwardMessages forwardMessages = item.mForwardMsg.getForwardMessages();
		if (forwardMessages.messages.length <= 0) {
			return null;
		}

		WwRichmessage.ForwardMessages foward = new WwRichmessage.ForwardMessages();
		ArrayList<WwRichmessage.ForwardMessage> arrayList = new ArrayList<WwRichmessage.ForwardMessage>();
		for (int i = 0; i < forwardMessages.messages.length; ++i) {
			WwRichmessage.ForwardMessage cur = forwardMessages.messages[i];

			if (cur.contenttype != 9 && cur.contenttype != 16) {
				arrayList.add(cur);
			} else {
				// 转换为文字消息
				WwRichmessage.ForwardMessage fbuilder = new WwRichmessage.ForwardMessage();
				// The replacement keeps the original sender, time, receipt and corporation fields,
				// so it displays in the same position and under the same author as the entry it
				// replaces.
				fbuilder.contenttype = 0;
				fbuilder.time = cur.time;
				fbuilder.uin = cur.uin;
				fbuilder.isReceipt = cur.isReceipt;
				fbuilder.corpId = cur.corpId;
				fbuilder.corpName = cur.corpName;
				WwLog.d(TAG, "filterVoiceMsg", "fbuilder.corpId", fbuilder.corpId, "fbuilder.corpName", fbuilder.corpName);

				WwRichmessage.RichMessage text = MessageManager.buildTextualMessage(WwUtil.getString(R.string.favorite_type_voice));
				fbuilder.setExtension(WwRichmessage.rICHMESSAGE, text);

				arrayList.add(fbuilder);
			}
		}
		if (arrayList.size() <= 0) {
			return null;
		} else {
			foward.messages = new WwRichmessage.ForwardMessage[arrayList.size()];
			foward.messages = arrayList.toArray(foward.messages);
			foward.isHistoryForward = forwardMessages.isHistoryForward;
			// When the entity has no additional conversation name, the title falls back to the
			// merge-forward name built from the forward message's conversation id. getBytes() uses
			// the platform default charset.
			String messageTitle = item.mAdditionalConvName;
			if (StringUtil.isNullOrEmpty(messageTitle)) {
				messageTitle = MessageManager.getMergeForwardMessageName(item.mForwardMsg.getConversationId());
			}
			foward.messageTitle = messageTitle.getBytes();

			// The new ForwardMessages object is set on the item returned by createBaseItem; this
			// method only reads item.mForwardMsg's forward list and never writes to it.
			MessageItem newItem = MessageItem.createBaseItem(item.mForwardMsg);
			newItem.setForwardMessages(foward);
			return newItem;
		}
	}

	/**
	 * Favorite数据缓存
	 */
	private ArrayList<CollectionEntity> mFavoriteData = new ArrayList<CollectionEntity>();

	/**
	 * Returns a shallow copy, so callers can change the list without affecting the cache, while
	 * the entities themselves are shared.
	 */
	public ArrayList<CollectionEntity> getFavoriteData() {
		ArrayList<CollectionEntity> tmpData = new ArrayList<CollectionEntity>();
		tmpData.addAll(mFavoriteData);
		return tmpData;
	}

	public void clearFavoriteCache() {
		if (null != mFavoriteData) {
			mFavoriteData.clear();
		}
	}

	/**
	 * A null or empty argument simply empties the cache.
	 */
	public void setFavoriteDatas(List<CollectionEntity> datas) {
		mFavoriteData.clear();

		if (datas != null && datas.size() > 0) {
			mFavoriteData.addAll(datas);
		}
	}

	public interface IEmojiItemCollectCallback {

		void onEmojiItemCollected(boolean isIncompletePackage, int result, EmojiInfo emojiInfo);
	}
}
