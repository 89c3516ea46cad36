/*
 * Searches colleague posts by keyword and, when started with a tag, limits every search to that
 * tag; without a tag it offers a tappable tag cloud while the search box is empty. Each edit of
 * the top bar's search text clears the post cache and paging state, bumps a generation counter and
 * restarts a 500 ms timer, so rapid typing collapses into a single request. A request carries the
 * last response's paging data, which lets loadMore continue the same result set. Callbacks whose
 * captured generation no longer matches the current one are dropped. Results build up in a post
 * cache sorted by the manager's comparator for the current order type.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.colleague.model.PostListCache;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.TopicFlowLayout;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索 Post，兼具浏览某标签下的 post
 * <p>
 * 需兼容 tagInfo 缺失
 */
public class SearchPostActivity extends ColleaguePostListBaseActivity implements TopicFlowLayout.ClickTopicListener {
    private static final String TAG = "SearchPostActivity";
    /**
     * Intent extra holding a serialized BBSTagInfo; it may be absent, and the screen then runs in
     * keyword-only mode.
     */
    private static final String KEY_TAG_INFO = "key_tag_info";

    private TextView mTagTips;
    private RelativeLayout mTagContainer;
    private TopicFlowLayout mTagLayout;

    private int mOrderType;
    private String mSearchKey;
    private ColleagueBbsManager mManager;
    private ColleagueBbsProtocol.BBSTagInfo mTagInfo;
    /**
     * Most recent successful response; its orderData and isGetHot feed the next page request, and
     * it is reset to null on every key change so a new keyword starts from the first page.
     */
    private ColleagueBbsProtocol.GetPostCompleteListRsp mLastRsp;
    /**
     * Raised on every key change and captured by each search; for example typing "a" schedules
     * generation 1, typing "ab" before the reply makes it 2, so the generation-1 reply is ignored.
     */
    private int mSearchGeneration;

    private Handler mhandler;

