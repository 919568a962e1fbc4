/*
 * Shows a network error's tip text as a short toast.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.network.error.handler.bean.ErrorTipBean;
import com.tuya.smart.network.error.handler.view.IErrorUI;

public class ErrorTipUI implements IErrorUI {

    @Override
    public boolean showError(Context context, ErrorTipBean errorTipBean) {
        ToastUtil2.showShortToast(context, errorTipBean.getTip());
        // Always returns true once the toast is requested.
        return true;
    }
}
