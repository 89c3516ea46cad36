/*
 * Runs a single floating overlay widget that combines a web-icon petal area and a voice/video call
 * area, lets the user drag it, and snaps it to the nearest side edge on release. Touches on either
 * area are forwarded to onTouchEvent, which moves the window by writing x and y into the shared
 * static mWmLayoutParams and then calls updateAnimFloat to slide it to an edge. At the end of that
 * slide it restores the click listeners and saves the position through FloatWindowUtils.
 * resetFloatParams reads that saved position back whenever the window is added. The flags
 * hasFloatWindow and isVoiceOrVideo decide which areas show() reveals and whether the dismiss
 * methods remove the whole window.
 */
package com.tencent.wework.common.views.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.util.VoipUtil;

import java.util.List;

public class FloatIconLayout extends LinearLayout {

    private static final String TAG = "FloatIconLayout";
    // 按压状态的超时时间
    private static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Screen metrics are read once when the class is initialised; in landscape the code uses
     * SCREEN_HEIGHT as the horizontal extent instead of re-reading them.
     */
    private static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    private static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    /**
     * Midpoint plus one: for a 1080 px wide screen this is 541. It is the left/right split
     * threshold and the distance that maps to a 500 ms slide.
     */
    private static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2 + 1;
    private static final int STATUS_BAR_HEIGHT = WwUtil.getStatusBarHeight();
    private static final int TOP_BAR_HEIGHT = WwUtil.getDimen(R.dimen.top_bar_view_height);
    public static final int NAV_BAR_HEIGHT = WwUtil.getNavBarHeight(WwUtil.APPLICATION_CONTEXT);
    private static final int BOTTOM_TAB_HEIGHT = WwUtil.getDimen(R.dimen.main_bottom_tab_height);
    /**
     * Shared by every instance; all position changes write x and y here before updateViewLayout.
     * With LEFT|TOP gravity, x and y are offsets from the top-left corner.
     */
    public static WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();
    static {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ERROR.
        mWmLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mWmLayoutParams.format = PixelFormat.RGBA_8888;
        mWmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL passes touches outside the widget to the windows below, and
        // NOT_FOCUSABLE keeps key input with the app underneath.
        mWmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    private WindowManager mWindowManager;
    private FloatPetalLayout mFloatPetalLayout;
    private LinearLayout mRootLayout;
    private LinearLayout mRootFloatLayout;
    private LinearLayout mFloatIconContent;
    private LinearLayout mVoiceVideoContent;
    private View mVoiceFloatDivider;
    private ImageView mVoiceVideoBg;
    private TextView mRingTime;
    private View mPlaceView;

    /**
     * Half the platform slop, so a drag begins after less finger movement than the system default.
     */
    private int mTouchSlop;
    // 超过此系统时间后，移动时取消按压状态
    private long mTapTimeoutMillis = 0;
    // 上一次ACTION_DOWN事件发生的位置坐标
    private Point mDownPosition = new Point();
    // 是否仍处于点击范围内
    private boolean mAlwaysInTapRegion = true;
    private ValueAnimator mAnimator = null;
    /**
     * Set through setHasFloatWindow; show() and dismissVoiceVideoContent read it.
     */
    private boolean hasFloatWindow = false;
    /**
     * True while a call is shown; it keeps the window attached when the web icon is dismissed and
     * makes unHideWebIcon re-snap to an edge.
     */
    private boolean isVoiceOrVideo = false;
    private boolean mIsHWOpenTalk;//是否是华为开音视频
    private boolean isFloatLeft = false;
    /**
     * Reused output buffer for getLocationOnScreen, which avoids an allocation on every touch.
     */
    private int[] location = new int[2];
    /**
     * Drawable id of the current edge background. The show/dismiss call methods map it between the
     * plain and call (vv) variants of the same side, so it must always hold one of the four edge
     * drawables for that mapping to apply.
     */
    private int mLastFloatIconBg;
    private View.OnClickListener mVoiceVideoListener;
    private View.OnClickListener mWebIconListener;
    /**
     * Last position read from FloatWindowUtils; null means nothing was saved, and resetFloatParams
     * then falls back to defaults.
     */
    private static Point sPoint;

    public void setItemView(List<FloatPetalViewInfo> data, boolean isForceUpdate) {
        mFloatPetalLayout.setData(data, isForceUpdate);
    }

    public void setRemoveView(FloatPetalViewInfo info) {
        mFloatPetalLayout.setRemoveView(info);
    }

    public void setForceUpdate(boolean forceUpdate) {
        mFloatPetalLayout.setForceUpdate(forceUpdate);
    }

    public FloatIconLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
        // With attachToRoot true, inflate returns the root, so mRootLayout is this view itself;
        // that is why addView(mRootLayout) and removeView(this) refer to the same window.
        mRootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.float_window_layout, this, true);
        mRootFloatLayout = (LinearLayout) mRootLayout.findViewById(R.id.float_root_layout);
        mFloatPetalLayout = (FloatPetalLayout) mRootLayout.findViewById(R.id.float_view);
        mFloatIconContent = (LinearLayout)mRootLayout.findViewById(R.id.float_icon_content);
        mVoiceVideoContent = (LinearLayout)mRootLayout.findViewById(R.id.voice_video_content);
        mVoiceFloatDivider = mRootLayout.findViewById(R.id.voice_float_divider);
        mVoiceVideoBg = (ImageView)mRootLayout.findViewById(R.id.voice_video_bg);
        mRingTime = (TextView)mRootLayout.findViewById(R.id.ring_time);
        mPlaceView = mFloatIconContent.findViewById(R.id.place_view);
        // setElevation takes pixels, so the shadow depth does not scale with screen density.
        ViewCompat.setElevation(mRootFloatLayout, 8);
        mWindowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public FloatIconLayout(Context context) {
        this(context, null);
    }

