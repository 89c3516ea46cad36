/*
 * Shows the public colleague post list (data source type 0). It fills a shared post cache first
 * from locally cached posts and then from the network, and pages further by the update time of the
 * last item. Each remote load first fetches notice posts, which are kept only for order type 2,
 * then requests a page through getPostList; the page is appended to the cache and the view is
 * refreshed. mLastRsp holds the paging state: when it is null, the next successful page clears the
 * cache and starts a new list. The top bar offers back, sort, search and settings. On destroy,
 * posts and the conversation are marked read and the manager cache is cleared.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.qmui.util.QMUISpanHelper;
import com.tencent.qmui.widget.QMUIPullRefreshLayout;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.WWPullRefreshLayout;
import com.tencent.wework.common.controller.CommonAppConvMenuActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共帖子列表
 */
public class ColleaguePostListActivity extends ColleaguePostListBaseActivity implements QMUIPullRefreshLayout.OnPullListener {
    private static final String TAG = "ColleaguePostListActivity";
    // 数据来源类型：0公共
    private static final int DATA_SOURCE_TYPE = 0;

    /**
     * Notice posts from the latest remote load. They are set only when the order type is 2 and the
     * notice list is non-empty, cleared on pull-to-refresh, and added back to the cache each time
     * a first page arrives.
     */
    private List<ColleagueBbsPost> mNotifyList = null;
    private boolean isLoading;

    /**
     * Maps a sort-dialog row to a server order type: row 0 to 2, row 1 to 1, row 2 to 3. The map
     * is static and is filled once by the static block below.
     */
    private static Map<Integer, Integer> mDialogIndexToOrderTypeMap = new HashMap<>();

    static {
        mDialogIndexToOrderTypeMap.put(0, 2);
        mDialogIndexToOrderTypeMap.put(1, 1);
        mDialogIndexToOrderTypeMap.put(2, 3);
    }

    /**
     * The last successful page response, or null. Null makes prepareReq send lastUpdateTime 0, and
     * makes getPostList clear the cache when the next response arrives. Otherwise it supplies
     * orderData and isGetHot for the next page.
     */
    private ColleagueBbsProtocol.GetPostCompleteListRsp mLastRsp;

    /**
     * Starts at 2, but initData replaces it with the order type stored in the manager.
     */
    protected int mOrderType = 2;

    private CustomListDialog mOrderTypeDialog;
    private ColleagueBbsManager mManager;

