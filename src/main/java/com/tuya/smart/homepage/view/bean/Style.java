package com.tuya.smart.homepage.view.bean;

/**
 * How the home list draws its devices: one per row, or several per row.
 */
public enum Style {
    TYPE_FEW,
    TYPE_MULTI
}
