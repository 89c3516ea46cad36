/*
 * Draws an on/off switch from a track image and a cursor image inflated into this RelativeLayout,
 * with the state kept in mChecked. setChecked either requests a layout pass or runs a 100 ms
 * slide. In a layout pass, onLayout pins the cursor 3 dp inside the left or right end of the
 * track. At the end of a slide, the listener lays the cursor out at that same spot. Both paths use
 * track and cursor bounds cached by onLayout, so an animated change needs at least one layout pass
 * first.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class CommonSwitchView extends RelativeLayout {
    private static final String TAG = "CommonSwitchView";
    //滑动块移动用，表示将滑动块向右侧滑动
    private static final int FLAG_MOVE_TRUE = 0x01;
    //滑动块移动用，表示将滑动块向左侧滑动
    private static final int FLAG_MOVE_FALSE = 0x02;
    private ImageView mSwitchContainer = null;
    private ImageView mCursorView = null;
    private boolean mChecked = false;
    //动画效果
    private Animation mAnimation;
    //背景与滑块直接的边距--认为是3dp
    private int mMargin;
    private int mBgLeft;
    private int mBgRight;
    private int mCursorTop;
    private int mCursorBottom;
    private int mCursorLeft;
    private int mCursorRight;

    public CommonSwitchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Gap kept between the cursor and either end of the track, converted once to pixels.
        mMargin = WwUtil.dip2px(3.0f);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.common_switch_view_layout, this, true);
        mSwitchContainer = (ImageView) findViewById(R.id.switch_container);
        mCursorView = (ImageView) findViewById(R.id.switch_cursor);
    }

    public CommonSwitchView(Context context) {
        this(context, null);
    }

    /**
     * Runs from onFinishInflate, so it applies only when the view comes from XML; the switch
     * starts off, with the off images.
     */
    private void init() {
        mSwitchContainer.setBackgroundResource(R.drawable.common_switch_bg_off);
        mCursorView.setBackgroundResource(R.drawable.common_switch_cursor_off);
        mChecked = false;
    }

    /**
     * Flips the state without animation, so the cursor jumps in the next layout pass.
     */
    public void toggle() {
        initChecked(!mChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void initChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * A call with the current state does nothing. The state is stored before the slide starts, so
     * isChecked already reports the new value while the cursor is still moving.
     */
    public void setChecked(boolean checked, boolean needAnimation) {
        if (checked == mChecked) {
            return;
        }
        mChecked = checked;
        if (needAnimation) {
            cursorMove(checked ? FLAG_MOVE_TRUE : FLAG_MOVE_FALSE);
        } else {
            requestLayout();
        }
    }

    /**
     * 根据滑块状态，对滑块进行移动
     *
     * @param currentMoveFlag 决定滑块向左侧还是右侧移动
     **/
    private void cursorMove(final int currentMoveFlag) {
        // Cancels a slide still running, so quick toggles do not stack animations.
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        mAnimation = null;
        int changeWidth = 0, distination = 0;
        if (currentMoveFlag == FLAG_MOVE_TRUE) {
            // Distance from the cursor's right edge to the track end, less the margin. Example:
            // track 0..100, margin 6, cursor width 40 at 6..46 gives 100 - 46 - 6 = 48.
            changeWidth = mBgRight - mCursorRight - mMargin;
            mAnimation = new TranslateAnimation(distination, distination + changeWidth, 0, 0);
        } else {
            changeWidth = mCursorLeft - mBgLeft - mMargin;
            // Mirror of the rightward case: distance from the cursor's left edge back to the
            // margin at the track start.
            mAnimation = new TranslateAnimation(distination, distination - changeWidth, 0, 0);
        }
        mAnimation.setDuration(100);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setFillEnabled(true);
        mAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WwLog.w(TAG, "layoutCursor");
                // TranslateAnimation only shifts where the cursor is drawn, so its real bounds are
                // set here to the spot onLayout would compute, and then the images are swapped to
                // match mChecked.
                if (currentMoveFlag == FLAG_MOVE_TRUE) {
                    mCursorRight = mBgRight - mMargin;
                    mCursorLeft = mCursorRight - mCursorView.getWidth();
                } else {
                    mCursorLeft = mBgLeft + mMargin;
                    mCursorRight = mCursorLeft + mCursorView.getWidth();
                }
                mCursorView.layout(mCursorLeft, mCursorTop, mCursorRight, mCursorBottom);
                changeCursorState();
            }
        });
        mCursorView.startAnimation(mAnimation);
    }



    private void changeCursorState() {
        setCursorDrawable();
    }


    private void setCursorDrawable() {
        if (mChecked) {
            mCursorView.setBackgroundResource(R.drawable.common_switch_cursor_on);
            mSwitchContainer.setBackgroundResource(R.drawable.common_switch_bg_on);
        } else {
            mCursorView.setBackgroundResource(R.drawable.common_switch_cursor_off);
            mSwitchContainer.setBackgroundResource(R.drawable.common_switch_bg_off);
        }
    }

    /**
     * Only lowers the track's alpha to 0.4, and only while checked; the enabled state and the
     * cursor are left as they are.
     */
    public void setSwitchDisable() {
        if (mChecked) {
            mSwitchContainer.setAlpha(0.4f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The XML layout places both children first. The cursor's horizontal position is then
        // replaced based on mChecked, while its top and bottom stay as laid out. Example: track
        // 0..100, margin 6, cursor width 40 gives 54..94 when checked and 6..46 when not.
        super.onLayout(changed, l, t, r, b);
        mBgLeft = mSwitchContainer.getLeft();
        mBgRight = mSwitchContainer.getRight();
        if (mChecked) {
            mCursorRight = mBgRight - mMargin;
            mCursorLeft = mCursorRight - mCursorView.getWidth();
        } else {
            mCursorLeft = mBgLeft + mMargin;
            mCursorRight = mCursorLeft + mCursorView.getWidth();
        }
        setCursorDrawable();
        mCursorTop = mCursorView.getTop();
        mCursorBottom = mCursorView.getBottom();
        mCursorView.layout(mCursorLeft, mCursorTop, mCursorRight, mCursorBottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
