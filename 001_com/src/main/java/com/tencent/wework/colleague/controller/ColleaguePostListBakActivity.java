/*
 * Shows a paged, pull-to-refresh list of colleague board posts for one of three data sources: 0
 * for all posts, 1 for followed posts and 2 for created posts, read from an intent extra. The
 * source decides the top-bar buttons, the empty view, the long-click action and which
 * NetworkRequestTask NetworkRequestBuilder builds. That task's loadCache and request fill the
 * ColleagueBbsManager post cache for the source, and updateData then rebinds the adapter from that
 * cache. When scrolling stops near the end, loadMore requests the page after the last item's time,
 * and mLoadComplete with the list footer tracks whether more pages remain. A service post-list
 * listener is registered in onCreate and removed in onDestroy, and each change it reports triggers
 * updateData.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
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

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUISpanHelper;
import com.tencent.qmui.util.QMUIStatusBarHelper;
import com.tencent.qmui.widget.QMUIPullRefreshLayout;
import com.tencent.wework.colleague.controller.postdetail.IntentParam;
import com.tencent.wework.colleague.controller.postdetail.PostDetailActivity;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.ColleagueBbsLocationUtil;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.WWPullRefreshLayout;
import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.observer.IPostListChangeListener;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弃用的帖子列表页面
 */
@Deprecated
public class ColleaguePostListBakActivity extends SuperActivity implements IPostListChangeListener {

    private static final String TAG = "ColleaguePostListActivity";
    /**
     * Maps the data-source codes 0, 1 and 2 to the activity class names that obtainIntent targets.
     * No other code has an entry.
     */
    private static SparseArray<String> targetActivity = new SparseArray<>();

    static {
        targetActivity.put(0, "com.tencent.wework.colleague.controller.ColleaguePostListActivity");
        targetActivity.put(1, "com.tencent.wework.colleague.controller.ColleagueFollowedPostListActivity");
        targetActivity.put(2, "com.tencent.wework.colleague.controller.ColleagueCreatedPostListActivity");
    }

    /**
     * Returns null when source has no entry, for example source 3. Otherwise the intent carries
     * source and title as extras. Source 0 also gets clear-top and brought-to-front flags, so a
     * running instance in the task comes forward, the activities above it are cleared, and its
     * onNewIntent runs.
     */
    public static Intent obtainIntent(int source, String title) {
        String target = targetActivity.get(source);
        WwLog.w(TAG, "obtainIntent target=", target, " source=", source);
        if (null == target) {
            return null;
        }

        Intent intent = new Intent();
        // The target is resolved by class-name string against the application context, not by a
        // class literal.
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, target);
        intent.putExtra(IntentExtra.EXTRA_DATA_SOURCE, source);
        intent.putExtra(IntentExtra.EXTRA_TITLE, title);
        if (0 == source) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because initListView, initView and updateTopBarView all
        // branch on mDataSource.
        bindExtraData();
        super.onCreate(savedInstanceState);

