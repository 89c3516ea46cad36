/*
 * Hosts the announcement list screen: a top bar with a back button and title, a three-tab switcher
 * for received, sent and draft announcements, and a container holding one AnnouncementListFragment
 * per tab. Tab changes reported by SwitchTab arrive at onTabChanged, which calls showFragment to
 * create the chosen fragment on first use and hide the rest. Fragments are cached in mFragments
 * and tagged with their index, so resumeFragment can take back the ones the FragmentManager
 * already holds before any new one is added.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.TopTitleTabView;
import com.tencent.wework.setting.model.IAnnounceItem;

/**
 * 公告列表主界面
 */
public class AnnouncementListActivity extends SuperActivity implements SwitchTab.ISwitchListener,
        TopBarView.IOnButtonClickedListener {
    private final String TAG = "AnnouncementListActivity";
    /**
     * Number of tabs and fragment slots; showFragment and resumeFragment loop up to it, and it
     * must match the three TitleTabIndex values.
     */
    private static final int FRAGMENT_COUNT = 3;

    private TopBarView mTopBarView = null;
    private SwitchTab mSwitchTab = null;

    /**
     * One slot per tab index, filled on demand by showFragment or restored by resumeFragment; null
     * means that tab's fragment has not been created yet.
     */
    private AnnouncementListFragment[] mFragments = new AnnouncementListFragment[FRAGMENT_COUNT];

    /**
     * These indices also serve as mFragments slots, as fragment tags and as the int passed to
     * AnnounceDataType.valueOf.
     */
    public static final class TitleTabIndex {
        public static final int ANNOUNCE_RECEIVED = 0;
        public static final int ANNOUNCE_SEND     = 1;
        public static final int ANNOUNCE_DRAFT    = 2;
    }

    public static Intent getAnoucementIntent() {
        return new Intent(WwUtil.APPLICATION_CONTEXT, AnnouncementListActivity.class);
    }

    public static void startAnouncement() {
        WwUtil.startActivitySafely(getAnoucementIntent());
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set directly and null is returned, so no separate root view is handed to
        // the base class.
        setContentView(R.layout.announce_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSwitchTab = (SwitchTab) findViewById(R.id.switch_tab);

    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();
        initTabItems();
        // The tabs are built and the received tab selected before the bar is hidden with GONE;
        // nothing in this class makes it visible again.
        mSwitchTab.setVisibility(View.GONE);
    }

    @Override
    public void updateData() {
        super.updateData();

    }

    @Override
    public void refreshView() {
        super.refreshView();

    }

    private void initTopBar() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.announcement);
    }
    private void initTabItems() {
        // Cached fragments must be restored before a tab is selected, or showFragment would find
        // empty slots and add a second fragment under a tag already in use.
        clearFragmentBackStack();
        resumeFragment();

        mSwitchTab.addSwitchListener(this);

        TopTitleTabView[] tabViews = new TopTitleTabView[3];

        TopTitleTabView itemView = new TopTitleTabView(this);
        itemView.setTabIndex(TitleTabIndex.ANNOUNCE_RECEIVED);
        itemView.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.announce_tab_received));
        itemView.showVerticalLine(true);
        tabViews[TitleTabIndex.ANNOUNCE_RECEIVED] = itemView;

        itemView = new TopTitleTabView(this);
        itemView.setTabIndex(TitleTabIndex.ANNOUNCE_SEND);
        itemView.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.announce_tab_send));
        itemView.showVerticalLine(true);
        tabViews[TitleTabIndex.ANNOUNCE_SEND] = itemView;

        itemView = new TopTitleTabView(this);
        itemView.setTabIndex(TitleTabIndex.ANNOUNCE_DRAFT);
        itemView.setTitle(WwUtil.getString(com.tencent.wework.setting.R.string.announce_tab_draft));
        itemView.showVerticalLine(false);
        tabViews[TitleTabIndex.ANNOUNCE_DRAFT] = itemView;

        mSwitchTab.setTabView(tabViews);
        // showFragment is reached only through onTabChanged, so the first list appears only if
        // SwitchTab reports this selection to the listener registered above.
        mSwitchTab.setSelectedTab(TitleTabIndex.ANNOUNCE_RECEIVED);
    }

    private void showFragment(int index) {
        // Indices outside 0..2 are logged and ignored, and the fragments currently shown stay as
        // they are.
        if (index < 0 || index >= FRAGMENT_COUNT) {
            WwLog.w(TAG, "showFragment", index);
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AnnouncementListFragment fragment;
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            fragment = mFragments[i];
            // Only the requested slot is created; for example, a first switch to index 2 builds
            // the draft fragment, adds it with tag "2", shows it and hides whichever of slots 0
            // and 1 already exist.
            if (fragment == null && i == index) {
                fragment = getAnnounceListView(IAnnounceItem.AnnounceDataType.valueOf(i));
                mFragments[i] = fragment;

                ft.add(R.id.announcement_container, fragment, "" + index);
            }

            if (fragment != null) {   
                if (index == i) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that this transaction may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private AnnouncementListFragment getAnnounceListView(IAnnounceItem.AnnounceDataType dataType) {
        AnnouncementListFragment fragment = new AnnouncementListFragment();
        fragment.setAnnounceListDataType(dataType);
        return fragment;
    }

    private void resumeFragment() { 
        FragmentManager fm = getSupportFragmentManager();
        AnnouncementListFragment fragment = null;
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            // The tag is the index as a string, matching the tag given in showFragment's add call.
            fragment = (AnnouncementListFragment) fm.findFragmentByTag(i + "");
            if (fragment != null) {
                WwLog.w(TAG, "resumeFragment ", i);
                mFragments[i] = fragment;
            }
        }
    }

    @Override
    public void onTabChanged(int fromIndex, int toIndex) {
        WwLog.d(TAG, fromIndex, toIndex);
        showFragment(toIndex);
    }
    @Override
    public void onTabRepeatedTaped(int index) {
        
    }
    @Override
    public void onTabDoubleTaped(int index) {

    }
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Left button 1 is the back icon set in initTopBar and closes the screen.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else
            if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
                onAnnouncementAdd();
            }
    }

    private void onAnnouncementAdd() {
        startActivity(new Intent(this, AnnouncementEditActivity.class));
    }

}
