/*
 * Post search screen built as a fragment: it inflates its own layout with a top bar in search
 * mode, a topic flow area with tips, a result list and an empty view. Visibility is driven by
 * three helpers: the topic area is shown at start, showResultPost switches to the list and hands
 * posts to the adapter, and showEmptyResult switches to the empty view. Every change of the search
 * text calls showEmptyResult. The back button in the top bar calls onBackClick.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.view.TopicFlowLayout;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.List;

public class SearchPostFragment extends SuperFragment
        implements
        AdapterView.OnItemClickListener,
        TopicFlowLayout.ClickTopicListener,
        TopBarView.IOnButtonClickedListener {
    private static final String TAG = "SearchPostFragment";

    private String mSearchKey = null; /* 搜索关键字 */
    private ListView mResultList = null; /* 显示结果的列表 */
    private EmptyViewStub mEmptyView = null; /* 页面私有的异常视图 */
    private TopicFlowLayout mTopicLayout;
    private TextView mTopicTips;

    private TopBarView mTopBarView = null; /* 控制栏 */
    private DataSearchHelper mSearchHelper = null; /* 执行搜索的助手类 */
    private PostListAdapter mListAdapter = null; /* 结果adapter */
    private List<ColleagueBbsPost> mSearchResult = null; /* 结果列表 */

    /**
     * Public so the host can set it before initView, which passes it to setSearchMode as the hint.
     */
    public int mSearchHintResId = -1;

    private boolean mSearchMode = true;

    // 仅使用于展示
    private String mTitle = null;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The topic area is made visible first, then the adapter used by showResultPost is
        // created.
        this.initTopicLayout();
        this.initDataAdapter();
    }

    private void initTopicLayout() {
        this.showTopicLayout();
        mTopicLayout.setShowMode(1);
        // Starts with no topics (null list) and registers this fragment for topic taps.
        mTopicLayout.setTopic(this.getActivity(), null, null);
        mTopicLayout.setOnClickTopicListener(this);
    }

    private void initDataAdapter() {
        // Created here and fed only through showResultPost.
        this.mListAdapter = new PostListAdapter(this.getActivity());
    }

    private void initDataSource() {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // Inflated without a parent; the returned view becomes the fragment's content.
        mRootView = inflater.inflate(R.layout.colleague_search_post, null);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindView() {
        // All lookups go through mRootView, so initLayout must have run before this.
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEmptyView = (EmptyViewStub) mRootView.findViewById(R.id.colleague_list_empty_view);
        mResultList = (ListView) mRootView.findViewById(R.id.colleague_lv_post_list);
        mTopicLayout = (TopicFlowLayout) mRootView.findViewById(R.id.list_tf_topic);
        mTopicTips = (TextView) mRootView.findViewById(R.id.colleague_tv_topic);
    }

    @Override
    public void initView() {
        this.initTopBar();
    }

    /**
     * 初始化topbar
     */
    private void initTopBar() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        // Second left button shows mTitle as display-only text.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, this.mTitle);
        this.mTopBarView.setOnButtonClickedListener(this);

        TextWatcher watchTextChanged = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 搜索框输入变化了，显示空结果 */
                showEmptyResult();
            }
        };
        // The field starts with mSearchKey, null by default, and the hint from mSearchHintResId.
        this.mTopBarView.setSearchMode(watchTextChanged, this.mSearchKey, this.mSearchHintResId);
    }

    /**
     * 隐藏topic展示
     */
    private void hideTopicLayout() {
        // INVISIBLE keeps the topic area's space in the layout, unlike GONE.
        mTopicTips.setVisibility(View.INVISIBLE);
        mTopicLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示topic展示
     */
    private void showTopicLayout() {
        mTopicTips.setVisibility(View.VISIBLE);
        mTopicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示结果brief list
     */
    private void showResultPost(List<ColleagueBbsPost> postList) {
        // Hides the topics and the empty view before binding the new posts into the adapter.
        hideTopicLayout();
        mResultList.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.INVISIBLE);
        mListAdapter.bindData(postList);
    }

    /**
     * 显示空结果
     */
    private void showEmptyResult() {
        // Leaves the adapter's current data in place and only swaps which view is visible.
        hideTopicLayout();
        mResultList.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            // 返回
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClick();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
    }

    @Override
    public void onClickTopic(ColleagueBbsProtocol.BBSTagInfo bbsTagInfo) {
    }
}
