/*
 * Lets the user toggle weekdays in a seven-row list and hands the choice back as a bitmask where
 * bit i stands for day i, with 0 being Monday and 6 Sunday. A caller starts it through
 * startSettingWorkDayPickerActivity, which packs the given day indices into that mask. initData
 * takes the mask as both the baseline and the working selection and fills the adapter with seven
 * items; the adapter then calls back into genListItemView and renderListItemView to build and
 * paint each row. Each row click flips one bit and redraws the list. The back key, the top bar and
 * destruction all run doSaveChange, which compares the masks, sets the activity result, notifies a
 * pending callback and stores the mask through SettingEngine when it changed, and finishes.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingWorkDayPickerActivity extends SuperActivity
        implements AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener,
        SettingListAdapter.IListItemRender {
    private static final String TAG = "SettingWorkDayPickerActivity";

    public static final String EXTRA_FROM_CURRNT_WEEK_DAY_ARRAY = "extra_from_currnt_week_day_array";
    public static final String EXTRA_PICKED_WEEK_DAY_NUMBER = "extra_picked_week_day_number";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ON_SELECT_WEEK_DAY_RESULT_CALLBACK = "extra_on_select_week_day_result_callback";

    /**
     * onCallback casts args[0] to Integer and forwards it. Any exception, such as an empty array,
     * a null element or a wrong type, is swallowed, so a bad payload produces no call at all.
     */
    public static abstract class IOnSelectWeekDayResultCallback implements IIntentCallback {
        @Override
        public final void onCallback(Activity act, Object[] args) {
            try {
                onSelectWeekDayResult((Integer) args[0]);
            } catch (Exception e) {
            }
        }

        protected abstract void onSelectWeekDayResult(int weekDayNumber);
    }

    /**
     * Each day index sets one bit, so currentWeekdays {0, 4} gives 1 | 16 = 17, meaning Monday and
     * Friday. Indices above 6 set bits that doSaveChange later logs and masks off.
     */
    public static void startSettingWorkDayPickerActivity(Activity context, int requestCode, String title, int... currentWeekdays) {
        Intent intent = new Intent(context, SettingWorkDayPickerActivity.class);
        intent.putExtra(EXTRA_FROM_CURRNT_WEEK_DAY_ARRAY, currentWeekdays);
        int weekDayNumber = 0;
        for (int day : currentWeekdays) {
            weekDayNumber |= (1 << day);
        }
        intent.putExtra(EXTRA_PICKED_WEEK_DAY_NUMBER, weekDayNumber);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by all instances and filled once in the static initializer. Its keys are the same day
     * indices that serve as bit positions and item ids.
     */
    private static final Map<Integer, String> mWeekdayStrMap = new HashMap<Integer, String>(8);
    private TopBarView mTopBarView = null;
    private ListView mListView = null;
    private String mTitle;

    private SettingListAdapter mDataAdapter = null;
    /**
     * Baseline mask from the intent, and again after each save. doSaveChange compares against it
     * to choose between RESULT_OK and RESULT_CANCELED.
     */
    private int mInitWorkDay = 0;
    /**
     * Working mask that row clicks edit and that renderWeekdayItem reads to mark rows.
     */
    private int mSelectedWorkDay = 0;

    static {
        mWeekdayStrMap.put(0, WwUtil.getString(R.string.monday));
        mWeekdayStrMap.put(1, WwUtil.getString(R.string.tuesday));
        mWeekdayStrMap.put(2, WwUtil.getString(R.string.wednesday));
        mWeekdayStrMap.put(3, WwUtil.getString(R.string.thursday));
        mWeekdayStrMap.put(4, WwUtil.getString(R.string.friday));
        mWeekdayStrMap.put(5, WwUtil.getString(R.string.saturday));
        mWeekdayStrMap.put(6, WwUtil.getString(R.string.sunday));
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        final Intent switchIntent = getIntent();
        if (switchIntent != null) {
            // A missing extra yields 0, which means no day is selected.
            mSelectedWorkDay = mInitWorkDay = switchIntent.getIntExtra(EXTRA_PICKED_WEEK_DAY_NUMBER, 0);
            mTitle = switchIntent.getStringExtra(EXTRA_TITLE);
        }

        if (null == mTitle) {
            mTitle = getString(com.tencent.wework.setting.R.string.reminder_set_hour);
        }

        mDataAdapter = new SettingListAdapter(this);
        mDataAdapter.setListItemRender(this);

        // The adapter has to exist before this call, because updateConfigData hands it the item
        // list.
        updateConfigData();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_hour_picker_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListView = (ListView) findViewById(R.id.item_list);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onDestroy() {
        // Saving runs before the superclass teardown, so a changed mask not yet saved is still
        // stored.
        doSaveChange();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called here; doSaveChange ends with finish(), which closes the
        // screen either way.
        doSaveChange();
    }

    private void initItemView() {
        CommonListFooterItemView footerView = new CommonListFooterItemView(this);
        footerView.showItemFooter(true);
        footerView.setMoreText(null);
        // The header occupies list position 0, so onItemClick subtracts the header count before it
        // looks up an item.
        mListView.addHeaderView(footerView);
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void updateConfigData() {
        List<SettingUiItem> items = new ArrayList<SettingUiItem>();
        for (int i = 0; i < 7; i++) {
            // The item id doubles as the day index and bit position. UI type 64 is the only type
            // that renderListItemView paints.
            items.add(new SettingUiItem(i, 64));
        }

        mDataAdapter.updateData(items);
    }

    private void doBackClicked() {
        doSaveChange();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doSaveChange();
                break;
        }
    }

    @Override
    public View genListItemView(SettingUiItem item) {
        // Every row gets the same view type, whatever the item.
        return getViewTypeHour();
    }

    private View getViewTypeHour() {
        FontSizeSettingItemView itemView = new FontSizeSettingItemView(this);
        itemView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.common_item_view_height)));

        return itemView;
    }

    private void renderWeekdayItem(SettingUiItem item, FontSizeSettingItemView view) {
        String title = mWeekdayStrMap.get(item.mItemId);
        int day = item.mItemId;

        view.setText(title);
        // The row is selected when its bit is set: for day 2 and mask 5 (binary 101), 4 & 5 = 4 >
        // 0, so the row is selected.
        boolean selected = ((1 << day) & mSelectedWorkDay) > 0 ? true : false;
        view.setSelected(selected);
    }

    @Override
    public void renderListItemView(SettingUiItem item, View convertView, int pos, int valueType) {
        if (item.mItemUiType == 64) {
            renderWeekdayItem(item, (FontSizeSettingItemView) convertView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the ListView position past the header to an adapter index. The null check skips
        // positions that have no item.
        int posReal = position - mListView.getHeaderViewsCount();
        SettingUiItem item = (SettingUiItem)mDataAdapter.getItem(posReal);
        if (null == item) {
            return;
        }

        int day = item.mItemId;
        // Toggles the day's bit: with mask 5 (binary 101), day 0 clears to 4 and day 1 sets to 7.
        if (((1 << day) & mSelectedWorkDay) > 0) {
            mSelectedWorkDay &= (~(1 << day));
        } else {
            mSelectedWorkDay |= (1 << day);
        }

        // Triggers renderListItemView again so that every row repaints its selected state from the
        // new mask.
        mDataAdapter.notifyDataSetChanged();
    }

    private void doSaveChange() {
        // An unchanged mask gives RESULT_CANCELED and skips the callback and the store.
        if (mSelectedWorkDay != mInitWorkDay) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PICKED_WEEK_DAY_NUMBER, mSelectedWorkDay);
            setResult(Activity.RESULT_OK, intent);

            // Only the low seven bits are valid days, so the code logs any mask outside 0..127.
            if (mSelectedWorkDay < 0 || mSelectedWorkDay >= 128) {
                WwLog.w(TAG, "Exception. doSaveChange()" , mSelectedWorkDay);
            }

            // Keeps only the seven day bits, so 130 becomes 2.
            mSelectedWorkDay = (mSelectedWorkDay & 0x7F);
            // The callback is fetched from the launching intent under the callback extra key, and
            // only IOnSelectWeekDayResultCallback subclasses receive the mask.
            IIntentCallback callback = PendingMethod.obtainPendingCallback(getIntent(), EXTRA_ON_SELECT_WEEK_DAY_RESULT_CALLBACK);
            if (callback != null
                    && callback instanceof IOnSelectWeekDayResultCallback) {
                ((IOnSelectWeekDayResultCallback) callback).onSelectWeekDayResult(mSelectedWorkDay);
            }

            //Do the config.
            SettingEngine.setGetWorkDayValue(mSelectedWorkDay);
            // Resetting the baseline makes a later call, such as the one from onDestroy after a
            // back press, see no change, so it neither notifies nor stores again.
            mInitWorkDay = mSelectedWorkDay;
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // Both branches finish, so every path through here closes the screen.
        finish();
    }
}
