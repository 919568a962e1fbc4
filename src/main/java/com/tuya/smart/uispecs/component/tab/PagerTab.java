package com.tuya.smart.uispecs.component.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip over a ViewPager: a tab for each page, titled by the adapter's page title.
 */
public class PagerTab extends TabLayout {
    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /**
     * Titles the tabs anew from the pager's pages.
     */
    public void updateIndicator() {
        if (viewPager != null) {
            setupWithViewPager(viewPager);
        }
    }
}
