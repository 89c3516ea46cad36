package com.tencent.pb.collectionfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.qydisk.api.ICollectionEntity;
import com.tencent.wework.qydisk.api.ICollectionFile;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;
import java.util.Set;

/**
 * Only the members the app calls do work; the others return a default value or do nothing.
 */
public class CollectionFileApiImpl implements ICollectionFile {
    @Override
    public Class<? extends Activity> getMyFavoriteActivityClass() {
        return null;
    }

    @Override
    public Class<? extends Fragment> getOnlineCustomerServiceHistoryMessageListFramentClass() {
        return null;
    }

    @Override
    public void startInnerCustomerServiceHistoryMessageListActivity(Context context, ConversationItem.ConversationID conversationId) {
    }

    @Override
    public Intent obtainIntent_MyFavoriteActivity(Activity activity) {
        return null;
    }

    @Override
    public Intent obtainIntent_FavoriteSearch(Activity activity, String searchKey, int requestCode) {
        return null;
    }

    /**
     * Opens the favorites list in select-for-result mode. As the caller passes them, the values are
     * the message types to show, the title, the empty-list hint, whether a pick needs confirming,
     * the size cap, the out-of-size warning and its button text; isForward and searchStartId go to
     * the activity's fromConv and convId. The pick is read back with getSelectedMessageEntity().
     */
    @Override
    public Intent obtainIntent_MyFavoriteActivity(Activity activity, int[] showType, String msgTime, String info, boolean showCustomerserviceHistoryTab, long searchRootFavoriteId, String timeStart, String timeEnd, int tabId, int requestCode, boolean isForward, long searchStartId) {
        MyFavoriteActivity.Params params = new MyFavoriteActivity.Params();
        params.filterSupportMessageType = showType;
        params.title = msgTime;
        params.emptyListHintText = info;
        FilteredListFragment.SelectForResultBundle bundle = new FilteredListFragment.SelectForResultBundle();
        bundle.selectNeedConfirm = showCustomerserviceHistoryTab;
        bundle.selectMaxSize = (int) searchRootFavoriteId;
        bundle.selectWarningOutOfSize = timeStart;
        bundle.selectWarningOk = timeEnd;
        params.selectForResultBundle = bundle;
        return MyFavoriteActivity.obtainIntent(activity, isForward, searchStartId, params);
    }

    @Override
    public Intent obtainIntent_MyFavoriteActivity(Context activity, int tabId, boolean isForward, long forwardFlag) {
        return null;
    }

    @Override
    public Intent obtainIntent_MyFavoriteActivity(Activity activity, int[] showType, String timeStart, String timeEnd, boolean showCustomerserviceHistoryTab, long searchRootFavoriteId, String info, String msgTime, int fromGlobalSearch, int tabId, boolean isForward, long forwardFlag, IntentCallback1<Long> resultCallback) {
        return null;
    }

    @Override
    public Intent obtainIntent_MyFavoriteActivity(Activity activity, int tabId, boolean isForward, long forwardFlag, String timeStart, String timeEnd, String info, String msgTime) {
        return null;
    }

    @Override
    public Intent obtainIntent_CommonFileList(Activity activity) {
        return null;
    }

    @Override
    public Intent obtainIntent_CommonFileList(Activity activity, long vid, long corpId) {
        return null;
    }

    @Override
    public Intent obtainIntent_CommonFileList(Context context, Long vid, Long corpId, boolean isCustomServicePrivateTalk, int openType, String sessionId) {
        return null;
    }

    @Override
    public Intent obtainIntent_CommonFileList(Activity activity, long vid, long corpId, int openType, String forwardSessionId, String historyTab, String fromType, boolean dotLogFrom, String sourceInfo, String authInstId, boolean enterpriseClose) {
        return null;
    }

    @Override
    public Intent obtainIntent_ChatRecordDetailActivity(Activity activity) {
        return null;
    }

    @Override
    public boolean addMultiFavorite(List<IMsgItem> msgitemList, long srcMsgItemId, Activity activity) {
        return false;
    }

    @Override
    public void addSingleFavoriteItem(IMsgItem msgitem, int favoriteType, Activity activity) {
    }

    @Override
    public void addSingleFavoriteItem(long convId, long msgId, int favoriteType, Activity activity) {
    }

    @Override
    public boolean addSingleFavoriteItem(ICollectionEntity entity, int isCheckAdminPermission, Activity activity) {
        return false;
    }

    @Override
    public void addSingleFavoriteItem(IMsgItem item, Activity activityContext, Callback<Integer> favCallback) {
    }

    @Override
    public void setSelectedMessageEntity(ICollectionEntity entity) {
    }

    @Override
    public void setSelectedImageItem(IMsgItem msgitem) {
    }

    @Override
    public void setSelectedChatImageEntity(long convId, long msgId) {
    }

    @Override
    public void shareRecordToWechat(Activity activity, IMsgItem chatRecordMessage) {
    }

    @Override
    public boolean showCollectionSendConfirmDialogUtilDialogForCommonSelect(Activity activity, String extraText, String selectListTitle, DialogInterface.OnClickListener callback, CharSequence nickNameMerge, int nickNumMerge, long baseSignVid, CharSequence targetText, int focusSelectIndx, String comeFromSnapshotTab, List<String> selectListText, int selectMaxCount) {
        return false;
    }

    @Override
    public void startChatRecordDetailActivity(Context host, IMsgItem msgchatRecord) {
    }

    @Override
    public void startChatRecordDetailActivity(Context host, IMsgItem msgchatRecord, long authInstId, boolean enterFromCustomer) {
    }

    @Override
    public void startMyFavoriteItemMultiDetailActivity(Context com, long favoriteId, long authInstId, int ngroup, int ntotal, boolean isFav) {
    }

