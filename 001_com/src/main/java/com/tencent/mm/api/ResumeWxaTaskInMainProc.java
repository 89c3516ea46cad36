/*
 * Remembers which mini program task to bring back and, once registered as the pending callback of
 * AppShemeTransferActivity, returns the user to it when the app resumes. appendExtraDefaultImpl
 * writes the app id, task id and activity class name into a JSON object, and pendingResume reads
 * them back and registers this object. onAppResume first looks for a live activity of one of the
 * configured classes in the saved task. Otherwise it starts the saved activity by name while the
 * mini program's task is alive.
 */
package com.tencent.mm.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.AppShemeTransferActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.plugin.wxapp.api.R;

import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的作用，验证 AppSchemeTransferActivity 类的第一个参数 PendingCallBack 的状态
 * 被挂起时，主动拉活之前的小程序页面
 */
public class ResumeWxaTaskInMainProc implements AppShemeTransferActivity.IPendingCallback {
    private static final String TAG = "ResumeWxaTaskInMainProc";

    public String appid;
    public int taskid;
    public String activityName;
    /**
     * Searched in insertion order in onAppResume; the first class with a live activity decides
     * which activity is checked against the saved task id.
     */
    public final LinkedList<Class<? extends SuperActivity>> clsSet =
            new LinkedList<>();
    public final String name;

    public ResumeWxaTaskInMainProc(String name, Class<? extends SuperActivity>... clses) {
        this.name = name;
        clsSet.addAll(Arrays.asList(clses));
    }

    public static void appendExtraDefaultImpl(AppBrandService appBrand, JSONObject extra) {
        try {
            extra.put("wxa_appid", appBrand.getAppId());
            extra.put("activity_taskid", appBrand.getPageContext().getTaskId());
            extra.put("activity_name", appBrand.getPageContext().getComponentName().getClassName());
        } catch (JSONException ex) {
            Log.w(TAG, "JsApiOpOpenWxBusinessUrl");
        }
    }

    /**
     * Missing keys fall back to "" and 0. A null context is only logged, and in that case nothing
     * is registered.
     */
    public void pendingResume(JSONObject wxaContext) {
        try {
            pendingResume(wxaContext.optString("wxa_appid",""),
                    wxaContext.optInt("activity_taskid", 0),
                    wxaContext.optString("activity_name", ""));
        } catch (Exception e) {
            Log.w(TAG, "JsApiOpOpenWxBusinessUrl");
        }
    }

    /**
     * The fields must be set before registering, since the transfer activity may call back through
     * getTaskId and onAppResume.
     */
    public void pendingResume(String appid, int taskId, String actClsName) {
        this.appid = appid;
        this.taskid = taskId;
        this.activityName = actClsName;

        AppShemeTransferActivity.setPendingCallback(this);
    }

    @Override
    public int getTaskId() {
        return taskid;
    }

    @Override
    public void onInterrupt() {
        Log.w(TAG, "onInterrupt!!!", name,
                appid, taskid);
    }

    @Override
    public void onAppResume() {
        try {
            // Skips only when both keys are empty; a blank app id with a non-zero task id still
            // proceeds.
            if (TextUtil.isNullOrEmptyWithTrim(appid) && this.taskid == 0) {
                // 无效的 key
                return;
            }
            Log.w(TAG, "onAppResume try to bring to front:", name,
                    appid, taskid);

            // 1. 按 clsSet 顺序查找已存在的页面，任务一致时拉到前台
            Activity act = null;
            for (Class<? extends SuperActivity> cls : clsSet) {
                act = BaseActivityLifecycle.
                        peekActivity(cls);
                if (act != null) break;
            }
            if (act != null) {
                // An activity from another task is not reordered; control falls through to the
                // task-alive check below.
                if (act.getTaskId() == this.taskid) {
                    Intent intent = new Intent(act, act.getClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    act.startActivity(intent);

                    act.overridePendingTransition(
                            R.anim.common_slide_left_in,
                            R.anim.no_anim);

                    // 继续保持挂起
                    AppShemeTransferActivity.setPendingCallback(this);
                    return;
                }
            }

            // 2. 任务仍存活时，尝试重新拉起之前的页面
            Activity current = BaseActivityLifecycle.peekActivity();
            if (IWxApp.get().isTaskAlive(appid)) {
                Intent intent = new Intent();

                // Starts the saved activity class by name inside this app's package.
                // REORDER_TO_FRONT brings an existing instance forward rather than adding a new
                // one.
                intent.setClassName(WwUtil.PACKAGE_NAME, activityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (current != null) {
                    current.startActivity(intent);
                    current.overridePendingTransition(
                            R.anim.common_slide_left_in,
                            R.anim.no_anim);
                } else {
                    // Without a current activity, the application context is used, and no
                    // transition animation is applied.
                    WwUtil.APPLICATION_CONTEXT.startActivity(intent);
                    Log.w(TAG, "onAppResume no act start, use app context");
                }
            }
        } catch (Throwable ex) {
            Log.w(TAG, "onAppResume err:", ex);
        }
    }

    @Override
    public boolean onTaskSwap(Activity to) {
        // Always allows the task swap.
        return true;
    }
}