    /**
     * The result flag is ignored, so tags are read from the manager whatever the outcome; the work
     * moves to the UI thread because it touches views.
     */
    private ColleagueBbsManager.GetBBSConfigCallback mGetBBSConfigCallback = new ColleagueBbsManager.GetBBSConfigCallback() {
        @Override
        public void onResult(boolean result) {
            SearchPostActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ColleagueBbsProtocol.BBSTagInfo> tmp = mManager.getBBSTag();
                    onFetchTagFinish(tmp);
                }
            });
        }
    };

    /**
     * Pass null tag bytes to open a plain keyword search with the tag cloud.
     */
    public static Intent obtainIntent(Context context, byte[] tagInfo) {
        Intent i = new Intent();

        i.setClass(context, SearchPostActivity.class);
        i.putExtra(KEY_TAG_INFO, tagInfo);

        return i;
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.custom_color_search_bar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mTagInfo is read by bindView, initData and prepareReq, so it is parsed first so that any
        // of them called during super.onCreate sees it.
        initParam();
        super.onCreate(savedInstanceState);
    }

    private void initParam() {
        // A parse failure is only logged and leaves mTagInfo null, which falls back to
        // keyword-only mode.
        try {
            byte[] rawTagInfo = getIntent().getByteArrayExtra(KEY_TAG_INFO);

            if (rawTagInfo == null) {
                return;
            }

            mTagInfo = ColleagueBbsProtocol.BBSTagInfo.parseFrom(rawTagInfo);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
    }

    @Override
    public void bindView() {
        super.bindView();

        // The tag cloud is inflated only when no tag was given, and it stays gone until a
        // non-empty tag list arrives.
        if (mTagInfo == null) {
            ViewStub vs = (ViewStub) findViewById(com.veltevio.wxwork.R.id.tag_view_stub);
            mTagContainer = (RelativeLayout) vs.inflate();
            ViewUtil.setViewGone(mTagContainer);

            mTagLayout = (TopicFlowLayout) mTagContainer.findViewById(com.veltevio.wxwork.R.id.list_tf_topic);
            mTagTips = (TextView) mTagContainer.findViewById(com.veltevio.wxwork.R.id.colleague_tv_topic);

            mTagLayout.setOnClickTopicListener(this);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // mOrderType is set before super.initData because initDataCache reads it to choose the
        // comparator.
        mOrderType = ColleagueBbsManager.getInstance().getOrderType();
        mManager = ColleagueBbsManager.getInstance();

        super.initData(context, attrs);

        if (mTagInfo == null) {
            mManager.getBBSConfig(mGetBBSConfigCallback);
        }

        // Runs on the creating thread and is used only to delay and cancel searchRunnable.
        mhandler = new Handler();

    }

    private void onFetchTagFinish(List<ColleagueBbsProtocol.BBSTagInfo> list) {
        // A null or empty list hides the tag cloud instead of showing an empty frame.
        if (WwUtil.isEmpty(list)) {
            WwLog.e(TAG, "fetch tag size is 0");
            ViewUtil.setViewGone(mTagContainer);
            return;
        }

        ViewUtil.setViewVisible(mTagContainer);

        // mTagLayout is bound only in no-tag mode, so it can be null here.
        if (mTagLayout != null) {
            mTagLayout.setTopic(this, list, null);
        }
    }

    @Override
    protected void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, -1);
        mTopBarView.setCustomColorAndStatusBar(getWindow(), WwUtil.getColor(R.color.custom_color_search_bar));

        TextWatcher watchTextChanged = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchKeyChanged(s.toString());
            }
        };

        // Starts the search field with empty text; every later edit goes through
        // onSearchKeyChanged.
        mTopBarView.setSearchMode(watchTextChanged, "", -1);
    }

    @Override
    protected void initTopBarEvent() {
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                switch (id) {
                    // 返回
                    case TopBarView.ButtonID.LEFT_BUTTON1: {
                        // Closes the keyboard before leaving the screen.
                        WwUtil.hideSoftInput(SearchPostActivity.this);
                        onBackClick();
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called on every text edit. An empty key cancels any pending search, brings back the tag
     * cloud from the manager's tags, suppresses the no-result view and stops the footer spinner. A
     * non-empty key hides the tags and restarts the delay.
     */
    public void onSearchKeyChanged(String key) {
        // 清空缓存
        mDataCache.clearCache();
        mLastRsp = null;
        mSearchGeneration++;

        mSearchKey = key;

        if (TextUtils.isEmpty(mSearchKey)) {
            mhandler.removeCallbacks(searchRunnable);
            onFetchTagFinish(mManager.getBBSTag());
            // Keeps the cleared list from showing the no-result view while the box is empty.
            mShouldShowEmptyView = false;
            refreshView();
            updateListFooterLoading(false, false);
        } else {
            ViewUtil.setViewGone(mTagContainer);
            // Removing before posting leaves one pending search, so each keystroke restarts the
            // 500 ms window.
            mhandler.removeCallbacks(searchRunnable);
            mhandler.postDelayed(searchRunnable, 500);
        }
    }

    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            searchPost();
        }
    };

    /**
     * Builds one page request of up to 20 posts, with the keyword sent as UTF-8 bytes and the tag
     * id only when a tag was given.
     */
    private ColleagueBbsProtocol.SearchPostReq prepareReq() {
        ColleagueBbsProtocol.SearchPostReq req = new ColleagueBbsProtocol.SearchPostReq();

        req.corpId = AccountHelper.getBbsId();
        req.limit = 20;

        req.orderType = (mOrderType);
        req.keyWord = StringUtil.utf8Bytes(mSearchKey);

        if (mTagInfo != null) {
            req.tagId = mTagInfo.tagId;
        }

        // 翻页扩展数据
        if (mLastRsp != null) {
            req.orderData = mLastRsp.orderData;
            req.isGetHot = mLastRsp.isGetHot;
        }

        WwLog.d(TAG, "prepareReq,orderType", mOrderType, "keyword:", mSearchKey);
        return req;
    }

    private void searchPost() {
        final ColleagueBbsProtocol.SearchPostReq req = prepareReq();
        // Snapshot used to tell whether the key changed while this request was in flight.
        final int generation = mSearchGeneration;

        updateListFooterLoading(true, false);

        ColleagueBbsManager.getInstance().searchPost(req, new ColleagueBbsManager.GetPostListCallBack() {

            @Override
            public void onResult(int errorCode, ColleagueBbsProtocol.GetPostCompleteListRsp rsp) {
                WwLog.d(TAG, "search post error code:", errorCode);
                // A newer key has cleared the cache since this request left, so its posts must not
                // be mixed in.
                if (generation != mSearchGeneration) {
                    return;
                }

                // On an error or a null response the no-result view is allowed and the cached
                // posts are left as they are.
                if (errorCode != 0 || rsp == null) {
                    mShouldShowEmptyView = true;
                    refreshView();
                    return;
                }

                WwLog.d(TAG, "search post size:", WwUtil.getSize(rsp.postCompleteList),
                        "isEnd:", rsp.isEnd, "order data:", rsp.orderData);

                mLastRsp = rsp;
                List tmp = Arrays.asList(rsp.postCompleteList);

                WwLog.d(TAG, "search post size:", tmp.size());
                // Appended to the cache, whose comparator orders them with earlier pages.
                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(tmp));

                mShouldShowEmptyView = true;
                if (mListAdapter != null) {
                    // Marks the keyword inside the result rows.
                    mListAdapter.setHighlightWords(mSearchKey);
                }
                refreshView();
                // isEnd tells the footer whether more pages can be loaded.
                updateListFooterLoading(false, rsp.isEnd);
            }
        });
    }

    @Override
    protected void initEmptyView() {
        // Only shown when the cache holds no posts; the views are installed once and then simply
        // shown again.
        if (mDataCache.getPostList().size() > 0) {
            return;
        }

        if (mEmptyViewStub.isInstalled()) {
            mEmptyViewStub.show();
        } else {
            this.mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            this.mEmptyViewStub.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, com.veltevio.wxwork.R.drawable.common_search_no_result)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, com.veltevio.wxwork.R.string.common_search_no_result).show();
        }
    }

    /**
     * Data comes only from searches triggered by typing, so there is nothing to load at start.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initDataCache() {
        mDataCache = new PostListCache();
        // The sort order matches the order type also sent in each request.
        mDataCache.setComparator(ColleagueBbsManager.getInstance().getPostComparator(mOrderType));
    }

    @Override
    protected void loadMore() {
        // Paging reuses the same search, and prepareReq adds the stored paging data from mLastRsp.
        searchPost();
    }

    @Override
    public void onClickTopic(ColleagueBbsProtocol.BBSTagInfo info) {
        if (info == null) {
            return;
        }

        // Opens the tag's post list, passing the tag serialized as bytes.
        Intent intent = ColleagueTagPostListActivity.obtainIntent(this, ColleagueBbsProtocol.BBSTagInfo.toByteArray(info));
        startActivity(intent);
    }

    @Override
    public boolean shouldShowWaterMask() {
        if (mListAdapter == null) {
            return false;
        }
        // The watermark is shown only over a non-empty list and only when the enterprise setting
        // allows it.
        boolean isEmptyView = mListAdapter.getCount() > 0 ? false : true;

        if (isEmptyView) {
            return false;
        } else {
            return EnterpriseManagerEngine.isColleaguePostWatermarkEnabled();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Updated after the refresh so the watermark follows the new item count.
        updateWaterMask();
    }
}
