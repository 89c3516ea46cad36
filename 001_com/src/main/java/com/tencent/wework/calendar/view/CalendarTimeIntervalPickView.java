/*
 * Shows an editable start–end time range as two tappable halves with a slanted line drawn between
 * them. Start and end are held as Calendar copies. Each setter stores its value and calls
 * renderTimeView, which picks one date format for both halves and hides the time lines for
 * full-day events. onClick routes taps on either half to the ActionListener with the matching
 * Calendar. dispatchDraw paints the separator over the children once they are drawn. Both times
 * hold the current moment until setStartTime or setEndTime is called.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Calendar;

public class CalendarTimeIntervalPickView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.interval_start)         LinearLayout mStartLayout;
    @BindView(R.id.interval_start_first)   TextView     mStartFirstTv;
    @BindView(R.id.interval_start_second)  TextView     mStartSecondTv;
    @BindView(R.id.interval_end)           LinearLayout mEndLayout;
    @BindView(R.id.interval_end_first)     TextView     mEndFirstTv;
    @BindView(R.id.interval_end_second)    TextView     mEndSecondTv;

    private ActionListener mActionListener;

    private Calendar mStartTimeCalendar;
    private Calendar mEndTimeCalendar;

    private final double SEPARATOR_LINE_RATATE_RADIAN = 0.3490658503988659;    // 分隔线的倾斜弧度（20度）
    private boolean mIsFullDay = false;     // 是否全天
    /**
     * Pixel length of the slanted separator, set from 44 dp in the constructor.
     */
    private int mSeparatorLineLength;       // 分隔线的长度
    private Paint mSeparatorPaint;

    public CalendarTimeIntervalPickView(Context context) {
        this(context, null);
    }

    public CalendarTimeIntervalPickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.calendar_time_interval_pick, this);
        ButterKnife.bind(this);

        mSeparatorLineLength = WwUtil.dip2px(44);
        mSeparatorPaint = new Paint();
        mSeparatorPaint.setAntiAlias(true);
        // The stroke width is 2 pixels, not 2 dp.
        mSeparatorPaint.setStrokeWidth(2);
        mSeparatorPaint.setColor(ContextCompat.getColor(context, R.color.config_color_separator));

        mStartLayout.setOnClickListener(this);
        mEndLayout.setOnClickListener(this);

        // Both calendars must exist before the first render, because renderTimeView reads their
        // years.
        initTime();
    }

    private void initTime() {
        mStartTimeCalendar = Calendar.getInstance();
        mEndTimeCalendar = Calendar.getInstance();

        renderTimeView();
    }

    public void setActionListener(ActionListener l) {
        mActionListener = l;
    }

    // 设置该日程是否是全天日程
    public void setFullDay(boolean isFullDay) {
        mIsFullDay = isFullDay;
        renderTimeView();
    }

    public boolean isFullDay() {
        return mIsFullDay;
    }

    public void setStartTime(Calendar calendar) {
        // Stores a clone, so later changes the caller makes to its own Calendar do not reach this
        // view.
        mStartTimeCalendar = (Calendar) calendar.clone();
        renderTimeView();
    }

    public Calendar getStartTimeCalendar() {
        // Returns the stored object itself, so changing it alters the view's state without a
        // re-render.
        return mStartTimeCalendar;
    }

    public void setEndTime(Calendar calendar) {
        mEndTimeCalendar = (Calendar) calendar.clone();
        renderTimeView();
    }

    public Calendar getEndTimeCalendar() {
        return mEndTimeCalendar;
    }

    /**
     * The year check covers both ends so the two halves always share one format. If either start
     * or end falls outside the current year, both show the day string at 14 sp; otherwise both
     * show month and day at 17 sp. For example, a start in the current year and an end in the next
     * year gives the year form for both.
     */
    private void renderTimeView() {
        Calendar nowCalendar = Calendar.getInstance();
        boolean showYear = false;
        if(mStartTimeCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR) ||
           mEndTimeCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
            showYear = true;
        }

        renderStartTimeView(showYear);
        renderEndTimeView(showYear);
    }

    private void renderStartTimeView(boolean showYear) {
        Calendar c= mStartTimeCalendar;
        if(showYear) {
            mStartFirstTv.setText(CalendarUtil.getDayString(c) +
                    " " + CalendarUtil.getWeekString(c));
            mStartFirstTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            mStartFirstTv.setText(CalendarUtil.getMonthDayString(c) +
                    " " + CalendarUtil.getWeekString(c));
            mStartFirstTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        // Full-day events hide the time line entirely; otherwise it shows the time of c.
        if(mIsFullDay) {
            mStartSecondTv.setVisibility(GONE);
        } else {
            mStartSecondTv.setVisibility(VISIBLE);
            mStartSecondTv.setText(CalendarUtil.getTimeString(c));
        }
    }

    /**
     * Mirrors renderStartTimeView for the end calendar; the two must be kept in step when the
     * format or text sizes change.
     */
    private void renderEndTimeView(boolean showYear) {
        Calendar c = mEndTimeCalendar;
        if(showYear) {
            mEndFirstTv.setText(CalendarUtil.getDayString(c) +
                    " " + CalendarUtil.getWeekString(c));
            mEndFirstTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            mEndFirstTv.setText(CalendarUtil.getMonthDayString(c) +
                    " " + CalendarUtil.getWeekString(c));
            mEndFirstTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        if(mIsFullDay) {
            mEndSecondTv.setVisibility(GONE);
        } else {
            mEndSecondTv.setVisibility(VISIBLE);
            mEndSecondTv.setText(CalendarUtil.getTimeString(c));
        }
    }

    @Override
    public void onClick(View v) {
        if(null == mActionListener) {
            return;
        }

        // Dispatches by id, since this view is the click listener for both halves. The listener
        // receives the stored Calendar objects themselves, not copies.
        switch (v.getId()) {
            case R.id.interval_start:
                mActionListener.onStartClick(mStartTimeCalendar);
                break;
            case R.id.interval_end:
                mActionListener.onEndClick(mEndTimeCalendar);
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super draws the children first, so the separator ends up on top of them.
        super.dispatchDraw(canvas);

        int viewCenterX = getWidth() / 2;
        int viewCenterY = getHeight() /2;
        // The line is centred on the view and tilted from vertical by the given angle. Half the
        // length times sin gives the horizontal offset, and times cos the vertical one. For
        // example, with an 88 px length, half is 44, and sin ≈ 0.342 and cos ≈ 0.940 give offsets
        // 15 and 41. The line then runs from (cx−15, cy+41) up to (cx+15, cy−41). The half length
        // uses integer division, and each offset is truncated.
        int x0 = viewCenterX - (int) ((mSeparatorLineLength / 2) * (Math.sin(SEPARATOR_LINE_RATATE_RADIAN)));
        int y0 = viewCenterY + (int) ((mSeparatorLineLength / 2) * (Math.cos(SEPARATOR_LINE_RATATE_RADIAN)));
        int x1 = viewCenterX + (int) ((mSeparatorLineLength / 2) * (Math.sin(SEPARATOR_LINE_RATATE_RADIAN)));
        int y1 = viewCenterY - (int) ((mSeparatorLineLength / 2) * (Math.cos(SEPARATOR_LINE_RATATE_RADIAN)));
        canvas.drawLine(x0, y0, x1, y1, mSeparatorPaint);
    }

    /**
     * Receives taps on the start and end halves, each with its own stored Calendar.
     */
    public interface ActionListener {
        void onStartClick(Calendar calendar);
        void onEndClick(Calendar calendar);
    }
}
