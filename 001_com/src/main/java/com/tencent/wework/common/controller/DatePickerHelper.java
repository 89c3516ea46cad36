/*
 * Shows a date and time picker as a popup over an activity. On the first show it creates a
 * DatePickerViewGroup wrapped in a PopupFrame, and every later call reuses that frame's content
 * view. The show overloads lead into one of two full versions. The longer one attaches to the
 * whole decor view, pads for the navigation bar, tints the status bar while open and restores it
 * on dismiss, and logs any Throwable instead of throwing. Title, tip and minute span are applied
 * on every call, but type and start time only when the popup is not already showing. The tab and
 * wheel methods do nothing until a show has created the view group.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.text.format.Time;
import android.view.ViewGroup;

import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Calendar;

/**
 * 时间选择器
 */
public class DatePickerHelper {
    private static final String TAG = "DatePickerHelper";
    private Activity mActivity = null;
    private PopupFrame mPopupFrame = null;
    private DatePickerViewGroup mDatePickerViewGroup = null;
    private DatePickerViewGroup.DatePickerListener mDatePickerListener = null;
    private PopupFrame.ITabClickListener mTabClickListener = null;
    private String mTitle;
    private boolean mTitleOnly;
    private String mTip;

    /**
     * 构造函数
     * @param activity
     * @param listener
     */
    public DatePickerHelper(Activity activity, DatePickerViewGroup.DatePickerListener listener, PopupFrame.ITabClickListener tabListener) {
        mActivity = activity;
        mDatePickerListener = listener;
        mTabClickListener = tabListener;
    }

    /**
     * 构造函数
     * @param activity
     * @param listener
     */
    public DatePickerHelper(Activity activity, DatePickerViewGroup.DatePickerListener listener) {
        this(activity, listener, null);
    }
    
    /**
     * Stored only; the title reaches the picker on the next show call.
     */
    public void setTitle(String title, boolean titleOnly) {
    	mTitle = title;
    	mTitleOnly = titleOnly;
    }
    
    /**
     * 显示日期时间选择提示
     */
    public void show() {
        show(false);
    }

    /**
     * 显示日期时间选择提示
     */
    public void show(boolean fadeAnim) {
        // Rounds the current time up to the next quarter hour. 10:07 gives (0+1)*15 = 15, so
        // 10:15. 10:00 also becomes 10:15. 10:45 gives 60, which rolls over to 11:00.
        Time time = new Time();
        time.setToNow();
        time.minute = (time.minute / 15 + 1) * 15;
        if (time.minute == 60) {
        	time.hour += 1;
        	time.minute = 0;
        }
        long time1 = time.toMillis(false);
        
        show(2, time1, fadeAnim);
    }
    
    /**
     * Both doConfirm and dismiss do nothing before the first show.
     */
    public void doConfirm() {
    	if (mPopupFrame != null) {
    		mPopupFrame.doConfirm();
    	}
    }
    public void dismiss() {
    	if (mPopupFrame != null) {
    		mPopupFrame.dismiss();
    	}
    }

    /**
     * @param type 显示模式
     * @param time 对应显示的calendar
     */
    public void show(int type, long time) {
    	show(type, time, false);
    }
    public void show(int type, long time, boolean fadeAnim) {
    	// A minute span of 0 keeps whatever span the picker already has.
    	show(type, time, 0, fadeAnim);
    }

    /**
     * @param type 显示模式
     * @param time 对应显示的calendar
     * @param minteSpan 分钟间隔（15）
     */
    public void show(int type, long time, int minteSpan, boolean fadeAnim) {
    	// The view group and frame are built once, over android.R.id.content. Later calls fetch
    	// the group back from the frame.
    	if (mPopupFrame == null) {
    		mDatePickerViewGroup = DatePickerViewGroup.getDatePickerGroup(mActivity);
            ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            mPopupFrame = new PopupFrame(mActivity, content, mDatePickerViewGroup, mTabClickListener);
            mDatePickerViewGroup.setDatePickerListener(mDatePickerListener);
    	}else {
    		mDatePickerViewGroup = (DatePickerViewGroup) mPopupFrame.getContentView();
		}
    	if (minteSpan > 0) {
    	    mDatePickerViewGroup.setMinuteSpan(minteSpan);
    	}
    	
    	mDatePickerViewGroup.setTitle(mTitle, mTitleOnly);
    	
    	// While the popup is showing, only title and span are refreshed; type and time are
    	// ignored.
    	if (!mPopupFrame.hasShow()) {
	    	mDatePickerViewGroup.setDatePickerType(type);
	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(time);
	        mDatePickerViewGroup.setStartPageMonth(cal);
	        mDatePickerViewGroup.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	        // A fade is used only when a tab listener was given; otherwise the popup shows without
	        // it.
	        mPopupFrame.show(mTabClickListener == null ? false : fadeAnim);
    	}
    }

