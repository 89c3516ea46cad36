/*
 * Maps grid positions to the days of one month for a CalendarPage. Leading positions before the
 * first day's weekday, and trailing positions after the last day, become blank, disabled cells.
 * getView binds each day cell and marks it as today or selected by comparing its year, month and
 * day with the current date and with mSelectedDay. updateMonth swaps in new data only when the
 * month or week differs or the dirty flag is set, and then clears the flag.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.calendar.view.calendar.model.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * CalendarCell 的适配器
 */
public class CalendarPageAdapter extends BaseAdapter {

	/**
	 * 当前天
	 */
	protected static Calendar sToday = Calendar.getInstance();
	/**
	 * 已选择的天
	 */
	protected Calendar mSelectedDay;
	/**
	 * 日历数据
	 */
	protected CalendarInfo mData;
	protected Context mContext;
	/**
	 * 是否是详细周视图模式<br>
	 * falses 显示周日视图<br>
	 * true 显示详情周视图
	 */
	private boolean mIsWeekMode = false;
	/**
	 * Set by setDirty and cleared by updateMonth; forces the next updateMonth to replace the data
	 * even for the same month.
	 */
	private boolean mIsDirty;
	private int mCellHeight = CalendarCell.CELL_DEFAULT_HEIGHT;

	public CalendarPageAdapter(Context context, CalendarInfo calendarData, boolean miniMode) {
		// Until setSelectedDay is called, the selection is the shared static today instance.
		mSelectedDay = sToday;
		mData = calendarData;
		mContext = context;
		mIsWeekMode = miniMode;
	}

	public CalendarPageAdapter(Context context, CalendarInfo calendarData) {
		this(context, calendarData, false);
	}

	/**
	 * 设置每个日视图的高度
	 *
	 * @param height
	 */
	public void setCellHeight(int height) {
		// Zero or negative heights are ignored and the previous height is kept.
		if (height > 0) {
			mCellHeight = height;
		}
	}

	@Override
	public int getCount() {
		// Always whole weeks. Example: 5 weeks give 35 positions, including blanks.
		return mData.getWeekCount() * 7;
	}

	@Override
	public CalendarDayInfo getItem(int position) {
		ArrayList<CalendarDayInfo> calendarDatas = mData.getDays();
		// The first day's weekday is the number of leading blanks. Example: with value 3,
		// positions 0 to 2 return null and position 3 returns the first day.
		int dayOfFirstWeek = calendarDatas.get(0).getDayOfWeek();
		if (position < dayOfFirstWeek) {
			return null;
		}
		position -= dayOfFirstWeek;
		if (position >= calendarDatas.size()) {
			return null;
		}
		return calendarDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		ArrayList<CalendarDayInfo> calendarDatas = mData.getDays();
		int dayOfFirstWeek = calendarDatas.get(0).getDayOfWeek();
		if (position < dayOfFirstWeek) {
			return false;
		}
		position -= dayOfFirstWeek;
		if (position >= calendarDatas.size()) {
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarCell calendarDayView = null;
		if (convertView == null) {
			calendarDayView = new CalendarCell(mContext);
		} else {
			calendarDayView = (CalendarCell) convertView;
		}
		// 如果view中子元素[日期数据]的个数小于周开始计数，则留空
		ArrayList<CalendarDayInfo> calendarDatas = mData.getDays();
		int dayOfFirstWeek = calendarDatas.get(0).getDayOfWeek();
		if (position < dayOfFirstWeek) {
			// 未显示数据的位置，不显示，并且不允许被选中
			calendarDayView.setContentVisibility(View.GONE);
			calendarDayView.setSelected(false);
			calendarDayView.setIsToday(false);
		} else {
			position -= dayOfFirstWeek;
			if (position >= calendarDatas.size()) {
				// 未显示数据的位置，不显示，并且不允许被选中
				calendarDayView.setContentVisibility(View.GONE);
				calendarDayView.setSelected(false);
				calendarDayView.setIsToday(false);
			} else {
				calendarDayView.setContentVisibility(View.VISIBLE);
				CalendarDayInfo calendarData = calendarDatas.get(position);
				calendarDayView.setDayInfo(calendarData);
				// Read again on each bind, so the today mark follows the current date; the value
				// is shared by every adapter through the static field.
				sToday = Calendar.getInstance();
				if (sToday.get(Calendar.YEAR) == mData.getYear()
						&& sToday.get(Calendar.MONTH) == mData.getMonth() - 1
						&& sToday.get(Calendar.DAY_OF_MONTH) == calendarData.getDay()) {
					calendarDayView.setIsToday(true);
				} else {
					calendarDayView.setIsToday(false);
				}
				// The year and month come from the adapter's data, and only the day comes from the
				// cell.
				if (mSelectedDay.get(Calendar.YEAR) == mData.getYear()
						&& mSelectedDay.get(Calendar.MONTH) == mData.getMonth() - 1
						&& mSelectedDay.get(Calendar.DAY_OF_MONTH) == calendarData.getDay()) {
					calendarDayView.setSelected(true);
				} else {
					calendarDayView.setSelected(false);
				}
			}
		}
		// Applied to blank and day cells alike, so all rows keep one height.
		calendarDayView.setCellHeight(mCellHeight);
		return calendarDayView;
	}

	public void updateMonth(CalendarInfo calendar) {
		// In week mode the week number is compared too, because one month holds several weeks.
		if (mIsDirty || this.mData.getYear() != calendar.getYear() || this.mData.getMonth() != calendar.getMonth()
				|| (mIsWeekMode && this.mData.getWeek() != calendar.getWeek())) {
			mData = calendar;
			notifyDataSetChanged();
			mIsDirty = false;
		}
	}

	public void setDirty() {
		mIsDirty = true;
	}

	/**
	 * 是否是周模式（返回true 标识 详细周视图）
	 */
	public boolean isWeekMode() {
		return mIsWeekMode;
	}

	/**
	 * 设置模式
	 *
	 * @param miniMode <br>
	 *                 falses 显示周日视图模式<br>
	 *                 true 显示详情周模式
	 */
	public void setWeekMode(boolean miniMode) {
		mIsWeekMode = miniMode;
	}

	/**
	 * 获得当前周视图的数据源周
	 *
	 * @return first week as week number
	 */
	public int getWeek() {
		return mData.getWeek();
	}

	/**
	 * 获得当前月视图的数据源月
	 */
	public int getMonth() {
		return mData.getMonth();
	}

	/**
	 * 获得当前月视图的数据源年
	 */
	public int getYear() {
		return mData.getYear();
	}

	/**
	 * 从新选择天<br>
	 * 对应mSelectedDay
	 */
	public void setSelectedDay(Calendar mSelectedDay) {
		// Stores the reference without notifyDataSetChanged; cells show the new selection when
		// they are next bound.
		this.mSelectedDay = mSelectedDay;
	}

	public void release() {
		sToday = null;
	}

	public boolean isDirtyData() {
		return mIsDirty;
	}
}
