package com.tuya.smart.common.light;

/**
 * A row of tip text.
 */
public class RecyclingTipsBean extends BaseCameraSettingsModel {
}
