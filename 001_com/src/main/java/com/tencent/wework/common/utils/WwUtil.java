/*
 * Static helpers for an Android app that read a shared block of mutable static state: the
 * application context and many build, process and feature flags are assigned from outside and read
 * throughout. A large share of the methods call APPLICATION_CONTEXT directly, so it must be set
 * before they run, and every server, account and feature query is forwarded to IWWUTIL_DELEGATE,
 * which must be installed first as well. The helpers cover soft keyboard control, unit conversion,
 * resources and locales, process names, device identifiers, activity launching, collection and
 * array shortcuts, screen and bar metrics, and license URLs. Several results are computed once and
 * then cached in static fields: SDK level, process names, the device identifier, CPU info, status
 * bar height, channel id and delegate-validated URLs.
 */
package com.tencent.wework.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.interfaces.IWwutil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wxg.rdgz.cddev.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

/**
 * Every member is static and the class has no instance state, so all callers in the process share
 * the cached values and flags below; none of the caches are cleared by code in this class.
 */
public class WwUtil {

    public static final String TAG = "WwUtil";
    /**
     * Package name that getSaasImei compares against the running package to decide whether to
     * append only the plain suffix or a hash segment as well.
     */
    public static final String WEWORK_LOCAL_PACKAGE_NAME = "com.tencent.weworklocal";
    /**
     * Target package for both document-reader jump methods; also used to look up that package's
     * version for failure logs.
     */
    public static final String QQBROWSER_PACKAGE_NAME = "com.tencent.mtt";
    public static final String PIMSEC_PACKAGE_NAME = "com.tencent.qqpimsecure";
    public static final String WPS_PACKAGE_NAME = "com.kingsoft.moffice_pro";
    public static final String QQMAIL_PACKAGE_NAME = "com.tencent.androidqqmail";
    public static final String QH_PACKAGE_NAME = "com.qihoo360.mobilesafe";
    // 用做不能识别MimeType的mimetype
    public static final String MIME_TYPE_ALL = "*/*";
    public static final String PLATFORM_NAME = "android";
    /**
     * Host constant that needValidateHost accepts directly, in addition to whatever the delegate's
     * IP list accepts.
     */
    public static final String LOCAL_HOST = "intranet-host.example";
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final long Mega = 1024 * 1024;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final long WX_SHARE_LIMIT = 1024 * 1024 * 10; // 微信分享文件上限 10M
    /**
     * Milliseconds that showSoftInput variants wait through postDelayed before asking the input
     * method manager to show the keyboard.
     */
    public static final int SHOW_SOFTINPUT_DELAY_TIME = 200;
    public static final boolean ENABLE_NETWORK_DETECT = false;

    public static Application APPLICATION;

    // 当前运行环境是否为Debug
    public static boolean APP_DEBUG;

    // 语言列表
    public static String LANGUAGES = "";

    // 当前运行环境是否支持获取运行日志
    public static boolean LOGCAT;

    public static boolean ENABLE_LOGCAT;

    // 包名
    public static String PACKAGE_NAME;
    // 版本名
    public static String VERSION_NAME;

    public static String APP_NAME;

    public static String APP_TYPE;

    public static String APP_NAME_LAUNCHER;
    // 版本号
    public static int VERSION_CODE;

    // 内部版本号
    public static int INNER_VERSION_CODE;

    public static boolean NEED_CHECK_SERVER;
    public static long sCorpid;
    public static long sVid;
    public static long sGid;

    /**
     * Port 0 and an empty host mean "not configured": builderLoginUrl skips a host/port pair
     * unless the host is non-empty and the port is non-zero.
     */
    public static int DEFAULT_INTRANET_PORT = 0;
    public static int DEFAULT_EXTRANET_PORT = 0;
    public static String DEFAULT_INTRANET_HOST;
    public static String DEFAULT_EXTRANET_HOST;

    /**
     * Must be assigned before most methods run; getResource falls back to system resources when it
     * is null, but the other direct uses dereference it and would throw NullPointerException.
     */
    public static Context APPLICATION_CONTEXT;

    // 系统默认语言
    public static Locale s_system_default_language = null;

    /**
     * Android API level numbers for named OS releases; in this class only OS_2_3, OS_3, OS_4_0,
     * OS_4_1 and OS_8_0 are compared against the SDK level.
     */
    public static final int OS_1_5 = 3;

    public static final int OS_1_6 = 4;

    public static final int OS_2 = 5;

    public static final int OS_2_0_1 = 6;

    public static final int OS_2_1 = 7;

    public static final int OS_2_2 = 8;

    public static final int OS_2_3 = 9;

    public static final int OS_3 = 11;

    public static final int OS_4_0 = 14;

    public static final int OS_4_0_3 = 15;

    public static final int OS_4_1 = 16;

    public static final int OS_4_2 = 17;

    public static final int OS_4_4 = 19;

    public static final int OS_5_0 = 21;

    public static final int OS_6_0 = 23;

    public static final int OS_7_0 = 24;

    public static final int OS_7_1 = 25;

    public static final int OS_8_0 = 26;


    public static boolean IS_AUTO_CHECKING_UPDATE = false;

    public static boolean FROM_WECRM = false;

    public static boolean isRegularTest;

    public static String CORP_MESSAGE;

    public static String RDM_SERIAL_NUM;
    public static String RDM_JOB_NAME;

    public static boolean SUPPORT_READ_BURN = false;

    public static boolean CHAT_COMPLAINT;

    public static int MOBILE_FOCUS_TAB = 0;

    /**
     * Receives all delegated queries (login state, feature switches, hosts, ports, URL validation,
     * channel id); no method here checks it for null, so it must be installed before any of them
     * is called.
     */
    public static IWwutil IWWUTIL_DELEGATE;

    public static boolean HIDE_SERVER_SETTING = false;

    public static String PUSH_PROCESS_NAME;
    public static String ILINK_PROCESS_NAME_PREFIX;
    public static String APPBRAND_PROCESS_NAME_PREFIX;

    public static boolean IS_MAIN_PROCESS;
    public static boolean IS_PUSH_PROCESS;
    public static boolean IS_ILINK_PROCESS;
    public static boolean IS_APP_BRAND_PROCESS;

    public static boolean IS_KEYBOARD_SHOW;

    public static String CHANNEL_ID;

    public static boolean USE_WHITE_UI = false;

    public static boolean WETEST_TEST = false;

    public static boolean APP_WETEST = false;

    public static boolean IS_ONLY_INTRANAL_NETWORK = false;

    public static String WEBVIEW_USER_AGENT;

    public static String WX_APP_ID;

    public static boolean hasNotch;

    public static String SANG_FOR_LOG_DIR = "";

    /**
     * -1 means not yet read; getSDKVersion and the isSDKVersion* checks each fill it from
     * Build.VERSION.SDK_INT on first use and then reuse it.
     */
    private static int SDK_VERSION = -1;

    /**
     * Cache for getProcessName(Context, int); only non-null names are stored and nothing here
     * removes entries, so a pid keeps its first resolved name. SparseArray has no synchronization
     * of its own.
     */
    private static SparseArray<String> pid2name = new SparseArray<>();


    /**
     * 0 means not computed yet; getMaxMessageWidth fills it lazily and resetMaxMessageWidth
     * overwrites it.
     */
    private static int maxMessageWidth = 0;

    public static String sCpuInfo = null;

    /**
     * Seeded from the clock at class load; genUniqueLongID takes only its low 6 bits per call.
     */
    private static Random sRandomGenerator = new Random(System.currentTimeMillis());

    public static boolean IS_CUSTOM_PACKAGE = false;
    /**
     * Read by getLoginPrivacyLicense, getLoginSoftWareLicense and getAppnameAgent to choose URL
     * parameters and the agent string.
     */
    public static boolean IS_GOV_PACKAGE = false;
    public static boolean IS_GW_PACKAGE;

    public static String KEYSTORE_MD5 = "";

    public static boolean HAS_SD_CARD_PERMISSION = false;

    /**
     * getImsi reads the subscriber id only while this flag is true, and returns an empty string
     * otherwise.
     */
    public static boolean HAS_PHONE_STATE_PERMISSION = false;

    public static String LANDUN_CI_PIPELINE_NAME = "";

    public static String LANDUN_CI_BUILD_NUM = "0";

    public static String LANDUN_CI_PROJECT_NAME = "";


    /**
     * Time of the last click accepted by checkRepeatedClick, shared by every caller in the
     * process.
     */
    private static long sLastClickTime = 0;

    /**
     * Three states: null means the system resource has not been looked up, 0 means the lookup
     * threw, and a positive value is the cached pixel height.
     */
    private static Integer STATUS_BAR_HEIGHT = null;

    public static String RSA_KEY = null;

    public static String GIT_SHA = null;

    public static boolean STATIC_TBS = false;

    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check of
     * getEventCenter also sees a fully constructed EventCenter.
     */
    private static volatile EventCenter sEventCenter;

    /**
     * 获取全局事件中心
     */
    public static EventCenter getEventCenter() {
        // Double-checked lazy creation: the unlocked check avoids locking once the instance
        // exists, and the second check inside the lock stops two racing threads from both
        // constructing one. The lock object is the EventCenter class itself.
        if (sEventCenter == null) {
            synchronized (EventCenter.class) {
                if (sEventCenter == null) {
                    sEventCenter = new EventCenter();
                }
            }
        }
        return sEventCenter;
    }

    /**
     * Passes useSystem = true so the cached s_system_default_language is bypassed and the current
     * configuration is read; any throwable is swallowed, leaving the previous value in place.
     */
    public static void initSystemDefaultLanguage() {
        try {
            s_system_default_language = getDefaultLocale(APPLICATION_CONTEXT, true);
        } catch (Throwable t) {

        }
    }

