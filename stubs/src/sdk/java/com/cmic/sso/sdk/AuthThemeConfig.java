package com.cmic.sso.sdk;

/**
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served): the login page's
 * look. The stand-in's page has one plain look, so the config holds nothing.
 */
public class AuthThemeConfig {

    public static class Builder {
        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
