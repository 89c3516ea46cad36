/*
 * Shows the calendar one week per page, as a single row of seven cells. getView builds a
 * CalendarPage for a grid index, or reuses a recycled one, by moving mFirstPage forward seven days
 * per index, and it reloads the adapter's week data only when that data is stale. Clicks and long
 * presses move the selection to the chosen cell, store its date through setSelectedDay and report
 * it to mCalenderListener. A second click on the already selected cell within the system
 * double-tap timeout is reported as a double click. The screen start and first-visible-index
 * methods use the laid-out child pages when they exist and fall back to arithmetic on the page
 * size when they don't.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.model.CalendarInfo;

import java.util.Calendar;

/**
 * 按周显示日历的view
 */
public class CalendarWeekPager extends CalendarBasePager implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private long lastClickTime;
	
	public CalendarWeekPager(Context context) {
		this(context, null);
	}

	public CalendarWeekPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews(Context context) {
		super.initViews(context);
		// Seven columns by one row: each page holds exactly one week.
		mNumColumns = 7;
		mNumRows = 1;
	}

	@Override
	public View getView(int gridIndex, View convertView) {
		// Work on a clone so mFirstPage itself is not moved; for example, grid index 3 starts 21
		// days after mFirstPage.
		Calendar rowCalendar = (Calendar) mFirstPage.clone();
		rowCalendar.add(Calendar.DAY_OF_MONTH, gridIndex * 7);
		int month = rowCalendar.get(Calendar.MONTH) + 1;
		int year = rowCalendar.get(Calendar.YEAR);
		// Week within the month is counted from the row's first day: day 15 gives (15 - 1) / 7 + 1
		// = 3, and days 1 to 7 give 1.
		int weekInMonth = (rowCalendar.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
		CalendarPageAdapter calendarAdapter;
		// A new page gets a fresh adapter with week data and its listeners; a recycled page keeps
		// its adapter, and the else branch only refreshes that adapter's data.
		if (convertView == null) {
			CalendarPage calendarPage = new CalendarPage(getContext());
			convertView = calendarPage;
			CalendarInfo monthCalendarInfo = CalendarDataManager
					.getWeekCalendarInfo(rowCalendar, isStartFromMonday(),
							false, getCalendarDayInfoTransformer());
			calendarAdapter = new CalendarPageAdapter(getContext(),
					monthCalendarInfo, true);
			calendarAdapter.setCellHeight(getGridCellHeight());
			calendarPage.setAdapter(calendarAdapter);
			calendarPage.setNumColumns(7);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.qmui_calendar_pager_padding_hor);
			calendarPage.setPadding(padding, 0, padding, 0);
			calendarPage.setOnItemClickListener(this);
			calendarPage.setOnItemLongClickListener(this);
			calendarPage.setSelector(R.color.qmui_config_color_transparent);
			calendarPage.setVerticalScrollBarEnabled(false);
		} else {
			CalendarPage monthViewPager = (CalendarPage) convertView;
			calendarAdapter = (CalendarPageAdapter) (monthViewPager
					.getAdapter());
			// Reload only when the adapter is flagged dirty or its year, month or week-in-month
			// differs from this row; otherwise the recycled page keeps the cells it already has.
			if (calendarAdapter.isDirtyData()
					|| calendarAdapter.getYear() != year
					|| calendarAdapter.getMonth() != month
					|| calendarAdapter.getWeek() != weekInMonth) {
				CalendarInfo monthCalendarInfo = CalendarDataManager
						.getWeekCalendarInfo(rowCalendar,
								isStartFromMonday(), false,
								getCalendarDayInfoTransformer());
				calendarAdapter.updateMonth(monthCalendarInfo);
			}
		}
		// Set on both paths so that a recycled page also shows the current selection.
		calendarAdapter.setSelectedDay(mSelectedDay);
		return convertView;
	}

	@Override
	protected Runnable createPageChangeAction() {
		// Reports the week, month and year of the page now on screen; it does nothing if there is
		// no such page or no listener.
		return new Runnable() {
			@Override
			public void run() {
				CalendarPage calendarPage = (CalendarPage) getCurrentScreenView();
				if (calendarPage != null && mCalenderListener != null) {
					mCalenderListener.onChangeWeek(calendarPage.getWeek(),
							calendarPage.getMonth(), calendarPage.getYear());
				}
			}
		};
	}

	@Override
	public int getCurrentPageHeight() {
		// A week page fills the whole height of the pager.
		return getHeight();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View cell, int i,
							long l) {
		// set your clicked time here
		long thisClickTime = System.currentTimeMillis();
		// A click on a different cell moves the selection: the old cell is cleared, and the new
		// cell's 1-based month is turned into Calendar's 0-based month (month 3 becomes 2, March)
		// before it is stored and reported. A click on the same cell counts only as a possible
		// double click.
		if (mSelectedView != cell) {
			if (mSelectedView != null) {
				mSelectedView.setSelected(false);
			}
			mSelectedView = (CalendarCell) cell;
			if (mSelectedView != null && mSelectedView.getDayInfo() != null) {
				CalendarDayInfo selectedDay = mSelectedView.getDayInfo();
				Calendar tempSelectedDay = Calendar.getInstance();
				tempSelectedDay.set(selectedDay.getYear(),
						selectedDay.getMonth() - 1, selectedDay.getDay());
				setSelectedDay(tempSelectedDay);
				mSelectedView.setSelected(true);
				mCalenderListener.onSelectDate(selectedDay, mSelectedView);
			}
		} else {
			// 如果第二次点击的时间和第一次点击的时间间隔小于设定的时间，则触发双击事件。这里需要注意的是，设定的时间我设置成和系统双击一样的时间
			// double click
			if (thisClickTime - lastClickTime < ViewConfiguration
					.getDoubleTapTimeout()) {
				mCalenderListener.onDayViewDoubleClick(
						mSelectedView.getDayInfo(), mSelectedView);
			}
		}
		// Stored on every click, so the double-click test always measures from the previous click,
		// whichever cell that click hit.
		lastClickTime = thisClickTime;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View cell, int i,
			long l) {
		// A long press on the cell that is already selected does nothing. On any other cell it
		// selects that cell, then reports the selection first and the long click after it.
		if (mSelectedView != cell) {
			mSelectedView.setSelected(false);
			mSelectedView = (CalendarCell) cell;
			CalendarPage calendarPage = (CalendarPage) getCurrentScreenView();
			Calendar tempSelectedDay = Calendar.getInstance();
			CalendarDayInfo selectedDay = mSelectedView.getDayInfo();
			tempSelectedDay.set(selectedDay.getYear(),
					selectedDay.getMonth() - 1, selectedDay.getDay());
			setSelectedDay(tempSelectedDay);
			mSelectedView.setSelected(true);
			mCalenderListener.onSelectDate(selectedDay, mSelectedView);
			mCalenderListener.onLongClickDate(mSelectedView.getDayInfo(),
					mSelectedView);
		}
		// The long press is always reported as consumed, including when the cell was already
		// selected.
		return true;
	}

	@Override
	protected CalendarCell findSelectedCell(CalendarPage calendarPage,
			Calendar selectedDay) {
		// With no selected day, today is used; a clone keeps the caller's Calendar unchanged.
		Calendar calendarDay = selectedDay == null ? Calendar.getInstance()
				: ((Calendar) selectedDay.clone());
		int firstDisplayIndex = CalendarDataManager.getFirstDayOfWeek(
				calendarDay, isStartFromMonday());
		// Takes the child at the index returned by getFirstDayOfWeek, or the page's first day view
		// if there is no child at that index.
		View realCell = calendarPage.getChildAt(firstDisplayIndex);
		CalendarCell cell = realCell == null ? calendarPage.getFirstDayView()
				: (CalendarCell) realCell;
		CalendarDayInfo selectedCellInfo = cell.getDayInfo();
		calendarDay.set(selectedCellInfo.getYear(),
				selectedCellInfo.getMonth() - 1, selectedCellInfo.getDay());
		// The selection is overwritten with the chosen cell's date, not the date that was
		// requested.
		setSelectedDay(calendarDay);
		return cell;
	}

	@Override
	public int getScreenHeightByIndex(int screenIndex) {
		return getHeight();
	}

	@Override
	public int getScreenStartByIndex(int screenIndex) {
		if (screenIndex == 0) {
			return 0;
		}

		// Child views cover screens only from mFirstItemPosition onward, so this converts a screen
		// index to a child index.
		int screenPos = screenIndex - mFirstItemPosition;
		View targetPage = getChildAt(screenPos);
		if (targetPage == null) {
			// When getOrientation() returns 2, screens are taken to be one view width apart
			// (screen 3 at width 400 starts at 1200); otherwise they are one grid cell height
			// apart.
			if (getOrientation() == 2) {
				return getWidth() * screenIndex;
			} else {
				return getGridCellHeight() * screenIndex;
			}
		}
		return getViewStart(targetPage);
	}

	@Override
	public int getFirstVisibleScreenIndex() {
		int scrollOffset = getScroll();
		int itemCount = getChildCount();
		int child;
		for (child = 0; child < itemCount; child++) {
			View page = getChildAt(child);

			// The first child page whose bounds contain the current scroll gives the answer
			// directly.
			if (containScroll(page)) {
				return child + mFirstItemPosition;
			}
		}
		int pageSize;
		// The page size follows the same orientation test as getScreenStartByIndex.
		if (getOrientation() == 2) {
			pageSize = getWidth();
		} else {
			pageSize = getHeight();
		}
		// Otherwise the index is derived from the scroll: 250 px of scroll with 100 px pages gives
		// 2.
		int offFirstPageCount = (int) Math.floor(scrollOffset * 1.0f
				/ pageSize);
		return offFirstPageCount;
	}

}
