/*
 * Draws one day of a month grid as a fixed-height cell: the day number, an optional filled circle
 * behind it, and a small dot under it when the bound day has a schedule. Each setter stores a
 * value and requests a redraw when needed, and onDraw reads all of these fields on each pass.
 * Drawing picks one of three styles by priority: selected, then today, then plain with a weekday
 * or weekend text colour. Cells with no visible content or no bound day draw nothing.
 */
package com.tencent.wework.calendar.view.calendar.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.view.calendar.model.CalendarDayInfo;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 日历日视图
 */
public class CalendarCell extends View {
    /**
     * Converted from 40dp to pixels once, when the class loads; the adapter also uses it as its
     * default cell height. The field is static but not final, so assigning it changes the default
     * for every cell created afterwards.
     */
    public static int CELL_DEFAULT_HEIGHT = WwUtil.dip2px(40);

    /**
     * Used by onMeasure as the exact height, whatever height the parent offers.
     */
    private int mCellHeight = CELL_DEFAULT_HEIGHT;

    /**
     * One Paint is shared by the circles and the text, so every draw step sets its colour first;
     * otherwise it would inherit the colour of the step before.
     */
    protected Paint mDayPaint;

    protected CalendarDayInfo mDayData;
    protected boolean mIsSelected;
    protected boolean mIsToday;
    /**
     * CalendarCell是否显示内容为当月<br>
     * 0为当月<br>
     * 8为其他月份
     */
    protected int mContentVisibility;

    /**
     * onDraw clamps a local copy of this to the cell's smaller side, so the drawn circle never
     * exceeds the cell's width or height.
     */
    private int mBgSize;

    // 选中底色
    private int mSelectedBgColor;
    // 标记日程color
    private int mScheduleMarkColor;
    private int mTodayScheduleMarkColor;
    private int mSelectedScheduleMarkColor;

    private int mNormalTextColor;
    private int mSelectedTextColor;
    private int mWeekendTextColor;
    private int mTodayTextColor;
    // 小绿点大小
    private int mScheduleMarkSize;
    // 小绿点与日期相隔距离
    private int mScheduleMarkMarginTop;
    private int mTodayBgColor;

    public CalendarCell(final Context context) {
        super(context);
        init();
    }

    public CalendarCell(final Context context, final AttributeSet attr) {
        super(context, attr);
        init();
    }

