/*
 * Shows one person's check-in records month by month, with arrows to step between months. Each
 * month change fires an asynchronous attendance query for that month's time span and, meanwhile,
 * shows whatever list is already cached for that month. GetRecordCallbackImpl keeps the records
 * that pass Attendances.isOutsideCheckIn and sorts them. It stores the result in the month cache
 * and refreshes the list only if the user is still on that month. Tapping a record opens
 * AttendanceRecordDetailActivity with its check-in data, and mData holds the state shared by the
 * view holder, the item listener and every callback.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.NumberPicker;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AttendanceOtherRecordListActivity extends SuperActivity {
    private static final String LOG_TAG = "AttendanceOtherRecordListActivity";
    private OnItemEventListenerImpl mListener = new OnItemEventListenerImpl();
    /**
     * Request parameters plus the on-screen month and the cache; read and written by the view
     * holder, the item listener and each query callback.
     */
    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();

    /**
     * Values carried through the launching Intent; vid defaults to 0 and name to an empty string
     * when not set.
     */
    public static class Param {
        private static final String KEY_VID = "key_vid";
        private static final String KEY_NAME = "key_name";
        public long vid = 0;
        public String name = "";
    }

    /**
     * Extends Param so vid and name sit beside the month state. currList is what the adapter
     * shows, cache maps genCacheKey keys to finished month lists, and currYear/currMonth are the
     * month on screen, with the month kept in 1 to 12.
     */
    public static class Data extends Param {
        List<AttendanceOtherRecordAdapter.AbsDataItem> currList = null;
        Map<String, List<AttendanceOtherRecordAdapter.AbsDataItem>> cache = null;
        int currYear;
        int currMonth;
    }

    /**
     * Packs the caller's vid and name into extras that onCreate reads back; param must not be
     * null.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent(context, AttendanceOtherRecordListActivity.class);
        intent.putExtra(Param.KEY_VID, param.vid);
        intent.putExtra(Param.KEY_NAME, param.name);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Falls back to the field's default of 0 when the extra is missing.
        mData.vid = intent.getLongExtra(Param.KEY_VID, mData.vid);
        mData.name = intent.getStringExtra(Param.KEY_NAME);
        if (Attendances.Switch.DebugIsUseOtherVid) {
            // debug switch: query a fixed vid instead of the passed one
            mData.vid = 1688851418269885L;
        }
        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "%s.onCreate vid: %s", LOG_TAG, mData.vid));

        mData.cache = new HashMap<>();
        // The current time formatted as yyyy-MM is split on the dash, so the part before it
        // becomes currYear and the two-digit part after it becomes currMonth (for example "03"
        // gives 3).
        String yearMonth = StringUtil.timestamp2string("yyyy-MM", System.currentTimeMillis());
        String[] yearMon = yearMonth.split("-");
        mData.currYear = Integer.valueOf(yearMon[0]);
        mData.currMonth = Integer.valueOf(yearMon[1]);
        // The return value is discarded here; the first month's list arrives only through
        // GetRecordCallbackImpl, which fills currList and the adapter.
        requestMonthRecord(mData.currYear, mData.currMonth);

        mViews.initUI();
        mViews.updateView();
    }

    /**
     * Owns the views and handles the month arrows and the back button; every value it shows is
     * read from mData.
     */
    class ViewHolder implements View.OnClickListener
            , TopBarView.IOnButtonClickedListener {
        TopBarView topBarView;
        RecyclerView.LayoutManager layoutManager = null;
        RecyclerView list;
        View emptyTip;
        AttendanceOtherRecordAdapter adapter = null;
        NumberPicker yearPicker;
        NumberPicker monthPicker;
        View prevMonth, nextMonth;
        TextView currMonth;

        /**
         * Callbacks and clicks dereference adapter and the views set here, so this has to have run
         * before they fire; onCreate calls it right after issuing the first request.
         */
        public void initUI() {
            setContentView(R.layout.activity_att_other_record_list);
            topBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            // The title text is filled with the person's name taken from the intent.
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                    WwUtil.getString(R.string.attendance_xxx_check_in_record, mData.name));
            topBarView.setOnButtonClickedListener(this);

            prevMonth = findViewById(R.id.prev_month);
            prevMonth.setOnClickListener(this);
            nextMonth = findViewById(R.id.next_month);
            nextMonth.setOnClickListener(this);
            currMonth = findViewById(R.id.curr_month);

            list = findViewById(com.tencent.R.id.list);
            layoutManager = new LinearLayoutManager(AttendanceOtherRecordListActivity.this);
            list.setLayoutManager(layoutManager);

            adapter = new AttendanceOtherRecordAdapter();
            adapter.setListener(mListener);
            list.setAdapter(adapter);

            emptyTip = findViewById(R.id.empty_tip);

            yearPicker = findViewById(R.id.number_picker);
            yearPicker.setMinValue(2016);
            yearPicker.setMaxValue(2017);
            monthPicker = findViewById(R.id.number_picker_2);
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
        }

        /**
         * Refreshes the month label and toggles between the list and the empty tip; it does not
         * hand data to the adapter, so callers set adapter data first.
         */
        public void updateView() {
            currMonth.setText(WwUtil.getString(R.string.attendance_year_month_template, mData.currYear, mData.currMonth));

            // A month not yet loaded (null) and a month with no kept records look the same: the
            // empty tip shows.
            if (mData.currList == null || mData.currList.size() == 0) {
                list.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Steps back one month and wraps January to December of the previous year, e.g.
                // month 1 of year Y becomes month 12 of Y-1.
                case R.id.prev_month:
                    mData.currMonth--;
                    if (mData.currMonth < 1) {
                        mData.currMonth = 12;
                        mData.currYear--;
                    }
                    // Shows the cached list at once, or null if the month was never loaded, while
                    // the new query runs; its callback replaces the list if this is still the
                    // month on screen.
                    mData.currList = requestMonthRecord(mData.currYear, mData.currMonth);
                    mViews.adapter.setData(mData.currList);
                    mViews.adapter.notifyDataSetChanged();
                    updateView();
                    break;

                case R.id.next_month:
                    mData.currMonth++;
                    // Mirror of the previous case: month 13 wraps to month 1 of the next year.
                    if (mData.currMonth > 12) {
                        mData.currMonth = 1;
                        mData.currYear++;
                    }
                    mData.currList = requestMonthRecord(mData.currYear, mData.currMonth);
                    mViews.adapter.setData(mData.currList);
                    mViews.adapter.notifyDataSetChanged();
                    updateView();
                    break;
            }
        }

        @Override
        public void onTopBarViewButtonClicked(View view, int buttonId) {
            switch (buttonId) {
                // Only the back button is handled; other top bar buttons do nothing.
                case TopBarView.ButtonID.LEFT_BUTTON1:
                    finish();
                    break;
            }
        }
    }

    class OnItemEventListenerImpl implements RecyclerViewItemEventListener {

        @Override
        public void onItemClick(int position, View v, View subView) {
            // Looks up the tapped row by position in currList, so currList must match the list the
            // adapter was last given.
            AttendanceOtherRecordAdapter.AbsDataItem itemObj = mData.currList.get(position);
            AttendanceOtherRecordAdapter.AbsDataItem p = itemObj;
            switch (p.type) {
                // Type 1 items are DataItemRecord, and their check-in data is handed to the detail
                // screen; other types fall through and nothing happens.
                case 1: {
                    AttendanceOtherRecordAdapter.DataItemRecord item = (AttendanceOtherRecordAdapter.DataItemRecord) p;
                    AttendanceRecordDetailActivity.Param param = new AttendanceRecordDetailActivity.Param();
                    param.type = 1;
                    param.checkinData = item.checkinData;

                    Intent intent = AttendanceRecordDetailActivity.obtainIntent(AttendanceOtherRecordListActivity.this, param);
                    startActivity(intent);
                    break;
                }

            }
        }

        @Override
        public boolean onItemLongClick(int position, View v, View subView) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    /**
     * Starts an asynchronous query for the whole month and returns only what the cache already
     * holds for it, or null when absent; the fresh result lands later in GetRecordCallbackImpl.
     */
    private List<AttendanceOtherRecordAdapter.AbsDataItem> requestMonthRecord(int year, int month) {
        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "%s.requestMonthRecord year: %s month: %s",
                LOG_TAG, year, month));
        long beginEnd[] = DateUtil.monthBeginEnd(year, month);
        // DateUtil returns the month bounds in milliseconds; they are divided by 1000 to get
        // seconds and narrowed to int for the service call.
        int start = (int) (beginEnd[0] / 1000);
        int end = (int) (beginEnd[1] / 1000);
        WwLog.i(LOG_TAG, String.format(Locale.CHINA, "%s.requestMonthRecord start: %s end: %s",
                LOG_TAG, start, end));

        AttendanceService.getService().QueryAttendanceRecordDetail(
                start, end, mData.vid, new GetRecordCallbackImpl(year, month));

        // When the cache is missing it is created and null is returned, since a new cache holds
        // nothing.
        if (mData.cache == null) {
            mData.cache = new HashMap<>();
            return null;
        } else {
            return mData.cache.get(genCacheKey(year, month));
        }
    }

    /**
     * Remembers which month it was asked for, so a late reply is stored under that month even
     * after the user has moved to another one.
     */
    class GetRecordCallbackImpl implements IQueryAttendanceRecordsCallBack {
        private int mYear = 0;
        private int mMonth = 0;

        public GetRecordCallbackImpl(int year, int month) {
            mYear = year;
            mMonth = month;
        }

        @Override
        public void onResult(int err, Attendance[] items, CalendarCheckinDataPairInfo[] pairs, int source) {
            WwLog.i(LOG_TAG, String.format(Locale.CHINA, "GetRecordCallbackImpl.onResult err: %s source: %s items: %s pairs: %s",
                    err, source, items == null ? "null" : items.length,
                    pairs == null ? "null" : pairs.length));
            // Replies with source 0 are ignored, as are errors and empty replies; none of them
            // touch the cache, so such a month stays uncached and keeps showing the empty tip.
            if (source == 0)
                return;
            if (err != 0 || items == null || items.length <= 0)
                return;

            List<AttendanceOtherRecordAdapter.AbsDataItem> list = new ArrayList<AttendanceOtherRecordAdapter.AbsDataItem>();
            for (Attendance item : items) {
                WwAttendance.CheckinData checkinData = null;
                try {
                    // A record whose info fails to parse is skipped rather than failing the whole
                    // list.
                    checkinData = WwAttendance.CheckinData.parseFrom(item.nativeGetInfo());
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                if (checkinData == null)
                    continue;
                if (!Attendances.isOutsideCheckIn(checkinData.checkinType)) {
                    continue;
                }

                list.add(new AttendanceOtherRecordAdapter.DataItemRecord(checkinData));
            }
            // Sorts ascending by checkinTime; the casts hold because only DataItemRecord entries
            // are added above.
            Collections.sort(list, new Comparator<AttendanceOtherRecordAdapter.AbsDataItem>() {
                @Override
                public int compare(AttendanceOtherRecordAdapter.AbsDataItem absDataItem, AttendanceOtherRecordAdapter.AbsDataItem t1) {
                    AttendanceOtherRecordAdapter.DataItemRecord datai = (AttendanceOtherRecordAdapter.DataItemRecord) absDataItem;
                    AttendanceOtherRecordAdapter.DataItemRecord dataj = (AttendanceOtherRecordAdapter.DataItemRecord) t1;
                    return datai.checkinData.checkinTime - dataj.checkinData.checkinTime;
                }
            });

            // Every reply that reaches this point is cached, but it replaces the visible list only
            // if its month is still the one on screen.
            mData.cache.put(genCacheKey(mYear, mMonth), list);
            if (mYear == mData.currYear && mMonth == mData.currMonth) {
                mData.currList = list;
                mViews.adapter.setData(mData.currList);
                mViews.adapter.notifyDataSetChanged();
            }

            // Runs even when the list was not replaced, keeping the label and empty tip in step
            // with currList.
            mViews.updateView();
        }
    }

    /**
     * The key is the year followed by the month zero-padded to two digits, so months 3 and 11 of
     * one year end in 03 and 11 and never collide.
     */
    private String genCacheKey(int year, int month) {
        return String.format("%s%02d", year, month);
    }
}
