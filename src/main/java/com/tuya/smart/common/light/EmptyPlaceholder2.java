/*
 * Declares an empty public class that has no fields or methods.
 */
package com.tuya.smart.common.light;

public class EmptyPlaceholder2 {
}
