package com.tuya.smart.homepage.device.list.api;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.uispecs.component.tab.PagerTab;

/**
 * A device list shown as room pages with a tab strip.
 */
public interface IViewPagerDeviceListProvider {
    int getCurrentItem();

    void selectPage(int item);

    ViewPager getViewPager();

    PagerTab getPagerTab();

    void bindAdapter(PagerAdapter pagerAdapter);

    void flushExposureData();
}
