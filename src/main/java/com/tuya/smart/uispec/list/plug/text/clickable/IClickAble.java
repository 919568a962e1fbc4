package com.tuya.smart.uispec.list.plug.text.clickable;

import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;

/**
 * Makes a delegate's rows clickable: its operator hands each row's taps to the listener.
 */
public interface IClickAble {
    IOperator getOperator();

    void setOnTextItemClickListener(OnTextItemClickListener listener);
}
