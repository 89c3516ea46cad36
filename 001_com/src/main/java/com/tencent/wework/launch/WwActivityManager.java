/*
 * Tracks the app's live activities as a stack of weak references and drives app-wide reactions to
 * activity lifecycle events delivered through Application.ActivityLifecycleCallbacks.
 * onActivityCreated pushes created activities and onActivityDestroyed pops them, while the query
 * and clear methods walk the stack from its newest entry downwards. Foreground and background
 * transitions are detected here. A resume while AppStatusUtil reports background runs
 * handleGoForeground, and a stop is rechecked after a 500 ms delay before handleGoBackground runs.
 * Registered fragment callbacks keep a separate list of currently resumed, visible fragments, and
 * the single instance is built in the static initializer.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.util.MultiPstnHideUtil;
import com.tencent.wework.apihost.WWAPIActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.PermissionActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.TbsClickListenerActivity;
import com.tencent.wework.common.model.ScreenshotContentObserver;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.NewWaterMaskHelper;
import com.tencent.wework.common.utils.ReverseIterator;
import com.tencent.wework.common.utils.ScreenshotUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.ContactDetailSettingActivity;
import com.tencent.wework.contact.controller.ContactListActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.filescan.api.IFileScan;
import com.tencent.wework.launch.init.task.crash.WwUncaughtExceptionHandler;
import com.tencent.wework.login.controller.LoginPcActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ClipboardHelper;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipWatchDog;
import com.tencent.wework.permission.ShadowActivity;
import com.tencent.wework.push.PushManager;
import com.tencent.wework.setting.model.GestureLifeCycle;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.voip.api.IVoipWatchDog;
import com.tencent.weworklocal.foundation.callback.IQueryPcStateCallback;
import com.tencent.weworklocal.foundation.logic.AppStateManager;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import moai.oss.OssDefine;

import unnamed.LogSubmitter;

/**
 * Singleton lifecycle listener whose only instance is created in the static block at the end of
 * the class, so getInstance returns it as soon as the class is loaded. Activity classes listed in
 * EXCLUDE_LIFECYCLE_ACTIVITIES skip most callbacks through valid().
 */