        // Each list-change event leads to updateData. The matching removal is in onDestroy.
        ColleagueBbsService.getService().addPostListChangeListener(this);
    }

    @Override
    public void onPostListChanged() {
        updateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ColleagueBbsService.getService().removePostListChangeListener(this);
        // Only the all-posts source marks every post and the conversation read and clears the
        // shared manager cache when the screen is destroyed. Sources 1 and 2 leave read state and
        // cache alone.
        if (mDataSource == 0) {
            ColleagueBbsService.getService().markAllPostRead();
            ColleagueBbsService.getService().markReadConversation();
            ColleagueBbsManager.getInstance().clearCache();
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // ButterKnife.bind must follow setContentView, because it looks up the annotated views in
        // the installed layout.
        setContentView(layoutInflater.inflate(R.layout.colleague_post_list_layout, null));
        ButterKnife.bind(this);
        return null;
    }

    @Override
    public void bindView() {
        // The top bar is set up before the list, which installs its listeners, footer and adapter.
        initTopBarView();
        initListView();
    }

    @BindView(com.tencent.qmui.R.id.top_nav_bar)
    TopBarView mTopBarView;

    @BindView(R.id.listview)
    ListView mPostListView;

    /**
     * Its enabled state is set by setPullToRefreshEnabled, and initListView reads it back to
     * decide whether to install the pull listener.
     */
    @BindView(R.id.pull_to_refresh)
    WWPullRefreshLayout mPullRefreshLayout;

    /**
     * Created in initListView with a filter built from mDataSource, and attached to the ListView
     * in initView.
     */
    private PostListAdapter mListAdapter;

    private PopupWindow mPopupWindow;

    private void initTopBarView() {
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View button, int buttonType) {
                // Left 1 goes back and right 1 opens the settings menu. Right 4 opens sort and
                // right 2 opens search, but updateTopBarView gives those two buttons icons only
                // for source 0. Any other button does nothing.
                switch (buttonType) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;

                    case TopBarView.ButtonID.RIGHT_BUTTON1: {
                        onSettingMenuClick();
                        break;
                    }

                    case TopBarView.ButtonID.RIGHT_BUTTON4: {
                        onSortClicked();
                        break;
                    }

                    case TopBarView.ButtonID.RIGHT_BUTTON2: {
                        onSearchClicked();
                        break;
                    }

                    default:
                }
            }
        });

    }

    private void onSearchClicked() {
        startActivity(new Intent(ColleaguePostListBakActivity.this,SearchPostActivity.class));
    }

    /**
     * Offers three sort orders (response, new, hot) as a single-choice list with mIndex
     * preselected. A pick only stores the chosen position in mIndex, which the next dialog
     * preselects.
     */
    private void onSortClicked() {
        final List<String> items = new ArrayList<>();
        items.add(WwUtil.getString(R.string.colleague_post_list_response));
        items.add(WwUtil.getString(R.string.colleague_post_list_new));
        items.add(WwUtil.getString(R.string.colleague_post_list_hot));
        DialogUtil.showCommonListCheckDialog(this, null, items, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIndex = which;
            }
        }, mIndex);
    }

    /**
     * Followed (1) and created (2) lists cannot be pulled to refresh. Source 0 and any other value
     * can.
     */
    private void setPullToRefreshEnabled() {
        switch (mDataSource) {
            case 1:
            case 2:
                mPullRefreshLayout.setEnabled(false);
                break;

            default:
                mPullRefreshLayout.setEnabled(true);
        }
    }

    private void initListView() {
        setPullToRefreshEnabled();

        // The listener is installed only when refresh is enabled, so sources 1 and 2 never reach
        // onRefresh.
        if (mPullRefreshLayout.isEnabled()) {
            mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
                @Override
                public void onMoveTarget(int offset) {

                }

                @Override
                public void onMoveRefreshView(int offset) {

                }

                @Override
                public void onRefresh() {
                    WwLog.log(4, TAG, "onRefresh");
                    // networkTask is assigned only in reloadData. Before the first reload, the
                    // refresh indicator is closed at once and nothing is requested.
                    if (networkTask == null) {
                        WwLog.w(TAG, "onPullDownToRefresh end immediately");
                        mPullRefreshLayout.finishRefresh();
                        return;
                    }

                    // Held weakly so the pending network callback does not keep the layout alive.
                    // If the layout is gone, the finish step is skipped.
                    final WeakReference<WWPullRefreshLayout> pullToRefreshLayout = new WeakReference<WWPullRefreshLayout>(mPullRefreshLayout);
                    // Starts from cursor 0, the newest page of DEFAULT_LOAD_COUNT posts, which is
                    // the same start reloadData uses.
                    networkTask.pullToRefresh(0, DEFAULT_LOAD_COUNT, new NetworkRequestCallback() {
                        @Override
                        public void onLoad(int lastReqTime, boolean complete) {
                            WwLog.log(4, TAG, "onRefresh onLoad, lastReqTime: " + lastReqTime + ", complete: " + complete);
                            final WWPullRefreshLayout layout = pullToRefreshLayout.get();
                            if (layout != null) {
                                // The refresh indicator is closed 500 ms after the load is
                                // reported, not immediately.
                                layout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.finishRefresh();
                                    }
                                }, 500);
                            }
                        }
                    });
                }
            });
        }

        mPostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows occupy the first positions. Clicks on them are ignored, and later
                // positions are shifted by the header count. For example, with one header,
                // position 3 opens adapter index 2.
                final int headerViewsCount = mPostListView.getHeaderViewsCount();
                if (position < headerViewsCount) {
                    return;
                }

                final IntentParam param = new IntentParam();
                final ColleagueBbsProtocol.BBSPostId postId = mListAdapter.getPostId(position - headerViewsCount);
                param.postId = postId;
                startActivity(PostDetailActivity.obtainIntent(ColleaguePostListBakActivity.this, param));
            }
        });
        // The action depends on the source: delete for created, unstar for followed, and null (no
        // long-click handling) for everything else.
        mPostListView.setOnItemLongClickListener(new OnLongClickListenerBuilder().build(mDataSource));
        mPostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields copy the latest onScroll values, so onScrollStateChanged can test them
            // when the scroll state changes.
            int currentFirstVisibleItem = 0;
            int currentVisibleItemCount = 0;
            int currentTotalItemCount = 0;
            int currentScrollState = 0;
            // More posts are requested once the visible rows come within this many rows of the
            // total.
            int visibleItemOffset = 10;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The check runs only on scroll-state changes, and isScrollToFooter also requires
                // the idle state. So paging starts when scrolling comes to rest near the end, not
                // during a fling.
                currentScrollState = scrollState;
                if (isScrollToFooter()) {
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.currentTotalItemCount = totalItemCount;
            }

            private boolean isScrollToFooter() {
                // State 0 is AbsListView's idle state. Example: first visible 25, visible count 8,
                // total 40 gives 33 >= 30, so an idle list loads more. With first visible 10 the
                // sum is 18 < 30 and nothing happens. The total includes header and footer rows.
                return (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount - visibleItemOffset) && (currentScrollState == 0);
            }

            private void onLoadMore() {
                loadMore();
            }
        });
        // The footer is added here, before initView attaches the adapter.
        initListFooterViews();

        mListAdapter = new PostListAdapter(this);
        mListAdapter.setDataFilter(ColleagueBbsManager.buildDataSourceFilter(mDataSource));
        // Every adapter change re-checks the empty view, so bindData calls from updateData keep it
        // in step with the list.
        mListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });
    }

    @BindView(R.id.empty_view_stub)
    EmptyViewStub mEmptyViewStub;

    /**
     * Set true by updateData when there is no network connection, and by a successful page in the
     * followed or created task. Until then updateEmptyView does nothing, so an empty list is not
     * reported while the first load is pending.
     */
    private boolean mHasFetchData = false;

    private void updateEmptyView() {
        if (!mHasFetchData || mEmptyViewStub == null || mListAdapter == null) {
            return;
        }

        // A list with any posts hides the empty view and stops here.
        final boolean listEmpty = mListAdapter.getCount() <= 0;
        if (!listEmpty) {
            mEmptyViewStub.hide();
            return;
        }

        // Views are installed only once. Later empty states just show them again, so the style
        // picked on first install is kept.
        if (mEmptyViewStub.isInstalled()) {
            mEmptyViewStub.show();
            return;
        }

        // Created and followed lists get an icon and text only. Every other source gets the
        // main-button style, whose button opens the new-post screen like the post button does.
        if (mDataSource == 2) {
            mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            mEmptyViewStub.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_list_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_list_empty)
                    .show();
        } else if (mDataSource == 1) {
            mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            mEmptyViewStub.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_star_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_star_empty)
                    .show();
        } else {
            mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_MAIN_BUTTON);
            mEmptyViewStub.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_all_list_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_all_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, R.string.colleague_post)
                    .setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNewPostClick();
                        }
                    })
                    .show();
        }

    }

    private View mFooterLoadLayout;
    private TextView mFooterLoadText;
    private View mFooterLoading;
    private View mFooterLoadend;

    /**
     * Inflates a single footer holding a load-more text, a loading view and an end marker. The
     * whole footer and both views start hidden, and updateListFooterLoading alone changes them
     * afterwards.
     */
    private void initListFooterViews() {
        final ListView listView = mPostListView;
        final View footer = LayoutInflater.from(listView.getContext()).inflate(R.layout.colleague_post_list_footer_layout, null);
        ViewUtil.consumeTouchEvent(footer);
        listView.addFooterView(footer);

        mFooterLoadLayout = footer;
        mFooterLoadText = footer.findViewById(R.id.footer_load_more);
        mFooterLoading = footer.findViewById(R.id.footer_loading);
        mFooterLoadend = footer.findViewById(R.id.footer_loadend);

        mFooterLoadLayout.setVisibility(View.GONE);
        mFooterLoading.setVisibility(View.GONE);
        mFooterLoadend.setVisibility(View.GONE);
    }

    /**
     * Page size for every request: 20 posts.
     */
    private static final int DEFAULT_LOAD_COUNT = 20;

    /**
     * Uses the last adapter item's time as the paging cursor. Returns without changes when the
     * list is empty (cursor 0) or no task exists yet. Otherwise the footer is updated first, and
     * the request is skipped when mLoadComplete is already true, which leaves the footer in its
     * end state.
     */
    private void loadMore() {
        final int lastUpdateTime = lastItemUpdateTime();
        WwLog.log(4, TAG, "loadMore, lastUpdateTime: " + lastUpdateTime + ", loadComplete: " + mLoadComplete);

        if (lastUpdateTime <= 0 || networkTask == null) {
            return;
        }

        updateListFooterLoading(true, mLoadComplete);
        if (!mLoadComplete) {
            networkTask.request(lastUpdateTime, DEFAULT_LOAD_COUNT, new NetworkRequestCallback() {
                @Override
                public void onLoad(int lastReqTime, boolean complete) {
                    WwLog.log(4, TAG, "loadMore onLoad, lastReqTime: " + lastReqTime + ", lastUpdateTime: " + lastUpdateTime + ", complete: " + complete);
                    // The callback echoes the cursor it was issued with. The footer is updated
                    // only when that cursor matches the one this call captured, so a reply to a
                    // different cursor leaves the footer alone.
                    if (lastUpdateTime == lastReqTime) {
                        updateListFooterLoading(false, complete);
                    }
                }
            });
        }
    }

    /**
     * The cursor field depends on the source: updateTime for source 0 and any unlisted value,
     * createTime for created posts, and getLinkTime for followed posts. An empty adapter yields 0,
     * which loadMore treats as "nothing to page from".
     */
    private int lastItemUpdateTime() {
        final ColleagueBbsPost post = mListAdapter.lastItem();
        if (post == null) {
            return 0;
        }

        switch (mDataSource) {

            case 0:
            default:
                return post.data.updateTime;

            case 2:
                return post.data.createTime;

            case 1:
                return post.getLinkTime();

        }
    }

    /**
     * Overwritten by every updateListFooterLoading call. While it is true, loadMore sends no
     * request; a later call with false clears it, such as the reloadData callback or the common
     * task's pullToRefresh.
     */
    private boolean mLoadComplete = false;

    /**
     * Complete wins over loading. It shows the footer and hides the loading view, and shows the
     * end marker only when the list is taller than one screen. Otherwise loading shows the footer
     * with the loading view, and not loading hides the whole footer.
     */
    private void updateListFooterLoading(boolean loading, boolean loadComplete) {
        WwLog.w(TAG, "updateListFooterLoading loading=", loading, " loadComplete=", loadComplete);
        mLoadComplete = loadComplete;

        if (mLoadComplete) {
            mFooterLoadLayout.setVisibility(View.VISIBLE);
            if (isOverOneScreen()) {
                mFooterLoadend.setVisibility(View.VISIBLE);
            } else {
                mFooterLoadend.setVisibility(View.GONE);
            }
            mFooterLoading.setVisibility(View.GONE);
            return;
        }

        if (loading) {
            mFooterLoadLayout.setVisibility(View.VISIBLE);
            mFooterLoadend.setVisibility(View.GONE);
            mFooterLoading.setVisibility(View.VISIBLE);
        } else {
            mFooterLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates the list height as 160 dp per item and compares it with the screen height minus
     * the top bar and status bar. Example: at 3 px per dp, each item counts 480 px; with a 2400 px
     * screen, 150 px top bar and 80 px status bar, 2170 px remain, so 5 items (2400) is true and 4
     * items (1920) is false.
     */
    private boolean isOverOneScreen() {
        if (mListAdapter == null) {
            return false;
        }
        return QMUIDisplayHelper.dp2px(this, 160) * mListAdapter.getCount()
                > QMUIDisplayHelper.getScreenHeight(this) -
                getResources().getDimensionPixelSize(R.dimen.topbar_height) -
                QMUIStatusBarHelper.getStatusbarHeight(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs initData2 again with the mDataSource read at creation. The new intent's extras are
        // not read here.
        super.onNewIntent(intent);
        initData2(this);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        initData2(context);
    }

    /**
     * mIndex is the selected sort position, and mDataSource is 0 (all), 1 (followed) or 2
     * (created), defaulting to 0 when the extra is absent.
     */
    private int mIndex = 0;
    private String mTitle;
    private int mDataSource;

    private void bindExtraData() {
        final Intent intent = getIntent();
        mDataSource = intent.getIntExtra(IntentExtra.EXTRA_DATA_SOURCE, 0);
        mTitle = intent.getStringExtra(IntentExtra.EXTRA_TITLE);
    }

    private void initData2(final Context context) {
        // Sources other than 0 only reload. The board-id check below runs for the all-posts source
        // alone.
        if (mDataSource != 0) {
            reloadData("initData2 ignore not PostDataSource.ALL");
            return;
        }

        reloadData("initData2");
        // Snapshot of the board id before reporting, compared in onComplete to decide whether a
        // second reload is needed.
        final long bbsid = AccountHelper.getBbsId();
        final ColleagueBbsLocationUtil.IReportLocationCoordinateCallback GetOwnBBSIdCallback = new ColleagueBbsLocationUtil.IReportLocationCoordinateCallback() {

            @Override
            public void onLoad() {
                // The progress dialog appears only when the account has no board id yet (0).
                if (0L == AccountHelper.getBbsId()) {
                    showProgress(null);
                }
            }

            @Override
            public void onError(int header, int errorcode) {
                WwLog.w(TAG, "initData2 GetOwnBBSIdCallback onError errorType=", header, " errorCode=", errorcode);
                // Only the error pair 1001/1000 takes this path: it dismisses progress, shows the
                // board-changed dialog and reloads. Every other error falls through to onComplete,
                // which still validates the id and reloads if it changed.
                if (1001 == header && 1000 == errorcode) {
                    dismissProgress();
                    ColleagueBbsLocationUtil.showDialogAfterBbsNameChanged(ColleaguePostListBakActivity.this, null);
                    reloadData("initData2 GetOwnBBSIdCallback onError LEC_HAS_CHANGED_NEW_BBS");
                    return;
                }
                this.onComplete();
            }

            @Override
            public void onComplete() {
                WwLog.w(TAG, "initData2 GetOwnBBSIdCallback onComplete, need reload=", bbsid != AccountHelper.getBbsId(),
                        " old=", bbsid, " new=", AccountHelper.getBbsId());
                dismissProgress();
                // With a board id still 0, a dialog is shown whose OK finishes the activity, and
                // no reload happens.
                if (checkBbsIdInvalid()) {
                    return;
                }
                reloadIfNeeded();
            }

            private boolean checkBbsIdInvalid() {
                if (0L == AccountHelper.getBbsId()) {
                    DialogUtil.showCommonDialogNoCancelOutside(context, null,
                            WwUtil.getString(R.string.retry_later_for_network_err),
                            WwUtil.getString(R.string.common_ok), null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ColleaguePostListBakActivity.this.finish();
                                }
                            });
                    return true;
                }
                return false;
            }

            private void reloadIfNeeded() {
                // Reloads only when the board id differs from the snapshot taken before the
                // report. An unchanged id keeps the data already requested.
                if (bbsid != AccountHelper.getBbsId()) {
                    reloadData(String.format("initData2 GetOwnBBSIdCallback reloadIfNeeded, old=%d, new=%d", bbsid, AccountHelper.getBbsId()));
                }
            }

        };
        // Called directly so progress can appear before the report request is sent.
        GetOwnBBSIdCallback.onLoad();

        // 以假的经纬度上报，结果交给 GetOwnBBSIdCallback 处理
        ColleagueBbsService.getService().reportLocationCoordinate(0.0, 0.0, new ICommonCallback() {
            @Override
            public void call(int errorcode, long arg2, long arg3, byte[] attach) {
                WwLog.w(TAG, "initData2 fake GetOwnBBSIdCallback errorcode=", errorcode);
                // Any nonzero code is routed to onError with header 1001, so code 1000 takes the
                // board-changed path and all other codes end in onComplete.
                if (errorcode != 0) {
                    GetOwnBBSIdCallback.onError(1001, errorcode);
                    return;
                }
                GetOwnBBSIdCallback.onComplete();
            }
        });
    }

    /**
     * Returns without work once the activity is finishing or destroyed. Any exception thrown while
     * building or starting the task is logged and swallowed.
     */
    private void reloadData(String from) {
        WwLog.w(TAG, "reloadData: ", from);
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // A new task on every reload, which drops the previous task's state (mNotifyList or
            // mLastUpdateTime).
            networkTask = networkRequestBuilder.build(mDataSource);

            // The cache load and the first-page request both start here, and both write to the
            // same manager cache. Their replies are ordered by the mLastUpdateTime checks in the
            // followed and created task.
            networkTask.loadCache();
            networkTask.request(0, DEFAULT_LOAD_COUNT, new NetworkRequestCallback() {
                @Override
                public void onLoad(int lastReqTime, boolean complete) {
                    // Stops the loading state and records whether the first page already held all
                    // posts.
                    updateListFooterLoading(false, complete);
                    WwLog.w(TAG, "reloadData end");
                }
            });
            updateView();
        } catch (Exception e) {
            WwLog.w(TAG, "reloadData async err?", e);
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        if (!NetworkUtil.isNetworkConnected()) {
            mHasFetchData = true;
        }
        if (mListAdapter != null) {
            mListAdapter.bindData(ColleagueBbsManager.getInstance().getPostListCache(mDataSource).getPostList());
        }
    }

    private void updateView() {
        updateTopBarView();
    }

    @BindView(R.id.post_btn)
    TextView mPostButton;

    @Override
    public void initView() {
        // Attaches the adapter created in initListView. The footer added earlier is part of the
        // list from the start.
        mPostListView.setAdapter(mListAdapter);

        updateTopBarView();
        // Only source 0 shows the post button, labelled with a leading edit icon drawn at 12 dp.
        // Other sources hide it.
        if (mDataSource == 0) {
            mPostButton.setVisibility(View.VISIBLE);
            CharSequence sidePostText = QMUISpanHelper.generateSideIconText(true, QMUIDisplayHelper.dp2px(this, 12),
                    getResources().getString(R.string.colleague_post), ContextCompat.getDrawable(this, R.drawable.ic_colleague_post_edit));
            mPostButton.setText(sidePostText);

            mPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNewPostClick();
                }
            });
        } else {
            mPostButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebinds from the cache, picking up changes made while the screen was in the
        // background.
        updateData();
    }

    /**
     * Back and title are always set. Source 0 gets sort, search and more buttons, while other
     * sources clear right button 1 (icon -1, no text). Double-tap-to-top is bound only once the
     * ListView exists.
     */
    private void updateTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTopBarTitle());
        if (mDataSource == 0) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.svg_topbar_colleague_post_sort, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);

        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, -1, null);
        }

        if (mPostListView != null) {
            mTopBarView.enableDoubleClickToTop(mPostListView);
        }
    }

    /**
     * The intent title wins unless it is null or blank. Otherwise the system-app name for business
     * id 10034 is used, with the default list title as fallback.
     */
    private String getTopBarTitle() {
        if (!TextUtil.isNullOrEmptyWithTrim(mTitle)) {
            return mTitle;
        }

        final String name = SystemAppUtils.getNameByBusinessId(10034L, WwUtil.getString(R.string.colleague_post_list_title));
        return name;
    }

    private void onSettingMenuClick() {
        // Opens the menu for the same business id 10034 used in the title, with request code 0.
        CommonAppConvMenuActivity.startActivityForResult(this, 10034L, 0);
    }

    void onNewPostClick() {
        startActivity(new Intent(ColleaguePostListBakActivity.this, ColleagueNewPostActivity.class));
    }

    class NetworkRequestBuilder {

        /**
         * Sources 1 and 2 get the self-related task with that type. Every other value, including
         * 0, gets the common task.
         */
        NetworkRequestTask build(int dataSource) {
            switch (dataSource) {
                case 1:
                    return buildForOptions(1);

                case 2:
                    return buildForOptions(2);

                default:
                    return buildForCommon();
            }
        }

        private NetworkRequestTask buildForCommon() {
            return new NetworkRequestTask() {
                @Override
                public void pullToRefresh(int lastUpdateTime, int limit, NetworkRequestCallback callback) {
                    WwLog.w(TAG, "pullToRefresh lastUpdateTime=", lastUpdateTime, " limit=", limit);
                    mNotifyList = null;
                    updateListFooterLoading(true, false);
                    request(lastUpdateTime, limit, callback);
                }

                // Filled from the notice list only when a first-page request's notice reply has
                // posts. An empty reply keeps the previous value, which pullToRefresh resets to
                // null.
                List<ColleagueBbsPost> mNotifyList = null;

                @Override
                public void request(final int lastUpdateTime, final int limit, final NetworkRequestCallback callback) {
                    // Only a first-page cursor (0 or less) fetches notice posts first. Later pages
                    // go straight to requestInternal.
                    if (lastUpdateTime <= 0) {
                        ColleagueBbsService.getService().getNoticePostList(new ColleagueBbsService.GetPostListCallBack() {
                            @Override
                            public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> list) {
                                if (list.size() > 0) {
                                    mNotifyList = ColleagueBbsUtil.asPostList(list);
                                }
                                requestInternal(lastUpdateTime, limit, callback);
                            }
                        });
                    } else {
                        requestInternal(lastUpdateTime, limit, callback);
                    }
                }

                private void requestInternal(final int lastUpdateTime, final int limit, final NetworkRequestCallback callback) {
                    // 仅记录日志，不发起请求
                    WwLog.log(4, TAG, "requestInternal, lastUpdateTime: " + lastUpdateTime + ", limit: " + limit);
                }

                @Override
                public void loadCache() {
                    ColleagueBbsService.getService().getCachedPostList(new ColleagueBbsService.GetPostListCallBack() {
                        @Override
                        public void onResult(int errorcode, final List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                            WwLog.w(TAG, "loadCache onResult errorcode=", errorcode, " postList.size=", postList == null ? "null" : postList.size());
                            if (errorcode != 0) {
                                return;
                            }

                            // The cache is cleared before adding, so the cached list replaces the
                            // shown posts. On an error code the existing cache is left untouched.
                            ColleagueBbsManager.getInstance().getPostListCache(mDataSource).clearCache();

                            ColleagueBbsManager.getInstance().getPostListCache(mDataSource).addAllPost(ColleagueBbsUtil.asPostList(postList));

                            updateData();
                        }
                    });
                }
            };
        }

        private NetworkRequestTask buildForOptions(final int type) {
            return new NetworkRequestTask() {
                @Override
                public void pullToRefresh(int lastUpdateTime, int limit, NetworkRequestCallback callback) {
                    WwLog.w(TAG, "pullToRefresh lastUpdateTime=", lastUpdateTime, " limit=", limit);
                    // Resetting to -1 makes the next successful page clear the cache, so a refresh
                    // replaces the list instead of appending.
                    mLastUpdateTime = -1;
                    request(lastUpdateTime, limit, callback);
                }

                // Is -1 until the first successful page, then holds that page's cursor. A negative
                // value means two things: the next reply clears the cache, and cached posts may
                // still be added.
                int mLastUpdateTime = -1;

                @Override
                public void request(final int lastUpdateTime, final int limit, final NetworkRequestCallback callback) {
                    ColleagueBbsService.getService().getSelfRelatedPostList(type, lastUpdateTime, limit,
                            new ColleagueBbsService.GetPostListCallBack() {
                                @Override
                                public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                                    WwLog.w(TAG, "request onResult type=", type, " errorcode=", errorcode, " postList.size=", postList == null ? "null" : postList.size());
                                    // On failure the callback reports the current mLoadComplete
                                    // unchanged, so loading ends without altering completeness.
                                    if (errorcode != 0) {
                                        if (callback != null) {
                                            callback.onLoad(lastUpdateTime, mLoadComplete);
                                        }
                                        return;
                                    }

                                    // The first successful page after creation or a refresh clears
                                    // the cache. Later pages append to it.
                                    if (mLastUpdateTime < 0) {
                                        mLastUpdateTime = lastUpdateTime;
                                        ColleagueBbsManager.getInstance().getPostListCache(mDataSource).clearCache();
                                    }

                                    ColleagueBbsManager.getInstance().getPostListCache(mDataSource).addAllPost(ColleagueBbsUtil.asPostList(postList));
                                    // A successful page marks data as fetched, so the empty view
                                    // can show if the page was empty.
                                    mHasFetchData = true;
                                    updateData();
                                    if (callback != null && postList != null) {
                                        // A short page ends paging. With limit 20, a reply of 13
                                        // posts is complete, while exactly 20 asks for another
                                        // page. On a null list the callback is never called.
                                        boolean complete = postList.size() < limit;
                                        callback.onLoad(lastUpdateTime, complete);
                                    }
                                }
                            });
                }

                @Override
                public void loadCache() {
                    ColleagueBbsService.getService().getCachedSelfRelatedPostList(type, new ColleagueBbsService.GetPostListCallBack() {
                        @Override
                        public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                            WwLog.w(TAG, "loadCache onResult type=", type, " errorcode=", errorcode, " postList.size=", postList == null ? "null" : postList.size());
                            if (errorcode != 0) {
                                return;
                            }

                            // Cached posts are appended without clearing the list, and only while
                            // mLastUpdateTime is negative (no network page has arrived yet).
                            if (mLastUpdateTime >= 0) {
                                return;
                            }

                            ColleagueBbsManager.getInstance().getPostListCache(mDataSource).addAllPost(ColleagueBbsUtil.asPostList(postList));
                            updateData();
                        }
                    });

                }
            };
        }
    }

    /**
     * Null until the first reloadData. Pull-to-refresh and loadMore both check it before use.
     */
    NetworkRequestTask networkTask;
    NetworkRequestBuilder networkRequestBuilder = new NetworkRequestBuilder();

    interface NetworkRequestCallback {
        /**
         * lastReqTime echoes the cursor of the request, and complete is true when no further page
         * is expected.
         */
        void onLoad(int lastReqTime, boolean complete);
    }

    /**
     * loadCache fills the manager cache from local storage, and request fetches the page after a
     * cursor (0 or less for the first page). pullToRefresh resets the task's own state, then
     * requests.
     */
    interface NetworkRequestTask {

        void loadCache();

        void pullToRefresh(int lastUpdateTime, int limit, NetworkRequestCallback callback);

        void request(int lastUpdateTime, int limit, NetworkRequestCallback callback);

    }

    class OnLongClickListenerBuilder {

        /**
         * Created posts get delete and followed posts get unstar. Any other source returns null,
         * leaving long clicks unhandled.
         */
        AdapterView.OnItemLongClickListener build(int dataSource) {
            if (2 == dataSource) {
                return buildForCreated();
            }
            if (1 == dataSource) {
                return buildForFollowed();
            }
            return null;
        }

        private AdapterView.OnItemLongClickListener buildForCreated() {
            return new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Same header offset as item clicks. A header row or a null post leaves
                        // the long click unconsumed.
                        final int index = position - mPostListView.getHeaderViewsCount();
                        if (index < 0) {
                            return false;
                        }
                        final ColleagueBbsPost post = mListAdapter.getPostItem(index);
                        if (null == post) {
                            return false;
                        }

                        // Deletion is handed to the post with this activity. Returning true
                        // consumes the long click, so no item click follows.
                        post.delete(ColleaguePostListBakActivity.this, true);
                        return true;

                    } catch (Exception e) {
                        return false;
                    }
                }
            };
        }

        private AdapterView.OnItemLongClickListener buildForFollowed() {
            return new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        final int index = position - mPostListView.getHeaderViewsCount();
                        if (index < 0) {
                            return false;
                        }
                        final ColleagueBbsPost post = mListAdapter.getPostItem(index);
                        if (null == post) {
                            return false;
                        }

                        // The unstar callback reaches the activity only through this weak
                        // reference, and skips updateData when the activity is collected or
                        // destroyed.
                        final WeakReference<SuperActivity> weakReference = new WeakReference<SuperActivity>(ColleaguePostListBakActivity.this);
                        final CustomDialogItemData dialogItemData = new CustomDialogItemData();
                        // A one-entry menu whose only action unstars the post and then refreshes
                        // the list.
                        dialogItemData.put(WwUtil.getString(R.string.post_unstar), new Runnable() {
                            @Override
                            public void run() {
                                ColleagueBbsManager.getInstance().unstarPost(post.data.id, new ColleagueBbsService.OperatePostCallback() {
                                    @Override
                                    public void onResult(int errorCode, int ptErrCode, ColleagueBbsProtocol.PostCompleteInfo postInfo) {
                                        if (weakReference.get() == null) {
                                            return;
                                        }
                                        final SuperActivity activity = weakReference.get();
                                        if (activity.isDestroyed()) {
                                            return;
                                        }
                                        activity.updateData();
                                    }
                                });
                            }
                        });

                        DialogUtil.showCommonListDialog(weakReference.get(), null, dialogItemData);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            };
        }

    }

    /**
     * Extra keys written by obtainIntent and read by bindExtraData. The private constructor blocks
     * instances.
     */
    static class IntentExtra {
        public static final String EXTRA_DATA_SOURCE = "extra_data_source";
        public static final String EXTRA_TITLE = "extra_data_title";

        private IntentExtra() {
        }
    }
}
