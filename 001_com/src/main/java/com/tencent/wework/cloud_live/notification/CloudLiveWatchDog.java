/*
 * Watches which activity comes to the front and, when the audience live room appears, dismisses
 * the floating live window. Each change first reads the live status of both the host engine and
 * the audience engine, where 0 counts as working, and traces them. The other activity checks only
 * write trace lines. logtrace writes nothing in publish builds. getTopTaskId prefers the multitask
 * interceptor's top task on API 21 and later, and otherwise uses the activity's own task id.
 */
package com.tencent.wework.cloud_live.notification;

import android.app.Activity;
import android.os.Build;

import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAudienceListActivity;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLiveWatchDog;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.TRTCVideoRoomActivity;
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.api.ApplicationForegroundCallbacks;
import com.tencent.wework.launch.multitask.MultiTaskBackStack;
import com.tencent.wework.launch.multitask.MultiTaskInterceptor;

import java.util.Arrays;

public class CloudLiveWatchDog implements ICloudLiveWatchDog, ApplicationForegroundCallbacks {
    private static final String TAG = "CloudLiveWatchDog";

    @Override
    public void onForegroundActivityChanged(Activity activity) {
        if (activity == null) {
            return;
        }
        // Both engines are read on every change so the trace records each status, even when no
        // branch below acts on it.
        boolean isLivingHostWorking = LiveVideoEngine.getInstance().getLiveStatus() == 0;
        boolean isLivingAudienceWorking = LiveAudienceRoomEngine.getInstance().getLiveStatus() == 0;
        logtrace("onForegroundActivityChanged ", activity, isLivingHostWorking, isLivingAudienceWorking);
        // For the host room activity, and for the audience list while hosting, the only effect is
        // a trace line.
        if (activity instanceof TRTCVideoRoomActivity) {
            logtrace("TRTCVideoRoomActivity clear and hide", activity);
        }

        if (isLivingHostWorking) {
            if (activity instanceof CloudLiveAudienceListActivity) {
                logtrace("isLivingHostWorking onForegroundActivityChanged clear and hide", activity);
            }
        }

        // The float is dismissed whenever the audience room comes forward; isLivingAudienceWorking
        // only feeds the trace and does not gate this.
        if (activity instanceof LiveRoomAudienceActivity) {
            logtrace("isLivingAudienceWorking onForegroundActivityChanged clear and hide", activity);
            FloatLiveWindowManager.Companion.getInstance().dismissFloatWindow();
        }
    }


    @Override
    public void onEnterForeground(Activity activity) {
    }

    @Override
    public void onEnterBackground(Activity activity) {
    }

    /**
     * Dispatches the enter-background topic with three zero arguments and no payload; subscribers
     * match on the EventTopic string.
     */
    private void showFloatingView() {
        WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_ENTER_BACKGROUD, 0, 0, 0, null);
    }

    /**
     * Returns at once in publish builds. Non-empty params are joined with Arrays.toString, so
     * (true, false) is logged as "[true, false]".
     */
    private static void logtrace(String method, Activity activity, Object... params) {
        if (WwConfig.IS_PUBLISH) {
            return;
        }
        if (params != null && params.length != 0) {
            Log.w(TAG, method, activity, Arrays.toString(params));
        } else {
            Log.w(TAG, method, activity);
        }
    }

    /**
     * Picks the helper for the API level. Any Throwable from it falls back to the activity's own
     * task id, or to -1 when activity is null.
     */
    private static long getTopTaskId(Activity activity) {
        try {
            long topTaskId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topTaskId = getTopTaskIdImplApi21(activity);
            } else {
                topTaskId = getTopTaskIdImplApi19(activity);
            }
            return topTaskId;
        } catch (Throwable t) {
            if (activity == null) {
                return -1;
            } else {
                return activity.getTaskId();
            }
        }
    }

    private static long getTopTaskIdImplApi19(Activity activity) {
        if (activity == null) {
            return -1;
        } else {
            return activity.getTaskId();
        }
    }

    /**
     * Asks the interceptor for its top task; when there is none, the activity's own task id is
     * returned instead.
     */
    private static long getTopTaskIdImplApi21(Activity activity) {
        MultiTaskBackStack.MultiTaskInfo topTaskInfo = MultiTaskInterceptor.obtain(activity).getTopTaskInfo();
        if (topTaskInfo == null) {
            return activity.getTaskId();
        }
        return topTaskInfo.taskId;
    }

    /**
     * The string value is the key that event-center subscribers match on, so changing it breaks
     * their subscription.
     */
    public interface EventTopic {
        String EVENT_TOPIC_ENTER_BACKGROUD = "event_topic_enter_backgroud";
    }
}