    /**
     * Sections are made visible before the window is added, so the first layout pass measures the
     * final content.
     */
    public void show() {
        WwLog.d(TAG,"show()");
        this.setVisibility(VISIBLE);
        if (hasFloatWindow) {
            showWebFloatContent();
        }
        if (isVoiceOrVideo) {
            showVoiceVideoContent();
        }
        addView2WindowManager();
    }

    /**
     * Does nothing without overlay permission. Any WindowManager exception, such as adding a view
     * that is already attached, is logged and not rethrown.
     */
    private void addView2WindowManager(){
        try {
            Activity curActivity = WwActivityManager.getInstance().getTopActivity();
            if (!FloatWindowUtils.getInstance().hasWindowOverlayPerm(curActivity)){
                return;
            }
            // Positions the window from the saved point and picks the matching edge background
            // before it appears.
            resetFloatParams();
            mWindowManager.addView(mRootLayout, mWmLayoutParams);
        } catch (Exception e){
            WwLog.e(TAG, "addView err: ", e);
        }
    }

    /**
     * Ending a running slide first makes its end listener rebuild the icon children and reinstall
     * listeners before the area is hidden.
     */
    public void hideWebIcon() {
        if(isAnimRunning()) {
            mAnimator.end();
        }
        mFloatIconContent.setVisibility(GONE);
        if (isVoiceOrVideo) {
            mVoiceFloatDivider.setVisibility(GONE);
        }
    }

    /**
     * Skips the reveal when an expanded item is open, when the screen is not in portrait, or when
     * the icon already shows.
     */
    public void unHideWebIcon() {
        //横屏模式下不显示
        if (FloatExpandItemLayout.isCurrentExpand || !FloatWindowUtils.isPortraitSpace() || isWebIconShowing()) {
            return;
        }
        if (isAnimRunning()) {
            mAnimator.end();
        }
        if (mFloatPetalLayout.getChildCount() > 0) {
            mFloatIconContent.setVisibility(VISIBLE);
            if (isVoiceOrVideo && isVoiceVideoShowing()) {
                mVoiceFloatDivider.setVisibility(VISIBLE);
            }
            // With a call shown, the widget is re-snapped to the side its centre is on. For
            // example, at x=100 with width 200, the centre is 200, which is below 541, so it goes
            // to x=0.
            if (isVoiceOrVideo) {
                getLocationOnScreen(location);
                if (location[0] + getMeasuredWidth() / 2 < HALF_SCREEN_WIDTH) {
                    updateLocationInScreen(0, mWmLayoutParams.y);
                } else {
                    updateLocationInScreen(SCREEN_WIDTH, mWmLayoutParams.y);
                }
            }
        }
    }

