/*
 * startJobSchedulerService puts the device ids into the job's extras and schedules the job to run
 * after delayMillis. The minimum latency and the override deadline are both set to that same
 * delay. onStartJob then reads the ids back and disconnects each device. Every schedule and every
 * cancel uses the same JOB_ID, so scheduling again replaces the job that is still pending, and
 * cancelling drops it.
 */
package com.tuya.smart.bledisconnection.impl;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.List;

/**
 * The job that disconnects the given BLE devices once the app has stayed in the background for the
 * delay.
 */
public class BleDisConJobScheduleService extends JobService {
    /**
     * The one id that is shared by scheduling and cancelling.
     */
    public static final int JOB_ID = 0x0b1e;
    public static final String KEY_DEV_IDS = "devIds";

    public static void startJobSchedulerService(Context context, long delayMillis, List<String> deviceIdList) {
        PersistableBundle extras = new PersistableBundle();
        // PersistableBundle holds arrays rather than Lists, so the list is converted. An empty
        // list gives an empty array, so the job still runs but disconnects nothing.
        extras.putStringArray(KEY_DEV_IDS, deviceIdList.toArray(new String[0]));
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, BleDisConJobScheduleService.class))
                .setMinimumLatency(delayMillis)
                .setOverrideDeadline(delayMillis)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
    }

    /**
     * Takes the scheduler from the SDK's application, so the caller needs no Context.
     */
    public static void cancelJobSchedulerService() {
        ((JobScheduler) TuyaSdk.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        String[] devIds = params.getExtras().getStringArray(KEY_DEV_IDS);
        // Skips every disconnect when the extras hold no ids or when background connection is
        // enabled.
        if (devIds != null && !TuyaHomeSdk.isBackgroundConnect()) {
            for (String devId : devIds) {
                TuyaHomeSdk.getBleManager().disconnectBleDevice(devId);
            }
        }
        // Returns false because the disconnects are issued before the method returns and nothing
        // more is pending.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returns false, so a stopped job is not rescheduled.
        return false;
    }
}
