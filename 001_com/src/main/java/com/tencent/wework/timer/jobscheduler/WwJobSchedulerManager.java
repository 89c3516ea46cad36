package com.tencent.wework.timer.jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Keeps a periodic system job that runs the scheduled jobs ({@link WwJobService}) while the app
 * is not running.
 */
public final class WwJobSchedulerManager {
    private static final String TAG = "WwJobSchedulerManager";
    private static final int JOB_ID = 0x7757;
    private static final long PERIOD_MS = 30 * 60 * 1000L;

    private WwJobSchedulerManager() {
    }

    public static void ensureJobScheduler() {
        try {
            JobScheduler scheduler = (JobScheduler) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                return;
            }
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == JOB_ID) {
                    return;
                }
            }
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(WwUtil.APPLICATION_CONTEXT, WwJobService.class))
                    .setPeriodic(PERIOD_MS)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            scheduler.schedule(job);
        } catch (RuntimeException e) {
            WwLog.w(TAG, "ensureJobScheduler", e);
        }
    }
}