public class WwActivityManager implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "WwActivityManager";
  /**
   * Filled in the static initializer with three activity classes; valid() compares by exact
   * runtime class, so subclasses of these are not excluded.
   */
  private static final List<Class<?>> EXCLUDE_LIFECYCLE_ACTIVITIES;
  private static WwActivityManager sInstance;// 实例
  /**
   * Starts true in the static initializer and drops to false either on the first logged-in
   * foreground in handleGoForeground or through hasFirstEnterOver.
   */
  private static boolean mIsFirstEnter;//首次进入标志
  /**
   * Cleared on every pause of a tracked activity and set back to true only inside
   * handleGoForeground.
   */
  public static boolean hasForegroundActivity;
  /**
   * Guards addReportData so the launch-time report is sent at most once per process.
   */
  private static boolean mIsBootReport;
  /**
   * Fragments are added on resume and removed on pause by mFragmentLifecycleCallbacks;
   * addTopFragment filters out hidden or invisible ones.
   */
  private List<Fragment> mTopFragmentList;
  /**
   * Activity stack with the oldest entry at index 0 and the newest at the end.
   * CopyOnWriteArrayList gives each iterator a snapshot, so the reverse loops below can call
   * remove on the list without a ConcurrentModificationException. Removing a WeakReference matches
   * by identity, so only that exact entry goes.
   */
  private List<WeakReference<Activity>> mActivityList;
  /**
   * Holds the observer registered for the latest resumed activity that asked for screenshot
   * handling; each such resume overwrites it, and onActivityPaused unregisters it.
   */
  private ScreenshotContentObserver mScreenshotContentObserver = null;
  /**
   * Wall-clock millis of the last corp config refresh; the starting value of 0 means the first
   * foreground always refreshes.
   */
  private long mLastUpdateCorpTime = 0;
  /**
   * Minimum gap in millis between corp config refreshes in handleGoForeground, one minute.
   */
  private final static int UPDATE_CORP_INFO_INTERNAL = 60000;

  /**
   * The activity list is copy-on-write because the reverse walks below remove entries
   * mid-iteration; the fragment list is a plain ArrayList fed only from fragment callbacks.
   */
  private WwActivityManager() {
    mTopFragmentList = new ArrayList<>();
    mActivityList = new CopyOnWriteArrayList<>();
  }

  /**
   * Returns the instance assigned in the static initializer, so callers inside this class can
   * chain on it without a null check.
   */
  public static WwActivityManager getInstance() {
    return sInstance;
  }

  public boolean hasFirstEnter() {
    return mIsFirstEnter;
  }

  /**
   * Clears the static flag so the next logged-in foreground takes the enterForeground branch
   * instead of the first-enter one.
   */
  public void hasFirstEnterOver() {
    mIsFirstEnter = false;
  }

  /**
   * Decides what happens to a new activity. A listed screen opened without the main activity is
   * finished and replaced by the main activity intent, and activities reporting isBroughtToFront
   * are ignored. Otherwise the activity is tracked only when it is a login activity, a
   * PermissionActivity, or checkAndShowLogin returns false. Because && binds tighter than ||,
   * checkAndShowLogin runs only when neither of the first two holds.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    WwLog.log(Log.INFO, TAG, "onActivityCreated: " + activity);
    if (!valid(activity)) {
      return;
    }

    if (shouldOpenMainActivity(activity)) {
      WwLog.log(Log.INFO, TAG, "Only MessageListActivity exist!");
      // When the application context's toString contains this marker, the process is killed
      // through killMyself before the redirect below.
      if (WwUtil.APPLICATION_CONTEXT.toString().contains("MonkeyHookApplication")) {
        WwLog.log(Log.INFO, TAG, "MonkeyHookApplication and activity stack error");
        WwUncaughtExceptionHandler.killMyself();
      }
      WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(false));
      // The redirected screen finishes without addActivity, so it never enters the stack and its
      // later destroy callback pops nothing.
      activity.finish();
      return;
    }

    // Returning here keeps this callback from adding the activity to the stack.
    if (activity instanceof SuperActivity && ((SuperActivity) activity).isBroughtToFront()) {
      return;
    }

    if (activity instanceof SuperActivity && ((SuperActivity) activity).isLoginActivity()
            || activity instanceof PermissionActivity
            || !WwGlobalEvent.checkAndShowLogin(activity)) {
      // A root activity wipes the stack first, finishing every tracked activity, so after
      // addActivity it is the only entry.
      if (activity instanceof SuperActivity && ((SuperActivity) activity).isRootActvity()) {
        clearAllActivities();
      }

      // Registered non-recursively, so only fragments held directly by the activity's support
      // FragmentManager feed the top-fragment list, not child fragments.
      if (activity instanceof FragmentActivity) {
        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
      }

      addActivity(activity);
    }
  }

  /**
   * Returns true only for one of five listed screen types when no activity of exactly class
   * WwMainActivity is tracked and the open type extra is not 2. Example: a MessageListActivity
   * started with no extra reads openType 1, and with no main activity in the stack the result is
   * true; the same launch carrying 2 gives false.
   */
  private boolean shouldOpenMainActivity(Activity activity) {
    int openType = 1;
    // Reading extras can throw, and the default of 1 is then kept.
    try {
      openType = activity.getIntent().getIntExtra("extra_key_open_type", 1);
    } catch (Exception e) {
      WwLog.e(TAG, "shouldOpenMainActivity openType err", e.getMessage());
      e.printStackTrace();
    }
    // existActivity requires the exact class, so a subclass of WwMainActivity in the stack does
    // not count.
    boolean existWwMainActivity = WwActivityManager.getInstance().existActivity(WwMainActivity.class);
    boolean isMessageListActivity = activity instanceof MessageListActivity;
    boolean isContactDetailActivity = activity instanceof ContactDetailActivity;
    boolean isContactListActivity = activity instanceof ContactListActivity;
    boolean isCommonSelectActivity = activity instanceof CommonSelectActivity;
    boolean isContactDetailSettingActivity = activity instanceof ContactDetailSettingActivity;
    WwLog.log(Log.INFO, TAG, "shouldOpenMainActivity, openType: "
            + openType + ", existWwMainActivity: " + existWwMainActivity
            + ", isMessageListActivity: " + isMessageListActivity + "， isContactDetailActivity： " + isContactDetailActivity
            + ", isContactListActivity: " + isContactListActivity + ", isCommonSelectActivity: " + isCommonSelectActivity
            + ", isContactDetailSettingActivity: " + isContactDetailSettingActivity);

    // The five type checks are grouped in parentheses, so the main-activity and open-type
    // conditions apply to each of them alike.
    return (isMessageListActivity || isContactDetailActivity
            || isContactListActivity || isCommonSelectActivity
            || isContactDetailSettingActivity) && !existWwMainActivity
            && openType != 2;
  }

  /**
   * Same result as getTopActivity: null while the app is in background, otherwise the newest
   * tracked activity that is alive and not finishing.
   */
  public Activity peekActivity() {
    return getTopActivity();
  }

  /**
   * Walks the stack newest first and returns the first live activity that is an instance of cls,
   * subclasses included. Cleared referents fail isInstance, and any exception gives null.
   */
  @Nullable
  public <T extends Activity> T peekActivity(Class<T> cls) {
    try {
      for (WeakReference weakReference : new ReverseIterator<>(mActivityList)) {
        if (cls.isInstance(weakReference.get())) {
          return (T) weakReference.get();
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * On every start, shows the floating window icon again once the current profile is logged in and
   * the gesture password check has passed.
   */
  @Override
  public void onActivityStarted(Activity activity) {
    WwLog.log(Log.INFO, TAG, "onActivityStarted: " + activity);
    if (AccountHelper.isCurrentProfileLogin()
            && GesturePasswordManager.getInstance().isGesturePwdPassed()) {
      FloatWindowUtils.getInstance().unHideIconLayout();
    }
  }

  /**
   * Points the floating window at every resumed activity, excluded ones included, before the valid
   * check. A resume while AppStatusUtil reports background is the foreground transition and runs
   * handleGoForeground once. The rest runs under the same login gate as onActivityCreated, with
   * the logging-in flag as an extra way through.
   */
  @Override
  public void onActivityResumed(Activity activity) {
    WwLog.log(Log.INFO, TAG, "onActivityResumed: " + activity);
    FloatWindowUtils.getInstance().setWindow(activity.getWindow());
    FloatWindowUtils.getInstance().setCurrentActivity(activity);
    if (!valid(activity)) {
      return;
    }

    // Aborting and then enabling restarts the overlap check for the new foreground activity;
    // onActivityPaused starts the matching checkOverlap.
    WwGlobalEvent.abortCheckOverlap();
    WwGlobalEvent.enableCheckOverlap();
    WwGlobalEvent.checkCaLogin(activity);

    // onForeground runs before handleGoForeground, so getTopActivity calls made inside it, such as
    // in checkPcAuthorizationStatus, no longer return null for background.
    if (AppStatusUtil.isAppInBackground()) {
      AppStatusUtil.onForeground();
      handleGoForeground(activity);
      if (WwUtil.APP_DEBUG) {
        WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("after go foreground"));
      }
    }

    handleActivityChanged(activity);
    if (activity instanceof SuperActivity && ((SuperActivity) activity).isLoginActivity()
            || AccountHelper.sIsLogining || activity instanceof PermissionActivity
            || !WwGlobalEvent.checkAndShowLogin(activity)) {
      // An expired state hands control to handleWxExpired and skips notification clearing,
      // dialogs, screenshot registration and the watchdog for this resume.
      if (com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager()
              .GetGrandProfileService().IsWXExpired()) {
        WwGlobalEvent.handleWxExpired(activity);
        return;
      }

      WwNotification.clearNotifications();

      if (AccountHelper.isCurrentProfileLogin()) {
        WwGlobalEvent.checkNeedShowDialog(activity);
      }

      WwGlobalEvent.checkTimeZone();

      // Event code 1000 is dispatched when no profile exists or the activity asks to interrupt;
      // otherwise the multi-party call screen is brought to front over this activity.
      if (!AccountHelper.isProfileExist() || (activity instanceof SuperActivity
              && ((SuperActivity) activity).shouldInterruptBringMultiPstnActivityToFront())) {
        //发广播通知多方通话 画面消失
        WwUtil.getEventCenter().dispatchEvent("MultiPstnHide", 1000, 0, 0, null);
      } else {
        MultiPstnHideUtil.bringMultiPstnActivityToFront(activity);
      }

      WwGlobalEvent.checkToShowThirdPartAuth();

      // Only SuperActivity subclasses can opt in; the new observer replaces the field, and the
      // listener is attached only when registration returned non-null.
      if (isToDealScreenShootEvent(activity)) {
        mScreenshotContentObserver = ScreenshotUtil.RegisterObserver(activity);
        if (mScreenshotContentObserver != null) {
          ScreenshotUtil.SetListener(mScreenshotContentObserver, mScreenShotListener);
        }
      }

      // Throwable is caught so a watchdog failure cannot abort the rest of the resume callback.
      try {
        voipWatchDog.onForegroundActivityChanged(activity);
      } catch (Throwable e) {
        WwLog.w(TAG, "onEnterForeground err: ", e);
      }
    }
  }

  private boolean isToDealScreenShootEvent(Activity activity) {
    if (activity instanceof SuperActivity) {
      return ((SuperActivity) activity).isToDealScreenShootEvent();
    }
    return false;
  }

  /**
   * For tracked activities, this sends the one-off launch report, clears hasForegroundActivity,
   * starts the overlap check, dispatches event 1001 to hide the multi-party call UI and
   * unregisters the current screenshot observer.
   */
  @Override
  public void onActivityPaused(Activity activity) {
    WwLog.log(Log.INFO, TAG, "onActivityPaused: " + activity);
    if (!valid(activity)) {
      return;
    }
    addReportData();
    hasForegroundActivity = false;
    WwGlobalEvent.checkOverlap(activity);
    //进入后台告知VOIP多方通话画面隐藏
    WwUtil.getEventCenter().dispatchEvent("MultiPstnHide", 1001, 0, 0, null);
    if (mScreenshotContentObserver != null) {
      ScreenshotUtil.UnregisterObserver(mScreenshotContentObserver);
    }
  }

  /**
   * Excluded activities are ignored. For others, the background decision is deferred by
   * DEAL_ACTIVITY_STOPPED_DELAY_TIME, so the check sees the stack and application state after any
   * following activity has had time to resume.
   */
  @Override
  public void onActivityStopped(final Activity activity) {
    WwLog.log(Log.INFO, TAG, "onActivityStopped: " + activity + ", valid: " + valid(activity));
    if (!valid(activity)) {
      return;
    }

    // 延迟后再判断是否进入后台
    ThreadUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        dealActivityStopped(activity);
      }
    }, DEAL_ACTIVITY_STOPPED_DELAY_TIME);
  }

  private static final long DEAL_ACTIVITY_STOPPED_DELAY_TIME = 500;

  /**
   * Goes to background only when AppStatusUtil says the application is inactive and either nothing
   * is tracked or the stopped activity is still the newest entry. Example: with the app inactive
   * and stack [A, B], stopping A finds top B and does nothing, while stopping B runs onBackground
   * and handleGoBackground.
   */
  private void dealActivityStopped(Activity activity) {
    // Finishing activities count here, unlike getTopActivity, so an activity still finishing on
    // top keeps another stopped activity from triggering the transition.
    Activity top = getTopActivityContainFinishing();
    boolean isApplicationActive = AppStatusUtil.isApplicationActive();

    WwLog.log(Log.INFO, TAG, "top: " + top + ", isApplicationActive: " + isApplicationActive);

    if (!isApplicationActive) {
      if (top == null || top == activity) {
        AppStatusUtil.onBackground();
        handleGoBackground(activity);
        if (WwUtil.APP_DEBUG) {
          WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("after go background"));
        }
      }
    }

    // The icon is hidden whenever the application is inactive, even when the stopped activity was
    // not on top.
    if (!isApplicationActive) {
      //切后台处理
      FloatWindowUtils.getInstance().hideIconLayout();
    }

    // Leaving the call screen inside the app, without Home or recents, brings the floating icon
    // back.
    if (activity instanceof VoipCallActivity) {
      if (!AppStatusUtil.isHomePressed() && !AppStatusUtil.isRecentAppsPressed() && isApplicationActive) {
        FloatWindowUtils.getInstance().unHideIconLayout();
      }
    }
  }

  /**
   * Hops to the main thread before acting. The cast assumes the top activity is a SuperActivity,
   * and any failure there, a ClassCastException included, is only logged.
   */
  private ScreenshotContentObserver.Listener mScreenShotListener = new ScreenshotContentObserver.Listener() {
    @Override
    public void onDetectScreenshot(@Nullable final Uri contentUri, @Nullable String fileName, int size) {
      // getTopActivity returns null while the app is in background, so detections then are
      // dropped.
      final Activity top = WwActivityManager.this.getTopActivity();
      if (top != null) {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            try {
              ((SuperActivity) top).dealScreenShootEvent();
            } catch (Throwable re) {
              Log.w(TAG, "onDetectScreenshot ", re);
            }
          }
        });
      }
    }
  };

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    WwLog.log(Log.INFO, TAG, "onActivitySaveInstanceState: " + activity);
  }

  /**
   * Every destroyed activity is popped, excluded classes included; popActivity simply finds
   * nothing for those never added.
   */
  @Override
  public void onActivityDestroyed(Activity activity) {
    WwLog.log(Log.INFO, TAG, "onActivityDestroyed: " + activity);
    WwGlobalEvent.clearReleativeMessageID(activity);

    popActivity(activity);
    FloatWindowUtils.getInstance().dismissExpandLayout();
  }

  /**
   * Static and idempotent: only the first call computes the launch duration. Example: boot at 1000
   * ms and first activity shown at 3500 ms report 2500, placed after WwUtil.sCorpid, WwUtil.sGid
   * and the total_launch_time label, comma separated.
   */
  public static void addReportData() {
    if (mIsBootReport) {
      return;
    }
    mIsBootReport = true;

    long dValue = BaseActivityLifecycle.ActivityShowSystemTimeMillis - BaseActivityLifecycle.BootSystemTimeMillis;
    OssDefine.PERFORMANCE_MONITOR.reportNew(WwUtil.sCorpid + ","
            + WwUtil.sGid + "," + "total_launch_time," + dValue);
  }

  /**
   * Exact class comparison through List.contains on Class objects.
   */
  private boolean valid(Activity activity) {
    return !EXCLUDE_LIFECYCLE_ACTIVITIES.contains(activity.getClass());
  }

  /**
   * New activities always go to the end, which every reverse walk treats as the top.
   */
  private void addActivity(Activity activity) {
    mActivityList.add(new WeakReference<Activity>(activity));
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("after addActivity"));
    }
  }

  /**
   * Scans from the newest entry and removes only the first reference to this activity; if none
   * matches, nothing is logged.
   */
  public void popActivity(Activity activity) {
    boolean found = false;
    WeakReference<Activity> weakReference;
    //反转iterator
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator.hasPrevious(); ) {
      weakReference = iterator.previous();
      if (weakReference.get() == activity) {
        mActivityList.remove(weakReference);
        found = true;
        break;
      }
    }
    if (found) {
      WwLog.log(Log.INFO, TAG, "popActivity: " + activity);
      if (WwUtil.APP_DEBUG) {
        WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("after popActivity"));
      }
    }
  }

  /**
   * Null while the app is in background, even if activities are still tracked.
   */
  @Nullable
  public Activity getTopActivity() {
    if (AppStatusUtil.isAppInBackground()) {
      return null;
    }
    return getFirstActivity();
  }

  /**
   * Like getFirstActivity, except that a finishing activity can be returned. Destroyed or
   * collected entries met on the way are pruned, and below API 17, where isDestroyed is missing,
   * any live referent is returned.
   */
  private Activity getTopActivityContainFinishing() {
    if (AppStatusUtil.isAppInBackground()) {
      return null;
    }
    WeakReference<Activity> weakReference;
    if (mActivityList.size() > 0) {
      //反转iterator
      for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
              .hasPrevious(); ) {
        weakReference = iterator.previous();
        Activity activity = weakReference.get();
        if (activity != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Destroyed activities are pruned here, while finishing ones are still returned.
            if (!activity.isDestroyed()) {
              return activity;
            } else {
              mActivityList.remove(weakReference);
            }
          } else {
            return activity;
          }
        } else {
          mActivityList.remove(weakReference);
        }
      }
    }
    return null;
  }

  /**
   * Returns the newest activity that is alive, not finishing and, from API 17, not destroyed.
   * Collected and destroyed entries are pruned during the walk, but finishing ones are skipped and
   * left for onActivityDestroyed to pop.
   */
  @Nullable
  public Activity getFirstActivity() {
    WeakReference<Activity> weakReference;
    if (mActivityList.size() > 0) {
      //反转iterator 因为pop activity的存在 iterator可能会报错
      for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
              .hasPrevious(); ) {
        weakReference = iterator.previous();
        Activity activity = weakReference.get();
        if (activity != null) {
          if (!activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              if (!activity.isDestroyed()) {
                return activity;
              } else {
                mActivityList.remove(weakReference);
              }
            } else {
              return activity;
            }
          }
        } else {
          // 弱引用Activity引用对象已被回收，从列表中移除
          mActivityList.remove(weakReference);
        }
      }
    }
    return null;
  }

  /**
   * Resolves the class by name on each call; an unknown name makes Class.forName throw, which is
   * swallowed and gives null.
   */
  @Nullable
  public <T extends Activity> T peekActivityByName(String name) {
    try {
      Class<?> cls = Class.forName(name);
      WeakReference weakReference;
      for (Iterator iterator = new ReverseIterator<>(mActivityList).iterator(); iterator.hasNext(); ) {
        weakReference = (WeakReference) iterator.next();
        Activity activity = (Activity) weakReference.get();
        if (activity != null) {
          if (cls.isInstance(activity)) {
            return (T) activity;
          }
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Same walk as getFirstActivity, but it skips instance and also prunes finishing activities.
   * Example: stack [A, B] with B finishing and instance A removes B, skips A, returns null and
   * leaves [A].
   */
  public Activity getFirstActivityWithoutInstance(Activity instance) {
    WeakReference<Activity> weakReference;
    if (mActivityList.size() > 0) {
      for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
              .hasPrevious(); ) {
        weakReference = iterator.previous();
        Activity activity = weakReference.get();
        if (activity != null) {
          if (!activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              if (!activity.isDestroyed()) {
                if (instance != activity) {
                  return activity;
                }
              } else {
                mActivityList.remove(weakReference);
              }
            } else {
              if (instance != activity) {
                return activity;
              }
            }
          } else {
            mActivityList.remove(weakReference);
          }
        } else {
          mActivityList.remove(weakReference);
        }
      }
    }
    return null;
  }

  /**
   * Newest match first, subclasses included; finishing and destroyed activities are not filtered
   * and nothing is pruned.
   */
  public <T extends Activity> T getActivityByClass(Class<?> clazz) {
    WeakReference<Activity> weakReference;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator.hasPrevious(); ) {
      weakReference = iterator.previous();
      Activity activity = weakReference.get();
      if (clazz.isInstance(activity)) {
        return (T) activity;
      }
    }
    return null;
  }

  /**
   * True only when an activity of exactly cls is tracked; the isInstance check also rules out
   * cleared references before getClass is called.
   */
  public boolean existActivity(Class<?> cls) {
    WwLog.log(Log.INFO, TAG, "existActivity: " + cls);
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("existActivity"));
    }
    WeakReference<Activity> weakReference;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator.hasPrevious(); ) {
      weakReference = iterator.previous();
      Activity activity = weakReference.get();
      if (cls.isInstance(activity) && activity.getClass() == cls) {
        return true;
      }
    }
    return false;
  }

  /**
   * Exact-class match over the currently resumed fragment list, newest first.
   */
  public boolean existFragment(Class<?> cls) {
    for (ListIterator<Fragment> iterator = mTopFragmentList.listIterator(mTopFragmentList.size()); iterator.hasPrevious(); ) {
      Fragment fragment = iterator.previous();
      if (cls.isInstance(fragment) && fragment.getClass() == cls) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compares by identity, so a null argument matches any cleared reference still in the list.
   */
  public boolean existActivity(Activity activity) {
    WwLog.log(Log.INFO, TAG, "existActivity: " + activity);
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("existActivity"));
    }
    Activity forIndex;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      forIndex = iterator.previous().get();
      if (forIndex == activity) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finishes the matching activity but leaves its reference in the list; onActivityDestroyed later
   * removes it through popActivity.
   */
  public void clearActivity(Activity finshActivity) {
    WwLog.log(Log.INFO, TAG, "clearActivity: " + finshActivity);
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("existActivity"));
    }
    WeakReference<Activity> weakReference;
    Activity curActivity;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      weakReference = iterator.previous();
      curActivity = weakReference.get();
      if (curActivity != null && curActivity == finshActivity) {
        curActivity.finish();
      }
    }
  }

  /**
   * Finishes every live activity newest first, then empties the list, so the later
   * onActivityDestroyed calls find nothing to pop.
   */
  public void clearAllActivities() {
    WwLog.log(Log.INFO, TAG, "clearAllActivities, size: " + mActivityList.size());
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("before clearAllActivities"));
    }
    //反转iterator 因为pop activity的存在 iterator可能会报错
    WeakReference<Activity> weakReference;
    Activity curActivity;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      weakReference = iterator.previous();
      curActivity = weakReference.get();
      if (curActivity != null) {
        curActivity.finish();
      }
    }
    mActivityList.clear();
  }

  /**
   * Finishes and drops only the newest activity that is an instance of clazz, then stops, so older
   * instances stay.
   */
  public void clearActivityByClass(Class<?> clazz) {
    WwLog.log(Log.INFO, TAG, "clearAllActivities with class: " + clazz + ", size: " + mActivityList.size());
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("before clearAllActivities with " + clazz));
    }
    //反转iterator 因为pop activity的存在 iterator可能会报错
    WeakReference<Activity> weakReference;
    Activity curActivity;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      weakReference = iterator.previous();
      curActivity = weakReference.get();
      if (clazz.isInstance(curActivity)) {
        curActivity.finish();
        mActivityList.remove(weakReference);
        break;
      }
    }
  }

  /**
   * Removes every entry that is not an instance of clazz, cleared references included because
   * isInstance(null) is false; matching activities are kept.
   */
  public void clearOtherActivityByClass(Class<?> clazz) {
    WwLog.log(Log.INFO, TAG, "clearOtherActivityByClass with class: " + clazz + ", size: " + mActivityList.size());
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("before clearAllActivities with " + clazz));
    }
    //反转iterator 因为pop activity的存在 iterator可能会报错
    WeakReference<Activity> weakReference;
    Activity curActivity;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      weakReference = iterator.previous();
      curActivity = weakReference.get();
      if (!clazz.isInstance(curActivity)) {
        if (curActivity != null) {
          curActivity.finish();
        }
        mActivityList.remove(weakReference);
      }
    }
  }

  /**
   * Finishes the target and every activity above it, removing the ones above from the list; the
   * target's entry stays until its destroy callback pops it. Example: stack [A, B, C] with target
   * B finishes C and B and leaves [A, B]. Nothing happens when the target is not tracked.
   */
  public void clearTopActivity(Activity finishActivity) {
    WwLog.log(Log.INFO, TAG, "clearTopActivity: " + finishActivity);
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("before clearTopActivity with " + finishActivity));
    }
    if (!existActivity(finishActivity)) {
      return;
    }
    //反转iterator 因为pop activity的存在 iterator可能会报错
    WeakReference<Activity> weakReference;
    Activity curActivity;
    for (ListIterator<WeakReference<Activity>> iterator = mActivityList.listIterator(mActivityList.size()); iterator
            .hasPrevious(); ) {
      weakReference = iterator.previous();
      curActivity = weakReference.get();
      // Reaching the target ends the walk, so activities older than it are untouched.
      if (curActivity == finishActivity) {
        curActivity.finish();
        break;
      } else {
        if (curActivity != null) {
          curActivity.finish();
        }
        mActivityList.remove(weakReference);
      }
    }
  }

  /**
   * Returns a copy of the list, though the WeakReference objects themselves are shared with the
   * stack.
   */
  public List<WeakReference<Activity>> getAllActivities() {
    if (WwUtil.APP_DEBUG) {
      WwLog.log(Log.VERBOSE, TAG, getActivitiesStack("before getAllActivities"));
    }
    return new ArrayList<>(mActivityList);
  }

  /**
   * Dumps the stack newest first with each entry's index and task id; a cleared reference prints
   * null for both.
   */
  public String getActivitiesStack(String tag) {
    StringBuilder sb = new StringBuilder();
    int size = mActivityList.size();
    sb.append("======== dump activities: ").append(tag).append(" ========").append("\n");
    for (int i = size - 1; i >= 0; i--) {
      Activity activity = mActivityList.get(i).get();
      sb.append("#").append(i).append(", ").append(activity).append(", ").append(activity != null ? String.valueOf(activity.getTaskId()) : "null").append("\n");
    }
    sb.append("====================================================");
    return sb.toString();
  }

  /**
   * Only visible, non-hidden fragments are recorded, and removeTopFragment drops them again on
   * pause.
   */
  public void addTopFragment(Fragment fragment) {
    if (!fragment.isHidden() && fragment.isVisible()) {
      mTopFragmentList.add(fragment);
    }
  }

  public void removeTopFragment(Fragment fragment) {
    mTopFragmentList.remove(fragment);
  }

  @NonNull
  public List<Fragment> getTopFragments() {
    return new ArrayList<>(mTopFragmentList);
  }

  /**
   * Only resume and pause change state, adding to and removing from the top-fragment list; the
   * other callbacks just log or do nothing.
   */
  private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks =
          new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            }

            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
              WwLog.log(Log.INFO, TAG, "onFragmentAttached: " + f + ", activity: " + context);
            }

            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            }

            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
              WwLog.log(Log.INFO, TAG, "onFragmentResumed: " + f + ", activity: " + f.getActivity());
              WwActivityManager.this.addTopFragment(f);
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
              WwLog.log(Log.INFO, TAG, "onFragmentPaused: " + f + ", activity: " + f.getActivity());
              WwActivityManager.this.removeTopFragment(f);
            }

            @Override
            public void onFragmentStopped(FragmentManager fm, Fragment f) {
              WwLog.log(Log.INFO, TAG, "onFragmentStopped: " + f + ", activity: " + f.getActivity());
            }

            @Override
            public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
              WwLog.log(Log.INFO, TAG, "onFragmentSaveInstanceState: " + f + ", activity: " + f.getActivity());
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {

            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {

            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
              WwLog.log(Log.INFO, TAG, "onFragmentDetached: " + f + ", activity: " + f.getActivity());
            }
          };

  /**
   * Receives foreground-activity changes, foreground entry and background entry; each call site
   * wraps it in a catch, so failures are only logged.
   */
  private final IVoipWatchDog voipWatchDog = new VoipWatchDog();

  /**
   * Runs once per background-to-foreground transition detected in onActivityResumed. Work that
   * needs a logged-in profile is grouped under logined. Within it, the first foreground after
   * process start takes the firstEnterForeground path, and later ones call enterForeground and
   * check PC authorization.
   */
  private void handleGoForeground(final Activity activity) {
    if (WwConfig.IS_REGULAR_TEST) {
      final boolean isFirstEnter = WwActivityManager.getInstance().hasFirstEnter();
      WwLog.w(TAG, isFirstEnter ? "[CGI_MONITOR] APP FIRSTENTERFOREGROUND BEGIN" : "[CGI_MONITOR] APP ENTERFOREGROUND BEGIN");
      ThreadUtils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          WwLog.w(TAG, isFirstEnter ? "[CGI_MONITOR] APP FIRSTENTERFOREGROUND END" : "[CGI_MONITOR] APP ENTERFOREGROUND END");
        }
      }, 6 * 1000);
    }

    // Throttled refresh. Example: last refresh at 0 and foreground at 45000 ms gives a diff of
    // 45000, not above 60000, so it is skipped; at 61000 it refreshes and marks the watermark
    // config as updated.
    long now = System.currentTimeMillis();
    long diff = now - mLastUpdateCorpTime;
    if (diff > UPDATE_CORP_INFO_INTERNAL) {
      com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UpdateCorpConfig();
      mLastUpdateCorpTime = System.currentTimeMillis();
      WaterMaskProcesser.sConfigUpdated = true;
    }

    hasForegroundActivity = true;
    NewWaterMaskHelper.setIsHighTextContrastEnabled();
    final boolean logined = AccountHelper.isCurrentProfileLogin();
    WwLog.log(Log.INFO, TAG, "handleGoForeground, logined: " + logined + ", activity: " + activity);
    if (WwUtil.IWWUTIL_DELEGATE.isSupportDropFrameMonitor()) {
      IFileScan.get().startMonitor();
    }

    try {
      voipWatchDog.onEnterForeground(activity);
    } catch (Throwable e) {
      WwLog.w(TAG, "onEnterForeground err: ", e);
    }

    // Posting to the decor view defers clipboard handling until the window's view queue runs; with
    // no activity it runs immediately.
    if (activity != null) {
      activity.getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          ClipboardHelper.getInstance().handleGoForeground();
        }
      });
    } else {
      WwLog.w(TAG, "handleGoForeground activity null");
      ClipboardHelper.getInstance().handleGoForeground();
    }
    DepartmentService.getDepartmentService().ReportWakeUp();
    OssDefine.WAKEUP.report();

    Threads.runInBackground(new Runnable() {
      @Override
      public void run() {
        PushManager.clearAllNotification();
        if (WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.get()) {
          LogSubmitter.getInstance().submit();
        }
      }
    });

    Threads.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        AccountHelper.checkShowLogoutDialog();
      }
    }, 500);

    if (logined) {
      WwGlobalEvent.checkShowRemindAlertList();

      WeworkUtil.syncProfile();
      AttendanceEngine.getInstance().requestFutureCheckinTimeAndSetLocalPush(true);
      // The static flag keeps a second upgrade check from starting while one is pending, and the
      // callback clears it whatever the result.
      if (!WwUtil.IS_AUTO_CHECKING_UPDATE) {
        WwUtil.IS_AUTO_CHECKING_UPDATE = true;
        UpgradeManager.checkUpgrade(false, success -> {
          WwUtil.IS_AUTO_CHECKING_UPDATE = false;
        });
      }

      Threads.runInBackground(new Runnable() {
        @Override
        public void run() {
          PushManager.register();
        }
      });

      // mIsFirstEnter is cleared before the first-enter calls, so later foregrounds take the else
      // branch.
      if (mIsFirstEnter) {
        mIsFirstEnter = false;
        AppStateManager.firstEnterForeground();//执行第一次逻辑
        com.tencent.wework.foundation.logic.AppStateManager.firstEnterForeground();
        // Always true here, because the enclosing block is already gated on logined.
        if (logined) {
          SettingEngine.setAppLanguage(WeworkUtil.getAppLanguageValue());
          SettingEngine.setSaasAppLanguage(WeworkUtil.getAppLanguageValue());
          com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UploadToServer();
        }
      } else {
        AppStateManager.enterForeground();//进入前台
        com.tencent.wework.foundation.logic.AppStateManager.enterForeground();
        // getTopActivity works here because AppStatusUtil.onForeground ran before this method.
        checkPcAuthorizationStatus();
      }
    }

    Threads.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        VoipSdkStub.checkShowOppoStartupGuideDialog();
      }
    }, 500);
    AuthJumpHelper.showNotificationAuthDialog(activity);
    //voip悬浮窗
    try {
      // Chooses between showing the floating call view and falling back to a notification based on
      // WwUtil.getAppOps for this activity; the call screen itself never gets a floating view.
      boolean appInForeground = WwUtil.getAppOps(activity);
      if (appInForeground) {
        if (!(activity instanceof VoipCallActivity)) {
          VoipSdkStub.asVoipHideInterface().showFloatingView();
        }
      } else {
        VoipSdkStub.asVoipHideInterface().clearNotification();
        VoipSdkStub.asVoipHideInterface().showNotification();
        VoipSdkStub.asVoipHideInterface().hideFloatingView();
      }
    } catch (Throwable e) {
      Log.w(TAG, "onEnterForeground err: ", e);
    }

    // The newest live activity, if it implements the report interface, receives event 3;
    // handleGoBackground sends 1001 the same way.
    Activity firstActivity = WwActivityManager.getInstance().getFirstActivity();
    if (firstActivity != null && firstActivity instanceof OpenApiReportUtil.IReportInterface) {
      ((OpenApiReportUtil.IReportInterface) firstActivity).reportAppEvent(3);
    }
  }

  /**
   * Queries PC login state only when a profile exists, the device is not a pad with login type 2,
   * and the exact LoginPcActivity is not on top. A zero error code with a non-empty QR code opens
   * LoginPcActivity with the code, the device type and 2; exceptions in parsing or launching are
   * logged.
   */
  private void checkPcAuthorizationStatus() {

    if (!AccountHelper.isProfileExist()) {
      WwLog.i(TAG, "profile not exist");
      return;
    }
    //当pad用作电脑使用时，不再查询PC状态
    if (WwUtil.isPad() && ConfigFactory.getPadLoginType() == 2) {
      WwLog.i(TAG, "When the pad is used as a computer, the PC status is no longer queried");
      return;
    }

    Activity topActivity = getTopActivity();
    if (topActivity != null && topActivity.getClass() == LoginPcActivity.class) {
      WwLog.i(TAG, "top activity is LoginPcActivity");
      return;
    }

    com.tencent.weworklocal.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().
            getServiceManager().GetDepartmentService().QueryPCState(new IQueryPcStateCallback() {
              @Override
              public void onResult(int errCode, byte[] qrCodeByteString, byte[] qrCodeInfo) {
                if (errCode != 0) {
                  WwLog.i(TAG, "QueryPCState error ", errCode, WwUtil.getLength(qrCodeByteString), WwUtil.getLength(qrCodeInfo));
                  return;
                }
                Common.QrCodeInfo info = null;
                try {
                  if (qrCodeInfo != null) {
                    info = Common.QrCodeInfo.parseFrom(qrCodeInfo);
                  }
                  String qrCode = StringUtil.getStringFromUTF8ByteString(info.qrcode);
                  int deviceType = info.devType;

                  WwLog.i(TAG, "checkPcStatus qrcode", qrCode, deviceType);
                  if (!StringUtil.isNullOrEmpty(qrCode)) {
                    WwUtil.startActivitySafely(LoginPcActivity.getStartIntent(qrCode, deviceType, 2));
                  }
                } catch (Exception e) {
                  WwLog.w(TAG, "QueryPCState error", e.getMessage());
                }

              }
            });


  }

  /**
   * Called from dealActivityStopped after AppStatusUtil.onBackground. It stops monitoring, hands
   * off the clipboard, clears notifications off the main thread and informs both AppStateManager
   * classes, then applies gesture, call and toast side effects.
   */
  private void handleGoBackground(Activity activity) {
    WwLog.log(Log.INFO, TAG, "handleGoBackground, activity: " + activity);
    if (WwUtil.IWWUTIL_DELEGATE.isSupportDropFrameMonitor()) {
      IFileScan.get().stopMonitor();
    }
    ClipboardHelper.getInstance().handleGoBackground(false);
    Threads.runInBackground(new Runnable() {
      @Override
      public void run() {
        PushManager.clearAllNotification();
        //进入后台，提交下日志
        if (WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.get()) {
          LogSubmitter.getInstance().submit();
        }
      }
    });

    AppStateManager.enterBackground();
    com.tencent.wework.foundation.logic.AppStateManager.enterBackground();

    Log.d(TAG, "isGesturePswEnabled: " + SharedPreferenceUtil.isGesturePswEnabled() + ", isFakeBackground: " + AppStatusUtil.isFakeBackground());

    // Requires the gesture password again on return unless AppStatusUtil marks this as a fake
    // background, and logs the background time for the gesture lifecycle.
    if (SharedPreferenceUtil.isGesturePswEnabled() && !AppStatusUtil.isFakeBackground()) {
      GesturePasswordManager.getInstance().setGesturePwdPassed(false);
      GestureLifeCycle.logBackgroundTime();
    }


    //在后台运行处理
    try {
      VoipSdkStub.asVoipHideInterface().clearNotification();
      VoipSdkStub.asVoipHideInterface().forceShowNotification();
      // The toast shows only while the VOIP SDK reports it is working; any exception in this block
      // is logged.
      boolean isIdle = !VoipSdkFactory.getVoipSdkapi().isWorking();
      if (!isIdle) {
        ToastUtil.showToast(R.string.voip_enter_background_toast, Toast.LENGTH_SHORT);
      }
      voipWatchDog.onEnterBackground(activity);
    } catch (Exception e) {
      Log.w(TAG, "onEnterBackground err: ", e);
    }

    // A domain config flag gates a toast made of the app label followed by a fixed
    // background-running message.
    WwLoginKeys.DomainsInfo domain = DomainInfo.get();
    if (domain != null && domain.ww255AndroidEnterBackgroundTips) {
      ToastUtil.showToast(String.format("%s%s", WwActivityManager.getApplicationName(WwUtil.APPLICATION_CONTEXT), "已切换到后台运行"), Toast.LENGTH_SHORT);
    }
    Activity firstActivity = WwActivityManager.getInstance().getFirstActivity();
    if (firstActivity != null && firstActivity instanceof OpenApiReportUtil.IReportInterface) {
      ((OpenApiReportUtil.IReportInterface) firstActivity).reportAppEvent(1001);
    }
  }

  /**
   * Uses the label resource when labelRes is non-zero, and otherwise falls back to
   * nonLocalizedLabel.
   */
  public static String getApplicationName(Context context) {

    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

  }

  /**
   * Runs on every valid resume. Call screens and activities that disallow it hide the floating
   * view. Others show the notification and, when the floating view actually appears, request
   * overlay permission at most once while SDK flag 1003 stays set. ShadowActivity returns early
   * and so skips clearReqPermdialogIfExit.
   */
  private void handleActivityChanged(Activity activity) {
    AppStatusUtil.onActivityChange(activity);
    try {
      if (activity instanceof VoipCallActivity) {
        VoipSdkStub.asVoipHideInterface().clearNotification();
        VoipSdkStub.asVoipHideInterface().hideFloatingView();
      } else if (activity instanceof SuperActivity && ((SuperActivity) activity).shouldDisallowFloatingView()) {
        VoipSdkStub.asVoipHideInterface().clearNotification();
        VoipSdkStub.asVoipHideInterface().hideFloatingView();
      } else {
        VoipSdkStub.asVoipHideInterface().showNotification();
        if (VoipSdkStub.asVoipHideInterface().showFloatingView()) {
          if (activity instanceof ShadowActivity) {
            return;
          }
          boolean isVoipInShowFloatingForbiddingPermissionDialogMode = VoipSdkStub.INSTANCE.getFlags(1003, false);
          if (!isVoipInShowFloatingForbiddingPermissionDialogMode) {
            VoipSdkStub.INSTANCE.setFlags(1003, true);
            boolean hasWindowOverlayPerm = VoipUtil.hasWindowOverlayPerm(activity);
            if (!hasWindowOverlayPerm) {
              VoipUtil.requestWindowOverlayPerm(activity);
            }
          }
        }
        VoipUtil.clearReqPermdialogIfExit();

      }
    } catch (Throwable e) {
      WwLog.log(Log.WARN, TAG, "handleActivityChanged failed", e);
    }
  }

  static {
    // The exclusion list is filled before sInstance is created, because valid() reads it on every
    // callback; the first-enter flag starts true and the boot report flag false.
    EXCLUDE_LIFECYCLE_ACTIVITIES = new ArrayList<>();
    EXCLUDE_LIFECYCLE_ACTIVITIES.add(WwSafeTipsActivity.class);
    EXCLUDE_LIFECYCLE_ACTIVITIES.add(WWAPIActivity.class);
    EXCLUDE_LIFECYCLE_ACTIVITIES.add(TbsClickListenerActivity.class);
    sInstance = new WwActivityManager();
    mIsFirstEnter = true;
    hasForegroundActivity = false;
    mIsBootReport = false;
  }

}
