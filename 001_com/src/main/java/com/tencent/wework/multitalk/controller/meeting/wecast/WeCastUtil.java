/*
 * Static helpers for the screen-cast sender. Loading the class runs the static block, which loads
 * the tcd_sender native library and sets the scene to IWeCast.SCENE_NORMAL, so the first use of
 * any member pays for that load. Cast state is read and stopped through the TCDEngineSender
 * singleton. The static scene and sIsIgnoreTencent values are what the one-argument launchWeCast
 * passes on.
 */
package com.tencent.wework.multitalk.controller.meeting.wecast;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tcd.sender.TCDEngineSender;
import com.tencent.wework.common.utils.LibraryLoadUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.meeting.wecast.api.IWeCast;

import java.util.List;

public class WeCastUtil {

  private static final String LOG_TAG = "WeCastUtil";

  private static final long SNG_CORP_ID = 1970325023045451L;

  private static final long SNG_CORP_APP_ID = 5629501810248320L;

  public static final String ParamKey_VisitToken = "visitToken";

  private static int sScene;

  public static String sLastVisitToken = "";

  static {
    // The library is loaded before any TCDEngineSender call in this class can run, because those
    // calls only happen after class initialisation.
    LibraryLoadUtil.loadLibrary("tcd_sender", WwUtil.APPLICATION_CONTEXT);
    sScene = IWeCast.SCENE_NORMAL;
  }

  public static void register(Context context) {

  }

  public static void unRegister(Context context) {

  }

  /**
   * Asks ActivityManager for just the most recent task and compares its top activity's class name
   * with the cast main activity; any Throwable, such as a null top activity or a null task list
   * entry, yields false.
   */
  public static boolean isTopActivityIsWecastActivity() {
    try{
      ActivityManager manager = (ActivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
      if(runningTaskInfo != null && runningTaskInfo.size() > 0) {
        if(runningTaskInfo.get(0).topActivity.getClassName().equals("com.tencent.wecast.sender.wechatwork.activity.WeCastMainActivity")) {
          return true;
        }
      }
    }catch (Throwable e) {
    }
    return false;
  }

  public static void launchWeCast(Activity activity) {
    // Forwards the current static scene and ignore flag with an empty visit token.
    launchWeCast(activity, sScene, "", sIsIgnoreTencent);
  }

  public static void launchWeCast(Activity activity, int scene, String visitToken, boolean isIgnoreTencent) {

  }

  private static void startNotSupportedActivity(Activity activity) {

  }

  public static boolean sIsIgnoreTencent = false;

  public static int scene() {
    return sScene;
  }

  public static boolean isCasting() {
    // Any Throwable from the sender, including a failure to reach the native engine, is reported
    // as not casting.
    try {
      // cast state 2 means casting
      return TCDEngineSender.getInstance().getCastState() == 2;
    } catch (Throwable e) {
      return false;
    }
  }

  public static void exit(String reason) {
    Log.i(LOG_TAG, "WeCastUtil.exit", reason);
    // Unlike isCasting, exceptions thrown by stopCast are not caught here and reach the caller
    // after the reason has been logged.
    TCDEngineSender.getInstance().stopCast();
  }

}
