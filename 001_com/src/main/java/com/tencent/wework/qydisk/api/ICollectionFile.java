/*
 * Service interface for favorites and collected files. It builds Intents for the favorites, common
 * file list and chat record screens. It adds messages, links, text, local images, files and emoji
 * to favorites, and wraps IMsgItem or raw WWCollectionItem data in ICollectionEntity. Callers
 * reach the implementation through the static get method, which asks MK.service for this
 * interface. Selection is carried through paired setters and getters, such as
 * setSelectedMessageEntity with getSelectedMessageEntity and setSelectedImageItem with
 * getSelectedImageItem. Paged file results arrive through a callback rather than a return value.
 */
package com.tencent.wework.qydisk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;
import java.util.Set;

/**
 * The annotation's name attribute carries the class name paired with this interface.
 */
@ImplApi(name = "com.tencent.pb.collectionfile.CollectionFileApiImpl")
public interface ICollectionFile extends IApi {

    /**
     * Callers obtain the implementation from MK.service keyed by this interface's Class object
     * instead of constructing one.
     */
    static ICollectionFile get() {
        return MK.service(ICollectionFile.class);
    }

    /**
     * Constant string key; like every field declared in an interface it is implicitly public,
     * static and final, so it can be shared without an instance.
     */
    String EXTRA_KEY_ONLINE_CUSTOMER_SERVICE_HISTORY_MESSAGELIST_FRAMENT_PARAM = "extra_key_online_customer_service_history_messagelist_frament_param";

    /**
     * Returns the Activity class itself rather than an Intent, so callers can build their own
     * Intent or compare classes.
     */
    Class<? extends android.app.Activity> getMyFavoriteActivityClass();

    /**
     * Returns a Fragment class, leaving instantiation and arguments to the caller.
     */
    Class<? extends androidx.fragment.app.Fragment> getOnlineCustomerServiceHistoryMessageListFramentClass();

    void startInnerCustomerServiceHistoryMessageListActivity(Context context, ConversationItem.ConversationID conversationId);

    /**
     * Each obtainIntent_ method returns an Intent for the caller to launch; this overload takes
     * only the Activity.
     */
    android.content.Intent obtainIntent_MyFavoriteActivity(android.app.Activity activity);

    android.content.Intent obtainIntent_FavoriteSearch(android.app.Activity activity, String searchKey, int requestCode);

    /**
     * Widest Activity overload, taking type filters, time bounds, search ids, a tab, a forward
     * flag and a request code together.
     */
    android.content.Intent obtainIntent_MyFavoriteActivity(android.app.Activity activity, int[] showType, String msgTime, String info, boolean showCustomerserviceHistoryTab, long searchRootFavoriteId, String timeStart, String timeEnd, int tabId, int requestCode, boolean isForward, long searchStartId);

    /**
     * Takes a Context rather than an Activity, so it can be called where no Activity is at hand.
     */
    android.content.Intent obtainIntent_MyFavoriteActivity(Context activity, int tabId, boolean isForward, long forwardFlag);

    /**
     * Only overload with an IntentCallback1<Long> parameter, the path by which a Long result
     * reaches the caller.
     */
    android.content.Intent obtainIntent_MyFavoriteActivity(android.app.Activity activity, int[] showType, String timeStart, String timeEnd, boolean showCustomerserviceHistoryTab, long searchRootFavoriteId, String info, String msgTime, int fromGlobalSearch, int tabId, boolean isForward, long forwardFlag, com.tencent.wework.common.intent.IntentCallback1<Long> resultCallback);

    android.content.Intent obtainIntent_MyFavoriteActivity(android.app.Activity activity, int tabId, boolean isForward, long forwardFlag, String timeStart, String timeEnd, String info, String msgTime);

    android.content.Intent obtainIntent_CommonFileList(android.app.Activity activity);

    /**
     * vid and corpId are primitive long here.
     */
    android.content.Intent obtainIntent_CommonFileList(android.app.Activity activity, long vid, long corpId);

    /**
     * Same ids as boxed Long, unlike the primitive overload above, alongside a session id and open
     * type.
     */
    android.content.Intent obtainIntent_CommonFileList(Context context, Long vid, Long corpId, boolean isCustomServicePrivateTalk, int openType, String sessionId);

    android.content.Intent obtainIntent_CommonFileList(android.app.Activity activity, long vid, long corpId, int openType, String forwardSessionId, String historyTab, String fromType, boolean dotLogFrom, String sourceInfo, String authInstId, boolean enterpriseClose);

    android.content.Intent obtainIntent_ChatRecordDetailActivity(android.app.Activity activity);

    /**
     * Multi-message variant; it reports its outcome as a boolean return.
     */
    boolean addMultiFavorite(List<IMsgItem> msgitemList, long srcMsgItemId, android.app.Activity activity);

    /**
     * Four addSingleFavoriteItem overloads follow: by message item, by conversation and message
     * ids, by collection entity with a boolean return, and by message item with a
     * Callback<Integer> for the result.
     */
    void addSingleFavoriteItem(IMsgItem msgitem, int favoriteType, android.app.Activity activity);

    void addSingleFavoriteItem(long convId, long msgId, int favoriteType, android.app.Activity activity);

    boolean addSingleFavoriteItem(ICollectionEntity entity, int isCheckAdminPermission, android.app.Activity activity);

    void addSingleFavoriteItem(IMsgItem item, android.app.Activity activityContext, Callback<Integer> favCallback);

    /**
     * Stores the entity read back by the getSelectedMessageEntity overloads.
     */
    void setSelectedMessageEntity(ICollectionEntity entity);

    void setSelectedImageItem(IMsgItem msgitem);

