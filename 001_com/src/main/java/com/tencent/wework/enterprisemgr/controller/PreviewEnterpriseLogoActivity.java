/*
 * Shows an enterprise logo and name from the launching intent, fades them in with an animation,
 * and finishes with RESULT_OK when the user taps the top bar's OK button. bindView looks up the
 * views, and initData reads the two extras and then zeroes the alpha of the animated views.
 * initData therefore needs bindView to have run first. initView decodes the logo bitmap from its
 * content URI, sets the name text, builds the animators and starts the launch sequence. The
 * sequence fades in the divider line, logo and name together, then fades in the login button.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.wework.common.views.TopBarView;

import java.io.InputStream;

/**
 * 企业Logo预览页面
 */
public class PreviewEnterpriseLogoActivity extends SuperActivity implements
        TopBarView.IOnButtonClickedListener {
    private final String TAG = PreviewEnterpriseLogoActivity.class
            .getSimpleName();

    /**
     * Extra keys read in initData: the logo is read as a Parcelable Uri and the name as a String,
     * so callers must put them under these keys with those types.
     */
    public static class IntentData {
        public static final String EXTRA_KEY_Enterprsie_Logo_Uri = "extra_key_enterprise_logo_uri";
        public static final String EXTRA_KEY_Enterprise_Name = "extra_key_enterprise_name";

    }

    private TopBarView mTopBarView = null;
    
    
    private View mCorpLine = null;
    private EnterpriseImageView mEnterpriseLogoView = null;
    private TextView mEnterpriseNameView = null;
    private TextView mEnterpriseLoginButtonView = null;
    private ImageView mRtxLogoView = null;

    private Uri mEnterpriseLogoUri = null;
    private String mEnterpriseName = null;

    /**
     * Built in initAnimators and started at the end of initView, so initAnimators must run before
     * start is called.
     */
    private AnimatorSet mLaunchAnimSet = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_preview_enterprise_logo_animation_layout);
        // The layout is installed with setContentView, and no inflated view is returned.
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mCorpLine = findViewById(R.id.corp_info_line);
        mEnterpriseLogoView = (EnterpriseImageView) findViewById(R.id.corp_icon);
        mEnterpriseNameView = (TextView) findViewById(R.id.corp_name);
        mEnterpriseLoginButtonView = (TextView) findViewById(R.id.auth_btn);
        // The login button here is only part of the preview, so it is made non-clickable.
        mEnterpriseLoginButtonView.setClickable(false);
        mRtxLogoView = (ImageView) findViewById(R.id.launch_rtx_logo);
  
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

        super.initData(context, attrs);
        mEnterpriseLogoUri = (Uri) getIntent().getParcelableExtra(
                IntentData.EXTRA_KEY_Enterprsie_Logo_Uri);
        mEnterpriseName = getIntent().getStringExtra(
                IntentData.EXTRA_KEY_Enterprise_Name);
        // This touches the bound views, so it relies on bindView having already assigned them.
        initViewWhenAnimate();
    }

    private void initViewWhenAnimate() {
        // Starting all three at alpha 0 keeps them hidden until their 0→1 fade animators run, so
        // they do not appear at full opacity before the launch sequence starts.
        mEnterpriseLoginButtonView.setAlpha(0);
        mEnterpriseLogoView.setAlpha(0);
        mEnterpriseNameView.setAlpha(0);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBarView();

        Bitmap bitmap = null;
        // try-with-resources closes the stream. Any Throwable from opening or decoding is caught,
        // so the page still sets the name and runs the animation without a logo.
        try (InputStream in = getContentResolver().openInputStream(mEnterpriseLogoUri)) {
            bitmap = BitmapFactory.decodeStream(in);
            mEnterpriseLogoView.setImageBitmap(bitmap);
        } catch (Throwable e) {
            // Loading failed: release the partially used bitmap
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        mEnterpriseNameView.setText(mEnterpriseName);
        initAnimators();
        mLaunchAnimSet.start();

    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                getString(com.tencent.wework.enterprisemgr.R.string.preview_enterprise_logo_str));
        // The right button is labeled with the common OK string and is routed to handleClickOk by
        // the listener below.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0,
                WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_ok));
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int viewId) {
        // LEFT_BUTTON2 only carries the title text, so clicks on it fall through to default and
        // are ignored.
        switch (viewId) {
        case TopBarView.ButtonID.LEFT_BUTTON1:
            handleClickBack();
            break;
            
        case TopBarView.ButtonID.RIGHT_BUTTON1:
            handleClickOk();
            break;

        default:
            break;
        }
    }
    
    private void handleClickBack() {
        // No result is set here, so the caller sees Android's default RESULT_CANCELED.
        finish();
    }

    private void handleClickOk() {
        // RESULT_OK is how the caller learns the user confirmed on this preview.
        setResult(RESULT_OK);
        finish();
        
    }
    
    /**
     * Fades a view from alpha 0 to 1 over the given milliseconds with a decelerating curve. An
     * enclosing AnimatorSet that sets its own duration overrides this value.
     */
    private Animator genAlphaAnimitor(View view, int duration) {
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 });
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    private Animator genTransAnimator(View view, boolean isYorX, float offset) {
        return genTransAnimator(view, isYorX, offset, true);
    }

    /**
     * isYorX true animates the "Y" property and false animates "X", using the view's position read
     * at the moment this is called. With reverse, the view moves from val+offset back to val; for
     * example Y=200 and offset -50 gives 150→200. Without reverse, the single target value makes
     * ObjectAnimator start from the current position, so it moves 200→150.
     */
    private Animator genTransAnimator(View view, boolean isYorX, float offset,
            boolean reverse) {
        float val = isYorX ? view.getY() : view.getX();
        if (reverse) {
            if (isYorX) {
                return ObjectAnimator.ofFloat(view, "Y", new float[] {
                        val + offset, val });
            } else {
                return ObjectAnimator.ofFloat(view, "X", new float[] {
                        val + offset, val });
            }
        } else {
            if (isYorX) {
                return ObjectAnimator.ofFloat(view, "Y",
                        new float[] { val + offset });
            } else {
                return ObjectAnimator.ofFloat(view, "X",
                        new float[] { val + offset });
            }
        }
    }

    private void initAnimators() {
        AnimatorSet showCorpInfoAnimSet = new AnimatorSet();
        showCorpInfoAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        showCorpInfoAnimSet.setDuration(1000);

        // Ratio of the final line width to its starting width. For example, 300 over 100 gives a
        // scaleX of 3, which stretches the line to the target width.
        float scale = WwUtil
                .getDimen(com.tencent.wework.enterprisemgr.R.dimen.launch_page_corp_info_width)
                / (float) WwUtil
                        .getDimen(com.tencent.wework.enterprisemgr.R.dimen.launch_page_corp_divider_start_width);
        showCorpInfoAnimSet.playTogether(
                ObjectAnimator.ofFloat(mCorpLine, "scaleX",
                        new float[] { scale }),
                genAlphaAnimitor(mCorpLine, 1000)
                );

        AnimatorSet logoNameAnimSet = new AnimatorSet();
        logoNameAnimSet.setInterpolator(new DecelerateInterpolator());
        logoNameAnimSet.setDuration(1000);
        WwUtil.getDimen(com.tencent.wework.enterprisemgr.R.dimen.launch_page_corp_info_anim_height_one);
        // The divider line, logo and name fade in together over one second.
        logoNameAnimSet.playTogether(
                genAlphaAnimitor(mCorpLine, 1000),
                genAlphaAnimitor(mEnterpriseLogoView, 1000),
                genAlphaAnimitor(mEnterpriseNameView, 1000)
        );

        AnimatorSet showLoginBtnAnimSet = new AnimatorSet();
        float distance = WwUtil
                .getDimen(com.tencent.wework.enterprisemgr.R.dimen.launch_page_corp_info_anim_height);
        showLoginBtnAnimSet.setInterpolator(new DecelerateInterpolator());
        showLoginBtnAnimSet.setDuration(1000);
        showLoginBtnAnimSet.playTogether(
                genTransAnimator(mEnterpriseLogoView, true, -distance, false),
                genTransAnimator(mCorpLine, true, -distance, false),
                genTransAnimator(mEnterpriseNameView, true, -distance, false),
                genAlphaAnimitor(mEnterpriseLoginButtonView, 1000)
        );
        showLoginBtnAnimSet.setStartDelay(500);

        mLaunchAnimSet = new AnimatorSet();
        // Plays the combined logo/name fade for 1000 ms, then the login button fade for 1000 ms,
        // so the launch sequence takes about two seconds.
        mLaunchAnimSet.playSequentially(logoNameAnimSet,
                genAlphaAnimitor(mEnterpriseLoginButtonView, 1000));
    }

}
