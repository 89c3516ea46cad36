package com.tencent.wework.timer.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Bundle;

import com.tencent.wework.timer.WwScheduledJobs;

/** The system job of {@link WwJobSchedulerManager}: runs the scheduled jobs once per call. */
public class WwJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Bundle extras = new Bundle();
        extras.putSerializable(WwScheduledJobs.KEY_EXTRAS_FROM, WwScheduledJobs.FromType.JOB_SCHEDULER);
        WwScheduledJobs.doJobs(extras);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
