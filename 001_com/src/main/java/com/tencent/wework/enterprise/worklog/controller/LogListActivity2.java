/*
 * Shows journal entries for the user in a list, with a date bar and a drop-down month calendar
 * that marks days holding entries. onCreate takes the selected day from intent extras or from
 * today, builds the widgets through Views, starts the first paged list request and the month
 * summary load, and registers the activity as a service observer. The paged tasks (ReqFirstIn,
 * ReqNewer, ReqOlder, ReqAnyDay) merge results into mData.entryList and rebuild mData.list from
 * it, usually adding a trailing loading or no-more row. The per-day path, loadAnyDayJournal with
 * GetWorkLogListCallbackImpl, replaces mData.list with one day's entries instead. Views.updateView
 * reads the shared Data flags to decide visibility, and each requestX method cancels the previous
 * task of its kind before starting a new one.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.mail.calendar.model.CalendarDayData;
import com.tencent.mail.calendar.model.MonthStatus;
import com.tencent.mail.calendar.view.CalendarScrollView;
import com.tencent.mail.calendar.view.MonthAdapter;
import com.tencent.qmui.widget.QMUIPullRefreshLayout;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener;
import com.tencent.wework.enterprise.attendance.controller.AbsAsyncTask;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.wework.enterprise.worklog.model.LogItemData;
import com.tencent.wework.enterprise.worklog.model.LogItemDataLoading;
import com.tencent.wework.enterprise.worklog.model.LogItemDataLog;
import com.tencent.wework.enterprise.worklog.model.LogItemDataNoMore;
import com.tencent.weworklocal.foundation.callback.IGetJournalListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogListJavaCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogSummaryJavaCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.observer.IWorklogServiceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as a worklog service observer between onCreate, which registers it, and onDestroy, which
 * removes it; a detail-data change reloads the selected day's entries.
 */
public class LogListActivity2 extends SuperActivity implements IWorklogServiceObserver {

    private final static String LOG_TAG = "LogListActivity";

    /**
     * Owns every widget and listener; initUI must run before any code that touches mViews' views,
     * which is why onCreate calls it before the first request.
     */
    private Views mViews = new Views();

    /**
     * Shared state read by updateView and written by the click handlers, the animation and the
     * asynchronous callbacks, all of which go through this one instance.
     */
    private Data mData = new Data();

    /**
     * One slot per request kind; the matching requestX method cancels the task held here before
     * replacing it, so each kind has at most one live task whose result is used.
     */
    private ReqNewer mReqNewer = null;
    private ReqFirstIn mReqFirstIn = null;
    private ReqAnyDay mReqAnyDay = null;
    private ReqOlder mReqOlder = null;

    /**
     * Values carried in the launch intent. Month is 1-based, as initUI subtracts one before
     * building a GregorianCalendar, and -1 in any of year, month or day makes onCreate fall back
     * to today.
     */
    public static class Param {
        static final String KEY_YEAR = "key_year";
        static final String KEY_MONTH = "key_month";
        static final String KEY_DAY = "key_day";
        static final String KEY_IS_SHOW_DATE_BAR = "key_is_show_date_bar";
        public int year = -1;
        public int month = -1;
        public int day = -1;
        public boolean isShowDateBar = true;
    }

    /**
     * With a null param no extras are written, so parseIntent keeps the Param defaults and the
     * screen opens on today with the date bar shown.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, LogListActivity2.class);

        if (param != null) {
            intent.putExtra(Param.KEY_YEAR, param.year);
            intent.putExtra(Param.KEY_MONTH, param.month);
            intent.putExtra(Param.KEY_DAY, param.day);
            intent.putExtra(Param.KEY_IS_SHOW_DATE_BAR, param.isShowDateBar);
        }
        return intent;
    }

    /**
     * Each extra falls back to the current field value, so a missing key leaves the Param default
     * (-1 or true) in place.
     */
    private void parseIntent() {
        mData.year = getIntent().getIntExtra(Param.KEY_YEAR, mData.year);
        mData.month = getIntent().getIntExtra(Param.KEY_MONTH, mData.month);
        mData.day = getIntent().getIntExtra(Param.KEY_DAY, mData.day);
        mData.isShowDateBar = getIntent().getBooleanExtra(Param.KEY_IS_SHOW_DATE_BAR, mData.isShowDateBar);
    }

    /**
     * Extends Param so the selected day and the date bar flag live beside the list state.
     * entryList holds the merged paged entries, list holds the adapter rows, and the two sentinel
     * rows are single shared instances that are later compared by identity.
     * calendarYear/calendarMonth track the month the calendar shows, which can differ from the
     * selected day. currentCalendarHeight stays 0 until the calendar has been measured.
     */
    class Data extends Param {
        List<WwJournal.JournalEntry> entryList = new ArrayList<>();
        List<LogItemData> list = new ArrayList<>();
        LogItemDataLoading loadingItem = new LogItemDataLoading();
        LogItemDataNoMore noMoreItem = new LogItemDataNoMore();
        int calendarYear;
        int calendarMonth;
        boolean isShowCalendar = false;
        boolean isHideCalendarAnimRunning = false;
        boolean isFirstShowAnim = true;
        int currentCalendarHeight = 0;
        boolean isLoading = false;
    }

