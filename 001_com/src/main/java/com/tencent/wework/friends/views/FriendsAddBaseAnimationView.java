/*
 * Abstract full-screen layer that shows and hides itself, recolours the host activity's status bar
 * to match, and turns vertical finger drags into hooks that subclasses implement.
 * dispatchTouchEvent watches each gesture without consuming it: the subclass supplies the starting
 * Y on down, each move reports the pixel offset and a fading alpha, and release reports whether
 * the drag went far enough to dismiss. The dismiss animation built in initData recolours the
 * status bar when it starts. When it ends, it hides the view and then calls onDisappear.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;

public abstract class FriendsAddBaseAnimationView extends BaseRelativeLayout implements BusinessCardEditPanel.IBusinessCardEditPanelCallback {
    /**
     * Pixel threshold derived from 100dp. A release further down than this asks for a fade out,
     * and a move this far down drives alpha to 0.
     */
    protected static final float DRAG_FADE_OUT_OFFSET = WwUtil.dip2px(100.0F);
    protected static final float DRAG_REBOUNCE_OFFSET = WwUtil.dip2px(25.0F);
    protected AnimationSet mBusinessCardDisappearAnimation;
    protected View mButtonContainerView;
    protected AnimationSet mButtonEditFadeInAnimation;
    protected AnimationSet mButtonEditFadeOutAnimation;
    protected AnimationSet mCardEditDownAnimation;
    protected AnimationSet mCardEditRaiseAnimation;
    private Animation mDisappearAnimation;
    private int mDragOffset;
    protected BusinessCardEditPanel mEditPanel;
    protected AnimationSet mEditPanelDownAnimation;
    protected AnimationSet mEditPanelRaiseAnimation;
    protected AnimationSet mSelfBusinessCardDragDisppearAnimation;
    protected AnimationSet mSelfBusinessCardDragResumeAnimation;
    protected View mTopButtonContainerView;
    protected AnimationSet mTopButtonEditDownAnimation;
    protected AnimationSet mTopButtonEditRaiseAnimation;
    protected AnimationSet mTopButtonEnterAnimation;
    /**
     * Null means no drag is being tracked for the current gesture.
     */
    private Float mTouchStartY;

    protected abstract boolean canDrag();

    protected abstract BusinessCardEditPanel getEditPanel(boolean editing);

    protected abstract void handleDrag(int dragOffset, float alpha);

    protected abstract void handleDragStop(boolean fadeOut);

    /**
     * Returning null on ACTION_DOWN leaves the whole gesture untracked, so no handleDrag or
     * handleDragStop calls follow.
     */
    protected abstract Float initTouchStartY(MotionEvent event);

    protected abstract void onDisappear();

    public FriendsAddBaseAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        this.mDisappearAnimation = new DisappearAnimation();
        // Start and end callbacks split the status bar change from the hide, so the bar is
        // recoloured as soon as the animation begins.
        this.mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The view is made invisible before onDisappear runs, so subclass code sees it
                // already hidden.
                ViewUtil.setViewInvisible(FriendsAddBaseAnimationView.this);
                FriendsAddBaseAnimationView.this.onDisappear();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                FriendsAddBaseAnimationView.this.updateStatusBarColor(true);
            }
        });
        this.mSelfBusinessCardDragDisppearAnimation = new SelfBusinessCardDragDisppearAnimation();
        this.mTopButtonEnterAnimation = new TopButtonEnterAnimation();
        this.mBusinessCardDisappearAnimation = new BusinesscardDisppearAnimation();
    }

    public void close() {
        // Only starts the animation; the view stays visible until the listener's onAnimationEnd
        // fires.
        startAnimation(this.mDisappearAnimation);
    }

    protected final void onHide() {
        updateStatusBarColor(true);
    }

    /**
     * true selects the top bar background colour and false the colour of this layer. Nothing
     * happens if the context is not a SuperActivity.
     */
    protected final void updateStatusBarColor(boolean hidden) {
        if ((getContext() instanceof SuperActivity)) {
            SuperActivity superActivity = (SuperActivity) getContext();
            int color = WwUtil.getColor(hidden ? R.color.top_bar_bacground_color
                    : R.color.friends_add_animation_view_drawable_background);
            superActivity.adjustSystemStatusBar(null, Integer.valueOf(color));
        }
    }

    public void show() {
        ViewUtil.setViewVisible(this);
        updateStatusBarColor(false);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // When canDrag is false no tracking happens, but events still reach the children through
        // super.
        if (canDrag()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.mTouchStartY = initTouchStartY(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (this.mTouchStartY != null) {
                        // If the threshold is 300 pixels, lifting the finger 320 pixels below the
                        // start passes true. An upward drag gives a negative offset and so passes
                        // false.
                        handleDragStop(Math.round(event.getRawY() - this.mTouchStartY.floatValue()) > DRAG_FADE_OUT_OFFSET);
                    }
                    // Cleared on every up or cancel so a later move without a fresh down is
                    // ignored.
                    this.mTouchStartY = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mTouchStartY != null) {
                        // Positive when the finger has moved down from where tracking started,
                        // rounded to whole pixels.
                        this.mDragOffset = Math.round(event.getRawY() - this.mTouchStartY.floatValue());
                        // With a 300-pixel threshold, an offset of 150 gives 0.5 and 300 or more
                        // gives 0. Only the lower bound is clamped, so an upward drag gives a
                        // value above 1.
                        float alpha = Math.max(0.0F, 1.0F - this.mDragOffset * 1.0F / DRAG_FADE_OUT_OFFSET);
                        handleDrag(this.mDragOffset, alpha);
                    }
                    break;
                default:
                    break;
            }
        }
        // Always forwarded, so drag tracking never takes touches away from child views.
        return super.dispatchTouchEvent(event);
    }
}