    /**
     * Selects by conversation and message id rather than by item; getSelectedChatImageList returns
     * a list of IMsgItem.
     */
    void setSelectedChatImageEntity(long convId, long msgId);

    void shareRecordToWechat(android.app.Activity activity, IMsgItem chatRecordMessage);

    /**
     * Returns a boolean; the OnClickListener is the route by which the dialog's button clicks
     * reach the caller.
     */
    boolean showCollectionSendConfirmDialogUtilDialogForCommonSelect(android.app.Activity activity, String extraText, String selectListTitle, android.content.DialogInterface.OnClickListener callback, CharSequence nickNameMerge, int nickNumMerge, long baseSignVid, CharSequence targetText, int focusSelectIndx, String comeFromSnapshotTab, List<String> selectListText, int selectMaxCount);

    void startChatRecordDetailActivity(Context host, IMsgItem msgchatRecord);

    /**
     * Extended overload adding an auth instance id and an entry-from-customer flag.
     */
    void startChatRecordDetailActivity(Context host, IMsgItem msgchatRecord, long authInstId, boolean enterFromCustomer);

    void startMyFavoriteItemMultiDetailActivity(Context com, long favoriteId, long authInstId, int ngroup, int ntotal, boolean isFav);

    /**
     * One of two getSelectedMessageEntity overloads; this one takes authInstId, while the one near
     * the end takes no arguments.
     */
    ICollectionEntity getSelectedMessageEntity(long authInstId);

    IMsgItem getSelectedImageItem();

    /**
     * Takes a Set<Integer>, so duplicate ids collapse before the call.
     */
    void cancelEmojiItems(Set<Integer> deleteList);

    List<IMsgItem> getSelectedChatImageList();

    /**
     * initCollectionEntity overloads wrap either an IMsgItem with favorite ids or a raw
     * WWCollectionItem; this one takes favoriteId as int, the next takes it as long with a
     * clientId.
     */
    ICollectionEntity initCollectionEntity(IMsgItem item, int favoriteId);

    ICollectionEntity initCollectionEntity(IMsgItem item, long favoriteId, long clientId);

    ICollectionEntity initCollectionEntity(WwCollection.WWCollectionItem item, boolean isMsgItemNull);

    /**
     * Adds a third boolean flag to the WWCollectionItem overload above.
     */
    ICollectionEntity initCollectionEntity(WwCollection.WWCollectionItem item, boolean isMsgItemNull, boolean isFromSSS360);

    void addEmojiItem(WwRichmessage.EmotionMessage emotionMsg, boolean fromHit, boolean checkAdmin);

    /**
     * Link, text and local image variants each take the Activity first and build a favorite from
     * plain values instead of a message item.
     */
    void addSingleFavoriteItemAsLinkMessage(android.app.Activity activity, long vid, String url, String lurl, String title, String image, long corpId);

    void addSingleFavoriteItemAsTextMessage(android.app.Activity activity, long vid, String contentText);

    void addSingleFavoriteImageItemByLocalPath(android.app.Activity activity, String localPath);

    void addFileItem(IMsgItem fileMsgItem);

    /**
     * Two forwardMessage overloads; the second adds a multi-forward flag and both return a
     * boolean.
     */
    boolean forwardMessage(Activity activity, Intent intent);

    boolean forwardMessage(Activity activity, Intent intent, boolean isMultiForward);

    void previewCollectionByMyFavoriteListFragment(android.app.Activity activity, ICollectionEntity collectionEntity);

    List<IMsgItem> getFavoriteImageFileData();

    /**
     * Two lookups map a file name to an int resource id, one for list icons and one for pop-up
     * icons.
     */
    int getFileTypeImageResource(String fileName);

    int getPopFileTypeImageResource(String fileName);

    /**
     * The method is void, so results come back through the ICollectionGetMyFileListCallack
     * argument.
     */
    void GetMyFileDataNextList2(LocalJNI.ConversationKey cvkey, int fileType, long fileSearchId, int maxReqNum, ICollectionGetMyFileListCallack callback, int tabId);

    /**
     * Takes an int array of collection ids, so several can be deleted in one call.
     */
    void DeleteMyFileCollection(int[] collectionid);

    void clearFavoriteCache();

    void cancelFavoriteByLocalId(int localId);

    boolean checkSelectMessageFavoriteState(long localId);

    /**
     * Exposes a value through a method call rather than a constant field.
     */
    int get_FROM_GLOBAL_SEARCH();

    boolean cancelDialog_CollectionSendConfirmDialogUtil();

    /**
     * Takes an array of User, a LinkMessage and custom confirm and cancel labels; button clicks
     * return through the listener.
     */
    void showCollectionSendConfirmDialogUtilDialogFromOpenApi(Context viewContext, User[] user, WwRichmessage.LinkMessage linkMessage, android.content.DialogInterface.OnClickListener callback, String confirm, String cancel);

    /**
     * Returns an array of CharSequence built from the sub messages and search data.
     */
    CharSequence[] getChatBriefString(WwRichmessage.ForwardMessage[] subMessages, WwCollection.WWCollectionExtraSearchData extraSearch, String sessionKey, boolean isNeedMerge);

    /**
     * Builds an EmojiInfo from a WWCollectionItem argument.
     */
    EmojiInfo getEmojiInfo(WwCollection.WWCollectionItem intent);

    /**
     * No-argument counterpart of getSelectedMessageEntity(long).
     */
    ICollectionEntity getSelectedMessageEntity();

    /**
     * Method form of a forward flag; the constant below holds the value 1 directly.
     */
    long get_COLLECTION_FORWARD_FLAG();

    /**
     * Compile-time constant 1 that is inlined into callers, so changing it requires recompiling
     * them.
     */
    long COLLECTION_FORWARD_FLAG = 1;

}
