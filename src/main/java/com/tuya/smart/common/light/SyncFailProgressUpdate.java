/*
 * Posted after a failed device edit; writes the reported count into the dialog text via the task's
 * format, so "%s/4" with 3 gives "3/4".
 */
package com.tuya.smart.common.light;

public class SyncFailProgressUpdate implements Runnable {
    final int progress;
    final  SyncOperateListener listener;
    SyncFailProgressUpdate(SyncOperateListener listener, int progress){
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public void run() {
        SyncDevicesTask task = listener.task;
        task.progressView.setText(String.format(task.progressFormat, progress + ""));
    }
}
