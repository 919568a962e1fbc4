package com.tuya.smart.homepage.service;

import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.api.HomepageServiceListener;

/**
 * Tells the home page when the devices of the family or their rooms changed.
 */
public class HomepageServiceImpl extends AbsHomepageService {
    private HomepageServiceListener listener;

    @Override
    public void setServiceListener(HomepageServiceListener listener) {
        this.listener = listener;
    }
}
