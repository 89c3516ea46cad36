/*
 * Starts and stops the native networking layer. onCreate initialises platform support, applies the
 * debug server addresses when a setting asks for them, applies the stored network-log flag, and
 * then starts the native side. onDestroy stops it.
 */
package com.tencent.pb.pblib.network;

import android.content.Context;
import android.os.Handler;

import com.tencent.pb.pblib.jni.platformcomm.PlatformComm;
import com.tencent.pb.pblib.xlog.LogLogicJni;
import com.tencent.pb.pblib.xlog.Xlog;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;

public class MMNativeNetJni
{
  private static final String TAG = "MMNativeNetJni";
  
  /**
   * onCreate reads this flag, so a value set before onCreate decides whether network logging opens
   * at startup.
   */
  public static boolean mIsOpenNetworklog;
  
  public static void onCreate(Context context, Handler handler)
  {
    // Platform initialisation runs before the debug-address and logging steps and before the
    // native start.
    PlatformComm.init(context, handler);
    if (WwSetting.IS_VOIP_DEBUG_NETWORK.get().booleanValue()) {
      switchDebugIp(true);
    }
    setNetWorkLogOpen(mIsOpenNetworklog);
    Java2C.onCreate();
    WwLog.d("crash", "MMNativeNetJni onCreate");
  }
  
  public static void setNetWorkLogOpen(boolean open)
  {
    mIsOpenNetworklog = open;
    if (open)
    {
      // Log output goes to a file named networkLog under the src_log/java subdirectory at log
      // level 0, with console output on.
      Xlog.appenderOpen(FileUtil.getRootSubDirPath("src_log/java"), "networkLog", 1);
      Xlog.setLogLevel(0);
      LogLogicJni.setConsoleLogOpen(true);
      return;
    }
    // Closing the log shuts the appender and turns console output off.
    new Xlog().appenderClose();
    LogLogicJni.setConsoleLogOpen(false);
  }
  
  public static void onDestroy()
  {
    Java2C.onDestroy();
  }
  
  // Points the native layer at the test servers, or clears the override with empty values.
  public static void switchDebugIp(boolean useDebugIp)
  {
    if (useDebugIp)
    {
      Java2C.setDebugIP("203.0.113.1", "80", "203.0.113.2", "8080");
      WwLog.log(4, "MMNativeNetJni", "会议测试环境");
      return;
    }
    Java2C.setDebugIP("", "", "", "");
  }
}
