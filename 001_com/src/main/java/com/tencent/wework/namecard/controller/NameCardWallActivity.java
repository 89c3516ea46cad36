/*
 * Shows the user's shared business-card wall as an indexed list, and adds cards to it by scanning
 * or by turning selected contacts into card images. onResume and each batch or sync completion
 * fetch the wall from NameCardManager into mGetAllNameCardCallback or a similar callback.
 * updateListView then splits the cards into top and normal rows, sorts them with
 * NameCardWallItemComparator and binds them to the adapter. The Data holder carries state shared
 * between these paths: the current card list, the side-index letters, the last sync state and a
 * pending card id to scroll to. The card id is set by a TPF event and used up by the next render
 * that has cards. Observer callbacks from VcardrecognizeService apply add and delete deltas to the
 * same list and re-render it.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonInfoCardView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.filescan.imagescan.ScanRegionCameraActivity;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.VcardrecognizeService;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class NameCardWallActivity extends SuperActivity implements ITPFEventListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "NameCardWallActivity";
    /**
     * Event id registered in initData. onTPFEvent stores a Long payload under it as the card to
     * scroll to on the next render.
     */
    public static final String NEW_ADD_CARD_ID = "new_add_card_id";
    /**
     * Extra scroll in dp, converted with WwUtil.dip2px, applied when the newly added card lands on
     * the last visible row.
     */
    private static final int NEW_ADD_SCROLL_HEIGHT = 250;
    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();

    /**
     * Shared result handler for every full wall fetch, except the one started after a sync
     * finishes. It owns dismissing the waiting dialog that onResume or the batch upload put up.
     */
    private NameCardManager.IGetAllNameCardCallback mGetAllNameCardCallback = new NameCardManager.IGetAllNameCardCallback() {
        @Override
        public void onResult(int result, int dataState, List<BusinessCard> data) {
            Log.d(TAG, "mGetAllNameCardCallback", result, dataState, (data != null ? data.size() : 0));
            dismissWaitingProgress();
            // A 2000 result puts the waiting dialog back up and returns before mBusinessCards or
            // the list is touched. Any other result replaces the list; a null result is held as an
            // empty list and shows the empty view.
            if (result == 2000) {
                showWaitingProgress();
                return;
            }
            // The stored list is never null, so the observer's add and remove calls work on it
            // directly. updateListView still gets the raw value: a null data shows the empty view
            // and returns before rebinding the adapter.
            mData.mBusinessCards = data != null ? data : new ArrayList<BusinessCard>();
            updateListView(data);
        }
    };
    /**
     * Opens the detail screen for the tapped card row. A null row data is ignored, so non-card
     * rows such as headers need no special handling here.
     */
    private NameCardWallAdapter.IOnItemClickerListener mOnItemClickerListener = new NameCardWallAdapter.IOnItemClickerListener() {
        @Override
        public void onItemClick(int index, NameCardWallAdapter.NameCardWallItemData data) {
            Log.d(TAG, "mOnItemClickerListener", index, data != null);
            if (data != null) {
                NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
                param.nameCardData = data.mBusinessCardModel;
                Intent intent = NameCardDetailActivity.obtainIntent(NameCardWallActivity.this, param);
                WwUtil.startActivitySafely(NameCardWallActivity.this, intent);
            }
        }
    };

    /**
     * Views found in bindView. Until then every field is null, which is why updateIndexListView
     * and handleLetterSelect check for null first.
     */
    static class ViewHolder {
        TopBarView topBarView;
        RecyclerView recyclerView;
        RelativeLayout emptyView;
        ConfigurableTextView uploadBtn;
        ContactIndexTitleView indexTitleView;
        RelativeLayout topHeader;
        ConfigurableTextView topHeaderTv;
    }

    /**
     * Screen state shared by the fetch callbacks, the observer and the index. indexTitles holds
     * the letters for the side index, and null or empty hides it. isSync becomes true once any add
     * or delete delta arrives and is not reset anywhere here. state holds the last sync state from
     * OnSyncStateChanged. newAddCardId is 0 when no scroll is pending.
     */
    static class Data {
        NameCardWallAdapter adapter = null;
        String[] indexTitles = null;
        List<BusinessCard> mBusinessCards = new ArrayList<>();
        List<BaseRecyclerViewAdapter.DataItem> mItemDataList = new ArrayList<>();
        boolean isSync = false;
        int state = 0;

        long newAddCardId = 0;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mData.adapter = new NameCardWallAdapter(context);
        mData.adapter.setOnItemClickerListener(mOnItemClickerListener);
        //添加监听
        VcardrecognizeService.getService().AddObserver(mNameCardObserverImpl);

        WwUtil.getEventCenter().registerEventListener(this, new String[]{NEW_ADD_CARD_ID});
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Sets the content view directly and returns null, so the views must be looked up later in
        // bindView.
        setContentView(R.layout.activity_name_card_wall_layout);
        return null;
    }

    @Override
    public void bindView() {
        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mViews.emptyView = (RelativeLayout)findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mViews.uploadBtn = (ConfigurableTextView)findViewById(R.id.scan);
        mViews.indexTitleView = (ContactIndexTitleView)findViewById(R.id.index_list);
        mViews.topHeader = (RelativeLayout)findViewById(R.id.top_header);
        mViews.topHeaderTv = (ConfigurableTextView)findViewById(R.id.top_header_text);
    }

    @Override
    public void initView() {
        initTopBarView();
        initCardListView();
        initEmptyView();
        initIndexListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        showWaitingProgress();
        NameCardManager.getInstance().getSharedNameCards(mGetAllNameCardCallback);
    }

    @Override
    public void finish() {
        super.finish();
        //标识名片夹越为已读
        NameCardManager.getInstance().markWallNameCardRead();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_SELECT_OUT_FRIEND:
                if (resultCode != RESULT_OK)
                    break;
                operateOutFriendInfoAndUpload(SelectFactory.getSelectedResultFromIntent(intent));
                break;
        }
    }

    /**
     * RIGHT_BUTTON2 is search and RIGHT_BUTTON1 is scan, matching the switch in
     * onTopBarViewButtonClicked. updateListView clears RIGHT_BUTTON2 while the wall is empty and
     * restores it otherwise.
     */
    private void initTopBarView() {
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.name_card_wall_title);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_button_scan, 0);
        mViews.topBarView.setOnButtonClickedListener(this);
    }

    private void initCardListView() {
        mViews.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mViews.recyclerView.setAdapter(mData.adapter);
        mViews.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mViews.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initEmptyView() {
        mViews.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanCard();
            }
        });
    }

    private void showWaitingProgress() {
        showProgress(WwUtil.getString(R.string.common_waiting));
    }

    private void dismissWaitingProgress() {
        dismissProgress();
    }

    /**
     * Renders a card list into rows. Order matters: visibility and the top-bar search button
     * first, then indexTitles is cleared and the index hidden, then rows are rebuilt.
     * sortAndBuildAZIndex sets the index again only if the normal list is long enough. Top cards
     * come before normal cards, each group sorted separately. A null list leaves the adapter bound
     * to its previous rows, with only the empty view showing.
     */
    private void updateListView(List<BusinessCard> cards) {
        if (cards == null || cards.size() == 0) {
            mViews.recyclerView.setVisibility(View.GONE);
            mViews.emptyView.setVisibility(View.VISIBLE);
            mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
        } else {
            mViews.recyclerView.setVisibility(View.VISIBLE);
            mViews.emptyView.setVisibility(View.GONE);
            mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
        }

        mData.indexTitles = null;
        updateIndexListView();
        if (cards == null) {
            return;
        }

        List<NameCardWallAdapter.NameCardWallItemData> normalCardList = new ArrayList<>();
        List<NameCardWallAdapter.NameCardWallItemData> topCardList = new ArrayList<>();
        for (BusinessCard card : cards) {
            NameCardWallAdapter.NameCardWallItemData tmpData = new NameCardWallAdapter.NameCardWallItemData(card, this);
            // isTop is read from a throwaway item, and the row that is kept is a new item built
            // from the same card.
            if (tmpData.isTop()) {
                topCardList.add(new NameCardWallAdapter.NameCardWallItemData(card, this));
            } else {
                normalCardList.add(new NameCardWallAdapter.NameCardWallItemData(card, this));
            }
        }

        mData.mItemDataList = new ArrayList<>();
        mData.mItemDataList.addAll(sortAndBuildAZIndex(topCardList, true));
        mData.mItemDataList.addAll(sortAndBuildAZIndex(normalCardList, false));
        mData.adapter.bindData(mData.mItemDataList);

        // scroll to new add
        if (mData.newAddCardId > 0) {
            // The scroll runs only after bindData, so positions refer to the rows just bound. The
            // id is reset to 0 afterwards, so the scroll happens once per event and later renders
            // leave the scroll position alone.
            int position = mData.adapter.getIndexItemPositionWithCardId(mData.newAddCardId);
            mViews.recyclerView.scrollToPosition(position);
            // only handled for LinearLayoutManager
            RecyclerView.LayoutManager layoutManager = mViews.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int lastItemVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                Log.d(TAG, "scroll event", position, lastItemVisible);
                // If the new card sits exactly on the last visible row, it is only partly in view.
                // A further 250 dp scroll moves it up the screen.
                if (lastItemVisible == position) {
                    mViews.recyclerView.scrollBy(0, WwUtil.dip2px(NEW_ADD_SCROLL_HEIGHT));
                }
            }
            mData.newAddCardId = 0;
        }
    }

    static class NameCardWallItemComparator implements Comparator<NameCardWallAdapter.NameCardWallItemData> {
        static String getAZCompareCorpValue(NameCardWallAdapter.NameCardWallItemData v1) {
            String pinyin = "";
            AtomicReference<String> pyi = new AtomicReference<String>();
            PinYinMatch.getPinyin(v1.getValue(8), pyi);
            if (pyi.get() != null) {
                pinyin = pyi.get().toUpperCase();
            }

            // A non-letter start replaces the whole key rather than just its first character, so
            // all such rows tie on this key and fall through to the name comparison.
            if (pinyin.length() > 0) {
                char firstCharAt = pinyin.toUpperCase().charAt(0);
                if (firstCharAt < 'A' || firstCharAt > 'Z') {
                    firstCharAt = '\uff0a';
                    pinyin = "" + firstCharAt;
                }
            } else {
                //pinyin为空说明v1为“未加入企业”
                //未加入企业总是在有公司的数据之后
                pinyin = "" + '\uff0a';
            }

            return pinyin;
        }

        static String getAZCompareNameValue(NameCardWallAdapter.NameCardWallItemData v1) {
            String pinyin = "";
            AtomicReference<String> pyi = new AtomicReference<String>();
            PinYinMatch.getPinyin(v1.getValue(1), pyi);
            if (pyi.get() != null) {
                pinyin = pyi.get().toUpperCase();
            }

            if (pinyin.length() > 0) {
                char firstCharAt = pinyin.toUpperCase().charAt(0);
                if (firstCharAt < 'A' || firstCharAt > 'Z') {
                    firstCharAt = '\uff0a';
                    pinyin = "" + firstCharAt;
                }
            } else {
                pinyin = "" + '\uff0a';
            }

            return pinyin;
        }

        @Override
        public int compare(NameCardWallAdapter.NameCardWallItemData v1, NameCardWallAdapter.NameCardWallItemData v2) {
            String AVal = getAZCompareCorpValue(v1);
            String BVal = getAZCompareCorpValue(v2);

            int res = 0;

            if (!StringUtil.isNullOrEmpty(AVal) && StringUtil.isNullOrEmpty(BVal)) {
                res = -1;
            } else if (StringUtil.isNullOrEmpty(AVal) && !StringUtil.isNullOrEmpty(BVal)) {
                res = 1;
            } else {
                res = AVal.compareTo(BVal);
                // 企业相同 进一步按姓名比较
                if (res == 0) {
                    String AValName = getAZCompareNameValue(v1);
                    String BValName = getAZCompareNameValue(v2);

                    if (!StringUtil.isNullOrEmpty(AValName) && StringUtil.isNullOrEmpty(BValName)) {
                        res = 1;
                    } else if (StringUtil.isNullOrEmpty(AValName) && !StringUtil.isNullOrEmpty(BValName)) {
                        res = -1;
                    } else if (StringUtil.isNullOrEmpty(AValName) && StringUtil.isNullOrEmpty(BValName)) {
                        res = 0;
                    } else {
                        res = AValName.compareTo(BValName);
                    }
                }
            }

            return res;
        }
    }

    /**
     * Sorts, then groups rows by getValue(8), falling back to getValue(2). Each group becomes a
     * section row, a header row and its cards, and rows with neither value form one final group.
     * corpNameList keeps the order in which groups are first met after sorting, because HashMap
     * iteration has no order.
     */
    private List<BaseRecyclerViewAdapter.DataItem> sortMergeAndBuildAZIndex(List<NameCardWallAdapter.NameCardWallItemData> list, boolean isTop) {
        List<BaseRecyclerViewAdapter.DataItem> res = new ArrayList<>();

        if (list == null || list.size() == 0) {
            return res;
        }

        Collections.sort(list, new NameCardWallItemComparator());

        //按公司合并
        List<String> corpNameList = new ArrayList<String>();
        HashMap<String, List<NameCardWallAdapter.NameCardWallItemData>> nameCardMap = new HashMap<String, List<NameCardWallAdapter.NameCardWallItemData>>();
        List<NameCardWallAdapter.NameCardWallItemData> noCompanyNameCardList = new ArrayList<>();

        for (NameCardWallAdapter.NameCardWallItemData data : list) {
            String corpName = data.getValue(8);
            if (StringUtil.isNullOrEmpty(corpName)) {
                corpName = data.getValue(2);
            }
            if (StringUtil.isNullOrEmpty(corpName)) {
                noCompanyNameCardList.add(data);
            } else {
                if (nameCardMap.containsKey(corpName)) {
                    nameCardMap.get(corpName).add(data);
                } else {
                    List<NameCardWallAdapter.NameCardWallItemData> dataList = new ArrayList<NameCardWallAdapter.NameCardWallItemData>();
                    dataList.add(data);
                    nameCardMap.put(corpName, dataList);
                    corpNameList.add(corpName);
                }
            }
        }

        // 排序在前面保持，直接生成index title
        List<String> titles = new ArrayList<>();
        // ' ' is not a value getIndexCharFromCorpName returns, so the first group always gets a
        // section letter.
        char lastChar = ' ';
        for (String corpName : corpNameList) {

            List<NameCardWallAdapter.NameCardWallItemData> corpNameCardList = nameCardMap.get(corpName);
            if (corpNameCardList == null || corpNameCardList.size() == 0) {
                continue;
            }

            String sectionIndex = null;
            // Only non-top lists get section letters. A letter is set only on the first group that
            // starts with it. Example: ACME, APEX, BETA gives "A", null, "B" and titles [A, B].
            if (!isTop) {
                char currentChar = getIndexCharFromCorpName(corpName);
                if (currentChar != lastChar) {
                    sectionIndex = String.valueOf(currentChar);
                    lastChar = currentChar;
                }
                if (sectionIndex != null) {
                    titles.add(sectionIndex);
                }
            }

            // 同一家公司名片的section；
            NameCardWallAdapter.NameCardWallSectionData sectionData = new NameCardWallAdapter.NameCardWallSectionData();
            String headerTitle = corpName;
            // A single-card group uses the plain name as its header. Larger groups format
            // name_card_job_connect with the name and the count, for example ("ACME", 3).
            if (corpNameCardList.size() != 1) {
                headerTitle = WwUtil.getString(R.string.name_card_job_connect, corpName, corpNameCardList.size());
            }
            NameCardWallAdapter.NameCardWallHeaderData headData = new NameCardWallAdapter.NameCardWallHeaderData(headerTitle, corpName);
            headData.mSectionIndex = sectionIndex;
            headData.isTop = isTop;

            // The first and last cards of a group get background types 2 and 3. A lone card gets
            // only 3, and middle cards keep whatever type they had.
            if (corpNameCardList.size() == 1) {
                corpNameCardList.get(0).setBackgroundType(3);
            } else if (corpNameCardList.size() > 1) {
                corpNameCardList.get(0).setBackgroundType(2);
                corpNameCardList.get(corpNameCardList.size() - 1).setBackgroundType(3);
            }

            res.add(sectionData);
            res.add(headData);
            res.addAll(corpNameCardList);
        }
        // indexTitles is replaced even when titles is empty, and a zero-length array hides the
        // index in updateIndexListView. The no-company group below never contributes a letter.
        mData.indexTitles = new String[titles.size()];
        mData.indexTitles = titles.toArray(mData.indexTitles);
        updateIndexListView();

        //未加入企业的名片，合并在一起
        if (noCompanyNameCardList.size() > 0) {
            NameCardWallAdapter.NameCardWallSectionData sectionData = new NameCardWallAdapter.NameCardWallSectionData();
            String headerTitle = WwUtil.getString(R.string.name_card_wall_not_corp_name);
            if (noCompanyNameCardList.size() != 1) {
                headerTitle = WwUtil.getString(R.string.name_card_job_connect, WwUtil.getString(R.string.name_card_wall_not_corp_name), noCompanyNameCardList.size());
            }
            NameCardWallAdapter.NameCardWallHeaderData headData = new NameCardWallAdapter.NameCardWallHeaderData(headerTitle, WwUtil.getString(R.string.name_card_wall_not_corp_name));

            if (noCompanyNameCardList.size() == 1) {
                noCompanyNameCardList.get(0).setBackgroundType(3);
            } else if (noCompanyNameCardList.size() > 1) {
                noCompanyNameCardList.get(0).setBackgroundType(2);
                noCompanyNameCardList.get(noCompanyNameCardList.size() - 1).setBackgroundType(3);
            }

            res.add(sectionData);
            res.add(headData);
            res.addAll(noCompanyNameCardList);
        }
        return res;
    }

    /**
     * Sorts the list in place and returns that same list, so callers get the sorted rows
     * themselves. Only a non-top list with more than 19 rows gets section letters and a side
     * index. Shorter lists keep the null indexTitles set by updateListView, so the index stays
     * hidden.
     */
    private List<NameCardWallAdapter.NameCardWallItemData> sortAndBuildAZIndex(List<NameCardWallAdapter.NameCardWallItemData> list, boolean isTop) {
        List<NameCardWallAdapter.NameCardWallItemData> res = new ArrayList<>();

        if (list == null || list.size() == 0) {
            return res;
        }

        Collections.sort(list, new NameCardWallItemComparator());

        if (!isTop) {
            if (list.size() > 19) {
                List<String> titles = new ArrayList<>();
                char lastChar = ' ';
                for (int i = 0; i < list.size(); i++) {
                    char currentChar = ' ';
                    NameCardWallAdapter.NameCardWallItemData data = list.get(i);
                    if (data != null) {
                        String sectionIndex = null;
                        currentChar = getNameCardWallItemDataIndexChar(data);
                        if (currentChar != lastChar) {
                            sectionIndex = String.valueOf(currentChar);
                            lastChar = currentChar;
                        }
                        data.mSectionIndex = sectionIndex;
                        if (sectionIndex != null) {
                            titles.add(sectionIndex);
                        }
                    }
                }

                mData.indexTitles = new String[titles.size()];
                mData.indexTitles = titles.toArray(mData.indexTitles);
                updateIndexListView();
            }
        }

        res = list;

        return res;
    }

    private char getNameCardWallItemDataIndexChar(NameCardWallAdapter.NameCardWallItemData data) {
        if (data == null) {
            return '\uff0a';
        }

        String pinyin = NameCardWallItemComparator.getAZCompareCorpValue(data);

        if (pinyin != null && pinyin.length() > 0) {
            char firstCharAt = pinyin.toUpperCase().charAt(0);
            if (firstCharAt < 'A' || firstCharAt > 'Z') {
                firstCharAt = '\uff0a';
            }
            return firstCharAt;
        }

        return '\uff0a';
    }

    private char getIndexCharFromCorpName(String corpName) {
        if (StringUtil.isNullOrEmpty(corpName)) {
            return '\uff0a';
        }

        String pinyin = "";
        AtomicReference<String> pyi = new AtomicReference<String>();
        PinYinMatch.getPinyin(corpName, pyi);
        if (pyi.get() != null) {
            pinyin = pyi.get().toUpperCase();
        }

        char firstCharAt = '\uff0a';
        if (pinyin != null && pinyin.length() > 0) {
            firstCharAt = pinyin.toUpperCase().charAt(0);
            if (firstCharAt < 'A' || firstCharAt > 'Z') {
                firstCharAt = '\uff0a';
            }
            return firstCharAt;
        }

        return firstCharAt;
    }

    /**
     * Jumps the list to the first row the adapter marks with this index letter. It is driven by
     * touch events from the side index view.
     */
    protected void handleLetterSelect(String letter) {
        if (mViews.recyclerView == null) {
            return;
        }

        int indexItemPosition = mData.adapter.getFirstIndexItemPosition(letter);
        mViews.recyclerView.scrollToPosition(indexItemPosition);
    }

    private void initIndexListView() {
        mViews.indexTitleView.setOnIndexTouchLisener(mIndexTitleLisener);
        mViews.indexTitleView.updateIndexTitle(mData.indexTitles);
    }

    /**
     * An index with no letters is hidden rather than drawn empty. This runs from updateListView
     * even before the first data arrives, so it must tolerate a null array.
     */
    private void updateIndexListView() {
        if (mViews.indexTitleView == null) {
            return;
        }

        if (mData.indexTitles != null && mData.indexTitles.length > 0) {
            mViews.indexTitleView.updateIndexTitle(mData.indexTitles);
            mViews.indexTitleView.setVisibility(View.VISIBLE);
        } else {
            mViews.indexTitleView.setVisibility(View.GONE);
        }
    }

    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
        @Override
        public void onTouchDown() {
        }

        @Override
        public void onTouchingIndexChanged(int index, String title) {
            handleLetterSelect(title);
        }

        @Override
        public void onTouchUp() {
        }
    };

    /**
     * Offers adding from contacts or from scan. Each item's id is its own string resource id, and
     * the switch below matches on that id.
     */
    private void doMore() {
        List<DialogListData> listItems = new ArrayList<>();
        listItems.add(new DialogListData(WwUtil.getString(R.string.name_card_wall_add_from_friend), R.string.name_card_wall_add_from_friend));
        listItems.add(new DialogListData(WwUtil.getString(R.string.name_card_wall_add_from_scan), R.string.name_card_wall_add_from_scan));

        DialogUtil.showListDialog(this, null, listItems, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData item) {
                if (item == null)
                    return;

                switch (item.mItemId) {
                    case R.string.name_card_wall_add_from_friend:
                        SelectFactory.openOutFriendContactMultiSel(NameCardWallActivity.this, RequestCode.REQUEST_CODE_SELECT_OUT_FRIEND, null, false, null);
                        break;
                    case R.string.name_card_wall_add_from_scan:
                        goScanCard();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void goScanCard() {
        // Opens the camera scan screen with mode argument 2. The new card reaches this list later,
        // through the observer or the next resume fetch.
        Intent intent = ScanRegionCameraActivity.obtainIntent(this, 2);
        WwUtil.startActivitySafely(this, intent);
    }

    private void goSearchCard() {
        Intent intent = NameCardSearchActivity.obtainIntent(this, null);
        WwUtil.startActivitySafely(this, intent);
    }

    /**
     * Renders a contact into a JPEG file off screen and returns its path. The view is never
     * attached, so measure and layout are forced to the default card dimensions before reading the
     * drawing cache. An empty return means no image, either because item was null or because the
     * write failed. The caller counts that as a failure.
     */
    private String createCardBitmap(ContactItem item) {
        if (item == null)
            return "";
        CommonInfoCardView cardView = new CommonInfoCardView(this);
        cardView.setDrawingCacheEnabled(true);
        cardView.destroyDrawingCache();
        cardView.setTitle(item.getRealName());
        cardView.setSubTitle3(EnterpriseManagerEngine.getMaskedCorpShortName(item.getUser()));
        if (EnterpriseManagerEngine.isOutUserCorpInfoVerifyed(item.getContactCorpId())) {
            cardView.setmSubtitle3TextViewDrawable(R.drawable.enterprise_verifyed_icon);
        } else if (!EnterpriseManagerEngine.isOutUserCorpAuthLicence(item.getContactCorpId())) {
            cardView.setmSubtitle3TextViewDrawable(R.drawable.enterprise_qus_icon);
        } else {
            cardView.setmSubtitle3TextViewDrawable(0);
        }
        // The three isInfoItemHide checks match those in generateBussinessCard, so a field hidden
        // from the image is also left out of the card's field list.
        if (!item.getUser().isInfoItemHide(2097152)) {
            cardView.setSubTitle1(item.getDepartmentJobDesc());
        }
        if (!item.getUser().isInfoItemHide(262144)) {
            cardView.setSubTitle2(item.getUser().getInfo().mobile);
        } else {
            cardView.setSubTitle2("");
        }
        if (!item.getUser().isInfoItemHide(1048576)) {
            cardView.setSubTitle4(item.getUser().getInfo().emailAddr);
        } else {
            cardView.setSubTitle4("");
        }
        cardView.setPhotoImage(item.getContactImageUrl());
        cardView.resetMargin();
        cardView.setQusIconVisible(false);
        cardView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
        int width = WwUtil.getDimen(R.dimen.common_info_card_default_width);
        int heigth = WwUtil.getDimen(R.dimen.common_info_card_default_height);
        cardView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heigth, View.MeasureSpec.EXACTLY));
        cardView.layout(0, 0, width, heigth);
        Bitmap cardBitmap = cardView.getDrawingCache();
        String imagePath = TakePhotoUtil.getExportImagePath("jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imagePath);
            // Writes at JPEG quality 95. The stream is closed in finally on both the success path
            // and the exception path.
            cardBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Log.w(TAG, "saveMyQRCode: ", e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.d(TAG, e);
                }
            }
        }

        cardView.setDrawingCacheEnabled(false);
        return imagePath;
    }

    /**
     * Builds the card sent to createBusinessCard from the uploaded file id and the contact.
     * inJustDecodeBounds makes decodeFile read only the image size, which fills imageWidth and
     * imageHeight without decoding pixels. Fields of types 1 and 2 are always added. Types 3, 4
     * and 6 are added only when not hidden, so a contact with a hidden phone yields four fields.
     */
    private WwBusinesscard.BusinessCard generateBussinessCard(String imageUrl, String path, ContactItem item) {
        WwBusinesscard.BusinessCard card = new WwBusinesscard.BusinessCard();
        card.image = new WwBusinesscard.ImageInfo();
        card.image.imageUrl = StringUtil.getUTF8Bytes(imageUrl);
        if (!StringUtil.isNullOrEmpty(path)) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, op);
            card.image.imageHeight = op.outHeight;
            card.image.imageWidth = op.outWidth;
        }
        if (item != null) {
            List<WwBusinesscard.FieldInfo> fieldList = new ArrayList<>();
            WwBusinesscard.FieldInfo fieldInfo = new WwBusinesscard.FieldInfo();
            fieldInfo.type = 1;
            fieldInfo.fieldValue = StringUtil.getUTF8Bytes(item.getRealName());
            fieldList.add(fieldInfo);

            WwBusinesscard.FieldInfo enterpriseFieldInfo = new WwBusinesscard.FieldInfo();
            enterpriseFieldInfo.type = 2;
            enterpriseFieldInfo.fieldValue = StringUtil.getUTF8Bytes(EnterpriseManagerEngine.getMaskedCorpShortName(item.getUser()));
            fieldList.add(enterpriseFieldInfo);
            if (!item.getUser().isInfoItemHide(2097152)) {
                WwBusinesscard.FieldInfo eduFieldInfo = new WwBusinesscard.FieldInfo();
                eduFieldInfo.type = 3;
                eduFieldInfo.fieldValue = StringUtil.getUTF8Bytes(item.getDepartmentJobDesc());
                fieldList.add(eduFieldInfo);
            }
            if (!item.getUser().isInfoItemHide(262144)) {
                WwBusinesscard.FieldInfo phoneFieldInfo = new WwBusinesscard.FieldInfo();
                phoneFieldInfo.type = 4;
                phoneFieldInfo.fieldValue = StringUtil.getUTF8Bytes(item.getUser().getInfo().mobile);
                fieldList.add(phoneFieldInfo);
            }
            if (!item.getUser().isInfoItemHide(1048576)) {
                WwBusinesscard.FieldInfo emailFieldInfo = new WwBusinesscard.FieldInfo();
                emailFieldInfo.type = 6;
                emailFieldInfo.fieldValue = StringUtil.getUTF8Bytes(item.getUser().getInfo().emailAddr);
                fieldList.add(emailFieldInfo);
            }

            WwBusinesscard.FieldInfo[] list = new WwBusinesscard.FieldInfo[fieldList.size()];
            card.fieldList = fieldList.toArray(list);
        }

        return card;
    }

    /**
     * Turns each selected contact into a wall card in a chain: render the image, upload it, create
     * a card from the returned file id, then share it to the wall. Every branch of the chain ends
     * in exactly one configOperateResult call per contact, so the counters reach operateTotalNum
     * once all contacts finish. Example: with 3 contacts where one render fails, the failure
     * counts at once, and the last of the two async results triggers the refresh.
     */
    private void operateOutFriendInfoAndUpload(final ContactItem[] data) {
        if (data == null || data.length == 0) {
            Log.d(TAG, "operateOutFriendInfoAndUpload data is null or empty");
            return;
        }
        showProgress(WwUtil.getString(R.string.common_waiting));
        // The counters are reset before any work starts, because synchronous failures in the loop
        // already call configOperateResult.
        operateTotalNum = data.length;
        operateSuccCnt = 0;
        operateFailCnt = 0;

        for (final ContactItem item : data) {
            final String filePath = createCardBitmap(item);
            if (StringUtil.isNullOrEmpty(filePath)) {
                configOperateResult(false);
                continue;
            }
            if (!AccountHelper.isProfileExist()) {
                configOperateResult(false);
            } else {
                // The upload is asynchronous, so the loop starts all uploads before any result
                // comes back. The progress callback is intentionally empty.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnUploadFileOnPath(true, filePath, new IFtnUploadCallback() {
                    @Override
                    public void onResult(int result, String fileId, byte[] encryptKey, String uploadPath) {
                        if (result == 0) {
                            final WwBusinesscard.BusinessCard tmpData = generateBussinessCard(fileId, filePath, item);
                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetVcardrecognizeService().createBusinessCard(tmpData, new ICreateBusinessCardCallback() {
                                @Override
                                public void onResult(int result, BusinessCard card) {
                                    if (result == 0) {
                                        NameCardManager.getInstance().shareWallNameCard(card, new NameCardManager.IGetNameCardCallback() {
                                            @Override
                                            public void onResult(int result, BusinessCard card) {
                                                if (result == 0) {
                                                    configOperateResult(true);
                                                } else {
                                                    configOperateResult(false);
                                                }
                                            }
                                        });
                                    } else {
                                        configOperateResult(false);
                                    }
                                }
                            });
                        } else {
                            configOperateResult(false);
                        }
                    }
                }, new IFtnProgressCallback() {
                    @Override
                    public void onProgress(String filePath, int totalSize, int currentSize) {
                    }
                });
            }
        }
    }

    /**
     * Batch counters shared by operateOutFriendInfoAndUpload and configOperateResult. They are
     * valid only for the current batch.
     */
    private int operateTotalNum = 0;
    private int operateSuccCnt = 0;
    private int operateFailCnt = 0;

    /**
     * Counts one finished contact. When successes plus failures equal the batch size, it drops the
     * dialog and refetches the wall through mGetAllNameCardCallback. That refetch shows no dialog
     * of its own, so a 2000 result there puts the dialog back up.
     */
    private void configOperateResult(boolean isSucc) {
        if (isSucc) {
            operateSuccCnt++;
        } else {
            operateFailCnt++;
        }
        if (operateSuccCnt + operateFailCnt == operateTotalNum) {
            dismissProgress();
            // 批量操作完毕，重新拉取名片夹刷新界面
            NameCardManager.getInstance().getSharedNameCards(mGetAllNameCardCallback);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                goSearchCard();
                break;
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                goScanCard();
                break;
        }
    }

    @Override
    public void onTPFEvent(String eventId, int event, int subEvent, int unreadNum, Object reserve) {
        super.onTPFEvent(eventId, event, subEvent, unreadNum, reserve);
        if (eventId.equals(NEW_ADD_CARD_ID)) {
            Log.i(TAG, eventId);

            if (reserve instanceof Long) {
                mData.newAddCardId = (Long) reserve;
            }
        }
    }

    /**
     * Request code for the contact picker, shared by doMore and onActivityResult.
     */
    public static final class RequestCode {
        public static final int REQUEST_CODE_SELECT_OUT_FRIEND = 1;
    }

    private NameCardObserverImpl mNameCardObserverImpl = new NameCardObserverImpl();

    /**
     * Receives card deltas and sync-state changes from the card service. It was registered in
     * initData on the shared mNameCardObserverImpl instance, which onDestroy removes again.
     */
    class NameCardObserverImpl implements IVcardrecognizeServiceObserver {

        private NameCardObserverImpl() {
        }

        @Override
        public void OnAddBusinessCards(BusinessCard[] businessCards) {
            Log.d(TAG, "OnAddBusinessCards", (businessCards != null));
            // Deltas are applied to mData.mBusinessCards and re-rendered right away. The dialog is
            // dismissed here only once state 1 has been reported, which is the same state
            // OnSyncStateChanged treats as finished.
            mData.isSync = true;
            if (businessCards != null) {
                for (BusinessCard businessCard : businessCards) {
                    mData.mBusinessCards.add(businessCard);
                }
                updateListView(mData.mBusinessCards);
            }
            if (mData.state == 1) {
                dismissWaitingProgress();
            }
        }

        @Override
        public void OnDeleteBusinessCards(BusinessCard[] businessCards) {
            Log.d(TAG, "OnDeleteBusinessCards", (businessCards != null));
            mData.isSync = true;
            if (businessCards != null) {
                for (BusinessCard businessCard : businessCards) {
                    // List.remove(Object) drops the first element that equals each given card, so
                    // removal depends on BusinessCard equality.
                    mData.mBusinessCards.remove(businessCard);
                }
                updateListView(mData.mBusinessCards);
            }
            if (mData.state == 1) {
                dismissWaitingProgress();
            }
        }

        @Override
        public void OnVCardUnReadCountChanged(int readCount, int unreadCount) {
        }

        @Override
        public void OnVCardTotalCountChanged(int readCount, int unreadCount) {
        }

        @Override
        public void OnSyncStateChanged(int duration, int state) {
            Log.d(TAG, "OnSyncStateChanged", state);

            // The state is stored before branching so that later add and delete callbacks can
            // check it when deciding to dismiss the dialog.
            mData.state = state;
            if (state == 1) {
                // The dialog is dismissed only if deltas arrived, but the wall is fetched again
                // regardless. That result is rendered and stored in mData.mBusinessCards.
                if (mData.isSync) {
                    dismissWaitingProgress();
                }

                // 同步完成后重新拉取名片并刷新显示
                NameCardManager.getInstance().getSharedNameCards(new NameCardManager.IGetAllNameCardCallback() {
                    @Override
                    public void onResult(int result, int dataState, List<BusinessCard> data) {
                        mData.mBusinessCards = data != null ? data : new ArrayList<BusinessCard>();
                        updateListView(data);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VcardrecognizeService.getService().RemoveObserver(mNameCardObserverImpl);
    }
}
