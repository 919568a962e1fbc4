package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/**
 * The tip row of a room page that holds no device.
 */
public class HomeUIEmpty implements IHomeUIItem {
}
