/*
 * Base screen for post lists: it reads a data source code and a title from the launching intent,
 * inflates a shared list layout, and shows posts held in a subclass-created PostListCache through
 * a PostListAdapter whose filter is built from that source. Subclasses supply the cache, the
 * initial load, paging and the empty view through the abstract hooks. onCreate reads the extras
 * before calling super.onCreate, so mDataSource and mTitle are set before the base activity's
 * setup runs. Scrolling to within ten rows of the end, once scrolling stops, calls loadMore until
 * updateListFooterLoading marks the list complete. The screen stays registered as a post-list
 * observer until onDestroy, and onResume and the change, delete and update callbacks all rebind
 * the adapter from the cache and recheck the empty view.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUIStatusBarHelper;
import com.tencent.wework.colleague.controller.postdetail.IntentParam;
import com.tencent.wework.colleague.controller.postdetail.PostDetailActivity;
import com.tencent.wework.colleague.model.PostListCache;
import com.tencent.wework.colleague.view.WWPullRefreshLayout;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.foundation.observer.IPostListChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 吐槽列表界面基类
 *
 */
abstract public class ColleaguePostListBaseActivity extends SuperActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IForumServiceObserver, IPostListChangeListener {
    /**
     * Filled by ButterKnife.bind in initLayout; the binding class looks each id up in the window's
     * views and throws if one is missing, so these are non-null from then until unbind.
     */
    @BindView(com.tencent.qmui.R.id.top_nav_bar)
    TopBarView mTopBarView;

    @BindView(R.id.empty_view_stub)
    EmptyViewStub mEmptyViewStub;

    @BindView(R.id.pull_to_refresh)
    WWPullRefreshLayout mPullRefreshLayout;

    @BindView(R.id.listview)
    ListView mPostListView;

    @BindView(R.id.post_btn)
    TextView mPostButton;

    // 来源
    private int mDataSource;
    // 标题
    private String mTitle;

    /**
     * Intent的extra数据key
     */
    static class IntentExtra {
        // 数据来源
        public static final String EXTRA_DATA_SOURCE = "extra_data_source";
        public static final String EXTRA_TITLE = "extra_data_title";

        private IntentExtra() {}
    }

    /**
     * 联网请求情况回调接口
     */
    interface NetworkRequestCallback {
        void onLoad(int result, boolean hasMore);
    }

    private static final String TAG = "ColleaguePostListBaseActivity";

    /**
     * Maps data source codes 0, 1 and 2 to the class names of the screens that list them;
     * obtainIntent returns null for any other code.
     */
    private static SparseArray<String> targetActivity = new SparseArray<>();

    static {
        targetActivity.put(0, "com.tencent.wework.colleague.controller.ColleaguePostListActivity");
        targetActivity.put(1, "com.tencent.wework.colleague.controller.ColleagueFollowedPostListActivity");
        targetActivity.put(2, "com.tencent.wework.colleague.controller.ColleagueCreatedPostListActivity");
    }

    private static final long TIME_CLICK_INTERVAL = 1000;//同item粒度的点击间隔

