package com.tuya.smart.common.light;

import android.view.View;

import com.tuya.smart.familylist.ui.view.BarHide;

/**
 * How an immersive window draws the system bars: their colours, which ones are hidden, and the
 * views that make room for the status bar.
 */
public class BarParams {
    public BarHide barHide = BarHide.FLAG_SHOW_BAR;
    public int statusBarColor;
    public int navigationBarColor;
    public boolean statusBarEnabled = true;
    public View statusBarView;
    public View titleBarView;
}
