/*
 * Draws and drives a pull-to-refresh header for a host reached through RefreshHost. It paints a
 * background band as tall as the host's negative offset, three RefreshCell balls, and a tip strip
 * with icon and text that slides in and out. setRefreshState is the state machine. onRelease and
 * onPullFinished move from pulling to settling and, through host scroll callbacks, on to
 * refreshing or back to wait. Leaving refreshing hides the balls, and a result state slides the
 * tip in; leaving a result state hides it and returns to wait. Two PropertyAnimators animate
 * offsetY and alphaValue by name, and every setter posts an invalidate to the host.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.refresh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource.DensityUtils;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.Animation;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.AnimationStep;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.AnimatorListener;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.PropertyAnimator;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.PropertyValue;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation.SmoothInterpolator;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util.DrawableUtils;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util.ResourceMap;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util.TextPainter;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.LabelSize;

public class RefreshHeader implements RefreshIndicator {
    public static final int PADDING_SMALL = DensityUtils.dpToPx(12.0F);
    public static final int PADDING_MEDIUM = DensityUtils.dpToPx(18.0F);
    public static final int HEADER_HEIGHT = DensityUtils.dpToPx(36.0F);

    // default refresh state
    public static final int STATE_REFRESH_WAIT = 0;

    // refreshing state
    private static final int STATE_REFRESHING = 1;

    // refresh succeeded state
    public static final int STATE_REFRESH_SUC = 2;

    // refresh failed state
    public static final int STATE_REFRESH_FAIL = 3;

    // user is pulling finger
    public static final int STATE_PULLING = 4;

    // scrolling back into place after release
    public static final int STATE_REFRESH_SETTLING = 5;

    /**
     * In this state refreshTask finishes without waiting for the release animation, and isBusy
     * counts it as busy.
     */
    public static final int STATE_REFRESH_NOT_CARE = 6;

    // 下拉刷新状态标志
    public int refreshState = STATE_REFRESH_WAIT;

    // 下拉刷新提示框文字和图标间距
    public int textColor = DensityUtils.Dimens.DP_8;

    // 下拉刷新提示框文字
    public String successText = "uifw_recycler_pull_down_refresh_suc";
    /**
     * Registered with resourceMap under successText. draw reads its width and height to center the
     * tip.
     */
    public LabelSize successLabel = new LabelSize();
    public String failText = "uifw_recycler_pull_down_refresh_fail";
    public LabelSize failLabel = new LabelSize();

    // 下拉刷新出发点距离
    public int refreshThreshold = DensityUtils.Dimens.DP_36;

    /**
     * Shared by the background, the tip text and its color. draw resets color and text size each
     * time.
     */
    Paint paint = new Paint();

    // refresh host
    public RefreshHost host;
    /**
     * Vertical position of the tip strip: -HEADER_HEIGHT is fully hidden and 0 is fully shown.
     */
    private float offsetY;
    /**
     * Layer opacity factor for the tip strip, animated between 0.5 and 1 and drawn as 255*alpha.
     */
    private float alpha;
    private PropertyAnimator releaseAnimator;
    private PropertyAnimator pullAnimator;

    // should the icon of refresh tip be visible
    private boolean showIcon = true;
    public Drawable pullDrawable;
    public Drawable failDrawable;
    public Drawable successDrawable;
    private int ballColor;

    public int backgroundColor = 0;
    private int tipsBackground;

    /**
     * When non-empty, replaces the success or fail text in the tip. refreshTask clears it.
     */
    private String overrideText;

    /**
     * Selects the success text, label and icon when true, and the failure ones when false.
     */
    private boolean useSuccess = false;
    /**
     * Theme index: -1, 0, 1 and 2 come from applyTheme, and 3 marks custom colors set by
     * setColors.
     */
    private int themeStyle;
    ResourceMap resourceMap;
    private RefreshCell[] cells;

    /**
     * Posted when a result state turns into pulling. The NOT_CARE check is evaluated when it runs,
     * after that transition has stored STATE_PULLING, so unless the state changed again it waits
     * for the release animation. It then restores the default tip text and icon and moves to
     * settling.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            finishRefresh(new Runnable() {

                @Override
                public void run() {
                    overrideText = null;
                    resourceMap.put(successText, successLabel);
                    resourceMap.put(failText, failLabel);
                    showIcon = true;
                    setRefreshState(STATE_REFRESH_SETTLING);
                }

            }, refreshState == STATE_REFRESH_NOT_CARE);
        }

    };

    public RefreshHeader(RefreshHost host, boolean customBg) {
        this.host = host;
        resourceMap = new ResourceMap();
        resourceMap.setTextSize(DensityUtils.dpToPx(12.0F));
        resourceMap.put(successText, successLabel);
        resourceMap.put(failText, failLabel);
        // Exactly three balls, matching the fixed loops in setColors and applyTheme.
        cells = new RefreshCell[3];

        for (int i = 0; i < 3; i++) {
            cells[i] = new RefreshCell(this, i);
        }
        // Colors and tinted icons must exist before the first draw, so the native theme (-1) is
        // applied here.
        applyTheme(-1);
        // The tip starts fully hidden above the top edge.
        setOffsetY(-HEADER_HEIGHT);
        setAlphaValue(1);
        // Slides the tip in: offsetY goes from -HEADER_HEIGHT to 0 and alpha from 0.5 to 1 over
        // 200 ms.
        pullAnimator = PropertyAnimator.of(this, PropertyValue.of(
                "offsetY", -HEADER_HEIGHT, 0), PropertyValue.of(
                "alphaValue", 0.5f, 1));
        pullAnimator.setDuration(200);
        pullAnimator.setInterpolator(new SmoothInterpolator());
        pullAnimator.setStep(new AnimationStep(2));

        // The exact reverse of pullAnimator, used to slide the tip back out.
        releaseAnimator = PropertyAnimator.of(this, PropertyValue.of(
                "offsetY", 0, -HEADER_HEIGHT), PropertyValue.of(
                "alphaValue", 1, 0.5f));
        releaseAnimator.setDuration(200);
        releaseAnimator.setInterpolator(new SmoothInterpolator());
        releaseAnimator.setStep(new AnimationStep(3));
    }

    /**
     * Labels used only for logging. An unknown state gives "".
     */
    private String stateName(int state) {
        if (state == STATE_REFRESH_FAIL)
            return "failed";
        else if (state == STATE_REFRESH_NOT_CARE)
            return "notcare";
        else if (state == STATE_REFRESHING)
            return "refreshing";
        else if (state == STATE_PULLING)
            return "pulling";
        else if (state == STATE_REFRESH_SUC)
            return "succ";
        else if (state == STATE_REFRESH_SETTLING)
            return "settlling";
        else if (state == STATE_REFRESH_WAIT)
            return "wait";
        else
            return "";
    }

    private void setRefreshState(int refreshState) {
        // Setting the same state again is a no-op, so no side effects repeat.
        if (refreshState == this.refreshState)
            return;
        Log.e("QBRefreshHeader", "setRefreshState:old=" + stateName(this.refreshState) + ","
                + "new=" + stateName(refreshState));

        switch (this.refreshState) {
            case STATE_REFRESH_WAIT:
            case STATE_REFRESH_SETTLING:
                // The new state is stored before onRefreshDone runs, so the host already sees
                // isBusy() true. Any other target from wait or settling only falls through and is
                // stored.
                if (refreshState == STATE_REFRESHING) {
                    for (int i = 0; i < cells.length; i++)
                        cells[i].reset();
                    this.refreshState = refreshState;
                    host.onRefreshDone();
                    return;
                }
                break;
            case STATE_REFRESHING:
                // Leaving refreshing always hides the balls. Only a success or fail result also
                // slides the tip in.
                if (refreshState == STATE_REFRESH_SUC || refreshState == STATE_REFRESH_FAIL)
                    playHideAnimation();
                hideAll();
                break;
            case STATE_REFRESH_SUC:
            case STATE_REFRESH_FAIL:
            case STATE_REFRESH_NOT_CARE:
                // pulling hides the tip and schedules refreshTask, while settling waits for the
                // host scroll before returning to wait. There is no case for the pulling state
                // itself, so any change from it is simply stored.
                if (refreshState == STATE_PULLING) {
                    hideAll();
                    finishRefresh(null, false);
                    host.post(refreshTask);
                } else if (refreshState == STATE_REFRESH_SETTLING) {
                    hideAll();
                    host.runAfterScroll(new RefreshCallback() {

                        @Override
                        public void onDone() {
                            setRefreshState(STATE_REFRESH_WAIT);
                        }

                    });
                }
                break;
        }
        this.refreshState = refreshState;
    }

    /**
     * Despite its name, this brings the tip into view: any release in progress is cancelled and
     * the slide-in animator is started.
     */
    void playHideAnimation() {
        releaseAnimator.cancel();
        pullAnimator.start();
    }

    /**
     * A null task is allowed. When not immediate, a one-shot listener runs the task after the
     * slide-out ends and then removes itself. When immediate, the task runs now and no slide-out
     * starts.
     */
    void finishRefresh(final Runnable task, boolean immediately) {
        pullAnimator.cancel();
        if (!immediately) {
            releaseAnimator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (task != null)
                        task.run();
                    releaseAnimator.removeListener(this);
                    super.onAnimationEnd(animation);
                }

            });
            releaseAnimator.start();
        } else {
            if (task != null)
                task.run();
        }
    }

    /**
     * Called by the animators through the property names "offsetY" and "alphaValue", so each frame
     * triggers a host redraw.
     */
    public void setOffsetY(float offset) {
        this.offsetY = offset;
        host.postInvalidate();
    }

    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        host.postInvalidate();
    }

    public void setTheme(int ballColor) {
        setColors(ballColor, 0, 0);
    }

    public void setColors(int ballColor, int backgroundColor, int tipsBackground) {
        // 3 marks custom colours, which refreshTheme() leaves untouched
        themeStyle = 3;
        // A value of 0 means "use the theme color", so fully transparent cannot be chosen
        // explicitly. setTheme relies on this to keep both backgrounds themed.
        if (backgroundColor == 0) {
            this.backgroundColor = ResourceManager.getColor("uifw_theme_refresh_bg");
        } else {
            this.backgroundColor = backgroundColor;
        }
        if (tipsBackground == 0) {
            this.tipsBackground = ResourceManager.getColor("uifw_theme_refresh_tips_bg");
        } else {
            this.tipsBackground = tipsBackground;
        }

        this.ballColor = ballColor;
        for (int i = 0; i < 3; i++) {
            cells[i].setColor(this.ballColor);
        }
        successDrawable = DrawableUtils.tint(
                ResourceManager.getDrawable("uifw_recycler_refresh_suc"), this.ballColor);
        failDrawable = DrawableUtils.tint(
                ResourceManager.getDrawable("uifw_recycler_refresh_fail"), this.ballColor);
    }

    public void applyTheme(int theme) {
        themeStyle = theme;
        backgroundColor = ResourceManager.getColor("uifw_theme_refresh_bg");
        tipsBackground = ResourceManager.getColor("uifw_theme_refresh_tips_bg");
        // Index -1 also swaps in the native background colors. Indexes other than -1, 0, 1 and 2
        // keep the previous ballColor but still re-tint the balls and icons with it.
        switch (themeStyle) {
            case -1:
                ballColor = ResourceManager.getColor("uifw_theme_refresh_ball_loading_header");
                backgroundColor = ResourceManager.getColor("uifw_theme_refresh_bg_native");
                tipsBackground = ResourceManager.getColor("uifw_theme_refresh_tips_bg_native");
                break;
            case 0:
                ballColor = ResourceManager.getColor("uifw_theme_refresh_ball_red");
                break;
            case 1:
                ballColor = ResourceManager.getColor("uifw_theme_refresh_ball_green");
                break;
            case 2:
                ballColor = ResourceManager.getColor("uifw_theme_refresh_ball_yellow");
                break;

        }
        for (int i = 0; i < 3; i++) {
            cells[i].setColor(ballColor);
        }
        successDrawable = DrawableUtils.tint(
                ResourceManager.getDrawable("uifw_recycler_refresh_suc"), ballColor);
        failDrawable = DrawableUtils.tint(
                ResourceManager.getDrawable("uifw_recycler_refresh_fail"), ballColor);
    }

    public void refreshTheme() {
        // Re-reads the theme colors for the stored index, but leaves custom colors from setColors
        // unchanged.
        if (themeStyle != 3)
            applyTheme(themeStyle);
    }

    public void draw(Canvas canvas) {
        int save = canvas.save();
        paint.setColor(backgroundColor);
        // The host offset is negative when pulled down. An offset of -80 paints a band 80 px tall,
        // and a positive offset gives an empty rect.
        canvas.drawRect(0, 0, host.getWidth(), -host.getOffsetY(), paint);

        // 绘制刷新动画
        int cellX = ((host.getWidth() - (RefreshCell.cellPadding * 2 + PADDING_SMALL * 2)) / 2);

        // The balls are hidden while a success or fail result is shown.
        if (refreshState != STATE_REFRESH_FAIL && refreshState != STATE_REFRESH_SUC)
            for (int i = 0; i < cells.length; i++) {
                cells[i].draw(canvas, host.getOffsetY(), Integer.MAX_VALUE, cellX);
            }

        // The tip is drawn only once it has slid at least partly in. The layer alpha maps 0.5 to
        // 127, and translating by offsetY makes the strip move down from above the top edge.
        if (this.offsetY > -HEADER_HEIGHT) {
            // 绘制刷新提示框
            int layerSaveCount = canvas.saveLayerAlpha(0, offsetY, host.getWidth(), HEADER_HEIGHT,
                    (int) (255 * alpha), Canvas.ALL_SAVE_FLAG);
            canvas.translate(0, offsetY);
            canvas.clipRect(0, 0, host.getWidth(), HEADER_HEIGHT);
            canvas.drawColor(this.tipsBackground);

            String tip;
            if (!TextUtils.isEmpty(this.overrideText)) {
                tip = this.overrideText;
            } else {
                if (!useSuccess) {
                    tip = failText;
                } else {
                    tip = successText;
                }
            }

            int tipWidth;
            if (!useSuccess) {
                tipWidth = failLabel.width;
            } else {
                tipWidth = successLabel.width;
            }

            int tipHeight;
            if (!useSuccess) {
                tipHeight = failLabel.height;
            } else {
                tipHeight = successLabel.height;
            }

            paint.setTextSize(DensityUtils.dpToPx(12.0F));
            paint.setColor(this.ballColor);

            // Integer division centers the label height within the header.
            float x, y = (HEADER_HEIGHT - tipHeight) / 2;
            if (showIcon) {
                int saveCount = canvas.save();

                Drawable pullImg;
                if (!useSuccess) {
                    pullImg = failDrawable;
                } else {
                    pullImg = successDrawable;
                }
                // Centers icon, gap and text as one unit. For example, width 720, icon 48, gap 24
                // and text 200 give a union of 272, so x=224 and the text starts at 296.
                int unionLength = pullImg.getIntrinsicWidth() + textColor + tipWidth;
                x = (host.getWidth() - unionLength) / 2;
                int drawableTop = (HEADER_HEIGHT - pullImg.getIntrinsicHeight()) / 2;
                pullImg.setBounds((int) x, drawableTop, (int) x
                        + pullImg.getIntrinsicWidth(), drawableTop + pullImg.getIntrinsicHeight());
                pullImg.draw(canvas);
                canvas.restoreToCount(saveCount);

                x += pullImg.getIntrinsicWidth() + textColor;
                TextPainter.drawText(canvas, paint, x, y, tip);
            } else {
                // Without the icon, only the text width is centered.
                x = (host.getWidth() - tipWidth) / 2;
                TextPainter.drawText(canvas, paint, x, y, tip);
            }

            canvas.restoreToCount(layerSaveCount);
        }

        canvas.restoreToCount(save);
    }

    public boolean isOverScrolled() {
        int totalHeight = host.getTotalHeight();
        // True when the host is pulled past its top, or when the content is shorter than the host.
        return host.getOffsetY() < 0 || host.getHeight() > totalHeight;
    }

    public boolean onRelease() {
        boolean handled = false;
        // Overscrolled with overscroll disabled returns false and leaves the state unchanged.
        // Otherwise the state becomes pulling or wait and true is returned.
        if (isOverScrolled()) {

            if (!host.getOverScrollEnabled()) {
                return handled;
            }

            setRefreshState(STATE_PULLING);

        } else {
            setRefreshState(STATE_REFRESH_WAIT);
        }
        handled = true;
        return handled;
    }

    public boolean onPullFinished(boolean isActive) {
        boolean result = false;
        // Acts only when active and overscrolled. While refreshing, the release is just consumed.
        if (isActive && isOverScrolled()) {

            // 拖动距离大于顶部刷新出发点距离才触发下拉刷新动作
            if (refreshState == STATE_PULLING) {
                // For example, a threshold of 108 px with offset -150 scrolls to the threshold and
                // starts refreshing when the scroll is done. Offset -80 settles back to wait
                // instead. The state becomes settling right after the scroll request in both
                // branches.
                if (host.getOffsetY() < -refreshThreshold) {
                    host.smoothScrollTo(refreshThreshold, new RefreshCallback() {

                        @Override
                        public void onDone() {
                            setRefreshState(STATE_REFRESHING);
                        }
                    });
                    setRefreshState(STATE_REFRESH_SETTLING);
                } else {
                    host.runAfterScroll(new RefreshCallback() {

                        @Override
                        public void onDone() {
                            setRefreshState(STATE_REFRESH_WAIT);
                        }
                    });
                    setRefreshState(STATE_REFRESH_SETTLING);
                }
                result = true;
            } else if (refreshState == STATE_REFRESHING) {
                result = true;
            }
        }
        return result;
    }

    public boolean isBusy() {
        // True while a refresh runs or its result is still on screen.
        return refreshState == STATE_REFRESHING || refreshState == STATE_REFRESH_FAIL
                || refreshState == STATE_REFRESH_SUC || refreshState == STATE_REFRESH_NOT_CARE;
    }

    public void hideAll() {
        for (RefreshCell c : cells)
            c.hide();
    }

    public boolean isActive() {
        // Any state other than wait counts as active, including settling and pulling.
        return this.refreshState != STATE_REFRESH_WAIT;
    }

    @Override
    public void postInvalidate() {
        host.postInvalidate();
    }

    public void updateProgress() {
        // Restarts the ball animation only while refreshing.
        if (refreshState == STATE_REFRESHING) {
            for (int i = 0; i < cells.length; i++)
                cells[i].reset();
        }
    }

    /**
     * What the header needs from its host view. getOffsetY is read as negative when pulled down.
     * runAfterScroll and smoothScrollTo take a RefreshCallback whose onDone the header uses to
     * advance its state.
     */
    public interface RefreshHost {
        public int getHeight();

        public int getOffsetY();

        public int getTotalHeight();

        public int getWidth();

        boolean getOverScrollEnabled();

        public void onRefreshDone();

        public void postInvalidate();

        void runAfterScroll(RefreshCallback callback);

        public void smoothScrollTo(int offset, RefreshCallback callback);

        public void post(Runnable r);
    }
}
