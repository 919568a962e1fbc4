package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The room pages of the home list.
 */
public class ScrollViewPager extends ViewPager {
    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
