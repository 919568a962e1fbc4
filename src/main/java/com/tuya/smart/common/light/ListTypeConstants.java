package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.bean.Style;

/**
 * The home list's types, as the device management screen stores them ("home_list_type").
 */
public class ListTypeConstants {
    /** One device a row. */
    public static final String LIST_TYPE_LINE = Style.TYPE_FEW.name();
}
