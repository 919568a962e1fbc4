package com.tuya.smart.common.light;

/**
 * A plain text row.
 */
public class SimpleTextItem extends BaseCameraSettingsModel {
}
