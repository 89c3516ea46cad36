/*
 * Shows a single-choice list for one calendar setting (reminder, repeat or duration), picked by
 * the page mode in the launching intent, and hands the chosen value back as an activity result.
 * start and obtainIntent pack the whole-day flag, the current selection and the mode into the
 * intent. initData parses them, builds the option strings and attaches the adapter; initView then
 * styles the top bar and pushes the list and selection into the adapter. Tapping an option stores
 * its data in mSelectedData and finishes. finish always writes mSelectedData into a RESULT_OK
 * result, so the top-bar back button returns the unchanged incoming selection.
 */
package com.tencent.wework.enterprise.todo.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener;
import com.tencent.wework.enterprise.todo.calendar.adapter.CalendarCreateSettingAdapter;

import java.util.ArrayList;

/**
 * 日程设置, 提醒, 重复, 时长等页面
 */
public class CalendarCreateSettingActivity extends SuperActivity implements
        TopBarView.IOnButtonClickedListener, RecyclerViewItemEventListener {
    private TopBarView mTopBarView;
    private RecyclerView mSettingRecyclerView;
    private CalendarCreateSettingAdapter mSettingAdapter;
    /**
     * Option rows in display order; an adapter position in onItemClick indexes straight into this
     * list.
     */
    private ArrayList<BaseAdapterItem> mSettingDataList;

    protected String mTitle;
    protected boolean isWholeDayMode;
    /**
     * Arrives from the intent and leaves through finish; it is null when the launcher passed no
     * selection.
     */
    protected String mSelectedData;
    /**
     * Defaults to REMIND both when the extra is absent and when no intent exists, since REMIND is
     * 0.
     */
    protected int mPageMode;
    protected int selectDateIndex;

    /**
     * Keys written by obtainIntent and read back by parseData.
     */
    interface IntentExtra {
        String EXTRA_KEY_INTENT_WHOLE_DAY_MODE = "extra_key_intent_whole_day_mode";
        String EXTRA_KEY_INTENT_SELECTED_ITEM = "extra_key_intent_selected_item";
        String EXTRA_KEY_INTENT_PAGE_MODE = "extra_key_intent_page_mode";
    }

    /**
     * Any other value leaves the option list empty and keeps the repeat title chosen by the
     * ternary in parseData.
     */
    interface PageMode {
        int REMIND = 0;
        int REPEAT = 1;
        int DURATION = 2;
    }

    /**
     * A null context falls back to the application context. A plain start delivers no result, so
     * callers that need the chosen value should pass obtainIntent to startActivityForResult.
     */
    public static void start(Context context, boolean isWholeDayMode, String selectedData, int pageMode) {
        if (null == context) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        WwUtil.startActivitySafely(context, obtainIntent(context, isWholeDayMode, selectedData, pageMode));
    }

    /**
     * Builds an explicit intent to this activity; selectedData may be null and then reads back as
     * null.
     */
    public static Intent obtainIntent(Context context, boolean isWholeDayMode, String selectedData, int pageMode) {
        Intent intent = new Intent();
        intent.setClass(context, CalendarCreateSettingActivity.class);
        intent.putExtra(IntentExtra.EXTRA_KEY_INTENT_WHOLE_DAY_MODE, isWholeDayMode);
        intent.putExtra(IntentExtra.EXTRA_KEY_INTENT_SELECTED_ITEM, selectedData);
        intent.putExtra(IntentExtra.EXTRA_KEY_INTENT_PAGE_MODE, pageMode);
        return intent;
    }

    /**
     * Sets the content view directly and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_calendar_create_setting_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mSettingRecyclerView = findViewById(R.id.calendar_create_setting_list);
    }

    /**
     * parseData must run before initSettingData, because the option list depends on mPageMode and
     * isWholeDayMode. initSettingRecyclerView needs mSettingRecyclerView to be bound already.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        parseData();
        initSettingData();
        initSettingRecyclerView();
    }

    @Override
    public void initView() {
        super.initView();
        adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.white)), true);
        initTopBarView();
        refreshSettingRecyclerView();
    }

    protected void parseData() {
        Intent intent = getIntent();
        // Without an intent, every field keeps its default: false, null, REMIND, and a null title.
        if (null == intent) {
            return;
        }
        isWholeDayMode = intent.getBooleanExtra(IntentExtra.EXTRA_KEY_INTENT_WHOLE_DAY_MODE, false);
        mSelectedData = intent.getStringExtra(IntentExtra.EXTRA_KEY_INTENT_SELECTED_ITEM);
        mPageMode = intent.getIntExtra(IntentExtra.EXTRA_KEY_INTENT_PAGE_MODE, PageMode.REMIND);
        // For modes 0 to 2 the switch below overrides this title; only unknown modes keep the
        // ternary's result.
        mTitle = (mPageMode == PageMode.REMIND ? WwUtil.getString(R.string.calendar_remind) : WwUtil.getString(R.string.calendar_repeat));
        switch (mPageMode) {
            case PageMode.REMIND: {
                mTitle = WwUtil.getString(R.string.calendar_remind);
                break;
            }
            case PageMode.REPEAT: {
                mTitle = WwUtil.getString(R.string.calendar_repeat);
                break;
            }
            case PageMode.DURATION: {
                mTitle = WwUtil.getString(R.string.calendar_create_duration);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void initSettingData() {
        mSettingDataList = new ArrayList<>();
        // The whole-day flag changes only the reminder options, giving day-based choices instead
        // of minute and hour offsets. REPEAT and DURATION lists are the same either way.
        if (isWholeDayMode && mPageMode == PageMode.REMIND) {
            //提醒
            mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_no_remind)));
            mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_the_same_day)));
            mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_1day9_before)));
            mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_2day9_before)));
            mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_1week9_before)));
        } else {
            // Timed reminders: with mode REMIND and isWholeDayMode false, six rows are built,
            // starting with no reminder.
            if (mPageMode == PageMode.REMIND) {
                //提醒
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_no_remind)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_before_happen)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_5min_before)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_15min_before)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_1hour_before)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_calendar_1day_before)));
            } else if (mPageMode == PageMode.REPEAT) {
                //重复
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_never)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_daily)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_work_day)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_per_week)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_per_month)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_repeat_every_year)));
            } else if (mPageMode == PageMode.DURATION) {
                //时长
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_30min)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_1hour)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_2hour)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_3hour)));
                mSettingDataList.add(new CalendarCreateSettingAdapter.SettingItem(WwUtil.getString(R.string.calendar_custom)));
            }
        }
    }

    /**
     * LEFT_BUTTON1 is the back icon and LEFT_BUTTON2 shows the title text; this activity handles
     * clicks only from LEFT_BUTTON1.
     */
    private void initTopBarView() {
        adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(R.color.color_f5f5f5)), true);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_black, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.color_f5f5f5));
        mTopBarView.setTitleColor(WwUtil.getColor(com.tencent.R.color.black));
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setLeftButtonBackground(R.drawable.calendar_top_bar_button_selector);
        mTopBarView.setRightButtonBackground(R.drawable.calendar_top_bar_button_selector);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initSettingRecyclerView() {
        mSettingAdapter = new CalendarCreateSettingAdapter();
        mSettingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSettingRecyclerView.setAdapter(mSettingAdapter);
        mSettingAdapter.setListener(this);
    }

    /**
     * Passes the selection before binding the data, then redraws all rows so the selected row
     * matches mSelectedData.
     */
    private void refreshSettingRecyclerView() {
        mSettingAdapter.setCurrentSelectedItem(mSelectedData);
        mSettingAdapter.bindData(mSettingDataList);
        mSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        // Other top-bar buttons are ignored.
        if (button == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
            return;
        }
    }

    /**
     * Every close, whether by back or by picking a row, reports RESULT_OK with the current
     * mSelectedData under CalendarCreateFragment's key.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(CalendarCreateFragment.IntentExtra.EXTRA_KEY_INTENT_SELECTED_DATA, mSelectedData);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Takes the tapped row's data as the new selection, refreshes the highlight, then closes,
     * which returns the new value through finish.
     */
    @Override
    public void onItemClick(int pos, View view, View itemView) {
        mSelectedData = (String) mSettingDataList.get(pos).getData();
        refreshSettingRecyclerView();
        finish();
    }

    @Override
    public boolean onItemLongClick(int pos, View view, View itemView) {
        return false;
    }
}
