/*
 * Holds a Pattern with start and end int positions and has no methods.
 */
package com.tuya.smart.common.light;

import java.util.regex.Pattern;

public class PatternSpan {
    public int start;
    public int end;
    public Pattern pattern;
}
