/*
 * One method, run when a countdown has reached its end.
 */
package com.tuya.smart.homearmed.protection.listener;

public interface ITuyaCountDownListener {
    void onCountDownFinished();
}