    public void show(int type, long time, int minteSpan, boolean fadeAnim, Integer colorStatusBarBg, Integer colorPopupFrameBg, int subType,
                     boolean localMode) {
        // Status bar colours arrive as Integer and are unboxed in the comparisons, so a null
        // throws there, is caught below and is logged.
        try {
            if (mPopupFrame == null) {
                mDatePickerViewGroup = DatePickerViewGroup.getDatePickerGroup(mActivity);
                ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView();
                mPopupFrame = new PopupFrame(mActivity, content, mDatePickerViewGroup, mTabClickListener);

                int navHeight = WwUtil.getNavBarHeight(mActivity);
                // Negative heights are clamped to 0 before being used as bottom padding, which
                // keeps the picker above the navigation bar.
                if (navHeight <= 0) {
                    navHeight = 0;
                }

                mPopupFrame.setPadding(0, 0, 0, navHeight);
                mDatePickerViewGroup.setDatePickerListener(mDatePickerListener);
                // Set only when the frame is first created, so the status bar colour restored on
                // dismiss is the one passed to that first call.
                mPopupFrame.setDisMissListener(new PopupFrame.IDismissListener() {
                    @Override
                    public void onDissmised() {
                        operateStatusBar(colorStatusBarBg);
                    }
                });
            } else {
                mDatePickerViewGroup = (DatePickerViewGroup) mPopupFrame.getContentView();
            }

            if (colorStatusBarBg != 0) {
                // While the popup is open, the status bar takes the popup background colour, or a
                // fixed default when that colour is 0.
                operateStatusBar(colorPopupFrameBg == 0 ? 0xA1000000 : colorPopupFrameBg);
            }

            if (minteSpan > 0) {
                mDatePickerViewGroup.setMinuteSpan(minteSpan);
            }

            mDatePickerViewGroup.setTitle(mTitle, mTitleOnly);
            mDatePickerViewGroup.setTip(mTip);
            // localMode is passed as the dismiss-when-done flag.
            mDatePickerViewGroup.setDismissWhenDone(localMode);
            if (!mPopupFrame.hasShow()) {
                mDatePickerViewGroup.setDatePickerType(type, subType);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                mDatePickerViewGroup.setStartPageMonth(cal);
                mDatePickerViewGroup.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                mPopupFrame.show(mTabClickListener == null ? false : fadeAnim);
            }
        } catch (Throwable e) {
            WwLog.e(TAG, e);
        }
    }

    private void operateStatusBar(Integer colorStatusBarBg) {
        // A colour of 0 leaves the status bar alone, and hosts that are not SuperActivity are
        // skipped.
        if (colorStatusBarBg == 0) {
            return;
        }

        if (mActivity instanceof SuperActivity) {
            ((SuperActivity) mActivity).adjustSystemStatusBar(null, colorStatusBarBg);
        }
    }
    /**
     * 分钟滚动
     */
    public void setMinuteWrapSelectorWheel(boolean wrapSelectorWheel) {
    	if (mDatePickerViewGroup != null) {
    		mDatePickerViewGroup.setMinuteWrapSelectorWheel(wrapSelectorWheel);
    	}
    }
    /**
     * 初始时默认tab
     */
    public void selectFirst(boolean clickFirst) {
    	if (mDatePickerViewGroup != null) {
    		// clickFirst true selects tab 0; false selects tab 1.
    		int firstIndex = 0;
    		if (!clickFirst) {
				firstIndex = 1;
			}
    		mDatePickerViewGroup.changeTabSelected(firstIndex);
    	}
    }
    
    public void changeSelectTab(int index) {
        if (mDatePickerViewGroup != null) {
            mDatePickerViewGroup.changeTabSelected(index);
        }
    }
}
