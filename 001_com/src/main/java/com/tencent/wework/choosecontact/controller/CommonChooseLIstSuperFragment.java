/*
 * Base fragment for a selectable list screen whose items, titles, empty-state text and selection
 * rules all come from an ICommonChooseCallback. Loads go out through loadDataList, either as a
 * first page or as a further page started by over-scrolling. Each reply replaces the adapter data
 * and index titles, re-applies fixed selections and redraws the top bar, empty view, index bar and
 * footer. Search mode swaps the adapter contents for callback search results, and opening a
 * sub-folder pushes a new CommonChooseListFragment that shares the same callback, params and
 * container. The callback, params, folder and container must be set before initData runs, because
 * initData starts the first load and refreshView reads mSelectParams without a null check.
 */
package com.tencent.wework.choosecontact.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.view.CollectionFileListLoadMoreView;
import com.tencent.wework.choosecontact.api.CommonChooseParams;
import com.tencent.wework.choosecontact.api.ICommonChooseCallback;
import com.tencent.wework.choosecontact.api.ICommonChooseDataCallback;
import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.choosecontact.utils.ContactRedListUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * T is the item type shown in the list; ADAPTER is whatever adapter the subclass returns from
 * newDataAdapter, and all list state (data, selection, index positions) lives in that adapter.
 */
