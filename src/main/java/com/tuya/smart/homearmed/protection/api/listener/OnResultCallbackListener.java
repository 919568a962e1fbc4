/*
 * Declares no methods, so it only marks an implementing type.
 */
package com.tuya.smart.homearmed.protection.api.listener;

public interface OnResultCallbackListener {
}
