/*
 * Declares a final class that has no members or behavior.
 */
package com.tuya.smart.common.light;

public final class EmptyHolder {
}
