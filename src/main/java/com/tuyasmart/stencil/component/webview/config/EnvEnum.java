package com.tuyasmart.stencil.component.webview.config;

/**
 * The cloud environment the web container serves.
 */
public enum EnvEnum {
    ONLINE
}