    /**
     * Clears the petals. The whole window is removed only when no call area needs it, and the
     * params are then reset so the next add starts from the saved point.
     */
    public void dismissWebIcon() {
        try {
            mVoiceFloatDivider.setVisibility(GONE);
            mFloatIconContent.setVisibility(GONE);
            mFloatPetalLayout.removeAllViews();
            if (!isVoiceOrVideo) {
                mWindowManager.removeView(this);
                resetFloatParams();
            }
        } catch (Exception e){
            Log.w(TAG, "dismissWebIcon err: ", e);
        }
    }

    public void clearPetalLayoutData() {
        mFloatPetalLayout.clearCurrentData();
    }

    public List<FloatPetalViewInfo> getCurrentData() {
        return mFloatPetalLayout.getCurrentData();
    }

    /**
     * Raw screen coordinates are used because the window moves under the finger, which would make
     * view-relative coordinates drift. Touches are ignored while a snap animation runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimRunning()) {
            return false;
        }
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean portraitSpace = FloatWindowUtils.isPortraitSpace();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.i(TAG, "onTouchEvent ACTION_DOWN");
                mDownPosition.x = x;
                mDownPosition.y = y;
                mAlwaysInTapRegion = true;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                getLocationOnScreen(location);
                int width = getMeasuredWidth();
                int moveWidth;
                // The centre is compared against half the horizontal extent. Example in portrait
                // at 1080 px: x=700 with width 200 gives a centre of 800, which is 541 or more, so
                // moveWidth = 1080-200-700 = 180 and the widget slides right.
                if (location[0] + width / 2 < (portraitSpace ? HALF_SCREEN_WIDTH : SCREEN_HEIGHT / 2)) {
                    moveWidth = 0 - location[0];
                    isFloatLeft = true;
                } else {
                    moveWidth = (portraitSpace ? SCREEN_WIDTH : SCREEN_HEIGHT) - width - location[0];
                    isFloatLeft = false;
                }
                updateAnimFloat(moveWidth, location[0]);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mAlwaysInTapRegion) {
                    final int deltaX = x - mDownPosition.x;
                    final int deltaY = y - mDownPosition.y;
                    // Once movement exceeds the slop, the gesture becomes a drag. The circular
                    // background is shown and the click listeners are removed so that the release
                    // does not fire a click; updateAnimFloat reinstalls them afterwards.
                    if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
                        mRootFloatLayout.setBackgroundResource(isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_circle_bg : R.drawable.widget_float_action_circle_bg);
                        mAlwaysInTapRegion = false;
                        if (isVoiceOrVideo) {
                            mVoiceVideoContent.setOnClickListener(null);
                        }
                        mFloatIconContent.setOnClickListener(null);
                    }
                } else {
                    // Centres the widget under the finger, taking STATUS_BAR_HEIGHT off the raw Y
                    // before it is used as the window y.
                    updateLocationInScreen(x - getMeasuredWidth() / 2, y - getMeasuredHeight() / 2 - STATUS_BAR_HEIGHT);
                }
                break;
            }
        }

        // A disabled view consumes the event only if it is clickable, matching the platform View
        // behaviour.
        if (!isEnabled()) {
            return isClickable();
        }
        super.onTouchEvent(event);
        if (isClickable()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The pressed state lasts only until the tap timeout; a move after that
                    // deadline clears it.
                    mTapTimeoutMillis = SystemClock.uptimeMillis() + TAP_TIMEOUT;
                    setPressed(true); //按压效果
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (SystemClock.uptimeMillis() > mTapTimeoutMillis) {
                        setPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release still pressed and never past the slop counts as a tap and is
                    // reported as consumed.
                    if (isPressed() && mAlwaysInTapRegion) {
                        boolean isSound = isSoundEffectsEnabled();
                        setSoundEffectsEnabled(false);
                        setSoundEffectsEnabled(isSound);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * move is the horizontal distance to the edge and x the starting left. The animator runs from
     * 0 to 1, and each frame places the window at x + move*fraction.
     */
    private void updateAnimFloat(final int move, final int x) {
        if (isAnimRunning()) {
            return;
        }
        final int height = getMeasuredHeight();
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                final int valueMove = (int) (move * value);
                // Each frame clamps y to the range [TOP_BAR_HEIGHT, SCREEN_HEIGHT - height -
                // BOTTOM_TAB_HEIGHT/2], so a drag that ends over the top bar or bottom tabs is
                // pulled back inside.
                if (mWmLayoutParams.y < TOP_BAR_HEIGHT) {
                    mWmLayoutParams.y = TOP_BAR_HEIGHT;
                }
                if (mWmLayoutParams.y + height >= SCREEN_HEIGHT - BOTTOM_TAB_HEIGHT / 2) {
                    mWmLayoutParams.y = SCREEN_HEIGHT - height - BOTTOM_TAB_HEIGHT / 2;
                }

                updateLocationInScreen(x + valueMove, mWmLayoutParams.y);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The side decides child order: on the left the placeholder comes before the
                // petals, on the right after them, so the petals sit on the inner side of the
                // edge.
                if (isFloatLeft) {
                    mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_left_bg : R.drawable.widget_float_action_left_bg;
                    mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
                    mFloatIconContent.removeAllViews();
                    mFloatIconContent.addView(mPlaceView);
                    mFloatIconContent.addView(mFloatPetalLayout);
                } else {
                    mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_right_bg : R.drawable.widget_float_action_right_bg;
                    mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
                    mFloatIconContent.removeAllViews();
                    mFloatIconContent.addView(mFloatPetalLayout);
                    mFloatIconContent.addView(mPlaceView);
                }
                // With no movement, the widget was already at an edge. The side is taken from x
                // against half the screen width instead of from isFloatLeft.
                if (move == 0) {
                    if (isFloatLeft) {
                        mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_left_bg : R.drawable.widget_float_action_left_bg;
                    } else {
                        mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_right_bg : R.drawable.widget_float_action_right_bg;
                    }
                    mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
                    if (x > SCREEN_WIDTH / 2) {
                        mFloatIconContent.removeAllViews();
                        mFloatIconContent.addView(mFloatPetalLayout);
                        mFloatIconContent.addView(mPlaceView);
                    } else {
                        mFloatIconContent.removeAllViews();
                        mFloatIconContent.addView(mPlaceView);
                        mFloatIconContent.addView(mFloatPetalLayout);
                    }
                }
                // Restores the listeners that the drag removed in ACTION_MOVE.
                if (isVoiceOrVideo) {
                    mVoiceVideoContent.setOnClickListener(mVoiceVideoListener);
                }
                mFloatIconContent.setOnClickListener(mWebIconListener);

                //保存位置
                FloatWindowUtils.getInstance().saveLastIconPos(new Point(mWmLayoutParams.x, mWmLayoutParams.y));
            }
        });
        // Duration scales with distance: moving 270 px on a 1080 px screen gives 270*500/541,
        // about 249 ms. A move of 0 gives 0 ms, so the end listener runs right away.
        mAnimator.setDuration((long) (Math.abs(move) * 500.0 / HALF_SCREEN_WIDTH));
        mAnimator.start();
    }

    private boolean isAnimRunning() {
        if (mAnimator == null) {
            return false;
        }
        // A null animator means no slide has ever started.
        return mAnimator.isStarted() && mAnimator.isRunning();
    }

    private void updateLocationInScreen(int x, int y) {
        mWmLayoutParams.x = x;
        mWmLayoutParams.y = y;
        updateRootLayout();
    }

    /**
     * If the window is not attached it is added first. That path runs resetFloatParams, which
     * rewrites x and y from the saved point before updateViewLayout applies them.
     */
    public void updateRootLayout() {
        if (!isAddedWindowManager()) {
            addView2WindowManager();
        }

        try {
            mWindowManager.updateViewLayout(mRootLayout, mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "updateRootLayout err: ", e);
        }
    }

    /**
     * Treats the view as attached only when it has WindowManager params and a parent, both of
     * which WindowManager.addView sets.
     */
    private boolean isAddedWindowManager() {
        return null != mRootLayout.getLayoutParams() && mRootLayout.getLayoutParams() instanceof WindowManager.LayoutParams
                && null != mRootLayout.getParent();
    }

    /**
     * Swaps a plain edge background for its call variant on the same side. The placeholder is made
     * INVISIBLE rather than GONE, so it still reserves its space.
     */
    public void showVoiceVideoContent() {
        mVoiceVideoContent.setVisibility(VISIBLE);
        if (mLastFloatIconBg == R.drawable.widget_float_action_right_bg) {
            mLastFloatIconBg = R.drawable.widget_vv_float_action_right_bg;
        }
        if (mLastFloatIconBg == R.drawable.widget_float_action_left_bg) {
            mLastFloatIconBg = R.drawable.widget_vv_float_action_left_bg;
        }
        mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
        mPlaceView.setVisibility(INVISIBLE);

        if (isWebIconShowing()) {
            mVoiceFloatDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Swaps a call background back to plain and snaps to that side's edge. The two checks run in
     * sequence, but at most one can match because the first rewrites the id to a plain variant.
     */
    public void dismissVoiceVideoContent(boolean isCloseAll) {
        mPlaceView.setVisibility(GONE);
        mVoiceVideoContent.setVisibility(GONE);
        mVoiceFloatDivider.setVisibility(GONE);
        if (mLastFloatIconBg == R.drawable.widget_vv_float_action_right_bg) {
            mLastFloatIconBg = R.drawable.widget_float_action_right_bg;
            updateLocationInScreen(SCREEN_WIDTH, mWmLayoutParams.y);
        }
        if (mLastFloatIconBg == R.drawable.widget_vv_float_action_left_bg) {
            mLastFloatIconBg = R.drawable.widget_float_action_left_bg;
            updateLocationInScreen(0, mWmLayoutParams.y);
        }
        mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
        // On full close, the window is removed only if no web float remains and there are no
        // petals. The ring text and colour are reset for the next call, and the position is saved.
        if (isCloseAll) {
            if (!hasFloatWindow && mFloatPetalLayout.getChildCount() <= 0) {
                try {
                    mWindowManager.removeView(this);
                    resetFloatParams();
                }catch (Exception e){
                    Log.w(TAG, "dismissVoiceVideoContent err: ", e);
                }
            }
            mRingTime.setText(WwUtil.getString(R.string.float_window_vv_wait_answer));
            mRingTime.setTextColor(WwUtil.getColor(R.color.voip_float_text_color));

            getLocationOnScreen(location);
            FloatWindowUtils.getInstance().saveLastIconPos(new Point(mWmLayoutParams.x, mWmLayoutParams.y));
        }
    }

    /**
     * Hidden in landscape desktop mode. The icon area is revealed only when petals exist and the
     * app is in the foreground.
     */
    public void showWebFloatContent() {
        if (!FloatWindowUtils.isPortraitSpace() && WwUtil.isDesktopMode()) {
            return;
        }
        if (mFloatPetalLayout.getChildCount() > 0 && !AppStatusUtil.isAppInBackground()) {
            mFloatIconContent.setVisibility(VISIBLE);
        }
    }

    public void setVoiceVideoBg(boolean isHWOpenTalk, boolean isMaskMicroPhone) {
        mIsHWOpenTalk = isHWOpenTalk;
        if (isHWOpenTalk) {//华为音视频通话
            // isMaskMicroPhone selects the off icon; the HW flag selects the video or voice set.
            mVoiceVideoBg.setBackground(getResources().getDrawable(isMaskMicroPhone ? R.drawable.videocall_off : R.drawable.videocall_on));
        } else {
            mVoiceVideoBg.setBackground(getResources().getDrawable(isMaskMicroPhone ? R.drawable.voicecall_off : R.drawable.voicecall_on));
        }
    }

    public void setRingTime(String time, VoipEvent voipEvent) {
        // Ringing and exit show the text as given. Exit also ends call mode, removes the call
        // click listener, shows the off icon and switches to the "over" text colour.
        if (voipEvent == VoipEvent.STATE_RING ||  voipEvent == VoipEvent.STATE_EXIT_ROOM) {
            mRingTime.setText(time);
            if (voipEvent == VoipEvent.STATE_EXIT_ROOM) {
                mVoiceVideoContent.setOnClickListener(null);
                isVoiceOrVideo = false;
                setVoiceVideoBg(mIsHWOpenTalk, true);//挂断status设置为true
                mRingTime.setTextColor(WwUtil.getColor(R.color.voip_float_over_text_color));
            }
            if (voipEvent == VoipEvent.STATE_RING) {
                mRingTime.setTextColor(WwUtil.getColor(R.color.voip_float_text_color));
            }
        }

        if (voipEvent == VoipEvent.STATE_MEMBER_TALK_CHANGE || voipEvent == VoipEvent.STATE_ENTER_ROOM) {
            // Numeric text is treated as a count and formatted by VoipUtil.toTimeCountString; any
            // other text is shown unchanged.
            if (StringUtil.isNumeric(time)) {
                mRingTime.setText(VoipUtil.toTimeCountString(Long.parseLong(time)));
            } else {
                mRingTime.setText(time);
            }
        }

        // Re-applies the layout so the window resizes to the new text width, adding the window if
        // it is detached.
        updateRootLayout();
    }

    public void resetFloatParams() {
        sPoint = FloatWindowUtils.getLastIconPos();
        boolean isPortraitSpace = FloatWindowUtils.isPortraitSpace();
        int defaultX = isPortraitSpace ? SCREEN_WIDTH : SCREEN_HEIGHT;
        // In landscape only the side is kept. Example: with a saved x of 900 and 541 as the
        // threshold, the window goes to SCREEN_HEIGHT, the right edge. With no saved point, it
        // sits at the right edge with y = TOP_BAR_HEIGHT.
        mWmLayoutParams.x = sPoint == null ? defaultX : isPortraitSpace ? sPoint.x : (sPoint.x > HALF_SCREEN_WIDTH ? SCREEN_HEIGHT : 0);
        mWmLayoutParams.y = sPoint == null ? TOP_BAR_HEIGHT : sPoint.y;
        // The side is taken against half the horizontal extent and chooses the matching
        // background, with the call variant used when the call area is visible.
        if (mWmLayoutParams.x > defaultX / 2) {
            mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_right_bg : R.drawable.widget_float_action_right_bg;
        } else {
            mLastFloatIconBg = isVoiceVideoShowing() ? R.drawable.widget_vv_float_action_left_bg : R.drawable.widget_float_action_left_bg;
        }
        mRootFloatLayout.setBackgroundResource(mLastFloatIconBg);
    }

    public void setOnWebIconClickListener(View.OnClickListener mOnClickListener) {
        // Forwards touches from the icon area to onTouchEvent, so a drag that starts on this child
        // still moves the window.
        mFloatIconContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchEvent(motionEvent);
            }
        });
        mWebIconListener = mOnClickListener;
        mFloatIconContent.setOnClickListener(mWebIconListener);
    }

    public void setOnVoiceClickListener(View.OnClickListener mOnVoiceClickListener) {
        // Same forwarding for the call area, so drags work from either section.
        mVoiceVideoContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onTouchEvent(motionEvent);
            }
        });

        mVoiceVideoListener = mOnVoiceClickListener;
        mVoiceVideoContent.setOnClickListener(mVoiceVideoListener);
    }

    public boolean isVoiceVideoShowing() {
        return mVoiceVideoContent.getVisibility() == VISIBLE;
    }

    public boolean isWebIconShowing() {
        // The area also needs children; after the snap rebuild it always holds at least the
        // placeholder.
        return mFloatIconContent.getVisibility() == VISIBLE && mFloatIconContent.getChildCount() > 0;
    }

    public void setHasFloatWindow(boolean hasFloatWindow) {
        this.hasFloatWindow = hasFloatWindow;
    }

    public void setVoiceOrVideo(boolean isVoiceOrVideo) {
        this.isVoiceOrVideo = isVoiceOrVideo;
    }

    public boolean isVoiceOrVideo() {
        return this.isVoiceOrVideo;
    }

    private static FloatIconLayout sFloatIconLayout = null;
    /**
     * Created lazily from the application context under a class lock, so the widget outlives any
     * single Activity.
     */
    public static FloatIconLayout getInstance() {
        if (sFloatIconLayout == null) {
            synchronized (FloatIconLayout.class) {
                if (sFloatIconLayout == null) {
                    sFloatIconLayout = new FloatIconLayout(WwUtil.APPLICATION_CONTEXT);
                }
            }
        }
        return sFloatIconLayout;
    }
}