    /**
     * The result of requestFocus is ignored here, so the keyboard is still requested with
     * SHOW_FORCED after SHOW_SOFTINPUT_DELAY_TIME even if the view did not take focus.
     */
    public static void showSoftInputForce(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) APPLICATION_CONTEXT
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText,
                        InputMethodManager.SHOW_FORCED);
            }

        }, SHOW_SOFTINPUT_DELAY_TIME);
    }

    public static void showSoftInput(final EditText editText) {
        WwUtil.showSoftInput(editText, true);
    }

    /**
     * Unlike the forced variant, nothing happens unless the EditText actually gains focus; warit
     * chooses between a 200 ms postDelayed request and an immediate one, both with SHOW_IMPLICIT.
     */
    public static void showSoftInput(final EditText editText, boolean warit) {
        if (editText == null) {
            return;
        }

        if (!editText.requestFocus()) {
            WwLog.w("QQPhoneBookUtils", "showSoftInput() can not get focus");
            return;
        }

        if (warit) {
            editText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) APPLICATION_CONTEXT
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText,
                            InputMethodManager.SHOW_IMPLICIT);
                }

            }, SHOW_SOFTINPUT_DELAY_TIME);
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) APPLICATION_CONTEXT
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Because of short-circuit evaluation, when warit is true requestFocus is never called and the
     * delayed request is posted regardless of focus; when warit is false the view must gain focus
     * first or nothing is posted.
     */
    public static void showSoftInput(final EditText editText, final int flag, boolean warit) {
        if (editText == null) {
            return;
        }
        if (warit || editText.requestFocus()) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) APPLICATION_CONTEXT
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText,
                            flag);
                }
            }, SHOW_SOFTINPUT_DELAY_TIME);
        }
    }

    /**
     * Returns the input method manager's own result, and false for a null view; HIDE_NOT_ALWAYS
     * leaves a keyboard that the user explicitly forced open.
     */
    public static boolean hideSoftInput(View v) {
        if (v == null) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) APPLICATION_CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Toggles the keyboard only when it appears to be open, judged by layout height, because a
     * blind toggle would open a closed keyboard. If any step throws, for example a missing content
     * view, it falls back to hideSoftInput(activity).
     */
    public static void hideSoftInputSafelyForResizeModeOnly(Activity activity) {

        if (activity == null) {
            return;
        }

        try {
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            // dip2px(25) and dip2px(64) are passed as fallback heights for the status and
            // navigation bars.
            int statusBarHeight = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25));
            int systemNavBarHeight = ViewUtil.getSystemNavBarHeight(WwUtil.dip2px(64));


            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);

            // With an adjustResize window an open keyboard shrinks the content view. Example:
            // decor height 2400, status bar 80 and nav bar 150 give a threshold of 2170; a content
            // height of 1400 is below it, so the keyboard is toggled.
            if (content.getHeight() < (screenHeight - statusBarHeight - systemNavBarHeight)) {
                InputMethodManager imm = (InputMethodManager) APPLICATION_CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "hideSoftInputSafelyForResizeModeOnly fail, try hideSoftInput, maybe crash");
            hideSoftInput(activity);
        }

    }

    /**
     * Uses the window token of the currently focused view; with no activity, no focused view or no
     * token nothing happens, and any throwable is only logged.
     */
    public static void hideSoftInput(Activity activity) {

        try {
            InputMethodManager imm = (InputMethodManager) APPLICATION_CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable t) {
            WwLog.w("softinput", "hideSoftInput", t);
        }
    }

    /**
     * Shares the SDK_VERSION cache with the isSDKVersion* checks, so whichever runs first fills
     * it.
     */
    public static int getSDKVersion() {
        if (SDK_VERSION < 0) {
            SDK_VERSION = android.os.Build.VERSION.SDK_INT;
        }
        return SDK_VERSION;
    }

    public static String myProcessName() {
        return getProcessName(android.os.Process.myPid());
    }

    /**
     * Uncached linear scan of running processes; returns null when the system gives no list or no
     * entry has this pid. Compare the Context overload, which caches and has a /proc fallback.
     */
    public static String getProcessName(int pid) {

        ActivityManager am = (ActivityManager) APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Resolution order is cache, then ActivityManager, then /proc/<pid>/cmdline; a name found by
     * either source is stored in pid2name, so later calls for the same pid return it without
     * asking the system again.
     */
    public static String getProcessName(Context context, int pid) {
        String processName = pid2name.get(pid);
        if (processName != null) {
            return processName;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        } catch (Throwable t) {
        }
        // Reached when the process list was null, had no matching pid, or the lookup threw.
        if (processName == null) {
            Log.logNoop(TAG, "getProcessName is null 1");
            processName = readLinuxProcessName(pid);
        }
        if (processName != null) {
            pid2name.put(pid, processName);
        } else {
            Log.logNoop(TAG, "getProcessName is null 2");
        }
        return processName;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and returns it only when it starts with
     * PACKAGE_NAME; names of other packages are logged and null is returned. Any read or parse
     * failure also yields null, and the reader is closed in the finally block either way.
     */
    public static String readLinuxProcessName(int pid) {
        BufferedReader reader = null;
        try {
            File cmdline = new File("/proc/" + pid + "/cmdline");
            reader = new BufferedReader(new FileReader(cmdline));
            String processName = reader.readLine().trim();
            if (processName == null || processName.startsWith(PACKAGE_NAME)) {
                return processName;
            }
            Log.logNoop(TAG, "getProcessName readLinuxProcessName processName： ", processName);
        } catch (Exception ex) {
            Log.logNoop(TAG, "getProcessName readLinuxProcessName Exception", ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
                Log.logNoop(TAG, "getProcessName readLinuxProcessName err", t);
            }
        }
        return null;
    }

    /**
     * Raw density factor from getResource, e.g. 3.0 on a 480 dpi screen.
     */
    public static float getDesity() {
        return getResource().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 25 dp at
     * density 2.75 is 68.75, plus 0.5 is 69.25, giving 69.
     */
    public static int dip2px(float dip) {
        return (int) (dip * getResource().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unrounded float result: 25 dp at density 2.75 gives 68.75.
     */
    public static float dip2pxF(float dip) {
        return dip * getResource().getDisplayMetrics().density;
    }

    /**
     * Reverse of dip2px with the same +0.5 rounding: 69 px at density 2.75 is about 25.09, plus
     * 0.5 truncates to 25.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / getResource().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, so the same sp value yields more
     * pixels when larger system fonts are chosen.
     */
    public static int sp2px(float sp) {
        return (int) (sp * getResource().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / getResource().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getString(int id) {
        return APPLICATION_CONTEXT.getString(id);
    }

    /**
     * String.format here uses the JVM default locale, which affects digits and separators in the
     * formatted arguments.
     */
    public static String getString(int id, Object... formatArgs) {
        return String.format(WwUtil.getString(id), formatArgs);
    }

    /**
     * A null or empty format short-circuits to an empty string instead of throwing.
     */
    public static String getString(String format, Object... formatArgs) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        return String.format(format, formatArgs);
    }

    /**
     * Resolves a string resource under a specific locale without touching the caller's resources:
     * the configuration is copied, the locale is set on the copy and a configuration context is
     * built from it. A null context falls back to APPLICATION_CONTEXT, and any failure prints the
     * stack trace and returns null.
     */
    public static String getStringByLocale(Context context, Locale locale, @StringRes final int resId) {
        if (null == context) {
            context = APPLICATION_CONTEXT;
        }

        try {
            Resources resources = context.getResources();
            final Configuration configuration = resources.getConfiguration();
            final Configuration conf = new Configuration(configuration);
            final DisplayMetrics dm = resources.getDisplayMetrics();

            // API 24+ needs the locale list set as well; API 17-23 have only setLocale; older
            // levels write the public locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conf.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                // On API 24 and above the locale list is set only on the copied configuration.
                conf.setLocales(localeList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(locale);
            } else {
                conf.locale = locale;
            }

            Context localeContext = context.createConfigurationContext(conf);
            Resources localeResources = localeContext.getResources();
            localeResources.updateConfiguration(conf, dm);
            return localeResources.getString(resId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringOfZhCn(Context context, @StringRes final int resId) {
        return getStringByLocale(context, Locale.SIMPLIFIED_CHINESE, resId);
    }

    /**
     * A TypedArray built for a single attribute reports an index count of 1 only when the theme
     * supplies that attribute; it is recycled before returning, and any exception reads as false.
     */
    public static boolean hasAttr(Context ctx, int attrId) {
        try {
            TypedArray a = ctx.obtainStyledAttributes(new int[] {attrId});
            boolean has = a.getIndexCount() > 0;
            a.recycle();
            return has;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0, which is fully transparent, when the theme lacks the attribute or resolution
     * throws, so callers cannot tell a real transparent value from a failure.
     */
    public static int getColor(Context ctx, int attrId) {
        int c = 0;
        try {
            TypedArray a = ctx.obtainStyledAttributes(new int[]{attrId});
            c = a.getColor(0, 0);
            a.recycle();
        } catch (Exception e) {

        }
        return c;
    }

    public static int getColor(int resId) {
        return APPLICATION_CONTEXT.getResources().getColor(resId);
    }

    public static int getConfInt(int resId) {
        return APPLICATION_CONTEXT.getResources().getInteger(resId);
    }

    public static int getDimen(int resId) {
        return APPLICATION_CONTEXT.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Builds an android.resource URI from PACKAGE_NAME and the numeric id, so PACKAGE_NAME must
     * already be set.
     */
    public static Uri getResourceUri(int resId) {
        return Uri.parse("android.resource://" + PACKAGE_NAME + "/" + resId);
    }

    public static ColorStateList getStateColor(int resId) {
        return getResource().getColorStateList(resId);
    }

    /**
     * Falls back to Resources.getSystem(), which holds only framework resources, when the
     * application context has not been assigned yet; the unit converters above rely on it for
     * density.
     */
    public static Resources getResource() {
        if (APPLICATION_CONTEXT != null) {
            return APPLICATION_CONTEXT.getResources();
        } else {
            return Resources.getSystem();
        }
    }

    /**
     * Lazily cached copy of Build.VERSION.RELEASE.
     */
    private static String OS_VERSION;

    public static String getSystemVersion() {
        if (OS_VERSION == null) {
            OS_VERSION = Build.VERSION.RELEASE;
        }
        return OS_VERSION;
    }

    public static int getScreenWidth() {
        return APPLICATION_CONTEXT.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Computes on first use with the no-avatar margin; later calls return whatever
     * resetMaxMessageWidth last stored.
     */
    public static int getMaxMessageWidth() {
        if (maxMessageWidth == 0) {
            resetMaxMessageWidth(false);
        }
        return maxMessageWidth;
    }

    /**
     * Width = screen width minus 140 dp with an avatar or 112 dp without, but never below 218 dp.
     * Example at density 1.5 and screen width 480: minimum 327, with avatar 480 - 210 = 270, so
     * 327 is stored and returned.
     */
    public static int resetMaxMessageWidth(boolean hasAvatar) {
        int minMessageWidth = WwUtil.dip2px(218);//最小宽度
        if (hasAvatar) {
            maxMessageWidth = getScreenWidth() - dip2px(140);
        } else {
            maxMessageWidth = getScreenWidth() - dip2px(112);
        }

        if (maxMessageWidth < minMessageWidth) {
            maxMessageWidth = minMessageWidth;
        }
        return maxMessageWidth;
    }

    public static int getScreenHeight() {
        return APPLICATION_CONTEXT.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Unlike getProcessName, returns an empty string, not null, when the context is null or no
     * process matches, and keeps the last match found in the loop.
     */
    public static String getCurrProcName(Context context) {
        if (context == null) {
            return "";
        }
        String procName = "";
        final int mPid = android.os.Process.myPid();
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = m.getRunningAppProcesses();
        if (pids != null) {
            for(ActivityManager.RunningAppProcessInfo pi : pids) {
                if(pi.pid == mPid) {
                    procName = pi.processName;
                }
            }
        }
        return procName;
    }

    /**
     * Returns the access point's BSSID; an empty string when the service or connection info is
     * unavailable or any error occurs, but null if the info itself reports none.
     */
    public static String getWifiBssid(Context context) {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    ssid = info.getBSSID();
                }
            }
        } catch (Throwable t) {

        }
        return ssid;
    }

    /**
     * Reads the static Build.HARDWARE field by reflection on API levels above 8 and keeps "UNKNOW"
     * otherwise or on a listed reflection error. Because the field is static, the object passed to
     * Field.get is ignored.
     */
    public static String getHardware() {
        String hardware = "UNKNOW";
        if (WwUtil.getSDKVersion() > 8) {
            try {
                Class<?> clazz = Class.forName("android.os.Build");
                Build build = (Build) clazz.newInstance();
                Field hardwareField = build.getClass().getField("HARDWARE");
                hardware = (String) hardwareField.get("UNKNOW");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        WwLog.d(TAG, "hardware:" + hardware);
        return hardware;
    }

    /**
     * Returns null rather than throwing when the resource is missing or cannot be loaded.
     */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = null;

        try {
            drawable = APPLICATION_CONTEXT.getResources().getDrawable(resId);
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Sends the user to the launcher home screen; NEW_TASK lets this work from a non-activity
     * context, and failures are only logged.
     */
    public static void goToHomePage(Context context) {
        try {
            WwLog.w("homepage", "go home page", context);
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        } catch (Exception e) {
            WwLog.w(TAG, "onBackPressedInternal err: ", e);
        }
    }

    /**
     * Opens an email composer through a mailto URI; subject and address extras are added only when
     * non-empty. Returns false for a null activity or when starting throws, e.g. no mail app is
     * installed.
     */
    public static boolean sendEmail(Activity activity, String eMail, String subject) {
        WwLog.d(TAG, "sendEmail", eMail, subject);
        if (activity == null) {
            return false;
        }
        Uri uri = Uri.parse("mailto:" + eMail);
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            if (!TextUtils.isEmpty(subject)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(eMail)) {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, eMail);
            }
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(emailIntent);
            return true;
        } catch (Exception ex) {
            WwLog.w(TAG, "sendEmail: ", ex);
            return false;
        }
    }

    /**
     * True for API levels below 11, i.e. 2.3.x and older.
     */
    public static boolean isSDKVersionLessOrEqual2_3() {
        if (SDK_VERSION < 0) {
            SDK_VERSION = Build.VERSION.SDK_INT;
        }
        return SDK_VERSION < OS_3;
    }

    /**
     * True from API 14 upward.
     */
    public static boolean isSDKVersionMore4_0() {
        if (SDK_VERSION < 0) {
            SDK_VERSION = Build.VERSION.SDK_INT;
        }
        return SDK_VERSION >= OS_4_0;
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * True from API 16 upward.
     */
    public static boolean isSDKVersionMore4_1() {
        if (SDK_VERSION < 0) {
            SDK_VERSION = Build.VERSION.SDK_INT;
        }
        return SDK_VERSION >= OS_4_1;
    }

    /**
     * True from API 9 upward.
     */
    public static boolean isSDKVersionMoreOrEqual2_3() {
        if (SDK_VERSION < 0) {
            SDK_VERSION = Build.VERSION.SDK_INT;
        }
        return SDK_VERSION >= OS_2_3;
    }

    /**
     * Held weakly so the registry never keeps a finished activity alive; getTopActivity can
     * therefore return null after collection.
     */
    private static WeakReference<Activity> mTopActivityRef = null;

    /**
     * Null arguments are ignored, so the previous reference stays until it is replaced or
     * collected.
     */
    public static void updateTopActivity(Activity top) {
        if (top != null) {
            mTopActivityRef = new WeakReference<>(top);
        }
    }

    public static Activity getTopActivity() {
        if (mTopActivityRef == null) {
            return null;
        }
        return mTopActivityRef.get();
    }

    public static boolean startActivitySafely(Context context, int requestCode, Intent intent) {
        return startActivitySafely(context, requestCode, intent, true);
    }

    /**
     * A null context is replaced by the application context and forces FLAG_ACTIVITY_NEW_TASK,
     * because starting an activity from a non-activity context requires a new task. Every
     * exception is caught and turned into false; the result is true only when the start call
     * returned normally.
     */
    public static boolean startActivitySafely(Context context, int requestCode, Intent intent, boolean needNewTaskFlag) {

        try {
            if (intent == null) {
                WwLog.w("activity", "startActivitySafely intent is null");
                return false;
            }

            boolean flag = true;
            if (context == null) {
                context = APPLICATION_CONTEXT;
                needNewTaskFlag = true;
                WwLog.i(TAG, "use application context, need new task flag");
            }
            // A request code of 0 or more is honoured only for an Activity context; any other
            // context with a request code falls through to a plain start, so no result is
            // delivered.
            if (context instanceof Activity && requestCode > -1) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (needNewTaskFlag) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            WwLog.log(4, TAG, "startActivitySafely, component: " + intent.getComponent() + ", requestCode: " + requestCode);
            return flag;
        } catch (ActivityNotFoundException e) {
            WwLog.w("activity", "Unable to launch. intent=", intent, e);
            return false;
        } catch (SecurityException e) {
            WwLog.w("activity", "Launcher does not have the permission to launch ", intent, ". Make sure to create a MAIN intent-filter for the corresponding activity ", "or use the exported attribute for this activity.  intent=", intent, e);
            return false;
        } catch (Throwable e) {
            WwLog.w(TAG, "startActivitySafely ", e);
            return false;
        }
    }

    /**
     * 从一个非activity上下文调用startActivity 必须使用新的activity栈，所以需要调用addFlags
     */
    public static boolean startActivitySafely(Fragment fragment, int requestCode, Intent intent) {
        boolean flag = true;
        try {
            if (intent == null || fragment == null) {
                WwLog.w("activity", "startActivitySafely intent is null");
                return false;
            }
            // A negative request code always adds FLAG_ACTIVITY_NEW_TASK before a plain start.
            if (requestCode > -1) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            WwLog.w("activity", "Unable to launch. intent=", intent, e);
            flag = false;
        } catch (SecurityException e) {
            WwLog.w("activity", "Launcher does not have the permission to launch ", intent, ". Make sure to create a MAIN intent-filter for the corresponding activity ", "or use the exported attribute for this activity.  intent=", intent, e);
            flag = false;
        }
        return flag;
    }

    public static boolean startActivitySafely(Fragment fragment, Intent intent) {
        return startActivitySafely(fragment, -1, intent);
    }

    /**
     * Passes -1, so even an Activity context starts without a result and, through the
     * four-argument overload, with FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivitySafely(context, -1, intent);
    }

    public static boolean startActivitySafely(Intent intent) {
        return startActivitySafely(APPLICATION_CONTEXT, intent);
    }

    /**
     * Same as the Context overload but without FLAG_ACTIVITY_NEW_TASK, unless the context is null
     * and the application context is substituted.
     */
    public static boolean startActivitySafelyNotInNewTask(Context context, Intent intent) {
        return startActivitySafely(context, -1, intent, false);
    }

    /**
     * Uses Math.round, so it can differ from dip2px for negative sizes: -1 dp at density 1.5 gives
     * -1 here but 0 from dip2px.
     */
    public static int convertDpToPixel(Context context, int size) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(size * density);
    }

    /**
     * In-memory copy of the device identifier, filled by getImei and then reused while it passes
     * isValidImei.
     */
    private static String sImei;
    /**
     * File name handed to FileUtil's phone-file read and write helpers to persist the identifier
     * across launches.
     */
    private static final String IMEI_CACHE_FILE = "imei.cache";

    /**
     * Tries sources in order until one passes isValidImei: memory, the cache file, the Android ID,
     * a random UUID, and finally a generated pseudo-IMEI. Whatever is chosen after the cache
     * misses is written back, so later launches get the same value from the file.
     */
    public static String getImei() {

        if (isValidImei(sImei)) {
            return sImei;
        }

        sImei = loadImeiFromCache();

        if (isValidImei(sImei)) {
            return sImei;
        }

        sImei = getAndroidId();

        if (!isValidImei(sImei)) {
            sImei = genRandomUuid();
        }

        if (!isValidImei(sImei)) {
            sImei = genRandomImei();
        }

        saveImeiToCache(sImei);
        return sImei;
    }

    /**
     * Derives a second identifier from getImei: the local package appends only "saas"; any other
     * package also inserts the first half of Hash.hashKeyForDisk(packageName). For a 32-character
     * hash, 16 characters are inserted before "saas". An empty base id is returned unchanged.
     */
    public static String getSaasImei() {
        String deviceId = getImei();
        if (TextUtils.isEmpty(deviceId)) {
            WwLog.log(4, TAG, "deviceId is empty");
            return deviceId;
        }

        String saasDeviceId;
        String packageName = APPLICATION_CONTEXT.getPackageName();
        if (packageName.equals(WEWORK_LOCAL_PACKAGE_NAME)) {
            saasDeviceId = deviceId + "saas";
        } else {
            String packageHash = Hash.hashKeyForDisk(packageName);
            int hashSegmentLen = packageHash.length() / 2;
            String hashSubStr = packageHash.substring(0, hashSegmentLen);
            saasDeviceId = deviceId + hashSubStr + "saas";
        }

        WwLog.log(4, TAG, "deviceId: " + deviceId + ", saasDeviceId: " + saasDeviceId);

        return saasDeviceId;
    }

    /**
     * Index 0 is the first install time and index 1 the last update time, both in seconds; both
     * stay 0 if the package lookup fails.
     */
    public static long[] getInstallAndUpdateTime() {
        long[] ret = new long[2];
        try {

            PackageInfo packageInfo = APPLICATION_CONTEXT.getPackageManager().getPackageInfo(APPLICATION_CONTEXT.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime / 1000;
            long lastUpdateTime = packageInfo.lastUpdateTime / 1000;
            ret[0] = firstInstallTime;
            ret[1] = lastUpdateTime;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses the package-specific identifier only when the delegate's ww248CloudService switch is on
     * and the device is judged a pad; otherwise the plain identifier.
     */
    public static String getVoipDeviceId() {
        if (IWWUTIL_DELEGATE.ww248CloudService() && isPad()) {
            return getSaasImei();
        }

        return getImei();
    }

    /**
     * Reads ANDROID_ID through Settings.System and maps the values in the list to an empty string
     * so isValidImei rejects them; it can still return null when the setting is absent.
     */
    private static String getAndroidId() {
        // 过滤掉这些无效值
        List<String> wrongAndroidId = Arrays.asList("9774d56d682e549c", "unknown", "null");

        String homeAndroidId = Settings.System.getString(APPLICATION_CONTEXT.getContentResolver(), Settings.System.ANDROID_ID);
        WwLog.i(TAG, "getAndroidId androidId: " + homeAndroidId);

        if (homeAndroidId != null && wrongAndroidId.contains(homeAndroidId)) {
            homeAndroidId = "";
        }

        return homeAndroidId;
    }

    public static String getAppVersion() {
        String sAppVersion;
        StringBuffer appVersion = new StringBuffer();

        String versionName = getVersionName();
        int versionCode = WwUtil.getVersionCode();

        appVersion.append(versionName);
        appVersion.append(".");
        appVersion.append(versionCode);

        sAppVersion = appVersion.toString();
        return sAppVersion;
    }

    /**
     * Random UUID with its dashes removed, leaving 32 hexadecimal characters.
     */
    public static String genRandomUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        WwLog.w("genRandomUuid", "uuid: ", uuid);
        return uuid;
    }

    /**
     * Builds "10000" + the last nine digits of the current millisecond time + two random capital
     * letters + the last two characters of the ROM string when it has at least two. Example: time
     * 1234567890123, letters "QK" and a ROM ending in "12" give "10000567890123QK12".
     */
    private static String genRandomImei() {

        final long now = System.currentTimeMillis();

        // %09d left-pads short values to nine digits; longer values are cut to their last nine
        // below.
        String postfix = String.format(Locale.getDefault(), "%09d", now);
        if (postfix.length() > 9) {
            postfix = postfix.substring(postfix.length() - 9);
        }

        // Kept as the letter pair only if an exception is thrown before the random letters are
        // formatted.
        String rand = "ZZ";

        try {
            Random r = new Random(now);
            // nextInt(26) + 65 yields character codes for 'A' through 'Z'; the Random is seeded
            // with the same time, so equal timestamps give equal letters.
            rand = String.format("%c%c", r.nextInt(26) + 65, r.nextInt(26) + 65);
            String romVersion = BrandUtil.getRom();
            if (!TextUtils.isEmpty(romVersion) && romVersion.length() >= 2) {
                rand += romVersion.substring(romVersion.length() - 2);
            }
        } catch (Exception e) {
            WwLog.w("imei", "gen randomImei exception", e);
        }

        return String.format("10000%s%s", postfix, rand);
    }

    /**
     * Writes the identifier as UTF-8 bytes; returns false for null input or on any exception,
     * otherwise FileUtil's own result.
     */
    private static boolean saveImeiToCache(String imei) {
        WwLog.d("imei", "save imei to cache:", imei);

        if (imei == null) {
            return false;
        }

        try {
            return FileUtil.writePhoneFile(IMEI_CACHE_FILE, imei.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            WwLog.w("imei", "save imei to cache Exception:", e);
        }

        return false;
    }

    /**
     * Returns null when the file is missing or unreadable; the decoded text is not validated here,
     * which getImei does next.
     */
    private static String loadImeiFromCache() {
        try {
            byte[] buff = FileUtil.readPhoneFile(IMEI_CACHE_FILE);
            if (buff == null) {
                return null;
            }
            String imei = new String(buff, StandardCharsets.UTF_8);
            WwLog.d("imei", "load imei from cache:", imei);
            return imei;
        } catch (Exception e) {
            WwLog.d("imei", "load imei from cache Exception:", e);
        }
        return null;
    }

    /**
     * Null or empty input is false; otherwise the whole string must match the platform email
     * pattern.
     */
    public static boolean isValidEmail(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * For a valid email returns the text before the first '@'; any other input, including plain
     * names, is returned as StringUtil.toString produced it.
     */
    public static String getMailName(CharSequence mail) {
        String subject = StringUtil.toString(mail);
        if (isValidEmail(subject)) {
            //如果是邮箱，显示为邮箱前缀
            subject = subject.substring(0, TextUtils.indexOf(subject, "@"));
        }
        return subject;
    }

    /**
     * Plain suffix test, and it is case-sensitive: "photo.png" is a picture but "photo.PNG" is
     * not.
     */
    public static boolean isPictureFile(String path) {
        if (path == null) {
            return false;
        }
        return path.endsWith(".png")  // PORTABLE NETWORK GRAPHIC
                || path.endsWith(".gif")  // GRAPHICS INTERCHANGE FORMAT
                || path.endsWith(".jpg") || path.endsWith(".jpeg") // JOINT PHOTOGRAPHIC EXPERT GROUP
                || path.endsWith(".bmp")  // BITMAP
                || path.endsWith(".tif") || path.endsWith(".tiff") // TAGGED IMAGE FILE FORMAT
                || path.endsWith(".ico")  // ICON
                || path.endsWith(".raw")  // Photo RAW
                || path.endsWith(".eps")  // Encapsulated PostScript File
                || path.endsWith(".pcx")
                || path.endsWith(".svg")
                ;
    }

    /**
     * Rejects null, "", "unknown" and any string made only of '0' characters; "000" is invalid
     * while "0a0" is valid because one non-zero character suffices.
     */
    private static boolean isValidImei(String imei) {
        if (imei == null || imei.equals("") || imei.equals("unknown")) {
            return false;
        }

        for (int i = 0; i < imei.length(); ++i) {
            if (!String.valueOf(imei.charAt(i)).equals("0")) {
                return true;
            }
        }

        return false;
    }

    public static String getFullVersionName() {
        return VERSION_NAME + "." + VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Starts the command, waits 500 ms and then destroys the process whether or not it finished;
     * output is never read, and any throwable is only logged.
     */
    public static String doExec(final String cmd) {
        WwLog.v(TAG, "doExec cmd", cmd);
        try {
            Process pro = Runtime.getRuntime().exec(cmd);
            Thread.sleep(500);
            pro.destroy();
        } catch (Throwable e) {
            WwLog.w(TAG, "doExec", e);
        }
        return "/n";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    //这里直接得到如:简体中文，英语这样的语言
    public static String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Substitutes "UNKNOWN" when the build field is null.
     */
    public static String getManufaturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return "UNKNOWN";
        }
        return manufacturer;
    }

    /**
     * Returns an empty string instead of null when the line number is unavailable.
     */
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = tm.getLine1Number();
        if (phoneNum == null) {
            phoneNum = "";
        }

        return phoneNum;
    }

    /**
     * Integer division twice turns bytes into whole megabytes, e.g. 3,221,225,472 bytes gives
     * 3072; 0 when the context or activity service is missing.
     */
    public static long getAvailableMemoryMB() {
        if (APPLICATION_CONTEXT == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) APPLICATION_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (info.availMem / 1024) / 1024;
    }

    public static boolean isRingMode() {
        AudioManager am = (AudioManager) APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
        return AudioManager.RINGER_MODE_NORMAL == am.getRingerMode();
    }

    public static boolean isVibrateMode() {
        AudioManager am = (AudioManager) APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
        return AudioManager.RINGER_MODE_VIBRATE == am.getRingerMode();
    }

    public static boolean isSilentMode() {
        AudioManager am = (AudioManager) APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
        return AudioManager.RINGER_MODE_SILENT == am.getRingerMode();
    }

    public static int getAudioMode() {
        AudioManager am = (AudioManager) APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    /**
     * -1 signals failure, since real stream volumes are 0 or more.
     */
    public static int getStreamVolume(int streamType) {
        try {
            AudioManager am = (AudioManager) APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(streamType);
        } catch (Throwable t) {
            WwLog.w(TAG, "getStreamVolume streamType: ", streamType, t);
        }
        return -1;
    }

    /**
     * True when the package manager knows the package; null or empty names are false without a
     * lookup.
     */
    public static boolean isApkExist(String param) {
        if (param == null || "".equals(param)) {
            return false;
        }
        ApplicationInfo pkgnameApplicationInfo = null;
        try {
            pkgnameApplicationInfo = APPLICATION_CONTEXT.getPackageManager()
                    .getApplicationInfo(param,
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (pkgnameApplicationInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getTargetApi(String packageName) {
        try {
            ApplicationInfo applicationInfo = APPLICATION_CONTEXT.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return 0;
    }

    /**
     * Opens a document in the external reader package for a result. It gives up early on devices
     * flagged by IssueSettings.sIsVivo above API 26 and for files in internal storage, and returns
     * false when starting throws, logging that package's version for diagnosis.
     */
    public static boolean jumpQQBrowserForResult(Activity activity, int requestCode, String filePath,
                                                 String mimeType, String path) {
        filePath = FileUtil.changeToExternalPath(filePath);

        if (WwUtil.getSDKVersion() > OS_8_0
                && IssueSettings.sIsVivo) {
            return false;
        }

        //内部路径不尝试qbs
        if (filePath != null && filePath.startsWith(FileUtil.getInternal())) {
            WwLog.w(TAG, "jumpQQBrowser is false, getInternal filePath: ", filePath);
            return false;
        }

        // The share intent from FileUtil supplies data and type; its action and package are then
        // replaced so that only the reader package can resolve it.
        Intent shareIntent = FileUtil.getShareIntent(filePath, mimeType);
        shareIntent.setAction("com.tencent.QQBrowser.action.sdk.document");
        shareIntent.setPackage(QQBROWSER_PACKAGE_NAME);
        shareIntent.putExtra("key_reader_sdk_type", 0);
        shareIntent.putExtra("key_reader_sdk_id", 4);
        shareIntent.putExtra("key_reader_sdk_package", PACKAGE_NAME);
        shareIntent.putExtra("ChannelID", PACKAGE_NAME);
        shareIntent.putExtra("PosID", 4);
        if (filePath != null) {
            File file = new File(filePath);
            String absolutePath = file.getAbsolutePath();
            shareIntent.putExtra("key_reader_sdk_path", absolutePath);
        }
        if (path != null) {
            shareIntent.putExtra("key_reader_sdk_format", path);
        }
        boolean ret = false;
        try {
            activity.startActivityForResult(shareIntent, requestCode);
            WwLog.w(TAG, "jumpQQBrowser filePath: ", filePath, " mimeType: ", mimeType);
            ret = true;
        } catch (Exception ex) {
            WwLog.w(TAG, "jumpQQBrowser filePath: ", filePath, " mimeType: ", mimeType, " versionName: ",
                    WwUtil.getVersionNameByPackageName(QQBROWSER_PACKAGE_NAME),
                    " versionCdoe: ", WwUtil.getVersionCodeByPackageName(QQBROWSER_PACKAGE_NAME),
                    "  ", ex);
            ret = false;
        }
        return ret;
    }

    /**
     * Same reader intent as jumpQQBrowserForResult but started without a result, through
     * startActivitySafely with the application context, and without the internal-path refusal; the
     * reader's version is fetched only on failure, for the log line.
     */
    public static boolean jumpQQBrowser(String file, final String mimeType) {
        file = FileUtil.changeToExternalPath(file);
        File f = new File(file);
        String filePath = file;
        Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
        intent.setPackage(QQBROWSER_PACKAGE_NAME);
        intent.putExtra("key_reader_sdk_type", 0);
        intent.setDataAndType(FileUtil.getShareUri(file), mimeType);
        intent.putExtra("key_reader_sdk_id", 4);
        intent.putExtra("key_reader_sdk_package", WwUtil.PACKAGE_NAME);
        intent.putExtra("ChannelID", WwUtil.PACKAGE_NAME);
        intent.putExtra("PosID", 4);
        intent.putExtra("key_reader_sdk_path", f.getAbsolutePath());
        boolean suc = startActivitySafely(intent);
        String packageName = "";
        int versionCode = 0;
        if (!suc) {
            packageName = getVersionNameByPackageName(QQBROWSER_PACKAGE_NAME);
            versionCode = getVersionCodeByPackageName(QQBROWSER_PACKAGE_NAME);
        }
        WwLog.d(TAG, "jumpQQBrowser filePath: ", filePath, " mimeType: ", mimeType, " ret: ", suc,
                " versionName: ", packageName, " versionCdoe: ", versionCode);
        return suc;
    }

    /**
     * Empty string when the package is missing or the lookup throws.
     */
    public static String getVersionNameByPackageName(String packageName) {
        String name = "";
        try {
            name = APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable t) {
            WwLog.log(5, TAG, "get versionName failed: " + packageName + ", " + t);
        }
        return name;
    }

    /**
     * Returns Integer.MAX_VALUE rather than 0 when the lookup fails.
     */
    public static int getVersionCodeByPackageName(String packageName) {
        int versionCode = Integer.MAX_VALUE;
        try {
            versionCode = APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable t) {
            WwLog.log(5, TAG, "get versionCode failed: " + packageName + ", " + t);
        }
        return versionCode;
    }

    /**
     * Empty string when the package is missing or the label cannot be read.
     */
    public static String getAppNameByPackageName(String packageName) {
        String appName = "";
        PackageManager pm = APPLICATION_CONTEXT.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(ai).toString();
        } catch (Throwable t) {
            WwLog.log(5, TAG, "get appName failed: " + packageName + ", " + t);
        }
        return appName;
    }

    /**
     * Returns a mutable HashMap holding the single pair.
     */
    public static <K, V> Map<K, V> toMap(K k, V v) {
        Map<K, V> kv = new HashMap<>();
        kv.put(k, v);
        return kv;
    }

    /**
     * -1 when the application info cannot be read.
     */
    public static int getUid() {
        int uid = -1;
        try {
            ApplicationInfo applicationInfo = APPLICATION_CONTEXT.getPackageManager().getApplicationInfo(APPLICATION_CONTEXT.getPackageName(), 0);
            uid = applicationInfo.uid;
        } catch (Throwable t) {

        }
        WwLog.w(TAG, "getUid uid: ", uid);
        return uid;
    }

    /**
     * 拉起应用的方法
     * launchParam 含 excludeLauncherApp=true 时只查找 LAUNCHER 类别的 Activity
     */
    public static void doStartApplicationWithPackageName(final String packageName, final String launchParam) {
        try {
            PackageInfo packageInfo = APPLICATION_CONTEXT.getPackageManager().getPackageInfo(packageName, 0);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

            if (launchParam.contains("excludeLauncherApp=true")) {
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            }

            mainIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> ApkList = APPLICATION_CONTEXT.getPackageManager().queryIntentActivities(mainIntent, 0);

            for (ResolveInfo app : ApkList) {
                if (app == null) {
                    continue;
                }
                String packageNameRes = app.activityInfo.packageName;
                String className = app.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageNameRes, className);
                intent.setComponent(cn);
                intent.putExtra("launchParam", launchParam);
                startActivitySafely(intent);
                break;
            }
        } catch (Throwable t) {

        }
    }

    /**
     * True when at least one installed service declares an intent filter for the action.
     */
    public static boolean isActionServiceSupported(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        List<ResolveInfo> list = APPLICATION_CONTEXT.getPackageManager().queryIntentServices(intent, 0);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A scheme without a colon gets one appended, so "myapp" becomes "myapp:"; true when some
     * activity can handle that URI.
     */
    public static boolean isSchemeActivitySupported(String scheme) {
        if (scheme != null && !scheme.contains(":")) {
            scheme = scheme + ":";
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        List<ResolveInfo> list = APPLICATION_CONTEXT.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Null data is ignored; failures to reach the clipboard are swallowed.
     */
    public static void clipboardCopy(String label, String data) {
        if (data == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) APPLICATION_CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, data);
            cm.setPrimaryClip(clip);
        } catch (Exception e) {

        }
    }

    /**
     * 简单地校验一下这个域名是http开头的
     */
    public static boolean isSimpleValidNetWorkUrl(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            return domain.toLowerCase().startsWith("http");
        }
        return false;
    }

    /**
     * True when any of the four URL patterns matches the whole string; null is false.
     */
    public static boolean isValidNetWorkUrl(String textUrl) {
        if (textUrl == null) {
            return false;
        }
        return Patterns.WEB_URL.matcher(textUrl).matches()
                || android.util.Patterns.WEB_URL.matcher(textUrl).matches()
                || Patterns.WEB_URL_FROM_SMARTISAN.matcher(textUrl).matches()
                || Patterns28.WEB_URL.matcher(textUrl).matches();
    }

    public static String getVersionIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * Kills the current process immediately; no cleanup in this class runs afterwards.
     */
    public static void killBySelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * null and empty are treated alike throughout this group of helpers.
     */
    public static boolean isEmpty(Collection<?> coll) {
        return (coll == null || coll.size() < 1);
    }

    public static boolean isEmpty(Map m) {
        return (m == null || m.size() < 1);
    }

    public static int getSize(Collection<?> coll) {
        return isEmpty(coll) ? 0 : coll.size();
    }

    public static int getSize(Map m) {
        return isEmpty(m) ? 0 : m.size();
    }

    /**
     * 0 for null or empty arrays, otherwise the length.
     */
    public static <T> int getSize(T[] array) {
        return isEmpty(array) ? 0 : array.length;
    }


    public static <T> int getLength(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getLength(byte[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getLength(long[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Creates a black ImageView whose touch listener consumes every event, so while visible it
     * both darkens the screen and blocks input to views below it.
     */
    public static ImageView getScreenOffMaskView(Activity activity) {
        if (activity == null) {
            WwLog.w(TAG, "getScreenOffMaskView activity", activity);
            return null;
        }

        ImageView mScreenOffMaskView = new ImageView(activity);
        mScreenOffMaskView.setBackgroundColor(Color.BLACK);
        mScreenOffMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return mScreenOffMaskView;
    }

    /**
     * Adds the mask to the activity content only when it has no parent yet, so repeated calls
     * reuse one view; showing also brings it to the front so it covers content added after it.
     */
    public static void keepScreenOff(boolean off, View mScreenOffMaskView, Activity activity) {

        if (mScreenOffMaskView == null || activity == null) {
            return;
        }

        WwLog.d(TAG, "keepScreenOff: ", off);
        if (mScreenOffMaskView.getParent() == null) {
            WwLog.d(TAG, "keepScreenOff: add mScreenOffMaskView");
            activity.addContentView(mScreenOffMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (off) {
            mScreenOffMaskView.setVisibility(View.VISIBLE);
            mScreenOffMaskView.bringToFront();
        } else {
            mScreenOffMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only line-feed characters with spaces; null gives an empty string.
     */
    public static String replaceCarriageReturn2Space(String input) {
        if (input == null) {
            return "";
        }
        return input.replace('\n', ' ');
    }

    public static <T> boolean isEmpty(T[] array) {
        return (array == null || array.length < 1);
    }

    public static boolean isEmpty(long[] array) {
        return (array == null || array.length < 1);
    }

    public static boolean isEmpty(int[] array) {
        return (array == null || array.length < 1);
    }

    public static boolean isEmpty(byte[] array) {
        return (array == null || array.length < 1);
    }

    /**
     * Compares with each element's equals against toFind; null or empty arrays give false.
     */
    public static <T> boolean contain(T[] arr, T toFind) {
        if (isEmpty(arr)) {
            return false;
        }

        for (T t : arr) {
            if (t.equals(toFind)) {
                return true;
            }
        }

        return false;
    }

    public static boolean contain(int[] arr, int tar) {
        if (isEmpty(arr)) {
            return false;
        }

        for (int i : arr) {
            if (i == tar) {
                return true;
            }
        }

        return false;
    }

    public static boolean contain(long[] arr, long tar) {
        if (isEmpty(arr)) {
            return false;
        }

        for (long l : arr) {
            if (l == tar) {
                return true;
            }
        }

        return false;
    }

    /**
     * ignoreCase chooses equalsIgnoreCase or equals for each element.
     */
    public static boolean contain(String[] arr, String toFind, boolean ignoreCase) {
        if (isEmpty(arr)) {
            return false;
        }

        for (String s : arr) {
            if (ignoreCase ? s.equalsIgnoreCase(toFind) : s.equals(toFind)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates to the collection's contains after the null or empty check.
     */
    public static <E> boolean contain(Collection<E> list, E toFind) {
        if (isEmpty(list)) {
            return false;
        }
        return list.contains(toFind);
    }

    /**
     * Always returns a new mutable list; null input gives an empty list, and null elements are
     * copied as they are.
     */
    public static <T> List<T> toList(T[] ts) {
        List<T> list = new ArrayList<>();
        if (ts != null) {
            for (T t : ts) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * A null element gives an empty list, unlike wrapByList, which adds the null.
     */
    public static <T> List<T> toList(T t) {
        List<T> list = new ArrayList<>();
        if (t != null) {
            list.add(t);
        }
        return list;
    }

    public static List<Integer> toList(int[] arr) {
        List<Integer> list = new ArrayList<>();
        if (arr != null) {
            for (int i : arr) {
                list.add(i);
            }
        }
        return list;
    }

    public static List<Long> toList(long[] arr) {
        List<Long> list = new ArrayList<>();
        if (arr != null) {
            for (long l : arr) {
                list.add(l);
            }
        }
        return list;
    }

    /**
     * Never returns null: empty or null input yields a zero-length array; otherwise elements are
     * unboxed in iteration order.
     */
    public static int[] toIntArray(Collection<Integer> col) {
        int[] arr = new int[0];
        if (isEmpty(col) == false) {
            arr = new int[col.size()];
            int index = 0;
            Iterator<Integer> it = col.iterator();
            while (it.hasNext()) {
                arr[index++] = it.next();
            }
        }
        return arr;
    }

    /**
     * Same as toIntArray but for Long values.
     */
    public static long[] toLongArray(Collection<Long> col) {
        long[] arr = new long[0];
        if (isEmpty(col) == false) {
            arr = new long[col.size()];
            int index = 0;
            Iterator<Long> it = col.iterator();
            while (it.hasNext()) {
                arr[index++] = it.next();
            }
        }
        return arr;
    }

    /**
     * When the list has at least size elements, returns a new list of the same class (created by
     * reflection, so it needs a public no-argument constructor) holding the first size elements;
     * shorter lists come back as the same instance. Example: 5 elements with size 3 gives a new
     * 3-element list, with size 7 the original list.
     */
    public static <T> List<T> getSubList(List<T> list, int size) {

        if (isEmpty(list)) {
            return list;
        }

        if (getSize(list) >= size) {
            List<T> newList = list;
            try {
                // If reflection fails the exception is logged and newList still refers to the
                // original list, which is then returned.
                newList = (List<T>) list.getClass().newInstance();

                newList.addAll(list.subList(0, size));
            } catch (Exception e) {
                WwLog.w(TAG, "getSubList", e);
            }

            return newList;
        }

        return list;
    }

    /**
     * Always a fresh ArrayList copy, empty for null input, so callers never receive null.
     */
    public static <T> List<T> toUnemptyList(Collection<T> collection) {
        List<T> list = new ArrayList<>();
        if (!isEmpty(collection)) {
            list.addAll(collection);
        }
        return list;
    }

    /**
     * Clamps actual into [min, max], swapping the bounds first when given reversed. Example (10,
     * 2, 15): sum 12, max becomes 10, min becomes 2, result 10; (2, 10, -3) gives 2.
     */
    public static int ensureInRange(int min, int max, int actual) {
        // 保证 min <= max
        if (min > max) {
            int sum = min + max;
            max = sum - max;
            min = sum - max;
        }
        return Math.max(Math.min(max, actual), min);
    }

    /**
     * Removes and returns the first element the iterator yields; for sets that element depends on
     * the set implementation. Null or empty collections give null.
     */
    public static <T> T fetchOneElement(Collection<T> col) {
        if (isEmpty(col)) {
            return null;
        }
        Iterator<T> it = col.iterator();
        T res = null;
        if (it.hasNext()) {
            res = it.next();
        }
        col.remove(res);
        return res;
    }

    /**
     * Returns the instance stored in the collection that equals target, not target itself, or null
     * when none matches.
     */
    public static <T> T getEqualElement(T target, Collection<T> col) {
        if (isEmpty(col)) {
            return null;
        }
        for (T e : col) {
            if (e != null && e.equals(target)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Caches only the first line of /proc/cpuinfo. After a failure sCpuInfo stays null, so the
     * next call tries the file again.
     */
    public static String getCPUInfo() {
        if (sCpuInfo != null) {
            return sCpuInfo;
        }
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fileReader);
            sCpuInfo = reader.readLine();
            return sCpuInfo;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getDisplayId() {
        return Build.DISPLAY;
    }

    /**
     * The permission flag must be set externally; the subscriber id is requested only when it is
     * true.
     */
    public static String getImsi() {
        TelephonyManager tm = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = HAS_PHONE_STATE_PERMISSION ? tm.getSubscriberId() : "";

        return imsi;
    }

    /**
     * Always a one-element mutable list, even when t is null.
     */
    public static <T> List<T> wrapByList(T t) {
        List<T> list = new ArrayList<>();
        list.add(t);
        return list;
    }

    /**
     * One-element mutable HashSet containing t.
     */
    public static <T> Set<T> wrapBySet(T t) {
        Set<T> set = new HashSet<>();
        set.add(t);
        return set;
    }

    /**
     * The top of the visible window frame equals the status bar height when the status bar is
     * shown above the window.
     */
    public static int getSystemStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Top-left corner of the view's visible part in global coordinates; an offscreen view yields
     * whatever getGlobalVisibleRect leaves in the rect.
     */
    public static Point getGloadLocation(View v) {
        Rect frame = new Rect();
        v.getGlobalVisibleRect(frame);
        return new Point(frame.left, frame.top);
    }


    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) APPLICATION_CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Turns the mode bits of a MeasureSpec into its name for logging; an unrecognized mode gives
     * an empty string.
     */
    public static String getMeasureSpecMode(int spec) {
        String ret = "";
        switch (View.MeasureSpec.getMode(spec)) {
            case View.MeasureSpec.AT_MOST:
                ret = "AT_MOST";
                break;
            case View.MeasureSpec.EXACTLY:
                ret = "EXACTLY";
                break;
            case View.MeasureSpec.UNSPECIFIED:
                ret = "UNSPECIFIED";
                break;
        }
        return ret;
    }

    /**
     * Example with userId 0x1234: bits 47-62 hold 0x1234, bits 6-46 the low 41 bits of the current
     * millisecond time, bits 0-5 a random value. Bit 63 is never set, so the id is never negative;
     * two calls for the same user in the same millisecond differ only through those 6 random bits.
     */
    public static long genUniqueLongID(int userId) {
        // 用户ID取低16位左移47位，毫秒时间戳取低41位左移6位，最低6位为随机数
        long uniqueId = (((System.currentTimeMillis() & 0x1FFFFFFFFFFL) << 6) | (userId & 0xFFFFL) << 47 | (sRandomGenerator.nextLong() & 0x3F));
        return uniqueId;
    }


    /**
     * Swallows InterruptedException after logging it.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
            WwLog.w(TAG, "sleep", ex);
        }
    }

    /**
     * The reference object itself must not be null; a cleared reference compares as false.
     */
    public static <T> boolean weakReferenceEqual(WeakReference<T> ref, T t) {
        return ref.get() != null && ref.get().equals(t);
    }

    /**
     * Returns the first element in iteration order, or null for null or empty input.
     */
    public static <T> T getFirstOne(Collection<T> coll) {
        if (isEmpty(coll) == false) {
            for (T t : coll) {
                return t;
            }
        }
        return null;
    }

    /**
     * Walks the whole collection to reach the last element in iteration order.
     */
    public static <T> T getLastOne(Collection<T> coll) {
        T last = null;
        if (isEmpty(coll) == false) {
            for (T t : coll) {
                last = t;
            }
        }
        return last;
    }


    public static <T> T getLastOne(T[] arr) {
        T last = null;
        if (isEmpty(arr) == false) {
            for (T t : arr) {
                last = t;
            }
        }
        return last;
    }

    public static <T> T getFirstOne(T[] arr) {
        T first = null;
        if (isEmpty(arr) == false && arr.length > 0) {
            return arr[0];
        }
        return first;
    }

    /**
     * 通过反射调用 AppOpsManager.checkOp 检测 op 24，低于KITKAT的版本上默认是auth成功
     *
     * @return true表示权限auth成功，其他表示失败
     */
    public static boolean getAppOps(Context context) {
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return hasPermission;
            }
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            Method method = appOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);
            if (method == null) {
                return false;
            }
            int value = (int) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
            WwLog.v(TAG, "AppOpsManager value =", value);
            //0 permission_allowed  表示 true
            //1 permission_ignored  表示 false
            //2 permission_denied   表示 false
            //3 permission_default  表示 false
            hasPermission = (value != 1 && value != 2 && value != 3);
        } catch (Throwable e) {
            hasPermission = false;
            WwLog.log(5, TAG, "getAppOps exception:" + e);
        }
        return hasPermission;
    }

    /**
     * Masks every character except the last: "abcd" gives "***d"; null, empty and single-character
     * names are returned unchanged.
     */
    public static String formatNameByStar(String name) {
        if (TextUtils.isEmpty(name) || name.length() == 1) {
            return name;
        }

        StringBuffer star = new StringBuffer();
        for (int i = 0; i < name.length() - 1; i++) {
            star.append("*");
        }

        star.append(name.substring(name.length() - 1));
        return star.toString();
    }


    /**
     * Returns true when less than intervalTime ms have passed since the last accepted click, and
     * only accepted clicks move the timestamp. Example with 500 ms: accepted at 1000, a click at
     * 1300 is rejected and leaves the timestamp at 1000, a click at 1600 is accepted.
     */
    public static boolean checkRepeatedClick(long intervalTime) {

        long currentTime = System.currentTimeMillis();
        // Math.abs makes a clock that moved backwards count by distance, so a jump back of less
        // than the interval still reads as a quick click.
        long timeD = java.lang.Math.abs(currentTime - sLastClickTime);
        boolean mQuickClick = false;

        if (timeD < intervalTime) {
            mQuickClick = true;
        }

        if (!mQuickClick) {
            sLastClickTime = System.currentTimeMillis();
        }
        return mQuickClick;
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Logs display density, wifi name, manufacturer, OS release and SDK level; any throwable is
     * logged instead of propagated.
     */
    public static void debugBaseInfo() {
        try {
            float density = getDesity();
            String wifiName = NetworkUtil.getWifiName();
            String manufaturer = getManufaturer();
            String sysetmVer = getSystemVersion();
            int sdkVersion = getSDKVersion();
            WwLog.d(TAG, "debugBaseInfo", "getDesity", density, "getWifiName", wifiName,
                    "getManufaturer", manufaturer, "getSystemVersion", sysetmVer, "getSDKVersion",
                    sdkVersion);
        } catch (Throwable t) {
            WwLog.w(TAG, "debugBaseInfo", t);
        }
    }

    /**
     * Returns the system status_bar_height dimension when positive, otherwise the library's
     * default dimension. The system value is looked up once: a failure stores 0 and a missing
     * identifier leaves null, in which case the lookup runs again on the next call.
     */
    public static int getStatusBarHeight() {
        int defaultHeight = WwUtil.getDimen(R.dimen.common_lib_status_bar_default_height);

        if (STATUS_BAR_HEIGHT != null) {
            if (STATUS_BAR_HEIGHT > 0) {
                return STATUS_BAR_HEIGHT;
            } else {
                return defaultHeight;
            }
        }

        try {
            Resources resources = APPLICATION_CONTEXT.getResources();
            int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                STATUS_BAR_HEIGHT = APPLICATION_CONTEXT.getResources().getDimensionPixelSize(resId);
            }
        } catch (Throwable t) {//获取不到就留0吧
            WwLog.w(TAG, "getStatusBarHeight", t);
            STATUS_BAR_HEIGHT = 0;
        }
        if (STATUS_BAR_HEIGHT != null && STATUS_BAR_HEIGHT > 0) {
            return STATUS_BAR_HEIGHT;
        } else {
            return defaultHeight;
        }
    }

    /**
     * Hypotenuse length: (3, 4) gives 5.
     */
    public static float Pythagorean(float a, float b) {
        return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
    }

    /**
     * The translucent status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
     * setStatusBarColor only takes effect under those window flags; below API 21 nothing changes.
     */
    @SuppressLint("NewApi")
    public static void setSystemStatusBarBackgroundColor(Window window, @ColorInt int color) {
        if (window == null) {
            WwLog.e(TAG, "setSystemStatusBarBackgroundColor fail, window is null");
            return;
        }
        try {
            if (getSDKVersion() >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "setSystemStatusBarBackgroundColor", e);
        }

    }

    /**
     * Returns null for non-activity contexts, below API 21, or when reading the window throws.
     */
    @SuppressLint("NewApi")
    public static Integer getSystemStatusBarBackgroundColor(Context activityContext) {
        Integer color = null;
        try {
            if (getSDKVersion() >= 21) {
                if (activityContext instanceof Activity) {
                    color = ((Activity) activityContext).getWindow().getStatusBarColor();
                }
            }
        } catch (Exception e) {
            WwLog.d(TAG, "getSystemStatusBarBackgroundColor", e);
            return null;
        }
        return color;
    }

    /**
     * Integer.MIN_VALUE marks "not resolved"; debug builds use -2, release builds ask the
     * delegate, and a MIN_VALUE answer from the delegate becomes 0 so the lookup is never
     * repeated.
     */
    public static int getChannelId() {
        if (sChannelId != Integer.MIN_VALUE) {
            return sChannelId;
        }

        if (APP_DEBUG) {
            sChannelId = -2;
        } else {
            sChannelId = IWWUTIL_DELEGATE.getChannelId(APPLICATION_CONTEXT);
        }

        if (sChannelId == Integer.MIN_VALUE) {
            sChannelId = 0;
        }

        return sChannelId;
    }

    private static int sChannelId = Integer.MIN_VALUE;

    /**
     * 功能描述：缓存比较频繁的一部分
     */
    private static java.util.Map<String, String> sValidUrlCache = ExpiringMap.builder().
            maxSize(1024)
            .expiration(10, TimeUnit.SECONDS)
            .expirationPolicy(ExpirationPolicy.CREATED)
            .build();

    /**
     * Empty input is returned unchanged. Other URLs are looked up in sValidUrlCache, an
     * ExpiringMap holding up to 1024 entries that expire 10 seconds after insertion; on a miss the
     * delegate result is stored and returned, so repeated calls within that window skip the
     * delegate.
     */
    public static @Nullable
    String getValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String validUrl = sValidUrlCache.get(url);

        if (validUrl == null) {
            validUrl = IWWUTIL_DELEGATE.getValidUrl(url);
            sValidUrlCache.put(url, validUrl);
        }

        return validUrl;
    }

    /**
     * Matches the whole string against the platform IPv4 address pattern.
     */
    public static boolean isIpAddress(String str) {
        return android.util.Patterns.IP_ADDRESS.matcher(str).matches();
    }

    public static boolean isInIpList(String url) {
        return IWWUTIL_DELEGATE.isInIpList(url);
    }


    /**
     * True for the fixed LOCAL_HOST value or any host the delegate's IP list accepts.
     */
    public static boolean needValidateHost(String host) {
        return LOCAL_HOST.equals(host) || isInIpList(host);
    }

    public static String getShortHost() {
        return IWWUTIL_DELEGATE.getShortHost();
    }

    /**
     * Selects the delegate's HTTPS or plain port.
     */
    public static int getShortPort(boolean isHttps) {
        return isHttps ? IWWUTIL_DELEGATE.getHttpsShortPort() : IWWUTIL_DELEGATE.getShortPort();
    }

    public static boolean sslEnable() {
        return IWWUTIL_DELEGATE.sslEnable();
    }

    public static String getServerVersion() {
        return IWWUTIL_DELEGATE.getServerVersion();
    }

    public static boolean existActivity(Class<?> clazz) {
        return IWWUTIL_DELEGATE.existActivity(clazz);
    }

    /**
     * The delegate's login state is read on the main thread: called there it answers directly,
     * otherwise the caller posts a task and blocks on the latch until the main thread runs it. A
     * thread that the main thread itself is waiting on must not call this. If the wait is
     * interrupted, the AtomicBoolean's default false is returned.
     */
    public static boolean isLogined() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return IWWUTIL_DELEGATE.isLogined();
        }

        long startTime = SystemClock.elapsedRealtime();
        final AtomicBoolean isLogined = new AtomicBoolean();
        final CountDownLatch latch = new CountDownLatch(1);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                isLogined.set(IWWUTIL_DELEGATE.isLogined());
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
        }

        // Debug builds log how long the cross-thread wait took.
        if (APP_DEBUG) {
            android.util.Log.d(TAG, "isLogined, cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }

        return isLogined.get();
    }

    public static boolean isSupportHongBao() {
        return IWWUTIL_DELEGATE.isSupportHongBao();
    }

    public static boolean isSupportWxLogin() {
        return IWWUTIL_DELEGATE.isSupportWxLogin();
    }

    public static boolean isSupportAudit() {
        return IWWUTIL_DELEGATE.isSupportAudit();
    }

    public static boolean isSupportVoip() {
        return IWWUTIL_DELEGATE.isSupportVoip();
    }

    public static boolean isSupportShareLocation() {
        return IWWUTIL_DELEGATE.isSupportShareLocation();
    }

    public static boolean isSupportForgetPassword() {
        return IWWUTIL_DELEGATE.isSupportForgetPassword();
    }

    public static boolean isSupportModifyPassword() {
        return IWWUTIL_DELEGATE.isSupportModifyPassword();
    }

    /**
     * Base names of HTML files looked up in the assets license folder; LOCAL_PRIVACY_LICENSE also
     * decides whether builderLoginUrl uses the configured hosts.
     */
    private static String SOFTWARE_AGREEMENT_FILE = "eula";
    private static String PRIVACY_LICENSE_FILE = "privacy";
    private static String LOCAL_LICENSE_FOLDER = "license";
    public static boolean LOCAL_PRIVACY_LICENSE = false;

    /**
     * A bundled eula.html asset wins; only without it is the remote page passed through
     * getValidUrl.
     */
    public static String getSoftwareAgreement() {
        String localSoftwareAgreementUrl = getLocalPrivacyLicense(SOFTWARE_AGREEMENT_FILE);
        if (!localSoftwareAgreementUrl.isEmpty()) {
            return localSoftwareAgreementUrl;
        }
        return getValidUrl("http://intranet-host.example/eula?mobile=true");
    }

    /**
     * Same local-first rule as getSoftwareAgreement, for the privacy page.
     */
    public static String getPrivacyLicense() {
        String localPrivacyLicense = getLocalPrivacyLicense(PRIVACY_LICENSE_FILE);
        if (!localPrivacyLicense.isEmpty()) {
            return localPrivacyLicense;
        }
        return getValidUrl("http://intranet-host.example/privacy?mobile=true");
    }

    /**
     * Local asset first; otherwise the page is built on the login base URL from builderLoginUrl,
     * and government packages add an app_logo parameter.
     */
    public static String getLoginPrivacyLicense() {
        String localPrivacyLicense = getLocalPrivacyLicense(PRIVACY_LICENSE_FILE);
        if (!localPrivacyLicense.isEmpty()) {
            return localPrivacyLicense;
        }

        StringBuilder privacyBuilder = builderLoginUrl();
        privacyBuilder.append("/privacy?mobile=true");
        if (IS_GOV_PACKAGE) {
            privacyBuilder.append("&app_logo=zwwx");
        }
        return privacyBuilder.toString();
    }

    /**
     * Same construction as getLoginPrivacyLicense, for the eula page.
     */
    public static String getLoginSoftWareLicense() {
        String localSoftwareAgreementUrl = getLocalPrivacyLicense(SOFTWARE_AGREEMENT_FILE);
        if (!localSoftwareAgreementUrl.isEmpty()) {
            return localSoftwareAgreementUrl;
        }

        StringBuilder softWareLicenseBuilder = builderLoginUrl();
        softWareLicenseBuilder.append("/eula?mobile=true");
        if (IS_GOV_PACKAGE) {
            softWareLicenseBuilder.append("&app_logo=zwwx");
        }
        return softWareLicenseBuilder.toString();
    }

    public static String getLocalPrivacyLicense(String type) {
        String result = "";
        AssetManager assetManager = APPLICATION_CONTEXT.getAssets();
        try {
            String[] files = assetManager.list(LOCAL_LICENSE_FOLDER);
            for (String file : files) {
                if (file.equals(String.format("%s.html", type))) {
                    result = String.format("file:///android_asset/%s/%s", LOCAL_LICENSE_FOLDER, file);
                }
            }
        } catch (IOException e) {
            WwLog.e(TAG, "getLocalPrivacyLicense fail, type : ", type, e.getMessage());
        }
        return result;
    }

    private static StringBuilder builderLoginUrl() {
        String loginHost = null;
        String loginPort = null;
        if (LOCAL_PRIVACY_LICENSE) {
            if (!TextUtils.isEmpty(DEFAULT_INTRANET_HOST) && DEFAULT_INTRANET_PORT != 0) {
                loginHost = DEFAULT_INTRANET_HOST;
                loginPort = String.valueOf(DEFAULT_INTRANET_PORT);
            } else if (!TextUtils.isEmpty(DEFAULT_EXTRANET_HOST) && DEFAULT_EXTRANET_PORT != 0) {
                loginHost = DEFAULT_EXTRANET_HOST;
                loginPort = String.valueOf(DEFAULT_EXTRANET_PORT);
            }
        }

        String tmp = "https://portal-login.example";
        if (loginHost != null) {
            tmp = String.format(Locale.getDefault(), "http://%s:%s", loginHost, loginPort);
        }

        return new StringBuilder(tmp);
    }

    /**
     * Appends the numeric id as the party_id query value and passes the URL through getValidUrl.
     */
    public static String getUnitInfoURL(long corpId) {
        StringBuffer sb = new StringBuffer("http://intranet-host.example/wework_admin/unit_info");
        sb.append("?party_id=");
        sb.append(corpId);

        return getValidUrl(sb.toString());
    }

    public static String getCorpRsaKey() {
        return IWWUTIL_DELEGATE.getCorpRsaKey();
    }


    public static String getHelpUrl() {
        return IWWUTIL_DELEGATE.getHelpUrl();
    }

    /**
     * A device counts as a pad when the system screen size is large or the diagonal is at least 8
     * inches, unless BrandUtil.isNotPad overrides it; failing that, running on a non-default
     * display also counts. Any exception yields false.
     */
    public static boolean isPad() {
        try {
            boolean ret = isPadBySystem() || isPadByScreenSize();

            if (ret) {
                if (BrandUtil.isNotPad()) {
                    ret = false;
                }
            }
            if (ret) {
                return true;
            }

            if (isDesktopMode()) {
                return true;
            }

        } catch (Exception ex) {
            WwLog.w(TAG, "is pad exception ", ex);
            return false;
        }


        return false;
    }

    public static boolean isPadBySystem() {
        // The masked screenLayout size must be LARGE or above, which includes XLARGE.
        boolean ret = (APPLICATION_CONTEXT.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return ret;
    }


    /**
     * Computes the physical diagonal from pixel counts and dpi. Example: 1600 x 2560 px at 320 dpi
     * in both axes is 5 x 8 inches, diagonal about 9.43, so true.
     */
    public static boolean isPadByScreenSize() {
        WindowManager mWindowManager = (WindowManager) APPLICATION_CONTEXT
                .getSystemService(Context.WINDOW_SERVICE);
        Display dis = mWindowManager.getDefaultDisplay();
        int width = dis.getWidth();
        int height = dis.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dis.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float widthDpi = displayMetrics.xdpi;
        float heightDpi = displayMetrics.ydpi;
        float widthInches = widthPixels / widthDpi;
        float heightInches = heightPixels / heightDpi;
        // 屏幕尺寸
        double screenInches = Math.sqrt(Math.pow(widthInches, 2)
                + Math.pow(heightInches, 2));

        if (screenInches >= 8) {
            return true;
        }

        return false;
    }

    public static String getCacertPath() {
        return FileUtil.getDataFilesPath(FILE_NAME_CACERT);
    }

    public static final String FILE_NAME_CACERT = "cacert.pem";


    /**
     * True when the application context's default display is not the primary display, which the
     * code treats as desktop mode.
     */
    public static boolean isDesktopMode() {
        Display display = getDisplay(APPLICATION_CONTEXT);
        if (display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY) {
            WwLog.d(TAG, "isDesktopMode");
            return true;
        }

        return false;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Uses the application context so the window manager is not tied to an activity; null when the
     * service is unavailable.
     */
    public static Display getDisplay(Context context) {
        WindowManager mWindowManger = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        if (mWindowManger != null) {
            return mWindowManger.getDefaultDisplay();
        }
        return null;
    }

    /**
     * Collects the interfaces declared directly by each class on the superclass chain, starting
     * with tarClass; interfaces inherited only by other interfaces are not added, and duplicates
     * can appear.
     */
    private static List<Class<?>> getInterfaces(Class<?> tarClass, List<Class<?>> ret) {
        if (tarClass == null) {
            return ret;
        }

        ret.addAll(toList(tarClass.getInterfaces()));

        Class<?> supperClass = tarClass.getSuperclass();
        if (supperClass == null) {
            return ret;
        } else {
            return getInterfaces(supperClass, ret);
        }
    }

    public static List<Class<?>> getInterfaces(Class<?> tarClass) {
        List<Class<?>> ret = new ArrayList<>();
        return getInterfaces(tarClass, ret);
    }

    /**
     * Adds the class itself and then each superclass. Example: ArrayList gives ArrayList,
     * AbstractList, AbstractCollection, Object.
     */
    private static List<Class<?>> getInheritedClasses(Class<?> tarClass, List<Class<?>> ret) {
        if (tarClass == null) {
            return ret;
        }

        ret.add(tarClass);

        Class<?> supperClass = tarClass.getSuperclass();

        return getInheritedClasses(supperClass, ret);
    }

    public static List<Class<?>> getInheritedClasses(Class<?> tarClass) {
        List<Class<?>> ret = new ArrayList<>();
        return getInheritedClasses(tarClass, ret);
    }

    /**
     * Replaces null with an empty array so callers can read length without a null check.
     */
    public static byte[] toBytes(byte[] data) {
        return data == null ? new byte[0] : data;
    }


    /**
     * Compares the uncached process name with PACKAGE_NAME; false when the package name is not yet
     * set or the name cannot be found.
     */
    public static boolean isMainProc() {
        if (PACKAGE_NAME == null) {
            return false;
        }

        return PACKAGE_NAME.equals(getProcessName(android.os.Process.myPid()));
    }

    /**
     * Unboxes every element into a new array, so a null list or a null element throws.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    public static void closeAndroidPDialog() {
        if (WwUtil.getSDKVersion() < Build.VERSION_CODES.P) {
            return;
        }

    }

    /**
     * 获取App中设置的语言，未设置语言则返回系统
     */
    public static Locale getDefaultLocale(Context context, boolean useSystem) {
        if (!useSystem && s_system_default_language != null) {
            return s_system_default_language;
        }

        Locale ret = null;
        try {
            if (context == null) {
                context = APPLICATION_CONTEXT;
            }

            ret = context.getResources().getConfiguration().getLocales().get(0);
            WwLog.d(TAG, "getDefaultLocale ", ret != null ? ret.getLanguage() : null, context.getResources().getConfiguration().getLocales(), context.getResources().getConfiguration().locale);
        } catch (Throwable t) {
            try {
                ret = Locale.getDefault();
            } catch (Throwable t2) {
                ret = null;
            }

        }

        return ret;
    }

    /**
     * Returns the cached system language once initSystemDefaultLanguage has run, otherwise the
     * configuration's current locale.
     */
    public static Locale getDefaultLocale() {

        return getDefaultLocale(APPLICATION_CONTEXT, false);
    }

    /**
     * 0 for null, empty or unparsable text as well as for "0".
     */
    public static long toLong(String str) {
        long num = 0;
        try {
            num = Long.valueOf(str);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * Reads the framework navigation_bar_height dimension whether or not the bar is shown; an
     * identifier of 0 makes getDimensionPixelSize throw Resources.NotFoundException.
     */
    public static int getRealNavigationBarHeight(Context context) {
        final Resources res = context.getResources();
        int bottomNavigationBar = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        return bottomNavigationBar;
    }

    /**
     * Measures the bar as the difference between the display's real size and its usable size,
     * checking width first for side-mounted bars. Example: real 1080 x 2400 and usable 1080 x 2274
     * give 126; no difference gives 0.
     */
    public static int getNavBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        if (size.x < realSize.x) {
            return realSize.x - size.x;
        }
        if (size.y < realSize.y) {
            return realSize.y - size.y;
        }
        return 0;
    }


    /**
     * Null when the clipboard is empty, unavailable or throws.
     */
    public static ClipData clipboardPaste() {
        try {
            ClipboardManager cm = (ClipboardManager) APPLICATION_CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm.getPrimaryClip();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the first min(srcIvLen, dstIvLen) bytes, and when the source is shorter zero-fills
     * dstIv up to dstIvLen. Example: srcIvLen 8 and dstIvLen 16 copy bytes 0-7 and zero bytes
     * 8-15.
     */
    public static void arrayCopy(byte[] srcIv, int srcIvLen, byte[] dstIv, int dstIvLen) {
        if (srcIvLen >= dstIvLen) {
            System.arraycopy(srcIv, 0, dstIv, 0, dstIvLen);
        } else {
            System.arraycopy(srcIv, 0, dstIv, 0, srcIvLen);
            byte[] filled = new byte[dstIvLen - srcIvLen];
            System.arraycopy(filled, 0, dstIv, srcIvLen, filled.length);
        }
    }

    /**
     * Four fixed agent strings from the government and custom package flags, government checked
     * first.
     */
    public static String getAppnameAgent() {
        if (WwUtil.IS_GOV_PACKAGE) {
            if (WwUtil.IS_CUSTOM_PACKAGE) {
                return "appname/zwwx-customized";
            } else {
                return "appname/zwwx";
            }
        } else if (WwUtil.IS_CUSTOM_PACKAGE) {
            return "appname/wxworklocal-customized";
        } else {
            return "appname/wxworklocal";
        }
    }

    // 保留首尾字符，中间用*替换
    public static String secretInfo(String name){

        if (name == null || name.length() == 0) {
            return name;
        }
        if (name.length() == 1) {
            return name;
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder secret = new StringBuilder();
        secret.append(name.charAt(0));
        for (int i = 0; i < name.length() - 2; i++) {
            secret.append("*");
        }
        secret.append(name.charAt(name.length() - 1));

        return secret.toString();
    }

    /**
     * 用 ACTION_VIEW 打开apk下载地址
     */
    public static void downloadAndInstallApk(String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(apkUrl));
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Opens the installer for an existing file. From API 24 the file is shared through a
     * FileProvider whose authority is the package name plus ".external.fileprovider", which must
     * match a provider in the manifest, and read permission is granted to the receiver; older
     * levels use a file URI. A missing file is logged and nothing starts.
     */
    public static void installApk(String zipFilePath) {
        File localFileWork = new File(zipFilePath);

        Context context = APPLICATION_CONTEXT;
        if (!localFileWork.exists()) {
            WwLog.i(TAG, "installApk apkfile not exists");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".external.fileprovider",
                    localFileWork);


            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(localFileWork), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Toggles with SHOW_FORCED, so it opens a closed keyboard as well as closing an open one; on
     * failure it falls back to hideSoftInput(activity).
     */
    public static void toggleSoftInput(Activity activity) {

        if (activity == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) APPLICATION_CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Log.w(TAG, "hideSoftInputSafelyForResizeModeOnly fail, try hideSoftInput, maybe crash");
            hideSoftInput(activity);
        }
    }

    /**
     * 设置着色drawable
     */
    @Nullable
    public static Drawable getDrawableWithColor(@DrawableRes int resid, int color, PorterDuff.Mode mode) {
        Drawable ret = null;
        try {
            ret = DrawableCompat.wrap(WwUtil.getDrawable(resid).mutate());
            if (null != mode) {
                DrawableCompat.setTintMode(ret, mode);
            }
            DrawableCompat.setTint(ret, color);
        } catch (Exception e) {

        }
        return ret;
    }

    @Nullable
    public static Drawable getDrawableWithColor(@DrawableRes int resid, int color) {
        return getDrawableWithColor(resid, color, null);
    }


    /**
     * 从 meta-data 读取自定义 scheme，取不到时返回 wxworklocal
     */
    public static String getCustomScheme() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != appInfo) {
            boolean hasCustomPackage = appInfo.metaData.getBoolean("HAS_CUSTOM_PACKAGE");
            String scheme = appInfo.metaData.getString("APP_WX_CUSTOM_SCHEME");
            String localScheme = appInfo.metaData.getString("APP_WX_LOCAL_SCHEME");
            if (!StringUtil.isNullOrEmpty(scheme) && hasCustomPackage) {
                return scheme;
            } else if (!StringUtil.isNullOrEmpty(localScheme)) {
                return localScheme;
            }
        }
        return "wxworklocal";
    }

    /**
     * Returns the meta-data string for key, or null when the key is absent or the package lookup
     * fails.
     */
    public static String getSchemeByKey(String key) {
        Context context = WwUtil.APPLICATION_CONTEXT;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Zero-length array for null or empty input; otherwise elements in iteration order.
     */
    public static String[] toStringArray(Collection<String> coll) {
        String[] arr = new String[0];
        if (isEmpty(coll) == false) {
            arr = new String[coll.size()];
            int index = 0;
            for (String v : coll) {
                arr[index++] = v;
            }
        }
        return arr;
    }


    /**
     * Exact comparison of PACKAGE_NAME with one fixed package name; false while PACKAGE_NAME is
     * null.
     */
    public static boolean isGovSpecial() {
        return "com.tencent.wwgovernment".equals(PACKAGE_NAME);
    }

    /**
     * Checks up to 10 recent tasks and brings the first whose base activity belongs to this
     * package to the front together with the home screen; returns false when none matches.
     */
    public static boolean tryMoveStackToFront(Context context) {
        ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mRunningTask = mManager.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo ar : mRunningTask) {
            if (ar == null || ar.baseActivity == null) {
                continue;
            }
            if (context.getPackageName().equals(ar.baseActivity.getPackageName())) {
                WwLog.i(TAG, "tryMoveStackToFront taskinfo:", ar.toString());
                mManager.moveTaskToFront(ar.id, ActivityManager.MOVE_TASK_WITH_HOME);
                return true;
            }
        }

        return false;
    }
    /**
     * Substring test against three activity class name fragments; the argument must not be null.
     */
    public static boolean isWXAActivity(String activity) {
        return activity.contains("WxaContainerActivity")
                || activity.contains("TaskToFrontActivity")
                || activity.contains("WxaLaunchProxyUI");
    }

    /**
     * Bit 位操作
     */
    public static boolean hasBit(long src, long mask) {
        // True when any bit of mask is set in src: src 0b1010 with mask 0b0011 is true because bit
        // 1 is shared.
        return (0 != (src & mask));
    }

    /**
     * True only when every mask bit is set in src, whatever other bits src has: src 0b1011 with
     * mask 0b0011 is true although src != mask, while src 0b1010 gives 0b0010 and is false.
     */
    public static boolean completeMatch(long src, long mask) {
        return (mask == (src & mask));   //must discern why not use:  mask == src
    }

    /**
     * 按掩码提取位
     */
    public static int extractBits(int value, int mask) {
        // Keeps only the masked bits without shifting: value 0b1101 with mask 0b0110 gives 0b0100.
        return value & mask;
    }

    /**
     * Unchecked cast; a wrong target type fails only later, where the result is used.
     */
    public static <T> T castTo(Object o) {
        return (T) o;
    }

    //-1, 0, 1
    public static int compare(long x, long y) {
        // Avoids subtraction, which could overflow for widely separated values such as
        // Long.MIN_VALUE and 1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    // Callers pass the lower bound, the upper bound and then the value, as with the int version
    // below, so "target" is the lower bound, "from" the upper bound and "to" the value here.
    public static boolean isInRange(double target, double from, double to) {
        // Each comparison allows the tiny constant as slack, so a value exactly on either bound
        // still counts. Example: (1.0, 10.0, 5.0) gives -4.0 and -5.0, both within it, so true.
        return  (target - to <= 2.2250738585072014E-308D) && (to -  from <=  2.2250738585072014E-308D);
    }

    /**
     * Same argument order as the double version: (1, 10, 5) checks 1 <= 5 and 5 <= 10, so true;
     * (1, 10, 11) is false.
     */
    public static boolean isInRange(long target, long from, long to) {
        return (target <= to) && (to <= from);
    }

    /** Whether index lies in [from, to] (same argument order as the long version). */
    public static boolean isInRange(int from, int to, int index) {
        // Both ends are inclusive: (1, 10, 10) is true and (1, 10, 11) is false.
        return (from <= index) && (index <= to);
    }

    public static boolean isDarkMode() {
        return false;
    }
}
