package com.tuya.smart.homepage.bean;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

/**
 * The tip row that offers to share devices found nearby.
 */
public class HomeUIShareTip implements IHomeUIItem {
}