    /**
     * Request code passed to startActivityForResult in onItemClick and matched in
     * onActivityResult.
     */
    static final class ReqCode {
        static final int LOOK_DETAIL = 1;
    }

    /**
     * One object serves as the scroll, click, calendar, pull-refresh, top bar and list item
     * listener, so every handler below reads the same widget fields set in initUI.
     */
    class Views
            extends RecyclerView.OnScrollListener
            implements View.OnClickListener,
            CalendarScrollView.DateActionListener,
            QMUIPullRefreshLayout.OnPullListener,
            TopBarView.IOnButtonClickedListener,
            RecyclerViewItemEventListener {

        /**
         * Used as the delay before the container height is fixed after the first show animation;
         * the animators use the same 250 ms as a literal.
         */
        static final long DURATION_CALENDAR_SHOW_OR_HIDE = 250;
        RecyclerView list;
        MonthAdapter monthAdapter;
        CalendarScrollView calendarScrollView;
        LayoutAnimation animation;
        View cover;
        View nextDay;
        View prevDay;
        TextView currentDate;
        View currentDateContainer;
        View calendarContainer;
        EmptyViewStub empty;
        View dateBar;
        View loading;
        View calendarBox;
        TextView monthLabel;
        TopBarView topBarView;
        LogListAdapter adapter;
        com.tencent.qmui.widget.QMUIPullRefreshLayout refreshLayout;

        /**
         * setContentView must come first, since every findViewById below depends on the inflated
         * layout; mData's date fields must already be resolved because the month adapter is seeded
         * from them.
         */
        public void initUI() {
            setContentView(R.layout.activity_log_list_2);
            topBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.work_log_list);
            topBarView.setOnButtonClickedListener(this);

            list = findViewById(com.tencent.R.id.list);
            list.setLayoutManager(new LinearLayoutManager(LogListActivity2.this));
            list.setHasFixedSize(true);
            list.addOnScrollListener(this);
            adapter = new LogListAdapter();
            adapter.setListener(this);
            list.setAdapter(adapter);

            cover = findViewById(com.veltevio.wxwork.msg.R.id.cover);
            // Starts invisible; the first updateView call then sets it to GONE unless the calendar
            // is open.
            cover.setVisibility(View.INVISIBLE);
            cover.setOnClickListener(this);

            calendarScrollView = findViewById(R.id.calendar_scroll_view);
            monthAdapter = new MonthAdapter(LogListActivity2.this);
            monthAdapter.setOnItemClickListener(calendarScrollView);
            monthAdapter.setType(4);
            // mData.month is 1-based while GregorianCalendar months are 0-based, so month 3
            // becomes index 2 here; setSelectedDay on the next line takes the 1-based value.
            monthAdapter.setFirstPageMonth(new GregorianCalendar(mData.year, mData.month - 1, mData.day));
            monthAdapter.setSelectedDay(mData.year, mData.month, mData.day);
            calendarScrollView.setAdapter(monthAdapter);
            calendarScrollView.setDateActionListener(this);
            // With automatic change turned off, the selected day is set explicitly by
            // setSelectedDay in onSelectDate and in the prev/next day handlers.
            calendarScrollView.setSeletedDayChangeAuto(false);

            currentDateContainer = findViewById(R.id.current_date_selector);
            currentDateContainer.setOnClickListener(this);

            calendarContainer = findViewById(R.id.calendar_container);

            currentDate = findViewById(R.id.current_date);

            prevDay = findViewById(R.id.prev_day_container);
            prevDay.setOnClickListener(this);

            nextDay = findViewById(R.id.next_day_container);
            nextDay.setOnClickListener(this);

            empty = findViewById(R.id.empty_tip);
            empty.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            empty.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.work_log_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.work_log_empty_list);
            calendarBox = findViewById(R.id.calendar_box);
            monthLabel = findViewById(R.id.month_label);

            loading = findViewById(R.id.loading);
            dateBar = findViewById(R.id.date_bar);
            refreshLayout = findViewById(R.id.refresh_layout);
            refreshLayout.setOnPullListener(this);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Checks the row of the last attached child after each scroll, so an older page is
         * requested once the trailing sentinel row comes into view.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int position = recyclerView.getChildAdapterPosition(lastChild);

