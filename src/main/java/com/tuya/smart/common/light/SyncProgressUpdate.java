/*
 * Posted after a successful device edit; puts the reported count into the dialog text, so "%s/4"
 * with 2 reads "2/4".
 */
package com.tuya.smart.common.light;

public class SyncProgressUpdate implements Runnable {
    final int progress;
    final  SyncOperateListener listener;
    SyncProgressUpdate(SyncOperateListener listener,int progress){
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public void run() {
        SyncDevicesTask task = listener.task;
        task.progressView.setText(String.format(task.progressFormat, progress + ""));
    }
}
