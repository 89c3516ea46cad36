/*
 * Runs keyword searches over conversation files or favorites and reports each result list to the
 * one callback given at construction. searchData records the conversation, key and data mode. When
 * the key or mode changes, it drops the cached results and any pending request, then posts a
 * request to a main-looper Handler with a 100 ms delay, so a call with a different key or mode
 * inside that window cancels the earlier one. When the message fires, the data mode selects either
 * a file search scoped to the conversation or a favorites search on the collection service. Each
 * asynchronous reply carries the key and mode it was issued with, and handleSearchFileResult
 * ignores replies that no longer match the current state before it parses, filters and stores the
 * list.
 */
package com.tencent.pb.collectionfile.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.ICollectionFavoriteListCallack;
import com.tencent.weworklocal.foundation.callback.ICollectionMyFileListCallack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import java.util.ArrayList;
import java.util.List;

public class CollectionFileSearchHelper {

    private final static String TAG = "CollectionFileSearchHelper";
    private int mDataModel = SearchDataMode.SEARCH_DATA_MODEL_ALL_FILES; //这边是搜索的界面
    /**
     * Remote id of the conversation to search; searchMyFile resolves it through
     * ConversationEngine, and a change to it alone does not clear the cached list.
     */
    private long mConversationId = 0;
    /**
     * Key of the latest request, always compared ignoring case, so "Doc" and "doc" count as the
     * same search.
     */
    private String mSearchKey = null;
    private ICollectionFileSearchResultCallback mSearchCallBack = null;
    /**
     * Latest results handed to the callback; resetSearchHelper empties this list in place, while
     * each accepted reply replaces it with a new list.
     */
    private List<CollectionEntity> mFileSearchResultList = new ArrayList<CollectionEntity>();
    public CollectionFileSearchHelper(ICollectionFileSearchResultCallback callback) {
        mSearchCallBack = callback;
    }

    /**
     * Message code for the delayed search request; resetSearchHelper removes pending messages by
     * this code.
     */
    public static final class MsgCode {
        public static final int REQUEST_START_SEARCH_MSG = 100;// 请求开始搜索
    }

    /**
     * Data modes accepted by searchData; handleStartSearchMsg maps each one to a file type or to
     * the favorites search, and any other value starts no search.
     */
    public static final class SearchDataMode {
        public static final int SEARCH_DATA_MODEL_ALL_FILES = 100;   //搜索-全部
        public static final int SEARCH_DATA_MODEL_PICTURE   = 103;   //搜索-图片
        public static final int SEARCH_DATA_MODEL_DOCUMENT  = 102;   //搜索-文档
        public static final int SEARCH_DATA_MODEL_ZIP       = 104;    //搜索-压缩包
        public static final int SEARCH_DATA_MODEL_CHAT_IMAGE   = 105;    // 聊天记录里的图片
        public static final int SEARCH_DATA_MODEL_NOTCHAT_IMAGE = 106;   //  非聊天记录里的图片
        public static final int SEARCH_DATA_MODEL_FAVORITE     = 107;  //搜索-收藏夹
    }
    /**
     * A null key never matches, so a null request is always treated as new; conversation and mode
     * must match exactly, and the key must match ignoring case.
     */
    private boolean isSameSearch(long conversationId, String searchKey, int dataModel) {
        if (conversationId != mConversationId) {
            return false;
        }
        if (dataModel != mDataModel) {
            return false;
        }
        if (searchKey == null) {
            return false;
        }
        return searchKey.equalsIgnoreCase(mSearchKey);
    }
    /**
     * Without forcing, a repeat of the current search only re-reports the cached list.
     */
    public void searchData(long conversationId, String searchKey, int dataModel) {//默认不强制刷新
        searchData(conversationId, searchKey, dataModel, false);
    }

