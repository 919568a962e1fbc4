/*
 * Tab data that stands for a room, adding no members.
 */
package com.tuya.smart.homepage.view.bean;

public interface IRoomUIBean extends ITabUIData {
}
