/*
 * Builds the MultiTaskInfo list on Lollipop by joining the app's AppTask entries with
 * getRunningTasks results by task id. A task found among the running ones is marked running and
 * takes its activity count and its top and base activity class names from that RunningTaskInfo.
 * Other tasks keep only their id, affiliated id and base intent. The output keeps AppTask order.
 */
package com.tencent.wework.launch.multitask;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MultiTaskBackStackImplApi21 extends MultiTaskBackStack {
    public MultiTaskBackStackImplApi21(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<MultiTaskInfo> getAppTasks() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return new ArrayList<>(0);
        }

        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return new ArrayList<>(0);
        }

        // Integer.MAX_VALUE asks for all running tasks; a null result leaves the map empty, so
        // every task is then reported as not running.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        // Keyed by task id for the per-task lookup below; when an id appears twice, the later
        // entry wins.
        SparseArray<ActivityManager.RunningTaskInfo> map = new SparseArray<>();

        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                map.put(runningTaskInfo.id, runningTaskInfo);
            }
        }

        List<MultiTaskInfo> list = new LinkedList<>();
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.AppTask task = tasks.get(i);
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            ActivityManager.RunningTaskInfo runningTaskInfo = map.get(taskInfo.id);
            MultiTaskInfo info = new MultiTaskInfo();
            info.taskId = taskInfo.id;
            info.affiliatedTaskId = taskInfo.affiliatedTaskId;
            info.baseIntent = taskInfo.baseIntent;

            if (runningTaskInfo == null) {
                info.running = false;
            } else {
                info.running = true;
                info.numActivities = runningTaskInfo.numActivities;
                info.topActivity = runningTaskInfo.topActivity.getClassName();
                info.baseActivity = runningTaskInfo.baseActivity.getClassName();
            }

            list.add(info);
        }

        return list;
    }
}
