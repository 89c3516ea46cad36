/*
 * Runs a keyword search over collected favorites and lists the matches, using one of two adapters
 * depending on whether the fragment was opened from global search. Text typed in the top bar's
 * search box reaches afterTextChanged and then the search helper. The helper's result callback
 * filters the entities, stores them in mFavoriteData and posts a refresh message; the handler
 * pushes that data into the active adapter and toggles the list and empty views. onCreate must
 * read the arguments before initData picks the adapter, and initData must run before initView
 * binds it. Tapping a result either hands it back to the calling screen or opens a preview.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionFileSearchHelper;
import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectAdapter;
import com.tencent.wework.contact.controller.ContactListBaseAdapter;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoriteSearchFragment extends FilteredListFragment implements TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CollectionFileSearchHelper.ICollectionFileSearchResultCallback, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "FavoriteSearchFragment";
    /**
     * Values for mFrom. Any value other than FROM_GLOBAL_SEARCH takes the default adapter path
     * everywhere in this class.
     */
    public static final int FROM_DEFAULT = 1;
    public static final int FROM_GLOBAL_SEARCH = 2;
    private static final String BUNDLE_KEY_KEYWORD = "bundle_key_keyword";
    private static final String BUNDLE_KEY_FROM = "bundle_key_from";
    /**
     * The only message code handleMessage acts on; messages with any other code are ignored.
     */
    private static final int MSG_TYPE_DATA_REFRESH = 1;
    private static final int MSG_TYPE_SEARCH = 2;
    private SuperListView mFavoriteListView = null;
    private FavoriteListAdapter mFavoriteListAdapter = null;
    /**
     * Adapter used only in global-search mode; it is fed ContactItem wrappers rebuilt from
     * mFavoriteData on every refresh.
     */
    private ContactListBaseAdapter mFavoriteListAdapterForBrianbzhang = null;
    /**
     * Whichever of the two adapters initData created; updateResultView reads its count to decide
     * whether to show the empty view.
     */
    private BaseAdapter mCurrentAdapter = null;
    private TopBarView mTopBarView = null;
    private View mListEmptyView = null;
    private View mSearchMaskView = null;
    private int mFrom = FROM_DEFAULT;
    private boolean mIsFromConv = false;
    private boolean mIsFromMail = false;
    private CollectionFileSearchHelper mSearchHelper = null;
    /**
     * Latest filtered search results. It can become null through removeAllFavoriteData or a null
     * search result passed on unchanged by filterList, so every reader null-checks it.
     */
    private List<CollectionEntity> mFavoriteData = new ArrayList<CollectionEntity>();
    private List<ContactItem> mFavoriteDataForGlobalSearch = new ArrayList<>();
    /**
     * Stays null unless onCreate receives a non-empty keyword or the user types; null or empty
     * means no search mask and no empty-state view.
     */
    protected String mSearchKey = null;
    protected int mSearchHintResId = -1;
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Applies mFavoriteData to the active adapter and then refreshes visibility. In global-search
     * mode the wrapper list is cleared and rebuilt each time, so 3 entities give exactly 3
     * ContactItems and a null mFavoriteData gives an empty list.
     */
    private void handleMessage(Message msg) {
        if (msg.what == MSG_TYPE_DATA_REFRESH) {
            if (mFrom != FROM_GLOBAL_SEARCH) {
                if (mFavoriteListAdapter != null) {
                    mFavoriteListAdapter.updateDataList(mFavoriteData);
                    mFavoriteListAdapter.notifyDataSetChanged();
                }
            } else {
                if (mFavoriteListAdapterForBrianbzhang != null) {
                    mFavoriteDataForGlobalSearch.clear();
                    if (mFavoriteData != null) {
                        for (CollectionEntity collectionEntity : mFavoriteData) {
                            ContactItem contactItem =
                                    ContactItem.createForSearchResult(collectionEntity);
                            mFavoriteDataForGlobalSearch.add(contactItem);
                        }
                    }
                    mFavoriteListAdapterForBrianbzhang.updateDataList(mFavoriteDataForGlobalSearch);
                    mFavoriteListAdapterForBrianbzhang.notifyDataSetChanged();
                }
            }
            // Runs even when the adapter is null, so the empty view always follows the current
            // adapter count.
            refreshView();
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
     * the fragment is collected is dropped.
     */
    static final class MyHandler extends Handler {

        private WeakReference<FavoriteSearchFragment> mOuter = null;

        public MyHandler(FavoriteSearchFragment outer) {
            mOuter = new WeakReference<FavoriteSearchFragment>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mOuter.get() != null) {
                mOuter.get().handleMessage(msg);
            }
        }
    }

    /**
     * Stores no source value, so onCreate leaves mFrom at FROM_DEFAULT.
     */
    public static FavoriteSearchFragment newInstance(String key) {
        FavoriteSearchFragment fragment = new FavoriteSearchFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_KEYWORD, key);
        fragment.setArguments(args);

        return fragment;
    }

    public static FavoriteSearchFragment newInstance(String key, int from) {
        FavoriteSearchFragment fragment = new FavoriteSearchFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_KEYWORD, key);
        args.putInt(BUNDLE_KEY_FROM, from);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Nulls the list instead of clearing it and triggers no refresh; afterwards lookups return
     * null and deleteCollection does nothing until a new search result arrives.
     */
    public void removeAllFavoriteData() {
        mFavoriteData = null;
    }

    /**
     * Linear scan by local id; returns the first match, or null when the list is null or has no
     * match.
     */
    public CollectionEntity getTargetCollectionEntity(long localId) {
        if (mFavoriteData == null) {
            return null;
        }
        for (CollectionEntity entiy : mFavoriteData) {
            if (entiy.mLocalId == localId) {
                return entiy;
            }
        }
        return null;
    }

    public FavoriteSearchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String key = bundle.getString(BUNDLE_KEY_KEYWORD);
        if (bundle.containsKey(BUNDLE_KEY_FROM)) {
            mFrom = bundle.getInt(BUNDLE_KEY_FROM);
        }
        if (key != null && !key.equals("")) {
            mSearchKey = key;
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        mRootView = inflater.inflate(
                R.layout.sdk_collection_file_search_fragment_layout,
                null);
        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mIsFromConv = getActivity().getIntent().getBooleanExtra("Extra_Param_FromConv", false);
        mIsFromMail = getActivity().getIntent().getBooleanExtra("Extra_Param_Mail", false);

        mSearchHelper = new CollectionFileSearchHelper(this);
        if (mFrom != FROM_GLOBAL_SEARCH) {
            mFavoriteListAdapter = new FavoriteListAdapter(getActivity());
            mCurrentAdapter = mFavoriteListAdapter;
        } else {
            mFavoriteListAdapterForBrianbzhang = new CommonSelectAdapter(getActivity());
            mCurrentAdapter = mFavoriteListAdapterForBrianbzhang;
        }
    }

    /**
     * Removes only the first entry with the given id and leaves the view alone; ids of zero or
     * below are ignored. delLocalDatas posts the refresh afterwards.
     */
    public void deleteCollection(long localId) {
        if (localId <= 0 || mFavoriteData == null) {
            return;
        }
        for (int i = 0; i < mFavoriteData.size(); i++) {
            if (mFavoriteData.get(i).mLocalId == localId) {
                mFavoriteData.remove(i);
                break;
            }
        }
    }

    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }

    @Override
    public void bindView() {
        super.bindView();
        mFavoriteListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListEmptyView = mRootView.findViewById(R.id.list_mask_view);
        mSearchMaskView = mRootView.findViewById(R.id.collection_search_mask);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        if (mFrom != FROM_GLOBAL_SEARCH) {
            mFavoriteListView.setAdapter(mFavoriteListAdapter);
        } else {
            mFavoriteListView.setAdapter(mFavoriteListAdapterForBrianbzhang);
        }
        mFavoriteListView.setOnItemClickListener(this);
        mFavoriteListView.setOnItemLongClickListener(this);
        // Touching the mask hides the keyboard and the mask and consumes the touch, so the list
        // underneath does not receive it.
        mSearchMaskView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                mSearchMaskView.setVisibility(View.GONE);
                return true;
            }
        });

        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        if (!isAdded()) {
            return;
        }

        updateResultView();
    }

    private void updateSearchState() {
        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            mSearchMaskView.setVisibility(View.GONE);
        } else {
            mSearchMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no key the list is always shown. With a key and an empty adapter the list is hidden and
     * the empty view shown; for example, key "abc" with 0 results shows only the empty view.
     */
    private void updateResultView() {
        mListEmptyView.setVisibility(View.GONE);
        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            mFavoriteListView.setVisibility(View.VISIBLE);
            mListEmptyView.setVisibility(View.GONE);
        } else {
            if (mCurrentAdapter.getCount() == 0) {
                mFavoriteListView.setVisibility(View.GONE);
                mListEmptyView.setVisibility(View.VISIBLE);
            } else {
                mFavoriteListView.setVisibility(View.VISIBLE);
                mListEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopBarView.setOnButtonClickedListener(this);

        // Returns false so the search box still receives the touch after the mask is updated.
        mTopBarView.setSearchTextOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                updateSearchState();
                return false;
            }
        });

        if (mFrom == FROM_GLOBAL_SEARCH) {
            // In global-search mode the keyboard is not popped automatically; onResume also hides
            // it.
            mTopBarView.setIsAutoShowSoftInput(false);
        }
        // Registers this fragment as the text watcher, which routes every edit to
        // afterTextChanged.
        mTopBarView.setSearchMode(this, mSearchKey, R.string.search_favorite_hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onSearchKeyChanged(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit, including clearing the box, starts a new search; its results come back through
     * onFileSearchResultCallback.
     */
    private void onSearchKeyChanged(String text) {
        mSearchKey = text;
        updateSearchState();
        mSearchHelper.searchData(0, mSearchKey, 107);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtil.isNullOrEmpty(mSearchKey)) {
            mSearchHelper.searchData(0, mSearchKey, 107, true);
        }

        if (mFrom == FROM_GLOBAL_SEARCH) {
            WwUtil.hideSoftInput(getActivity());
        }
    }

    private void previewFile(CollectionEntity collectionEntity) {
        if (collectionEntity.mContentType == 7) {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);

            ShowLocationActivity.start(getActivity(), 0, 0, 0, 3,
                    LocationListManager.LocationDataItem.newInstance(collectionEntity.mMsgItem.getLocationMessage()));

        } else if (collectionEntity.mContentType == 6) {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);
            MyFavoriteItemMultiDetailActivity.start(getActivity(), 0, 0, 0, 4);
        } else if (collectionEntity.mContentType == 8) {
            WwRichmessage.LinkMessage linkMessage = collectionEntity.mMsgItem.getLinkMessage();

            CommonWebViewActivity.startWebActivity(
                    StringUtil.getStringFromUTF8ByteString(linkMessage.title),
                    StringUtil.getStringFromUTF8ByteString(linkMessage.linkUrl));
        } else if (collectionEntity.mContentType == 5) {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);

            int fileTypeImageId = collectionEntity.mMsgItem.getFileTypeImageId();
            String fileName = (collectionEntity.mMsgItem != null && collectionEntity.mMsgItem.getFileContent() != null) ? StringUtil.getStringFromUTF8ByteString(
                    collectionEntity.mMsgItem.getFileContent().fileName) : "";

            long fileSize = collectionEntity.mMsgItem.getFileSize();
            String fileMd5 = collectionEntity.mMsgItem.getFileId();
            byte[] fileKey = collectionEntity.mMsgItem.getmAesKey();
            int fileType = collectionEntity.mMsgItem.getContentType();
            FileDownloadPreviewActivity.start(getActivity(),
                    0, 0, 0, 0, fileTypeImageId, fileName, fileSize, collectionEntity.mMsgItem.getFileEncryptSize(),
                    fileMd5, 3, fileKey,fileType,collectionEntity.mMsgItem.getFileEncryptKey(),
                    collectionEntity.mMsgItem.getFileRandomKey(),
                    collectionEntity.mMsgItem.getFileSessionId(),
                    0);

        } else {
            MyFavoriteItemDetailActivity.start(getActivity(), collectionEntity.mLocalId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectionEntity collectionEntity = null;
        if (mFrom != FROM_GLOBAL_SEARCH) {
            collectionEntity = (CollectionEntity) mFavoriteListAdapter.getItem(position);
        } else {
            ContactItem contactItem = (ContactItem) mFavoriteListAdapterForBrianbzhang.getItem(position);

            collectionEntity = contactItem.mCollectionItem;
        }

        if (shoudInterruptOnItemClick(collectionEntity)) {
            return;
        }

        // Runs before the null check, so it may be given a null entity.
        if (notifyOnCollectionEntitySelect(collectionEntity)) {
            finish();
        } else {
            if (collectionEntity == null) {
                return;
            }

            // A true result from the cross-network check stops the tap here, with no send dialog
            // and no preview.
            if (CrossNetworkLimitManager.getInstance().check(
                    getActivity(), collectionEntity.getForwardMessageItem())) {
                return;
            }

            // When picking for a conversation or mail, the choice is confirmed in a dialog. On
            // confirm the selection is stored in the engine singleton and the activity finishes
            // with RESULT_OK and an Intent that carries no extras.
            if (mIsFromConv || mIsFromMail) {
                final CollectionEntity selectedEntity = collectionEntity;
                CollectionSendConfirmDialogUtil.showCollectionSendDialog(getActivity(), collectionEntity, new CollectionSendConfirmDialogUtil.ConfirmCallBack() {
                    @Override
                    public void onCallBack(boolean confirm) {
                        if (confirm) {
                            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(selectedEntity);
                            Intent data = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                    }
                }, mIsFromMail ? WwUtil.getString(R.string.mail_add_image) : "", "");
            } else {
                CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(collectionEntity);
                MyFavoriteListFragment.previewCollection(getActivity(), collectionEntity);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Removes the entry, then posts the refresh so the adapter is updated through the handler.
     */
    protected void delLocalDatas(long collectionId) {
        if (collectionId <= 0) {
            return;
        }
        deleteCollection(collectionId);
        mHandler.sendEmptyMessage(MSG_TYPE_DATA_REFRESH);
    }

    @Override
    public void onFileSearchResultCallback(List<CollectionEntity> collectList) {
        WwLog.d(TAG, "onFileSearchResultCallback()...",
                collectList != null ? collectList.size() : 0);

        mFavoriteData = filterList(collectList);
        mHandler.sendEmptyMessage(MSG_TYPE_DATA_REFRESH);
    }

    /**
     * With a filter helper, keeps non-null entities the helper accepts whose message content type
     * is 8 or 15; for example, 5 entities with 2 accepted and of type 8 give 2. Without a helper,
     * the mail flow keeps only file messages that have a mail id map and mIsTransFavSuc set. In
     * every other case, including null or empty input, the list is returned unchanged.
     */
    private List<CollectionEntity> filterList(List<CollectionEntity> list) {
        if (list != null && list.size() > 0) {
            MessageItem.FilterHelper filterHelper = getFilterHelper();
            if (filterHelper != null) {
                ArrayList<CollectionEntity> newList = new ArrayList<>();
                for (CollectionEntity entity : list) {
                    if (entity != null && (filterHelper == null || filterHelper.filter(entity.mMsgItem))) {
                        if (entity.mMsgItem != null
                                && (entity.mMsgItem.getContentType() == 8
                                || entity.mMsgItem.getContentType() == 15)) {
                            newList.add(entity);
                        }
                    }
                }
                return newList;
            } else {
                if (mIsFromMail) {
                    ArrayList<CollectionEntity> newList = new ArrayList<>();
                    for (CollectionEntity entity : list) {
                        if (entity != null
                                && entity.mMailIdMap != null
                                && entity.mIsTransFavSuc
                                && entity.mMsgItem != null
                                && entity.mMsgItem.isFileMessage()) {
                            newList.add(entity);
                        }
                    }
                    return newList;
                }
            }
        }
        return list;
    }
}
