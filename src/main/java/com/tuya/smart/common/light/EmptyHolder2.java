/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.tuya.smart.common.light;

public class EmptyHolder2 {


}