    public CalendarCell(final Context context, final AttributeSet attr, final int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    /**
     * initPaint must run before defaultConfig, because setTextSize writes straight into mDayPaint
     * and would fail on a null Paint.
     */
    private void init() {
        initPaint();
        mIsToday = false;
        mIsSelected = false;
        defaultConfig();
    }

    /**
     * Height feeds onMeasure, so a change needs requestLayout and not just a redraw. An unchanged
     * value does nothing, which keeps the adapter's call on every bind cheap.
     */
    public void setCellHeight(int cellheight) {
        if (mCellHeight != cellheight) {
            mCellHeight = cellheight;
            requestLayout();
            invalidate();
        }
    }

    public boolean isToday() {
        return mIsToday;
    }

    /**
     * Colours are resolved from resources, and sizes are converted from dp or sp to pixels, so the
     * defaults follow the device density.
     */
    private void defaultConfig() {
        setScheduleMarkColor(ContextCompat.getColor(this.getContext(), R.color.config_color_link),
                ContextCompat.getColor(this.getContext(), R.color.config_color_link),
                ContextCompat.getColor(this.getContext(), R.color.qmui_config_color_white));
        setTextColor(ContextCompat.getColor(this.getContext(), R.color.config_color_gray_1),
                ContextCompat.getColor(this.getContext(), R.color.qmui_config_color_white),
                ContextCompat.getColor(this.getContext(), R.color.config_color_gray_5),
                ContextCompat.getColor(this.getContext(), R.color.config_color_gray_1));
        setTextSize(WwUtil.sp2px(14));
        setSelectedBgColor(ContextCompat.getColor(this.getContext(), R.color.config_color_link),
                ContextCompat.getColor(this.getContext(), R.color.config_color_gray_9));
        setBgSize(WwUtil.dip2px(32));
        setScheduleMarkSize(WwUtil.dip2px(4));
        setScheduleMarkMarginTop(WwUtil.dip2px(2));
    }

    public void setScheduleMarkMarginTop(int scheduleMarkMarginTop) {
        if (mScheduleMarkMarginTop != scheduleMarkMarginTop) {
            mScheduleMarkMarginTop = scheduleMarkMarginTop;
            invalidate();
        }
    }

    /**
     * 设置日视图内各种字体颜色
     *
     * @param textColor
     * @param selectedTextColor
     */
    public void setTextColor(int textColor, final int selectedTextColor, final int weekendTextColor, final int todayTextColor) {
        mNormalTextColor = textColor;
        mSelectedTextColor = selectedTextColor;
        mWeekendTextColor = weekendTextColor;
        mTodayTextColor = todayTextColor;
        invalidate();
    }

    /**
     * 设置被选中日背景颜色 和 今日背景颜色
     *
     * @param selectedBgColor 被选中日的背景颜色
     * @param todayBgColor    今日背景颜色
     */
    public void setSelectedBgColor(int selectedBgColor, final int todayBgColor) {
        if (mSelectedBgColor != selectedBgColor) {
            mSelectedBgColor = selectedBgColor;
        }
        if (mTodayBgColor != todayBgColor) {
            mTodayBgColor = todayBgColor;
        }
        // Invalidates even when neither colour changed, unlike the other setters.
        invalidate();
    }

    /**
     * 设置背景圆圈大小
     *
     * @param bgSize
     */
    public void setBgSize(int bgSize) {
        if (mBgSize != bgSize) {
            mBgSize = bgSize;
            invalidate();
        }
    }

    /**
     * 设置日程标记小绿点本身大小
     *
     * @param scheduleMarkSize
     */
    public void setScheduleMarkSize(int scheduleMarkSize) {
        if (mScheduleMarkSize != scheduleMarkSize) {
            mScheduleMarkSize = scheduleMarkSize;
            invalidate();
        }

    }

    /**
     * 设置各种情况下的日期标记颜色
     *
     * @param scheduleMarkColor         普通情况下，日期下面绿点的颜色
     * @param todayScheduleMarkColor    当天未被选中时，日期下面绿点的颜色
     * @param selectedScheduleMarkColor 被选中时，日期下面绿点的颜色
     */
    public void setScheduleMarkColor(int scheduleMarkColor, int todayScheduleMarkColor, int selectedScheduleMarkColor) {
        // Stores the colours without invalidate, so a new colour shows only on the next redraw
        // from some other cause.
        mTodayScheduleMarkColor = todayScheduleMarkColor;
        mSelectedScheduleMarkColor = selectedScheduleMarkColor;
        mScheduleMarkColor = scheduleMarkColor;
    }

    /**
     * 绑定日，刷新视图
     *
     * @param day
     */
    public void setDayInfo(final CalendarDayInfo day) {
        // Compared by reference, so passing the same object after changing its fields does not
        // trigger a redraw.
        if (mDayData != day) {
            mDayData = day;
            invalidate();
        }
    }

    public CalendarDayInfo getDayInfo() {
        return mDayData;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width keeps the parent's spec, which is the grid column width, and height is forced to
        // mCellHeight.
        int height = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public void setSelected(final boolean selected) {
        if (mIsSelected != selected) {
            mIsSelected = selected;
            invalidate();
        }
    }

    public void setIsToday(final boolean isToday) {
        if (mIsToday != isToday) {
            mIsToday = isToday;
            invalidate();
        }
    }

    /**
     * Only stores the value and never invalidates. onDraw draws content only when this is
     * View.VISIBLE. The adapter passes View.GONE for blank cells.
     */
    public void setContentVisibility(int visibility) {
        if (mContentVisibility != visibility) {
            mContentVisibility = visibility;
        }
    }

    public int getContentVisibility() {
        return mContentVisibility;
    }

    public boolean hasSelected() {
        return mIsSelected;
    }

    protected void initPaint() {
        mDayPaint = new Paint();
        mDayPaint.setAntiAlias(true);
        mDayPaint.setStyle(Paint.Style.FILL);
        mDayPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置字体大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        // Does not invalidate; the new size takes effect on the next draw.
        mDayPaint.setTextSize(size);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Blank cells before or after the month's days stop here, so they stay empty even if they
        // still hold an old day.
        if (mContentVisibility != View.VISIBLE) {
            return;
        }
        if (null == mDayData) {
            return;
        }

        String dayOfMonth = String.valueOf(mDayData.getDay());

        Paint.FontMetricsInt fm = mDayPaint.getFontMetricsInt();
        int width = getWidth();
        int height = getHeight();

        // Centres the text vertically, with ascent negative. Example: height 120, ascent -40,
        // descent 10 gives (120-10-40)/2 = 35, then 35+40 = 75. The glyphs span 35 to 85, centred
        // on 60.
        int baseline = (height - fm.descent + fm.ascent) / 2 - fm.ascent;// 基准线
        // Places the dot centre below the text's descent. Continuing the example with margin 6 and
        // dot size 12: 75+10+6+6 = 97.
        int cy = baseline + fm.descent + mScheduleMarkMarginTop + mScheduleMarkSize / 2;// 小点圆的Y
        // Example: width 80, height 120 and mBgSize 96 give a circle of diameter 80, so it stays
        // inside the cell.
        int bgSize = Math.min(Math.min(width, height), mBgSize);
        // A selected day that is also today uses the selected style, and the weekend colour
        // applies only to plain days.
        if (mIsSelected) {
            // 被选中时 画出圆圈
            mDayPaint.setColor(mSelectedBgColor);
            canvas.drawCircle(width / 2, height / 2, bgSize / 2, mDayPaint);
            mDayPaint.setColor(mSelectedTextColor);
            canvas.drawText(dayOfMonth, width / 2, baseline, mDayPaint);
            if (mDayData.isExistSchedule()) {
                mDayPaint.setColor(mSelectedScheduleMarkColor);
                canvas.drawCircle(width / 2, cy, mScheduleMarkSize / 2, mDayPaint);
            }
        } else if (mIsToday) {
            // 如果不是选择日，显示今天的绘制的规则
            mDayPaint.setColor(mTodayBgColor);
            canvas.drawCircle(width / 2, height / 2, bgSize / 2, mDayPaint);
            // 画文字
            mDayPaint.setColor(mTodayTextColor);
            canvas.drawText(dayOfMonth, width / 2, baseline, mDayPaint);

            if (mDayData.isExistSchedule()) {
                mDayPaint.setColor(mTodayScheduleMarkColor);
                canvas.drawCircle(width / 2, cy, mScheduleMarkSize / 2, mDayPaint);
            }
        } else {
            //日期 字体颜色
            if (mDayData.isWeekend()) {
                mDayPaint.setColor(mWeekendTextColor);
            } else {
                mDayPaint.setColor(mNormalTextColor);
            }

            canvas.drawText(dayOfMonth, width / 2, baseline, mDayPaint);
            if (mDayData.isExistSchedule()) {
                mDayPaint.setColor(mScheduleMarkColor);
                canvas.drawCircle(width / 2, cy, mScheduleMarkSize / 2, mDayPaint);
            }
        }
    }
}
