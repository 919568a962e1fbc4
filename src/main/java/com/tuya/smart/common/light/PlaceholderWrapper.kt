/*
 * Generic BaseWrapper subclass that always passes null to its superclass constructor.
 */
package com.tuya.smart.common.light

class PlaceholderWrapper<T>(value: T) : BaseWrapper<T>(null) {

}