    /**
     * Builds an explicit intent by class name against the application context, carrying the extras
     * that bindExtraData reads back. Source 0 also gets CLEAR_TOP and BROUGHT_TO_FRONT, so
     * launching it again clears the activities above an existing instance instead of stacking
     * another copy. For example, source 5 logs a null target and returns null.
     */
    public static Intent obtainIntent(int source, String title) {
        String target = targetActivity.get(source);
        WwLog.w(TAG, "obtainIntent target=", target, " source=", source);
        if (target == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, target);
        intent.putExtra(IntentExtra.EXTRA_DATA_SOURCE, source);
        intent.putExtra(IntentExtra.EXTRA_TITLE, title);

        if (source == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        return intent;
    }

    /**
     * Adds the conversation-list flag under a literal key on top of the two-argument intent.
     */
    public static Intent obtainIntent(int source, String title, boolean isFromConvList) {//可以携带是否从消息列表打开的标识
        Intent intent = obtainIntent(source, title);
        intent.putExtra("extra_key_is_from_conv_list", isFromConvList);
        return intent;
    }

    /**
     * A missing source extra defaults to 0; a missing title stays null, and getTopBarTitle then
     * uses the default name.
     */
    private void bindExtraData() {
        this.mDataSource = getIntent().getIntExtra(IntentExtra.EXTRA_DATA_SOURCE, 0);
        this.mTitle = getIntent().getStringExtra(IntentExtra.EXTRA_TITLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.bindExtraData();

        super.onCreate(bundle);
        // Paired with the removal in onDestroy; while registered, the post-list change, delete and
        // update callbacks below reach this screen.
        ColleagueBbsService.getService().addPostListObserver(this);
        ColleagueBbsManager.getInstance().getBBSConfig(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads through the subclass initData without calling bindExtraData, so mDataSource and
        // mTitle keep the values from the first launch.
        this.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds from the cache and rechecks the empty view each time the screen comes back to
        // the front.
        this.refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ColleagueBbsService.getService().removePostListObserver(this);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The content view is set here and null is returned; ButterKnife.bind has to follow
        // setContentView because it finds the ids in the window's views.
        this.setContentView(layoutInflater.inflate(R.layout.colleague_post_list_layout, null));
        ButterKnife.bind(this);
        return null;
    }

    @Override
    public void bindView() {
        // initListView creates the footer views and mListAdapter that refreshView, checkEmptyView
        // and updateListFooterLoading use later.
        this.initTopBarView();
        this.initTopBarEvent();
        this.initListView();
        this.initPullRefreshLayout();
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // The cache has to exist before initData, because refreshView reads mDataCache whenever
        // the adapter exists.
        this.initDataCache();
        this.initData();
    }

    @Override
    public void initView() {

    }

    /**
     * LEFT_BUTTON1 is the back icon and LEFT_BUTTON2 carries only the text from getTopBarTitle;
     * subclasses override this method to add buttons.
     */
    protected void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, this.getTopBarTitle());

        if (mPostListView != null) {
            // 设置top_bar双击置顶
            mTopBarView.enableDoubleClickToTop(mPostListView);
        }
    }

    /**
     * Only LEFT_BUTTON1 is handled; taps on any other bar button do nothing unless a subclass
     * replaces the listener.
     */
    protected void initTopBarEvent() {
        this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    onBackClick();
                }
            }
        });
    }

    private void initListView() {
        this.mPostListView.setOnItemClickListener(this);
        this.mPostListView.setOnItemLongClickListener(this);

        // Keeps the latest onScroll positions so that, when scrolling stops, it can tell whether
        // the view is near the end and ask for the next page.
        this.mPostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int currentFirstVisibleItem = 0;
            int currentVisibleItemCount = 0;
            int currentTotalItemCount = 0;
            int currentScrollState = 0;
            // Prefetch margin in rows. With 30 rows in total, stopping with rows 15 to 20 visible
            // gives 15 + 6 = 21 >= 30 - 10, so the next page is requested.
            int visibleItemOffset = 10;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                currentScrollState = i;
                checkSoftInputWhenScroll(i);
                if (isScrollToFooter()) {
                    // Once updateListFooterLoading has marked the list complete, reaching the end
                    // no longer asks for more.
                    if (mLoadComplete) {
                        return;
                    }
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;
                currentTotalItemCount = totalItemCount;
            }

            private boolean isScrollToFooter() {
                // The counts come from onScroll and include header and footer rows. With ten or
                // fewer rows the right side is zero or below, so any scroll that stops at any
                // position requests more.
                boolean onScreenBottom = (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount - visibleItemOffset);
                // Requiring the idle state means loading fires when a scroll stops, not on each
                // scroll frame.
                return (onScreenBottom && currentScrollState == SCROLL_STATE_IDLE);
            }

            private void onLoadMore() {
                loadMore();
            }
        });

        // The footer is attached before the adapter is set, and the adapter gets a filter built
        // from this screen's mDataSource.
        this.initListFooterViews();
        this.mListAdapter = new PostListAdapter(this);
        this.mListAdapter.setDataFilter(ColleagueBbsManager.buildDataSourceFilter(this.mDataSource));
        this.mPostListView.setAdapter(this.mListAdapter);
    }

    protected abstract void initData();

    private View mFooterLoadLayout;
    private TextView mFooterLoadText;
    private View mFooterLoading;
    private View mFooterLoadend;

    /**
     * Inflates one footer holding a load-more text, a loading indicator and an end marker, all
     * hidden until updateListFooterLoading shows the one that fits.
     */
    private void initListFooterViews() {
        View footer = LayoutInflater.from(this.mPostListView.getContext()).inflate(R.layout.colleague_post_list_footer_layout, null);
        ViewUtil.consumeTouchEvent(footer);
        this.mPostListView.addFooterView(footer);

        this.mFooterLoadLayout = footer;
        this.mFooterLoadText = (TextView) footer.findViewById(R.id.footer_load_more);
        this.mFooterLoading = footer.findViewById(R.id.footer_loading);
        this.mFooterLoadend = footer.findViewById(R.id.footer_loadend);

        this.mFooterLoadLayout.setVisibility(View.GONE);
        this.mFooterLoading.setVisibility(View.GONE);
        this.mFooterLoadend.setVisibility(View.GONE);
    }

    private PopupWindow mPopupWindow;

    protected abstract void loadMore();

    /**
     * The scroll state is ignored here, so the keyboard is hidden on every state change, including
     * the return to idle.
     */
    protected void checkSoftInputWhenScroll(int scrollState) {
        WwUtil.hideSoftInput(this);
    }

    /**
     * Starts at -1 so the first click is never filtered out.
     */
    private long mLastClickTime = -1;

    protected abstract void initDataCache();

    /**
     * refreshView turns this on when there is no network; while it is off, checkEmptyView only
     * hides an installed empty view.
     */
    protected boolean mShouldShowEmptyView = false;

    /**
     * With the flag on, an empty adapter shows the empty view, installing it through initEmptyView
     * the first time, and any rows hide it. The adapter count covers data rows only, because the
     * footer belongs to the list's wrapping adapter.
     */
    protected void checkEmptyView() {
        if (this.mEmptyViewStub == null) {
            return;
        }
        if (!this.mShouldShowEmptyView) {
            if (this.mEmptyViewStub.isInstalled()) {
                this.mEmptyViewStub.hide();
            }
            return;
        }
        if (this.mListAdapter == null) {
            return;
        }
        boolean hasDate = this.mListAdapter.getCount() > 0 ? true : false;
        if (hasDate) {
            this.mEmptyViewStub.hide();
        } else {
            if (this.mEmptyViewStub.isInstalled()) {
                this.mEmptyViewStub.show();
            } else {
                this.initEmptyView();
            }
        }
    }

    protected abstract void initEmptyView();

    /**
     * Created by the subclass in initDataCache; it must be non-null whenever refreshView runs with
     * an adapter in place.
     */
    protected PostListCache mDataCache;

    protected PostListAdapter mListAdapter;

    /**
     * Set only through updateListFooterLoading; the scroll listener reads it to stop asking for
     * more pages.
     */
    protected boolean mLoadComplete = false;

    /**
     * When loadComplete is true the loading flag is ignored and the footer shows the end marker,
     * but only if the posts more than fill a screen, so a short list shows no end text. Otherwise
     * loading shows the spinner, and neither flag hides the whole footer.
     */
    protected void updateListFooterLoading(boolean loading, boolean loadComplete) {
        WwLog.w(TAG, "updateListFooterLoading loading=", loading, " loadComplete=", loadComplete);
        this.mLoadComplete = loadComplete;

        if (this.mLoadComplete) {
            this.mFooterLoadLayout.setVisibility(View.VISIBLE);
            if (isOverOneScreen()) {
                this.mFooterLoadend.setVisibility(View.VISIBLE);
            } else {
                this.mFooterLoadend.setVisibility(View.GONE);
            }
            this.mFooterLoading.setVisibility(View.GONE);
        } else {
            if (loading) {
                this.mFooterLoadLayout.setVisibility(View.VISIBLE);
                this.mFooterLoadend.setVisibility(View.GONE);
                this.mFooterLoading.setVisibility(View.VISIBLE);
            } else {
                this.mFooterLoadLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean isOverOneScreen() {
        if (this.mListAdapter == null) {
            return false;
        }

        // Estimates content height at 160dp per post instead of measuring rows. For example, on a
        // 1920px screen at density 3 with a 144px top bar and a 72px status bar there is 1704px of
        // room and each post counts as 480px, so 4 posts (1920px) fill more than a screen and 3
        // posts (1440px) do not.
        if (this.mListAdapter.getCount() * QMUIDisplayHelper.dp2px(this, 160) > QMUIDisplayHelper.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.topbar_height) - QMUIStatusBarHelper.getStatusbarHeight(this)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldShowWaterMask() {
        return EnterpriseManagerEngine.isColleaguePostWatermarkEnabled();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Offline, the empty view is allowed, so an empty list shows it instead of a blank area.
        if (!NetworkUtil.isNetworkConnected()) {
            this.mShouldShowEmptyView = true;
        }
        if (this.mListAdapter != null) {
            // Passes the whole cached list each time; bindData gets no list of changes.
            this.mListAdapter.bindData(this.mDataCache.getPostList());
        }

        this.checkEmptyView();
    }

    @Override
    public void onPostListChanged() {
        refreshView();
    }


    /**
     * Added posts are not merged into this screen's cache by this callback.
     */
    @Override
    public void onAddPostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
    }

    @Override
    public void onDeletePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
        // The cache changes before refreshView so that the rebind shows the change.
        this.mDataCache.deletePosts(list);
        this.refreshView();
    }

    @Override
    public void onUpdatePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> list) {
        this.mDataCache.updatePosts(list);
        this.refreshView();
    }

    private String getTopBarTitle() {
        // A null, empty or all-blank title falls back to the name looked up for business id 10034,
        // with the standard list title string passed along.
        if (!TextUtil.isNullOrEmptyWithTrim(this.mTitle)) {
            return this.mTitle;
        } else {
            return SystemAppUtils.getNameByBusinessId(10034L, WwUtil.getString(R.string.colleague_post_list_title));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The one-second window applies to clicks on any row, not just the same one. For example,
        // clicks at 0ms and 800ms open one post, while clicks at 0ms and 1200ms open two.
        if (Math.abs(System.currentTimeMillis() - this.mLastClickTime) < TIME_CLICK_INTERVAL) {
            //过滤高频点击
            return;
        }
        this.mLastClickTime = System.currentTimeMillis();
        // The timestamp is recorded before this check, so a tap on a header also starts the
        // one-second window. List positions count header views, so with one header, position 3
        // opens adapter item 2.
        int headerSize = this.mPostListView.getHeaderViewsCount();
        if (pos < headerSize) {
            return;
        }
        IntentParam param = new IntentParam();
        param.postId = this.mListAdapter.getPostId(pos - headerSize);
        this.startActivity(PostDetailActivity.obtainIntent(this, param));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    protected void initPullRefreshLayout() {
        // Pull-to-refresh is off in the base list; subclasses that support it override this.
        this.mPullRefreshLayout.setEnabled(false);
    }

    /**
     * A null list counts as zero posts; any other list gives its size.
     */
    protected int getPostSize(List<ColleagueBbsProtocol.PostCompleteInfo> postCompleteInfoVector) {
        if (postCompleteInfoVector == null) {
            return 0;
        }
        return postCompleteInfoVector.size() == 0 ? 0 : postCompleteInfoVector.size();
    }

}
