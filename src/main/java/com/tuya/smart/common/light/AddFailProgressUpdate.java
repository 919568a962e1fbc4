/*
 * Posted after a failed device operation; writes the reported count into the progress text via the
 * task's format, so "%s/3" with 2 shows "2/3".
 */
package com.tuya.smart.common.light;

class  AddFailProgressUpdate implements Runnable {
    final int progress;
    final   AddOperateListener listener;
    AddFailProgressUpdate(AddOperateListener listener, int progress){
        this.listener = listener;
        this.progress = progress;
    }
    @Override
    public void run() {
        final AddGroupTask task = listener.task;
        task.progressView.setText(String.format(task.progressFormat, progress + ""));
    }
}
