/*
 * Shows a one-week calendar strip above a two-tab pager that lists the selected day's events,
 * split into morning and afternoon. Events are loaded from WWCalendarManager at construction and
 * again on refreshData. updateCalendarBluePoint turns them into a set of marked days, which the
 * week layout's day transformer reads to flag days that have events. Selecting a date sorts the
 * loaded events into a morning list and an afternoon list, and the list for the current tab is
 * pushed into a cached page layout. Switching tabs pushes the other list without recomputing it.
 * Item clicks go from each page to OnCalendarIndexListener, and tab changes are reported to
 * PageChangeListener.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.QMUITabSegment;
import com.tencent.wework.calendar.model.WWCalendarDay;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.calendar.view.calendar.CalendarScheduleLayout;
import com.tencent.wework.calendar.view.calendar.CalendarWeekLayout;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.pager.CalendarCell;
import com.tencent.wework.calendar.view.calendar.pager.CalendarWeekPager;
import com.tencent.wework.enterprise.mail.controller.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CalendarWeekContainer extends CalendarScheduleLayout<CalendarWeekPager> {
    /**
     * Given the tab position each time a tab is selected; may be null, in which case nothing is
     * reported.
     */
    private PageChangeListener mListener;
    private OnCalendarIndexListener mOnCalendarIndexListener;
    private QMUITabSegment mTabSegment;
    private ViewPager mViewPager;
    private ArrayList<WWCalendarInfo> mWWCalendarInfoList;
    /**
     * Page layouts are created on demand by getPageView and kept for reuse, so an update can reach
     * a page only after the ViewPager has instantiated it.
     */
    private HashMap<ContentPage, ScheduleWeekPagerLayout> mPageMap = new HashMap<>();
    /**
     * The tab whose list is pushed to its page. It is first chosen from the time of day in
     * initTabAndPager and then changed by tab selection.
     */
    private ContentPage mDestPage = ContentPage.Morning;
    /**
     * Once a date or tab has been chosen, this points at whichever of the two lists below matches
     * mDestPage.
     */
    private ArrayList<WWCalendarInfo> mChooseDateInfoList = Lists.newArrayList();
    /**
     * Filled by onSelectDate; an event that runs past noon appears in both this list and the
     * afternoon list.
     */
    private ArrayList<WWCalendarInfo> mMorningInfoList = Lists.newArrayList();
    private ArrayList<WWCalendarInfo> mAfternoonInfoList = Lists.newArrayList();
    /**
     * Calendar days (months 1-based) that have at least one event. It is null until
     * updateCalendarBluePoint runs, and the day transformer needs it to be built before it is
     * applied.
     */
    private Set<WWCalendarDay> modeSet = null;
    /**
     * Fixed two-page adapter. Page views come from getPageView's cache, and destroyItem only
     * detaches a view, so it can be re-added later with its data intact.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContentPage page = ContentPage.getPage(position);
            View pageView = CalendarWeekContainer.this.getPageView(page);
            container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Matches ContentPage.SIZE: one page for morning and one for afternoon.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Receives the tab position after the selected tab's page has been updated.
     */
    interface PageChangeListener {
        void onClickType(int i);
    }

    public CalendarWeekContainer(Context context) {
        super(context);
        // initTabAndPager dereferences mViewPager and mTabSegment, which only
        // onCreateEventContainer sets, so that hook must already have run. Data is loaded before
        // the marked days are built because updateCalendarBluePoint reads mWWCalendarInfoList.
        initTabAndPager();
        getDataFromDb();
        updateCalendarBluePoint();
    }

    @Override
    protected CalendarWeekLayout onCreateCalendarViewLayout() {
        CalendarWeekLayout calendarWeekLayout = new CalendarWeekLayout(getContext());
        // Flags each displayed day found in modeSet. Year and month are compared as given, so
        // month must be 1-based to match the stored days.
        calendarWeekLayout.setCalendarDayInfoTransformer(new CalendarDataManager.CalendarDayInfoTransformer() {
            @Override
            public CalendarDayInfo apply(CalendarDayInfo calendarDayInfo, int year, int month) {
                int day = calendarDayInfo.getDay();
                boolean existSchedule = false;
                // Linear scan over the set: existSchedule ends true only when an entry matches all
                // three fields, because each miss overwrites it with false.
                Iterator<WWCalendarDay> it = CalendarWeekContainer.this.modeSet.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    WWCalendarDay next = it.next();
                    existSchedule = next.year == year && next.month == month && next.day == day;
                    if (existSchedule) {
                        break;
                    }
                }
                calendarDayInfo.setExistSchedule(existSchedule);
                return calendarDayInfo;
            }
        });
        return calendarWeekLayout;
    }

    @Override
    public ViewGroup onCreateEventContainer() {
        LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.calendar_week_event_layout, this, false);
        // Tab bar and pager are captured here for initTabAndPager, which the constructor calls
        // afterwards.
        this.mTabSegment = (QMUITabSegment) viewGroup.findViewById(R.id.week_tab_event);
        this.mViewPager = (ViewPager) viewGroup.findViewById(R.id.week_viewpager);
        return viewGroup;
    }

    private void initTabAndPager() {
        // Opens on the afternoon tab when it is past noon; the starting page is set without
        // animation.
        this.mDestPage = CalendarUtil.isNowMorning() ? ContentPage.Morning : ContentPage.Afternoon;
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.mViewPager.setCurrentItem(this.mDestPage.getPosition(), false);
        this.mTabSegment.addTab(new QMUITabSegment.Tab(getResources().getString(R.string.calendar_morning)));
        this.mTabSegment.addTab(new QMUITabSegment.Tab(getResources().getString(R.string.calendar_afternoon)));
        this.mTabSegment.setupWithViewPager(this.mViewPager, false);
        this.mTabSegment.setMode(1);
        this.mTabSegment.setIndicatorWidthAdjustContent(false);
        this.mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int i) {
            }

            @Override
            public void onTabUnselected(int i) {
            }

            @Override
            public void onTabSelected(int i) {
                // Any position other than Morning's maps to Afternoon.
                if (i == ContentPage.Morning.getPosition()) {
                    CalendarWeekContainer.this.mDestPage = ContentPage.Morning;
                } else {
                    CalendarWeekContainer.this.mDestPage = ContentPage.Afternoon;
                }
                // Shows the list already computed by the last onSelectDate; a tab switch does not
                // recompute anything. mPageMap.get relies on getPageView having built that page.
                CalendarWeekContainer.this.mChooseDateInfoList = CalendarWeekContainer.this.mDestPage == ContentPage.Morning ? CalendarWeekContainer.this.mMorningInfoList : CalendarWeekContainer.this.mAfternoonInfoList;
                CalendarWeekContainer.this.mPageMap.get(CalendarWeekContainer.this.mDestPage).update(CalendarWeekContainer.this.mChooseDateInfoList);
                if (CalendarWeekContainer.this.mListener != null) {
                    CalendarWeekContainer.this.mListener.onClickType(i);
                }
            }

            @Override
            public void onDoubleTap(int i) {
            }
        });
    }

    private void getDataFromDb() {
        // Replaces the whole event list; the marked days stay stale until updateCalendarBluePoint
        // runs again.
        this.mWWCalendarInfoList = WWCalendarManager.getInstance().getCalendarInfoListWithFollower();
    }

    private void updateCalendarBluePoint() {
        // A fresh set is built each time, so days from events that are no longer loaded are
        // dropped.
        this.modeSet = new HashSet();
        Iterator<WWCalendarInfo> it = this.mWWCalendarInfoList.iterator();
        while (it.hasNext()) {
            WWCalendarInfo next = it.next();
            WWCalendarDay wWCalendarDay = new WWCalendarDay();
            Calendar calendar = Calendar.getInstance();
            // Start and end times are in seconds, hence the multiplication by 1000. Fields 1, 2
            // and 5 are YEAR, MONTH (0-based, hence the +1) and DAY_OF_MONTH.
            calendar.setTimeInMillis(next.getStartTime() * 1000);
            wWCalendarDay.year = calendar.get(1);
            wWCalendarDay.month = calendar.get(2) + 1;
            wWCalendarDay.day = calendar.get(5);
            this.modeSet.add(wWCalendarDay);
            WWCalendarDay wWCalendarDay2 = new WWCalendarDay();
            Calendar calendar2 = Calendar.getInstance();
            // Taking one second before the end marks the last day, so an event ending exactly at
            // midnight does not mark the following day. For 22:00 to 00:00 the next day, end minus
            // one is 23:59:59 and only the start day is marked. The max keeps a zero-length or
            // reversed event on its start day.
            calendar2.setTimeInMillis(Math.max(next.getStartTime(), next.getEndTime() - 1) * 1000);
            wWCalendarDay2.year = calendar2.get(1);
            wWCalendarDay2.month = calendar2.get(2) + 1;
            wWCalendarDay2.day = calendar2.get(5);
            this.modeSet.add(wWCalendarDay2);
            // Mark every day between the start and end day as well
            while (calendar.before(calendar2)) {
                WWCalendarDay wWCalendarDay3 = new WWCalendarDay();
                // Steps 86,400,000 ms (one day) from the start's time of day. For Monday 22:00 to
                // Wednesday 09:00, Tuesday 22:00 is before the end and is added. Wednesday 22:00
                // is not, which ends the loop; Wednesday was already added above.
                calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000);
                if (calendar.before(calendar2)) {
                    wWCalendarDay3.year = calendar.get(1);
                    wWCalendarDay3.month = calendar.get(2) + 1;
                    wWCalendarDay3.day = calendar.get(5);
                    this.modeSet.add(wWCalendarDay3);
                }
            }
        }
    }

    /**
     * Maps each tab to its pager position; getPage falls back to Morning for any position other
     * than 0 or 1.
     */
    enum ContentPage {
        Morning(0),
        Afternoon(1);

        public static final int SIZE = 2;
        private final int position;

        ContentPage(int i) {
            this.position = i;
        }

        public static ContentPage getPage(int i) {
            switch (i) {
                case 0:
                    return Morning;
                case 1:
                    return Afternoon;
                default:
                    return Morning;
            }
        }

        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Builds each page layout once, using the subclass that matches the tab, and returns the
     * cached one afterwards. Data pushed by update therefore survives the pager detaching and
     * re-adding the view.
     */
    private View getPageView(ContentPage page) {
        ScheduleWeekPagerLayout scheduleWeekPagerLayout = this.mPageMap.get(page);
        if (scheduleWeekPagerLayout == null) {
            scheduleWeekPagerLayout = page == ContentPage.Morning ? new ScheduleMorningPagerLayout(getContext()) : new ScheduleAfternoonPagerLayout(getContext());
            // Clicks on an event row are forwarded to mOnCalendarIndexListener and are ignored
            // while it is null.
            scheduleWeekPagerLayout.setActionListener(new CalendarWeekScheduleAdapter.ActionListener() {
                @Override
                public void onItemClick(CalendarWeekScheduleAdapter.ViewHolder viewHolder, WWCalendarInfo wWCalendarInfo) {
                    if (CalendarWeekContainer.this.mOnCalendarIndexListener != null) {
                        CalendarWeekContainer.this.mOnCalendarIndexListener.goCalendarDetail(wWCalendarInfo);
                    }
                }
            });
            this.mPageMap.put(page, scheduleWeekPagerLayout);
        }
        return scheduleWeekPagerLayout;
    }

    @Override
    public void onSelectDate(CalendarDayInfo calendarDayInfo, View view) {
        // The base layout handles the selection first; the three lists are then rebuilt from
        // scratch.
        super.onSelectDate(calendarDayInfo, view);
        this.mChooseDateInfoList = Lists.newArrayList();
        this.mMorningInfoList = Lists.newArrayList();
        this.mAfternoonInfoList = Lists.newArrayList();
        int year = calendarDayInfo.getYear();
        int month = calendarDayInfo.getMonth();
        Calendar calendar = Calendar.getInstance();
        // CalendarDayInfo months are 1-based, hence month - 1. The next day is built with day + 1,
        // which Calendar's lenient default rolls over, so January 31 gives February 1.
        calendar.set(year, month + (-1), calendarDayInfo.getDay(), 0, 0, 0);
        Calendar nextDayCalendar = Calendar.getInstance();
        nextDayCalendar.set(year, month + (-1), calendarDayInfo.getDay() + 1, 0, 0, 0);
        // Both bounds are in seconds to match event times; the division drops the milliseconds
        // left over from getInstance.
        long dayStart = calendar.getTimeInMillis() / 1000;
        long dayEnd = nextDayCalendar.getTimeInMillis() / 1000;
        // Midpoint of the selected day separates morning from afternoon
        long noon = (dayStart + dayEnd) / 2;
        Iterator<WWCalendarInfo> it = this.mWWCalendarInfoList.iterator();
        while (it.hasNext()) {
            WWCalendarInfo next = it.next();
            long startTime = next.getStartTime();
            long endTime = next.getEndTime();
            boolean kept = true;
            // An event is kept when it lies inside the day, when it crosses the day's start
            // (ending exactly at midnight does not count), or when it starts within the day and
            // runs to or past its end. Any other event is dropped.
            if (dayStart > startTime || endTime > dayEnd) {
                if (startTime < dayStart && dayStart < endTime) {
                    kept = true;
                } else if (startTime >= dayEnd || dayEnd > endTime) {
                    kept = false;
                }
            }
            if (kept) {
                // On a 24-hour day noon is dayStart + 43,200. An event from 11:00 to 13:00 goes to
                // both lists, one from 09:00 to 12:00 only to morning, and one starting at 14:00
                // only to afternoon. An event that began the day before counts as starting before
                // noon.
                if (startTime <= noon) {
                    this.mMorningInfoList.add(next);
                    if (noon < endTime) {
                        this.mAfternoonInfoList.add(next);
                    }
                } else {
                    this.mAfternoonInfoList.add(next);
                }
            }
        }
        // Only the current tab's page is updated; the other list waits until its tab is selected.
        this.mChooseDateInfoList = this.mDestPage == ContentPage.Morning ? this.mMorningInfoList : this.mAfternoonInfoList;
        this.mPageMap.get(this.mDestPage).update(this.mChooseDateInfoList);
    }

    @Override
    public int getCalendarPageMaxHeight() {
        // Limits the calendar page to one cell's default height.
        return CalendarCell.CELL_DEFAULT_HEIGHT;
    }

    public void setOnCalendarIndexListener(OnCalendarIndexListener onCalendarIndexListener) {
        this.mOnCalendarIndexListener = onCalendarIndexListener;
    }

    @Override
    public void refreshData() {
        // The events are reloaded and the marked days rebuilt before super.refreshData(), so any
        // day info the transformer produces during that call reflects the new events.
        getDataFromDb();
        updateCalendarBluePoint();
        super.refreshData();
    }

    public void setListener(PageChangeListener pageChangeListener) {
        this.mListener = pageChangeListener;
    }
}
