/*
 * Decides whether a running VoIP call should show or hide its notification and floating view as
 * the app's foreground activity changes or the app goes to the background. The
 * application-foreground callbacks feed onEnterBackground and watchOnForegroundActivityChanged,
 * which query the VoIP SDK for call state and compare task ids. Those ids come from getVoipTaskId
 * (the live call screen) and getTopTaskId (the multitask stack's top task). isToastBadTokens
 * caches a device-model check in a static field so the model lookup runs once.
 */
package com.tencent.wework.multitalk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IWxApp;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.list.BaseContentActivity;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.ActivityType;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.api.ApplicationForegroundCallbacks;
import com.tencent.wework.launch.multitask.MultiTaskBackStack;
import com.tencent.wework.launch.multitask.MultiTaskInterceptor;
import com.tencent.wework.multitalk.controller.IVoipActivity;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.view.floating.IVoipFloatingViewCallbacks;
import com.tencent.wework.voip.api.IVoipWatchDog;
import com.tencent.wework.multitalk.data.VoipExtra;

import java.util.Arrays;

public class VoipWatchDog implements ApplicationForegroundCallbacks, IVoipWatchDog {
    private static final String TAG = "VoipWatchDog";


    /**
     * Returns 0 when no call screen is alive (absent, finishing or destroyed), otherwise that
     * screen's task id; callers only compare it with other task ids.
     */
    private static long getVoipTaskId() {
        final VoipCallActivity voipActivity = MK.service(IWxApp.class).ActivityLifecycle_peekActivity(VoipCallActivity.class);
        if (voipActivity == null || voipActivity.isFinishing() || voipActivity.isDestroyed())
            return 0;

        return voipActivity.getTaskId();
    }

    @Override
    public void onEnterForeground(Activity activity) {
    }

    @Override
    public void onForegroundActivityChanged(Activity activity) {
        watchOnForegroundActivityChanged(activity, false);
    }