    @Override
    public ICollectionEntity getSelectedMessageEntity(long authInstId) {
        return null;
    }

    @Override
    public IMsgItem getSelectedImageItem() {
        return null;
    }

    @Override
    public void cancelEmojiItems(Set<Integer> deleteList) {
    }

    @Override
    public List<IMsgItem> getSelectedChatImageList() {
        return null;
    }

    @Override
    public ICollectionEntity initCollectionEntity(IMsgItem item, int favoriteId) {
        return null;
    }

    @Override
    public ICollectionEntity initCollectionEntity(IMsgItem item, long favoriteId, long clientId) {
        return null;
    }

    @Override
    public ICollectionEntity initCollectionEntity(WwCollection.WWCollectionItem item, boolean isMsgItemNull) {
        return null;
    }

    @Override
    public ICollectionEntity initCollectionEntity(WwCollection.WWCollectionItem item, boolean isMsgItemNull, boolean isFromSSS360) {
        return null;
    }

    @Override
    public void addEmojiItem(WwRichmessage.EmotionMessage emotionMsg, boolean fromHit, boolean checkAdmin) {
    }

    @Override
    public void addSingleFavoriteItemAsLinkMessage(Activity activity, long vid, String url, String lurl, String title, String image, long corpId) {
    }

    @Override
    public void addSingleFavoriteItemAsTextMessage(Activity activity, long vid, String contentText) {
    }

    @Override
    public void addSingleFavoriteImageItemByLocalPath(Activity activity, String localPath) {
    }

    @Override
    public void addFileItem(IMsgItem fileMsgItem) {
    }

    @Override
    public boolean forwardMessage(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean forwardMessage(Activity activity, Intent intent, boolean isMultiForward) {
        return false;
    }

    @Override
    public void previewCollectionByMyFavoriteListFragment(Activity activity, ICollectionEntity collectionEntity) {
    }

    @Override
    public List<IMsgItem> getFavoriteImageFileData() {
        return null;
    }

    @Override
    public int getFileTypeImageResource(String fileName) {
        return 0;
    }

    @Override
    public int getPopFileTypeImageResource(String fileName) {
        return 0;
    }

    @Override
    public void GetMyFileDataNextList2(LocalJNI.ConversationKey cvkey, int fileType, long fileSearchId, int maxReqNum, ICollectionGetMyFileListCallack callback, int tabId) {
    }

    @Override
    public void DeleteMyFileCollection(int[] collectionid) {
    }

    @Override
    public void clearFavoriteCache() {
    }

    @Override
    public void cancelFavoriteByLocalId(int localId) {
    }

    @Override
    public boolean checkSelectMessageFavoriteState(long localId) {
        return false;
    }

    @Override
    public int get_FROM_GLOBAL_SEARCH() {
        return 0;
    }

    @Override
    public boolean cancelDialog_CollectionSendConfirmDialogUtil() {
        return false;
    }

    @Override
    public void showCollectionSendConfirmDialogUtilDialogFromOpenApi(Context viewContext, User[] user, WwRichmessage.LinkMessage linkMessage, DialogInterface.OnClickListener callback, String confirm, String cancel) {
    }

    @Override
    public CharSequence[] getChatBriefString(WwRichmessage.ForwardMessage[] subMessages, WwCollection.WWCollectionExtraSearchData extraSearch, String sessionKey, boolean isNeedMerge) {
        return null;
    }

    @Override
    public EmojiInfo getEmojiInfo(WwCollection.WWCollectionItem intent) {
        return null;
    }

    /**
     * The entity the favorites list stored when the user picked an item; null when nothing was
     * picked.
     */
    @Override
    public ICollectionEntity getSelectedMessageEntity() {
        CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
        return entity == null ? null : new CollectionEntityView(entity);
    }

    @Override
    public long get_COLLECTION_FORWARD_FLAG() {
        return COLLECTION_FORWARD_FLAG;
    }

    /**
     * CollectionEntity does not implement ICollectionEntity, so this reads the entity's own fields
     * and methods through the interface.
     */
    private static class CollectionEntityView implements ICollectionEntity {
        private final CollectionEntity mEntity;

        CollectionEntityView(CollectionEntity entity) {
            mEntity = entity;
        }

        @Override
        public long getLocalId() {
            return mEntity.mLocalId;
        }

        @Override
        public WwCollection.WWCollectionData transToRawCollectionData(boolean param) {
            return mEntity.transToRawCollectionData(param);
        }

        @Override
        public int getContentType() {
            return mEntity.mContentType;
        }

        @Override
        public IMsgItem getMsgItem() {
            return mEntity.mMsgItem;
        }

        @Override
        public IMsgItem getForwardMsg() {
            return mEntity.mForwardMsg;
        }

        @Override
        public IMsgItem getForwardMessageItem() {
            return mEntity.getForwardMessageItem();
        }

        @Override
        public boolean getIsTransFavSuc() {
            return mEntity.mIsTransFavSuc;
        }

        @Override
        public int getSaveEmoRetValue() {
            return mEntity.mSaveEmoRetValue;
        }

        @Override
        public CharSequence getMainTextForSearchResult() {
            return mEntity.getMainTextForSearchResult();
        }

        @Override
        public CharSequence getSubTextForSearchResult() {
            return mEntity.getSubTextForSearchResult();
        }

        @Override
        public WwCollection.WWCollectionItemExtraParam getFavIdRawData() {
            return mEntity.getFavIdRawData();
        }

        @Override
        public long getTime() {
            return mEntity.mTime;
        }

        @Override
        public void setTime(long param) {
            mEntity.mTime = param;
        }
    }
}
