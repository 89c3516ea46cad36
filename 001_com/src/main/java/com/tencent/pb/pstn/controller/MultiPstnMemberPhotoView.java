package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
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

/**
 * One grid cell: member photo, name, a blinking color circle for talking, a line-scaling animation
 * for waiting, and a redial icon.
 */
public class MultiPstnMemberPhotoView extends RelativeLayout {
    private static final int COLOR_CIRCLE_WIDTH;
    private static final int WHITE_CIRCLE_WIDTH;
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
        // Loaded once per view; updateMask reuses it.
        this.mMaskDrawable = getResources().getDrawable(R.drawable.talk_room_photo_mask);
        initData(context);
        // Inflation must come before bindView looks up the children, and bindView before initView
        // uses them.
        initLayout();
        bindView();
        initView();
        refreshView();
    }

    public void setPhotoUrl(String str) {
        this.mPhotoView.setContact(str);
    }

    public void setWXCardStyle() {
        this.mPhotoView.setImageResource(R.drawable.transparent);
        ViewGroup.LayoutParams layoutParams = this.mColorCircle.getLayoutParams();
        layoutParams.width = WwUtil.dip2px(68.0f);
        layoutParams.height = WwUtil.dip2px(68.0f);
        this.mColorCircle.setLayoutParams(layoutParams);
        this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_photograycircle);
        this.mColorCircle.setVisibility(0);
    }

    public void setState(boolean z) {
        if (this.mStateView == null) {
            return;
        }
        // 0 is VISIBLE and 8 is GONE.
        if (z) {
            this.mStateView.setVisibility(0);
        } else {
            this.mStateView.setVisibility(8);
        }
    }

    public void setNeedGray(boolean z) {
        this.mPhotoView.setNeedGray(z);
    }

    public void showRedialIcon(boolean z) {
        // Visibility is only set when it differs, 0 being VISIBLE and 8 GONE.
        int i = z ? 0 : 8;
        if (this.mRedialIcon.getVisibility() != i) {
            this.mRedialIcon.setVisibility(i);
        }
    }

    public void setName(String str) {
        setName(str, R.color.text_weak);
    }

    public void setName(String str, int i) {
        // A null, empty or blank name leaves the previous text and color in place.
        if (TextUtil.isNullOrEmptyWithTrim(str)) {
            return;
        }
        this.mNameTextView.setText(str);
        this.mNameTextView.setTextColor(getResources().getColor(i));
        // The photo view gets the name as well.
        this.mPhotoView.setText(str);
    }

    public void setNameColorRes(int i) {
        this.mNameTextView.setTextColor(getResources().getColor(i));
    }

    public void updateMask(boolean z) {
        if (z) {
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
        // Below 480 dpi (xxhdpi) the border is 1 px, otherwise 2 px.
        if (getResources().getDisplayMetrics().densityDpi < 480) {
            this.mPhotoView.setBorderWidth(1);
        } else {
            this.mPhotoView.setBorderWidth(2);
        }
        this.mPhotoView.setBorderColor(419430400);
    }

    private void refreshView() {
    }

    private void initView() {
        // INVISIBLE rather than GONE, so the circle keeps its space in the layout.
        this.mColorCircle.setVisibility(4);
    }

    /**
     * Built once and reused. It fades alpha from 1 to 0 over 500 ms, reverses and repeats forever,
     * so one full blink takes 1 s.
     */
    private void initAnimation() {
        if (this.mAnimation != null) {
            return;
        }
        this.mAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.mAnimation.setDuration(500L);
        this.mAnimation.setRepeatMode(2);
        this.mAnimation.setRepeatCount(-1);
    }

    /**
     * The card animation is built once: a 2 s accelerating fade from 1 to 0.1 and back, forever.
     * Turning it on does nothing if it is already on the circle. Turning it off clears only this
     * animation, so another animation on the circle keeps running.
     */
    public void playWXCardAnimation(boolean z) {
        if (this.mWXCardAnimation == null) {
            this.mWXCardAnimation = new AlphaAnimation(1.0f, 0.1f);
            this.mWXCardAnimation.setDuration(2000L);
            this.mWXCardAnimation.setRepeatMode(2);
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            this.mWXCardAnimation.setInterpolator(accelerateInterpolator);
            this.mWXCardAnimation.setRepeatCount(-1);
        }
        if (z) {
            this.mColorCircle.getAnimation();
            if (this.mWXCardAnimation != this.mColorCircle.getAnimation()) {
                ViewGroup.LayoutParams layoutParams = this.mColorCircle.getLayoutParams();
                layoutParams.width = WwUtil.dip2px(68.0f);
                layoutParams.height = WwUtil.dip2px(68.0f);
                this.mColorCircle.setLayoutParams(layoutParams);
                this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_photograycircle);
                this.mColorCircle.setVisibility(0);
                this.mNameTextView.setAnimation(this.mWXCardAnimation);
                this.mColorCircle.startAnimation(this.mWXCardAnimation);
                return;
            }
            return;
        }
        if (this.mWXCardAnimation == this.mColorCircle.getAnimation()) {
            this.mColorCircle.clearAnimation();
            this.mNameTextView.clearAnimation();
        }
    }

    public void playCircleAnimation(Boolean bool) {
        // A start time of -1 means not yet started. If the talk animation is attached and started,
        // a true request returns without restarting it, and a false request hides the circle.
        if (this.mColorCircle.getAnimation() != null && this.mAnimation == this.mColorCircle.getAnimation() && -1 != this.mColorCircle.getAnimation().getStartTime()) {
            if (!bool.booleanValue()) {
                this.mColorCircle.clearAnimation();
                this.mColorCircle.setVisibility(4);
                return;
            }
            return;
        }
        if (bool.booleanValue()) {
            initAnimation();
            // Starting the talk animation also clears the wait layout's own animation.
            initStopScaleAnimation();
            this.mColorCircle.setImageResource(R.drawable.s_talkroom_gridview_item_phtoback);
            this.mColorCircle.setAnimation(this.mAnimation);
            this.mColorCircle.setVisibility(0);
            this.mColorCircle.startAnimation(this.mAnimation);
        } else {
            this.mColorCircle.clearAnimation();
            this.mColorCircle.setVisibility(4);
        }
        // Drops any card animation set on the name.
        this.mNameTextView.clearAnimation();
    }

    /**
     * Each child of the layout scales only vertically, 0.6 to 1.3 about its center, 400 ms each
     * way, forever. The controller staggers children by 0.05 of the duration (20 ms), in reverse
     * order (1).
     */
    private void initScaleAnimation() {
        // Built and started once per view; later calls stop here.
        if (this.mScaleAnimation != null) {
            return;
        }
        this.mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.6f, 1.3f, 1, 0.5f, 1, 0.5f);
        this.mScaleAnimation.setDuration(400L);
        this.mScaleAnimation.setRepeatMode(2);
        this.mScaleAnimation.setFillAfter(false);
        this.mScaleAnimation.setRepeatCount(-1);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(this.mScaleAnimation);
        layoutAnimationController.setDelay(0.05f);
        layoutAnimationController.setOrder(1);
        this.mAccessAnimationLayout.setLayoutAnimation(layoutAnimationController);
        this.mAccessAnimationLayout.startLayoutAnimation();
    }

    private void initStopScaleAnimation() {
        this.mAccessAnimationLayout.clearAnimation();
    }

    public void playScaleAnimation() {
        // Only acts when the layout has no animation of its own that has started.
        if (this.mAccessAnimationLayout.getAnimation() == null || this.mAccessAnimationLayout.getAnimation().getStartTime() == -1) {
            initScaleAnimation();
            if (this.mAccessAnimationLayout.getVisibility() != 0) {
                this.mAccessAnimationLayout.setVisibility(0);
            }
        }
    }

    public void stopScaleAnimation() {
        // Same guard as playScaleAnimation; the layout ends GONE.
        if (this.mAccessAnimationLayout.getAnimation() == null || this.mAccessAnimationLayout.getAnimation().getStartTime() == -1) {
            initStopScaleAnimation();
            if (8 != this.mAccessAnimationLayout.getVisibility()) {
                this.mAccessAnimationLayout.setVisibility(8);
            }
        }
    }

    /**
     * The photo and the wait layout get size i, and the circle gets i plus 2dp. At 3x density, i =
     * 120 gives a 126 px circle.
     */
    public void setPhotoSize(int i) {
        ViewGroup.LayoutParams layoutParams = this.mPhotoView.getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = i;
        this.mPhotoView.setLayoutParams(layoutParams);
        // The same LayoutParams object is passed here, so both views share one size.
        this.mAccessAnimationLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = this.mColorCircle.getLayoutParams();
        layoutParams2.width = COLOR_CIRCLE_WIDTH + i;
        layoutParams2.height = i + COLOR_CIRCLE_WIDTH;
        this.mColorCircle.setLayoutParams(layoutParams2);
    }
}
