package com.tuya.smart.uispec.list.operate;

/**
 * Work done on each new holder of a delegate, such as attaching its listeners.
 */
public interface IOperator<VH> {
    void operate(VH holder);
}
