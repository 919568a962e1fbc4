/*
 * Posted after a successful device operation; formats the reported count into the progress text,
 * so "%s/3" with 1 reads "1/3".
 */
package com.tuya.smart.common.light;

class AddProgressUpdate implements Runnable {
    final int progress;
    final  AddOperateListener listener;
    AddProgressUpdate(AddOperateListener listener,int progress){
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public void run() {
        final AddGroupTask task = listener.task;
        task.progressView.setText(String.format(task.progressFormat, progress + ""));
    }
}