    // 是否从会话列表进入
    private boolean isFromConvList = false;

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.custom_color_topbar_main);
    }

    @Override
    public void initView() {
        super.initView();

        updateWaterMask();

        mPostButton.setVisibility(View.VISIBLE);

        // The post button text gets a side icon placed 12dp from the label.
        CharSequence text = QMUISpanHelper.generateSideIconText(true, QMUIDisplayHelper.dp2px(this, 12), getResources().getString(com.veltevio.wxwork.R.string.colleague_post), ContextCompat.getDrawable(this, com.veltevio.wxwork.R.drawable.ic_colleague_post_edit));
        mPostButton.setText(text);
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewPostClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMuteIcon();
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // The sort and search buttons are added only when the manager reports the server as ready,
        // so the sort dialog can only be reached in that case.
        if (ColleagueBbsManager.getInstance().is135ServerReady()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, com.veltevio.wxwork.R.drawable.svg_topbar_colleague_post_sort, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, com.veltevio.wxwork.R.drawable.svg_topbar_icon_search, null); //搜索图标
        }
        updateMuteIcon();
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_btn_more, null);
        mTopBarView.setCustomColorAndStatusBar(getWindow(),
                WwUtil.getColor(R.color.custom_color_topbar_main));
    }

    /**
     * Shows a no-disturb badge on left button 2 when the conversation with remote id 10034 exists
     * and is inactive; a drawable of 0 removes the badge. It is also called from onResume, so a
     * change made in the settings screen shows up on return.
     */
    protected void updateMuteIcon() {
        if (mTopBarView == null) {
            return;
        }
        ConversationItem peekItem = ConversationEngine.getInstance()
                .getConversationItemByRemoteId(10034L);

        int cornerIcon = (peekItem != null && peekItem.isInactive()) ? com.veltevio.wxwork.R.drawable.top_bar_no_disturb : 0;
        mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2, cornerIcon);
    }

    @Override
    protected void initTopBarEvent() {
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int which) {
                switch (which) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        // Back from the top bar runs the notification-page check with the entry
                        // flag, then leaves, exactly like the hardware back key in onKeyDown.
                        WeworkUtil.isNeedOpenNotificationPage(getApplicationContext(), 10034L, isFromConvList);
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON4:
                        onSortClicked();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON2:
                        onSearchClicked();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onSettingMenuClick();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // The back key is always consumed here; only other keys reach super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                WeworkUtil.isNeedOpenNotificationPage(getApplicationContext(), 10034L, isFromConvList);
                onBackClick();
                consumed = true;
                break;
            default:
                break;
        }
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void onSettingMenuClick() {
        // Opens the shared conversation menu for the same remote id 10034 that the mute badge
        // reads.
        CommonAppConvMenuActivity.startActivityForResult(this, 10034L, 0);
    }

    protected void onSearchClicked() {
        startActivity(new Intent(this, SearchPostActivity.class));
    }

    private void onSortClicked() {
        // Preselects the row for the current order; for example, mOrderType 3 gives row 2.
        int initDialogIndex = switchOrderTypeToDialogIndex(mOrderType);

        if (mOrderTypeDialog == null) {
            List<String> orderTypeList = new ArrayList<>();
            orderTypeList.add(WwUtil.getString(com.veltevio.wxwork.R.string.colleague_post_list_response));
            orderTypeList.add(WwUtil.getString(com.veltevio.wxwork.R.string.colleague_post_list_new));
            orderTypeList.add(WwUtil.getString(com.veltevio.wxwork.R.string.colleague_post_list_hot));

            DialogUtil.showCommonListCheckDialog(this, null, orderTypeList, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The toast is shown even when the same order is picked again, but the
                            // list reloads only when the order type actually changes.
                            int orderType = mDialogIndexToOrderTypeMap.get(which);
                            showOrderTypeToast(orderType);
                            if (orderType != mOrderType) {
                                mOrderType = orderType;
                                onOrderTypeChange();
                            }
                        }
                    }, initDialogIndex);
        } else {
            mOrderTypeDialog.setInitChoice(initDialogIndex);
        }
    }

    /**
     * Any order type other than 1, 2 or 3 falls back to the update-time text.
     */
    private void showOrderTypeToast(int orderType) {
        String toastText;
        switch (orderType) {
            case 2:
                toastText = WwUtil.getString(com.veltevio.wxwork.R.string.colleague_order_type_update_time);
                break;
            case 1:
                toastText = WwUtil.getString(com.veltevio.wxwork.R.string.colleague_order_type_create_time);
                break;
            case 3:
                toastText = WwUtil.getString(com.veltevio.wxwork.R.string.colleague_order_type_hot);
                break;
            default:
                toastText = WwUtil.getString(com.veltevio.wxwork.R.string.colleague_order_type_update_time);
                break;
        }
        ToastUtil.showImageToast(toastText, R.drawable.icon_success);
    }

    /**
     * Stores the new order in the manager, empties the cache and swaps its comparator. It then
     * resets mLastRsp so the coming response is treated as a first page. The empty view stays
     * hidden until getPostList succeeds again.
     */
    private void onOrderTypeChange() {
        ColleagueBbsManager.getInstance().setOrderType(mOrderType);
        mDataCache.clearCache();

        mDataCache.setComparator(ColleagueBbsManager.getInstance().getPostComparator(mOrderType));
        mLastRsp = null;
        mShouldShowEmptyView = false;
        loadRemote(new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean isEnd) {
                updateListFooterLoading(false, isEnd);
                WwLog.w(TAG, "Order type change reloadData end");
            }
        });
    }

    /**
     * Scans the three map entries for the matching value. An unknown order type returns row 0; for
     * example, order type 1 returns row 1.
     */
    private int switchOrderTypeToDialogIndex(int orderType) {
        for (Map.Entry<Integer, Integer> entry : mDialogIndexToOrderTypeMap.entrySet()) {
            if (orderType == entry.getValue()) {
                return entry.getKey();
            }
        }
        return 0;
    }

    @Override
    protected void initPullRefreshLayout() {
        mPullRefreshLayout.setOnPullListener(this);
    }

    @Override
    public void onMoveTarget(int offset) {

    }

    @Override
    public void onMoveRefreshView(int offset) {

    }

    /**
     * Drops the held notices, shows the footer as loading and reloads from the first page. The
     * layout is held through a weak reference so the callback does not keep it alive; its refresh
     * indicator closes 500 ms after the load returns.
     */
    @Override
    public void onRefresh() {
        WwLog.log(4, TAG, "onRefresh");
        mNotifyList = null;
        final WeakReference<WWPullRefreshLayout> pullToRefreshLayout = new WeakReference<>(mPullRefreshLayout);
        updateListFooterLoading(true, false);
        loadRemote(new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean isEnd) {
                WwLog.log(4, TAG, "onRefresh onLoad, lastReqTime: " + lastReqTime + ", complete: " + isEnd);
                updateListFooterLoading(false, isEnd);
                final WWPullRefreshLayout layout = pullToRefreshLayout.get();
                if (layout != null) {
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

    /**
     * The order type, manager and entry flag are set before delegating to super.initData, so they
     * are already in place if it calls initDataCache or initData.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        mOrderType = ColleagueBbsManager.getInstance().getOrderType();
        mManager = ColleagueBbsManager.getInstance();
        isFromConvList = getIntent().getBooleanExtra("extra_key_is_from_conv_list", false);
        super.initData(context, attrs);
    }

    @Override
    protected void initDataCache() {
        // The cache for data source 0 comes from the manager singleton, which clears it in
        // handleOnDestroy; its sort follows the current order type.
        mDataCache = ColleagueBbsManager.getInstance().getPostListCache(DATA_SOURCE_TYPE);
        mDataCache.setComparator(ColleagueBbsManager.getInstance().getPostComparator(mOrderType));
    }

    @Override
    protected void initData() {
        // 先读缓存，再从网络拉取
        loadCache();
        loadRemote(new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean isEnd) {
                updateListFooterLoading(false, isEnd);
                WwLog.w(TAG, "reloadData end");
            }
        });
    }

    protected void loadCache() {
        // On a non-zero error code the current cache is kept. Otherwise the cache content is
        // replaced by the stored posts and the view is redrawn.
        ColleagueBbsService.getService().getCachedPostList(new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errCode, List<ColleagueBbsProtocol.PostCompleteInfo> posts) {
                WwLog.w(TAG, "loadCache code", errCode, "size", getPostSize(posts));
                if (errCode != 0) {
                    return;
                }
                mDataCache.clearCache();
                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(posts));
                refreshView();
            }
        });
    }

    protected void loadRemote(final NetworkRequestCallback callback) {
        // Clearing the paging state here makes the page requested after the notices replace the
        // whole cache.
        mLastRsp = null;
        ColleagueBbsService.getService().getNoticePostList(new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errCode, List<ColleagueBbsProtocol.PostCompleteInfo> posts) {
                // An empty notice response leaves any earlier mNotifyList in place, and notices
                // are ignored for any order other than 2.
                if (mOrderType == 2 && posts.size() > 0) {
                    mNotifyList = ColleagueBbsUtil.asPostList(posts);
                }
                getPostList(true, callback);
            }
        });
    }

    @Override
    protected void loadMore() {
        // The paging cursor is the update time of the last adapter item. An empty list gives 0,
        // which stops here without a request.
        final int lastUpdateTime = lastItemUpdateTime();
        WwLog.log(4, TAG, "loadMore, lastUpdateTime: ", lastUpdateTime);
        if (lastUpdateTime <= 0) {
            return;
        }
        // The footer shows loading while keeping the current complete flag.
        updateListFooterLoading(true, mLoadComplete);
        getPostList(false, new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean isEnd) {
                WwLog.log(4, TAG, "loadMore onLoad, lastReqTime: " + lastReqTime + ", lastUpdateTime: "
                        + lastUpdateTime + ", complete: " + isEnd);
                updateListFooterLoading(false, isEnd);
            }
        });
    }

    private int lastItemUpdateTime() {
        // Returns 0 when the adapter has no items, which both loadMore and prepareReq rely on.
        ColleagueBbsPost lastItem = mListAdapter.lastItem();
        if (lastItem == null) {
            return 0;
        }
        return lastItem.data.updateTime;
    }

    /**
     * Builds the request from the paging state and asks the manager for one page, then appends the
     * result to the cache and reports the server's end flag to the callback.
     */
    protected void getPostList(final boolean isInit, final NetworkRequestCallback callback) {
        ColleagueBbsProtocol.GetPostListReq req = prepareReq(isInit);
        WwLog.d(TAG, "getPostList, orderType: ", req.orderType + ", isInit: ", isInit, "order data :", req.orderData, "tagId:", req.tagId);
        mManager.getPostList(req, new ColleagueBbsManager.GetPostListCallBack() {
            @Override
            public void onResult(int errCode, ColleagueBbsProtocol.GetPostCompleteListRsp rsp) {
                WwLog.d(TAG, "getPostList error code ", errCode);
                // On an error code or a null response the cache and view stay unchanged, and the
                // callback is called with the current load state.
                if (errCode != 0 || rsp == null) {
                    if (callback != null) {
                        callback.onLoad(0, mLoadComplete);
                    }
                    return;
                }
                // A null mLastRsp marks this response as the first page, whatever isInit was: the
                // cache is emptied, and for order type 2 the notices are added before the page
                // posts.
                if (mLastRsp == null) // isInit
                {
                    mDataCache.clearCache();
                    if (mOrderType == 2 && mNotifyList != null) {
                        mDataCache.addAllPost(mNotifyList);
                    }
                }
                // Keeping the response lets prepareReq echo its orderData and isGetHot for the
                // next page.
                mLastRsp = rsp;
                List<ColleagueBbsProtocol.PostCompleteInfo> posts = Arrays.asList(rsp.postCompleteList);

                WwLog.d(TAG, "getPostList size ", posts.size(), "is_end", rsp.isEnd);
                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(posts));
                // The empty view is allowed only after a real successful response, so a cache that
                // is empty while loading does not show it.
                mShouldShowEmptyView = true;
                refreshView();
                if (callback != null && posts != null) {
                    callback.onLoad(0, rsp.isEnd);
                }
            }
        });
    }

    /**
     * Asks for 20 posts per page in the current order. A first page (isInit, or no earlier
     * response) sends lastUpdateTime 0 with no orderData. A later page sends the last item's
     * update time, for example 1700, together with the orderData and isGetHot from the previous
     * response.
     */
    protected ColleagueBbsProtocol.GetPostListReq prepareReq(final boolean isInit) {
        ColleagueBbsProtocol.GetPostListReq req = new ColleagueBbsProtocol.GetPostListReq();
        req.corpId = AccountHelper.getBbsId();
        req.limit = 20;
        req.orderType = mOrderType;
        if (mLastRsp == null || isInit) {
            req.lastUpdateTime = 0;
        } else {
            req.lastUpdateTime = lastItemUpdateTime();
            req.orderData = mLastRsp.orderData;
            req.isGetHot = mLastRsp.isGetHot;
        }
        return req;
    }

    @Override
    protected void initEmptyView() {
        // The empty view's main button starts a new post, just like the post button.
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_MAIN_BUTTON);
        mEmptyViewStub.installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, com.veltevio.wxwork.R.drawable.ic_colleague_all_list_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, com.veltevio.wxwork.R.string.colleague_bbs_all_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, com.veltevio.wxwork.R.string.colleague_post)
                .setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNewPostClick();
                    }
                })
                .show();
    }

    void onNewPostClick() {
        startActivity(new Intent(this, ColleagueNewPostActivity.class));
    }

    @Override
    public void onAddPostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> updatePostInfo) {
        // Only redraws the list from the cache.
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handleOnDestroy();
    }

    /**
     * Marks every post and the conversation as read, then clears the manager cache shared through
     * getPostListCache.
     */
    protected void handleOnDestroy() {
        ColleagueBbsService.getService().markAllPostRead();
        ColleagueBbsService.getService().markReadConversation();
        ColleagueBbsManager.getInstance().clearCache();
    }
}
