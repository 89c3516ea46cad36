/*
 * Shows the launch screen before login and tells the host it is done by calling finishSplash.
 * initData asks CustomSplashPageHelper for a custom page and picks the display time. If initSplash
 * can decode that image, the logo is hidden and a delayed task ends the splash. Otherwise
 * initCorpLogo shows the company logo and name, and on focus their fade-in runs for the same time,
 * with the animation's end ending the splash. Tapping a custom page that has a link opens it in a
 * web page and ends the splash 1.5 s later. isUserClickSlash stops the timed paths from ending it
 * again. Static fields in BaseActivityLifecycle make the launch and display timings report once
 * per process.
 */
package com.tencent.wework.login.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.imageloader.glide.resource.BlurTransformation;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseImageView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.launch.boot.InitManager;
import com.tencent.wework.timer.calendar.CalendarSystemAlarmService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import moai.oss.OssDefine;

/**
 * 登录页面的启动页面
 */
public class LoginSplashFragment extends SuperFragment {
    private static final String TAG = "LoginSplashActivity";
    /**
     * 启动界面展示多久
     */
    private int splashInterval = 1800;

    /** logo动画集合 */
    private AnimatorSet mAnimatorSet;

    /**
     * 由后台下发的启动页面内容，参见自定义启动页面相关内容
     **/
    private CustomSplashPageHelper.CustomSlashInfo mCustomSplashInfo = null;

    /** 公司logo */
    @BindView(R.id.corp_icon)
    EnterpriseImageView mCorpLogo;

    /** 公司名称 */
    @BindView(R.id.corp_name)
    TextView mCorpName;

    /**
     * 企业微信 logo
     */
    @BindView(R.id.launch_rtx_logo)
    ImageView mWeworkWatermark;

    /** 是否显示logo动画 */
    private boolean mShowLogoAnimate = false;

    @BindView(R.id.divider_view) View mDivider;

    /**
     * 自定义启动页面的背景图
     */
    @BindView(R.id.custom_splash_bg)
    ImageView mSplashBg;
    /**
     * 自定义启动页面View
     */
    @BindView(R.id.custom_splash)
    ImageView mSplash;
    /**
     * 自定义启动页面的容器
     */
    @BindView(R.id.custom_splash_container)
    View mSplashContainer;
    /**
     * 界面旋转监控器
     */
    private OrientationEventListener orientationEventListener;
    /**
     * 上一次已经旋转的角度，index对应{@link Surface}的值
     */
    private int mLastRotation;
    /**
     * Non-null also means setUpOrientationListener has already run, which is how its guard detects
     * repeat calls.
     */
    private WindowManager mWindowManager;

