/*
 * Base activity for the app's screens, with overridable hooks such as isFullScreen,
 * isReplaceFragment, isRootActvity, checkIllegalArgument and shouldShowWaterMask that change its
 * behaviour per subclass. onCreate runs a fixed sequence: read the launch extras, apply the
 * full-screen flags, then call initLayout, adjustSystemStatusBar, bindView, initData and initView,
 * and finally run the popup animation. Fragments are switched either by replace or by show/hide
 * over a weakly referenced list, and a back press goes to the current or top fragment before the
 * back stack is popped or the activity finishes. A main-looper handler shares the single progress
 * dialog field with showProgress and dismissProgress, so the dialog can be shown after a delay or
 * dismissed after a timeout. The activity pushes itself onto ActivityBackStack in onCreate and
 * pops itself in onDestroy, where it also removes pending handler messages, tracked dialogs and
 * the watermark window.
 */
package com.tencent.wework.common.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.android.support.app.ActivityCallbacks;
import com.tencent.android.support.app.ActivityObservable;
import com.tencent.android.support.app.ActivityObserverList;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.base.ActivityBackStack;
import com.tencent.wework.common.controller.base.IBackStackEntry;
import com.tencent.wework.common.controller.base.IOnBackClick;
import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.controller.base.ISwipeBackWindow;
import com.tencent.wework.common.controller.swipeback.view.NavUtil;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.CacheFileUtils;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.views.WaterMaskImageView;
import com.tencent.wework.common.views.WaterMaskWindow;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.foundation.logic.Profile;
import com.tencent.wework.msg.controller.NoNetworkTipsActivity;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.IMessageRevoked;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.WwUIKit;
import com.tencent.wework.setting.views.fingerprint.QMBaseView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity基类
 */