public abstract class CommonChooseLIstSuperFragment<T extends ICommonChooseItemData, ADAPTER extends CommonChooseBaseAdapter<T>> extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    /**
     * Back-stack tag given to a pushed fragment whose folder is null, so that closeDepartment2Root
     * can pop back to it by name.
     */
    static final String ROOT_CHOOSE_FOLDER_TAG = "root_choose_folder_tag";
    private static final String TAG = "CommonChooseLIstSuperFragment";
    protected SuperListView mContactListView;
    protected ADAPTER mListAdatper;
    protected TopBarView mTopBarView = null;
    protected EmptyView mEmptyTextView = null;
    protected TextView mIndexDialog = null;
    protected ContactIndexTitleView mIndexView = null;
    protected String[] mIndexTitles = null;
    /**
     * Stays "" until search mode starts; onSearchClicked then sets it to null, and each text
     * change overwrites it.
     */
    protected String mSearchKey = "";
    protected boolean mInSearchModel = false;
    /**
     * Set from the first-page load reply and read by isSelectAllEnabled to decide whether the
     * select-all button appears.
     */
    protected boolean mSupportSelectAll = false;
    protected CommonChooseParams mSelectParams;
    /**
     * Container id that openDepartment passes on to every sub-folder fragment it pushes.
     */
    protected int mFragmentContainerId = 0;
    /**
     * Default callback: both boolean hooks return false and loadDataList never answers, so without
     * setCommonSelectCallback no data ever reaches the adapter.
     */
    protected ICommonChooseCallback mSelectCallback = new ICommonChooseCallback() {
        @Override
        public boolean onSelectReulst(Activity activity, boolean isCanceled, boolean isOriginalSelect, List selectedList) {
            return false;
        }

        @Override
        public boolean onPreItemSelected(Activity activity, ICommonChooseItemData selectedData, boolean isSelecte, List selectedList) {
            return false;
        }

        @Override
        public void loadDataList(ICommonChooseItemData departFolder, List dataList, List selectedList, int childDepartmentFlag, ICommonChooseDataCallback commonChooseDataCallback) {
        }
    };
    /**
     * A null folder marks the root level; openDepartment tags a fragment as root when its folder
     * is null.
     */
    protected T mCurrentFolder = null;
    /**
     * Set from each load reply; over-scroll loads another page only while this is true.
     */
    protected boolean mHasMoreData = false;
    /**
     * Guards against overlapping loads: set to true before a request and cleared only in the
     * reply, so repeated over-scroll events start one request at a time.
     */
    protected boolean mIsRequestPeding = false;
    private TextView mFooterView = null;
    private CollectionFileListLoadMoreView mFooterLoadMore = null;
    /**
     * Replaced wholesale by the list from each onSearchKeyChanged reply and shown by
     * updateDataSearchMode.
     */
    protected List<T> mSearchResultList = new ArrayList(10);
    /**
     * The "%" title scrolls the list but never shows the letter dialog; any other title shows the
     * dialog and then scrolls.
     */
    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
        @Override
        public void onTouchingIndexChanged(int index, String indexTitle) {
            if ("%".equals(indexTitle)) {
                CommonChooseLIstSuperFragment.this.handleLetterSelect("%");
            } else {
                CommonChooseLIstSuperFragment.this.showIndexTitleDialog();
                CommonChooseLIstSuperFragment.this.handleLetterSelect(indexTitle);
            }
        }

        @Override
        public void onTouchUp() {
            // Cancels any earlier pending hide so only one is queued, then hides the dialog 200 ms
            // after the finger lifts.
            CommonChooseLIstSuperFragment.this.mHandler.removeCallbacks(CommonChooseLIstSuperFragment.this.mRemoveWindow);
            CommonChooseLIstSuperFragment.this.mHandler.postDelayed(CommonChooseLIstSuperFragment.this.mRemoveWindow, 200L);
        }

        @Override
        public void onTouchDown() {
            // A new touch cancels the pending hide, so the dialog stays up while the user drags
            // along the bar.
            CommonChooseLIstSuperFragment.this.mHandler.removeCallbacks(CommonChooseLIstSuperFragment.this.mRemoveWindow);
        }
    };
    /**
     * Runnable posted on mHandler to hide the index dialog.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Only code 100 is handled: it redraws the adapter and views, and a
     * message with a null list in obj is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    List<String> indexTitleList = (List) msg.obj;
                    int topIndexPosition = msg.arg1;
                    if (indexTitleList == null) {
                        return;
                    }
                    if (CommonChooseLIstSuperFragment.this.mListAdatper != null) {
                        CommonChooseLIstSuperFragment.this.mListAdatper.notifyDataSetChanged();
                    }
                    CommonChooseLIstSuperFragment.this.refreshView();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * When true, updateData in search mode reloads the current folder instead of re-showing the
     * cached search results. It is set after an item is picked with
     * shouldClearSearchKeyOnItemClick enabled, and reset whenever search starts or a non-empty key
     * is typed.
     */
    private boolean mClearSearchResultAfterSelected = false;
    /**
     * Attached to the adapter in initDataAdapter; it forwards row clicks, checkbox clicks and
     * right-side text clicks to the fragment's handlers.
     */
    CommonChooseBaseAdapter.IOnItemClickListener mCheckBoxClickListener = new CommonChooseBaseAdapter.IOnItemClickListener<T>() {
        @Override
        public void onItemClicked(View item, int itemPosition, int itemType, T tData) {
            CommonChooseLIstSuperFragment.this.handleItemClicked(item, itemPosition, itemType, tData);
        }

        @Override
        public void onCheckBoxClicked(View item, int itemPosition, int itemType, T tData) {
            CommonChooseLIstSuperFragment.this.handleItemCheckBoxClicked(item, itemPosition, itemType, tData);
        }

        @Override
        public void onRightAddTextClicked(View item, int itemPosition, int itemType, T tData) {
            CommonChooseLIstSuperFragment.this.handleRightAddTextClicked(item, itemPosition, itemType, tData);
        }
    };

    /**
     * Called once from initData; the returned adapter becomes mListAdatper.
     */
    protected abstract ADAPTER newDataAdapter();

    protected final ADAPTER getAdapter() {
        return this.mListAdatper;
    }

    protected void setFragmentContainner(int containerId) {
        this.mFragmentContainerId = containerId;
    }

    protected void setCommonSelectCallback(ICommonChooseCallback callback) {
        this.mSelectCallback = callback;
    }

    protected void setSelectParams(CommonChooseParams params) {
        this.mSelectParams = params;
    }

    protected void setCurrentFolder(T data) {
        this.mCurrentFolder = data;
    }

    protected T getCurrentFolder() {
        return this.mCurrentFolder;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated with no parent; the view is kept in mRootView, which bindView and initView
        // read.
        this.mRootView = inflater.inflate(R.layout.common_choose_list_fragment_layout, null);
        return this.mRootView;
    }

    @Override
    public void initData(Context ctx, AttributeSet attrs) {
        super.initData(ctx, attrs);
        // The adapter must exist before updateData, because updateData does nothing while
        // mListAdatper is null.
        initDataAdapter();
        updateData();
    }

    private void initDataAdapter() {
        this.mListAdatper = newDataAdapter();
        // Without this listener the adapter's row and checkbox events would never reach the
        // fragment.
        this.mListAdatper.setCheckBoxClickListener(this.mCheckBoxClickListener);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Finds each child view of the inflated root; initView and the refresh methods use these
        // fields afterwards.
        this.mTopBarView = (TopBarView) this.mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mTopBarView.setOnButtonClickedListener(this);
        this.mContactListView = (SuperListView) this.mRootView.findViewById(R.id.contact_list);
        this.mEmptyTextView = (EmptyView) this.mRootView.findViewById(R.id.list_empty_view);
        this.mIndexView = (ContactIndexTitleView) this.mRootView.findViewById(R.id.index_list);
        this.mIndexDialog = (TextView) this.mRootView.findViewById(R.id.index_dialog);
    }

    @Override
    public void initView() {
        super.initView();
        initContactListHeaderView();
        initContactListViewFooter();
        initContactListView();
        // mIndexTitles may still be null here; updateIndexView later hides the bar until a load
        // reply supplies titles.
        this.mIndexView.setOnIndexTouchLisener(this.mIndexTitleLisener);
        this.mIndexView.updateIndexTitle(this.mIndexTitles);
        // Any touch on the root hides the soft keyboard; returning false lets the touch carry on
        // to other handlers.
        this.mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });
        // Paging trigger: an over-scroll with more data available, paging supported and no request
        // in flight marks a request pending, shows the loading footer and asks for the next page.
        this.mContactListView.setOnOverScrolledListener(new SuperListView.IOnOverScrolledListener() {
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                if (CommonChooseLIstSuperFragment.this.isShowLoadMore() && CommonChooseLIstSuperFragment.this.supportLoadFragment() && !CommonChooseLIstSuperFragment.this.mIsRequestPeding) {
                    CommonChooseLIstSuperFragment.this.mIsRequestPeding = true;
                    CommonChooseLIstSuperFragment.this.showListLoadMoreView();
                    CommonChooseLIstSuperFragment.this.loadDataNoneSerachModeSub(false);
                }
            }
        });
        refreshView();
    }

    /**
     * Subclasses can override this to return false and turn off over-scroll paging.
     */
    protected boolean supportLoadFragment() {
        return true;
    }

    @Override
    public void onBackStackResume() {
        super.onBackStackResume();
        Log.d(TAG, "onBackStackResume()");
        // Reloads through updateData whenever this fragment comes back to the top of the back
        // stack.
        updateData();
    }

    protected void initContactListHeaderView() {
    }

    protected void initContactListView() {
        // Makes the list hide the soft keyboard when it is touched.
        this.mContactListView.setAdapter(this.mListAdatper);
        this.mContactListView.setHideInuputOntouch(true);
        CommonChooseParams commonChooseParams = this.mSelectParams;
    }

    protected void initContactListViewFooter() {
    }

    private boolean isShowLoadMore() {
        return this.mHasMoreData;
    }

    /**
     * The footer is built only on the first call: a progress view wrapped in a LinearLayout and
     * added as a footer that cannot be selected. Later calls only make it visible again.
     */
    private void showListLoadMoreView() {
        if (this.mFooterLoadMore == null) {
            this.mFooterLoadMore = new CollectionFileListLoadMoreView(getActivity());
            this.mFooterLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.message_item_text_size));
            this.mFooterLoadMore.setProgress(true);
            this.mFooterLoadMore.setTextContent(R.string.collection_item_loading);
            this.mFooterLoadMore.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.addView(this.mFooterLoadMore);
            this.mContactListView.addFooterView(layout, null, false);
            this.mFooterLoadMore.setVisibility(View.VISIBLE);
            return;
        }
        this.mFooterLoadMore.setVisibility(View.VISIBLE);
    }

    protected void setIndexTitles(String[] titles) {
        this.mIndexTitles = titles;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The views are updated only while the fragment is attached, so late load replies after
        // detaching do not touch the views.
        if (isAdded()) {
            updateTopBar();
            updateEmptyView();
            updateIndexView();
            updateDepartmentListFooterView();
        }
    }

    /**
     * Redraws the rows with the adapter's current data, then the surrounding views; no data is
     * loaded.
     */
    public void refreshFragment() {
        if (this.mListAdatper != null) {
            this.mListAdatper.notifyDataSetChanged();
        }
        refreshView();
    }

    /**
     * In search mode the cached results are shown again, unless a selection has just cleared the
     * key, in which case the folder is reloaded. Outside search mode the first page is always
     * reloaded.
     */
    @Override
    public void updateData() {
        super.updateData();
        if (this.mListAdatper != null) {
            if (this.mInSearchModel) {
                if (this.mClearSearchResultAfterSelected) {
                    updateDataNoneSearchMode();
                } else {
                    updateDataSearchMode();
                }
            } else {
                updateDataNoneSearchMode();
            }
        }
    }

    /**
     * Marks a request as pending before asking for the first page, so over-scroll cannot start a
     * second load at the same time.
     */
    private void updateDataNoneSearchMode() {
        if (this.mListAdatper != null) {
            this.mIsRequestPeding = true;
            loadDataNoneSerachModeSub(true);
        }
    }

    /**
     * Both branches handle the reply the same way: store the folder and paging flag, clear the
     * pending flag, replace the adapter data, rebuild the index titles and select the fixed items.
     * A first page passes null as the current list and also updates mSupportSelectAll; a further
     * page passes the adapter's current list and leaves that flag unchanged.
     */
    protected void loadDataNoneSerachModeSub(boolean isLoadFirstPage) {
        List selectedList;
        if (this.mSelectCallback != null) {
            // The selected list is passed only when the activity implements
            // ICommonChooseItemStateCallback; a null activity also fails instanceof and gives
            // null.
            CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
            if (isLoadFirstPage) {
                if (activity instanceof ICommonChooseItemStateCallback) {
                    selectedList = activity.getSelectedList();
                } else {
                    selectedList = null;
                }
                this.mSelectCallback.loadDataList(this.mCurrentFolder, null, selectedList, 0, new ICommonChooseDataCallback<T>() {
                    @Override
                    public void onDataListReady(int requestId, T dataFolder, List<T> dataList, List<T> fixSelectedList, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> indexTitleList) {
                        CommonChooseLIstSuperFragment.this.setCurrentFolder(dataFolder);
                        CommonChooseLIstSuperFragment.this.mSupportSelectAll = cantSelectdChildrenDepartment;
                        CommonChooseLIstSuperFragment.this.mHasMoreData = hasMoreData;
                        CommonChooseLIstSuperFragment.this.mIsRequestPeding = false;
                        CommonChooseLIstSuperFragment.this.mListAdatper.updateData(dataList);
                        // A non-empty title list becomes an array; otherwise the titles become
                        // null, and updateIndexView then hides the index bar.
                        if (WwUtil.getSize(indexTitleList) > 0) {
                            CommonChooseLIstSuperFragment.this.mIndexTitles = indexTitleList.toArray(new String[indexTitleList.size()]);
                        } else {
                            CommonChooseLIstSuperFragment.this.mIndexTitles = null;
                        }
                        CommonChooseLIstSuperFragment.this.mListAdatper.updateIndexList(CommonChooseLIstSuperFragment.this.mIndexTitles);
                        // Items the callback returns as fixed are forced to selected after every
                        // load, so a reload cannot clear them.
                        CommonChooseLIstSuperFragment.this.mListAdatper.selectItemBatch(fixSelectedList, true);
                        CommonChooseLIstSuperFragment.this.refreshView();
                    }
                });
                return;
            }
            if (activity instanceof ICommonChooseItemStateCallback) {
                selectedList = activity.getSelectedList();
            } else {
                selectedList = null;
            }
            this.mSelectCallback.loadDataList(this.mCurrentFolder, this.mListAdatper.getDataList(), selectedList, 0, new ICommonChooseDataCallback<T>() {
                @Override
                public void onDataListReady(int requestId, T dataFolder, List<T> dataList, List<T> fixSelectedList, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> indexTitleList) {
                    CommonChooseLIstSuperFragment.this.setCurrentFolder(dataFolder);
                    CommonChooseLIstSuperFragment.this.mHasMoreData = hasMoreData;
                    CommonChooseLIstSuperFragment.this.mIsRequestPeding = false;
                    CommonChooseLIstSuperFragment.this.mListAdatper.updateData(dataList);
                    if (WwUtil.getSize(indexTitleList) > 0) {
                        CommonChooseLIstSuperFragment.this.mIndexTitles = indexTitleList.toArray(new String[indexTitleList.size()]);
                    } else {
                        CommonChooseLIstSuperFragment.this.mIndexTitles = null;
                    }
                    CommonChooseLIstSuperFragment.this.mListAdatper.updateIndexList(CommonChooseLIstSuperFragment.this.mIndexTitles);
                    CommonChooseLIstSuperFragment.this.mListAdatper.selectItemBatch(fixSelectedList, true);
                    CommonChooseLIstSuperFragment.this.refreshView();
                }
            });
        }
    }

    /**
     * Called on every refresh, so the loading footer is hidden once a reply arrives and
     * refreshView runs.
     */
    protected void updateDepartmentListFooterView() {
        if (this.mFooterLoadMore != null) {
            this.mFooterLoadMore.setVisibility(View.GONE);
            if (this.mFooterView != null) {
                this.mFooterView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
                this.mFooterView.setVisibility(View.VISIBLE);
            }
        }
        if (this.mFooterView != null) {
        }
    }

    /**
     * The index bar is GONE when there are no titles and VISIBLE
     * otherwise.
     */
    protected void updateIndexView() {
        if (this.mIndexView != null) {
            if (this.mIndexTitles == null || this.mIndexTitles.length <= 0) {
                this.mIndexView.setVisibility(View.GONE);
                return;
            }
            this.mIndexView.updateIndexTitle(this.mIndexTitles);
            this.mIndexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty view appears only when the adapter has no rows and a callback is set. The callback
     * supplies an icon, tip text and link text, and the view stays hidden unless at least one of
     * them is present. Example: tip "", icon 0, link "" leaves isShow false, so the view is set to
     * GONE.
     */
    protected void updateEmptyView() {
        String aEmptyTxt;
        int iEmptyIcon = 0;
        int size = this.mListAdatper == null ? 0 : this.mListAdatper.getCount();
        if (size <= 0 && this.mSelectCallback != null) {
            int iEmptyIcon2 = 0;
            if (this.mSelectCallback != null) {
                iEmptyIcon2 = this.mSelectCallback.getEmptyIconResId(this.mCurrentFolder, this.mInSearchModel, this.mSearchKey);
            }
            if (this.mSelectCallback != null) {
                aEmptyTxt = this.mSelectCallback.getEmptyTips(this.mCurrentFolder, this.mInSearchModel, this.mSearchKey);
            } else {
                aEmptyTxt = "";
            }
            String linkText = this.mSelectCallback.getEmptyLinkText(this.mCurrentFolder, this.mInSearchModel, this.mSearchKey);
            boolean isShow = false;
            if (!StringUtil.isNullOrEmpty(aEmptyTxt)) {
                this.mEmptyTextView.setDescText(aEmptyTxt);
                isShow = true;
            }
            // Resource ids are positive, so 0 or a negative value means "no icon".
            if (iEmptyIcon2 > 0) {
                this.mEmptyTextView.setEmptyImage(WwUtil.getDrawable(iEmptyIcon2));
                isShow = true;
            }
            if (!StringUtil.isNullOrEmpty(linkText)) {
                this.mEmptyTextView.showLinkText(linkText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonChooseLIstSuperFragment.this.mSelectCallback != null) {
                            CommonChooseListActivity activity = (CommonChooseListActivity) CommonChooseLIstSuperFragment.this.myActivity();
                            CommonChooseLIstSuperFragment.this.mSelectCallback.onEmptyLinkClicked(activity);
                        }
                    }
                });
                // The arrow drawable is passed only when the callback's needShowEmptyLinkArrow
                // returns true for this link text.
                this.mEmptyTextView.setLinkTextDrawablePadding(WwUtil.dip2px(3.0f));
                this.mEmptyTextView.setLinkTextDrawable(null, this.mSelectCallback.needShowEmptyLinkArrow(linkText) ? WwUtil.getDrawable(R.drawable.blue_right_arrow) : null);
                isShow = true;
            } else {
                this.mEmptyTextView.hideLinkText();
            }
            EmptyView emptyView = this.mEmptyTextView;
            if (!isShow) {
                // 8 is View.GONE, and the untouched 0 is View.VISIBLE, so this chooses between
                // hiding and showing the empty view.
                iEmptyIcon = 8;
            }
            emptyView.setVisibility(iEmptyIcon);
            return;
        }
        this.mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * Skipped in search mode so the search bar is not overwritten. The left back icon is hidden on
     * the root page when mPageEnterAnimation is 1. The close icon appears on sub-levels or in that
     * animation mode. Search and select-all icons follow the params and the selection state.
     * updateTopbarWhenEmpty runs last, so an empty list always clears the right buttons.
     */
    public void updateTopBar() {
        if (this.mTopBarView != null && !this.mInSearchModel) {
            if (this.mSelectParams.mPageEnterAnimation == 1 && !isSubFragment()) {
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, null);
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            }
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getCurrentPageTitle());
            this.mTopBarView.setSubTitleButton(0, getCurrentPageSubTitle());
            // The highlight colour applies only when the highlight flag is on and IS_PUBLISH is
            // false.
            if (WwConfig.IS_NEW_CHOOSE_CONTACT_HIGHLIGHT && !WwConfig.IS_PUBLISH) {
                this.mTopBarView.setBackgroundColor(getResources().getColor(R.color.config_red_color));
            }
            if (isSubFragment() || this.mSelectParams.mPageEnterAnimation == 1) {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_delete, -1);
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, -1);
            }
            if (isSupportSearch()) {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, null);
            }
            if (isSelectAllEnabled()) {
                // The icon shows the current state: icon_select_all when every row is selected,
                // icon_select_none otherwise.
                if (checkCurrentSelectAll()) {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.icon_select_all, null);
                } else {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.icon_select_none, null);
                }
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, null);
            }
            updateTopbarWhenEmpty();
        }
    }

    /**
     * Asks the callback for a title built from the folder and the number of selected items. Any
     * exception is swallowed and leaves the title empty, and an empty or null title falls back to
     * mSelectParams.title.
     */
    private String getCurrentPageTitle() {
        List selectedList;
        CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
        if (activity instanceof ICommonChooseItemStateCallback) {
            selectedList = activity.getSelectedList();
        } else {
            selectedList = null;
        }
        String currentPageTitle = "";
        try {
            currentPageTitle = this.mSelectCallback.getCurrentPageTitle(this.mCurrentFolder, WwUtil.getSize(selectedList));
        } catch (Throwable th) {
        }
        if (StringUtil.isNullOrEmpty(currentPageTitle)) {
            return this.mSelectParams.title;
        }
        return currentPageTitle;
    }

    /**
     * Works the same way as the title: the callback's subtitle, or mSelectParams.subTitle when the
     * callback gives an empty result or throws.
     */
    private String getCurrentPageSubTitle() {
        List selectedList;
        CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
        if (activity instanceof ICommonChooseItemStateCallback) {
            selectedList = activity.getSelectedList();
        } else {
            selectedList = null;
        }
        String currentPageSubTitle = "";
        try {
            currentPageSubTitle = this.mSelectCallback.getCurrentPageSubTitle(this.mCurrentFolder, WwUtil.getSize(selectedList));
        } catch (Throwable th) {
        }
        if (StringUtil.isNullOrEmpty(currentPageSubTitle)) {
            return this.mSelectParams.subTitle;
        }
        return currentPageSubTitle;
    }

    /**
     * More than one back-stack entry always counts as a sub-level; with one entry or none, the
     * callback decides from the current folder.
     */
    private boolean isSubFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            return true;
        }
        if (this.mSelectCallback != null) {
            return this.mSelectCallback.isSubFragment(this.mCurrentFolder);
        }
        return false;
    }

    /**
     * Runs after the other top-bar settings so it can override them: with no rows, right buttons
     * 1, 2 and 4 are cleared.
     */
    protected void updateTopbarWhenEmpty() {
        int size = this.mListAdatper == null ? 0 : this.mListAdatper.getCount();
        if (size <= 0) {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, null);
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, null);
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, null);
        }
    }

    protected boolean isSupportSearch() {
        return this.mSelectParams.mIsSupportSearch;
    }

    /**
     * Requires multi-select mode and the flag taken from the last first-page load reply.
     */
    private boolean isSelectAllEnabled() {
        if (!this.mSelectParams.isMultiSelectMode) {
            return false;
        }
        return this.mSupportSelectAll;
    }

    /**
     * isSelectDeparmentChildren always returns false, so both paths end in the adapter's
     * isAllItemSelected.
     */
    private boolean checkCurrentSelectAll() {
        if (isSelectDeparmentChildren()) {
            return this.mListAdatper.isAllItemSelected();
        }
        new HashSet<>();
        return this.mListAdatper.isAllItemSelected();
    }

    private boolean isSelectDeparmentChildren() {
        return false;
    }

    /**
     * RIGHT_BUTTON1 finishes the fragment when mPageEnterAnimation is 1; otherwise it pops back to
     * the root folder.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClicked();
                return;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                if (this.mSelectParams.mPageEnterAnimation == 1) {
                    finish();
                    return;
                } else {
                    closeDepartment2Root();
                    return;
                }
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                onSearchClicked();
                return;
            case TopBarView.ButtonID.RIGHT_BUTTON4:
                onSelectAllClicked();
                return;
            default:
                return;
        }
    }

    /**
     * Always returns true, so this fragment consumes the back key and routes it through
     * onBackClicked.
     */
    @Override
    public boolean handleBackKeyClicked() {
        super.handleBackKeyClicked();
        onBackClicked();
        return true;
    }

    protected void onBackClicked() {
        if (this.mInSearchModel) {
            onSearchModeBackClicked();
        } else {
            onNoneSearchModeBackClicked();
        }
    }

    /**
     * Tries three steps in order: pop a pushed fragment, move up one folder in place when the
     * callback calls this a sub-level, or report a cancel to onSelectReulst with an empty list.
     * onBackClick runs only when a callback exists and onSelectReulst returns false.
     */
    protected void onNoneSearchModeBackClicked() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else if (this.mSelectCallback != null && this.mSelectCallback.isSubFragment(this.mCurrentFolder)) {
            onUpLevelClicked();
        } else if (this.mSelectCallback == null || this.mSelectCallback.onSelectReulst(getActivity(), true, false, new ArrayList())) {
        } else {
            onBackClick();
        }
    }

    /**
     * The callback supplies the parent folder; this same fragment then shows it and reloads, and
     * no fragment is popped.
     */
    private void onUpLevelClicked() {
        if (this.mSelectCallback != null) {
            this.mSelectCallback.getParentDataItem(this.mCurrentFolder, new ICommonChooseDataCallback<T>() {
                @Override
                public void onDataListReady(int requestId, T dataFolder, List<T> list, List<T> list2, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> list3) {
                    CommonChooseLIstSuperFragment.this.setCurrentFolder(dataFolder);
                    CommonChooseLIstSuperFragment.this.updateData();
                }
            });
        }
    }

    /**
     * The adapter's data and index are cleared before the reload, so old search rows do not show
     * while the folder request is pending.
     */
    protected void onSearchModeBackClicked() {
        if (this.mInSearchModel) {
            this.mInSearchModel = false;
            this.mTopBarView.setNoneSearchMode();
            WwUtil.hideSoftInput(getActivity());
            this.mListAdatper.updateData(null);
            this.mListAdatper.updateIndexList(null);
            updateData();
            refreshView();
        }
    }

    /**
     * Deselecting, or selecting with the filter off, goes straight ahead. Otherwise every row's
     * union id is checked first, and selection goes ahead only when the check reports error code
     * 0. An empty list does nothing at all.
     */
    protected void onSelectAllClicked() {
        final ISuccessCallback afterChecked = new ISuccessCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    CommonChooseLIstSuperFragment.this.handleOnSelectAllClicked();
                }
            }
        };
        if (!this.mSelectParams.isFilterRedList || checkCurrentSelectAll()) {
            afterChecked.onResult(0);
            return;
        }
        List<T> dataList = this.mListAdatper.getDataList();
        if (dataList != null && dataList.size() > 0) {
            long[] ids = new long[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                ids[i] = dataList.get(i).getUnionId();
            }
            ContactRedListUtil.checkAndAlertIfInRedList(getContext(), ids, "", afterChecked);
        }
    }

    /**
     * When handleAllItemSelected returns true, the callback replies later and the reply toggles
     * its returned items. Example: if those items are not all selected, they become selected and
     * the fixed items become unselected. onPreItemSelected returning true vetoes the change. With
     * no callback, or a false result, every adapter item is toggled locally.
     */
    private void handleOnSelectAllClicked() {
        final List selectedList;
        final CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
        if (activity instanceof ICommonChooseItemStateCallback) {
            selectedList = activity.getSelectedList();
        } else {
            selectedList = null;
        }
        if (this.mSelectCallback == null || !this.mSelectCallback.handleAllItemSelected(activity, this.mCurrentFolder, this.mListAdatper.getDataList(), selectedList, new ICommonChooseDataCallback<T>() {
            @Override
            public void onDataListReady(int requestId, T dataFolder, List<T> dataList, List<T> fixSelectedList, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> indexTitleList) {
                boolean isPeopeItemsSelected = CommonChooseLIstSuperFragment.this.getAdapter().isItemsSelected(dataList);
                if (CommonChooseLIstSuperFragment.this.mSelectCallback == null || !CommonChooseLIstSuperFragment.this.mSelectCallback.onPreItemSelected(activity, CommonChooseLIstSuperFragment.this.mCurrentFolder, !isPeopeItemsSelected, selectedList)) {
                    CommonChooseLIstSuperFragment.this.getAdapter().selectItemBatch(dataList, !isPeopeItemsSelected);
                    if (WwUtil.getSize(fixSelectedList) > 0) {
                        CommonChooseLIstSuperFragment.this.getAdapter().selectItemBatch(fixSelectedList, isPeopeItemsSelected);
                    }
                    CommonChooseLIstSuperFragment.this.updateData();
                }
            }
        })) {
            boolean isCurrenSelectedAll = this.mListAdatper.isAllItemSelected();
            this.mListAdatper.selectItemAll(!isCurrenSelectedAll);
        }
    }

    /**
     * Entering search resets the key and the clear flag and installs a watcher. Each text change
     * records the key, then asks the callback to search, even when the key is empty. The reply
     * replaces mSearchResultList and redraws the list. The search field is cleared once search
     * mode is set up.
     */
    protected void onSearchClicked() {
        this.mInSearchModel = true;
        this.mSearchKey = null;
        this.mClearSearchResultAfterSelected = false;
        this.mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List selectedList;
                String searchKey = s.toString();
                CommonChooseLIstSuperFragment.this.handleSearchKeyChanged(searchKey);
                CommonChooseListActivity activity = (CommonChooseListActivity) CommonChooseLIstSuperFragment.this.myActivity();
                if (activity instanceof ICommonChooseItemStateCallback) {
                    selectedList = activity.getSelectedList();
                } else {
                    selectedList = null;
                }
                if (CommonChooseLIstSuperFragment.this.mSelectCallback != null) {
                    CommonChooseLIstSuperFragment.this.mSelectCallback.onSearchKeyChanged(CommonChooseLIstSuperFragment.this.mCurrentFolder, searchKey, selectedList, new ICommonChooseDataCallback<T>() {
                        @Override
                        public void onDataListReady(int requestId, T dataFolder, List<T> searchResultList, List<T> fixSelectedList, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> list) {
                            CommonChooseLIstSuperFragment.this.mSearchResultList = searchResultList;
                            CommonChooseLIstSuperFragment.this.updateDataSearchMode();
                            CommonChooseLIstSuperFragment.this.refreshView();
                        }
                    });
                }
            }
        });
        this.mTopBarView.clearSearchKey();
    }

    /**
     * A non-empty key is only recorded and returns false. An empty key empties the cached results
     * and reloads, which shows the empty result list, or the folder if a selection has just
     * cleared the key, and returns true.
     */
    protected boolean handleSearchKeyChanged(String searchKey) {
        this.mSearchKey = searchKey;
        if (!StringUtil.isNullOrEmpty(this.mSearchKey)) {
            this.mClearSearchResultAfterSelected = false;
            return false;
        }
        Log.w(TAG, "invalid params", this.mSelectParams);
        if (this.mSearchResultList != null) {
            this.mSearchResultList.clear();
        }
        updateData();
        refreshView();
        return true;
    }

    /**
     * Shows the cached search results; a null list is passed to the adapter as it is.
     */
    private void updateDataSearchMode() {
        if (this.mListAdatper != null) {
            this.mListAdatper.updateData(this.mSearchResultList);
        }
    }

    /**
     * The letter dialog is shown only while the index bar itself is visible.
     */
    protected void showIndexTitleDialog() {
        if (this.mIndexView.getVisibility() == View.VISIBLE && this.mIndexDialog != null) {
            this.mIndexDialog.setVisibility(View.VISIBLE);
        }
    }

    protected void hideIndexTitleDialog() {
        this.mIndexDialog.setVisibility(View.GONE);
    }

    protected void forceListViewSetSelection(int position) {
        if (this.mContactListView != null) {
            this.mContactListView.setSelection(position);
        }
    }

    // Hides the index letter dialog once the index bar is released.
    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            CommonChooseLIstSuperFragment.this.hideIndexTitleDialog();
        }
    }

    /**
     * "%" is never written into the dialog; the list jumps to the adapter's first row for the
     * chosen index title.
     */
    protected void handleLetterSelect(String index) {
        if (this.mContactListView != null) {
            if (!(this.mIndexDialog == null || "%".equals(index))) {
                this.mIndexDialog.setText(index);
            }
            forceListViewSetSelection(this.mListAdatper.getFirstIndexItemPosition(index));
        }
    }

    /**
     * With a tagged root fragment present, its entry is popped
     * as well. Otherwise, with more than one entry, everything from the entry at index 1 up is
     * popped. Example: entries A, B, C leave only A. With one entry or none, the activity
     * finishes.
     */
    protected void closeDepartment2Root() {
        FragmentManager.BackStackEntry entry;
        // Uses the same tag string as ROOT_CHOOSE_FOLDER_TAG, which openDepartment sets on
        // fragments whose folder is null.
        if (getFragmentManager().findFragmentByTag("root_choose_folder_tag") != null) {
            getFragmentManager().popBackStackImmediate("root_choose_folder_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            entry = getFragmentManager().getBackStackEntryAt(1);
            getFragmentManager().popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * When handleItemSelected returns true, the callback replies later and the reply toggles the
     * rows it returns, gives the fixed items the opposite state and may clear the search key.
     * Otherwise the single item is toggled locally. Both paths allow a veto through
     * onPreItemSelected and skip disabled items.
     */
    protected void handleSingleItemSelected(final T itemData) {
        final List selectedList;
        final CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
        if (activity instanceof ICommonChooseItemStateCallback) {
            selectedList = activity.getSelectedList();
        } else {
            selectedList = null;
        }
        if (this.mSelectCallback == null || !this.mSelectCallback.handleItemSelected(activity, itemData, selectedList, new ICommonChooseDataCallback<T>() {
            @Override
            public void onDataListReady(int requestId, T dataFolder, List<T> dataList, List<T> fixSelectedList, boolean hasMoreData, boolean cantSelectdChildrenDepartment, List<String> indexTitleList) {
                boolean isSingleItemSelected = CommonChooseLIstSuperFragment.this.getAdapter().isItemsSelected(dataList);
                if (CommonChooseLIstSuperFragment.this.mSelectCallback == null || !CommonChooseLIstSuperFragment.this.mSelectCallback.onPreItemSelected(activity, itemData, !isSingleItemSelected, selectedList)) {
                    if (!itemData.isItemDisable()) {
                        CommonChooseLIstSuperFragment.this.getAdapter().selectItemBatch(dataList, !isSingleItemSelected);
                        if (WwUtil.getSize(fixSelectedList) > 0) {
                            CommonChooseLIstSuperFragment.this.getAdapter().selectItemBatch(fixSelectedList, isSingleItemSelected);
                        }
                        if (CommonChooseLIstSuperFragment.this.shouldClearSearchKeyOnItemClick()) {
                            // Set before clearing the key, so the reload caused by the now-empty
                            // key shows the folder instead of the search results.
                            CommonChooseLIstSuperFragment.this.mClearSearchResultAfterSelected = true;
                            CommonChooseLIstSuperFragment.this.clearSearchKey();
                        }
                    }
                }
            }
        })) {
            boolean isSingleItemSelected = getAdapter().isItemSelected(itemData);
            if (this.mSelectCallback == null || !this.mSelectCallback.onPreItemSelected(activity, itemData, !isSingleItemSelected, selectedList)) {
                if (!itemData.isItemDisable()) {
                    getAdapter().selectItemSingle(itemData, !isSingleItemSelected);
                    if (shouldClearSearchKeyOnItemClick()) {
                        this.mClearSearchResultAfterSelected = true;
                        clearSearchKey();
                    }
                }
            }
        }
    }

    /**
     * The search field exists only in search mode, so outside it this does nothing.
     */
    private void clearSearchKey() {
        if (this.mInSearchModel) {
            this.mTopBarView.clearSearchKey();
        }
    }

    /**
     * Checks run in order: a null item is ignored, the callback may intercept, and disabled items
     * stop here. itemType 2 is sent to the wording handler. A fixed-selected item does nothing
     * unless its data type is 2. A folder opens if possible; otherwise a selectable item is
     * toggled after the filter check.
     */
    private void handleItemClicked(View item, int itemPosition, int itemType, final T tData) {
        Log.d(TAG, "handleItemClicked()", itemPosition, itemType);
        if (tData != null) {
            CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
            if (this.mSelectCallback == null || !this.mSelectCallback.onInterruptItemClick(activity, tData)) {
                if (!tData.isItemDisable()) {
                    if (itemType == 2) {
                        handleWordingItemClicked(tData);
                    } else if (tData.isItemFixSelected() && tData.getDataType() != 2) {
                    } else {
                        if (canOpenSubFolder(tData)) {
                            openDepartment(tData);
                        } else if (tData.isItemCanSelectable()) {
                            checkAndAlertIfInRedList(tData, new ISuccessCallback() {
                                @Override
                                public void onResult(int errorCode) {
                                    if (errorCode == 0) {
                                        CommonChooseLIstSuperFragment.this.handleSingleItemSelected(tData);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * The filter check is skipped when filtering is off or the item is already selected, which is
     * a deselect. Only data type 1 passes its main text as the name shown in the alert.
     */
    private void checkAndAlertIfInRedList(T tData, ISuccessCallback onSuccessCallback) {
        if (!this.mSelectParams.isFilterRedList || getAdapter().isItemSelected(tData)) {
            onSuccessCallback.onResult(0);
            return;
        }
        String alertDataName = "";
        if (tData.getDataType() == 1) {
            alertDataName = tData.getMainContent().toString();
        }
        ContactRedListUtil.checkAndAlertIfInRedList(getContext(), new long[]{tData.getUnionId()}, alertDataName, onSuccessCallback);
    }

    private void handleRightAddTextClicked(View item, int itemPosition, int itemType, T tData) {
        if (this.mSelectCallback != null) {
            this.mSelectCallback.onRightAddTextClicked(getActivity(), tData);
        }
    }

    /**
     * Subclasses can override this to keep the search key after an item is picked.
     */
    protected boolean shouldClearSearchKeyOnItemClick() {
        return true;
    }

    /**
     * The callback can force the item to open as a folder first; otherwise the item's own
     * canOpenSubFolder answer is used.
     */
    private boolean canOpenSubFolder(T tData) {
        CommonChooseListActivity activity = (CommonChooseListActivity) myActivity();
        if (this.mSelectCallback != null && this.mSelectCallback.canOpenSubFolderFirst(activity, tData)) {
            return true;
        }
        if (tData == null) {
            return false;
        }
        return tData.canOpenSubFolder();
    }

    /**
     * A checkbox click prefers selection: a selectable item is toggled after the filter check, and
     * only items that cannot be selected open as folders, unless they are disabled.
     */
    private void handleItemCheckBoxClicked(View item, int itemPosition, int itemType, final T tData) {
        Log.d(TAG, "handleItemCheckBoxClicked()", itemPosition, itemType);
        if (tData != null) {
            if (tData.isItemCanSelectable()) {
                checkAndAlertIfInRedList(tData, new ISuccessCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        if (errorCode == 0) {
                            CommonChooseLIstSuperFragment.this.handleSingleItemSelected(tData);
                        }
                    }
                });
            } else if (tData.canOpenSubFolder()) {
                if (tData.isItemDisable()) {
                    return;
                }
                openDepartment(tData);
            }
        }
    }

    /**
     * The new fragment inherits the container, callback and params. It gets the root tag only when
     * the department is null, so closeDepartment2Root can later pop back to it by name.
     */
    protected final void openDepartment(ICommonChooseItemData department) {
        CommonChooseListFragment fragment = new CommonChooseListFragment();
        fragment.setFragmentContainner(this.mFragmentContainerId);
        fragment.setCommonSelectCallback(this.mSelectCallback);
        fragment.setSelectParams(this.mSelectParams);
        fragment.setCurrentFolder(department);
        addFragment(fragment, fragment.getCurrentFolder() == null ? ROOT_CHOOSE_FOLDER_TAG : null, this.mFragmentContainerId);
    }

    /**
     * Forwarded only when a callback exists; the activity is passed as a CommonChooseListActivity.
     */
    private void handleWordingItemClicked(T wordingItem) {
        if (this.mSelectCallback != null) {
            this.mSelectCallback.onWordingItemClicked((CommonChooseListActivity) myActivity(), wordingItem);
        }
    }

    public static class MsgCode {
        /**
         * Must match the case value 100 handled in mHandler.
         */
        public static final int MSG_UPDATE_SELECT_LETTER = 100;
    }
}