    /** 查看详情点击后请求码 */
    private static final int REQ_CODE_JUMP_URL = 999;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Null means there is no custom page, and the logo path is then used.
        mCustomSplashInfo = CustomSplashPageHelper.checkAndGetAvailableImage();
        // A positive showtime is used as given, so 3000 keeps the splash for 3000 ms; zero, a
        // negative value or no custom page falls back to 1200 ms.
        if (null != mCustomSplashInfo && mCustomSplashInfo.showtime > 0) {
            splashInterval = mCustomSplashInfo.showtime;
        } else {
            splashInterval = 1200;
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {

        // Inflated without a parent, and bound here so the BindView fields exist before bindView
        // and initView run.
        View view = inflater.inflate(R.layout.login_splash_layout, null);
        ButterKnife.bind(LoginSplashFragment.this, view);

        return view;
    }

    @Override
    public void bindView() {
        adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.login.R.color.white), true);
    }

    @Override
    public void initView() {
        super.initView();

        // Only a decoded custom image takes the timed path; on the logo path the end of the fade
        // animation calls finishSplash instead.
        if (initSplash()) {
            hideCorpLogo();
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the user tapped the custom page, since jumpUrl schedules its own
                    // finish.
                    if (!isUserClickSlash) {
                        finishSplash();
                    }
                }
            }, splashInterval);
        } else {
            initCorpLogo();
        }
        //启动后台服务
        CalendarSystemAlarmService.getInstance().startCalendarAlarm();

        //初始化一起需要的
        InitManager.INSTANCE.initWhenFirstSight();
    }

    @Override
    public void onResume() {
        super.onResume();
        logLaunchPerformance();
    }

    private void logLaunchPerformance() {
        // A zero static value means this is the first show in the process, and setting it stops
        // later resumes from reporting again; ms is show time minus boot time.
        if (BaseActivityLifecycle.SplashFragmentShowSystemTimeMillis == 0) {
            BaseActivityLifecycle.setSplashFragmentShowSystemTimeMillis();
            long ms = BaseActivityLifecycle.SplashFragmentShowSystemTimeMillis - BaseActivityLifecycle.BootSystemTimeMillis;
            OssDefine.PERFORMANCE_MONITOR.reportNew(WwUtil.sCorpid + "," + WwUtil.sGid
                    + "," + "launch_to_splash_fragment_show_time" + "," + ms);
            WwLog.log(4, TAG, "launch_to_splash_fragment_show_time," + ms);
        }
    }

    /**
     * 隐藏启动页面的logo
     */
    private void hideCorpLogo() {
        mCorpLogo.setVisibility(View.GONE);
        mCorpName.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mWeworkWatermark.setVisibility(View.GONE);
    }

    /**
     * 初始化启动页面的logo等
     */
    private void initCorpLogo() {
        Intent intent = getActivity().getIntent();
        // Defaults to true, which starts the views at alpha 0 until checkAndShowAnimation fades
        // them in; false makes them fully opaque and turns checkAndShowAnimation into a no-op.
        mShowLogoAnimate = intent.getBooleanExtra("extra_show_logo_animation", true);
        mCorpLogo.setAlpha(mShowLogoAnimate ? 0 : 1.0f);
        mCorpName.setAlpha(mShowLogoAnimate ? 0 : 1.0f);
        mDivider.setAlpha(mShowLogoAnimate ? 0 : 1.0f);

        //icon
        String logoUrl = EnterpriseManagerEngine.getCurrentCorpLogoUrl();

        //title
        String unitPartyName = EnterpriseManagerEngine.getCurrentCorpShortName();
        unitPartyName = UnitFactory.getSelfUnitPartyName(unitPartyName);

        // splash_logo is passed alongside the URL, for example when it is empty.
        mCorpLogo.setImage(logoUrl, R.drawable.splash_logo, true);
        if (!TextUtils.isEmpty(logoUrl)) {
            // Scales a remote logo by density / 3, so density 3 gives 1.0 and density 2 gives
            // about 0.67; the bundled logo is never scaled.
            float scale = WwUtil.getDesity() / 3f;
            mCorpLogo.setScaleX(scale);
            mCorpLogo.setScaleY(scale);
        }
        // An empty unit name falls back to the launcher app name.
        if (TextUtils.isEmpty(unitPartyName)) {
            mCorpName.setText(com.tencent.wework.login.R.string.app_name_launcher);
        } else {
            mCorpName.setText(unitPartyName);
        }

        boolean isPublishVersion = WwConfig.IS_PUBLISH;
        mWeworkWatermark.setImageResource(com.tencent.wework.login.R.drawable.app_launcher);
    }

    /**
     * 看看是否有自定义的启动页面
     */
    private boolean initSplash() {
        if (mCustomSplashInfo != null) {
            setUpOrientationListener();
            Bitmap b = null;
            try {
                // Decoding errors of any Throwable type are logged and leave b null, which sends
                // control to the hidden-container branch.
                b = BitmapUtil.decodeFile(mCustomSplashInfo.filename, 8294400);
            } catch (Throwable e) {
                WwLog.e(TAG, "LoginWxAuthActivity.refreshView", e);
            }
            if (b != null) {
                // Rotations of 90 or 270 count as landscape; 0 and 180 use the portrait layout.
                int rotation = mWindowManager.getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    setLandscapeSplash(b);
                } else {
                    setPortraitSplash(b);
                }
                return true;
            } else {
                WwLog.w(TAG, "LoginWxAuthActivity.refreshView", "bitmap is null");
                // INVISIBLE keeps the container's layout space while showing nothing.
                mSplashContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            mSplashContainer.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * 横屏的时候显示的自定义启动页面的内容
     *
     * @param b 已经获取到的图片
     */
    private void setLandscapeSplash(Bitmap b) {
        WwLog.i(TAG, "splash in landscape");
        mSplashContainer.setVisibility(View.VISIBLE);
        mSplashBg.setVisibility(View.VISIBLE);
        mSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSplash.setImageBitmap(b);
        //设置背景
        if (mCustomSplashInfo.filenameBg.isEmpty()) {
            WwLog.i(TAG, "splash in landscape no cache");
            Glide.with(WwUtil.APPLICATION_CONTEXT)
                    .load(b)
                    .apply(new RequestOptions().transforms(new BlurTransformation()).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(mSplashBg);
        } else {
            Bitmap bg = BitmapUtil.decodeFile(mCustomSplashInfo.filenameBg, 8294400);
            mSplashBg.setImageBitmap(bg);
        }
    }

    /**
     * 界面竖屏的时候显示的自定义启动页面的内容
     *
     * @param b 已经获取到的图片
     */
    private void setPortraitSplash(Bitmap b) {
        WwLog.i(TAG, "splash in portrait");
        mSplashContainer.setVisibility(View.VISIBLE);
        // Portrait crops the image to fill the view, so the background view is not needed and is
        // hidden.
        mSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSplash.setImageBitmap(b);
        mSplashBg.setVisibility(View.GONE);
    }

    /**
     * 设置界面方向的监听
     */
    private void setUpOrientationListener() {
        // initSplash runs again on every rotation, and this return stops it from creating a second
        // listener.
        if (mWindowManager != null) {
            return;
        }
        mWindowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE);
        orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor fires often, so the splash is only rebuilt when the display rotation
                // changes; mLastRotation starts at 0, which equals Surface.ROTATION_0.
                int rotation = mWindowManager.getDefaultDisplay().getRotation();
                if (rotation != mLastRotation) {
                    WwLog.i(TAG, "splash reset", rotation);
                    initSplash();
                }
                mLastRotation = rotation;
            }
        };
        // Without an orientation sensor the listener stays disabled and rotation does not rebuild
        // the splash.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only when a custom page was found, hence the null check.
        if (null != orientationEventListener) {
            WwLog.i(TAG, "splash orientationEventListener disable");
            orientationEventListener.disable();
        }
    }

    @OnClick(R.id.custom_splash_container)
    void jumpUrl() {
        // A tap does nothing unless the custom page has a non-blank link.
        if (null != mCustomSplashInfo && null != mCustomSplashInfo.jumpUrl
                && !mCustomSplashInfo.jumpUrl.trim().equals("")) {
            WwLog.i(TAG, "LoginWxAuthActivity.onClick", "jump url");
            // Set before opening the page so that neither the timed task nor the animation end
            // calls finishSplash.
            isUserClickSlash = true;
            JsWebFragment.Param param = new JsWebFragment.Param();
            param.urlString = mCustomSplashInfo.jumpUrl;
            param.forceShowMoreAction = true;
            Intent intent = JsWebActivity.obtainIntent(getActivity(), param);

            WwUtil.startActivitySafely(getActivity(), intent);
            // Ends the splash 1500 ms after opening the link, whatever splashInterval is.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finishSplash();
                }
            }, 1500);
        }
    }

    private void finishSplash() {
        WwLog.log(4, TAG, "finishSplash");
        doCallback(102, 0, 0, null, null);
    }

    /**
     * Set only in jumpUrl, and read by the timed task and the animation end before either finishes
     * the splash.
     */
    private boolean isUserClickSlash = false;

    private Animator.AnimatorListener mLaunchAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(TAG, "onAnimationStart");
            // Only the animator set has this listener, and the check limits it to that set.
            if (mAnimatorSet == animation) {
                // The views become visible while their alpha is still 0, so the fade starts from
                // transparent.
                mCorpLogo.setVisibility(View.VISIBLE);
                mCorpName.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mAnimatorSet == animation && !isUserClickSlash) {
                finishSplash();
            }
        }
    };

    /**
     * Starts the logo fade on focus gain; later focus changes do nothing because
     * checkAndShowAnimation clears its flag.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            checkAndShowAnimation();
        }
    }

    /**
     * 检查并展示动画
     */
    private void checkAndShowAnimation() {
        if (!mShowLogoAnimate) {
            return;
        }
        // Cleared first so the animation runs at most once per fragment.
        mShowLogoAnimate = false;
        int duration = splashInterval;
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        // The set and its children share splashInterval, so with the 1200 ms fallback all three
        // views fade in over 1200 ms.
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.playTogether(genAlphaAnimator(mCorpLogo, duration),
                genAlphaAnimator(mCorpName, duration),
                genAlphaAnimator(mDivider, duration));
        mAnimatorSet.addListener(mLaunchAnimatorListener);
        mAnimatorSet.start();
    }

    /**
     * 产生渐显的动画
     *
     * @param target   目标
     * @param duration 时长
     */
    private Animator genAlphaAnimator(View target, int duration) {
        Animator a = null;
        // Animates the view's alpha property from fully transparent to fully opaque.
        a = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        a.setDuration(duration);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }

    @Override
    public void onPause() {
        super.onPause();
        logSplashPerformance();
    }

    private void logSplashPerformance() {
        // Like logLaunchPerformance, this reports only once per process; ms is hide time minus
        // show time.
        if (BaseActivityLifecycle.SplashFragmentHideSystemTimeMillis == 0) {
            BaseActivityLifecycle.setSplashFragmentHideSystemTimeMillis();
            long ms = BaseActivityLifecycle.SplashFragmentHideSystemTimeMillis - BaseActivityLifecycle.SplashFragmentShowSystemTimeMillis;
            OssDefine.PERFORMANCE_MONITOR.reportNew(WwUtil.sCorpid + "," + WwUtil.sGid
                    + "," + "splash_fragment_show_to_hide_time" + "," + ms);
            WwLog.log(4, TAG, "splash_fragment_show_to_hide_time," + ms);
        }
    }
}
