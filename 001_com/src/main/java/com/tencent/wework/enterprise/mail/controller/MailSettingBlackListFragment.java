/*
 * Shows the current account's mail blacklist as an indexable list with search, swipe-to-delete and
 * a detail screen. initUI wires the top bar, the swipe menu and item clicks, and onActivityCreated
 * attaches the adapter. onResume calls refreshView, which rebuilds the entries from
 * MailBlackListUtil for the current account's address. A swipe delete removes the address,
 * broadcasts "event_topic_mail_black_list_update" and refreshes. Tapping an entry opens
 * MailSettingBlackListItemFragment in R.id.fragment_container, which may call refreshView on this
 * fragment after a removal. The top bar switches between normal and search mode, and back leaves
 * search mode first.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.graphics.drawable.ColorDrawable;
import android.indexablelistview.IndexEntity;
import android.indexablelistview.IndexableStickyListView;
import android.os.Bundle;
import android.swipemenulistview.SwipeMenu;
import android.swipemenulistview.SwipeMenuCreator;
import android.swipemenulistview.SwipeMenuItem;
import android.swipemenulistview.SwipeMenuListView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MailSettingBlackListFragment extends SuperFragment
        implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MailSettingBlackListFragment";

    private TopBarView mTopBarView = null;
    private IndexableStickyListView mListView;
    /**
     * Created in onActivityCreated, after initUI has installed listeners that read it, so it must
     * be set before any swipe menu item is clicked.
     */
    private MailBlackListAdapter mBlackListAdapter;
    private View mListEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.enterprise_mail_settings_balck_list_layout, null);
        ViewUtil.consumeTouchEvent(mRootView);

        initUI();

        return mRootView;
    }

    private void initUI() {
        mTopBarView = mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_setting_black_list);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
        mTopBarView.setOnButtonClickedListener(this);

        mListView = mRootView.findViewById(R.id.list_view);
        // Every row gets exactly one swipe action, a red 90dp delete button, so menu index 0 below
        // is always delete.
        mListView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(WwUtil.getColor(R.color.common_warning_red_color)));
                deleteItem.setWidth(WwUtil.dip2px(90));
                deleteItem.setTitle(R.string.mail_setting_black_list_del);
                deleteItem.setTitleSize(WwUtil.getDimen(R.dimen.font_size_14));
                deleteItem.setTitleColor(0xFFFFFFFF);
                menu.addMenuItem(deleteItem);
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes the adapter's items, and the entity's email address is the key
                // that gets removed.
                MailIndexEntity entity = mBlackListAdapter.getItem(position);

                switch (index) {
                    case 0:
                        onDeleteEmailAddr(position, entity.getEmailAddr());
                        break;
                }
                return false;
            }
        });

        mListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, final IndexEntity indexEntity) {
                MailIndexEntity mailIndexEntity = (MailIndexEntity) indexEntity;

                // The address is handed over before the fragment is added, because the detail
                // fragment reads it in initUI when its view is created.
                MailSettingBlackListItemFragment fragment = new MailSettingBlackListItemFragment();
                fragment.setEmailAddr(mailIndexEntity.getEmailAddr());
                fragment.setFragmentContainer(R.id.fragment_container);
                addFragment(fragment, R.id.fragment_container);
            }
        });

        mListEmptyView = mRootView.findViewById(R.id.list_empty_view);
        ViewUtil.consumeTouchEvent(mListEmptyView);
    }

    private void changeToSearchMode() {
        // Each completed edit filters the list by the whole current text of the search field.
        mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mListView.searchTextChange(editable.toString());
            }
        }, null, -1);
    }

    private void clearSearchMode() {
        // Clears the list filter before leaving search mode so every entry shows again, then sets
        // the back, title and search buttons again.
        mListView.searchTextChange("");

        mTopBarView.clearSearchKey();
        mTopBarView.setNoneSearchMode();
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_setting_black_list);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up changes to the stored blacklist made while this
        // screen was in the background.
        refreshView();
    }

    private void initData() {
        mBlackListAdapter = new MailBlackListAdapter(getActivity());
        mListView.setAdapter(mBlackListAdapter);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // The stored set for the current account is read directly, so the code below expects a
        // non-null set.
        Set<String> addrs = MailBlackListUtil.getMailBlackList(MailBlackListUtil.getCurrentAccountAddr());
        // With no entries, search mode is exited, the search button is hidden and the empty view
        // is shown instead of rebuilding the list.
        if (addrs.isEmpty()) {
            clearSearchMode();
            ViewUtil.setViewVisibility(mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON2), false);
            mListEmptyView.setVisibility(View.VISIBLE);

            return;
        }

        ViewUtil.setViewVisibility(mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON2), true);
        mListEmptyView.setVisibility(View.GONE);

        // 构造黑名单数据
        List<MailIndexEntity> blackList = new ArrayList<>();
        // Each address becomes one entity whose name is the address, in the set's iteration order.
        for (String addr : addrs) {
            MailIndexEntity blackListItem = new MailIndexEntity();
            blackListItem.setName(addr);
            blackList.add(blackListItem);
        }

        mListView.bindDatas(blackList);
    }

    @Override
    public boolean handleBackKeyClicked() {
        // In search mode, back only leaves search mode and consumes the key; otherwise the
        // superclass decides.
        if (mTopBarView.isSearchMode()) {
            clearSearchMode();

            return true;
        }

        return super.handleBackKeyClicked();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        switch (type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                if (mTopBarView.isSearchMode()) {
                    clearSearchMode();

                    return;
                }

                onBackClick();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                changeToSearchMode();
                break;
        }
    }

    /**
     * position is only logged; removal is keyed by address, and refreshView rebuilds the list from
     * storage afterwards.
     */
    private void onDeleteEmailAddr(final int position, final String emailAddr) {
        WwLog.w(TAG, "onDeleteEmailAddr:", emailAddr, " at position:", position);

        MailBlackListUtil.removeMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), emailAddr);
        // Notifies other listeners that the blacklist changed; the event carries zeros and a null
        // payload.
        WwUtil.getEventCenter().dispatchEvent("event_topic_mail_black_list_update", 0, 0, 0, null);

        refreshView();
    }
}
