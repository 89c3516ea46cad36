/*
 * Keeps web pages the user parks as floating "petals" in a list and mirrors that list to the
 * shared FloatIconLayout. It persists the list per account in SharedPreferences and caches each
 * page icon as a PNG file named by the MD5 of its URL. A tap on the floating icon builds an
 * expanded overlay of rows through WindowManager and tints the host window's status and navigation
 * bars until the overlay is dismissed, or a row is opened or closed. VoIP events drive a
 * voice/video indicator, and process lifecycle callbacks hide the icon in background and reveal it
 * again on return. resetColor relies on showExpandView having captured the original bar colours
 * and on mWindow being set by setWindow or stepShowFloatIconLayout.
 */
package com.tencent.wework.common.views.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.list.BaseContentActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.common.web.JsWebFragmentManager;
import com.tencent.wework.launch.CircleImageView;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as click listener for the floating web icon, process lifecycle observer and
 * VoIP event listener, so all three event sources act on the same shared fields.
 */
public class FloatWindowUtils implements View.OnClickListener, LifecycleObserver, IOnVoipEventLisnter {
    private static final String TAG = "FloatWindowUtils";
    public static final int ELEVATION_VALUE = 8;
    /**
     * Screen size is read once at class load; it decides which side the icon sits on (x greater
     * than half the width) and how far rows slide off screen.
     */
    public static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    public static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    /**
     * The application context is held statically, so the class never keeps a reference to an
     * activity through this field.
     */
    private static final Context mContext = WwUtil.APPLICATION_CONTEXT;
    /**
     * Fallback picture for rows whose page has no icon bitmap, for example after a cached PNG
     * failed to load.
     */
    public static final Bitmap DEFAULT_LINK_PIC = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.float_link_pic);
    public static final int FIRST_SHOW_FLOAT_DELAY = 3000;
    /**
     * Used as the initial capacity of the petal list.
     */
    public static final int MAX_FLOAT_WINDOW_SIZE = 5;

    private static VoipUI mVoipUI;

    private Map<Integer, RelativeLayout> floatPetalMmap;
    public static final int BITMAP_SERRATION_SIZE = 4096;
    /**
     * SharedPreferences key whose value is the last icon position, stored as Gson JSON of a Point.
     */
    public static final String FLOAT_LAST_POS = "float_last_pos";
    private boolean isRight = true;
    /**
     * Handler message codes: FIRST_SHOW_FLOAT_MSG shows the web icon after restoring saved pages;
     * FIRST_SHOW_VV_MSG shows the icon layout for a call, posted 500 ms late.
     */
    private static final int FIRST_SHOW_FLOAT_MSG = 1;
    private static final int FIRST_SHOW_VV_MSG = 2;
    private static final int FIRST_SHOW_VV_DELAY = 500;

    /**
     * Row enter animations are staggered: row i runs for 20 * i + 200 ms, so with three rows they
     * take 200, 220 and 240 ms and lower rows arrive later.
     */
    private static final int SHOW_EXPAND_ITEM_DELAY_DURING = 20;
    private static final int DISMISS_EXPAND_ITEM_DURING = 500;

    private static final int SHOW_EXPAND_BG_DURING = 200;
    private static final int DISMISS__EXPAND_BG_DURING = 100;

    /**
     * Directory for cached page icons; getWebIconSavedPath appends the URL hash and ".png".
     */
    private static final String CACHE_FLOAT_ICON_DIR = FileUtil.getRootSubDirPath("imagecache/floatwindow");

    /**
     * Key inside the per-account preferences file that holds the JSON of the whole petal list.
     */
    private static final String FLOAT_WEB_INFO_NAME = "float_web_info_name";

    private FrameLayout mFrameParent;
    private LinearLayout linearLayout;
    private RelativeLayout mExpandListItem;
    private ImageView mCloseItem;
    private CircleImageView floatIcon;
    private TextView textTitle;
    /**
     * Gates onClick: while false, taps on the floating icon do not open the expanded view.
     */
    public static boolean sIsScaleAnimEnd = true;
    public static boolean sHasSwiped = false;
    /**
     * Set when showExpandView hides the voice/video content, so dismissExpandLayout knows to show
     * it again; cleared after restoring.
     */
    private boolean isExpandHideVoiceVideo = false;

    private LinearLayout.LayoutParams mClipParams;

    /**
     * Shared alpha holders reused by each expand and collapse animation.
     */
    private static final PropertyValuesHolder mExpandEnterAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
    private static final PropertyValuesHolder mExpandExitAlphaAnim = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
    /**
     * Left rows slide in from one screen width off the left edge to x 0; right rows slide in from
     * x SCREEN_WIDTH to x 10. With a 1080 px screen, a right row starts at x 1080.
     */
    private static final PropertyValuesHolder mLeftItemEnterAnim = PropertyValuesHolder.ofFloat("x", -SCREEN_WIDTH, 0f);
    private static final PropertyValuesHolder mRightItemEnterAnim = PropertyValuesHolder.ofFloat("x", SCREEN_WIDTH, 10f);
    private static final PropertyValuesHolder mLeftItemExitAnim = PropertyValuesHolder.ofFloat("x", 0, -SCREEN_WIDTH);
    private static final int EXPAND_ITEM_WIDTH = WwUtil.getDimen(R.dimen.dp257);
    /**
     * Right rows exit from their resting x (screen width minus row width) to the screen width, so
     * they slide fully off the right edge.
     */
    private static final PropertyValuesHolder mRightItemExitAnim = PropertyValuesHolder.ofFloat("x", SCREEN_WIDTH - EXPAND_ITEM_WIDTH, SCREEN_WIDTH);

    /**
     * How long the "call over" text stays visible before the voice/video content is hidden.
     */
    private static final int DISMISS_VOICE_VIDEO_DELAY = 2000;
    private WindowManager mWindowManager;
    /**
     * One set of overlay parameters, configured in the static block, shared by every expanded
     * overlay.
     */
    private static final WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();
    private FloatExpandItemLayout floatItemLayout = null;

    private int mStatusBarColor;
    private int mNavigationColor;
    private final int EXPAND_DURING = 200;

    private final int EXPAND_ITEM_RADIUS = WwUtil.getDimen(R.dimen.dp27);

    private final int FLOAT_ICON_EXPAND_BG = WwUtil.getColor(R.color.float_icon_expand_bg);

    static {
        // From Android O on, apps may only add overlays of TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_SYSTEM_ERROR. Either way the overlay permission checked by
        // hasWindowOverlayPerm is needed.
        mWmLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mWmLayoutParams.format = PixelFormat.RGBA_8888;
        // The overlay fills the whole screen, so its dimmed background can catch taps anywhere and
        // collapse the list.
        mWmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWmLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWmLayoutParams.x = 0;
        mWmLayoutParams.y = 0;
        // FLAG_NOT_FOCUSABLE leaves key and input focus with the app window underneath;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach other windows.
        mWmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * One listener per expanded row, holding the row index into floatPetalMmap and the page URL. A
     * click on the row opens the page; a click on the row's close image removes it.
     */
    class FloatItemClickListener implements View.OnClickListener {
        private int clickIndex;
        private String mUrl;
        private long mAppId;
        private int mEnterPath;

        public FloatItemClickListener(int index, String url, long appId, int enterPath) {
            clickIndex = index;
            mUrl = url;
            mAppId = appId;
            mEnterPath = enterPath;
        }

        @Override
        public void onClick(View v) {
            // The close button is an ImageView while the row itself is a RelativeLayout, so the
            // view type tells close from open.
            if (v instanceof ImageView) {
                final RelativeLayout floatLayout = floatPetalMmap.get(clickIndex);
                // Slides the row horizontally out toward the side the icon is on, over 500 ms,
                // before it is removed.
                ObjectAnimator savedEnterAlphaAnim = ObjectAnimator.ofFloat(floatLayout, "translationX",
                        new float[]{floatLayout.getTranslationX(), isRight ? SCREEN_WIDTH :
                                -SCREEN_WIDTH});

                savedEnterAlphaAnim.setDuration(500);

                savedEnterAlphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the slide ends the row leaves the list; once no rows remain, the
                        // bar colours are restored and the overlay is torn down.
                        linearLayout.removeView(floatLayout);
                        if (linearLayout.getChildCount() <= 0) {
                            resetColor();
                            FloatExpandItemLayout.isCurrentExpand = false;
                            // removeView can throw if the overlay has already left the window
                            // manager, for example after dismissExpandLayout ran; the exception is
                            // swallowed.
                            try {
                                mWindowManager.removeView(floatItemLayout);
                                floatItemLayout = null;
                                if (mFloatIconLayout.isVoiceOrVideo()) {
                                    mFloatIconLayout.showVoiceVideoContent();
                                }
                            } catch (Throwable e) {
                            }

                            mFloatIconLayout.setHasFloatWindow(false);
                        }
                        // mFloatPetalViewList has already lost this page (removed right after the
                        // animation starts), so the icon is hidden only if that was the last page.
                        if (mFloatPetalViewList.size() <= 0) {

                            mFloatIconLayout.dismissWebIcon();
                        } else {
                            mFloatIconLayout.updateRootLayout();
                        }
                        // Cleanup waits for the animation: the cached fragment is released, the
                        // shortened list is saved and the cached icon file is deleted.
                        JsWebFragmentManager.getInstance().removeWebFragment(mUrl, true);
                        saveFloatPetalList(mContext, mFloatPetalViewList);
                        deleteWebBitmap(getWebIconSavedPath(mUrl));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                savedEnterAlphaAnim.start();
                // Data is updated at once while the slide runs; a URL not in the list yields null,
                // and removing null from the list changes nothing.
                FloatPetalViewInfo info = getFloatPetalViewInfoByUrl(mUrl);
                mFloatIconLayout.setForceUpdate(true);
                mFloatIconLayout.setRemoveView(info);
                mFloatPetalViewList.remove(info);
            } else {

                // Bar colours are restored before the web page opens, since the overlay that
                // tinted them is about to go.
                resetColor();

                // Pages tied to an app (appId greater than 0) first report an open event with a
                // fresh uuid and the current time, then open with that report data.
                if (mAppId > 0) {
                    final long currentTime = System.currentTimeMillis();
                    final String uuid = WwUtil.genRandomUuid();
                    OpenApiReportUtil.ReportData data = new OpenApiReportUtil.ReportData(mEnterPath,
                            2, currentTime, 0, mAppId, 0, uuid, true);
                    OpenApiEngine.reportAppEvent(data, "", 3, null, null);
                    JsWebActivity.startWebActivityForFloatWindow(data, mContext, "", mUrl);
                } else {
                    JsWebActivity.startWebActivityForFloatWindow(mContext, "", mUrl);
                }

                // Opening removes the overlay at once, without the exit animation used by
                // dismissExpandLayout.
                mWindowManager.removeView(floatItemLayout);
                floatItemLayout = null;
                FloatExpandItemLayout.isCurrentExpand = false;
            }
        }
    }

    /**
     * Transition applied to the decor FrameLayout in showExpandView, animating children as they
     * appear and disappear.
     */
    private LayoutTransition layoutTransition = new LayoutTransition();

    /**
     * Runs on each showExpandView and replaces the animators on the same LayoutTransition rather
     * than building a new one.
     */
    private void addCustomTransition() {
        //3 即 LayoutTransition.DISAPPEARING:消失的过程
        ObjectAnimator hided = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        layoutTransition.setAnimator(3, hided);
        //2 即 LayoutTransition.APPEARING:显示的过程
        ObjectAnimator shown = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        layoutTransition.setAnimator(2, shown);
        // Gives every transition type the same 200 ms as the background fade.
        layoutTransition.setDuration(SHOW_EXPAND_BG_DURING);
    }

    /**
     * In-memory list of parked pages; lookups, persistence and removal all go through it.
     * setFloatPetalViewList replaces it wholesale.
     */
    private List<FloatPetalViewInfo> mFloatPetalViewList = new ArrayList<>(MAX_FLOAT_WINDOW_SIZE);
    private FloatIconLayout mFloatIconLayout = FloatIconLayout.getInstance();
    /**
     * Reused buffer for getLocationOnScreen: index 0 is x, index 1 is y.
     */
    private int[] location = new int[2];
    public FloatWindowUtils() {
        // Maps row index to inflated row; each expand reuses keys from 0, overwriting earlier rows
        // at the same index.
        floatPetalMmap = new HashMap<>(5);

        // The window manager comes from the application context, so the overlay is not attached to
        // any one activity.
        mWindowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Parks a page: the icon file is written in background, the fragment is kept under a
     * SoftReference, the entry is appended and handed to the icon layout, and the list is saved
     * before the icon is shown or refreshed. An empty URL returns before any state changes. It
     * also sets mWindow, which onClick and resetColor later use.
     */
    public void stepShowFloatIconLayout(JsWebFragment mJsWebFragment, FloatPetalViewInfo descBean, Window window) {
        String webUrl = descBean.getUrl();
        if (TextUtils.isEmpty(webUrl)) {
            WwLog.e(TAG, "stepShowFloatIconLayout url is empty");
            return;
        }
        this.mWindow = window;
        Bitmap bitmap = descBean.getWebIcon();
        // The icon path is derived from the URL alone, so it can be stored on the entry right away
        // even though the file is written on a background thread.
        saveWebBitmap(webUrl, bitmap);

        descBean.setWebIconPath(getWebIconSavedPath(webUrl));
        // A SoftReference lets the system reclaim the fragment under memory pressure;
        // getFragmentMemoryByUrl then returns null.
        JsWebFragmentManager.getInstance().saveWebFragment(webUrl, new SoftReference<>(mJsWebFragment));
        mFloatPetalViewList.add(descBean);
        mFloatIconLayout.setForceUpdate(true);
        mFloatIconLayout.setItemView(mFloatPetalViewList, true);
        saveFloatPetalList(mContext, mFloatPetalViewList);
        JsWebFragmentManager.mWindow = (ViewParent) window.getDecorView();
        // If the icon is already on screen, only its layout is refreshed; otherwise the window
        // flag is set and the icon is shown for the first time.
        if (mFloatIconLayout.isWebIconShowing()) {
            mFloatIconLayout.updateRootLayout();
        } else {
            mFloatIconLayout.setHasFloatWindow(true);
            mFloatIconLayout.show();
        }
        mFloatIconLayout.setOnWebIconClickListener(this);
    }

    /**
     * Builds the expanded list. It captures the current bar colours for resetColor, picks the side
     * from the icon's x, fills a vertical LinearLayout with one row per page, then adds a dimmed
     * overlay through WindowManager and tints the bars to match.
     */
    public void showExpandView(Window window) {
        addCustomTransition();
        mStatusBarColor = window.getStatusBarColor();
        mNavigationColor = window.getNavigationBarColor();
        int resourceId = -1;
        mFloatIconLayout.getLocationOnScreen(location);
        // With a 1080 px screen, an icon at x 700 picks the right layout (700 > 540); an icon at
        // exactly 540 picks the left one.
        isRight = location[0] > SCREEN_WIDTH / 2;
        if (isRight) {
            resourceId = R.layout.widget_float_window_right;
        } else {
            resourceId = R.layout.widget_float_window_left;
        }

        //获取当前Activity所在的顶层布局
        final ViewParent decorView = (ViewParent) window.getDecorView();
        JsWebFragmentManager.mWindow = decorView;
        if (decorView == null) {
            return;
        }
        // Only a FrameLayout decor view is handled; otherwise nothing is shown, although the bar
        // colours have already been captured.
        if (decorView instanceof FrameLayout) {
            mFrameParent = (FrameLayout) decorView;
            floatItemLayout = new FloatExpandItemLayout(mContext);
            floatItemLayout.setFloatLayoutPositionY(location[1]);
            floatItemLayout.setFloatLayoutPositionX(location[0]);
            floatItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            floatItemLayout.setBackgroundColor(FLOAT_ICON_EXPAND_BG);
            // Tapping the dimmed background outside the rows collapses the list with its exit
            // animation.
            floatItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExpandLayout();
                }
            });
            linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // Rows come from the icon layout's current data, and the loop index i links each row
            // to its listener and its floatPetalMmap entry.
            List<FloatPetalViewInfo> floatPetalViewInfoList = mFloatIconLayout.getCurrentData();
            PropertyValuesHolder enterAnim = isRight ? mRightItemEnterAnim : mLeftItemEnterAnim;
            int size = floatPetalViewInfoList.size();

            for (int i = 0; i < size; i++) {
                FloatPetalViewInfo descBean = floatPetalViewInfoList.get(i);
                mExpandListItem = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(resourceId, linearLayout, false);
                ViewCompat.setElevation(mExpandListItem, ELEVATION_VALUE);
                mExpandListItem.setClipToOutline(true);
                // The shared outline provider clips each row so that only the corners facing the
                // screen centre are rounded.
                mExpandListItem.setOutlineProvider(mClipOutLineProvider);
                floatIcon = (CircleImageView) mExpandListItem.findViewById(R.id.float_icon);
                textTitle = mExpandListItem.findViewById(R.id.float_title);
                mCloseItem = mExpandListItem.findViewById(R.id.close_item);
                floatIcon.setImageBitmap(descBean.getWebIcon() == null ? FloatWindowUtils.DEFAULT_LINK_PIC : descBean.getWebIcon());
                textTitle.setText(descBean.getTitle());
                floatPetalMmap.put(i, mExpandListItem);
                FloatItemClickListener floatItemClickListener = new FloatItemClickListener(i, descBean.getUrl(), descBean.getAppId(), descBean.getEnterPath());
                mExpandListItem.setOnClickListener(floatItemClickListener);
                mCloseItem.setOnClickListener(floatItemClickListener);
                ObjectAnimator savedEnterAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(mExpandListItem, enterAnim);
                // Stagger example: the first row (i = 0) animates for 200 ms and the fifth (i = 4)
                // for 280 ms.
                savedEnterAlphaAnim.setDuration(SHOW_EXPAND_ITEM_DELAY_DURING * i + SHOW_EXPAND_BG_DURING).start();
                linearLayout.addView(mExpandListItem);
            }
            floatItemLayout.addView(linearLayout);
            mFrameParent.setLayoutTransition(layoutTransition);
            ObjectAnimator savedAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(floatItemLayout, mExpandEnterAlphaAnim);
            savedAlphaAnim.setDuration(SHOW_EXPAND_BG_DURING).start();
            // The overlay is added with the shared full-screen parameters; this needs the overlay
            // permission on devices that enforce it.
            mWindowManager.addView(floatItemLayout, mWmLayoutParams);
            // Bars take the overlay's background colour so the dimmed area looks continuous to the
            // screen edges.
            mWindow.setStatusBarColor(FLOAT_ICON_EXPAND_BG);
            mWindow.setNavigationBarColor(FLOAT_ICON_EXPAND_BG);
            WwUtil.hideSoftInput(floatItemLayout);

            // A visible call indicator is hidden while the list is open, and the flag records that
            // dismissExpandLayout must restore it.
            if (mFloatIconLayout.isVoiceOrVideo() && mFloatIconLayout.isVoiceVideoShowing()) {
                dismissVoiceVideoWindow();
                isExpandHideVoiceVideo = true;
            }
        }
    }

    /**
     * Removes a page by URL without animation. If the list becomes empty, the overlay and icon are
     * torn down and layout data is cleared. Whether or not the URL matched, the fragment is
     * released and the current list is saved.
     */
    public void cancelFloatWindow(String url) {
        FloatPetalViewInfo info = getFloatPetalViewInfoByUrl(url);
        if (info != null) {
            mFloatIconLayout.setForceUpdate(true);
            mFloatIconLayout.setRemoveView(info);
            mFloatPetalViewList.remove(info);
            mFloatIconLayout.updateRootLayout();
            deleteWebBitmap(info.getWebIconPath());
        }

        if (mFloatPetalViewList.size() <= 0) {

            FloatExpandItemLayout.isCurrentExpand = false;
            if (floatItemLayout != null) {
                mWindowManager.removeView(floatItemLayout);
                floatItemLayout = null;
            }
            mFloatIconLayout.dismissWebIcon();
            mFloatPetalViewList.clear();
            mFloatIconLayout.clearPetalLayoutData();
        }
        JsWebFragmentManager.getInstance().removeWebFragment(url, false);
        saveFloatPetalList(mContext, mFloatPetalViewList);
    }

    public void setFloatIconLayoutClick() {
        mFloatIconLayout.setOnWebIconClickListener(this);
    }

    public void setOnVoiceClickListener(View.OnClickListener listener) {
        mFloatIconLayout.setOnVoiceClickListener(listener);
    }

    /**
     * Returns the first entry with an equal URL, or null for a null, empty or blank URL or when
     * nothing matches.
     */
    public FloatPetalViewInfo getFloatPetalViewInfoByUrl(String url) {
        FloatPetalViewInfo descBean = null;
        if (TextUtil.isNullOrEmptyWithTrim(url)) {
            return descBean;
        }
        for (FloatPetalViewInfo info : mFloatPetalViewList) {
            if (url.equals(info.getUrl())) {
                return info;
            }
        }
        return descBean;
    }

    /**
     * Keeps the caller's list by reference, so later adds and removes here change that list too.
     */
    public void setFloatPetalViewList(List<FloatPetalViewInfo> mFloatPetalViewList) {
        this.mFloatPetalViewList = mFloatPetalViewList;
    }

    public void setHasFloatWindow(boolean hasFloatPage) {
        mFloatIconLayout.setHasFloatWindow(hasFloatPage);
    }

    public void setVoiceOrVideo(boolean isVoiceOrVideo, boolean isMute, boolean isPassiveMute) {
        mFloatIconLayout.setVoiceOrVideo(isVoiceOrVideo);
        mFloatIconLayout.setVoiceVideoBg(isMute, isPassiveMute);
    }

    /**
     * Last VoIP event seen. STATE_EXIT_ROOM blocks further events until dismissVoiceVideoWindow
     * resets it to STATE_RING.
     */
    private VoipEvent mCurrent;

    /**
     * Does nothing inside BaseContentActivity. If the indicator is hidden, it schedules a show 500
     * ms later; it then refreshes the content and registers for VoIP events once.
     */
    public void showFloatVVWindow() {
        if (mCurrentActivity instanceof BaseContentActivity) {
            return;
        }
        boolean is = mFloatIconLayout.isVoiceVideoShowing();
        WwLog.d(TAG, "voiceVideoShowing", is);
        if (!is) {
            mHandler.sendEmptyMessageDelayed(FIRST_SHOW_VV_MSG, FIRST_SHOW_VV_DELAY);
        }
        if (is || mFloatIconLayout.isVoiceOrVideo()) {
            mFloatIconLayout.showVoiceVideoContent();
            mFloatIconLayout.updateRootLayout();
        }
        // mVoipUI is static, so only the first call registers this listener; the STATE_EXIT_ROOM
        // handling clears it so a later call registers again.
        if (mVoipUI == null) {
            mVoipUI = VoipSdkFactory.getVoipSdkapi().ui();
            if (mVoipUI != null) {
                mVoipUI.addOnVoipEventLisnter(this);
            }
        }
    }

    /**
     * After a call ends, the "call over" text stays for 2000 ms before the content is hidden and
     * mCurrent returns to STATE_RING so events are accepted again; in any other state the content
     * is hidden at once.
     */
    public void dismissVoiceVideoWindow() {
        if (mCurrent == VoipEvent.STATE_EXIT_ROOM) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFloatIconLayout.dismissVoiceVideoContent(true);
                    mCurrent = VoipEvent.STATE_RING;
                }
            }, DISMISS_VOICE_VIDEO_DELAY);
        } else {
            mFloatIconLayout.dismissVoiceVideoContent(false);
        }
    }

    /**
     * Clears only in-memory state and the icon layout; the persisted list and cached icon files
     * are left as they are.
     */
    public void dismissAllFloatWindow() {
        mFloatIconLayout.setVoiceOrVideo(false);
        mFloatIconLayout.dismissWebIcon();

        mFloatPetalViewList.clear();
        mFloatIconLayout.clearPetalLayoutData();
    }


    public List<FloatPetalViewInfo> getFloatPetalViewList() {
        return mFloatPetalViewList;
    }

    private Window mWindow;

    public void setWindow(Window window) {
        mWindow = window;
    }

    private Activity mCurrentActivity;

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * The same URL always maps to the same file, so saving again overwrites it; an empty or null
     * URL is hashed as an empty string.
     */
    private String getWebIconSavedPath(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "";
        }
        return CACHE_FLOAT_ICON_DIR + MD5Util.MD5Encode(webUrl.getBytes()) + ".png";
    }

    /**
     * Does nothing for an empty URL or null bitmap. PNG is lossless, so the quality argument of
     * 100 has no effect on the output.
     */
    private void saveWebBitmap(final String url, final Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        Threads.runInBackground(() -> {
            File dir = new File(CACHE_FLOAT_ICON_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(getWebIconSavedPath(url));
            FileOutputStream fos = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Linear scan of the in-memory list; true when any entry's URL equals the argument, false for
     * null.
     */
    public boolean isUrlSaveDisk(String url) {
        if (url == null) {
            return false;
        }
        boolean isSave = false;
        for (FloatPetalViewInfo info : mFloatPetalViewList) {
            if (url.equals(info.getUrl())) {
                isSave = true;
            }
        }
        return isSave;
    }

    /**
     * Null when the URL is null, was never saved, or the system has reclaimed the fragment.
     */
    public JsWebFragment getFragmentMemoryByUrl(String url) {
        if (url == null) {
            return null;
        }
        SoftReference<JsWebFragment> saved = JsWebFragmentManager.getInstance().getSavedWebFragment(url);
        return saved != null ? saved.get() : null;
    }

    /**
     * Deletion runs on a background thread, and its result is not checked.
     */
    public void deleteWebBitmap(final String webIconPath) {
        Threads.runInBackground(() -> {
            File file = new File(webIconPath);
            file.delete();
        });
    }

    /**
     * The preferences file name combines vid and corp id, so each account keeps its own list and
     * icon position.
     */
    private static String getFloatWebInfoName() {
        return "float_web_info_" + getUserConfig();
    }

    @NonNull
    private static String getUserConfig() {
        return AccountHelper.getVid() + "_" + AccountHelper.getCorpId();
    }

    /**
     * Mode 0 is MODE_PRIVATE. apply() writes asynchronously, so a read immediately afterwards sees
     * the in-memory value of SharedPreferences.
     */
    public void saveFloatPetalList(Context context, List<FloatPetalViewInfo> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getFloatWebInfoName(), 0).edit();
        editor.putString(FLOAT_WEB_INFO_NAME, new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Gson returns null for a null string, so this yields null when nothing has been saved yet.
     */
    public List<FloatPetalViewInfo> getSavedFloatPetalList(Context context) {
        String json = context.getSharedPreferences(getFloatWebInfoName(), 0).getString(FLOAT_WEB_INFO_NAME, null);
        Type type = new TypeToken<List<FloatPetalViewInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public void saveLastIconPos(Point point) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(getFloatWebInfoName(), 0).edit();
        editor.putString(FLOAT_LAST_POS, new Gson().toJson(point));
        editor.apply();
    }

    /**
     * Returns null when nothing is stored, and also when the saved y is 0, so a position at the
     * very top reads as unset.
     */
    public static Point getLastIconPos() {
        String json = mContext.getSharedPreferences(getFloatWebInfoName(), 0).getString(FLOAT_LAST_POS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type type = new TypeToken<Point>() {
        }.getType();
        Point point = new Gson().fromJson(json, type);
        return point.y == 0 ? null : point;
    }

    public boolean hasWindowOverlayPerm(Activity activity) {
        return WwUtil.getAppOps(activity);
    }

    /**
     * On Android M and later, the dialog's positive button opens the overlay permission screen for
     * this package, and any launch failure is swallowed. On older versions the dialog only
     * informs.
     */
    public void requestWindowOverlayPerm(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.float_window_overlay_perm_warn),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_ok),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_api23_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                try {
                                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + WwUtil.PACKAGE_NAME)));
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        } else {
            DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.float_window_overlay_perm_warn),
                    WwUtil.getString(R.string.voip_window_overlay_perm_warn_old),
                    null);
        }
    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds this
     * instance; setFirstRunFloatInfo posts to it from a background thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST_SHOW_FLOAT_MSG:
                    showIconLayout();
                    setFloatIconLayoutClick();
                    break;
                case FIRST_SHOW_VV_MSG:
                    mFloatIconLayout.show();
                    break;
            }
        }
    };


    public void setItemView(List<FloatPetalViewInfo> infos) {
        mFloatIconLayout.setItemView(infos, false);
    }

    public void hideIconLayout() {
        mFloatIconLayout.hideWebIcon();
    }

    /**
     * The icon is revealed only while the process is in foreground, as tracked by onStart and
     * onStop.
     */
    public void unHideIconLayout() {
        if (mIsOnForeground) {
            mFloatIconLayout.unHideWebIcon();
        }
    }

    public void showIconLayout() {
        mFloatIconLayout.show();
    }

    public void updateRootLayout() {
        mFloatIconLayout.updateRootLayout();
    }

    public void resetFloatParams() {
        mFloatIconLayout.resetFloatParams();
    }

    /**
     * True only when the gray switch is on, the current profile is logged in and the gesture
     * password has passed, and the current activity is neither a call screen nor a
     * BaseContentActivity.
     */
    public boolean canShowFloatWindow() {
        if (GraySwtichKeys.getGetInfoFromFloatingWindowVal() &&
                AccountHelper.isCurrentProfileLogin() &&
                GesturePasswordManager.getInstance().isGesturePwdPassed()) {
            if (mCurrentActivity instanceof VoipCallActivity) {
                return false;
            }
            if (mCurrentActivity instanceof BaseContentActivity) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the list is expanded. It slides the row container (child 0) toward its
     * side while fading it over 100 ms and removes the overlay at the end. The flags change
     * immediately, so a second call during the animation does nothing.
     */
    public void dismissExpandLayout() {
        if (FloatExpandItemLayout.isCurrentExpand) {
            PropertyValuesHolder exitAnim = isRight ? mRightItemExitAnim : mLeftItemExitAnim;
            View view = null;
            if (floatItemLayout != null) {
                view = floatItemLayout.getChildAt(0);
            }
            if (view != null) {
                ObjectAnimator dismissAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(view, exitAnim, mExpandExitAlphaAnim);
                ObjectAnimator objectAnimator = dismissAlphaAnim.setDuration(DISMISS__EXPAND_BG_DURING);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            mWindowManager.removeView(floatItemLayout);
                            floatItemLayout = null;
                        } catch (Exception e) {
                        }
                    }
                });
                objectAnimator.start();
            }
            floatItemLayout.setRemoved(true);
            FloatExpandItemLayout.isCurrentExpand = false;
            mFloatIconLayout.unHideWebIcon();

            // Restores the call indicator only if showExpandView hid it and a call is still
            // flagged.
            if (isExpandHideVoiceVideo && mFloatIconLayout.isVoiceOrVideo()) {
                mFloatIconLayout.showVoiceVideoContent();
                isExpandHideVoiceVideo = false;
            }

            resetColor();
        }
    }

    /**
     * Shown when the page limit is reached; its OK button opens the expanded list so the user can
     * close a page.
     */
    public void showFloatMaxDialog(Activity activity) {
        DialogUtil.showCommonDialog(activity, null,
                WwUtil.getString(R.string.float_window_max_count_warn),
                WwUtil.getString(R.string.float_window_max_count_ok),
                null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showExpandView(mWindow);
                        mFloatIconLayout.hideWebIcon();
                    }
                });
    }

    /**
     * Tap on the floating web icon: it opens the expanded list and hides the icon, unless a scale
     * animation is still running.
     */
    @Override
    public void onClick(View v) {
        if (sIsScaleAnimEnd) {
            showExpandView(mWindow);
            mFloatIconLayout.hideWebIcon();
        }
    }

    /**
     * Restores saved pages on first run, but only when the icon is hidden and the layout holds no
     * data. Icons are decoded off the main thread, the list is installed, and the icon is shown
     * through the handler only if the gesture password has passed.
     */
    public void setFirstRunFloatInfo() {
        if (!mFloatIconLayout.isWebIconShowing() && mFloatIconLayout.getCurrentData().size() <= 0) {
            Threads.runInBackground(() -> {
                try {
                    List<FloatPetalViewInfo> list = getSavedFloatPetalList(mContext);
                    String path;
                    if (list != null && list.size() > 0) {
                        for (FloatPetalViewInfo infoBean : list) {
                            try {
                                path = infoBean.getWebIconPath();
                                // A missing or unreadable icon file raises an IOException
                                // (FileNotFoundException is one), which is logged; the entry keeps
                                // a null icon, so DEFAULT_LINK_PIC is drawn for it.
                                InputStream in = new FileInputStream(path);
                                Bitmap pic = BitmapFactory.decodeStream(in);
                                infoBean.setWebIcon(pic);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        setHasFloatWindow(true);
                        setFloatPetalViewList(list);
                        setItemView(list);
                        if (GesturePasswordManager.getInstance().isGesturePwdPassed()) {
                            mHandler.sendEmptyMessage(FIRST_SHOW_FLOAT_MSG);
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, such as malformed JSON, abandons the restore and is
                    // logged.
                    WwLog.log(3, TAG, "setFirstRunFloatInfo failed", e);
                }
            });
        }
    }

    @Override
    public void onVoipEvent(VoipEvent voipEvent) {
        // Once the room has been exited, all events are ignored until dismissVoiceVideoWindow
        // resets mCurrent.
        if (mCurrent == VoipEvent.STATE_EXIT_ROOM) {
            return;
        }
        mCurrent = voipEvent;

        switch (voipEvent) {
            case STATE_RING:
                mFloatIconLayout.setRingTime(WwUtil.getString(R.string.float_window_vv_wait_answer), voipEvent);
                break;
            case STATE_ENTER_ROOM:
            case STATE_MEMBER_TALK_CHANGE:
                mFloatIconLayout.setRingTime(WwUtil.getString(R.string.float_window_vv_call_on), voipEvent);
                break;
            case STATE_EXIT_ROOM:
                mFloatIconLayout.setRingTime(WwUtil.getString(R.string.float_window_vv_call_over), voipEvent);
                // Unregisters and clears the static reference so the next showFloatVVWindow
                // registers again.
                if (mVoipUI != null) {
                    mVoipUI.removeOnVoipEventLisnter(this);
                    mVoipUI = null;
                }
                break;
            case ACTION_SWITCH_AUDIO:
                mFloatIconLayout.setVoiceVideoBg(false, false);
                break;
        }
    }

    /**
     * Puts back the colours captured by showExpandView onto mWindow.
     */
    private void resetColor() {
        mWindow.setStatusBarColor(mStatusBarColor);
        mWindow.setNavigationBarColor(mNavigationColor);
    }


    private ClipOutLineProvider mClipOutLineProvider = new ClipOutLineProvider();

    /**
     * 处理关于标题和点击区域剪切问题
     */
    class ClipOutLineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            if (isRight) {
                mClipParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                mClipParams.setMargins(WwUtil.dip2px(3), WwUtil.getDimen(R.dimen.dp7), 0, WwUtil.getDimen(R.dimen.dp8));
                view.setLayoutParams(mClipParams);
                outline.setRoundRect(WwUtil.dip2px(-1), 0, view.getWidth() + EXPAND_ITEM_RADIUS, view.getHeight(), EXPAND_ITEM_RADIUS);
            } else {
                outline.setRoundRect(-EXPAND_ITEM_RADIUS, 0, view.getWidth(), view.getHeight(), EXPAND_ITEM_RADIUS);
            }
        }
    }

    private static FloatWindowUtils sFloatWindowUtils = null;

    /**
     * Lazily builds the single instance under a class lock and registers it with
     * ProcessLifecycleOwner exactly once, so onStart and onStop follow the whole app.
     */
    public static FloatWindowUtils getInstance() {
        if (sFloatWindowUtils == null) {
            synchronized (FloatWindowUtils.class) {
                if (sFloatWindowUtils == null) {
                    sFloatWindowUtils = new FloatWindowUtils();
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(sFloatWindowUtils);
                }
            }
        }
        return sFloatWindowUtils;
    }

    /**
     * With pages loaded, the icon's live screen x decides the side and also updates isRight.
     * Without pages, the saved position is used, and with no saved position the default is right.
     */
    public boolean isIconLayoutInRight() {
        int size = mFloatIconLayout.getCurrentData().size();
        if (size > 0) {
            mFloatIconLayout.getLocationOnScreen(location);
            isRight = location[0] > SCREEN_WIDTH / 2;
            return isRight;
        }
        Point point = FloatWindowUtils.getLastIconPos();
        if (point == null) {
            return true;
        }
        return point.x > SCREEN_WIDTH / 2;
    }

    public int getIconLayoutPosY() {
        Point point = FloatWindowUtils.getLastIconPos();
        // Without a saved position, the top bar height is used; the status bar height is added in
        // both cases. A saved y of 300 gives 300 plus the status bar height.
        int height = point == null ? WwUtil.getDimen(R.dimen.top_bar_view_height) : point.y;
        return height + WwUtil.getStatusBarHeight();
    }

    public static boolean isPortraitSpace() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean mIsOnForeground = false;

    /**
     * The foreground flag is set before the early returns, so unHideIconLayout works later. The
     * icon is not revealed outside the main process, over a call screen, when logged out, or
     * before the gesture password has passed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mIsOnForeground = true;
        Activity topActivity = WwActivityManager.getInstance().getTopActivity();
        if (!WwUtil.IS_MAIN_PROCESS || ((topActivity instanceof VoipCallActivity)) || !AccountHelper.isCurrentProfileLogin() || !GesturePasswordManager.getInstance().isGesturePwdPassed()) {
            return;
        }
        unHideIconLayout();
    }


    /**
     * On going to background, the expanded list is collapsed and the icon hidden, and
     * unHideIconLayout refuses until the next onStart.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mIsOnForeground = false;
        dismissExpandLayout();
        hideIconLayout();
    }

    public FloatPetalViewInfo makeFloatPetalInfo(String url, String title, Bitmap bitmap, long appId, long messageId, int enterPath) {
        return new FloatPetalViewInfo(url, title, bitmap, appId, messageId, enterPath);
    }
}