    @Override
    public void onEnterBackground(Activity activity) {
        // Only activities the user can see are handled; anything else is only logged.
        if (ActivityType.isVisibleToUser(activity)) {
            boolean isVoipWorking = VoipSdkFactory.getVoipSdkapi().isVoipWorking();
            Activity topActivity = WwActivityManager.getInstance().getFirstActivity();
            logtrace("onEnterBackground [isVisibleToUser=true,isVoipWorking=true]", activity, topActivity);

            // When another activity is first in WwActivityManager, the one leaving is not the top
            // screen, so nothing is shown.
            if (activity != topActivity) {
                return;
            }

            //FIXME 多任务栈中最顶层是否会有打断的问题;因为检查的是taskid而不是顶层activity
            if (activity instanceof BaseContentActivity && isVoipWorking) {
                // During a call, a BaseContentActivity only continues when its task is the
                // multitask stack's top task.
                final long currTaskId = activity.getTaskId();
                final long topTaskid  = getTopTaskId(activity);
                Log.w(TAG, "onEnterBackground BaseContentActivity??", currTaskId == topTaskid);

                if (currTaskId != topTaskid) {
                    return;
                }
            }

            if (isVoipWorking) {
                VoipSdkFactory.getVoipSdkapi().showNotification();
                VoipSdkFactory.getVoipSdkapi().showFloatingView();
                // Device models matched by isToastBadTokens skip the toast; the notification and
                // floating view are still shown.
                if (!isToastBadTokens()) {
                    Toast.makeText(activity, R.string.voip_enter_background_toast, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            logtrace("onEnterBackground [isVisibleToUser=false]", activity);
        }
    }

    /**
     * Public so callers can pass forceShowNotification, which selects showNotification(true). The
     * checks run in a fixed order. No call means no change. A VoIP screen clears and hides. An
     * invisible activity, or one that opts out through ignoreVoipFloatingView, changes nothing.
     * shouldDisallowFloatingView clears and hides. Only then are task ids compared.
     */
    public static void watchOnForegroundActivityChanged(Activity activity, boolean forceShowNotification) {
        if (activity == null) {
            return;
        }
        boolean isVoipWorking = VoipSdkFactory.getVoipSdkapi().isVoipWorking();
        if (!isVoipWorking) {
            logtrace("onForegroundActivityChanged [isVoipWorking=false]", activity);
            return;
        }

        if (activity instanceof IVoipActivity) {
            logtrace("onForegroundActivityChanged clear and hide", activity);
            VoipSdkFactory.getVoipSdkapi().clearNotification();
            VoipSdkFactory.getVoipSdkapi().hideFloatingView();
            return;
        }

        boolean isVisibleToUser = ActivityType.isVisibleToUser(activity);
        if (!isVisibleToUser) {
            logtrace("onForegroundActivityChanged ignore [isVisibleToUser=false]", activity);
            return;
        }

        IVoipFloatingViewCallbacks callbacks = activity instanceof IVoipFloatingViewCallbacks ? (IVoipFloatingViewCallbacks) activity : null;
        if (callbacks != null && callbacks.ignoreVoipFloatingView()) { // 如果activity定义了忽略callback，那就忽略之
            logtrace("onForegroundActivityChanged ignore", activity);
            return;
        }


        SuperActivity superActivity = activity instanceof SuperActivity ? (SuperActivity) activity : null;
        // Unlike the opt-out above, which leaves the current state alone, a disallowing
        // SuperActivity actively clears the notification and hides the view.
        if (superActivity != null && superActivity.shouldDisallowFloatingView()) {
            logtrace("onForegroundActivityChanged disallow [alias ignore]", activity);
            VoipSdkFactory.getVoipSdkapi().clearNotification();
            VoipSdkFactory.getVoipSdkapi().hideFloatingView();
            return;
        }

        long voipTaskId = getVoipTaskId();

        long voipTopTaskId = -1;
        long activityTaskId = activity.getTaskId();

        // Example: call task 12 and activity task 12 returns at once. Call task 12 and activity
        // task 15 with top task 15 goes on to show. With top task 20 it returns as not top-most.
        if (voipTaskId != activityTaskId) {
            voipTopTaskId = getTopTaskId(activity);
            logtrace("onForegroundActivityChanged [isVisibleToUser=true,isVoipWorking=true]", activity, activityTaskId, voipTopTaskId, voipTaskId);
            if (activityTaskId != voipTopTaskId) {
                logtrace("onForegroundActivityChanged ignore NOT MOST TOP", activity, activityTaskId, voipTopTaskId);
                return;
            }
        } else {
            return;
        }

        if (voipTaskId != voipTopTaskId) {
            // The flag only picks which showNotification overload runs; the floating view is shown
            // either way.
            if (forceShowNotification) {
                VoipSdkFactory.getVoipSdkapi().showNotification(true);
            } else {
                VoipSdkFactory.getVoipSdkapi().showNotification();
            }
            showFloatingView(activity);
        }
    }

    private static void showFloatingView(Activity activity) {
        // The overlay permission prompt is tried at most once. Flag EXTRA_VOIP_DRAW_OVERLAY_PERM_CHECK is set the first time
        // showFloatingView reports true, and later calls skip the prompt.
        if (VoipSdkFactory.getVoipSdkapi().showFloatingView() && !VoipSdkFactory.getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_DRAW_OVERLAY_PERM_CHECK, false)) {
            VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_DRAW_OVERLAY_PERM_CHECK, true);
            // 第一次显示悬浮窗且没有悬浮窗权限时，弹框申请权限
            if (!VoipUtil.hasWindowOverlayPerm(activity)) {
                // The permission request runs from the SuperActivity that the dialog callback
                // hands over, not from the activity passed in.
                DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                    @Override
                    public void onDialogShow(SuperActivity activity) {
                        VoipUtil.requestWindowOverlayPerm(activity, R.string.voip_window_overlay_perm_warn, true);
                    }
                });
            }
        }
        // 如果之前弹出了权限提示框，则清理掉重复的提示框
        VoipUtil.clearReqPermdialogIfExit();
    }

    /**
     * On API 21 and above, reads the multitask stack's top task; below that, uses the activity's
     * own task. Any Throwable falls back to the activity's task id, or -1 when the activity is
     * null.
     */
    private static long getTopTaskId(Activity activity) {
        long voipTopTaskId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                voipTopTaskId = getTopTaskIdImplApi21(activity);
            } else {
                voipTopTaskId = getTopTaskIdImplApi19(activity);
            }

        } catch (Throwable e) {
            if (activity == null) {
                return -1;
            }

            return activity.getTaskId();
        }

        return voipTopTaskId;
    }

    private static long getTopTaskIdImplApi19(Activity activity) {
        if (activity == null) {
            return -1;
        }

        return activity.getTaskId();
    }

    private static long getTopTaskIdImplApi21(Activity activity) {
        // When the stack reports no top task, the activity's own task id is used instead.
        MultiTaskBackStack.MultiTaskInfo topTaskInfo = MultiTaskInterceptor.obtain(activity).getTopTaskInfo();
        if (topTaskInfo == null) {
            return activity.getTaskId();
        }

        return topTaskInfo.taskId;
    }

    /**
     * Returns the top task's topActivity, or an empty string when there is no top task info or any
     * Throwable is raised.
     */
    public static String getTopActivity(Context context) {
        try {
            MultiTaskBackStack.MultiTaskInfo topTaskInfo = MultiTaskInterceptor.obtain(context).getTopTaskInfo();
            if (topTaskInfo == null) {
                return "";
            }

            return topTaskInfo.topActivity;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Logs only when WwConfig.IS_PUBLISH is false. Extras are appended as one Arrays.toString
     * value; for example, extras 15 and 20 log as "[15, 20]".
     */
    private static void logtrace(String method, Activity activity, Object ... extras) {
        if (!WwConfig.IS_PUBLISH) {
            if (extras == null || extras.length == 0) {
                Log.w(TAG, method, activity);
            } else {
                Log.w(TAG, method, activity, Arrays.toString(extras));
            }

        }
    }

    /**
     * Null until the first isToastBadTokens call, then holds the cached answer for the life of the
     * process.
     */
    private static Boolean isToastBadToken = null;
    public static boolean isToastBadTokens() {
        if (isToastBadToken!= null) {
            return isToastBadToken;
        }
        String[] error = new String[]{
                "vivo x20plus"
        };

        // Matching is a lowercase substring test, so a model string such as "Vivo X20Plus A"
        // matches. A null model caches false.
        String model = WwUtil.getModel();
        if (model != null) {
            final String modelLower = model.toLowerCase();
            for (String errorModel : error) {
                if (modelLower.contains(errorModel)) {
                    return isToastBadToken = true;
                }
            }
        }

        return isToastBadToken = false;
    }
}
