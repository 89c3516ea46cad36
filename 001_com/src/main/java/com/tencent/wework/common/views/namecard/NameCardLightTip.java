/*
 * A small tip showing a light icon and wording that fades in and out. switchLight swaps the icon:
 * turning it on cancels any pending auto-dismiss and makes the root visible, and turning it off
 * sets the "tips on" wording and schedules a dismiss one second later through the shared Handler.
 * show toggles visibility with a fade. isShow records whether the tip counts as shown, and both
 * show and the delayed runnable update it.
 */
package com.tencent.wework.common.views.namecard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;

public class NameCardLightTip extends LinearLayout {
    private static final String TAG = "NameCardLightTip";
    private LinearLayout mRoot;
    private ImageView mImage;
    private TextView mText;
    private boolean isShow = false, isSwitchOn = false;
    /**
     * Bound to the looper of the thread that builds the view, so the delayed dismiss runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    public NameCardLightTip(Context context) {
        this(context, null);
    }

    public NameCardLightTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.name_card_light_tip_view, this);
        mRoot = (LinearLayout) findViewById(R.id.root);
        mImage = (ImageView) findViewById(R.id.light_icon);
        mText = (TextView) findViewById(R.id.light_wording);

        // Hidden until switchLight(true) or show(true) makes it visible.
        mRoot.setVisibility(View.GONE);
    }

    public void switchLight(boolean on) {
        isSwitchOn = on;
        if (on) {
            mImage.setImageResource(R.drawable.nc_light_highlight);
            cancelAutoDismiss();
            mRoot.setVisibility(View.VISIBLE);
        } else {
            mImage.setImageResource(R.drawable.nc_light_normal);
            mText.setText(R.string.nc_light_tips_on);
            prepareAutoDismiss();
        }
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void show(boolean show) {
        mRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Fades in only when not already shown, so repeated show(true) calls do not restart
            // the animation.
            if (!isShow) {
                isShow = true;
                animateShow();
            }
        } else {
            isShow = false;
            animateDismiss();
        }
    }

    private void animateShow() {
        if (mRoot == null) {
            return;
        }

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(400);
        // fillAfter keeps the final alpha once the animation ends instead of snapping back.
        alpha.setFillAfter(true);

        mRoot.startAnimation(alpha);
    }

    private void animateDismiss() {
        if (mRoot == null) {
            return;
        }

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        // Waits one second, then fades out over 400 ms, so the tip is fully gone 1.4 s after the
        // call.
        alpha.setStartOffset(1000);
        alpha.setDuration(400);
        alpha.setFillAfter(true);

        mRoot.startAnimation(alpha);
    }

    private void prepareAutoDismiss() {
        // Removing first keeps at most one dismiss pending, so each call restarts the one-second
        // wait.
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, 1000);
    }

    private void cancelAutoDismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
    }

    public boolean isShow() {
        return isShow;
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            animateDismiss();
        }
    };
}
