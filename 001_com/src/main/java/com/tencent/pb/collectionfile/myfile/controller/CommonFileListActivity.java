/*
 * Shows a two-tab screen under a top bar: tab 0 holds a file list fragment and tab 1 a chat-image
 * fragment, with the title and file-tab wording read from a parcelled UIConf in the launching
 * intent. initData reads the conversation id, bindView wires the top bar, and initView builds the
 * tabs, so bindView has to run before initView, which uses mSwitchTab. Before the tabs are built,
 * fragments the FragmentManager restored under the tags "0" and "1" are re-attached into
 * mFragments. Each tab change then goes through showFragment, which creates the chosen fragment
 * lazily, shows it and hides the other. The search button opens a search activity for the stored
 * conversation id, and activity results are passed on to whichever fragment is currently shown.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.fileTitleTabView;

public class CommonFileListActivity extends TransParamActivity implements SwitchTab.ISwitchListener, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarClickedListener {

    private static final String TAG = "CommonFileListActivity";
    private static final int FRAGMENT_COUNT = 2;

    public static final String CLOUD_GROUP_FILE_FETCH_EXTRA_KEY = "GROUP_FILE_CLOUD_FETCH_FINISHED";

    /**
     * Set in bindView; every later top-bar call assumes bindView has already run.
     */
    private TopBarView mTopBarView = null;
    private SwitchTab mSwitchTab = null;
    /**
     * Last selected tab index; initTabItems reapplies it, and it is updated only when a tab
     * actually changes.
     */
    private int mCurIndex = 0;

    /**
     * Picks the search data type in openFileSearchPage; no code here assigns it after its initial
     * -1.
     */
    private int mCurrentPage = -1;
    /**
     * Fragment that receives forwarded onActivityResult calls; set only by showFragment.
     */
    private SuperFragment mCurrentFragment = null;
    private long mConversationId = 0;
    private boolean mOpenWaterMask = false;

    /**
     * Slot i holds the fragment for tab i and is tagged String.valueOf(i) in the FragmentManager,
     * so resumeFragment can find it again after a restore.
     */
    private SuperFragment[] mFragments = new SuperFragment[FRAGMENT_COUNT];
    private RelativeLayout dropDownView;
    /**
     * Cached result of getWordingConf, resolved on first use.
     */
    private UIConf mCurrConf = null;

    @Override
    public boolean shouldShowWaterMask() {
        // Without an intent there is no flag to read, so the watermark defaults to off.
        if (getIntent() == null) {
            return false;
        }

        return getIntent().getBooleanExtra(IntentData.OPEN_WATER_MASK, false);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // The layout is set here directly, so null is returned instead of a view for the caller to
        // install.
        setContentView(R.layout.common_file_list_activity_layout);

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        if (getIntent() != null) {
            // Missing extra leaves the id at 0, and that value is passed on to the search page.
            mConversationId = getIntent().getLongExtra(IntentData.COLLECTION_FILE_CONVERSATION_ID, 0);
        }
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSwitchTab = findViewById(R.id.switch_tab);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The title text comes from the UIConf, so this triggers its lazy load.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON3, 0, getWordingConf().title);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_search, 0);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setOnTopBarClickListener(this);
        dropDownView = (RelativeLayout) findViewById(R.id.myfile_drop_down);
    }

    private void initTabItems() {
        // Must run before the tabs are created so restored fragments are reused instead of being
        // added a second time.
        resumeFragment();

        mSwitchTab.addSwitchListener(this);

        fileTitleTabView[] tabViews = new fileTitleTabView[FRAGMENT_COUNT];

        tabViews[0] = new fileTitleTabView(this);
        tabViews[0].setTabIndex(TitleTabIndex.COLLECTION_FILE);
        tabViews[0].setTitle(getWordingConf().fileTabTitle);
        tabViews[0].showVerticalLine(true);

        tabViews[1] = new fileTitleTabView(this);
        tabViews[1].setTabIndex(TitleTabIndex.COLLECTION_CHAT_IMAGE);
        tabViews[1].setTitle(WwUtil.getString(R.string.collection_chat_image));

        // Tab order matches mFragments and TitleTabIndex: index 0 is files, index 1 is chat
        // images.
        mSwitchTab.setTabView(tabViews);
        mSwitchTab.setSelectedTab(mCurIndex);
    }

    /**
     * Lazily resolves the wording config. If the intent has no UIConf extra, getParcelableExtra
     * returns null and autoComplement throws; the catch then falls back to a default UIConf whose
     * blank fields were already filled. A UIConf that is present but only partly filled has its
     * blank fields completed from string and drawable resources.
     */
    public UIConf getWordingConf() {
        try {
            if (mCurrConf == null) {
                mCurrConf = (UIConf) getIntent().getParcelableExtra(IntentData.COLLECTION_FILE_UI_CONF);
                mCurrConf.autoComplement();
            }
        } catch (Exception ignore) {
            mCurrConf = new UIConf();
        }

        return mCurrConf;
    }

    @Override
    public void initView() {
        initTabItems();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.LEFT_BUTTON3:
                // Tapping the title button does nothing here; the whole top bar is handled in
                // onTopBarClicked.
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                openFileSearchPage();
                break;
            default:
                break;
        }
    }

    private void openFileSearchPage() {
        Intent intent = new Intent(CommonFileListActivity.this, CollectionFileSearchActivity.class);
        // Default type when mCurrentPage matches no case. Values 1, 2, 4 and 5 map to 102, 103,
        // 104 and 105, and any other value, including the initial -1, keeps 106.
        int searchDataType = 106;
        switch (mCurrentPage) {
            case 1:
                searchDataType = 102;
                break;
            case 2:
                searchDataType = 103;
                break;
            case 4:
                searchDataType = 104;
                break;
            case 5:
                searchDataType = 105;
        }
        intent.putExtra(IntentData.COLLECTION_FILE_CONVERSATION_ID, mConversationId);
        intent.putExtra(IntentData.SEARCH_DATA_TYPE, searchDataType);
        intent.putExtra("popupAnimation", true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for forwards started by a fragment through the activity come back here and are
        // handed to the visible fragment.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onTabRepeatedTaped(int index) {

    }

    @Override
    public void onTopBarClicked() {
        // Tapping the top bar only collapses an open drop-down and resets the title triangle icon;
        // when the drop-down is hidden the tap is ignored.
        if (dropDownView.getVisibility() == View.VISIBLE) {
            mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON3, R.drawable.myfile_topbar_s_trangle);
            dropDownView.setVisibility(View.GONE);
        } else {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references so the array holds none after the activity is destroyed.
        mCurrentFragment = null;
        mFragments[0] = null;
        mFragments[1] = null;
    }

    @Override
    public void onTabDoubleTaped(int index) {

    }

    /**
     * Rejects indexes outside 0..FRAGMENT_COUNT-1 with a warning and makes no transaction.
     */
    private void showFragment(int index) {
        if (0 > index || FRAGMENT_COUNT <= index) {
            WwLog.w(TAG, "showFragment", index);
            return;
        }
        switch (index) {
            case 0:
                StatisticsUtil.addCommonRecordByVid(78502182, "my_file_file_tab", 1);
                break;
            case 1:
                StatisticsUtil.addCommonRecordByVid(78502182, "my_file_pic_tab", 1);
                break;
            default:
                break;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Example: if only fragment 0 exists and index is 1, fragment 0 gets updateData and is
        // hidden, while fragment 1 is created, added under the tag "1" and shown. A fragment that
        // already exists is refreshed through updateData even when it is the one being shown.
        for (int i = 0; i < FRAGMENT_COUNT; ++i) {
            SuperFragment fragment = mFragments[i];
            if (null == fragment && i == index) {
                switch (index) {
                    case 0 :
                        fragment = new MyFileListFragment();
                        break;
                    case 1:
                        fragment = new PictureListFragment();
                        break;
                }
                mFragments[i] = fragment;
                ft.add(R.id.fragment_container, fragment, String.valueOf(index));
            } else if (fragment != null) {
                fragment.updateData();
            }
            if (fragment != null) {
                if (index == i) {
                    mCurrentFragment = fragment;
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
        }
        // The state-loss variant keeps a tab switch after onSaveInstanceState from throwing; the
        // restore in resumeFragment depends on the fragment tags.
        ft.commitAllowingStateLoss();
    }

    private void resumeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < FRAGMENT_COUNT; ++i) {
            // The tags must match the String.valueOf(index) used in showFragment.
            SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(""+i);
            if (fragment != null) {
                WwLog.w(TAG, "resumeFragment ", i);
                mFragments[i] =  fragment;
            }
        }
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        WwLog.d(TAG, oldIndex, newIndex);
        // Reselecting the current tab leaves the top bar and the fragments as they are.
        if (oldIndex == newIndex) {
            return;
        }
        mCurIndex = newIndex;
        if (newIndex == TitleTabIndex.COLLECTION_CHAT_IMAGE) {
            // Passing 0 for both icon and text clears the search button on the chat-image tab; it
            // comes back on any other tab.
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_search, 0);
        }
        showFragment(newIndex);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    public static final class TitleTabIndex {
        public static final int COLLECTION_FILE = 0;
        public static final int COLLECTION_CHAT_IMAGE = 1;
    }

    public static class FilterType {
        public static final int FILTER_TYPE_ALLFILE = 0;
        public static final int FILTER_TYPE_DOCUMENT = 1;
        public static final int FILTER_TYPE_PICTURE = 2;
        public static final int FILTER_TYPE_PICTURE_WALL = 3;
        public static final int FILTER_TYPE_ZIP = 4;
        public static final int FILTER_TYPE_CHAT_IMAGE = 5;
        public static final int FILTER_TYPE_NOTCHAT_IMAGE = 6;
    }

    public static class IntentData {
        public static final String OPEN_WATER_MASK = "open_water_mask";
        public static final String COLLECTION_FILE_CONVERSATION_ID = "collection_file_conversation_id";
        public static final String COLLECTION_FILE_CONVERSATION_LOCAL_ID = "collection_file_conversation_local_id";
        public static final String COLLECTION_FILE_FILTER_TYPE = "collection_file_filter_type";
        public static final String SEARCH_DATA_TYPE = "search_data_type";
        public static final String COLLECTION_FILE_UI_CONF = "collection_file_ui_conf";

    }

    /**
     * Parcelable wording config for the screen. Blank strings and a zero icon are replaced with
     * resource defaults by autoComplement.
     */
    public static class UIConf implements Parcelable {
        public String title = "";
        public String fileTabTitle = "";
        public int fileTabEmptyIcon = 0;
        public String fileTabEmptyTip = "";
        /**
         * Travels through the parcel but is not read in this activity.
         */
        public boolean showNextIndicator = true;

        public UIConf() {
            autoComplement();
        }

        public void autoComplement() {
            // A blank check that trims, so a title of spaces also gets the default.
            if (TextUtil.isNullOrEmptyWithTrim(title)) {
                title = WwUtil.getString(R.string.collection_group_file);
            }

            if (TextUtil.isNullOrEmptyWithTrim(fileTabTitle)) {
                fileTabTitle = WwUtil.getString(R.string.collection_file);
            }

            if (fileTabEmptyIcon == 0) {
                fileTabEmptyIcon = R.drawable.myfile_no_file;
            }

            if (TextUtil.isNullOrEmptyWithTrim(fileTabEmptyTip)) {
                fileTabEmptyTip = WwUtil.getString(R.string.myfile_no_file);
            }
        }

        /**
         * Reads fields in the same order writeToParcel writes them, and that order must stay in
         * step. No defaults are applied here, which is why getWordingConf calls autoComplement
         * afterwards.
         */
        protected UIConf(Parcel in) {
            title = in.readString();
            fileTabTitle = in.readString();
            fileTabEmptyIcon = in.readInt();
            fileTabEmptyTip = in.readString();
            showNextIndicator = in.readInt() != 0;
        }

        public static final Creator<UIConf> CREATOR = new Creator<UIConf>() {
            @Override
            public UIConf createFromParcel(Parcel in) {
                return new UIConf(in);
            }

            @Override
            public UIConf[] newArray(int size) {
                return new UIConf[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(fileTabTitle);
            dest.writeInt(fileTabEmptyIcon);
            dest.writeString(fileTabEmptyTip);
            // The boolean is written as an int, 1 or 0; the constructor turns any non-zero value
            // back into true.
            dest.writeInt(showNextIndicator ? 1 : 0);
        }
    }
}
