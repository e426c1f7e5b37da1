// Stand-in for Google's datatransport job service: a started job is finished through
// androidx.window.layout.DeferredTask's kind 1, without rescheduling.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new androidx.window.layout.DeferredTask(this, 1, params).run();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
