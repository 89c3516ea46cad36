/*
 * Draws one call member's grid cell: a photo with a name, a circle behind the photo, a layout of
 * animated lines for waiting, and a redial icon. The constructor inflates talkroom_gridview_item
 * into this view, binds the children, then hides the circle. The order matters because binding
 * looks up children that inflation creates. A controller then calls the public methods:
 * playCircleAnimation pulses the circle while talking, playScaleAnimation shows the line layout,
 * and showRedialIcon and setNeedGray mark other states. Animations are built once on first use and
 * reused, and the play methods check the running animation so that repeat calls do not restart it.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class MultiPstnMemberPhotoView extends RelativeLayout {
    /**
     * Both are 2dp in pixels, for example 6 px at 3x density. COLOR_CIRCLE_WIDTH is the extra size
     * the circle gets over the photo in setPhotoSize.
     */
    private static final int COLOR_CIRCLE_WIDTH;
    private static final int WHITE_CIRCLE_WIDTH;
    /**
     * Talking pulse for the circle, created on first use by initAnimation.
     */
    private AlphaAnimation mAnimation;
    private View mAnimline1;
    private View mAnimline2;
    private View mAnimline3;
    private View mAnimline4;
    private View mAnimline5;
    private LinearLayout mAccessAnimationLayout;
    private ImageView mColorCircle;
    private Context mContext;
    private final Drawable mMaskDrawable;
    private TextView mNameTextView;
    private PhotoImageView mPhotoView;
    private RelativeLayout mRedialIcon;
    private ScaleAnimation mScaleAnimation;
    private ImageView mStateView;
    /**
     * Slower pulse that playWXCardAnimation shares between the circle and the name label.
     */
    private AlphaAnimation mWXCardAnimation;

    static {
        WwUtil.APPLICATION_CONTEXT.getResources();
        WHITE_CIRCLE_WIDTH = WwUtil.dip2px(2.0f);
        COLOR_CIRCLE_WIDTH = WwUtil.dip2px(2.0f);
    }

    public MultiPstnMemberPhotoView(Context context) {
        super(context);
        this.mContext = null;
        this.mPhotoView = null;
        this.mColorCircle = null;
        this.mAccessAnimationLayout = null;
        this.mAnimline1 = null;
        this.mAnimline2 = null;
        this.mAnimline3 = null;
        this.mAnimline4 = null;
        this.mAnimline5 = null;
        this.mNameTextView = null;
        this.mStateView = null;
        this.mAnimation = null;
        this.mScaleAnimation = null;
        this.mWXCardAnimation = null;
        this.mRedialIcon = null;
        // Loaded before inflation. updateMask switches the photo's mask between this drawable and
        // none.
        this.mMaskDrawable = getResources().getDrawable(R.drawable.talk_room_photo_mask);
        initData(context);
        initLayout();
        bindView();
        initView();
        refreshView();
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoView.setContact(photoUrl);
    }

    /**
     * Makes the photo transparent and shows the gray circle at 68dp, the same look
     * playWXCardAnimation sets up, but without animating.
     */
    public void setWXCardStyle() {
        this.mPhotoView.setImageResource(R.drawable.transparent);
        ViewGroup.LayoutParams layoutParams = this.mColorCircle.getLayoutParams();
        layoutParams.width = WwUtil.dip2px(68.0f);
        layoutParams.height = WwUtil.dip2px(68.0f);
        this.mColorCircle.setLayoutParams(layoutParams);
        this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_photograycircle);
        this.mColorCircle.setVisibility(View.VISIBLE);
    }

    public void setState(boolean showState) {
        if (this.mStateView == null) {
            return;
        }
        if (showState) {
            this.mStateView.setVisibility(View.VISIBLE);
        } else {
            this.mStateView.setVisibility(View.GONE);
        }
    }

    public void setNeedGray(boolean needGray) {
        this.mPhotoView.setNeedGray(needGray);
    }

    public void showRedialIcon(boolean show) {
        // Visibility is only set when it differs.
        int visibility = show ? View.VISIBLE : View.GONE;
        if (this.mRedialIcon.getVisibility() != visibility) {
            this.mRedialIcon.setVisibility(visibility);
        }
    }

    public void setName(String name) {
        setName(name, R.color.text_weak);
    }

    public void setName(String name, int colorRes) {
        // A null or blank name is ignored and the old text stays. Otherwise the name goes to both
        // the label and the photo view in the given color; the one-argument form uses text_weak.
        if (TextUtil.isNullOrEmptyWithTrim(name)) {
            return;
        }
        this.mNameTextView.setText(name);
        this.mNameTextView.setTextColor(getResources().getColor(colorRes));
        this.mPhotoView.setText(name);
    }

    public void setNameColorRes(int colorRes) {
        this.mNameTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void updateMask(boolean showMask) {
        if (showMask) {
            this.mPhotoView.setMask(this.mMaskDrawable);
        } else {
            this.mPhotoView.setMask(null);
        }
    }

    private void initData(Context context) {
        this.mContext = context;
    }

    private void initLayout() {
        LayoutInflater.from(this.mContext).inflate(R.layout.talkroom_gridview_item, this);
    }

    private void bindView() {
        this.mPhotoView = (PhotoImageView) findViewById(com.tencent.qmui.R.id.PhotoView);
        this.mColorCircle = (ImageView) findViewById(R.id.PhotoBack);
        this.mAccessAnimationLayout = (LinearLayout) findViewById(R.id.access_animation);
        this.mRedialIcon = (RelativeLayout) findViewById(R.id.redial_icon);
        this.mAnimline1 = findViewById(R.id.anim_line1);
        this.mAnimline2 = findViewById(R.id.anim_line2);
        this.mAnimline3 = findViewById(R.id.anim_line3);
        this.mAnimline4 = findViewById(R.id.anim_line4);
        this.mAnimline5 = findViewById(R.id.anim_line5);
        this.mNameTextView = (TextView) findViewById(R.id.tv_name);
        // The photo border is 1 below xxhigh density (480 dpi) and 2 at or above it.
        if (getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            this.mPhotoView.setBorderWidth(1);
        } else {
            this.mPhotoView.setBorderWidth(2);
        }
        this.mPhotoView.setBorderColor(419430400);
    }

    private void refreshView() {
    }

    private void initView() {
        // INVISIBLE rather than GONE, so the circle keeps its place in the layout until an
        // animation shows it.
        this.mColorCircle.setVisibility(View.INVISIBLE);
    }

    private void initAnimation() {
        if (this.mAnimation != null) {
            return;
        }
        // Fades the circle from full to none over 500 ms and back, forever, so one cycle takes 1
        // s.
        this.mAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.mAnimation.setDuration(500L);
        this.mAnimation.setRepeatMode(Animation.REVERSE);
        this.mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void playWXCardAnimation(boolean play) {
        if (this.mWXCardAnimation == null) {
            // Fades from 1.0 to 0.1 over 2 s on an accelerating curve, reversing forever.
            this.mWXCardAnimation = new AlphaAnimation(1.0f, 0.1f);
            this.mWXCardAnimation.setDuration(2000L);
            this.mWXCardAnimation.setRepeatMode(Animation.REVERSE);
            this.mWXCardAnimation.setInterpolator(new AccelerateInterpolator());
            this.mWXCardAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (play) {
            this.mColorCircle.getAnimation();
            // Sets up and starts only when the circle is not already running this animation, so
            // repeated calls do not restart it. The name label gets the same animation object, so
            // the label and circle pulse together.
            if (this.mWXCardAnimation != this.mColorCircle.getAnimation()) {
                ViewGroup.LayoutParams layoutParams = this.mColorCircle.getLayoutParams();
                layoutParams.width = WwUtil.dip2px(68.0f);
                layoutParams.height = WwUtil.dip2px(68.0f);
                this.mColorCircle.setLayoutParams(layoutParams);
                this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_photograycircle);
                this.mColorCircle.setVisibility(View.VISIBLE);
                this.mNameTextView.setAnimation(this.mWXCardAnimation);
                this.mColorCircle.startAnimation(this.mWXCardAnimation);
                return;
            }
            return;
        }
        // Stopping clears only this card pulse; a talking pulse on the circle is left alone.
        if (this.mWXCardAnimation == this.mColorCircle.getAnimation()) {
            this.mColorCircle.clearAnimation();
            this.mNameTextView.clearAnimation();
        }
    }

    public void playCircleAnimation(Boolean play) {
        // An animation whose start time is -1 has not drawn a frame yet and counts as not running.
        // While the talking pulse runs, play=true does nothing and play=false clears and hides the
        // circle.
        if (this.mColorCircle.getAnimation() != null && this.mAnimation == this.mColorCircle.getAnimation() && -1 != this.mColorCircle.getAnimation().getStartTime()) {
            if (!play.booleanValue()) {
                this.mColorCircle.clearAnimation();
                this.mColorCircle.setVisibility(View.INVISIBLE);
                return;
            }
            return;
        }
        if (play.booleanValue()) {
            initAnimation();
            // Starting the talk pulse also clears any animation on the wait layout and swaps in
            // the talking circle image.
            initStopScaleAnimation();
            this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_phtoback);
            this.mColorCircle.setAnimation(this.mAnimation);
            this.mColorCircle.setVisibility(View.VISIBLE);
            this.mColorCircle.startAnimation(this.mAnimation);
        } else {
            this.mColorCircle.clearAnimation();
            this.mColorCircle.setVisibility(View.INVISIBLE);
        }
        // Reached on every call that did not find the pulse already running, so the name label
        // loses any card pulse.
        this.mNameTextView.clearAnimation();
    }

    /**
     * Each child of the layout scales only vertically, 0.6 to 1.3 about its center, 400 ms each
     * way, forever. The controller staggers children by 0.05 of the duration (20 ms), in reverse
     * order.
     */
    private void initScaleAnimation() {
        // The layout animation is built and started only once; later calls keep the existing one.
        if (this.mScaleAnimation != null) {
            return;
        }
        this.mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.6f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.mScaleAnimation.setDuration(400L);
        this.mScaleAnimation.setRepeatMode(Animation.REVERSE);
        this.mScaleAnimation.setFillAfter(false);
        this.mScaleAnimation.setRepeatCount(Animation.INFINITE);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(this.mScaleAnimation);
        layoutAnimationController.setDelay(0.05f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        this.mAccessAnimationLayout.setLayoutAnimation(layoutAnimationController);
        this.mAccessAnimationLayout.startLayoutAnimation();
    }

    private void initStopScaleAnimation() {
        this.mAccessAnimationLayout.clearAnimation();
    }

    public void playScaleAnimation() {
        // Acts only when the layout itself has no animation or one that has not started. It then
        // makes sure the scale animation exists and shows the layout.
        if (this.mAccessAnimationLayout.getAnimation() == null || this.mAccessAnimationLayout.getAnimation().getStartTime() == -1) {
            initScaleAnimation();
            if (this.mAccessAnimationLayout.getVisibility() != View.VISIBLE) {
                this.mAccessAnimationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopScaleAnimation() {
        // Uses the same check as playScaleAnimation, then clears the layout's animation and hides
        // it with GONE, so the layout no longer takes space.
        if (this.mAccessAnimationLayout.getAnimation() == null || this.mAccessAnimationLayout.getAnimation().getStartTime() == -1) {
            initStopScaleAnimation();
            if (View.GONE != this.mAccessAnimationLayout.getVisibility()) {
                this.mAccessAnimationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The photo and the wait layout get this size, and the circle gets it plus 2dp. At 3x density, size =
     * 120 gives a 126 px circle.
     */
    public void setPhotoSize(int size) {
        ViewGroup.LayoutParams layoutParams = this.mPhotoView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        this.mPhotoView.setLayoutParams(layoutParams);
        // The photo's LayoutParams object is reused for the wait layout, so both get the same
        // width and height.
        this.mAccessAnimationLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams circleLayoutParams = this.mColorCircle.getLayoutParams();
        circleLayoutParams.width = COLOR_CIRCLE_WIDTH + size;
        circleLayoutParams.height = size + COLOR_CIRCLE_WIDTH;
        this.mColorCircle.setLayoutParams(circleLayoutParams);
    }
}
