/*
 * Holds three separate unread flags. Each starts false, and each getter returns what its setter
 * last stored; no flag affects another.
 */
package com.tuya.smart.personal.base.bean;

/**
 * Whether the message centre holds unread alarms, family notices or notifications.
 */
public class MessageHasNew {
    /**
     * One flag per message kind, with no combined "any unread" value.
     */
    private boolean alarm;
    private boolean family;
    private boolean notification;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isFamily() {
        return family;
    }

    public void setFamily(boolean family) {
        this.family = family;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