    public void searchData(long conversationId, String searchKey, int dataModel, boolean forceSearch) {//强制刷新
        // Example: a second call with key "pdf" and the same mode and conversation re-sends the
        // current list and sends no new request; forceSearch true skips this shortcut.
        if (isSameSearch(conversationId, searchKey, dataModel) && !forceSearch) {//同样一次搜索
            WwLog.d(TAG, "same search", "key:", searchKey, "model:", dataModel);
            notifySearchResult();
            return;
        }
        // A changed mode, a null key, a changed key (ignoring case) or a forced search clears
        // cached results and cancels the pending request, so only the new request's message stays
        // queued.
        if (dataModel != mDataModel) {
            resetSearchHelper();
        }
        if (searchKey == null) {
            resetSearchHelper();
        }
        else if (searchKey.equalsIgnoreCase(mSearchKey) == false) {
            resetSearchHelper();
        }
        else if (forceSearch == true) {
            resetSearchHelper();
        }
        // State is stored before posting, because handleStartSearchMsg and the reply check read
        // these fields rather than the message contents.
        mConversationId = conversationId;
        mSearchKey = searchKey;
        mDataModel = dataModel;
        if (StringUtil.isNullOrEmpty(searchKey) == false) {
            Message msg = mHandler.obtainMessage(MsgCode.REQUEST_START_SEARCH_MSG, searchKey);
            // The 100 ms delay lets a following call with a different key cancel this message
            // before it runs.
            mHandler.sendMessageDelayed(msg, 100);
        } else {
            // A null or empty key starts no search and reports the current list, which is empty
            // when a reset has just run.
            if (mSearchCallBack != null) {
                mSearchCallBack.onFileSearchResultCallback(mFileSearchResultList);
            }
        }
    }
    private void resetSearchHelper() {
        mFileSearchResultList.clear();
        mHandler.removeMessages(MsgCode.REQUEST_START_SEARCH_MSG);
    }
    /**
     * Example: mode SEARCH_DATA_MODEL_PICTURE (103) calls searchMyFile(2); each value passed is
     * the file type argument for the collection service, and a mode not listed here sends nothing.
     */
    private void handleStartSearchMsg() {
        if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_ALL_FILES) {
            searchMyFile(1073741823);
        } else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_PICTURE) {
            searchMyFile(2);
        } else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_DOCUMENT) {
            searchMyFile(1);
        } else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_ZIP) {
            searchMyFile(4);
        } else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_CHAT_IMAGE) {
            searchMyFile(128);
        } else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_NOTCHAT_IMAGE) {
            searchMyFile(1073741695);
        }else if (mDataModel == SearchDataMode.SEARCH_DATA_MODEL_FAVORITE) {
            searchFavorite();
        }
    }
    /**
     * Bound to the main looper, so handleStartSearchMsg runs on the main thread whichever thread
     * called searchData.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MsgCode.REQUEST_START_SEARCH_MSG) {
                handleStartSearchMsg();
            }
        }
    };
    /**
     * Looks up the collection service through the current profile on every call; nothing is
     * cached.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }
    private void searchMyFile(int fileType) {
        WwLog.d(TAG, "searchMyFile:", mConversationId, mSearchKey, fileType);
        ConversationItem conversation = ConversationEngine.getInstance().getConversationItemByRemoteId(mConversationId);
        // If the id maps to no conversation, no request is sent and the callback is not called for
        // this key.
        if (conversation == null) {
            return;
        }
        // The service takes a key built from the conversation's own remote id and type.
        LocalJNI.ConversationKey conv_key = new LocalJNI.ConversationKey();
        conv_key.remoteId = conversation.getRemoteId();
        conv_key.type = conversation.getConversationType();
        getCollectionService().SearchMyFileDataByKeyword(conv_key, mSearchKey, fileType, new ICollectionMyFileListCallack() {

            // Together with the copied mode, this lets handleSearchFileResult tell whether the
            // reply still belongs to the current search.
            final String key = mSearchKey; //记录发起搜索时的关键字
            int dataMode = mDataModel;
            @Override
            public void onResult(int res, byte[] strParams) {
                WwLog.d(TAG, "searchMyFile onResult()", res);
                // The result code res is only logged; the payload is parsed whatever its value.
                handleSearchFileResult(strParams,key,dataMode);
            }
        });
    }
    /**
     * Unlike searchMyFile, the favorites search is not scoped to a conversation.
     */
    private void searchFavorite() {
        WwLog.d(TAG, "searchFavorite:", mSearchKey);
        getCollectionService().SearchFavoriteDataByKeyword(mSearchKey, new ICollectionFavoriteListCallack() {
            final String key = mSearchKey; //记录发起搜索时的关键字
            final int dataMode = mDataModel;
            @Override
            public void onResult(int res, boolean isNeedPreload, byte[] strParams) {
                WwLog.d(TAG, "searchFavorite onResult()", res);
                handleSearchFileResult(strParams,key,dataMode);

            }
        });
    }

    /**
     * Parses the serialized item list; any parse error is logged and yields null, which
     * handleSearchFileResult treats like an empty result.
     */
    public static WwCollection.WWCollectionItem[] genCollectionItem(byte[] data) {
        WwCollection.WWCollectionItemList list = null;
        try {
            list = WwCollection.WWCollectionItemList.parseFrom(data);
        } catch (Throwable e) {
            WwLog.w(TAG, "parse Exception. ", e);
        }
        if (null == list) {
            return null;
        }
        return list.collectionItemList;
    }
    /**
     * Each response for the current key and data mode replaces the cached list and is reported.
     * Responses for an earlier key or data mode are dropped.
     */
    private void handleSearchFileResult(byte[] strParams, String key, int dataMode) {
        // Example: a reply issued for key "rep" arrives after the key became "report"; the keys
        // differ, so the reply is dropped and the list stays as it is.
        if (dataMode != mDataModel || key == null || !key.equalsIgnoreCase(mSearchKey)) {
            WwLog.d(TAG, "handleSearchFileResult() outdated", key, dataMode);
            return;
        }
        WwCollection.WWCollectionItem[] items = genCollectionItem(strParams);
        List<CollectionEntity> result = new ArrayList<CollectionEntity>();
        // An unparsable or empty reply still replaces the cached list and reports an empty list.
        if (items == null || items.length <= 0) {
            mFileSearchResultList = result;
            mSearchCallBack.onFileSearchResultCallback(result);
        } else {
            WwLog.d(TAG, "handleSearchFileResult()...", mConversationId, strParams.length, key, dataMode);
            CollectionEntity entity = null;
            for (WwCollection.WWCollectionItem item : items) {
                if (item == null) {
                    continue;
                }
                // The second argument tells the entity whether the item comes from the favorites
                // search.
                entity = new CollectionEntity(item, dataMode == SearchDataMode.SEARCH_DATA_MODEL_FAVORITE);
                // 跳过内容类型为 29 的消息
                if (entity != null && entity.mMsgItem != null && entity.mMsgItem.getContentType() != 29) {
                    result.add(entity);
                }
            }
            // The list is replaced, not merged, so each reply shows only its own items.
            mFileSearchResultList = result;//赋值给这个列表
            mSearchCallBack.onFileSearchResultCallback(result);
        }
    }

    /**
     * Re-reports the cached list unchanged; used when a request repeats the current search.
     */
    private void notifySearchResult() {
        if (mSearchCallBack != null) {
            mSearchCallBack.onFileSearchResultCallback(mFileSearchResultList);
        }
    }

    /**
     * The list passed in may be the instance the helper keeps, which a later reset clears in
     * place.
     */
    public interface ICollectionFileSearchResultCallback {
        public void onFileSearchResultCallback(List<CollectionEntity> result);
    }
}
