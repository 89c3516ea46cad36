/*
 * Builds a vertical calendar container: a fixed-height header row with seven weekday labels, and
 * below it a pager, supplied by the subclass through onCreatePager, that fills the remaining
 * height. The layout keeps the week-start choice and the day-info transformer, and pushes a new
 * value into the pager only when it differs from the current one. refreshData passes straight
 * through to the pager. The header is built before the pager, and the pager is created inside this
 * base constructor, so field initializers of the subclass have not yet run when onCreatePager is
 * called.
 */
package com.tencent.wework.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.view.calendar.model.CalendarDataManager;
import com.tencent.wework.calendar.view.calendar.pager.CalendarBasePager;

public abstract class CalendarBaseLayout<T extends CalendarBasePager> extends LinearLayout {
    /**
     * Short weekday name resources. The two arrays hold the same seven ids, rotated, and index i
     * becomes header column i.
     */
    private static int[] WEEK_STR_START_FROM_MONDAY = new int[]{R.string.calendar_schedule_week_monday_short,
            R.string.calendar_schedule_week_tuesday_short,
            R.string.calendar_schedule_week_wednesday_short,
            R.string.calendar_schedule_week_thursday_short,
            R.string.calendar_schedule_week_friday_short,
            R.string.calendar_schedule_week_saturday_short,
            R.string.calendar_schedule_week_sunday_short};
    private static int[] WEEK_STR_START_FROM_SUNDAY = new int[]{R.string.calendar_schedule_week_sunday_short,
            R.string.calendar_schedule_week_monday_short,
            R.string.calendar_schedule_week_tuesday_short,
            R.string.calendar_schedule_week_wednesday_short,
            R.string.calendar_schedule_week_thursday_short,
            R.string.calendar_schedule_week_friday_short,
            R.string.calendar_schedule_week_saturday_short};

    private T mCalendarPager;
    private LinearLayout mHeaderView;
    private int mHeaderHeight;
    /**
     * The field initializer runs before the constructor body, so the refreshHeader call during
     * construction already sees Monday-first.
     */
    private boolean mStartFromMonday = true;
    /**
     * Starts with the default transformer. The pager is handed a transformer only by the setter,
     * and only when the new one differs.
     */
    private CalendarDataManager.CalendarDayInfoTransformer mCalendarDayInfoTransformer = CalendarDataManager.DEFAULT_CALENDAR_DAY_INFO_TRANSFORMER;

    public CalendarBaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public CalendarBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.qmui_config_color_white);

        mHeaderView = new LinearLayout(context);
        int paddingHor = getResources().getDimensionPixelSize(R.dimen.qmui_calendar_pager_padding_hor);
        mHeaderView.setPadding(paddingHor, 0, paddingHor, 0);
        // The header height is stored so that getHeaderHeight can expose it; containers add it to
        // the page height when sizing.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.qmui_calendar_header_height);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        refreshHeader();

        mCalendarPager = onCreatePager();
        // Height 0 with weight 1 gives the pager all of the vertical space left below the header.
        addView(mCalendarPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }


    /**
     * Does nothing when the value is unchanged; otherwise it relabels the header and then tells
     * the pager.
     */
    public void setStartFromMonday(boolean startFromMonday) {
        if (mStartFromMonday != startFromMonday) {
            this.mStartFromMonday = startFromMonday;
            refreshHeader();
            mCalendarPager.setStartFromMonday(startFromMonday);
        }
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setCalendarDayInfoTransformer(CalendarDataManager.CalendarDayInfoTransformer transformer) {
        // Transformers are compared by reference, so an equal but distinct instance still replaces
        // the current one.
        if (mCalendarDayInfoTransformer != transformer) {
            mCalendarDayInfoTransformer = transformer;
            mCalendarPager.setCalendarDayInfoTransformer(mCalendarDayInfoTransformer);
        }
    }

    @NonNull
    protected abstract T onCreatePager();

    public T getCalendarPager() {
        return mCalendarPager;
    }

    public CalendarDataManager.CalendarDayInfoTransformer getCalendarDayInfoTransformer() {
        return mCalendarDayInfoTransformer;
    }

    public boolean isStartFromMonday() {
        return mStartFromMonday;
    }

    private void refreshHeader() {
        int[] strIntArray;
        if (mStartFromMonday) {
            strIntArray = WEEK_STR_START_FROM_MONDAY;
        } else {
            strIntArray = WEEK_STR_START_FROM_SUNDAY;
        }

        // The first call, from the constructor, creates seven labels, and later calls relabel
        // those seven in place. Any other child count throws.
        if (mHeaderView.getChildCount() == 0) {
            for (int i = 0; i < 7; i++) {
                TextView tv = createHeaderItemView();
                setTextAndColor(tv, strIntArray[i]);
                mHeaderView.addView(tv);
            }
        } else if (mHeaderView.getChildCount() == 7) {
            for (int i = 0; i < 7; i++) {
                setTextAndColor((TextView) mHeaderView.getChildAt(i), strIntArray[i]);
            }
        } else {
            throw new RuntimeException("error childCount in mHeaderView: " + mHeaderView.getChildCount());
        }
    }

    private TextView createHeaderItemView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(11);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_1));
        textView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on every label splits the header width into seven equal columns.
        textView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return textView;
    }

    private void setTextAndColor(TextView textView, int intRes) {
        textView.setText(intRes);
        // Weekend columns are chosen by resource id, not by position. Monday-first puts them at
        // indices 5 and 6, and Sunday-first at 6 and 0; both get gray_5.
        if (intRes == R.string.calendar_schedule_week_saturday_short || intRes == R.string.calendar_schedule_week_sunday_short) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_5));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_1));
        }
    }

    public void refreshData() {
        mCalendarPager.refreshData();
    }
}
