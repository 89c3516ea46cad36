package com.tencent.wework.timer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwUtil;

/**
 * A started service that runs the scheduled jobs ({@link WwScheduledJobs#doJobs}) in the main
 * process, for alarms and for other processes that cannot run them themselves.
 */
public class WwNotifyService extends Service {

    public static final String ACTION_SCHEDULED_JOBS = "com.tencent.wework.timer.ACTION_SCHEDULED_JOBS";
    private static final String EXTRA_JOB_EXTRAS = "job_extras";

    /** The intent that makes this service run the scheduled jobs with the given extras. */
    public static Intent createScheduledJobsIntent(@Nullable Bundle extras) {
        Context context = WwUtil.APPLICATION_CONTEXT;
        Intent intent = new Intent(context, WwNotifyService.class);
        intent.setAction(ACTION_SCHEDULED_JOBS);
        if (extras != null) {
            intent.putExtra(EXTRA_JOB_EXTRAS, extras);
        }
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SCHEDULED_JOBS.equals(intent.getAction())) {
            final Bundle extras = intent.getBundleExtra(EXTRA_JOB_EXTRAS);
            WwScheduledJobs.doJobs(extras);
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
