package com.tencent.mail.calendar.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mail.calendar.model.CalendarDayData;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Stand-in for the calendar UI library's month calendar: a weekday header over the day cells of
 * the month its MonthAdapter holds. A horizontal swipe of more than a fifth of the width pages to
 * the previous or next month; taps, double taps and long presses on a day go to the
 * DateActionListener (months 1..12). A tap also selects the day. When the selected day changes
 * automatically, paging selects the 1st (today in today's month) as if it had been tapped.
 */
public class CalendarScrollView extends LinearLayout implements MonthAdapter.OnItemClickListener {

    public interface DateActionListener {
        void onSelectDate(int year, int month, CalendarDayData day, View view);

        void onDayViewDoubleClick(int year, int month, CalendarDayData day, View view);

        void onLongClickDate(CalendarDayData day, View view);

        void onChangeMonth(int month, int year);
    }

    /**
     * notifyAnimation(int) hears the change of the month height when another month is shown;
     * notifyAnimation(int, float) hears a swipe in progress: the direction (1 towards the next
     * month, -1 towards the previous one) and how far it has gone, 0..1 of the width.
     */
    public interface TimeLineViewListener {
        void notifyAnimation(int tag);

        void notifyAnimation(int tag, float factor);
    }

    private static final int HEADER_HEIGHT_DP = 24;
    private static final int ROW_HEIGHT_DP = 48;

    private final LinearLayout mRows;
    private final int mHeaderHeight;
    private final int mRowHeight;
    private final int mTouchSlop;

    private MonthAdapter mAdapter;
    private DateActionListener mDateActionListener;
    private TimeLineViewListener mTimeLineViewListener;
    private boolean mSelectedDayChangeAuto = true;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildCells();
        }

        @Override
        public void onInvalidated() {
            rebuildCells();
        }
    };

    public CalendarScrollView(Context context) {
        this(context, null);
    }

    public CalendarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * density);
        mRowHeight = (int) (ROW_HEIGHT_DP * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[Calendar.SUNDAY + i]);
            header.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

        mRows = new LinearLayout(context);
        mRows.setOrientation(VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(MonthAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuildCells();
    }

    public void setDateActionListener(DateActionListener listener) {
        mDateActionListener = listener;
    }

    public void setTimeLineViewListener(TimeLineViewListener listener) {
        mTimeLineViewListener = listener;
    }

    public void setSeletedDayChangeAuto(boolean selectedDayChangeAuto) {
        mSelectedDayChangeAuto = selectedDayChangeAuto;
    }

    /**
     * The height the shown month needs: header and rows, worked out from the row count, so it is
     * right before the next layout pass too.
     */
    public int getCurrentMonthHeight() {
        int rows = mAdapter == null ? 0 : mAdapter.getRowCount();
        return getPaddingTop() + mHeaderHeight + rows * mRowHeight + getPaddingBottom();
    }

    /**
     * Shows today's month and selects today.
     */
    public void snapToTodayScreen() {
        if (mAdapter == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        if (mAdapter.getYear() != year || mAdapter.getMonth() != month) {
            int oldHeight = getCurrentMonthHeight();
            mAdapter.showMonth(year, month);
            onMonthShown(oldHeight, false);
        }
        selectDay(today.get(Calendar.DAY_OF_MONTH));
    }

    private void changeMonth(int delta) {
        int oldHeight = getCurrentMonthHeight();
        mAdapter.moveMonth(delta);
        onMonthShown(oldHeight, mSelectedDayChangeAuto);
    }

    private void onMonthShown(int oldHeight, boolean selectDay) {
        int newHeight = getCurrentMonthHeight();
        if (mTimeLineViewListener != null && newHeight != oldHeight) {
            mTimeLineViewListener.notifyAnimation(newHeight - oldHeight);
        }
        if (mDateActionListener != null) {
            mDateActionListener.onChangeMonth(mAdapter.getMonth(), mAdapter.getYear());
        }
        if (selectDay) {
            Calendar today = Calendar.getInstance();
            boolean todayMonth = today.get(Calendar.YEAR) == mAdapter.getYear()
                    && today.get(Calendar.MONTH) + 1 == mAdapter.getMonth();
            selectDay(todayMonth ? today.get(Calendar.DAY_OF_MONTH) : 1);
        }
    }

    private void selectDay(int day) {
        int position = mAdapter.getPosition(day);
        CalendarDayData dayData = mAdapter.getItem(position);
        if (dayData == null) {
            return;
        }
        mAdapter.setSelectedDay(dayData.getYear(), dayData.getMonth(), dayData.getDay());
        LinearLayout row = (LinearLayout) mRows.getChildAt(position / 7);
        View cell = row == null ? null : row.getChildAt(position % 7);
        if (mDateActionListener != null) {
            mDateActionListener.onSelectDate(dayData.getYear(), dayData.getMonth(), dayData, cell);
        }
    }

    private void rebuildCells() {
        mRows.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int rows = mAdapter.getRowCount();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                int position = r * 7 + c;
                View cell = position < count ? mAdapter.getView(position, null, row) : new View(getContext());
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            mRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
        }
    }

    @Override
    public void onItemClick(CalendarDayData day, View view) {
        mAdapter.setSelectedDay(day.getYear(), day.getMonth(), day.getDay());
        if (mDateActionListener != null) {
            mDateActionListener.onSelectDate(day.getYear(), day.getMonth(), day, view);
        }
    }

    @Override
    public void onItemLongClick(CalendarDayData day, View view) {
        if (mDateActionListener != null) {
            mDateActionListener.onLongClickDate(day, view);
        }
    }

    @Override
    public void onItemDoubleClick(CalendarDayData day, View view) {
        if (mDateActionListener != null) {
            mDateActionListener.onDayViewDoubleClick(day.getYear(), day.getMonth(), day, view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                if (mDragging) {
                    mRows.setTranslationX(dx);
                    if (mTimeLineViewListener != null && getWidth() > 0) {
                        mTimeLineViewListener.notifyAnimation(dx < 0 ? 1 : -1, Math.min(1f, Math.abs(dx) / getWidth()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                mRows.setTranslationX(0);
                if (mDragging && Math.abs(dx) > getWidth() / 5f) {
                    changeMonth(dx < 0 ? 1 : -1);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mRows.setTranslationX(0);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
