package com.tuya.smart.common.light;

/**
 * A row that is one button, such as the dismiss of a group.
 */
public class TextButtonBean extends BaseCameraSettingsModel {
}
