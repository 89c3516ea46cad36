/*
 * Runs a search page: text typed in the top bar search field is debounced into onSearchKeyChanged,
 * a DataSearchHelper calls back with users, conversations and chat history, and those results are
 * merged with what was already found for the same key before the adapter is updated.
 * updateResultView switches the page among mask, loading, empty and list states from the current
 * key, the adapter count and the server helper's progress. bindView must run before initData and
 * initView because both use the bound views, and initData must run before initView because the
 * ServerSearchHelper is built from mSearchHelper. Subclasses adjust behaviour through hooks such
 * as initDataSource, needWatermark and updateSearchResultList.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.CollectionUtil;
import com.tencent.moai.platform.osslog.OSSLogWwlocalPerformance;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommonSearchFragment extends SuperFragment implements Handler.Callback, AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, DataSearchHelper.IDataSearchResultCallback {
    private static final String TAG = "CommonSearchFragment";
    /**
     * Registered with the event center in initData; onTPFEvent refreshes the view when this topic
     * arrives.
     */
    private static final String[] EVENT_TOPICS = {"topic_refresh_search_result"};

    public static class EventTopic {
        public static final String EVENT_TOPIC_REFRESH_SEARCH_RESULT = "topic_refresh_search_result";
    }

    public static class RequestCode {
        public static final int REQUEST_CODE_CONTACT_DETAIL = 0;

        protected RequestCode() {
        }
    }

    /**
     * Current search text; null or empty shows the mask, and each search callback is checked
     * against it to drop stale results.
     */
    protected String mSearchKey = null;
    protected View mListMaskView = null;
    protected SuperListView mResultList = null;
    protected View mSearchRecommendContainer = null;
    protected GridView mSearchRecommendList = null;
    protected EmptyViewStub mEmptyView = null;
    protected View mPageLoadingView = null;
    protected TopBarView mTopBarView = null;
    protected DataSearchHelper mSearchHelper = null;
    protected ContactListBaseAdapter mDataAdapter = null;
    protected SearchRecommendAdapter mSearchRecomendAdapter = null;
    protected List<ContactItem> mSearchResult = null;
    /**
     * -1 keeps whatever icon the layout defines for the mask.
     */
    protected int mMaskIconResId = -1;
    public int mSearchHintResId = -1;
    protected boolean mSearchMode = true;
    protected String mTitle = null;
    protected Handler mHandler = null;
    /**
     * Set on every text change and cleared by checkAndScrollSearchResult2Top, so only the first
     * result delivery after typing scrolls the list back to the top.
     */
    private boolean mSrollSearchResult2Top = false;
    private final int MSG_CODE_SCROLL_TO_TOP_AFTER_SEARCH_KEY_CHANGED = 101;
    protected int mSearchDataResultMask = 0;
    protected int mSearchUserErrorCode = 0;
    protected String mSearchUserErrorMsg = "";
    protected boolean isFromClickMore = false;
    protected static final int MSG_WHAT_START_SEARCH_DELAY = 102;
    protected ServerSearchHelper mServerSearchHelper = null;
    private long startSearchTime = 0;
    /**
     * True from a key change until a matching search callback; while true, an empty adapter shows
     * the loading view instead of the empty view.
     */
    protected boolean mIsSearching = false;
    /**
     * One shared runnable: each keystroke overwrites its searchKey before reposting, so whichever
     * run fires uses the latest text.
     */
    private SearchTask mSearchTask = new SearchTask();

    /**
     * Reuses the existing list when there is one and only allocates on the first call.
     */
    protected void clearSearchResult() {
        if (this.mSearchResult == null) {
            this.mSearchResult = new ArrayList();
        } else {
            this.mSearchResult.clear();
        }
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void initData(Context context, AttributeSet attrs) {
        initDataAdaper();
        initDataSource();
        // The fragment itself is the Handler callback, so message 101 reaches handleMessage.
        this.mHandler = new Handler(this);
        this.mSearchHelper = new DataSearchHelper(this);
        this.mResultList.setAdapter(this.mDataAdapter);
        this.mDataAdapter.updateDataList(this.mSearchResult);
        this.mSearchRecommendList.setAdapter(this.mSearchRecomendAdapter);
        boolean needWaterMark = needWatermark();
        if (needWaterMark) {
            this.mDataAdapter.setBackgroundTransparentEnabled(true);
            this.mResultList.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        }
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        this.mRootView = inflater.inflate(R.layout.common_search_list_fragment_layout, null);
        return this.mRootView;
    }

    public void setInitSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public void setSearchMode(boolean searchMode) {
        this.mSearchMode = searchMode;
    }

    public void setSearchResult(List<ContactItem> searchResult) {
        this.mSearchResult = searchResult;
    }

    // Splits the given items into users, conversations and chat history entries.
    public void setAndParseSourceSearchData(List<ContactItem> sourceList) {
        this.mAllSearchedUserList.clear();
        this.mAllSearchedConvList.clear();
        this.mAllSearchedChatHisList.clear();
        if (sourceList != null) {
            for (ContactItem item : sourceList) {
                if (item != null) {
                    if (item.mType == 1) {
                        this.mAllSearchedUserList.add(item);
                    } else if (item.mType == 3) {
                        if (item.getSearchResultType() == 3) {
                            this.mAllSearchedChatHisList.add(item);
                        } else {
                            this.mAllSearchedConvList.add(item);
                        }
                    }
                }
            }
        }
    }

    protected void initDataSource() {
    }

    protected boolean needWatermark() {
        return false;
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void onDestroy() {
        // Removing every pending callback and message also cancels a queued scroll-to-top, so it
        // cannot reach the list after destruction.
        this.mSearchHelper.clearAfterSearch();
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void bindView() {
        // Only looks up views; it has to run before initData and initView, which dereference these
        // fields.
        this.mTopBarView = (TopBarView) this.mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mListMaskView = this.mRootView.findViewById(R.id.list_mask_view);
        this.mEmptyView = (EmptyViewStub) this.mRootView.findViewById(R.id.list_empty_view);
        this.mResultList = (SuperListView) this.mRootView.findViewById(R.id.search_common_list);
        this.mSearchRecommendList = (GridView) this.mRootView.findViewById(R.id.search_recommend_list);
        this.mSearchRecommendContainer = this.mRootView.findViewById(R.id.search_recomend_container);
        this.mPageLoadingView = this.mRootView.findViewById(R.id.page_loading_view);
    }

    public void enableListMaskView(boolean bEnable) {
        if (bEnable) {
            this.mListMaskView.setVisibility(View.VISIBLE);
        } else {
            this.mListMaskView.setVisibility(View.GONE);
        }
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void initView() {
        initTopBar();
        ImageView maskIcon = (ImageView) this.mListMaskView.findViewById(R.id.mask_icon);
        // A resource id of -1 means no custom icon was given, so the layout's icon is left in
        // place.
        if (this.mMaskIconResId != -1) {
            maskIcon.setImageResource(this.mMaskIconResId);
        }
        // The click listener does nothing, but it makes the mask clickable, so taps on it are
        // consumed and do not reach the list beneath.
        this.mListMaskView.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
            }
        });
        this.mResultList.setOnItemClickListener(this);
        // The listener calls back into this fragment each time it is asked, so subclass overrides
        // of needSearchDepartment and needSearchUser and the current key and result count are
        // always read live.
        this.mServerSearchHelper = new ServerSearchHelper(this.mSearchHelper, this.mResultList, new ServerSearchHelper.Listener() {

            @Override // com.tencent.wework.contact.controller.ServerSearchHelper.Listener
            public boolean needSearchDepartment() {
                return CommonSearchFragment.this.needSearchDepartment();
            }

            @Override // com.tencent.wework.contact.controller.ServerSearchHelper.Listener
            public boolean needSearchUser() {
                return CommonSearchFragment.this.needSearchUser();
            }

            @Override // com.tencent.wework.contact.controller.ServerSearchHelper.Listener
            public int getCurrentSearchResultCount() {
                return CommonSearchFragment.this.getSearchResultCount();
            }

            @NotNull
            @Override // com.tencent.wework.contact.controller.ServerSearchHelper.Listener
            public String getCurrentSearchKey() {
                return CommonSearchFragment.this.mSearchKey;
            }
        }, this.isFromClickMore);
        refreshView();
    }

    protected boolean needSearchDepartment() {
        return this.mServerSearchHelper.needSearchDepartmentBySearchModel();
    }

    protected boolean needSearchUser() {
        // Starts from the server helper's model-based answer. With mobile security mode on, an
        // all-digit key shorter than 11 characters, such as "1381234", turns network user search
        // off, while an 11-digit key keeps the model's answer. A search data model of 111 returns
        // false no matter what.
        boolean bNeedSearchUser = this.mServerSearchHelper.needSearchUserBySearchModel();
        if (EnterpriseManagerEngine.isMobileSecurityMode() && this.mSearchKey.matches("\\d+") && this.mSearchKey.length() < 11) {
            WwLog.i(TAG, "needSearchUser", "开启了 0.5 模式，正在搜手机号，因此不要网络搜索");
            bNeedSearchUser = false;
        }
        if (this.mSearchHelper.getSearchDataModel() == 111) {
            return false;
        }
        return bNeedSearchUser;
    }

    public void initDataAdaper() {
        this.mDataAdapter = new CommonSelectAdapter(getActivity());
        this.mSearchRecomendAdapter = new SearchRecommendAdapter(getActivity());
    }

    /**
     * By default only the user list is shown; conversations and chat history are dropped unless a
     * subclass overrides this.
     */
    public void updateSearchResultList(List<ContactItem> userList, List<ContactItem> convList, List<ContactItem> chatHistoryList) {
        setSearchResult(userList);
    }

    /**
     * Clears the accumulated lists so the next callback's merge starts from nothing, marks the
     * search as running so refreshView can show loading, and records the start time and state that
     * the load-time report needs.
     */
    public void onSearchKeyChanged(String key) {
        this.mSearchKey = key;
        this.mAllSearchedUserList.clear();
        this.mAllSearchedConvList.clear();
        this.mAllSearchedChatHisList.clear();
        this.mServerSearchHelper.onSearchKeyChanged();
        this.mIsSearching = true;
        refreshView();
        this.mSearchState = SearchState.StartNewSearching;
        this.startSearchTime = System.currentTimeMillis();
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void updateData() {
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void refreshView() {
        // Search callbacks and events can arrive while the fragment is detached, so view updates
        // run only while it is added.
        if (isAdded()) {
            updateResultView();
            updateWaterMask();
        }
    }

    /**
     * With an empty key, only the mask is shown. With a key and a non-empty adapter, the list is
     * shown. With an empty adapter, the list is hidden and the page shows loading while a local or
     * server search is running, or while a post-check is pending; otherwise it shows the empty
     * view.
     */
    private void updateResultView() {
        this.mPageLoadingView.setVisibility(View.GONE);
        this.mEmptyView.setVisibility(View.GONE);
        if (StringUtil.isNullOrEmpty(this.mSearchKey)) {
            this.mListMaskView.setVisibility(View.VISIBLE);
            return;
        }
        this.mListMaskView.setVisibility(View.GONE);
        if (this.mDataAdapter.getCount() == 0) {
            if (this.mIsSearching || this.mServerSearchHelper.isStillSearching()) {
                this.mPageLoadingView.setVisibility(View.VISIBLE);
            } else {
                // Either of the two returned flags means the server helper still has follow-up
                // work, so loading is shown instead of "no results".
                Boolean[] checkResult = this.mServerSearchHelper.checkNeedPostCheckTask("CommonSearchFragment.updateResultView", 100, false, false);
                if (checkResult[0].booleanValue() || checkResult[1].booleanValue()) {
                    this.mPageLoadingView.setVisibility(View.VISIBLE);
                } else {
                    this.mEmptyView.setVisibility(View.VISIBLE);
                }
            }
            this.mResultList.setVisibility(View.GONE);
            return;
        }
        this.mResultList.setVisibility(View.VISIBLE);
    }

    private void initTopBar() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, this.mTitle);
        this.mTopBarView.setOnButtonClickedListener(this);
        // The search field is only installed in search mode; it is seeded with the initial key and
        // the hint resource.
        if (this.mSearchMode) {
            this.mTopBarView.setSearchMode(new TextWatcher() {

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable s) {
                    Log.d("TAG", "searchAllUsersAndDepartment afterTextChanged ", s == null ? "" : s.toString());
                    CommonSearchFragment.this.mSearchTask.searchKey = s.toString();
                    // Debounce the search; large corps get a longer delay
                    Threads.replaceCallbackOnMainThread(CommonSearchFragment.this.mSearchTask, DepartmentService.getDepartmentService().getCorpMembersCount() > 150000 ? 500 : 300);
                    CommonSearchFragment.this.mSrollSearchResult2Top = true;
                }
            }, this.mSearchKey, this.mSearchHintResId);
        }
        this.mTopBarView.setCustomColorAndStatusBar(getActivity().getWindow(), WwUtil.getColor(com.tencent.R.color.custom_color_search_bar));
    }

    @Override // com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener
    public void onTopBarViewButtonClicked(View view, int ButtonID) {
        // Only the back button is handled; the title button has no action.
        if (ButtonID == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    /**
     * Runs on the main thread and reads searchKey when it runs, not when it was posted.
     */
    class SearchTask implements Runnable {
        public String searchKey;

        private SearchTask() {
        }

        public void run() {
            CommonSearchFragment.this.onSearchKeyChanged(this.searchKey);
        }
    }

    /**
     * Moves from Init to StartNewSearching on each key change, then to SearchCallback once the
     * load time has been reported, so each key is reported at most once.
     */
    enum SearchState {
        Init,
        StartNewSearching,
        SearchCallback
    }

    /**
     * Returns an empty list for a null list or an empty keyword. Nulls and non-conversations are
     * dropped. A type-3 conversation that the cache marks as a system app is kept only if its
     * trimmed name contains the trimmed keyword, matching case exactly: "Approval" survives "pro"
     * but not "Pro"; one with no cached detail is kept.
     */
    private static List<ContactItem> filterSystemAppConv(List<ContactItem> allConv, String keyword) {
        List<ContactItem> filteredConv = new ArrayList<>();
        if (allConv == null) {
            return filteredConv;
        }
        if (TextUtils.isEmpty(keyword)) {
            return filteredConv;
        }
        for (ContactItem item : allConv) {
            if (item != null && item.isConversation() && item.getConvsationItem() != null) {
                ConversationItem convItem = item.getConvsationItem();
                if (convItem.getConversationType() != 3) {
                    filteredConv.add(item);
                } else {
                    WwOpenapi.WSNewCorpAppDetail appDetail = OpenApiEngine.getAppDetailInfoFromCache(convItem.getRemoteId());
                    if (appDetail == null || !AppItemData.isSystemApp(appDetail.appFlag)) {
                        filteredConv.add(item);
                    } else if (convItem.getPrimaryName().trim().contains(keyword.trim())) {
                        filteredConv.add(item);
                    } else {
                        WwLog.w(TAG, "filterSystemAppConv 名字不匹配，过滤掉", convItem.getPrimaryName(), "keyword", keyword);
                    }
                }
            }
        }
        return filteredConv;
    }

    /**
     * Results accumulated for the current key; cleared on key change, replaced with merged lists
     * on each callback, and summed by getSearchResultCount.
     */
    List<ContactItem> mAllSearchedUserList = new ArrayList();
    List<ContactItem> mAllSearchedConvList = new ArrayList();
    List<ContactItem> mAllSearchedChatHisList = new ArrayList();
    private SearchState mSearchState = SearchState.Init;

    @Override // com.tencent.wework.contact.model.DataSearchHelper.IDataSearchResultCallback
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult searchResult) {
        // Results for another key are discarded; the comparison ignores case, so a helper key
        // "Bob" is accepted while the current key is "bob".
        if (!StringUtil.equalsIgnoreCase(this.mSearchHelper.getSearchKey(), this.mSearchKey)) {
            WwLog.w(TAG, "onDataSearchResultCallback 不同的 search key，跳过");
            return;
        }
        this.mIsSearching = false;
        List<ContactItem> userList = searchResult.userList;
        List<ContactItem> convList = filterSystemAppConv(searchResult.convList, this.mSearchKey);
        List<ContactItem> chatHistoryList = searchResult.chatHisList;
        List<ContactItem> oldUserList = this.mAllSearchedUserList;
        List<ContactItem> oldConvList = this.mAllSearchedConvList;
        List<ContactItem> oldChatHisList = this.mAllSearchedChatHisList;
        WwLog.i(TAG, "onDataSearchResultCallback 旧的搜索结果", "users", Integer.valueOf(CollectionUtil.getSizeSafely(oldUserList)), "convs", Integer.valueOf(CollectionUtil.getSizeSafely(oldConvList)), "chatHis", Integer.valueOf(CollectionUtil.getSizeSafely(oldChatHisList)));
        WwLog.i(TAG, "onDataSearchResultCallback 新的搜索结果", "users", Integer.valueOf(CollectionUtil.getSizeSafely(userList)), "convs", Integer.valueOf(CollectionUtil.getSizeSafely(convList)), "chatHis", Integer.valueOf(CollectionUtil.getSizeSafely(chatHistoryList)));
        try {
            // Users and conversations are merged with what was already found for this key, but
            // chat history is replaced by the newest list alone.
            List<ContactItem> searchedUserList = DataSearchHelper.mergeDeduplicate(oldUserList, userList);
            List<ContactItem> searchedConvList = DataSearchHelper.mergeDeduplicate(oldConvList, convList);
            List<ContactItem> searchedChatHisList = chatHistoryList;
            this.mAllSearchedUserList = CollectionUtil.copy(searchedUserList);
            this.mAllSearchedConvList = CollectionUtil.copy(searchedConvList);
            this.mAllSearchedChatHisList = CollectionUtil.copy(searchedChatHisList);
            WwLog.i(TAG, "onDataSearchResultCallback 合并后的搜索结果", "users", Integer.valueOf(CollectionUtil.getSizeSafely(searchedUserList)), "convs", Integer.valueOf(CollectionUtil.getSizeSafely(searchedConvList)), "chatHis", Integer.valueOf(CollectionUtil.getSizeSafely(searchedChatHisList)));
            if (WwConfig.IS_PERFORMANCE_TEST) {
                WwLog.d(TAG, "onDataSearchResultCallback()", "[GYCircle_MainSearch] end:", this.mSearchKey, Long.valueOf(System.currentTimeMillis()));
            }
            // The result mask and the user-search error are kept in fields so subclasses can read
            // them while building their list in updateSearchResultList.
            this.mSearchDataResultMask = this.mSearchHelper.getSearchDataResultMask();
            this.mSearchUserErrorCode = this.mSearchHelper.getSearchUserErrorCode();
            this.mSearchUserErrorMsg = this.mSearchHelper.getSearchUserErrorMsg();
            updateSearchResultList(searchedUserList, searchedConvList, searchedChatHisList);
            this.mDataAdapter.updateDataList(this.mSearchResult);
            refreshView();
            checkAndScrollSearchResult2Top();
        } catch (Exception e) {
            Log.w("onDataSearchResultCallback", "onDataSearchResultCallback: ", e);
        }
        // The load time is reported only once the loading view is hidden, meaning results or the
        // empty view are showing. For example, a key change at 1000 ms and a callback at 1450 ms
        // with loading hidden reports 450.
        if (this.mPageLoadingView.getVisibility() != View.GONE && this.mPageLoadingView.getVisibility() != View.INVISIBLE) {
            return;
        }
        if (this.mSearchState == SearchState.StartNewSearching) {
            OSSLogWwlocalPerformance.report_search_load_time(System.currentTimeMillis() - this.startSearchTime);
            this.mSearchState = SearchState.SearchCallback;
        }
    }

    protected int getSearchResultCount() {
        // The server helper reads this count through its listener; null lists count as zero.
        return CollectionUtil.getSizeSafely(this.mAllSearchedUserList) + CollectionUtil.getSizeSafely(this.mAllSearchedConvList) + CollectionUtil.getSizeSafely(this.mAllSearchedChatHisList);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = this.mDataAdapter.getItem(position);
        if (item != null && (item instanceof ContactItem)) {
            ContactItem contactItem = (ContactItem) item;
            // Only items of mType 1 or 2 are reported; the flag's bit 1 decides whether the click
            // is reported as false or true.
            if (contactItem.mType == 1 || contactItem.mType == 2) {
                if (WwUtil.hasBit(contactItem.flag, 1)) {
                    OSSLogWwlocalPerformance.report_search_result_click(false);
                } else {
                    OSSLogWwlocalPerformance.report_search_result_click(true);
                }
            }
        }
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void onConfigChanged() {
        if (this.mDataAdapter != null) {
            this.mDataAdapter.notifyDataSetChanged();
        }
    }

    protected void checkAndScrollSearchResult2Top() {
        // The flag is cleared first, so later callbacks for the same typing do not scroll again.
        if (this.mSrollSearchResult2Top) {
            this.mSrollSearchResult2Top = false;
            // Any earlier pending scroll is removed, so at most one selection reset is queued, 100
            // ms after the adapter update.
            this.mHandler.removeMessages(101);
            this.mHandler.sendEmptyMessageDelayed(101, 100);
        }
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == 101) {
            this.mResultList.setSelection(0);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void updateWaterMask() {
        // Applied on every refresh when watermarking is on, not only in initData.
        if (needWatermark()) {
            this.mResultList.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        }
    }

    /**
     * Default hook answer; subclasses may return true.
     */
    protected boolean isForceHideEmptyWhenPureNumber() {
        return false;
    }

    @Override // com.tencent.wework.common.controller.SuperFragment
    public void onTPFEvent(String topic, int msg, int result, int arg1, Object data) {
        // The superclass sees every event first; only the refresh topic triggers a view update
        // here.
        super.onTPFEvent(topic, msg, result, arg1, data);
        if (TextUtils.equals(topic, "topic_refresh_search_result")) {
            refreshView();
        }
    }
}
