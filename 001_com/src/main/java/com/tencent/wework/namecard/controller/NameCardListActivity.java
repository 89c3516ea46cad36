/*
 * Shows the current account's name cards grouped into one folder per distinct company name, with
 * cards that have no company in a default folder, and animates opening and closing a folder.
 * refreshData loads the cards, and parseData turns them into list1's flat item list, in which only
 * the last folder is expanded. updateView then maps the shared Data state, mostly listStatus, onto
 * which views are visible and which take touches. Clicking a folder copies its header and cards
 * into list2, which slides up from the clicked row while list3, holding the rows below, slides
 * down; closing runs the reverse and returns to list1. A deletion reported by the detail screen
 * edits the folder, data1 and data2 in place and notifies the adapters, or reloads everything when
 * the folder empties.
 */
package com.tencent.wework.namecard.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.filescan.imagescan.ScanRegionCameraActivity;
import com.tencent.wework.namecard.model.NameCardFolder;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.wework.namecard.view.NameCardFolderView;
import com.tencent.wework.namecard.view.WwRecyclerView;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * NameCardListActivity 管理界面Activity 用于管理当前登录用户的所有名片数据
 */

public class NameCardListActivity extends SuperActivity implements View.OnClickListener, ITPFEventListener, TopBarView.IOnButtonClickedListener {
    private static final String LOG_TAG = "NameCardListActivity";

    /**
     * Topic this screen listens on; each event of it reloads all cards through refreshData.
     */
    public static final String TOPIC_LIST_CHANGE = "topic_name_card_list_change";

    /**
     * list1 shows data1, list2 shows data2 for an opened folder, and list3 shows a snapshot of the
     * rows below the clicked folder during the open animation.
     */
    private NameCardListAdapter mAdapter1 = null;
    private NameCardListAdapter mAdapter2 = null;
    private NameCardListAdapter mAdapter3 = null;

    private LinearLayoutManager mLayoutManager1 = null;
    private LinearLayoutManager mLayoutManager2 = null;
    private LinearLayoutManager mLayoutManager3 = null;

    private ViewHolder mViews = new ViewHolder();

    /**
     * Screen state shared by the click, scroll, animation and result handlers; updateView reads it
     * to decide what is visible.
     */
    private Data mData = new Data();

    /**
     * Only these two lists take item clicks; list3 gets no listener and has touch disabled in
     * initUI.
     */
    private OnItemClickListenerImpl mList1ItemClickListener = new OnItemClickListenerImpl(OnItemClickListenerImpl.WHICH_LIST_1);
    private OnItemClickListenerImpl mList2ItemClickListener = new OnItemClickListenerImpl(OnItemClickListenerImpl.WHICH_LIST_2);

    /**
     * Shared by list1 and list2; it records list1's first visible row so that a folder click can
     * save the scroll state.
     */
    private OnScrollListenerImpl mOnScrollListenerImpl = new OnScrollListenerImpl();

