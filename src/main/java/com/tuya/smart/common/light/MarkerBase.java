/*
 * An abstract class with no members, usable only as a common supertype.
 */
package com.tuya.smart.common.light;

public abstract class MarkerBase {
}
