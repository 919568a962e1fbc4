package com.tuya.smart.homepage.mask;

/**
 * The order in which a home page guide is shown: the higher first.
 */
public interface OrderGetter {
    int order();
}
