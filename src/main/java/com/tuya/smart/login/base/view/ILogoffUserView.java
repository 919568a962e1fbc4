package com.tuya.smart.login.base.view;

/**
 * The account log-off screen: the account a verify code is sent to.
 */
public interface ILogoffUserView {
    String getCountryCode();

    String getUserName();

    /**
     * The verify code's type.
     */
    int getMode();
}
