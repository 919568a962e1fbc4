/*
 * Runs task() again and again on its own thread, sleeping interval() milliseconds after each run
 * that returns true. It stops when task() returns false or when another thread calls exit(), which
 * the loop checks before each run.
 */
package com.tuya.sdk.config.service.tools;

/**
 * des: 定时轮询器
 **/
public abstract class AbsPollingThread extends Thread {

    public volatile boolean exit = false;

    /**
     * 请求退出
     */
    public void exit() {
        exit = true;
    }

    public boolean isExit() {
        return exit;
    }

    @Override
    public void run() {
        while (exit == false && task()) {
            try {
                Thread.sleep(interval());
            } catch (InterruptedException e) {
                // An interrupt only cuts the current sleep short, and the loop goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 每次循环的间隔时间
     *
     * @return 间隔时间，单位毫秒
     */
    public abstract long interval();

    /**
     * 每次循环需要执行的任务
     *
     * @return false: 停止循环, true: 继续轮询
     */
    public abstract boolean task();
}
