package com.tencent.mail.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.mail.calendar.model.CalendarDayData;
import com.tencent.mail.calendar.model.MonthStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the calendar UI library's month adapter: the day cells of the month that a
 * CalendarScrollView shows, Sunday first, with blank cells before the 1st. A cell shows its day
 * number, today in the accent colour, the selected day on a filled circle and, when the status set
 * is for the shown month, a dot under the number (OK or EXCEPTION). Months are 1..12. The day data
 * are built once and kept until setDirty; taps on a cell go to the item click listener.
 */
public class MonthAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(CalendarDayData day, View view);

        void onItemLongClick(CalendarDayData day, View view);

        void onItemDoubleClick(CalendarDayData day, View view);
    }

    private static final int COLOR_ACCENT = 0xFF4A90E2;
    private static final int COLOR_TEXT = 0xFF000000;
    private static final int COLOR_OK = 0xFF2BAD61;
    private static final int COLOR_EXCEPTION = 0xFFFF9500;

    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private int mType;

    private int mYear;
    private int mMonth;
    private int mSelectedYear = -1;
    private int mSelectedMonth = -1;
    private int mSelectedDay = -1;
    private MonthStatus mStatus;

    private List<CalendarDayData> mDays;
    private int mLeadingBlanks;

    private CalendarDayData mLastClickedDay;
    private long mLastClickTime;

    public MonthAdapter(Context context) {
        mContext = context;
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The caller's kind of calendar; it is kept with the adapter and changes nothing drawn here.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setFirstPageMonth(Calendar month) {
        showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    public void setSelectedDay(int year, int month, int day) {
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = day;
        notifyDataSetChanged();
    }

    /**
     * Takes effect once the day data are rebuilt, that is after setDirty. A null status clears the
     * marks.
     */
    public void setStatus(MonthStatus status) {
        mStatus = status;
    }

    public void setDirty() {
        mDays = null;
    }

    int getYear() {
        return mYear;
    }

    int getMonth() {
        return mMonth;
    }

    void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mDays = null;
        notifyDataSetChanged();
    }

    void moveMonth(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1 + delta, 1);
        showMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    int getRowCount() {
        return (getCount() + 6) / 7;
    }

    int getPosition(int day) {
        ensureDays();
        return mLeadingBlanks + day - 1;
    }

    private void ensureDays() {
        if (mDays != null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        mLeadingBlanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean statusOfThisMonth = mStatus != null && mStatus.year == mYear && mStatus.month == mMonth;
        List<CalendarDayData> days = new ArrayList<>(dayCount);
        for (int day = 1; day <= dayCount; day++) {
            days.add(new CalendarDayData(mYear, mMonth, day,
                    statusOfThisMonth ? mStatus.getStatus(day) : MonthStatus.Status.NONE));
        }
        mDays = days;
    }

    @Override
    public int getCount() {
        ensureDays();
        return mLeadingBlanks + mDays.size();
    }

    @Override
    public CalendarDayData getItem(int position) {
        ensureDays();
        int index = position - mLeadingBlanks;
        return index >= 0 && index < mDays.size() ? mDays.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        final CalendarDayData day = getItem(position);
        cell.setGravity(Gravity.CENTER);
        if (day == null) {
            cell.setText(null);
            cell.setBackground(null);
            cell.setCompoundDrawables(null, null, null, null);
            cell.setOnClickListener(null);
            cell.setOnLongClickListener(null);
            cell.setClickable(false);
            return cell;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        boolean selected = day.getYear() == mSelectedYear && day.getMonth() == mSelectedMonth && day.getDay() == mSelectedDay;
        Calendar now = Calendar.getInstance();
        boolean today = day.getYear() == now.get(Calendar.YEAR) && day.getMonth() == now.get(Calendar.MONTH) + 1
                && day.getDay() == now.get(Calendar.DAY_OF_MONTH);

        cell.setText(String.valueOf(day.getDay()));
        cell.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLOR_ACCENT);
            circle.setSize((int) (36 * density), (int) (36 * density));
            cell.setBackground(new InsetDrawable(circle, (int) (4 * density)));
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setBackground(null);
            cell.setTextColor(today ? COLOR_ACCENT : COLOR_TEXT);
        }

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        int dotSize = (int) (4 * density);
        dot.setSize(dotSize, dotSize);
        dot.setBounds(0, 0, dotSize, dotSize);
        switch (day.getStatus()) {
            case OK:
                dot.setColor(COLOR_OK);
                break;
            case EXCEPTION:
                dot.setColor(COLOR_EXCEPTION);
                break;
            default:
                dot.setColor(Color.TRANSPARENT);
                break;
        }
        cell.setCompoundDrawables(null, null, null, dot);

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null) {
                    return;
                }
                long clickTime = System.currentTimeMillis();
                boolean doubleClick = mLastClickedDay != null && mLastClickedDay.getDay() == day.getDay()
                        && mLastClickedDay.getMonth() == day.getMonth() && mLastClickedDay.getYear() == day.getYear()
                        && clickTime - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                mLastClickedDay = doubleClick ? null : day;
                mLastClickTime = clickTime;
                if (doubleClick) {
                    mOnItemClickListener.onItemDoubleClick(day, v);
                } else {
                    mOnItemClickListener.onItemClick(day, v);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener == null) {
                    return false;
                }
                mOnItemClickListener.onItemLongClick(day, v);
                return true;
            }
        });
        return cell;
    }
}
