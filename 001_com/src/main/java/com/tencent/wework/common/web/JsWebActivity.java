/*
 * Hosts one web page in a JsWebFragment, or a stack of windows kept by MultiWindows when the
 * intent carries a WindowExtra parcelable. The static start helpers mostly build their intent
 * through newCommonIntent, which stores the title and URL extras, then add mode extras and launch
 * it. onCreate reads the verify, force-verify, forbid-back, app-id and window extras from the
 * intent, merged with any saved state, before calling the base onCreate. initData reuses a
 * fragment that FloatWindowUtils keeps in memory for the URL, or makes a new one. initView shows
 * either that fragment or the window stack. The static mUrlString is shared by all instances and
 * is re-read from each activity's own intent before the float-window lookups.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floatwindow.FloatPetalViewInfo;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.OpenApiReportUtil;

import java.util.ArrayList;
import java.util.List;

public class JsWebActivity extends SuperActivity implements ISwipeBackCallbacks, OpenApiReportUtil.IReportInterface {
  /**
   * Key for the page URL; initData and onResume read it back from the intent to find float-window
   * data for this page.
   */
  protected static final String EXTRA_WEB_REQUEST_URL = "extra_web_url";

  protected static final String EXTRA_WEB_SUB_TITLE = "extra_web_sub_title";

  protected static final String EXTRA_WEB_TITLE = "extra_web_title";

  private static final String TAG = "JsWebActivity";

  /**
   * Shared by every instance: set by newCommonIntent or obtainVerifyIntent, and reset from this
   * activity's own intent in initData and onResume before the float-window lookups.
   */
  private static String mUrlString;

  /**
   * Set in initData or by setFragment and cleared in onDestroy; dealScreenShootEvent and onKeyDown
   * call it without a null check, so it must be set before they run.
   */
  private JsWebFragment mFragment;

  private FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();

  /**
   * Either this flag or mIsForbidBack turns off swipe-back and makes BACK move the task to the
   * background.
   */
  private boolean mIsForceVerifyPage;
  private boolean mIsForbidBack;

  /**
   * True only for intents from obtainVerifyIntent; it makes isLoginActivity return false.
   */
  private boolean mIsVerifyPage;

  /**
   * The android.R.id.content view, handed to the fragment so float-window views can attach to it.
   */
  public ViewGroup mRootLayout;
  /**
   * Read from extra_open_app_id with a default of 0; its string form keys this activity's
   * MultiWindows stack.
   */
  private long agentId = 0;
  /**
   * When non-null the activity runs in multi-window mode: initView opens a window, and
   * onActivityResult sends results to the top window.
   */
  private MultiWindows.WindowExtra windowExtra;
  private MultiWindows.WindowUri windowUri;


  public static void startWebActivityForAuth(String url, String title) {
    OpenApiEngine.startOpenApiUrl(url, title, 0);
  }

  public static void startWebActivityForAuth(Context context, String title, String url, String banner, boolean isJumpNow, Intent extraIntent) {
    OpenApiEngine.startOpenApiUrl(context, title, url, banner, isJumpNow, 0, extraIntent);
  }

  /**
   * The extra keys differ from the parameter names: sendMessage goes to extra_web_hide_collect,
   * messageData to extra_reqest_banner and shortTitle to extra_request_cookie.
   */
  public static void startWebActivityForLishi(Context context, String title, String url, String coverImage, boolean sendMessage, String messageData, String shortTitle) {
    String right_title = StringUtil.toString(title);
    String right_url = StringUtil.toString(url);
    String image_uri = StringUtil.toString(coverImage);
    Intent reqIntent = newCommonIntent(context, right_title, right_url);
    reqIntent.putExtra("extra_web_image_content_url", image_uri);
    reqIntent.putExtra("extra_web_hide_collect", sendMessage);
    reqIntent.putExtra("extra_reqest_banner", messageData);
    reqIntent.putExtra("extra_request_cookie", shortTitle);
    WwUtil.startActivitySafely(context, reqIntent);
  }

  /**
   * Uses auth type 0 and sets hide-collect to true.
   */
  public static void startWebActivityForCommon(Context context, String title, String url) {
    startWebActivityForCommon(context, title, url, 0, true);
  }

  /**
   * Builds the intent but does not start it; the caller launches it.
   */
  public static Intent obtainIntent(Context context, JsWebFragment.Param param) {
    Intent reqIntent = newCommonIntent(context, param.title, param.urlString);
    reqIntent.putExtra("extra_web_hide_collect", param.hideCollect);
    reqIntent.putExtra("extra_auth_type", param.authType);
    reqIntent.putExtra("key_forceshowmoreaction", param.forceShowMoreAction);
    reqIntent.putExtra("KEY_hidenRightMenuId", param.hidenRightMenuId);
    reqIntent.putExtra("extra_open_app_id", param.agentId);
    return reqIntent;
  }

  /**
   * Builds its Intent directly instead of through newCommonIntent, and sets the verify and
   * force-verify flags that onCreate reads.
   */
  public static Intent obtainVerifyIntent(Context context, String verifyUrl, boolean isForceVerify) {
    Intent reqIntent = new Intent(context, JsWebActivity.class);
    reqIntent.putExtra(EXTRA_WEB_REQUEST_URL, verifyUrl);
    reqIntent.putExtra("extra_web_force_verfiy_page", isForceVerify);
    reqIntent.putExtra("extra_web_verify_page", true);
    reqIntent.putExtra("extra_only_show_left_close_button", true);
    // Recorded as in newCommonIntent. The intent carries no title extra.
    mUrlString = verifyUrl;
    return reqIntent;
  }

  /**
   * nelt is stored as the auth type and sendMessage as the hide-collect flag.
   */
  public static void startWebActivityForCommon(Context context, String title, String url, int nelt, boolean sendMessage) {
    WwLog.v(TAG, "startWebActivityForCommon: ", title, url);
    String right_title = StringUtil.toString(title);
    String right_url = StringUtil.toString(url);
    Intent reqIntent = newCommonIntent(context, right_title, right_url);
    reqIntent.putExtra("extra_web_hide_collect", sendMessage);
    reqIntent.putExtra("extra_auth_type", nelt);
    WwUtil.startActivitySafely(context, reqIntent);
  }

  public static void startWebActivityForFloatWindow(Context context, String title, String url) {
    // 上报来源为空
    startWebActivityForFloatWindow(null, context, title, url);
  }

  /**
   * CLEAR_TOP removes activities above a running instance in the task. When reportData is null no
   * report uid is stored, so initData falls back to "".
   */
  public static void startWebActivityForFloatWindow(OpenApiReportUtil.ReportData reportData, Context context, String title, String url) {
    WwLog.v(TAG, "startWebActivityForFloatWindow: ", title, url);
    String right_title = StringUtil.toString(title);
    String right_url = StringUtil.toString(url);
    Intent reqIntent = newCommonIntent(context, right_title, right_url);
    reqIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    reqIntent.putExtra("extra_web_hide_collect", true);
    if (reportData != null) {
      reqIntent.putExtra("extra_report_uid", reportData.mReportUid);
    }
    reqIntent.putExtra("extra_auth_type", 0);
    WwUtil.startActivitySafely(context, reqIntent);
  }

  public static void startWebActivityForCommon(Context context, String title, String url, String coverImage, boolean sendMessage, String messageData, long appId, Intent extraIntent) {
    // 上报来源为空
    startWebActivityForCommon(context, title, url, coverImage, sendMessage, messageData, appId, false, extraIntent);
  }

  /**
   * Passes "" as the report uid to the full overload.
   */
  public static void startWebActivityForCommon(Context context, String title, String url, String coverImage, boolean sendMessage, String messageData, long appId, boolean toSendAuth, Intent extraIntent) {
    // 上报来源为空
    startWebActivityForCommon("", context, title, url, coverImage, sendMessage, messageData, appId, toSendAuth, extraIntent);
  }

  /**
   * extraIntent's extras are merged after the report uid but before the explicit extras, so it can
   * override the uid, title and URL, while the image, banner, app id and auth flags set afterwards
   * always win.
   */
  public static void startWebActivityForCommon(String reportUid, Context context, String title, String url, String coverImage, boolean sendMessage, String messageData, long appId, boolean toSendAuth, Intent extraIntent) {
    WwLog.v(TAG, "startWebActivityForCommon: ", title, url);
    String right_title = StringUtil.toString(title);
    String right_url = StringUtil.toString(url);
    String image_uri = StringUtil.toString(coverImage);
    Intent reqIntent = newCommonIntent(context, right_title, right_url);
    reqIntent.putExtra("extra_report_uid", reportUid);
    if (extraIntent != null) {
      reqIntent.putExtras(extraIntent);
    }
    reqIntent.putExtra("extra_web_image_content_url", image_uri);
    reqIntent.putExtra("extra_web_hide_collect", sendMessage);
    reqIntent.putExtra("extra_reqest_banner", messageData);
    reqIntent.putExtra("extra_open_app_id", appId);
    reqIntent.putExtra("extra_open_send_auth", toSendAuth);
    WwUtil.startActivitySafely(context, reqIntent);
  }

  /**
   * Uses the application context, and unlike the other helpers passes title and url straight to
   * newCommonIntent without StringUtil.toString; workId is stored under extra_jump_url.
   */
  public static void startWebActivityForWorkflow(String title, String url, int applyType, String workId) {
    WwLog.v(TAG, "startWebActivityForWorkflow: ", title, url);
    Context context = WwUtil.APPLICATION_CONTEXT;
    Intent reqIntent = newCommonIntent(context, title, url);
    reqIntent.putExtra("extra_reqest_session_key", true);
    reqIntent.putExtra("extra_apply_type", applyType);
    reqIntent.putExtra("extra_jump_url", workId);
    WwUtil.startActivitySafely(reqIntent);
  }

  /**
   * A null context falls back to the application context.
   */
  protected static Intent newCommonIntent(Context context, String title, String urlString) {
    Context intentContext = context == null ? WwUtil.APPLICATION_CONTEXT : context;

    Intent intent = new Intent(intentContext, JsWebActivity.class);
    intent.putExtra(EXTRA_WEB_TITLE, title);
    intent.putExtra(EXTRA_WEB_REQUEST_URL, urlString);

    // Recorded as the last built URL. initData and onResume reset it from the activity's own intent.
    mUrlString = urlString;

    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Gives later getIntent() calls an intent to read.
    if (null == getIntent()) {
      setIntent(new Intent());
    }

    // After recreation the extras that onSaveInstanceState copied out are put back into the
    // intent, so the flags read below match the first launch.
    if (savedInstanceState != null) {
      WwLog.d(TAG, "savedInstanceState is not null");
      getIntent().putExtras(savedInstanceState);
    }

    Intent intent = getIntent();
    this.mIsVerifyPage = intent.getBooleanExtra("extra_web_verify_page", false);
    this.mIsForceVerifyPage = intent.getBooleanExtra("extra_web_force_verfiy_page", false);
    this.mIsForbidBack = intent.getBooleanExtra("extra_forbid_back", false);
    this.agentId = intent.getLongExtra("extra_open_app_id", 0);
    // Each window field is set only when its parcelable is present; otherwise it stays null.
    Parcelable windowExtra = intent.getParcelableExtra("WindowExtra");
    if (null != windowExtra) {
      this.windowExtra = (MultiWindows.WindowExtra) windowExtra;
    }
    Parcelable windowUri = intent.getParcelableExtra("WindowUri");
    if (null != windowUri) {
      this.windowUri = (MultiWindows.WindowUri) windowUri;
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    WwLog.d(TAG, "do onSaveInstanceState");
    if (getIntent() != null) {
      // Copies every intent extra into the saved state so onCreate can restore them into the
      // intent.
      outState.putAll(getIntent().getExtras());
    }
  }

  @Override
  public void initData(Context context, AttributeSet attrs) {
    super.initData(context, attrs);
    this.mRootLayout = (ViewGroup) findViewById(android.R.id.content);
    // Reset from this activity's own intent because another launch may have overwritten the shared
    // static.
    mUrlString = getIntent().getStringExtra(EXTRA_WEB_REQUEST_URL);
    this.mFragment = this.mFloatWindowUtils.getFragmentMemoryByUrl(mUrlString);
    // A fragment kept in memory for this URL is reused and reattached to this activity's decor
    // view and root layout.
    if (this.mFragment != null) {
      this.mFragment.DecorView(getWindow().getDecorView());
      this.mFragment.setFragmentSave(true);
      this.mFragment.setRootLayout(this.mRootLayout);
      this.mFragment.setFloatSavedUrl(mUrlString);
    }

    // No fragment in memory: a new one is marked as saved only when FloatWindowUtils has the URL
    // on disk.
    if (this.mFragment == null) {
      this.mFragment = new JsWebFragment();
      if (this.mFloatWindowUtils.isUrlSaveDisk(mUrlString)) {
        this.mFragment.setFragmentSave(true);
        this.mFragment.setRootLayout(this.mRootLayout);
        this.mFragment.setFloatSavedUrl(mUrlString);
      } else {
        this.mFragment.setFragmentSave(false);
      }
    }

    // 初始化 reportUid
    Bundle bundle = getIntent().getExtras();
    // Falls back to an empty string when no report uid was given.
    mReportUid = bundle.getString("extra_report_uid", "");
  }

  @Override
  public void onResume() {
    super.onResume();
    JsWebFragment fragment = this.mFragment;
    mUrlString = getIntent().getStringExtra(EXTRA_WEB_REQUEST_URL);
    // Only saved pages refresh the float petals, leaving out this page's own entry. Example: 3
    // petals, one matching the URL, leaves 2, so the root layout is updated and the icons shown; a
    // single matching petal leaves 0 and the icons are hidden.
    if (fragment != null && fragment.isFragmentSave()) {
      //更新顶级悬浮ItemView数据
      List<FloatPetalViewInfo> mListInfo = new ArrayList<>(5);
      mListInfo.addAll(this.mFloatWindowUtils.getFloatPetalViewList());
      // If the lookup result is not in the list, nothing is removed and every petal stays.
      mListInfo.remove(this.mFloatWindowUtils.getFloatPetalViewInfoByUrl(mUrlString));
      this.mFloatWindowUtils.setItemView(mListInfo);
      if (mListInfo.size() > 0) {//更新悬浮视图花瓣数据,更新RootLayout中包含的IconView
        this.mFloatWindowUtils.updateRootLayout();
        this.mFloatWindowUtils.unHideIconLayout();
      } else {
        this.mFloatWindowUtils.hideIconLayout();
      }
    }
  }

  @Override
  public void initView() {
    // In multi-window mode the window stack replaces the single fragment; otherwise the fragment
    // is shown with the current intent.
    if (this.windowExtra != null) {
      MultiWindows.INSTANCE.openNewWindow(String.valueOf(this.agentId), this.windowExtra, this, R.id.fragment_container);
    } else {
      changeToFragment(this.mFragment, getIntent());
    }
    super.initView();
  }

  public void setFragment(JsWebFragment fragment) {
    this.mFragment = fragment;
  }

  public long getAgentId() {
    return agentId;
  }

  public void addFragment(Fragment fragment) {
    // The fragment's hash code is used as its tag.
    String tag = "" + fragment.hashCode();
    WwLog.log(Log.INFO, TAG, "addFragment, tag: " + tag);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // 设置添加fragment的过渡动画
    transaction.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_right_out);
    // Adds into R.id.fragment_container from the layout set in initLayout; commit schedules the
    // change rather than applying it at once.
    transaction.add(R.id.fragment_container, fragment, tag).show(fragment).commit();
  }

  public void removeFragment(Fragment fragment) {
    String tag = "" + fragment.hashCode();
    WwLog.log(Log.INFO, TAG, "addFragment, tag: " + tag);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // 设置移除fragment的过渡动画
    transaction.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_right_out);
    transaction.remove(fragment).commit();
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    // The container layout is set before the base class builds its layout, so fragment_container
    // exists for initView.
    setContentView(R.layout.fragment_container);
    return super.initLayout(inflater);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result goes to the top MultiWindows window when there is one, else to mFragment, and is
    // dropped when neither exists.
    if (this.windowExtra != null) {
      Fragment topWindow = MultiWindows.INSTANCE.getTopWindow(String.valueOf(this.agentId));
      if (topWindow != null) {
        topWindow.onActivityResult(requestCode, resultCode, data);
        return;
      }
    }
    if (this.mFragment == null) {
      return;
    }
    this.mFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean shouldShowWaterMask() {
    // No fragment means no watermark; otherwise the fragment's flag decides.
    if (mFragment == null) {
      return false;
    }
    return mFragment.mOpenWaterMask;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    WwLog.v(TAG, "--onConfigurationChanged--");
  }

  @Override
  public void dealScreenShootEvent() {
    this.mFragment.dealScreenShootEvent();
  }

  @Override
  public boolean isLoginActivity() {
    // Returns false only on verify pages.
    return !this.mIsVerifyPage;
  }

  @Override
  public void updateOrientation() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On these pages BACK sends the task to the background instead of closing the page.
    if (keyCode == KeyEvent.KEYCODE_BACK && (this.mIsForbidBack || this.mIsForceVerifyPage)) {
      moveTaskToBack(true);
      return true;
    }
    // Every other BACK press is passed to the fragment and consumed, so the base activity never
    // handles BACK; other keys go to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.mFragment.handleBackKeyClicked();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    // Clears the stack keyed by the agent id even when no window extra was given.
    MultiWindows.clearWindowStack(String.valueOf(this.agentId));
    this.mFragment = null;
    // Only requests a collection; the runtime may ignore it.
    System.gc();
    super.onDestroy();
  }

  @Override
  public boolean isSwipeBackSupported() {
    // Both swipe-back checks use the same rule: off when back is forbidden or verification is
    // forced.
    return (!mIsForbidBack && !this.mIsForceVerifyPage);
  }

  @Override
  public boolean isSwipeBackEnabled() {
    return (!this.mIsForbidBack && !this.mIsForceVerifyPage);
  }

  @Override
  public void onSwipeBackStart() {
    // 右滑手势开始时设置标记，供手势抬起时校验是否需要展示悬浮视图
    FloatWindowUtils.sHasSwiped = true;
  }

  @Override
  public void onSwipeBackCancel() {
    // 取消之前不需要做任何事情。在右滑手势监听到开始滑动的时候直接设置了Flag
  }

  @Override
  public void onSwipeBackComplete() {
    // When a swipe finishes, the fragment updates its URL.
    if(mFragment != null) {
      mFragment.onSwipeBackUpdateUrl();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On finger lift after a swipe has started, a saved page in portrait space starts its
    // rounded-rect animation from the touch x; the event is always passed on to super.
    if (MotionEvent.ACTION_UP == ev.getAction() && FloatWindowUtils.sHasSwiped//在右滑手势完成后根据sHasSwiped的状态决定是否重新判断是否需要展示悬浮视图
        && mFragment != null && mFragment.isFragmentSave() && FloatWindowUtils.isPortraitSpace()) {
      mFragment.startRoundRectAnimation((int) ev.getX());
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * In multi-window mode closes the top window instead of the activity and returns true; otherwise
   * returns false so the caller finishes normally.
   */
  private boolean handleFinishByMultiWindows() {
    if (this.windowExtra != null) {
      MultiWindows.INSTANCE.closeWindow(String.valueOf(this.agentId), this);
      return true;
    } else {
      return false;
    }
  }

  public boolean isVerifyWebPage() {
    return this.mIsVerifyPage;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // On force-verify pages each focus change, gained or lost, posts a task to the main thread
    // that after 200 ms finishes the main activity's splash if that activity is alive.
    if (this.mIsForceVerifyPage) {
      Threads.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          WwMainActivity activityByClass = (WwMainActivity) WwActivityManager.getInstance().getActivityByClass(WwMainActivity.class);
          if (activityByClass != null) {
            activityByClass.finishSplash();
          }
        }
      }, 200);
    }
  }

  //以下开放页面静默上报接口需要
  @Override
  public void reportAppEvent(int eventCode) {
    // Only event 1001 carries a start time; e.g. event 1002 is reported with 0.
    long lStartTime = eventCode == 1001 ? System.currentTimeMillis() : 0;
    OpenApiReportUtil.getInstance().reportAppData(eventCode, lStartTime, mReportUid);
  }

  @Override
  public boolean isToDealScreenShootEvent() {
    // Always asks the base class to route screenshot events, which dealScreenShootEvent sends to
    // the fragment.
    return true;
  }
}
