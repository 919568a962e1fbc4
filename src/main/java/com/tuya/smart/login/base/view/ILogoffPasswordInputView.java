package com.tuya.smart.login.base.view;

/**
 * The account log-off screen's password step.
 */
public interface ILogoffPasswordInputView {
    void checkPasswordSuccess();

    void checkPasswordError(String errorCode, String errorMsg);
}
