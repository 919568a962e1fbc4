/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.tuya.smart.common.light;

public final class EmptyMarker {
}