            // 滚动到“加载中”项时请求更早的日志
            if (mData.list.get(position).type == 1) {
                if (!isReqOlderRunning()) {
                    WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "trigger request older");
                    requestOlder(getOldestJournalId());
                } else {
                    WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "request older is running, skip");
                }
            }
        }

        /**
         * Derives every view state from Data and holds no state of its own, so callers can run it
         * after any change. Example: with isLoading true the spinner shows and both the list and
         * the empty tip are hidden; with isLoading false and no rows the empty tip shows;
         * otherwise the list shows.
         */
        public void updateView() {
            if (mData.isShowDateBar) {
                dateBar.setVisibility(View.VISIBLE);
            } else {
                dateBar.setVisibility(View.GONE);
            }

            if (mData.isShowCalendar) {
                cover.setVisibility(View.VISIBLE);
                calendarBox.setVisibility(View.VISIBLE);
            } else {
                // While the hide animation runs, isShowCalendar is already false, so this branch
                // keeps the box and cover visible until onAnimationEnd calls updateView again and
                // they are set to GONE.
                if (mData.isHideCalendarAnimRunning) {
                    cover.setVisibility(View.VISIBLE);
                    calendarBox.setVisibility(View.VISIBLE);
                } else {
                    cover.setVisibility(View.GONE);
                    calendarBox.setVisibility(View.GONE);
                }
            }
            if (DateUtil.isToday(mData.year, mData.month, mData.day)) {
                currentDate.setText(R.string.today);
            } else {
                currentDate.setText(
                        WwUtil.getString(R.string.work_log_year_month_day, mData.year, mData.month, mData.day));
            }

            if (mData.isLoading) {
                empty.hide();
            } else if (mData.list == null || mData.list.isEmpty()) {
                empty.show();
            } else {
                empty.hide();
            }

            if (mData.isLoading) {
                list.setVisibility(View.GONE);
            } else if (mData.list == null || mData.list.isEmpty()) {
                list.setVisibility(View.GONE);
            } else {
                list.setVisibility(View.VISIBLE);
            }

            if (mData.isLoading) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.GONE);
            }

            // The label follows the month the calendar is paged to, not the selected day.
            monthLabel.setText(WwUtil.getString(R.string.work_log_year_month, mData.calendarYear, mData.calendarMonth));
        }

        /**
         * Pull-to-refresh: an empty list reloads the first page, otherwise it asks for entries
         * relative to the first log row in the list. finishRefresh is called from those tasks'
         * onResult.
         */
        @Override
        public void onRefresh() {
            if (mData.list == null || mData.list.isEmpty()) {
                // 第一页请求日志
                requestFirstIn();
            } else {
                // 请求后续日志
                requestNewer(getNewestJournalId());
            }
        }

        /**
         * Moves the selection to the tapped day, closes the calendar and loads that day;
         * loadAnyDayJournal ends with updateView, so the date bar text follows.
         */
        @Override
        public void onSelectDate(int year, int month, CalendarDayData date, View view) {
            WwLog.i(LOG_TAG, "Views.onSelectDate ");

            mData.year = year;
            mData.month = month;
            mData.day = date.getDay();
            monthAdapter.setSelectedDay(year, month, date.getDay());
            mData.isShowCalendar = false;
            anim_HideCalendar();

            loadAnyDayJournal(mData.year, mData.month, mData.day);
        }

        @Override
        public void onDayViewDoubleClick(int year, int month, CalendarDayData day, View view) {
        }

        //更新日志标题上面的年月：
        @Override
        public void onChangeMonth(int calendarMonth, int calendarYear) {
            int currentHeight = calendarScrollView.getCurrentMonthHeight();
            WwLog.i(LOG_TAG,
                    "Views.onChangeMonth " + currentHeight + " " + mData.currentCalendarHeight);
            startLayoutAnim();

            loadAnyMonthSummary(calendarYear, calendarMonth);

            mData.calendarYear = calendarYear;
            mData.calendarMonth = calendarMonth;
            updateView();
        }

        /**
         * Reuses one LayoutAnimation. Example: from 400 px to 500 px over 300 ms gives a delta of
         * 100, so halfway through the container is 450 px tall.
         */
        private void startLayoutAnim() {
            if (this.animation == null) {
                this.animation = new LayoutAnimation();
            }
            this.animation.setDuration(300);
            this.animation.setParam(mData.currentCalendarHeight, this.calendarScrollView.getCurrentMonthHeight());
            this.calendarScrollView.startAnimation(this.animation);
        }

        @Override
        public boolean onItemLongClick(int which, View item, View container) {
            return false;
        }

        /**
         * Only log rows open a detail. The entry is stored in the engine under its id before the
         * detail activity starts, because the intent carries only the id. Starting for a result
         * lets onActivityResult reload the day when the detail reports code 1001.
         */
        @Override
        public void onItemClick(int which, View item, View container) {
            try {
                LogItemData item_ = mData.list.get(which);
                if (item_ instanceof LogItemDataLog) {
                    WwJournal.JournalEntry entry = ((LogItemDataLog) item_).journalEntry;
                    JournalEntryId id = JournalEntryId.from(entry);
                    WorkLogEngine.get().putJournalEntry(id, entry);
                    Intent intent = LogDetailActivity.obtainIntent(id, false);
                    startActivityForResult(intent, ReqCode.LOOK_DETAIL);
                    StatisticsUtil.addCommonRecordByVid(78502885, "log_record_click", 1);
                }
            } catch (IndexOutOfBoundsException e) {
                // 位置越界时忽略
            }
        }

        public void onMoveRefreshView(int i) {
        }

        public void onMoveTarget(int i) {
        }

        public void onLongClickDate(CalendarDayData day, View view) {
        }

        /**
         * Only the back icon is handled; the second left button shows the title text.
         */
        @Override
        public void onTopBarViewButtonClicked(View view, int button) {

            switch (button) {
                case TopBarView.ButtonID.LEFT_BUTTON1: {
                    finish();
                    break;
                }
            }
        }

        /**
         * Drives the calendar container height directly instead of transforming it. The height
         * applied on each frame is also stored in mData.currentCalendarHeight, so the next month
         * change animates from the last height actually applied.
         */
        class LayoutAnimation extends Animation {
            private float deltaHeight = 0f;
            private float from;
            private float to;
            private int initHeight = 0;
            private ViewGroup.LayoutParams lp = null;

            private LayoutAnimation() {
            }

            public void setParam(float from, float to) {
                WwLog.i(LOG_TAG, "LayoutAnimation.setParam from", from, "to", to);
                this.from = from;
                this.to = to;
                this.deltaHeight = this.to - this.from;
                this.initHeight = (int) this.from;
            }

            @Override
            protected void applyTransformation(float reTime, Transformation t) {
                if (reTime == 0.0f) {
                    lp = calendarContainer.getLayoutParams();
                }
                mData.currentCalendarHeight = lp.height = (int) (((float) this.initHeight) + (this.deltaHeight * reTime));
                calendarContainer.setLayoutParams(lp);
            }
        }

        /**
         * Slides the box down from fully above its place while fading the cover in. Example:
         * calendar 300 px, header 40 px and label 30 px give a start offset of -370 px, which
         * moves to 0 over 250 ms.
         */
        void anim_ShowCalendar() {
            AnimatorSet set = new AnimatorSet();
            float height = mData.currentCalendarHeight + WwUtil.getDimen(R.dimen.date_picker_haeder_height)
                    + WwUtil.getDimen(R.dimen.work_log_month_label_height);
            set.playTogether(ObjectAnimator.ofFloat(mViews.calendarBox, "translationY", -height, 0),
                    ObjectAnimator.ofFloat(mViews.cover, "alpha", 0, 1));
            set.setDuration(250);
            set.start();
        }

        /**
         * Reverse of the show animation. The listener raises isHideCalendarAnimRunning for the
         * duration so updateView keeps the box visible while it slides out, then clears it and
         * calls updateView to remove the box and cover.
         */
        void anim_HideCalendar() {
            AnimatorSet set = new AnimatorSet();
            float height = mData.currentCalendarHeight + WwUtil.getDimen(R.dimen.date_picker_haeder_height) +
                    WwUtil.getDimen(R.dimen.work_log_month_label_height);
            set.playTogether(ObjectAnimator.ofFloat(mViews.calendarBox, "translationY", 0, -height),
                    ObjectAnimator.ofFloat(mViews.cover, "alpha", 1, 0));
            set.setDuration(250);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mData.isHideCalendarAnimRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mData.isHideCalendarAnimRunning = false;
                    updateView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }

        /**
         * Handles four targets: the date selector toggles the calendar, the two arrows step the
         * selected day, and the cover closes the calendar.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.current_date_selector) {
                mData.isShowCalendar = !mData.isShowCalendar;
                // A one-shot layout listener, removed on its first call, that records the month
                // height once the container has been laid out. On the first open the height is
                // still 0, so the show animation is skipped below and started from here instead.
                calendarContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        mData.currentCalendarHeight = calendarScrollView.getCurrentMonthHeight();
                        calendarContainer.removeOnLayoutChangeListener(this);

                        if (mData.isFirstShowAnim) {
                            anim_ShowCalendar();
                            // After the show animation's 250 ms, the measured height is written
                            // into the container's layout params so that later LayoutAnimation
                            // runs start from a real height.
                            mViews.calendarContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams lp = calendarContainer.getLayoutParams();
                                    lp.height = mData.currentCalendarHeight;
                                    calendarContainer.setLayoutParams(lp);
                                }
                            }, DURATION_CALENDAR_SHOW_OR_HIDE);
                            mData.isFirstShowAnim = false;
                        }
                    }
                });
                // Once a height is known, the animation runs straight away in the direction of the
                // new flag; updateView then sets box and cover visibility from it.
                if (mData.currentCalendarHeight != 0) {
                    if (mData.isShowCalendar) {
                        anim_ShowCalendar();
                    } else {
                        anim_HideCalendar();
                    }
                }
                updateView();
                StatisticsUtil.addCommonRecordByVid(78502885, "log_record_time_click", 1);
            } else if (id == R.id.next_day_container) {
                // getNextDay returns year, month and day in that order. The day is loaded and
                // marked in the calendar; the previous-day branch below does the same with
                // getPrevDay.
                int[] newDay = WorkLogStatic.getNextDay(mData.year, mData.month, mData.day);
                mData.year = newDay[0];
                mData.month = newDay[1];
                mData.day = newDay[2];
                loadAnyDayJournal(mData.year, mData.month, mData.day);
                monthAdapter.setSelectedDay(mData.year, mData.month, mData.day);
                updateView();
                StatisticsUtil.addCommonRecordByVid(78502885, "log_record_time_click", 1);
            } else if (id == R.id.prev_day_container) {
                int[] newDay = WorkLogStatic.getPrevDay(mData.year, mData.month, mData.day);
                mData.year = newDay[0];
                mData.month = newDay[1];
                mData.day = newDay[2];
                loadAnyDayJournal(mData.year, mData.month, mData.day);
                monthAdapter.setSelectedDay(mData.year, mData.month, mData.day);
                updateView();
                StatisticsUtil.addCommonRecordByVid(78502885, "log_record_time_click", 1);
            } else if (id == com.veltevio.wxwork.msg.R.id.cover) {
                mData.isShowCalendar = false;
                anim_HideCalendar();
            }
        }
    }

    /**
     * Task started by pull-to-refresh when rows already exist. It asks for up to 20 entries
     * relative to the first log row's id, with direction 2 as in ReqFirstIn, while ReqOlder and
     * ReqAnyDay use 1.
     */
    class ReqNewer extends AbsAsyncTask implements IGetJournalListJavaCallback {

        private long mId;

        public void setNewestJournalId(long id) {
            this.mId = id;
        }

        @Override
        public void work() {

            WwJournal.GetJournalListReq req = new WwJournal.GetJournalListReq();
            req.lastjournalId = mId;
            req.direction = 2;
            req.limit = 20;
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), WorkLogStatic.toString_GetJournalListReq(req));
            WorkflowApplyService.getService().getJournalList(req, this);
        }

        @Override
        public void onTimeout() {

        }

        /**
         * A cancelled task returns before touching the list or the refresh indicator. A cached
         * result can update the list first, but only a non-cached result ends the pull-to-refresh
         * animation.
         */
        @Override
        public void onResult(int i, boolean isCache, WwJournal.GetJournalListResp resp) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", i, "isCache:", isCache, "data:", WorkLogStatic.toString_GetJournalListResp(resp));
            if (this.isCanceled()) {
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "skip");
                return;
            }

            if (i == 0 && resp != null) {
                WwJournal.JournalEntry[] entry = resp.entrys;
                if (entry != null) {
                    List<WwJournal.JournalEntry> entryList = new ArrayList<>();
                    for (WwJournal.JournalEntry item : entry) {
                        entryList.add(item);
                    }
                    // New entries are merged into the ones already loaded, with duplicates
                    // removed, and the adapter list is rebuilt from the merged list. The trailing
                    // paging item of the previous list is kept.
                    LogItemData tail = mData.list.isEmpty() ? null : mData.list.get(mData.list.size() - 1);
                    mData.entryList = WorkLogStatic.mergeSortRemoveDuplicate(mData.entryList, entryList);
                    mData.list = WorkLogStatic.convertToAdapterList(mData.entryList);
                    // Data keeps one instance of each sentinel row, so == tells them apart from
                    // log rows; only a sentinel tail is re-added.
                    if (tail == mData.loadingItem || tail == mData.noMoreItem) {
                        mData.list.add(tail);
                    }
                    mViews.adapter.setData(mData.list);

                    mViews.adapter.notifyDataSetChanged();
                    mViews.updateView();
                }
            }

            if (!isCache) {
                mViews.refreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Scans adapter rows in order and returns the id of the first type 0 (log) row, or 0 when none
     * exists. It reads mData.list, not entryList, so after a per-day load it reflects that day's
     * rows.
     */
    private long getNewestJournalId() {
        for (LogItemData item : mData.list) {
            if (item.type == 0) {
                return ((LogItemDataLog) item).journalEntry.journalid;
            }
        }

        return 0;
    }

    /**
     * Takes the last entry of the merged paged list, or 0 when nothing has been merged yet.
     */
    private long getOldestJournalId() {
        if (mData.entryList != null && !mData.entryList.isEmpty()) {
            return mData.entryList.get(mData.entryList.size() - 1).journalid;
        }
        return 0;
    }

    private boolean isReqNewerRunning() {
        // A slot that has never been filled counts as not running; the other three checks follow
        // the same rule.
        return this.mReqNewer == null ? false : this.mReqNewer.isRunning();
    }

    private boolean isReqOlderRunning() {
        return this.mReqOlder == null ? false : this.mReqOlder.isRunning();
    }

    private boolean isReqFirstInRunning() {
        return this.mReqFirstIn == null ? false : this.mReqFirstIn.isRunning();
    }

    private boolean isReqAnyDayRunning() {
        return this.mReqAnyDay == null ? false : this.mReqAnyDay.isRunning();
    }

    /**
     * The old task is cancelled rather than awaited; its onResult then returns early through the
     * isCanceled check.
     */
    private void requestFirstIn() {
        if (this.mReqFirstIn != null) {
            this.mReqFirstIn.cancel();
        }

        this.mReqFirstIn = new ReqFirstIn();
        this.mReqFirstIn.start();
    }

    /**
     * Loads the first page of up to 20 entries with basetime 0. The page is merged into any
     * entries already held rather than replacing them.
     */
    class ReqFirstIn extends AbsAsyncTask implements IGetJournalListJavaCallback {

        @Override
        public void work() {

            WwJournal.GetJournalListReq req = new WwJournal.GetJournalListReq();
            req.basetime = 0;
            req.direction = 2;
            req.limit = 20;
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), WorkLogStatic.toString_GetJournalListReq(req));
            WorkflowApplyService.getService().getJournalList(req, this);
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onResult(int i, boolean isCache, WwJournal.GetJournalListResp resp) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", i, "isCache:", isCache, "data:", WorkLogStatic.toString_GetJournalListResp(resp));

            if (this.isCanceled()) {
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "skip");
                return;
            }

            if (i == 0 && resp != null) {
                WwJournal.JournalEntry[] entry = resp.entrys;
                if (entry != null) {
                    List<WwJournal.JournalEntry> entryList = new ArrayList<>();
                    for (WwJournal.JournalEntry item : entry) {
                        entryList.add(item);
                    }
                    mData.entryList = WorkLogStatic.mergeSortRemoveDuplicate(mData.entryList, entryList);
                    mData.list = WorkLogStatic.convertToAdapterList(mData.entryList);

                    // The tail row drives paging: onScrolled requests older entries only when the
                    // type 1 loading row becomes visible, so a no-more tail stops further
                    // requests.
                    if (WorkLogStatic.isEnd(resp.endflag)) {
                        mData.list.add(mData.noMoreItem);
                    } else {
                        mData.list.add(mData.loadingItem);
                    }

                    mViews.adapter.setData(mData.list);

                    mViews.adapter.notifyDataSetChanged();
                    mViews.updateView();
                }
            }

            if (!isCache) {
                mViews.refreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Logs the id, cancels any previous ReqNewer, and starts a new one with the given id.
     */
    private void requestNewer(long id) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "id:", id);
        if (this.mReqNewer != null) {
            this.mReqNewer.cancel();
        }
        this.mReqNewer = new ReqNewer();
        this.mReqNewer.setNewestJournalId(id);
        this.mReqNewer.start();
    }

    /**
     * Fetches up to 20 entries relative to the oldest merged id using direction 1. It is started
     * only from onScrolled, so it never calls finishRefresh.
     */
    class ReqOlder extends AbsAsyncTask implements IGetJournalListJavaCallback {

        private long mId;

        public void setOldestJournalId(long id) {
            this.mId = id;
        }

        @Override
        public void work() {

            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "id", this.mId);
            WwJournal.GetJournalListReq req = new WwJournal.GetJournalListReq();
            req.lastjournalId = mId;
            req.direction = 1;
            req.limit = 20;
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), WorkLogStatic.toString_GetJournalListReq(req));
            WorkflowApplyService.getService().getJournalList(req, this);
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onResult(int i, boolean isCache, WwJournal.GetJournalListResp resp) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", i, "isCache:", isCache, "data:", WorkLogStatic.toString_GetJournalListResp(resp));
            if (this.isCanceled()) {
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "skip");
                return;
            }

            if (i == 0 && resp != null) {
                WwJournal.JournalEntry[] entry = resp.entrys;
                if (entry != null) {
                    List<WwJournal.JournalEntry> entryList = new ArrayList<>();
                    for (WwJournal.JournalEntry item : entry) {
                        entryList.add(item);
                    }
                    mData.entryList = WorkLogStatic.mergeSortRemoveDuplicate(mData.entryList, entryList);
                    mData.list = WorkLogStatic.convertToAdapterList(mData.entryList);

                    // An empty page counts as the end even when endflag does not say so, which
                    // keeps onScrolled from repeating a request that returns nothing.
                    if (entryList.size() == 0 || WorkLogStatic.isEnd(resp.endflag)) {
                        mData.list.add(mData.noMoreItem);
                    } else {
                        mData.list.add(mData.loadingItem);
                    }
                    mViews.adapter.setData(mData.list);

                    mViews.adapter.notifyDataSetChanged();
                    mViews.updateView();
                }
            }

        }
    }

    /**
     * Logs the id, cancels any previous ReqOlder, and starts a new one with the given oldest id.
     */
    private void requestOlder(long oldestJournalId) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "id:", oldestJournalId);
        if (this.mReqOlder != null) {
            this.mReqOlder.cancel();
        }
        this.mReqOlder = new ReqOlder();
        this.mReqOlder.setOldestJournalId(oldestJournalId);
        this.mReqOlder.start();
    }

    /**
     * Loads up to 20 entries with direction 1, using the end of the given day as the base time.
     */
    class ReqAnyDay extends AbsAsyncTask implements IGetJournalListJavaCallback {

        private int mYear;
        private int mMonth;
        private int mDay;

        public void setParam(int y, int m, int d) {
            this.mYear = y;
            this.mMonth = m;
            this.mDay = d;
        }

        @Override
        public void work() {

            WwJournal.GetJournalListReq req = new WwJournal.GetJournalListReq();
            long[] beginEnd = DateTimeUtil.dayBeginEnd(mYear, mMonth, mDay);
            // dayBeginEnd returns milliseconds and the request takes seconds. Example: an end of
            // 90,000,000 ms is sent as 90,000.
            req.basetime = (int) (beginEnd[1] / 1000);// 以当天结束时刻为基准
            req.direction = 1;
            req.limit = 20;
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), WorkLogStatic.toString_GetJournalListReq(req));
            WorkflowApplyService.getService().getJournalList(req, this);
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onResult(int i, boolean isCache, WwJournal.GetJournalListResp resp) {
            WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", i, "isCache:", isCache, "data:", WorkLogStatic.toString_GetJournalListResp(resp), "ymd:", mYear, mMonth, mDay);
            if (this.isCanceled()) {
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "skip");
                return;
            }

            if (i == 0 && resp != null) {
                WwJournal.JournalEntry[] entry = resp.entrys;
                if (entry != null) {
                    List<WwJournal.JournalEntry> entryList = new ArrayList<>();
                    for (WwJournal.JournalEntry item : entry) {
                        entryList.add(item);
                    }
                    // Clearing first makes the merge produce only this page; without it entries
                    // from earlier pages would stay mixed in. No sentinel row is appended here, so
                    // onScrolled never pages from this result.
                    mData.entryList.clear();
                    mData.entryList = WorkLogStatic.mergeSortRemoveDuplicate(mData.entryList, entryList);
                    mData.list = WorkLogStatic.convertToAdapterList(mData.entryList);

                    mViews.adapter.setData(mData.list);

                    mViews.adapter.notifyDataSetChanged();
                    mViews.updateView();
                }
            }

        }

    }

    /**
     * Logs the date, cancels any previous ReqAnyDay, and starts a new one for that day.
     */
    private void requestAnyDay(int y, int m, int d) {
        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), y, m, d);
        if (this.mReqAnyDay != null) {
            this.mReqAnyDay.cancel();
        }
        this.mReqAnyDay = new ReqAnyDay();
        this.mReqAnyDay.setParam(y, m, d);
        this.mReqAnyDay.start();
    }

    /**
     * Captures the requested day, so a result for a day that is no longer selected updates the
     * engine cache but leaves the displayed list alone.
     */
    class GetWorkLogListCallbackImpl implements IGetWorkLogListJavaCallback {

        int year;
        int month;
        int day;

        public GetWorkLogListCallbackImpl(int y, int m, int d) {
            this.year = y;
            this.month = m;
            this.day = d;
        }

        @Override
        public void onResult(int i, List<WwJournal.JournalEntry> list) {
            WwLog.i(LOG_TAG, "GetWorkLogListCallbackImpl.onResult ec: ", i, " ymd: ", year, month, day, "list: ", list == null ? "null" : list.size());
            try {
                if (i == 0) {
                    List<WwJournal.JournalEntry> cache = WorkLogEngine.get().getJournalDayCache(year, month, day);
                    int sizeNow = cache == null ? 0 : cache.size();
                    int sizeCache = list == null ? 0 : list.size();

                    // 当天日志由无变有或由有变无时刷新月概要
                    if ((sizeNow + sizeCache) > 0 && sizeNow * sizeCache == 0) {
                        loadAnyMonthSummary(year, month);
                    }

                    if (list != null) {
                        Collections.sort(list, new Comparator<WwJournal.JournalEntry>() {
                            @Override
                            public int compare(WwJournal.JournalEntry a, WwJournal.JournalEntry b) {
                                // Sorts newest first. Example: createtime 100 for a and 200 for b
                                // gives 100, so a is placed after b. The sorted list is what goes
                                // into the day cache.
                                return b.createtime - a.createtime;
                            }
                        });
                    }
                    WorkLogEngine.get().putJournalDayCache(year, month, day, list);

                    if (mData.year == year && mData.month == month && mData.day == day) {
                        mData.isLoading = false;
                        mData.list.clear();
                        if (list != null) {
                            for (WwJournal.JournalEntry entry : list) {
                                mData.list.add(new LogItemDataLog(entry));
                            }
                        }
                        mViews.adapter.setData(mData.list);

                        mViews.adapter.notifyDataSetChanged();
                    }
                } else if (mData.isLoading && mData.year == year && mData.month == month && mData.day == day) {
                    mData.isLoading = false;
                    mData.list.clear();
                    mViews.adapter.setData(mData.list);
                    mViews.adapter.notifyDataSetChanged();
                }
                mViews.updateView();
            } catch (Throwable t) {
                WwLog.e(LOG_TAG, "fuck", t);
            }
        }
    }

    /**
     * Turns a month's summaries into a MonthStatus. Each summary time is converted from seconds to
     * milliseconds and formatted as the day of the month, so a time that formats to "07" fills
     * index 6. Type 1 marks the day OK and any other type marks it NONE.
     */
    class GetWorkLogSummaryCallbackImpl implements IGetWorkLogSummaryJavaCallback {
        int year;

        public GetWorkLogSummaryCallbackImpl(int y, int m) {
            year = y;
            month = m;
        }

        int month;

        @Override
        public void onResult(int i, List<WwJournal.JournalSummary> list) {
            WwLog.i(LOG_TAG, "GetWorkLogSummaryCallbackImpl.onResult errorCode:", i, "ym: ", year, month, "list: ", list == null ? "null" : list.size());
            if (i == 0 && list != null) {
                MonthStatus status = new MonthStatus(year, month);
                for (WwJournal.JournalSummary summary : list) {
                    int day = Integer.valueOf(StringUtil.timestamp2string("dd", summary.journaltime * 1000L));
                    if (summary.type == 1) {
                        status.monthStatus[day - 1] = MonthStatus.Status.OK;
                    } else {
                        status.monthStatus[day - 1] = MonthStatus.Status.NONE;
                    }
                }

                // Cached for every month, including the prefetched neighbours, so
                // loadAnyMonthSummary can skip them later.
                WorkLogEngine.get().putMonthSummary(year, month, status);

                // The summary is applied to the calendar only when it is for the month the
                // calendar shows. Prefetched neighbour months are cached only.
                if (mData.calendarYear == year && mData.calendarMonth == month) {
                    mViews.monthAdapter.setStatus(status);
                    mViews.monthAdapter.setDirty();
                    mViews.monthAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * isLoading is raised before the engine call, so a miss shows the spinner until
     * GetWorkLogListCallbackImpl answers. A non-null cache is shown at once and clears the flag.
     * The callback is still passed in, so a later result can refresh the day and its cache.
     */
    private void loadAnyDayJournal(int y, int m, int d) {
        WwLog.i(LOG_TAG, "LogListActivity.loadAnyDayJournal ", y, m, d);
        mData.isLoading = true;
        List<WwJournal.JournalEntry> cache = WorkLogEngine.get().requestAnyDayWorkLog(y, m, d,
                new GetWorkLogListCallbackImpl(y, m, d));
        if (cache != null) {
            WwLog.i(LOG_TAG, "LogListActivity.loadAnyDayJournal cache got !!");
            mData.isLoading = false;
            mData.list.clear();
            for (WwJournal.JournalEntry entry : cache) {
                mData.list.add(new LogItemDataLog(entry));
            }
            mViews.adapter.setData(mData.list);

            mViews.adapter.notifyDataSetChanged();
        }
        mViews.updateView();
    }

    /**
     * The neighbouring months from DateUtil are requested only when the engine has no summary for
     * them, so paging one month ahead or back usually finds its marks cached. The given month is
     * always requested, and a cached status the engine returns is applied to the calendar at once.
     */
    private void loadAnyMonthSummary(int y, int m) {
        WwLog.i(LOG_TAG, "LogListActivity.loadAnyMonthSummary ym: ", y, m);
        int[] next = DateUtil.nextMonth(y, m);
        int[] prev = DateUtil.prevMonth(y, m);
        if (WorkLogEngine.get().getMonthSummary(next[0], next[1]) == null) {
            WorkLogEngine.get().requestSummary(next[0], next[1], new GetWorkLogSummaryCallbackImpl(next[0], next[1]));
        }

        if (WorkLogEngine.get().getMonthSummary(prev[0], prev[1]) == null) {
            WorkLogEngine.get().requestSummary(prev[0], prev[1], new GetWorkLogSummaryCallbackImpl(prev[0], prev[1]));
        }

        MonthStatus status = WorkLogEngine.get().requestSummary(y, m, new GetWorkLogSummaryCallbackImpl(y, m));
        if (status != null) {
            WwLog.i(LOG_TAG, "LogListActivity.onCreate cache got it");
            mViews.monthAdapter.setStatus(status);
            mViews.monthAdapter.setDirty();
            mViews.monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only result code 1001 from the detail screen triggers a reload of the selected day and of
     * its month's summary.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ReqCode.LOOK_DETAIL:
                if (resultCode == 1001) {
                    loadAnyDayJournal(mData.year, mData.month, mData.day);
                    loadAnyMonthSummary(mData.year, mData.month);
                }
                break;
            default:
        }
    }

    /**
     * The date must be resolved before initUI, which seeds the month adapter from it, and the
     * calendar month is set to the same month so the label matches. Then the first page and month
     * summary are requested, and the observer is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        if (mData.year == -1 || mData.month == -1 || mData.day == -1) {
            // Today is formatted as year-month-day and split on "-"; Integer.valueOf drops the
            // leading zero, so "05" becomes 5.
            String today = StringUtil.timestamp2string("yyyy-MM-dd", System.currentTimeMillis());
            String[] parts = today.split("-");
            mData.year = Integer.valueOf(parts[0]);
            mData.month = Integer.valueOf(parts[1]);
            mData.day = Integer.valueOf(parts[2]);
        }

        mData.calendarYear = mData.year;
        mData.calendarMonth = mData.month;
        mViews.initUI();
        mViews.updateView();

        requestFirstIn();
        loadAnyMonthSummary(mData.year, mData.month);
        WorkflowApplyService.getService().AddWorklogServiceObserver(this);
    }

    /**
     * Clears the engine's day and month caches so the next launch fetches fresh data, and removes
     * the observer before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        WorkLogEngine.get().clearDayCache();
        WorkLogEngine.get().clearMonthSummaryCache();
        WorkflowApplyService.getService().RemoveWorklogServiceObserver(this);
        super.onDestroy();
    }

    /**
     * Reloads only the selected day; the month summary is left as it is here.
     */
    @Override
    public void OnJournalDetailDataChanged() {
        WwLog.i(LOG_TAG, "LogListActivity.OnJournalDetailDataChanged ");
        loadAnyDayJournal(mData.year, mData.month, mData.day);
    }

}