public class SuperActivity extends LifecycleActivity
        implements ActivityObservable, ITPFEventListener
            , IBackStackEntry, IOnBackClick, ISwipeBackComponent, ISwipeBackWindow, IUIInitialization,
        IMessageRevoked {
    private static final String TAG = "SuperActivity";

    public static final String KEY_DATA = "key_data"; //需要传递的bundle数据对象的key
    /**
     * Intent extra keys read back in onCreate. The back-stack-clear and floating-view flags are
     * also copied onto outgoing intents by forwardIntentExtra, and the request code is written by
     * startActivityForResult(Intent, int).
     */
    public static final String EXTRA_SHOW_POPUP_ANIMATION = "popupAnimation";
    public static final String EXTRA_DISALLOW_FLOATING_VIEW = "disallow_floating_view";
    public static final String EXTRA_ALLOW_REQUEST_BACK_STACK_CLEAR = "allow_request_back_stack_clear";
    public static final String EXTRA_START_ACTIVITY_REQUEST_CODE = "activity_request_code";
    public static final String EXTRA_SCHEME_JUMP_HOST = "extra_scheme_jump_host";
    /**
     * Last fragment committed by changeToFragment. Duplicate switches are detected by comparing
     * its class simple name, and onBackClick asks it first whether it handles the back key.
     */
    public SuperFragment mCurrentFragment = null;
    protected boolean mPopAnimation = false; //闪现弹出效果

    protected boolean mBackFromDesk = false; //是否从桌面返回

    /**
     * Single progress dialog shared by the showProgress overloads and the handler. It is created
     * lazily and reset to null by dismissProgress and clearProgressDialog, so the next show builds
     * a new dialog.
     */
    private WWProgressDialog mProgressDialog = null;
    /**
     * Dismissed and reset to null by dissmissDialog; that method handles no other dialog.
     */
    protected WwDialog mDialog = null;
    /**
     * Last arguments passed to adjustSystemStatusBar, replayed in onPostCreate;
     * mIsStatusBarLightColor holds the value after isLightColor, so in dark mode it is false.
     */
    private Boolean mIgnoreStatusBar;
    private Integer mStatusBarColor;
    private Boolean mIsStatusBarLightColor;

    /**
     * Created lazily by updateWaterMask and set back to null by removeWaterMask, so a later update
     * inflates a fresh overlay.
     */
    private WaterMaskImageView mWaterMaskView;

    /**
     * Both are filled lazily: mBaseView by initBaseView or by getTopBar reading the content frame,
     * and mTopBar on the first getTopBar call.
     */
    private TopBarView mTopBar;
    private QMBaseView mBaseView;

    /**
     * Set after super.finish, so it stays false until finish has run on this activity.
     */
    private boolean mSelfFinish;
    /**
     * Holds callbacks registered through addActivityCallbacks; onActivityResult offers each result
     * to them before the superclass sees it.
     */
    private ActivityObserverList activityObserverList = new ActivityObserverList();
    /**
     * Weak references, so tracking a dialog here does not keep it reachable; onDestroy dismisses
     * the dialogs still alive.
     */
    private List<WeakReference<WwDialog>> mRefDialogList = new ArrayList<>();
    /**
     * Used only by the show/hide branch of changeToFragment, which hides every live fragment in
     * this list except the target.
     */
    private List<WeakReference<Fragment>> mFragmentList = new ArrayList<>();
    /**
     * Stays -1 when the activity was started without EXTRA_START_ACTIVITY_REQUEST_CODE, for
     * example through a path other than startActivityForResult(Intent, int).
     */
    protected int mActivityRequestCode = -1;
    /**
     * True between onResume and onPause; volatile so a read from another thread sees the latest
     * lifecycle value.
     */
    private volatile boolean mIsActivityResumed;
    /**
     * Four animation resources in the order setCustomAnimations takes them: enter, exit, pop
     * enter, pop exit. addFragment reads indexes 0 to 3, so any array passed there needs at least
     * four entries.
     */
    protected static int[] common_slide_anims = new int[]{
            R.anim.common_slide_right_in, R.anim.common_slide_left_out,
            R.anim.common_slide_left_in, R.anim.common_slide_right_out
    };
    /**
     * Zero entries mean no animation in setCustomAnimations, so with this array only the pop exit
     * slot animates.
     */
    protected static int[] common_slide_out_anims = new int[]{
            0, 0,
            0, R.anim.common_slide_right_out
    };
    /**
     * Only stored and returned here; the shown back handling does not consult it.
     */
    private IOnInterruptFragmentOnBackClickListener mOnInterruptFragmentOnBackClickListener;
    /**
     * Read from the theme at the start of onCreate and returned by getWindowBackgroundColor; it
     * stays -1 before onCreate runs.
     */
    private int mWindowBgColor = -1;
    /**
     * When set to true before onCreate reaches its layout step, initLayout, bindView, initData and
     * initView are skipped.
     */
    private boolean mIsFinishing = false;
    private WaterMaskWindow mWaterMaskWindow;

    /**
     * Red-dot items checked by markRedRead; null or empty means the clicked item is marked read at
     * once.
     */
    protected String[] mSuperSettingCanShowRedItem = null;
    public String mReportUid = "";

    /**
     * Attached only to a dialog created by the cancelable showProgress overload; its result comes
     * from onProgressDialogCancel, which returns false unless overridden.
     */
    private final WWProgressDialog.IOnBackPressedListener onBackListener = new WWProgressDialog.IOnBackPressedListener() {
        @Override
        public boolean onBackPressed(DialogInterface dialog) {
            return onProgressDialogCancel(dialog);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WwLog.log(4, TAG, "onWindowFocusChanged, hasFocus: " + hasFocus + ", activity: " + SuperActivity.this);
    }

    /**
     * 切换fragment
     *
     * @param toChangeFragment 要加载的fragment
     * @param bundle           需要传递的数据
     */
    public final void changeToFragment(SuperFragment toChangeFragment, Intent bundle) {
        // Uses R.id.fragment_container as the target container.
        changeToFragment(toChangeFragment, bundle, R.id.fragment_container);
    }

    /**
     * Tries a normal commit first and, on false, retries with state loss allowed. False also comes
     * back for a null fragment or a same-class duplicate, so those cases are checked twice and
     * still change nothing.
     */
    protected final void changeToFragment(SuperFragment toChangeFragment, Intent bundle, int containId) {
        boolean ok = changeToFragment(toChangeFragment, bundle, containId, false);
        if (!ok) {
            changeToFragment(toChangeFragment, bundle, containId, true);
        }
    }

    /**
     * Returns true only after the transaction commits and mCurrentFragment is updated; it returns
     * false for a null fragment, for a target whose class simple name equals the current
     * fragment's, or when the commit throws, as commit does after the activity state has been
     * saved.
     */
    protected final boolean changeToFragment(SuperFragment toChangeFragment, Intent intent, int containId, boolean isAllowStateLoss) {
        if (toChangeFragment == null) {
            WwLog.w(TAG, "changeToFragment", "null == fragment");
            return false;
        }

        // The check is by simple class name, not by instance, so moving to a new instance of the
        // current fragment's class is refused.
        if (this.mCurrentFragment != null) {
            String oldFmName = this.mCurrentFragment.getClass().getSimpleName();
            String nowFmName = toChangeFragment.getClass().getSimpleName();
            if (TextUtils.equals(oldFmName, nowFmName)) {
                WwLog.i(TAG, "changeToFragment", "fragment exist");
                return false;
            }
        }

        WwLog.i(TAG, "changeToFragment", this.mCurrentFragment, toChangeFragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Arguments are copied only while the fragment is not yet added, and only the intent's
        // extras are passed, not its action or data; an added fragment keeps its earlier
        // arguments.
        if (!toChangeFragment.isAdded()) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    toChangeFragment.setArguments(bundle);
                }
            }
        }

        // Replace mode, the default from isReplaceFragment, removes what the container held. The
        // other branch keeps earlier fragments alive and switches their visibility.
        if (isReplaceFragment()) {
            fragmentTransaction.replace(containId, toChangeFragment);
        } else {
            //显示已存在的目标fragment，隐藏其它fragment
            Fragment tmpFragment;
            boolean fragmentExists = false;
            // Cleared references are skipped. Matching uses equals, so the target instance is
            // shown and every other live tracked fragment is hidden in the same transaction.
            for (WeakReference<Fragment> d : mFragmentList) {
                tmpFragment = d.get();
                if (tmpFragment != null) {
                    if (tmpFragment.equals(toChangeFragment)) {
                        fragmentTransaction.show(d.get());
                        fragmentExists = true;
                    } else {
                        fragmentTransaction.hide(d.get());
                    }
                }
            }

            //如果是新fragment,需要add进去
            if (!fragmentExists) {
                fragmentTransaction.add(containId, toChangeFragment);
                fragmentTransaction.show(toChangeFragment);
                // Only fragments added through this branch enter the list, so fragments added by
                // other means are never hidden here.
                mFragmentList.add(new WeakReference<>(toChangeFragment));
            }
        }
        try {
            if (isAllowStateLoss) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            WwLog.w(TAG, "changeToFragment", e.getMessage());
            return false;
        }


        // Updated only after a successful commit, so a failed first attempt leaves the previous
        // fragment current and the retry in the two-argument caller still sees it.
        this.mCurrentFragment = toChangeFragment;

        return true;
    }

    /**
     * 生命周期函数onPause
     */
    @Override
    public void onPause() {
        WwLog.i(TAG, "activityOnPause ", getClass().getName());
        // Cleared before the superclass pause, so isActivityResumed is already false while the
        // pause runs; the watermark window is paused with it.
        mIsActivityResumed = false;
        pauseWaterMaskWindow();
        super.onPause();
    }

    public boolean isActivityResumed() {
        return mIsActivityResumed;
    }

    /**
     * Registered dialogs are dismissed in onDestroy; a null dialog is ignored.
     */
    public final void addDialogRef(WwDialog dialog) {
        if (dialog != null) {
            WeakReference<WwDialog> ref = new WeakReference<>(dialog);
            mRefDialogList.add(ref);
        }
    }

    /**
     * 生命周期函数：停止
     */
    @Override
    public void onStop() {
        super.onStop();

        WwLog.i(TAG, "activityOnStop ", getClass().getName());
    }

    protected boolean mOnDestroy = false;

    @Override
    public void onDestroy() {
        // Set first so isDestroyed and onRequestBackStackClear already treat the activity as gone
        // during the rest of teardown. Removing all handler messages stops a pending delayed show
        // or timeout dismiss from touching the progress dialog after destroy.
        mOnDestroy = true;
        ActivityBackStack.pop(this);
        mHandler.removeCallbacksAndMessages(null);
        clearAllRefDialog();
        clearProgressDialog();
        clearWaterMaskWindow();
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // Returns the flag set at the start of onDestroy instead of the framework's own destroyed
        // state.
        return mOnDestroy;
    }

    private void clearProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                WwLog.e(TAG, "clearProgressDialog", e.getMessage());
            } finally {
                // Reset in finally, so the field is released even when dismiss throws.
                mProgressDialog = null;
            }
        }
    }

    private void clearAllRefDialog() {
        try {
            // Live dialogs are dismissed and their references cleared but kept in the list; only
            // references that were already cleared get removed. An exception ends the loop early
            // and is only logged.
            Iterator<WeakReference<WwDialog>> iterator = mRefDialogList.iterator();
            while (iterator.hasNext()) {
                WeakReference<WwDialog> d = iterator.next();
                if (d.get() != null) {
                    d.get().dismiss();
                    d.clear();
                } else {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            WwLog.e(TAG, "clearAllRefDialog", e.getMessage());
        }
    }

    /**
     * 生命周期函数： onResume
     */
    @Override
    public void onResume() {
        // Resets mBackToFinish, which onBackClick sets just before it finishes the activity. The
        // activity is then recorded as the top activity, and the full-screen flags and the
        // watermark window are applied again.
        mIsActivityResumed = true;
        mBackToFinish = false;
        super.onResume();

        WwUtil.updateTopActivity(this);
        handleFullScreen();
        resumeMaskWindow();
    }

    protected boolean isReplaceFragment() {
        // Returning false makes changeToFragment keep earlier fragments and switch by show/hide
        // instead of replacing them.
        return true;
    }

    private Boolean isLightColor(Integer color, Boolean light) {
        // Dark mode forces false; otherwise light is returned as given, null included, and the
        // color argument does not change the result.
        if (WwUtil.isDarkMode()) {
            return false;
        }
        return light;
    }

    protected final boolean adjustSystemStatusBarInCompatibleMode() {
        // True below API 16, where window layout flags take the place of system UI visibility
        // flags.
        return WwUtil.getSDKVersion() < 16;
    }

    private void doAdjustNavigationBar() {
        // The switch value is 0 when the SDK is below 24, when no profile exists, or when the
        // profile values read as 0. With 0, the themed color is used, with light icons outside
        // dark mode, if isEnableAdjustNavigationBar agrees; otherwise the default color is used. A
        // value of 2 also uses the default color, and any other value leaves the navigation bar
        // untouched.
        if (0 == isSupportAdjustNavigationBar()) {
            if (isEnableAdjustNavigationBar()) {
                adjustNavigationBar(WwUtil.getColor(R.color.wxwork_navigation_background_color), !WwUtil.isDarkMode());
            } else {
                adjustNavigationBar(getNavigationBackgroundDefaultColor(), false);
            }
        } else if (2 == isSupportAdjustNavigationBar()) {
            adjustNavigationBar(getNavigationBackgroundDefaultColor(), false);
        }
    }

    protected Integer getNavigationBackgroundDefaultColor() {
        // Overridable fallback color for when the themed navigation color is not chosen.
        return WwUtil.getColor(R.color.wxwork_navigation_background_default_color);
    }

    /**
     * Full-screen activities only get the navigation bar step. Otherwise the arguments are stored
     * for onPostCreate: a null ignoreStatusBar leaves the layout flags alone, true lays the
     * content under the status bar, and false clears the pre-16 window flags.
     */
    @SuppressLint("NewApi")
    public void adjustSystemStatusBar(Boolean ignoreStatusBar, View top, Integer statusBarColor, Boolean statusBarLightColor) {
        if (isFullScreen()) {
            doAdjustNavigationBar();
            return;
        }

        mIgnoreStatusBar = ignoreStatusBar;
        mStatusBarColor = statusBarColor;
        // In dark mode this stores false even when true was requested, and the API 23+ block below
        // then clears the light flag.
        mIsStatusBarLightColor = isLightColor(mStatusBarColor, statusBarLightColor);
        if (mIgnoreStatusBar != null) {
            //SDK < 16的版本和SDK >= 16区别对待
            if (mIgnoreStatusBar.booleanValue()) {
                if (adjustSystemStatusBarInCompatibleMode()) {
                    // 16 以下用 flag
                    int launchFlag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    int flagMask = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                    getWindow().setFlags(launchFlag, flagMask);
                } else {
                    int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    // This check uses the raw argument, so in dark mode the light flag can be set
                    // here and then cleared again by the API 23+ block below, which uses the
                    // adjusted stored value.
                    if (statusBarLightColor != null && statusBarLightColor) {
                        visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ;
                    }
                    // 16之上用 systemUiVisibility 保证状态栏透明
                    getWindow().getDecorView().setSystemUiVisibility(visibility);
                }
                // fitsSystemWindows makes the given top view take padding for the system bars, so
                // its content is not drawn under the translucent status bar.
                if (top != null) {
                    top.setFitsSystemWindows(true);
                }
            } else {
                if (adjustSystemStatusBarInCompatibleMode()) {
                    //16 以下还原 flag
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                }
            }
        }

        // 默认状态栏文字和图标颜色
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility();

        // The visibility flags are read after any change above, so the light bit is toggled on the
        // current value and the layout bits set above are kept.
        if (statusBarLightColor != null) {
            if (WwUtil.getSDKVersion() >= 23) {
                //白色状态栏文字、图标
                boolean light = mIsStatusBarLightColor ;
                // The flags are written only when the bit has to change, which avoids redundant
                // setSystemUiVisibility calls.
                boolean hasFlag = WwUtil.hasBit(uiFlags,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                if (light && !hasFlag) {
                    getWindow().getDecorView().
                            setSystemUiVisibility(uiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if (!light && hasFlag) {
                    getWindow().getDecorView().
                            setSystemUiVisibility(uiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else if (WwUtil.getSDKVersion() >= 21){
                // SDK 21-22 无法设置浅色状态栏，改用深色状态栏背景
                if (statusBarLightColor && statusBarColor != null) {
                    // The color is replaced only when the caller gave one; with a null color
                    // mStatusBarColor stays null and no background is set below.
                    mStatusBarColor = WwUtil.getColor(R.color.status_bar_drak_background_color);
                }
            }
        }
        // Below API 16 no background color is applied; the value used here is either the caller's
        // color or the dark replacement from the API 21-22 branch.
        if (mStatusBarColor != null && !adjustSystemStatusBarInCompatibleMode()) {
            WwUtil.setSystemStatusBarBackgroundColor(getWindow(), mStatusBarColor);
        }

        // The navigation bar is adjusted on every call, on both the full-screen and the normal
        // path.
        doAdjustNavigationBar();
    }

    public void adjustSystemStatusBar(Boolean ignoreStatusBar, Integer viewBackgroundColor) {
        // Passes isStatusBarLightColor, which is true under WwUtil.USE_WHITE_UI and null
        // otherwise; with null, the light status bar bit is left as it is.
        adjustSystemStatusBar(ignoreStatusBar, null, viewBackgroundColor, isStatusBarLightColor());
    }

    public void adjustSystemStatusBar(Boolean ignoreStatusBar, Integer viewBackgroundColor, Boolean viewBackgroundLightColor) {
        adjustSystemStatusBar(ignoreStatusBar, null, viewBackgroundColor, viewBackgroundLightColor);
    }

    protected Boolean isStatusBarLightColor() {
        if (WwUtil.USE_WHITE_UI) {
            return true;
        }
        return null;
    }

    public final void setIgnoreStatusBar(int id) {
        // Does nothing when the id is not found or the view does not implement ILayoutOperation.
        View v = findViewById(id);
        if (v instanceof ViewGroupLayoutHelper.ILayoutOperation) { //某些界面没有
            ((ViewGroupLayoutHelper.ILayoutOperation) v).setIgnoreSystemStatusBar();
        }
    }

    public final void adjustNavigationBar(Integer navigationBackgroundColor, Boolean lightNavigationBar) {
        // Light navigation icons are toggled only on API 26+ and when the adjusted value is not
        // null, and dark mode forces them off. Errors in setting the flags are swallowed silently.
        // The background is set whenever a color is given, and any Throwable from the whole method
        // is logged.
        try {
            lightNavigationBar = isLightColor(navigationBackgroundColor, lightNavigationBar);
            if (WwUtil.getSDKVersion() >= 26 && lightNavigationBar != null) {
                try {
                    int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
                    //白色导航栏文字、图标
                    boolean lightFlagOn = lightNavigationBar;
                    boolean lightFlagUsed = WwUtil.hasBit(uiFlags,
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    if (lightFlagOn && !lightFlagUsed) {
                        uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else if (!lightFlagOn && lightFlagUsed) {
                        uiFlags = uiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                } catch (Exception e) {
                }
            }

            if (navigationBackgroundColor != null) {
                getWindow().setNavigationBarColor(navigationBackgroundColor);
            }
        } catch (Throwable ex) {
            WwLog.w(TAG, "adjustNavigationBar", ex);
        }
    }

    /**
     * 生命周期函数： onStart
     */
    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, so a changed shouldShowWaterMask result or
        // changed watermark text is applied when the user returns.
        updateWaterMask();
    }

    /**
     * Called when the back key is pressed on a cancelable progress dialog. The return value goes
     * back to the dialog's back listener, and the default is false.
     */
    protected boolean onProgressDialogCancel(DialogInterface dialog) {
        return false;
    }

    public WWProgressDialog showProgress(String message) {
        // Cancels a pending delayed show so a later message does not reopen the dialog. An
        // existing dialog is reused with the new message. Errors are logged and the field is
        // returned, which may be null.
        mHandler.removeMessages(DELAY_SHOW_PROGRESS);
        try {
            if (mProgressDialog == null) {
                mProgressDialog = WWProgressDialog.getProgressDialog(this, message, null);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } catch (Throwable e) {
            WwLog.w(TAG, "showProgress ", e);
        }
        return mProgressDialog;
    }

    /**
     * The cancelable flag only applies when the dialog is created here. A dialog already made by
     * the one-argument overload keeps the settings it was built with and never gets
     * onBackListener.
     */
    public WWProgressDialog showProgress(String message, boolean cancelable) {
        mHandler.removeMessages(DELAY_SHOW_PROGRESS);
        try {
            if (mProgressDialog == null) {
                mProgressDialog = WWProgressDialog.getProgressDialog(this, message, cancelable, null);
                mProgressDialog.setOnBackPressedListener(onBackListener);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } catch (Throwable e) {
            Log.w(TAG, "showProgress ", e);
        }
        return mProgressDialog;
    }

    public void showProgress(String message, int delayTimes) {
        // Replaces any pending delayed show; after delayTimes milliseconds the handler calls
        // showProgress(String). For example, showProgress("a", 500) followed by showProgress("b",
        // 200) shows only "b", 200 ms after the second call, and dismissProgress before then
        // cancels it.
        Message msg = mHandler.obtainMessage();
        msg.obj = message;
        msg.what = DELAY_SHOW_PROGRESS;
        mHandler.removeMessages(DELAY_SHOW_PROGRESS);
        mHandler.sendMessageDelayed(msg, delayTimes);
    }

    public static void showProgress(Context context, String message, int delayTimes) {
        // Contexts that are not a SuperActivity are ignored.
        if (context instanceof SuperActivity) {
            SuperActivity sa = (SuperActivity) context;
            sa.showProgress(message, delayTimes);
        }
    }

    public void showProgress(String message, int delayShowTimes, int delayDismissTimes) {
        // Also schedules a dismiss delayDismissTimes milliseconds after this call, counted from
        // the call and not from the show. A previous timeout is always cancelled, and 0 or a
        // negative value sets none. For example, 300 and 5000 show the dialog at 300 ms and
        // dismiss it at 5000 ms.
        Message msg = mHandler.obtainMessage();
        msg.obj = message;
        msg.what = DELAY_SHOW_PROGRESS;
        mHandler.removeMessages(DELAY_SHOW_PROGRESS);
        mHandler.sendMessageDelayed(msg, delayShowTimes);
        mHandler.removeMessages(DELAY_SHOW_PROGRESS_TIMEOUT);
        if (delayDismissTimes > 0) {
            mHandler.sendEmptyMessageDelayed(DELAY_SHOW_PROGRESS_TIMEOUT, delayDismissTimes);
        }
    }

    public void dissmissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "dissmissDialog ", e);
        }
    }

    public static void showProgress(Context context, String message, boolean cancelable) {
        if (context instanceof SuperActivity) {
            SuperActivity sa = (SuperActivity) context;
            // A true value goes through the overload that attaches onBackListener, so
            // onProgressDialogCancel can react to the back key.
            if (cancelable) {
                sa.showProgress(message, true);
            } else {
                sa.showProgress(message);
            }
        }
    }

    public static void showProgress(Context context, String message) {
        showProgress(context, message, false);
    }

    public static void dismissProgress(Context context) {
        if (context instanceof SuperActivity) {
            SuperActivity sa = (SuperActivity) context;
            sa.dismissProgress();
        }
    }

    public void dismissProgress() {
        // Also cancels a pending delayed show, but not a pending timeout; when that timeout fires,
        // dismissProgress runs again, finds the field null and does nothing.
        mHandler.removeMessages(DELAY_SHOW_PROGRESS);
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "dismissProgress ", e);
        }
    }

    private int isSupportAdjustNavigationBar() {
        // The second key overrides the first only on API 24 and 25 when the first is not 1. For
        // example, on API 26 a first value of 2 returns 2, while on API 24 a first value of 2
        // returns whatever the second key holds. A read failure keeps the value read so far.
        int disableAdjustNavigationBar = 0;
        if (WwUtil.getSDKVersion() >= 24 && AccountUtil.isProfileExist()) {
            try {
                disableAdjustNavigationBar = Profile.getInstance().GetSystemInfoIntValueByKey("android_nav_bar_white_style_disable");
                if (1 != disableAdjustNavigationBar && WwUtil.getSDKVersion() >= 24 && WwUtil.getSDKVersion() <= 25) {
                    disableAdjustNavigationBar = Profile.getInstance().GetSystemInfoIntValueByKey("android_7x_nav_bar_white_style_disable");
                }
            } catch (Exception ex) {
            }
        }
        return disableAdjustNavigationBar;
    }

    protected boolean isEnableAdjustNavigationBar() {
        // Overridable so a subclass can fall back to the default navigation color even when the
        // switch value is 0.
        return (0 == isSupportAdjustNavigationBar());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        WwLog.i(TAG, "activityOnNewIntent ", getClass().getName());
    }

    /**
     * 生命周期函数： onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getWindowBackgroundColor returns this value.
        mWindowBgColor = NavUtil.getThemeWindowBackgroundColor(this);
        super.onCreate(savedInstanceState);
        // Pushed before any early return, so an activity that finishes straight away is still
        // popped in onDestroy.
        ActivityBackStack.push(this);
        // Screenshots are blocked only when the secure-window setting is on and the enterprise
        // engine does not allow screenshots.
        if (WwSetting.SECURE_WINDOW.get() && !EnterpriseManagerEngine.isSecureAllowScreenshots()) {
            //设置为禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // When isBroughtToFront has finished the activity, the rest of setup, including layout and
        // the popup animation, is skipped.
        if (isBroughtToFront()) {
            return;
        }
        WwLog.i(TAG, "activityOnCreate ", getClass().getName(), "  flag: ", getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A subclass that rejects its launch arguments finishes here, before any extras are read
        // or any layout is built.
        if (checkIllegalArgument()) {
            finish();
            return;
        }
        //首先取得参数
        try {
            // The reads sit in a try block; if one throws, that field and the ones after it keep
            // their defaults: no popup animation, request code -1 and both forwarding flags false.
            mPopAnimation = getIntent().getBooleanExtra(EXTRA_SHOW_POPUP_ANIMATION, false);
            mActivityRequestCode = getIntent().getIntExtra(EXTRA_START_ACTIVITY_REQUEST_CODE, -1);

            mAllowRequestBackStackClear = getIntent().getBooleanExtra(EXTRA_ALLOW_REQUEST_BACK_STACK_CLEAR, false);
            mDisallowFloatingView = getIntent().getBooleanExtra(EXTRA_DISALLOW_FLOATING_VIEW, false);
        } catch (Exception ex) {
        }

        // Full-screen flags are applied before the layout is inflated.
        handleFullScreen();

        // Init Layout, Bind View, Init Data, Init View, DoPopUpAnimition
        if (!mIsFinishing) {
            // initLayout runs first, so the content already exists when bindView, initData and
            // initView run; the bars are adjusted right after it with the top bar color. The view
            // that initLayout returns is not used here.
            initLayout(LayoutInflater.from(this));
            adjustSystemStatusBar(null, getTopBarBackgroundColor());
            bindView();
            initData(this, null);
            initView();
        } else {
            // When the activity is marked as finishing, only the bar colors are applied and the
            // layout hooks are skipped.
            adjustSystemStatusBar(null, getTopBarBackgroundColor());
        }

        // Runs on both branches, last in the create sequence.
        doPopupAnimation();
    }

    /**
     * 控制主题栏背景色 （为了适配黑夜模式，子类可以从这个方法取到黑夜模式的颜色）
     *
     * @return 背景色
     */
    protected int getTopBarBackgroundColor() {
        // Passed to adjustSystemStatusBar in onCreate as the status bar color, so an override
        // changes the status bar color as well.
        return WwUtil.getColor(R.color.custom_color_topbar_default);
    }

    protected boolean isNeedClearActivityTask() {
        // Returning true makes isBroughtToFront finish the activity when it is launched with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        return false;
    }

    public boolean isFullScreen() {
        // Controls handleFullScreen, and makes adjustSystemStatusBar skip the status bar and
        // handle only the navigation bar.
        return false;
    }

    public boolean isRootActvity() {
        // A root activity can pop its fragment back stack down to empty on back and always
        // animates added fragments; other activities finish when one entry is left.
        return false;
    }

    protected QMBaseView initBaseView(Context context) {
        // Sets a new QMBaseView as the content view and creates its top bar at once, so getTopBar
        // later returns that bar.
        mBaseView = new QMBaseView(context);
        setContentView(mBaseView);

        getTopBar();
        return mBaseView;
    }


    public TopBarView getTopBar() {
        // 懒加载 topbar
        if (mTopBar == null) {
            // Without initBaseView, the first child of the content frame is taken as the
            // QMBaseView. If it is another view type, the cast throws in debug builds and null is
            // returned in other builds.
            if (mBaseView == null) {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                try {
                    mBaseView = (QMBaseView) decorView.getChildAt(0);
                } catch (ClassCastException e) {
                    WwLog.log(6, TAG, e.getLocalizedMessage());
                    if (WwUtil.APP_DEBUG) {
                        throw e;
                    } else {
                        return null;
                    }
                }
            }
            mTopBar = mBaseView.addTopBar();
        }
        return mTopBar;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Replays the stored settings after the whole onCreate chain, including subclass code that
        // runs after super.onCreate; the top view is not passed again.
        super.onPostCreate(savedInstanceState);

        adjustSystemStatusBar(mIgnoreStatusBar, mStatusBarColor, mIsStatusBarLightColor);
    }

    @Override
    public int getWindowBackgroundColor() {
        return mWindowBgColor;
    }

    /**
     * 结束界面时候会调用此方法
     */
    @Override
    public void finish() {
        // super.finish runs first because overridePendingTransition applies to the transition that
        // finish has just started.
        super.finish();

        mSelfFinish = true;
        doPopDownAnimation();
    }

    private void handleFullScreen() {
        // 读取配置
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // 全屏处理
        if (!isFullScreen()) {
            // A non-full-screen activity clears FLAG_FULLSCREEN through the attributes and clears
            // FLAG_LAYOUT_NO_LIMITS. A full-screen one only drops FLAG_FORCE_NOT_FULLSCREEN when
            // present and does not add FLAG_FULLSCREEN here.
            windowParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(windowParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if ((windowParams.flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    protected void doPopupAnimation() {
        // Runs at the end of onCreate; when the launch intent asked for it, the activity switches
        // to the translucent theme and fades in.
        if (mPopAnimation) {
            setTheme(R.style.AppTheme_Translucent);
            overridePendingTransition(R.anim.alpha_in, R.anim.persistent);
        }
    }

    protected void doPopDownAnimation() {
        // Called from finish, so it pairs with doPopupAnimation and fades the activity out over an
        // unchanged background.
        if (mPopAnimation) {
            overridePendingTransition(R.anim.persistent, R.anim.alpha_out);
        }
    }

    public void addFragment(Fragment fragment, int containerId) {
        // A null id makes the full overload generate the tag from the class and the back stack
        // count.
        addFragment(fragment, containerId, null);
    }

    public void addFragment(Fragment fragment, int containerId, String id) {
        addFragment(fragment, containerId, id, false, common_slide_anims);
    }

    public void addFragment(Fragment fragment, int containerId, String id, boolean forceAnimation, int[] anims) {
        // The tag and back stack name are the class string plus the current back stack count; for
        // example, the third fragment of one class gets a name ending in "_2". Animations are
        // skipped only for the first fragment of a non-root activity unless forced. The commit
        // allows state loss and any Throwable is swallowed.
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (StringUtil.isNullOrEmpty(id)) {
            id = fragment.getClass().toString() + "_" + String.valueOf(fragmentCount);
        }

        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (forceAnimation || fragmentCount != 0 || isRootActvity()) {
            // Set the fragment transition
            ft.setCustomAnimations(
                    anims[0],
                    anims[1],
                    anims[2],
                    anims[3]);
        }

        // Add the new fragment to the container
        ft.add(containerId, fragment, id);

        // Add the transaction to the back stack
        ft.addToBackStack(id);

        // Commit the transaction
        try {
            ft.commitAllowingStateLoss();
        } catch (Throwable ex) {
        }
    }

    public void addFragment(Fragment fragment, int containerId, boolean forceAnimation, int[] anims) {
        // Same as the id-taking overload, but the tag is always generated and exceptions from the
        // commit propagate to the caller.
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        String id = fragment.getClass().toString() + "_" + String.valueOf(fragmentCount);
        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (forceAnimation || fragmentCount != 0 || isRootActvity()) {
            // Set the fragment transition
            ft.setCustomAnimations(
                    anims[0],
                    anims[1],
                    anims[2],
                    anims[3]);
        }

        // Add the new fragment to the container
        ft.add(containerId, fragment, id);

        // Add the transaction to the back stack
        ft.addToBackStack(id);

        // Commit the transaction
        ft.commitAllowingStateLoss();
    }

    public boolean isHomeOnTopFragment() {
        // False when no visible fragment is on the back stack.
        SuperFragment topFragment = getTopFragment();
        if (topFragment == null) {
            return false;
        }
        return topFragment.isHomeOnBackClicked();
    }

    protected final boolean isCurrentFragmentHandleBackKey() {
        // Only consults the fragment set by changeToFragment, not fragments added to the back
        // stack.
        if (this.mCurrentFragment != null) {
            return this.mCurrentFragment.handleBackKeyClicked();
        }
        return false;
    }

    public SuperFragment getTopFragment() {
        // Walks the back stack from newest to oldest and looks up each entry's fragment by the
        // entry name. This works for fragments from addFragment because it uses the same string
        // for the tag and the back stack name. Hidden or missing fragments are skipped, so the
        // newest visible one is returned, or null.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        FragmentManager.BackStackEntry entry;
        SuperFragment fragment = null;
        if (backStackCount > 0) {
            for (int i = backStackCount - 1; i >= 0; i--) {
                entry = getSupportFragmentManager().getBackStackEntryAt(i);
                fragment = (SuperFragment) getSupportFragmentManager().findFragmentByTag(entry.getName());
                if (fragment != null) {
                    if (!fragment.isHidden()) {
                        break;
                    } else {
                        fragment = null;
                    }
                }
            }
        }
        return fragment;
    }

    @Override
    public void onBackClick() {
        // Order of handling: the changeToFragment fragment, then the top back stack fragment, then
        // a pop, then a shown PopupFrame, then finish. The count is taken before either fragment
        // runs its own handling.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        SuperFragment fragment = getTopFragment();
        // If the current fragment is also the top fragment and declines, its handleBackKeyClicked
        // runs a second time at the next check.
        if (isCurrentFragmentHandleBackKey()) {
            if (this.mCurrentFragment != null) {
                this.mCurrentFragment.onBackKeyEvent();
                return;
            }
        }

        if (fragment != null && fragment.handleBackKeyClicked()) {
            return;
        }

        try {
            int minCount;
            if (!isRootActvity()) {
                minCount = 1;
            } else {
                minCount = 0;
            }

            // For example, a non-root activity with two entries pops one; with one entry it
            // finishes, and the last fragment goes away with the activity.
            if (backStackCount > minCount) {
                getSupportFragmentManager().popBackStack();
            } else {
                if (PopupFrame.isShow(this)) {
                    PopupFrame.getPopupFrame(this).dismiss();
                } else {
                    // Set before finish, so isBackToFinish is already true while finish and the
                    // callbacks after it run.
                    mBackToFinish = true;
                    finish();
                }
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "onBackClick: ", e);
        }
    }

    @Override
    public void addActivityCallbacks(ActivityCallbacks callbacks) {
        // Callbacks added here receive activity results before the superclass handles them.
        activityObserverList.addActivityCallbacks(callbacks);
    }

    @Override
    public void removeActivityCallbacks(ActivityCallbacks callbacks) {
        activityObserverList.removeActivityCallbacks(callbacks);
    }

    @Override
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        return activityObserverList.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a registered callback consumes the result, the superclass handling is skipped.
        if (dispatchActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setIsFinishing(boolean isFinishing) {
        // Only affects onCreate if it is set before onCreate reaches its layout step.
        mIsFinishing = isFinishing;
    }

    //----- swipe back----

    boolean swipeBackEnabled = true;

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe back is enabled by default; setSwipeBackEnabled turns it off for this activity.
        return this.swipeBackEnabled;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    @Override
    public boolean isSwipeBackSupported() {
        return true;
    }
    //----- swipe back end----

    public interface IOnInterruptFragmentOnBackClickListener {
        boolean onInterruptFragmentOnBackClick(SuperFragment fragment);
    }

    public void setOnInterruptFragmentOnBackClickListener(IOnInterruptFragmentOnBackClickListener listener) {
        mOnInterruptFragmentOnBackClickListener = listener;
    }

    public IOnInterruptFragmentOnBackClickListener getOnInterruptFragmentOnBackClickListener() {
        return mOnInterruptFragmentOnBackClickListener;
    }

    protected void setOnBackStackResumeEnabled() {
        // Each call adds another listener. When the back stack shrinks, the fragment at index
        // count - 1 of getFragments gets onBackStackResume, or onResume if it is not a
        // SuperFragment. For example, going from 3 entries to 2 resumes the fragment at index 1.
        // An empty stack only resets the count, and errors are swallowed.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            int lastBackStackEntryCount = 0;

            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int curBackStackEntryCount = fragmentManager.getBackStackEntryCount();
                if (curBackStackEntryCount <= 0) {
                    lastBackStackEntryCount = curBackStackEntryCount;
                    return;
                }
                try {
                    if (curBackStackEntryCount < lastBackStackEntryCount) {
                        Fragment fragment = fragmentManager.getFragments().get(curBackStackEntryCount - 1);
                        if (fragment instanceof SuperFragment) {
                            ((SuperFragment) fragment).onBackStackResume();
                        } else {
                            fragment.onResume();
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    // Updated in finally, so the next change compares against this count even when
                    // the lookup threw.
                    lastBackStackEntryCount = curBackStackEntryCount;
                }
            }
        });
    }

    @Override
    public android.app.FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public void bindView() {
        // default SuperActivity class doesn't need to do anything in bindView.
        // subclass can override this if needed.
    }

    public void clearFragmentBackStack() {
        try {
            // popBackStack is asynchronous, so the count is read once and one pop is queued per
            // entry instead of reading the count again in each pass.
            FragmentManager fm = getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();
            WwLog.i(TAG, "clearFragmentBackStack count: ", stackCount);
            while (stackCount > 0) {
                fm.popBackStack();
                stackCount--;
            }
        } catch (Exception ex) {
            WwLog.w(TAG, "clearFragmentBackStack ", ex);
        }
    }

    //显示或隐藏当前回退栈中的所有fragment
    public void showStackFragment(FragmentTransaction ft, boolean isShow) {
        // Only edits the given transaction, which the caller must commit; each entry's fragment is
        // found by using the entry name as a tag.
        int counts = getSupportFragmentManager().getBackStackEntryCount();
        WwLog.i(TAG, "showStackFragment", isShow, counts);
        for (int i = 0; i < counts; i++) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
            Fragment fm = getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (isShow) {
                ft.show(fm);
            } else {
                ft.hide(fm);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to onBackClick, so the superclass never sees it; other
        // keys are passed to super.
        int handled = 0;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                handled = 1;
                break;

            default:
                break;
        }
        if (handled == 0) {
            if (super.onKeyDown(keyCode, event)) {
                handled = 1;
            }
        }
        return (handled == 1);
    }

    //刷新红点
    public void refreshRedPoint() {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    /**
     * Returning true makes onCreate finish the activity before any extras are read or any layout
     * is built.
     */
    protected boolean checkIllegalArgument() {
        return false;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    public void onHomeKeyPressed() {
    }

    public void dealScreenShootEvent() {

    }

    public boolean isToDealScreenShootEvent() {
        return false;
    }

    @Override
    public void doWhenMessageRevoked(long localId) {
        // Ids below 1 are ignored; any other id is sent on the message list revoke topic as a
        // boxed Long.
        if (localId < 1) {
            return;
        }
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 105, 0, 0, Long.valueOf(localId));
    }

    @Override
    public void setRelativeMessageID(long messageId, int extraIdType) {
        // Ids below 1 are ignored; any other id is wrapped with its type and passed to the
        // MessageID overload.
        if (messageId < 1) {
            return;
        }
        IMessageItemDefine.MessageID id = new IMessageItemDefine.MessageID(messageId, extraIdType);
        setRelativeMessageID(id);
    }

    @Override
    public void setRelativeMessageID(IMessageItemDefine.MessageID messageID) {
        // A null id is ignored; otherwise the local id and sub id are handed to the delegate
        // together with this activity.
        if (messageID == null) {
            return;
        }
        WwUtil.IWWUTIL_DELEGATE.setRelativeMessageID(this, messageID.getLocalId(), messageID.getSubId());
    }

    public boolean isLoginActivity() {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Copies the forwarding flags and stores the request code as an extra, which the started
        // SuperActivity reads into mActivityRequestCode in onCreate. Launch errors are logged, not
        // thrown. The caller's intent is changed in place.
        forwardIntentExtra(intent);
        intent.putExtra(EXTRA_START_ACTIVITY_REQUEST_CODE, requestCode);
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            WwLog.e(TAG, "startActivityForResult", e);
        }
    }

    public boolean isShowSplash() {
        return false;
    }

    @Override
    public void onTPFEvent(String eventName, int winid, int reqid, int platformid, Object obj) {
        // Only logs the event; subclasses override this to react to events.
        WwLog.i(TAG, "SuperActivity topic: ", eventName, winid, reqid, platformid, obj);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, when the subclass opts in, the keyboard is hidden if the focused
        // view is an EditText and the touch lands outside it. The event is always passed on to
        // super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (hideKeyboardWhenClickNoEditText()) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    WwUtil.hideSoftInput(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean hideKeyboardWhenClickNoEditText() {
        return false;
    }

    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The touch point is compared with the view's position in the window, and edge points
        // count as outside. For example, an EditText at (0, 100) sized 300 by 50 keeps the
        // keyboard for a touch at (10, 120) and hides it for one at (10, 160). Focus on a view
        // that is not an EditText never hides the keyboard.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by onBackClick just before it finishes the activity, and reset in onResume.
     */
    protected boolean mBackToFinish;

    public boolean isBackToFinish() {
        return mBackToFinish;
    }

    /**
     * True once finish has run on this activity, whatever called it.
     */
    public boolean isSelfFinish() {
        return mSelfFinish;
    }

    /**
     * Taken from the launch extras in onCreate and copied onto outgoing intents by
     * forwardIntentExtra.
     */
    private boolean mAllowRequestBackStackClear = false;
    private boolean mDisallowFloatingView = false;

    @Override
    public void onRequestBackStackClear() {
        // Ignored once onDestroy has started; otherwise the activity finishes only when it was
        // launched with the allow extra.
        if (mOnDestroy) { //destroy 后不进行任何操作
            return;
        }
        if (mAllowRequestBackStackClear) {
            finish();
        }
    }

    /**
     * Reflects EXTRA_DISALLOW_FLOATING_VIEW from the launch intent; false when the extra is
     * missing.
     */
    public boolean shouldDisallowFloatingView() {
        return mDisallowFloatingView;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The framework's plain startActivity also goes through this overload, so ordinary
        // launches copy the forwarding flags too; no request code extra is added and errors are
        // not caught here.
        forwardIntentExtra(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    protected void forwardIntentExtra(Intent intent) {
        // Passes both flags down the chain, so an activity started with them hands them on to
        // every activity it starts through startActivityForResult.
        if (mAllowRequestBackStackClear && intent != null) {
            intent.putExtra(EXTRA_ALLOW_REQUEST_BACK_STACK_CLEAR, true);
        }
    
        if (mDisallowFloatingView && intent != null) {
            intent.putExtra(EXTRA_DISALLOW_FLOATING_VIEW, true);
        }
    }

    protected void markRedRead(String item){
        // When the activity lists red-dot items, the clicked item is marked read only if none of
        // the listed items still shows a red dot. For example, with items A and B, clicking A
        // while B is red leaves A unread. With no list, the item is marked read at once.
        if (mSuperSettingCanShowRedItem != null && mSuperSettingCanShowRedItem.length > 0){
            // 只有在其它可显示红点的项都没有红点时才标记已读
            boolean settingTabRed = true;
            for (String uiRedItem : mSuperSettingCanShowRedItem) {
                if (SettingEngine.getInstance().isShowItemRedOnlyJudge(uiRedItem)) {
                    settingTabRed = false;
                    break;
                }
            }
            if (settingTabRed) {
                SettingEngine.getInstance().setItemRedClickedNoReport(item);
            }
        }else {
            SettingEngine.getInstance().setItemRedClickedNoReport(item);
        }
    }

    /**
     * Chooses which permission set internalRequestRequiredPermission asks for and which warning
     * text onDenyRequiredPermission shows.
     */
    enum PermissionType {SDCARD, PHONE_STATE}

    //findViewById() 返回值类型强转问题
    public static <T> T findViewById(Activity activity, int resId) {
        // Unchecked cast: the type comes from the assignment target, so a wrong type fails with
        // ClassCastException at the caller, not here.
        return (T) activity.findViewById(resId);
    }

    public static <T> T findViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * Handler message codes; DELAY_SHOW_PROGRESS carries the message text as obj.
     */
    private static final int DELAY_SHOW_PROGRESS = 18;
    private static final int DELAY_SHOW_PROGRESS_TIMEOUT = 1001;
    /**
     * Runs on the main looper, so a delayed show or timeout dismiss touches the dialog on the UI
     * thread whatever thread scheduled it. A show message whose obj is not a String is dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SHOW_PROGRESS_TIMEOUT:
                    dismissProgress();
                    break;
                case DELAY_SHOW_PROGRESS:
                    if (msg.obj instanceof String) {
                        showProgress((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public boolean shouldInterruptBringMultiPstnActivityToFront() {
        return false;
    }

    /**
     * 增加检测网络的方法，当网络不可用时，有错误提示对话框弹框
     *
     * @param bShowDialog 网络不可用时是否弹框
     */
    public boolean checkNetWorkConnected(boolean bShowDialog) {
        // The connection state is returned whether or not the dialog is shown; pressing the
        // dialog's negative button opens NoNetworkTipsActivity.
        boolean bNetWorkConnected = NetworkUtil.isNetworkConnected();
        if (bShowDialog) {
            if (!bNetWorkConnected) {
                DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.wording_no_network_text),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.read_more),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_NEGATIVE) {
                                    WwUtil.startActivitySafely(new Intent(SuperActivity.this, NoNetworkTipsActivity.class));
                                }
                            }
                        });
            }
        }
        return bNetWorkConnected;
    }

    public void showError(String error) {
        // Shows a dialog without a title, with the error text and one confirm button.
        DialogUtil.showCommonDialog(this, null, error, WwUtil.getString(R.string.common_ok), null);
    }

    public void showError(int strRes, String error) {
        DialogUtil.showCommonDialog(this, getString(strRes), error, WwUtil.getString(R.string.common_ok), null);
    }

    public boolean isBroughtToFront() {
        // 需要清理任务栈且 intent 带有 FLAG_ACTIVITY_BROUGHT_TO_FRONT 时直接结束
        if (isNeedClearActivityTask() && (getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            WwLog.w(TAG, "onCreate FLAG_ACTIVITY_BROUGHT_TO_FRONT ", getClass().getName());
            finish();
            return true;
        }
        return false;
    }

    /**
     * Default false, so no watermark overlay is added unless a subclass opts in; updateWaterMask
     * checks it on every onStart.
     */
    protected boolean shouldShowWaterMask() {
      return false;
    }
    /**
     * Returning true removes the top margin, so the overlay also covers the top bar and status bar
     * area.
     */
    protected boolean fullWaterMask(){
      return false;
    }

  public void updateWaterMask() {
    // When disabled, an existing overlay is only hidden and stays attached. An existing view gets
    // fresh text and is shown again, so its margins are computed only once, at inflation.
    if (!shouldShowWaterMask()) {
      if (mWaterMaskView != null) {
        mWaterMaskView.setVisibility(View.GONE);
      }
      return;
    }
    CharSequence[][] waterMarks = WaterMaskProcesser.getTextWaterMarkSeq();
    if (mWaterMaskView != null) {
      mWaterMaskView.setWaterMaskSeq(waterMarks);
      mWaterMaskView.setVisibility(View.VISIBLE);
      return;
    }
    // The overlay is added to the decor view rather than the content frame, so it covers the whole
    // window; the margins then keep it off the top bar and navigation area.
    ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
    if (contentView == null) {
      return;
    }
    LayoutInflater infater = LayoutInflater.from(this);
    try {
      View rootView = infater.inflate(R.layout.view_activity_common_water_layout, null);
      mWaterMaskView = rootView.findViewById(R.id.water_mask_view);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      updateWaterMaskMargin(params);
      mWaterMaskView.setLayoutParams(params);
      mWaterMaskView.setWaterMaskSeq(waterMarks);
      contentView.addView(rootView);
    } catch (Exception e) {
      WwLog.e(TAG, e);
    }
  }

  public void removeWaterMask() {
      WwLog.i( TAG, "remove water mask");
      // Does nothing when watermarks are disabled or no overlay exists. The inflated root, which
      // is the overlay's parent, is removed and the reference dropped, so the next updateWaterMask
      // inflates a new one.
      if(!shouldShowWaterMask() || mWaterMaskView == null){
        return;
      }
      ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
      if (contentView == null) {
        return;
      }
      ViewParent parent = mWaterMaskView.getParent();
      if(parent == null){
        WwLog.i(TAG , "Unable to remove watermark because parent is empty." );
        return;
      }
      contentView.removeView((View) parent);
      mWaterMaskView = null;
  }

  private void updateWaterMaskMargin(RelativeLayout.LayoutParams params) {
    int top = 0;
    // The top margin is the top bar height plus the status bar height unless fullWaterMask is
    // true; the bottom margin is always the navigation menu height. For example, a 48 px bar and a
    // 24 px status bar give a top margin of 72 px.
    if(!fullWaterMask()) {
      top = getResources().getDimensionPixelSize(R.dimen.top_bar_view_height) + WwUIKit.getStatusBarHeight(this);
    }
    int bottom = WwUIKit.getNavMenuHeight(this);
    WwLog.i( TAG, "margin:", top, bottom);
    params.setMargins(0, top, 0, bottom);
  }

    public void showWaterMaskWindow() {
        // At most one window exists per activity, sized to the full screen; further calls are
        // ignored until clearWaterMaskWindow.
        if (mWaterMaskWindow != null) {
            return;
        }
        mWaterMaskWindow = new WaterMaskWindow(this);
        mWaterMaskWindow.show(0, 0, WwUtil.getScreenWidth(), WwUtil.getScreenHeight());
    }

    public void clearWaterMaskWindow() {
        if (mWaterMaskWindow == null) {
            return;
        }

        // The field is reset only when close succeeds; after a failed close it stays set, so
        // showWaterMaskWindow does not create a second window.
        try {
            mWaterMaskWindow.close();
            mWaterMaskWindow = null;
        } catch (Exception e) {
            WwLog.e(TAG, "clearWaterMaskWindow", e.getMessage());
        }
    }

    public void pauseWaterMaskWindow() {
        // Called from onPause and matched by resumeMaskWindow in onResume; without a window both
        // are no-ops.
        if (mWaterMaskWindow == null) {
            return;
        }
        mWaterMaskWindow.pause();
    }

    public void resumeMaskWindow() {
        if (mWaterMaskWindow == null) {
            return;
        }
        mWaterMaskWindow.onResume();
    }

    // 检测是否有获取sdcard的权限，如果已经有了不再次请求权限
    // 如果没有的话就请求SDCARD，SDCARD成功后会再去请求一次PHONE_STATE
    public void internalRequestRequiredPermission(final PermissionType type) {
        // Chain: a granted SDCARD request starts a PHONE_STATE request and clears old cache files,
        // and a granted PHONE_STATE request sets the global flag and ends the chain. Any denial
        // shows the warning for that type.
        final String[] permissions = type == PermissionType.SDCARD ? PermissionUtils.sdcardPermission : PermissionUtils.phoneStatePermission;
        PermissionUtils.checkDetailPermissions(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean isGranted) {
                if(!isGranted) {
                    onDenyRequiredPermission(type);
                } else {
                    if(type == PermissionType.PHONE_STATE) {
                        WwUtil.HAS_PHONE_STATE_PERMISSION = true;
                    } else {
                        internalRequestRequiredPermission(PermissionType.PHONE_STATE);
                    }
                    if(type == PermissionType.SDCARD) {
                        CacheFileUtils.deleteAllOldCacheFile();
                    }
                }
            }
        }, permissions);
    }

    public void onDenyRequiredPermission(PermissionType type) {
        // The warning text depends on the type; cancelling the warning calls WwUtil.killBySelf.
        PermissionUtils.permissionWarn(this, type == PermissionType.SDCARD ? R.string.running_permission_required : R.string.running_permission_phone_state,
                new PermissionUtils.CancelPermissionWarningCallback() {
                    @Override
                    public void cancel() {
                        WwUtil.killBySelf();
                    }
                });
    }

    public void setLightStatusBarTextColor() {
        try {
            // Sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only on API 26 and above, while
            // adjustSystemStatusBar uses 23; other visibility bits are kept.
            if (WwUtil.getSDKVersion() >= 26) {
                try {
                    int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
                    //白色状态栏文字、图标
                    uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                } catch (Exception e) {
                }
            }
        } catch (Throwable ex) {
            WwLog.w(TAG, "setLightStatusBarTextColor", ex);
        }
    }
    public void setDarkStatusBarTextColor() {
        try {
            // Clears the same flag, also only on API 26 and above, and keeps the other visibility
            // bits.
            if (WwUtil.getSDKVersion() >= 26) {
                try {
                    int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
                    uiFlags = uiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                } catch (Exception e) {
                }
            }
        } catch (Throwable ex) {
            WwLog.w(TAG, "setLightStatusBarTextColor", ex);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the change; subclasses that need to handle it override this method.
        WwLog.d(TAG, "onConfigurationChanged");
    }
}