    /**
     * Attached only to the close animation; its end returns the screen to list1.
     */
    private AnimatorListenerImpl mAnimatorListenerImpl = new AnimatorListenerImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same two topics are unregistered in onDestroy.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"topic_name_card_image_downloaded", TOPIC_LIST_CHANGE});

        // initData runs before initUI, so the updateView inside refreshData does nothing yet
        // because isViewPrepared is still false; the updateView after initUI then draws the
        // loading state.
        initData();
        initUI();
        updateView();
    }

    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(this, new String[]{"topic_name_card_image_downloaded", TOPIC_LIST_CHANGE});
        super.onDestroy();
    }

    // 接收通知
    @Override
    public void onTPFEvent(final String topic, int msgCode, int arg1, int arg2, Object obj) {
        // The download topic is only logged; its payload is cast to the engine's notification
        // type, so any other object sent on this topic fails the cast.
        if (topic.equals("topic_name_card_image_downloaded")) {
            final NameCardImageCacheEngine.NameCardDownloadNotificationData downloadData =
                    (NameCardImageCacheEngine.NameCardDownloadNotificationData) obj;

            WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardListActivity.onTPFEvent new Image downloaded: %s",
                    downloadData.toString()));
        } else if (topic.equals(TOPIC_LIST_CHANGE)) {
            WwLog.i(LOG_TAG, "NameCardListActivity.onTPFEvent " + topic);
            refreshData();
        }
    }

    // Data
    static final class Data {
        /**
         * listStatus values: list1 visible, an opened folder visible in list2, or an open or close
         * animation running, during which list1 item clicks and list2 touches are off.
         */
        static final int LIST_STATUS_DISPLAY_LIST_1 = 1; // 文件夹列表
        static final int LIST_STATUS_DISPLAY_LIST_2 = 2; // 文件夹卡片列表
        static final int LIST_STATUS_LIST_ANIMATION_RUNNING = 3; // 列表卡片列表动画过渡中

        /**
         * data1 is list1's flat list: one folder item per folder, with the last folder followed by
         * one card item per card. data2 is list2's list: the opened folder's header item followed
         * by its cards.
         */
        List<NameCardListAdapter.NameCardListDataItem> data1 = new ArrayList<NameCardListAdapter.NameCardListDataItem>();
        List<NameCardListAdapter.NameCardListDataItem> data2 = new ArrayList<NameCardListAdapter.NameCardListDataItem>();
        /**
         * Folder whose name and count the floating header shows; set on each folder click, and by
         * parseData when only one folder exists.
         */
        NameCardFolder fakeFolderHeader = null;
        /**
         * The folder expanded in list1, which is the last one; lastOpenFolderIndexInData1 is the
         * index of its folder item in data1, or -1 when there are no folders. parseData sets both
         * only when it gets a non-empty card list.
         */
        NameCardFolder lastOpenFolder = null;

        int lastOpenFolderIndexInData1 = 0;

        /**
         * list1's first visible adapter position and that row's top, copied from the scroll
         * listener when a folder is clicked.
         */
        int savedPosition = 0;
        int savedOffset = 0;

        /**
         * Top and bottom of the clicked folder row in list1; they are the start and end offsets of
         * the list2 and list3 slide animations.
         */
        int clickItemViewTop = 0;
        int clickItemViewBottom = 0;

        /**
         * Positions read after the detail screen reports a deletion: the opened folder's row in
         * data1, the card's row in data2 (0 is the header), and the card's row in data1 when it
         * was clicked in list1.
         */
        int clickFolderPositionInList1 = 0;
        int clickCardPositionInList2 = 0;
        int clickCardPositionInList1 = 0;

        int listStatus = LIST_STATUS_DISPLAY_LIST_1;
        /**
         * isFolderHeaderShow controls the floating folder header; isLastFolderOpen is true when
         * the opened folder is the expanded last one, whose card rows follow it directly in data1.
         */
        boolean isFolderHeaderShow = false;
        boolean isLoading = true;
        boolean isOnlyOneFolder = false; // 当前是否只有一个文件夹
        boolean isLastFolderOpen = false; // 最后一个文件夹是否展开

        /**
         * Set at the end of initUI; until then updateView returns without touching views.
         */
        boolean isViewPrepared = false;

        private Data() {
        }
    }

    // 解析名片为ListItemData 以文件夹为分隔
    private void parseData(List<BusinessCard> nameCards) {
        // Rebuilds data1 from the card list. Example: cards with companies A, B and A, plus one
        // card without a company, give folders A, B and the default folder; data1 becomes [A, B,
        // default, that card], and lastOpenFolderIndexInData1 is 2 because every folder before the
        // last takes one row.
        if (mData.data1 == null) {
            mData.data1 = new ArrayList<NameCardListAdapter.NameCardListDataItem>();
        } else {
            mData.data1.clear();
        }

        // With no cards data1 stays empty, which updateView shows as the empty view; the folder
        // fields keep their earlier values.
        if (nameCards == null || nameCards.size() == 0) {
            return;
        }

        final List<NameCardFolder> folders = new ArrayList<NameCardFolder>();
        // Holds each company name already turned into a folder, so a name repeated across cards or
        // within one card makes only one folder; folders keep first-seen order.
        final Map<String, Integer> allCorpNames = new HashMap<String, Integer>();
        for (final BusinessCard business_card : nameCards) {
            // 2: 公司字段
            final List<WwBusinesscard.FieldInfo> fieldList = business_card.getFieldList(2);
            if (fieldList == null || fieldList.size() == 0) {
                // A card with no company field at all names no folder here. The second pass puts
                // it in the default folder.
                continue;
            }
            // 解析名片持有的所有公司字段
            for (final WwBusinesscard.FieldInfo fieldInfo : fieldList) {
                // Names are trimmed, so names that differ only in surrounding spaces share a
                // folder, and a blank name makes none.
                String corpName = StringUtil.getStringFromUTF8ByteString(fieldInfo.fieldValue).trim();
                if (corpName.equals("")) {
                    continue;
                }

                if (!allCorpNames.containsKey(corpName)) {
                    allCorpNames.put(corpName, 1);
                } else {
                    // 已经存在corpName, 忽略
                    continue;
                }

                NameCardFolder nameCardFolder = new NameCardFolder();
                WwLog.i(LOG_TAG, "NameCardListActivity.parseData corpName: " + corpName);
                nameCardFolder.setName(corpName);
                folders.add(nameCardFolder);
            }
        }

        // The default folder is added last and takes cards with no company field or a blank one;
        // it is dropped below if it gets no cards.
        final NameCardFolder defaultFolder = new NameCardFolder();
        defaultFolder.setName(getString(R.string.name_card_default_folder));
        folders.add(defaultFolder);

        // Only the default folder exists here, so no card has a usable company; this folder then
        // feeds the floating header, which the scroll listener manages for list1 only in this
        // case.
        if (folders.size() == 1) { // 解析出的文件夹只有一个
            mData.isOnlyOneFolder = true;
            mData.fakeFolderHeader = folders.get(0);
        } else {
            mData.isOnlyOneFolder = false;
        }

        // Second pass files the cards: a card whose company values match several folders goes into
        // each of them, so the same card can appear in more than one folder.
        for (final BusinessCard business_card : nameCards) {
            final List<WwBusinesscard.FieldInfo> fieldList = business_card.getFieldList(2);
            if (fieldList == null || fieldList.size() == 0) {
                defaultFolder.getNameCardList().add(business_card);
                continue;
            }

            for (final WwBusinesscard.FieldInfo fieldInfo : fieldList) {
                final String value = StringUtil.getStringFromUTF8ByteString(fieldInfo.fieldValue).trim();

                if (value.equals("")) {
                    defaultFolder.getNameCardList().add(business_card);
                    continue;
                }

                final Iterator<NameCardFolder> iter = folders.iterator();
                while (iter.hasNext()) {
                    final NameCardFolder folder = iter.next();
                    if (folder.getName().equals(value)) {
                        WwLog.i(LOG_TAG, "NameCardListActivity.parseData image: " + new String(business_card.getImageInfo().imageUrl));
                        folder.getNameCardList().add(business_card);
                    }
                }
            }
        }

        // The default folder was added last, so removing the last entry drops exactly it.
        if (defaultFolder.getNameCardList().size() == 0) {
            folders.remove(folders.size() - 1);
        }

        // The expanded folder is the last one, which is the default folder whenever it has cards.
        if (!folders.isEmpty()) {
            mData.lastOpenFolder = folders.get(folders.size() - 1);
            mData.lastOpenFolderIndexInData1 = folders.size() - 1;
        } else {
            mData.lastOpenFolder = null;
            mData.lastOpenFolderIndexInData1 = -1;
        }

        // Only the last folder's cards get rows in list1; the other folders are opened through
        // list2.
        for (int index = 0; index < folders.size(); ++index) {
            mData.data1.add(new NameCardListAdapter.NameCardListDataItem(folders.get(index)));
            // 展开的文件夹
            if (index == (folders.size() - 1)) {
                final NameCardFolder lastFolder = folders.get(index);
                for (final BusinessCard businessCard : lastFolder.getNameCardList()) {
                    mData.data1.add(new NameCardListAdapter.NameCardListDataItem(businessCard));
                }
            }
        }
    }

    // TopBarView.IOnButtonClickedListener
    @Override
    public void onTopBarViewButtonClicked(final View view, int index) {
        // Scan opens the camera screen for a result under ReqCode.SCAN, so its return reloads the
        // list; search opens without a result.
        switch (index) {
            case TopBarView.ButtonID.LEFT_BUTTON1: // 返回
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1: { // 扫描
                startActivityForResult(ScanRegionCameraActivity.obtainIntent(this, 2), ReqCode.SCAN);
            }
            break;
            case TopBarView.ButtonID.RIGHT_BUTTON2: // 搜索
                startActivity(NameCardSearchActivity.obtainIntent(this, null));
                break;
            default:
                // do nothing
                break;
        }
    }

    // activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by the request code they were started with; only a deletion from
        // the detail screen changes the lists in place, and other detail result codes leave them
        // unchanged.
        switch (requestCode) {
            case ReqCode.SCAN: // 扫描进入, 重新load数据
                refreshData();
                break;
            case ReqCode.DETAIL:
                if (resultCode == ResultCode.DETAIL_DELETE) { // 删除名片, 无论是哪种列表状态, 先删数据源，在删除view的data, 在动画remove
                    switch (mData.listStatus) {
                        case Data.LIST_STATUS_DISPLAY_LIST_1:
                            // In list1 only the expanded last folder shows card rows, so the
                            // clicked card belongs to lastOpenFolder; deleting its only card
                            // reloads everything because the folder itself goes away.
                            if (mData.lastOpenFolder.getNameCardList().size() == 1) {
                                // 最后一张卡删除后，refresh
                                refreshData();
                            } else {
                                // Example: data1 [A, B, C, c1, c2] with c2 clicked at 4: c2 leaves
                                // folder C and data1, row 4 is removed, and row 2 (C) is rebound
                                // so its count drops to 1.
                                NameCardListAdapter.NameCardListDataItem item = mData.data1.get(mData.clickCardPositionInList1);
                                mData.lastOpenFolder.getNameCardList().remove(item.getNameCardData());
                                mData.data1.remove(mData.clickCardPositionInList1);
                                mAdapter1.notifyItemRemoved(mData.clickCardPositionInList1);
                                mAdapter1.notifyItemChanged(mData.lastOpenFolderIndexInData1);
                            }
                            break;
                        case Data.LIST_STATUS_DISPLAY_LIST_2:
                            // Two items means the header plus one card, so the folder empties: the
                            // screen goes straight back to list1, and the folder's row is removed
                            // from data1, along with its one card row when it was the expanded
                            // last folder.
                            if (mAdapter2.getItemCount() <= 2) { // only one name card
                                mData.listStatus = Data.LIST_STATUS_DISPLAY_LIST_1;
                                updateView();

                                // remove folder data item
                                if (mData.isLastFolderOpen) {
                                    mData.data1.remove(mData.clickFolderPositionInList1 + 1);
                                }
                                mData.data1.remove(mData.clickFolderPositionInList1);
                                mAdapter1.setData(mData.data1);
                                mAdapter1.notifyItemRangeRemoved(mData.clickFolderPositionInList1, mData.isLastFolderOpen ? 2 : 1);
                            } else {
                                // remove
                                mData.data1.get(mData.clickFolderPositionInList1).getNameCardFolder().getNameCardList().remove(mData.clickCardPositionInList2 - 1);
                                // The card's index in the folder list is its list2 position minus
                                // 1 for the header. For the expanded last folder, data2 copies
                                // data1 from the folder row on, so the card sits at folder
                                // position plus list2 position in data1. Example: folder at 5 and
                                // card at list2 row 3 give folder list index 2 and data1 index 8.
                                if (mData.isLastFolderOpen) {
                                    mData.data1.remove(mData.clickFolderPositionInList1 + mData.clickCardPositionInList2);
                                    mAdapter1.notifyItemRemoved(mData.clickFolderPositionInList1 + mData.clickCardPositionInList2);
                                }
                                mAdapter1.setData(mData.data1);
                                // Rebinding the folder row in list1 and the header in list2
                                // refreshes their card counts.
                                mAdapter1.notifyItemChanged(mData.clickFolderPositionInList1);

                                mData.data2.remove(mData.clickCardPositionInList2);
                                mAdapter2.setData(mData.data2);
                                mAdapter2.notifyItemChanged(0);
                                mAdapter2.notifyItemRemoved(mData.clickCardPositionInList2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 刷新数据
    private void refreshData() {
        // Shows the loading state, then reloads all cards for the current account; the callback
        // returns to list1, rebuilds data1 and rebinds list1. lc and sc are only logged, and a
        // null list leaves data1 empty.
        WwLog.i(LOG_TAG, "NameCardListActivity.refreshData ");
        mData.isLoading = true;
        updateView();
        NameCardManager.getInstance().getAllNameCards(AccountHelper.getGid(), new NameCardManager.IGetAllNameCardCallback() {
            @Override
            public void onResult(int lc, int sc, List<BusinessCard> list) {
                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardListActivity.onResult lc: %d sc: %d list: %s",
                        lc, sc, list == null ? "null" : list.size()));
                mData.isLoading = false;
                mData.listStatus = Data.LIST_STATUS_DISPLAY_LIST_1;
                parseData(list);
                updateView();
                mAdapter1.setData(mData.data1);
                mAdapter1.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks the manager to sync cards; the result is only logged here and does not touch the lists.
     */
    private void syncData() {
        WwLog.i(LOG_TAG, "NameCardListActivity.syncNameCards ");
        NameCardManager.getInstance().syncNameCards(new NameCardManager.IGetAllNameCardCallback() {
            @Override
            public void onResult(int lc, int sc, List<BusinessCard> list) {
                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "NameCardListActivity.onResult syncNameCards lc: %d sc: %d list: %s",
                        lc, sc, list == null ? "null" : list.size()));
            }
        });
    }

    // 初始化数据
    private void initData() {
        refreshData();

        syncData();
    }

    // 初始化UI
    private void initUI() {
        // Wires the three lists and the header views; list2 and list3 start invisible over list1
        // and are moved by translationY during animations.
        setContentView(R.layout.activity_name_card_list);

        mViews.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
        mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_button_scan, null);
        mViews.topBarView.setOnButtonClickedListener(this);
        // Tapping the bar scrolls whichever list is showing back to its top; during an animation
        // it does nothing.
        mViews.topBarView.setOnTopBarClickListener(new TopBarView.IOnTopBarClickedListener() {
            @Override
            public void onTopBarClicked() {
                switch (mData.listStatus) {
                    case Data.LIST_STATUS_DISPLAY_LIST_1:
                        mLayoutManager1.scrollToPosition(0);
                        break;
                    case Data.LIST_STATUS_DISPLAY_LIST_2:
                        mLayoutManager2.scrollToPosition(0);
                        break;
                    default:
                        break;
                }
            }
        });

        mViews.list1 = (WwRecyclerView) findViewById(R.id.name_card_folder_list);
        mViews.list1.addOnScrollListener(mOnScrollListenerImpl);
        mLayoutManager1 = new LinearLayoutManager(this);
        mViews.list1.setLayoutManager(mLayoutManager1);
        mAdapter1 = new NameCardListAdapter("list1", 1);
        mAdapter1.setOnItemClickListener(mList1ItemClickListener);
        mAdapter1.setHasStableIds(true);
        mViews.list1.setAdapter(mAdapter1);
        mViews.list1.setItemAnimator(new DefaultItemAnimator());
        mAdapter1.setData(mData.data1);
        mAdapter1.notifyDataSetChanged();

        mViews.emptyView = findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mViews.emptyView.setVisibility(View.GONE);

        mViews.list2 = (WwRecyclerView) findViewById(R.id.name_card_folder_list_2);
        mViews.list2.addOnScrollListener(mOnScrollListenerImpl);
        mLayoutManager2 = new LinearLayoutManager(this);
        mViews.list2.setLayoutManager(mLayoutManager2);
        mAdapter2 = new NameCardListAdapter("list2", 2);
        mAdapter2.setOnItemClickListener(mList2ItemClickListener);
        mViews.list2.setAdapter(mAdapter2);
        mViews.list2.setVisibility(View.INVISIBLE);

        mViews.list3 = (WwRecyclerView) findViewById(R.id.name_card_folder_list_3);
        // list3 never takes touches and gets no click listener; it is only drawn during the open
        // and close animations.
        mViews.list3.setEnableTouchEvent(false);
        mLayoutManager3 = new LinearLayoutManager(this);
        mViews.list3.setLayoutManager(mLayoutManager3);
        mAdapter3 = new NameCardListAdapter("list3", 3);
        mViews.list3.setAdapter(mAdapter3);
        mViews.list3.setVisibility(View.INVISIBLE);

        mViews.scan = findViewById(R.id.scan);
        mViews.scan.setOnClickListener(this);

        mViews.loading = findViewById(R.id.loading);

        mViews.nameCardFolderView = (NameCardFolderView) findViewById(R.id.name_card_folder_header);
        mViews.nameCardFolderView.setOnClickListener(this);

        // Set last so that updateView touches views only after all of them have been found.
        mData.isViewPrepared = true;
    }

    // view holder
    static final class ViewHolder {
        TopBarView topBarView = null;

        WwRecyclerView list1 = null;
        WwRecyclerView list2 = null;
        WwRecyclerView list3 = null;

        View emptyView = null;

        NameCardFolderView nameCardFolderView = null;

        View scan = null;

        View loading = null;

        private ViewHolder() {
        }
    }

    /**
     * Durations in milliseconds, passed to AnimatorSet.setDuration.
     */
    static final class Animations {
        public static final long DURATION_LIST2_LIST3_SCROLL = 300;
        public static final long DURATION_LIST2_COVER = 800;
        public static final long DURATION_FOLDER_BACK = 300;

        private Animations() {
        }
    }

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        // The floating header acts by state: in list1 it scrolls to the top, in list2 it closes
        // the folder, and during an animation it is ignored.
        int id = view.getId();
        switch (id) {
            case R.id.scan:
                startActivityForResult(ScanRegionCameraActivity.obtainIntent(this, 2), ReqCode.SCAN);
                break;
            case R.id.name_card_folder_header:
                switch (mData.listStatus) {
                    case Data.LIST_STATUS_DISPLAY_LIST_1:
                        mLayoutManager1.scrollToPosition(0);
                        break;
                    case Data.LIST_STATUS_DISPLAY_LIST_2:
                        mViews.nameCardFolderView.setHeaderStyle(false);

                        // list2 is scrolled to its top before closing, so its header row is at the
                        // top when list2 slides back down to the clicked folder's place.
                        mLayoutManager2.scrollToPosition(0);

                        closeFolderBackToList1();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request codes for startActivityForResult, read back in onActivityResult.
     */
    public static final class ReqCode {
        public static final int SCAN = 1;
        public static final int DETAIL = 2;
    }

    /**
     * Result codes from the detail screen; only DETAIL_DELETE is acted on here.
     */
    public static final class ResultCode {
        public static final int DETAIL_NO_CHANGE = 0; // 详情没有改变
        public static final int DETAIL_DELETE = 1; // 详情删除
        public static final int DETAIL_CORP_CHANGE = 2; // 详情更改了公司字段
    }

    /**
     * top and index hold the top and adapter position of list1's first visible child after each
     * list1 scroll; saveScrollState copies them.
     */
    class OnScrollListenerImpl extends RecyclerView.OnScrollListener {
        int top = 0;
        int index = 0;

        private OnScrollListenerImpl() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // For list1 the floating header is managed only when there is a single folder, whose
            // row scrolls away; list2's header is always managed because its first row is the
            // folder header.
            if (recyclerView == mViews.list1) {
                View view = recyclerView.getChildAt(0);
                top = view.getTop();
                index = recyclerView.getChildAdapterPosition(view);
                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "RecyclerViewScrollListener.onScrolled dx: %d dy: %d top: %d index: %d", dx, dy, top, index));

                if (mData.isOnlyOneFolder) {
                    handleFolderHeaderShow(recyclerView);
                }
            } else if (recyclerView == mViews.list2) {
                handleFolderHeaderShow(recyclerView);
            }
        }

        /**
         * Shows the floating header unless adapter item 0 sits flush at the top, and calls
         * updateView only when the answer changes. Example: a header row scrolled up by 10 px has
         * top -10, so the floating header shows.
         */
        private void handleFolderHeaderShow(RecyclerView recyclerView) {
            View folderView = recyclerView.getChildAt(0);
            int index = recyclerView.getChildAdapterPosition(folderView);

            // 第一项完全处于顶部时隐藏悬浮的文件夹头
            boolean showNow = !(index == 0 && folderView.getTop() == 0);

            if (mData.isFolderHeaderShow != showNow) {
                mData.isFolderHeaderShow = showNow;
                updateView();
            }
        }
    }

    /**
     * Routes item clicks by the list the listener was made for; updateView switches list1's
     * listener off during animations and back on only when the state returns to list1.
     */
    class OnItemClickListenerImpl implements BaseRecyclerViewAdapter.OnItemClickListener {
        public static final int WHICH_UNKNOWN = 0;
        public static final int WHICH_LIST_1 = 1;
        public static final int WHICH_LIST_2 = 2;
        public static final int WHICH_LIST_3 = 3;

        private int mWhich = WHICH_UNKNOWN;
        private boolean mEnable = true;

        public OnItemClickListenerImpl(int which) {
            mWhich = which;
        }

        public void setEnableItemClick(boolean enabled) {
            mEnable = enabled;
        }

        @Override
        public void onItemClick(int position, int viewType, View view, View itemView, BaseRecyclerViewAdapter.DataItem data) {
            if (!mEnable) {
                WwLog.i(LOG_TAG, String.format(Locale.CHINA, "OnItemClickListenerImpl.onItemClick enalbe: %s which: %d", mEnable, mWhich));
                return;
            }

            switch (mWhich) {
                case WHICH_UNKNOWN:
                    break;
                case WHICH_LIST_1:
                    onListOnItemClick1(position, viewType, itemView, (NameCardListAdapter.NameCardListDataItem) data);
                    break;
                case WHICH_LIST_2:
                    onListOnItemClick2(position, viewType, itemView, (NameCardListAdapter.NameCardListDataItem) data);
                    break;
            }
        }

        /**
         * For a folder row it records the header folder, list1's scroll state and the row's
         * bounds, then picks a path by the next row's type: a folder next means this folder is
         * collapsed, and a card next means it is the expanded last folder. A card row opens the
         * detail screen.
         */
        private void onListOnItemClick1(int position, int viewType, View view, NameCardListAdapter.NameCardListDataItem item) {
            Log.i(LOG_TAG, String.format(Locale.CHINA, "NameCardListActivity.onListOnItemClick1 position: %s viewType: %s",
                    position, viewType));

            final NameCardListAdapter.NameCardListDataItem editingItem = mData.data1.get(position);

            switch (editingItem.getViewType()) {
                case 0: // 点击的是一个folder

                    mData.fakeFolderHeader = item.getNameCardFolder();

                    saveScrollState();

                    mData.clickItemViewTop = view.getTop();
                    mData.clickItemViewBottom = view.getBottom();

                    // A folder in the last row has no next row to inspect, so nothing opens.
                    if (position == mData.data1.size() - 1) { // 点击的是最后一个folder
                        break;
                    }

                    final int nextViewType = mData.data1.get(position + 1).getViewType();
                    switch (nextViewType) {
                        case 0: {
                            mData.isLastFolderOpen = false;

                            // 点击folder
                            mData.clickFolderPositionInList1 = position;

                            // data2 gets the shared folder item as its header plus new card items;
                            // list3 gets the rows below the clicked one so they can slide down out
                            // of view.
                            mData.data2.clear();
                            mData.data2.add(editingItem);
                            for (BusinessCard item2 : editingItem.getNameCardFolder().getNameCardList()) {
                                mData.data2.add(new NameCardListAdapter.NameCardListDataItem(item2));
                            }
                            mAdapter2.setData(mData.data2);
                            mAdapter2.notifyDataSetChanged();

                            List<NameCardListAdapter.NameCardListDataItem> remainingData = new ArrayList<NameCardListAdapter.NameCardListDataItem>();
                            for (int i = position + 1; i < mData.data1.size(); ++i) {
                                remainingData.add(mData.data1.get(i));
                            }
                            mAdapter3.setData(remainingData);
                            mAdapter3.notifyDataSetChanged();


                            animationOpenList2(true);
                            updateView();
                        }
                        break;
                        case 1: {
                            // With the expanded folder at row 0 it is the only folder, so nothing
                            // opens, and the floating header from the scroll listener stands in
                            // for it.
                            if (position == 0) { // 点击的是第一个folder
                                break;
                            }

                            mData.isLastFolderOpen = true;
                            mData.clickFolderPositionInList1 = position;

                            mData.data2.clear();
                            // data2 reuses data1's own items from the folder row to the end, which
                            // are exactly this folder's header and cards.
                            for (int i = position; i < mData.data1.size(); ++i) {
                                mData.data2.add(mData.data1.get(i));
                            }
                            mAdapter2.setData(mData.data2);
                            mAdapter2.notifyDataSetChanged();

                            // list2 is placed over the clicked row before it becomes visible, so
                            // it does not show at the top before the animation starts.
                            mViews.list2.setTranslationY(mData.clickItemViewTop);
                            mViews.list2.setVisibility(View.VISIBLE);

                            animationOpenList2(false);
                            updateView();
                        }
                        break;
                        default:
                            break;
                    }
                    break;
                case 1: // 点击的是一个name card
                    mData.clickCardPositionInList1 = position;
                    final NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
                    param.nameCardData = editingItem.getNameCardData();
                    startActivityForResult(NameCardDetailActivity.obtainIntent(NameCardListActivity.this, param), ReqCode.DETAIL);
                    break;
                default:
                    break;
            }
        }

        /**
         * Slides list2 from the clicked row's top to 0 and, when animationList3 is true, list3
         * from the row's bottom down to list1's height, all over 300 ms; otherwise list3 is parked
         * below list1. Example: row top 120, bottom 200 and list1 height 1600 move list2 from 120
         * to 0 and list3 from 200 to 1600. The set's start and end switch listStatus to the
         * animating state and then to the list2 state.
         */
        private void animationOpenList2(final boolean animationList3) {
            AnimatorSet set = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<Animator>();

            mViews.list2.setTranslationY(mData.clickItemViewTop);
            animatorList.add(ObjectAnimator.ofFloat(mViews.list2, "translationY", mData.clickItemViewTop, 0f));
            if (animationList3) {
                mViews.list3.setTranslationY(mData.clickItemViewBottom);
                animatorList.add(ObjectAnimator.ofFloat(mViews.list3, "translationY", mData.clickItemViewBottom, mViews.list1.getHeight()));
            } else {
                mViews.list3.setTranslationY(mViews.list1.getHeight());
            }

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mData.listStatus = Data.LIST_STATUS_LIST_ANIMATION_RUNNING;
                    updateView();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mData.listStatus = Data.LIST_STATUS_DISPLAY_LIST_2;
                    updateView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            set.setDuration(Animations.DURATION_LIST2_LIST3_SCROLL);
            set.playTogether(animatorList);
            set.start();
        }

        private void showList2_RestoreList1() {
            mData.listStatus = Data.LIST_STATUS_DISPLAY_LIST_2;
            mData.isFolderHeaderShow = false;
            updateView();

            mAdapter1.setData(mData.data1);
            mAdapter1.notifyDataSetChanged();

            mLayoutManager1.scrollToPositionWithOffset(mData.savedPosition, mData.savedOffset);
        }

        /**
         * Row 0 of list2 is the folder header and closes the folder; a card row remembers its
         * list2 position for the deletion handling and opens the detail screen.
         */
        private void onListOnItemClick2(int position, int viewType, View view, NameCardListAdapter.NameCardListDataItem item) {
            if (position == 0) { // header
                ((NameCardFolderView) view).setHeaderStyle(false);
                closeFolderBackToList1();
            } else if (viewType == 1) { // name card
                mData.clickCardPositionInList2 = position;
                final NameCardDetailActivity.Param param = new NameCardDetailActivity.Param();
                param.nameCardData = item.getNameCardData();
                startActivityForResult(NameCardDetailActivity.obtainIntent(NameCardListActivity.this, param), ReqCode.DETAIL);
            }
        }
    }

    /**
     * Runs on a folder click before the lists change; the values come from the last list1 scroll
     * event, so they stay 0 if list1 was never scrolled.
     */
    private void saveScrollState() {
        mData.savedOffset = mOnScrollListenerImpl.top;
        mData.savedPosition = mOnScrollListenerImpl.index;
    }

    /**
     * Applies Data to the views; it is called after nearly every state change and returns early
     * until initUI finishes. The empty view depends only on data1, so an empty list hides list1
     * whatever the state.
     */
    private void updateView() {
        final Data data = mData;
        final ViewHolder views = mViews;

        if (!data.isViewPrepared) {
            return;
        }

        if (data.data1 == null || data.data1.size() == 0) {
            views.emptyView.setVisibility(View.VISIBLE);
            views.list1.setVisibility(View.GONE);
        } else {
            views.emptyView.setVisibility(View.GONE);
            views.list1.setVisibility(View.VISIBLE);
        }

        if (data.isLoading) {
            mViews.loading.setVisibility(View.VISIBLE);
        } else {
            mViews.loading.setVisibility(View.GONE);
        }

        switch (data.listStatus) {
            case Data.LIST_STATUS_DISPLAY_LIST_1:
                // Only this state re-enables list1 item clicks and resets list2's offset, so list1
                // clicks stay off while list2 is shown.
                views.list1.setEnableTouchEvent(true);
                mList1ItemClickListener.setEnableItemClick(true);
                views.list2.setVisibility(View.INVISIBLE);
                views.list2.setTranslationY(0);
                views.list3.setVisibility(View.INVISIBLE);
                break;
            case Data.LIST_STATUS_DISPLAY_LIST_2:
                views.list2.setEnableTouchEvent(true);
                views.list2.setVisibility(View.VISIBLE);
                views.list3.setVisibility(View.INVISIBLE);
                break;
            // Both overlays are shown while list2 touches and list1 item clicks are off, so no
            // click can start another transition mid-animation.
            case Data.LIST_STATUS_LIST_ANIMATION_RUNNING: { // 处于动画期间
                mList1ItemClickListener.setEnableItemClick(false);
                views.list2.setEnableTouchEvent(false);
                views.list2.setVisibility(View.VISIBLE);
                views.list3.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }

        updateView_nameCardFolderView();
    }

    private void updateView_nameCardFolderView() {
        // fakeFolderHeader must be set whenever the header is shown; the header gets the folder's
        // name and card count.
        if (mData.isFolderHeaderShow) {
            mViews.nameCardFolderView.setVisibility(View.VISIBLE);
            mViews.nameCardFolderView.setFolderName(mData.fakeFolderHeader.getName());
            mViews.nameCardFolderView.setCount(mData.fakeFolderHeader.getNameCardList().size());
            mViews.nameCardFolderView.setBottomShadowShow(false);
            mViews.nameCardFolderView.setHeaderStyle(true);
        } else {
            mViews.nameCardFolderView.setVisibility(View.GONE);
            // The close animation moves this view down, so its offset is reset when it hides.
            mViews.nameCardFolderView.setTranslationY(0f);
        }
    }

    class AnimatorListenerImpl implements Animator.AnimatorListener {
        private AnimatorListenerImpl() {
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        /**
         * Runs when the close animation ends: hides the floating header and returns to list1,
         * whose branch in updateView hides list2 and list3 and resets list2's offset.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            mData.isFolderHeaderShow = false;
            mData.listStatus = Data.LIST_STATUS_DISPLAY_LIST_1;
            updateView();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Reverses the open animation over 300 ms: list2 and the floating header slide down to the
     * clicked row's top, and list3, only when it was used for a collapsed folder, slides back up
     * to the row's bottom. listStatus is set to the animating state before updateView runs, so
     * both overlays stay visible and input stays off until AnimatorListenerImpl returns to list1.
     */
    private void closeFolderBackToList1() {
        mData.listStatus = Data.LIST_STATUS_LIST_ANIMATION_RUNNING;

        AnimatorSet set = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<Animator>();
        animatorList.add(ObjectAnimator.ofFloat(mViews.list2, "translationY", 0f, mData.clickItemViewTop));

        if (!mData.isLastFolderOpen) {
            animatorList.add(ObjectAnimator.ofFloat(mViews.list3, "translationY", mViews.list1.getHeight(), mData.clickItemViewBottom));
        }
        animatorList.add(ObjectAnimator.ofFloat(mViews.nameCardFolderView, "translationY", 0f, mData.clickItemViewTop));

        set.playTogether(animatorList);
        set.setDuration(Animations.DURATION_FOLDER_BACK);

        set.addListener(mAnimatorListenerImpl);

        set.start();

        updateView();
    }

    /**
     * Builds an explicit intent for this screen; param carries nothing and is not read.
     */
    public static Intent obtainIntent(Context context, final Param param) {
        Intent it = new Intent();
        it.setClass(context, NameCardListActivity.class);
        return it;
    }

    public static final class Param {

    }
}
