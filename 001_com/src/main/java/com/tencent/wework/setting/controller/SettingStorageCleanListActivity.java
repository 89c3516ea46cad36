/*
 * Hosts two tabs, files and images, for cleaning the storage of one conversation whose ID arrives
 * as a Parcelable extra. initData reads the ID and allocates one fragment slot per tab, and
 * initView builds the switch tab and picks the opening tab. Each tab change activates the tab and
 * shows its fragment, which is created on first use, kept in mFragments and given this activity's
 * intent. The opening tab is the file tab unless the data has items and none of them is a file
 * message.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.model.StorageCleanListHelper;

import java.util.List;

public class SettingStorageCleanListActivity extends SuperActivity
        implements
        SwitchTab.ISwitchListener,
        TopBarView.IOnButtonClickedListener {

    private static final String TAG = "SettingStorageCleanListActivity";

    private TopBarView mTopBarView;

    private SwitchTab mSwitchTab;

    /**
     * Must equal the number of tab views built in initSwitchTab and cover the FragmentIndex values
     * 0 and 1.
     */
    private static final int FRAGMENT_COUNT = 2;
    private SettingStorageCleanListBaseFragment[] mFragments;

    private ConversationItem.ConversationID mConversationID = null;

    public interface ExtraKey {
        String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    }

    interface FragmentIndex{
        int FRAGMENT_INDEX_FILE = 0;
        int FRAGMENT_INDEX_IMAGE = 1;
    }

    /**
     * Wraps the conversation ID in an intent under EXTRA_KEY_CONVERSATION_ID, the key initData
     * reads back.
     */
    public static void start(Context context, ConversationItem.ConversationID conversationID) {
        Intent intent = new Intent();
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationID);

        start(context, intent);
    }

    /**
     * Accepts a null context, falling back to the application context, and a null intent. A
     * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, which Android requires for
     * starting an activity from outside a task.
     */
    public static void start(Context context, Intent intent) {
        if (null == context) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        if (null == intent) {
            intent = new Intent();
        }

        intent.setClass(context, SettingStorageCleanListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isReplaceFragment() {
        return false;
    }

    /**
     * Creates the fragment for an index on first request and returns the same instance afterwards.
     * The index must lie in 0 to FRAGMENT_COUNT-1; an in-range index without a case would stay
     * null.
     */
    private SettingStorageCleanListBaseFragment getFragment(int index) {
        if (null == mFragments[index]) {
            switch (index) {
                case FragmentIndex.FRAGMENT_INDEX_FILE:
                    mFragments[index] = new SettingStorageCleanFileListFragment();
                    break;
                case FragmentIndex.FRAGMENT_INDEX_IMAGE:
                    mFragments[index] = new SettingStorageCleanImageListFragment();
                    break;
                default:
                    break;
            }
        }

        return mFragments[index];
    }

    /**
     * Chooses the first tab: with no data it is the file tab, and otherwise it is the file tab if
     * any item is a file message, else the image tab. A list whose second item is a file message
     * gives 0, and a list with no file message gives 1.
     */
    private int getInitTabIndex() {
        boolean hasFile = false;

        List<StorageCleanListHelper.SettingStorageCleanItem> dataList = StorageCleanListHelper.getInstance().getData(mConversationID);
        if (WwUtil.isEmpty(dataList)) {
            return FragmentIndex.FRAGMENT_INDEX_FILE;
        }
        for (StorageCleanListHelper.SettingStorageCleanItem item: dataList) {
            if (MessageItem.isFileMessage(item.getMessageType())) {
                hasFile = true;
                break;
            }
        }

        int tabIndex = FragmentIndex.FRAGMENT_INDEX_IMAGE;
        if (hasFile) {
            tabIndex = FragmentIndex.FRAGMENT_INDEX_FILE;
        }

        return tabIndex;
    }

    private void initSwitchTab() {
        SettingStorageCleanListSwitchTabView fileListTabView = new SettingStorageCleanListSwitchTabView(this);
        fileListTabView.setTitle(WwUtil.getString(R.string.common_file));
        fileListTabView.setTabIndex(FragmentIndex.FRAGMENT_INDEX_FILE);

        SettingStorageCleanListSwitchTabView imageListTabView = new SettingStorageCleanListSwitchTabView(this);
        imageListTabView.setTitle(WwUtil.getString(R.string.common_image));
        imageListTabView.setTabIndex(FragmentIndex.FRAGMENT_INDEX_IMAGE);

        // The array order follows FragmentIndex, with the file tab at 0 and the image tab at 1.
        SettingStorageCleanListSwitchTabView [] tabViews = new SettingStorageCleanListSwitchTabView[FRAGMENT_COUNT];
        int i = 0;
        tabViews[i] = fileListTabView;

        i += 1;
        tabViews[i] = imageListTabView;

        mSwitchTab.addSwitchListener(this);
        mSwitchTab.setTabView(tabViews, getInitTabIndex());
    }

    private void onTabSwitched(int curIndex) {
        mSwitchTab.active(curIndex);
        // The activity's intent, which carries the conversation ID, is handed on to the fragment.
        changeToFragment(getFragment(curIndex), getIntent());
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent it = getIntent();
        if (it != null) {
            // mConversationID stays null when the intent carries no ID extra.
            mConversationID = it.getParcelableExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID);
        }

        //按照页面个数分配数组长度
        mFragments = new SettingStorageCleanListBaseFragment[FRAGMENT_COUNT];


    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_storage_clean_main_list_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        mSwitchTab = (SwitchTab) findViewById(R.id.setting_storage_clean_main_list_switch_tab);
    }

    @Override
    public void initView() {
        super.initView();

        initSwitchTab();

        mTopBarView.setDefaultStyle(com.tencent.wework.setting.R.string.setting_clear_storage_title, false);
        mTopBarView.setOnButtonClickedListener(this);
    }


    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onTabChanged(int prevIndex, int curIndex) {
        Log.d(TAG, "onTabChanged", "preIndex", prevIndex, "curIndex", curIndex);
        onTabSwitched(curIndex);
    }

    @Override
    public void onTabDoubleTaped(int index) {

    }

    @Override
    public void onTabRepeatedTaped(int index) {

    }
}
