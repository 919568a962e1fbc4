package com.tuya.smart.homepage.mask.api;

/**
 * A guide over the home page that points at one of its entrances.
 */
public interface GuideApi {
    void show();
}
