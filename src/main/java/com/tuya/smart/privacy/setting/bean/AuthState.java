/*
 * Lists the authorization states a choice can take, each paired with an integer code that to()
 * maps back to its state.
 */
package com.tuya.smart.privacy.setting.bean;

/**
 * 几种可能的授权状态
 * - CHECKED：选中
 * - UNCHECKED：未选中
 * - DISABLED：不可用
 * - HIDDEN：不可见
 */
public enum AuthState {
    CHECKED(1),
    UNCHECKED(2),
    DISABLED(3),
    HIDDEN(4);

    public final int status;

    AuthState(int status) {
        this.status = status;
    }

    /**
     * Returns null for a code with no matching state, such as 0 or 5.
     */
    public static AuthState to(int status) {
        for (AuthState authState : values()) {
            if (authState.status == status) {
                return authState;
            }
        }
        return null;
    }

}
