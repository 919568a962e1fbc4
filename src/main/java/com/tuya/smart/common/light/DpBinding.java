/*
 * Pairs a data-point code with a parsed value of type T; subclasses inherit both fields and their
 * getters.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.bean.IDpParseBean;

public abstract class DpBinding<T extends IDpParseBean> {
    public String dpCode;
    public T value;

    public DpBinding(String dpCode, T value) {
        this.value = value;
        this.dpCode = dpCode;
    }

    public T getValue() {
        return value;
    }

    public String getDpCode() {
        return dpCode;
    }
}
