/*
 * Shows a yearly ranking of red envelope counts for the current year. updateData asks
 * RedEnvelopesService for the ranking; onResult turns the returned rank items into UI items keyed
 * by vid, then asks UserManager to resolve those vids into users. The nested callback keeps only
 * the entries whose user came back and hands them to updateRandListData. That method sorts by
 * count, renumbers the ranks, marks the current account's entry, feeds the header view and
 * switches between list and empty view. The inner adapter reads mListData directly, so the list
 * must be replaced before notifyDataSetChanged is called.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeRankUiItem;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopeRankHeaderView;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopeRankItemView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGetRankingListCallback;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvRankItem;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 年度红包统计
 * 根据当前时间向服务器请求本年度红包统计
 */
@Deprecated
public class RedEnvelopeGlobalStatisticsActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, IRedEnvelopesGetRankingListCallback {
    private static final String TAG = "RedEnvelopeGlobalStatisticsActivity";
    private Context mContext;

    private TopBarView mTopBarView;
    private ScrollListView mListView;
    private RedEnvelopeRankHeaderView mHeadView;
    private RedEnvelopeRankListAdapter mAdapter;

    /**
     * Replaced as a whole by each ranking result; after sorting, index i holds the entry with rank
     * i + 1.
     */
    private ArrayList<RedEnvelopeRankUiItem> mListData;
    private RedEnvelopeRankUiItem mSelfRankItem;    //自己所在的红包排名Item
    private View mEmptyView;

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_yellow, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.red_envelope_global_statistics_title);

        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
        // The system status bar gets the same background color as the top bar so the two read as
        // one strip.
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color), null);
        mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mContext = context;
        mHeadView = new RedEnvelopeRankHeaderView(mContext);
        mAdapter = new RedEnvelopeRankListAdapter(mContext);
        // Starts empty so the adapter reports a count of 0 until the first result arrives.
        mListData = new ArrayList<RedEnvelopeRankUiItem>(10);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.red_envelope_global_statistics_layout);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ranking request goes out as soon as the activity is created; results only come back
        // through onResult.
        updateData();
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListView = (ScrollListView) findViewById(R.id.rank_list);
        mEmptyView = findViewById(R.id.rank_empty);
    }

    @Override
    public void initView() {
        initTopBarView();
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void updateData() {
        super.updateData();
        // The year comes from the device's local clock and is sent as its decimal string, so the
        // ranking covers the calendar year the device is in.
        Time now = new Time();
        now.setToNow();
        RedEnvelopesService.getService().getHongbaoRankingList(String.valueOf(now.year), this);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // A null or empty list hides the list, shows the empty placeholder and stops the header's
        // spin animation.
        if (mListData == null || mListData.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            mHeadView.setSpinAnimation(false);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            mHeadView.setSpinAnimation(true);
        }
    }

    /**
     * Install a new list, sort it and renumber it, redraw the rows, then refresh the header and
     * the visibility state.
     */
    private void updateRandListData(ArrayList<RedEnvelopeRankUiItem> _listData) {
        this.mListData = _listData;
        // Reset so that an entry from an earlier list is not kept when the current account is
        // absent from the new one; sortListData sets it again if it finds a match.
        mSelfRankItem = null;

        sortListData();
        mAdapter.notifyDataSetChanged();

        RedEnvelopeRankUiItem headViewItem = null;
        // After sorting, index 0 is the highest count, so the header shows the top entry; it gets
        // null when the list is empty.
        if (mListData != null && _listData.size() > 0) {
            headViewItem = mListData.get(0);
        }

        mHeadView.setRankHeaderInfo(headViewItem, mSelfRankItem);
        refreshView();
    }

    private void sortListData() {
        if (mListData != null) {
            Collections.sort(mListData, new Comparator<RedEnvelopeRankUiItem>() {
                @Override
                public int compare(RedEnvelopeRankUiItem lhs, RedEnvelopeRankUiItem rhs) {
                    // Descending by count. For counts 5, 9 and 2 the order becomes 9, 5, 2.
                    return rhs.mCount - lhs.mCount;
                }
            });

            for (int i = 0; i < mListData.size(); i++) {
                RedEnvelopeRankUiItem item = mListData.get(i);
                // Overwrites the server-order rank given in onResult with the position after
                // sorting. In the example above, 9 gets rank 1 and 2 gets rank 3.
                item.mOrder = i + 1;

                // The entry whose user has the logged-in account's vid becomes the self entry;
                // with duplicates, the last match wins.
                if (item.mUser.getRemoteId() == AccountHelper.getVid())
                    mSelfRankItem = item;
            }
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        // Only the left back button has an action; other ids are ignored.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }

    @Override
    public void onResult(boolean bSuccess, int errorCode, int totalCount, int yearNum, RedEnvelopesRecvRankItem[] items) {
        Log.d(TAG, "getHongbaoRankingList", bSuccess, errorCode, totalCount, yearNum);

        // On failure or when items is null nothing is updated, so the screen keeps its current
        // list or its empty state.
        if (bSuccess && items != null) {
            final long vids[] = new long[items.length];
            // Maps each vid to its UI item so users returned in any order can be matched back. A
            // duplicate vid overwrites the earlier entry, so only one row survives for it.
            final LongSparseArray<RedEnvelopeRankUiItem> cache = new LongSparseArray<RedEnvelopeRankUiItem>();
            for (int i = 0; i < items.length; i++) {
                RedEnvelopesRecvRankItem item = items[i];
                vids[i] = item.getInfo().vid;
                // Name and user stay null for now; the count is the year total and the rank is the
                // server order, both used until sorting renumbers them.
                RedEnvelopeRankUiItem uiItem = new RedEnvelopeRankUiItem(null, null, item.getInfo().yearcnt, i + 1);
                cache.put(item.getInfo().vid, uiItem);
            }

            // Second async step that resolves the collected vids to users. The arguments 16 and 0
            // are passed through unchanged.
            UserManager.getUserByIdWithScene(vids, 16, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    Log.d(TAG, "GetUserById", errorCode);

                    // Only entries whose user is returned end up here, so a vid that does not
                    // resolve drops out of the ranking.
                    final ArrayList<RedEnvelopeRankUiItem> listData = new ArrayList<RedEnvelopeRankUiItem>(cache.size());
                    if (users != null) {
                        String headUrl;
                        String language;
                        for (int i = 0; i < users.length; i++) {
                            User user = users[i];

                            String name = user.getDisplayName();
                            String enName = user.getEnglishName();
                            language = user.getInfo().avatorUrl;
                            headUrl = language;
                            // Users are matched by remote id; a user that is not in the cache is
                            // skipped.
                            RedEnvelopeRankUiItem item = cache.get(user.getRemoteId());
                            if (item != null) {
                                item.mUser = user;
                                item.mHeadUrl = headUrl;
                                // A user flagged to show the real name uses the display name;
                                // otherwise UserInfo builds the name from the display and English
                                // names.
                                item.mName = user.isNeedShowRealName() ? user.getDisplayName() : UserInfo.getUserDisplayName(name, enName, false);
                                listData.add(item);
                            }
                        }
                    }

                    // Called even when users is null. In that case the empty list switches the
                    // screen to its empty state.
                    updateRandListData(listData);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 包含列表头部，需要换算为数据下标
        Object object = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        // A tap on the header row gives index -1; getItem returns null for it, so no contact page
        // opens.
        if (object instanceof RedEnvelopeRankUiItem) {
            ContactDetailActivity.start(this, ((RedEnvelopeRankUiItem) object).mUser);
        }
    }

    /**
     * Row adapter backed by the activity's mListData; each row is a RedEnvelopeRankItemView filled
     * from one UI item.
     */
    class RedEnvelopeRankListAdapter extends SuperAdapter {

        public RedEnvelopeRankListAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(int position, ViewGroup parent, int viewType) {
            return new RedEnvelopeRankItemView(mContext);
        }

        @Override
        public void bindView(View view, int position, int viewType) {
            if (view instanceof RedEnvelopeRankItemView) {
                ((RedEnvelopeRankItemView) view).setRedEnvelopeRankInfo((RedEnvelopeRankUiItem) getItem(position));
            }
        }

        @Override
        public int getCount() {
            // No data counts as zero rows, not as an error.
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, including negative ones, return null, so callers must handle
            // a null item.
            if (mListData != null && position < mListData.size() && position >= 0) {
                return mListData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            RedEnvelopeRankUiItem item = (RedEnvelopeRankUiItem) getItem(position);
            // The row id is the rank after sorting, or 0 for a position with no item.
            return item == null ? 0 : item.mOrder;
        }
    }
}
