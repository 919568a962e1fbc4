package com.tuya.smart.uispec.list.bean;

/**
 * An item of a delegate list; each delegate tells which items it shows.
 */
public interface IUIItemBean {
}
