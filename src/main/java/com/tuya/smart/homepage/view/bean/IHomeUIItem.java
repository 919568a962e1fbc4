package com.tuya.smart.homepage.view.bean;

/**
 * An item of the home's device lists.
 */
public interface IHomeUIItem {
}
