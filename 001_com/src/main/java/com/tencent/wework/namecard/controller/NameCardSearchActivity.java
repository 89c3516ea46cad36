/*
 * Runs a name card search screen: each edit of the top bar search text stores the trimmed key and
 * calls searchResult, which either clears the list for an empty key or asks NameCardManager to
 * search and routes the answer through mSearchNameCardCallback. Stale answers are dropped by
 * comparing their key with the current one, and failed answers by their error code. Results become
 * adapter rows either as a flat card list or, on the MERGE path, as corp groups with headers that
 * can be collapsed and expanded by header clicks. Both paths share the Data fields and end with
 * setData, notifyDataSetChanged and updateView, and tapping a card opens its detail screen.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.wework.namecard.view.WwRecyclerView;
import com.tencent.weworklocal.foundation.model.BusinessCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own top bar listener and row click listener, so back navigation and row taps both
 * arrive in this class.
 */
public class NameCardSearchActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private static final String LOG_TAG = "NameCardSearchActivity";
    private ViewHolder mViews = new ViewHolder();
    private Data mData = new Data();
    private OnScrollListenerImpl mOnScrollListenerImpl = new OnScrollListenerImpl();
    private LinearLayoutManager mLayoutManager = null;
    private NameCardSearchListAdapter mAdapter = null;
    /**
     * Chooses between the grouped (true) and flat (false) result layouts in
     * mSearchNameCardCallback; header rows, and so the expand handling in onItemClick, only come
     * from the grouped path.
     */
    private boolean MERGE = false;
    // 接口回调
    private NameCardManager.ISearchNameCardCallback mSearchNameCardCallback = new NameCardManager.ISearchNameCardCallback() {
        @Override
        public void onResult(int errCode,List<BusinessCard> nameCardResult,List<BusinessCard> defaultCorpResult) {
            WwLog.d(LOG_TAG,"mSearchNameCardCallback",errCode,((nameCardResult == null) ? 0 : nameCardResult.size()),((defaultCorpResult == null) ? 0 : defaultCorpResult.size()));
            // A nonzero error code leaves the list and views as they are, so the last good result
            // stays on screen.
            if(errCode != 0){
                return;
            }
            if(MERGE) {
                handleSearchCallbackMerge(nameCardResult, defaultCorpResult);
            }else{
                handleSearchCallback(nameCardResult, defaultCorpResult);
            }
        }
    };

    /**
     * Has no fields; obtainIntent accepts it but puts no extras on the intent.
     */
    public static final class Param {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        // The layout must be set before the findViewById calls below, and mAdapter must exist
        // before onResume calls searchResult, which uses it without a null check.
        setContentView(R.layout.activity_name_card_search);
        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setOnButtonClickedListener(this);
        mViews.topBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of the trim, whitespace-only input counts as an empty key and clears the
                // list instead of searching.
                mData.saveKey = editable.toString().trim();
                searchResult();
            }
        });

        mViews.searchList = findViewById(R.id.search_list);
        mViews.searchList.addOnScrollListener(mOnScrollListenerImpl);
        mLayoutManager = new LinearLayoutManager(this);
        mViews.searchList.setLayoutManager(mLayoutManager);
        mAdapter = new NameCardSearchListAdapter();
        mAdapter.setOnItemClickListener(this);
        mViews.searchList.setAdapter(mAdapter);
        mViews.emptyView = findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mViews.loading = findViewById(R.id.loading);
    }

    /**
     * Called on every text change and on each resume, so returning to the screen reruns the
     * current query. The key is copied into a final local so the request's callback can tell
     * whether the query has changed since it was sent.
     */
    private void searchResult() {
        if (StringUtil.isNullOrEmpty(mData.saveKey)) {
            // An empty key needs no request: the list is emptied and updateView hides both the
            // list and the empty view.
            mData.searchResult = null;
            mAdapter.setData(mData.searchResult);
            mAdapter.notifyDataSetChanged();
            updateView();
        } else {
            final String key = mData.saveKey;
            NameCardManager.getInstance().searchNameCard(key, new NameCardManager.ISearchNameCardCallback() {
                @Override
                public void onResult(int errCode,List<BusinessCard> nameCardResult,List<BusinessCard> defaultCorpResult) {
                    // Results for a key other than the current one are dropped.
                    if (!key.equals(mData.saveKey)) {
                        return;
                    }
                    mSearchNameCardCallback.onResult(errCode, nameCardResult, defaultCorpResult);
                }
            });
        }
    }

    /**
     * Shows the empty view only when a nonempty key found nothing, e.g. key "abc" with zero
     * results shows it, while a cleared search box shows neither the list nor the empty view.
     */
    private void updateView() {
        if (mData.searchResult == null || mData.searchResult.size() == 0) {
            mViews.emptyView.setVisibility(StringUtil.isNullOrEmpty(mData.saveKey) ? View.GONE : View.VISIBLE);
            mViews.searchList.setVisibility(View.GONE);
        } else {
            mViews.emptyView.setVisibility(View.GONE);
            mViews.searchList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens the grouped state into searchResult: all name hit rows first, then each corp group
     * in HashMap iteration order, which is unspecified and so need not match the order of the
     * results. It needs nameSearchResult, corpSearchResultMap and corpSearchShowMap to be
     * non-null, which handleSearchCallbackMerge ensures before calling it.
     */
    private void buildData(){
        mData.searchResult = new ArrayList<>();
        mData.searchResult.addAll(mData.nameSearchResult);
        for (String corpName : mData.corpSearchResultMap.keySet()){
            List<BaseRecyclerViewAdapter.DataItem> corpNameCardList = mData.corpSearchResultMap.get(corpName);
            if(corpNameCardList == null){
                continue;
            }
            // Collapsed groups with more than five cards show only the header and first items
            if(mData.corpSearchShowMap.containsKey(corpName) && (mData.corpSearchShowMap.get(corpName) == true) && (corpNameCardList.size() > 5)){
                // subList(0,5) counts the header, so a group with a header and seven cards shows
                // the header plus four cards, and its header button is turned on to offer the
                // rest.
                if(corpNameCardList.get(0) instanceof NameCardSearchListAdapter.NameCardSearchHeaderItem){
                    NameCardSearchListAdapter.NameCardSearchHeaderItem headerItem = (NameCardSearchListAdapter.NameCardSearchHeaderItem)(corpNameCardList.get(0));
                    headerItem.isShowBtn = true;
                }
                mData.searchResult.addAll(corpNameCardList.subList(0,5));
            }else{
                mData.searchResult.addAll(corpNameCardList);
            }
        }
    }

    /**
     * Rebuilds the grouped state from scratch, so groups expanded during the previous search start
     * collapsed again. Each name hit becomes one header plus one card, with a fallback label when
     * the card has no corp name; default-corp hits are grouped by runs of consecutive equal corp
     * names.
     */
    private void  handleSearchCallbackMerge(List<BusinessCard> nameCardResult,List<BusinessCard> defaultCorpResult){
        mData.nameSearchResult = new ArrayList<>();
        mData.corpSearchResultMap = new HashMap<>();
        mData.corpSearchShowMap = new HashMap<>();
        if (nameCardResult != null){
            for(BusinessCard item:nameCardResult){
                String corpName = NameCards.getCorpName(item);
                if (StringUtil.isNullOrEmpty(corpName)) {
                    corpName = WwUtil.getString(R.string.name_card_wall_not_corp_name);
                }
                mData.nameSearchResult.add(new NameCardSearchListAdapter.NameCardSearchHeaderItem(corpName,false));
                mData.nameSearchResult.add(new NameCardSearchListAdapter.NameCardSearchDataItem(item));
            }
        }
        if(defaultCorpResult != null){
            String defaultCorpName = "";
            int count = 0;
            List<BaseRecyclerViewAdapter.DataItem> dataItemList = new ArrayList<>();
            // Each change of corp name stores the current run's list in the map and starts a new
            // list for the new name.
            for(BusinessCard item:defaultCorpResult){
                String corpName = NameCards.getCorpName(item);
                if(!corpName.equals(defaultCorpName)){
                    if(dataItemList != null){
                        // On the first card this stores the initial list, which holds no rows, so
                        // buildData adds nothing for it.
                        mData.corpSearchResultMap.put(defaultCorpName,dataItemList);
                    }
                    count = 0;
                    dataItemList = new ArrayList<>();
                    defaultCorpName = corpName;
                    mData.corpSearchShowMap.put(defaultCorpName,false);
                    // The header sits at index 0, where buildData and onItemClick look for it.
                    dataItemList.add(0,new NameCardSearchListAdapter.NameCardSearchHeaderItem(defaultCorpName,false));
                }
                dataItemList.add(new NameCardSearchListAdapter.NameCardSearchDataItem(item));
                count++;
                // count is the number of cards in the current run, not counting the header; the
                // sixth card sets the flag, e.g. a run of 6 cards is shown as its header plus 4
                // cards.
                if(count > 5){
                    mData.corpSearchShowMap.put(defaultCorpName,true);
                }
            }
            // The last run is not followed by a name change, so it is stored here after the loop.
            mData.corpSearchResultMap.put(defaultCorpName,dataItemList);
        }
        buildData();
        mAdapter.setData(mData.searchResult);
        mAdapter.notifyDataSetChanged();
        updateView();
    }

    /**
     * Flat path: no headers, name hits first and then default-corp hits, one card row each; the
     * grouped Data fields are left as they were.
     */
    private void handleSearchCallback(List<BusinessCard> nameCardResult,List<BusinessCard> defaultCorpResult){
        mData.searchResult = new ArrayList<>();
        if (nameCardResult != null){
            for(BusinessCard item:nameCardResult){
                mData.searchResult.add(new NameCardSearchListAdapter.NameCardSearchDataItem(item));
            }
        }
        if(defaultCorpResult != null){
            for(BusinessCard item:defaultCorpResult){
                mData.searchResult.add(new NameCardSearchListAdapter.NameCardSearchDataItem(item));
            }
        }
        mAdapter.setData(mData.searchResult);
        mAdapter.notifyDataSetChanged();
        updateView();
    }

    @Override
    public void onTopBarViewButtonClicked(View v,int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden as the screen closes, so it is not left showing.
        super.finish();
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchResult();
    }

    @Override
    public void onItemClick(final int row, final int action, View viewHolder, View dataView, BaseRecyclerViewAdapter.DataItem dataItem) {
        switch (action) {
            case 0: {
                if(dataItem instanceof NameCardSearchListAdapter.NameCardSearchDataItem) {
                    final NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
                    param.nameCardData = ((NameCardSearchListAdapter.NameCardSearchDataItem) dataItem).getNameCardData();
                    startActivity(NameCardDetailActivity.obtainIntent(this, param));
                }
                break;
            }
            case 1: {
                if(dataItem instanceof NameCardSearchListAdapter.NameCardSearchHeaderItem){
                    // Clicks on any other view of the header row are ignored.
                    if(viewHolder.getId() != R.id.header_button){
                        return;
                    }
                    String corpName = ((NameCardSearchListAdapter.NameCardSearchHeaderItem)dataItem).mHeaderText;
                    WwLog.d(LOG_TAG,"onItemClick NameCardSearchHeaderItem", corpName);
                    // The header text is the map key, so the group is looked up by corp name; if
                    // only the flat path has run, the map is null and nothing changes.
                    if((mData.corpSearchResultMap != null) && mData.corpSearchResultMap.containsKey(corpName)){
                        List<BaseRecyclerViewAdapter.DataItem> corpNameCardList = mData.corpSearchResultMap.get(corpName);
                        if((corpNameCardList != null) && (corpNameCardList.size() > 0)) {
                            if(corpNameCardList.get(0) instanceof NameCardSearchListAdapter.NameCardSearchHeaderItem){
                                NameCardSearchListAdapter.NameCardSearchHeaderItem headerItem = (NameCardSearchListAdapter.NameCardSearchHeaderItem)(corpNameCardList.get(0));
                                // Clearing both the header flag and the show flag makes the next
                                // buildData add the whole group and hide the button.
                                headerItem.isShowBtn = false;
                                mData.corpSearchShowMap.put(corpName,false);
                            }
                        }
                        buildData();
                        mAdapter.setData(mData.searchResult);
                        mAdapter.notifyDataSetChanged();
                        updateView();
                    }
                }
                break;
            }
        }
    }

    /**
     * Holds state shared by the search handlers, buildData and onItemClick; searchResult is handed
     * to the adapter by reference, so each rebuild is followed by setData and
     * notifyDataSetChanged.
     */
    static final class Data {
        List<BaseRecyclerViewAdapter.DataItem> searchResult = null;
        List<BaseRecyclerViewAdapter.DataItem> nameSearchResult = null;
        /**
         * Maps a corp name to that group's rows, header first.
         */
        HashMap<String,List<BaseRecyclerViewAdapter.DataItem>> corpSearchResultMap = null;
        /**
         * Maps a corp name to whether its group is shown collapsed with the header button; only
         * groups of more than five cards start out true.
         */
        HashMap<String,Boolean> corpSearchShowMap = null;
        /**
         * The current trimmed query, also read by pending callbacks to drop stale results.
         */
        String saveKey = null;

        private Data() {
        }
    }

    static final class ViewHolder {
        TopBarView topBarView;
        View emptyView;
        WwRecyclerView searchList;
        View loading;

        private ViewHolder() {
        }
    }

    class OnScrollListenerImpl extends RecyclerView.OnScrollListener {

        private OnScrollListenerImpl() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Builds an explicit intent for this screen; nothing from param is passed on.
     */
    public static Intent obtainIntent(final Context context, final Param param) {
        final Intent intent = new Intent(context, NameCardSearchActivity.class);
        return intent;
    }
}
