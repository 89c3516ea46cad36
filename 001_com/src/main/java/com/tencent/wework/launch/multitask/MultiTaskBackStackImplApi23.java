/*
 * Builds the MultiTaskInfo list on Marshmallow and later from each AppTask's RecentTaskInfo alone,
 * which on these versions carries the activity count and the top and base activities. The output
 * keeps AppTask order.
 */
package com.tencent.wework.launch.multitask;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class MultiTaskBackStackImplApi23 extends MultiTaskBackStack {
    public MultiTaskBackStackImplApi23(Context context) {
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

        List<MultiTaskInfo> list = new LinkedList<>();
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.AppTask task = tasks.get(i);
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            MultiTaskInfo info = new MultiTaskInfo();
            info.taskId = taskInfo.id;
            info.affiliatedTaskId = taskInfo.affiliatedTaskId;
            info.baseIntent = taskInfo.baseIntent;

            // A negative id is reported as not running and its activity fields stay unset; id 0
            // and above count as running.
            if (info.taskId < 0) {
                info.running = false;
            } else {
                info.running = true;
                info.numActivities = taskInfo.numActivities;
                info.topActivity = taskInfo.topActivity.getClassName();
                info.baseActivity = taskInfo.baseActivity.getClassName();
            }

            list.add(info);
        }

        return list;
    }
}
